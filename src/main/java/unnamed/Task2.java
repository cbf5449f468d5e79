/*
 * Base task that keeps a state and a level; the task argument is ignored, and execute returns true
 * unless overridden.
 */
package unnamed;

public class Task2 {

    protected GameState screen;
    protected BattleScreen level;

    public Task2(GameState screen, BattleScreen level, int task) {
        this.screen = screen;
        this.level = level;
    }

    public boolean execute() {
        return true;
    }
}
