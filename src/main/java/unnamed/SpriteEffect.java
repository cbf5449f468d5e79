/*
 * Plays an AnimationPlayer once at a world position, drawing it offset by the BattleScreen camera
 * and marking itself done when the animation finishes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteEffect extends Sprite {
    private boolean isVisible = true;
    private AnimationPlayer animationPlayer;
    private BattleScreen gameCanvas;

    public SpriteEffect(AnimationPlayer animationPlayer, int x, int y) {
        this.animationPlayer = animationPlayer;
        this.gameCanvas = null;
        setPosition(x, y);
    }

    public final void paint(Graphics g) {
    	// Needs setWorld first: gameCanvas starts null and is read here.
    	if (!done && isVisible) {
    		animationPlayer.drawFrame(g, x - gameCanvas.getCamera().getX(), y - gameCanvas.getCamera().getY(), false, false);
    	}
    }

    public final void update() {
        if (done) {
            frame++;
            return;
        }
        animationPlayer.update();
        if (animationPlayer.isFinished()) {
            done = true;
        }
    }

    public final void setWorld(BattleScreen canvas) {
        gameCanvas = canvas;
    }
}
