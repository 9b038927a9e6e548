/*
 * StreamCodec.readList calls this once per list element to decode that element from the stream.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.IOException;

interface Reader {

    Writable read(DataInputStream dis) throws IOException;

}
