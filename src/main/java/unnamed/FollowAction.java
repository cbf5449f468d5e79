package unnamed;

/**
 * Makes the camera follow an actor (id 0 is the current target); satisfied at once.
 */
public final class FollowAction extends Step {
    private int actorId;
    private boolean lookAhead;

    public FollowAction(GameState stage, BattleScreen world, int actorId, boolean lookAhead) {
        super(stage, world, 7);
        this.actorId = actorId;
        this.lookAhead = lookAhead;
    }

    public final boolean isSatisfied() {
        this.world.followActor(this.world.getEntityLists().findActorById(this.actorId), this.lookAhead);
        return true;
    }
}
