/*
 * Contract for objects that write themselves onto a DataOutputStream, as used by StreamCodec.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataOutputStream;
import java.io.IOException;

public interface Writable {

    void write(DataOutputStream os) throws IOException;

}
