/*
 * A top-level activity that hides the title back icon, shows the launcher icon as title icon, and
 * requires two back presses within 2000 ms to leave when there is no fragment back stack. The
 * first press shows a quit toast and sets duringBackPressed; a delayed task on the main handler
 * clears it.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brabevia.kmlib.R;
import com.brabevia.kmlib.kmcommon.common.KMToast;

public class KMMainActivity extends KMActivity {
    boolean duringBackPressed = false;

    @Override
    protected void kmPostCreate(Bundle savedInstanceState) {
        View titleBackIcon = KMView.findViewById(this, R.id.title_backicon);
        if (titleBackIcon != null) titleBackIcon.setVisibility(View.GONE);
        setTitleIcon(R.drawable.ic_launcher);
    }

    @Override
    protected void onDestroy() {
        KMToast.hide();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();
        // Entries on the framework FragmentManager's back stack are popped by the default handling
        // before the quit check applies.
        if (manager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (!duringBackPressed) {
                duringBackPressed = true;
                final Toast toast = KMToast.show(this, R.string.kmview_back_quit_toast, Toast.LENGTH_LONG, this);

                KMHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the flag and cancels the toast, so a press after the window
                        // starts the two-press sequence again.
                        duringBackPressed = false;
                        if (toast != null)
                            toast.cancel();
                    }
                }, 2000);
            } else {
                // Second press inside the window: hide the toast before the activity finishes.
                KMToast.hide();
                super.onBackPressed();
            }
        }
    }
}
