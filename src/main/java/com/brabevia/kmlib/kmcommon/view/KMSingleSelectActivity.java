/*
 * Shows a list of items in its own activity and reports the one the user taps. show stores the
 * ShowParam in a static field and starts the activity; onCreate then builds an ItemsAdapter from
 * it, checks the default item and clears the field. A tap waits 50 ms, passes the list's checked
 * position to onOk and finishes.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brabevia.kmlib.R;
import com.brabevia.kmlib.kmcommon.view.menu.CheckableText;
import com.brabevia.kmlib.kmcommon.view.menu.ItemBase;
import com.brabevia.kmlib.kmcommon.view.menu.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class KMSingleSelectActivity extends KMActivity implements AdapterView.OnItemClickListener {
    /**
     * Carries the parameters from show to the new activity; it holds one pending request, so a
     * second show before creation replaces the first.
     */
    private static ShowParam showParam;
    private ListView itemList;

    public static void show(Context context, ShowParam param, OnProgressListener listener) {
        // Null parameters, a null item list or an empty one start nothing.
        if (param != null && param.itemDatas != null && param.itemDatas.size() > 0) {
            showParam = param;
            KMActivity.show(KMSingleSelectActivity.class, context, listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select);
        initAdapter();
    }

    private void initAdapter() {
        itemList = findViewById(R.id.lv_single_select);
        if (showParam != null) {
            ItemsAdapter adapter = new ItemsAdapter(showParam.itemDatas);
            itemList.setAdapter(adapter);
            itemList.setOnItemClickListener(this);
            setTitleText(showParam.viewTitle);
            // A default index outside the item range, for example -1, or 3 with two items, leaves
            // nothing checked.
            if (showParam.defSelected >= 0 && showParam.defSelected < adapter.getCount()) {
                itemList.setItemChecked(showParam.defSelected, true);
                itemList.setSelection(showParam.defSelected);
            }
            // Cleared once applied, so one ShowParam sets up one launch.
            showParam = null;
        }
    }

    private void onOK() {
        // ListView reports -1 (INVALID_POSITION) when no item is checked.
        onOk(itemList.getCheckedItemPosition());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemList.postDelayed(new Runnable() {
            @Override
            public void run() {
                onOK();
            }
        }, 50);
    }

    public static class ShowParam {
        protected final Object viewTitle;
        protected final int defSelected;
        protected List<ItemBase> itemDatas;

        public ShowParam(Object viewTitle, int defSelected) {
            this.viewTitle = viewTitle;
            this.defSelected = defSelected;
        }

        public void setItems(int items[]) {
            setItems(0, items);
        }

        public void setItems(int title, int items[]) {
            List<ItemBase> itemDatas = new ArrayList<ItemBase>();
            // Title 0 becomes null, so items carry no title; any other id is boxed as an Integer.
            Object localTitle = title == 0 ? null : title;
            for (int item : items) {
                itemDatas.add(new CheckableText(localTitle, item));
            }
            setItems(itemDatas);
        }

        public void setItems(CharSequence items[]) {
            // Passes Integer 0 as the title, unlike the int form, which turns 0 into null.
            setItems((Object) 0, items);
        }

        public void setItems(Object title, CharSequence items[]) {
            List<ItemBase> itemDatas = new ArrayList<ItemBase>();
            for (CharSequence item : items) {
                itemDatas.add(new CheckableText(title, item));
            }
            setItems(itemDatas);
        }

        public void setItems(List<ItemBase> itemDatas) {
            // Stores the given list itself, not a copy.
            this.itemDatas = itemDatas;
        }

        public void setItems(Iterable<CheckableText> items) {
            // Copies the items into a new list, so the Iterable is read once, here.
            this.itemDatas = new ArrayList<ItemBase>();
            for (CheckableText item : items) {
                itemDatas.add(item);
            }
        }
    }
}
