package unnamed;

/**
 * The player. BattleScreen fills actions from the keys; each tick update() turns them into a walk
 * in eight directions inside the world bounds, shots of the current weapon along the facing and a
 * bomb on the bomb key. Weapon modes are 0 (gun), 1 (shotgun) and 3 (rocket); modes 1 and 3 use one
 * charge per shot. ammo counts the bombs.
 */
public final class PlayerActor extends Actor
{
  /**
   * Walking speed in pixels per tick, on each axis.
   */
  private static final int SPEED = 3;

  /**
   * The bomb of each hero (BattleScreen.hero 0..3), as an EntitySpawner type: 19 beams, 20
   * volleys and 21 sparks. Each lasts a different time, and the player takes no damage while it
   * runs.
   */
  private static int[] bombTypes = { 19, 20, 21, 19 };

  private int weaponMode;
  private int ammo;
  private int chargeTicks;
  private int fireDelay;
  private boolean fireHeld;
  private Rect area;

  public PlayerActor( BattleScreen stageState, int actorIndex, int enemyType, int initialDirection, int spawnYHint )
  {
    super( stageState, actorIndex, enemyType, initialDirection, spawnYHint );
    weaponMode = 0;
    ammo = 5;
    chargeTicks = 0;
    fireDelay = 0;
    fireHeld = false;
    area = null;
    init();
  }

  public final void update()
  {
    // Shots are tended as in Actor.update, also while dead, so the ones in flight finish.
    for ( int index = 0; index < bullets.size(); ++index )
    {
      if ( ( ( ShotSequence )bullets.elementAt( index ) ).getHoldTicks() > 0 && ( ( ShotSequence )bullets.elementAt( index ) ).getFollower() == null )
      {
        bullets.removeElementAt( index );
        index--;
      }
      else
      {
        ( ( ShotSequence )bullets.elementAt( index ) ).update();
      }
    }

    if ( hitFlash > 0 )
    {
      hitFlash--;
    }

    // Once dead only the death animation and its events run. The player never becomes done, so
    // BattleScreen.respawnPlayer can bring it back.
    if ( hp <= 0 )
    {
      updateDeath();
      animator.update();
      return;
    }

    // directionMapB is indexed [none, left, right][none, up, down]; -1 means no direction key.
    int across = 0;
    int along = 0;
    if ( actions.left )
    {
      across = 1;
    }
    else if ( actions.right )
    {
      across = 2;
    }
    if ( actions.up )
    {
      along = 1;
    }
    else if ( actions.down )
    {
      along = 2;
    }

    int newDirection = directionMapB[ across ][ along ];
    if ( newDirection < 0 )
    {
      setAnimation( 0, direction );
      velX = 0;
      velY = 0;
    }
    else
    {
      setAnimation( 1, newDirection );
      switch ( newDirection )
      {
      case 0: velX = 0; velY = SPEED; break;
      case 1: velX = -SPEED; velY = SPEED; break;
      case 2: velX = -SPEED; velY = 0; break;
      case 3: velX = -SPEED; velY = -SPEED; break;
      case 4: velX = 0; velY = -SPEED; break;
      case 5: velX = SPEED; velY = -SPEED; break;
      case 6: velX = SPEED; velY = 0; break;
      case 7: velX = SPEED; velY = SPEED; break;
      }
    }

    // Holding fire, or the auto-fire latch special, shoots once per weapon delay; a new press
    // shoots at once, so tapping fires faster than holding.
    if ( fireDelay > 0 )
    {
      fireDelay--;
    }
    if ( ( actions.fire && !fireHeld ) || ( fireDelay == 0 && ( actions.fire || actions.special ) ) )
    {
      fire();
    }
    fireHeld = actions.fire;

    // One bomb at a time: the next can only be thrown once the last has finished.
    if ( actions.bomb && ammo > 0 && effects.getEntities().size() == 0 )
    {
      ammo--;
      stage.setAmmo( ammo );
      effects.spawn( this, bombTypes[ stage.hero ], 0, 0 );
    }

    animator.update();
    if ( animator.isFinished() )
    {
      animator.start( false );
    }

    // Touching a live enemy hurts and sets a knock-back velocity, which the move below applies.
    stage.resolveCollision( this );

    // The axes move one at a time, so a wall stops only the blocked one and the player slides
    // along it.
    int stepX = velX;
    int stepY = velY;
    velY = 0;
    move();
    velX = 0;
    velY = stepY;
    move();
    velX = stepX;

    // Keep the collision box inside the world bounds.
    if ( area != null )
    {
      int newX = x;
      int newY = y;
      if ( x + bounds.left < area.left )
      {
        newX = area.left - bounds.left;
      }
      else if ( x + bounds.right > area.right )
      {
        newX = area.right - bounds.right;
      }
      if ( y + bounds.top < area.top )
      {
        newY = area.top - bounds.top;
      }
      else if ( y + bounds.bottom > area.bottom )
      {
        newY = area.bottom - bounds.bottom;
      }
      if ( newX != x || newY != y )
      {
        setPosition( newX, newY );
      }
    }

    updateEffects();
  }

