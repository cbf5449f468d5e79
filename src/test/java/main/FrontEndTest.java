/*
 * Drives the game's front-end menus through the headless Phone emulator by pressing keys and
 * reading the menu canvas's fields and getters by reflection. Each test but one begins with
 * toMenu, which clears the record stores so no save exists and then steps from the splash to the
 * main menu. The at helper waits for each state before the next key is sent, so keys never land on
 * a screen that is still changing. Music checks read the static player of StatsTracker and compare
 * its state with the Player constants. The @After method ends the game loop so that it cannot
 * reach into the next test.
 */
package main;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * Front end ([build]): the game is driven by keys only, from main.GameMIDlet's start. States are MenuCanvas's STATE_* values:
 * 0/1 splash, 46 music prompt, 4 "按任意键继续", 6 main menu, 8 settings, 12 difficulty, 26 help, 28 about, 30 hero carousel,
 * 42 story, 48 paused, 51 quit prompt, 53 "没有存档". Every state passed through is painted once (Phone.render).
 */
public class FrontEndTest {
    /**
     * music() compares against these; pausing drops the player back to PREFETCHED, while switching
     * 音效 off leaves no player, which reads as 0.
     */
    private static final int STARTED = 400, PREFETCHED = 300;   // javax.microedition.media.Player states

    /**
     * Read fresh on every call, so it follows the display whenever the game sets a different
     * Displayable.
     */
    private static Object canvas() { return Phone.current(); }

    /**
     * Reads an int through a dotted path under the canvas's scene, e.g. scene("selectedIndex")
     * reads canvas.scene.selectedIndex.
     */
    private static int scene(String field) { return Phone.getInt(canvas(), "scene." + field); }

    /**
     * Runs the no-argument getter on the event thread and unboxes its Boolean result.
     */
    private static boolean game(String getter) { return (Boolean) Phone.call(canvas(), getter); }

    /** Player state of the music (0 = no player). */
    private static int music() {
        // Looked up through the MIDlet's class loader, because the game's classes live there and
        // not on the test's class path.
        Object player = Phone.get(Phone.type("unnamed.StatsTracker"), "player");
        // A missing player reports 0, so "no music" can be asserted as a plain int.
        return player == null ? 0 : ((Number) Phone.call(player, "getState")).intValue();
    }

    /**
     * Waits until the menu shows the state with no curtain over it (in a gated state: reads its confirm keys), then paints it.
     * Checked twice a frame apart: onEnter sets the state a moment before it starts the uncover half, on the paint thread.
     */
    private static void at(int state) {
        // Each of the two rounds waits up to 5 s, so one call can take about 10 s before it fails.
        for (int i = 0; i < 2; i++) {
            // States 6 and 51 also need scene.confirmReady; for any other state, e.g. at(12), only
            // the state and the hidden overlay count.
            Phone.waitUntil(() -> scene("screenState") == state && !(Boolean) Phone.get(canvas(), "overlay.showing")
                    && (state != 6 && state != 51 || (Boolean) Phone.get(canvas(), "scene.confirmReady")), 5000);
            Phone.frames(1);
        }
        // An exception thrown by paint surfaces here as an AssertionError, failing the test at the
        // state being painted.
        Phone.render();
    }

    /**
     * Press, one frame held, release, then one more frame, so each key is seen by the game loop
     * before the next is sent.
     */
    private static void key(int code) { Phone.tap(code, 1); }

    /** From a fresh start with no save: splash, music prompt (left soft = on, right soft = off), any key, main menu. */
    private static void toMenu(boolean music) {
        // With every store deleted there is no save, which is why the menu cursor starts on row 0.
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        at(0);
        at(46);
        key(music ? Phone.SOFT_LEFT : Phone.SOFT_RIGHT);
        at(4);
        key(Phone.FIRE);
        at(6);
    }

    @After
    public void stopGame() {
        // Phone.stop does nothing once the MIDlet is destroyed, as it is after the quit test
        // answers 是.
        Phone.stop();
    }

