/*
 * Launcher activity that lets the DCloud base class start up as usual but intercepts its
 * startActivity calls, swapping the stock entry activity for CaldanorPandoraEntryActivity so the
 * secure-window setup in that subclass runs.
 */
package com.caldanor.mobilefspjiake;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.dcloud.PandoraEntry;

public class PlatformActivity extends PandoraEntry {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Redirects launches of io.dcloud.PandoraEntryActivity to CaldanorPandoraEntryActivity in the
     * same package; other targets pass through unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        String className;
        ComponentName component = intent.getComponent();
        // Expects an explicit intent, because getComponent returns null when the intent names no
        // component.
        String packageName = component.getPackageName();
        className = component.getClassName();
        if (className.equals("io.dcloud.PandoraEntryActivity")) {
            className = CaldanorPandoraEntryActivity.class.getName();
            // The package name is kept, so only the class name changes.
            intent.setComponent(new ComponentName(packageName, className));
        }
        Log.e("pandoraEntry", String.format("activity = %s, startActivity, activity name = %s",

                this, intent.getComponent().getClassName()));
        super.startActivity(intent);
    }
}
