/*
 * Loads the logged-in user's history records in the background and shows them in a list that can
 * be searched. getList runs the HTTP call on a new thread, parses the JSON reply into ClassBean
 * objects with Jackson, and posts the list to han as message 0. han runs on the Looper of the
 * thread that built the fragment. It sets logos and category labels, drops records without a
 * device serial, and installs a new HistoryAdapter. The search box then passes its text to that
 * adapter's filter.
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

public class FragmentFhHistory extends Fragment {
    /**
     * Stays null until the first reply is handled, so the search watcher checks for null before it
     * filters.
     */
    private HistoryAdapter adapter;
    private EditText fh_history_find;
    /**
     * Holds the full parsed list from the last reply, including the records that the handler
     * leaves out of the adapter.
     */
    List<ClassBean> classBeen=null;
    private ListView listview_fh_history;

    public static FragmentFhHistory getInstance(){
        return new FragmentFhHistory();
    }

    /**
     * Handles only message 0, which getList sends with the parsed list as obj.
     */
    private Handler han=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                List<ClassBean> data=new ArrayList<>();
                classBeen= (List<ClassBean>) msg.obj;
                // Each record is changed in place. The vendor picks the logo, and a known category
                // code is replaced by a label with the vendor in front. For example, vendor V with
                // category "OTT" becomes "V/机顶盒".
                for(ClassBean classBean:classBeen){
                    // Three vendor names each map to their own mipmap image. A record from any
                    // other vendor keeps the image value the bean already had.
                    if("华为".equals(classBean.getVendor())){
                        classBean.setImage(R.mipmap.l1);
                    }
                    if("中兴".equals(classBean.getVendor())){
                        classBean.setImage(R.mipmap.l2);
                    }
                    if("咪咕".equals(classBean.getVendor())){
                        classBean.setImage(R.mipmap.l3);
                    }
                    // Only the codes ONT, OTT and IHGU are rewritten. Any other category is left
                    // as received.
                    if("ONT".equals(classBean.getCategory())){
                        classBean.setCategory(classBean.getVendor()+"/光猫");
                    }
                    if("OTT".equals(classBean.getCategory())){
                        classBean.setCategory(classBean.getVendor()+"/机顶盒");
                    }
                    if("IHGU".equals(classBean.getCategory())){
                        classBean.setCategory(classBean.getVendor()+"/千兆智能网关");
                    }
                    // A record whose serial is null or empty is logged and skipped, so it appears
                    // neither in the list nor in filter results.
                    if(classBean.getDevsno()==null|| "".equals(classBean.getDevsno())){
                        Log.w("为空的",classBean.toString());
                    }else {
                        data.add(classBean);
                    }
                }
                listview_fh_history.setTextFilterEnabled(true);
                // A fresh adapter replaces any earlier one, so the search watcher always filters
                // the latest data.
                listview_fh_history.setAdapter(adapter = new HistoryAdapter(getActivity(),data));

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
                    // The username comes from the static login map. The reply is read as JSON text
                    // holding an array.
                    String listStr  = HttpRequestUtil.returnhistory(LoginActivity.loginmap.get("username"));
                    Log.w("历史结果111",listStr);
                    ObjectMapper mapper = new ObjectMapper();
                    // Jackson builds an ArrayList of ClassBean from the JSON array.
                    List<ClassBean> ob = mapper.readValue(listStr,mapper.getTypeFactory().constructCollectionType(ArrayList.class,ClassBean.class));
                    Message msg=new Message();
                    msg.obj=ob;
                    msg.what=0;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void initViews(View view) {
        listview_fh_history = view.findViewById(R.id.listview_fh_history);
        fh_history_find = view.findViewById(R.id.fh_history_find);
        fh_history_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.w("123为啥子","会阿里");
                if (adapter != null) {
                    if (s.length() == 0) {
                        adapter.getFilter().filter(null);
                    } else {
                        adapter.getFilter().filter(s.toString());
                    }
                }
            }
       });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no layout params come from the container.
        View inflate = inflater.inflate(R.layout.fragment_fhhistory, null);
        // getList only starts a thread. The handler reads listview_fh_history later, on its own
        // thread.
        getList();
        initViews(inflate);
        Log.w("历史结果22","2222");
        return inflate;
    }

}
