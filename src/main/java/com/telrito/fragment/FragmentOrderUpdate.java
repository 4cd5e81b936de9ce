/*
 * Collects device serial numbers in the shared static ss_list and submits them for the stock check
 * named by checkid. A serial arrives in one of two ways. It can be typed into update_sn and
 * confirmed with Enter, which checks it for duplicates, adds it and opens PdMxActivity with
 * checkway "1". Or it can come back from CaptureActivity, which onActivityResult detects by
 * comparing the list size with listsizeFlog. Submitting serializes ss_list to JSON on a background
 * thread, and han rebuilds the list from the response, shows the good, lose and win counts and
 * hides the submit button.
 */
package com.telrito.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

import com.acker.simplezxing.activity.CaptureActivity;
import com.telrito.activity.LoginActivity;
import com.telrito.activity.PdMxActivity;
import com.telrito.adapter.OrderDevsnOAdapter;
import com.telrito.adapter.OrderDevsnoAdapter2;
import com.telrito.bean.OrdeDevResultBean2;
import com.telrito.bean.OrderBean;
import com.telrito.bean.OrderDevsnoBean;
import com.telrito.bean.OrderResultBean;
import com.telrito.bean.OrderResultBean2;
import com.telrito.scanmantest.R;
import com.telrito.util.CreateDialogUtil;
import com.telrito.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class FragmentOrderUpdate extends Fragment{
	public static FragmentOrderUpdate getInstance(){
		return new FragmentOrderUpdate();
	}
	
	private EditText update_sn;
	private ImageButton update_scan;
	private Button update_pandian;
	public ListView updateListview;
	private TextView updatenum;
	List<OrderBean> orderList = null;
	private OrderResultBean result =null;
	private OrderDevsnOAdapter adapter;
	private OrderDevsnoAdapter2 adapter2;
	private int c =0;
	/**
	 * Static, so a checkid from an earlier launch stays in place when the current intent carries
	 * none. Submit, row taps and the Enter handler all read it from here.
	 */
	private static Map<String,String> checkidmap = new HashMap<String,String>();
	/**
	 * Static and public, so its contents outlive this fragment. When reset it is replaced rather
	 * than cleared, and the adapters are rebuilt over the new reference.
	 */
	public static List<OrderDevsnoBean> ss_list = new ArrayList<OrderDevsnoBean>();
	private OrderDevsnoBean deviceBean;
	/**
	 * List size taken just before the scanner starts. onActivityResult treats an unchanged size as
	 * nothing new scanned.
	 */
	private static int listsizeFlog;
	private void initViews(View view){
		update_scan = view.findViewById(R.id.update_scan);
		update_sn = view.findViewById(R.id.update_sn);
		update_pandian = view.findViewById(R.id.update_pandian);
		//flog不为"1"时清空已扫描的设备列表
		if(!"1".equals(getActivity().getIntent().getStringExtra("flog"))){
			 ss_list = new ArrayList<OrderDevsnoBean>();
		}
		if(getActivity().getIntent().getStringExtra("checkid")!=null){
			checkidmap.put("checkid", getActivity().getIntent().getStringExtra("checkid"));
		}
		update_pandian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ss_list.size()==0){
					CreateDialogUtil.createDialog(getActivity(),"请至少选择一个设备进行盘点");
				}else{
					// The network call runs off the main thread, and the result map comes back
					// through han with what=2 so views are touched only on the main thread. If it
					// throws, nothing is sent and the screen stays as it was.
					new Thread(new Runnable(){
						@Override
						public void run() {
							try{
								ObjectMapper mapper = new ObjectMapper();
								String s = mapper.writeValueAsString(ss_list);
								// The service gets the JSON array of ss_list, the stored checkid
								// and the username held in LoginActivity.loginmap.
								Map<String,Object> map = HttpRequestUtil.findCheckUpdate(s,checkidmap.get("checkid"),LoginActivity.loginmap.get("username"));
								Message message = new Message();
								message.obj = map;
								message.what=2;
								han.sendMessage(message);
							}catch(Exception e){e.printStackTrace();}
						}
					}).start();
				}
			}
		});
		
		updateListview = view.findViewById(R.id.updateListview);
		updatenum = view.findViewById(R.id.updatenum);
		updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter2(getActivity(), ss_list));
		updateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				InputMethodManager imm = (InputMethodManager) 
						   getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
						   if (imm != null) { 
						      imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); 
						   }
		        // Only rows with checkWay "2" and ret "3" open PdMxActivity. Any other tap just
		        // dismisses the keyboard.
		        if("2".equals(ss_list.get(position).getCheckWay())&&"3".equals(ss_list.get(position).getRet())){
		        	Intent intent = new Intent(getActivity(), PdMxActivity.class);
		        	intent.putExtra("sn", ss_list.get(position).getDevsno());
		        	intent.putExtra("checkid", checkidmap.get("checkid"));
		        	intent.putExtra("checkway", ss_list.get(position).getCheckWay());
		        	startActivity(intent);
		        }
				
			}
		});
		
		
		update_sn.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Runs once per Enter press and not again on release.
				if((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
					// The typed text is compared with the devsno of every entry, and a single
					// match is enough to reject it.
					boolean contanisnoFlog=false;
					for(OrderDevsnoBean bean:ss_list){
						if(update_sn.getText().toString().equals(bean.getDevsno())){
							contanisnoFlog=true;
						}
					}//去重验证开始
					if(contanisnoFlog==true){
						CreateDialogUtil.createtishDialog2(getActivity(), "重复设备无效");
						// Returning true consumes the Enter key. The rejected text is left in the
						// field.
						return  true;
					}//去重验证结束
					// The count shown is the size of CaptureActivity.scannedCodes, not of ss_list.
					OrderDevsnoBean be = new OrderDevsnoBean();
					be.setDevsno(update_sn.getText().toString());
					// checkWay "1" marks a typed serial, and the intent below passes the same
					// value.
					be.setCheckWay("1");
					ss_list.add(be);
					updatenum.setText(CaptureActivity.scannedCodes.size()+"");
					// A fresh adapter is bound over the current ss_list reference, which also
					// covers the case where the handler has replaced the list.
					updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter2(getActivity(), ss_list));
					Log.w("list长度", CaptureActivity.scannedCodes.size()+"");
					update_sn.setText("");
					//跳转，并且把盘点单Id封装过去，盘点方式封装过去
					Intent intent = new Intent(getActivity(), PdMxActivity.class);
					intent.putExtra("sn", be.getDevsno());
					intent.putExtra("checkid", checkidmap.get("checkid"));
					intent.putExtra("checkway", "1");
					Log.w("盘点单ID—+串号", getActivity().getIntent().getStringExtra("checkid")+"--"+be.getDevsno());
					startActivity(intent);
					return true;
				}
				// Other keys, and the release of Enter, fall through to default handling.
				return false;
			}
		});
		
		update_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CaptureActivity.class);
				intent.putExtra("flog", "1");
				listsizeFlog = ss_list.size();
				// Request code 3 is the only one onActivityResult acts on.
				startActivityForResult(intent, 3);
			}
		});
		
		
		
	}
	/**
	 * Runs on the main thread. what=2 carries the submit response, what=0 refreshes the list after
	 * a new scan, and what=1 reports a repeated scan. The maps sent with 0 and 1 are not read
	 * here.
	 */
	private Handler han = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==2){
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				List<OrdeDevResultBean2> olist = (List<OrdeDevResultBean2>) map.get("asset");
				OrderResultBean2 r = (OrderResultBean2) map.get("num");
				// n counts returned assets whose ret is "2" or "3". For example, rets 1, 2, 3, 3
				// give n = 3, and that replaces the shown count.
				int n = 0;
				 // An empty asset list keeps the current ss_list, but the counts dialog still
				 // appears and the counter shows 0.
				 if(olist.size()!=0){
					ss_list = new ArrayList<OrderDevsnoBean>();
					 for(OrdeDevResultBean2 bean:olist){
						 OrderDevsnoBean newbean = new OrderDevsnoBean();
						 newbean.setCheckWay(bean.getCheckWay());
						 newbean.setRet(bean.getRet());
						 if("2".equals(bean.getRet())||"3".equals(bean.getRet())){n++;}
         				newbean.setDevsno(bean.getDevsno());
         				ss_list.add(newbean);
					}
				 }
				CreateDialogUtil.createtishDialog(getActivity(),"成功:"+r.getGood()+" 盘亏:"+Integer.valueOf(r.getLose())+" 盘赢:"+Integer.valueOf(r.getWin()));
         		updatenum.setText(n+"");
         		updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter2(getActivity(), ss_list));
         		// Once a response is shown the submit button is hidden, so the same list cannot be
         		// sent again from this view.
         		update_pandian.setVisibility(View.GONE);
			}
			if(msg.what==0){
         		updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter2(getActivity(), ss_list));
			}
			if(msg.what==1){
				CreateDialogUtil.createtishDialog2(getActivity(), "重复扫描无效");
			}
		}
	};
	
     /**
      * Rebinds the view to a new adapter over the current ss_list. It is public, so the list can
      * be refreshed from outside.
      */
     public void getActivty(){
  		updateListview.setAdapter(adapter2 = new OrderDevsnoAdapter2(getActivity(), ss_list));
	}
     
     
     @Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 if(requestCode == 3){
    		 Log.w("jin来了", "哈哈");
    		 Log.w("长度标记", listsizeFlog+"");
    		 Log.w("lsire长度", ss_list.size()+"");
    		// No growth since listsizeFlog means the scanner added nothing. resultCode and data
    		// are not checked.
    		if(ss_list.size()==listsizeFlog){
    			Toast.makeText(getActivity(), "无新增扫描设备", Toast.LENGTH_SHORT).show();
    		}else{
    			//检查最后扫描的设备是否重复
    			deviceBean = ss_list.get(ss_list.size()-1);
    			int in = 0;
    			for(OrderDevsnoBean be:ss_list){
    				if(be.getDevsno().equals(deviceBean.getDevsno())){
    					in++;
    				}
    			}
    			if(in>1){
    				//重复了
  					Log.w("重复了2", "哈哈");
    				ss_list.remove(ss_list.size()-1);
    				//提示
    				Message msg = new Message();
    				Map<String,Object> map = new HashMap<String,Object>();
    				map.put("flog", "1");
    				msg.obj = map;
    				msg.what=1;
    				han.sendMessage(msg);
    			}else{
    				Message msg = new Message();
    				Map<String,Object> map = new HashMap<String,Object>();
    				map.put("flog", "0");
    				msg.obj = map;
    				msg.what=0;
    				han.sendMessage(msg);
    			}
    		}
    	 }else{
    		 Log.w("回来对的", "hah");
    	 }
 	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.w("来了dd", "又来了哈");
		// Inflated with a null parent, so layout params from the container are not applied.
		View view = inflater.inflate(R.layout.fragment_orderupdate, null);
		initViews(view);
		return view;
	}

	
}
