/*
 * A two-tab screen that pages between FragmentBz and FragmentBzHistory in a ViewPager through
 * HomeAdapter. Tapping a tab label and swiping both lead to the same state: the current page
 * changes and setViewLine leaves only that tab's underline visible. Tab clicks also reset the
 * static FragmentBz.selectedCount, and the back button replaces the static FragmentBz.ss_list
 * before finishing, so this activity changes state it shares with the fragment.
 */
package com.telrito.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telrito.adapter.HomeAdapter;
import com.telrito.fragment.FragmentBz;
import com.telrito.fragment.FragmentBzHistory;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class BzActivity extends FragmentActivity implements View.OnClickListener {

    private TextView bz_device_text, bz_history_text;
    private ViewPager bz_viewpager;
    /**
     * The order of entries gives the page indices: 0 is the device fragment and 1 the history
     * fragment. onPageSelected and onClick rely on that order.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    private ImageButton bac_bz;

    private View deviceView, historyView;


    /**
     * This needs the content view already set, because every findViewById here reads from
     * activity_bz.
     */
    private void initViews() {
        bz_device_text = findViewById(R.id.bz_device_text);
        deviceView = findViewById(R.id.bz_device_line);

        bz_history_text = findViewById(R.id.bz_history_text);
        historyView = findViewById(R.id.bz_history_line);

        bz_viewpager = findViewById(R.id.bz_viewpager);

        list.add(FragmentBz.getInstance());
        list.add(FragmentBzHistory.getInstance());


        bz_viewpager.setAdapter(new HomeAdapter(getSupportFragmentManager(), list));
        bz_device_text.setOnClickListener(this);
        bz_history_text.setOnClickListener(this);


        // A swipe ends up here. Selecting the index that is already current leaves the page in
        // place, so the real work is moving the underline.
        bz_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Indices other than 0 and 1 fall through and change nothing.
                switch (i) {
                    case 0:
                        bz_viewpager.setCurrentItem(0);
                        setViewLine(deviceView);
                        break;
                    case 1:
                        bz_viewpager.setCurrentItem(1);
                        setViewLine(historyView);
                        break;


                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Both underlines are hidden first, so exactly one ends up visible. The argument must be
     * deviceView or historyView.
     */
    private void setViewLine(View view) {
        deviceView.setVisibility(View.INVISIBLE);
        historyView.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bz_device_text:
                // FragmentBz.selectedCount is reset on either tab click, before the adapter refresh and page
                // change.
                FragmentBz.selectedCount = 0;
                // The adapter refresh runs before the page switch.
                bz_viewpager.getAdapter().notifyDataSetChanged();
                bz_viewpager.setCurrentItem(0);
                setViewLine(deviceView);
                break;
            case R.id.bz_history_text:
                FragmentBz.selectedCount = 0;
                bz_viewpager.getAdapter().notifyDataSetChanged();
                bz_viewpager.setCurrentItem(1);
                setViewLine(historyView);
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bz);

        bac_bz = findViewById(R.id.bac_bz);
        bac_bz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new empty list replaces the static field. Any code still holding the old list
                // keeps its contents.
                FragmentBz.ss_list = new ArrayList<>();
                Log.w("监听到了", "好的");
                finish();
            }
        });


        // This runs after setContentView and after the back button is wired.
        initViews();

    }
}
