package unnamed;

public final class Delay extends Step {
    private int duration;
    private boolean started;

    public Delay(GameState stage, BattleScreen world, int duration) {
        super(stage, world, 16);
        this.duration = duration;
        started = false;
    }

    // not satisfied on the first check, satisfied on every later one
    public final boolean isSatisfied() {
        // The first call only records the start, so completion always waits one extra check.
        if (!started) {
            started = true;
        } else {
            return true;
        }
        return false;
    }
}
