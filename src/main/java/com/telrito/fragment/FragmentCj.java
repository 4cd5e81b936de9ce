package com.telrito.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.FrameLayout;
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
import com.telrito.view.CustomProgressDialog;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/*@
 领用的fragment
 */
public class FragmentCj extends Fragment {
    /**
     * This is static, so the popup built by the latest initViews is shared by every instance.
     */
    public static PopupWindow pop;
    private Thread thread2;
    private Button cj_button;
    private EditText cj_devicecode_edit;
    private ListView listview2;
    private ListView list = null;
    /**
     * This is static, so it survives across instances and accumulates scan results between loads.
     */
    public static List<ClassBean> ss_list = new ArrayList<>();
    Map<String, Object> classBeen = null;
    /*@selectedCount 计数器*/
    private int selectedCount = 0;
    private TextView cj_checknum;
    private ListView cj_listview;
    List<StaffBean> list2;
    int flog = 1;
    public int netflog = 0;
    private Thread thread;
    private DeviceAdapter adapter;
    private CustomProgressDialog dialog;
    String[] sns;
    private View view2;
    private Activity activity;
    private Context context;
    /*@deviceBean 设备的实体*/
    private ClassBean deviceBean;
    private TextView ly_staffid;
    private ImageButton cj_devicecode_ss;
    private ImageView deviceImg;
    private ImageView nameImg;
    private ImageView numberImg;
    private Spinner spinner;
    AlertDialog alertDialog;


