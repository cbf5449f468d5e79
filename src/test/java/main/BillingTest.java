package main;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * SMS purchases ([billing]) through SmsPanel: fee notice (state 0: 点播 = left soft, 返回 = right soft), sending and
 * failure (state 1: 重发 = left soft, 返回 = right soft). The billing stand-in answers unpaid; only these tests set it
 * to paid. Offers: stage unlock (MenuCanvas stage confirm, state 32 -> SMS state 44), shop coins (ShopMenu row 0),
 * revive (BattleScreen state 13) and unlimited ammo (state 18), each through SmsOrder or the panel's host.
 * A purchase needs one or two messages (the billing codes pick the channel); the notice comes back between them.
 */
public class BillingTest {
    private static Object canvas() { return Phone.current(); }

    private static Object scene() { return Phone.get(canvas(), "scene"); }

    /** The scene's class name ("" between two scenes). */
    private static String sceneType() { Object s = scene(); return s == null ? "" : s.getClass().getName(); }

    private static int field(String path) { return Phone.getInt(canvas(), "scene." + path); }

    private static boolean game(String getter) { return (Boolean) Phone.call(canvas(), getter); }

    private static int gameInt(String getter) { return ((Number) Phone.call(canvas(), getter)).intValue(); }

    private static void key(int code) { Phone.tap(code, 1); }

    private static void paid(boolean paid) { Phone.set(Phone.type("unnamed.BillingManager"), "paid", paid); }

    /** Waits for the scene's state, then paints it. */
    private static void at(int state) {
        Phone.waitUntil(() -> field("screenState") == state, 3000);
        Phone.render();
    }

    /** The SMS panel on its fee notice, which holds the given words, then painted. */
    private static void notice(Object panel, String words) {
        Phone.waitUntil(() -> Phone.getInt(panel, "state") == 0, 5000);
        assertTrue((String) Phone.get(panel, "text"), ((String) Phone.get(panel, "text")).contains(words));
        Phone.render();
    }

    /** 点播 on the notice with the stand-in unpaid: the send fails and 重发 is offered. */
    private static void sendFails(Object panel) {
        key(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> (Boolean) Phone.get(panel, "failed"), 5000);
        assertEquals(1, Phone.getInt(panel, "state"));
        Phone.render();   // 发送第1条短信失败 / 重发 / 返回
    }

