package main;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * Stage jobs: the event script's dialogs, the end of a sub-map and of a stage, the stage-clear screen, the stage confirm
 * with its unlock, save and continue, and the credits. Each level's script opens with a briefing dialog, holds a fight
 * timer of 30/40 s (cut short here through the running WaitAction's fields), then its ending event shows the hero's reply,
 * fades out and ends the sub-map. MenuCanvas states: 32 stage confirm, 44 fee notice, 47 credits, 46 music prompt,
 * 4 "按任意键继续", 6 main menu.
 */
public class StagesTest {
    private static Object canvas() { return Phone.current(); }

    private static Object scene() { return Phone.get(canvas(), "scene"); }

    private static boolean sceneIs(String name) { Object s = scene(); return s != null && s.getClass().getName().equals("unnamed." + name); }

    private static int state() { return Phone.getInt(canvas(), "scene.screenState"); }

    private static int game(String getter) { return ((Number) Phone.call(canvas(), getter)).intValue(); }

    private static Object hero() { return Phone.get(scene(), "player"); }

    private static int hero(String getter) { return ((Number) Phone.call(hero(), getter)).intValue(); }

    /** A new game at stage 1, sub-map 1, as the story's end starts it; returns once play runs. */
    private static void newGame() {
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        Phone.call(canvas(), "setNewGame", true);
        Phone.call(canvas(), "requestBattle");
        Phone.waitUntil(() -> sceneIs("BattleScreen") && state() == 0, 20000);
    }

    /**
     * Continues a saved run at stage/sub-map, as 继续任务 does (continue flag, requestSavedBattle), from a record saved through
     * the game object: difficulty 1 (hero HP 120), full HP, weapon 0, one bomb.
     */
    private static void resumeAt(int stage, int subMap) {
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        Object c = canvas();
        Phone.call(c, "setStage", stage);
        Phone.call(c, "setSubMap", subMap);
        Phone.call(c, "setHero", 0);
        Phone.call(c, "setDifficulty", 1);
        Phone.call(c, "setSavedLives", 1);
        Phone.call(c, "setEnergy", 120);
        Phone.call(c, "setWeaponMode", 0);
        Phone.call(c, "setAmmo", 1);
        Phone.call(c, "saveSettings");
        Phone.call(c, "setContinuing", true);
        Phone.call(c, "requestSavedBattle");
        Phone.waitUntil(() -> sceneIs("BattleScreen") && state() == 0, 20000);
    }

    /** The step that event i of the running script is on (null once the event is through). */
    private static Object step(int event) {
        Object script = Phone.get(scene(), "eventScript");
        int at = ((int[]) Phone.get(script, "current"))[event];
        Object[] steps = ((Object[][]) Phone.get(script, "steps"))[event];
        return at < steps.length ? steps[at] : null;
    }

    /** Waits for the opening event's fight timer and lets it run out at once; the script's own steps do the rest. */
    private static void endFight() {
        Phone.waitUntil(() -> {
            Object s = step(0);
            return s != null && s.getClass().getName().equals("unnamed.WaitAction") && Phone.getInt(s, "duration") >= 30 * 28;
        }, 5000);
        Object wait = step(0);
        Phone.set(wait, "elapsed", Phone.getInt(wait, "duration"));
    }

    private static Vector<?> effects() { return (Vector<?>) Phone.get(scene(), "effects.effects"); }

    /** Waits for the script's dialog (state 7) and returns its DialogPanel. */
    private static Object dialog() {
        Phone.waitUntil(() -> sceneIs("BattleScreen") && state() == 7 && effects().size() > 0, 10000);
        return effects().elementAt(0);
    }

    /** The dialog's text is shown whole with the first OK and closed with the second; play resumes. */
    private static void closeDialog() {
        dialog();
        Phone.tap(Phone.FIRE, 1);
        Phone.tap(Phone.FIRE, 1);
        Phone.waitUntil(() -> state() == 0, 5000);
    }

    /** Characters of the text box shown so far. */
    private static int shown(Object box) {
        int n = 0;
        for (Object line : (Vector<?>) Phone.get(box, "lines")) n += Phone.getInt(((Vector<?>) Phone.get(line, "items")).elementAt(0), "revealed");
        return n;
    }

    /** A blow of the given damage that lands on the hero wherever he stands. */
    private static void hit(int damage) {
        try {
            Object all = Phone.type("unnamed.Rect").getConstructor(int.class, int.class, int.class, int.class).newInstance(-9999, -9999, 9999, 9999);
            Phone.call(hero(), "applyDamage", all, damage);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /** Front-end wait, as in FrontEndTest: the menu state with no curtain over it (and its confirm gate open). */
    private static void at(int state) {
        for (int i = 0; i < 2; i++) {
            Phone.waitUntil(() -> sceneIs("MenuCanvas") && state() == state && !(Boolean) Phone.get(canvas(), "overlay.showing")
                    && (state != 6 || (Boolean) Phone.get(canvas(), "scene.confirmReady")), 10000);
            Phone.frames(1);
        }
        Phone.render();
    }

    private static void key(int code) { Phone.tap(code, 1); }

    @After
    public void stopGame() {
        Phone.set(Phone.type("unnamed.BillingManager"), "paid", false);
        Phone.stop();
    }

    @Test
    public void scriptDialogRevealsItsTextAndClosesOnOk() {
        newGame();
        Object panel = dialog();
        Object unknown = Phone.call(Phone.get(scene(), "effects"), "addEffect", 1, 0, 99);   // queued behind it: no string 99
        assertEquals("the briefing, string 0 of l0", "第1关 草原：前方发现敌军，坚持30秒后向纵深推进！", Phone.get(panel, "handle.text"));
        Object box = Phone.get(panel, "textBox");
        assertNotNull(box);
        int before = shown(box);
        Phone.frames(4);
        int after = shown(box);
        assertTrue("revealed a character a frame: " + before + " -> " + after, after > before && after < 26);
        Phone.render();
        key(Phone.FIRE);
        Phone.waitUntil(() -> (Boolean) Phone.call(box, "isDone"), 5000);
        assertEquals("OK shows the page whole", 26, shown(box));
        Phone.frames(2);
        assertEquals("still open", 7, state());
        Phone.render();
        key('5');
        Phone.waitUntil(() -> effects().size() == 1 && effects().elementAt(0) == unknown, 5000);
        assertTrue("closed", (Boolean) Phone.call(panel, "isFinished"));
        Phone.frames(2);
        Phone.render();
        key('5');   // the panel with no string draws nothing and closes on OK
        Phone.waitUntil(() -> state() == 0, 5000);
        assertTrue(effects().isEmpty());
        assertTrue("control handed to the player", (Boolean) Phone.get(scene(), "controlEnabled"));
        Phone.waitUntil(() -> step(0) != null && step(0).getClass().getName().equals("unnamed.WaitAction"), 5000);
        Phone.render();
    }

    @Test
    public void clearingSubMapOneReloadsSubMapTwoInPlaceKeepingHpWeaponAndBombs() {
        newGame();
        closeDialog();
        Object battle = scene(), firstHero = hero(), firstScript = Phone.get(battle, "eventScript");
        hit(25);
        Phone.call(firstHero, "onPickup", 0);   // shotgun pickup: weapon 1, charge +50
        Phone.call(firstHero, "onPickup", 3);   // bomb pickup
        int hp = hero("getHp"), bombs = hero("getAmmo"), charge = Phone.getInt(battle, "chargeTicks");
        assertTrue(hp < hero("getMaxHp"));
        assertEquals(1, hero("getWeaponMode"));
        endFight();
        Object reply = dialog();
        assertEquals("the ending event's reply", "这片区域守住了，继续前进！", Phone.get(reply, "handle.text"));
        closeDialog();
        Phone.waitUntil(() -> state() == 5, 5000);
        Phone.render();
        assertEquals("sub-map 2", 1, Phone.getInt(battle, "subMap"));
        assertEquals("saved as it ends: sub-map", 1, game("getSubMap"));
        assertEquals("saved HP", hp, game("getEnergy"));
        Phone.waitUntil(() -> state() == 0, 10000);
        assertSame("reloaded in place", battle, scene());
        assertEquals("loader stage 1 ran through (phase 8)", 8, Phone.getInt(battle, "phase"));
        assertEquals(0, Phone.getInt(battle, "stageIndex"));
        assertNotSame("l1's script", firstScript, Phone.get(battle, "eventScript"));
        assertNotSame("l1's actors", firstHero, hero());
        assertEquals("HP kept", hp, hero("getHp"));
        assertEquals("weapon kept", 1, hero("getWeaponMode"));
        assertEquals("bombs kept", bombs, hero("getAmmo"));
        assertEquals("charge kept", charge, Phone.getInt(hero(), "chargeTicks"));
        assertEquals("l1's briefing", "第1关 草原：敌军主力就在前方，再坚持40秒！", Phone.get(dialog(), "handle.text"));
    }

    @Test
    public void stageClearShowsPlayTimeThenStageTwoConfirmAsksTheFeeAndBackGoesToTheMenu() {
        resumeAt(0, 1);
        long start = System.currentTimeMillis();
        closeDialog();
        endFight();
        closeDialog();
        Phone.waitUntil(() -> state() == 11 && Phone.getInt(scene(), "phase") == 1, 5000);
        long played = (System.currentTimeMillis() - start) / 1000;
        Object battle = scene();
        assertEquals(0, Phone.getInt(battle, "hours"));
        long shown = Phone.getInt(battle, "minutes") * 60L + Phone.getInt(battle, "seconds");
        assertTrue("play time " + shown + " s, played " + played + " s", Math.abs(shown - played) <= 2);
        assertEquals("stage 1", 0, Phone.getInt(battle, "stageClear.levelIndex"));
        Phone.render();
        Phone.waitUntil(() -> (Boolean) Phone.get(battle, "stageClear.ready"), 3000);
        Phone.render();
        key(Phone.FIRE);
        at(32);
        assertEquals("next stage", 1, game("getStage"));
        assertEquals(0, game("getSubMap"));
        assertEquals("丘陵", Phone.get(scene(), "stageName"));
        assertEquals("full HP for the new stage", 120, game("getEnergy"));
        key(Phone.FIRE);                                   // 进入: stage 2 is not bought
        at(44);
        String notice = String.valueOf(Phone.get(scene(), "dialog.text"));
        assertTrue(notice, notice.startsWith("短信点播，您将开通精彩关卡，"));
        key(Phone.SOFT_RIGHT);                             // 返回 to the stage screen
        at(32);
        assertTrue(sceneIs("MenuCanvas"));
        key(Phone.SOFT_RIGHT);                             // 返回: the main menu; the locked stage is not saved
        at(6);
        assertEquals("cursor on 继续任务", 1, Phone.getInt(scene(), "selectedIndex"));
        assertFalse((Boolean) Phone.call(canvas(), "isFlagF"));
        key(Phone.FIRE);                                   // 继续任务 resumes the last save, still in stage 1
        Phone.waitUntil(() -> sceneIs("BattleScreen"), 5000);
        assertEquals(0, Phone.getInt(scene(), "stageIndex"));
    }

    @Test
    public void continueAfterRestartResumesTheSavedStageHeroDifficultyAndValues() {
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        Phone.call(canvas(), "setHero", 2);              // hero Eremes
        Phone.call(canvas(), "setDifficulty", 3);              // 战场达人
        Phone.call(canvas(), "setNewGame", true);
        Phone.call(canvas(), "requestBattle");
        Phone.waitUntil(() -> sceneIs("BattleScreen") && state() == 0, 20000);
        closeDialog();
        hit(9);
        Phone.call(hero(), "onPickup", 2);                  // rocket pickup: weapon 3, charge +50
        Phone.call(hero(), "onPickup", 3);                  // bomb
        endFight();
        closeDialog();
        Phone.waitUntil(() -> state() == 5, 5000);         // sub-map 1 cleared: the run is saved
        int hp = game("getEnergy"), weapon = game("getWeaponMode"), charge = game("getChargeTicks"), bombs = game("getAmmo");
        assertEquals(3, weapon);
        Phone.waitUntil(() -> state() == 0, 10000);
        Phone.stop();

        Phone.start("main.GameMIDlet");
        at(0);
        at(46);
        key(Phone.SOFT_RIGHT);
        at(4);
        key(Phone.FIRE);
        at(6);
        assertEquals("a save: cursor on 继续任务", 1, Phone.getInt(scene(), "selectedIndex"));
        key(Phone.FIRE);
        Phone.waitUntil(() -> sceneIs("BattleScreen") && state() == 0, 20000);
        Object battle = scene();
        assertEquals("stage 1", 0, Phone.getInt(battle, "stageIndex"));
        assertEquals("sub-map 2", 1, Phone.getInt(battle, "subMap"));
        assertEquals("hero", 2, Phone.getInt(battle, "hero"));
        assertEquals("difficulty", 3, Phone.getInt(battle, "difficulty"));
        assertEquals("HP", hp, hero("getHp"));
        assertEquals("weapon", weapon, hero("getWeaponMode"));
        assertEquals("charge", charge, Phone.getInt(hero(), "chargeTicks"));
        assertEquals("bombs", bombs, hero("getAmmo"));
        assertFalse("continue flag used up", (Boolean) Phone.call(canvas(), "isContinuing"));
        assertEquals("l1's briefing", "第1关 草原：敌军主力就在前方，再坚持40秒！", Phone.get(dialog(), "handle.text"));
        Phone.render();
    }

    @Test
    public void finishingStageFiveShowsTheCreditsWhichEndInTheFrontEnd() {
        resumeAt(4, 1);
        closeDialog();
        endFight();
        closeDialog();
        Phone.waitUntil(() -> state() == 11 && Phone.getInt(scene(), "phase") == 1, 5000);
        assertEquals("stage 5", 4, Phone.getInt(scene(), "stageClear.levelIndex"));
        Phone.waitUntil(() -> (Boolean) Phone.get(scene(), "stageClear.ready"), 3000);
        key(Phone.FIRE);
        Phone.waitUntil(() -> sceneIs("MenuCanvas") && state() == 47, 3000);
        // Six credit steps; each holds its head and lines for 101 ticks, cut short here once the head has arrived.
        for (int i = 0; i <= 5; i++) {
            int step = i;
            Phone.waitUntil(() -> state() != 47 || Phone.getInt(scene(), "stageIndex") == step && (Boolean) Phone.get(scene(), "arrived"), 10000);
            assertEquals("credits step " + step, 47, state());
            Phone.render();
            Phone.set(scene(), "holdCounter", (byte) 100);
        }
        at(46);                                            // back at the start: the music prompt
        key(Phone.SOFT_RIGHT);
        at(4);
        key(Phone.FIRE);
        at(6);
    }
}
