// Stand-in for Fabric, whose repository is gone and which no registry serves: starting it with its kits
// is only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private final int kits;

    private Fabric(int kits) {
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        Log.d("Fabric", "started with " + fabric.kits + " kit(s)");
        return fabric;
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        return with(new Fabric(kits.length));
    }

    public static class Builder {

        private int kits;

        public Builder(Context context) {
        }

        public Builder kits(Crashlytics... kits) {
            this.kits = kits.length;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