    /** With the stand-in paid, 点播 on each notice until the purchase is done (the condition holds). */
    private static void sendUntil(Object panel, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
            Phone.waitUntil(() -> done.getAsBoolean() || Phone.getInt(panel, "state") == 0, 5000);
            if (!done.getAsBoolean()) key(Phone.SOFT_LEFT);
        }
        Phone.waitUntil(done, 3000);
    }

    /** The stage confirm for stage 2 (index 1) as after stage 1's clear. */
    private static void stageConfirm() {
        Phone.call(canvas(), "setStage", 1);
        Phone.call(canvas(), "requestFrontEnd", 2);
        Phone.waitUntil(() -> sceneType().equals("unnamed.MenuCanvas") && field("screenState") == 32
                && !(Boolean) Phone.get(canvas(), "overlay.showing"), 5000);
        Phone.frames(1);   // the state is set before the scene's setup ends
        Phone.render();
    }

    /** OK on the stage confirm of a locked stage: the SMS notice. */
    private static Object openUnlock() {
        key(Phone.FIRE);
        at(44);
        Object panel = Phone.get(canvas(), "scene.dialog");
        notice(panel, "开通精彩关卡");
        return panel;
    }

    /** A new game in battle at the difficulty, in play (state 0) past the opening dialogue. */
    private static void play(int difficulty) {
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        Phone.call(canvas(), "setDifficulty", difficulty);
        Phone.call(canvas(), "setNewGame", true);
        Phone.call(canvas(), "requestBattle");
        Phone.waitUntil(() -> sceneType().equals("unnamed.BattleScreen") && field("screenState") == 7, 10000);
        while (field("screenState") == 7) key(Phone.FIRE);
        at(0);
    }

    /** Kills the player as an enemy hit does, and waits for the revive offer (state 13). */
    private static Object dieAndOffer() throws Exception {
        Object world = Phone.type("unnamed.Rect").getConstructor(int.class, int.class, int.class, int.class)
                .newInstance(-100000, -100000, 100000, 100000);
        Phone.call(Phone.get(canvas(), "scene.player"), "applyDamage", world, 100000);
        at(13);
        Object panel = Phone.get(canvas(), "scene.smsOrder.dialog");
        notice(panel, "原地复活");
        return panel;
    }

    /** Fires the special weapon's last charge: the unlimited-ammo offer (state 18). */
    private static Object lastChargeOffer(int weapon) {
        Phone.call(scene(), "setWeaponMode", weapon);
        Phone.call(scene(), "setCharge", 1);
        key(Phone.FIRE);
        at(18);
        Object panel = Phone.get(canvas(), "scene.smsOrder.dialog");
        notice(panel, "永久无限弹药");
        return panel;
    }

    private static void restart() {
        Phone.stop();
        Phone.start("main.GameMIDlet");
    }

    @After
    public void stopGame() {
        paid(false);
        Phone.stop();
    }

    @Test
    public void stageUnlockFailsAndStaysLockedThenPaidResendUnlocksAndStarts() {
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        stageConfirm();
        Object panel = openUnlock();
        sendFails(panel);
        key(Phone.SOFT_RIGHT);   // 返回 to the notice
        notice(panel, "开通精彩关卡");
        key(Phone.SOFT_RIGHT);   // 返回 to the stage confirm
        at(32);
        assertFalse("still locked", game("isFlagF"));
        assertEquals("unnamed.MenuCanvas", sceneType());

        panel = openUnlock();
        sendFails(panel);
        paid(true);
        key(Phone.SOFT_LEFT);    // 重发
        sendUntil(panel, () -> sceneType().equals("unnamed.BattleScreen"));
        assertTrue("stage 2 unlocked", game("isFlagF"));
        assertEquals("purchase complete", 0, gameInt("getLevel"));
        Phone.waitUntil(() -> field("screenState") == 7, 20000);   // loaded to its briefing
        assertEquals("stage 2", 1, field("stageIndex"));
    }

    @Test
    public void shopCoinsBySmsRefusedKeepScorePaidAdd2000() {
        play(1);
        Phone.call(canvas(), "setSavedScore", 500);
        key(Phone.SOFT_LEFT);
        at(1);
        key(Phone.FIRE);         // row 0: ★荣誉金币
        Phone.waitUntil(() -> field("shopMenu.state") == 2, 5000);
        Object panel = Phone.get(canvas(), "scene.shopMenu.smsDialog");
        notice(panel, "2000荣誉金币");
        sendFails(panel);
        assertEquals(500, gameInt("getSavedScore"));
        key(Phone.SOFT_RIGHT);
        notice(panel, "2000荣誉金币");
        key(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> field("shopMenu.state") == 1, 5000);
        Phone.render();
        assertEquals(500, gameInt("getSavedScore"));

        paid(true);
        key(Phone.FIRE);
        notice(panel, "2000荣誉金币");
        sendUntil(panel, () -> field("shopMenu.state") == 1);
        assertEquals(2500, gameInt("getSavedScore"));
        assertEquals("still in the shop", 1, field("screenState"));
    }

    @Test
    public void revivePaidRespawnsWithFullHpBombsAndThreeLivesOnHardest() throws Exception {
        play(3);
        paid(true);
        Object panel = dieAndOffer();
        sendUntil(panel, () -> field("screenState") == 0);
        Object hero = Phone.get(canvas(), "scene.player");
        assertEquals(((Number) Phone.call(hero, "getMaxHp")).intValue(), ((Number) Phone.call(hero, "getHp")).intValue());
        assertEquals(5, field("ammo"));
        assertEquals("战场达人: three lives", 3, field("lives"));
        Phone.frames(40);        // past the death timer: no new offer, still alive
        assertEquals(0, field("screenState"));
        Phone.render();
    }

    @Test
    public void unlimitedAmmoRefusedFallsBackToGunPaidOwnsBothPacksForGood() {
        play(1);
        lastChargeOffer(1);
        key(Phone.SOFT_RIGHT);   // 返回
        at(0);
        assertEquals(0, field("weaponMode"));
        assertEquals(0, ((Number) Phone.call(Phone.get(canvas(), "scene.player"), "getWeaponMode")).intValue());
        assertFalse(game("isFlagN") || game("isFlagP"));

        int score = gameInt("getSavedScore");
        paid(true);
        Object panel = lastChargeOffer(3);
        sendUntil(panel, () -> field("screenState") == 0);
        assertTrue("shotgun pack", game("isFlagN"));
        assertTrue("rocket pack", game("isFlagP"));
        assertEquals(1000, field("chargeTicks"));
        assertEquals("no pack owned before: no refund", score, gameInt("getSavedScore"));
        restart();
        assertTrue("kept after a restart", game("isFlagN") && game("isFlagP"));
    }

    @Test
    public void purchaseHalfSentResumesItsCountAfterRestart() {
        Phone.resetRms();
        Phone.start("main.GameMIDlet");
        stageConfirm();
        Object panel = openUnlock();
        for (int i = 0; i < 30 && gameInt("getTotal") != 2; i++) {   // a two-message channel
            key(Phone.SOFT_RIGHT);
            at(32);
            panel = openUnlock();
        }
        assertEquals(2, gameInt("getTotal"));
        paid(true);
        key(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> gameInt("getLevel") == 1, 5000);
        paid(false);
        notice(panel, "你已经发送1条短信，还需发送1条短信");

        restart();
        stageConfirm();
        panel = openUnlock();
        assertEquals("1 of 2 sent", 1, gameInt("getLevel"));
        assertEquals(2, gameInt("getTotal"));
        notice(panel, "你已经发送1条短信，还需发送1条短信");
        sendFails(panel);
        assertFalse(game("isFlagF"));
    }
}
