/*
 * Inflates layout_message_hint and puts a message into its tv_message_hint text view through
 * KMView.setViewContent, which takes a string resource id, a CharSequence or any object's
 * toString; null gives empty text.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brabevia.kmlib.R;

public abstract class KMMessageHint {
    public static View createMessageHint(Context context, Object message) {
        return createMessageHint(LayoutInflater.from(context), message);
    }

    public static View createMessageHint(LayoutInflater layoutInflater, Object message) {
        // Inflated with no parent, so the root's layout_ attributes are ignored and the caller's
        // container sets its layout params.
        View message_hint = layoutInflater.inflate(R.layout.layout_message_hint, null);
        TextView tv_message_hint = message_hint.findViewById(R.id.tv_message_hint);
        KMView.setViewContent(tv_message_hint, message);
        return message_hint;
    }
}
