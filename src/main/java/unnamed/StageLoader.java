/*
 * Loads a battle's resources into a BattleScreen on a background thread, split into numbered
 * phases whose counter is the owner's phase field. startLoading records which stage to run and
 * starts the thread. run then executes the case for the current phase, increments the phase and
 * loops while thread is non-null. Stage 0 builds everything from the shared animation set to the
 * camera, scene, menus and hero stats. Stage 1 rebuilds the entities, text resources, effects and
 * event script and runs loadScene, but reuses the existing camera and scene. Every phase works
 * directly on the owner's fields, and the last phase of each stage sets the owner's screen state
 * to 0 and clears thread.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageLoader extends Canvas implements Runnable {
    /**
     * The screen whose fields every phase reads and fills in; the loader holds no loaded data of
     * its own.
     */
    private BattleScreen owner;
    /**
     * Doubles as the run flag: run loops while it is non-null, and only the final phase of a stage
     * sets it to null.
     */
    private Thread thread;
    /**
     * Selects the phase table run follows: 0 or 1. Any other value matches only the default case,
     * which neither advances phase nor clears thread.
     */
    private int stage;

    /**
     * Building the loader starts nothing; loading begins only when startLoading is called.
     */
    public StageLoader(BattleScreen owner) {
        this.owner = owner;
        this.stage = 0;
    }

    /**
     * Stage 0 is the full load, phases 0–18. Stage 1 is the reload, phases 1–7. owner.phase is not
     * reset here, so loading continues from whatever phase the owner holds.
     */
    public final void startLoading(int stage) {
        this.stage = stage;
        // thread is assigned before start(), so the first test of the loop in run already sees it
        // non-null.
        thread = new Thread(this);
        thread.start();
    }

    // Runs one loading phase per pass until the last phase clears the thread.
    public final void run() {
        // Each pass runs the current phase and then increments owner.phase. Only the final phase
        // of each stage clears thread, which ends the loop.
        while (thread != null) {
            // canvas is just this; every phase reaches the screen through canvas.owner.
            StageLoader canvas = this;
            switch (stage) {
                default:
                    break;
                case 0:
                    // canvas2 is the object whose owner.phase gets incremented after the switch;
                    // it always refers to this same loader.
                    StageLoader canvas2 = canvas;
                    // A phase with no case here does nothing, and the pass only increments the
                    // phase.
                    switch (canvas.owner.phase) {
                        case 0:
                            // Each System.gc() follows dropping old references so the old objects
                            // can be collected before the heavy allocations that come next.
                            System.gc();
                            // The animation set is built only if the owner lacks one, so a later
                            // full load reuses the first one.
                            if (canvas.owner.animSet == null)
                                canvas.owner.animSet = new AnimSet("/animdat/");
                            // Holds UI states 0..4.
                            canvas.owner.digitImages = new Image[5];
                            // Fills indexes 0 to 4 from the UI state cache, one image per state.
                            for (int index = 0; index < canvas.owner.digitImages.length; index++)
                                canvas.owner.digitImages[index] = ImageCache.getUiState(index);
                            // Seven screen positions, one per icon, filled in below from icon 0.
                            canvas.owner.iconX = new int[7];
                            canvas.owner.iconY = new int[7];
                            // Icons 1–6 are placed relative to icon 0 at (0,280). For example,
                            // icon 3 sits at (201,280) and icon 6 at (145,301).
                            canvas.owner.iconX[0] = 0;
                            canvas.owner.iconY[0] = 280;
                            canvas.owner.iconX[1] = canvas.owner.iconX[0] + 37;
                            canvas.owner.iconY[1] = canvas.owner.iconY[0] + 2;
                            canvas.owner.iconX[2] = canvas.owner.iconX[0] + 37;
                            canvas.owner.iconY[2] = canvas.owner.iconY[0] + 15;
                            canvas.owner.iconX[3] = canvas.owner.iconX[0] + 201;
                            canvas.owner.iconY[3] = canvas.owner.iconY[0];
                            canvas.owner.iconX[4] = canvas.owner.iconX[0] + 49;
                            canvas.owner.iconY[4] = canvas.owner.iconY[0] + 16;
                            canvas.owner.iconX[5] = canvas.owner.iconX[0] + 47;
                            canvas.owner.iconY[5] = canvas.owner.iconY[0] + 6;
                            canvas.owner.iconX[6] = canvas.owner.iconX[0] + 145;
                            canvas.owner.iconY[6] = canvas.owner.iconY[0] + 21;
                            // The pause and warning icons are frame 0.png of animation image
                            // folders 50 and 52.
                            canvas.owner.pauseIcon = GameUtil.loadImage("/animimg/50/0.png");
                            canvas.owner.warnIcon = GameUtil.loadImage("/animimg/52/0.png");
                            break;
                        case 1:
                            // Unit and building data are read once; the null checks keep the
                            // tables from an earlier load.
                            if (canvas.owner.unitResources == null)
                                canvas.owner.unitResources = new SceneRenderer("/mapdat/unitres_mobile.dat");
                            if (canvas.owner.buildingResources == null)
                                canvas.owner.buildingResources = new SoundBank("/mapdat/buildingres_mobile.dat");
                            // Each player reference is overwritten and never read, so only the
                            // construction matters.
                            AnimationPlayer animationPlayer = new AnimationPlayer(
                                    canvas.owner.animSet.findById(10));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(16));
                            break;
                        case 2:
                            // The entry table is also built once and kept across full loads.
                            if (canvas.owner.entryTable == null)
                                canvas.owner.entryTable = new EntryTable(canvas.owner);
                            // bonus is reset on every full load, before the entity factory is
                            // rebuilt.
                            canvas.owner.bonus = 0;
                            // Nulling before gc lets the old factory be freed before the new one
                            // is built, so both are never held at once.
                            canvas.owner.entities = null;
                            System.gc();
                            canvas.owner.entities = new EntityFactory(canvas.owner);
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(17));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(21));
                            break;
                        case 3:
                            // Unlike the unit and building tables, the string resources are
                            // rebuilt on every load, because the file depends on stageIndex and
                            // subMap.
                            canvas.owner.resources = null;
                            canvas.owner.resources = new ResourceLoader();
                            // The path is "/mapdat/l" + eventIds[stageIndex][subMap] +
                            // "_string_mobile.dat".
                            canvas.owner.resources.load(
                                    new StringBuffer("/mapdat/l").append(BattleScreen.eventIds[canvas.owner.stageIndex]
                                            [canvas.owner.subMap]).append("_string_mobile.dat").toString());
                            // EffectList is built from resources, so it must come after the load above.
                            canvas.owner.effects = null;
                            System.gc();
                            canvas.owner.effects = new EffectList(canvas.owner, canvas.owner.resources);
                            animationPlayer = new AnimationPlayer(
                                    canvas.owner.animSet.findById(22));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(25));
                            break;
                        case 4:
                            // The scene is rebuilt after gc; the camera follows it, and phase 18
                            // later sizes the camera from this scene.
                            canvas.owner.scene = null;
                            System.gc();
                            canvas.owner.scene = new SceneMap(canvas.owner);
                            canvas.owner.camera = null;
                            canvas.owner.camera = new CameraController(canvas.owner);
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(28));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(29));
                            break;
                        case 5:
                            // Phases 5 to 10 call loadScene nine times with the same id
                            // (2+2+2+1+1+1), then phase 11 keeps calling it until it returns true.
                            System.gc();
                            // Phases 5–10 ignore what loadScene returns.
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(31));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(32));
                            break;
                        case 6:
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            break;
                        case 7:
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            break;
                        case 8:
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            break;
                        case 9:
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            break;
                        case 10:
                            canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]);
                            break;
                        case 11:
                            // continue skips phase++, so this phase repeats until loadScene
                            // returns true.
                            if (!canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]))
                                continue;
                            break;
                        case 12:
                            // Menu and shop screens are built only after the scene has finished
                            // loading in phase 11.
                            canvas.owner.menuScreen = new MenuScreen(canvas.owner);
                            canvas.owner.shopMenu = new ShopMenu(canvas.owner);
                            canvas.owner.getGame().setFlagR(false);
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(33));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(34));
                            break;
                        case 13:
                            System.gc();
                            // The event script is chosen by the same stageIndex and subMap as the
                            // scene and string files.
                            canvas.owner.loadEventScript(canvas.owner.stageIndex, canvas.owner.subMap);
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(35));
                            break;
                        case 14:
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(38));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(45));
                            System.gc();
                            break;
                        case 15:
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(53));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(54));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(55));
                            System.gc();
                            break;
                        case 16:
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(57));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(58));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(59));
                            // Animation 35 was already used in phase 13 and is built again here.
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(35));
                            System.gc();
                            break;
                        case 17:
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(36));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(43));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(50));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(51));
                            animationPlayer = new AnimationPlayer(canvas.owner.animSet.findById(52));
                            System.gc();
                            break;
                        case 18:
                            // Phase 18 needs scene from phase 4, because the world bounds cover
                            // the whole map from (0,0).
                            canvas.owner.camera.setBounds(
                                    new Rect(0, 0, canvas.owner.scene.getWidth(), canvas.owner.scene.getHeight()));
                            // markArrived is called after setBounds, so it runs with the new world
                            // bounds in place.
                            canvas.owner.camera.markArrived();
                            // These per-battle counters are reset before startTime is taken.
                            canvas.owner.elapsed = 0;
                            canvas.owner.respawns = 0;
                            canvas.owner.stageScore = 0;
                            canvas.owner.killCount = 0;
                            // target must be a PlayerActor here; anything else throws
                            // ClassCastException.
                            if (canvas.owner.target != null) {
                                PlayerActor hero = (PlayerActor) canvas.owner.target;
                                hero.setBounds(canvas.owner.camera.getBounds());
                                // The camera follows the hero only after the hero has been given
                                // the camera's bounds.
                                canvas.owner.followActor(hero, true);
                                // First branch: stored stats go into the hero, including charge
                                // ticks, and subMap == 1 sets paused. Second branch: the same
                                // without charge ticks. Otherwise the hero's stats are copied back
                                // into the owner.
                                if (canvas.owner.getGame().isContinuing()) {
                                    // paused is set only on a continue into subMap 1; the other
                                    // two branches leave it as it was.
                                    if (canvas.owner.subMap == 1)
                                        canvas.owner.paused = true;
                                    hero.setHp(canvas.owner.energy);
                                    hero.setWeaponMode(canvas.owner.weaponMode);
                                    hero.setChargeTicks(canvas.owner.chargeTicks);
                                    hero.setAmmo(canvas.owner.ammo);
                                    // Clearing the flag means a later full load takes one of the
                                    // other two branches.
                                    canvas.owner.getGame().setContinuing(false);
                                } else if (!canvas.owner.getGame().isNewGame()) {
                                    hero.setHp(canvas.owner.energy);
                                    hero.setWeaponMode(canvas.owner.weaponMode);
                                    hero.setAmmo(canvas.owner.ammo);
                                } else {
                                    canvas.owner.energy = hero.getHp();
                                    canvas.owner.weaponMode = hero.getWeaponMode();
                                    canvas.owner.ammo = hero.getAmmo();
                                    // After the first start the flag is cleared, so later full
                                    // loads push the stored stats into the hero instead of reading
                                    // them from it.
                                    canvas.owner.getGame().setNewGame(false);
                                }
                            }
                            // Taken after all setup, so loading time is not counted.
                            canvas.owner.startTime = GameUtil.getTimeSlot();
                            // The track comes from stageMusic by stageIndex; with music off, any
                            // playing track is stopped.
                            if (canvas.owner.getGame().isMusicOn())
                                canvas.owner.getGame().playMusic(BattleScreen.stageMusic[canvas.owner.stageIndex]);
                            else
                                canvas.owner.getGame().stopMusic();
                            // The screen state is set to 0 only once every other part of loading
                            // is done.
                            canvas.owner.screenState = 0;
                            canvas2 = canvas;
                            // The loop ends after this pass. phase++ still runs, so the full load
                            // leaves phase at 19.
                            thread = null;
                            break;
                    }
                    // Runs after every pass that ends in break; a continue in phase 11 skips it,
                    // so that phase repeats.
                    canvas2.owner.phase++;
                    break;
                case 1:
                    canvas2 = canvas;
                    // Stage 1 has no phase 0; a phase of 0 just increments.
                    switch (canvas.owner.phase) {
                        case 1:
                            // As in the full load, bonus is reset before the entity factory is
                            // rebuilt.
                            canvas.owner.bonus = 0;
                            // player is dropped together with the entity lists it belongs
                            // to.
                            canvas.owner.player = null;
                            canvas.owner.entities = null;
                            System.gc();
                            canvas.owner.entities = new EntityFactory(canvas.owner);
                            break;
                        case 2:
                            // setFlagR(false) is also called in full-load phase 12; here it runs
                            // before the scene is reloaded.
                            canvas.owner.getGame().setFlagR(false);
                            break;
                        case 3:
                            // The phase is retried until loadScene returns true, and gc runs only
                            // after it succeeds.
                            if (canvas.owner.loadScene(
                                    BattleScreen.eventIds[canvas.owner.stageIndex][canvas.owner.subMap]))
                                System.gc();
                            else
                                continue;
                            break;
                        case 4:
                            // The string resources and effect list are rebuilt here for the
                            // current stageIndex and subMap, as in full-load phase 3.
                            canvas.owner.resources = null;
                            canvas.owner.resources = new ResourceLoader();
                            canvas.owner.resources.load(
                                    new StringBuffer("/mapdat/l").append(BattleScreen.eventIds[canvas.owner.stageIndex]
                                            [canvas.owner.subMap]).append("_string_mobile.dat").toString());
                            // Unlike stage 0, gc runs after the new lists are built, not before.
                            canvas.owner.effects = null;
                            canvas.owner.effects = new EffectList(canvas.owner, canvas.owner.resources);
                            System.gc();
                            break;
                        case 5:
                            // gc runs after the event script is loaded, not before as in full-load
                            // phase 13.
                            canvas.owner.loadEventScript(canvas.owner.stageIndex, canvas.owner.subMap);
                            System.gc();
                            break;
                        case 6:
                            // Stage 1 builds no camera or scene, so a reload relies on a full load
                            // having run first and sizes the camera from that scene.
                            canvas.owner.camera.setBounds(
                                    new Rect(0, 0, canvas.owner.scene.getWidth(), canvas.owner.scene.getHeight()));
                            canvas.owner.camera.markArrived();
                            // Stage 1 always pushes the stored stats into the hero, whatever the
                            // game flags say.
                            if (canvas.owner.target != null) {
                                PlayerActor hero = (PlayerActor) canvas.owner.target;
                                hero.setHp(canvas.owner.energy);
                                hero.setWeaponMode(canvas.owner.weaponMode);
                                hero.setChargeTicks(canvas.owner.chargeTicks);
                                hero.setAmmo(canvas.owner.ammo);
                                // Here the bounds are set after the stats, and the camera follows
                                // the hero last.
                                hero.setBounds(canvas.owner.camera.getBounds());
                                canvas.owner.followActor(hero, true);
                            }
                            break;
                        case 7:
                            if (canvas.owner.getGame().isMusicOn())
                                canvas.owner.getGame().playMusic(BattleScreen.stageMusic[canvas.owner.stageIndex]);
                            else
                                canvas.owner.getGame().stopMusic();
                            // As in phase 18, the screen state is set to 0 only at the very end of
                            // the reload.
                            canvas.owner.screenState = 0;
                            canvas2 = canvas;
                            // The reload leaves phase at 8.
                            thread = null;
                            break;
                    }
                    // Skipped by the continue in phase 3, so that phase repeats until loadScene
                    // succeeds.
                    canvas2.owner.phase++;
                    break;
            }
        }
    }

    /**
     * Nothing is drawn: each repaint only writes a fixed string to standard output.
     */
    public final void paint(Graphics graphics) {
        System.out.println("121");
    }
}
