/*
 * A single-colour text run whose characters are revealed one per advance call. draw shows only the
 * revealed prefix, and showAll jumps to the full text. Empty text is never measured and never
 * drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends TextReveal
{
    private String text;
    private int color;

    TextLabel(TextBox parent, String text, int color) 
    {
        super(parent);
        this.color = color;
        this.text = text;
        this.totalChars = text.length();
        if (this.totalChars > 0)
        {
            this.width = GameUtil.textWidth(this.text);
            this.height = this.font.getHeight();
        }
    }

    @Override
    public final void draw(Graphics g, int x, int y) 
    {
        if (this.totalChars <= 0) return;
        // advance clamps revealed to totalChars, so the substring stays in range: "Hello" after
        // three advances draws "Hel".
        String display = this.text.substring(0, this.revealed);
        g.setColor(this.color);
        g.drawString(display, x, y, Graphics.TOP | Graphics.LEFT);
    }

    @Override
    public final void showAll() 
    {
        this.revealed = 0 + this.totalChars;
        this.finished = true;
    }
    
    final void advance() 
    {
        // Once finished, further advances change nothing.
        if (this.finished) return;
        ++this.revealed;
        if (this.revealed >= this.totalChars) 
        {
            this.revealed = 0 + this.totalChars;
            this.finished = true;
        }
    }
}
