/*
 * Holds one animation read from a binary stream: a header with its id and part count, then that
 * many LevelHeader parts, each read from the same stream by its own constructor. loadImages
 * fetches the parts' images lazily through ImageCache, and getPart hands out parts with the index
 * clamped into range.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Animation {
    private int id;
    private int count;
    private LevelHeader[] parts;
    private boolean loaded;

    public Animation(int animId) {
        this.count = 0;
        this.parts = null;
        this.loaded = false;
        // For animId 12 the resource read is "/animdat/12.dat".
        String path = "/animdat/" + animId + ".dat";
        DataInputStream inputStream = new DataInputStream(path.getClass().getResourceAsStream(path));
        this.read(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Animation(DataInputStream inputStream) {
        this.count = 0;
        this.parts = null;
        this.loaded = false;
        this.read(inputStream);
    }

    private void read(DataInputStream inputStream) {
        this.id = GameUtil.readIntStream(inputStream);
        // These two header ints are discarded, but they must still be read so that count is taken
        // from the right position in the stream.
        GameUtil.readIntStream(inputStream);
        GameUtil.readIntStream(inputStream);
        this.count = GameUtil.readIntStream(inputStream);
        this.parts = new LevelHeader[this.count];
        for (int i = 0; i < this.count; ++i) {
            // Each part consumes its own bytes, so parts must be built in stream order.
            this.parts[i] = new LevelHeader(this, inputStream);
        }
    }

    /**
     * Marks loaded only when every part got an image. On a null it returns false, and the next
     * call tries again. Each part's imageId is the image id passed to the cache.
     */
    public final boolean loadImages() {
        if (this.loaded)
            return true;
        for (int i = 0; i < this.count; ++i) {
            LevelHeader part;
            (part = this.parts[i]).image = ImageCache.getAnimSafe(part.imageId);
            if (part.image == null)
                return false;
        }
        this.loaded = true;
        return true;
    }

    public final int getId() {
        return this.id;
    }

    public final int getCount() {
        return this.count;
    }

    public final LevelHeader getPart(int index) {
        // Out-of-range indexes clamp to the ends: with count 4, index -3 gives part 0 and index 9
        // gives part 3.
        if (index < 0) {
            index = 0;
        } else if (index >= this.count) {
            index = this.count - 1;
        }
        return this.parts[index];
    }
}
