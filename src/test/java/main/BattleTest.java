/*
 * Runs the battle scene of a real game start through the Phone harness. Each test resets storage,
 * starts the MIDlet, sets a difficulty mode and the new-game flag, and asks for battle. It then
 * waits out loading and the briefing, presses keys frame by frame, and checks scene fields read by
 * dotted path together with pixels of rendered frames. The helpers chain in this order: enter,
 * then play, with battle doing both. The @After stop ends the game after each test. Pixel checks
 * compare against the colour of the game's own HUD images.
 */
package main;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/**
 * Battle ([battle]): stage 1, sub-map 0 (/mapdat/l0_*), entered as the front end's story end does (new-game flag, then
 * requestBattle), then driven by keys. BattleScreen states: 10 loading, 7 dialog, 0 play, 13 revive offer, 2 game over.
 * Map l0: 240x960, side walls x < 16 and x >= 224, a block (16,760)-(80,784); the player starts at (120,900), the view
 * at y 640; riflemen are actors 10 and 11, a bunker (building 0, health 150) stands at (48,470).
 */
public class BattleTest {
    /**
     * HUD sample points on the 240x320 screen. Bomb icons sit 11 px apart, so icon i is read at
     * (BOMB_X + 5 + i * 11, BOMB_Y + 5); the fifth icon (i = 4) is read at (98, 301).
     */
    private static final int BAR_X = 47, BAR_Y = 286, BOMB_X = 49, BOMB_Y = 296, WEAPON_X = 145, WEAPON_Y = 301;

    /**
     * Looked up on every call, not cached, so each helper reads the game that is running now.
     */
    private static Object game() { return Phone.current(); }

    /**
     * The scene object changes during a test (BattleScreen, then MenuCanvas after game over), so
     * it is read fresh on each use.
     */
    private static Object scene() { return Phone.get(game(), "scene"); }

    /**
     * Reads an int at a dotted path below the scene, such as "player.x" or "camera.posY".
     */
    private static int s(String path) { return Phone.getInt(scene(), path); }

    /** A copy of a live list (Vector's toArray is synchronized; its iterator is not). */
    private static List<Object> snapshot(String path) { return new ArrayList<>((Vector<?>) Phone.get(scene(), path)); }

    /**
     * Entity lists live under the scene's entities, so list("towers") reads "entities.towers".
     */
    private static List<Object> list(String name) { return snapshot("entities." + name); }

    /**
     * Finds an actor by its map id; the class comment gives the riflemen as 10 and 11.
     */
    private static Object actor(int id) { return Phone.call(Phone.get(scene(), "entities"), "findActorById", id); }

    /**
     * Holds the key down for the given frames, then runs one more frame so the release is handled
     * before the caller asserts anything.
     */
    private static void hold(int key, int frames) { Phone.press(key); Phone.frames(frames); Phone.release(key); Phone.frames(1); }

    /**
     * Drops the alpha byte so pixels compare with plain 0xRRGGBB constants such as 0x32a318.
     */
    private static int rgb(BufferedImage img, int x, int y) { return img.getRGB(x, y) & 0xffffff; }

    /** The flat colour of a placeholder image of the game's resources. */
    private static int color(String resource) {
        // Samples pixel (0,0) of the resource. Any read failure becomes an AssertionError, so the
        // test fails instead of erroring out.
        try { return ImageIO.read(BattleTest.class.getResource(resource)).getRGB(0, 0) & 0xffffff; } catch (Exception e) { throw new AssertionError(e); }
    }

    /** Player on screen: inside the 240x320 view. */
    private static void assertOnScreen() {
        // Screen position is world position minus the camera's top-left.
        int x = s("player.x") - s("camera.posX"), y = s("player.y") - s("camera.posY");
        assertTrue("player on screen at " + x + "," + y, x >= 0 && x < 240 && y >= 0 && y < 320);
    }

    /** New game in difficulty mode (0..3) up to the loading screen. */
    private static void enter(int mode) {
        // Clearing stored records first keeps saved flags or games from an earlier test out of
        // this start.
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        Phone.call(game(), "setDifficulty", mode);
        Phone.call(game(), "setNewGame", true);
        Phone.call(game(), "requestBattle");
        // Object.toString gives the class name followed by '@', so this holds once a BattleScreen
        // is the scene.
        Phone.waitUntil(() -> String.valueOf(scene()).startsWith("unnamed.BattleScreen@"), 5000);
    }

