/*
 * Writes one URL string with writeUTF, a two-byte length followed by the encoded characters; it
 * offers no getter and no toString().
 */
package valnonix.apps.vd.core.filters.model;

import java.io.DataOutputStream;
import java.io.IOException;

import valnonix.apps.vd.c.b.serial.Writable;

/**
 * One URL; UrlReader reads it back.
 */
public final class UrlItem implements Writable {

    private final String url;

    public UrlItem(String url) {
        this.url = url;
    }

    @Override
    public void write(DataOutputStream os) throws IOException {
        os.writeUTF(url);
    }

}
