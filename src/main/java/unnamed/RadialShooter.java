/*
 * Fires a ring of 32 shots at speed 3, one per step of the 32-entry sine and cosine tables.
 * direction counts ticks from 0 with interval 1, so a shot fires every second update; the ring
 * finishes on the 64th update, when it becomes done.
 */
package unnamed;

final class RadialShooter extends ActorBase
{
  private byte interval;
  private int step = 0;

  public RadialShooter( Actor holder, int pattern, int power )
  {
    super( holder, pattern, power );
    
    direction = 0;
    interval = 1;
  }
  
  public final void update()
  {
    if ( direction < interval )
    {
      direction++;
    }
    else
    {
      direction = 0;

      ShotSequence shot;
      int velX;
      int velY;

      velX = FixedMath.round( SIN32_TABLE[ step ] * FixedMath.fromInt( 3 ) );
      velY = FixedMath.round( COS32_TABLE[ step ] * FixedMath.fromInt( 3 ) );
      
      shot = new ShotSequence( owner.getStage(), owner.getStage().getMobTypes().findEntry( shotType ), owner, velX, velY, 0, muzzleIndex, owner.getKind() );
      owner.getBullets().addElement( shot );

      step++;

      if ( step >= 32 )
      {
        done = true;
        return;
      }
    }
  }
}
