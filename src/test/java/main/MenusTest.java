/*
 * Drives the battle's pause menu, its shop and the focus pause through the headless Phone
 * emulator, reading fields of the battle scene and of its menuScreen and shopMenu by reflection.
 * play() skips the front end: it sets the sound and new-game flags, asks for a battle and pages
 * away the opening dialogue, leaving play in state 0. pause() then opens the pause menu on its
 * first row, and at and menuAt wait for a battle state or a menu state before painting it. Several
 * tests stay in a menu for over a second before resuming, then check that scene.pausedTime has
 * grown. The @After method ends the game loop so that it cannot reach into the next test.
 */
package main;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * In-battle menus ([menus]): BattleScreen's pause menu (MenuScreen, state 16, opened by the right soft key) and shop
 * (ShopMenu, state 1, opened by the left soft key), and the focus pause (state 15). Battle is reached as the end of the
 * story reaches it (new-game flag, requestBattle), then the opening dialogue (state 7) is paged away with OK.
 * MenuScreen states: 1 list, 2 settings, 3 help, 4 confirm. Every state passed through is painted once (Phone.render).
 */
public class MenusTest {
    /**
     * Used by music(): PREFETCHED while paused, STARTED while playing, 0 when there is no player.
     */
    private static final int STARTED = 400, PREFETCHED = 300;   // javax.microedition.media.Player states

    private static Object canvas() { return Phone.current(); }

    /**
     * May be null between two scenes, which sceneType turns into an empty name.
     */
    private static Object scene() { return Phone.get(canvas(), "scene"); }

    /** The scene's class name ("" between two scenes). */
    private static String sceneType() { Object s = scene(); return s == null ? "" : s.getClass().getName(); }

    /**
     * Dotted path under canvas.scene; menu() nests one step deeper, e.g. menu("state") reads
     * scene.menuScreen.state.
     */
    private static int battle(String field) { return Phone.getInt(canvas(), "scene." + field); }

    private static int menu(String field) { return battle("menuScreen." + field); }

    private static boolean game(String getter) { return (Boolean) Phone.call(canvas(), getter); }

    /**
     * The score the shop charges; purchases are checked by watching it fall.
     */
    private static int score() { return ((Number) Phone.call(canvas(), "getSavedScore")).intValue(); }

    private static Object player() { return Phone.get(canvas(), "scene.player"); }

    /**
     * The hero's special action flag, which acts as the auto-fire latch when 连发 is on.
     */
    private static boolean special() { return (Boolean) Phone.get(player(), "actions.special"); }

    private static int music() {
        // Looked up through the MIDlet's class loader, where the game's classes are loaded.
        Object player = Phone.get(Phone.type("unnamed.StatsTracker"), "player");
        return player == null ? 0 : ((Number) Phone.call(player, "getState")).intValue();
    }

    private static void key(int code) { Phone.tap(code, 1); }

    /** Waits for the battle state, then paints it. */
    private static void at(int state) {
        // Only the top-level screenState is checked, with a 3 s limit.
        Phone.waitUntil(() -> battle("screenState") == state, 3000);
        Phone.render();
    }

    /** Waits for the pause menu's own state, then paints it. */
    private static void menuAt(int state) {
        // The battle must be in state 16 and the menu in the given inner state, so a stale inner
        // state left from an earlier visit cannot pass alone.
        Phone.waitUntil(() -> battle("screenState") == 16 && menu("state") == state, 5000);
        Phone.render();
    }

    /** A new game in battle, in play (state 0) past the opening dialogue; 音效 (music) on or off. */
    private static void play(boolean sound) {
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        // These setters run on the event thread before requestBattle, so the battle starts with
        // the chosen sound setting.
        Phone.call(canvas(), "setMusicOn", sound);
        Phone.call(canvas(), "setNewGame", true);
        Phone.call(canvas(), "requestBattle");
        // Up to 10 s for the stage to load and open its dialogue; the loop below keeps pressing OK
        // until state 7 is left.
        Phone.waitUntil(() -> sceneType().equals("unnamed.BattleScreen") && battle("screenState") == 7, 10000);
        while (battle("screenState") == 7) key(Phone.FIRE);
        at(0);
        // Checked so that later keys reach the hero and the menus rather than being ignored.
        assertTrue((Boolean) Phone.get(canvas(), "scene.controlEnabled"));
    }

    /** From play, the pause menu on its first row. */
    private static void pause() {
        key(Phone.SOFT_RIGHT);
        menuAt(1);
        // The cursor always starts on row 0, whichever row was used last time.
        assertEquals(0, menu("selected"));
    }

    @After
    public void stopGame() {
        Phone.stop();
    }

