/*
 * Shows one allocation order passed in through the activity's "mx" extra and lets the user pick
 * devices from it and submit them. initViews fills the fields from that JSON and uses the order
 * status to choose which panels show and which device list, if any, is fetched. Network calls run
 * on plain threads and post their results to the handler `han` on the thread that created it. What
 * 0 carries the device list, what 1 the submit reply and what 3 the device details looked up by
 * serial number. Row taps toggle each device's chosen flag, and the button sends the chosen codes.
 */
package com.telrito.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telrito.activity.LoginActivity;
import com.telrito.adapter.DeviceAdapter;
import com.telrito.adapter.StaffAdapter;
import com.telrito.bean.ClassBean;
import com.telrito.bean.DbBean;
import com.telrito.bean.DeviceBean;
import com.telrito.bean.StaffBean;
import com.telrito.scanmantest.R;
import com.telrito.util.CreateDialogUtil;
import com.telrito.util.HttpRequestUtil;
import com.telrito.view.CustomProgressDialog;

import j2.JsonObject;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 我的调拨界面
 */
public class FragmentDb extends Fragment{
	private View view2;
	private TextView db_person_edit;
	private TextView db_ont_number_edit;
	private TextView db_ott_number_edit;
	private TextView db_bz_edit;
	private TextView db_check_text;
	private EditText db_check_edit;
	private ListView db_listview;
	private Button db_button;
	private String sns2;
	private Thread thread;
	private Thread thread2;
	private Activity activity;
	private Context context;
	private CustomProgressDialog dialog;
	public static List<ClassBean> ss_list=new ArrayList<ClassBean>();
	private DeviceAdapter adapter;
	private TextView db_checknum;
	private ListView list=null;
	String []sns;
	private String allocatid;
	private TextView db_id;
	private TextView db_text;
	private TextView ly_staffid;
	private ImageView nameImg;
	private ImageView numberImg;
	private ImageView deviceImg;
	private ClassBean deviceBean;
	AlertDialog alertDialog;
	private Spinner spinner;
	public  static PopupWindow pop;
	List<StaffBean> list2;
	Map<String, Object> classBeen=null;
	private ListView listview2;
	private int count=0;//选种的数量
	int flog=1;
	public int netflog=0;
	/**
	 * Set from the order status (true for "1" and "4", false for "0") and copied onto every
	 * DeviceBean the handler builds, so it must be set before a list arrives.
	 */
	private boolean isgone=false;
	public static FragmentDb getInstance(){
		return new FragmentDb();
	}
	/**
	 * Loads the device list off the main thread. If initData throws, the exception is only printed
	 * and no message is posted, so the list stays empty and no error is shown.
	 */
	private void getList() {
		// 启动线程来获取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取这个url路径下的数据 ，调用一个initData()
					Map<String, Object> classBeen= initData();
					Message msg = new Message();
					msg.obj = classBeen; // 将数据赋值给Message
					msg.what = 0 ; // 给Msg一个int码来判断 从方法还是从线程获取的值
					han.sendMessage(msg); // 把获取的数据发给Handler
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 初始化数据
	 */
	private void initViews(final View view2) {
		// Must run before onCreateView attaches the button listener, because that listener relies
		// on db_button and the fields found here.
		activity=getActivity();
		context=getContext();
		db_person_edit=view2.findViewById(R.id.db_person_edit);
		db_ont_number_edit=view2.findViewById(R.id.db_ont_number_edit);
		db_ott_number_edit=view2.findViewById(R.id.db_ott_number_edit);
		db_bz_edit=view2.findViewById(R.id.db_bz_edit);
		db_check_text=view2.findViewById(R.id.db_check_text);
		db_check_edit=view2.findViewById(R.id.db_check_edit);
		db_listview=view2.findViewById(R.id.db_listview);
		db_checknum=view2.findViewById(R.id.db_checknum);
		//布局
		View db_RelativeLayout=view2.findViewById(R.id.db_RelativeLayout);
		View db_LinearLayout=view2.findViewById(R.id.db_LinearLayout);
		View db_check_edit_LinearLayout=view2.findViewById(R.id.db_check_edit_LinearLayout);
		View db_check_text_LinearLayout=view2.findViewById(R.id.db_check_text_LinearLayout);
		db_text=view2.findViewById(R.id.db_text);
		db_id=view2.findViewById(R.id.db_id);
		db_checknum.setText(count+"");
		db_button=view2.findViewById(R.id.db_button);
		// mx is the order as a JSON string. If it is missing or empty, every status branch is
		// skipped and db_listview never gets an adapter.
		Intent intent = getActivity().getIntent();
        final String mx = intent.getStringExtra("mx");
        db_check_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				db_check_edit.setHint("");//清空hint
				
			}
		});

        // The same text is read twice: as DbBean for the typed fields and as JsonObject for the
        // extra "sns" value. Any parse or lookup failure falls to the catch below and leaves the
        // screen partly filled.
        if(!"".equals(mx)&&mx!=null){//对象不为空
        	ObjectMapper jsonMapper = new ObjectMapper();
        	// json转对象
        	try {
        		JsonObject js = new JsonObject(mx);
        		DbBean map = jsonMapper.readValue(js.toString(), DbBean.class);
        		db_person_edit.setText(map.getApplyname());
        		//设置值
        		db_ont_number_edit.setText(map.getOntdevnum());
				db_ott_number_edit.setText(map.getOttdevnum());
				db_bz_edit.setText(map.getApplyreson());
				db_check_text.setText(map.getCheckreson());
				db_id.setText(map.getAllocatid());
				// Status "2" hides the device list areas and the review input, leaving only the
				// review text.
				if("2".equals(map.getStatus())){
					db_RelativeLayout.setVisibility(View.GONE);
					db_LinearLayout.setVisibility(View.GONE);
					db_check_edit_LinearLayout.setVisibility(View.GONE);
					db_check_text_LinearLayout.setVisibility(View.VISIBLE);
				}
				// Status "1" shows the shipped devices read-only: it sets an empty adapter first,
				// hides the submit button and asks the server for the details of the serial
				// numbers in "sns". The progress dialog is created before the thread starts
				// because message 3 cancels it.
				if("1".equals(map.getStatus())){
					db_check_edit_LinearLayout.setVisibility(View.GONE);
					db_check_text_LinearLayout.setVisibility(View.VISIBLE);
					List<DeviceBean> list2=new ArrayList<DeviceBean>();
					dialog=CustomProgressDialog.createDialog(getActivity());
					dialog.setMessage("数据传输中");
					dialog.show();
					db_listview.setAdapter(adapter = new DeviceAdapter(getActivity(),list2));
					//根据sn来获取设备明细
					sns2 = (String) js.get("sns");
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String findbysns = HttpRequestUtil.findbysns(sns2);
								ObjectMapper mapper  = new ObjectMapper();
								List<ClassBean> list = mapper.readValue(findbysns, mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
								Message msg=new Message();
								msg.obj=list;
								msg.what=3;
								han.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// No list: message 3 still closes the progress dialog and says so.
								han.sendEmptyMessage(3);
							}
						}
					}).start();
					db_button.setVisibility(View.GONE);
					db_text.setText("已发货的设备");
					isgone=true;
			}
			// Status "0" is the only branch that keeps the review input editable and loads the
			// list the user selects from.
			if("0".equals(map.getStatus())){
				Log.w("真的应擦了2", "");
				db_check_text_LinearLayout.setVisibility(View.GONE);
				db_check_edit_LinearLayout.setVisibility(View.VISIBLE);
				isgone=false;
				//加载listview
				getList();
			}
			// Status "4" is shown read-only like "1" but loads no device list, so the submit
			// button finds no adapter.
			if("4".equals(map.getStatus())){
				db_check_edit_LinearLayout.setVisibility(View.GONE);
				db_check_text_LinearLayout.setVisibility(View.VISIBLE);
				Log.w("真的应擦了2", "");
				isgone=true;
			}
        	} catch (Exception e) {//出错
        		e.printStackTrace();
        	}
        	
        }
		
		// Builds a popup list of staff. Picking a row writes that staff id into StaffAdapter's
		// static text view, closes the popup and resets flog to 1.
		listview2 = new ListView(getActivity());
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				StaffAdapter.ly_staffid.setText(list2.get(position).getStaffid());
				pop.dismiss();
				flog = 1;
			}
		});

		listview2.setBackgroundColor(getActivity().getResources().getColor(R.color.heihui));
		pop = new PopupWindow(listview2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Drawable mDrawable = new ColorDrawable(getActivity().getResources().getColor(R.color.red));
		pop.setBackgroundDrawable(mDrawable);
		// Tapping a row hides the soft keyboard and then flips that row's chosen flag, keeping
		// count and its label in step. For example, tapping an unchosen row with count 2 gives 3,
		// and tapping it again gives 2.
		db_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	 
            @Override
			public void onItemClick(AdapterView<?> edit_LinearLayout, View edit_View, int position, long id) {
	            InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	            if (imm != null) {  
	                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);  
	            }  
         
	         
	            // Reads the adapter's own list, so this works only while adapter is the one
	            // currently on db_listview; the handler keeps the two in step by assigning both in
	            // one expression.
	            if(adapter.getList().get(position).ischoose()){ //判断当前项是否被选中
	                adapter.getList().get(position).setIschoose(false); //设置为false
	                count--;//这次选择的数量减1
	                db_checknum.setText(count+"");
	            }
	            else{
	                adapter.getList().get(position).setIschoose(true); //设置为true
	                count++;
	                db_checknum.setText(count+"");
	            }
	            adapter.notifyDataSetChanged();  

            }  

        }); 

	}

	/**
	 * 从网络获取数据
	 */
	public Map<String, Object> initData() throws EOFException, JsonProcessingException {
		// Runs on the worker thread: it fetches the list for the logged-in username, parses the
		// JSON array into ClassBean objects and wraps it under the key "asset", which the what-0
		// branch reads back.
		ObjectMapper mapper  = new ObjectMapper();
		String loginname =  LoginActivity.loginmap.get("username");
		String ss=HttpRequestUtil.returnlist(loginname);
		List<ClassBean> list = mapper.readValue(ss, mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
		Map<String, Object> classBeen = new HashMap<String, Object>();
		classBeen.put("asset", list);

		return classBeen;

	}
	
	//创建一个Handler来获取数据
    private Handler han=new Handler(){
    	// Branches on msg.what: 1 shows the submit reply, 3 builds the list from server details
    	// and 0 builds it from initData's map. Branches 1 and 3 cancel the dialog, so a dialog
    	// must have been shown before either message is posted.
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
            // The reply is JSON, and its "flog" value is shown in a dialog. A null or malformed
            // reply is only printed.
            if(msg.what==1){
            	dialog.cancel();
            	String result = (String)msg.obj;
            	 JsonObject js;
					try {
						js = new JsonObject(result);
						CreateDialogUtil.createDialog(getActivity(), (String)js.get("flog"));
					} catch (Exception e) {
						e.printStackTrace();
					}
            }
            //3 刷新数据
    		if(msg.what == 3){
    			 dialog.cancel();
    			 Log.w("真的是1","刷新了哈");
    			// A null obj here means the lookup thread failed; the toast ends the branch and
    			// the old adapter stays.
    			List<ClassBean> obj = (List<ClassBean>)msg.obj;
    			if(obj==null){
    				Toast.makeText(db_listview.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			 List<DeviceBean> list2=new ArrayList<DeviceBean>();
   			 	for (ClassBean o : obj) {
   			 		DeviceBean d=new DeviceBean();
   			 		// Both tests run, so each DeviceBean gets isgone set to exactly the fragment's
   			 		// current value.
   			 		if(isgone){
   			 			d.setIsgone(true);
   			 		}
   			 		if(!isgone){
   			 			d.setIsgone(false);
   			 		}
   			 		// Each known vendor string picks an icon; any other vendor leaves the image at
   			 		// DeviceBean's default.
   			 		if("华为".equals(o.getVendor())){
   		            	d.setImage(R.mipmap.l1);
   		            }
   		            if("中兴".equals(o.getVendor())){
   		            	d.setImage(R.mipmap.l2);
   		            }
   		            if("咪咕".equals(o.getVendor())){
   		            	d.setImage(R.mipmap.l3);
   		            }
   		         if("咪咕".equals(o.getVendor())){
		            	d.setImage(R.mipmap.l3);
		            }
   		            // The display name joins vendor and category with a slash, e.g. vendor "X" and
   		            // category "ONT" give "X/ONT".
   		            d.setName(o.getVendor()+"/"+o.getCategory());
   		            d.setDevicecode(o.getDevsno());
   		            list2.add(d);
				}
				db_listview.setAdapter(adapter = new DeviceAdapter(getActivity(),list2));
    		}
    		
    		//2 获取数据并更新数据
    		if(msg.what == 0){
    			List<DeviceBean> list3=new ArrayList<DeviceBean>();
    			// Kept in the field classBeen so the map outlives this message.
    			classBeen = (Map<String, Object>) msg.obj;
    			List listc=new ArrayList();
    			 listc=(List) classBeen.get("asset");
    			// Reads the "staff" entry, which initData does not put into the map, and passes it
    			// to the popup's StaffAdapter.
    			list2=(List<StaffBean>) classBeen.get("staff");
    			Log.w("确实是来了的哈","s");
    			 for (ClassBean c : (List<ClassBean>)listc) {
    				 DeviceBean d=new DeviceBean();
    			 		if(isgone){
    			 			d.setIsgone(true);
    			 		}
    			 		if(!isgone){
    			 			d.setIsgone(false);
    			 		}
    				if("华为".equals(c.getVendor())){
    					d.setImage(R.mipmap.l1);
    				}
    				if("中兴".equals(c.getVendor())){
    					d.setImage(R.mipmap.l2);
    				}
    				if("咪咕".equals(c.getVendor())){
    					d.setImage(R.mipmap.l3);
    				}
    				 if("咪咕".equals(c.getVendor())){
    		            	d.setImage(R.mipmap.l3);
    		            }
    				d.setName(c.getVendor()+"/"+c.getCategory());
    				d.setDevicecode(c.getDevsno());
    				list3.add(d);
    			}
    			 db_listview.setAdapter(adapter = new DeviceAdapter(getActivity(),list3));
    			 listview2.setAdapter(new StaffAdapter(getActivity(),list2));
    		}
    	}
    };
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 初始化界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent. initViews runs first so that the button listener below has its
		// views.
		View view = inflater.inflate(R.layout.fragment_db, null);
		initViews(view);
		db_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view2 = v;
				
				// No device list yet (still loading, or no order passed): nothing to send.
				if(db_listview.getAdapter()==null){
					return;
				}
				//拿到sns数组 然后调取sns方法
				List<DeviceBean> list2 = ((DeviceAdapter) db_listview.getAdapter()).getList();
				// Two passes over the same list: the first counts the chosen rows to size sns, and
				// the second fills it in list order. With five rows and the 2nd and 4th chosen,
				// sum is 2 and sns holds those two codes.
				int sum=0;
				for (DeviceBean deviceBean : list2) {
					if(deviceBean.ischoose()){
						sum++;
					}
				}
				sns = new String[sum];
				int i=0;
				for (DeviceBean deviceBean : list2) {
					if(deviceBean.ischoose()){
						sns[i++]=deviceBean.getDevicecode();
					}
				}
				dialog=CustomProgressDialog.createDialog(getActivity());
				dialog.setMessage("数据传输中");
				dialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The constant test never holds, so nothing is thrown here. It only
							// makes the catch clause below legal, whatever the calls inside
							// declare.
							if(1>36){
								throw new UnsupportedEncodingException();
							}
							Log.w("保障的创号",Arrays.toString(sns));
							// The order id is read from the hidden db_id text that initViews
							// filled from the order JSON.
							allocatid=db_id.getText().toString();
							Log.w("订单号",allocatid);
							allocatid=db_id.getText().toString();
							// Sends the chosen codes, the fixed value "0", the order id and the
							// typed review text. The string reply goes to the handler as message
							// 1.
							String flog=HttpRequestUtil.checkApply(sns, "0",allocatid,db_check_edit.getText().toString());
							 Message msg = new Message();
							 msg.obj = flog;
							 msg.what = 1;
							 han.sendMessage(msg);
							Log.w("选中的串号678",Arrays.toString(sns));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		return view;
	}
	
	

}
