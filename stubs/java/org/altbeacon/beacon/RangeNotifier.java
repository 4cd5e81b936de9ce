// Stand-in for org.altbeacon.beacon.RangeNotifier of the Android beacon library (no registry serves
// it): only the members this project calls, written from its callers.
package org.altbeacon.beacon;

import java.util.Collection;

/**
 * Gets the beacons of a region seen in each scan cycle (maybe none).
 */
public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
