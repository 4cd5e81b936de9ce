/*
 * Runs a fault-report screen for the logged-in user: it loads that user's warning devices from the
 * server, lets the user add devices by scanning a QR code or typing a code and pressing Enter,
 * toggle rows on and off, and send the codes of the selected rows. Every server call runs on a new
 * worker thread and posts its result to messageHandler, which rebuilds the list adapter on the
 * main thread; code 0 is the loaded list, 1 a sent report and 3 a scan or lookup result. Scanned
 * and typed entries collect in the static ss_list, and the static selectedCount tracks how many
 * rows are selected, so both are shared by every instance. onCreateView must call initViews before
 * wiring the scan and report buttons, and initViews starts the first load.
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

public class FragmentBz extends Fragment {

    /**
     * Image button that opens CaptureActivity with request code 3; its result comes back through
     * onActivityResult.
     */
    private ImageButton bz_devicecode_ss;
    private ListView list=null;
    /**
     * Holds the map from the last code 0 message; only the handler writes it.
     */
    Map<String,Object> classBeen=null;
    private Spinner spinner;
    AlertDialog alertDialog;
    List<StaffBean> list2;
    /**
     * Set back to 1 whenever a staff entry is picked from the popup list.
     */
    int flog=1;
    //二维码列表
    public  static List<ClassBean> ss_list=new ArrayList<ClassBean>();
    private ListView listview2;
    /**
     * Static, so it refers to the popup built by the most recent initViews of any instance.
     */
    public static PopupWindow pop;
    public int netflog=0;
    private ImageView numberImg;
    private ImageView nameImg;
    private ImageView deviceImg;
    private TextView ly_staffid;
    private ListView bz_listview;
    private DeviceAdapter adapter;
    private EditText bz_devicecode_edit;
    private View view2;

    public static int selectedCount;

    private Activity activity;
    private Thread thread2;
    //扫描的bean类
    private ClassBean deviceBean;
    //报障按钮的查看数量
    private TextView bz_checknum;
    /**
     * Codes of the selected rows, in list order, filled by the report button and read by its
     * worker thread.
     */
    String[] sns;
    private Button bz_button;
    private Thread thread;
    private Context context;


    /**
     * Returns a new fragment on each call; no instance is reused.
     */
    public static FragmentBz getInstance(){
        return new FragmentBz();
    }
    /**
     * Created along with the fragment; msg.obj is a Map for codes 0 and 3, while code 1 carries no
     * object.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread: the fragment builds this Handler there, so views can be
            // touched here. Codes: 3 is a scan or typed-code result (flog "3": a request failed), 1
            // means the report was sent, and 0 means the warning list has loaded.
            if(msg.what==3){
                List<DeviceBean> deviceList=new ArrayList<>();
                Map<String, Object> scanA=(Map<String, Object>) msg.obj;
                // settleLookup gets ss_list before the activity check, so it runs even when the
                // reply arrives after the screen was left.
                HttpRequestUtil.settleLookup(ss_list, scanA);
                // A reply that comes after the screen was left has no activity to show on.
                if(getActivity()==null){
                    return;
                }
                // flog selects the outcome: "0" an unknown code, "2" a repeated scan, "5" a
                // repeated typed code, "3" a failed request; any other value falls through to the
                // rebuild below.
                if("0".equals(scanA.get("flog"))){
                    Toast.makeText(getActivity(), "此设备不存在", Toast.LENGTH_SHORT).show();
                    return;
                }else if ("2".equals(scanA.get("flog"))){
                    CreateDialogUtil.createDialog(getActivity(),"重复扫描无效");
                    return;
                }
                else if ("5".equals(scanA.get("flog"))){
                    CreateDialogUtil.createDialog(getActivity(),"重复输入无效");
                    return;
                }else if ("3".equals(scanA.get("flog"))){
                    // A request that got no answer: the counter shows the selection again.
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    bz_checknum.setText(selectedCount+"");
                    return;
                }
                // With flog "1", the displayed list is rebuilt only from ss_list and replaces
                // whatever was shown before. Every row starts selected, so selectedCount and the counter equal
                // the list size. For example, three scanned codes show 3.
                for (ClassBean deviceBean:ss_list){
                    DeviceBean device=new DeviceBean();
                    // Only the categories ONT, OTT and IHGU get a name of vendor plus a type
                    // label; any other category leaves the name unset.
                    if("ONT".equals(deviceBean.getCategory())){
                        device.setName(deviceBean.getVendor()+"/光猫");
                    }
                    if("OTT".equals(deviceBean.getCategory())){
                        device.setName(deviceBean.getVendor()+"/机顶盒");
                    }
                    if("IHGU".equals(deviceBean.getCategory())){
                        device.setName(deviceBean.getVendor()+"/千兆智能网关");
                    }
                    device.setDevicecode(deviceBean.getDevsno());
                    device.setIschoose(true);
                    deviceList.add(device);
                }

                bz_checknum.setText(deviceList.size()+"");
                selectedCount=deviceList.size();
                adapter=new DeviceAdapter(getActivity(),deviceList);
                bz_listview.setAdapter(adapter);

            }
            // selectedCount is reset here, after the server accepted the report, and the list is reloaded from
            // the server. ss_list is emptied, so the reported devices don't come back with the next
            // scan.
            if(msg.what==1){
                ss_list.clear();
                if(getActivity()!=null){
                    CreateDialogUtil.createDialog(getActivity(),"报障成功");
                }
                selectedCount=0;

                getList();
                return;
            }
            if(msg.what==0){
                Log.w("来来了","呵呵");
                // Unlike the code 3 rebuild, these rows are never marked selected here, and
                // neither selectedCount nor the counter is changed.
                List<DeviceBean> deviceList=new ArrayList<>();
                Map<String, Object> map=(Map<String, Object>) msg.obj;
                classBeen=map;
                List<ClassBean> coll=new ArrayList<>();
                coll =(List<ClassBean>) classBeen.get("asset");
                list2 =(List<StaffBean>) classBeen.get("staff");
                for (ClassBean deviceBean:coll){
                    DeviceBean device=new DeviceBean();
                    // Same naming rule as in the code 3 rebuild: vendor plus type label for the
                    // three known categories only.
                    if("ONT".equals(deviceBean.getCategory())){
                        device.setName(deviceBean.getVendor()+"/光猫");
                    }
                    if("OTT".equals(deviceBean.getCategory())){
                        device.setName(deviceBean.getVendor()+"/机顶盒");
                    }
                    if("IHGU".equals(deviceBean.getCategory())){
                        device.setName(deviceBean.getVendor()+"/千兆智能网关");
                    }
                    device.setDevicecode(deviceBean.getDevsno());
                    deviceList.add(device);
                }
                adapter=new DeviceAdapter(getActivity(),deviceList);
                bz_listview.setAdapter(adapter);
                listview2.setAdapter(new StaffAdapter(getActivity(), list2));

            }
        }
    };
    /**
     * Fetches the warning list through initData on a worker thread and posts it as code 0; on any
     * exception only a stack trace is printed, no message is sent and the shown list stays as it
     * was.
     */
    private void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> map = initData();
                    Message message=new Message();
                    message.obj=map;
                    message.what=0;
                    messageHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Every lookup goes through the given view, so this must run on the freshly inflated layout.
     */
    private void initViews(View view) {
        activity=getActivity();
        context=getContext();

        //设备编码栏
        bz_devicecode_edit=view.findViewById(R.id.bz_devicecode_edit);


        //设备列表栏
        bz_listview=view.findViewById(R.id.bz_listview);

        //保障的数量栏
        bz_checknum=view.findViewById(R.id.bz_checknum);
        // selectedCount is static, so the selected count outlives this view and is shared by every instance of
        // this fragment.
        bz_checknum.setText(""+selectedCount);
        //扫描二维码的编辑框
        bz_devicecode_edit=view.findViewById(R.id.bz_devicecode_edit);
        // Enter on the code field acts like a scan: the typed text is added to ss_list and looked
        // up on a worker thread.
        bz_devicecode_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // code is both appended to ss_list and captured by the worker thread, so the
                    // lookup and the reply refer to this exact entry.
                    ClassBean code=new ClassBean();
                    code.setDevsno(bz_devicecode_edit.getText().toString());
                    ss_list.add(code);

                    deviceBean=ss_list.get(ss_list.size()-1);
                    // Counts list entries whose code equals the new one, itself included. With A
                    // and B listed, typing A gives 2, so the new entry is removed and flog "5"
                    // reported; typing C gives 1 and the lookup goes ahead.
                    int flog=0;
                    for (ClassBean deviceBean1:ss_list){
                        if((deviceBean1.getDevsno()).equals(deviceBean.getDevsno())){
                            flog+=1;
                        }
                    }
                    if(flog>1){
                        Log.w("重复了","哈哈");
                        bz_devicecode_edit.setText("");
                        ss_list.remove(ss_list.size()-1);
                        Message message3=new Message();
                        Map<String, Object> scan=new HashMap<>();
                        scan.put("flog","5");
                        message3.obj=scan;
                        message3.what=3;
                        messageHandler.sendMessage(message3);
                        return true;
                    }
                    // The field is cleared on both paths, so the next code starts from an empty
                    // field.
                    bz_devicecode_edit.setText("");
                    Log.w("从扫一扫回来",deviceBean.toString());
                    // The lookup is kept off the main thread; its only way back to the views is
                    // messageHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Message message1=new Message();
                                Map<String, Object> scan=new HashMap<>();
                                String findcode = HttpRequestUtil.findbysn(code.getDevsno());
                                // Every reply carries the added entry under "sn", whatever the
                                // outcome.
                                scan.put("sn",code);

                                // The lookup marks an unknown code with the literal text "null".
                                // In that case the entry added for it is dropped again, by the
                                // handler on the main thread.
                                if("null".equals(findcode)){
                                    scan.put("flog","0");
                                    message1.obj=scan;
                                    message1.what=3;
                                    messageHandler.sendMessage(message1);
                                    return;
                                }else{
                                    // The entry, a bare code, is replaced by the full bean parsed
                                    // from the response. The rebuild under code 3 relies on that
                                    // entry having a category, vendor and devsno. If the lookup
                                    // throws, the entry is dropped and the failure reported.
                                    ObjectMapper mapper=new ObjectMapper();
                                    ClassBean deviceBean1=mapper.readValue(findcode, ClassBean.class);
                                    scan.put("bean",deviceBean1);
                                    scan.put("flog","1");
                                    message1.obj=scan;
                                    message1.what=3;
                                    messageHandler.sendMessage(message1);
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Map<String, Object> scan=new HashMap<>();
                                scan.put("sn",code);
                                scan.put("flog","3");
                                // obtainMessage(3, scan) sets what and obj just like the
                                // hand-built messages above.
                                messageHandler.sendMessage(messageHandler.obtainMessage(3,scan));
                            }

                        }
                    }).start();
                    // Returning true consumes the Enter press so the field does not handle it
                    // itself; other keys return false and reach the field as usual.
                    return true;
                }
                return false;
            }
        });


        // Built in code rather than taken from the layout; it becomes the content of pop below.
        listview2=new ListView(getActivity());
        bz_devicecode_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bz_devicecode_edit.setFocusable(true);
                // Tapping the code field closes the popup.
                pop.dismiss();
            }
        });
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list2, the list backing the StaffAdapter, and the chosen staff
                // id goes into StaffAdapter's static ly_staffid view.
                StaffAdapter.ly_staffid.setText(list2.get(position).getStaffid());
                pop.dismiss();

                flog=1;


            }
        });
        listview2.setBackgroundColor(getActivity().getResources().getColor(R.color.heihui));

        // The popup is as wide as its parent and as tall as the list needs.
        pop=new PopupWindow(listview2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        ColorDrawable cd=new ColorDrawable(getActivity().getResources().getColor(R.color.red));
        pop.setBackgroundDrawable(cd);



        // The load starts before the list's click listener is set, which is harmless: its result
        // is handled on the main thread only after this method returns.
        getList();
        bz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the soft keyboard, which the code field may have opened, before a row is
                // toggled.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                // Toggles one row and keeps selectedCount equal to the number of selected rows. For example,
                // two selected rows and one tap on a third gives 3.
                if(adapter.getList().get(position).ischoose()){
                    adapter.getList().get(position).setIschoose(false);
                    selectedCount--;        // 并将选中的数--
                    bz_checknum.setText(selectedCount + "");
                }else{
                    adapter.getList().get(position).setIschoose(true);
                    selectedCount++;
                    bz_checknum.setText(selectedCount + "");
                }
                adapter.notifyDataSetChanged();  // 不刷新的话，系统默认不刷新
            }
        });


    }
    /**
     * Performs the request on the calling thread, so it is only called from getList's worker. The
     * reply is parsed as a JSON array of ClassBean and returned under "asset"; request and parse
     * failures propagate to the caller.
     */
    public Map<String, Object> initData() throws EOFException, JsonProcessingException {
        String alarm = HttpRequestUtil.warningList(LoginActivity.loginmap.get("username"));
        ObjectMapper mapper=new ObjectMapper();
        List<ClassBean> coll=mapper.readValue(alarm,mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
        Map<String, Object> map=new HashMap<>();
        map.put("asset",coll);
        return map;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3 matches the request code used by the scan button; any other request code only reaches
        // the log line below.
        if(requestCode==3){
            // The scan result is read from the last entry of the static ss_list, not from data. An
            // empty list, or a scanner left without a code, gets only a toast.
            if(ss_list.size()==0||resultCode!=Activity.RESULT_OK){
                Toast.makeText(getActivity(), "无新增扫描设备", Toast.LENGTH_SHORT).show();
                return;
            }
            deviceBean=ss_list.get(ss_list.size()-1);
            //验证重复
            int matches=0;
            // matches counts entries equal to the last one, itself included, so 1 means a new
            // code. With A, B, A the last A gives 2, is removed, and flog "2" shows the
            // repeated-scan dialog.
            for (ClassBean deviceBean:ss_list){
                if((deviceBean.getDevsno()).equals(this.deviceBean.getDevsno())){
                    matches+=1;
                }
            }
            if(matches>1){
                Log.w("重复了","哈哈");
                ss_list.remove(ss_list.size()-1);
                Message message3=new Message();
                Map<String, Object> scan=new HashMap<>();
                scan.put("flog","2");
                message3.obj=scan;
                message3.what=3;
                messageHandler.sendMessage(message3);
                return;
            }
            Log.w("扫描回传创号",deviceBean.getDevsno());
            // A local copy for the worker thread, so a later scan that reassigns deviceBean cannot
            // change which entry is looked up.
            ClassBean scanned=deviceBean;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {


                        Message message=new Message();
                        String findcode = HttpRequestUtil.findbysn(scanned.getDevsno());
                        Map<String, Object> scan=new HashMap<>();
                        scan.put("sn",scanned);
                        // Same flow as the typed path. flog "1" is set before parsing, but if
                        // parsing throws, the catch sends a new map with flog "3" and this one is
                        // discarded.
                        if("null".equals(findcode)){
                            scan.put("flog","0");
                            message.obj=scan;
                            message.what=3;
                            messageHandler.sendMessage(message);
                            return;
                        }

                        scan.put("flog","1");
                        ObjectMapper mapper=new ObjectMapper();
                        ClassBean deviceBean1=mapper.readValue(findcode, ClassBean.class);
                        scan.put("bean",deviceBean1);
                        message.obj=scan;
                        message.what=3;
                        messageHandler.sendMessage(message);
                        return;



                    } catch (Exception e) {
                        e.printStackTrace();
                        Map<String, Object> scan=new HashMap<>();
                        scan.put("sn",scanned);
                        scan.put("flog","3");
                        messageHandler.sendMessage(messageHandler.obtainMessage(3,scan));
                    }

                }
            }).start();

        }
        Log.w("回来对的","hah");
    }

    /**
     * initViews runs first so the list, counter and handler targets exist before the scan and
     * report buttons are wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_bz, null);
        initViews(view);

        //扫描二维码

        bz_devicecode_ss=view.findViewById(R.id.bz_devicecode_ss);
        bz_devicecode_ss.setOnClickListener(new View.OnClickListener() {
            List<DeviceBean> listss=new ArrayList<>();
            @Override
            public void onClick(View v) {
                //随便放一个进去，调用intent的putExtra方法
                Intent intent = new Intent(getActivity(),CaptureActivity.class);
                // The extra is only passed along to CaptureActivity; request code 3 routes the
                // result to onActivityResult.
                intent.putExtra("flog","3");
                startActivityForResult(intent, 3);


            }
        });
        //报障按钮
        bz_button=view.findViewById(R.id.bz_button);
        // Counts the selected rows, then copies their codes into sns in list order. With rows A
        // selected, B not, C selected, num is 2 and sns becomes [A, C].
        bz_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认按钮的点击事件
                view2=v;
                DeviceAdapter adapter1=(DeviceAdapter)bz_listview.getAdapter();
                // Before the list has loaded there is no adapter, and so nothing selected.
                List<DeviceBean> list=adapter1==null?new ArrayList<DeviceBean>():adapter1.getList();

                int num=0;
                for (DeviceBean deviceBean:list){
                    if(deviceBean.ischoose()){
                        num++;
                    }
                }
                // With nothing selected, the user gets a prompt and no request is made.
                if(num==0){
                    CreateDialogUtil.createtishDialog2(getActivity(),"请至少选择一台设备进行报障");
                    return;
                }
                sns=new String[num];
                int n=0;
                for (DeviceBean deviceBean:list){
                    if(deviceBean.ischoose()){
                        sns[n]=deviceBean.getDevicecode();
                        n++;
                    }
                }
                // The counter shows 0 as soon as the request starts, while selectedCount itself is only reset
                // when code 1 arrives.
                bz_checknum.setText("0");
                // The report request runs on a worker thread that reads sns and the logged-in
                // username.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw new UnsupportedEncodingException();
                            }
                            Log.w("保障的创号", Arrays.toString(sns));
                            // Runs off the main thread. Success is reported to messageHandler as
                            // code 1, a request without an answer as code 3 with flog "3". Only
                            // UnsupportedEncodingException is caught here.
                            String reply=HttpRequestUtil.warningUapdate(sns, LoginActivity.loginmap.get("username"));
                            Message message= new Message();
                            message.what=1;
                            // A null reply turns the message into code 3 with flog "3"; the
                            // handler then shows the failure toast and puts selectedCount back on
                            // the counter, undoing the 0 set above.
                            if(reply==null){
                                message.what=3;
                                message.obj=Collections.singletonMap("flog","3");
                            }
                            messageHandler.sendMessage(message);

                            Log.w("选中的串号678", Arrays.toString(sns));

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
