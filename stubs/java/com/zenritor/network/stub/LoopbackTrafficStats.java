// Stand-in for the device's traffic counters (android.net.TrafficStats), which belong to the host:
// a Robolectric shadow, registered in src/test/resources/robolectric.properties. The counts are the
// bytes that really crossed the loopback link, as TestAddressServer adds them while it streams a
// download to the app and reads the app's upload. The app is the only one on this device, so its
// uid's counts are the totals.
package com.zenritor.network.stub;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(TrafficStats.class)
public class LoopbackTrafficStats {
    private static final AtomicLong RECEIVED = new AtomicLong();
    private static final AtomicLong TRANSMITTED = new AtomicLong();

    /** Bytes the server sent to the app. */
    static void received(long bytes) {
        RECEIVED.addAndGet(bytes);
    }

    /** Bytes the server read from the app. */
    static void transmitted(long bytes) {
        TRANSMITTED.addAndGet(bytes);
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return RECEIVED.get();
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return TRANSMITTED.get();
    }

    @Implementation
    protected static long getTotalRxBytes() {
        return RECEIVED.get();
    }

    @Implementation
    protected static long getTotalTxBytes() {
        return TRANSMITTED.get();
    }
}
