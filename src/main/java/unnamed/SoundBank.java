package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The data of every building, read at once from one file of little-endian ints: a count, then
 * per building its id and the record that readLevelData reads.
 */
public final class SoundBank {

    private int[] ids = null;
    private LevelData[] buildings = null;

    public SoundBank(String path) {
        try {
            DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            int count = GameUtil.readIntStream(stream);
            this.ids = new int[count];
            this.buildings = new LevelData[count];
            for (int i = 0; i < count; ++i) {
                this.ids[i] = GameUtil.readIntStream(stream);
                this.buildings[i] = readLevelData(stream);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: kind, hit box row, base dx, base dy, tile count, the tiles (left, top, right, bottom
     * each), health, event count, the events (delay, blast kind, dx, dy each), then the image ids
     * of states 0, 1 and 2.
     */
    private static LevelData readLevelData(DataInputStream stream) {
        LevelData data = new LevelData();
        data.kind = GameUtil.readIntStream(stream);
        data.x = GameUtil.readIntStream(stream);
        data.y = GameUtil.readIntStream(stream);
        data.width = GameUtil.readIntStream(stream);
        data.height = GameUtil.readIntStream(stream);
        data.tiles = new Rect[data.height];
        int i;
        for (i = 0; i < data.height; ++i) {
            int left = GameUtil.readIntStream(stream);
            int top = GameUtil.readIntStream(stream);
            int right = GameUtil.readIntStream(stream);
            int bottom = GameUtil.readIntStream(stream);
            data.tiles[i] = new Rect(left, top, right, bottom);
        }
        data.count = GameUtil.readIntStream(stream);
        data.limit = GameUtil.readIntStream(stream);
        data.items = new SpriteFrame2[data.limit];
        for (i = 0; i < data.limit; ++i) {
            SpriteFrame2 item = new SpriteFrame2();
            item.delay = GameUtil.readIntStream(stream);
            item.kind = GameUtil.readIntStream(stream);
            item.offsetX = GameUtil.readIntStream(stream);
            item.offsetY = GameUtil.readIntStream(stream);
            data.items[i] = item;
        }
        for (i = 0; i < 3; ++i) {
            data.slots[i] = GameUtil.readIntStream(stream);
        }
        return data;
    }

    /**
     * Returns null for an id the file does not hold.
     */
    public final LevelData getLevelData(int id) {
        for (int i = 0; i < this.ids.length; ++i) {
            if (this.ids[i] == id) {
                return this.buildings[i];
            }
        }
        return null;
    }
}
