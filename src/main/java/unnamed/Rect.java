/*
 * Axis-aligned box with inclusive edges, used for hit tests such as Monster's. It keeps four
 * corners plus a width and height fixed whenever it is built or set, can be shifted or recentred,
 * and tests points or other boxes against itself.
 */
package unnamed;

public final class Rect {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    private int height;

    public Rect(int x1, int y1, int x2, int y2) {
        this.left = x1;
        this.top = y1;
        this.right = x2;
        this.bottom = y2;
        this.width = x2 - x1;
        this.height = y2 - y1;
    }

    public Rect(Rect other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
        this.width = other.width;
        this.height = other.height;
    }

    public Rect() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Both corners move by the same amount, so the stored width and height stay correct.
     */
    public final void move(int dx, int dy) {
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
    }

    /**
     * Uses the stored width and height halved with a shift: width 5 centred on 10 spans 8..12,
     * which is 4 wide.
     */
    public final void centerOn(int centerX, int centerY) {
        this.left = centerX - (this.width >> 1);
        this.top = centerY - (this.height >> 1);
        this.right = centerX + (this.width >> 1);
        this.bottom = centerY + (this.height >> 1);
    }

    public final boolean contains(int px, int py) {
        return px >= this.left && px <= this.right && py >= this.top && py <= this.bottom;
    }

    /**
     * Edges are inclusive, so boxes that only share an edge, such as right 10 and left 10,
     * intersect.
     */
    public final boolean intersects(Rect other) {
        return other.right >= this.left && other.left <= this.right && other.bottom >= this.top && other.top <= this.bottom;
    }

    /**
     * Computed from the corners rather than read from the width field, so the two differ if the
     * public corners are edited directly.
     */
    public final int getWidth() {
        return this.right - this.left;
    }

    public final int getHeight() {
        return this.bottom - this.top;
    }

    public final void set(int x1, int y1, int x2, int y2) {
        this.left = x1;
        this.top = y1;
        this.right = x2;
        this.bottom = y2;
        this.width = x2 - x1;
        this.height = y2 - y1;
    }
}