    /** Waits for the briefing (state 7) and closes it with fire: play (state 0) with control. */
    private static void play() {
        Phone.waitUntil(() -> s("screenState") == 7, 8000);
        Phone.render();
        // Taps FIRE at most four times and stops as soon as play (state 0) is reached.
        for (int i = 0; i < 4 && s("screenState") != 0; i++) Phone.tap(Phone.FIRE, 1);
        Phone.waitUntil(() -> s("screenState") == 0, 5000);
        // Play alone is not enough; player control must also be on.
        assertTrue((Boolean) Phone.get(scene(), "controlEnabled"));
    }

    private static void battle(int mode) { enter(mode); play(); }

    @After
    public void stopGame() {
        Phone.stop();
    }

    @Test
    public void stageOneLoadsThroughThePhasesToPlayWithHud() {
        enter(1);
        StringBuilder seen = new StringBuilder();
        int last = -1, distinct = 0;
        // Polls the phase while loading (state 10). It asserts the phase never goes back and
        // renders once, at the third distinct phase, to paint the bar mid-load.
        while (s("screenState") == 10) {
            int p = s("phase");
            assertTrue("phases only advance: " + seen + p, p >= last);
            if (p != last) { seen.append(p).append(' '); distinct++; last = p; if (distinct == 3) Phone.render(); }
        }
        assertTrue("bar advanced through several phases: " + seen, distinct >= 3);
        assertEquals("stage 0 ends after phase 18", 19, s("phase"));
        assertEquals(0, s("screenState"));
        play();
        Phone.frames(2);
        assertOnScreen();
        BufferedImage img = Phone.render();
        int hp = s("player.hp"), max = s("player.maxHp");
        assertEquals("mode 1 hp", 120, max);
        assertEquals(hp, s("energy"));
        // The sample x grows with hp: at full hp (120 of 120) it is 47 + 144 = 191.
        assertEquals("HP bar full", 0x32a318, rgb(img, BAR_X + 144 * hp / max, BAR_Y));
        int bomb = color("/ui/state/4.png");
        assertEquals(5, s("ammo"));
        for (int i = 0; i < 5; i++) assertEquals("bomb icon " + i, bomb, rgb(img, BOMB_X + 5 + i * 11, BOMB_Y + 5));
        // The slot after the fifth icon must not show the bomb colour, so exactly five are drawn.
        assertNotEquals("no sixth bomb", bomb, rgb(img, BOMB_X + 5 + 5 * 11, BOMB_Y + 5));
        assertEquals("weapon panel (gun 0: no extra icon)", color("/ui/state/3.png"), rgb(img, 220, 300));
        assertEquals("portrait panel", color("/ui/state/0.png"), rgb(img, 18, 300));
    }

    @Test
    public void arrowsAndDigitsMoveWallsStopAndTheCameraFollows() {
        battle(1);
        Object player = Phone.get(scene(), "player");
        Phone.call(player, "setPosition", 33, 900);
        hold(Phone.LEFT, 5);
        assertEquals("left side wall (x < 16) stops it, 3 px steps", 27, s("player.x"));
        Phone.call(player, "setPosition", 40, 799);
        hold('2', 5);
        assertEquals("block (16,760)-(80,784) stops it", 790, s("player.y"));
        // The camera keeps the player 180 px below the view's top, so with the player at y 790 it
        // sits at 610.
        assertEquals("camera followed up: player 180 px below the view top", 790 - 180, s("camera.posY"));
        Phone.call(player, "setPosition", 207, 790);
        hold(Phone.RIGHT, 5);
        assertEquals("right side wall (x >= 224) stops it", 213, s("player.x"));
        Phone.call(player, "setPosition", 120, 904);
        hold('8', 5);
        // Moving down stops 300 px below the view's top, inside the 320-high view.
        assertEquals("the view's bottom stops it going down", s("camera.posY") + 300, s("player.y"));
        assertOnScreen();
        // Each row holds a key, then the expected sign of the x change and of the y change. Signs
        // are compared, so any step size passes.
        int[][] keys = {{'4', -1, 0}, {Phone.UP, 0, -1}, {'6', 1, 0}, {Phone.DOWN, 0, 1}};
        for (int[] k : keys) {
            int x0 = s("player.x"), y0 = s("player.y");
            hold(k[0], 3);
            assertEquals("key " + k[0] + " x", Integer.signum(k[1]), Integer.signum(s("player.x") - x0));
            assertEquals("key " + k[0] + " y", Integer.signum(k[2]), Integer.signum(s("player.y") - y0));
        }
        Phone.render();
    }

