/*
 * Shows DeviceBean items, each row from item_device_ly with the bean's image resource, name,
 * device code and a marker image xz. Two bean flags drive the marker: ischoose picks its picture
 * and isgone decides whether it is shown.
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

import com.telrito.bean.DeviceBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class DeviceAdapter  extends BaseAdapter {
    private Activity activity;
    private List<DeviceBean> list;



    public DeviceAdapter(Activity activity, List<DeviceBean> list) {
        this.activity = activity;
        this.list = list;
            }

    @Override
    public int getCount() {
        // A null list is treated as empty.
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
    public List<DeviceBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the marker state is set from the bean each time
        // rather than kept from an earlier view.
        View view= LayoutInflater.from(activity).inflate(R.layout.item_device_ly,null);
        ImageView img=view.findViewById(R.id.img);
        TextView name=view.findViewById(R.id.name);
        TextView code=view.findViewById(R.id.code);
        ImageView xz=view.findViewById(R.id.xz);
        // getImage is used directly as a drawable resource id.
        img.setImageResource(list.get(position).getImage());
        name.setText(list.get(position).getName());
        code.setText(list.get(position).getDevicecode());
        // A chosen item gets the xz1 mipmap as the view background; an unchosen one gets
        // shape_corner as the image source instead.
        if (list.get(position).ischoose()){
            xz.setBackgroundResource(R.mipmap.xz1);
        }else {
            xz.setImageResource(R.drawable.shape_corner);
        }
        // Visibility is decided separately from the choice above, so a hidden marker still has its
        // picture set and shows it again once isgone turns false.
        if (list.get(position).isgone()){
            xz.setVisibility(View.GONE);
            Log.w("真的应擦了","");
        }else {
            Log.w("为什么不可以见","");
            xz.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
