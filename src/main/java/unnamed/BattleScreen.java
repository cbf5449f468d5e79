/*
 * Runs one battle stage as a state machine: screenState picks what tick(), render() and onResume()
 * do, and phase holds the step within a state. In state 0, run() advances the event script,
 * enables collision cells near the camera, updates and prunes the entity lists in the shared
 * EntityFactory, resolves item and shot hits, re-sorts the draw list by depth and moves the
 * camera. drawWorld() then paints scene, sprites and shots. Other states pass tick, paint and
 * input to the shop, menu, stage-clear and SmsOrder objects, or show loading, pause and game-over
 * screens. Progress moves between this screen and the game object through loadSettings() and
 * saveSettings().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen extends Screen {
    public static final int[] stageMusic = {
        1, 2, 3, 4, 5
    };

    /**
     * loadEventScript(i, l) reads eventIds[i][l], so i runs 0 to 4 and l runs 0 to 1. For example
     * (2, 1) gives 5 and the path /mapdat/l5_event_mobile.dat.
     */
    public static final int eventIds[][] = {
        {
            0, 1
        }, {
            2, 3
        }, {
            4, 5
        }, {
            6, 7
        }, {
            8, 9
        }
    };

    /**
     * States handled here: 0 play, 1 shopMenu, 2 game over, 5 and 10 loading bar, 7 waiting for
     * effects to finish, 11 stage transition, 13 and 18 SmsOrder overlays, 15 pause prompt, 16
     * menuScreen, 17 stageClear. Any other value does nothing in tick(), render() and onResume().
     */
    public int screenState;
    /**
     * Saved by setActive(false) when entering state 15, and restored by onResume() in that state
     * after any key release.
     */
    private int prevScreenState;
    /**
     * Sub-step whose meaning depends on screenState: game-over steps 0 to 3 in state 2, 0 then 1
     * in state 11, and a multiplier for the loading bar width in states 5 and 10.
     */
    public int phase;
    private boolean pending;
    /**
     * When true, run() returns right after the event script update, so entities, collisions and
     * camera stand still while scripted events keep running.
     */
    private boolean frozen;
    private boolean controlEnabled;
    /**
     * While positive, states 5 and 10 count it down instead of advancing the loading animation.
     */
    private int loadDelay;
    /**
     * Counts run() calls 0, 1, 2, 3. The call that finds it above 2 rebuilds the sorted sprite
     * list and resets it, so a rebuild happens on every fourth call.
     */
    private int sortTick;
    /**
     * Cycles 0, 1, 2 in run(). Burster hit checks run only on 0, and enemy shots skip tower checks
     * on 1.
     */
    private int frameTick;
    /**
     * The game-over animation advances only when this reaches 2, that is on every second tick().
     */
    private byte gameOverTick;
    /**
     * Side of the red squares drawn in game-over phase 0. In phases 2 and 3 it swings between 1
     * and 14 while the screen stays fully red.
     */
    private byte gameOverSize;
    public int stageScore;
    public int respawns;
    public int elapsed;
    /**
     * Sum of elapsed over completed levels. completeLevel() adds to it, and saveSettings() stores
     * it in the game.
     */
    private int totalElapsed;
    public int bonus;
    public int killCount;
    public Actor target;
    public Actor player;
    /**
     * These stage resources stay null until loaded; onPause() sets them back to null.
     */
    public SceneRenderer unitResources;
    public SoundBank buildingResources;
    public EntryTable entryTable;
    public AnimSet animSet;
    public EntityFactory entities;
    private GameState eventScript;
    private CollisionGrid collisionGrid;
    public ResourceLoader resources = null;
    public EffectList effects = null;
    public SceneMap scene = null;
    public CameraController camera = null;
    /**
     * Camera mode captured in run() when the followed target dies, then restored by
     * respawnPlayer().
     */
    private int savedCameraMode;
    public ShopMenu shopMenu;
    private SmsOrder smsOrder;
    public MenuScreen menuScreen;
    private StageClearScreen stageClear;
    /**
     * Counts run() calls while the player is dead; respawnPlayer() resets it to 0.
     */
    private int deathTimer;
    public int hero;
    /**
     * On difficulty 3, a death with more than one life left uses one up at once. When this is 0 or
     * less, a dead player ends the game.
     */
    private int lives;
    public int energy;
    public int weaponMode;
    public int ammo;
    private int difficulty;
    public int stageIndex;
    public int subMap;
    /**
     * Above 20, the weapon icon is drawn steadily and weaponBlink stops counting. At 20 or less,
     * the icon blinks.
     */
    public int chargeTicks;
    public long startTime;
    /**
     * now, playSeconds and the public hours, minutes and seconds are filled once in state 11 phase
     * 0, just before StageClearScreen is created.
     */
    private long now;
    private long playSeconds;
    public long hours;
    public long minutes;
    public long seconds;
    public long pausedTime;
    /**
     * Blink counters: odd values show the flashing element. Both wrap to 0 at 126, which keeps the
     * byte below its limit of 127.
     */
    private byte lowHpBlink;
    private byte weaponBlink;
    /**
     * Each HUD image is drawn at iconX/iconY of the same index. Index 2 is drawn twice, index 4
     * once per ammo point, and every other index once. Position index 5 is the HP bar origin and
     * index 6 the weapon icon spot.
     */
    public Image digitImages[];
    public Image warnIcon;
    public Image pauseIcon;
    public int[] iconX;
    public int[] iconY;
    /**
     * Set by setActive(). State 15 only accepts the resume key while this is true.
     */
    private boolean visible;
    /**
     * Eight loading-screen tips; one is picked at random each time a tip box is built.
     */
    private String[] tips;
    private TextBox tipBox;
    public boolean paused;
    private AnimationPlayer loadingAnim;
    private StageLoader loader;
    /**
     * Scratch references reused by the collision loops in run() and the check methods. Each loop
     * assigns them before reading, so their value between calls has no meaning.
     */
    private EffectSprite projectile;
    private Actor scanSprite;
    private Enemy currentHazard;
    private Projectile currentSpawner;
    /**
     * Reused boxes for resolveCollision(), refilled from bounds plus position on each call.
     */
    private Rect hitBoxA;
    private Rect hitBoxB;

    public BattleScreen(main.GameCanvas gameMidlet) {
        super(gameMidlet);
        this.phase = 0;
        this.pending = false;
        this.frozen = false;
        this.controlEnabled = false;
        this.lowHpBlink = 0;
        this.weaponBlink = 0;
        this.lives = 1;
        // hero and difficulty are read from the game here; loadSettings() below reads them again
        // when continuing.
        this.hero = this.game.getHero();
        this.difficulty = this.game.getDifficulty();
        this.stageIndex = 0;
        this.subMap = 0;
        this.chargeTicks = 0;
        this.deathTimer = 0;
        this.loadDelay = 0;
        this.sortTick = 0;
        this.frameTick = 0;
        this.gameOverTick = 0;
        this.gameOverSize = 0;
        this.stageScore = 0;
        this.respawns = 0;
        this.elapsed = 0;
        this.bonus = 0;
        this.killCount = 0;
        this.target = null;
        this.player = null;
        this.unitResources = null;
        this.buildingResources = null;
        this.entryTable = null;
        this.animSet = null;
        this.entities = null;
        this.eventScript = null;
        this.collisionGrid = null;
        this.shopMenu = null;
        this.paused = false;
        this.loadingAnim = null;
        this.loader = null;
        this.projectile = null;
        this.scanSprite = null;
        this.currentHazard = null;
        this.currentSpawner = null;
        this.hitBoxA = new Rect(0, 0, 0, 0);
        this.hitBoxB = new Rect(0, 0, 0, 0);
        super.activate();
        // A fresh new game that is not a continuation starts at stage 0, sub-map 0 with the
        // defaults above, including one life. Every other case restores lives, energy, weapon,
        // charge, ammo, stage, sub-map and total time from the game.
        if (!this.game.isContinuing() && this.game.isNewGame()) {
            this.stageIndex = 0;
            this.subMap = 0;
        } else {
            loadSettings();
        }
        // Starts in loading state 10, where tick() only runs the loading animation and render()
        // draws the bar and tip.
        this.screenState = 10;
        this.phase = 0;
        this.tips = new String[8];
        this.tips[0] = "\u63090\u952e\u53ef\u4ee5\u4f7f\u7528\u4e2a\u4eba\u7279\u6b8a\u7684\u96c6\u675f\u96f7\u5f39\uff01";
        this.tips[1] = "\u96c6\u675f\u96f7\u5f39\u5404\u81ea\u62e5\u6709\u4e0d\u540c\u7684\u65e0\u654c\u65f6\u95f4\uff01";
        this.tips[2] = "\u5f39\u5c3d\u7cae\u7edd\u65f6\u5343\u4e07\u4e0d\u8981\u5fd8\u8bb0\u8fdb\u5546\u57ce\u8865\u5145\uff01";
        this.tips[3] = "\u7279\u6b8a\u6b66\u5668\u53ef\u4ee5\u901a\u8fc7\u5546\u57ce\u83b7\u5f97\u65e0\u9650\u5f39\u836f";
        this.tips[4] = "\u5c0f\u5fc3\u5173\u5e95BOSS\u7684\u8ddf\u8e2a\u8f70\u5929\u70ae\u653b\u51fb";
        this.tips[5] = "\u4e0d\u8981\u653e\u8d70\u4efb\u4f55\u4e00\u4e2a\u53ef\u80fd\u9003\u8d70\u7684\u654c\u4eba\uff0c\u662f\u83b7\u5f97\u9ad8\u5206\u7684\u5173\u952e";
        this.tips[6] = "\u8fde\u7eed\u63095\u952e\u53ef\u4ee5\u66f4\u5feb\u901f\u5ea6\u5f00\u706b";
        this.tips[7] = "\u53f3\u8f6f\u952e\u8fdb\u5165\u5546\u57ce";
        // Java's % keeps the sign of nextInt(), so the remainder lies in -7 to 7 and Math.abs maps
        // it to 0 to 7. For example, -13 % 8 is -5, which gives tip 5.
        int l = Math.abs(GameUtil.random.nextInt() % 8);
        this.tipBox = new TextBox(this.tips[l], 220, 88, 0xffffff);
        this.tipBox.setAlign(1);
        this.loadingAnim = new AnimationPlayer(new Animation(14));
        this.loadingAnim.setRange(0, 5);
        this.loadingAnim.start(true);
        this.loader = new StageLoader(this);
        // Loading mode 0 here for the first load; completeLevel() uses mode 1 when reloading
        // within the same stage.
        this.loader.startLoading(0);
    }

    public final SceneMap getSceneCollisions() {
        return this.scene;
    }

    public final EffectList getEffectList() {
        return this.effects;
    }

    public final void setCameraBounds(Rect r) { this.camera.setBounds(r); }

    public final CameraController getCamera() {
        return this.camera;
    }

    public final void panCamera(int x, int y, int color) {
        this.camera.jumpTo(x, y, color);
    }

    public final void startFade(int color) {
        this.camera.startFade(color);
    }

    public final void scrollCamera(int i, int j, int k, int l) {
        this.camera.startMove(i, j, k);
    }

    public final void followActor(Actor actor, boolean lookAhead) {
        this.target = actor;
        this.camera.setLookAhead(lookAhead);
    }

    /**
     * A long shake passes 6 to the camera and a short one passes 4.
     */
    public final void shakeCamera(boolean longShake) {
        this.camera.startShake(longShake ? 6 : 4);
    }

    /**
     * Moves the scene to the camera's current y.
     */
    public final void syncScene(int i) {
        this.scene.update(this.camera.getY());
    }

    public final void setState(int s) {
        this.screenState = s;
    }

    public final void setFrozen(boolean flag) {
        this.frozen = flag;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final void clearPending(boolean flag) {
        this.pending = false;
    }

    public final boolean isControlEnabled() {
        return this.controlEnabled;
    }

    public final void setTarget(Actor e) {
        this.target = null;
        this.target = e;
    }

    public final Actor getTarget() {
        return this.target;
    }

    public final void setPlayer(Actor e) {
        this.player = null;
        this.player = e;
    }

    public final void setLives(int l) {
        this.lives = l;
    }

    public final int getLives() {
        return this.lives;
    }

    public final Actor getPlayer() {
        return this.player;
    }

    public final SceneRenderer getUnitResources() {
        return this.unitResources;
    }

    public final SoundBank getBuildingResources() {
        return this.buildingResources;
    }

    public final EntryTable getMobTypes() {
        return this.entryTable;
    }

    public final AnimSet getAnimSet() {
        return this.animSet;
    }

    public final EntityFactory getEntityLists() {
        return this.entities;
    }

    /**
     * Reads the grid from the scene on each call. run() and isClearOfWalls() use the collisionGrid
     * field instead, which loadScene() refreshes.
     */
    public final CollisionGrid getCollisionGrid() {
        return this.scene.getGrid();
    }

    public final void addElapsed(int i) {
        this.elapsed += i;
    }

    public final void addBonus(int i) {
        this.bonus += i;
    }

    /**
     * Each call adds exactly one kill, whatever the argument.
     */
    public final void countKill(int i) {
        this.killCount++;
    }

    public final void setEnergy(int i) {
        this.energy = i;
    }

    /**
     * player must be a non-null PlayerActor for the cast and the call below. The same holds for
     * respawnPlayer(), setCharge(), addCharge() and addAmmo().
     */
    public final void setWeaponMode(int i) {
        this.weaponMode = i;
        PlayerActor e = (PlayerActor) this.player;
        e.setWeaponMode(i);
    }

    public final void setAmmo(int i) {
        this.ammo = i;
    }

    public final void addStageScore(int i) {
        this.stageScore += i;
    }

    public final boolean canSave() {
        return this.game.isFlagR();
    }

    public final int getDifficulty() {
        return this.game.getDifficulty();
    }

    /**
     * tick() and render() use smsOrder in states 13 and 18, so it must stay set while either of
     * those states is current.
     */
    public final void releaseOverlay() {
        this.smsOrder = null;
        System.gc();
    }

    /**
     * One logic step for the current state. Key input for the same states is read separately in
     * onResume().
     */
    public final void tick() {
        switch (this.screenState) {
        case 0:
            this.run();
            break;

        case 1:
            this.shopMenu.tick();
            break;

        case 2:
            // The game-over sequence runs at half rate: run() and gameOverSize change only on
            // every second tick.
            this.gameOverTick++;
            if (this.gameOverTick >= 2) {
                this.gameOverTick = 0;
                switch (this.phase) {
                // Phase 0 keeps the world running while the squares grow from 0. When the size
                // reaches 17, after about 34 ticks, it resets and the sequence moves to phase 1.
                case 0:
                    this.run();
                    this.gameOverSize++;
                    if (this.gameOverSize > 16) {
                        this.gameOverSize = 0;
                        this.phase = 1;
                    }
                    break;

                // Phase 1 is a blank hold of nine steps, about 18 ticks.
                case 1:
                    this.gameOverSize++;
                    if (this.gameOverSize > 8) {
                        this.gameOverSize = 0;
                        this.phase = 2;
                    }
                    break;

                // Phases 2 and 3 swing the size between 1 and 14 for as long as the screen stays.
                // onResume() accepts a key from phase 2 on.
                case 2:
                    this.gameOverSize++;
                    if (this.gameOverSize > 14) {
                        this.gameOverSize = 14;
                        this.phase = 3;
                    }
                    break;

                case 3:
                    this.gameOverSize--;
                    if (this.gameOverSize <= 0) {
                        this.gameOverSize = 1;
                        this.phase = 2;
                    }
                    break;

                default:
                    break;
                }
            }
            break;

        case 5:
            if (this.loadDelay > 0) {
                this.loadDelay--;
            } else {
                this.loadingAnim.update();
            }
            break;

        // Waits until the effect list empties, then returns to play. Camera lock and player
        // actions are cleared so no input held during the effect carries over.
        case 7:
            if (this.effects.getEffects().size() > 0) {
                this.effects.removeFinished();
            } else {
                this.screenState = 0;
                if (this.camera != null) {
                    this.camera.lock.clear();
                }
                if (this.player != null) {
                    (this.player.actions).clear();
                }
            }
            break;

        case 10:
            if (this.loadDelay > 0) {
                this.loadDelay--;
            } else {
                this.loadingAnim.update();
            }
            break;

        // Phase 0 runs once. Dividing by 3600 and 60 treats the time difference as seconds: 3725
        // gives hours 1, minutes 62 - 60 = 2, and seconds 3725 - 3600 - 120 = 5.
        case 11:
            switch (this.phase) {
            case 0:
                this.now = GameUtil.getTimeSlot();
                // Paused time is subtracted from the span since startTime, so only active play is
                // counted.
                this.playSeconds = this.now - this.startTime - this.pausedTime;
                this.hours = this.playSeconds / 3600L;
                this.minutes = this.playSeconds / 60L - this.hours * 60L;
                this.seconds = this.playSeconds - this.hours * 3600L - this.minutes * 60L;
                this.stageClear = new StageClearScreen(this);
                this.phase = 1;
                break;

            case 1:
                this.stageClear.tick();
                break;
            }
            break;

        case 13:
            this.smsOrder.tick();
            break;

        case 16:
            this.menuScreen.update();
            break;

        case 17:
            this.stageClear.tick();
            break;

        case 18:
            this.smsOrder.tick();
            break;

        default:
            break;
        }
    }

    public final void render(Graphics gra) {
        switch (this.screenState) {
        case 0:
            drawWorld(gra);
            // The HUD is drawn only while controls are enabled and a player exists. Anchor 20 is
            // TOP|LEFT in MIDP, and anchor 0 below is treated the same way.
            if (this.controlEnabled && this.player != null) {
                Graphics g = gra;

                for (int l = 0; l < this.digitImages.length; l++) {
                    if (l == 2) {
                        for (int i = 0; i < 2; i++) {
                            g.drawImage(this.digitImages[l], this.iconX[l] + i * (this.digitImages[l].getWidth() + 1), this.iconY[l], 20);
                        }

                    } else if (l == 4) {
                        // One icon per ammo point, each shifted by the image width plus one pixel.
                        // With ammo 3 and a 6-pixel image, they sit at x, x+7 and x+14.
                        for (int i = 0; i < this.ammo; i++) {
                            g.drawImage(this.digitImages[l], this.iconX[l] + i * (this.digitImages[l].getWidth() + 1), this.iconY[l], 20);
                        }

                    } else {
                        g.drawImage(this.digitImages[l], this.iconX[l], this.iconY[l], 20);
                    }
                }
                // Only weapon modes 1 and 3 show an icon at slot 6. It is steady when the matching
                // game flag is set or chargeTicks exceeds 20, and otherwise shows only on odd
                // weaponBlink values.
                switch (this.weaponMode) {
                case 1:
                    if (this.game.isFlagN() || this.chargeTicks > 20) {
                        g.drawImage(this.warnIcon, this.iconX[6], this.iconY[6], 0);
                    } else if (this.weaponBlink % 2 == 1) {
                        g.drawImage(this.warnIcon, this.iconX[6], this.iconY[6], 0);
                    }
                    break;
                case 3:
                    if (this.game.isFlagP() || this.chargeTicks > 20 || this.weaponBlink % 2 == 1) {
                        g.drawImage(this.pauseIcon, this.iconX[6], this.iconY[6], 0);
                    }
                    break;
                default:
                    break;
                }
                g.setColor(0xff0000);
                // The low-HP threshold divides before multiplying: maxHp 95 gives 95 / 10 * 3 =
                // 27, not 28.5. The red outline around the bar then flashes on odd lowHpBlink
                // values.
                if (this.energy <= this.player.getMaxHp() / 10 * 3 && this.lowHpBlink % 2 == 1) {
                    g.drawRect(this.iconX[5] - 1, this.iconY[5] - 1, 146, 6);
                }
                // energy decides whether the bar appears, but its length comes from the player's
                // own HP.
                if (this.energy > 0) {
                    // Bar length scales HP to 145 pixels: hp 50 of maxHp 200 gives 50 * 145 / 200
                    // = 36. Four one-pixel rows in three greens shade the bar.
                    g.setColor(0x32a318);
                    g.drawLine(this.iconX[5], this.iconY[5], this.iconX[5] + (this.player.getHp() * 145) / this.player.getMaxHp(), this.iconY[5]);
                    g.setColor(0x8cf82c);
                    g.drawLine(this.iconX[5], this.iconY[5] + 1, this.iconX[5] + (this.player.getHp() * 145) / this.player.getMaxHp(), this.iconY[5] + 1);
                    g.setColor(0x52dc0d);
                    g.drawLine(this.iconX[5], this.iconY[5] + 2, this.iconX[5] + (this.player.getHp() * 145) / this.player.getMaxHp(), this.iconY[5] + 2);
                    g.setColor(0x32a318);
                    g.drawLine(this.iconX[5], this.iconY[5] + 3, this.iconX[5] + (this.player.getHp() * 145) / this.player.getMaxHp(), this.iconY[5] + 3);
                }
            }
            break;

        case 1:
            Graphics g1 = gra;
            drawWorld(g1);
            this.shopMenu.paint(g1);
            break;

        case 2:
            Graphics g2 = gra;

            switch (this.phase) {
            // Phase 0 covers the world with a 15 by 20 grid of 16-pixel cells and fills a square
            // of side gameOverSize at each cell's top-left. At size 16 the screen is solid red.
            case 0:
                drawWorld(g2);
                g2.setColor(0xff0000);
                for (int i1 = 0; i1 < 15; i1++) {
                    for (int k = 0; k < 20; k++) {
                        g2.fillRect(i1 << 4, k << 4, this.gameOverSize, this.gameOverSize);
                    }

                }

                break;

            case 1:
                // Phase 1 draws nothing.
                break;

            case 2:
            case 3:
                g2.setColor(0xff0000);
                g2.fillRect(0, 0, 240, 320);
                g2.setColor(0);
                g2.setFont(GameUtil.font);
                // The shift binds after the subtraction, so x is (240 - 4 * cjkCharWidth) / 2,
                // which centres the four-character string. With 12-pixel characters, x is 96.
                g2.drawString("\u6e38\u620f\u7ed3\u675f", 240 - GameUtil.cjkCharWidth * 4 >> 1, 150, 20);
                break;

            }
            break;

        case 5:
            Graphics g3 = gra;
            g3.setColor(0);
            g3.fillRect(0, 0, 240, 320);
            // The bar grows 27 pixels per phase from 10 and stops at 220; phase 5 gives 145. The
            // animation frame is drawn at the bar's right end.
            int m = 10 + this.phase * 27;
            if (m > 220) {
                m = 220;
            }
            g3.setColor(254, 78, 31);
            g3.fillRect(10, 182, m, 3);

            this.loadingAnim.drawFrame(g3, m, 167, false, false);
            if (this.tipBox != null) {
                g3.setFont(GameUtil.font);
                this.tipBox.draw(g3, 10, 30, -1);
            }

            break;

        case 7:
            Graphics g4 = gra;
            drawWorld(g4);
            this.effects.draw(g4);
            break;

        case 10:
            Graphics g5 = gra;
            g5.setColor(0);
            g5.fillRect(0, 0, 240, 320);
            // Same layout as state 5, but with 11 pixels per phase and a 230 cap; phase 20 already
            // reaches 230.
            int n = 10 + this.phase * 11;
            if (n > 230) {
                n = 230;
            }
            g5.setColor(255, 126, 32);
            g5.fillRect(10, 182, n, 3);

            this.loadingAnim.drawFrame(g5, n, 167, false, false);
            if (this.tipBox != null) {
                g5.setFont(GameUtil.font);
                this.tipBox.draw(g5, 10, 30, -1);
            }

            break;

        case 11:
            switch (this.phase) {
            case 0:
                break;

            case 1:
                this.stageClear.paint(gra);
                break;
            }
            break;

        case 13:
            drawWorld(gra);
            this.smsOrder.render(gra);
            break;

        case 15:
            Graphics g6 = gra;
            g6.setColor(0);
            g6.fillRect(0, 0, 240, 320);
            g6.setFont(GameUtil.font);
            // Six-character prompt, centred with the same formula as the game-over text.
            EntryTable.drawOutlinedText("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 240 - GameUtil.cjkCharWidth * 6 >> 1, 170, 0, 0, 0xfefbfc, g6);
            break;

        case 16:
            drawWorld(gra);
            this.menuScreen.paint(gra);
            break;

        case 17:
            this.stageClear.paint(gra);
            break;

        case 18:
            drawWorld(gra);
            this.smsOrder.render(gra);
            break;

        default:
            break;
        }
    }

    /**
     * Enabling and disabling both clear every action flag and reset the player's animation, so no
     * direction or fire stays latched across the change.
     */
    public final void setControlEnabled(boolean flag) {
        this.controlEnabled = flag;
        if (this.player != null) {
            (this.player.actions).left = (this.player.actions).right = (this.player.actions).up = (this.player.actions).down = (this.player.actions).fire = (this.player.actions).bomb = (this.player.actions).special = false;
            this.player.setAnimation(0, this.player.getFrame2());
        }
    }

    /**
     * Enemies drop their own bullets. Shots in the enemy-shot list are marked done, and run()
     * removes the ones whose isDone() holds.
     */
    public final void clearShots() {
        for (int i = 0; i < this.entities.getEnemies().size(); i++) {
            ((Actor) this.entities.getEnemies().elementAt(i)).clearBullets();
        }

        for (int j = 0; j < this.entities.getEnemyShots().size(); j++) {
            ((EffectSprite) this.entities.getEnemyShots().elementAt(j)).markDone();
        }

    }

    /**
     * Restores full HP and 5 ammo and puts the player back in the ally list, which run() prunes of
     * done actors. The player becomes the camera target again, and the camera mode saved at death
     * is restored. elapsed and respawns each grow by one, and flagR is set, which canSave()
     * reports.
     */
    public final void respawnPlayer() {
        PlayerActor e = (PlayerActor) this.player;
        this.player.setHp(this.player.getMaxHp());
        this.energy = this.player.getHp();
        this.elapsed++;
        e.setAmmo(5);
        this.ammo = 5;
        this.player.resetShoot();
        this.entities.getAllies().addElement(this.player);
        this.target = this.player;
        this.camera.setMode(this.savedCameraMode);
        this.deathTimer = 0;
        this.respawns++;
        this.game.setFlagR(true);
    }

    // Inserts the sprite into the draw list, kept ordered by depth
    private void insertSorted(Sprite e) {
        // Keys compare on getHeight2(), and the binary search breaks ties with getWidth2(). The
        // first three checks handle an empty list, appending and prepending without a search.
        int i = this.entities.getSprites().size();
        if (i == 0) {
            this.entities.getSprites().addElement(e);
            return;
        }
        Sprite f = (Sprite) this.entities.getSprites().elementAt(i - 1);
        if (f.getHeight2() <= e.getHeight2()) {
            this.entities.getSprites().addElement(e);
            return;
        }
        Sprite f1 = (Sprite) this.entities.getSprites().elementAt(0);
        if (e.getHeight2() <= f1.getHeight2()) {
            this.entities.getSprites().insertElementAt(e, 0);
            return;
        }
        // The search keeps the new key at or above the key at l and at or below the key at i1. It
        // narrows until the midpoint equals l, then inserts at i1. Inserting 6 into keys 2, 5, 9:
        // l is 0, i1 is 2 and mid 1 holds 5, so l becomes 1. The next mid is 1 again, so 6 goes in
        // at index 2.
        int l = 0;
        int i1 = i - 1;
        for (int j1 = (l + i1) >> 1; l != j1; j1 = (l + i1) >> 1) {
            Sprite f2 = (Sprite) this.entities.getSprites().elementAt(j1);
            if (e.getHeight2() > f2.getHeight2()) l = j1;
            else if (e.getHeight2() < f2.getHeight2() || (e.getHeight2() == f2.getHeight2() && e.getWidth2() < f2.getWidth2())) i1 = j1;
            else l = j1;
        }

        this.entities.getSprites().insertElementAt(e, i1);
    }

    /**
     * Checks only the tower list, skipping inactive towers and those with zero-width hitboxes. The
     * first overlap returns false.
     */
    public final boolean isClearOfEnemies(Rect r) {
        for (int i = 0; i < this.entities.getTowers().size(); i++) {
            this.currentHazard = (Enemy) this.entities.getTowers().elementAt(i);
            if (this.currentHazard.isActive() && this.currentHazard.getHitbox().width > 0) {
                if (r.intersects(this.currentHazard.getHitbox()))
                    return false;
            }
        }
        return true;
    }

    /**
     * Only cells enabled by run() can block r, that is cells overlapping the camera's
     * 320-pixel-high view band.
     */
    public final boolean isClearOfWalls(Rect r) {
        for (int i = 0; i < this.collisionGrid.size(); i++) {
            if (this.collisionGrid.isEnabled(i) && this.collisionGrid.getCells()[i].intersects(r))
                return false;
        }
        return true;
    }

    /**
     * Tests e against on-screen enemies with a higher getWeight(). Returns true only when e
     * touched a live enemy and survived the knockback. Touching a dead enemy, or dying from the
     * hit, returns false.
     */
    public final boolean resolveCollision(Actor e) {
        // Bounds are offsets from the actor's position, so moving by x and y gives the box in
        // world coordinates.
        this.hitBoxA.set(e.getBounds().left, e.getBounds().top, e.getBounds().right, e.getBounds().bottom);
        this.hitBoxA.move(e.getX(), e.getY());
        for (int i = 0; i < this.entities.getEnemies().size(); i++) {
            this.scanSprite = (Actor) this.entities.getEnemies().elementAt(i);
            if (this.scanSprite.isActivated()) {
                // Only heavier enemies push e; equal or lighter ones are passed through.
                if (e.getWeight() < this.scanSprite.getWeight()) {
                    this.hitBoxB.set(this.scanSprite.getBounds().left, this.scanSprite.getBounds().top, this.scanSprite.getBounds().right, this.scanSprite.getBounds().bottom);
                    this.hitBoxB.move(this.scanSprite.getX(), this.scanSprite.getY());
                    if (this.hitBoxA.intersects(this.hitBoxB)) {
                        if (this.scanSprite.getHp() > 0) {
                            // Live enemy: e receives 10 through applyDamage with a 256-pixel
                            // square centred on itself. It is then knocked 8 pixels per step
                            // horizontally away from the enemy.
                            e.applyDamage(new Rect(e.getX() - 128, e.getY() - 128, e.getX() + 128, e.getY() + 128), 10);
                            if (e.getX() <= this.scanSprite.getX()) {
                                e.setVelX(-8);
                            } else if (e.getX() > this.scanSprite.getX()) {
                                e.setVelX(8);
                            }
                            // Vertical knockback reverses e's current direction at speed 8. An e
                            // with no vertical speed takes twice the enemy's vertical speed.
                            if (e.getVelY() > 0) {
                                e.setVelY(-8);
                            } else if (e.getVelY() < 0) {
                                e.setVelY(8);
                            } else {
                                e.setVelY(this.scanSprite.getVelY() << 1);
                            }
                            if (e.getHp() <= 0) {
                                e.setVelX(0);
                                e.setVelY(0);
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            // A dead enemy acts as a wall. Both boxes are compared as they stood
                            // before this step: e's box is moved back by its velocity and the
                            // enemy's box forward by it.
                            int yy = e.getY();
                            int xx = e.getX();

                            int l = this.hitBoxA.left - e.getVelX();
                            int i1 = this.hitBoxA.right - e.getVelX();
                            int j1 = this.hitBoxA.top - e.getVelY();
                            int k1 = this.hitBoxA.bottom - e.getVelY();

                            int l1 = this.hitBoxB.left + e.getVelX();
                            int i2 = this.hitBoxB.top + e.getVelY();
                            int j2 = this.hitBoxB.right + e.getVelX();
                            int k2 = this.hitBoxB.bottom + e.getVelY();

                            // Push the actor out on the side it came from
                            if (j1 >= k2) {
                                // Example: e's top at 100 moving up by 4 gives j1 = 104. An enemy
                                // bottom at 100 gives k2 = 96, so e is placed below it at 96 +
                                // half its height + 4 + 3.
                                yy = k2 + this.hitBoxA.getHeight() / 2 - e.getVelY() + 3;
                            } else if (i1 <= l1) {
                                xx = l1 - this.hitBoxA.getWidth() / 2 - e.getVelX() - 1;
                            } else if (l >= j2) {
                                xx = j2 + this.hitBoxA.getWidth() / 2 - e.getVelX() + 1;
                            } else if (k1 <= i2) {
                                yy = i2 - this.hitBoxA.getHeight() / 2 - e.getVelY() - 3;
                            }
                            // Velocity is zeroed after the push, so the next step starts from
                            // rest.
                            e.setPosition(xx, yy);
                            e.setVelX(0);
                            e.setVelY(0);
                            return false;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * k is the stage to go to and l its sub-map. elapsed is folded into totalElapsed first, so
     * both branches save the updated total.
     */
    public final void completeLevel(int k, int l) {
        this.totalElapsed += this.elapsed;
        // A different stage resets energy to full and weapon mode and charge to 0, stores progress
        // and hands control to front end 2.
        if (this.stageIndex != k) {
            this.stageIndex = k;
            this.subMap = l;
            this.energy = this.player.getMaxHp();
            this.weaponMode = 0;
            this.chargeTicks = 0;
            saveSettings();
            this.game.requestFrontEnd(2);
        } else {
            // Same stage: show loading state 5 with a fresh random tip, store and save progress,
            // and reload in mode 1.
            this.screenState = 5;
            this.phase = 0;
            this.subMap = l;
            pauseAndSave();
            // The old tip box is released and collected before the new one is built.
            this.tipBox = null;
            System.gc();
            int k1 = Math.abs(GameUtil.random.nextInt() % 8);
            this.tipBox = new TextBox(this.tips[k1], 220, 88, 0xffffff);
            this.tipBox.setAlign(1);
            this.loader.startLoading(1);
        }
    }

    public final void startStageTransition() {
        System.gc();
        // State 11 phase 0 computes play time on the next tick, before StageClearScreen is shown.
        this.screenState = 11;
        this.phase = 0;
    }

    public final void showCredits() {
        this.game.requestFrontEnd(3);
    }

    public final void endGame() {
        // Clearing player makes run() and the HUD skip all player work, so the death checks cannot
        // fire again.
        this.player = null;
        this.screenState = 2;
        this.phase = 0;
        this.gameOverSize = 0;
        this.controlEnabled = false;
    }

    public final boolean loadScene(int i) {
        // collisionGrid is replaced only when the scene load succeeds; on failure the previous
        // grid stays.
        boolean flag = this.scene.load(i);
        if (flag) {
            this.collisionGrid = this.scene.getGrid();
        }
        return flag;
    }

    public final void loadEventScript(int i, int l) {
        String s = "/mapdat/l".concat(String.valueOf(eventIds[i][l]));
        s = s.concat("_event_mobile.dat");
        // The old script is dropped before the new one is built.
        this.eventScript = null;
        this.eventScript = new GameState(this, s);
    }

    private void run() {
        // Both blink counters advance only here, so they hold still whenever run() is not called.
        if (this.player != null && this.player.getHp() <= this.player.getMaxHp() / 10 * 3) {
            this.lowHpBlink++;
            if (this.lowHpBlink >= 126) {
                this.lowHpBlink = 0;
            }
        }
        if (this.player != null && this.weaponMode != 0 && this.chargeTicks <= 20) {
            this.weaponBlink++;
            if (this.weaponBlink >= 126) {
                this.weaponBlink = 0;
            }
        }

        // The event script runs before the frozen and camera-arrival checks, so scripts keep
        // running while the world is held.
        this.eventScript.update();
        if (this.frozen)
            return;
        if (this.camera.isArrived())
            return;
        // Each collision cell is enabled only while it overlaps the 320-pixel band below camera y;
        // isClearOfWalls() skips disabled cells.
        for (int i = 0; i < this.collisionGrid.size(); i++) {
            if (this.collisionGrid.getCells()[i].top <= this.camera.getY() + 320 && this.collisionGrid.getCells()[i].bottom >= this.camera.getY()) {
                this.collisionGrid.setEnabled(i, true);
            } else {
                this.collisionGrid.setEnabled(i, false);
            }
        }

        // Sprites in this list with a frame above 1 are removed and the rest are updated. In this
        // and every removal loop below, the index steps back after a removal because later
        // elements shift down.
        for (int i = 0; i < this.entities.getAll().size(); i++) {
            if (((Sprite) this.entities.getAll().elementAt(i)).getFrame() > 1) {
                this.entities.getAll().removeElementAt(i);
                i--;
            } else {
                ((Sprite) this.entities.getAll().elementAt(i)).update();
            }
        }

        if (this.frameTick >= 2) {
            this.frameTick = 0;
        } else {
            this.frameTick++;
        }
        // Ally shots whose frame is above 0 are dropped before the hit tests.
        for (int i = 0; i < this.entities.getAllyShots().size(); i++) {
            if (((EffectSprite) this.entities.getAllyShots().elementAt(i)).getFrame() > 0) {
                this.entities.getAllyShots().removeElementAt(i);
                i--;
            }
        }

        for (int i = 0; i < this.entities.getEnemyShots().size(); i++) {
            if (((EffectSprite) this.entities.getEnemyShots().elementAt(i)).isDone()) {
                this.entities.getEnemyShots().removeElementAt(i);
                i--;
            }
        }

        // Burster hits on the player are tested on one call in three.
        if (this.frameTick == 0) {
            for (int i = 0; this.player != null && i < this.entities.getEffects().size(); i++) {
                ((Burster) this.entities.getEffects().elementAt(i)).checkHit(this.player);
            }
        }

        for (int i = 0; i < this.entities.getItems().size(); i++) {
            this.currentSpawner = (Projectile) this.entities.getItems().elementAt(i);
            // Items with positive hit power: power 1 hurts live, activated enemies at full
            // strength, and any other power hurts allies at half. Every active tower takes four
            // times the power. Hit power 12 gives 12, 6 and 48.
            if (this.currentSpawner.getHitPower() > 0) {
                if (this.currentSpawner.getPower() == 1) {
                    for (int k = 0; k < this.entities.getEnemies().size(); k++) {
                        this.scanSprite = (Actor) this.entities.getEnemies().elementAt(k);
                        if (this.scanSprite.isActivated()) {
                            if (this.scanSprite.getHp() > 0) {
                                this.scanSprite.applyDamage(this.currentSpawner.getBounds(), this.currentSpawner.getHitPower());
                            }
                        }
                    }
                } else {
                    for (int l = 0; l < this.entities.getAllies().size(); l++) {
                        this.scanSprite = (Actor) this.entities.getAllies().elementAt(l);
                        if (!this.scanSprite.isDone()) {
                            this.scanSprite.applyDamage(this.currentSpawner.getBounds(), this.currentSpawner.getHitPower() >> 1);
                        }
                    }
                }
                for (int i1 = 0; i1 < this.entities.getTowers().size(); i1++) {
                    this.currentHazard = (Enemy) this.entities.getTowers().elementAt(i1);
                    if (this.currentHazard.isActive()) {
                        this.currentHazard.checkCollision(this.currentSpawner.getBounds(), this.currentSpawner.getHitPower() << 2);
                    }
                }

            }
        }

        // Each live ally shot damages the first enemy that accepts it and is then killed, unless
        // its state is 5. A state-5 shot keeps going, can hit every enemy it touches, and still
        // dies on the first tower it hits.
        for (int i = 0; i < this.entities.getAllyShots().size(); i++) {
            this.projectile = (EffectSprite) this.entities.getAllyShots().elementAt(i);
            if (!this.projectile.isDead()) {
                for (int k = 0; k < this.entities.getEnemies().size(); k++) {
                    this.scanSprite = (Actor) this.entities.getEnemies().elementAt(k);
                    if (this.scanSprite.isActivated() && !this.scanSprite.isDone() && this.scanSprite.applyDamage(this.projectile.getHitbox(), this.projectile.getDamage()) != 0 && this.projectile.getState() != 5) {
                        this.projectile.kill();
                        this.projectile.markDone();
                        break;
                    }
                }

                if (!this.projectile.isDead()) {
                    for (int l = 0; l < this.entities.getTowers().size(); l++) {
                        this.currentHazard = (Enemy) this.entities.getTowers().elementAt(l);
                        if (this.currentHazard.isActive() && this.currentHazard.checkCollision(this.projectile.getHitbox(), this.projectile.getDamage()) != 0) {
                            this.projectile.kill();
                            this.projectile.markDone();
                            break;
                        }
                    }

                }
            }
        }

        // Enemy shots test allies on every call, but test towers only when frameTick is not 1.
        for (int i = 0; i < this.entities.getEnemyShots().size(); i++) {
            this.projectile = (EffectSprite) this.entities.getEnemyShots().elementAt(i);
            if (!this.projectile.isDead()) {
                for (int k1 = 0; k1 < this.entities.getAllies().size(); k1++) {
                    this.scanSprite = (Actor) this.entities.getAllies().elementAt(k1);
                    if (!this.scanSprite.isDone() && this.scanSprite.applyDamage(this.projectile.getHitbox(), this.projectile.getDamage()) != 0) {
                        this.projectile.kill();
                        this.projectile.markDone();
                        break;
                    }
                }

                if (!this.projectile.isDead() && this.frameTick != 1) {
                    for (int l1 = 0; l1 < this.entities.getTowers().size(); l1++) {
                        this.currentHazard = (Enemy) this.entities.getTowers().elementAt(l1);
                        if (this.currentHazard.isActive() && this.currentHazard.checkCollision(this.projectile.getHitbox(), this.projectile.getDamage()) != 0) {
                            this.projectile.kill();
                            this.projectile.markDone();
                            break;
                        }
                    }

                }
            }
        }

        // Done towers, enemies, allies, traps, items and effects are pruned before the draw list
        // is rebuilt, so none of them is drawn.
        for (int i = 0; i < this.entities.getTowers().size(); i++) {
            if (((Enemy) this.entities.getTowers().elementAt(i)).isDone()) {
                this.entities.getTowers().removeElementAt(i);
                i--;
            }
        }

        for (int i = 0; i < this.entities.getEnemies().size(); i++) {
            if (((Actor) this.entities.getEnemies().elementAt(i)).isDone()) {
                this.entities.getEnemies().removeElementAt(i);
                i--;
            }
        }

        for (int j = 0; j < this.entities.getAllies().size(); j++) {
            if (((Actor) this.entities.getAllies().elementAt(j)).isDone()) {
                this.entities.getAllies().removeElementAt(j);
                j--;
            }
        }

        for (int i = 0; i < this.entities.getTraps().size(); i++) {
            if (((Sprite) this.entities.getTraps().elementAt(i)).isDone()) {
                this.entities.getTraps().removeElementAt(i);
                i--;
            }
        }

        for (int j = 0; j < this.entities.getItems().size(); j++) {
            if (((Sprite) this.entities.getItems().elementAt(j)).isDone()) {
                this.entities.getItems().removeElementAt(j);
                j--;
            }
        }

        for (int k = 0; k < this.entities.getEffects().size(); k++) {
            if (((Burster) this.entities.getEffects().elementAt(k)).isDone()) {
                this.entities.getEffects().removeElementAt(k);
                k--;
            }
        }

        // On the rebuild call the list is emptied and refilled from active towers, all allies,
        // activated enemies, traps, items and effects, each placed by insertSorted().
        if (this.sortTick > 2) {
            this.sortTick = 0;
            this.entities.getSprites().removeAllElements();
            for (int j1 = 0; j1 < this.entities.getTowers().size(); j1++) {
                if (((Enemy) this.entities.getTowers().elementAt(j1)).isActive()) {
                    insertSorted((Enemy) this.entities.getTowers().elementAt(j1));
                }
            }

            for (int k1 = 0; k1 < this.entities.getAllies().size(); k1++) {
                insertSorted((Sprite) this.entities.getAllies().elementAt(k1));
            }

            for (int l1 = 0; l1 < this.entities.getEnemies().size(); l1++) {
                if (((Actor) this.entities.getEnemies().elementAt(l1)).isActivated()) {
                    insertSorted((Sprite) this.entities.getEnemies().elementAt(l1));
                }
            }

            for (int i2 = 0; i2 < this.entities.getTraps().size(); i2++) {
                insertSorted((Sprite) this.entities.getTraps().elementAt(i2));
            }

            for (int j2 = 0; j2 < this.entities.getItems().size(); j2++) {
                insertSorted((Sprite) this.entities.getItems().elementAt(j2));
            }

            for (int k2 = 0; k2 < this.entities.getEffects().size(); k2++) {
                insertSorted((Burster) this.entities.getEffects().elementAt(k2));
            }

        } else {
            // Otherwise the sort keys are refreshed from the centre point of each position.
            // Enemies are refreshed on the call right after a rebuild, and allies on every
            // non-rebuild call.
            this.sortTick++;
            Point v1 = new Point();
            if (this.sortTick == 1) {
                for (int i1 = 0; i1 < this.entities.getEnemies().size(); i1++) {
                    Actor e1 = (Actor) this.entities.getEnemies().elementAt(i1);
                    if (e1.getHp() > 0) {
                        GameUtil.setCenterPoint(e1.getX(), e1.getY(), v1);
                    } else {
                        // A dead enemy keeps its old key until its animation ends, then gets
                        // -10000. That value sorts it to the front of the list, so it is drawn
                        // under everything after it.
                        if (!e1.getAnimator().isFinished()) {
                            continue;
                        }
                        v1.x = -10000;
                        v1.y = -10000;
                    }
                    e1.setWidth(v1.x);
                    e1.setHeight(v1.y);
                }
            }
            for (int l = 0; l < this.entities.getAllies().size(); l++) {
                Actor e = (Actor) this.entities.getAllies().elementAt(l);
                GameUtil.setCenterPoint(e.getX(), e.getY(), v1);
                e.setWidth(v1.x);
                e.setHeight(v1.y);
            }

        }
        // Camera modes 1 and 2 follow the target. A dead target is dropped and the camera switches
        // to mode 0, keeping the old mode for respawnPlayer().
        if (this.target != null && this.camera.getMode() > 0 && this.camera.getMode() <= 2) {
            if (this.target.getHp() <= 0) {
                this.target = null;
                this.savedCameraMode = this.camera.getMode();
                this.camera.setMode(0);
            } else {
                this.camera.setTargetX(this.target.getX());
                this.camera.setTargetY(this.target.getY());
            }
        }
        this.camera.update();
        // Mode 2 keeps the target inside the 240 by 320 view: 8 pixels from the sides, and y
        // between 16 and 300 from the top. target is read without a null check here, so mode 2
        // needs a target.
        if (this.camera.getMode() == 2) {
            int i1 = this.target.getX();
            int j1 = this.target.getY();
            if (i1 < this.camera.getX() + 8) {
                i1 = this.camera.getX() + 8;
            } else if (i1 > (this.camera.getX() + 240) - 8) {
                i1 = (this.camera.getX() + 240) - 8;
            }
            if (j1 < this.camera.getY() + 16) {
                j1 = this.camera.getY() + 16;
            } else if (j1 > this.camera.getY() + 300) {
                j1 = this.camera.getY() + 300;
            }
            this.target.setPosition(i1, j1);
        }
        // The player is left dead for 33 run() calls before anything happens. On difficulty 3 with
        // more than one life, a life is used and the player respawns at once. Otherwise the
        // SmsOrder overlay of type 0 opens in state 13.
        if (this.player != null && this.player.getHp() <= 0 && this.screenState == 0 && this.lives > 0) {
            // Setting state 13 below stops this count, since the check above requires state 0.
            this.deathTimer++;
            if (this.deathTimer > 32) {
                if (this.difficulty == 3 && this.lives > 1) {
                    this.lives--;
                    respawnPlayer();
                    return;
                }
                this.smsOrder = null;
                System.gc();
                this.smsOrder = new SmsOrder(this, 0);
                this.screenState = 13;
            }
        }
        // With no lives left a dead player ends the game. endGame() clears player, so this runs
        // only once.
        if (this.player != null && this.player.getHp() <= 0 && this.lives <= 0) {
            endGame();
        }
    }

    /**
     * While the camera reports arrival, the screen is one flat colour and nothing else is drawn.
     * Otherwise the order is scene, depth-sorted sprites, ally shots, then enemy shots on top,
     * followed by the flash and fade overlays.
     */
    private void drawWorld(Graphics g) {
        if (this.camera.isArrived()) {
            g.setColor(this.camera.getFadeColor());
            g.fillRect(0, 0, 240, 320);
            return;
        }
        this.scene.render(g);
        int i = this.entities.getSprites().size();
        for (int l = 0; l < i; l++) {
            ((Sprite) this.entities.getSprites().elementAt(l)).paint(g);
        }

        i = this.entities.getAllyShots().size();
        for (int i1 = 0; i1 < i; i1++) {
            ((EffectSprite) this.entities.getAllyShots().elementAt(i1)).paint(g);
        }

        i = this.entities.getEnemyShots().size();
        for (int j1 = 0; j1 < i; j1++) {
            ((EffectSprite) this.entities.getEnemyShots().elementAt(j1)).paint(g);
        }

        // Four or more camera steps fill the whole screen white over the world.
        if (this.camera.getSteps() >= 4) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
        }
        // While the camera timer runs, the fade colour is drawn as squares of side fadeLevel at
        // each 16-pixel cell, the same grid as the game-over effect.
        if (this.camera.getTimer() > 0) {
            g.setColor(this.camera.getFadeColor());
            for (int j = 0; j < 15; j++) {
                for (int k1 = 0; k1 < 20; k1++) {
                    g.fillRect(j << 4, k1 << 4, this.camera.fadeLevel, this.camera.fadeLevel);
                }
            }
        }
        if (this.screenState == 0 && !this.frozen) {
            return;
        }
    }

    public final void setActive(boolean flag) {
        this.visible = flag;
        // The state-15 check keeps a second hide from overwriting the saved state with 15 itself.
        if (!flag && this.screenState != 15) {
            main.GameCanvas.pauseMusic();
            this.prevScreenState = this.screenState;
            this.screenState = 15;
        }
        // Action flags are cleared on both hide and show, so keys held across the change do
        // nothing.
        if (this.player != null) {
            (this.player.actions).left = (this.player.actions).right = (this.player.actions).up = (this.player.actions).down = (this.player.actions).fire = (this.player.actions).bomb = (this.player.actions).special = false;
        }
    }

    /**
     * In state 0 this rebuilds the player's actions from the keys held right now. Left wins over
     * right, up over down, and fire over bomb. Camera lock mirrors the directions.
     */
    public final void onResume() {
        switch (this.screenState) {
        case 0:
            // Returning here also skips the shop, menu and auto-fire keys while controls are off
            // or energy is 0 or less.
            if (!this.controlEnabled || this.energy <= 0)
                return;
            if (this.controlEnabled && this.player != null) {
                (this.player.actions).clear();
                this.camera.lock.clear();
                // wasHeld() takes a key bitmask. Each direction pair is exclusive through else-if,
                // and the camera lock gets the same directions.
                if (main.GameCanvas.wasHeld(32800)) {
                    (this.player.actions).left = true;
                    this.camera.lock.left = true;
                } else if (main.GameCanvas.wasHeld(65664)) {
                    (this.player.actions).right = true;
                    this.camera.lock.right = true;
                }
                if (main.GameCanvas.wasHeld(8200)) {
                    (this.player.actions).up = true;
                    this.camera.lock.up = true;
                } else if (main.GameCanvas.wasHeld(16896)) {
                    (this.player.actions).down = true;
                    this.camera.lock.down = true;
                }
                if (main.GameCanvas.wasHeld(131136)) {
                    (this.player.actions).fire = true;
                } else if (main.GameCanvas.wasHeld(2)) {
                    (this.player.actions).bomb = true;
                }
            }
            // The shop opens on release of one key and the menu on press of another. The movement
            // flags set above stay in the actions.
            if (main.GameCanvas.wasReleased(0x40000)) {
                this.shopMenu.reset();
                this.screenState = 1;
            } else if (main.GameCanvas.wasPressed(0x80000)) {
                this.menuScreen.reset();
                this.screenState = 16;
            }
            // With auto-fire on, each release of the fire keys toggles the special action instead
            // of requiring it to be held.
            if (!this.game.isAutoFire())
                return;
            if (main.GameCanvas.wasReleased(131136)) {
                if ((this.player.actions).special) {
                    (this.player.actions).special = false;
                } else {
                    (this.player.actions).special = true;
                }
            }
            return;

        case 1:
            this.shopMenu.update();
            break;

        case 2:
            // Game over accepts any key only from phase 2 on, once the red screen and text are up.
            // It replays music 0 when music is on and asks for the main menu.
            if (this.phase >= 2 && main.GameCanvas.anyReleased()) {
                if (this.game.isMusicOn()) {
                    this.game.playMusic(0);
                }
                this.game.requestMainMenu();
            }
            break;

        case 7:
            this.effects.play();
            break;

        case 11:
            if (this.phase == 1) {
                this.stageClear.handleInput();
            }
            break;

        case 13:
            this.smsOrder.update();
            break;

        case 15:
            // While visible, pause ends on any key release. Music is resumed or stopped according
            // to the setting, then the saved state returns.
            if (this.visible) {
                if (this.player != null) {
                    (this.player.actions).left = (this.player.actions).right = (this.player.actions).up = (this.player.actions).down = (this.player.actions).fire = (this.player.actions).bomb = (this.player.actions).special = false;
                }
                if (main.GameCanvas.anyReleased()) {
                    if (this.game.isMusicOn()) {
                        main.GameCanvas.resumeMusic();
                    } else {
                        this.game.stopMusic();
                    }
                    this.screenState = this.prevScreenState;
                }
            }
            break;

        case 16:
            this.menuScreen.handleInput();
            break;

        case 17:
            this.stageClear.handleInput();
            break;

        case 18:
            this.smsOrder.update();
            break;

        default:
            break;
        }
    }

    public final void onExit() {}

    public final void onPause() {
        // Drops every stage resource so the collector can reclaim them. Ticking and drawing state
        // 0 read camera, scene and entities, so these must be loaded again before play continues.
        this.target = null;
        this.player = null;
        this.unitResources = null;
        this.buildingResources = null;
        this.entryTable = null;
        this.animSet = null;
        this.entities = null;
        this.eventScript = null;
        this.collisionGrid = null;
        this.resources = null;
        this.effects = null;
        this.scene = null;
        this.camera = null;
        this.shopMenu = null;
        this.stageClear = null;
        this.digitImages = null;
        this.warnIcon = null;
        this.pauseIcon = null;
        this.iconX = null;
        this.iconY = null;
        this.shopMenu = null;
        this.menuScreen = null;
        System.gc();
    }

    public final void onEnter() {}

    public final int getSavedScore() {
        return this.game.getSavedScore();
    }

    public final void addScore(int i) {
        // Read-modify-write on the score held by the game object rather than on this screen.
        int j = this.game.getSavedScore();
        j += i;
        this.game.setSavedScore(j);
    }

    public final int getAmmo() {
        return this.ammo;
    }

    public final int getWeaponMode() {
        return this.weaponMode;
    }

    public final void setCharge(int i) {
        this.chargeTicks = i;
        PlayerActor e = (PlayerActor) this.player;
        e.setChargeTicks(i);
    }

    public final void addCharge(int i) {
        // Adds 50 on each call, whatever the argument, to both this field and the player.
        this.chargeTicks += 50;
        PlayerActor e = (PlayerActor) this.player;
        e.addCharge(50);
    }

    public final void addAmmo(int i) {
        // Adds one ammo and copies the new count to the player.
        this.ammo++;
        PlayerActor e = (PlayerActor) this.player;
        e.setAmmo(this.ammo);
    }

    public final void pauseAndSave() {
        // Copies progress into the game object, then has the game save its settings.
        saveSettings();
        this.game.saveSettings();
    }

    private void loadSettings() {
        // Mirror of saveSettings(): the same ten values in the same order, so a field added to one
        // belongs in the other.
        this.hero = this.game.getHero();
        this.lives = this.game.getSavedLives();
        this.energy = this.game.getEnergy();
        this.weaponMode = this.game.getWeaponMode();
        this.chargeTicks = this.game.getChargeTicks();
        this.ammo = this.game.getAmmo();
        this.stageIndex = this.game.getStage();
        this.subMap = this.game.getSubMap();
        this.difficulty = this.game.getDifficulty();
        this.totalElapsed = this.game.getTotalElapsed();
    }

    private void saveSettings() {
        this.game.setHero(this.hero);
        this.game.setSavedLives(this.lives);
        this.game.setEnergy(this.energy);
        this.game.setWeaponMode(this.weaponMode);
        this.game.setChargeTicks(this.chargeTicks);
        this.game.setAmmo(this.ammo);
        this.game.setStage(this.stageIndex);
        this.game.setSubMap(this.subMap);
        this.game.setDifficulty(this.difficulty);
        this.game.setTotalElapsed(this.totalElapsed);
    }

    public final void startResultScreen() {
        // Opens the SmsOrder of type 1 in state 18. The death path in run() uses type 0 in state
        // 13.
        this.smsOrder = null;
        System.gc();
        this.smsOrder = new SmsOrder(this, 1);
        this.screenState = 18;
    }
}
