// Stand-in for PingStats of the AndroidNetworkTools library (com.stealthcopter.networktools), which
// no Maven registry serves: totals over a series of pings to one address.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingStats {
    private final InetAddress address;
    private final long noPings;
    private final long packetsLost;
    private final float totalTimeTaken;
    private final float minTimeTaken;
    private final float maxTimeTaken;

    public PingStats(InetAddress address, long noPings, long packetsLost, float totalTimeTaken,
                     float minTimeTaken, float maxTimeTaken) {
        this.address = address;
        this.noPings = noPings;
        this.packetsLost = packetsLost;
        this.totalTimeTaken = totalTimeTaken;
        this.minTimeTaken = minTimeTaken;
        this.maxTimeTaken = maxTimeTaken;
    }

    public long getNoPings() {
        return noPings;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public float getMinTimeTaken() {
        return minTimeTaken;
    }

    @Override
    public String toString() {
        long answered = noPings - packetsLost;
        return "PingStats{address=" + address + ", noPings=" + noPings + ", packetsLost=" + packetsLost
                + ", average=" + (answered > 0 ? totalTimeTaken / answered : 0)
                + ", min=" + minTimeTaken + ", max=" + maxTimeTaken + "}";
    }
}
