// Stand-in for Fabric's entry point (not served by any registry here); only the members this app
// calls. There is no Fabric service to report to, so the kits are only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Returns void, where Fabric.with returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "No crash reporting service here; not starting " + kit.getClass().getSimpleName());
        }
    }
}
