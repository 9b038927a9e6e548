/*
 * Checks whether text starts with a URL scheme followed by "://", and turns bare text into an http
 * URL.
 */
package valnonix.apps.vd.utils;

import java.util.regex.Pattern;

public final class UrlUtils {

    private static final Pattern SCHEME = Pattern.compile("^[a-z][a-z0-9+.-]*://", Pattern.CASE_INSENSITIVE);

    /**
     * A scheme followed by "://", in any case.
     */
    public static boolean isUrl(String value) {
        return SCHEME.matcher(value).find();
    }

    public static String toUrl(String value) {
        return "http://" + value;
    }

}
