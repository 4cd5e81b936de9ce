/*
 * Shows FragmentOtherDb as the whole content of the screen.
 */
package com.telrito.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentOtherDb;

/**
 * Hosts FragmentOtherDb, the transfers awaiting the user's approval (personal centre: 待我审批的).
 */
public class Other_Db_Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after a recreate the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentOtherDb.getInstance()).commit();
        }
    }
}
