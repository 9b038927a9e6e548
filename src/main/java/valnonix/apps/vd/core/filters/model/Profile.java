/*
 * read() ignores its stream and builds a new Profile each call, so it occupies no bytes and leaves
 * the position of later fields unchanged.
 */
package valnonix.apps.vd.core.filters.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import valnonix.apps.vd.c.b.serial.Writable;

/**
 * Has no fields: writes and reads nothing.
 */
public final class Profile implements Writable {

    public static Profile read(DataInputStream dis) {
        return new Profile();
    }

    @Override
    public void write(DataOutputStream os) {
    }

}
