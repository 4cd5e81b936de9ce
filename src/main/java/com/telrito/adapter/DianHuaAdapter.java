/*
 * Lists PhoneBean contacts, each row from item_phone with a fixed order icon, the staff name and
 * the staff telephone number. The list passed in is the one the rows read, and getList() returns
 * that same reference.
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

import com.telrito.bean.PhoneBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class DianHuaAdapter  extends BaseAdapter {
    private Activity activity;
    private List<PhoneBean> list;


    public DianHuaAdapter(Activity activity, List<PhoneBean> list) {
        this.activity = activity;

        this.list = list;
            }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
    public List<PhoneBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.w("第一次",position+"");
        // The row is inflated fresh for each position.
        View view= LayoutInflater.from(activity).inflate(R.layout.item_phone,null);
        ImageView phonepeople=view.findViewById(R.id.phonepeople);
        TextView staffname=view.findViewById(R.id.phonename);
        TextView stafftel=view.findViewById(R.id.phonecode);
        // Every row shows the same icon; only the two text fields come from the bean.
        phonepeople.setImageResource(R.mipmap.order);
        staffname.setText(list.get(position).getStaffname());
        stafftel.setText(list.get(position).getStafftel());
        return view;
    }
}
