/*
 * In-memory map from arbitrary keys to bitmaps with no eviction. get returns null for a key that
 * was never stored.
 */
package valnonix.apps.vd.common;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {

    private Map cache = new HashMap();

    public void put(Object key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public Bitmap get(Object key) {
        return (Bitmap) cache.get(key);
    }

}
