package com.telrito.webview_html_test;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telrito.fragment.FragmentDinaHua;
import com.telrito.fragment.FragmentGr;

/**
 * Hosts one fragment screen of the menu, picked by the "page" extra: "gr" the personal centre
 * (FragmentGr), "dh" the phone list (FragmentDinaHua).
 */
public class PageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState == null) {
            Fragment page = "gr".equals(getIntent().getStringExtra("page"))
                    ? FragmentGr.getInstance() : FragmentDinaHua.getInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }
}
