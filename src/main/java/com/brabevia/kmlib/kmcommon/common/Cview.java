/*
 * Attaches a click listener to a child found by id under a View or an Activity. A null container
 * or an id with no match is ignored.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.app.Activity;
import android.view.View;

public class Cview {
    public  static void View_OnClicker(View view, int id, View.OnClickListener onClicker)
    {
        if (view==null) return;
        View v = view.findViewById(id);
        if (v==null) return;
        v.setOnClickListener(onClicker );
    }
    public  static void View_OnClicker(Activity view, int id, View.OnClickListener onClicker)
    {
        if (view==null) return;
        View v = view.findViewById(id);
        if (v==null) return;
        v.setOnClickListener(onClicker );
    }
}
