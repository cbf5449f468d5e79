package unnamed;

/**
 * Places the view at (x, y) and fades it in from the given colour; satisfied at once.
 */
public final class CameraPan extends Step {
    private int x;
    private int y;
    private int color;

    public CameraPan(GameState stage, BattleScreen world, int x, int y, int color) {
        super(stage, world, 5);
        this.x = x;
        this.y = y;
        this.color = color;
    }

    public final boolean isSatisfied() {
        this.world.panCamera(this.x, this.y, this.color);
        return true;
    }
}
