/*
 * Fires up to maxShots shots aimed at the stage target's current position, re-reading the target
 * on every update. The inherited direction field serves as a tick counter: it starts at 8, so the
 * first shot fires on the first update, and later shots every 9 updates. If shots have run out or
 * the target is missing or out of hp at a firing tick, it becomes done.
 */
package unnamed;

final class HomingShooter extends ActorBase
{
  private int shotCount = 0;
  private int maxShots;
  private Actor target;
  private byte fireInterval;
  
  public HomingShooter( Actor newHolder, int inputIndex, int inputSpeed, int inputUnkRef )
  {
    super( newHolder, inputIndex, inputUnkRef );
    
    direction = 8;
    fireInterval = 8;
    maxShots = inputSpeed;
    
    target = null;
    target = owner.getStage().getTarget();
    if ( target != null )
    {
      if ( target.getHp() <= 0 )
      {
        target = null;
      }
    }
  }
  
  public final void update()
  {
    target = owner.getStage().getTarget();
    
    if ( direction < fireInterval )
    {
      direction++;
    }
    else
    {
      direction = 0;
      
      // With no target, a target with no hp left or no shots left, it is done at the next firing
      // tick.
      if ( ( shotCount < maxShots ) && ( target != null ) && ( target.getHp() > 0 ) )
      {
        ShotSequence shot;

        int dirX;
        int dirY;

        // Aim at the target.

        if ( target.getY() == owner.getY() )
        {
          dirY = 0;
          if ( target.getX() >= owner.getX() )
          {
            dirX = FixedMath.fromInt( speed );
          }
          else
          {
            dirX = FixedMath.fromInt( -speed );
          }
        }
        else if ( target.getX() == owner.getX() )
        {
          dirX = 0;
          if ( target.getY() >= owner.getY() )
          {
            dirY = FixedMath.fromInt( speed );
          }
          else
          {
            dirY = FixedMath.fromInt( -speed );
          }
        }
        else
        {
          int fromX;
          int fromY;
          int dis;
          int disSquared;

          // The offset is normalised to length speed in fixed point; fromX holds the y difference
          // and fromY the x difference. An offset of 3 across and 4 down at speed 5 gives distance
          // 5 and a velocity of 3 by 4.
          fromX = target.getY() - owner.getY();
          fromY = target.getX() - owner.getX();
          
          disSquared = FixedMath.fromInt( ( fromX * fromX ) + ( fromY * fromY ) );
          
          dis = FixedMath.sqrt( disSquared );
          dirX = FixedMath.divide( FixedMath.fromInt( speed * fromY ), dis );
          dirY = FixedMath.divide( FixedMath.fromInt( speed * fromX ), dis );
        }

        shot = new ShotSequence( owner.getStage(), owner.getStage().getMobTypes().findEntry( shotType ), owner, dirX, dirY, owner.getDirection(), muzzleIndex, owner.getKind() );
        owner.getBullets().addElement( shot );

        shotCount++;
      }
      else
      {
        done = true;
        return;
      }
    }
  }
}
