/*
 * Walks through what a host app does with NetworkSdk, printing each stage instead of asserting it.
 * It starts TestAddressServer, builds a plain host activity and sets the SDK's key, person info
 * and network info. Each of the four core-app launches is followed at once by showCoreApp, which
 * builds CoreAppActivity from the captured intent and prints what it shows. The speed-test launch
 * is run twice: first with a phone number the SDK refuses, then with a bindable WifiService, where
 * the screen is built and left running until the server records a report. The last stages drive
 * WifiService directly through its broadcasts and print ScoreJudge and channel scores for fixed
 * readings.
 */
package com.zenritor.network.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.bean.WifiChannelEntity;
import com.zenritor.network.sdk.bean.WifiEntity;
import com.zenritor.network.sdk.service.WifiService;
import com.zenritor.network.sdk.util.ScoreJudge;
import com.zenritor.network.sdk.web.WebViewActivity;
import com.zenritor.network.stub.CoreAppActivity;
import com.zenritor.network.stub.TestAddressServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * What a host app does with the network test SDK, against the loopback test-address server:
 * mvn -q test-compile exec:exec@run-example -Drun.example=com.zenritor.network.sdk.NetworkSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSdkExample {

    /**
     * The result of each SdkHost.waitFor below is not checked, so a timeout lets the run go on and
     * print whatever state there is.
     */
    @Test
    public void run() throws Exception {
        // start() returns the server's base address, which is printed for reference.
        System.out.println("test-address server: " + TestAddressServer.start());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHost.connectWifi(host);

        // initialize: key from the caller, secret from the manifest meta-data
        NetworkSdk sdk = new NetworkSdk().setAppKey("host-key");
        // Needs the host as its context; the key set just above is kept and the secret is read
        // from the manifest.
        sdk.initialize(host);
        HashMap<String, String> person = new HashMap<>();
        person.put("name", "Zhang San");
        // The added phone entry goes into the same person info as the name set just before it.
        sdk.setPersonInfo(person).addPersonInfo("phone", "13800138000");
        sdk.setNetworkInfo(new HashMap<>()).addNetworkInfo("account", "BB-001");

        // the four launches reach the core app
        sdk.launchNetworkDesign(host);
        // Called right after each launch because getNextStartedActivity returns the newest started
        // intent first; launching all four first would hand them back in reverse.
        showCoreApp(host, "launchNetworkDesign");
        sdk.launchNetworkRecords(host);
        showCoreApp(host, "launchNetworkRecords");
        sdk.launchNetwordDetail(host, 42L);
        showCoreApp(host, "launchNetwordDetail");
        sdk.launchAccessPointTest(host);
        showCoreApp(host, "launchAccessPointTest");

        // speed test screen: a bad phone is refused, a good one runs the test and returns readings
        sdk.launchVelocityResult(host, "广东省", "深圳市", "12345");
        System.out.println("bad phone toast: " + ShadowToast.getTextOfLatestToast());
        // Only after this is the WifiService bindable from the host, which the second launch needs
        // to run the test.
        SdkHost.bindableWifiService(host);
        // The ints 1 and 2 come back in the result as lineType and type, as NetworkSdkTest checks.
        sdk.launchVelocityResult(host, 1, "广东省", "深圳市", "13800138000", 2);
        // The speed-test screen is started for a result, so its intent is taken from the
        // for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The controller is kept so the screen can be taken down further on.
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup();
        WebViewActivity web = screen.get();
        // A new report on the server marks the end of the speed test; the wait is capped at 60
        // seconds.
        SdkHost.waitFor(() -> !TestAddressServer.reports().isEmpty(), 60_000);
        Intent result = shadowOf(web).getResultIntent();
        System.out.println("page now shows: " + shadowOf((android.webkit.WebView) web.findViewById(R.id.network_sdk_web)).getLastEvaluatedJavascript());
        // The result intent can still be null when the screen set no result, hence the guard
        // before reading the extra.
        System.out.println("result " + shadowOf(web).getResultCode() + ": "
                + (result == null ? null : result.getStringExtra(WebViewActivity.EXTRA_SPEED_DATA)));
        System.out.println("reports recorded by the server: " + TestAddressServer.reports().size());
        // Runs pause, stop and destroy in lifecycle order so the screen is released before
        // WifiService is used on its own.
        screen.pause().stop().destroy();

        // WifiService on its own: the progress broadcasts and the finished TestPosition
        WifiService service = Robolectric.setupService(WifiService.class);
        List<String> progress = new ArrayList<>();
        // A one-element array lets the anonymous receiver set the value from inside its method.
        TestPosition[] end = new TestPosition[1];
        // One receiver takes every "WifiService" broadcast: one with an onTestEnd extra carries
        // the finished TestPosition, any other is logged as progress with its code, 0 when absent,
        // and all its extras.
        host.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("onTestEnd")) {
                    end[0] = (TestPosition) intent.getSerializableExtra("testPosition");
                } else {
                    progress.add("code " + intent.getIntExtra("code", 0) + " " + intent.getExtras());
                }
            }
        }, new IntentFilter("WifiService"), Context.RECEIVER_NOT_EXPORTED);
        service.performTest(new TestPosition(), "beijing", "北京市");
        SdkHost.waitFor(() -> end[0] != null, 60_000);
        progress.forEach(System.out::println);
        System.out.println("test end: " + end[0]);

        // scores and judgements for given readings
        for (float fs : new float[]{-30, -50, -66, -72, -80}) {
            System.out.println("field strength " + fs + ": score " + ScoreJudge.getFieldStrengthScore(fs)
                    + ", " + ScoreJudge.getFieldStrengthJudge(fs));
        }
        System.out.println("ping 150 ms: " + ScoreJudge.getPingDelayScore(150) + ", " + ScoreJudge.getPingDelayJudge(150)
                + "; loss 12%: " + ScoreJudge.getPkgLossJudge(12) + "; interference 3: "
                + ScoreJudge.getInterfereScore(3) + ", " + ScoreJudge.getInterfereJudge(3));
        // Channels 1 and 6 are in the 2.4 GHz band and 36, 149 and 153 in the 5 GHz band; all at
        // -40, above the -75 cut that ScoreJudgeTest shows is counted.
        System.out.println("channel score: " + WifiChannelEntity.onComputedScore(
                Arrays.asList(new WifiEntity("a", "m1", "1", -40), new WifiEntity("b", "m2", "6", -40)),
                Arrays.asList(new WifiEntity("c", "m3", "36", -40)),
                Arrays.asList(new WifiEntity("d", "m4", "149", -40), new WifiEntity("e", "m5", "153", -40))));
    }

    /**
     * Takes the newest started intent, so it has to follow its launch directly; it prints the text
     * of the first view in the content frame.
     */
    private static void showCoreApp(Activity host, String call) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        CoreAppActivity core = Robolectric.buildActivity(CoreAppActivity.class, intent).setup().get();
        ViewGroup content = core.findViewById(android.R.id.content);
        System.out.println(call + " -> " + ((TextView) content.getChildAt(0)).getText());
    }
}
