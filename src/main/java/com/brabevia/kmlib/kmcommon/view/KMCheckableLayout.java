/*
 * Lets a LinearLayout row act as a Checkable by forwarding setChecked, isChecked and toggle to its
 * descendant with id iv_checkable, as a ListView in a choice mode does with its row views. If that
 * view is absent or does not implement Checkable, setChecked and toggle do nothing and isChecked
 * reports false.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.brabevia.kmlib.R;

public class KMCheckableLayout extends LinearLayout implements Checkable {
    public KMCheckableLayout(Context context) {
        this(context, null);
    }

    public KMCheckableLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public KMCheckableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        Checkable view = getCheckable();
        if (view != null) {
            view.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        Checkable view = getCheckable();
        return view != null ? view.isChecked() : false;
    }

    @Override
    public void toggle() {
        Checkable view = getCheckable();
        if (view != null) {
            view.toggle();
        }
    }

    /**
     * Looked up on each call, not cached; a view with that id that isn't Checkable makes the cast
     * fail and yields null.
     */
    protected Checkable getCheckable() {
        try {
            return (Checkable) findViewById(R.id.iv_checkable);
        } catch (ClassCastException e) {
            return null;
        }
    }
}
