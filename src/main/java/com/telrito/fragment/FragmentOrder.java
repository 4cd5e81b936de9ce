/*
 * Lists the user's open stocktaking orders and reloads them after one has been opened. getList
 * fetches the list with HttpRequestUtil.findCheckList on a new thread and posts it to han as
 * message 1. han shows the list's size in parentheses and sets a new OrderAdapter. Tapping a row
 * starts PanDianUpdateActivity for a result, with request code 3 and the order's inventory bill id
 * under "checkid". onActivityResult reloads the list for that code.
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
import com.telrito.activity.PanDianUpdateActivity;
import com.telrito.adapter.OrderAdapter;
import com.telrito.bean.OrderBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentOrder extends Fragment {
    List<OrderBean> orderList=null;
    private ListView listview;
    private OrderAdapter adapter;
    private TextView ordernum;
    private int c=0;
    private Button fs2;

    public static FragmentOrder getInstance(){
        return new FragmentOrder();
    }
    private Handler han=new Handler(){
        List<OrderBean> list=new ArrayList<>();
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                orderList= (List<OrderBean>) msg.obj;
                // The count is shown in parentheses; for example, 5 orders give "(5)".
                ordernum.setText("("+orderList.size()+")");
                listview.setAdapter(adapter=new OrderAdapter(getActivity(),orderList));
            }
        }

    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Any result code, including a cancel, triggers a reload for request code 3.
      if(requestCode==3){
          //刷新数据
          getList();
      }
    }

    /**
     *
     * 获取数据
     */
    private void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<OrderBean> listStr  = HttpRequestUtil.findCheckList(LoginActivity.loginmap.get("username"));
                    Message msg=new Message();
                    msg.obj= listStr;
                    msg.what=1;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    // On failure nothing is posted, so the old list and count stay on screen.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listview = view.findViewById(R.id.orderlistview);
        ordernum = view.findViewById(R.id.ordernum);
        // The fetch starts after both views are bound.
        getList();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(getActivity(), PanDianUpdateActivity.class);
                // Reads orderList, which han set, at the tapped position.
                in.putExtra("checkid",orderList.get(position).getInventoryBillsId());
                // Request code 3 ties the return from this activity to the reload in
                // onActivityResult.
                startActivityForResult(in,3);
            }
        });
    }
}
