/*
 * Models a placed map object with health that comes into play as the camera nears it, takes damage
 * through a set of tile rectangles, and runs a timed destruction sequence when its health runs
 * out. setPosition must run before collisions or painting, since it fixes baseX and baseY, which
 * offset the tiles, the sprite and the beams. While alive, update can release scripted waves of
 * units once a target comes near. After checkCollision drops health to zero, later update calls
 * fire the spec's beams by delay and then roll the configured drops, while paint switches to the
 * picture for state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite {
   private int[] frameTable = new int[]{18, 16, 18, 16, 17, 1000, -1, 16, 11, 1000, 1000, 17, 17, -1, -1, -1};
   private static int[] STATE_FRAMES = new int[]{16, 16, 18, 17, 17, 16, 16, 16, 16, 16, 17, 17, 17, 16, 16, 16, 16, 16};
   private BattleScreen game;
   private LevelData spec;
   private int id;
   private int triggerCount;
   /**
    * One flag per destruction item in spec.items, set once that item's beam has fired; it has
    * spec.limit entries.
    */
   private boolean[] triggered;
   /**
    * Becomes true when the target first enters the square around x and y, and is never cleared, so
    * the waves keep coming even if the target leaves.
    */
   private boolean activated;
   /**
    * Updates counted since activation or since the last wave fired; compared against the current
    * step's delay.
    */
   private byte waitTimer;
   private int stepIndex;
   private int stepCount;
   /**
    * Waves run in order from stepIndex 0; only the first stepCount entries are read, so stepCount
    * must not exceed the array length.
    */
   private Piece[] steps;
   private int effectCount;
   /**
    * Possible drops, rolled once when the destruction sequence ends; effectCount entries are read.
    */
   private AttackSlot[] effects;
   /**
    * Origin for drawing, tiles and beams, set by setPosition as the position minus the spec's
    * offsets.
    */
   private int baseX;
   private int baseY;
   private int health;
   /**
    * Indexes spec.slots and the three-entry sprites array; checkCollision sets it to 2 on death.
    */
   private int state;
   /**
    * Zero while no destruction sequence runs; set to 1 on death and advanced in update until every
    * item has fired.
    */
   private byte timer;
   private boolean mirrored;
   /**
    * Cleared on death; a hit while false is still reported but does no damage.
    */
   private boolean vulnerable;
   /**
    * True from when the camera comes near the object until the object falls far below the camera.
    */
   private boolean active;
   private Rect hitbox;
   /**
    * Images loaded on demand by paint, one per state.
    */
   private Image[] sprites;
   /**
    * Per spec.x row, {left, top, right, bottom} offsets from x and y that setPosition uses; rows
    * written as new int[4] are all zero and give a box of no size at x, y.
    */
   private static int[][] hitboxes = new int[][]{{-12, -4, 16, 12}, {-12, 2, 6, 12}, {-10, -2, 8, 4}, {-10, -5, 8, 4}, {-30, -8, 30, 18}, {-30, -8, 30, 18}, {-11, -4, 11, 2}, {-45, -13, 42, 2}, {-40, -11, 49, 1}, {-15, -12, 16, 4}, {-7, -2, 8, 4}, {-8, -15, 11, 0}, {-5, -10, 7, 0}, {-6, 2, 6, 6}, {-7, 0, 8, 8}, new int[4], new int[4], new int[4]};
   /**
    * Same layout, used by checkCollision at the moment health reaches zero, so the hitbox takes a
    * different shape on death.
    */
   private static int[][] mirroredHitboxes = new int[][]{new int[4], new int[4], new int[4], new int[4], {-30, -8, 30, 18}, {-30, -8, 30, 18}, {-11, -4, 11, 2}, {-45, -13, 42, 2}, {-40, -11, 49, 1}, new int[4], new int[4], {-8, -15, 11, 0}, {-5, -10, 7, 0}, {-6, 2, 6, 6}, {-7, 0, 8, 8}, new int[4], new int[4], new int[4]};

   public Enemy(BattleScreen game, LevelData spec, int id, int state, boolean mirrored) {
      this.game = game;
      this.spec = spec;
      this.id = id;
      this.triggerCount = 0;
      this.triggered = null;
      this.activated = false;
      this.waitTimer = 0;
      this.stepIndex = 0;
      this.stepCount = 0;
      this.steps = null;
      this.effectCount = 0;
      this.effects = null;
      this.baseX = 0;
      this.baseY = 0;
      // Health starts at spec.count; the object starts inactive and vulnerable, with no steps,
      // effects or images until the setters and paint supply them.
      this.health = spec.count;
      this.state = state;
      this.timer = 0;
      this.mirrored = mirrored;
      this.vulnerable = true;
      this.active = false;
      this.hitbox = new Rect(0, 0, 0, 0);
      this.sprites = new Image[3];
      this.sprites[0] = null;
      this.sprites[1] = null;
      this.sprites[2] = null;
   }

   public final boolean isActive() {
      return this.active;
   }

   /**
    * Tests other against each of the spec.height tile rectangles and returns 1 on the first hit,
    * or 0 if none hits, health is already zero or there are no tiles. A hit on a vulnerable object
    * subtracts damage; reaching zero or below clamps health to 0, switches to state 2, starts the
    * destruction timer, clears the trigger flags and adds score.
    */
   public final int checkCollision(Rect other, int damage) {
      if (this.health <= 0) {
         return 0;
      } else if (this.spec.height <= 0) {
         return 0;
      } else {
         int tileCount = this.spec.height;

         for(int i = 0; i < tileCount; ++i) {
            Rect tile = new Rect(this.spec.tiles[i]);
            int left;
            int top;
            int newLeft;
            int newRight;
            // Reflects the tile around its origin by negating and swapping the horizontal bounds:
            // left 2, right 10 becomes left -10, right -2.
            if (this.mirrored) {
               left = tile.left;
               top = tile.top;
               newLeft = -tile.right;
               newRight = -left;
               tile.set(newLeft, top, newRight, tile.bottom);
            }

            // Tiles are relative to the base point, so this comes after mirroring to reflect them
            // around baseX.
            tile.move(this.baseX, this.baseY);
            if (tile.intersects(other)) {
               if (!this.vulnerable) {
                  return 1;
               }

               this.health -= damage;
               if (this.health <= 0) {
                  this.vulnerable = false;
                  this.timer = 1;
                  this.health = 0;
                  this.state = 2;
                  this.triggerCount = this.spec.limit;
                  // Death happens once per object, because any later call returns 0 at the health
                  // check, so this allocation runs only once.
                  if (this.triggered == null) {
                     this.triggered = new boolean[this.triggerCount];
                  }

                  for(int slot = 0; slot < this.triggerCount; ++slot) {
                     this.triggered[slot] = false;
                  }

                  // The mirrored box negates and swaps the row's horizontal offsets, measured from
                  // x minus twice spec.y.
                  if (this.mirrored) {
                     this.hitbox.set(this.x - this.spec.y - this.spec.y - mirroredHitboxes[this.spec.x][2], this.y + mirroredHitboxes[this.spec.x][1], this.x - this.spec.y - this.spec.y - mirroredHitboxes[this.spec.x][0], this.y + mirroredHitboxes[this.spec.x][3]);
                  } else {
                     this.hitbox.set(this.x + mirroredHitboxes[this.spec.x][0], this.y + mirroredHitboxes[this.spec.x][1], this.x + mirroredHitboxes[this.spec.x][2], this.y + mirroredHitboxes[this.spec.x][3]);
                  }

                  // Kinds 4 and 5 score 200, every other kind 100.
                  if (this.spec.kind != 4 && this.spec.kind != 5) {
                     this.game.addStageScore(100);
                  } else {
                     this.game.addStageScore(200);
                  }
               }

               return 1;
            }
         }

         return 0;
      }
   }

   /**
    * Draws nothing once done or when the slot for the current state is negative. Each state's
    * image is fetched from ImageCache once and cached in sprites, then drawn with its centre on
    * baseX, baseY minus the camera; anchor 20 is TOP | LEFT, and transform 2 is the MIDP mirror
    * transform used when mirrored.
    */
   public final void paint(Graphics graphics) {
      if (!this.done) {
         if (this.spec.slots[this.state] >= 0) {
            if (this.sprites[this.state] == null) {
               this.sprites[this.state] = ImageCache.getBuilding(this.spec.slots[this.state]);
            }

            if (this.mirrored) {
               graphics.drawRegion(this.sprites[this.state], 0, 0, this.sprites[this.state].getWidth(), this.sprites[this.state].getHeight(), 2, this.baseX - (this.sprites[this.state].getWidth() >> 1) - this.game.getCamera().getX(), this.baseY - (this.sprites[this.state].getHeight() >> 1) - this.game.getCamera().getY(), 20);
            } else {
               graphics.drawImage(this.sprites[this.state], this.baseX - (this.sprites[this.state].getWidth() >> 1) - this.game.getCamera().getX(), this.baseY - (this.sprites[this.state].getHeight() >> 1) - this.game.getCamera().getY(), 20);
            }

         }
      }
   }

   /**
    * Each call first handles activation and removal by camera position, then the spawn waves, then
    * the destruction sequence; the call that sets done still runs the rest of this pass.
    */
   public final void update() {
      if (this.done) {
         ++this.frame;
      } else {
         if (!this.active) {
            // Activation uses y, not baseY: with camera y 500, any y from 468 up activates.
            if (this.y >= this.game.getCamera().getY() - 32) {
               this.active = true;
            }

         } else {
            // Removed once y is more than 320 plus a margin of 100 past the camera's y; with
            // camera y 500 that is any y above 920.
            if (this.y > this.game.getCamera().getY() + 320 + 100) {
               this.done = true;
               this.active = false;
            }

            int i;
            // Spawn steps start once the target comes within range
            if (this.state < 2 && this.stepCount > 0 && this.stepIndex < this.stepCount) {
               if (!this.activated) {
                  // A 300-by-300 square centred on x, y; the target's point must fall inside it.
                  Rect range = new Rect(this.x - 150, this.y - 150, this.x + 150, this.y + 150);
                  if (this.game.getTarget() != null && range.contains(this.game.getTarget().getX(), this.game.getTarget().getY())) {
                     this.activated = true;
                     this.waitTimer = 0;
                  }
               } else {
                  ++this.waitTimer;
                  // The delay counts updates, so a delay of 3 fires on the fourth update after
                  // activation or after the previous wave.
                  if (this.waitTimer > this.steps[this.stepIndex].delay) {
                     for(i = 0; i < this.steps[this.stepIndex].count; ++i) {
                        int type = this.steps[this.stepIndex].type;
                        // Java's % keeps the sign of nextInt(), so the value lands within range -
                        // 1 on either side of the offset: offsetX 100 with rangeX 20 gives
                        // 81..119. rangeX and rangeY must be nonzero, or % throws
                        // ArithmeticException.
                        int effectX = this.steps[this.stepIndex].offsetX + GameUtil.random.nextInt() % this.steps[this.stepIndex].rangeX;
                        int effectY = this.steps[this.stepIndex].offsetY + GameUtil.random.nextInt() % this.steps[this.stepIndex].rangeY;
                        this.game.getEntityLists().createPlayerUnit(type, effectX, effectY);
                        // Each spawned unit adds one bonus.
                        this.game.addBonus(1);
                     }

                     this.waitTimer = 0;
                     // Passing the last step ends spawning, since the guard needs stepIndex <
                     // stepCount.
                     ++this.stepIndex;
                  }
               }
            }

            // Destruction sequence: fire each item once its delay is reached
            if (this.timer > 0) {
               // Starts at 1 and is cleared by any item that has not fired, so with no items the
               // drops are rolled on the first pass.
               int allTriggered = 1;

               for(i = 0; i < this.triggerCount; ++i) {
                  // The timer goes up once per item inside this loop, so one update adds
                  // triggerCount to it, and delays are compared with that running total.
                  ++this.timer;
                  if (!this.triggered[i] && this.timer >= this.spec.items[i].delay) {
                     this.triggered[i] = true;
                     if (this.mirrored) {
                        // Mirrored beams subtract the item's offsetX from x minus twice spec.y,
                        // reflecting the offset; unmirrored ones add it to baseX.
                        int mirroredX = this.x - this.spec.y;
                        this.game.getEntityLists().createBeam(this.spec.items[i].kind, mirroredX - this.spec.y - this.spec.items[i].offsetX, this.baseY + this.spec.items[i].offsetY, this.width, this.height + 100, 1);
                     } else {
                        this.game.getEntityLists().createBeam(this.spec.items[i].kind, this.baseX + this.spec.items[i].offsetX, this.baseY + this.spec.items[i].offsetY, this.width, this.height + 100, 1);
                     }
                  }

                  if (!this.triggered[i]) {
                     allTriggered = 0;
                  }
               }

               // Clearing timer ends the sequence, so the drops below are rolled only once.
               if (allTriggered != 0) {
                  this.timer = 0;
                  Actor target = this.game.getTarget();
                  // Without a target no drops are rolled, and they are not rolled later because
                  // timer is already 0.
                  if (target != null) {
                     for(i = 0; i < this.effectCount; ++i) {
                        // roll is 0..99, so an item drops when roll >= 100 - chance: chance 30
                        // drops on rolls 70..99, 30 in 100; chance 0 or less never drops, 100 or
                        // more always does.
                        int roll = Math.abs(GameUtil.random.nextInt() % 100);
                        int chance = this.effects[i].chance;
                        if (chance + roll >= 100) {
                           switch(this.effects[i].type) {
                           case 0:
                              // Types 0..4 map to ids 50..54; any other type spawns nothing.
                              this.game.getEntityLists().createPickup(55, 50, 55, this.x, this.y + 8, 0);
                              break;
                           case 1:
                              this.game.getEntityLists().createPickup(55, 51, 55, this.x, this.y + 8, 1);
                              break;
                           case 2:
                              this.game.getEntityLists().createPickup(55, 52, 55, this.x, this.y + 8, 2);
                              break;
                           case 3:
                              this.game.getEntityLists().createPickup(55, 53, 55, this.x, this.y + 8, 3);
                              break;
                           case 4:
                              this.game.getEntityLists().createPickup(55, 54, 55, this.x, this.y + 8, 4);
                           }
                        }
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Must run before collisions and painting: it sets the base point used by the tiles, sprite and
    * beams, and it builds the hitbox from the hitboxes row for spec.x. Unmirrored, x 100 with row
    * {-12, -4, 16, 12} gives a box from 88 to 116 across and from y - 4 to y + 12 down.
    */
   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
      this.baseX = x - this.spec.y;
      this.baseY = y - this.spec.width;
      if (this.mirrored) {
         this.hitbox.set(this.x - this.spec.y - this.spec.y - hitboxes[this.spec.x][2], this.y + hitboxes[this.spec.x][1], this.x - this.spec.y - this.spec.y - hitboxes[this.spec.x][0], this.y + hitboxes[this.spec.x][3]);
      } else {
         this.hitbox.set(this.x + hitboxes[this.spec.x][0], this.y + hitboxes[this.spec.x][1], this.x + hitboxes[this.spec.x][2], this.y + hitboxes[this.spec.x][3]);
      }

   }

   /**
    * Pair with setSteps; update reads steps up to index count - 1.
    */
   public final void setStepCount(int count) {
      this.stepCount = count;
   }

   public final void setSteps(Piece[] steps) {
      this.steps = steps;
   }

   /**
    * Pair with setEffects; update reads effects up to index count - 1.
    */
   public final void setEffectCount(int count) {
      this.effectCount = count;
   }

   public final void setEffects(AttackSlot[] effects) {
      this.effects = effects;
   }

   public final int getId() {
      return this.id;
   }

   public final int getHealth() {
      return this.health;
   }

   public final Rect getHitbox() {
      return this.hitbox;
   }
}
