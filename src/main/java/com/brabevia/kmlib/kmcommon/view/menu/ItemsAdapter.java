/*
 * Adapts a list of ItemBase rows for a list view. It counts the rows, returns them by position and
 * lets each row build or refill its own view.
 */
package com.brabevia.kmlib.kmcommon.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over ItemBase rows, each making its own view.
 */
public class ItemsAdapter extends BaseAdapter {
    private final List<ItemBase> items;

    public ItemsAdapter(List<ItemBase> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemBase getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }
}
