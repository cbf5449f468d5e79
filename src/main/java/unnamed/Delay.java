package unnamed;

public final class Delay extends Step {
    private int duration;
    private boolean started;

    public Delay(GameState stage, BattleScreen world, int duration) {
        super(stage, world, 16);
        this.duration = duration;
        started = false;
    }

    // not satisfied on the first check, then satisfied once duration more checks have passed
    public final boolean isSatisfied() {
        // The first call only records the start, so completion always waits one extra check.
        if (!started) {
            started = true;
        } else if (--duration <= 0) {
            return true;
        }
        return false;
    }
}
