package valnonix.apps.vd.common;

import android.content.SharedPreferences;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.R;

public class Preferences {

    private static final String TAG = "h";

    /**
     * Any failure reaching the application's preferences returns defValue instead of throwing.
     */
    public static String getString(String key, String defValue) {
        try {
            return MyApplication.getInstance().getPreferences().getString(key, defValue);
        } catch (Exception e) {
            new StringBuilder().append("Setting: ").append(key).append(" not set - using default value: ").append(defValue);
            return defValue;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            return MyApplication.getInstance().getPreferences().getBoolean(key, defValue);
        } catch (Exception e) {
            new StringBuilder().append("Setting: ").append(key).append(" not set - using default value: ").append(defValue);
            return defValue;
        }
    }

    /**
     * A stored value that isn't numeric falls back to defValue, which must itself parse as an int
     * or NumberFormatException escapes.
     */
    public static int getInt(String key, String defValue) {
        try {
            return Integer.valueOf(MyApplication.getInstance().getPreferences().getString(key, defValue));
        } catch (Exception e) {
            new StringBuilder().append("Setting: ").append(key).append(" not set - using default value: ").append(defValue);
            return Integer.valueOf(defValue);
        }
    }

    /**
     * Unlike the getters, failures here propagate to the caller.
     */
    public static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getPreferences();
    }

    public static String getDefaultAlbumName() {
        return MyApplication.getInstance().getString(R.string.applicationDefaultAlbumName);
    }

}
