/*
 * Feeds a list of HistoryBean records to an Android list view. Each row comes from the
 * item_devicefail layout and shows that record's image, name and device code. The adapter keeps
 * the caller's list reference rather than a copy, so the list getList returns is the one getCount
 * and getView read.
 */
package com.telrito.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.bean.HistoryBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class ReceiveFailAdapter extends BaseAdapter {
    private Activity activity;
    private List<HistoryBean> list;


    public ReceiveFailAdapter(Activity a,List<HistoryBean> list){
        this.activity=a;
        this.list=list;

    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so the view gets zero rows instead of a
        // NullPointerException.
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
        // The row id is simply the position, so ids follow list order rather than any record
        // identity.
        return i;
    }

    public List<HistoryBean> getList() {
        return this.list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v= LayoutInflater.from(activity).inflate(R.layout.item_devicefail,null);
        ImageView img=v.findViewById(R.id.img);
        TextView name=v.findViewById(R.id.name);
        TextView code=v.findViewById(R.id.code);
        // getImage is handed to setImageResource, so it must hold a drawable resource id that
        // exists in the app.
        img.setImageResource(list.get(i).getImage());
        name.setText(list.get(i).getName());
        // The code is a String, so it goes to setText(CharSequence) and is shown as written rather
        // than looked up as a string resource.
        code.setText(list.get(i).getDevicecode());

        return v;
    }
}
