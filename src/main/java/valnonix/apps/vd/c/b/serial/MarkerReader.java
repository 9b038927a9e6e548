/*
 * Adapts Marker.read to the Reader interface so StreamCodec.readMarkerList can decode each
 * element.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.core.filters.model.Marker;

final class MarkerReader implements Reader {

    @Override
    public Writable read(DataInputStream dis) throws IOException {
        return Marker.read(dis);
    }

}
