// Stand-in for the network test SDK's companion core app (another program that does network
// design, records and access-point tests). It answers the SDK's launch action and shows what it got.
package com.zenritor.network.stub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

public class CoreAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("core app received:");
        Bundle extras = getIntent().getExtras();
        Set<String> keys = extras == null ? new TreeSet<>() : new TreeSet<>(extras.keySet());
        for (String key : keys) {
            text.append('\n').append(key).append(" = ").append(extras.get(key));
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
