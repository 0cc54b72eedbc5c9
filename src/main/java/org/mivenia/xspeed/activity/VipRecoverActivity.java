/*
 * Sets up a form for recovering VIP status by payment id. onCreate binds the payment-id input, the
 * recover button, the error text and the spinner, and gives the button a RetryRecoverClickListener
 * built with this activity. accountManager holds the PreferenceStore instance. recoverCallback is
 * constructed with this activity at field initialisation. No request is sent when the screen
 * opens; the visibility of every view stays as the layout defines it.
 */
package org.mivenia.xspeed.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.OrderCheckRecoverCallback;

import com.google.android.material.datepicker.RetryRecoverClickListener;

import app.ui.BaseDialogActivity;

import app.model.PreferenceStore;

import org.elnodex.skynet.R;

public class VipRecoverActivity extends BaseDialogActivity {

    public PreferenceStore accountManager;

    public ProgressBar progressBar;
    public EditText paymentIdInput;
    public Button recoverButton;
    public TextView errorText;

    public OrderCheckRecoverCallback recoverCallback = new OrderCheckRecoverCallback(3, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_recover);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        accountManager = PreferenceStore.getInstance(this);

        recoverButton = (Button) findViewById(R.id.btnRecover);
        TextView textViewMessage = (TextView) findViewById(R.id.txtVipRecoverMsg);

        // The listener is attached before paymentIdInput and errorText are assigned, so it must
        // not read them until a click occurs.
        recoverButton.setOnClickListener(new RetryRecoverClickListener(2, this));
        paymentIdInput = (EditText) findViewById(R.id.editPaymentId);
        errorText = (TextView) findViewById(R.id.textError);

        progressBar = (ProgressBar) findViewById(R.id.loading);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case (android.R.id.home): {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
