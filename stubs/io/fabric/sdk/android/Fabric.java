// Stand-in for Fabric's io.fabric.sdk.android.Fabric: logs the kits it is given with android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
            // Kits are only logged here, whereas real Fabric initializes them.
            for (Kit kit : kits) {
                Log.i("Fabric", "started " + kit.getIdentifier() + " " + kit.getVersion());
            }
        }
        return singleton;
    }

    public Kit[] getKits() {
        return kits;
    }
}
