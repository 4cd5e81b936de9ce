/*
 * Tests the app's start-up path: launch() builds the launcher activity, checks that it asks for
 * the entry screen and finishes itself, then builds the entry screen from that same intent. Other
 * tests check what the entry screen has set up by then: FLAG_SECURE on its window, CrashHandler as
 * the default uncaught exception handler, MSecClient's static state, and the SIM service start,
 * which depends on READ_PHONE_STATE. The remaining tests call the entry screen's secure toggles,
 * MSecClient.connectWebView and CrashHandler directly.
 */
package com.caldanor.mobilefspjiake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.caldanor.mobilefspjiake.util.CrashHandler;
import com.caldanor.mobilefspjiake.util.SIMDataService;
import com.valvivik.DetectionClient;
import com.valvivik.MSecClient;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformActivityTest {
    /**
     * The application's shadow records granted permissions and the services started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher as Android starts it, then the screen it hands on to. */
    private CaldanorPandoraEntryActivity launch() {
        PlatformActivity platform = Robolectric.buildActivity(PlatformActivity.class).setup().get();
        Intent next = shadowOf(platform).getNextStartedActivity();
        assertEquals(CaldanorPandoraEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(platform.isFinishing());
        return Robolectric.buildActivity(CaldanorPandoraEntryActivity.class, next).setup().get();
    }

    private static boolean secure(CaldanorPandoraEntryActivity entry) {
        // Masks the window's flags with FLAG_SECURE; any nonzero result means the bit is set.
        return (entry.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void launcherEndsOnSecureEntryWithCrashHandlerMSecAndSimService() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CaldanorPandoraEntryActivity entry = launch();

        assertTrue(secure(entry));
        // assertSame requires the CrashHandler singleton itself to be the default handler, not
        // some other handler that calls it.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(MSecClient.appContext);
        assertTrue(MSecClient.isSdkEnabled());
        assertFalse(MSecClient.dataCollectionPending);
        assertTrue(MSecClient.detectionEnabled && DetectionClient.running);
        // getNextStartedService takes the first service started after the launch, which must be
        // the SIM service.
        assertEquals(SIMDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutPhoneStatePermissionTheSimServiceIsNotStarted() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        // With the permission denied, nothing is started at all, so the queue of started services
        // is empty.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stopSecureClearsAndStartSecureSetsFlagSecure() {
        CaldanorPandoraEntryActivity entry = launch();
        // Both calls act on the same window, so the flag is seen going off and then on again.
        entry.stopSecure();
        assertFalse(secure(entry));
        entry.startSecure();
        assertTrue(secure(entry));
    }

    @Test
    public void connectWebViewAddsItsHelperAndDropsTheLegacyBridges() {
        WebView view = new WebView(launch());
        // Registered under the name connectWebView is expected to remove, so its absence
        // afterwards shows the removal.
        view.addJavascriptInterface(new Object(), "searchBoxJavaBridge_"); // as older system web views add it
        assertEquals(0, MSecClient.connectWebView(view));
        assertNotNull(shadowOf(view).getJavascriptInterface("Z8XHJJY"));
        assertNull(shadowOf(view).getJavascriptInterface("searchBoxJavaBridge_"));
    }

    @Test
    public void uncaughtExceptionIsRecordedAndPassedOn() throws Exception {
        // The default handler is saved and replaced by one that records what it receives; the
        // finally block restores it so later tests keep their own handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        try {
            CrashHandler.getInstance().init(app);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join();

            // Exactly one file in files/crash shows the crash was written once, and its text must
            // name the exception type and message.
            File[] logs = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(Files.readString(logs[0].toPath()).contains("IllegalStateException: boom"));
            // The recorded throwable shows CrashHandler passed the exception on to the handler
            // that was in place before init.
            assertEquals("boom", passedOn.get().getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
