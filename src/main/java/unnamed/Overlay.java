package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The screen-transition curtain over the 240x320 screen: two black bars that meet at the middle.
 * setItem(1, ..) starts the cover half, which closes them over 8 paints; setItem(2, ..) starts the
 * uncover half, which opens them again. Once a half has drawn its last step isFinished() is true,
 * and it stays true, with the curtain still shown, until begin(4) or show(4) puts it back to idle.
 */
public final class Overlay
{
    private boolean showing;
    private boolean finished;
    private int type;
    private int step;

    public Overlay(main.GameCanvas canvas)
    {
    }

    /**
     * Mode 4, the only one used, puts the curtain back to idle: not showing, not finished.
     */
    public final void begin(int mode)
    {
        this.showing = false;
        this.finished = false;
    }

    /**
     * Mode 4, the only one used, puts the curtain back to idle: not showing, not finished.
     */
    public final void show(int mode)
    {
        this.showing = false;
        this.finished = false;
    }

    /**
     * Type 1 starts the cover half, type 2 the uncover half. The flag changes nothing: the callers
     * pass true once, when the title screen gives way to the menu, and nothing there asks for a
     * different curtain.
     */
    public final void setItem(int type, boolean flag)
    {
        this.type = type;
        this.step = 0;
        this.showing = true;
        this.finished = false;
    }

    public final boolean isShowing()
    {
        return this.showing;
    }

    public final boolean isFinished()
    {
        return this.finished;
    }

    /**
     * Moves one step on and draws it. Each step covers 20 more pixels from the top and from the
     * bottom edge (cover) or uncovers 20 (uncover), so step 8 closes or opens the curtain fully.
     */
    public final void paint(Graphics g)
    {
        if (this.step < 8)
        {
            ++this.step;
        }
        if (this.step == 8)
        {
            this.finished = true;
        }
        int barHeight = (this.type == 1 ? this.step : 8 - this.step) * 20;
        g.setColor(0);
        g.fillRect(0, 0, 240, barHeight);
        g.fillRect(0, 320 - barHeight, 240, barHeight);
    }
}
