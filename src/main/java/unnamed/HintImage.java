package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The small "continue" marker at the bottom right of a text panel, from /ui/hint.png. It bobs: it
 * is drawn 2 pixels lower for four animate calls out of every eight.
 */
public final class HintImage
{
    private Image image;
    private int frame;

    public HintImage()
    {
        this.image = GameUtil.loadImage("/ui/hint.png");
    }

    public final int getWidth()
    {
        return this.image.getWidth();
    }

    public final int getHeight()
    {
        return this.image.getHeight();
    }

    public final void animate()
    {
        ++this.frame;
    }

    public final void draw(Graphics g, int x, int y)
    {
        g.drawImage(this.image, x, y + ((this.frame >> 2) & 1) * 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void releaseImage()
    {
        this.image = null;
    }
}
