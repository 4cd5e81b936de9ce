package com.telrito.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentOtherDb;

/**
 * Minimal host of FragmentOtherDb (issue 5 completes this screen).
 */
public class Other_Db_Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentOtherDb.getInstance()).commit();
        }
    }
}
