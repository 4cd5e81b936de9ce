/*
 * Collects one item's inventory details and uploads them together with a photo. The serial number,
 * check id and check way come from the launching intent. The user picks a category from a popup
 * list, which stores a code in catory, types an asset code, and picks an image; onActivityResult
 * resolves that image to a file and sets imgflog. On submit, the fields are checked, a background
 * thread calls HttpRequestUtil.uploadImag, and the Handler han closes the progress dialog and
 * either finishes the screen or reports failure. The flog field tracks whether the popup is open,
 * and file is written on the UI thread and read by the upload thread.
 */
package com.telrito.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telrito.adapter.HistoryAdapter;
import com.telrito.bean.ClassBean;
import com.telrito.scanmantest.R;
import com.telrito.util.CreateDialogUtil;
import com.telrito.util.HttpRequestUtil;
import com.telrito.view.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdMxActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Static, so it is shared by every instance. It is set to 1 each time a submit passes
     * validation and the upload starts; nothing in this class resets it.
     */
    public static int isuploadflog;
    private EditText db_apply_cataory_edit, db_apply_assetid_edit;
    private Button db_apply_button;
    private TextView db_apply_sn_edit;
    private String catory;
    private ListView listview2;
    private ImageButton upimage;
    /**
     * Static and replaced on each initViews call. It holds the category list built in initViews.
     */
    public static PopupWindow pop;
    /**
     * Set in onActivityResult once a picked image resolves to a path, and read by the upload
     * thread.
     */
    private File file;
    private CustomProgressDialog dialog;
    List<ClassBean> classBeen = null;
    private ImageButton my_db_back;
    private HistoryAdapter adapter;
    private ListView listview_db_history;
    private String db_apply_person;
    private String db_apply_bz;
    private String db_apply_ott_number;
    private String db_apply_ont_number;
    private ImageView zs_upimage;
/**
 * Stays 0 until a picked image resolves to a file path, then becomes 1. Submit refuses to proceed
 * while it is 0.
 */
