/*
 * Fires one shot on its first update and is done right away; the velocity is the sine and cosine
 * table entries for the owner's direction times speed, rounded from fixed point.
 */
package unnamed;

final class AngledShooter extends ActorBase
{
  AngledShooter( Actor holder, int pattern, int power )
  {
    super( holder, pattern, power );
  }
  
  public final void update()
  {
    done = true;
    
    ShotSequence shot;
    int velX;
    int velY;

    velX = FixedMath.round( SIN_TABLE[ owner.getDirection() ] * FixedMath.fromInt( speed ) );
    velY = FixedMath.round( COS_TABLE[ owner.getDirection() ] * FixedMath.fromInt( speed ) );
    
    done = true;
    
    shot = new ShotSequence( owner.getStage(), owner.getStage().getMobTypes().findEntry( shotType ), owner, velX, velY, owner.getDirection(), muzzleIndex, owner.getKind() );
    owner.getBullets().addElement( shot );
  }
}
