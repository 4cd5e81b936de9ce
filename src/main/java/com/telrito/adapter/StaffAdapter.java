/*
 * Feeds StaffBean records to an Android list view, one row per record built from item_staff_ly and
 * showing the staff name and staff id. The list passed to the constructor is kept by reference and
 * returned as is by getList.
 */
package com.telrito.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.bean.StaffBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class StaffAdapter extends BaseAdapter {

    private Activity activity;
    private List<StaffBean> list;

    /**
     * Both fields are static, so every instance of this adapter shares them. Each getView call
     * overwrites them, leaving them pointing at the widgets of whichever row was built last.
     */
    public static TextView staffname;
    public static TextView ly_staffid;
    public StaffAdapter(Activity a, List<StaffBean> list){
        this.activity=a;
        this.list=list;

    }
    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (list!=null&&list.size()>0){
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<StaffBean> getList() {
        return this.list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v= LayoutInflater.from(activity).inflate(R.layout.item_staff_ly,null);
          staffname=v.findViewById(R.id.staffname);
          ly_staffid=v.findViewById(R.id.ly_staffid);
        staffname.setText(list.get(i).getStaffname());
        // getStaffid returns a String, so setText shows it as text; it is not treated as a
        // resource id.
        ly_staffid.setText(list.get(i).getStaffid());

        return v;
    }
}
