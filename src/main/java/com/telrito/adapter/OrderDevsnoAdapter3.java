/*
 * Shows the same OrderDevsnoBean check results as OrderDevsnoAdapter2, but as a colored text
 * status in db_states instead of an icon. It also shows the check-method label and the serial.
 * Status rules run as independent if statements keyed on ret, checkWay and path.
 */
package com.telrito.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.bean.OrderDevsnoBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class OrderDevsnoAdapter3  extends BaseAdapter {
    private Activity activity;
    private List<OrderDevsnoBean> list;


    public OrderDevsnoAdapter3(Activity activity, List<OrderDevsnoBean> list) {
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
    public List<OrderDevsnoBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view= LayoutInflater.from(activity).inflate(R.layout.item_orderdevsn3,null);
        TextView cheeckway=view.findViewById(R.id.cheeckway);
        TextView states=view.findViewById(R.id.db_states);
        TextView orderdevsn2code=view.findViewById(R.id.orderdevsn2code);
        // ret "1" shows success on green.
        if ("1".equals(list.get(position).getRet())){
            states.setText("成功");
            states.setBackgroundColor(states.getResources().getColor(R.color.green));
        }
        // A scanned surplus is green with an uploaded label when path is non-empty. When path is
        // null or "", it is red with a waiting-for-upload label.
        if ("3".equals(list.get(position).getRet())&&"2".equals(list.get(position).getCheckWay())){
            if (list.get(position).getPath()!=null&&!"".equals(list.get(position).getPath())){
                states.setText("盘盈已上传图片");
                states.setBackgroundColor(states.getResources().getColor(R.color.green));
            }else {
                states.setText("盘盈待上传图片");
                states.setBackgroundColor(states.getResources().getColor(R.color.red));
            }
        }
        // ret "2" shows the shortage label on red.
        if ("2".equals(list.get(position).getRet())){
            states.setText("盘亏");
            states.setBackgroundColor(states.getResources().getColor(R.color.red));
        }

        //手工录入的盘盈
        if ("3".equals(list.get(position).getRet())&&"1".equals(list.get(position).getCheckWay())){
            // A manual surplus gets the uploaded label and green without any path check.
            states.setText("盘盈已上传图片");
            states.setBackgroundColor(states.getResources().getColor(R.color.green));
        }
        // Any ret outside these cases, including null, leaves the status text and color from
        // item_orderdevsn3.
        if ("1".equals(list.get(position).getCheckWay())){
            cheeckway.setText("检验方式：手工录入");
        }

        if ("2".equals(list.get(position).getCheckWay())){
            cheeckway.setText("检验方式：扫描录入");
        }
        // A null checkWay shows "none". A non-null value other than "1" or "2" keeps the layout's
        // text.
        if ((list.get(position).getCheckWay())==null){
            cheeckway.setText("检验方式：无");
        }
        // The serial is shown with the same prefix as OrderDevsnoAdapter2.
        orderdevsn2code.setText("设备串号："+list.get(position).getDevsno());

        return view;
    }

}
