// Stand-in for org.altbeacon.beacon.BeaconManager of the Android beacon library (no registry serves
// it): only the members this project calls, written from its callers. Scans hear BeaconRadio.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ranging in scan cycles on the main thread: each cycle scans scanPeriod ms, then reports the
 * beacons in range that match each ranged region to every range notifier, then waits
 * betweenScanPeriod ms. Cycles stop when no notifier is left.
 */
public class BeaconManager {
    private static BeaconManager sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RangeNotifier> notifiers = new CopyOnWriteArrayList<RangeNotifier>();
    private final List<Region> rangedRegions = new CopyOnWriteArrayList<Region>();
    private final List<BeaconConsumer> consumers = new CopyOnWriteArrayList<BeaconConsumer>();
    private long foregroundScanPeriod = 1100, foregroundBetweenScanPeriod = 0;
    private long backgroundScanPeriod = 10000, backgroundBetweenScanPeriod = 300000;
    private boolean cycling;

    private BeaconManager() {
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (sInstance == null) sInstance = new BeaconManager();
        return sInstance;
    }

    public void setForegroundScanPeriod(long p) { foregroundScanPeriod = p; }
    public void setForegroundBetweenScanPeriod(long p) { foregroundBetweenScanPeriod = p; }
    public void setBackgroundScanPeriod(long p) { backgroundScanPeriod = p; }
    public void setBackgroundBetweenScanPeriod(long p) { backgroundBetweenScanPeriod = p; }

    /**
     * The scanner is ready at once: the consumer is told on the main thread.
     */
    public void bind(final BeaconConsumer consumer) {
        if (!consumers.contains(consumer)) consumers.add(consumer);
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumer.onBeaconServiceConnect();
            }
        });
    }

    /**
     * When the last consumer is unbound, the scanner stops: ranging ends.
     */
    public void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) rangedRegions.clear();
    }

    public boolean isBound(BeaconConsumer consumer) {
        return consumers.contains(consumer);
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        if (!notifiers.contains(notifier)) notifiers.add(notifier);
    }

    public boolean removeRangeNotifier(RangeNotifier notifier) {
        return notifiers.remove(notifier);
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        if (!rangedRegions.contains(region)) rangedRegions.add(region);
        if (!cycling) {
            cycling = true;
            handler.postDelayed(scanCycle, foregroundScanPeriod);
        }
    }

    private final Runnable scanCycle = new Runnable() {
        @Override
        public void run() {
            if (notifiers.isEmpty() || rangedRegions.isEmpty()) {
                cycling = false;
                return;
            }
            List<Beacon> heard = BeaconRadio.inRange();
            for (Region region : rangedRegions) {
                List<Beacon> matched = new ArrayList<Beacon>();
                for (Beacon b : heard) {
                    if (region.matchesBeacon(b)) matched.add(b);
                }
                for (RangeNotifier n : notifiers) n.didRangeBeaconsInRegion(matched, region);
            }
            handler.postDelayed(this, foregroundBetweenScanPeriod + foregroundScanPeriod);
        }
    };
}
