/*
 * Plain data holder for one frame's origin, size and display duration.
 */
package unnamed;

public final class SpriteFrame {
   public int originY;
   public int originX;
   public int height;
   public int width;
   public int duration;
}