    @Test
    public void startGoesThroughSplashAndMusicPromptToTheMenu() {
        toMenu(true);
        assertTrue("音效 on", game("isMusicOn"));
        assertEquals("music playing", STARTED, music());
        assertEquals("no save: cursor on 新的战场", 0, scene("selectedIndex"));
    }

    @Test
    public void menuCursorWrapsAndSkipsMoreGames() {
        toMenu(false);
        // From row 0, DOWN visits 1, 3, 4, 5, 6 and wraps to 0; UP from 0 wraps to 6. Row 2 never
        // gets the cursor in either direction.
        int[] down = {1, 3, 4, 5, 6, 0}, up = {6, 5, 4, 3, 1, 0};
        // Waiting for each index before the next key keeps one press from being merged with or
        // lost behind another.
        for (int i : down) { key(Phone.DOWN); Phone.waitUntil(() -> scene("selectedIndex") == i, 5000); }
        for (int i : up) { key(Phone.UP); Phone.waitUntil(() -> scene("selectedIndex") == i, 5000); }
        Phone.render();
    }

    @Test
    public void settingsToggleSoundWithMusicAndAutoFire() {
        toMenu(false);
        assertFalse(game("isMusicOn"));
        assertEquals("no music after 否", 0, music());
        // DOWN twice from row 0 goes 0 → 1 → 3, skipping row 2, which puts the cursor on 设置.
        key(Phone.DOWN);
        key(Phone.DOWN);
        key(Phone.FIRE);
        at(8);
        // Two frames let the toggle run and the player reach its new state before the asserts.
        key(Phone.RIGHT);
        Phone.frames(2);
        assertTrue("音效 on", game("isMusicOn"));
        assertEquals("音效 on starts the music", STARTED, music());
        key(Phone.LEFT);
        Phone.frames(2);
        assertFalse("音效 off", game("isMusicOn"));
        assertEquals("音效 off stops it", 0, music());
        // The current value is read first so the check holds whatever 连发 started as.
        boolean autoFire = game("isAutoFire");
        key(Phone.DOWN);
        Phone.waitUntil(() -> scene("selectedIndex") == 1, 5000);
        key(Phone.LEFT);
        Phone.frames(2);
        assertNotEquals("连发 toggled", autoFire, game("isAutoFire"));
        assertFalse("连发 leaves 音效 alone", game("isMusicOn"));
        Phone.render();
        // Leaving settings puts the cursor back on the row that opened it, row 3.
        key(Phone.SOFT_RIGHT);
        at(6);
        assertEquals("back on 设置", 3, scene("selectedIndex"));
    }

    @Test
    public void helpScrollsAndAboutShowsWhole() {
        toMenu(false);
        // Three DOWNs go 0 → 1 → 3 → 4, the 帮助 row.
        for (int i = 0; i < 3; i++) key(Phone.DOWN);
        key(Phone.FIRE);
        at(26);
        assertEquals(0, scene("helpPanel.page"));
        key(Phone.DOWN);
        // Any later page is accepted; only leaving page 0 matters.
        Phone.waitUntil(() -> scene("helpPanel.page") > 0, 5000);
        Phone.render();
        key(Phone.UP);
        Phone.waitUntil(() -> scene("helpPanel.page") == 0, 5000);
        key(Phone.SOFT_RIGHT);
        at(6);
        assertEquals("back on 帮助", 4, scene("selectedIndex"));
        // One DOWN from 帮助 reaches 关于, row 5.
        key(Phone.DOWN);
        key(Phone.FIRE);
        at(28);
        key(Phone.DOWN);
        Phone.frames(3);
        assertTrue("about text fits one page, all shown", (Boolean) Phone.call(Phone.get(canvas(), "scene.aboutPanel"), "isDone"));
        key(Phone.SOFT_RIGHT);
        at(6);
        assertEquals("back on 关于", 5, scene("selectedIndex"));
    }