    @Test
    public void pauseMenuMovesScrollsHelpAndResumeAddsPausedTime() {
        play(false);
        // The baseline and the opening time are taken before the menu opens, so the whole stay
        // counts.
        long pausedBefore = (Long) Phone.get(canvas(), "scene.pausedTime");
        long opened = System.currentTimeMillis();
        pause();
        // UP from row 0 wraps to row 4, the last; DOWN then wraps back to 0.
        key(Phone.UP);
        Phone.waitUntil(() -> menu("selected") == 4, 5000);
        key(Phone.DOWN);
        Phone.waitUntil(() -> menu("selected") == 0, 5000);
        // The loop variable is copied into row because the lambda needs an effectively final
        // value.
        for (int i = 1; i <= 3; i++) { int row = i; key(Phone.DOWN); Phone.waitUntil(() -> menu("selected") == row, 5000); }
        // FIRE on row 3 opens help, inner state 3.
        key(Phone.FIRE);
        menuAt(3);
        assertEquals(0, menu("scroller.page"));
        key(Phone.DOWN);
        Phone.waitUntil(() -> menu("scroller.page") > 0, 5000);
        Phone.render();
        key(Phone.UP);
        Phone.waitUntil(() -> menu("scroller.page") == 0, 5000);
        key(Phone.SOFT_RIGHT);
        menuAt(1);
        assertEquals("back on 帮助", 3, menu("selected"));
        for (int i = 2; i >= 0; i--) { int row = i; key(Phone.UP); Phone.waitUntil(() -> menu("selected") == row, 5000); }
        // Makes the stay last at least 1100 ms, counting frames at 40 ms: with 600 ms gone, 500 ms
        // remain and 500 / 40 + 1 = 13 frames are waited.
        long wait = 1100 - (System.currentTimeMillis() - opened);
        if (wait > 0) Phone.frames((int) (wait / 40) + 1);
        key(Phone.FIRE);   // 返回游戏
        at(0);
        // The check only asks that pausedTime grew by at least one over the baseline.
        assertTrue("time in the menu is paused time", (Long) Phone.get(canvas(), "scene.pausedTime") >= pausedBefore + 1);
    }

    @Test
    public void pauseMenuSettingsTakeEffect() {
        play(true);
        assertEquals("stage music", STARTED, music());
        assertTrue("连发 on by default", game("isAutoFire"));
        boolean latched = special();
        key(Phone.FIRE);   // with 连发 on, a release of fire flips the auto-fire latch
        // Proves 连发 is on and working before the settings change.
        Phone.waitUntil(() -> special() != latched, 5000);
        long pausedBefore = (Long) Phone.get(canvas(), "scene.pausedTime");
        long opened = System.currentTimeMillis();
        pause();
        // Two DOWNs reach row 2, 设置, the row the cursor returns to afterwards.
        key(Phone.DOWN);
        key(Phone.DOWN);
        key(Phone.FIRE);
        menuAt(2);
        // Starting from 音效 on, RIGHT switches it off and the player is dropped.
        key(Phone.RIGHT);
        Phone.waitUntil(() -> !game("isMusicOn"), 5000);
        assertEquals("音效 off stops the music", 0, music());
        key(Phone.DOWN);
        Phone.waitUntil(() -> menu("selected") == 1, 5000);
        key(Phone.LEFT);
        Phone.waitUntil(() -> !game("isAutoFire"), 5000);
        // Switching 连发 off also clears a latch that was set.
        assertFalse("auto-fire released", special());
        assertFalse("连发 leaves 音效 alone", game("isMusicOn"));
        Phone.render();
        key(Phone.SOFT_RIGHT);
        menuAt(1);
        assertEquals("back on 设置", 2, menu("selected"));
        long wait = 1100 - (System.currentTimeMillis() - opened);
        if (wait > 0) Phone.frames((int) (wait / 40) + 1);
        key(Phone.SOFT_RIGHT);   // right soft on the list resumes too
        at(0);
        assertTrue("time in the menu is paused time", (Long) Phone.get(canvas(), "scene.pausedTime") >= pausedBefore + 1);
        // With 连发 off, a release of fire must leave special false.
        key(Phone.FIRE);
        Phone.frames(2);
        assertFalse("连发 off: fire no longer latches", special());
        assertEquals("still no music", 0, music());
    }

    @Test
    public void pauseMenuBackToMainMenuAsksThenGoes() {
        play(false);
        pause();
        // One DOWN reaches row 1, 回主菜单; the confirm keeps that row selected.
        key(Phone.DOWN);
        key(Phone.FIRE);
        menuAt(4);
        assertEquals("回主菜单 asked", 1, menu("selected"));
        key(Phone.SOFT_LEFT);   // 否
        menuAt(1);
        key(Phone.FIRE);
        menuAt(4);
        key(Phone.SOFT_RIGHT);  // 是
        // The scene is now the MenuCanvas, so the path is read directly, not through battle().
        Phone.waitUntil(() -> sceneType().equals("unnamed.MenuCanvas") && Phone.getInt(canvas(), "scene.screenState") == 6, 5000);
        Phone.frames(1);
        Phone.render();
        // Going back to the main menu keeps the MIDlet alive.
        assertFalse(Phone.destroyed());
    }

    @Test
    public void pauseMenuQuitEndsTheGame() {
        play(false);
        pause();
        key(Phone.UP);
        Phone.waitUntil(() -> menu("selected") == 4, 5000);
        key(Phone.FIRE);
        menuAt(4);
        key(Phone.SOFT_RIGHT);  // 是
        Phone.waitUntil(Phone::destroyed, 3000);
    }

