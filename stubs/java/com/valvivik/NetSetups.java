// Stand-ins for the security SDK's network-library hooks (the SDK's Java side around the native
// library msec, which can't be had here). The real ones hook each HTTP library so requests carry
// the SDK's header; these only log that the hook is in place.
package com.valvivik;

import android.content.Context;

final class UrlConnectionSetup {
    static void setup() {
        StatusLogger.log(6201);
    }
}

final class ReactNativeSetup {
    static void setup() {
        StatusLogger.log(6203);
    }
}

final class MsSetup {
    static void setup(Context context) {
        StatusLogger.log(6209);
    }
}

final class ApacheHttpSetup {
    static void setup(Context context) {
        StatusLogger.log(6204);
    }
}

final class OkHttp3Setup {
    static void setup(Context context) {
        StatusLogger.log(6210);
    }
}

final class DcOkHttpSetup {
    static void setup(Context context) {
        StatusLogger.log(6218);
    }
}

final class MsebSetup {
    static void setup() {
        StatusLogger.log(6206);
    }
}

final class AsyncHttpSetup {
    static void setup() {
        StatusLogger.log(6216);
    }
}
