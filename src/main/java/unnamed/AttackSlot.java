package unnamed;

/**
 * One drop roll: chance in percent and the item type 0..4 it spawns.
 */
public final class AttackSlot {
   public int chance;
   public int type;
}
