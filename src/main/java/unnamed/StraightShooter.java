/*
 * Fires a single shot along +y at the given speed on the first update, since direction starts at
 * the interval 8. The counter then runs back up, and the tenth update marks it done.
 */
package unnamed;

final class StraightShooter extends ActorBase
{
  private int shots = 0;
  private byte interval;
  
  StraightShooter( Actor holder, int pattern, int power )
  {
    super( holder, pattern, power );
    
    direction = 8;
    interval = 8;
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

      if ( shots > 0 )
      {
        done = true;
        return;
      }
      
      {
        ShotSequence shot;

        shot = new ShotSequence( owner.getStage(), owner.getStage().getMobTypes().findEntry( shotType ), owner, 0, FixedMath.fromInt( speed ), 0, muzzleIndex, owner.getKind() );
        owner.getBullets().addElement( shot );

        shots++;
      }
    }
  }
}
