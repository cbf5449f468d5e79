/*
 * A step that looks up an actor by slot when built and pauses it. Each isSatisfied check then
 * moves the actor either to (x, y) or far outside the scene and returns true. If no actor was
 * found, every check returns false.
 */
package unnamed;

public final class CameraFocus extends Step {
    private int slot;
    private int x;
    private int y;
    private boolean useXY;
    private Actor target;

    public CameraFocus(GameState stage, BattleScreen world, int slot, int x, int y, boolean useXY) {
        super(stage, world, 4);
        this.slot = slot;
        this.x = x;
        this.y = y;
        this.useXY = useXY;
        target = null;
        target = this.world.getEntityLists().findActorById(this.slot);
        if (target != null)
            target.setPaused(true);
    }

    public final boolean isSatisfied() {
        if (target == null)
            return false;
        if (useXY) {
            target.setPosition(x, y);
        } else {
            // park the actor off-screen, below the scene
            target.setPosition(-1000, world.getSceneCollisions().getHeight() + 1000);
        }
        return true;
    }
}
