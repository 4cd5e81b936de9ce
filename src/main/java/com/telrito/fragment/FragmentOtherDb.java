/*
 * Lists the transfer applications stored under the "other" key of HttpRequestUtil.findApplys.
 * initViews sets the title and calls getList, which shows a progress dialog and loads on a
 * background thread. On the main thread, han closes the dialog, shows the count in parentheses and
 * binds a DbAdapter. Tapping a row opens Db_Mx_Activity with that item's toString() as the "mx"
 * extra.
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

public class FragmentOtherDb extends Fragment{
	public static FragmentOtherDb getInstance(){
		return new FragmentOtherDb();
	}
	
	private ListView my_db_listview;
	private Button fs2;
	private TextView my_db_num;
	private DbAdapter adapter;
	List<DbBean> dbList = null;
	private int c =0;
	private TextView db_titile; 
	private CustomProgressDialog dialog;
	 
	private void getList(){
		dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.setMessage("数据传输中");
		dialog.show();
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					List<DbBean> ob = initData();
					Message msg = new Message();
					msg.obj = ob;
					msg.what=1;
					han.sendMessage(msg);
				}catch(Exception e){e.printStackTrace();han.sendEmptyMessage(1);}
			}
		}).start();
	}
	
	private void initViews(View view){
		my_db_listview = view.findViewById(R.id.my_db_listview);
		my_db_num = view.findViewById(R.id.my_db_num);
		db_titile = view.findViewById(R.id.db_titile);
		db_titile.setText("我已收到的调拨申请");
		getList();
		
		my_db_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(), Db_Mx_Activity.class);
				// dbList is set only by han, so a tap indexes into the most recently loaded list.
				intent.putExtra("mx", dbList.get(position).toString());
				startActivity(intent);
			}
		});
	}
	/**
	 * Runs on the main thread. Message 1 carries the loaded list, or none when the load failed.
	 */
	private Handler han = new Handler(){
		List<OrderBean> list = new ArrayList<OrderBean>();
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				dialog.cancel();
				dbList = (List<DbBean>) msg.obj;
				if(dbList==null){
					Toast.makeText(my_db_listview.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
					return;
				}
				my_db_num.setText("("+dbList.size()+")");
				my_db_listview.setAdapter(adapter = new DbAdapter(getActivity(),dbList,"1"));
			}
		}
	};
	
	/**
	 * Blocks on the network call, so it must run off the main thread as getList does. It returns
	 * whatever is stored under "other", which is null if that key is absent.
	 */
	public List<DbBean> initData(){
		List<DbBean> list = new ArrayList<DbBean>();
		Map m = new HashMap<String,List<DbBean>>();
		m = HttpRequestUtil.findApplys();
		list = (List<DbBean>) m.get("other");
		return list;
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_db, null);
		initViews(view);
		return view;
	}

	
}
