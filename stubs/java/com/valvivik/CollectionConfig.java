// Stand-in for the security SDK's data-collection settings (the SDK's Java side around the native
// library msec, which can't be had here).
package com.valvivik;

final class CollectionConfig {
    static int collectionInterval;

    static void updateConfig(int interval) {
        collectionInterval = interval;
    }
}
