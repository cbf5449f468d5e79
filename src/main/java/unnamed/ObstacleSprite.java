package unnamed;

/**
 * The sprite of mob type 5, the piercing shot. It moves, draws and leaves the view like any
 * EffectSprite; BattleScreen keeps it alive after a hit because its state is 5.
 */
public final class ObstacleSprite extends EffectSprite {
   public ObstacleSprite(BattleScreen world, MobType level, int x, int y, int velocityX, int velocityY, int direction) {
      super(world, level, x, y, velocityX, velocityY, direction);
   }
}
