/*
 * Tracks a scrolling viewport over a bounded area and runs one camera behaviour at a time, chosen
 * by mode: free drift by velocity, eased following of a target, snapping that only scrolls upward,
 * fades out and in through fadeLevel, stepped travel, an instant jump, a shake, or an immediate
 * finish. The start methods and setBounds pick the mode and clear done. update() is then called
 * once per frame: it advances that mode and afterwards clamps cameraX and cameraY into bounds.
 * Callers poll isDone() and isArrived() to learn when the current behaviour has finished.
 */
package unnamed;

public final class Camera {
    /**
     * Shake offsets used by mode 7 from the end backwards, because stepCount is decremented before
     * indexing. Only even slots hold values, so every other shake step leaves the camera where it
     * is.
     */
    private static int[] shakeX = new int[16];
    private static int[] shakeY;
    /**
     * Offsets added to the target in modes 1 and 2, indexed by followType, which startWalk only
     * ever sets to 0 or 1.
     */
    private static int[] followOffsetX = new int[2];
    private static int[] followOffsetY;
    /**
     * Fade amount between 0 and 16. Mode 3 lowers it to 0 and mode 4 raises it to 16, by fadeStep
     * on each update.
     */
    public int fadeLevel;
    private int fadeStep;
    private int mode;
    private int cameraX;
    private int cameraY;
    private int targetX;
    private int targetY;
    private int velocityX;
    private int velocityY;
    private int followType;
    private int tick;
    private int stepCount;
    private boolean arrived;
    private boolean done;
    private int effect;
    private Rect bounds;
    /**
     * Its up flag gates upward scrolling in mode 2.
     */
    public ActionQueue limiter = null;
    private Slot[] cells = null;
    private BattleScreen canvas;

    public Camera(BattleScreen canvas) {
        this.canvas = canvas;
        this.cameraX = 0;
        this.cameraY = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.stepCount = 0;
        this.tick = 0;
        // At 2 per update, a full fade between 0 and 16 takes eight updates.
        this.fadeStep = 2;
        this.followType = 0;
        this.arrived = false;
        this.done = false;
        this.effect = 0;
        this.bounds = new Rect(0, 0, 240, 320);
        this.limiter = new ActionQueue();
        this.cells = new Slot[8];

        for(int index = 0; index < 8; ++index) {
            this.cells[index] = new Slot();
        }

    }

    public final boolean isArrived() {
        return this.arrived;
    }

    public final boolean isDone() {
        return this.done;
    }

    public final int getEffect() {
        return this.effect;
    }

    public final int getStepCount() {
        return this.stepCount;
    }

    public final int getCameraX() {
        return this.cameraX;
    }

    public final int getCameraY() {
        return this.cameraY;
    }

    public final void setTargetX(int x) {
        this.targetX = x;
    }

