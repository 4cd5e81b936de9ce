/*
 * A TextView that selects itself on construction, since TextView runs a marquee only while
 * selected or focused; a marquee ellipsize set through attributes can then scroll without focus.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class KMMarqueeView extends AppCompatTextView {
    public KMMarqueeView(Context context) {
        this(context, null);
    }

    public KMMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KMMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelected(true);
    }
}
