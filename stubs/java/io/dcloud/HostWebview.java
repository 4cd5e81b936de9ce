// Stand-in for the web view the hybrid-app runtime (io.dcloud, a host program that can't be had
// here) hands to its plugins: an IWebview over the activity that shows it.
package io.dcloud;

import android.app.Activity;
import android.content.Context;

import io.dcloud.common.DHInterface.IWebview;

public class HostWebview implements IWebview {
    private final Activity activity;

    public HostWebview(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