    public final void setTargetY(int y) {
        this.targetY = y;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void markArrived() {
        this.arrived = true;
    }

    public final int getTick() {
        return this.tick;
    }

    /**
     * Advances the current mode by one frame, then clamps the position into bounds, so every mode,
     * direct jumps included, ends inside the allowed area.
     */
    public final void update() {
        int xDone = 0;
        int yDone = 0;
        switch(this.mode) {
        case 0:
            // Free drift: the velocity is kept from earlier calls and is not damped here.
            this.cameraX += this.velocityX;
            this.cameraY += this.velocityY;
            break;
        case 1:
            // Stops horizontal easing when the camera cannot move further toward the goal (targetX
            // plus offset). That happens when the camera already reaches the right edge and the
            // goal is at or beyond it, or touches the left edge and the goal is at or before it.
            if(this.cameraX <= this.targetX + followOffsetX[this.followType] && this.cameraX + 240 >= this.bounds.right || this.cameraX >= this.targetX + followOffsetX[this.followType] && this.cameraX <= this.bounds.left) {
                this.velocityX = 0;
                xDone = 1;
            } else if(Math.abs(this.targetX + followOffsetX[this.followType] - this.cameraX) > 8) {
                // Moves half the remaining distance, then one more pixel away from zero, so the
                // step never rounds to zero. A gap of 21 gives 10, then 11. A gap of -21 gives -11
                // because the arithmetic shift floors, then -12.
                this.velocityX = this.targetX + followOffsetX[this.followType] - this.cameraX >> 1;
                if(this.velocityX > 0) {
                    ++this.velocityX;
                } else if(this.velocityX < 0) {
                    --this.velocityX;
                } else {
                    xDone = 1;
                }
            } else {
                // Within 8 pixels the whole remaining gap is covered in one step, landing exactly
                // on the goal.
                this.velocityX = this.targetX + followOffsetX[this.followType] - this.cameraX;
                xDone = 1;
            }

            // The vertical goal is targetY plus offset minus 240; for example targetY 500 with
            // offset 55 gives 315. The edge test mirrors the horizontal one against top and
            // bottom.
            if(this.cameraY <= this.targetY + followOffsetY[this.followType] - 240 && this.cameraY + 240 >= this.bounds.bottom || this.cameraY >= this.targetY + followOffsetY[this.followType] - 240 && this.cameraY <= this.bounds.top) {
                this.velocityY = 0;
                yDone = 1;
            } else if(Math.abs(this.targetY + followOffsetY[this.followType] - 240 - this.cameraY) > 8) {
                this.velocityY = this.targetY + followOffsetY[this.followType] - 240 - this.cameraY >> 1;
                if(this.velocityY > 0) {
                    ++this.velocityY;
                } else if(this.velocityY < 0) {
                    --this.velocityY;
                } else {
                    yDone = 1;
                }
            } else {
                // Unlike x, a vertical gap of 8 or less is left as it is rather than closed.
                this.velocityY = 0;
                yDone = 1;
            }

            // Once both axes settle, the walk is finished and control passes to mode 2, which
            // tracks the target directly. The velocities set above are still applied in this same
            // call.
            if(xDone != 0 && yDone != 0) {
                this.done = true;
                this.mode = 2;
            }

            this.cameraX += this.velocityX;
            this.cameraY += this.velocityY;
            break;
        case 2:
            if(this.followType == 1) {
                // Centres the 240-wide view horizontally on the target.
                this.cameraX = this.targetX - 120;
                // In mode 2, y is only ever pulled up, and only while limiter.up is set, so
                // the camera never scrolls down here.
                if(this.limiter.up && this.cameraY >= this.targetY - 180) {
                    this.cameraY = this.targetY - 180;
                }
            } else {
                this.cameraX = this.targetX - 120;
                // Same upward-only rule as followType 1, but using the per-type vertical offset
                // instead of a fixed 180.
                if(this.limiter.up && this.cameraY >= this.targetY + followOffsetY[this.followType] - 240) {
                    this.cameraY = this.targetY + followOffsetY[this.followType] - 240;
                }
            }
            break;
        case 3:
            if(!this.done) {
                // Fade-out started by startMove. It counts one tick per lowering step; when level
                // 0 is seen on a later update, tick goes back to 0 and done is set.
                if(this.fadeLevel == 0) {
                    this.tick = 0;
                    this.done = true;
                } else {
                    this.fadeLevel = Math.max(0, this.fadeLevel - this.fadeStep);
                    ++this.tick;
                }
            }
            break;
        case 4:
            if(!this.done) {
                // Fade-in started by startEffect. Reaching 16 sets both done and arrived.
                if(this.fadeLevel == 16) {
                    this.done = true;
                    this.arrived = true;
                } else {
                    this.fadeLevel = Math.min(16, this.fadeLevel + this.fadeStep);
                }
            }
            break;
        case 5:
            if(!this.done) {
                // Steps 10 pixels per axis and snaps once within 10. For example, x from 0 toward
                // 25 goes to 10, then 20, then 25. done is set only after both axes match.
                if(this.cameraX < this.targetX) {
                    if(this.cameraX > this.targetX - 10) {
                        this.cameraX = this.targetX;
                    } else {
                        this.cameraX += 10;
                    }
                } else if(this.cameraX > this.targetX) {
                    if(this.cameraX < this.targetX + 10) {
                        this.cameraX = this.targetX;
                    } else {
                        this.cameraX -= 10;
                    }
                }

                if(this.cameraY < this.targetY) {
                    if(this.cameraY > this.targetY - 10) {
                        this.cameraY = this.targetY;
                    } else {
                        this.cameraY += 10;
                    }
                } else if(this.cameraY > this.targetY) {
                    if(this.cameraY < this.targetY + 10) {
                        this.cameraY = this.targetY;
                    } else {
                        this.cameraY -= 10;
                    }
                }

                if(this.cameraX == this.targetX && this.cameraY == this.targetY) {
                    this.done = true;
                }
            }
            break;
        case 6:
            this.done = true;
            this.cameraX = this.targetX;
            this.cameraY = this.targetY;
            // The mode stays 6, so syncScene(6) fires on every update until a caller changes the
            // mode.
            this.canvas.syncScene(6);
            break;
        case 7:
            // Shake: each update consumes one table entry. steps must be at most 16, the table
            // length. With a stepCount of 0 nothing happens and done stays false.
            if(this.stepCount > 0) {
                --this.stepCount;
                this.cameraX += shakeX[this.stepCount];
                this.cameraY += shakeY[this.stepCount];
                if(this.stepCount == 0) {
                    this.done = true;
                }
            }
            break;
        case 8:
            // Mode 8, set by setBounds, finishes at once, leaving only the clamp below to
            // reposition the camera.
            this.done = true;
        }

        // Bounds narrower than the 240-pixel view: x is centred on the bounds and held within 0 to
        // 80, and y is kept between top and 2760. For example, left 0 and right 200 give (200 -
        // 240) >> 1 = -20, which is clamped to 0.
        if(this.bounds.getWidth() < 240 && this.bounds.getHeight() >= 240) {
            this.cameraX = this.bounds.left + this.bounds.right - 240 >> 1;
            if(this.cameraX <= 0) {
                this.cameraX = 0;
            } else if(this.cameraX >= 80) {
                this.cameraX = 80;
            }

            if(this.cameraY < this.bounds.top) {
                this.cameraY = this.bounds.top;
            } else if(this.cameraY > 2760) {
                this.cameraY = 2760;
            }
        } else if(this.bounds.getHeight() < 240 && this.bounds.getWidth() >= 240) {
            if(this.cameraX < this.bounds.left) {
                this.cameraX = this.bounds.left;
            } else if(this.cameraX > 80) {
                this.cameraX = 80;
            }

            this.cameraY = this.bounds.top + this.bounds.bottom - 240 >> 1;
            if(this.cameraY < 0) {
                this.cameraY = 0;
            } else if(this.cameraY >= 2760) {
                this.cameraY = 2760;
            }
        } else if(this.bounds.getWidth() < 240 && this.bounds.getHeight() < 240) {
            this.cameraX = this.bounds.left + this.bounds.right - 240 >> 1;
            this.cameraY = this.bounds.top + this.bounds.bottom - 240 >> 1;
            if(this.cameraX <= 0) {
                this.cameraX = 0;
            } else if(this.cameraX >= 80) {
                this.cameraX = 80;
            }

            if(this.cameraY < 0) {
                this.cameraY = 0;
            } else if(this.cameraY >= 2760) {
                this.cameraY = 2760;
            }
        } else {
            // Usual case: keeps the whole 240 by 240 window inside bounds, checking the lower
            // limit first on each axis.
            if(this.cameraX < this.bounds.left) {
                this.cameraX = this.bounds.left;
            } else if(this.cameraX > this.bounds.right - 240) {
                this.cameraX = this.bounds.right - 240;
            }

            if(this.cameraY < this.bounds.top) {
                this.cameraY = this.bounds.top;
            } else if(this.cameraY > this.bounds.bottom - 240) {
                this.cameraY = this.bounds.bottom - 240;
            }
        }

    }

    /**
     * Jumps straight to (x, y) clamped to bounds, clears done and arrived, and starts a fade-out
     * from 16 in mode 3. effect is only stored, for getEffect.
     */
    public final void startMove(int x, int y, int effect) {
        this.effect = effect;
        this.tick = 0;
        this.done = false;
        this.mode = 3;
        this.fadeLevel = 16;
        this.arrived = false;
        this.cameraX = x;
        this.cameraY = y;
        if(this.cameraX < this.bounds.left) {
            this.cameraX = this.bounds.left;
        } else if(this.cameraX > this.bounds.right - 240) {
            this.cameraX = this.bounds.right - 240;
        }

        if(this.cameraY < this.bounds.top) {
            this.cameraY = this.bounds.top;
        } else if(this.cameraY > this.bounds.bottom - 240) {
            this.cameraY = this.bounds.bottom - 240;
        }

    }

    /**
     * Starts a fade-in in mode 4 from level 0. arrived is not cleared here but is set when the
     * fade completes.
     */
    public final void startEffect(int effect) {
        this.tick = 7;
        this.effect = effect;
        this.done = false;
        this.mode = 4;
        this.fadeLevel = 0;
    }

    /**
     * Sets the target so that (x, y) lies 120 pixels in from the view's top-left corner, then
     * clamps it the way update clamps the camera. For example, x 100 gives targetX -20, raised to
     * bounds.left. The caller chooses which mode moves toward it.
     */
    public final void startChase(int mode, int x, int y) {
        this.mode = mode;
        this.targetX = x - 120;
        this.targetY = y - 120;
        this.done = false;
        if(this.targetX < this.bounds.left) {
            this.targetX = this.bounds.left;
        } else if(this.targetX > this.bounds.right - 240) {
            this.targetX = this.bounds.right - 240;
        }

        if(this.targetY < this.bounds.top) {
            this.targetY = this.bounds.top;
        } else if(this.targetY > this.bounds.bottom - 240) {
            this.targetY = this.bounds.bottom - 240;
        }

    }

    /**
     * Starts a shake lasting steps updates; done is reached only if steps is between 1 and 16.
     */
    public final void startCount(int steps) {
        this.mode = 7;
        this.stepCount = steps;
        this.done = false;
    }

    /**
     * Starts eased following in mode 1. alternate selects followType 1, which picks the offset
     * table entries and the fixed 180 rule in mode 2.
     */
    public final void startWalk(boolean alternate) {
        this.mode = 1;
        this.followType = alternate?1:0;
        this.done = false;
    }

    /**
     * Stores the given Rect object itself, so later changes to it affect clamping. Switching to
     * mode 8 makes the next update finish right after clamping.
     */
    public final void setBounds(Rect bounds) {
        this.mode = 8;
        this.bounds = bounds;
        this.done = false;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    /**
     * The returned rectangle is 240 wide and 320 tall, starting at the camera position.
     */
    public final Rect getViewRect() {
        Rect view;
        return view = new Rect(this.cameraX, this.cameraY, this.cameraX + 240, this.cameraY + 320);
    }

    static {
        shakeX[0] = -2;
        shakeX[2] = 2;
        shakeX[4] = -3;
        shakeX[6] = 4;
        shakeX[8] = -4;
        shakeX[10] = 4;
        shakeX[12] = -4;
        shakeX[14] = 4;
        shakeY = new int[16];
        shakeY[0] = 2;
        shakeY[2] = -2;
        shakeY[4] = 3;
        shakeY[6] = -4;
        shakeY[8] = -4;
        shakeY[10] = 4;
        shakeY[12] = -4;
        shakeY[14] = 4;
        byte[] levels = new byte[]{15, 15, 14, 12, 8, 6, 2, 1};
        // Both follow types share the horizontal offset -120, which centres the 240-wide view, and
        // the vertical offset 55.
        followOffsetX[0] = -120;
        followOffsetX[1] = -120;
        followOffsetY = new int[]{55, 55};
    }
}
