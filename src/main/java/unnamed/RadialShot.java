/*
 * Fires eight shots once, one per direction index 0 to 7. Each velocity is the sine and cosine
 * table entry times speed, rounded to whole units, and the actor marks itself done on that same
 * update.
 */
package unnamed;

final class RadialShot extends ActorBase {
    RadialShot(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
    }

    public final void update() {
        done = true;
        for (int index = 0; index < 8; index++) {
            int dx = FixedMath.round(SIN_TABLE[index] * FixedMath.fromInt(speed));
            int dy = FixedMath.round(COS_TABLE[index] * FixedMath.fromInt(speed));
            ShotSequence shot = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dx, dy, index, muzzleIndex, owner.getKind());
            owner.getBullets().addElement(shot);
        }
    }
}
