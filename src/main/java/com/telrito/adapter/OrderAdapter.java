/*
 * Lists OrderBean orders, each row from item_order with a fixed order icon, the store name and the
 * inventory bill id prefixed with an order-number label. The adapter only reads the list it is
 * given, and getList() hands back that same reference.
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

import com.telrito.bean.OrderBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class OrderAdapter  extends BaseAdapter {
    private Activity activity;
    private List<OrderBean> list;



    public OrderAdapter(Activity activity, List<OrderBean> list) {
        this.activity = activity;
        this.list = list;
            }
    @Override
    public int getCount() {
        // A null list gives zero rows.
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
    public List<OrderBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.w("第一次",position+"");

        // A fresh row is inflated on every call.
        View view= LayoutInflater.from(activity).inflate(R.layout.item_order,null);

        ImageView orderimg=view.findViewById(R.id.orderimg);
        TextView storename=view.findViewById(R.id.storename);
        TextView inventoryBillsId=view.findViewById(R.id.inventoryBillsId);
        // The icon is the same for every order.
        orderimg.setImageResource(R.mipmap.order);
        storename.setText(list.get(position).getStorename());
        // The bill id is concatenated after the label, so a null id shows as the text "null".
        inventoryBillsId.setText("订单号："+list.get(position).getInventoryBillsId());
        return view;
    }

}
