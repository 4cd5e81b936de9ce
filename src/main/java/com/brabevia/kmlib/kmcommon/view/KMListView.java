/*
 * A ListView that, when some ancestor is a ScrollView or another AbsListView, measures itself with
 * an AT_MOST height large enough to hold all its rows, so it shows at full height instead of
 * scrolling inside its parent. The ancestor check runs on the first measure after each attach and
 * its result is cached in mHeightAtMost.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brabevia.kmlib.kmcommon.common.KMLog;

public class KMListView extends ListView {
    public static final KMLog Log = KMLog.getLog("KMListView");

    /**
     * Lists with header or footer views wrap the caller's adapter in a HeaderViewListAdapter; this
     * unwraps it, so callers get back the adapter they set. A null list gives null.
     */
    public static ListAdapter getAdapter(ListView listView) {
        if (listView == null) {
            return null;
        }
        ListAdapter adapter = listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected int mHeightAtMost = 0;

    public KMListView(Context context) {
        this(context, null);
    }

    public KMListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KMListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 0: not yet checked, 1: inside a scrolling parent, 2: not inside one
        if (mHeightAtMost == 0) {
            mHeightAtMost = 2;
            // A Throwable while walking the parents leaves the state at 2, so the list measures
            // normally.
            try {
                ViewParent parent = getParent();
                while (parent != null) {
                    if (parent instanceof ScrollView || parent instanceof AbsListView) {
                        mHeightAtMost = 1;
                        break;
                    }
                    parent = parent.getParent();
                }
            } catch (Throwable e) {
                //ignore
            }
        }

        if (mHeightAtMost == 1) {
            // MeasureSpec keeps its size in the low 30 bits, so Integer.MAX_VALUE >> 2 fits; under
            // AT_MOST ListView sums its rows' heights up to that bound, so the list takes the
            // total height of its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        // Resetting to 0 makes the next measure walk the parents again, as the list may now sit
        // under a different parent.
        mHeightAtMost = 0;
        super.onAttachedToWindow();
    }

}