public int imgflog = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_pd_mx);

        initViews();
    }

    /**
     * These four values are sent to uploadImag. sn, checkid and checkway come from the intent;
     * assetid is read from its edit field at submit time.
     */
    private String assetid;
    private String checkid;
    private String sn;
    private String checkway;

    private void initViews() {
        db_apply_sn_edit = findViewById(R.id.db_apply_sn_edit);
        my_db_back = findViewById(R.id.my_db_back);
        my_db_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The "sn" extra is read twice: once for the display field and once into sn, which is what
        // gets uploaded.
        String sname_mx = getIntent().getStringExtra("sn");
        db_apply_sn_edit.setText(sname_mx);
        sn = getIntent().getStringExtra("sn");
      checkid = getIntent().getStringExtra("checkid");

         checkway = getIntent().getStringExtra("checkway");

        // Built in code rather than from the layout, and used as the content of the category
        // popup.
        listview2 = new ListView(this);
        db_apply_cataory_edit = findViewById(R.id.db_apply_cataory_edit);
        db_apply_cataory_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        db_apply_assetid_edit = findViewById(R.id.db_apply_assetid_edit);
        db_apply_button = findViewById(R.id.db_apply_button);
        upimage = findViewById(R.id.upimage);
        // Each row holds a display label under "cataory" and an upload code under "cataoryid"
        // (ONT, OTT, IHGU). Each initViews call appends three more rows to the list field.
        Map<String, Object> map = new HashMap<>();
        map.put("cataory", "光猫");
        map.put("cataoryid", "ONT");
        list.add(map);

        Map<String, Object> map1 = new HashMap<>();
        map1.put("cataory", "机顶盒");
        map1.put("cataoryid", "OTT");
        list.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("cataory", "千兆智能网关");
        map2.put("cataoryid", "IHGU");
        list.add(map2);
        // Binds the two keys, in order, to the two TextViews of item_cotary, so every row shows
        // both its label and its code.
        SimpleAdapter adapter = new SimpleAdapter(
                this, list, R.layout.item_cotary,
                new String[]{"cataory", "cataoryid"}, new int[]{R.id.cataory, R.id.cataoryid});
        listview2.setBackgroundColor(getResources().getColor(R.color.heihui));
        listview2.setAdapter(adapter);
        // The popup is as wide as its parent and as tall as the three rows.
        pop = new PopupWindow(listview2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        db_apply_cataory_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flog 1 means the popup is closed and 2 means it is open. From flog 1, a tap
                // shows the popup and sets 2; the next tap dismisses it and sets 1. The keyboard
                // is hidden in both cases so it doesn't cover the popup.
                int state = flog;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (state == 1) {

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    db_apply_cataory_edit.requestFocus();
                    pop.showAsDropDown(db_apply_cataory_edit);
                    flog = 2;
                } else {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    pop.dismiss();
                    flog = 1;
                }
            }
        });

        // Picking row i copies its label into the edit field and its code into catory. It also
        // closes the popup and resets flog to 1, so the next tap on the field opens the popup
        // again rather than trying to close it.
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                db_apply_cataory_edit.setText((String) list.get(i).get("cataory"));
                catory = (String) list.get(i).get("cataoryid");
                pop.dismiss();
                flog = 1;

            }
        });

        zs_upimage = findViewById(R.id.zs_upimage);

        upimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Below KITKAT the picker uses ACTION_GET_CONTENT, otherwise ACTION_OPEN_DOCUMENT.
                // Request code 3 must match the check in onActivityResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                intent.setType("image/*");
                Intent.createChooser(intent, "选择二维码图片");
                startActivityForResult(intent, 3);

            }
        });
        db_apply_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: category, asset id, photo. The first failure shows a
                // dialog and aborts. Category is judged by catory (set only by picking a popup
                // row), not by the edit's text, which can also be typed.
                if (catory == null) {
                    CreateDialogUtil.createDialog(PdMxActivity.this, "请选择类型");
                    return;
                }
                if (db_apply_assetid_edit.length() == 0) {
                    CreateDialogUtil.createDialog(PdMxActivity.this, "请填写机型编码");
                    return;
                }
                if (imgflog == 0) {
                    CreateDialogUtil.createDialog(PdMxActivity.this, "请选择照片");
                    return;
                }
                PdMxActivity.isuploadflog = 1;
                // sn must not be null here, which means the launching intent must carry an "sn"
                // extra for trim to succeed.
                db_apply_person = db_apply_sn_edit.getText().toString();
                assetid = db_apply_assetid_edit.getText().toString();
                sn = sn.trim();
                Log.w("所有数据", "机型编码--" + assetid+"--类型"+catory+"--sn"+sn+"--订单"+checkid+"--检查方式"
                        +checkway);
                // Kept in a field so the handler can cancel it when the thread reports back.
                dialog = CustomProgressDialog.createDialog(PdMxActivity.this);
                dialog.setMessage("数据传输中");
                dialog.show();
                // The network call runs off the main thread. Success posts what=1, which closes
                // the dialog and the screen; if the upload throws, what=2 closes the dialog and
                // says so.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sends the picked file, the category code, the check id, the trimmed
                            // serial number, the asset code and the check way, in that order.
                            HttpRequestUtil.uploadImag(file, catory, checkid, sn, assetid, checkway);
                            Message message = new Message();
                            message.what = 1;
                            // The empty string becomes result in the handler's case 1.
                            message.obj = "";
                            han.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                            han.sendEmptyMessage(2);
                        }
                    }
                }).start();
            }


        });
    }
    /**
     * The views on this screen use their own anonymous listeners, and the activity itself is not
     * registered as a listener anywhere in this class.
     */
    @Override
    public void onClick(View v) {

    }



    /**
     * Only stores the value; db_apply_person is overwritten from the serial-number field on every
     * submit.
     */
    public void setDb_apply_person(String db_apply_person) {
        this.db_apply_person = db_apply_person;
    }

    public TextView getDb_apply_sn_edit() {
        return db_apply_sn_edit;
    }

    /**
     * The String setters for widgets write the widget's text rather than replace the field, so
     * initViews must already have run.
     */
    public void setDb_apply_sn_edit(String db_apply_sn_edit) {
        this.db_apply_sn_edit.setText(db_apply_sn_edit);
    }


    public EditText getDb_apply_assetid_edit() {
        return db_apply_assetid_edit;
    }

    public void setDb_apply_assetid_edit(String db_apply_assetid_edit) {
        this.db_apply_assetid_edit.setText(db_apply_assetid_edit);
    }



    public String getDb_apply_ott_number() {
        return db_apply_ott_number;
    }

    public void setDb_apply_ott_number(String db_apply_ott_number) {
        this.db_apply_ott_number = db_apply_ott_number;
    }

    public String getDb_apply_ont_number() {
        return db_apply_ont_number;
    }

    public void setDb_apply_ont_number(String db_apply_ont_number) {
        this.db_apply_ont_number = db_apply_ont_number;
    }

    public EditText getDb_apply_cataory_edit() {
        return db_apply_cataory_edit;
    }

    public void setDb_apply_cataory_edit(String db_apply_cataory_edit) {
        this.db_apply_cataory_edit.setText(db_apply_cataory_edit);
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



    /**
     * Queries the given uri for the single "_data" column and returns the first row's value. It
     * returns null when the query gives no cursor or no rows. getColumnIndexOrThrow throws if the
     * column is absent. The finally block closes the cursor on every path, including the early
     * return and exceptions.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
    /**
     * Category popup state shared by the edit field's click listener and the list's item listener.
     */
    int flog = 1;
    /**
     * Rows behind the popup's SimpleAdapter, also read by position in the item click listener.
     */
    List<Map<String, Object>> list = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = "";
        if (requestCode == 3) {
            // A cancelled pick, or one with no data, leaves file and imgflog exactly as they were.
            if (resultCode != RESULT_OK || null == data) {
                return;
            }
            Uri uri = data.getData();
            // Expects a document id of the form "type:id". For example, "image:42" gives type
            // "image" and selectionArgs {"42"}.
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = split[0];
            String selection = "_id=?";
            Uri uri2 = null;
            // The type picks the MediaStore table to query. Any other type (or an id without a
            // colon) leaves uri2 null and no file picked.
            if ("image".equals(type)) {
                uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (uri2 == null) {
                return;
            }
            String[] selectionArgs = new String[]{split[1]};
            Log.w("w", selection + "地址2");
            // Looks up the row whose _id equals the number after the colon in the chosen
            // MediaStore table.
            filePath = getDataColumn(this, uri2, selection, selectionArgs);
            Log.w("w", filePath + "地址");
            // No row or no _data path: no file picked.
            if (filePath == null) {
                return;
            }
            // The File, not the bitmap, is what the upload sends. The bitmap is only a preview
            // shown in zs_upimage.
            file = new File(filePath);
            Bitmap bitmap =  BitmapFactory.decodeFile(filePath); //将图片的路径转换为图片
            zs_upimage.setVisibility(View.VISIBLE);
            zs_upimage.setImageBitmap(bitmap);
            // Marks the photo requirement as met for the submit check.
            imgflog = 1;
        }
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread. what == 1 is a started
     * upload, what == 2 a failed one.
     */
    private Handler han = new Handler() {
        List<ClassBean> list = new ArrayList<>();

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // Success: the dialog is closed before the activity finishes.
                    dialog.cancel();
                    String result = (String) msg.obj;
                    PdMxActivity.this.finish();
                    break;
                case 2:
                    // Failure keeps the screen and its entered values, so the user can submit
                    // again.
                    dialog.cancel();
                    CreateDialogUtil.createDialog(PdMxActivity.this, "上传失败");
                    break;


            }
        }
    };

}
