package unnamed;

/**
 * Step that succeeds only while the screen's flag at the given index equals the expected value,
 * checked fresh on each execute call.
 */
public final class FlagCheckStep extends Task2 {
   private int index;
   private boolean expected;

   public FlagCheckStep(GameState stage, BattleScreen world, int index, boolean expected) {
      super(stage, world, 0);
      this.index = index;
      this.expected = expected;
   }

   public final boolean execute() {
      return this.screen.getFlag(this.index) == this.expected;
   }
}
