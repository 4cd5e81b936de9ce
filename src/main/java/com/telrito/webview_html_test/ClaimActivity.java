/*
 * A two-page screen. onCreate fills the fragment list in page order, hands it to a HomeAdapter on
 * the ViewPager, and wires the back button, the two text tabs and a page listener. Tapping a tab
 * selects its page by index. Selecting a page, by tab or by swipe, shows only that page's
 * underline through setViewLine. The list order must match the indexes used in onClick and
 * onPageSelected: 0 is the device page and 1 is the history page.
 */
package com.telrito.webview_html_test;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telrito.adapter.HomeAdapter;
import com.telrito.fragment.FragmentDevice;
import com.telrito.fragment.FragmentHistory;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Claim screen: a ViewPager with FragmentDevice (page 0) and FragmentHistory (page 1), a text tab
 * and an underline view per page.
 */
public class ClaimActivity extends FragmentActivity implements View.OnClickListener {

    private List<Fragment> list = new ArrayList<Fragment>();
    private ViewPager viewpager;
    private View deviceView, historyView;

    /**
     * Hides both underlines first, so exactly one is visible after each call.
     */
    private void setViewLine(View view) {
        deviceView.setVisibility(View.INVISIBLE);
        historyView.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // as the other two-tab screens do: the pages are built again, so each list reloads
        viewpager.getAdapter().notifyDataSetChanged();
        switch (view.getId()) {
            case R.id.ly_device_text:
                viewpager.setCurrentItem(0);
                break;
            case R.id.ly_history_text:
                viewpager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ly);
        ((ImageButton) findViewById(R.id.bac_ly)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView deviceTv = findViewById(R.id.ly_device_text);
        TextView historyTv = findViewById(R.id.ly_history_text);
        deviceView = findViewById(R.id.ly_device_line);
        historyView = findViewById(R.id.ly_history_line);
        viewpager = findViewById(R.id.ly_viewpager);
        // The order of these adds fixes the page indexes that onClick and onPageSelected rely on.
        list.add(FragmentDevice.getInstance());
        list.add(FragmentHistory.getInstance());
        viewpager.setAdapter(new HomeAdapter(getSupportFragmentManager(), list));
        deviceTv.setOnClickListener(this);
        historyTv.setOnClickListener(this);
        // The underlines follow the selected page rather than the tab clicks, so swipes update
        // them too. The state before any page change comes from the layout, since this listener
        // fires only when the page changes.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setViewLine(position == 0 ? deviceView : historyView);
            }
        });
    }
}
