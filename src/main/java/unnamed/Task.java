/*
 * Base for tasks held by an EffectList owner: subclasses supply execute, render and handleInput,
 * and they set finished, which isFinished reports.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Task {
   EffectList owner;
   Resource handle;
   protected boolean finished;

   public Task(EffectList owner) {
      this.owner = owner;
      this.handle = null;
      this.finished = false;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public abstract void execute();

   public abstract void render(Graphics g);

   public abstract void handleInput();
}
