/*
 * Personal-center screen: it shows the logged-in username, fetches the user's group in the
 * background, and routes taps on its text items. initViews binds the views, registers this
 * fragment as the click listener for six of them, and then calls getList. getList runs
 * HttpRequestUtil.querygroup on a new thread and posts the raw reply string to han as message 1.
 * han builds a c_2 from that string and puts the value of a("group") into the group text. onClick
 * opens one of two request-list activities or ends the process, and the other handled ids do
 * nothing.
 */
package com.telrito.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrito.activity.LoginActivity;
import com.telrito.activity.My_Db_Activity;
import com.telrito.activity.Other_Db_Activity;
import com.telrito.bean.DbBean;
import com.telrito.bean.OrderBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;

import j2.b_2;
import j2.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class FragmentGr extends Fragment implements View.OnClickListener {
    private TextView gr_dbhistroy_tz;
    private TextView gr_group_tz;
    private TextView gr_usernmae;
    private TextView out;
    private List<DbBean> dbList;
    private TextView gr_my_db_tz;
    private TextView gr_other_db_tz;
    private TextView gr_checknum;
    private TextView gr_up_tz;

    public static FragmentGr getInstance(){
        return new FragmentGr();
    }
    private Handler han=new Handler(){
        List<OrderBean> list=new ArrayList<>();
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, and getList is the only code that sends to han.
            if(msg.what==1){
                String obj = (String) msg.obj;
                try {
                    c_2  json=new c_2(obj);
                    // The cast expects a("group") to return a String. A b_2 thrown by either call
                    // is only printed, and the group text keeps its old value.
                    gr_group_tz.setText((String) json.a("group"));
                } catch (b_2 e) {
                    e.printStackTrace();
                }
            }
        }

    };
    /**
     * Empty override, so results from activities started from this fragment are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
                    // The username is read from the static login map, and the raw reply string is
                    // passed on unparsed.
                    String listStr  = HttpRequestUtil.querygroup(LoginActivity.loginmap.get("username"));
                    Message msg=new Message();
                    msg.obj=listStr;
                    msg.what=1;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    // A failure is only printed and no message is posted, so the group text keeps
                    // its layout value.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_gr,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        gr_dbhistroy_tz = view.findViewById(R.id.gr_dbhistroy_tz);
        gr_group_tz = view.findViewById(R.id.gr_group_tz);
        gr_usernmae = view.findViewById(R.id.gr_usernmae);
        out = view.findViewById(R.id.out);
        String username = LoginActivity.loginmap.get("username");
        // String concatenation turns a missing username into the text "null".
        gr_usernmae.setText("帐号："+username);
        gr_my_db_tz = view.findViewById(R.id.gr_my_db_tz);
        gr_other_db_tz = view.findViewById(R.id.gr_other_db_tz);
        gr_up_tz = view.findViewById(R.id.gr_up_tz);
        // gr_checknum is bound here but gets no click listener below.
        gr_checknum = view.findViewById(R.id.gr_checknum);
        gr_dbhistroy_tz.setOnClickListener(this);
        gr_group_tz.setOnClickListener(this);
        gr_my_db_tz.setOnClickListener(this);
        gr_other_db_tz.setOnClickListener(this);
        out.setOnClickListener(this);
        gr_up_tz.setOnClickListener(this);
        //获取所在组
        getList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent in = null;
        switch (id){
            // The first four cases only reach break and do nothing.
            case R.id.gr_dbhistroy_tz://调拨历史
            case R.id.gr_group_tz://所在组
                break;
            case R.id.gr_checknum://盘点
                break;
            case R.id.gr_up_tz://上传日志
                break;
            case R.id.gr_my_db_tz://我提交的
                in = new Intent(getActivity(),My_Db_Activity.class);
                startActivity(in);
                break;
            case R.id.gr_other_db_tz://待我审批的
                in = new Intent(getActivity(), Other_Db_Activity.class);
                startActivity(in);
                break;
            case R.id.out://退出程序
                // Ends the whole process, not just this screen.
                System.exit(0);
                break;
        }
    }


}