    public static FragmentCj getInstance() {
        return new FragmentCj();
    }
    /**
     * The network call runs off the main thread. On any exception nothing is posted, and the list
     * keeps its previous contents.
     */
    private void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> map = initData();
                    Message message = new Message();
                    message.obj = map;
                    message.what = 0;
                    han.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void initViews(View view) {

        activity = getActivity();
        context = getContext();
        cj_devicecode_edit = view.findViewById(R.id.cj_devicecode_edit);
        cj_listview = view.findViewById(R.id.cj_listview);

        cj_checknum = view.findViewById(R.id.cj_checknum);
        // selectedCount mirrors the number of ticked rows in cj_listview, and the row click listener keeps it
        // in step.
        cj_checknum.setText(selectedCount + "");
        cj_devicecode_edit = view.findViewById(R.id.cj_devicecode_edit);

        /*@listview2 下拉 领用人的listview*/
        listview2 = new ListView(getActivity());
        // Picking a staff row writes into StaffAdapter's static ly_staffid and closes the popup.
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StaffAdapter.ly_staffid.setText(list2.get(position).getStaffid());
                pop.dismiss();
                flog = 1;
            }
        });
        listview2.setBackgroundColor(getActivity().getResources().getColor(R.color.heihui));

        /*@pop 是 在 弹出的 弹出框*/
        pop = new PopupWindow(listview2, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw2 = new ColorDrawable(getActivity().getResources().getColor(R.color.red));
        //设置弹出窗体的背景
        pop.setBackgroundDrawable(dw2);
        getList();


        cj_devicecode_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cj_devicecode_edit.setFocusable(true);
                pop.dismiss();
            }
        });

        cj_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden first so it does not cover the list after a tap.
                InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
                if (manager != null) {

                    manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                // Each tap toggles the row and moves selectedCount by one in the same direction, so the
                // counter and the flags stay paired.
                if (adapter.getList().get(position).ischoose()) {

                    adapter.getList().get(position).setIschoose(false);
                    selectedCount = selectedCount - 1;
                    cj_checknum.setText(selectedCount + "");
                } else {

                    adapter.getList().get(position).setIschoose(true);

                    selectedCount = selectedCount + 1;
                    cj_checknum.setText(selectedCount + "");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    /*@params 从服务器获取当前账号的所有设备*/
    public Map<String, Object> initData() throws EOFException, JsonProcessingException {
        // This is called from getList's worker thread because it makes a network request. The
        // result goes under the key "asset".
        ObjectMapper mapper = new ObjectMapper();
        String s = HttpRequestUtil.returnlist(LoginActivity.loginmap.get("username"));
        List<ClassBean> account = mapper.readValue(s, mapper.getTypeFactory().constructCollectionType(ArrayList.class, ClassBean.class));
        /*@ss 拿到数据 放入到map*/
        Map<String, Object> map = new HashMap<>();
        map.put("asset", account);
        return map;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the one the scan button passes to startActivityForResult. The last
        // element of ss_list is taken as the scanned device; with an empty ss_list, or when the
        // scanner was left without a code, only a toast is shown.
        if (requestCode == 3) {
            if (ss_list.size() == 0 || resultCode != Activity.RESULT_OK) {
                Toast.makeText(getActivity(), "无新增扫描设备", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog = CustomProgressDialog.createDialog(getActivity());
            dialog.setMessage("数据传输中");
            dialog.show();

            /*@deviceBean 最后扫描到的设备*/
            deviceBean = ss_list.get(ss_list.size() - 1);
            Log.w("扫描回传创号", deviceBean.getDevsno());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s = HttpRequestUtil.findbysn(deviceBean.getDevsno());
                        // The scanned placeholder is dropped after the lookup returns (or fails,
                        // below). A known code puts the full bean in its place; an unknown one (the
                        // literal reply "null") is only reported.
                        ss_list.remove(ss_list.size()-1);
                        Message message = new Message();
                        if ("null".equals(s)) {
                            message.obj = "0";
                            message.what = 3;
                            han.sendMessage(message);
                            return;
                        }
                        ClassBean bean = new ObjectMapper().readValue(s, ClassBean.class);
                        ss_list.add(bean);
                        message.obj = ss_list;
                        message.what = 3;
                        han.sendMessage(message);
                        Log.w("远程查询出来的", bean.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No answer, or one that is not a device: the placeholder goes, and "3"
                        // closes the dialog and tells the user.
                        ss_list.remove(deviceBean);
                        han.sendMessage(han.obtainMessage(3, "3"));
                    }
                }
            }).start();

        }
        Log.w("回来对的", "hah");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cj, null);
        initViews(view);

        /*@cj_devicecode_ss 有摄像头的那个标记 可以扫描设备*/
        cj_devicecode_ss = view.findViewById(R.id.cj_devicecode_ss);
        cj_devicecode_ss.setOnClickListener(new View.OnClickListener() {
            List<DeviceBean> list = new ArrayList<>();

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The extra value "3" matches the request code that onActivityResult checks.
                intent.putExtra("flog", "3");
                startActivityForResult(intent, 3);
            }
        });

        /*@cj_button 领用的button*/
        cj_button = view.findViewById(R.id.cj_button);
        cj_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view2 = v;
                // The selected codes are copied in two passes so that sns is sized exactly. For
                // example, 5 rows with 2 ticked give a length of 2. With nothing ticked, an empty
                // array is still sent.
                // Before the list has loaded there is no adapter, and so nothing ticked.
                List<DeviceBean> list = cj_listview.getAdapter() == null ? new ArrayList<DeviceBean>()
                        : ((DeviceAdapter) cj_listview.getAdapter()).getList();
                int n = 0;
                for (DeviceBean bean : list) {
                    if (bean.ischoose()) {
                        n++;
                    }
                }
                sns = new String[n];
                int i = 0;
                for (DeviceBean bean : list) {
                    if (bean.ischoose()) {
                        sns[i] = bean.getDevicecode();
                        i++;
                    }
                }
                // The dialog is shown before the worker starts and is cancelled by message 1, or by
                // message 3 when the request fails.
                dialog = CustomProgressDialog.createDialog(getActivity());
                dialog.setMessage("数据传输中");
                dialog.show();

                /*@开启线程传入 服务器的编号的数组*/
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (false) {
                                throw (UnsupportedEncodingException) null;
                            }
                            Log.w("保障的创号", Arrays.toString(sns));
                            /* 去服务器领用 参数为服务器编号 */
                            String reply = HttpRequestUtil.returnUapdate(sns, LoginActivity.loginmap.get("username"));
                            // Only reached when the request call returns without throwing. The
                            // handler then shows the result dialog and reloads the list, or, for a
                            // request without an answer (message 3 with "3"), says it failed.
                            Message message = new Message();
                            message.what = 1;
                            if (reply == null) {
                                message.what = 3;
                                message.obj = "3";
                            }
                            han.sendMessage(message);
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

    /**
     * This handler is created with the fragment, so it runs on the main thread. All view updates
     * for the worker threads are made here.
     */
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen was left has no activity to show on.
            if (getActivity() == null) {
                return;
            }
            // Message codes: 0 means the account's devices were loaded, 1 means the claim
            // finished, and 3 means a scan lookup finished ("3": a request failed).
            if (msg.what == 3) {
                /*@这个数 ss_list 是 运行扫描出来的所有 的设备*/
                dialog.cancel();
                if ("0".equals(msg.obj)) {
                    Toast.makeText(getActivity(), "此设备不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("3".equals(msg.obj)) {
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<DeviceBean> list = new ArrayList<>();
                List<ClassBean> beenList = ss_list;
                for (ClassBean bean : beenList) {
                    DeviceBean bean2 = new DeviceBean();
                    if ("华为".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l1);
                    }
                    if ("中兴".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l2);
                    }
                    if ("咪咕".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l3);
                    }
                    if ("咪咕".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l3);
                    }
                    bean2.setName(bean.getVendor() + "/" + bean.getCategory());
                    bean2.setDevicecode(bean.getDevsno());
                    // Every entry rebuilt from ss_list starts out selected, so the whole scanned
                    // list is claimed unless the user unticks items.
                    bean2.setIschoose(true);
                    list.add(bean2);
                }
                selectedCount = list.size();
                cj_checknum.setText(selectedCount + "");
                cj_listview.setAdapter(adapter = new DeviceAdapter(getActivity(), list));
            }
            if (msg.what == 1) {
                dialog.cancel();
                // The sent devices leave the scanned list, so the next scan doesn't bring them back.
                ss_list.clear();
                selectedCount = 0;
                cj_checknum.setText(selectedCount + "");
                CreateDialogUtil.createDialog(FragmentCj.this.getActivity(),"领用成功");
                // Reloading creates a new DeviceAdapter with no rows selected.
                getList();
            }
            // A fresh DeviceAdapter replaces the old one, so all rows start unticked.
            if (msg.what == 0) {

                List<DeviceBean> list = new ArrayList<>();

                classBeen = (Map<String, Object>) msg.obj;
                List<ClassBean> classBeenList = new ArrayList<>();
                classBeenList = (List<ClassBean>) classBeen.get("asset");
                list2 = (List<StaffBean>) classBeen.get("staff");
                for (ClassBean bean : classBeenList) {
                    DeviceBean bean2 = new DeviceBean();
                    if ("华为".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l1);
                    }
                    if ("中兴".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l2);
                    }
                    if ("咪咕".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l3);
                    }
                    if ("咪咕".equals(bean.getVendor())) {
                        bean2.setImage(R.mipmap.l3);
                    }
                    bean2.setName(bean.getVendor() + "/" + bean.getCategory());
                    bean2.setDevicecode(bean.getDevsno());
                    list.add(bean2);
                }
                cj_listview.setAdapter(adapter = new DeviceAdapter(getActivity(), list));
                // The staff list comes from the "staff" key of the loaded map.
                listview2.setAdapter(new StaffAdapter(getActivity(), list2));
            }
        }
    };
}
