/*
 * Decodes one TextItem from a single UTF string, once per element read by
 * StreamCodec.readTextList.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.core.filters.model.TextItem;

final class TextReader implements Reader {

    @Override
    public Writable read(DataInputStream dis) throws IOException {
        return new TextItem(dis.readUTF());
    }

}
