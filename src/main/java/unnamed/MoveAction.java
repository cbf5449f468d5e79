/*
 * Script step of kind 1 that edits a stage variable by slot: mode 5 stores the amount, 6 adds it,
 * 7 subtracts it, and any other mode changes nothing. isSatisfied returns true on every call.
 */
package unnamed;

public final class MoveAction extends Step {

    private int slot;
    private int mode;
    private int amount;

    public MoveAction(GameState state, BattleScreen game, int storageIndex, int mode, int value) {
        super(state, game, 1);
        this.slot = storageIndex;
        this.mode = mode;
        this.amount = value;
    }

    public final boolean isSatisfied() {
        int current = stage.getVariable(this.slot);
        switch (this.mode) {
            case 5:
                this.stage.setVariable(this.slot, this.amount);
                break;
            case 6:
                // Example: variable 10 and amount 3 give 13 under mode 6 and 7 under mode 7.
                this.stage.setVariable(this.slot, current + this.amount);
                break;
            case 7:
                this.stage.setVariable(this.slot, current - this.amount);
                break;
        }
        return true;
    }
}
