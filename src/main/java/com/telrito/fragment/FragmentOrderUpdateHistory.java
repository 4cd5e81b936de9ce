/*
 * Shows the devices already recorded for one stock check. onCreateView reads checkid from the
 * activity intent, then initViews fetches the detail list with HttpRequestUtil.findCheckDetalList
 * on a background thread and posts it to han. han rebuilds ss_list, counts rows whose ret is "2"
 * or "3" and rebinds the list. Tapping a row with checkway "2", ret "3" and an empty path opens
 * PdMxActivity for a result. When PdMxActivity.isuploadflog is 1 on return, that row's path is set
 * to "1" and the flag is reset.
 */
package com.telrito.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telrito.activity.PdMxActivity;
import com.telrito.adapter.OrderDevsnOAdapter;
import com.telrito.adapter.OrderDevsnoAdapter3;
import com.telrito.bean.OrdeDevResultBean2;
import com.telrito.bean.OrderBean;
import com.telrito.bean.OrderDevsnoBean;
import com.telrito.bean.OrderResultBean;
import com.telrito.scanmantest.R;
import com.telrito.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

public class FragmentOrderUpdateHistory extends Fragment{
	public static FragmentOrderUpdateHistory getInstance(){
		return new FragmentOrderUpdateHistory();
	}
	
	private EditText update_sn;
	private ImageButton update_scan;
	private Button update_pandian;
	private ListView updateListview;
	private TextView updatenum;
	List<OrderBean> orderList = null;
	private OrderResultBean result =null;
	private OrderDevsnOAdapter adapter;
	private OrderDevsnoAdapter3 adapter2;
	public static List<OrderDevsnoBean> ss_list = new ArrayList<OrderDevsnoBean>();
	private int c =0;
	private String checkid;
	private String sn;//盘点明细返回时，将它回调进adapter2
	private void initViews(View view){
		update_pandian = view.findViewById(R.id.update_pandian);
		
		// The result is delivered through han on the main thread, so it is applied only after
		// onCreateView returns. That is why the ss_list reset in onCreateView does not wipe the
		// fetched rows.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					ObjectMapper mapper = new ObjectMapper();
					List<OrdeDevResultBean2> listr = HttpRequestUtil.findCheckDetalList(checkid);
                    Log.w("返回的设备", listr.toString());
					Message message = new Message();
					message.obj = listr;
					message.what=2;
					// If the fetch throws, nothing is sent and the list stays empty.
					han.sendMessage(message);
				}catch(Exception e){e.printStackTrace();}
			}
		}).start();
		
		updateListview = view.findViewById(R.id.updateListview);
		updatenum = view.findViewById(R.id.updatenum);
		updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter3(getActivity(), ss_list));
		updateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) 
						   getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
						   if (imm != null) { 
						      imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); 
						   }
				//path为空时才进入盘点明细
				if("2".equals(ss_list.get(position).getCheckWay())&&"3".equals(ss_list.get(position).getRet())
						&&(ss_list.get(position).getPath()==null||"".equals(ss_list.get(position).getPath()))){
		        	Intent intent = new Intent(getActivity(), PdMxActivity.class);
		        	// Remembered so onActivityResult knows which row to update.
		        	sn = ss_list.get(position).getDevsno();
		        	intent.putExtra("sn", ss_list.get(position).getDevsno());
		        	intent.putExtra("checkid", checkid);
		        	intent.putExtra("checkway", ss_list.get(position).getCheckWay());
		        	startActivityForResult(intent,3);
		        }
			}
		});
		
	}
	private Handler han = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==2){
				Log.w("盘点响应报文2445", "heheh");
				List<OrdeDevResultBean2> olist = (List<OrdeDevResultBean2>) msg.obj;
				Log.w("盘点响应报文244", olist.toString());
				 int n = 0;
				 // An empty result keeps the current list, and the counter shows 0.
				 if(olist.size()!=0){
					ss_list = new ArrayList<OrderDevsnoBean>();
					 for(OrdeDevResultBean2 bean:olist){
						 OrderDevsnoBean newbean = new OrderDevsnoBean();
						 newbean.setCheckWay(bean.getCheckWay());
						 newbean.setRet(bean.getRet());
						 newbean.setPath(bean.getPath());
						 if("2".equals(bean.getRet())||"3".equals(bean.getRet())){n++;}
         				newbean.setDevsno(bean.getDevsno());
         				ss_list.add(newbean);
					}
				 }
				
				
				updatenum.setText(n+"");
				updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter3(getActivity(), ss_list));
			}
			if(msg.what==3){
				if(ss_list.size()==0){
					Toast.makeText(getActivity(), "此设备不存在", Toast.LENGTH_SHORT).show();
				}else{
					updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter3(getActivity(), ss_list));
				}
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(requestCode == 3){
	    	// resultCode is ignored. Only the static flag on PdMxActivity decides whether the row
	    	// is updated.
	    	if(PdMxActivity.isuploadflog==1){
	    		for(OrderDevsnoBean bean:ss_list){
	    			// Every entry with the remembered serial gets path "1". That fails the
	    			// empty-path test in the click listener, so the row no longer opens details.
	    			if(sn.equals(bean.getDevsno())){
			      		bean.setPath("1");
			      	}
	    		}
	    		updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter3(getActivity(), ss_list));
	    		// Reset to 0 so that a later return without an upload leaves the rows unchanged.
	    		PdMxActivity.isuploadflog=0;
	    	}else{
	    		Log.w("哈哈ddd222",checkid);
	    	}
	    }
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orderupdate_hisetory, null);
		checkid = getActivity().getIntent().getStringExtra("checkid");
		initViews(view);
		ss_list = new ArrayList<OrderDevsnoBean>();
		updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter3(getActivity(), ss_list));
		return view;
	}

	
}
