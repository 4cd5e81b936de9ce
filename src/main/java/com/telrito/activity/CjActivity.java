/*
 * A two-tab screen that pages between FragmentCj and FragmentCjHistory in a ViewPager through
 * HomeAdapter. Tab clicks log a message, refresh the adapter, move to page 0 or 1 and move the
 * underline. Swipes reach the same underline logic through the page change listener. Unlike the
 * other tab screens here, the back button only finishes and touches no fragment state.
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
import com.telrito.fragment.FragmentCj;
import com.telrito.fragment.FragmentCjHistory;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class CjActivity extends FragmentActivity implements View.OnClickListener {

    private TextView cj_device_text, cjf_history_text;
    private View cj_device_line, cj_history_line;
    private ViewPager cj_viewpager;
    /**
     * Entry order fixes the page indices: 0 is the device fragment and 1 the history fragment.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    private ImageButton bac_cj;


    /**
     * Call this after setContentView, because each lookup reads from activity_cj.
     */
    private void initViews() {
        cj_device_text = findViewById(R.id.cj_device_text);
        cj_device_line = findViewById(R.id.cj_device_line);

        cjf_history_text = findViewById(R.id.cjf_history_text);
        cj_history_line = findViewById(R.id.cj_history_line);

        cj_viewpager = findViewById(R.id.cj_viewpager);

        list.add(FragmentCj.getInstance());
        list.add(FragmentCjHistory.getInstance());


        // The adapter is given the same list instance this field holds.
        cj_viewpager.setAdapter(new HomeAdapter(getSupportFragmentManager(), list));
        cj_device_text.setOnClickListener(this);
        cjf_history_text.setOnClickListener(this);


        cj_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the index that is already current leaves the page in place. The
                // underline still moves. Other indices change nothing.
                switch (i) {
                    case 0:
                        cj_viewpager.setCurrentItem(0);
                        setViewLine(cj_device_line);
                        break;
                    case 1:
                        cj_viewpager.setCurrentItem(1);
                        setViewLine(cj_history_line);
                        break;


                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Both lines are hidden before the chosen one is shown, so only one underline is visible at a
     * time.
     */
    private void setViewLine(View view) {
        cj_device_line.setVisibility(View.INVISIBLE);
        cj_history_line.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each tab refreshes the adapter before switching the page, then moves the underline to
        // match.
        switch (view.getId()) {
            case R.id.cj_device_text:
                Log.w("切换了2", "来了");
                cj_viewpager.getAdapter().notifyDataSetChanged();
                cj_viewpager.setCurrentItem(0);
                setViewLine(cj_device_line);
                break;
            case R.id.cjf_history_text:
                Log.w("切换了", "来了");
                cj_viewpager.getAdapter().notifyDataSetChanged();
                cj_viewpager.setCurrentItem(1);
                setViewLine(cj_history_line);
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before the layout is set, which is the order Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cj);

        bac_cj = findViewById(R.id.bac_cj);
        bac_cj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The views are set up only once the layout and the back button are ready.
        initViews();

    }
}
