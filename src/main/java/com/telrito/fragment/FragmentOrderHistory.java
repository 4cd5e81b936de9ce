/*
 * Lists the user's past stocktaking orders and opens one for viewing. getList fetches them with
 * HttpRequestUtil.findCheckhistory on a new thread and posts the list to han as message 1. han
 * shows the count in parentheses and sets a new OrderAdapter. Tapping a row starts
 * PanDianUpdateHisetoryActivity with that order's inventory bill id under "checkid". No reload
 * happens on return, because the detail screen is started without asking for a result.
 */
package com.telrito.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrito.activity.LoginActivity;
import com.telrito.activity.PanDianUpdateHisetoryActivity;
import com.telrito.adapter.OrderAdapter;
import com.telrito.bean.OrderBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点历史
 */
public class FragmentOrderHistory extends Fragment {
    List<OrderBean> orderList=null;
    private ListView listview;
    private OrderAdapter adapter;
    private TextView ordernum;
    private int c=0;
    private Button fs2;

    public static FragmentOrderHistory getInstance(){
        return new FragmentOrderHistory();
    }
    private Handler han=new Handler(){
        List<OrderBean> list=new ArrayList<>();
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                orderList= (List<OrderBean>) msg.obj;
                // The count is shown in parentheses; for example, 2 past orders give "(2)".
                ordernum.setText("("+orderList.size()+")");
                listview.setAdapter(adapter=new OrderAdapter(getActivity(),orderList));
            }
        }

    };

    /**
     *
     * 获取数据
     */
    private void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The username comes from the static login map.
                    List<OrderBean> listStr  = HttpRequestUtil.findCheckhistory(LoginActivity.loginmap.get("username"));
                    Message msg=new Message();
                    msg.obj= listStr;
                    msg.what=1;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    // A failure is only printed and nothing is posted, so the count and list stay
                    // as laid out.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listview = view.findViewById(R.id.orderlistview);
        ordernum = view.findViewById(R.id.ordernum);
        // Called once both views are bound, so han can write to them.
        getList();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(getActivity(), PanDianUpdateHisetoryActivity.class);
                // Reads orderList, which han set, at the tapped position.
                in.putExtra("checkid",orderList.get(position).getInventoryBillsId());
                startActivity(in);
            }
        });
    }
}
