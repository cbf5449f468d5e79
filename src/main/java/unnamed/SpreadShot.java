package unnamed;

/**
 * Fires one shot along the aim line plus a pair per arm, fanned either side, then finishes after
 * one update.
 */
final class SpreadShot extends ActorBase {
    private int arms;
    private boolean fromTable;
    private Actor target;

    SpreadShot(Actor owner, int direction, int arms, boolean fromTable, int speed) {
        super(owner, direction, speed);
        this.arms = arms;
        this.fromTable = fromTable;
        target = null;
        target = this.owner.getStage().getTarget();
        // A target with no hp left counts as none, here and when update reads the target again.
        if (target != null && target.getHp() <= 0)
            target = null;
    }

    public final void update() {
        target = owner.getStage().getTarget();
        // With no target, or one with no hp left, the actor finishes without firing anything.
        if (target == null || target.getHp() <= 0) {
            done = true;
            return;
        }
        int angle;
        // A table angle still needs a live target, because the early return above comes first.
        if (fromTable) {
            angle = ANGLE_TABLE[owner.getDirection()];
        } else {
            angle = GameUtil.angleBetween(owner.getX(), owner.getY(), target.getX(), target.getY());
        }
        int baseAngle = angle;
        int dx = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.cos(baseAngle));
        int dy = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.sin(baseAngle));
        ShotSequence first = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dx, dy, owner.getDirection(), muzzleIndex,
                owner.getKind());
        owner.getBullets().addElement(first);
        // each arm adds one shot on either side of the aim line
        for (int step = 1; step <= arms; step++) {
            // Pair k is offset by k times 0.2618 in the angle units FixedMath.cos and sin take.
            // With arms = 2 this fires 5 shots, at angle, ±0.2618 and ±0.5236.
            int angleA = angle + step * FixedMath.parse("0.2618");
            int dxA = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.cos(angleA));
            int dyA = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.sin(angleA));
            ShotSequence forward = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dxA, dyA, owner.getDirection(), muzzleIndex,
                    owner.getKind());
            owner.getBullets().addElement(forward);
            int angleB = angle - step * FixedMath.parse("0.2618");
            int dxB = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.cos(angleB));
            int dyB = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.sin(angleB));
            ShotSequence backward = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dxB, dyB, owner.getDirection(), muzzleIndex,
                    owner.getKind());
            owner.getBullets().addElement(backward);
        }
        done = true;
    }
}
