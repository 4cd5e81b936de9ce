/*
 * Puts FragmentOrderUpdateHistory into the activity's content area and nothing else.
 */
package com.telrito.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentOrderUpdateHistory;

/**
 * Hosts FragmentOrderUpdateHistory, the result of the counted order in "checkid" (FragmentOrderHistory).
 */
public class PanDianUpdateHisetoryActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when state is restored, because the fragment manager brings the earlier fragment
        // back and a second add would overlap it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentOrderUpdateHistory.getInstance()).commit();
        }
    }
}
