/*
 * Moves and fades a 240×320 view over a larger scene, one step per call to update(). The start
 * methods (jumpTo, startFade, startMove, startShake, setLookAhead, setBounds) each pick a mode and
 * clear finished. update() advances the position or fade level for that mode, sets finished once
 * the mode's work is done, and then clamps the position to bounds. The up flag of lock and the
 * static shake and offset tables steer some modes, and mode 6 reports to the owning BattleScreen
 * through syncScene.
 */
package unnamed;

public final class CameraController {
   /**
    * Stays within 0..16 while modes 3 and 4 run; mode 3 lowers it and mode 4 raises it, by
    * fadeSpeed per update.
    */
   public int fadeLevel;
   private int fadeSpeed;
   /**
    * Per-update shake deltas, read only by mode 7 and indexed by the remaining step count.
    */
   private static int[] shakeX;
   private static int[] shakeY;
   /**
    * Indexed by cameraIndex (0 or 1) and added to targetX/targetY by modes 1 and 2.
    */
   private static int[] cameraOffsetX;
   private static int[] cameraOffsetY;
   /**
    * Only its up flag is read here, in mode 2, where it caps posY.
    */
   public ActionQueue lock;
   /**
    * Chooses the branch of update(); a value outside 0..8 only runs the bounds clamp.
    */
   private int mode;
   private int posX;
   private int posY;
   private int targetX;
   private int targetY;
   private int velX;
   private int velY;
   private int steps;
   private int timer;
   private int cameraIndex;
   private boolean arrived;
   /**
    * Cleared by every start method and set by update() when the current mode has completed;
    * callers poll it through isFinished().
    */
   private boolean finished;
   private int fadeColor;
   private Rect bounds;
   private Slot[] slots = null;
   private BattleScreen owner = null;

   public CameraController(BattleScreen owner) {
      this.owner = owner;
      this.posX = 0;
      this.posY = 0;
      this.targetX = 0;
      this.targetY = 0;
      this.velX = 0;
      this.velY = 0;
      this.steps = 0;
      this.timer = 0;
      this.fadeSpeed = 2;
      this.cameraIndex = 0;
      this.arrived = false;
      this.finished = false;
      this.fadeColor = 0;
      // The default bounds are exactly one screen, so the clamp pins the view at (0,0) until
      // setBounds is called.
      this.bounds = new Rect(0, 0, 240, 320);
      this.lock = new ActionQueue();
      this.slots = new Slot[8];

      for(int i = 0; i < 8; ++i) {
         this.slots[i] = new Slot();
      }

   }

