// Stand-in for com.acker.simplezxing.activity.CaptureActivity (a camera barcode scanner, not served).
// The camera is a device: instead of decoding a frame, this screen takes the code from its text field
// (android:id/edit; the button android:id/primary or Enter confirms). Like the scanner the app was
// built with, it hands the code on where the caller reads it, by the extra "flog": "1" inventory
// count (FragmentOrderUpdate.ss_list, check way "2"), "2" claim (FragmentDevice.ss_list), "3" fault
// report or removal (FragmentBz.ss_list, or FragmentCj.ss_list when CjActivity started it), "4" return
// (FragmentFh.ss_list); every code also goes to scannedCodes. Then it finishes with RESULT_OK.
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.activity.CjActivity;
import com.telrito.bean.ClassBean;
import com.telrito.bean.OrderDevsnoBean;
import com.telrito.fragment.FragmentBz;
import com.telrito.fragment.FragmentCj;
import com.telrito.fragment.FragmentDevice;
import com.telrito.fragment.FragmentFh;
import com.telrito.fragment.FragmentOrderUpdate;

import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends Activity {

    /** The codes scanned so far. */
    public static List<String> scannedCodes = new ArrayList<String>();

    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = new EditText(this);
        code.setId(android.R.id.edit);
        code.setSingleLine(true);
        code.setHint("code");
        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                scanned();
                return true;
            }
        });
        Button ok = new Button(this);
        ok.setId(android.R.id.primary);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanned();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(code);
        root.addView(ok);
        setContentView(root);
    }

    /** The code in the field was read: hand it to the caller's list and return. */
    private void scanned() {
        String text = code.getText().toString().trim();
        if (text.isEmpty() || isFinishing()) {
            return;
        }
        String flog = getIntent().getStringExtra("flog");
        if ("1".equals(flog)) {
            OrderDevsnoBean bean = new OrderDevsnoBean();
            bean.setDevsno(text);
            bean.setCheckWay("2");
            FragmentOrderUpdate.ss_list.add(bean);
        } else {
            ClassBean bean = new ClassBean();
            bean.setDevsno(text);
            ComponentName caller = getCallingActivity();
            if ("2".equals(flog)) {
                FragmentDevice.ss_list.add(bean);
            } else if ("4".equals(flog)) {
                FragmentFh.ss_list.add(bean);
            } else if (caller != null && CjActivity.class.getName().equals(caller.getClassName())) {
                FragmentCj.ss_list.add(bean);
            } else {
                FragmentBz.ss_list.add(bean);
            }
        }
        scannedCodes.add(text);
        setResult(RESULT_OK);
        finish();
    }
}
