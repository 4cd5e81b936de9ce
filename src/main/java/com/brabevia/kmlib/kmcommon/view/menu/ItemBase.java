package com.brabevia.kmlib.kmcommon.view.menu;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of an ItemsAdapter: it makes (or refills) its own view.
 */
public abstract class ItemBase {
    public abstract View getView(View convertView, ViewGroup parent);

}
