package com.telrito.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentMyDb;

/**
 * Hosts FragmentMyDb, the transfers the user has sent (personal centre: 我提交的).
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
