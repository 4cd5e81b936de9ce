// Stand-in for the hybrid-app runtime's web view handle (io.dcloud, a host program that can't be
// had here), as the runtime hands it to plugins: just the members the plugins call.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
    Context getContext();

    Activity getActivity();
}
