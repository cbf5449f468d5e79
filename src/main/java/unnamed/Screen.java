package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for the game's screens. activate makes this screen the game's current dialog.
 */
public abstract class Screen {
    protected main.Game game;

    public Screen(main.Game game) {
        this.game = game;
    }

    protected final void activate() {
        game.setDialog(this);
    }

    public final main.Game getGame() {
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
