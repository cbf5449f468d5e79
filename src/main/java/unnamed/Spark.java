package unnamed;

/**
 * One strike of the spark bomb. After a random wait of 0..15 updates it sets off a blast at the
 * point it was given, and it is finished from the next update on.
 */
final class Spark {
    private BattleScreen stage;
    private int x;
    private int y;
    private int timer;

    Spark(BattleScreen stage, int x, int y) {
        this.stage = stage;
        this.x = x;
        this.y = y;
        this.timer = Math.abs(GameUtil.random.nextInt() % 16);
    }

    public final boolean isFinished() {
        return timer < 0;
    }

    public final void update() {
        // Blast kind 0 deals 80 once; power 1 makes it hurt enemies and turrets, not the player.
        if (timer == 0)
            stage.getEntityLists().createBeam(0, x, y, 1000, y + 3000, 1);
        timer--;
    }
}
