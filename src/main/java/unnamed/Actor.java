/*
 * Drives one battle unit on a BattleScreen: its scripted movement, animation, damage, death
 * sequence and the shots it owns. init() must run after construction and before update, paint or
 * applyDamage, since it creates the frame data, animator and bullet list they use. Each update
 * waits until the camera reaches the unit, then ends it once it leaves the camera window, updates
 * its ShotSequences, and steps the pattern script, the death sequence, the animation and finally
 * move(). The pattern script runs patternA once, then loops patternB. On a kill, applyDamage
 * switches to the death animation and arms the flags that updateDeath turns into markers, item
 * drops and finally the leaving countdown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Actor extends Sprite
{
  public ActionQueue actions;
 
  protected BattleScreen stage;
  protected FrameData data;
  protected AnimationPlayer animator;
  /**
   * Stays false until update sees the camera reach the trigger row chosen by moveMode; until then
   * update returns at once and isOutOfBounds always reports false.
   */
  protected boolean activated;
  /**
   * Only consulted once the actor is done, where it stops the frame counter from advancing.
   */
  protected boolean paused;
  protected int flagCount;
  /**
   * One entry per death marker; a true entry means updateDeath has already created that marker, so
   * each marker fires once.
   */
  protected boolean flags[];

  private static int[] attackDelays =
  { 13, 16, 16, -1, -1, -1, 16, 16, 16, 16, 16, 16, 17, 16, 16, 16,
    16, 16, 16, 16, 16, 16, 16, 16 
  };

  private int index;
  protected int typeId;
  protected int hp;
  protected int maxHp;
  private int weight;
  /**
   * Position that move() advances from; x and y are copied from it after each move, so writing x
   * or y directly is overwritten on the next tick unless setPosition is used.
   */
  private int originX;
  private int originY;
  /**
   * Per-tick step added to the origin by move(); set from pattern entries and zeroed by
   * setAnimation for any state other than 1.
   */
  protected int velX;
  protected int velY;
  
  /**
   * 1 walking, 0 idle, 2 dying; it starts at 1, so the setAnimation(0, ...) call in init is never
   * skipped by its same-state check.
   */
  protected int state;
  /**
   * Set to 1 on each hit and counted down in update; while above zero, paint passes true as the
   * last drawFrame argument.
   */
  protected int hitFlash;
  /**
   * Counts down once leaving is set; from 15 it drops below zero on the 16th tick, when the actor
   * becomes done.
   */
  protected int stateTimer;
  /**
   * Ticks since every death flag fired; at 8 items drop, and from 320, with the death animation
   * finished, the actor starts leaving.
   */
  protected int deathTicks;
  protected boolean leaving;
  /**
   * Compass index 0 to 7 used to pick animation ranges and part offsets (rows direction << 1);
   * values above 4 are drawn with the flip flag.
   */
  protected int direction;
  protected int moveMode;
  /**
   * Set by requestHit and consumed by updateEffects, which spawns one effect at hitX, hitY per
   * request.
   */
  protected boolean hitPending;

  /**
   * Score per typeId, added to the stage on a kill when kind is 0.
   */
  private static int[] rewards =
  {
    80,
    5000,
    400,
    200,
    3000,
    4000,
    6000,
    300,
    1200,
    500,
    200,
    200,
    200,
    5200,
    10,
    100,
    0,
    200,
    150,
    150,
    0,
    0,
    0,
    0,
  };
 
  /**
   * Set from a pattern entry whose direction code is above 8, as the code minus 9; every other
   * entry resets it to 0.
   */
  protected int attackKind;
  protected int hitX;
  protected int hitY;
  /**
   * Taken from the constructor's last argument and passed on to every shot; only actors with kind
   * 0 add score and a kill count when destroyed.
   */
  protected int kind;
  
  protected EntitySpawner effects;
  /**
   * ShotSequence objects owned by this actor: update advances and prunes them, and paint draws
   * them. They keep updating after the actor is done.
   */
  protected java.util.Vector bullets;
  
  private int dropCount;
  /**
   * dropItems reads the first dropCount entries, so both must be set before the actor can die with
   * a non-zero dropCount.
   */
  private AttackSlot[] dropTable;

  /**
   * 0 while stepping once through patternA, then 1 for looping through patternB; it never returns
   * to 0.
   */
  private int phase;
  private int patternIndex;
  /**
   * Ticks left before the next pattern entry is applied, loaded from that entry's width.
   */
  private int delay;
  private int patternLimit;
  private SpriteFrame[] patternA;
  private int patternBLimit;
  private SpriteFrame[] patternB;
  
  /**
   * Holds whether the last move() found its destination clear.
   */
  private boolean visible;
  /**
   * Collision box relative to the position, 16 by 8 pixels around it; move() uses it to test the
   * destination.
   */
  protected Rect bounds;
  /**
   * setHitBox fills it with copied coordinates, so later changes to the passed Rect do not reach
   * it.
   */
  protected Rect hitBox;

  /**
   * Only sets defaults. hp, maxHp and the animation are placeholders until init() replaces them
   * from the frame data, and the last argument becomes kind.
   */
  public Actor( BattleScreen stageState, int actorIndex, int enemyType, int initialDirection, int spawnYHint )
  {
    stage = stageState;
    data = null;
    animator = null;
    activated = false;
    paused = false;
    flagCount = 0;
    flags = null;
    
    kind = spawnYHint;
    index = actorIndex;
    typeId = enemyType;
    hp = 100;
    maxHp = 1000;
    weight = 10;
    originX = 0;
    originY = 0;
    velX = 0;
    velY = 0;
    state = 1;
    hitFlash = 0;
    stateTimer = 15;
    deathTicks = 0;
    leaving = false;
    direction = initialDirection;
    moveMode = 0;
    hitPending = false;
    attackKind = 0;
    hitX = 0;
    hitY = 0;
    bullets = null;
    dropCount = 0;
    dropTable = null;
    phase = 0;
    patternIndex = 0;
    delay = 0;
    patternLimit = 0;
    patternA = null;
    patternBLimit = 0;
    patternB = null;
    visible = true;
    bounds = new Rect( -8, -4, 8, 4 );
    hitBox = new Rect( 0, 0, 0, 0 );
  }

  /**
   * Loads frame data for typeId, starts the idle animation and scales hp by difficulty.
   */
  protected final void init()
  {
    
    // The frame data for typeId supplies hit boxes, part offsets, animation ranges, death markers
    // and the base hp.
    data = stage.getUnitResources().getFrameData( typeId );
    
    animator = new AnimationPlayer( stage.getAnimSet().findById( data.frameCount ) );
    setAnimation( 0, direction );
    animator.start( false );
    
    // Base hp comes from the frame data and is scaled by difficulty, dividing by 10 before
    // multiplying: a base of 255 gives 150 at difficulty 0, 300 at 2 and 375 at 3. When data.width
    // is 0, the base is ignored for the fixed values 150, 120, 100 or 50. Any other difficulty
    // keeps the base.
    maxHp = hp = data.count;
    switch ( stage.getDifficulty() )
    {
    case 0:
      {
        if ( data.width != 0 )
        {
          hp = maxHp = maxHp / 10 * 6;
        }
        else
        {
          hp = 150;
          maxHp = 150;
        }
      } break;

    case 1:
      {
        if ( data.width != 0 )
        {
          hp = maxHp;
        }
        else
        {
          hp = 120;
          maxHp = 120;
        }
      } break;

    case 2:
      {
        if ( data.width != 0 )
        {
          hp = maxHp = maxHp / 10 * 12;
        }
        else
        {
          hp = 100;
          maxHp = 100;
        }
      } break;

    case 3:
      {
        if ( data.width != 0 )
        {
          hp = maxHp = maxHp / 10 * 15;
        }
        else
        {
          hp = 50;
          maxHp = 50;
        }
      } break;
    }
    
    // Created last; update and paint read bullets, so they fail if init() has not run.
    actions = new ActionQueue();
    effects = new EntitySpawner();
    bullets = new java.util.Vector();
  }
  
  public void paint( Graphics graphics )
  {
    boolean needFlip;
    
    // Only directions 5 to 7 set the flip flag passed to drawFrame, for the actor and its shots
    // alike.
    if ( ( direction > 4 ) )
    {
      needFlip = true;
    }
    else
    {
      needFlip = false;
    }
    
    if ( hitFlash > 0 )
    {
      animator.drawFrame( graphics, x - stage.getCamera().getX(), y - stage.getCamera().getY(), needFlip, true );
    }
    else
    {
      animator.drawFrame( graphics, x - stage.getCamera().getX(), y - stage.getCamera().getY(), needFlip, false );
    }
    
    for (int index = 0; index < bullets.size(); index++)
    {
      ShotSequence shot;
      int x;
      int y;

      shot = (ShotSequence) bullets.elementAt( index );
      // Shots with no follower draw nothing. Airborne ones are drawn at this actor's part point
      // for the shot's kind, others at the follower's own position, all shifted by the camera.
      if ( shot.getFollower() == null )
      {
        continue;
      }
         
      if ( shot.getPattern().isAirborne() )
      {
        x = getPointX( shot.getKind() );
        y = getPointY( shot.getKind() );
      }
      else
      {
        x = shot.getFollower().getX();
        y = shot.getFollower().getY();
      }

      shot.getFollower().getSprite().drawFrame( graphics, x - stage.getCamera().getX(), y - stage.getCamera().getY(), needFlip, false );
    }
  }

  public void update()
  {
    if ( activated == false )
    {
      // Wait until the actor has scrolled into view for its move mode.
      switch (moveMode)
      {
      // Thresholds are offsets from the camera's y: mode 0 activates once y is within 12 px above
      // it, and modes 1 to 4 once y reaches 80, 160, 240 and 344 px below it. Other modes activate
      // 160 px above it. The activating tick still returns, so the first full update comes a tick
      // later.
      case 0: { if ( y >= stage.getCamera().getY() - 12 ) { activated = true; } } return;
      case 1: { if ( y >= stage.getCamera().getY() + 80 ) { activated = true; } } return;
      case 2: { if ( y >= stage.getCamera().getY() + 160 ) { activated = true; } } return;
      case 3: { if ( y >= stage.getCamera().getY() + 240 ) { activated = true; } } return;
      case 4: { if ( y >= stage.getCamera().getY() + 320 + 24 ) { activated = true; } } return;
      default: { if ( y >= stage.getCamera().getY() - 160 ) { activated = true; } } return;
      }
    }

    // Leaving the camera window ends the actor at once, skipping any death sequence.
    if ( isOutOfBounds() )
    {
      done = true;
      return;
    }

    for ( int index = 0; index < bullets.size(); ++index )
    {
      // Removing a shot shifts the next one into this index, so index is stepped back to avoid
      // skipping it.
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

    // A done actor still updates its shots above; only its frame counter advances here.
    if ( done )
    {
      if ( paused == false )
      {
        frame++;
      }

      return;
    }

    if ( hitFlash > 0 )
    {
      hitFlash--;
    }

    // While leaving, pattern, death, animation and movement are all frozen until the countdown
    // ends.
    if ( leaving )
    {
      stateTimer--;
      if ( stateTimer < 0 )
      {
        stateTimer = 0;

        done = true;
      }

      return;
    }
    
    // The pattern runs first, so a new entry's animation and velocity take effect in this tick's
    // animation step and move.
    updatePattern();
    updateDeath();

    {
      animator.update();

      // Animations loop except in death state 2, which must stay finished for updateDeath.
      if ( animator.isFinished() && state != 2 )
      {
        animator.start( false );
      }
    }
    
    move();
  }
  
  /**
   * Returns 1 when the box hits a live actor, and 0 on a miss or when hp is already 0. Only box
   * set 0 is tested, whatever the direction, and each box is shifted by the position. One call
   * subtracts damage once, even if several boxes overlap.
   */
  public int applyDamage( Rect hitbox, int damage )
  {
    if ( hp <= 0 )
    {
      return 0;
    }
    
    int hitboxCount = data.hitCounts[0];  // check against the **first** hitbox array!!
    for ( int index = 0; index < hitboxCount; index++ )
    {
      Rect hit = new Rect( data.hitboxIndex[0][index] );
      hit.move( x, y );
      if ( hit.intersects( hitbox ) )
      {
        hitFlash = 1;
        hp -= damage;
        // typeId 0 mirrors its hp into the stage's energy on each hit.
        if ( typeId == 0 )
        {
          stage.setEnergy( hp );
        }
        if ( hp <= 0 )
        {
          hp = 0;
          // Death uses direction 0, matching the frameSprites[0] and hitboxAlt[0] read in
          // updateDeath.
          setAnimation( 2, 0 );
          
          // The marker count comes from the frame data. The array is allocated on the first death
          // only, and every entry is cleared so updateDeath fires each marker once.
          flagCount = data.hitIds[0];
          if (flags == null)
          {
            flags = new boolean[ flagCount ];
          }
          
          for (int i = 0; i < flagCount; i++)
          {
            flags[ i ] = false;
          }
          
          // Kind 0 earns rewards[typeId], for example 5000 for typeId 1, plus one kill.
          if ( kind == 0 )
          {
            stage.addStageScore( rewards[ typeId ] );
            stage.countKill( 1 );
          }
          
          return 1;
        }
        return 1;
      }
    }
    return 0;
  }
  
  /**
   * Offset from part column index in row direction << 1, so direction 3 reads row 6; getPointY
   * reads the same entry.
   */
  public int getPointX( int index )
  {
    return ( x + data.partHitboxes[ direction << 1 ][ index ].offsetX );
  }
  
  public int getPointY( int index )
  {
    return ( y + data.partHitboxes[ direction << 1 ][ index ].offsetY );
  }
  
  /**
   * Reads column 1 of the row the caller picks; getAnchorX and getAnchorY read column 2 of that
   * row.
   */
  public final int getFrameX( int index )
  {
    return ( x + data.partHitboxes[ index ][ 1 ].offsetX );
  }

  public final int getFrameY( int index )
  {
    return ( y + data.partHitboxes[ index ][ 1 ].offsetY );
  }

  public final int getAnchorX( int index )
  {
    return ( x + data.partHitboxes[ index ][ 2 ].offsetX );
  }

  public final int getAnchorY( int index )
  {
    return ( y + data.partHitboxes[ index ][ 2 ].offsetY );
  }
  
  public final int getDirection()
  {
    return direction;
  }

  public final int getAttackKind()
  {
    return attackKind;
  }

  public void onPickup( int item ) { }
  
  public final void clearBullets()
  {
     bullets.removeAllElements();
  }
  
  // const
  public final boolean isOutOfBounds()
  {
    // Inactive actors are never out of bounds. Horizontally the limit is 32 px past either edge of
    // the camera bounds' width; vertically the window runs from 320 px above the camera's y to 390
    // px below it.
    if ( activated != false )
    {
      if ( x <= -32 || x >= stage.getCamera().getBounds().getWidth() + 32 )
      {
        return true;
      }
      
      if ( y <= stage.getCamera().getY() - 320 || y >= stage.getCamera().getY() + 320 + 70 )
      {
        return true;
      }
    }
    
    return false;
  }
  
  // const
  public final boolean isActivated()
  {
    return activated;
  }

  // const
  public final BattleScreen getStage()
  {
    return stage;
  }
  
  // const
  public final int getIndex()
  {
    return index;
  }

  // const
  public final int getTypeId()
  {
    return typeId;
  }

  // const
  public final int getHp()
  {
    return hp;
  }

  public final void setHp( int value )
  {
    hp = value;
  }

  // const
  public final int getMaxHp()
  {
    return maxHp;
  }
  
  // const
  public final int getWeight()
  {
    return weight;
  }
  
  public final void setWeight( int value )
  {
    weight = value;
  }
  
  // const
  public final int getFrame2()
  {
    return direction;
  }
  
  public final int getKind()
  {
    return kind;
  }
  
  public final void setKind( int value )
  {
    kind = value;
  }
  
  public final java.util.Vector getBullets()
  {
    return bullets;
  }
  
  public final void setDropCount( int value )
  {
    dropCount = value;
  }
  
  public final void setDropTable( AttackSlot[] value )
  {
    dropTable = value;
  }
  
  public final void setPatternLimit( int value )
  {
    patternLimit = value;
  }
  
  public final void setPatternA( SpriteFrame[] value )
  {
    patternA = value;
  }
  
  public final void setPatternBLimit( int value )
  {
    patternBLimit = value;
  }
  
  public final void setPatternB( SpriteFrame[] value )
  {
    patternB = value;
  }
  
  public final AnimationPlayer getAnimator()
  {
    return animator;
  }
  
  public final void setPaused( boolean value )
  {
    paused = value;
  }

  /**
   * Also resets the origin, since move() rebuilds x and y from it every tick; setting x and y
   * alone would be undone.
   */
  public final void setPosition( int x, int y )
  {
    this.x = x;
    this.y = y;
    
    this.originX = this.x;
    this.originY = this.y;
  }
  
  public final void setMoveMode( int mode )
  {
    moveMode = mode;
  }
  
  public final void kill( int killtype, Point[] offsets )
  {
    activated = true;
  }
  
  /**
   * Clears deathTicks and switches to the idle animation facing direction 4.
   */
  public final void resetShoot()
  {
    deathTicks = 0;
    setAnimation( 0, 4 );
  }
  
  public final Rect getBounds()
  {
    return bounds;
  }
  
  public final int getVelX()
  {
    return velX;
  }
  
  public final void setVelX( int value )
  {
    velX = value;
  }
  
  public final int getVelY()
  {
    return velY;
  }
  
  public final void setVelY( int value )
  {
    velY = value;
  }
  
  /**
   * Records a hit point only while the stage has a target with hp left; a second call before
   * updateEffects runs overwrites the first point.
   */
  public final void requestHit( int x, int y )
  {
    if ( stage.getTarget() != null )
    {
      Actor target = stage.getTarget();
      if ( target.hp > 0 )
      {
        hitPending = true;
        hitX = x;
        hitY = y;
      }
    }
  }
   
  /**
   * Does nothing when state and direction are unchanged, so repeated calls do not restart the
   * animation. Every state other than 0 and 1 uses the death range from hitboxAlt. Idle and death
   * also zero the velocity, which is why updatePattern sets velocity after calling this.
   */
  public final void setAnimation( int newState, int newDirection )
  {
    if ( direction == newDirection && state == newState )
    {
      return;
    }
    
    state = newState;
    direction = newDirection;
    
    if ( state == 1 ) // walking
    {
      animator.setRange( data.anchors[ direction ].x, data.anchors[ direction ].y );
    }
    else if ( state == 0 ) // idle
    {
      animator.setRange( data.hitboxes[ direction << 1 ].x, data.hitboxes[ direction << 1 ].y );
      velX = 0;
      velY = 0;
    }
    else // death
    {
      animator.setRange( data.hitboxAlt[ direction << 1 ].x, data.hitboxAlt[ direction << 1 ].y );
      velX = 0;
      velY = 0;
    }
    
    animator.start( false );
  }
  
  public final void setHitBox( Rect value )
  {
    hitBox.set( value.left, value.top, value.right, value.bottom );
  }
  
  /**
   * Stops entirely once hp is 0. A pending hit spawns one effect. Finished effects are then
   * removed, with index stepped back so the next one is not skipped, and the rest are updated.
   */
  protected void updateEffects()
  {
    if ( hp <= 0 )
    {
      return;
    }
    
    if ( hitPending )
    {
      hitPending = false;
      
      effects.spawn( this, hitX, hitY, 0 );
    }
    
    for ( int index = 0; index < effects.getEntities().size(); index++ )
    {
      if ( ( ( ActorBase )effects.getEntities().elementAt( index ) ).isDone() )
      {
        effects.getEntities().removeElementAt( index );
        index--;
      }
      else
      {
        ( ( ActorBase )effects.getEntities().elementAt( index ) ).update();
      }
    }
  }
  
  /**
   * A marker fires once the animator's frame index reaches the death range start in hitboxAlt[0].x
   * plus the marker's delay: start 40 with delay 5 fires at frame 45. It creates a marker at the
   * actor's position plus the marker's offset. With flagCount 0, everything counts as fired at
   * once.
   */
  protected void updateDeath()
  {
    if ( state != 2 )
    {
      return;
    }

    {
      // Local flag, separate from the inherited done field, that is true only when every marker
      // has fired by this tick.
      boolean done = true;
      
      // Update the flags.
      for ( int index = 0; index < flagCount; index++ )
      {
        if ( flags[ index ] == false )
        {
          if ( ( ( animator.getFrameIndex() >= ( data.frameSprites[ 0 ][ index ].delay + data.hitboxAlt[ 0 ].x ) ) ? true : false ) == true )
          {
            // Trigger flag.
            flags[ index ] = true;
            
            stage.getEntityLists().createMarker( data.frameSprites[ 0 ][ index ].kind, x + data.frameSprites[ 0 ][ index ].offsetX, y + data.frameSprites[ 0 ][ index ].offsetY, width, height + 2 );
          }
        }
        
        if ( flags[ index ] == false )
        {
          done = false;
        }
      }

      // deathTicks counts only ticks after all markers have fired, so drops come on the 8th such
      // tick.
      if ( done == true )
      {
        deathTicks++;

        if ( ( deathTicks == 1 ) && ( attackDelays[ typeId ] > 0 ) )
        {
          // Nothing happens on the first tick.
        }
        
        if ( deathTicks == 8 )
        {
          dropItems();
        }
      }
    }
    
    // Wait until the animation has finished.
    if ( animator.isFinished() && deathTicks >= 320 )
    {
      // Now leave.
      leaving = true;
    }
  }
  
  /**
   * Needs a stage target; without one, nothing drops. Each of the first dropCount entries rolls 0
   * to 99 and drops when chance plus roll reaches 100, so chance 30 drops on rolls 70 to 99, about
   * 30% of the time. Types 0 to 4 each create one pickup 8 px below the actor; other types create
   * nothing.
   */
  protected final void dropItems()
  {
    Actor target;
    if ( ( target = stage.getTarget() ) == null )
    {
      return;
    }
    
    for ( int index = 0; index < dropCount; index++ )
    {
      int value;
      value = Math.abs( GameUtil.random.nextInt() % 100 );
      
      if ( ( dropTable[ index ].chance + value ) < 100 )
      {
        continue;
      }
      
      {
        switch ( dropTable[ index ].type )
        {
        case 0:
          {
            stage.getEntityLists().createPickup( 55, 50, 55, x, y + 8, 0 );
          } break;
        case 1:
          {
            stage.getEntityLists().createPickup( 55, 51, 55, x, y + 8, 1 );
          } break;
        case 2:
          {
            stage.getEntityLists().createPickup( 55, 52, 55, x, y + 8, 2 );
          } break;
        case 3:
          {
            stage.getEntityLists().createPickup( 55, 53, 55, x, y + 8, 3 );
          } break;
        case 4:
          {
            stage.getEntityLists().createPickup( 55, 54, 55, x, y + 8, 4 );
          } break;
        }
      }
    }
  }
  
  /**
   * Each entry holds a wait in width and a direction code in originX: 0 to 7 are fixed, 8 aims at
   * the stage target (0 without one), and above 8 gives an attack kind with direction 0. originY
   * is the speed and selects walking when non-zero. duration and height form a hit point, used
   * when both are non-zero. Switching to phase 1 spends one tick.
   */
  protected final void updatePattern()
  {
    // If "dead", don't do anything.
    if ( hp <= 0 )
    {
      return;
    }
    
    // Time for pattern 1?
    if ( phase == 0 )
    {
      if ( delay > 0 )
      {
        delay--;
        return;
      }
      
      if ( patternIndex < patternLimit )
      {
        // Wait for the delay.
        delay = patternA[ patternIndex ].width;

        // Update the sprite.
        {
          int stateIndex = 0;
          int directionIndex;
          
          if ( patternA[ patternIndex ].originY != 0 )
          {
            stateIndex = 1;
          }

          directionIndex = patternA[ patternIndex ].originX;

          attackKind = 0;
          
          if ( directionIndex == 8 )
          {
            if ( stage.getTarget() != null )
            {
              directionIndex = GameUtil.direction8( x, y, stage.getTarget().getX(), stage.getTarget().getY() );
            }
            else
            {
              directionIndex = 0;
            }
          }
          else
          {
            if (directionIndex > 8 )
            {
              // Code 11, for example, gives attackKind 2 and direction 0.
              attackKind = directionIndex - 9;

              directionIndex = 0;
            }
          }

          setAnimation( stateIndex, directionIndex );
          
          // Set the velocity.
          {
            // Direction 0 moves toward +y, 2 toward -x, 4 toward -y and 6 toward +x. Diagonals add
            // the full speed on both axes, so speed 2 in direction 1 gives velX -2 and velY 2.
            switch ( directionIndex )
            {
            case 0: velX = 0; velY = patternA[ patternIndex ].originY; break;
            case 1: velX = -patternA[ patternIndex ].originY; velY = patternA[ patternIndex ].originY; break;
            case 2: velX = -patternA[ patternIndex ].originY; velY = 0; break;
            case 3: velX = -patternA[ patternIndex ].originY; velY = -patternA[ patternIndex ].originY; break;
            case 4: velX = 0; velY = -patternA[ patternIndex ].originY; break;
            case 5: velX = patternA[ patternIndex ].originY; velY = -patternA[ patternIndex ].originY; break;
            case 6: velX = patternA[ patternIndex ].originY; velY = 0; break;
            case 7: velX = patternA[ patternIndex ].originY; velY = patternA[ patternIndex ].originY; break;
            }
          }
          
          if ( ( patternA[ patternIndex ].height != 0 ) && ( patternA[ patternIndex ].duration != 0 ) )
          {
            requestHit ( patternA[ patternIndex ].duration, patternA[ patternIndex ].height );
          }
        }
        
        patternIndex++;
      }
      else
      {
        // Switch to phase 1.
        phase = 1;
        patternIndex = 0;
      }
    }
    else
    {
      // With no patternB entries, the actor keeps the last patternA velocity and animation
      // indefinitely.
      if ( patternBLimit > 0 )
      {
        if ( delay > 0 )
        {
          delay--;
          return;
        }
       
        // Wrap.
        if ( patternIndex >= patternBLimit )
        {
          patternIndex = 0;
        }
        
        // Wait for the delay.
        delay = patternB[ patternIndex ].width;

        // Update the sprite.
        {
          int stateIndex = 0;
          int directionIndex;
          
          if ( patternB[ patternIndex ].originY != 0 )
          {
            stateIndex = 1;
          }

          directionIndex = patternB[ patternIndex ].originX;

          attackKind = 0;
          
          if ( directionIndex == 8 )
          {
            if ( stage.getTarget() != null )
            {
              directionIndex = GameUtil.direction8( x, y, stage.getTarget().getX(), stage.getTarget().getY() );
            }
            else
            {
              directionIndex = 0;
            }
          }
          else
          {
            if (directionIndex > 8 )
            {
              attackKind = directionIndex - 9;

              directionIndex = 0;
            }
          }

          setAnimation( stateIndex, directionIndex );
          
          // Set the velocity.
          {
            switch ( directionIndex )
            {
            case 0: velX = 0; velY = patternB[ patternIndex ].originY; break;
            case 1: velX = -patternB[ patternIndex ].originY; velY = patternB[ patternIndex ].originY; break;
            case 2: velX = -patternB[ patternIndex ].originY; velY = 0; break;
            case 3: velX = -patternB[ patternIndex ].originY; velY = -patternB[ patternIndex ].originY; break;
            case 4: velX = 0; velY = -patternB[ patternIndex ].originY; break;
            case 5: velX = patternB[ patternIndex ].originY; velY = -patternB[ patternIndex ].originY; break;
            case 6: velX = patternB[ patternIndex ].originY; velY = 0; break;
            case 7: velX = patternB[ patternIndex ].originY; velY = patternB[ patternIndex ].originY; break;
            }
          }
          
          if ( ( patternB[ patternIndex ].height != 0 ) && ( patternB[ patternIndex ].duration != 0 ) )
          {
            requestHit ( patternB[ patternIndex ].duration, patternB[ patternIndex ].height );
          }
        }
        
        patternIndex++;
      }
    }
  }
  
  /**
   * The destination is the origin plus velocity. The bounds box placed there must be clear of both
   * enemies and walls; otherwise the actor stays put this tick. x and y are resynced from the
   * origin either way.
   */
  protected final void move()
  {
    int newX = originX + velX;
    int newY = originY + velY;
    
    // Check if we can move.
    Rect newBound;
    
    (newBound = new Rect( this.bounds ) ).move( newX, newY );

    visible = stage.isClearOfEnemies( newBound );
    if ( visible == true )
    {
      visible = stage.isClearOfWalls( newBound );
    }

    if ( visible == true )
    {
      originX += velX;
      originY += velY;
    }
    
    x = originX;
    y = originY;
  }
  
  public final boolean isOnGround(){
    return stage.getSceneCollisions().isGround(x, y);
  }
}