    @Test
    public void shotsKillGunnerAndBunkerWhichShootBack() {
        battle(1);
        Object player = Phone.get(scene(), "player"), bunker = list("towers").get(0);
        assertEquals("bunker", 150, Phone.getInt(bunker, "health"));
        // At 24 health, three 8-damage shots in mode 1 destroy the bunker.
        Phone.set(bunker, "health", 24);                  // three player shots (8 each in mode 1)
        // UP is held across the jump so the player keeps moving and the camera catches up to y
        // 640.
        Phone.press(Phone.UP);
        Phone.call(player, "setPosition", 48, 640);      // below the bunker; the camera follows it up
        Phone.frames(8);
        Phone.release(Phone.UP);
        assertOnScreen();
        // The enemy with index -1 is taken as the bunker's gunner; the test waits for it to
        // appear.
        Phone.waitUntil(() -> list("enemies").stream().anyMatch(e -> Phone.getInt(e, "index") == -1), 3000);
        Object gunner = list("enemies").stream().filter(e -> Phone.getInt(e, "index") == -1).findFirst().get();
        Phone.press(Phone.FIRE);
        // FIRE stays held until both the gunner's hp and the bunker's health reach 0.
        Phone.waitUntil(() -> Phone.getInt(gunner, "hp") == 0, 4000);
        Phone.waitUntil(() -> Phone.getInt(bunker, "health") == 0, 4000);
        Phone.release(Phone.FIRE);
        Phone.frames(1);
        Phone.render();
        assertEquals("bunker destroyed", 2, Phone.getInt(bunker, "state"));
        assertTrue("kills counted", s("killCount") >= 1);
        assertTrue("score: gunner 400 + bunker 100, got " + s("stageScore"), s("stageScore") >= 500);
        // The bunker and gunner have shot back once energy falls below the mode-1 maximum of 120.
        Phone.waitUntil(() -> s("energy") < 120, 4000);
        assertEquals("HUD energy is the player's hp", s("player.hp"), s("energy"));
    }

    @Test
    public void riflemanAimsAtThePlayerAtFullSpeedOffTheAxes() {
        battle(1);
        Object rifleman = actor(10), player = Phone.get(scene(), "player");
        Vector<?> shots = (Vector<?>) Phone.get(rifleman, "bullets");
        // Shots already in flight are copied first, so the new shot is the first one not in this
        // copy.
        List<Object> before = new ArrayList<>(shots);
        // Placing the rifleman 60 left of and 60 above the player makes the aim exactly down-right
        // at 45 degrees.
        Phone.call(rifleman, "setPosition", Phone.getInt(player, "x") - 60, Phone.getInt(player, "y") - 60);
        Object[] fired = new Object[1];                           // its HomingShooter's next shot
        // A one-element array carries the found shot out of the lambda, which can only capture
        // effectively final locals.
        Phone.waitUntil(() -> (fired[0] = new ArrayList<>(shots).stream().filter(b -> !before.contains(b)).findFirst().orElse(null)) != null, 5000);
        // Speeds are 1/4096 fixed point. At 45 degrees and speed 4, each part is about 2.83, so
        // both exceed 1 and their hypot is 4 within 0.15.
        double vx = Phone.getInt(fired[0], "speedX") / 4096.0, vy = Phone.getInt(fired[0], "speedY") / 4096.0;
        assertTrue("down and right, at the player: " + vx + "," + vy, vx > 1 && vy > 1);
        assertEquals("speed 4 on the diagonal: " + vx + "," + vy, 4.0, Math.hypot(vx, vy), 0.15);
        Object util = Phone.type("unnamed.GameUtil");
        // A target on the shooter's own point (9,9) must give the same angle as a target one pixel
        // to the left, (8,9).
        assertEquals("a target on the shooter aims as one straight left", Phone.call(util, "angleBetween", 9, 9, 8, 9), Phone.call(util, "angleBetween", 9, 9, 9, 9));
    }

