package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EffectList {
   public ResourceLoader listener;
   private Vector effects;

   public EffectList(BattleScreen screen, ResourceLoader listener) {
      this.listener = listener;
      this.effects = null;
      this.effects = new Vector();
   }

   /**
    * Panels are shown and given input strictly in insertion order; only the first is active.
    */
   public final DialogPanel addEffect(int first, int second, int third) {
      DialogPanel panel = new DialogPanel(this, first, second, third);
      this.effects.addElement(panel);
      return panel;
   }

   /**
    * Only the first task, the one drawn and given input, is executed. Finished ones are then
    * dropped anywhere in the list, and i steps back so the element that shifts into slot i is
    * still checked.
    */
   public final void removeFinished() {
      if(this.effects.size() > 0) {
         Task first = (Task)this.effects.elementAt(0);
         first.execute();

         for(int i = 0; i < this.effects.size(); ++i) {
            Task task = (Task)this.effects.elementAt(i);
            if(task.isFinished()) {
               this.effects.removeElementAt(i);
               --i;
            }
         }

      }
   }

   public final Vector getEffects() {
      return this.effects;
   }

   /**
    * Only the first panel is drawn, even when several are queued.
    */
   public final void draw(Graphics g) {
      if(this.effects.size() > 0) {
         DialogPanel panel = (DialogPanel)this.effects.elementAt(0);
         panel.render(g);
      }

   }

   public final void play() {
      if(this.effects.size() > 0) {
         DialogPanel panel = (DialogPanel)this.effects.elementAt(0);
         panel.handleInput();
      }

   }
}
