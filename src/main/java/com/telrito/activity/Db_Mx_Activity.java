/*
 * A detail screen that shows the activity_db_mx layout without a title bar. Its back button
 * finishes the activity. It carries a public static DbBean field.
 */
package com.telrito.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telrito.bean.DbBean;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class Db_Mx_Activity extends FragmentActivity{

    private ImageButton db_mx_back;
    private List<Fragment> list = new ArrayList<Fragment>();

    /**
     * Because the field is static, one value is shared by every instance and outlives the
     * activity.
     */
    public static DbBean bean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before the layout is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_db_mx);

        db_mx_back = findViewById(R.id.db_mx_back);
        db_mx_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
