/*
 * read() returns a new instance on every call and consumes no bytes, so it can sit anywhere in a
 * serialized sequence without shifting later fields.
 */
package valnonix.apps.vd.core.filters.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import valnonix.apps.vd.c.b.serial.Writable;

/**
 * Has no fields: writes and reads nothing.
 */
public final class Marker implements Writable {

    public static Marker read(DataInputStream dis) {
        return new Marker();
    }

    @Override
    public void write(DataOutputStream os) {
    }

}
