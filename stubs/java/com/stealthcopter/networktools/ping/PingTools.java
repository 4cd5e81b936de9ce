// Stand-in for PingTools of the AndroidNetworkTools library (com.stealthcopter.networktools), which
// no Maven registry serves. Only the member the network test SDK calls; written from its caller.
package com.stealthcopter.networktools.ping;

import java.io.IOException;
import java.net.InetAddress;

public class PingTools {

    /**
     * One echo request to the address with InetAddress.isReachable, timed in milliseconds. Here only
     * loopback addresses are pinged; any other address gives an error result without sending.
     */
    public static PingResult doPing(InetAddress address, int timeOutMillis) {
        if (!address.isLoopbackAddress()) {
            return new PingResult(address, false, "not pinged: only loopback is pinged here", 0);
        }
        long start = System.nanoTime();
        try {
            boolean reachable = address.isReachable(timeOutMillis);
            float millis = (System.nanoTime() - start) / 1_000_000f;
            return new PingResult(address, reachable, reachable ? null : "timeout", millis);
        } catch (IOException e) {
            return new PingResult(address, false, e.toString(), 0);
        }
    }
}
