/*
 * Shows the logged-in user's report history with a live text filter. onCreateView starts getList,
 * which requests the history on a worker thread, parses it as a JSON array of ClassBean and posts
 * it as code 0. The handler relabels each known category, drops entries without a code and sets a
 * new HistoryAdapter. Text typed into the search field is then passed to that adapter's filter.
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

import androidx.fragment.app.Fragment;

import com.telrito.activity.LoginActivity;
import com.telrito.adapter.HistoryAdapter;
import com.telrito.bean.ClassBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

public class FragmentBzHistory extends Fragment {

    /**
     * The last received history list; it is written only by the handler.
     */
    List<ClassBean> classBeen = null;
    private ListView listview;
    private EditText editText;
    private HistoryAdapter adapter;

    public static FragmentBzHistory getInstance() {
        return new FragmentBzHistory();
    }

    /**
     * Any request or parse exception only prints a stack trace, so no message is posted and the
     * list stays empty.
     */
    private void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String alarm = HttpRequestUtil.warninghistory(LoginActivity.loginmap.get("username"));
                    Log.w("历史结果111", alarm);
                    ObjectMapper mapper = new ObjectMapper();
                    List<ClassBean> coll = mapper.readValue(alarm, mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
                    Message message = new Message();
                    message.obj = coll;
                    message.what = 0;
                    messageHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Created along with the fragment, so it handles messages on the main thread, where the list
     * view may be touched.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {

                List<ClassBean> deviceList = new ArrayList<>();
                if (msg.what == 0) {
                    List<ClassBean> coll = (List<ClassBean>) msg.obj;
                    // A reply of null (no history) reads as an empty list.
                    classBeen = coll == null ? new ArrayList<ClassBean>() : coll;
                    for (ClassBean deviceBean : classBeen) {
                        // Here the category field itself is overwritten with vendor plus type
                        // label, so each bean keeps only the label.
                        if ("ONT".equals(deviceBean.getCategory())) {
                            deviceBean.setCategory(deviceBean.getVendor() + "/光猫");
                        }
                        if ("OTT".equals(deviceBean.getCategory())) {
                            deviceBean.setCategory(deviceBean.getVendor() + "/机顶盒");
                        }
                        if ("IHGU".equals(deviceBean.getCategory())) {
                            deviceBean.setCategory(deviceBean.getVendor() + "/千兆智能网关");
                        }
                        // Entries with a null or empty code are skipped after relabeling. Three
                        // entries with one empty code give two rows.
                        if ((deviceBean.getDevsno() == null || "".equals(deviceBean.getDevsno()))) {
                            Log.w("为空的", deviceBean.toString());
                            continue;
                        }

                        deviceList.add(deviceBean);
                    }
                    // Turns on the list's text filtering, which works together with the
                    // HistoryAdapter set just after.
                    listview.setTextFilterEnabled(true);
                    adapter = new HistoryAdapter(getActivity(), deviceList);
                    listview.setAdapter(adapter);
                }

            }
        }
    };

    /**
     * Only the search field is wired here; the list is filled later by the handler.
     */
    private void initViews(View view) {
        listview = view.findViewById(R.id.listview_bz_history);
        editText = view.findViewById(R.id.bz_history_find);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.w("123为啥子", "会阿里");
                // Until the first list arrives, adapter is null and typing has no effect.
                if (adapter != null) {
                    // An emptied field passes null to the filter instead of empty text.
                    if (s.length() == 0) {
                        adapter.getFilter().filter(null);

                    } else {
                        adapter.getFilter().filter(s.toString());

                    }
                }
            }
        });
    }

    /**
     * getList starts before initViews, which is fine: its result is handled on the main thread
     * only after this method returns, and listview is set by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充model layout.xml文件，显示view
        View view = inflater.inflate(R.layout.fragment_bzhistory, null);
        getList();

        initViews(view);
        Log.w("历史结果22", "2222");
        return view;
    }
}
