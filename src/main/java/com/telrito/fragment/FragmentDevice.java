/*
 * Runs a device assignment screen. It lists the user's store devices and staff, and lets the user
 * choose devices by tapping rows or by adding serials typed in or scanned, then assign the chosen
 * ones to a picked staff member. Each network call runs on a new thread and reports to han with a
 * what code, so views change only in handleMessage. New serials append to the static ss_list, are
 * checked for a duplicate, then looked up; a found one makes han rebuild the list from ss_list
 * with every row chosen. selectedCount and checknum track the chosen rows, and a successful
 * assignment clears ss_list and reloads the store listing.
 */
package com.telrito.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.acker.simplezxing.activity.CaptureActivity;
import com.telrito.activity.LoginActivity;
import com.telrito.adapter.DeviceAdapter;
import com.telrito.adapter.StaffAdapter;
import com.telrito.bean.ClassBean;
import com.telrito.bean.DeviceBean;
import com.telrito.bean.StaffBean;
import com.telrito.scanmantest.R;
import com.telrito.util.CreateDialogUtil;
import com.telrito.util.HttpRequestUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class FragmentDevice extends Fragment {

	private ImageButton ly_devicecode_ss;
	private Button ly;
	private Activity activity;
	private Context context;
	/**
	 * Static so the assign button can reach the current adapter through the class.
	 */
	public static ListView listview;
	private EditText staff_edit, devicecode_edit;
	private TextView checknum;
	/**
	 * The number of chosen rows. Being static, it outlives a fragment instance, and initViews
	 * shows it again on checknum.
	 */
	public static int selectedCount = 0 ;
	/**
	 * Serials entered this session, in order. The newest entry is always the last one and is the
	 * one checked for a duplicate.
	 */
	public static List<ClassBean> ss_list = new ArrayList<ClassBean>();
	private TextView ly_staffid;
	private DeviceAdapter adapter;
	private ImageButton staff_bt;
	private ListView listview2;
	/**
	 * The staff drop-down, built in initViews around listview2.
	 */
	public static PopupWindow pop;
	/**
	 * Staff from the last store query; a row position in listview2 indexes into this list.
	 */
	List<StaffBean> list2;
	/**
	 * Serials of the chosen rows, filled on the main thread before the assignment thread starts
	 * and reads them.
	 */
	String[] sns;
	private Spinner spinner;
	AlertDialog alertDialog;
	private Thread thread;
	private ImageView deviceImg,nameImg,numberImg;
	private EditText  devicecodeEdit;
	private ListView list = null;
	/**
	 * The newest ss_list entry, the one being checked or looked up.
	 */
	private ClassBean deviceBean;
	private Thread thread2;

	private View view2;


	/**
	 * The store query result, read for its "asset" and "staff" lists.
	 */
	Map<String,Object> classBeen =null;
	// 人员下拉框状态：1 未展开，2 已展开

	int flog = 1;

	public int netflog = 0;

	/**
	 * what 3 is a serial lookup, where flog "0" means unknown, "2" a duplicate scan, "5" a
	 * duplicate typed entry, "1" found and "3" a request without an answer. what 1 means the
	 * assignment finished, and what 0 carries the store query map.
	 */
	private Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				List<DeviceBean> listDevice = new ArrayList<DeviceBean>();
				Map<String,Object> result = (Map<String,Object>)msg.obj;
				String flog = (String) result.get("flog");
				// settleLookup gets ss_list and the reply on every what 3 message, before the
				// activity check, so a late reply still reaches ss_list.
				HttpRequestUtil.settleLookup(ss_list, result);
				// A reply that comes after the screen was left has no activity to show on.
				if (getActivity() == null) {
					return;
				}
				if ("0".equals(flog)) {

					Toast.makeText(getActivity(), "此设备不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				//流程2的单独判断
				if ("2".equals(flog)) {

					CreateDialogUtil.createDialog(getActivity(), "重复扫描无效");
					return;
				}

				if ("5".equals(flog)) {

					CreateDialogUtil.createDialog(getActivity(), "重复输入无效");
					return;
				}
				// A request that got no answer: the counter shows the selection again.
				if ("3".equals(flog)) {
					Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
					checknum.setText(selectedCount + "");
					return;
				}
				// This rebuilds the whole list from ss_list with every row chosen. It replaces the
				// store listing shown by what 0, and selectedCount becomes ss_list's size.
				for (ClassBean classBean : ss_list) {
					DeviceBean classBean1 = new DeviceBean();


					// The raw category is used here, while what 0 turns known category codes into
					// labels.
					classBean1.setName(classBean.getVendor()+"/"+classBean.getCategory());
					classBean1.setDevicecode(classBean.getDevsno());
					classBean1.setIschoose(true);
					listDevice.add(classBean1);
				}

				Log.w("回来了FF","哈哈");
				checknum.setText(listDevice.size()+"");
				selectedCount = listDevice.size();
				listview.setAdapter(adapter = new DeviceAdapter(getActivity(), listDevice));

			}


			if (msg.what == 1) {

				// The assigned devices leave the scanned list, so the next scan doesn't bring them back.
				ss_list.clear();
				if (getActivity() != null) {
					CreateDialogUtil.createDialog(getActivity(), "领用成功");
				}
				staff_edit.setText("");
				// Resetting selectedCount and re-querying puts the store listing back in place of the scanned
				// rows.
				selectedCount = 0;
				//重新查询设备列表
				getList();

				return;
			}


			// The what 0 path does not touch selectedCount; the what 1 path zeroes it before
			// calling getList.
			if (msg.what == 0) {
				/** 设备 **/
				List<DeviceBean> listDevice = new ArrayList<DeviceBean>();
				/** 拿到查询结果 **/
				classBeen = (Map<String, Object>) msg.obj;
				/** 拿到设备列表 **/
				List<ClassBean> list = new ArrayList<ClassBean>();
				list = (List<ClassBean>) classBeen.get("asset");
				//Map转化为Staff
				list2 = (List<StaffBean>) classBeen.get("staff");
				for (ClassBean classBean : list) {
					DeviceBean classBean1 = new DeviceBean();

					// ONT, OTT and IHGU each get a label after the vendor. Any other category
					// leaves the name unset.
					if("ONT".equals(classBean.getCategory())){
						classBean1.setName(classBean.getVendor()+"/光猫");
					}
					if("OTT".equals(classBean.getCategory())){
						classBean1.setName(classBean.getVendor()+"/机顶盒");
					}
					if("IHGU".equals(classBean.getCategory())){
						classBean1.setName(classBean.getVendor()+"/千兆智能网关");
					}
					classBean1.setDevicecode(classBean.getDevsno());
					listDevice.add(classBean1);
				}
// 初始化要展示listview
				listview.setAdapter(adapter = new DeviceAdapter(getActivity(), listDevice));
				// 查询装维人员
				listview2.setAdapter(new StaffAdapter(getActivity(), list2));

				return;
			}
		};
	};

	public static FragmentDevice getInstance() {
		return new FragmentDevice();
	}

	/**
	 * A failure is only printed and no message is sent, so both lists keep their old contents.
	 */
	private void getList() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					String username = LoginActivity.loginmap.get("username");
					Map<String, Object> results = HttpRequestUtil.queryStores(username);

					Message msg = new Message();
					msg.obj = results;
					msg.what = 0;
					han.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void initViews(View v) {

		activity = getActivity();
		context = getContext();
		devicecodeEdit = v.findViewById(R.id.ly_devicecode_edit);
		staff_edit = v.findViewById(R.id.ly_staff_edit);
		listview = v.findViewById(R.id.ly_listview);
		checknum = v.findViewById(R.id.ly_checknum);
		checknum.setText(selectedCount + "");

		// This is the same view id as devicecodeEdit, so both fields hold one view.
		devicecode_edit = v.findViewById(R.id.ly_devicecode_edit);
		devicecode_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//回车键码为66
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {


					ClassBean classBean = new ClassBean();
					classBean.setDevsno(devicecode_edit.getText().toString());
					// The serial is appended first and then counted, including itself, so more
					// than one match means an earlier copy exists. For example, ["A","B"] plus
					// typed "A" gives 2 matches, and the new "A" is removed.
					ss_list.add(classBean);
					deviceBean = ss_list.get(ss_list.size() - 1);
					int matches = 0;
					for (ClassBean classBean1 : ss_list) {
						if (classBean1.getDevsno().equals(deviceBean.getDevsno())) {
							matches++;
						}
					}
					if (matches > 1) {
						Log.w("重复了", "哈哈");
						devicecode_edit.setText("");
						ss_list.remove(ss_list.size() - 1);
						Message msg = new Message();
						Map<String, Object> result = new HashMap<String, Object>();
						result.put("flog", "5");
						msg.obj = result;
						msg.what = 3;
						han.sendMessage(msg);
						// Returning true consumes the Enter key.
						return true;
					}


					devicecode_edit.setText("");
					Log.w("从扫一扫回来", deviceBean.toString());
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Message msg = new Message();
								Map<String, Object> result = new HashMap<String, Object>();
								String results = HttpRequestUtil.findbysn(classBean.getDevsno());
								result.put("sn", classBean);
								// A reply of the literal text null is treated as an unknown
								// serial.
								if ("null".equals(results)) {
//		删除队列里这个无效的sn（由主线程的 han 删除）
									result.put("flog", "0");
									msg.obj = result;
									msg.what = 3;
									han.sendMessage(msg);

								} else {

									// Both branches hand the pending serial's entry to han, which
									// drops it or puts the parsed bean, with full vendor and
									// category, in its place.
									ObjectMapper mapper = new ObjectMapper();
									result.put("bean", mapper.readValue(results, ClassBean.class));
									result.put("flog", "1");
									msg.obj = result;
									msg.what = 3;
									han.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Map<String, Object> result = new HashMap<String, Object>();
								result.put("sn", classBean);
								result.put("flog", "3");
								// Any failure, network or parsing, reports flog "3" together with
								// the pending entry.
								han.sendMessage(han.obtainMessage(3, result));
							}
						}

					}).start();


					return true;
				}
				return false;
			}

		});

		staff_bt = v.findViewById(R.id.ly_staff_bt);



		// Created in code rather than from the layout, so it exists before getList's reply sets
		// its adapter.
		listview2 = new ListView(getActivity());
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long arg3) {
				// The position indexes list2, so list2 must be the same list that was given to
				// StaffAdapter.
				staff_edit.setText(list2.get(position).getStaffname());

				// The adapter's static field points at the row drawn last and moves on when the
				// list is drawn again, so the fragment keeps the view holding the picked id; the
				// assign button reads it as the staff id sent to the server.
				StaffAdapter.ly_staffid.setText(list2.get(position).getStaffid());
				ly_staffid = StaffAdapter.ly_staffid;

				pop.dismiss();
				// Resetting flog makes the next press of the staff button open the drop-down
				// again.
				flog = 1;
			}
		});
		listview2.setBackgroundColor(getActivity().getResources().getColor(
				R.color.heihui));
		pop = new PopupWindow(listview2, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，否则点击外面无法dismiss。
		ColorDrawable dw = new ColorDrawable(getActivity().getResources().getColor(R.color.red));
		// 设置弹出窗体的背景
		pop.setBackgroundDrawable(dw);
		 // Called only after listview2 and pop exist, because han's what 0 branch sets listview2's
		 // adapter.
		 getList();
		staff_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// flog 1 opens the drop-down and flog 2 closes it, so each press toggles it.
				if (flog == 1) {

					staff_edit.requestFocus();
					pop.showAsDropDown(staff_edit);
					flog = 2;
				} else {
					pop.dismiss();
					flog = 1;
				}
			}
		});
		devicecode_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				devicecode_edit.setFocusable(true);
				pop.dismiss();

			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Hides the keyboard, which the serial field may have opened.
				InputMethodManager manager = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				if (manager != null)
					manager.hideSoftInputFromWindow(getActivity().getWindow()
							.getDecorView().getWindowToken(), 0);
				// Toggles the row. For example, with the counter at 2, tapping a chosen row
				// unchooses it and shows 1.
				if (adapter.getList().get(position).ischoose()) {
					adapter.getList().get(position).setIschoose(false);// 设置状态
					// selectedCount never goes below 0.
					if (selectedCount >= 1) {
						selectedCount = selectedCount - 1;
					} else {
						selectedCount = 0;
					}
					checknum.setText(selectedCount + "");
				} else {
					adapter.getList().get(position).setIschoose(true);// 设置状态
					selectedCount = selectedCount + 1;
					checknum.setText(selectedCount + "");
				}

				adapter.notifyDataSetChanged();// 重新刷新adapter
			}
		});

		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 3 matches the request code used when the scan button starts CaptureActivity. This reads
		// the newest ss_list entry rather than the result intent; a scanner left without a code
		// adds nothing.
		if (requestCode == 3) {

			// Nothing is checked when the scanner was left or ss_list holds no serial.
			if(ss_list.size()==0||resultCode!=Activity.RESULT_OK){

				Toast.makeText(getActivity(),"无新增扫描设备",Toast.LENGTH_SHORT).show();
				return;
			}
				deviceBean = ss_list.get(ss_list.size() - 1);
			int matches=0;
			for (ClassBean classBean:ss_list) {
				if(classBean.getDevsno().equals(deviceBean.getDevsno())){
					matches++;
				}
			}
			if(matches>1){
				Log.w("重复了", "哈哈");
//		删除队列里最后一个 重复的sn
				ss_list.remove(ss_list.size() - 1);
				Message msg = new Message();
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("flog", "2");
				msg.obj = result;
				msg.what = 3;
				han.sendMessage(msg);
				return;
			}

			Log.w("从扫一扫回来", deviceBean.toString());
			// The thread gets its own reference, so a later change to deviceBean doesn't alter
			// which entry this lookup reports.
			ClassBean scanned = deviceBean;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = new Message();
						Map<String, Object> result = new HashMap<String, Object>();
						String results = HttpRequestUtil.findbysn(scanned.getDevsno());
						result.put("sn", scanned);
						if ("null".equals(results)) {
//		删除队列里这个无效的sn（由主线程的 han 删除）
							result.put("flog", "0");
							msg.obj = result;
							msg.what = 3;
							han.sendMessage(msg);

						} else {

							ObjectMapper mapper = new ObjectMapper();
							result.put("bean", mapper.readValue(results, ClassBean.class));
							result.put("flog", "1");
							msg.obj = result;
							msg.what = 3;
							han.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Map<String, Object> result = new HashMap<String, Object>();
						result.put("sn", scanned);
						result.put("flog", "3");
						han.sendMessage(han.obtainMessage(3, result));
					}
				}

			}).start();


		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ly, null);
		initViews(view);

		// 扫描按钮
		ly_devicecode_ss = view.findViewById(R.id.ly_devicecode_ss);


		ly_devicecode_ss.setOnClickListener(new View.OnClickListener() {

			List<DeviceBean> list = new ArrayList<DeviceBean>();
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				intent.putExtra("flog","2");
				// Request code 3 is the value onActivityResult checks for.
				startActivityForResult(intent, 3);
			}
		});

		// 领用按钮
		ly = view.findViewById(R.id.ly);
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				view2 = clickedView;
				// A staff name is required before any device check.
				if (staff_edit.length() == 0) {

					CreateDialogUtil.createDialog(getActivity(), "请选择装维人员进行领用");
					return;
				}
				int check =0;
				int i = 0;
				// Rows come from whichever adapter is current: the store listing or the rebuilt
				// scan list.
				List<DeviceBean> listdeviceBeans = ((DeviceAdapter) FragmentDevice.listview
						.getAdapter()).getList();
				for (DeviceBean listdeviceBean : listdeviceBeans) {
					if (listdeviceBean.ischoose()) {

						check = check + 1;
					}

				}

				if (check == 0) {
					CreateDialogUtil.createtishDialog2(getActivity(), "请至少选择一台设备进行领用");
					return;
				}
				// Counting first sizes sns exactly. For example, 3 chosen rows out of 5 give sns a
				// length of 3, and i ends at 3.
				sns = new String[check];
				for (DeviceBean listdeviceBean : listdeviceBeans) {
					if (listdeviceBean.ischoose()) {

						sns[i] = listdeviceBean.getDevicecode();
						i++;
					}
				}

				// Only the label is zeroed here. selectedCount itself is reset when the what 1 success message
				// arrives.
				checknum.setText(0 + "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The unreachable throw keeps the checked catch below valid. A runtime
							// exception from useAsset ends the thread without sending what 1; a
							// request without an answer sends what 3 with flog "3".
							if (false) {
								throw new UnsupportedEncodingException();
							}
							Message msg = new Message();

							// The staff id comes from the view saved when a staff row was picked
							// in the drop-down.
							String reply = HttpRequestUtil.useAsset(sns,ly_staffid.getText().toString(),LoginActivity.loginmap.get("username"));

							msg.what = 1;
							// A null reply goes to han's flog "3" branch, which puts the unchanged
							// selectedCount back on the label zeroed above.
							if (reply == null) {
								msg.what = 3;
								msg.obj = Collections.singletonMap("flog", "3");
							}
							han.sendMessage(msg);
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
