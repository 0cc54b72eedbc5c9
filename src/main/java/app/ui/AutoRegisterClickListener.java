/*
 * Forwards every click on its view to registerUser of the AutoRegisterActivity given at
 * construction; the clicked view itself is not used.
 */
package app.ui;

import android.view.View;

import org.mivenia.xspeed.activity.AutoRegisterActivity;

// Runs the activity's registration when clicked.
public final class AutoRegisterClickListener implements View.OnClickListener {
    public final AutoRegisterActivity activity;

    public AutoRegisterClickListener(AutoRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.registerUser();
    }
}