    @Test
    public void bombKeyUsesOneBombClearsEnemyShotsAndNeedsOneLeft() {
        battle(1);
        Object player = Phone.get(scene(), "player");
        // A running bomb appears in the player's effects list; this Vector is live and is read
        // again later.
        Vector<?> bombs = (Vector<?>) Phone.get(player, "effects.entities");
        Object[] flying = new Object[1];                         // an enemy shot in flight
        Phone.waitUntil(() -> (flying[0] = list("enemyShots").stream().filter(w -> !(Boolean) Phone.get(w, "done")).findFirst().orElse(null)) != null, 4000);
        Object shot = flying[0];
        // The shot is stopped at the view's middle column (camera x + 120), 40 px below its top,
        // in fixed point through FixedMath.fromInt, so it stays on screen until the bomb hits.
        Phone.set(shot, "velocityX", 0);                         // held still at the view's top: it would fly on for good
        Phone.set(shot, "velocityY", 0);
        Phone.set(shot, "tileX", Phone.call(Phone.type("unnamed.FixedMath"), "fromInt", s("camera.posX") + 120));
        Phone.set(shot, "tileY", Phone.call(Phone.type("unnamed.FixedMath"), "fromInt", s("camera.posY") + 40));
        Phone.frames(3);
        assertTrue("held shot still flying", list("enemyShots").contains(shot) && !(Boolean) Phone.get(shot, "done"));
        // '0' is the bomb key; one bomb drops ammo from 5 to 4.
        Phone.tap('0', 1);
        Phone.waitUntil(() -> s("ammo") == 4, 5000);
        assertEquals(4, Phone.getInt(player, "ammo"));
        assertEquals("bomb running", 1, bombs.size());
        // A second press while the first bomb runs leaves ammo at 4.
        Phone.tap('0', 1);
        assertEquals("one bomb at a time", 4, s("ammo"));
        assertFalse("the bomb cleared the shot in flight", list("enemyShots").contains(shot));
        BufferedImage img = Phone.render();
        int bomb = color("/ui/state/4.png");
        // Icon index 3 must be the fourth icon still drawn, and index 4 the fifth, now gone.
        assertEquals("four bomb icons", bomb, rgb(img, BOMB_X + 5 + 3 * 11, BOMB_Y + 5));
        assertNotEquals("fifth gone", bomb, rgb(img, BOMB_X + 5 + 4 * 11, BOMB_Y + 5));
        Phone.waitUntil(bombs::isEmpty, 3000);
        // The player and the scene each hold an ammo count, so both are zeroed.
        Phone.set(player, "ammo", 0);
        Phone.set(scene(), "ammo", 0);
        Phone.tap('0', 1);
        Phone.frames(2);
        assertEquals("no bomb left: nothing happens", 0, s("ammo"));
        assertTrue(bombs.isEmpty());
        assertNotEquals("no bomb icon", bomb, rgb(Phone.render(), BOMB_X + 5, BOMB_Y + 5));
    }

