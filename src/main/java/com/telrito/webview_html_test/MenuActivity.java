/*
 * The menu screen. onCreate makes this activity the click listener of every view in ENTRIES, and
 * onClick maps the clicked id to an Intent. Six entries open their own activities. The personal
 * centre and phone entries both open PageActivity, with a "page" extra of "gr" or "dh". An id with
 * no matching case leaves the intent null, so nothing starts.
 */
package com.telrito.webview_html_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.telrito.activity.BzActivity;
import com.telrito.activity.CjActivity;
import com.telrito.activity.DbActivity;
import com.telrito.activity.FhActivity;
import com.telrito.activity.PanDianActivity;
import com.telrito.scanmantest.R;

/**
 * Main menu after login: one entry per screen of the asset app.
 */
public class MenuActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Every id here must exist in activity_menu: findViewById gives null for a missing one, and
     * setOnClickListener then throws. Adding an entry needs both this array and a case in onClick.
     */
    private static final int[] ENTRIES = {R.id.menu_bz, R.id.menu_cj, R.id.menu_fh, R.id.menu_db,
            R.id.menu_pd, R.id.menu_ly, R.id.menu_gr, R.id.menu_dh};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent in = null;
        switch (view.getId()) {
            case R.id.menu_bz://报障
                in = new Intent(this, BzActivity.class);
                break;
            case R.id.menu_cj://拆机
                in = new Intent(this, CjActivity.class);
                break;
            case R.id.menu_fh://返还
                in = new Intent(this, FhActivity.class);
                break;
            case R.id.menu_db://调拨
                in = new Intent(this, DbActivity.class);
                break;
            case R.id.menu_pd://盘点
                in = new Intent(this, PanDianActivity.class);
                break;
            case R.id.menu_ly://领用
                in = new Intent(this, ClaimActivity.class);
                break;
            // PageActivity shows the personal centre only for "gr" and treats any other value as
            // the phone list, so this string must match the one it checks.
            case R.id.menu_gr://个人中心
                in = new Intent(this, PageActivity.class).putExtra("page", "gr");
                break;
            case R.id.menu_dh://电话
                in = new Intent(this, PageActivity.class).putExtra("page", "dh");
                break;
        }
        if (in != null) {
            startActivity(in);
        }
    }
}
