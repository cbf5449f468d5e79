/*
 * Abstract base for screens run by the game canvas. Subclasses supply rendering, ticking and
 * lifecycle hooks, while activate hands this screen to the canvas through setHudScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    protected main.GameCanvas game;

    public Screen(main.GameCanvas game) {
        this.game = game;
    }

    protected final void activate() {
        game.setHudScene(this);
    }

    public final main.GameCanvas getGame() {
        return game;
    }

    public abstract void render(Graphics graphics);

    public abstract void tick();

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void setActive(boolean active);
}
