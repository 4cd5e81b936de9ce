/*
 * Supplies a list row with an optional small grey title above a larger text, and a non-clickable
 * check box at the right, for use in an ItemsAdapter. getView reuses a recycled KMCheckableLayout
 * or builds a new one with create. It then finds the views by child position, so create and
 * getView must keep the same child order.
 */
package com.brabevia.kmlib.kmcommon.view.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.kmlib.R;
import com.brabevia.kmlib.kmcommon.view.KMCheckableLayout;
import com.brabevia.kmlib.kmcommon.view.KMView;

/**
 * A row with an optional small title, a text and a check mark (id iv_checkable), so a single-choice
 * list shows which row is picked. Title and text are string resource ids or any text.
 */
public class CheckableText extends ItemBase {
    private final Object title;
    private final Object text;

    public CheckableText(Object title, Object text) {
        this.title = title;
        this.text = text;
    }

    public Object getText() {
        return text;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a fresh row is built.
        KMCheckableLayout row = convertView instanceof KMCheckableLayout ? (KMCheckableLayout) convertView : create(parent.getContext());
        // Child 0 is the title; child 1 is the horizontal line whose first child is the text.
        TextView titleView = (TextView) row.getChildAt(0);
        TextView textView = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        KMView.setViewContent(titleView, title);
        // An empty title is removed from the layout (GONE, not INVISIBLE), so an untitled row
        // shrinks to its text line.
        titleView.setVisibility(titleView.getText().length() == 0 ? View.GONE : View.VISIBLE);
        KMView.setViewContent(textView, text);
        return row;
    }

    private static KMCheckableLayout create(Context context) {
        // This is 12 dp in pixels; at density 2 it is 24, giving 24 px at the sides and 12 px at
        // the top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        KMCheckableLayout row = new KMCheckableLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(0xFF757575);
        row.addView(title);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(0xFF212121);
        // Width 0 with weight 1 gives the text all the room the check box leaves, which keeps the
        // box at the right edge.
        line.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        CheckBox check = new CheckBox(context);
        check.setId(R.id.iv_checkable);
        // the list takes the clicks; the box only shows the row's checked state
        check.setClickable(false);
        check.setFocusable(false);
        line.addView(check);
        row.addView(line);
        return row;
    }
}
