package com.telrito.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentOrderUpdate;

/**
 * Minimal host of FragmentOrderUpdate (issue 5 completes this screen).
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
