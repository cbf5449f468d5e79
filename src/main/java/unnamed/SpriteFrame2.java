package unnamed;

/**
 * A timed event: once delay is reached, kind is spawned at (offsetX, offsetY) from the owner.
 */
public final class SpriteFrame2 {
   public int delay;
   public int kind;
   public int offsetX;
   public int offsetY;
}
