/*
 * Reads an InputStream fully into a byte array in 8 KB chunks and stops once the size passes a
 * limit; the stream is left open for the caller to close.
 */
package valnonix.apps.vd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    /**
     * Reads the stream to its end; more than limit bytes is an IOException.
     */
    public static byte[] read(InputStream stream, int limit) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            output.write(buffer, 0, count);
            // Checked after each chunk, so exactly limit bytes pass: with limit 100 a 101-byte
            // stream throws once its chunk is copied, and an empty stream returns an empty array.
            if (output.size() > limit) {
                throw new IOException("More than " + limit + " bytes");
            }
        }
        return output.toByteArray();
    }

}
