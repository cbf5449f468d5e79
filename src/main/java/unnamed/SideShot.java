/*
 * Fires two shots once, offset by FixedMath.parse("0.1745") on each side of an aim angle. The
 * angle comes either from ANGLE_TABLE, indexed by the owner's direction, or from the owner toward
 * the stage target. Because update reads the target again, the target fetched in the constructor
 * is replaced before it is used.
 */
package unnamed;

final class SideShot extends ActorBase {
    private boolean fromTable;
    private Actor target;

    SideShot(Actor owner, int direction, boolean fromTable, int speed) {
        super(owner, direction, speed);
        this.fromTable = fromTable;
        target = null;
        target = this.owner.getStage().getTarget();
        if (target != null && target.getHp() <= 0)
            target = null;
    }

    public final void update() {
        target = owner.getStage().getTarget();
        // With no target, or one with no hp left, the actor finishes without firing.
        if (target == null || target.getHp() <= 0) {
            done = true;
            return;
        }
        int angle;
        // The table path still needs a live target, because the early return above comes before
        // it.
        if (fromTable) {
            angle = ANGLE_TABLE[owner.getDirection()];
        } else {
            angle = GameUtil.angleBetween(owner.getX(), owner.getY(), target.getX(), target.getY());
        }
        int angleA = angle + FixedMath.parse("0.1745");
        // The velocity is speed times the cosine and sine of the angle, both in fixed point, so x
        // follows cosine here.
        int dx = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.cos(angleA));
        int dy = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.sin(angleA));
        // done is set before the shots are built, so this actor fires only on this update.
        done = true;
        ShotSequence first = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dx, dy, owner.getDirection(), muzzleIndex,
                owner.getKind());
        owner.getBullets().addElement(first);
        int angleB = angle - FixedMath.parse("0.1745");
        int dxB = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.cos(angleB));
        int dyB = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.sin(angleB));
        ShotSequence second = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dxB, dyB, owner.getDirection(), muzzleIndex,
                owner.getKind());
        owner.getBullets().addElement(second);
    }
}
