package unnamed;

/**
 * One building spawn step: after delay ticks, count actors of mob type are placed around
 * (offsetX, offsetY), spread by rangeX and rangeY, which must not be 0.
 */
public final class Piece {
   public int delay;
   public int count;
   public int type;
   public int offsetX;
   public int rangeX;
   public int offsetY;
   public int rangeY;
}