  /**
   * While a bomb runs, hits deal no damage and report no hit. Pickups test with damage 0 and
   * still register.
   */
  public final int applyDamage( Rect hitbox, int damage )
  {
    if ( damage > 0 && effects.getEntities().size() > 0 )
    {
      return 0;
    }
    return super.applyDamage( hitbox, damage );
  }

  /**
   * Pickups, by Burster id: 0 shotgun, 1 charge, 2 rocket, 3 bomb (at most 5), 4 full hp. The
   * BattleScreen calls keep its HUD copies and this player in step.
   */
  public final void onPickup( int id )
  {
    switch ( id )
    {
    case 0:
      {
        stage.setWeaponMode( 1 );
        stage.addCharge( 50 );
      } break;
    case 1:
      {
        stage.addCharge( 50 );
      } break;
    case 2:
      {
        stage.setWeaponMode( 3 );
        stage.addCharge( 50 );
      } break;
    case 3:
      {
        if ( ammo < 5 )
        {
          stage.addAmmo( 1 );
        }
      } break;
    case 4:
      {
        hp = maxHp;
        stage.setEnergy( hp );
      } break;
    }
  }

  /**
   * Shots start at point 0 of the facing and fly along it. Modes 1 and 3 then use one charge
   * unless their ammo pack is owned; the last charge opens the unlimited-ammo offer, which falls
   * back to weapon 0 when it is declined.
   */
  private void fire()
  {
    switch ( weaponMode )
    {
    case 1:
      {
        // Three pellets, the outer two 0.2618 either side of the facing.
        for ( int i = -1; i <= 1; i++ )
        {
          int angle = ActorBase.ANGLE_TABLE[ direction ] + i * FixedMath.parse( "0.2618" );
          shoot( 1, FixedMath.multiply( FixedMath.fromInt( 6 ), FixedMath.cos( angle ) ), FixedMath.multiply( FixedMath.fromInt( 6 ), FixedMath.sin( angle ) ) );
        }
        fireDelay = 8;
      } break;
    case 3:
      {
        shoot( 4, FixedMath.round( ActorBase.SIN_TABLE[ direction ] * FixedMath.fromInt( 5 ) ), FixedMath.round( ActorBase.COS_TABLE[ direction ] * FixedMath.fromInt( 5 ) ) );
        fireDelay = 12;
      } break;
    default:
      {
        shoot( 0, FixedMath.round( ActorBase.SIN_TABLE[ direction ] * FixedMath.fromInt( 7 ) ), FixedMath.round( ActorBase.COS_TABLE[ direction ] * FixedMath.fromInt( 7 ) ) );
        fireDelay = 4;
      } break;
    }

    if ( weaponMode != 0 && !( weaponMode == 1 ? stage.getGame().isFlagN() : stage.getGame().isFlagP() ) )
    {
      stage.setCharge( chargeTicks - 1 );
      if ( chargeTicks <= 0 )
      {
        stage.startResultScreen();
      }
    }
  }

  /**
   * Mob types 0..5 are the player's; the spawner's shooters only reach 6 and up.
   */
  private void shoot( int mobType, int speedX, int speedY )
  {
    bullets.addElement( new ShotSequence( stage, stage.getMobTypes().findEntry( mobType ), this, speedX, speedY, direction, 0, kind ) );
  }

  public final void setWeaponMode( int mode )
  {
    weaponMode = mode;
  }

  public final int getWeaponMode()
  {
    return weaponMode;
  }

  public final void setAmmo( int value )
  {
    ammo = value;
  }

  public final int getAmmo()
  {
    return ammo;
  }

  public final void setChargeTicks( int value )
  {
    chargeTicks = value;
  }

  public final void addCharge( int value )
  {
    chargeTicks += value;
  }

  /**
   * The world bounds the player is kept inside.
   */
  public final void setBounds( Rect worldBounds )
  {
    area = worldBounds;
  }
}
