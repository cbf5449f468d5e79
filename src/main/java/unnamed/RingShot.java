/*
 * Fires sixteen shots once, taking each velocity from the 16-step sine and cosine tables scaled by
 * speed. Shots share direction indexes in pairs, because index >> 1 maps 0 to 15 onto 0 to 7; for
 * example, shots 6 and 7 both get 3.
 */
package unnamed;

final class RingShot extends ActorBase {
    RingShot(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
    }

    public final void update() {
        done = true;
        for (int index = 0; index < 16; index++) {
            int dx = FixedMath.round(SIN16_TABLE[index] * FixedMath.fromInt(speed));
            int dy = FixedMath.round(COS16_TABLE[index] * FixedMath.fromInt(speed));
            ShotSequence shot = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, dx, dy, index >> 1, muzzleIndex,
                    owner.getKind());
            owner.getBullets().addElement(shot);
        }
    }
}
