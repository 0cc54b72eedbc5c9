/*
 * Screen with tabbed pages, built from a ViewPager and a TabLayout, plus an all-apps checkbox and
 * an overlay view. onCreate builds a RoutePagerAdapter around an ActivityHolder that wraps this
 * activity and links it to the tabs. It then shows a loading dialog and starts MainSmartRouteTask
 * on a new thread. onPause saves the allowed apps through PreferenceStore, and onDestroy dismisses
 * the loading dialog.
 */
package org.mivenia.xspeed.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.DeviceFacts;
import androidx.appcompat.widget.MainSmartRouteTask;
import androidx.cardview.widget.ActivityHolder;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.model.PreferenceStore;
import app.ui.RoutePagerAdapter;
import app.ui.BaseDialogActivity;

import org.elnodex.skynet.R;

public class SmartRouteActivity extends BaseDialogActivity {

  public PreferenceStore store;
  public ProgressDialog loadingDialog;
  public TabLayout tabLayout;
  public ViewPager pager;
  public RoutePagerAdapter adapter;
  public View listOverlay;
  public CheckBox checkAllApp;
  /**
   * Created during construction on the main thread, so the handler is bound to the main looper.
   */
  public Handler handler = new Handler();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.smart_route);
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    store = PreferenceStore.getInstance(this);

    String manufacturer = DeviceFacts.manufacturer();
    // This is a case-insensitive substring match; for example, "Xiaomi" lowercases to "xiaomi" and
    // makes the notice visible.
    if (manufacturer != null && manufacturer.toLowerCase().indexOf("xiaomi") > -1) {
      TextView xiaomiNotice = (TextView) findViewById(R.id.xiaomi_notice);
      xiaomiNotice.setVisibility(View.VISIBLE);
    }

    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    pager = (ViewPager) findViewById(R.id.pager);
    adapter = new RoutePagerAdapter(getSupportFragmentManager(), new ActivityHolder(this));
    pager.setAdapter(adapter);
    // Called after setAdapter so that the tabs are built from the adapter's pages.
    tabLayout.setupWithViewPager(pager);

    listOverlay = findViewById(R.id.list_overlay);
    checkAllApp = (CheckBox) findViewById(R.id.check_all_app);

    // The loading string is used as both title and message, and this overload creates a
    // non-cancelable dialog.
    loadingDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading), true);
    // The task runs off the UI thread; the dialog shown just before stays up until it is dismissed
    // elsewhere or onDestroy runs.
    new Thread(new MainSmartRouteTask(4, this)).start();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The dialog is dismissed only if it was created; the field keeps its reference afterwards.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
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

  @Override
  public final void onPause() {
    super.onPause();
    // Saving on every pause persists the selection even if the process is later killed without
    // reaching onDestroy.
    store.saveAllowedApps();
  }
}
