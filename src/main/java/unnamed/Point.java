package unnamed;

/**
 * Plain pair of ints: a coordinate, or a frame range with x the first and y the last frame.
 */
public final class Point {
   public int x;
   public int y;

   public Point() {
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
