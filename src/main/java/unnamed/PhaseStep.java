package unnamed;

public final class PhaseStep extends Step {
   private int action;
   private boolean started;

   public PhaseStep(GameState stage, BattleScreen world, int action) {
      super(stage, world, 28);
      this.action = action;
      this.started = false;
   }

   /**
    * Actions 0 and 2 make their world call once and report unsatisfied for that first check,
    * satisfied afterwards. Action 1 shows the credits on every check. Other values are satisfied
    * without effect.
    */
   public final boolean isSatisfied() {
      switch(this.action) {
      case 0:
         if(!this.started) {
            this.world.startStageTransition();
            this.started = true;
            return false;
         }
         break;
      case 1:
         this.world.showCredits();
         break;
      case 2:
         if(!this.started) {
            this.world.endGame();
            this.started = true;
            return false;
         }
      }

      return true;
   }
}
