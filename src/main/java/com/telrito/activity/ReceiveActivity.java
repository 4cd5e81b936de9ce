/*
 * Shows a fixed list of two HistoryBean entries in a ListView through ReceiveFailAdapter, beneath
 * two tab labels with underline views. initViews finds the views, registers the activity as click
 * listener on both labels, and attaches the adapter built from getList. onCreate must set the
 * layout before initViews, because every view lookup resolves against activity_receive. onClick
 * only reads the tapped view's id.
 */
package com.telrito.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrito.adapter.ReceiveFailAdapter;
import com.telrito.bean.HistoryBean;
import com.telrito.scanmantest.R;

import java.util.ArrayList;
import java.util.List;

public class ReceiveActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView deviceTv, historyTv;
    private View deviceView, historyView;
    private ListView listView;
    private ReceiveFailAdapter adapter;

    /**
     * Builds a new list on each call. h1 is reassigned to a fresh bean before the second add, so
     * the two entries are separate objects, each with an image resource, a name and a device code.
     */
    private List<HistoryBean> getList(){
        List<HistoryBean> list = new ArrayList<>();
        HistoryBean h1 = new HistoryBean();
        h1.setImage(R.mipmap.l1);
        h1.setName("咪咕/TNT");
        h1.setDevicecode("SCDFSA0321318321321");
        list.add(h1);

        h1 = new HistoryBean();
        h1.setImage(R.mipmap.l2);
        h1.setName("华为/荣耀8");
        h1.setDevicecode("HGFHERT5324324324");
        list.add(h1);
        return list;
    }

    private void initViews(){
        deviceTv = findViewById(R.id.ly_device_text);
        deviceView = findViewById(R.id.ly_device_line);
        historyTv = findViewById(R.id.ly_history_text);
        historyView = findViewById(R.id.ly_history_line);
        listView = findViewById(R.id.ly_listview);

        // Both labels route to this activity's onClick.
        deviceTv.setOnClickListener(this);
        historyTv.setOnClickListener(this);

        Log.e("radom",""+(int) (Math.random()*10));
        adapter = new ReceiveFailAdapter(ReceiveActivity.this, getList());
        listView.setAdapter(adapter);
    }

    /**
     * Hides both underlines and then shows only the given one.
     */
    private void setViewLine(View view){
        deviceView.setVisibility(View.INVISIBLE);
        historyView.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initViews looks up its views in it.
        setContentView(R.layout.activity_receive);
        initViews();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
