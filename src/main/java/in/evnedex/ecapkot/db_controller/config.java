/*
 * Static helpers over Android system services: one reports whether Wi-Fi, or else mobile data, is
 * available and connected; the other returns the device's current Wi-Fi address as dotted text.
 * The last network looked up stays in a static field shared by all calls.
 */
package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class config {
    //Check Internet Connection
    private static NetworkInfo networkInfo = null;

    public static boolean checkConnection(Context context) {
        boolean weHaveInternet = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // If this throws, networkInfo keeps the value left by an earlier call.
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
        } else {
            // Mobile is tried only when Wi-Fi is absent or down; the result is false only if both
            // fail.
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            } else {
                weHaveInternet = false;
            }
        }
        return weHaveInternet;
    }

    public static String getCurrentWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The integer address from WifiInfo is formatted as dotted IPv4 text.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }
}
