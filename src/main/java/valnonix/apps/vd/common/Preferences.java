/*
 * Static accessors for the application's SharedPreferences, looked up through MyApplication's
 * singleton on every call. Getters return the given default when the lookup throws, for example
 * when the stored value has a different type than the one requested.
 */
package valnonix.apps.vd.common;

import android.content.SharedPreferences;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.R;

public class Preferences {

    public static String getString(String key, String defValue) {
        try {
            return MyApplication.getInstance().getPreferences().getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            return MyApplication.getInstance().getPreferences().getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * The integer is kept as a string preference and parsed here, and defValue is a string too, so
     * "250" yields 250. If the stored text is not numeric, the fallback parses defValue instead,
     * so defValue must itself be numeric or this method throws.
     */
    public static int getInt(String key, String defValue) {
        try {
            return Integer.valueOf(MyApplication.getInstance().getPreferences().getString(key, defValue));
        } catch (Exception e) {
            return Integer.valueOf(defValue);
        }
    }

    public static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getPreferences();
    }

    public static String getDefaultAlbumName() {
        return MyApplication.getInstance().getString(R.string.applicationDefaultAlbumName);
    }

}
