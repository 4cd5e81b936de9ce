// Stand-in for com.acker.simplezxing.activity.CaptureActivity (a camera barcode scanner, not served):
// minimal compiling stand-in; issue 4 gives it its scanning job.
package com.acker.simplezxing.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends Activity {

    /** The codes scanned so far. */
    public static List<String> q = new ArrayList<String>();
}
