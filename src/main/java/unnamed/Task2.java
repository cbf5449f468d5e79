package unnamed;

public class Task2 {

    protected GameState screen;
    protected GameScreen level;

    public Task2(GameState screen, GameScreen level, int task) {
        this.screen = screen;
        this.level = level;
    }

    /**
     * Here execute always reports true.
     */
    public boolean execute() {
        return true;
    }
}
