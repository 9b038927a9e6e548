/*
 * Helpers for encoding and decoding values on Data streams. A nullable value is framed by a
 * leading boolean presence flag: true followed by the value, or false on its own. A list is an int
 * count followed by that many elements. writeList relies on each element's own Writable.write,
 * while the read side passes one of the shared Reader instances to readList to decode each
 * element. The stream carries no tags, so every read must consume fields in exactly the order and
 * shape the matching write produced.
 */
package valnonix.apps.vd.c.b.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.core.filters.model.Info;
import valnonix.apps.vd.core.filters.model.Kind;

public final class StreamCodec {

    /**
     * The reader classes have no fields, so one shared instance of each serves every call.
     */
    private static Reader urlReader = new UrlReader();
    private static Reader textReader = new TextReader();
    private static Reader markerReader = new MarkerReader();
    private static Reader pairReader = new PairReader();
    private static Reader profileReader = new ProfileReader();
    private static Reader referenceReader = new ReferenceReader();

    /**
     * Reads the presence flag and reads the value only when the flag is true. A false flag returns
     * null, which mirrors writeNullableBoolean.
     */
    public static Boolean readNullableBoolean(DataInputStream dis) throws IOException {
        if (dis.readBoolean()) {
            return dis.readBoolean();
        } else {
            return null;
        }
    }

    /**
     * A present pattern is stored as its source text followed by its int flags, so compile
     * rebuilds it with the same flags that writePattern saved.
     */
    public static Pattern readPattern(DataInputStream dis) throws IOException {
        if (dis.readBoolean()) {
            return Pattern.compile(dis.readUTF(), dis.readInt());
        } else {
            return null;
        }
    }

    public static void writeNullableBoolean(DataOutputStream dos, Boolean value) throws IOException {
        if (value != null) {
            dos.writeBoolean(true);
            dos.writeBoolean(value);
        } else {
            dos.writeBoolean(false);
        }
    }

    public static void writePattern(DataOutputStream dos, Pattern pattern) throws IOException {
        if (pattern != null) {
            dos.writeBoolean(true);
            dos.writeUTF(pattern.pattern());
            dos.writeInt(pattern.flags());
        } else {
            dos.writeBoolean(false);
        }
    }

    /**
     * Writes only the presence flag and leaves the body to obj. Readers such as readKind and
     * readInfo expect this flag-then-body layout.
     */
    public static void writeWritable(DataOutputStream dos, Writable obj) throws IOException {
        if (obj != null) {
            dos.writeBoolean(true);
            obj.write(dos);
        } else {
            dos.writeBoolean(false);
        }
    }

    public static Kind readKind(DataInputStream dis) throws IOException {
        if (dis.readBoolean()) {
            return Kind.read(dis);
        } else {
            return null;
        }
    }

    public static Info readInfo(DataInputStream dis) throws IOException {
        if (dis.readBoolean()) {
            return Info.read(dis);
        } else {
            return null;
        }
    }

    /**
     * Writes no presence flag, so the list must not be null; use writeNullableList when it can be.
     * Every element is cast to Writable, and an element that is not Writable throws
     * ClassCastException.
     */
    public static void writeList(DataOutputStream dos, List list) throws IOException {
        dos.writeInt(list.size());
        for (Object item : list) {
            ((Writable) item).write(dos);
        }
    }

    public static void writeNullableList(DataOutputStream dos, List list) throws IOException {
        if (list != null) {
            dos.writeBoolean(true);
            writeList(dos, list);
        } else {
            dos.writeBoolean(false);
        }
    }

    /**
     * Read-side counterpart of writeNullableList for url elements. It reads the flag, then the
     * count and the items.
     */
    public static List readNullableUrlList(DataInputStream dis) throws IOException {
        if (dis.readBoolean()) {
            return readList(dis, urlReader);
        } else {
            return null;
        }
    }

    public static List readUrlList(DataInputStream dis) throws IOException {
        return readList(dis, urlReader);
    }

    public static List readTextList(DataInputStream dis) throws IOException {
        return readList(dis, textReader);
    }

    public static ArrayList readMarkerList(DataInputStream dis) throws IOException {
        return readList(dis, markerReader);
    }

    public static ArrayList readPairList(DataInputStream dis) throws IOException {
        return readList(dis, pairReader);
    }

    public static ArrayList readProfileList(DataInputStream dis) throws IOException {
        return readList(dis, profileReader);
    }

    public static List readReferenceList(DataInputStream dis) throws IOException {
        return readList(dis, referenceReader);
    }

    /**
     * The count comes first and presizes the ArrayList. A count of 0 returns an empty list, and a
     * count of 3 calls reader.read exactly three times. A negative count makes the ArrayList
     * constructor throw IllegalArgumentException.
     */
    private static ArrayList readList(DataInputStream dis, Reader reader) throws IOException {
        int listSize = dis.readInt();
        ArrayList list = new ArrayList(listSize);
        for (int i = 0; i < listSize; i++) {
            list.add(reader.read(dis));
        }
        return list;
    }

}
