/*
 * Adapts FilterListData.read to the Reader interface so StreamCodec.readReferenceList can decode
 * each element.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.adblock.filter.rules.FilterListData;

final class ReferenceReader implements Reader {

    @Override
    public Writable read(DataInputStream dis) throws IOException {
        return FilterListData.read(dis);
    }

}
