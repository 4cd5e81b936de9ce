/*
 * Exercises the plugin utilities under Robolectric, one behaviour per test: LTE cell and signal
 * data gathered by SIMDataService, its SIM-state receiver, the last-known GPS position, token
 * validation over HTTP, and an encrypt/decrypt round trip. Each test first grants the permission
 * its code needs on the shared Application. The shadowed system services must be set up before the
 * code under test reads them. The plugin entry points take an IWebview, which webview() builds
 * around a freshly set up activity.
 */
package com.caldanor.mobilefspjiake.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.mobilefspjiake.model.GetSimData;
import com.caldanor.mobilefspjiake.stub.SignInServer;

import io.dcloud.HostWebview;
import io.dcloud.common.DHInterface.IWebview;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;

/** The utilities as the hybrid-app runtime's plugins call them, with the web view over the current activity. */
@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
    /**
     * The Robolectric application shared by every test; permission grants and the system services
     * fetched from it are shadowed on this instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private IWebview webview() {
        // Each call builds a new activity through create, start and resume, so the web view the
        // plugins receive always has a live current activity.
        return new HostWebview(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void getInfoReturnsTheCellAndSignalTheHostReports() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        // the entry screen starts the service, which reads through its own TelephonyManager
        // (Robolectric keeps network type and signal strength per instance)
        ServiceController<SIMDataService> service = Robolectric.buildService(SIMDataService.class).create();
        // This manager must be configured before the start command below, so the service finds LTE
        // and the cell list on its first read.
        TelephonyManager tm = service.get().getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // One registered LTE cell with TAC 4321, PCI 77, CI 123456789, RSRP -95 and RSRQ -11; the
        // assertions read each back as a string, e.g. CI 123456789 comes out of getLteEci as
        // "123456789".
        shadowOf(tm).setAllCellInfo(List.of(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setTac(4321).setPci(77).setCi(123456789).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).build())
                .build()));
        // Starting only after the shadows are filled lets the service register against the LTE
        // state already in place.
        service.startCommand(0, 1);
        // Set after the start command so that listeners the service registered while starting are
        // there to receive this report.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build()); // the first report

        // getInfo is static and reads what the running service has collected; the web view only
        // supplies the current activity.
        GetSimData info = SIMDataService.getInfo(webview());
        assertEquals("true", info.getLte());
        assertEquals("4321", info.getLteTac());
        assertEquals("77", info.getLtePci());
        assertEquals("123456789", info.getLteEci());
        assertEquals("-95", info.getLteRsrp());
        assertEquals("-11", info.getLteRsrq());
    }

    @Test
    public void simServiceHoldsOneSimStateReceiverAndReleasesItWhenDestroyed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ServiceController<SIMDataService> service = Robolectric.buildService(SIMDataService.class).create();
        // Two starts with different start ids; the receiver count must still be one, so repeated
        // starts do not stack receivers.
        service.startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, simStateReceivers());
        // Destroying the service must unregister the receiver, bringing the count back to zero.
        service.destroy();
        assertEquals(0, simStateReceivers());
    }

    private long simStateReceivers() {
        // Counts all receivers registered on the application whose instance is SimStateReceive,
        // whoever registered them.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof SIMDataService.SimStateReceive).count();
    }

    @Test
    public void getCurrentPositionReturnsTheHostsLongitudeAndLatitude() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.25);
        // 113.25 and 23.125 are exact binary fractions, so their string forms carry no rounding
        // digits and can be compared as text.
        fix.setLatitude(23.125);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Longitude comes first, then latitude, joined by "|".
        assertEquals("113.25|23.125", new SystemLocationInfo().getCurrentPosition(webview()));
    }

    @Test
    public void getCurrentPositionWithoutAFixAsksTheGpsForFixes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With no last-known fix the method answers "0|0" rather than failing.
        assertEquals("0|0", new SystemLocationInfo().getCurrentPosition(webview()));
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Exactly one GPS request must be outstanding afterwards, so the next call can find a fix.
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void tokenValidateAnswersThePhoneForAnIssuedTokenAndTheServersMessageOtherwise() throws Exception {
        // start() returns the local server's base URL; the endpoint path is appended to it.
        String url = SignInServer.start() + "/api/tokenValidate";
        // A token issued for this phone number must come back with retCode "1" and the same
        // number.
        JSONObject ok = TokenValidateUtil.tokenValidate(SignInServer.issueToken("13800138000"), url);
        assertEquals("1", ok.getString("retCode"));
        assertEquals("13800138000", ok.getString("phone"));
        // The phone number must appear in no log line written during validation.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("13800138000")));

        JSONObject unknown = TokenValidateUtil.tokenValidate("STsid-not-issued", url);
        assertEquals("0", unknown.getString("retCode"));
        // For a token never issued, retCode is "0" and the server's message is passed through
        // unchanged.
        assertEquals("token invalid or already used", unknown.getString("retMsg"));
    }

    @Test
    public void desEncryptsAndDecryptsANumberWithAKey() throws Exception {
        // The ciphertext must differ from the number, and decrypting with the same eight-character
        // key must restore it exactly.
        String secret = DesForDSJUtil.EncryptString("13800138000", "k3y-8chr");
        assertNotEquals("13800138000", secret);
        assertEquals("13800138000", DesForDSJUtil.DecryptString(secret, "k3y-8chr"));
    }
}
