package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The frame data of every unit type, read at once from one file of little-endian ints: a count,
 * then per type its type id and the record that readFrameData reads.
 */
public final class SceneRenderer {

    private int[] typeIds = null;
    private FrameData[] frames = null;

    public SceneRenderer(String path) {
        try {
            DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
            int count = GameUtil.readIntStream(stream);
            this.typeIds = new int[count];
            this.frames = new FrameData[count];
            for (int i = 0; i < count; ++i) {
                this.typeIds[i] = GameUtil.readIntStream(stream);
                this.frames[i] = readFrameData(stream);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: animation id, base hp, enemy class; 8 walk ranges, 16 idle ranges and 16 death
     * ranges, each a first and last frame; then 16 rows of hit boxes (a count, then left, top,
     * right, bottom each), 16 rows of death events (a count, then delay, marker animation, dx, dy
     * each) and 16 rows of points (a count, then dx, dy each).
     */
    private static FrameData readFrameData(DataInputStream stream) {
        FrameData data = new FrameData();
        data.frameCount = GameUtil.readIntStream(stream);
        data.count = GameUtil.readIntStream(stream);
        data.width = GameUtil.readIntStream(stream);
        int i;
        int j;
        for (i = 0; i < 8; ++i) {
            data.anchors[i] = readRange(stream);
        }
        for (i = 0; i < 16; ++i) {
            data.hitboxes[i] = readRange(stream);
        }
        for (i = 0; i < 16; ++i) {
            data.hitboxAlt[i] = readRange(stream);
        }
        for (i = 0; i < 16; ++i) {
            data.hitCounts[i] = GameUtil.readIntStream(stream);
            data.hitboxIndex[i] = new Rect[data.hitCounts[i]];
            for (j = 0; j < data.hitCounts[i]; ++j) {
                int left = GameUtil.readIntStream(stream);
                int top = GameUtil.readIntStream(stream);
                int right = GameUtil.readIntStream(stream);
                int bottom = GameUtil.readIntStream(stream);
                data.hitboxIndex[i][j] = new Rect(left, top, right, bottom);
            }
        }
        for (i = 0; i < 16; ++i) {
            data.hitIds[i] = GameUtil.readIntStream(stream);
            data.frameSprites[i] = new SpriteFrame2[data.hitIds[i]];
            for (j = 0; j < data.hitIds[i]; ++j) {
                SpriteFrame2 event = new SpriteFrame2();
                event.delay = GameUtil.readIntStream(stream);
                event.kind = GameUtil.readIntStream(stream);
                event.offsetX = GameUtil.readIntStream(stream);
                event.offsetY = GameUtil.readIntStream(stream);
                data.frameSprites[i][j] = event;
            }
        }
        for (i = 0; i < 16; ++i) {
            int n = GameUtil.readIntStream(stream);
            data.partHitboxes[i] = new Hitbox[n];
            for (j = 0; j < n; ++j) {
                Hitbox point = new Hitbox();
                point.offsetX = GameUtil.readIntStream(stream);
                point.offsetY = GameUtil.readIntStream(stream);
                data.partHitboxes[i][j] = point;
            }
        }
        return data;
    }

    private static Point readRange(DataInputStream stream) {
        int first = GameUtil.readIntStream(stream);
        int last = GameUtil.readIntStream(stream);
        return new Point(first, last);
    }

    /**
     * Returns null for a type id the file does not hold.
     */
    public final FrameData getFrameData(int typeId) {
        for (int i = 0; i < this.typeIds.length; ++i) {
            if (this.typeIds[i] == typeId) {
                return this.frames[i];
            }
        }
        return null;
    }
}
