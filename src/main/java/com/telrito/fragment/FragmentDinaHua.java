/*
 * Shows staff phone numbers in a list and opens the dialer for a tapped entry. onCreateView
 * inflates the layout and calls initViews, which finds the views, starts getList and sets the
 * click listener. getList runs initData on a new thread and posts the result with what 1 to the
 * handler, which stores it in PhoneList, shows its size and builds the adapter. The click listener
 * reads PhoneList by row position.
 */
package com.telrito.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import b1.k_2;

import com.telrito.adapter.DianHuaAdapter;
import com.telrito.bean.OrderBean;
import com.telrito.bean.PhoneBean;
import com.telrito.scanmantest.R;

import h1.l_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import k0.a_2;

import l0.e_2;
import l0.h_2;

import l1.g_2;

import com.fasterxml.jackson.databind.ObjectMapper;

public class FragmentDinaHua extends Fragment {

    private ListView phonelistview;
    private TextView phonenum;
    /**
     * Stays null until the first reply is handled; rows and entries line up because the adapter is
     * built from this same list.
     */
    List<PhoneBean> PhoneList = null;
    private DianHuaAdapter adapter;
    private int counter = 0;





    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, so handleMessage runs there rather than on the request thread.
     */
    private Handler han = new Handler() {
        List<OrderBean> list = new ArrayList<>();
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PhoneList = (List<PhoneBean>) msg.obj;
                // With 12 entries the count reads "(12)".
                phonenum.setText("(" + PhoneList.size() + ")");
                phonelistview.setAdapter(adapter = new DianHuaAdapter(getActivity(), PhoneList));
            }
        }
    };

    public static FragmentDinaHua getInstance() {
        return new FragmentDinaHua();
    }

    //网络请求
    private void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, network or parse, is only printed and no message is sent, so
                    // the list and count stay as they were.
                    List<PhoneBean> classBeen = initData();
                    Message msg = new Message();
                    msg.obj = classBeen;
                    msg.what = 1;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initViews(View view) {
        phonelistview = view.findViewById(R.id.phonelistview);
        phonenum = view.findViewById(R.id.phonenum);
        getList();
        phonelistview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneList.get(position).getStafftel()));
                startActivity(intent);
            }
        });
    }



    public List<PhoneBean> initData() throws IOException {
        List<PhoneBean> list = new ArrayList<>();
        // Builds a request for the findStaffPhone url carrying two name-value pairs, username and
        // flog "0", encoded as UTF-8, and reads the reply as UTF-8 text.
        e_2 httpRequest = new h_2(com.telrito.util.HttpRequestUtil.url("findStaffPhone"));
        List<l_2> paramList = new ArrayList<l_2>();
        l_2 param = new l_2("username", "demo_user");
        l_2 param2 = new l_2("flog", "0");
        paramList.add(param);
        paramList.add(param2);
        a_2 entity = new a_2(paramList, "UTF-8");
        httpRequest.a(entity);
        k_2 httpClient = new k_2();
        String res = g_2.a(httpClient.b(httpRequest).c(), "UTF-8");
        android.util.Log.w("Dianhu", res);
        ObjectMapper mapper = new ObjectMapper();
        mapper.writeValueAsString(res);
        // The reply must be a JSON array of objects matching PhoneBean; anything else throws, and
        // getList only prints the error.
        list = mapper.readValue(res, mapper.getTypeFactory().constructCollectionType(ArrayList.class, PhoneBean.class));
        android.util.Log.w("ercccqqq", list.toString());
        return list;
    }

    //实现Fragment的方法
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no layout parameters from the container are applied.
        View view = inflater.inflate(R.layout.fragment_dianhua, null);
        initViews(view);
        return view;
    }

}
