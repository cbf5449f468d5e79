/*
 * Enemy actor that does nothing until its y passes a line set relative to the camera. After that,
 * each tick updates its bullet sequences, animation, pattern, movement and effects, and the actor
 * ends when out of bounds or when a leave countdown runs out. applyDamage tests a hit area against
 * the hitboxes of the current direction: a lethal hit calls setAnimation(2, ...) and credits score
 * and a kill, while a type 3 monster that survives is stunned and update later restores the
 * movement it saved.
 */
package unnamed;

public final class Monster extends Actor {

    /**
     * holding is true while a type 3 monster is stunned; savedMode, savedX and savedY hold the
     * state and velocity to restore afterwards.
     */
    private boolean holding = false;
    /**
     * Flips between 0 and 1 on each stun that does not face direction 4, to alternate two frame
     * pairs.
     */
    private int toggle = 0;
    private int savedMode = 0;
    private int savedX = 0;
    private int savedY = 0;

    public Monster(BattleScreen screen, int initX, int initY, int animType, int entryType) {
        super(screen, initX, initY, animType, entryType);
        this.init();
    }

    public final void update() {
        // The line is the camera y plus an offset picked by moveMode: -12, 80, 160, 240 or 336 for
        // modes 0 to 4, and -160 for any other mode. Example: with camera y 100 and mode 1, the
        // monster activates at y 180. The activating tick returns without moving.
        if (!this.activated) {
            switch (this.moveMode) {
                case 0:
                    if (this.y >= this.stage.getCamera().getY() - 12) {
                        this.activated = true;
                    }
                    return;
                case 1:
                    if (this.y >= this.stage.getCamera().getY() + 80) {
                        this.activated = true;
                    }
                    return;
                case 2:
                    if (this.y >= this.stage.getCamera().getY() + 160) {
                        this.activated = true;
                    }
                    return;
                case 3:
                    if (this.y >= this.stage.getCamera().getY() + 240) {
                        this.activated = true;
                    }
                    return;
                case 4:
                    if (this.y >= this.stage.getCamera().getY() + 320 + 16) {
                        this.activated = true;
                    }
                    return;
                default:
                    if (this.y >= this.stage.getCamera().getY() - 160) {
                        this.activated = true;
                    }
                    return;
            }
        } else {
            // Being out of bounds ends the monster at once, before its bullets are updated.
            if (isOutOfBounds()) {
                this.done = true;
                return;
            }

            int i;

            // Drops sequences that have hold ticks and no follower; i steps back after each
            // removal so the element that slid into its slot is not skipped.
            for (i = 0; i < this.bullets.size(); ++i) {
                ShotSequence burst = (ShotSequence) this.bullets.elementAt(i);
                if (burst.getHoldTicks() > 0 && burst.getFollower() == null) {
                    this.bullets.removeElementAt(i);
                    --i;
                } else {
                    burst.update();
                }
            }

            // Once done, only the frame counter advances, and only while unpaused.
            if (this.done) {
                if (!this.paused) {
                    ++this.frame;
                }

            } else {
                if (this.hitFlash > 0) {
                    --this.hitFlash;
                }

                // A leaving monster counts stateTimer down and becomes done once it drops below 0,
                // clamped to 0.
                if (this.leaving) {
                    --this.stateTimer;
                    if (this.stateTimer < 0) {
                        this.stateTimer = 0;
                        this.done = true;
                    }
                } else {
                    this.updatePattern();
                    this.updateDeath();
                    this.animator.update();
                    if (this.animator.isFinished()) {
                        switch (this.state) {
                            case 0:
                                // The hitbox entry at the even index for this direction supplies
                                // the x..y frame range used to restart the state-0 animation.
                                this.animator.setRange(this.data.hitboxes[this.direction << 1].x, this.data.hitboxes[this.direction << 1].y);
                                this.animator.start(false);
                                // Return to the saved movement once the hit animation has played
                                if (this.holding && this.hp > 0) {
                                    this.holding = false;
                                    this.setAnimation(this.savedMode, this.direction);
                                    this.velX = this.savedX;
                                    this.velY = this.savedY;
                                    break;
                                }
                                // A kill deferred from applyDamage lands here. As there, the
                                // direction is randomised to 0..3 (abs of the remainder of 4) for
                                // type 3 and 0 for the rest, and 200 damage and one hit are
                                // credited.
                                if (this.hp <= 0) {
                                    this.hp = 0;
                                    this.direction = Math.abs(GameUtil.random.nextInt() % 4);
                                    if (this.typeId != 3) {
                                        this.direction = 0;
                                    }
                                    this.setAnimation(2, this.direction);
                                    this.stage.addStageScore(200);
                                    this.stage.countKill(1);
                                }
                                break;
                            // State 1 loops its current frames by restarting them.
                            case 1:
                                this.animator.start(false);
                                break;
                            default:
                                break;
                        }
                    }
                    // move() runs after the switch, so velocities restored above are already in
                    // place this tick.
                    this.move();
                    this.updateEffects();
                }
            }
        }
    }

    /**
     * Returns -1 when damageRect touches a hitbox of the current direction and 0 otherwise,
     * including in state 2, where nothing is tested. Only the first touching hitbox counts, so one
     * call deals bombPower once.
     */
    public final int applyDamage(Rect damageRect, int bombPower) {
        if (this.state == 2) {
            return 0;
        } else {
            int hitCount = this.data.hitCounts[this.direction << 1];

            for (int i = 0; i < hitCount; ++i) {
                // Each hitbox is copied before it is moved to the monster's position, so the
                // shared data is left unchanged. Lookups use direction << 1, so direction 2 reads
                // index 4.
                Rect hitBox = new Rect(this.data.hitboxIndex[this.direction << 1][i]);
                hitBox.move(this.x, this.y);
                if (hitBox.intersects(damageRect)) {
                    this.hitFlash = 1;
                    this.hp -= bombPower;
                    // A kill here needs hp at or below 0 and a power of at least 10; a weaker blow
                    // can leave hp at or below 0 with no kill yet.
                    if (this.hp <= 0 && bombPower >= 10) {
                        this.hp = 0;
                        this.direction = Math.abs(GameUtil.random.nextInt() % 4);
                        if (this.typeId != 3) {
                            this.direction = 0;
                        }

                        this.setAnimation(2, this.direction);
                        this.stage.addStageScore(200);
                        this.stage.countKill(1);
                    } else if (this.typeId == 3) {
                        // The movement is saved only on the first hit of a stun, so later hits do
                        // not overwrite it with the stun's own state and a velY of -1.
                        if (!this.holding) {
                            this.savedMode = this.state;
                            this.savedX = this.velX;
                            this.savedY = this.velY;
                        }

                        // The monster's pending shots are dropped while it is stunned.
                        this.getBullets().removeAllElements();
                        this.setAnimation(0, this.direction);
                        this.velY = -1;
                        this.holding = true;
                        // Direction 4 uses frame 63 alone; other directions alternate 59..60 and
                        // 61..62, so toggle 0 plays 59..60 and then sets toggle to 1.
                        if (this.direction == 4) {
                            this.animator.setRange(63, 63);
                        } else {
                            this.animator.setRange(59 + (this.toggle << 1), 60 + (this.toggle << 1));
                            this.toggle = 1 - this.toggle;
                        }

                        this.animator.start(false);
                    }

                    return -1;
                }
            }

            return 0;
        }
    }
}
