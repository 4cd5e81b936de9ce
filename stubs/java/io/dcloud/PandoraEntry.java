// Stand-in for the hybrid-app runtime's launcher activity (io.dcloud, a host program that can't be
// had here): like the runtime, it hands the launch on to the explicit component
// io.dcloud.PandoraEntryActivity and closes.
package io.dcloud;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setComponent(new ComponentName(getPackageName(), "io.dcloud.PandoraEntryActivity"));
        startActivity(intent);
        finish();
    }
}
