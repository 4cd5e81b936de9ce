/*
 * Shows the allocation requests the current user has sent, with a count, and opens a request's
 * details on tap. initViews binds the views and calls getList. getList opens a progress dialog and
 * runs initData on a new thread, and initData takes the "my" list from HttpRequestUtil.findApplys.
 * The thread posts message 1 either with that list or, after an exception, with no object. han
 * closes the dialog and fills the list. Tapping a row passes that request's toString text to
 * Db_Mx_Activity under "mx".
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telrito.activity.Db_Mx_Activity;
import com.telrito.adapter.DbAdapter;
import com.telrito.bean.DbBean;
import com.telrito.bean.OrderBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;
import com.telrito.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMyDb extends Fragment {
    /**
     * Set by han. Row taps index into this list, so it must be the same list the adapter shows.
     */
    List<DbBean> dbList=null;
    private ListView my_db_listview;
    private DbAdapter adapter;
    private TextView my_db_num;
    private TextView db_titile;
    private int c=0;
    private Button fs2;
    /**
     * Created in getList and cancelled by han, so han depends on getList having run first.
     */
    private CustomProgressDialog dialog;

    public static FragmentMyDb getInstance(){
        return new FragmentMyDb();
    }
    private Handler han=new Handler(){
        List<OrderBean> list=new ArrayList<>();
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries the list from initData. It closes the progress dialog, then shows the
            // row count as "(n)", e.g. "(3)". No list (a failed load) is reported instead.
            if(msg.what==1){
                dialog.cancel();
                dbList= (List<DbBean>) msg.obj;
                if(dbList==null){
                    Toast.makeText(my_db_listview.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                my_db_num.setText("("+dbList.size()+")");
                my_db_listview.setAdapter(adapter=new DbAdapter(getActivity(),dbList,"0"));
            }
        }

    };


    /**
     *
     * 获取数据
     */
    private void getList() {
        // The dialog is shown before the thread starts, so han always has a dialog to cancel.
        dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.setMessage("数据传输中");
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DbBean> listStr  = initData();
                    Message msg=new Message();
                    msg.obj= listStr;
                    msg.what=1;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty message 1 carries a null obj, which han reports as a failed load.
                    han.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_db,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        my_db_listview = view.findViewById(R.id.my_db_listview);
        my_db_num = view.findViewById(R.id.my_db_num);
        db_titile = view.findViewById(R.id.db_titile);
        db_titile.setText("我已发送的调拨申请");
        // Called before the click listener is set. A row can only be tapped once han has filled
        // dbList and set the adapter.
        getList();
        my_db_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in  = new Intent(getActivity(), Db_Mx_Activity.class);
                // The row position indexes dbList directly, which works because the adapter was
                // built from that same list.
                in.putExtra("mx",dbList.get(position).toString());
                startActivity(in);
            }
        });
    }
    public  List<DbBean> initData(){
        Map<String,List<DbBean>> map = new HashMap<>();
        // The map is keyed by name and only "my" is read. A missing key gives null, which han
        // reports as a failed load.
        map=HttpRequestUtil.findApplys();
        List<DbBean> list=new ArrayList<>();
        list= (List<DbBean>) map.get("my");
        return list;
    }

}
