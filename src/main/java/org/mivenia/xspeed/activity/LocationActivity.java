/*
 * Lists stored locations in a ListView. onCreate copies the stored locations from PreferenceStore
 * into a synchronized list and passes it to LocationAdapter along with an ActivityRef that wraps
 * this activity. A background HandlerThread is started when the instance is constructed and is
 * quit in onDestroy.
 */
package org.mivenia.xspeed.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.LocationAdapter;
import app.model.PreferenceStore;
import app.ui.BaseDialogActivity;

import org.elnodex.skynet.R;

import app.contract.ActivityRef;

public class LocationActivity extends BaseDialogActivity {

  public HandlerThread handlerThread = new HandlerThread("speed");
  public ListView listView;
  /**
   * This is a raw-typed synchronized list, cleared and refilled in each onCreate so that entries
   * are not appended twice.
   */
  public List locations = Collections.synchronizedList(new ArrayList<>());
  public LocationAdapter locationAdapter;
  /**
   * The field is static, so it holds the store from the most recently created instance even after
   * that activity is destroyed.
   */
  public static PreferenceStore locationStore;

  {
    // This runs in the instance initializer, before onCreate; neither of the two Handlers created
    // here is kept.
    handlerThread.start();
    new Handler(handlerThread.getLooper());
    new Handler();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.location);
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    locationStore = PreferenceStore.getInstance(this);
    locations.clear();
    locations.addAll(locationStore.loadLocations());

    listView = (ListView) findViewById(R.id.listLocation);

    locationAdapter = new LocationAdapter(this, locations, new ActivityRef(3, this));

    listView.setAdapter(locationAdapter);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Quits the thread started in the initializer; after this its looper takes no further
    // messages.
    handlerThread.quit();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_location, menu);

    // The superclass result decides whether the inflated menu is shown.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
