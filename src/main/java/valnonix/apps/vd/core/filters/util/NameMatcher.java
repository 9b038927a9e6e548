/*
 * Tests whether a dotted name ends with a simple name exactly at a segment boundary.
 */
package valnonix.apps.vd.core.filters.util;

public final class NameMatcher {

    public static boolean endsWithQualifiedName(String fullname, String simpleName) {
        if (fullname.endsWith(simpleName)) {
            // Equal lengths mean the two strings are identical, so there is no preceding character
            // to check.
            if (fullname.length() == simpleName.length()) {
                return true;
            } else  if (fullname.charAt(fullname.length() - simpleName.length() - 1) == '.') {
                return true;
            }
        }
        return false;
    }

}
