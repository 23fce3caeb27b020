/*
 * Reports whether an active network is connected, using ConnectivityManager; it returns false when
 * the service or the active network is missing.
 */
package com.evrodex.hiiimusicplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {
    private final Context context;

    public NetworkDetector(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // isConnected is false while the network is still connecting.
        return info != null && info.isConnected();
    }
}
