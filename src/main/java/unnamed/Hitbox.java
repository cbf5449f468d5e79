package unnamed;

/**
 * A point offset from an actor's position, such as a muzzle.
 */
public final class Hitbox {
   public int offsetX;
   public int offsetY;
}
