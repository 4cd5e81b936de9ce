// Stand-in for the printer maker's helpers (com.syrovia.view): a string resource of the running
// application by id, or null when there is none.
package com.syrovia.view;

import android.app.ActivityThread;
import android.app.Application;

public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String get(int id) {
        Application app = ActivityThread.currentApplication();
        if (app == null) return null;
        try {
            return app.getString(id);
        } catch (Exception e) {
            return null;
        }
    }
}
