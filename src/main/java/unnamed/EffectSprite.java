package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A moving animated effect. It advances each update by fixed-point velocities, keeps a hitbox
 * centred on itself, and draws relative to the world camera. It ends itself once it has left a
 * margin around the camera view. Construction picks facing frames from the direction, mirroring
 * directions above 4, and starts a looping animation chosen by the level data. kill() only hides
 * it in paint(), while update() keeps moving it until done is set.
 */
public class EffectSprite extends Sprite {
   protected boolean mirrored = false;
   protected boolean dead = false;
   protected int velocityX;
   protected int velocityY;
   protected int tileX;
   protected int tileY;
   protected int direction;
   private int damage;
   protected int countdown;
   private int state;
   protected Rect hitbox;
   protected AnimationPlayer animation;
   protected BattleScreen world;
   protected MobType level;
   protected Rect bounds;

   /**
    * damage comes from level.getDamage(). Velocities are fixed-point steps per update, added to
    * tileX and tileY.
    */
   public EffectSprite(BattleScreen world, MobType level, int x, int y, int velocityX, int velocityY, int direction) {
      this.direction = direction;
      this.damage = level.getDamage();
      // This grace period keeps the sprite alive during its first updates even if it spawns
      // outside the view.
      this.countdown = 4;
      this.state = 0;
      this.hitbox = new Rect(level.getHitBox());
      this.animation = null;
      this.world = world;
      this.level = level;
      this.setPosition(x, y);
      this.tileX = FixedMath.fromInt(x);
      this.tileY = FixedMath.fromInt(y);
      this.velocityX = velocityX;
      this.velocityY = velocityY;
      this.hitbox.centerOn(x, y);
      // The 240 by 320 camera view, widened by 40 pixels on each side. update() recomputes it as
      // the camera moves.
      this.bounds = new Rect(this.world.getCamera().getX() - 40, this.world.getCamera().getY() - 40, this.world.getCamera().getX() + 240 + 40, this.world.getCamera().getY() + 320 + 40);
      int facing = 0;
      // directions above 4 reuse the mirrored frames of their counterpart
      if(this.direction <= 4) {
         facing = this.direction;
      } else {
         // Example: direction 6 uses facing 2 with mirroring, and direction 8 uses facing 0.
         facing = 8 - this.direction;
         this.mirrored = true;
      }

      this.animation = new AnimationPlayer(this.world.getAnimSet().findById(this.level.getWidth()));
      // The frame range for this facing comes from the level data and replaces the player's
      // default full range before start().
      Point range = this.level.getSecondaryPart(facing);
      this.animation.setRange(range.x, range.y);
      this.animation.start(true);
   }

   public void paint(Graphics g) {
      if(!this.dead) {
         // World coordinates are turned into screen coordinates by subtracting the camera
         // position.
         this.animation.drawFrame(g, this.x - this.world.getCamera().getX(), this.y - this.world.getCamera().getY(), this.mirrored, false);
      }
   }

   public void update() {
      // Once done, the sprite stops moving and only counts frames.
      if(this.done) {
         ++this.frame;
      } else {
         this.tileX += this.velocityX;
         this.tileY += this.velocityY;
         // The fixed-point sums accumulate fractions between steps, and only the rounded pixel
         // position is stored in x and y.
         this.x = FixedMath.round(this.tileX);
         this.y = FixedMath.round(this.tileY);
         this.hitbox.centerOn(this.x, this.y);
         this.bounds.set(this.world.getCamera().getX() - 40, this.world.getCamera().getY() - 40, this.world.getCamera().getX() + 240 + 40, this.world.getCamera().getY() + 320 + 40);
         // Checks happen before the decrement. The countdown is seen as 4, 3, 2, 1 and 0 first, so
         // leaving the bounds can end the sprite only from the sixth update on.
         if(this.countdown < 0 && !this.bounds.contains(this.x, this.y)) {
            this.done = true;
         }

         --this.countdown;
         this.animation.update();
         // The animation was started looping and never sets finished, so this restart only matters
         // for a player that was started without looping.
         if(this.animation.isFinished()) {
            this.animation.start(false);
         }

      }
   }

   public final boolean isDead() {
      return this.dead;
   }

   public final void kill() {
      this.dead = true;
   }

   public final int getDamage() {
      return this.damage;
   }

   public final int getState() {
      return this.state;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public final Rect getHitbox() {
      return this.hitbox;
   }
}
