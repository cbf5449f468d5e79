/*
 * Base for text pieces revealed gradually inside a TextBox. Subclasses count revealed characters
 * up to totalChars in advance, set finished when all are shown, and report a width and height. All
 * pieces start with the small bold system font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

abstract class TextReveal
{
    protected int totalChars = 0;
    protected int width = 0;
    protected int height = 0;
    protected int padding = 0;
    protected int revealed = 0;
    protected boolean finished = false;
    /**
     * Each instance gets its font at construction; subclasses measure height with it.
     */
    protected Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL); 

    public TextReveal(TextBox parent)
    {
    }

    public boolean isFinished()
    {
        return this.finished;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    abstract void advance();

    abstract void showAll();

    abstract void draw(Graphics g, int x, int y);
}
