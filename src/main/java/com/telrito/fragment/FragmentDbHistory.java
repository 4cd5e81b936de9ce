/*
 * Fetches the logged-in user's history records and shows them in a list. A background thread gets
 * the JSON, Jackson parses it into ClassBean items, and han, on the fragment's side, fills
 * listview_db_history while a progress dialog is up. onCreateView starts the fetch before
 * initViews finds the list view, and relies on han running later, once listview_db_history is set.
 * Each record gets an icon picked by its vendor and a vendor-prefixed category label before
 * HistoryAdapter shows it.
 */
package com.telrito.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentDbHistory extends Fragment {

	/**
	 * The last list han received. It is null after a failed fetch, because the empty message
	 * carries no obj.
	 */
	List<ClassBean> classBeen =null;
	private ListView listview_db_history;
	private HistoryAdapter adapter;
	private CustomProgressDialog dialog;

	public static FragmentDbHistory getInstance() {
		return new FragmentDbHistory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dbhistory, null);
		// The order works because the list view is read only inside han, after this method has
		// returned.
		getList();
		initViews(view);


		Log.w("历史结果22","2222");

		return view;
	}

	private void getList() {

		dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.setMessage("数据传输中");
		dialog.show();
		// The network call runs off the main thread, and the parsed list goes to han so the views
		// are touched on the main thread. On any exception an empty message 0 (no list) is sent, so
		// the progress dialog closes and the failure is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String results = HttpRequestUtil.returnhistory(LoginActivity.loginmap.get("username"));
					Log.w("历史结果111",results);
					Message msg = new Message();
					ObjectMapper mapper = new ObjectMapper();
					// 按 ArrayList<ClassBean> 解析历史记录
					List<ClassBean> list = mapper.readValue(results, mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
					msg.obj = list;
					msg.what = 0;
					han.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					han.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	/**
	 * Only what 0 is handled. dialog is created in getList, so han must not receive a message
	 * before getList has run.
	 */
	private Handler han = new Handler() {
		List<ClassBean> list = new ArrayList<ClassBean>();
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				dialog.cancel();
				classBeen= (List<ClassBean>) msg.obj;
				// A null list means the fetch thread hit an exception and sent an empty message.
				// The dialog is already closed at this point.
				if (classBeen == null) {
					Toast.makeText(listview_db_history.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
					return;
				}

				// Three vendor strings each pick an image resource. Records with any other vendor
				// keep whatever image they had.
				for (ClassBean classBean : classBeen) {
					if("华为".equals(classBean.getVendor())){
						classBean.setImage(R.mipmap.l1);
					}
					if("中兴".equals(classBean.getVendor())){
						classBean.setImage(R.mipmap.l2);
					}
					if("咪咕".equals(classBean.getVendor())){
						classBean.setImage(R.mipmap.l3);
					}

					// For example, vendor "V" and category "ONT" become the category "V/ONT",
					// which the adapter then shows.
					classBean.setCategory(classBean.getVendor()+"/"+classBean.getCategory());
					classBean.setDevsno(classBean.getDevsno());
				}

				// 初始化要展示listview
				listview_db_history.setTextFilterEnabled(true);
				adapter = new HistoryAdapter(getActivity(), classBeen);


				listview_db_history.setAdapter(adapter);
			}


		};
	};

	private void initViews(View v) {

		listview_db_history = v.findViewById(R.id.listview_db_history);
	}
}
