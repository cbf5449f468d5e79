/*
 * Fires a timed volley: each update advances a tick counter kept in the inherited direction field,
 * and every second update adds two shot sequences with a vertical speed of -speed2 (fixed point)
 * to the owner's bullet list. The first volley clears the stage's shots first, and done is raised
 * once count reaches maxCount.
 */
package unnamed;

final class Burst extends ActorBase {
    private int count = 0;
    private int maxCount = 20;
    private byte interval;
    private int speed2;

    Burst(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
        this.direction = 0;
        interval = 1;
        speed2 = 10;
    }

    public final void update() {
        if (count >= maxCount)
            done = true;
        // With interval 1, direction goes from 0 to 1 on one update and resets on the next, which
        // is when a volley fires.
        if (direction < interval) {
            direction++;
        } else {
            direction = 0;
            if (count == 0)
                owner.getStage().clearShots();
            ShotSequence first = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, 0, -FixedMath.fromInt(speed2), 4, 4, owner.getKind());
            ShotSequence second = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, 0, -FixedMath.fromInt(speed2), 4, 3, owner.getKind());
            owner.getBullets().addElement(first);
            owner.getBullets().addElement(second);
            count++;
        }
    }
}
