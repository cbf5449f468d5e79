/*
 * Loads a table of Resource objects from a classpath resource. The file holds a little-endian
 * count, then for each entry a big-endian int that is read and discarded and a little-endian id;
 * after that, each Resource is read from the stream in order with its id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceLoader {

    private int count = 0;
    private int[] ids = null;
    Resource[] entries = null;

    public final void load(String resPath) {
        try {
            this.count = 0;
            this.entries = null;
            // A missing path gives a null stream, and the first read then throws a
            // NullPointerException, which is not caught here.
            DataInputStream stream = new DataInputStream(resPath.getClass().getResourceAsStream(resPath));
            this.count = GameUtil.readIntStream(stream);
            int i;
            // With a count of 0 or less, entries stays null.
            if (this.count > 0) {
                this.ids = new int[this.count];
                for (i = 0; i < this.count; ++i) {
                    stream.readInt();
                    this.ids[i] = GameUtil.readIntStream(stream);
                }
                entries = new Resource[count];
                for(i = 0; i < this.count; i++) {
                    entries[i] = new Resource(stream, this.ids[i]);
                }
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
