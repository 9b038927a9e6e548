/*
 * Returns the path of the primary external storage directory as a string.
 */
package valnonix.apps.vd.utils;

import android.os.Environment;

public final class StorageUtils {

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

}
