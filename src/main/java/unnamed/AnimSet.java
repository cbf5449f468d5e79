/*
 * Loads a fixed run of sixty Animation records from numbered resource files and finds them by the
 * id stored inside each record. The constructor does all the loading, so findById only scans the
 * array that load filled.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class AnimSet {
    private int frameCount;
    private Animation[] frames;

    public AnimSet(String prefix) {
        this.frameCount = 0;
        this.frames = null;
        this.load(prefix);
    }

    private void load(String prefix) {
        try {
            int i;
            frameCount = 60;
            this.frames = new Animation[this.frameCount];
            for (i = 0; i < frameCount; i++) {
                // For prefix "/a/" and i = 7 this opens "/a/7.dat", and files are read in order
                // from 0 to 59.
                String path = new StringBuffer().append(prefix).append(i).append(".dat").toString();
                DataInputStream inputStream = new DataInputStream(path.getClass().getResourceAsStream(path));
                this.frames[i] = new Animation(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan by stored id. When nothing matches it returns the last frame checked,
     * frames[59], not null.
     */
    public final Animation findById(int id) {
        Animation item = null;
        for (int i = 0; i < frameCount; i++) {
            item = frames[i];
            if (item.getId() == id)
                return item;
        }
        return item;
    }
}
