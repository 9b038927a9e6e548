/*
 * read() ignores its stream and returns a new instance each time, so the object can sit in a
 * serialized sequence without shifting the fields after it.
 */
package valnonix.apps.vd.core.filters.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import valnonix.apps.vd.c.b.serial.Writable;

/**
 * Has no fields: writes and reads nothing.
 */
public final class Kind implements Writable {

    public static Kind read(DataInputStream dis) {
        return new Kind();
    }

    @Override
    public void write(DataOutputStream os) {
    }

}
