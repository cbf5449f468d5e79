/*
 * Plain mutable record of a position, size, tile rectangles, item frames and three integer slots.
 * The constructor zeroes every scalar, leaves both arrays null and allocates slots as three zeros.
 */
package unnamed;

public final class LevelData {
    public int kind;
    public int x;
    public int y;
    public int width;
    public int height;
    public Rect[] tiles;
    public int count;
    public int limit;
    public SpriteFrame2[] items;
    public int[] slots;

    public LevelData() {
        this.kind = 0;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.tiles = null;
        this.count = 0;
        this.limit = 0;
        this.items = null;
        this.slots = new int[3];
        for (int i = 0; i < 3; ++i)
            this.slots[i] = 0;
    }
}
