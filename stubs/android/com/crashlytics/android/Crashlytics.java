// Stand-in for Crashlytics (a Fabric kit), whose repository is gone and which no registry serves:
// crash reports are not sent, messages are only logged.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
