/*
 * Plain holder for frame data: size, frame count, eight anchor slots with matching x and y arrays,
 * and sixteen-slot tables of hitboxes, counts, offsets, ids, sprite frames and part hitboxes. The
 * inner arrays of the two-level tables, and the key tables, start null.
 */
package unnamed;

public final class FrameData 
{
    public int width;
    public int height;
    public int frameCount;
    public Point [] anchors = new Point[8];
    public int [] anchorX = new int[8];
    public int [] anchorY = new int[8];
    public Point [] keyAnchors;
    public Point [] hitboxes = new Point[16];
    public Point [] hitboxAlt = new Point[16];
    public int [] hitCounts = new int[16];
    public Rect [][] hitboxIndex = new Rect[16][];
    public Point [] hitOffsets = new Point[16];
    public int [] hitIds = new int[16];
    public SpriteFrame2 [][] frameSprites = new SpriteFrame2[16][];
    public Hitbox [][] partHitboxes = new Hitbox[16][];
    public int count;
    public int[] keyIndices;
    public int[] keyValues;
    public int[][] keyTable;

    public FrameData() 
    {
        this.count = 0;
        this.keyIndices = null;
        this.keyValues = null;
        this.keyTable = null;
    }
}
