/*
 * Binds a list of DbBean records to list rows, each inflated from item_db with the applicant name,
 * two device numbers and a colored status label. The activity only supplies the inflater context.
 * The list is held by reference, so changes made through getList() appear once the owner notifies
 * the adapter.
 */
package com.telrito.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.bean.DbBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class DbAdapter  extends BaseAdapter {
    private Activity activity;
    private List<DbBean> list;
    private String flog;

    public DbAdapter(Activity activity, List<DbBean> list,String flog) {
        this.activity = activity;
        this.list = list;
        this.flog=flog;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of calling size() on
        // null.
        if (list!=null&&list.size()>0){
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever the list is
        // reordered or filtered.
        return position;
    }
    public List<DbBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.w("第一次",position+"");
        // Each call inflates a fresh row from item_db, so no text or color from an earlier row
        // carries over.
        View view= LayoutInflater.from(activity).inflate(R.layout.item_db,null);

        TextView staffname=view.findViewById(R.id.db_staff);
        TextView ottdevnum=view.findViewById(R.id.db_ott_num);
        TextView ontdevnum=view.findViewById(R.id.db_ont_num);
        TextView status=view.findViewById(R.id.db_states);
        staffname.setText(list.get(position).getApplyname());

        ottdevnum.setText(list.get(position).getOttdevnum());
        ontdevnum.setText(list.get(position).getOntdevnum());
        // Status is compared as a string with the literal first, so a null status cannot throw.
        // "0" gives the pending-review label on green, "1" shipped on orange, "2" rejected on red
        // and "4" received on blue. Any other value leaves the label as item_db defines it.
        if ("0".equals(list.get(position).getStatus())){
            status.setText("待审核");
            status.setBackgroundColor(status.getResources().getColor(R.color.green));
        }
        if ("1".equals(list.get(position).getStatus())){
            status.setText("已发货");
            status.setBackgroundColor(status.getResources().getColor(R.color.orge));
        }
        if ("2".equals(list.get(position).getStatus())){
            status.setText("审核未通过");
            status.setBackgroundColor(status.getResources().getColor(R.color.red));
        }
        if ("4".equals(list.get(position).getStatus())){
            status.setText("已收货");
            status.setBackgroundColor(status.getResources().getColor(R.color.qbblue));
        }
        return view;
    }
}
