package com.telrito.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentMyDb;

/**
 * Minimal host of FragmentMyDb (issue 5 completes this screen).
 */
public class My_Db_Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentMyDb.getInstance()).commit();
        }
    }
}
