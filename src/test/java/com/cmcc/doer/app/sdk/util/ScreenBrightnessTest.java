/*
 * Checks that the helper can set and read a window brightness on the face screen and can read the
 * system brightness setting.
 */
package com.cmcc.doer.app.sdk.util;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.cmcc.doer.app.sdk.activity.ScanFaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenBrightnessTest {

    @Test
    public void faceScreenWindowBrightnessIsSetAndRead() {
        ScanFaceActivity screen = Robolectric.buildActivity(ScanFaceActivity.class).setup().get();
        // Right after setup the face screen's window reports full brightness, 1.0.
        assertEquals(1.0f, ScreenBrightness.getWindowBrightness(screen), 0f);

        // 51 becomes 0.2, consistent with dividing by 255 (51 / 255 = 0.2).
        ScreenBrightness.setWindowBrightness(screen, 51);
        assertEquals(0.2f, ScreenBrightness.getWindowBrightness(screen), 0.001f);

        Settings.System.putInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // The system value is read from the settings store as written, with no scaling.
        assertEquals(120, ScreenBrightness.getSystemBrightness(screen));
    }
}
