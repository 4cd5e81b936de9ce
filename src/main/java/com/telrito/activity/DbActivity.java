/*
 * A two-tab screen with FragmentDbApply and FragmentDbHistory in a ViewPager through HomeAdapter.
 * It keeps the apply fragment in a field so reDbfresh can blank its four inputs. It also exposes
 * the pager and fragment list publicly so other code can reach them. Tab clicks and swipes both
 * move the page and keep one underline visible.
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
import com.telrito.fragment.FragmentDbApply;
import com.telrito.fragment.FragmentDbHistory;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class DbActivity extends FragmentActivity implements View.OnClickListener{

    private TextView db_device_text, db_history_text;
    private View db_device_line, db_history_line;
    private ViewPager db_viewpager;
    private List<Fragment> list = new ArrayList<Fragment>();
    /**
     * This returns the live pager, not a copy, so callers can change the current page directly.
     */
    public ViewPager getViewPager() {
        return db_viewpager;
    }
    /**
     * This returns the same list the adapter was built with.
     */
    public List<Fragment> getlist() {
        return list;
    }
    private ImageButton bac_db;
    /**
     * The apply fragment is held here so reDbfresh can reach it. It stays null until initViews
     * runs.
     */
    private FragmentDbApply fragmentDbApply;





    /**
     * Both lines are hidden first, then the given one is shown. The argument must be one of the
     * two underline views.
     */
    private void setViewLine(View view) {
        db_device_line.setVisibility(View.INVISIBLE);
        db_history_line.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Each call appends two fragments to list, so it runs once, from onCreate, after
     * setContentView.
     */
    public void initViews() {
        db_device_text = findViewById(R.id.db_device_text);
        db_device_line = findViewById(R.id.db_device_line);
        db_history_text = findViewById(R.id.db_history_text);
        db_history_line = findViewById(R.id.db_history_line);
        db_viewpager = findViewById(R.id.db_viewpager);
        // The apply fragment is stored before it is added, so the field and page 0 are the same
        // instance.
        fragmentDbApply = FragmentDbApply.getInstance();
        list.add(fragmentDbApply);
        list.add(FragmentDbHistory.getInstance());
        db_viewpager.setAdapter(new HomeAdapter(getSupportFragmentManager(), list));
        db_device_text.setOnClickListener(this);
        db_history_text.setOnClickListener(this);
        db_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the index that is already current leaves the page in place. The
                // underline is what changes. Indices other than 0 and 1 do nothing.
                switch (i) {
                    case 0:
                        db_viewpager.setCurrentItem(0);
                        setViewLine(db_device_line);
                        break;
                    case 1:
                        db_viewpager.setCurrentItem(1);
                        setViewLine(db_history_line);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Both tabs refresh the adapter, switch the page and move the underline, in that order.
        switch (view.getId()) {
            case R.id.db_device_text:
                Log.w("切换了2", "来了");
                db_viewpager.getAdapter().notifyDataSetChanged();
                db_viewpager.setCurrentItem(0);
                setViewLine(db_device_line);
                break;
            case R.id.db_history_text:
                Log.w("切换了", "来了");
                db_viewpager.getAdapter().notifyDataSetChanged();
                db_viewpager.setCurrentItem(1);
                setViewLine(db_history_line);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_db);

        bac_db = findViewById(R.id.bac_db);
        bac_db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();

    }

    /**
     * This sets the four apply-form fields to empty strings through the fragment's setters. It
     * needs initViews to have run, or fragmentDbApply is null.
     */
    public void reDbfresh() {
        fragmentDbApply.setDb_apply_bz_edit("");
        fragmentDbApply.setDb_apply_ont_number_edit("");
        fragmentDbApply.setDb_apply_ott_number_edit("");
        fragmentDbApply.setDb_apply_person_edit("");
    }
}
