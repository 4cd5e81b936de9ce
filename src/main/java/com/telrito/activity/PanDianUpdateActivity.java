package com.telrito.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentOrderUpdate;

/**
 * Hosts FragmentOrderUpdate, the count of the order in the extra "checkid" (FragmentOrder).
 */
public class PanDianUpdateActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentOrderUpdate.getInstance()).commit();
        }
    }
}
