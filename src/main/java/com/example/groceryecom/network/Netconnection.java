/*
 * Reports whether the device currently has a connected active network.
 */
package com.example.groceryecom.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Netconnection {

    /** True when the active network is connected. */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network at all, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