    @Test
    public void shotgunDroppedByAKilledRiflemanIsTakenByWalkingOverIt() {
        battle(1);
        Object rifleman = actor(10);
        Object drop = ((Object[]) Phone.get(rifleman, "dropTable"))[0];
        // The rifleman's first drop entry is made certain (chance 100) and its type set to 0, the
        // shotgun.
        Phone.set(drop, "chance", 100);   // its drop (20% bomb) made certain: a shotgun
        Phone.set(drop, "type", 0);
        // At (120,820) the rifleman stands straight above the player's start at (120,900), in the
        // line of fire.
        Phone.call(rifleman, "setPosition", 120, 820);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> Phone.getInt(rifleman, "hp") == 0, 3000);
        Phone.release(Phone.FIRE);
        // Waits until the only effect is the drop, in state 2.
        Phone.waitUntil(() -> list("effects").size() == 1 && Phone.getInt(list("effects").get(0), "state") == 2, 5000);
        Phone.render();
        assertEquals(0, s("weaponMode"));
        Phone.press(Phone.UP);
        // Walking up over the drop picks it up, which switches weapon mode to 1.
        Phone.waitUntil(() -> s("weaponMode") == 1, 3000);
        Phone.release(Phone.UP);
        assertEquals("shotgun in the player's hands", 1, Phone.getInt(Phone.get(scene(), "player"), "weaponMode"));
        assertEquals("50 charges", 50, s("chargeTicks"));
        Phone.frames(2);
        assertEquals("shotgun icon", color("/animimg/52/0.png"), rgb(Phone.render(), WEAPON_X + 8, WEAPON_Y + 5));
    }

    @Test
    public void autoFireOnReleasingFireTogglesContinuousFire() {
        enter(1);
        // Toggles only when auto fire is off, so the test always starts with it on.
        if (!(Boolean) Phone.call(game(), "isAutoFire")) Phone.call(game(), "toggleAutoFire");   // 连发 on
        play();
        Object actions = Phone.get(scene(), "player.actions");
        Phone.frames(2);
        assertFalse((Boolean) Phone.get(actions, "special"));
        Phone.tap(Phone.FIRE, 1);
        // With auto fire on, releasing FIRE turns continuous fire on.
        assertTrue("release turned continuous fire on", (Boolean) Phone.get(actions, "special"));
        Set<Object> seen = new HashSet<>();
        // A set counts each shot once, however many frames it stays in flight.
        for (int i = 0; i < 24; i++) { seen.addAll(snapshot("player.bullets")); Phone.frames(1); }
        assertTrue("fires on with no key held: " + seen.size() + " shots", seen.size() >= 4);
        Phone.render();
        Phone.tap(Phone.FIRE, 1);
        assertFalse("next release turned it off", (Boolean) Phone.get(actions, "special"));
        Phone.frames(1);
        Set<Object> before = new HashSet<>(snapshot("player.bullets"));
        Phone.frames(12);
        // containsAll holds only if no shot appeared that was not already in flight.
        assertTrue("no new shots", before.containsAll(snapshot("player.bullets")));
    }

    /** Puts rifleman 10 onto the player with the player at 10 hp: its touch (10 damage) kills. */
    private static void dieByContact() {
        // At 10 hp, the rifleman's 10-damage touch is exactly lethal.
        Phone.set(scene(), "player.hp", 10);
        Object p = Phone.get(scene(), "player");
        // The rifleman is put 6 px above the player so they touch.
        Phone.call(actor(10), "setPosition", Phone.getInt(p, "x"), Phone.getInt(p, "y") - 6);
        Phone.waitUntil(() -> s("player.hp") == 0, 5000);
        assertEquals("HUD energy follows", 0, s("energy"));
    }

    @Test
    public void deathInMode3WithLivesLeftRespawns() {
        battle(3);
        assertEquals("mode 3 hp", 50, s("player.maxHp"));
        // Lives and bombs are set to 2 so the refill to 5 and the use of a life both show.
        Phone.set(scene(), "lives", 2);
        Phone.set(scene(), "player.ammo", 2);
        Phone.set(scene(), "ammo", 2);
        dieByContact();
        Phone.render();
        Phone.waitUntil(() -> s("respawns") == 1, 3000);
        assertEquals("a life used", 1, s("lives"));
        assertEquals(0, s("screenState"));
        assertEquals("full hp", 50, s("player.hp"));
        assertEquals(50, s("energy"));
        assertEquals("bombs refilled", 5, s("ammo"));
        assertEquals(5, Phone.getInt(Phone.get(scene(), "player"), "ammo"));
        // The camera's target is the player again after the respawn.
        assertSame("camera follows it again", Phone.get(scene(), "player"), Phone.get(scene(), "target"));
        Phone.frames(2);
        Phone.render();
    }

    @Test
    public void deathOnLastLifeOffersReviveThenCancelEndsTheGameAndAKeyReturnsToTheMenu() {
        battle(1);
        dieByContact();
        // State 13 is the revive offer shown on the last life.
        Phone.waitUntil(() -> s("screenState") == 13, 3000);
        Phone.frames(2);
        Phone.render();
        // The right soft key declines the offer.
        Phone.tap(Phone.SOFT_RIGHT, 1);   // 返回: no SMS
        Phone.waitUntil(() -> s("screenState") == 2, 5000);
        assertEquals("the life is lost", 0, s("lives"));
        Phone.render();
        // Waits for phase 2, by which time the red screen and its text are drawn.
        Phone.waitUntil(() -> s("phase") >= 2, 4000);
        BufferedImage img = Phone.render();
        assertEquals("red screen", 0xff0000, rgb(img, 5, 5));
        int dark = 0;
        // Counts pixels in a 60x20 box whose red channel is below 0x80; more than 20 shows dark
        // text on the red.
        for (int x = 90; x < 150; x++) for (int y = 148; y < 168; y++) dark += rgb(img, x, y) >> 16 < 0x80 ? 1 : 0;
        assertTrue("游戏结束 drawn in black", dark > 20);
        Phone.tap(Phone.FIRE, 1);
        // After game over, FIRE leads back to the menu scene in state 6.
        Phone.waitUntil(() -> String.valueOf(scene()).startsWith("unnamed.MenuCanvas@") && s("screenState") == 6, 5000);
        Phone.render();
    }
}
