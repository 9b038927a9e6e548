/*
 * Adapts Profile.read to the Reader interface so StreamCodec.readProfileList can decode each
 * element.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.core.filters.model.Profile;

final class ProfileReader implements Reader {

    @Override
    public Writable read(DataInputStream dis) throws IOException {
        return Profile.read(dis);
    }

}
