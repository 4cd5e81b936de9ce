// Stand-in for the security SDK's web-page bootstrap (the SDK's Java side around the native library
// msec, which can't be had here): the real one readies protection of local HTML; this logs it.
package com.valvivik;

import android.content.Context;

final class BootstrapLoader {
    static void load(Context context) {
        StatusLogger.log(context != null ? 1301 : 1302);
    }
}
