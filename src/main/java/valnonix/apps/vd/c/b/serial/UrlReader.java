/*
 * Decodes one UrlItem from a single UTF string, once per element read by StreamCodec.readUrlList
 * and readNullableUrlList.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.core.filters.model.UrlItem;

final class UrlReader implements Reader {

    @Override
    public Writable read(DataInputStream dis) throws IOException {
        return new UrlItem(dis.readUTF());
    }

}
