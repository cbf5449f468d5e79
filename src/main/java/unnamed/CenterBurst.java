/*
 * Finishes on its first update, adding one shot sequence to the owner's bullets that carries the
 * owner's direction and muzzle index.
 */
package unnamed;

final class CenterBurst extends ActorBase {
    CenterBurst(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
    }

    public final void update() {
        done = true;
        // Fires one stationary shot from entry 16, ignoring shotType.
        ShotSequence shot = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(16), owner, 0, 0, owner.getDirection(), muzzleIndex, owner.getKind());
        owner.getBullets().addElement(shot);
    }
}