   public final boolean isArrived() {
      return this.arrived;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final int getFadeColor() {
      return this.fadeColor;
   }

   public final int getSteps() {
      return this.steps;
   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }

   public final void setTargetX(int newX) {
      this.targetX = newX;
   }

   public final void setTargetY(int newY) {
      this.targetY = newY;
   }

   public final int getMode() {
      return this.mode;
   }

   public final void setMode(int newMode) {
      this.mode = newMode;
   }

   public final void markArrived() {
      this.arrived = true;
   }

   public final int getTimer() {
      return this.timer;
   }

   public final void update() {
      boolean xDone = false;
      boolean yDone = false;
      switch(this.mode) {
      // Free drift: velX/velY keep whatever mode 1 last left in them, or zero from the
      // constructor.
      case 0:
         this.posX += this.velX;
         this.posY += this.velY;
         break;
      case 1:
         // Stops the X axis when the goal lies beyond a view edge that already touches
         // bounds.right or bounds.left, since the clamp would undo any further move.
         if (this.posX <= this.targetX + cameraOffsetX[this.cameraIndex] && this.posX + 240 >= this.bounds.right || this.posX >= this.targetX + cameraOffsetX[this.cameraIndex] && this.posX <= this.bounds.left) {
            this.velX = 0;
            xDone = true;
         } else if (Math.abs(this.targetX + cameraOffsetX[this.cameraIndex] - this.posX) > 8) {
            // Covers half the remaining gap plus one. From 0 toward goal 100: 51, 76, 89, 95; the
            // gap of 5 is then within 8 and is closed exactly by the branch below.
            this.velX = this.targetX + cameraOffsetX[this.cameraIndex] - this.posX >> 1;
            if (this.velX > 0) {
               ++this.velX;
            } else if (this.velX < 0) {
               --this.velX;
            } else {
               xDone = true;
            }
         } else {
            // Within 8 px, X snaps onto the goal by taking the whole remaining distance as its
            // velocity.
            this.velX = this.targetX + cameraOffsetX[this.cameraIndex] - this.posX;
            xDone = true;
         }

         // The Y goal is targetY + 88 - 320, so the followed point ends up 232 px below the view's
         // top edge.
         if (this.posY <= this.targetY + cameraOffsetY[this.cameraIndex] - 320 && this.posY + 320 >= this.bounds.bottom || this.posY >= this.targetY + cameraOffsetY[this.cameraIndex] - 320 && this.posY <= this.bounds.top) {
            this.velY = 0;
            yDone = true;
         } else if (Math.abs(this.targetY + cameraOffsetY[this.cameraIndex] - 320 - this.posY) > 8) {
            this.velY = this.targetY + cameraOffsetY[this.cameraIndex] - 320 - this.posY >> 1;
            if (this.velY > 0) {
               ++this.velY;
            } else if (this.velY < 0) {
               --this.velY;
            } else {
               yDone = true;
            }
         } else {
            // Unlike X, Y does not snap here: it stops where it is, which can be up to 8 px from
            // the goal.
            this.velY = 0;
            yDone = true;
         }

         // When both axes are done, the glide hands over to mode 2, yet the velocity computed on
         // this update is still applied below.
         if (xDone && yDone) {
            this.finished = true;
            this.mode = 2;
         }

         this.posX += this.velX;
         this.posY += this.velY;
         break;
      case 2:
         // Follow mode keeps the target centred horizontally. With lock.up, posY is capped at
         // 180 px above the target in look-ahead, 232 px otherwise; the cap only pulls the view
         // back up.
         if (this.cameraIndex == 1) {
            this.posX = this.targetX - 120;
            if (this.lock.up && this.posY >= this.targetY - 180) {
               this.posY = this.targetY - 180;
               break;
            }
         } else {
            this.posX = this.targetX - 120;
            if (this.lock.up && this.posY >= this.targetY + cameraOffsetY[this.cameraIndex] - 320) {
               this.posY = this.targetY + cameraOffsetY[this.cameraIndex] - 320;
               break;
            }
         }
         break;
      case 3:
         // With fadeSpeed 2, level 16 reaches 0 after 8 updates (timer 8); the ninth update resets
         // timer to 0 and sets finished.
         if (!this.finished) {
            if (this.fadeLevel == 0) {
               this.timer = 0;
               this.finished = true;
            } else {
               this.fadeLevel = Math.max(0, this.fadeLevel - this.fadeSpeed);
               ++this.timer;
            }
         }
         break;
      case 4:
         if (!this.finished) {
            // From level 0, eight updates reach 16; the ninth sets both finished and arrived.
            if (this.fadeLevel == 16) {
               this.finished = true;
               this.arrived = true;
            } else {
               this.fadeLevel = Math.min(16, this.fadeLevel + this.fadeSpeed);
            }
         }
         break;
      case 5:
         if (!this.finished) {
            // Steps 10 px per axis and snaps when closer than that. From 0 toward 25: 10, 20, then
            // 25.
            if (this.posX < this.targetX) {
               if (this.posX > this.targetX - 10) {
                  this.posX = this.targetX;
               } else {
                  this.posX += 10;
               }
            } else if (this.posX > this.targetX) {
               if (this.posX < this.targetX + 10) {
                  this.posX = this.targetX;
               } else {
                  this.posX -= 10;
               }
            }

            if (this.posY < this.targetY) {
               if (this.posY > this.targetY - 10) {
                  this.posY = this.targetY;
               } else {
                  this.posY += 10;
               }
            } else if (this.posY > this.targetY) {
               if (this.posY < this.targetY + 10) {
                  this.posY = this.targetY;
               } else {
                  this.posY -= 10;
               }
            }

            if (this.posX == this.targetX && this.posY == this.targetY) {
               this.finished = true;
            }
         }
         break;
      case 6:
         // Jumps straight to the target in one update and notifies the owner with syncScene(6).
         this.finished = true;
         this.posX = this.targetX;
         this.posY = this.targetY;
         this.owner.syncScene(6);
         break;
      case 7:
         // The shake reads its tables backwards, from steps-1 down to 0. The tables hold
         // 16 entries, so steps above 16 index out of range. Odd entries are zero, so the view
         // moves every other update; a full 16-step run ends offset by (+1, -1) before clamping.
         if (this.steps > 0) {
            --this.steps;
            this.posX += shakeX[this.steps];
            this.posY += shakeY[this.steps];
            if (this.steps == 0) {
               this.finished = true;
            }
         }
         break;
      case 8:
         // Set by setBounds; it finishes at once, and the clamp below applies the new bounds on
         // this same update.
         this.finished = true;
      }

      // keep the view inside the bounds; centre it on an axis where the bounds are smaller than the screen
      if (this.bounds.getWidth() < 240 && this.bounds.getHeight() >= 320) {
         // The view is centred on the narrow bounds. For left 0 and right 200, (0+200-240)>>1 is
         // -20, which the check below raises to 0.
         this.posX = this.bounds.left + this.bounds.right - 240 >> 1;
         if (this.posX <= 0) {
            this.posX = 0;
         } else if (this.posX >= 80) {
            this.posX = 80;
         }

         if (this.posY < this.bounds.top) {
            this.posY = this.bounds.top;
         } else {
            // The vertical limit on this path is the fixed value 2680, not bounds.bottom.
            if (this.posY > 2680) {
               this.posY = 2680;
            }

         }
      } else if (this.bounds.getHeight() < 320 && this.bounds.getWidth() >= 240) {
         // With short but wide bounds, X is held between bounds.left and the fixed 80, while Y is
         // centred.
         if (this.posX < this.bounds.left) {
            this.posX = this.bounds.left;
         } else if (this.posX > 80) {
            this.posX = 80;
         }

         this.posY = this.bounds.top + this.bounds.bottom - 320 >> 1;
         if (this.posY < 0) {
            this.posY = 0;
         } else {
            if (this.posY >= 2680) {
               this.posY = 2680;
            }

         }
      } else if (this.bounds.getWidth() < 240 && this.bounds.getHeight() < 320) {
         this.posX = this.bounds.left + this.bounds.right - 240 >> 1;
         this.posY = this.bounds.top + this.bounds.bottom - 320 >> 1;
         if (this.posX <= 0) {
            this.posX = 0;
         } else if (this.posX >= 80) {
            this.posX = 80;
         }

         if (this.posY < 0) {
            this.posY = 0;
         } else {
            if (this.posY >= 2680) {
               this.posY = 2680;
            }

         }
      } else {
         // With bounds that cover at least one screen, the view stays inside them. For bounds
         // (0,0,480,640), posX is kept in 0..240 and posY in 0..320.
         if (this.posX < this.bounds.left) {
            this.posX = this.bounds.left;
         } else if (this.posX > this.bounds.right - 240) {
            this.posX = this.bounds.right - 240;
         }

         if (this.posY < this.bounds.top) {
            this.posY = this.bounds.top;
         } else {
            if (this.posY > this.bounds.bottom - 320) {
               this.posY = this.bounds.bottom - 320;
            }

         }
      }
   }

   /**
    * Places the view at once, clamped to the bounds, and starts mode 3 from full level 16.
    * color is only stored for getFadeColor.
    */
   public final void jumpTo(int targetX, int targetY, int color) {
      this.fadeColor = color;
      this.timer = 0;
      this.finished = false;
      this.mode = 3;
      this.fadeLevel = 16;
      this.arrived = false;
      this.posX = targetX;
      this.posY = targetY;
      // This uses the plain edge clamp even for bounds smaller than the screen; the next update()
      // re-clamps using the centring rules.
      if (this.posX < this.bounds.left) {
         this.posX = this.bounds.left;
      } else if (this.posX > this.bounds.right - 240) {
         this.posX = this.bounds.right - 240;
      }

      if (this.posY < this.bounds.top) {
         this.posY = this.bounds.top;
      } else {
         if (this.posY > this.bounds.bottom - 320) {
            this.posY = this.bounds.bottom - 320;
         }

      }
   }

   public final void startFade(int color) {
      this.timer = 7;
      this.fadeColor = color;
      this.finished = false;
      this.mode = 4;
      // Mode 4 raises the level from this 0 up to 16, then marks the controller both finished and
      // arrived.
      this.fadeLevel = 0;
   }

   public final void startMove(int newMode, int targetX, int targetY) {
      this.mode = newMode;
      // Converts a screen-centre point to the view's top-left corner, then clamps it to bounds.
      // With bounds (0,0,480,640), the point (300,400) gives (180,240). Modes 5 and 6 move
      // straight onto these values, while modes 1 and 2 add their own offsets to targetX/targetY.
      this.targetX = targetX - 120;
      this.targetY = targetY - 160;
      this.finished = false;
      if (this.targetX < this.bounds.left) {
         this.targetX = this.bounds.left;
      } else if (this.targetX > this.bounds.right - 240) {
         this.targetX = this.bounds.right - 240;
      }

      if (this.targetY < this.bounds.top) {
         this.targetY = this.bounds.top;
      } else {
         if (this.targetY > this.bounds.bottom - 320) {
            this.targetY = this.bounds.bottom - 320;
         }

      }
   }

   /**
    * With steps 0, mode 7 never reaches its finishing check, so finished stays false until another
    * mode is started.
    */
   public final void startShake(int steps) {
      this.mode = 7;
      this.steps = steps;
      this.finished = false;
   }

   public final void setLookAhead(boolean lookAhead) {
      this.mode = 1;
      // The two offset table entries are equal, so cameraIndex changes only mode 2's vertical cap.
      // Mode 1 glides and then hands over to mode 2.
      this.cameraIndex = lookAhead ? 1 : 0;
      this.finished = false;
   }

   public final void setBounds(Rect newBounds) {
      this.mode = 8;
      // The same Rect object is kept, so later changes to it alter the clamping on the following
      // updates.
      this.bounds = newBounds;
      this.finished = false;
   }

   public final Rect getBounds() {
      return this.bounds;
   }

   public final Rect getViewRect() {
      // Builds a new Rect on each call, covering the 240×320 screen at the current position.
      return new Rect(this.posX, this.posY, this.posX + 240, this.posY + 320);
   }

   static {
      byte[] tablePattern = new byte[]{15, 15, 14, 12, 8, 6, 2, 1};
      // Only even indices hold values. Read from index 15 down to 0, a 16-step shake starts with
      // ±4 moves and ends with the -2 at index 0.
      int[] xKnockback = new int[16];
      xKnockback[0] = -2;
      xKnockback[2] = 2;
      xKnockback[4] = -3;
      xKnockback[6] = 4;
      xKnockback[8] = -4;
      xKnockback[10] = 4;
      xKnockback[12] = -4;
      xKnockback[14] = 4;
      shakeX = xKnockback;
      int[] yKnockback = new int[16];
      yKnockback[0] = 2;
      yKnockback[2] = -2;
      yKnockback[4] = 3;
      yKnockback[6] = -4;
      yKnockback[8] = -4;
      yKnockback[10] = 4;
      yKnockback[12] = -4;
      yKnockback[14] = 4;
      shakeY = yKnockback;
      // Centres the target horizontally (targetX - 120) and places it 88 px above the view's
      // bottom edge.
      cameraOffsetX = new int[]{-120, -120};
      cameraOffsetY = new int[]{88, 88};
   }
}
