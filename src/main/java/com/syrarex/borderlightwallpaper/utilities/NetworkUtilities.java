/*
 * Reports whether the device currently has an active network that is connected.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtilities {
    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means no network, giving false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
