/*
 * Drives one battle unit. Each update moves it, waits until its y passes a threshold relative to
 * the camera, then advances shots, pattern, death, animations and hit effects; paint draws its
 * layers in a fixed order. Behaviour branches on typeId and, for types 4 and 8, on variant, the
 * unitID given at construction. frame3 is a per-type tick counter shared by update and paint; it
 * indexes the bob tables yOffsets and yOffsetsWide or selects blink frames. slideOffset and the
 * settled and falling flags form a small type 1 hit recoil run by updateEffects, while leftIdx,
 * rightIdx and the flip flags aim type 5's two legs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Unit extends Actor {
    /**
     * Eight vertical offsets indexed by frame3 for type 4, which cycles 0..7: one pixel down for
     * frames 0-2 and 7, two pixels for frames 3-6.
     */
    private static int[] yOffsets;
    /**
     * Sixteen offsets for types 6 and 13, which cycle frame3 through 0..15: zero for the first
     * half and one pixel for the second.
     */
    private static int[] yOffsetsWide;
    private AnimationPlayer bodySprite;
    private AnimationPlayer wingSprite;
    private AnimationPlayer tailSprite;
    private AnimationPlayer[] legSprites;
    /**
     * Horizontal shift in pixels. Only type 1's recoil changes it, from 0 down to -4 and back to
     * 0, but types 4 and 6 also add it to x when drawn.
     */
    private int slideOffset;
    /**
     * Wrap points differ by type: 8 for type 4, 16 for types 6 and 13, 100 for type 1, and 10000
     * for types 5 and 8, which advance only in state 1.
     */
    private int frame3;
    /**
     * Set once the recoil reaches -4. While it is set and no effects remain, slideOffset climbs
     * back by one per call.
     */
    private boolean settled;
    /**
     * Set when the recoil bottoms out, and cleared by the falling check in the same updateEffects
     * call, which spawns the impact effect.
     */
    private boolean falling;
    /**
     * Type 5 leg pivot points, recomputed on each update that gets past the hp check.
     */
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    /**
     * Type 5 leg directions from GameUtil.direction16 toward the target. They keep their last
     * values whenever no live target exists.
     */
    private int leftIdx;
    private int rightIdx;
    /**
     * Type 4 draws differently when this is 4, and type 8 when it is 6.
     */
    private int variant;
    /**
     * Set only in paint when a leg index is folded, and reset to false by each type 5 update that
     * gets past the hp check.
     */
    private boolean leftFlip;
    private boolean rightFlip;

    static {
        int[] arr = new int[8];
        arr[0] = 1;
        arr[1] = 1;
        arr[2] = 1;
        arr[3] = 2;
        arr[4] = 2;
        arr[5] = 2;
        arr[6] = 2;
        arr[7] = 1;
        yOffsets = arr;
        arr = new int[16];
        arr[8] = 1;
        arr[9] = 1;
        arr[10] = 1;
        arr[11] = 1;
        arr[12] = 1;
        arr[13] = 1;
        arr[14] = 1;
        arr[15] = 1;
        yOffsetsWide = arr;
        arr = new int[8];
        arr[0] = 10000;
        arr[1] = 7071;
        arr[3] = -7071;
        arr[4] = -10000;
        arr[5] = -7071;
        arr[7] = 7071;
        arr = new int[8];
        arr[1] = -7071;
        arr[2] = -10000;
        arr[3] = -7071;
        arr[5] = 7071;
        arr[6] = 10000;
        arr[7] = 7071;
        int[] arr2 = new int[16];
        arr2[0] = 6;
        arr2[1] = 6;
        arr2[2] = 8;
        arr2[3] = 9;
        arr2[4] = 10;
        arr2[5] = 11;
        arr2[6] = 12;
        arr2[7] = 13;
        arr2[8] = 14;
        arr2[9] = 15;
        arr2[10] = 16;
        arr2[11] = 17;
        arr2[12] = 18;
        arr2[13] = 19;
        arr2[14] = 20;
        arr2[15] = 21;
    }

    public Unit(BattleScreen battleScreen, int x, int y, int unitID, int monID) {
        super(battleScreen, x, y, unitID, monID);
        this.settled = false;
        this.falling = false;
        // variant keeps the raw unitID, while every switch below branches on typeId as it stands
        // after super.init().
        this.variant = unitID;
        this.slideOffset = 0;
        this.frame3 = 0;
        this.leftIdx = 0;
        this.rightIdx = 0;
        this.bounds.set(-15, -40, 18, 4);
        super.init();
        // Each case builds its players from the animation whose id equals typeId, giving each
        // player its own frame range; for example, type 4's body gets 3..6 and its wing 1..1. A
        // case must create every player that paint and update use for that type, and type 2
        // creates none.
        switch (super.typeId) {
            case 1: {
                this.bounds.set(-30, -55, 30, 4);
                this.bodySprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.bodySprite.setRange(1, 1);
                this.bodySprite.start(true);
                this.wingSprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.wingSprite.setRange(2, 2);
                this.wingSprite.start(true);
                break;
            }
            case 2: {
                this.bounds.set(-10, -30, 10, 4);
                break;
            }
            case 8: {
                this.bounds.set(-30, -25, 30, 5);
                this.bodySprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.bodySprite.setRange(1, 1);
                this.bodySprite.start(true);
                break;
            }
            case 4: {
                this.bounds.set(-18, -40, 18, 4);
                this.bodySprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.bodySprite.setRange(3, 6);
                this.bodySprite.start(true);
                this.wingSprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.wingSprite.setRange(1, 1);
                this.wingSprite.start(true);
                break;
            }
            case 6: {
                this.bounds.set(-35, -50, 35, 4);
                this.bodySprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.bodySprite.setRange(2, 3);
                this.bodySprite.start(true);
                this.wingSprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.wingSprite.setRange(1, 1);
                this.wingSprite.start(true);
                break;
            }
            case 13: {
                this.bounds.set(-45, -50, 45, 15);
                this.bodySprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.bodySprite.setRange(2, 2);
                this.bodySprite.start(true);
                break;
            }
            case 5: {
                this.bounds.set(-35, -60, 35, 4);
                this.bodySprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.bodySprite.setRange(1, 1);
                this.bodySprite.start(false);
                this.wingSprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.wingSprite.setRange(2, 2);
                this.wingSprite.start(false);
                this.tailSprite = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                this.tailSprite.setRange(3, 3);
                this.tailSprite.start(false);
                // Nine leg players with ranges 5..13, one per folded aiming direction 0..8, which
                // paint indexes with the folded leftIdx and rightIdx.
                this.legSprites = new AnimationPlayer[9];
                for (int index = 0; index < 9; ++index) {
                    this.legSprites[index] = new AnimationPlayer(this.stage.getAnimSet().findById(super.typeId));
                    this.legSprites[index].setRange(5 + index, 5 + index);
                    this.legSprites[index].start(false);
                }
                break;
            }
        }
    }

    public final void paint(Graphics g) {
        // Layer order: type 13's body under the main animator, then the animator, then per-type
        // overlays while hp is above 0, then each shot's follower sprite. Every position is world
        // coordinates minus the camera.
        if (this.hp > 0) {
            switch (super.typeId) {
                case 13: {
                    this.bodySprite.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), false, false);
                    break;
                }
            }
        }
        switch (super.typeId) {
            case 4: {
                if (this.variant == 4) {
                    // Type 4 bobs by yOffsets[frame3] and shifts by slideOffset. Variant 4 calls
                    // the four-argument drawFrame overload instead.
                    this.animator.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX(), this.y + Unit.yOffsets[this.frame3] - this.stage.getCamera().getY(), true);
                    break;
                }
                this.animator.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX(), this.y + Unit.yOffsets[this.frame3] - this.stage.getCamera().getY(), false, false);
                break;
            }
            case 8: {
                if (this.variant == 6) {
                    // Variant 6 draws mirrored, the third argument being the flip flag, as in the
                    // type 5 leg calls.
                    this.animator.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), true, false);
                    break;
                }
                this.animator.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), false, false);
                break;
            }
            case 13: {
                // Type 13 uses the 16-entry table, matching frame3's wrap at 16 in update.
                this.animator.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y + Unit.yOffsetsWide[this.frame3] - this.stage.getCamera().getY(), false, true);
                break;
            }
            default: {
                this.animator.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), false, false);
                break;
            }
        }
        if (this.hp > 0) {
            switch (super.typeId) {
                case 1: {
                    // The body blinks: it is drawn only in state 1 on odd frame3 values.
                    if (this.state == 1 && this.frame3 % 2 == 1)
                        this.bodySprite.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), false, false);
                    // The two wing copies, the second mirrored, move in opposite directions with
                    // slideOffset: at -4 the plain one sits 4 px left of x and the mirrored one 4
                    // px right.
                    this.wingSprite.drawFrame(g, this.x - this.stage.getCamera().getX() + this.slideOffset, this.y - this.stage.getCamera().getY(), false, false);
                    this.wingSprite.drawFrame(g, this.x - this.stage.getCamera().getX() - this.slideOffset, this.y - this.stage.getCamera().getY(), true, false);
                    break;
                }
                case 4: {
                    if (this.variant == 4) {
                        this.wingSprite.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX(), this.y + Unit.yOffsets[this.frame3] - this.stage.getCamera().getY(), true);
                        this.bodySprite.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX() + 4, this.y + Unit.yOffsets[this.frame3] - this.stage.getCamera().getY() - 15, false, false);
                        break;
                    }
                    this.wingSprite.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX(), this.y + Unit.yOffsets[this.frame3] - this.stage.getCamera().getY(), false, false);
                    this.bodySprite.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX(), this.y + Unit.yOffsets[this.frame3] - this.stage.getCamera().getY(), false, false);
                    break;
                }
                case 8: {
                    // Type 8's body shows only when frame3 % 3 == 1 in state 1, and both branches
                    // leave the switch.
                    if (this.state == 1 && this.frame3 % 3 == 1)
                        if (this.variant == 6) {
                            this.bodySprite.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), true, false);
                            break;
                        } else {
                            this.bodySprite.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), false, false);
                        }
                    break;
                }
                case 6: {
                    // Type 6 draws one wing and two body copies 90 px apart, all bobbing with
                    // yOffsetsWide.
                    this.wingSprite.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX(), this.y + Unit.yOffsetsWide[this.frame3] - this.stage.getCamera().getY(), false, false);
                    this.bodySprite.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX(), this.y + Unit.yOffsetsWide[this.frame3] - this.stage.getCamera().getY(), false, false);
                    this.bodySprite.drawFrame(g, this.x + this.slideOffset - this.stage.getCamera().getX() + 90, this.y + Unit.yOffsetsWide[this.frame3] - this.stage.getCamera().getY(), false, false);
                    break;
                }
                case 5: {
                    int bdx = this.leftIdx;
                    int sdx = this.rightIdx;
                    // directions past 8 reuse the mirrored sprite
                    if (this.leftIdx > 8) {
                        // For example, leftIdx 12 folds to 4 and flips, while 8 stays 8 unflipped.
                        bdx = 16 - this.leftIdx;
                        this.leftFlip = true;
                    }
                    if (this.rightIdx > 8) {
                        sdx = 16 - this.rightIdx;
                        this.rightFlip = true;
                    }
                    if (this.leftFlip) {
                        // Mirrored left legs shift 55 px left and unmirrored right legs 55 px
                        // right; the other two cases draw at x.
                        this.legSprites[bdx].drawFrame(g, this.x - this.stage.getCamera().getX() - 55, this.y - this.stage.getCamera().getY(), this.leftFlip, false);
                    } else {
                        this.legSprites[bdx].drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), this.leftFlip, false);
                    }
                    if (this.rightFlip) {
                        this.legSprites[sdx].drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), this.rightFlip, false);
                    } else {
                        this.legSprites[sdx].drawFrame(g, this.x - this.stage.getCamera().getX() + 55, this.y - this.stage.getCamera().getY(), this.rightFlip, false);
                    }
                    if (this.state == 1 && this.frame3 % 2 == 1) {
                        this.bodySprite.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), false, false);
                        this.wingSprite.drawFrame(g, this.x - this.stage.getCamera().getX(), this.y - this.stage.getCamera().getY(), false, false);
                    }
                    break;
                }
            }
        }
        // Shots without a follower draw nothing here.
        for (int i = 0; i < this.bullets.size(); ++i) {
            int fy;
            ShotSequence shot;
            int fx;
            if ((shot = (ShotSequence) this.bullets.elementAt(i)).getFollower() != null) {
                // An airborne pattern tracks the follower's position only for attackKind 1 or 2.
                // Otherwise the shot is drawn at the unit's anchor point for the shot's kind.
                if (shot.getPattern().isAirborne()) {
                    if (this.attackKind == 1 || this.attackKind == 2) {
                        fx = shot.getFollower().getX();
                        fy = shot.getFollower().getY();
                    } else {
                        fx = this.getPointX(shot.getKind());
                        fy = this.getPointY(shot.getKind());
                    }
                } else {
                    fx = shot.getFollower().getX();
                    fy = shot.getFollower().getY();
                }
                shot.getFollower().getSprite().drawFrame(g, fx - this.stage.getCamera().getX(), fy - this.stage.getCamera().getY(), false, false);
            }
        }
    }

    /**
     * The unit moves first, and the rest runs only once activated is set. After that the order is
     * bounds check, bullets, finish checks, pattern, shooting, animation, per-type counters and
     * effects.
     */
    public final void update() {
        this.move();
        // Until activated is set, the unit only moves. It becomes true once y reaches viewY plus
        // the threshold for moveMode, e.g. mode 2 needs viewY + 160 and mode 4 needs viewY + 375.
        // Nothing here clears it again.
        if (!this.activated) {
            switch (this.moveMode) {
                case 1: {
                    if (this.y < this.stage.getCamera().getY() + 80)
                        break;
                    this.activated = true;
                    break;
                }
                case 2: {
                    if (this.y < this.stage.getCamera().getY() + 160)
                        break;
                    this.activated = true;
                    break;
                }
                case 3: {
                    if (this.y < this.stage.getCamera().getY() + 240)
                        break;
                    this.activated = true;
                    break;
                }
                case 4: {
                    if (this.y < this.stage.getCamera().getY() + 320 + 55)
                        break;
                    this.activated = true;
                    break;
                }
                case 0: {
                    if (this.y < this.stage.getCamera().getY() - 12)
                        break;
                    this.activated = true;
                    break;
                }
                // Unlisted modes activate above the view: with camera y at 1000, y must reach 840,
                // whereas mode 0 needs 988.
                default: {
                    if (this.y < this.stage.getCamera().getY() - 160)
                        break;
                    this.activated = true;
                    break;
                }
            }
            // Returning here means an inactive unit is never checked by isOutOfBounds and its
            // shots do not advance.
            return;
        }
        if (this.isOutOfBounds()) {
            this.done = true;
            return;
        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            // Shots that have begun holding but lost their follower are dropped. --i revisits the
            // index the next shot slid into, so none is skipped.
            if (((ShotSequence) this.bullets.elementAt(i)).getHoldTicks() > 0 && ((ShotSequence) this.bullets.elementAt(i)).getFollower() == null) {
                this.bullets.removeElementAt(i);
                --i;
                continue;
            }
            ((ShotSequence) this.bullets.elementAt(i)).update();
        }
        // A done unit only counts frames, and the count stops while paused.
        if (this.done) {
            if (!this.paused) {
                ++this.frame;
            }
            return;
        }
        if (this.hitFlash > 0) {
            --this.hitFlash;
        }
        if (this.leaving) {
            // A leaving unit is done once stateTimer drops below 0, which from 2 takes three
            // updates (1, 0, -1); the timer is then clamped back to 0.
            --this.stateTimer;
            if (this.stateTimer < 0) {
                this.stateTimer = 0;
                this.done = true;
            }
            return;
        }
        this.updatePattern();
        this.updateDeath();
        this.animator.update();
        // Animations restart when finished except in state 2, which therefore plays once and is
        // not restarted.
        if (this.animator.isFinished() && this.state != 2) {
            this.animator.start(false);
        }
        // At 0 hp or below the method stops here, so per-type counters and updateEffects freeze
        // while the animator above keeps running.
        if (this.hp <= 0)
            return;
        switch (super.typeId) {
            case 4: {
                // Wraps at 8, the length of yOffsets used by paint.
                ++this.frame3;
                if (this.frame3 >= 8) {
                    this.frame3 = 0;
                }
                this.bodySprite.update();
                this.wingSprite.update();
                // Only the body restarts when finished; the wing is updated but not restarted
                // here.
                if (this.bodySprite.isFinished()) {
                    this.bodySprite.start(true);
                    break;
                }
                break;
            }
            case 8: {
                // Type 8 counts only in state 1, so its body blink freezes in other states.
                if (this.state == 1) {
                    ++this.frame3;
                    if (this.frame3 >= 10000) {
                        this.frame3 = 0;
                    }
                }
                break;
            }
            case 1: {
                ++this.frame3;
                // Wrapping at 100, an even number, keeps the odd and even blink alternating across
                // the wrap: 99, then 0.
                if (this.frame3 >= 100) {
                    this.frame3 = 0;
                    break;
                }
                break;
            }
            case 13: {
                ++this.frame3;
                // Types 13 and 6 wrap at 16, the length of yOffsetsWide.
                if (this.frame3 >= 16) {
                    this.frame3 = 0;
                }
                this.bodySprite.update();
                break;
            }
            case 6: {
                ++this.frame3;
                if (this.frame3 >= 16) {
                    this.frame3 = 0;
                }
                this.bodySprite.update();
                this.wingSprite.update();
                break;
            }
            case 5: {
                if (this.state == 1) {
                    ++this.frame3;
                    if (this.frame3 >= 10000) {
                        this.frame3 = 0;
                    }
                }
                // Each leg aims from its pivot, 28 px left or right of x and 65 px above y, at a
                // point 10 px above the target.
                this.leftX = this.x - 28;
                this.leftY = this.y - 65;
                this.rightX = this.x + 28;
                this.rightY = this.y - 65;
                // Flip flags reset each tick, and paint sets them again when it folds an index
                // above 8.
                this.leftFlip = false;
                this.rightFlip = false;
                Actor target;
                // Without a live target the method returns here, leaving leftIdx and rightIdx
                // unchanged and skipping updateEffects for this tick.
                if ((target = this.stage.getTarget()) != null && target.getHp() > 0 && this.hp > 0) {
                    this.leftIdx = GameUtil.direction16(this.leftX, this.leftY, target.getX(), target.getY() - 10);
                    this.rightIdx = GameUtil.direction16(this.rightX, this.rightY, target.getX(), target.getY() - 10);
                    break;
                }
                return;
            }
        }
        this.updateEffects();
    }

    public final void updateEffects() {
        // Repeats update's hp guard for any other caller; with hp at 0 or below, even existing
        // effects stop updating.
        if (this.hp <= 0)
            return;
        if (this.hitPending) {
            // Type 1 with attackKind 0 recoils first. slideOffset steps from 0 to -4 over four
            // calls, and on the fifth hitPending clears and settled and falling are set, with no
            // spawn in this branch.
            if (super.typeId == 1 && this.attackKind == 0) {
                if (this.slideOffset > -4) {
                    --this.slideOffset;
                    this.settled = false;
                } else {
                    this.settled = true;
                    this.falling = true;
                    this.hitPending = false;
                }
            } else {
                if (super.typeId == 5) {
                    // Type 5 passes the fixed values 23 and 24 in place of hitX for attack kinds 1
                    // and 2, and the matching leg's direction in place of the kind.
                    if (this.attackKind == 1) {
                        this.effects.spawn(this, 23, this.hitY, this.leftIdx);
                    } else if (this.attackKind == 2) {
                        this.effects.spawn(this, 24, this.hitY, this.rightIdx);
                    } else {
                        this.effects.spawn(this, this.hitX, this.hitY, this.attackKind);
                    }
                } else if (super.typeId == 8) {
                    // Variant 6 of type 8 always spawns kind 1, whatever attackKind is.
                    if (this.variant == 6) {
                        this.effects.spawn(this, this.hitX, this.hitY, 1);
                    } else {
                        this.effects.spawn(this, this.hitX, this.hitY, this.attackKind);
                    }
                } else {
                    this.effects.spawn(this, this.hitX, this.hitY, this.attackKind);
                }
                // Every hit outside the recoil spawns once and clears hitPending in the same call.
                this.hitPending = false;
            }
        }
        // This runs in the same call that set falling, so the kind 0 impact effect spawns at hitX,
        // hitY on that fifth call.
        if (this.falling && super.typeId == 1) {
            if (this.slideOffset <= -4 && this.attackKind == 0) {
                this.settled = true;
                this.effects.spawn(this, this.hitX, this.hitY, 0);
                this.falling = false;
            } else {
                --this.slideOffset;
                this.settled = false;
            }
        }
        // Finished effects are removed, and --i keeps the scan on the entity that slid into slot
        // i; the rest are updated.
        for (int i = 0; i < this.effects.getEntities().size(); ++i) {
            if (((ActorBase) this.effects.getEntities().elementAt(i)).isDone()) {
                this.effects.getEntities().removeElementAt(i);
                --i;
                continue;
            }
            ((ActorBase) this.effects.getEntities().elementAt(i)).update();
        }
        // Once the recoil has settled and every effect is gone, slideOffset climbs one per call:
        // from -4 it takes four calls to reach 0, which clears settled.
        if (this.settled && this.effects.getEntities().size() == 0) {
            ++this.slideOffset;
            if (this.slideOffset >= 0) {
                this.settled = false;
            }
        }
    }

}
