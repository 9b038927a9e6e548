/*
 * Answers connectivity questions from ConnectivityManager's active network: whether any network is
 * connected, or a connected one of type TYPE_WIFI. Both return false when there is no active
 * network.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import valnonix.apps.vd.MyApplication;

public final class NetworkUtils {

    public static boolean isWifiAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // Goes through the application object, so MyApplication.onCreate must have run; reading
        // network state needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

}
