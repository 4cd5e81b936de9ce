// Stand-in for the device's Bluetooth LE radio as the beacon library hears it: a host (a test or the
// example) says which beacons are in range; BeaconManager's scans report them.
package org.altbeacon.beacon;

import java.util.ArrayList;
import java.util.List;

public final class BeaconRadio {
    private static final List<Beacon> IN_RANGE = new ArrayList<Beacon>();

    private BeaconRadio() {
    }

    /** a beacon comes into range (or is heard again with new readings: same address replaces it) */
    public static synchronized void transmit(Beacon beacon) {
        for (int i = 0; i < IN_RANGE.size(); i++) {
            String addr = IN_RANGE.get(i).getBluetoothAddress();
            if (addr != null && addr.equals(beacon.getBluetoothAddress())) {
                IN_RANGE.set(i, beacon);
                return;
            }
        }
        IN_RANGE.add(beacon);
    }

    public static synchronized void clear() {
        IN_RANGE.clear();
    }

    static synchronized List<Beacon> inRange() {
        return new ArrayList<Beacon>(IN_RANGE);
    }
}
