/*
 * Wraps one string that writes itself with writeUTF; toString() returns the string unchanged, and
 * FilterRule relies on that when it compares content types.
 */
package valnonix.apps.vd.core.filters.model;

import java.io.DataOutputStream;
import java.io.IOException;

import valnonix.apps.vd.c.b.serial.Writable;

/**
 * One string, such as a rule's content type; TextReader reads it back.
 */
public final class TextItem implements Writable {

    private final String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public void write(DataOutputStream os) throws IOException {
        // A null text makes writeUTF throw NullPointerException.
        os.writeUTF(text);
    }

    @Override
    public String toString() {
        return text;
    }

}
