/*
 * Abstract base for drawn game objects: it keeps position, size, a frame counter and a done flag,
 * and leaves update and paint to subclasses. Its static initializer fills two public 3-by-3
 * direction tables.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Base sprite class.
public abstract class Sprite {

    /**
     * mapA holds even values from 0 to 14 and each mapB entry is half the matching mapA entry; row
     * 0 holds -1 in column 0 and keeps the default 0 in column 2.
     */
    public static final int[][] directionMapA;
    public static final int[][] directionMapB;
    /**
     * Subclasses such as Monster also set done directly, not only through markDone.
     */
    protected boolean done = false;
    /**
     * Advanced by subclasses; Monster steps it only after it is done and unpaused.
     */
    protected int frame = 0;
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    static {
        int[][] mapA = new int[3][];
        int[] mapARow = new int[3];
        mapARow[0] = -1;
        mapARow[1] = 8;
        mapA[0] = mapARow;
        mapA[1] = new int[]{4, 6, 2};
        mapA[2] = new int[]{12, 10, 14};
        directionMapA = mapA;

        int[][] mapB = new int[3][];
        int[] mapBRow = new int[3];
        mapBRow[0] = -1;
        mapBRow[1] = 4;
        mapB[0] = mapBRow;
        mapB[1] = new int[]{2, 3, 1};
        mapB[2] = new int[]{6, 5, 7};
        directionMapB = mapB;

        int[] table8a = new int[8];
        table8a[1] = 1;
        table8a[2] = 1;
        table8a[3] = 1;
        table8a[5] = 2;
        table8a[6] = 2;
        table8a[7] = 2;

        int[] table8b = new int[8];
        table8b[0] = 2;
        table8b[1] = 2;
        table8b[3] = 1;
        table8b[4] = 1;
        table8b[5] = 1;
        table8b[7] = 2;

        int[] table16 = new int[16];
        table16[0] = 6;
        table16[1] = 6;
        table16[2] = 7;
        table16[3] = 7;
        table16[6] = 1;
        table16[7] = 1;
        table16[8] = 2;
        table16[9] = 2;
        table16[10] = 3;
        table16[11] = 3;
        table16[12] = 4;
        table16[13] = 4;
        table16[14] = 5;
        table16[15] = 5;
    }

    public abstract void update();

    public abstract void paint(Graphics graphics);

    public void setPosition(int xPos, int yPos) {
        this.x = xPos;
        this.y = yPos;
    }

    public final void markDone() {
        this.done = true;
    }

    public final boolean isDone() {
        return this.done;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth2() {
        return this.width;
    }

    public final int getHeight2() {
        return this.height;
    }

    public final void setWidth(int w) {
        this.width = w;
    }

    public final void setHeight(int h) {
        this.height = h;
    }
}
