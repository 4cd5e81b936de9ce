/*
 * Background service that scans for nearby beacons with the AltBeacon library and rebroadcasts
 * each scan result inside the app. onCreate sets the scan timing and binds to BeaconManager. Once
 * the library calls onBeaconServiceConnect, the service registers itself as range notifier and
 * starts ranging, and from then on didRangeBeaconsInRegion fires every scan cycle. A private
 * receiver stops the service on a "PleaseStopService" broadcast, and onDestroy removes the
 * notifier, unbinds and unregisters the receiver.
 */
package com.brabevia.kmlib.kmcommon.device;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconService extends Service implements BeaconConsumer, RangeNotifier {

    /**
     * Action of the result broadcast; BeaconUtils filters on this same value.
     */
    public static final String BEACON_ACTION = "com.example.lenovo.mybeaconlib";

    /**
     * Durations are in milliseconds. In the foreground a scan lasts 1000 ms followed by a 500 ms
     * pause, giving about one result broadcast every 1.5 s. In the background a scan lasts 1000 ms
     * with no pause.
     */
    private static final long DEFAULT_SCAN_PERIOD = 1000;
    private static final long DEFAULT_BETWEEN_SCAN_PERIOD = 500;
    private static final long DEFAULT_BACKGROUND_SCAN_PERIOD = 1000;
    private static final long DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD = 0;

    private BeaconManager beaconManager;
    private MyBR myBR;
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it runs only through startService and ends by stopping
        // itself.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //获取BeaconManager对象
        beaconManager = BeaconManager.getInstanceForApplication(this);
        //设置扫描与扫描间隔时间
        initBeacon();
        //将BeaconManager绑定到BeaconService
        beaconManager.bind(this);
        myBR = new MyBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PleaseStopService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported. Marking it not
            // exported limits it to broadcasts from this app.
            registerReceiver(myBR, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBR, intentFilter);
        }
    }

    //自定义设定扫描与扫描间隔时间的方法
    private void initBeacon() {
        beaconManager.setForegroundScanPeriod(DEFAULT_SCAN_PERIOD);
        beaconManager.setForegroundBetweenScanPeriod(DEFAULT_BETWEEN_SCAN_PERIOD);
        beaconManager.setBackgroundScanPeriod(DEFAULT_BACKGROUND_SCAN_PERIOD);
        beaconManager.setBackgroundBetweenScanPeriod(DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (beaconManager != null){
            beaconManager.removeRangeNotifier(this);
            beaconManager.unbind(this);
        }
        if (myBR != null){
            unregisterReceiver(myBR);
            Toast.makeText(this, "完犊子了", Toast.LENGTH_SHORT).show();
            Log.d("MyBeaconNum", "完犊子了");
        }
    }
    //当绑定成功时调用了该方法
    @Override
    public void onBeaconServiceConnect() {
        // All identifiers are null, so the region matches every beacon whatever its ids.
        Region region = new Region("all-region-beacon", null, null, null);
        beaconManager.addRangeNotifier(this);
        try {
            //不断更新信号范围
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // The results are copied into an ArrayList because putParcelableArrayListExtra takes one;
        // Beacon is Parcelable in AltBeacon.
        List<Beacon> beaconList = new ArrayList<>();
        //收集所有的信标
        for (Beacon beacon : beacons) {
            beaconList.add(beacon);
        }
        Log.d("MyBeaconNum", beaconList.size() + "");
        //创建Intent对象
        Intent intent2Activity = new Intent(BEACON_ACTION);
        // Limiting the broadcast to this package keeps the scan results within the app.
        intent2Activity.setPackage(getPackageName());
        //传递到Activity中去
        intent2Activity.putParcelableArrayListExtra(
                "beacon", (ArrayList<? extends Parcelable>) beaconList);
        sendBroadcast(intent2Activity);

    }
    class MyBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the service, which leads to onDestroy and its cleanup.
            stopSelf();
        }
    }
}
