/*
 * Holds a filter list's parsed header and writes it as two UTF strings followed by a long; read()
 * takes them back in the same order and turns empty strings into null.
 */
package valnonix.apps.vd.core.filters.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import valnonix.apps.vd.c.b.serial.Writable;

/**
 * A filter list's header: title and redirect URL (null when absent) and update interval in
 * seconds (0 when absent).
 */
public final class Info implements Writable {

    private final String title;
    private final String redirectUrl;
    private final long updateInterval;

    public Info(String title, String redirectUrl, long updateInterval) {
        this.title = title;
        this.redirectUrl = redirectUrl;
        this.updateInterval = updateInterval;
    }

    public String getTitle() {
        return title;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    /**
     * An absent string is written as an empty one.
     */
    @Override
    public void write(DataOutputStream os) throws IOException {
        // A real empty title also reads back as null, so "" and null can't be told apart after a
        // round trip; writeUTF throws UTFDataFormatException beyond 65535 encoded bytes.
        os.writeUTF(title == null ? "" : title);
        os.writeUTF(redirectUrl == null ? "" : redirectUrl);
        os.writeLong(updateInterval);
    }

    public static Info read(DataInputStream dis) throws IOException {
        String title = dis.readUTF();
        String redirectUrl = dis.readUTF();
        // Arguments are evaluated left to right, so readLong() runs after both strings, matching
        // write()'s order.
        return new Info(title.isEmpty() ? null : title, redirectUrl.isEmpty() ? null : redirectUrl, dis.readLong());
    }

}
