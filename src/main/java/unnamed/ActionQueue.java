package unnamed;

/**
 * The actions held this tick, one flag each. special is the auto-fire latch: the fire toggle
 * flips it on each release of the fire key, and clear() leaves it set.
 */
public final class ActionQueue {
   public boolean left;
   public boolean right;
   public boolean up;
   public boolean down;
   public boolean fire;
   public boolean bomb;
   public boolean special;

   public final void clear() {
      this.left = false;
      this.right = false;
      this.up = false;
      this.down = false;
      this.fire = false;
      this.bomb = false;
   }
}
