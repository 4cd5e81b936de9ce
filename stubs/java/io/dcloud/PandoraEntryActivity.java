// Stand-in for the hybrid-app runtime's main screen (io.dcloud, a host program that can't be had
// here). The runtime shows the web app there; this plain screen shows the app's name.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PandoraEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(page);
    }
}
