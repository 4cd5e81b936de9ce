/*
 * Robolectric tests of the intents NetworkSdk sends when it launches the core app or its
 * speed-test screen. A new host activity is built before each test, so no started intent carries
 * over from one test to the next. Each test launches from that host, reads back the started
 * intents and checks their extras, with the auth extra parsed as a JSON object. Two tests cover
 * the refusals that show a toast and start nothing. The last runs the speed test against
 * TestAddressServer and checks both the readings returned to the host and the report posted to the
 * server.
 */
package com.zenritor.network.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritor.network.sdk.web.WebViewActivity;
import com.zenritor.network.stub.CoreAppActivity;
import com.zenritor.network.stub.TestAddressServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkSdkTest {
    /**
     * Replaced before every test by setUp, so each test starts with an empty started-activity
     * queue.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Robolectric hands back the newest started intent still unread and removes it, or null when
     * there is none.
     */
    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * The auth info travels as one JSON string extra holding appKey, appSecret and packageName.
     */
    private static JsonObject auth(Intent intent) {
        return JsonParser.parseString(intent.getStringExtra(BaseCoreLauncher.EXTRA_AUTH_INFO)).getAsJsonObject();
    }

    @Test
    public void initializeKeepsSetValuesAndFillsTheRestFromManifest() {
        // Only the secret is set, so the key is expected to come from the manifest while the set
        // secret is kept.
        NetworkSdk sdk = new NetworkSdk().setAppSecret("my-secret");
        sdk.initialize(host);
        sdk.launchAccessPointTest(host);
        JsonObject auth = auth(next());
        assertEquals("demo-app-key", auth.get("appKey").getAsString());
        assertEquals("my-secret", auth.get("appSecret").getAsString());
        assertEquals(host.getPackageName(), auth.get("packageName").getAsString());
    }

    @Test
    public void eachLaunchReachesTheCoreAppWithItsModeAndAuth() {
        // The HTTP host is only carried through as an extra here; no connection to it is made in
        // this test.
        NetworkSdk sdk = new NetworkSdk().setAppKey("k").setAppSecret("s").setHttpHost("http://127.0.0.1:1");
        sdk.setPersonInfo(new HashMap<>()).addPersonInfo("name", "Li");
        sdk.setNetworkInfo(new HashMap<>()).addNetworkInfo("account", "A1");
        sdk.launchNetworkDesign(host);
        sdk.launchNetworkRecords(host);
        sdk.launchNetwordDetail(host, 7L);
        sdk.launchAccessPointTest(host);
        // Listed in reverse launch order because next() returns the newest intent first.
        Intent accessPoint = next(), detail = next(), records = next(), design = next();
        // Design, records and access-point test carry modes 1, 2 and 3; the detail launch is
        // checked by its report id instead.
        assertEquals(1, design.getIntExtra(BaseCoreLauncher.EXTRA_MODE, 0));
        assertEquals("{\"account\":\"A1\"}", design.getStringExtra(BaseCoreLauncher.EXTRA_NETWORK_INFO));
        assertEquals(2, records.getIntExtra(BaseCoreLauncher.EXTRA_MODE, 0));
        // The records launch carries no network info even though network info was set.
        assertFalse(records.hasExtra(BaseCoreLauncher.EXTRA_NETWORK_INFO));
        assertEquals(7L, detail.getLongExtra(BaseCoreLauncher.EXTRA_REPORT_ID, 0));
        assertEquals(3, accessPoint.getIntExtra(BaseCoreLauncher.EXTRA_MODE, 0));
        // Key, person info and HTTP host are the same on all four launches.
        for (Intent intent : new Intent[]{design, records, detail, accessPoint}) {
            assertEquals("k", auth(intent).get("appKey").getAsString());
            assertEquals("{\"name\":\"Li\"}", intent.getStringExtra(BaseCoreLauncher.EXTRA_PERSON_INFO));
            assertEquals("http://127.0.0.1:1", intent.getStringExtra(BaseCoreLauncher.EXTRA_HTTP_HOST));
        }
    }

    @Test
    public void addingInfoWithoutSettingItFirstStartsANewMap() {
        // Calling the add methods with no set call first still yields both maps in the intent.
        new NetworkSdk().addPersonInfo("name", "Li").addNetworkInfo("account", "A1").launchNetworkDesign(host);
        Intent design = next();
        assertEquals("{\"name\":\"Li\"}", design.getStringExtra(BaseCoreLauncher.EXTRA_PERSON_INFO));
        assertEquals("{\"account\":\"A1\"}", design.getStringExtra(BaseCoreLauncher.EXTRA_NETWORK_INFO));
    }

    @Test
    public void withoutTheCoreAppALaunchOnlyShowsAToast() {
        // Removing CoreAppActivity from the package manager leaves the launch with nothing to
        // resolve, so the SDK shows a toast instead of starting it.
        shadowOf(host.getPackageManager()).removeActivity(new ComponentName(host, CoreAppActivity.class));
        new NetworkSdk().launchNetworkDesign(host);
        assertNull(next());
        assertEquals("请先安装组网核心应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void velocityResultRefusesABadPhoneNumber() {
        // A ten-digit number starting with 2 is refused before anything starts.
        new NetworkSdk().launchVelocityResult(host, "广东省", "深圳市", "2380013800");
        assertNull(next());
        assertEquals("请输入正确有效的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void velocityResultRunsTheSpeedTestAndReturnsReadings() throws Exception {
        // The returned base address is kept to check the download URL prefix below.
        String base = TestAddressServer.start();
        SdkHost.connectWifi(host);
        SdkHost.bindableWifiService(host);
        // The report count is read before the launch, so only a report made by this test satisfies
        // the wait.
        int reports = TestAddressServer.reports().size();
        new NetworkSdk().launchVelocityResult(host, 1, "广东省", "深圳市", "13800138000", 2);
        // The speed-test screen is started for a result, so its intent comes from the for-result
        // queue.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertTrue(SdkHost.waitFor(() -> TestAddressServer.reports().size() > reports, 60_000));

        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        JsonObject data = JsonParser.parseString(shadowOf(web).getResultIntent()
                .getStringExtra(WebViewActivity.EXTRA_SPEED_DATA)).getAsJsonObject();
        // The city echoes the launch argument, and locate holds the province as "guangdong".
        assertEquals("深圳市", data.get("cityName").getAsString());
        assertEquals("guangdong", data.get("locate").getAsString());
        assertEquals(-50f, data.get("fieldStrength").getAsFloat(), 0f);
        // lineType and type echo the first and last int arguments of the launch, 1 and 2.
        assertEquals(1, data.get("lineType").getAsInt());
        assertEquals(2, data.get("type").getAsInt());
        // The download URL lies under this server's base address plus "/speed/guangdong/".
        assertTrue(data.get("downloadSpeedUrl").getAsString().startsWith(base + "/speed/guangdong/"));
        List<String> posted = TestAddressServer.reports();
        // The newest report on the server holds the phone number given to the launch.
        assertTrue(posted.get(posted.size() - 1).contains("\"phone\":\"13800138000\""));
    }
}
