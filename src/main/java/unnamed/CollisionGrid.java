package unnamed;

/**
 * The walls of a map as rectangles in world pixels. Only enabled cells are tested for collisions;
 * BattleScreen enables the ones that overlap the view.
 */
public final class CollisionGrid {
    private Rect[] cells;
    private boolean[] enabled;

    public CollisionGrid(Rect[] cells) {
        this.cells = cells;
        this.enabled = new boolean[cells.length];
    }

    public final int size() {
        return this.cells.length;
    }

    public final boolean isEnabled(int i) {
        return this.enabled[i];
    }

    public final void setEnabled(int i, boolean on) {
        this.enabled[i] = on;
    }

    public final Rect[] getCells() {
        return this.cells;
    }
}
