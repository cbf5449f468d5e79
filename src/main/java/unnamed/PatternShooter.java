package unnamed;

/**
 * Sweeps five shots across the owner's facing, one every fourth update, from 0.5236 on one side
 * of the facing to 0.5236 on the other, then finishes.
 */
final class PatternShooter extends ActorBase {
    private int step = 0;
    private byte interval;

    PatternShooter(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
        // direction counts updates here; starting at interval fires the first shot at once.
        this.direction = 3;
        interval = 3;
    }

    public final void update() {
        if (direction < interval) {
            direction++;
            return;
        }
        direction = 0;
        int angle = ANGLE_TABLE[owner.getDirection()] + (step - 2) * FixedMath.parse("0.2618");
        int dx = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.cos(angle));
        int dy = FixedMath.multiply(FixedMath.fromInt(speed), FixedMath.sin(angle));
        ShotSequence shot = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dx, dy, owner.getDirection(), muzzleIndex,
                owner.getKind());
        owner.getBullets().addElement(shot);
        step++;
        if (step >= 5)
            done = true;
    }
}
