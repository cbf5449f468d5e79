package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of a level's string file. Its body is a little-endian byte count followed by that many
 * bytes of UTF-8 text.
 */
public final class Resource {
    String text;

    public Resource(DataInputStream stream, int id) throws IOException {
        this.text = null;
        int length = GameUtil.readIntStream(stream);
        byte[] bytes = new byte[length];
        stream.readFully(bytes);
        this.text = new String(bytes, "UTF-8");
    }
}
