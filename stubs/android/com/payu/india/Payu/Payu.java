// Stand-in for the PayU India SDK, which no registry serves: the SDK entry point. Payment is not
// rebuilt, so setting the instance only logs.
package com.payu.india.Payu;

import android.content.Context;
import android.util.Log;

public class Payu {

    public static void setInstance(Context context) {
        Log.d("Payu", "stand-in instance for " + context.getPackageName());
    }
}
