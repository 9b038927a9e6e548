/*
 * Decodes one FilterRule by reading a UTF string, two text lists and then a boolean, in the order
 * the matching writer produced them.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.adblock.filter.rules.FilterRule;

final class PairReader implements Reader {

    @Override
    public Writable read(DataInputStream dis) throws IOException {
        return new FilterRule(dis.readUTF(), StreamCodec.readTextList(dis), StreamCodec.readTextList(dis), dis.readBoolean());
    }

}
