/*
 * Feeds the print preview's list, one vertical row per KMPrintPreviewItem: its bitmap over a small
 * caption. setList replaces the whole list and refreshes the view. setItem replaces one entry, and
 * setCurrentItem picks the row drawn in yellow with dark text; the other rows are transparent with
 * white text.
 */
package com.brabevia.kmlib.kmpresent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview list's rows: each label bitmap with its text line below; the current row stands out.
 */
public class PreViewAdapter extends BaseAdapter {
    private List<KMPrintPreviewItem> mList;
    private final Context mContext;
    private int mCurrentItem = 0;

    public PreViewAdapter(List<KMPrintPreviewItem> list, Context context) {
        // A null list becomes an empty one, so getCount and getItem need no null checks.
        mList = list == null ? new ArrayList<KMPrintPreviewItem>() : list;
        mContext = context;
    }

    public void setList(List<KMPrintPreviewItem> list) {
        mList = list == null ? new ArrayList<KMPrintPreviewItem>() : list;
        notifyDataSetChanged();
    }

    public void setItem(int position, KMPrintPreviewItem item) {
        // Unlike setList, this does not notify the list, so the new row appears only on the next
        // redraw.
        mList.set(position, item);
    }

    public void setCurrentItem(int position) {
        mCurrentItem = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public KMPrintPreviewItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast as one made here, with the image at child 0 and the caption at
        // child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            // The padding is 8 raw pixels, not dp.
            row.setPadding(8, 8, 8, 8);
            ImageView image = new ImageView(mContext);
            image.setAdjustViewBounds(true);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; with adjustViewBounds the image spans
            // the width and keeps the bitmap's aspect ratio.
            row.addView(image, new LinearLayout.LayoutParams(-1, -2));
            TextView text = new TextView(mContext);
            // With one argument, the size is in sp.
            text.setTextSize(12);
            row.addView(text, new LinearLayout.LayoutParams(-1, -2));
        }
        KMPrintPreviewItem item = getItem(position);
        boolean current = position == mCurrentItem;
        row.setBackgroundColor(current ? 0xFFFFE153 : 0x00000000);
        ((ImageView) row.getChildAt(0)).setImageBitmap(item.bmp);
        TextView text = (TextView) row.getChildAt(1);
        text.setText(item.misc);
        text.setTextColor(current ? 0xFF25252C : 0xFFFFFFFF);
        return row;
    }
}
