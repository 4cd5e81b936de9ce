/*
 * Shows two fragments in a ViewPager under two tab labels, each label having an underline view
 * beneath it. Tapping a label or swiping to a page both lead to setViewLine, so the visible
 * underline always matches the current page. The order in which the fragments are added to the
 * list sets the page numbers: the order fragment is page 0 and the history fragment is page 1.
 * Both click and swipe handling rely on those two positions.
 */
package com.telrito.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telrito.adapter.HomeAdapter;
import com.telrito.fragment.FragmentOrder;
import com.telrito.fragment.FragmentOrderHistory;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class PanDianActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Page list whose index is the ViewPager position. It is filled once in onCreate and handed to
     * HomeAdapter.
     */
    private List<Fragment> list = new ArrayList<>();
    private ViewPager viewpager;
    private TextView deviceTv, historyTv;

   private ImageButton back,devicecode_ss;
    private View deviceView, historyView;

    /**
     * Hides both underlines and then shows only the one passed in, so at most one tab looks
     * selected. The view is expected to be deviceView or historyView.
     */
    private void setViewLine(View view) {
        deviceView.setVisibility(View.INVISIBLE);
        historyView.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Maps each label to its page: the device label goes to page 0 and the history label to
        // page 1. The adapter is told its data changed before the page switch.
        switch (view.getId()) {

            case R.id.ly_device_text:
                viewpager.getAdapter().notifyDataSetChanged();
                viewpager.setCurrentItem(0);
                setViewLine(deviceView);
                break;
            case R.id.ly_history_text:
                viewpager.getAdapter().notifyDataSetChanged();
                viewpager.setCurrentItem(1);
                setViewLine(historyView);
                break;
           default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, otherwise Android throws when
        // the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pd);
        back = findViewById(R.id.back2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        deviceTv = findViewById(R.id.ly_device_text);
        deviceView = findViewById(R.id.ly_device_line);
        historyTv = findViewById(R.id.ly_history_text);
        historyView = findViewById(R.id.ly_history_line);
        viewpager = findViewById(R.id.viewpager);


        // The order of these two adds fixes the positions 0 and 1 that onClick and onPageSelected
        // use.
        list.add(FragmentOrder.getInstance());
        list.add(FragmentOrderHistory.getInstance());

        viewpager.setAdapter(new HomeAdapter(getSupportFragmentManager(), list));
        deviceTv.setOnClickListener(this);
        historyTv.setOnClickListener(this);
        // Swipes arrive here, so the underline follows the page even when no label was tapped.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        viewpager.setCurrentItem(0);
                        setViewLine(deviceView);
                        break;
                    case 1:
                        viewpager.setCurrentItem(1);
                        setViewLine(historyView);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

}
