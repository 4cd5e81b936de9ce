// Stand-in for PingResult of the AndroidNetworkTools library (com.stealthcopter.networktools), which
// no Maven registry serves: the outcome of one ping.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {
    private final InetAddress address;
    private final boolean reachable;
    private final String error;
    private final float timeTaken;

    public PingResult(InetAddress address, boolean reachable, String error, float timeTaken) {
        this.address = address;
        this.reachable = reachable;
        this.error = error;
        this.timeTaken = timeTaken;
    }

    public boolean isReachable() {
        return reachable;
    }

    public boolean hasError() {
        return error != null;
    }

    /** Round-trip time in milliseconds. */
    public float getTimeTaken() {
        return timeTaken;
    }

    @Override
    public String toString() {
        return "PingResult{address=" + address + ", reachable=" + reachable + ", error=" + error
                + ", timeTaken=" + timeTaken + "}";
    }
}
