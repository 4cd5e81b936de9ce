/*
 * Robolectric tests of WifiService's speed test and of OkHttpUtil's address request, both run
 * against the local server whose base URL TestAddressServer.start returns. The first test fakes a
 * WiFi link through SdkHost.connectWifi and collects every "WifiService" broadcast with a receiver
 * registered before the run. It uses SdkHost.waitFor to pump the main looper until the final
 * TestPosition arrives. It then checks that position against the faked link, and checks the
 * reported speeds against the TrafficStats byte counts taken around the run. The second test
 * checks a parsed reply, a refusal and a post to an unreachable port in turn, all through one
 * callback.
 */
package com.zenritor.network.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.zenritor.network.sdk.bean.NsUrlInfo;
import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.network.JavaBeanCallBack;
import com.zenritor.network.sdk.network.OkHttpUtil;
import com.zenritor.network.sdk.network.UrlInfo;
import com.zenritor.network.sdk.service.WifiService;
import com.zenritor.network.stub.TestAddressServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {

    @Test
    public void performTestBroadcastsEachStageAndTheFinishedPosition() throws Exception {
        String base = TestAddressServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SdkHost.connectWifi(app);
        // Created with setupService and called directly, so no binding is needed.
        WifiService service = Robolectric.setupService(WifiService.class);
        List<Integer> codes = new ArrayList<>();
        List<String> uploads = new ArrayList<>();
        // A one-element array lets the anonymous receiver store the result while the waitFor
        // lambda reads it.
        TestPosition[] end = new TestPosition[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast either ends the run, carrying the TestPosition, or reports a stage
                // by its code; a stage broadcast may also carry an upload value, and these are
                // collected in arrival order.
                if (intent.hasExtra("onTestEnd")) {
                    end[0] = (TestPosition) intent.getSerializableExtra("testPosition");
                } else {
                    codes.add(intent.getIntExtra("code", 0));
                    if (intent.hasExtra("upload")) {
                        uploads.add(intent.getStringExtra("upload"));
                    }
                }
            }
        }, new IntentFilter("WifiService"), Context.RECEIVER_NOT_EXPORTED);

        // The counters are read before and after the run, so their difference is the bytes moved
        // during it, which assertSpeeds compares with the peak sample.
        long received = TrafficStats.getTotalRxBytes();
        long sent = TrafficStats.getTotalTxBytes();
        service.performTest(new TestPosition(), "beijing", "北京市");
        // Broadcasts are delivered on the main looper, which waitFor pumps; 60 seconds leaves room
        // for the server's paced transfers.
        assertTrue(SdkHost.waitFor(() -> end[0] != null, 60_000));
        received = TrafficStats.getTotalRxBytes() - received;
        sent = TrafficStats.getTotalTxBytes() - sent;

        // Each of stages 1, 2 and 3 must appear at least once; their order and counts are not
        // checked.
        assertTrue(codes.contains(1) && codes.contains(2) && codes.contains(3));
        TestPosition position = end[0];
        assertEquals("HomeNet", position.getAccessPoint());
        assertEquals("02:00:00:00:00:01", position.getMac());
        assertEquals("好", position.getFsJudge());
        // Channel 6 follows from the faked 2437 MHz: (2437 - 2407) / 5 = 6.
        assertEquals("6", position.getChannel());
        // channel 8 is 2 away and counts; channel 11 is 5 away and the own BSSID never counts
        assertEquals(1f, position.getAdjacentChannelInterference(), 0f);
        assertEquals(0f, position.getPackageLoss(), 0f);
        assertEquals("非常好", position.getPdJudge());
        assertTrue(position.getDownloadSpeedUrl().startsWith(base + "/speed/beijing/file.zip?city="));
        // the server's own upload address, not the fixed one
        assertTrue(position.getUploadSpeedUrl().startsWith(base + "/wifi/netSpeedTest/uploadSpeed?city="));
        // speeds in 1000 KB/s from one-second samples of the bytes the server moved: above zero,
        // no sample above all the bytes moved, and the server's pace (1 MiB/s down, 8 MiB/s up)
        // spread the transfers over several samples
        assertSpeeds(position.getDownloadSpeed(), position.getMaxDownloadSpeed(), received);
        assertSpeeds(position.getDownloadUpload(), position.getMaxUploadSpeed(), sent);
        // Bandwidth is reported as a string and must equal the peak download sample exactly.
        assertEquals(position.getMaxDownloadSpeed(), Float.parseFloat(position.getBandwidth()), 0f);
        // the upload's first one-second sample (after the download's "0") already counts bytes
        assertTrue(Float.parseFloat(uploads.get(1)) > 0);

        // a second test in the same service, under a comma-decimal locale, ends too and takes the
        // cell readings of its own time
        TelephonyManager telephony = service.getSystemService(TelephonyManager.class);
        // A new operator name exposes a stale reading, because the first run's provider name would
        // fail the check below.
        shadowOf(telephony).setSimOperatorName("Second");
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().build()));
        // The slot is cleared so that waitFor waits for the second run's end, not the first run's.
        end[0] = null;
        Locale locale = Locale.getDefault();
        // Under Locale.GERMANY, default-locale formatting writes 1,5 rather than 1.5, so this run
        // ends only if the SDK's number handling survives a comma decimal separator.
        Locale.setDefault(Locale.GERMANY);
        try {
            service.performTest(new TestPosition(), "beijing", "北京市");
            assertTrue(SdkHost.waitFor(() -> end[0] != null, 60_000));
        } finally {
            // Restoring the locale in finally keeps a failed wait from leaving the comma locale
            // for later tests in the same JVM.
            Locale.setDefault(locale);
        }
        assertEquals("Second", end[0].getPsList().get(0).getProviderName());
        assertTrue(end[0].getDownloadSpeed() > 0 && end[0].getDownloadUpload() > 0);
    }

    /**
     * One unit of max is 1000 × 1024 = 1,024,000 bytes per second. With 8 MiB moved (8,388,608
     * bytes), the peak must lie between 1,048,576 (one eighth) and 8,808,038 bytes per second (5%
     * slack over everything moved).
     */
    private static void assertSpeeds(float average, float max, long bytesMoved) {
        double maxBytesPerSecond = max * 1000 * 1024;
        assertTrue(average > 0 && average <= max);
        assertTrue(maxBytesPerSecond <= bytesMoved * 1.05);
        assertTrue(maxBytesPerSecond >= bytesMoved / 8.0);
    }

    @Test
    public void addressReplyIsParsedAndARefusalOrDeadServerFails() throws Exception {
        String base = TestAddressServer.start();
        // Successes add the bean and failures add the message string, so each index matches one
        // post.
        List<Object> replies = new ArrayList<>();
        JavaBeanCallBack<NsUrlInfo> callBack = new JavaBeanCallBack<NsUrlInfo>(NsUrlInfo.class) {
            @Override
            protected void onJavaBeanResult(NsUrlInfo bean) {
                replies.add(bean);
            }

            @Override
            protected void onJavaFailure(String msg) {
                replies.add(msg);
            }
        };
        OkHttpUtil.post(UrlInfo.Wifi_Test_Speed_Upload, "{\"locate\":\"hebei\",\"cityName\":\"石家庄市\"}", false, callBack);
        // Waiting for the exact size means each post starts only after the previous reply is in,
        // which keeps replies in post order.
        assertTrue(SdkHost.waitFor(() -> replies.size() == 1, 10_000));
        // the report server's prefix is rewritten to the report setting
        assertTrue(((NsUrlInfo) replies.get(0)).getReportUrl().startsWith(base + "/report/save?city="));

        // Without cityName the server refuses, and the callback receives its message unchanged.
        OkHttpUtil.post(UrlInfo.Wifi_Test_Speed_Upload, "{\"locate\":\"hebei\"}", false, callBack);
        assertTrue(SdkHost.waitFor(() -> replies.size() == 2, 10_000));
        assertEquals("cityName is required", replies.get(1));

        // Only the type of the failure is checked, not its message.
        OkHttpUtil.post("http://127.0.0.1:9/none", "{}", false, callBack);
        assertTrue(SdkHost.waitFor(() -> replies.size() == 3, 10_000));
        assertTrue(replies.get(2) instanceof String);
    }
}
