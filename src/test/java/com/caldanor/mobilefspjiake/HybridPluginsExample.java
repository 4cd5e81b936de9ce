/*
 * Sets up device readings through Robolectric's shadows before the app runs: phone-state and
 * fine-location permissions, one active SIM subscription in slot 0, a last known GPS fix and, once
 * the service exists, an LTE network with one registered cell. It then follows the app's launch
 * path from the launcher to the entry screen, builds the service that screen started, and calls
 * the SIM, location, token and DES utilities with a HostWebview on the entry screen, printing each
 * answer. Nothing is asserted; the printed output is the example.
 */
package com.caldanor.mobilefspjiake;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.caldanor.mobilefspjiake.stub.SignInServer;
import com.caldanor.mobilefspjiake.util.DesForDSJUtil;
import com.caldanor.mobilefspjiake.util.SIMDataService;
import com.caldanor.mobilefspjiake.util.SystemLocationInfo;
import com.caldanor.mobilefspjiake.util.TokenValidateUtil;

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
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;

/**
 * What the hybrid-app runtime's plugins do: on the entry screen, hand the web view to the SIM,
 * location, sign-in token and DES utilities, and print what comes back. The device's readings are
 * set through Robolectric's shadows; the token is checked by the loopback sign-in server stand-in.
 *
 *   mvn -q test-compile exec:exec@run-example -Drun.example=com.caldanor.mobilefspjiake.HybridPluginsExample
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPluginsExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the launch: without READ_PHONE_STATE the entry screen starts no SIM
        // service, as PlatformActivityTest checks, and getNextStartedService below would return
        // null.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // the launcher, the entry screen it leads to, and the service that screen starts
        PlatformActivity platform = Robolectric.buildActivity(PlatformActivity.class).setup().get();
        // The entry screen is built from the intent the launcher itself started, as Android would
        // hand it on.
        CaldanorPandoraEntryActivity entry = Robolectric.buildActivity(CaldanorPandoraEntryActivity.class,
                shadowOf(platform).getNextStartedActivity()).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        // The service is created from the started intent, but its start command runs only after
        // the telephony shadows are set, so startCommand sees the LTE network and the cell list.
        ServiceController<SIMDataService> service = Robolectric.buildService(SIMDataService.class, started).create();
        // The shadow is set on the TelephonyManager taken from the service's own context, so the
        // readings are the ones that context returns.
        TelephonyManager tm = service.get().getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setAllCellInfo(List.of(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setTac(22547).setPci(301).setCi(186712065).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-87).setRsrq(-9).build())
                .build()));
        service.startCommand(0, 1);
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());

        IWebview webview = new HostWebview(entry);
        System.out.println("SIMDataService.getInfo: " + SIMDataService.getInfo(webview));
        System.out.println("SystemLocationInfo.getCurrentPosition: " + new SystemLocationInfo().getCurrentPosition(webview));

        // start() returns the server's base address; the token endpoint path is appended to it.
        String url = SignInServer.start() + "/api/tokenValidate";
        String token = SignInServer.issueToken("13912345678");
        System.out.println("tokenValidate(issued token): " + TokenValidateUtil.tokenValidate(token, url));
        // The same token is checked a second time so the two answers can be compared.
        System.out.println("tokenValidate(same token again): " + TokenValidateUtil.tokenValidate(token, url));

        // Encrypts and then decrypts with the same key string, so the printed decryption can be
        // compared with the input.
        String secret = DesForDSJUtil.EncryptString("13912345678", "h5-links");
        System.out.println("DES encrypt 13912345678: " + secret + ", decrypt: " + DesForDSJUtil.DecryptString(secret, "h5-links"));
    }
}
