/*
 * Script step of kind 8 that looks up an actor by id once, at construction, and marks it paused;
 * isSatisfied later applies the stored move mode to that actor.
 */
package unnamed;

public final class AttachAction extends Step {

    private int targetIndex;
    private int amount;
    private Actor target;

    public AttachAction(GameState state, BattleScreen game, int targetIndex, int amount) {
        super(state, game, 8);
        this.targetIndex = targetIndex;
        this.amount = amount;
        this.target = null;
        this.target = this.world.getEntityLists().findActorById(this.targetIndex);
        if (this.target != null) {
            this.target.setPaused(true);
        }
    }

    /**
     * While no actor was found it returns false on every call; otherwise it sets the mode again on
     * each call and returns true.
     */
    public final boolean isSatisfied() {
        if (this.target == null) {
            return false;
        } else {
            this.target.setMoveMode(this.amount);
            return true;
        }
    }
}
