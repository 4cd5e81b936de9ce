// Stand-in for org.altbeacon.beacon.BeaconConsumer of the Android beacon library (no registry serves
// it): only the members this project calls, written from its callers.
package org.altbeacon.beacon;

/**
 * What BeaconManager.bind tells once ranging can start.
 */
public interface BeaconConsumer {
    void onBeaconServiceConnect();
}
