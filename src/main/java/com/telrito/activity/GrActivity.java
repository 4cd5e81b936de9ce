/*
 * Shows the activity_gr layout with no title bar. Its click handler maps two tab ids to pages 0
 * and 1 of fh_viewpager, refreshing the adapter before each switch.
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

import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class GrActivity extends FragmentActivity implements View.OnClickListener {

    private TextView fh_device_text, fh_history_text;
    private View fh_device_line, fh_history_line;
    private ViewPager fh_viewpager;
    private List<Fragment> list = new ArrayList<Fragment>();
    private ImageButton bac_fh;


    private void initViews() {

    }

    @Override
    public void onClick(View view) {
        // fh_device_text selects page 0 and fh_history_text selects page 1. Any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.fh_device_text:
                fh_viewpager.getAdapter().notifyDataSetChanged();
                fh_viewpager.setCurrentItem(0);
                break;
            case R.id.fh_history_text:
                fh_viewpager.getAdapter().notifyDataSetChanged();
                fh_viewpager.setCurrentItem(1);
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before the layout is set, the order Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gr);

    }
}