    @Test
    public void shopSellsBombHealthAndBothAmmoPacksForScore() {
        play(false);
        // 3500 covers 200 plus three items at 1000, leaving 300 after the four purchases.
        Phone.call(canvas(), "setSavedScore", 3500);
        // Throwing one bomb leaves room for the bought one to bring the count back to 5.
        key('0');   // throw a bomb: 4 left
        Phone.waitUntil(() -> battle("ammo") == 4, 5000);
        Object hero = player();
        // HP and energy are lowered to 30 so that the full refill is visible.
        Phone.call(hero, "setHp", 30);
        Phone.call(scene(), "setEnergy", 30);
        int maxHp = ((Number) Phone.call(hero, "getMaxHp")).intValue();
        key(Phone.SOFT_LEFT);
        at(1);
        // Indexed by shop row; row 0 is never bought here, so its 0 is unused.
        int[] price = {0, 200, 1000, 1000, 1000};
        int left = 3500;
        for (int row = 1; row <= 4; row++) {
            int r = row;
            // The cursor starts on row 0, so the first DOWN selects row 1 and the loop buys rows 1
            // to 4 in order.
            key(Phone.DOWN);
            Phone.waitUntil(() -> Phone.getInt(canvas(), "scene.shopMenu.selectedIndex") == r, 5000);
            key(Phone.FIRE);
            left -= price[row];
            // Copied into expected because the lambda needs an effectively final value.
            int expected = left;
            Phone.waitUntil(() -> score() == expected, 5000);
            Phone.render();   // the purchase effect
            // Waits for the purchase panel to close so that the next DOWN moves the list cursor.
            Phone.waitUntil(() -> (Boolean) Phone.get(canvas(), "scene.shopMenu.panelHidden"), 3000);
        }
        assertEquals("bombs back to 5", 5, battle("ammo"));
        assertEquals("HP full", maxHp, ((Number) Phone.call(hero, "getHp")).intValue());
        assertEquals(maxHp, battle("energy"));
        assertTrue("shotgun pack", game("isFlagN"));
        assertTrue("rocket pack", game("isFlagP"));
        key(Phone.SOFT_RIGHT);
        at(0);
        // Weapon mode 1 with a charge of 3; after firing, the charge must still read 3.
        Phone.call(scene(), "setWeaponMode", 1);
        Phone.call(scene(), "setCharge", 3);
        key(Phone.FIRE);
        Phone.frames(3);
        assertEquals("the pack makes the shotgun's charge unlimited", 3, battle("chargeTicks"));
    }

    @Test
    public void shopRefusesWithTooLittleScoreAndBackResumesPlay() {
        play(false);
        // 999 is one short of the 1000 price on row 3.
        Phone.call(canvas(), "setSavedScore", 999);
        long pausedBefore = (Long) Phone.get(canvas(), "scene.pausedTime");
        long opened = System.currentTimeMillis();
        key(Phone.SOFT_LEFT);
        at(1);
        for (int i = 0; i < 3; i++) key(Phone.DOWN);
        Phone.waitUntil(() -> Phone.getInt(canvas(), "scene.shopMenu.selectedIndex") == 3, 5000);
        key(Phone.FIRE);
        Phone.waitUntil(() -> (Boolean) Phone.get(canvas(), "scene.shopMenu.insufficientFunds"), 5000);
        Phone.render();   // 当前荣誉金币不足
        // A refused purchase leaves both the score and the pack flag unchanged.
        assertEquals(999, score());
        assertFalse(game("isFlagN"));
        key(Phone.SOFT_RIGHT);   // closes the notice
        Phone.waitUntil(() -> !(Boolean) Phone.get(canvas(), "scene.shopMenu.dialogOpen"), 5000);
        // Closing the notice leaves the shop open in state 1, not play.
        assertEquals(1, battle("screenState"));
        long wait = 1100 - (System.currentTimeMillis() - opened);
        if (wait > 0) Phone.frames((int) (wait / 40) + 1);
        key(Phone.SOFT_RIGHT);   // 返回
        at(0);
        assertTrue("time in the shop is paused time", (Long) Phone.get(canvas(), "scene.pausedTime") >= pausedBefore + 1);
    }

    @Test
    public void focusLossPausesBattleAndAKeyResumesStateAndMusic() {
        play(true);
        // The pause menu is opened first, so resuming must return to it rather than to play.
        pause();
        Phone.call(Phone.get(canvas(), "midlet"), "pauseApp");
        // Focus loss replaces state 16 with 15 and pauses the music.
        assertEquals(15, battle("screenState"));
        assertEquals("music paused", PREFETCHED, music());
        Phone.render();   // 按任意键继续
        Phone.call(Phone.get(canvas(), "midlet"), "startApp");
        Phone.frames(2);
        assertEquals("still paused until a key", 15, battle("screenState"));
        key(Phone.FIRE);
        // The key returns to the pause menu list and restarts the music.
        menuAt(1);
        assertEquals("music resumed", STARTED, music());
    }
}
