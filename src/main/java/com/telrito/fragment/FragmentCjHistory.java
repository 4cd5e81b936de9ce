/*
 * Loads the logged-in account's claimed-device history on a worker thread, parses the JSON reply
 * into ClassBean objects and passes them to the main-thread handler. The handler gives each bean a
 * vendor image and a "vendor/category" label, then binds the list to a filterable adapter. The
 * search box filters through that adapter once it exists. onCreateView calls getList before
 * initViews, and the handler closes getList's progress dialog on both the success and the failure
 * message.
 */
package com.telrito.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telrito.activity.LoginActivity;
import com.telrito.adapter.HistoryAdapter;
import com.telrito.bean.ClassBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;
import com.telrito.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 查询账号下已领用的设备
 * 查询自己的历史记录的fragment
 */
public class FragmentCjHistory extends Fragment {

    /**
     * The beans last bound to the adapter. The handler edits these beans in place rather than
     * copying them.
     */
    List<ClassBean> classBeen = null;
    private ListView listview_cj_history;
    private EditText cj_history_find;
    private HistoryAdapter adapter;
    private CustomProgressDialog dialog;

    public static FragmentCjHistory getInstance() {
        return new FragmentCjHistory();
    }

    /**
     * The progress dialog is cancelled when message 0 (the list) or 1 (the request failed) arrives.
     */
    private void getList() {
        // Each call replaces the dialog field, so the handler cancels only the most recently shown
        // dialog.
        dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.setMessage("数据传输中");
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call runs off the main thread. Any exception here, parse
                    // failures included, sends message 1 instead of a list.
                    String s = HttpRequestUtil.returnhistory(LoginActivity.loginmap.get("username"));
                    Log.w("历史结果111", s);
                    ObjectMapper mapper = new ObjectMapper();
                    // The collection type makes Jackson build ClassBean elements from the JSON
                    // array, not plain maps. A literal "null" reply yields null, which the handler
                    // treats as an empty list.
                    List<ClassBean> classBeanList = mapper.readValue(s, mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
                    Message message = new Message();
                    message.obj = classBeanList;
                    message.what = 0;
                    han.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    han.sendEmptyMessage(1);
                }
            }
        }).start();

    }

    private void initViews(View view) {

        listview_cj_history = view.findViewById(R.id.listview_cj_history);
        cj_history_find = view.findViewById(R.id.cj_history_find);
        cj_history_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w("123为啥子", "会阿里");
                // Text typed before the list arrives is not applied: each load binds a new,
                // unfiltered adapter.
                if (adapter != null) {
                    // Empty text passes null to the filter instead of an empty string.
                    if (s.length() == 0) {
                        adapter.getFilter().filter(null);
                    } else {
                        //不为空时，用初始输入内容进行过滤查询
                        adapter.getFilter().filter(s.toString());
                    }
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjhistory, null);
        getList();
        initViews(view);
        Log.w("历史结果22", "2222");

        return view;
    }

    private Handler han = new Handler() {
        List<ClassBean> list = new ArrayList<>();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen was left has no activity to show on.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                dialog.cancel();
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 0) {
                dialog.cancel();

                // A reply of null (no history) reads as an empty list.
                classBeen = msg.obj == null ? new ArrayList<ClassBean>() : (List<ClassBean>) msg.obj;

                // The label is built in place. For example, vendor "华为" with category "X" gets
                // image l1 and category "华为/X". Each message 0 carries freshly parsed beans, so
                // the prefix is added only once per bean.
                for (ClassBean bean : classBeen) {

                    if ("华为".equals(bean.getVendor())) {
                        bean.setImage(R.mipmap.l1);
                    }
                    if ("中兴".equals(bean.getVendor())) {
                        bean.setImage(R.mipmap.l2);
                    }
                    if ("咪咕".equals(bean.getVendor())) {
                        bean.setImage(R.mipmap.l3);
                    }

                    bean.setCategory(bean.getVendor() + "/" + bean.getCategory());
                    bean.setDevsno(bean.getDevsno());
                }

                // The list's text filtering is enabled before the adapter that serves the search
                // box's queries is attached.
                listview_cj_history.setTextFilterEnabled(true);
                listview_cj_history.setAdapter(adapter =
                        new HistoryAdapter(getActivity(), classBeen));

            }
        }
    };

}