    @Test
    public void newGameGoesThroughDifficultyHeroesAndStoryToBattle() {
        toMenu(false);
        // FIRE on row 0, 新的战场, opens the difficulty list.
        key(Phone.FIRE);
        at(12);
        assertEquals("cursor starts on 中级佣兵", 1, scene("selectedIndex"));
        // DOWN from row 1 goes 2, 3 and wraps to 0; the UP that follows wraps back to 3.
        int[] rows = {2, 3, 0};
        for (int i : rows) { key(Phone.DOWN); Phone.waitUntil(() -> scene("selectedIndex") == i, 5000); }
        key(Phone.UP);
        Phone.waitUntil(() -> scene("selectedIndex") == 3, 5000);
        key(Phone.FIRE);
        at(30);
        key(Phone.RIGHT);
        // The carousel index changes before the slide ends, so the paint waits until scene.moving
        // is false as well.
        Phone.waitUntil(() -> scene("selectedIndex") == 1 && !(Boolean) Phone.get(canvas(), "scene.moving"), 5000);
        Phone.render();
        key(Phone.LEFT);
        Phone.waitUntil(() -> scene("selectedIndex") == 0 && !(Boolean) Phone.get(canvas(), "scene.moving"), 5000);
        // LEFT from hero 0 wraps to the last hero, index 3.
        key(Phone.LEFT);
        Phone.waitUntil(() -> scene("selectedIndex") == 3 && !(Boolean) Phone.get(canvas(), "scene.moving"), 5000);
        key(Phone.FIRE);
        at(42);
        Phone.press(Phone.FIRE);   // held: pages through the ten story lines, one step per 5 frames
        // Matches the scene's string form by class-name prefix; the 30 s limit covers ten lines at
        // 5 frames each.
        Phone.waitUntil(() -> String.valueOf(Phone.get(canvas(), "scene")).startsWith("unnamed.BattleScreen@"), 30000);
        Phone.release(Phone.FIRE);
        Phone.render();
        // Both values are the rows chosen above: difficulty 3 and hero 3.
        assertEquals("difficulty 战场达人", 3, ((Number) Phone.call(canvas(), "getDifficulty")).intValue());
        assertEquals("hero Frank", 3, ((Number) Phone.call(canvas(), "getHero")).intValue());
        assertTrue("new-game flag", game("isNewGame"));
    }

    @Test
    public void continueWithoutSaveShowsNoSaveAndReturns() {
        toMenu(false);
        // One DOWN from row 0 selects row 1, the continue row, which leads to state 53 when no
        // save exists.
        key(Phone.DOWN);
        key(Phone.FIRE);
        at(53);
        key(Phone.FIRE);
        at(6);
        assertEquals("unnamed.MenuCanvas", Phone.get(canvas(), "scene").getClass().getName());
    }

    @Test
    public void quitAsksAndNoReturnsYesEnds() {
        toMenu(false);
        // UP from row 0 wraps to row 6, the quit row.
        key(Phone.UP);
        key(Phone.FIRE);
        at(51);
        key(Phone.SOFT_LEFT);   // 否
        at(6);
        assertFalse(Phone.destroyed());
        key(Phone.SOFT_RIGHT);  // right soft on the menu is 退出 too
        at(51);
        key(Phone.SOFT_RIGHT);  // 是
        Phone.waitUntil(Phone::destroyed, 3000);
    }

    @Test
    public void focusLossPausesMenuAndKeyResumes() {
        toMenu(true);
        // Calls pauseApp directly, as the platform does when focus is lost.
        Phone.call(Phone.get(canvas(), "midlet"), "pauseApp");
        assertEquals(48, scene("screenState"));
        assertEquals("music paused", PREFETCHED, music());
        Phone.render();
        // startApp on its own keeps state 48; only the key that follows resumes the menu and the
        // music.
        Phone.call(Phone.get(canvas(), "midlet"), "startApp");
        Phone.frames(2);
        assertEquals("still paused until a key", 48, scene("screenState"));
        key(Phone.FIRE);
        at(6);
        assertEquals("music resumed", STARTED, music());
    }
}
