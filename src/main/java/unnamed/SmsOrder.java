/*
 * Shows an SMS panel over the level in one of two modes and applies the outcome. The constructor
 * records a start time slot, then either sends with code "02" and shows one prompt in mode 0, or
 * sends "03" with another prompt otherwise. Each tick either handles the panel's done flag,
 * lowering lives by one in mode 0 or resetting the weapon mode otherwise, or polls the send and
 * applies the mode's effects on result 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SmsOrder {

    private BattleScreen level;
    private int mode;
    private long startTime;
    private long endTime;
    private long elapsed;
    private SmsPanel dialog;

    private String messageFree;
    private String messagePaid;

    public SmsOrder(BattleScreen level, int mode) {
        this.level = level;
        this.mode = mode;
        this.startTime = GameUtil.getTimeSlot();
        this.dialog = new SmsPanel(this.level.getGame());
        this.dialog.initialize();
        if (this.mode == 0) {
            this.messageFree = "\u77ed\u4fe1\u70b9\u64ad\uFF0C\u60A8\u7684\u4EBA\u7269\u5C06\u539F\u5730\u590D\u6D3B\u5E76\u8865\u5145\u5168\u90E8\u96C6\u675F\u96F7\u5F39\uFF0C";
            this.dialog.sendSms("02", "2");
            this.dialog.showPrompt(this.messageFree);
        } else {
            this.messagePaid = "\u77ed\u4fe1\u70b9\u64ad\uFF0C\u60A8\u5C06\u83B7\u5F97\u6C38\u4E45\u65E0\u9650\u5F39\u836F\uFF0C";
            this.dialog.sendSms("03", "2");
            this.dialog.showPrompt(this.messagePaid);
        }
    }

    public final void update() {
        this.dialog.handleKeys();
    }

    public final void tick() {
        if (this.dialog.getDone()) {
            // The flag is cleared before acting, so this branch runs once per signal.
            this.dialog.setDone(false);
            if (this.mode == 0) {
                this.level.setLives(this.level.getLives() - 1);
                this.level.setState(0);
                this.level.releaseOverlay();
            } else {
                this.level.setWeaponMode(0);
                this.level.setState(0);
                this.level.releaseOverlay();
            }
        } else {
            this.dialog.updateSend();
            // Only a finished send with result 0 is acted on; any other result leaves the overlay
            // up and polling continues next tick.
            if (this.dialog.sent && this.dialog.sendResult == 0) {
                if (this.mode == 0) {
                    this.endTime = GameUtil.getTimeSlot();
                    // Time spent in the panel is added to the level's paused time; a start of 100
                    // and an end of 130 add 30 units.
                    this.elapsed = this.endTime - this.startTime;
                    this.level.pausedTime += this.elapsed;
                    if (this.level.getGame().getDifficulty() == 3) {
                        // Lives are set to 3 only on difficulty 3.
                        this.level.setLives(3);
                    }
                    this.level.respawnPlayer();
                } else {
                    // Flags N and P each add 1000 on their own, so both together give 2000.
                    if (this.level.getGame().isFlagN()) {
                        this.level.addScore(1000);
                    }
                    if (this.level.getGame().isFlagP()) {
                        this.level.addScore(1000);
                    }
                    this.level.setCharge(1000);
                    this.level.getGame().setFlagO(true);
                    this.level.getGame().setFlagQ(true);
                    this.level.pauseAndSave();
                }
                // Both modes finish the same way: billing is re-enabled, the level returns to
                // state 0 and is made active, and the overlay is released.
                this.level.getGame().disableBilling(false);
                this.level.setState(0);
                this.level.setActive(true);
                this.level.releaseOverlay();
            }
        }
    }

    public final void render(Graphics g) {
        this.dialog.paint(g);
    }
}
