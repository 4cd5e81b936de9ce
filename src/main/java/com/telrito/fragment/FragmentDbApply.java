/*
 * Collects a new allocation request: an approver, counts for two device types (digits only) and a
 * remark. The form is checked on the button tap, and the values are copied into fields and sent by
 * HttpRequestUtil.allocatApply on a background thread. The reply is posted to `han` as message 1,
 * which closes the progress dialog and shows the returned order number, or a failure note if there
 * was no reply. The public getters and setters reach the edit fields, so they work only after
 * onCreateView has run.
 */
package com.telrito.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telrito.adapter.HistoryAdapter;
import com.telrito.bean.ClassBean;
import com.telrito.scanmantest.R;
import com.telrito.util.CreateDialogUtil;
import com.telrito.util.HttpRequestUtil;
import com.telrito.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FragmentDbApply extends Fragment{
	private EditText db_apply_person_edit;
	private EditText db_apply_ont_number_edit;
	private EditText db_apply_ott_number_edit;
	private EditText db_apply_bz_edit;
	private String db_apply_person;
	private String db_apply_ont_number;
	private String db_apply_ott_number;
	private String db_apply_bz;
	private Button db_apply_button;
	private ListView listview_db_history;
	private HistoryAdapter adapter;
	//创建进度条
	private CustomProgressDialog dialog;

	public static FragmentDbApply getInstance(){
		return new FragmentDbApply();
	}

	private void initViews(View view) {
		db_apply_person_edit=view.findViewById(R.id.db_apply_person_edit);
		db_apply_ont_number_edit=view.findViewById(R.id.db_apply_ont_number_edit);
		// Both count fields take only digit input, so the strings sent are empty or numeric.
		db_apply_ont_number_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		db_apply_ott_number_edit=view.findViewById(R.id.db_apply_ott_number_edit);
		db_apply_ott_number_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		db_apply_bz_edit=view.findViewById(R.id.db_apply_bz_edit);
		db_apply_button=view.findViewById(R.id.db_apply_button);
		db_apply_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//验证审批方
				if(db_apply_person_edit.length()==0){
					CreateDialogUtil.createDialog(getActivity(), "请选择审批方");
					return;
				}
				//验证设备类型的数量至少为1种  
				if(db_apply_ott_number_edit.length()==0&&db_apply_ont_number_edit.length()==0){
					CreateDialogUtil.createDialog(getActivity(), "请至少填写一种设备类型的数量");
					return;
				}
				//验证备注   
				if(db_apply_bz_edit.length()==0){
					CreateDialogUtil.createDialog(getActivity(), "请填写备注");
					return;
				}
			
				// The values are copied into fields so the worker thread reads strings, not the
				// views.
				db_apply_person = db_apply_person_edit.getText().toString();
				db_apply_ont_number = db_apply_ont_number_edit.getText().toString();
				db_apply_ott_number = db_apply_ott_number_edit.getText().toString();
				db_apply_bz = db_apply_bz_edit.getText().toString();
				dialog = CustomProgressDialog.createDialog(getActivity());
				dialog.setMessage("数据传输中");
				dialog.show();
				// The dialog must be shown before the thread starts, because message 1 cancels it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The constant test never holds, so nothing is thrown. It only keeps
							// the catch clause below legal.
							if(1>36){
								throw new UnsupportedEncodingException();
							}
							String flog=HttpRequestUtil.allocatApply(db_apply_person,db_apply_bz,db_apply_ont_number,db_apply_ott_number);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = flog;
							han.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_db_apply, null);
		initViews(view);
		return view;
	}

	List<ClassBean> classBeen=null;
	/**
	 * Created when the fragment is constructed, so replies are handled on that thread.
	 */
	private Handler han=new Handler(){

		List<ClassBean> list2=new ArrayList<ClassBean>();
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				dialog.cancel();
				// A reply after the user has left the form has no screen to show it on.
				if(getActivity() == null){
					return;
				}
				String obj2 = (String)msg.obj;
				// The reply string is shown as-is as the order number; no reply (null) is a failed
				// request.
				CreateDialogUtil.createDialog(getActivity(), obj2 == null ? "网络连接失败" : "申请成功已生成系统订单号:"+obj2);
			}
		}
	};

	public EditText getDb_apply_person_edit() {
		return db_apply_person_edit;
	}

	/**
	 * Writes straight into the view, so calling it before initViews has set the field fails with a
	 * null reference. The other edit setters follow the same rule.
	 */
	public void setDb_apply_person_edit(String db_apply_person_edit) {
		this.db_apply_person_edit.setText(db_apply_person_edit);
	}

	public EditText getDb_apply_ont_number_edit() {
		return db_apply_ont_number_edit;
	}

	public void setDb_apply_ont_number_edit(String db_apply_ont_number_edit) {
		this.db_apply_ont_number_edit.setText(db_apply_ont_number_edit);
	}

	public EditText getDb_apply_ott_number_edit() {
		return db_apply_ott_number_edit;
	}

	public void setDb_apply_ott_number_edit(String db_apply_ott_number_edit) {
		this.db_apply_ott_number_edit.setText(db_apply_ott_number_edit);
	}

	public EditText getDb_apply_bz_edit() {
		return db_apply_bz_edit;
	}

	public void setDb_apply_bz_edit(String db_apply_bz_edit) {
		this.db_apply_bz_edit.setText(db_apply_bz_edit);
	}

	/**
	 * Holds the value copied at the last accepted submit, and is null before one. The other string
	 * getters behave the same way.
	 */
	public String getDb_apply_person() {
		return db_apply_person;
	}

	public void setDb_apply_person(String db_apply_person) {
		this.db_apply_person = db_apply_person;
	}

	public String getDb_apply_ont_number() {
		return db_apply_ont_number;
	}

	public void setDb_apply_ont_number(String db_apply_ont_number) {
		this.db_apply_ont_number = db_apply_ont_number;
	}

	public String getDb_apply_ott_number() {
		return db_apply_ott_number;
	}

	public void setDb_apply_ott_number(String db_apply_ott_number) {
		this.db_apply_ott_number = db_apply_ott_number;
	}

	public CustomProgressDialog getDialog() {
		return dialog;
	}


	public void setDialog(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}

	public ListView getListview_db_history() {
		return listview_db_history;
	}

	public void setListview_db_history(ListView listview_db_history) {
		this.listview_db_history = listview_db_history;
	}



}
