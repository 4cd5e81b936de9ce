/*
 * Shows ClassBean history records newest date first and lets a search box narrow them by device
 * serial number. The constructor sorts the caller's list in place. The filter keeps two lists:
 * list is what the rows read, and alllist holds the full data, captured from list the first time
 * filtering or publishing runs. Each search scans alllist and publishResults swaps list. getView
 * reads findquery, which performFiltering sets, to paint the matched part of each serial red.
 */
package com.telrito.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.bean.ClassBean;
import com.telrito.scanmantest.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryAdapter  extends BaseAdapter implements Filterable {
    private Activity activity;
    private List<ClassBean> list;//显示的列表
    private List<ClassBean> alllist;//保存全部数据
    private int  glflog=0;//过滤标志位
    /**
     * Last query seen by performFiltering. An empty or null value means getView adds no highlight.
     */
    private String findquery;

    public HistoryAdapter(Activity activity, List<ClassBean> list) {
        this.activity = activity;
        this.list = list;
        Log.w("排序前",list.toString());
        // Sorts the caller's own list object, so any other holder of that reference also sees the
        // new order.
        Collections.sort(list, new Comparator<ClassBean>() {
            @Override
            public int compare(ClassBean classBean, ClassBean t1) {

                //按日期倒序
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                // If either date fails to parse, the catch falls through to return 0 and the pair
                // is treated as equal.
                try {
                    Date date1=format.parse(classBean.getSimpledate());
                    Date date2=format.parse(t1.getSimpledate());
                    if (date1.getTime() > date2.getTime()) {
                        return -1;
                    } else if (date1.getTime() < date2.getTime()) {
                        return 1;
                    } else  {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return 0;
            }
        });
        Log.w("排序后",list.toString());
            }

    @Override
    public int getCount() {
        if (list!=null&&list.size()>0){
            return list.size();
        }
        return 0;
    }
    /**
     * Android's Filter runs performFiltering off the UI thread and then publishResults on the UI
     * thread, so the fields written here are read later by getView.
     */
    Filter  filter=new Filter() {
        //过滤的逻辑，
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults filterResults = new FilterResults();
            //判断搜索框是否为空
            if (charSequence==null || charSequence.length()==0){
                // An empty query restores the full data. alllist is taken from list only while it
                // is still null, so the unfiltered records survive later swaps of list.
                glflog=0;
                if (alllist==null){
                    alllist=list;
                }
                filterResults.values=alllist;
                filterResults.count=alllist.size();
                findquery="";
            }else {
                glflog=1;
                List<ClassBean>newValue=new ArrayList<>();
                // The query is stored before matching so getView can highlight the same text.
                findquery=charSequence.toString();
                Log.w("传来的是",findquery);
                if (alllist==null){
                    alllist=list;
                }
                for (ClassBean classBean:alllist){
                // The match is a case-insensitive substring test on devsno: query "ab" matches
                // serial "XAB12".
                if (classBean.getDevsno().toUpperCase().contains(charSequence.toString().toUpperCase())){
                    newValue.add(classBean);
                }
                }
                Log.w("匹配到了","真的");
                Log.w("匹配到了",newValue.toString());
                filterResults.values=newValue;
                filterResults.count=newValue.size();

            }

            return filterResults;//过滤的结果

        }

        //执行操作

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A search with hits shows exactly those records. A search with none installs a new
            // empty list and invalidates the view, while alllist still holds everything, so
            // clearing the query brings the rows back.
            if (filterResults.count>0){
                // This covers a publish that arrives before performFiltering captured the full
                // data.
                if (alllist==null){
                    alllist=list;
                }
                list=(List<ClassBean>)filterResults.values;
                notifyDataSetChanged();
            }else {
                list=new ArrayList<>();
                notifyDataSetInvalidated();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public List<ClassBean> getList(){
        return list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view= LayoutInflater.from(activity).inflate(R.layout.item_history,null);
        ImageView img=view.findViewById(R.id.img);
        TextView name=view.findViewById(R.id.name);
        TextView code=view.findViewById(R.id.code);
        TextView staffname=view.findViewById(R.id.ly_stafff);
        TextView date=view.findViewById(R.id.date);
        name.setText(list.get(position).getCategory());
        code.setText(list.get(position).getDevsno());
        staffname.setText(list.get(position).getStaffname());
        date.setText(list.get(position).getSimpledate());
        // The span is laid on the original serial, while the indices come from upper-cased copies.
        // With serial "ab123" and query "B1", code1 is "AB123", start is 1 and end is 3, so "b1"
        // turns red. Only the first occurrence is colored.
        SpannableStringBuilder builder =new SpannableStringBuilder(list.get(position).getDevsno());
        ForegroundColorSpan red=new ForegroundColorSpan(Color.RED);
        String code1=list.get(position).getDevsno().toUpperCase();
        if (findquery!=null&&!"".equals(findquery)){
        String findquerynew=findquery.toUpperCase();
            if (code1.contains(findquerynew)){
            int start=code1.indexOf(findquerynew);
            int end=start+findquerynew.length();
            builder.setSpan(red,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The plain serial set above stays unless the query occurs in it, in which case this
            // spanned text replaces it.
            code.setText(builder);
        }   }


        return view;
    }
}
