/*
 * Tests whether one path lies inside another by walking the absolute file's parent chain up to the
 * root and comparing each step with File.equals.
 */
package valnonix.apps.vd.utils;

import java.io.File;

public final class FileUtils {

    /**
     * True when file is location itself or lies anywhere below it.
     */
    public static boolean isInside(File file, File location) {
        File target = location.getAbsoluteFile();
        // Compares whole path components: "/a/bc" is not inside "/a/b", since its parents are "/a"
        // and "/".
        for (File current = file.getAbsoluteFile(); current != null; current = current.getParentFile()) {
            if (current.equals(target)) {
                return true;
            }
        }
        return false;
    }

}
