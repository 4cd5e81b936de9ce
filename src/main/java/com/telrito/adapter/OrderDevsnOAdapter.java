/*
 * Lists OrdeDevResultBean entries as abnormal devices. Every row shows the same warning icon and
 * the fixed label "异常设备", and only the serial number comes from the bean.
 */
package com.telrito.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.bean.OrdeDevResultBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class OrderDevsnOAdapter  extends BaseAdapter {
    private Activity activity;
    private List<OrdeDevResultBean> list;



    public OrderDevsnOAdapter(Activity activity, List<OrdeDevResultBean> list) {
        this.activity = activity;
        this.list = list;
            }
    @Override
    public int getCount() {
        // A null list counts as empty.
        if (list!=null&&list.size()>0){
            return list.size();
         }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public List<OrdeDevResultBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.w("第一次",position+"");

        // A new item_orderdevsn row is inflated for each position.
        View view= LayoutInflater.from(activity).inflate(R.layout.item_orderdevsn,null);

        ImageView orderdevsnimg=view.findViewById(R.id.orderdevsnimg);
        TextView orderdevsnname=view.findViewById(R.id.orderdevsnname);
        TextView orderdevsncode=view.findViewById(R.id.orderdevsncode);
        // Icon and name are constants, so rows differ only in the serial below.
        orderdevsnimg.setImageResource(R.mipmap.warring);
        orderdevsnname.setText("异常设备");
        // The serial is shown without any prefix, unlike the other device adapters.
        orderdevsncode.setText(list.get(position).getDevsno());
        return view;
    }

}
