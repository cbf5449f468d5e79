/*
 * Spawns a spark at each enemy that is activated and alive when built. On every update it clears
 * the stage's shots, updates the remaining sparks and drops finished ones. phase counts updates
 * from 0, so done is set on the 65th update.
 */
package unnamed;

import java.util.Vector;

final class Particles extends ActorBase {
    /**
     * Vertical offset per enemy type id. Ids outside 0 to 8 keep the enemy's own y; for example,
     * type 4 places the spark at y - 40.
     */
    private static final int[] yOffsets = { 0, -20, 0, 0, -40, -35, -20, 0, -10 };
    private Vector sparks;

    Particles(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
        phase = 0;
        sparks = new Vector();
        for (int index = 0; index < this.owner.getStage().getEntityLists().getEnemies().size(); index++) {
            Actor enemy = (Actor)this.owner.getStage().getEntityLists().getEnemies().elementAt(index);
            // Only enemies that are activated and alive when this is built get a spark. Later
            // enemies are ignored.
            if (enemy.isActivated() && enemy.getHp() > 0) {
                int x = enemy.getX();
                int y = enemy.getY();
                if (enemy.getTypeId() < yOffsets.length && enemy.getTypeId() >= 0)
                    y = enemy.getY() + yOffsets[enemy.getTypeId()];
                Spark spark = new Spark(this.owner.getStage(), x, y);
                sparks.addElement(spark);
            }
        }
    }

    public final void update() {
        owner.getStage().clearShots();
        for (int index = 0; index < sparks.size(); index++)
            if (((Spark)sparks.elementAt(index)).isFinished()) {
                sparks.removeElementAt(index);
                // Stepping the index back after a removal keeps the element that shifted into this
                // slot from being skipped.
                index--;
            } else {
                ((Spark)sparks.elementAt(index)).update();
            }
        phase++;
        if (phase > 64) {
            phase = 0;
            done = true;
        }
    }
}
