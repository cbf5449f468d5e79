/*
 * A short-lived effect that climbs off the top of the view, then drops straight down onto a home
 * point and ends in a beam where it lands. The home point is the target's position at
 * construction, or 8 right and 150 below the start when there is no target. A shadow animation is
 * painted under the main one, at the start point during the climb and at the home point during the
 * fall. Its hitbox is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RisingPlatform extends EffectSprite {
   /**
    * 1 while climbing, 2 while falling.
    */
   private int phase;
   private int startY;
   /**
    * Counts 0..9 and wraps, pacing the trail markers.
    */
   private int tick;
   private int homeX;
   private int homeY;
   private AnimationPlayer shadowSprite;
   private int shadowX;
   private int shadowY;

   public RisingPlatform(BattleScreen game, MobType type, int x, int y, int width, int height) {
      super(game, type, x, y, width, height, 0);
      this.phase = 1;
      this.startY = y;
      this.homeX = this.x;
      this.homeY = this.y;
      this.shadowX = x;
      this.shadowY = y;
      this.shadowSprite = null;
      this.hitbox.set(0, 0, 0, 0);
      this.mirrored = false;
      this.animation = new AnimationPlayer(this.world.getAnimSet().findById(this.level.getWidth()));
      Point part = this.level.getSecondaryPart(0);
      this.animation.setRange(part.x, part.y);
      this.animation.start(false);
      this.shadowSprite = new AnimationPlayer(this.world.getAnimSet().findById(32));
      this.shadowSprite.start(false);
      if (this.world.getTarget() != null) {
         this.homeX = this.world.getTarget().getX();
         this.homeY = this.world.getTarget().getY();
      } else {
         this.homeX = this.x + 8;
         this.homeY = this.y + 150;
      }
   }

   public final void update() {
      if (this.done) {
         ++this.frame;
      } else {
         ++this.tick;
         Point part;
         switch(this.phase) {
         case 1:
            // Fly up off screen
            if (this.tick % 2 == 1) {
               this.world.getEntityLists().createMarker(this.level.getOffsetY(), this.x, this.y, 10000, 10000);
            }

            // Climbs 10 per update: from y 500 it switches after 32 updates at y 180, then jumps
            // another 320 up to -140 before falling.
            this.y -= 10;
            if (this.y <= this.startY - 320) {
               this.y -= 320;
               this.phase = 2;
            }
            break;
         case 2:
            // Drop down onto the home position
            part = this.level.getSecondaryPart(4);
            this.animation.setRange(part.x, part.y);
            this.shadowX = this.homeX;
            this.shadowY = this.homeY;
            // x snaps to the home column on the first falling update; y keeps dropping 15 per
            // update.
            this.x = this.homeX;
            this.y += 15;
            // With tick wrapping at 10, this fires on ticks 1 and 6, while the climb's odd test
            // fires on 1, 3, 5, 7 and 9.
            if (this.tick % 5 == 1) {
               this.world.getEntityLists().createMarker(this.level.getOffsetY(), this.x, this.y - 8, 10000, 10000);
            }

            // Landing clamps y to the home y, so the beam fires exactly there.
            if (this.y >= this.shadowY) {
               this.y = this.shadowY;
               this.dead = true;
               this.done = true;
               Point center = new Point();
               GameUtil.setCenterPoint(this.x, this.y, center);
               this.world.getEntityLists().createBeam(2, this.x, this.y, center.x, center.y, 0);
            }
         }

         if (this.tick >= 10) {
            this.tick = 0;
         }

         this.animation.update();
         if (this.animation.isFinished()) {
            this.animation.start(false);
         }

      }
   }

   public final void paint(Graphics graphics) {
      this.shadowSprite.drawFrame(graphics, this.shadowX - this.world.getCamera().getX(), this.shadowY - this.world.getCamera().getY(), false, false);
      this.animation.drawFrame(graphics, this.x - this.world.getCamera().getX(), this.y - this.world.getCamera().getY(), false, false);
   }
}
