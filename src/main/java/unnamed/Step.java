package unnamed;

/**
 * Base step: holds the stage, the world and a fixed kind number. The default check always reports
 * satisfied unless a subclass overrides it.
 */
public class Step {
   private int kind;
   protected GameState stage;
   protected BattleScreen world;

   public Step(GameState stage, BattleScreen world, int kind) {
      this.stage = stage;
      this.world = world;
      this.kind = kind;
   }

   public boolean isSatisfied() {
      return true;
   }

   public final int getKind() {
      return this.kind;
   }
}
