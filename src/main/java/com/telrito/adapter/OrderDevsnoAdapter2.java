/*
 * Shows OrderDevsnoBean check results, one row each from item_orderdevsn2, with an icon chosen
 * from ret, checkWay and path, a check-method label and the device serial. The icon tests are
 * separate if statements rather than an else chain, so at most the last matching one takes effect.
 * For any single bean the listed combinations do not overlap.
 */
package com.telrito.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.bean.OrderDevsnoBean;
import com.telrito.scanmantest.R;

import java.util.List;

public class OrderDevsnoAdapter2  extends BaseAdapter {
    private Activity activity;
    private List<OrderDevsnoBean> list;



    public OrderDevsnoAdapter2(Activity activity, List<OrderDevsnoBean> list) {
        this.activity = activity;
        this.list = list;
            }
    @Override
    public int getCount() {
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
        return position;
    }
    public List<OrderDevsnoBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view= LayoutInflater.from(activity).inflate(R.layout.item_orderdevsn2,null);
        ImageView orderdevsn2img=view.findViewById(R.id.orderdevsn2img);
        TextView cheeckway=view.findViewById(R.id.cheeckway);
        TextView orderdevsn2code=view.findViewById(R.id.orderdevsn2code);
        //ret：1、成功（显示对号） 2、盘亏（显示错号）3、盘盈（显示对号）；checkWay：手工录入1，扫描录入2；扫描录入的盘盈看path是否已上传
//list.get(position).getRet()==null为空未扫描过
        if (list.get(position).getRet()!=null){
            if ("1".equals(list.get(position).getRet())){
                orderdevsn2img.setImageResource(R.mipmap.chengong);
            }
            //扫描录入的盘盈，图片未上传
            if ("3".equals(list.get(position).getRet())&&"2".equals(list.get(position).getCheckWay())&&(list.get(position).getPath()==null||"".equals(list.get(position).getPath()))){
                // A path counts as missing when it is null or empty. With ret "3", checkWay "2"
                // and path "", the row shows the jg icon.
                orderdevsn2img.setImageResource(R.mipmap.jg);
            }
            //扫描录入的盘盈，图片已上传
            if ("3".equals(list.get(position).getRet())&&"2".equals(list.get(position).getCheckWay())&&list.get(position).getPath()!=null&&!"".equals(list.get(position).getPath())){
                // This is the complement of the test above, so a scanned surplus gets exactly one
                // of the two icons.
                orderdevsn2img.setImageResource(R.mipmap.chengong);
            }
            if ("2".equals(list.get(position).getRet())){
                orderdevsn2img.setImageResource(R.mipmap.shibai);
            }
            //手工录入的盘盈
            if ("3".equals(list.get(position).getRet())&&"1".equals(list.get(position).getCheckWay())){
                orderdevsn2img.setImageResource(R.mipmap.chengong);
            }
        }

        // A null ret means the item has not been scanned, and the row shows xz1.
        if (list.get(position).getRet()==null){
            orderdevsn2img.setImageResource(R.mipmap.xz1);
        }
        // The label follows checkWay: "1" means manual entry, "2" means scan entry and null means
        // none. Any other value leaves the layout's text.
        if ("1".equals(list.get(position).getCheckWay())){
            cheeckway.setText("检验方式：手工录入");
        }

        if ("2".equals(list.get(position).getCheckWay())){
            cheeckway.setText("检验方式：扫描录入");
        }
        if ((list.get(position).getCheckWay())==null){
            cheeckway.setText("检验方式：无");
        }
        // The serial is prefixed with a device-serial label, so a null serial shows as "null".
        orderdevsn2code.setText("设备串号："+list.get(position).getDevsno());

        return view;
    }

}
