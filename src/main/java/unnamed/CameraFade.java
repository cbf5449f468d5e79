package unnamed;

/**
 * Fades the view out to the given colour; satisfied at once. Once the fade is complete the world
 * stops and only the event script runs.
 */
public final class CameraFade extends Step {
    private int color;

    public CameraFade(GameState stage, BattleScreen world, int color) {
        super(stage, world, 6);
        this.color = color;
    }

    public final boolean isSatisfied() {
        this.world.startFade(this.color);
        return true;
    }
}
