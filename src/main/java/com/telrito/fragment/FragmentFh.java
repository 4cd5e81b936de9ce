/*
 * Lists the devices held by the logged-in user, lets the user add more by typing or scanning a
 * serial number, tracks which entries are chosen and sends the chosen serials back to the server.
 * Each network call runs on its own thread and reports to the handler han by message code: 0 for
 * the loaded list, 3 for a lookup or a failed return, with the map's flog value picking the
 * outcome, and 1 for a finished return. Scanned serials collect in the static ss_list and the
 * number chosen in the static checkedCount. Both are shared by every instance and kept across
 * fragment recreation. initViews must run before the button wiring in onCreateView, because those
 * listeners use the views it finds.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class FragmentFh extends Fragment {
    /**
     * 设备回传
     */

    public static List<ClassBean> ss_list = new ArrayList<>();

    /**
     * Staff entries for the popup list, taken from the "staff" key of the loaded map.
     */
    List<StaffBean> list2;
    private Context context;
    private Activity activity;
    private EditText fh_devicecode_edit;
    private ListView fh_listview;
    private ImageView nameImg, numberImg;
    private TextView fh_checknum;
    private ListView list = null;
    private Spinner spinner;

    /**
     * The map delivered by the most recent message with code 0.
     */
    Map<String, Object> classBeen = null;

    /**
     * Set to 1 when a staff member is picked from the popup.
     */
    int flog = 1;

    /**
     * The serials chosen for the pending return. They are written on the main thread before the
     * return thread starts and read by that thread.
     */
    String[] sns;

    /**
     * The number of chosen entries shown in fh_checknum. Because it is static, a new instance
     * starts from the previous count.
     */
    public static int checkedCount = 0;
    public int netflog = 0;
    private ImageButton fh_devicecode_ss;
    private ClassBean deviceBean;
    /**
     * Static, so one popup is shared by all instances, and each run of initViews replaces it.
     */
    public static PopupWindow pop;
    private TextView ly_staffid;
    private ListView listview2;
    private ImageView deviceImg;
    private Button fh_button;
    private Thread thread;
    private Thread thread2;
    private View view2;
    private DeviceAdapter adapter;


    AlertDialog alertDialog;


    /**
     * Each branch is picked by msg.what and updates views on the handler's looper thread, not on
     * the request threads.
     */
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                List<DeviceBean> list = new ArrayList<>();
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                HttpRequestUtil.settleLookup(ss_list, map);
                // A reply that comes after the screen was left has no activity to show on.
                if (getActivity() == null) {
                    return;
                }

                // flog values mean: "0" no device for the serial, "2" duplicate from the scanner,
                // "5" duplicate typed entry, "3" no answer. Any other value, such as "1" after a
                // found device, falls through to the redraw below.
                if ("0".equals(map.get("flog"))) {
                    Toast.makeText(getActivity(), "此设备不存在", Toast.LENGTH_SHORT).show();
                    return;
                } else if ("2".equals(map.get("flog"))) {
                    CreateDialogUtil.createDialog(getActivity(), "重复扫描无效");
                    return;
                } else if ("5".equals(map.get("flog"))) {
                    CreateDialogUtil.createDialog(getActivity(), "重复输入无效");
                    return;
                } else if ("3".equals(map.get("flog"))) {
                    // A request that got no answer: the counter shows the selection again.
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    fh_checknum.setText(checkedCount + "");
                    return;
                }


                // Redraws from ss_list alone, so the list loaded with code 0 is replaced and every
                // shown entry starts chosen. With three serials in ss_list, the counter reads 3
                // and checkedCount becomes 3. Categories other than the three below get no name
                // here.
                for (ClassBean classBean : ss_list) {
                    DeviceBean deviceBean2 = new DeviceBean();
                    if ("ONT".equals(classBean.getCategory())) {
                        deviceBean2.setName(classBean.getVendor() + "/光猫");
                    }
                    if ("OTT".equals(classBean.getCategory())) {
                        deviceBean2.setName(classBean.getVendor() + "/机顶盒");
                    }
                    if ("IHGU".equals(classBean.getCategory())) {
                        deviceBean2.setName(classBean.getVendor() + "/千兆智能网关");
                    }

                    deviceBean2.setDevicecode(classBean.getDevsno());
                    deviceBean2.setIschoose(true);
                    list.add(deviceBean2);
                }
                fh_checknum.setText(list.size() + "");
                checkedCount = list.size();


                fh_listview.setAdapter(adapter = new DeviceAdapter(getActivity(), list));
            }
            // Code 1 follows a successful return.
            if (msg.what == 1) {
                // The returned devices leave the scanned list, so the next scan doesn't bring them back.
                ss_list.clear();
                if (getActivity() != null) {
                    CreateDialogUtil.createDialog(getActivity(), "返还成功");
                }
                checkedCount = 0;
                // Reloads the user's device list, which arrives as code 0 and replaces the list on
                // screen.
                getList();
            }
            // Code 0 carries the map built by initData.
            if (msg.what == 0) {
                List<DeviceBean> list = new ArrayList<>();
                classBeen = (Map<String, Object>) msg.obj;
                List<ClassBean> asset = new ArrayList<>();
                asset = (List<ClassBean>) classBeen.get("asset");
                list2 = (List<StaffBean>) classBeen.get("staff");
                for (ClassBean classBean : asset) {
                    DeviceBean deviceBean2 = new DeviceBean();
                    if ("ONT".equals(classBean.getCategory())) {
                        deviceBean2.setName(classBean.getVendor() + "/光猫");
                    }
                    if ("OTT".equals(classBean.getCategory())) {
                        deviceBean2.setName(classBean.getVendor() + "/机顶盒");
                    }
                    if ("IHGU".equals(classBean.getCategory())) {
                        deviceBean2.setName(classBean.getVendor() + "/千兆智能网关");
                    }
                    // This name replaces any label set just above, so loaded entries read
                    // vendor/category code; a vendor with category ONT shows as vendor/ONT.
                    deviceBean2.setName(classBean.getVendor() + "/" + classBean.getCategory());
                    deviceBean2.setDevicecode(classBean.getDevsno());
                    list.add(deviceBean2);
                }
                // The item click listener and the return button read their rows through this
                // adapter.
                fh_listview.setAdapter(adapter = new DeviceAdapter(getActivity(), list));
                listview2.setAdapter(new StaffAdapter(getActivity(), list2));
            }
        }
    };

    public static FragmentFh getInstance() {
        return new FragmentFh();
    }

    //网络请求
    private void getList() {
        // Exceptions from initData are only printed and send no message, so the list keeps what it
        // showed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> classBeen = initData();
                    Message msg = new Message();
                    msg.obj = classBeen;
                    msg.what = 0;
                    han.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initViews(View view) {


        activity = getActivity();
        context = getContext();

        fh_devicecode_edit = view.findViewById(R.id.fh_devicecode_edit);
        fh_listview = view.findViewById(R.id.fh_listview);
        fh_checknum = view.findViewById(R.id.fh_checknum);
        // Shows the static count, which survives a change of fragment instance.
        fh_checknum.setText(checkedCount + "");
        fh_devicecode_edit = view.findViewById(R.id.fh_devicecode_edit);

        fh_devicecode_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter submits. Returning true consumes the event so the
                // field does not handle it; other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    ClassBean classBean = new ClassBean();
                    classBean.setDevsno(fh_devicecode_edit.getText().toString());
                    // The serial is appended first, and the duplicate test counts every match
                    // including the new entry, so a count above 1 means it was already present.
                    // With ss_list holding A and B and B typed again, the count is 2, the new
                    // entry is removed and flog "5" is reported.
                    ss_list.add(classBean);
                    deviceBean = ss_list.get(ss_list.size() - 1);


                    int count = 0;
                    for (ClassBean b : ss_list) {
                        if (b.getDevsno().equals(deviceBean.getDevsno())) {
                            count++;
                        }
                    }
                    if (count > 1) {
                        Log.w("重复了", "哈哈");
                        fh_devicecode_edit.setText("");
                        ss_list.remove(ss_list.size() - 1);
                        Message msg = new Message();
                        Map<String, String> map = new HashMap<>();
                        map.put("flog", "5");
                        msg.obj = map;
                        msg.what = 3;
                        han.sendMessage(msg);
                        return true;
                    }


                    fh_devicecode_edit.setText("");
                    Log.w("从扫一扫回来", deviceBean.toString());
                    // The lookup runs off the main thread; the captured classBean travels in the
                    // reply map so the handler knows which entry the reply belongs to.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Message msg = new Message();
                                Map<String, Object> map = new HashMap<>();
                                //从服务器获取成功后然后放入界面展示
                                String s = HttpRequestUtil.findbysn(classBean.getDevsno());
                                // The handler, on the main thread, drops the entry or puts the
                                // device found in its place.
                                map.put("sn", classBean);
                                // The server's literal text "null" means no device matches. Any
                                // other reply must parse as one ClassBean, or the catch reports
                                // flog "3".
                                if ("null".equals(s)) {
                                    map.put("flog", "0");
                                    msg.obj = map;
                                    msg.what = 3;
                                    han.sendMessage(msg);

                                } else {
                                    ObjectMapper mapper = new ObjectMapper();
                                    ClassBean bean = mapper.readValue(s, ClassBean.class);
                                    map.put("bean", bean);
                                    map.put("flog", "1");
                                    msg.obj = map;
                                    msg.what = 3;
                                    han.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Map<String, Object> map = new HashMap<>();
                                map.put("sn", classBean);
                                map.put("flog", "3");
                                han.sendMessage(han.obtainMessage(3, map));
                            }
                        }
                    }).start();

                    return true;


                }

                return false;
            }
        });


        // Staff list built in code and shown only through pop. Tapping a row copies that staff id
        // into StaffAdapter's static ly_staffid text view and closes the popup.
        listview2 = new ListView(getActivity());
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StaffAdapter.ly_staffid.setText(list2.get(position).getStaffid());
                pop.dismiss();
                flog = 1;

            }
        });



        listview2.setBackgroundColor(getActivity().getResources().getColor(R.color.heihui));
        // The popup spans the full width and is only as tall as its content.
        pop = new PopupWindow(listview2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getActivity().getResources().getColor(R.color.red));
        pop.setBackgroundDrawable(dw);


        // Starts the load of the user's devices, which arrives as code 0.
        getList();


        // Tapping the serial field closes the staff popup.
        fh_devicecode_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fh_devicecode_edit.setFocusable(true);
                pop.dismiss();
            }
        });


        fh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Hides the soft keyboard, then flips the row's chosen flag and moves checkedCount
                // by one, never below zero: at 2 a deselect gives 1, and at 0 it stays 0.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }

                if (adapter.getList().get(position).ischoose()) {
                    adapter.getList().get(position).setIschoose(false);
                    if (checkedCount >= 1) {
                        checkedCount = checkedCount - 1;
                    } else {
                        checkedCount = 0;
                    }
                    fh_checknum.setText(checkedCount + "");
                } else {
                    adapter.getList().get(position).setIschoose(true);
                    checkedCount = checkedCount + 1;
                    fh_checknum.setText(checkedCount + "");
                }
                // Redraws the rows so the flipped flag shows.
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Runs on getList's thread. Fetches the devices held by the user named in
     * LoginActivity.loginmap and parses the JSON array into ClassBean objects under the key
     * "asset". A reply that is not such an array throws from readValue.
     */
    public Map<String, Object> initData() throws EOFException, JsonProcessingException {

        List<ClassBean> list = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        //获取设备列表
        String listby = HttpRequestUtil.returnlist(LoginActivity.loginmap.get("username"));
        list = mapper.readValue(listby, mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
        Map<String, Object> datamap = new HashMap();


        datamap.put("asset", list);

        return datamap;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 3 belongs to the scanner started from fh_devicecode_ss. The intent data is
        // not read; the newest entry in ss_list is taken as the scanned code.
        if (requestCode == 3) {
            // A scanner left without a code adds nothing.
            if (ss_list.size() == 0 || resultCode != Activity.RESULT_OK) {
                Toast.makeText(getActivity(), "无新增扫描设备", Toast.LENGTH_SHORT).show();
                return;
            }
            deviceBean = ss_list.get((ss_list.size() - 1));
            int count = 0;


            // Uses the same duplicate count as typed entries, but reports it as flog "2".
            for (ClassBean b : ss_list) {
                if (b.getDevsno().equals(deviceBean.getDevsno())) {
                    count++;
                }
            }
            if (count > 1) {
                Log.w("重复了", "哈哈");
                ss_list.remove(ss_list.size() - 1);
                Message msg = new Message();
                Map<String, String> map = new HashMap<>();
                map.put("flog", "2");
                msg.obj = map;
                msg.what = 3;
                han.sendMessage(msg);
                return;
            }
            Log.w("扫描回传创号", deviceBean.getDevsno());
            // Copied to a local so the thread keeps this entry even if a later scan reassigns
            // deviceBean before the thread runs.
            ClassBean scanned = deviceBean;


            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message msg = new Message();
                        //从服务器获取成功后然后放入界面展示
                        String s = HttpRequestUtil.findbysn(scanned.getDevsno());
                        Map<String, Object> map = new HashMap<>();
                        map.put("sn", scanned);
                        if ("null".equals(s)) {
                            map.put("flog", "0");
                            msg.obj = map;
                            msg.what = 3;
                            han.sendMessage(msg);

                        } else {
                            map.put("flog", "1");
                            ObjectMapper mapper = new ObjectMapper();
                            ClassBean bean = mapper.readValue(s, ClassBean.class);
                            map.put("bean", bean);
                            msg.obj = map;
                            msg.what = 3;
                            han.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Map<String, Object> map = new HashMap<>();
                        map.put("sn", scanned);
                        map.put("flog", "3");
                        han.sendMessage(han.obtainMessage(3, map));
                    }
                }
            }).start();
        }
        // Reached for every request code other than 3, and after the lookup thread for code 3 has
        // started.
        Log.w("回来对的", "hah");
        return;
    }

    //实现Fragment的方法
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout parameters are applied.
        final View view = inflater.inflate(R.layout.fragment_fh, null);
        initViews(view);

        fh_devicecode_ss = view.findViewById(R.id.fh_devicecode_ss);
        fh_devicecode_ss.setOnClickListener(new View.OnClickListener() {
            List<DeviceBean> list = new ArrayList<>();

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("flog", "4"); //调用摄像头
                // Request code 3 is the one onActivityResult matches.
                startActivityForResult(intent, 3);


            }
        });

        fh_button = view.findViewById(R.id.fh_button);
        fh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view2 = v;
                // Before the list has loaded there is no adapter, and so nothing selected.
                List<DeviceBean> lists = fh_listview.getAdapter() == null ? new ArrayList<DeviceBean>()
                        : ((DeviceAdapter) fh_listview.getAdapter()).getList();
                // Counts the chosen rows first to size sns exactly, then fills it in list order.
                // With four rows where the second and fourth are chosen, sns holds those two
                // serials.
                int i = 0;
                int bai = 0;
                for (DeviceBean b : lists) {
                    if (b.ischoose()) {
                        bai++;
                    }
                }
                if (bai == 0) {
                    CreateDialogUtil.createtishDialog2(getActivity(), "请至少选择一台设备进行领用");
                    return;
                }

                sns = new String[bai];

                for (DeviceBean b : lists) {
                    if (b.ischoose()) {
                        sns[i] = b.getDevicecode();
                        i++;
                    }
                }
                // The counter shows 0 while the return runs. A failure restores it to checkedCount
                // through flog "3"; a success sets checkedCount to 0.
                fh_checknum.setText("0");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw new UnsupportedEncodingException();
                            }
                            android.util.Log.w("保障的创号", Arrays.toString(sns));
                            // Sends the chosen serials with the logged-in username. Any non-null
                            // reply counts as success and sends code 1.
                            String reply = HttpRequestUtil.returnUapdate(sns, LoginActivity.loginmap.get("username"));
                            Message msg = new Message();
                            msg.what = 1;
                            // A request without an answer is reported as flog "3".
                            if (reply == null) {
                                msg.what = 3;
                                msg.obj = Collections.singletonMap("flog", "3");
                            }
                            han.sendMessage(msg);
                            android.util.Log.w("选中的串号678", Arrays.toString(sns));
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
