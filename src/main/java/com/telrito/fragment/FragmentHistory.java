/*
 * Loads the user's borrowing history and shows it in a list that can be searched. getList calls
 * HttpRequestUtil.usehistory on a new thread and posts the returned map to han as message 0. han
 * takes the "asset" list from that map, rewrites category codes, drops records without a device
 * serial, and installs a new HistoryAdapter. The search box filters whichever adapter is current.
 * onCreateView binds the views before it starts the load.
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
import java.util.Map;

/**
 * 借用历史
 */
public class FragmentHistory extends Fragment {
    private ListView listview;
    /**
     * The last map received. Only its "asset" entry is read.
     */
    Map<String,Object> classBeen=null;
    List<ClassBean> list2=new ArrayList<>();
    /**
     * An adapter exists from construction, so the watcher has an adapter to filter before any
     * reply arrives. han replaces it once data comes in.
     */
    private HistoryAdapter adapter=new HistoryAdapter(getActivity(),list2);
    private EditText editText;

    public static FragmentHistory getInstance(){
        return new FragmentHistory();
    }

    private Handler han=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                List<ClassBean> data=new ArrayList<>();
                classBeen= (Map<String, Object>) msg.obj;
                List<ClassBean> list=new ArrayList<>();
                // The "asset" entry must hold ClassBean objects, because the loop below uses each
                // element as one.
                list= (List<ClassBean>) classBeen.get("asset");
                for(ClassBean classBean:list){
                    // No vendor image is set on this screen. Only ONT, OTT and IHGU are rewritten;
                    // for example, vendor V with "IHGU" becomes "V/千兆智能网关".
                    if("ONT".equals(classBean.getCategory())){
                        classBean.setCategory(classBean.getVendor()+"/光猫");
                    }
                    if("OTT".equals(classBean.getCategory())){
                        classBean.setCategory(classBean.getVendor()+"/机顶盒");
                    }
                    if("IHGU".equals(classBean.getCategory())){
                        classBean.setCategory(classBean.getVendor()+"/千兆智能网关");
                    }
                    // A record with a null or empty serial is logged and left out of the adapter,
                    // so filtering never finds it.
                    if(classBean.getDevsno()==null|| "".equals(classBean.getDevsno())){
                        Log.w("为空的",classBean.toString());
                    }else {
                        data.add(classBean);
                    }

                }

                listview.setTextFilterEnabled(true);
                // The new adapter replaces the field, so the watcher filters this reply's data.
                listview.setAdapter(adapter = new HistoryAdapter(getActivity(),data));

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
                    // The reply already arrives as a map, and the username is read from the static
                    // login map.
                    Map<String,Object> map  = HttpRequestUtil.usehistory(LoginActivity.loginmap.get("username"));
                    Message msg=new Message();
                    msg.obj=map;
                    msg.what=0;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    // A failure is only printed and nothing is posted, so the list keeps its
                    // earlier contents.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initViews(View inflate) {
        listview=inflate.findViewById(R.id.listview_ly_history);
        editText=inflate.findViewById(R.id.ly_history_find);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears the filter by passing null, and any other text is used as the
                // filter.
                if("".equals(s.toString())){
                    adapter.getFilter().filter(null);
                }else {
                    Log.w("改变了",s.toString());
                    adapter.getFilter().filter(s.toString());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_history, null);
        // The views are bound before the fetch starts, so han finds listview already set.
        initViews(inflate);
        getList();
        return inflate;
    }

}
