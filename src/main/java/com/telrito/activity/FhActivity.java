/*
 * A two-tab screen that pages between FragmentFh and FragmentFhHistory in a ViewPager through
 * HomeAdapter. A tab click resets the static FragmentFh.checkedCount, refreshes the adapter,
 * switches the page and moves the underline. A swipe only moves the underline. The back button
 * replaces the static FragmentFh.ss_list with an empty list before finishing, so state shared with
 * the fragment is changed on both paths.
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
import com.telrito.fragment.FragmentFh;
import com.telrito.fragment.FragmentFhHistory;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class FhActivity extends FragmentActivity implements View.OnClickListener {

    private TextView fh_device_text, fh_history_text;
    private View fh_device_line, fh_history_line;
    private ViewPager fh_viewpager;
    /**
     * The order here gives the page indices: 0 is the device fragment and 1 the history fragment.
     * The click and page-change handlers depend on that order.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    private ImageButton bac_fh;


    /**
     * This reads views from activity_fh, so it must follow setContentView.
     */
    private void initViews() {
        fh_device_text = findViewById(R.id.fh_device_text);
        fh_device_line = findViewById(R.id.fh_device_line);
        fh_history_text = findViewById(R.id.fh_history_text);
        fh_history_line = findViewById(R.id.fh_history_line);
        fh_viewpager = findViewById(R.id.fh_viewpager);
        list.add(FragmentFh.getInstance());
        list.add(FragmentFhHistory.getInstance());


        fh_viewpager.setAdapter(new HomeAdapter(getSupportFragmentManager(), list));
        fh_device_text.setOnClickListener(this);
        fh_history_text.setOnClickListener(this);


        // A swipe reaches this listener. It does not reset checkedCount, unlike a tab click.
        fh_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the index that is already current leaves the page in place while the
                // underline moves. Other indices change nothing.
                switch (i) {
                    case 0:
                        fh_viewpager.setCurrentItem(0);
                        setViewLine(fh_device_line);
                        break;
                    case 1:
                        fh_viewpager.setCurrentItem(1);
                        setViewLine(fh_history_line);
                        break;


                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Both underlines are hidden before the given one is shown, so exactly one remains visible.
     */
    private void setViewLine(View view) {
        fh_device_line.setVisibility(View.INVISIBLE);
        fh_history_line.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fh_device_text:
                // FragmentFh.checkedCount is reset on either tab click, before the adapter refresh and page
                // change.
                FragmentFh.checkedCount = 0;
                // The adapter refresh runs after the counter reset and before the page switch.
                fh_viewpager.getAdapter().notifyDataSetChanged();
                fh_viewpager.setCurrentItem(0);
                setViewLine(fh_device_line);
                break;
            case R.id.fh_history_text:
                FragmentFh.checkedCount = 0;
                fh_viewpager.getAdapter().notifyDataSetChanged();
                fh_viewpager.setCurrentItem(1);
                setViewLine(fh_history_line);
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fh);

        bac_fh = findViewById(R.id.bac_fh);
        bac_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new empty list replaces the static one. Code still holding the old reference
                // keeps the old contents.
                FragmentFh.ss_list = new ArrayList<>();
                Log.w("监听到了", "好的");
                finish();
            }
        });


        // Views are wired only after the layout and the back button are set up.
        initViews();

    }
}
