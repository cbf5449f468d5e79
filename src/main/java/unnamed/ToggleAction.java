/*
 * A step that sets stage flag id to the stored boolean when checked and reports itself satisfied
 * at once.
 */
package unnamed;

public final class ToggleAction extends Step {
    private int id;
    private boolean flag;

    public ToggleAction(GameState gameState, BattleScreen battleScreen, int id, boolean flag) {
        super(gameState, battleScreen, 0);
        this.id = id;
        this.flag = flag;
    }

    public final boolean isSatisfied() {
        this.stage.setFlag(this.id, this.flag);
        return true;
    }
}
