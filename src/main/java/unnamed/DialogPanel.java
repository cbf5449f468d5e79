/*
 * Shows one dialog entry, chosen by panelIndex from the owner's listener entries, as a framed text
 * panel near the bottom of a 240 by 320 area with a portrait above it. The constructor resolves
 * the entry and loads portrait, window, footer and text box only when an entry exists. execute
 * advances the text box and footer animation. render draws the portrait, then the window, text and
 * footer. handleInput scrolls on a key press, or closes the panel once the text is done or there
 * is none.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class DialogPanel extends Task
{
    private int panelIndex;
    private TextBox textBox;
    private Image portrait;
    private int portraitSide;
    private int side;
    private DialogWindow frame;
    private HintImage footer;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int lineCount;

    public DialogPanel(EffectList owner, int portraitSide, int side, int panelIndex) 
    {
        super(owner);
        this.panelIndex = panelIndex;
        this.portraitSide = portraitSide;
        this.side = side;
        this.textBox = null;
        this.lineCount = 2;
        this.panelWidth = 208;
        // Two lines of text plus spacing: with a font height of 14 the panel is (14 + 3) * 2 + 5 =
        // 39 high.
        this.panelHeight = (GameUtil.font.getHeight() + 3) * this.lineCount + 5;
        // Subtraction binds tighter than the shift, so this is (240 - 208) >> 1 = 16, which
        // centres the panel horizontally.
        this.panelX = 240 - this.panelWidth >> 1;
        // Places the panel's bottom 13 above the 320 edge; with a height of 39 the panel starts at
        // 268.
        this.panelY = 320 - this.panelHeight - 13;
        // An out-of-range index leaves handle null, and the panel then loads, draws and scrolls
        // nothing; its first key press closes it.
        if (this.panelIndex >= 0 && this.panelIndex < this.owner.listener.entries.length) 
        {
            this.handle = this.owner.listener.entries[this.panelIndex];
        } 
        else 
        {
            this.handle = null;
        }
        if (this.handle != null) 
        {
            if (this.portraitSide >= 0) 
            {
                // Builds a path such as /head/2.png from portraitSide.
                this.portrait = GameUtil.loadImage(new StringBuffer("/head/").append(this.portraitSide).append(".png").toString());
            } 
            else 
            {
                this.portrait = GameUtil.loadImage("/head/0.png");
            }
            this.frame = new DialogWindow();
            this.frame.load();
            this.footer = new HintImage();
            // The text area leaves 10 pixels of margin plus the footer's width free, so the text
            // never runs under the footer image.
            this.textBox = new TextBox(this.handle.text, this.panelWidth - 10 - this.footer.getWidth(), this.panelHeight - 5, 0x00FFFFFF);
        }
    }

    @Override
    public final void execute() 
    {
        if (this.textBox != null) 
        {
            this.textBox.update();
        }
        if (this.footer != null) 
        {
            this.footer.animate();
        }
    }

    @Override
    public final void render(Graphics g) 
    {
        g.setColor(255, 255, 255);
        g.setFont(GameUtil.font);
        // A panel with no entry (null handle) loaded nothing and draws nothing.
        if (this.handle != null && this.portraitSide >= 0) 
        {
            // Side 0 puts the portrait against the left edge; any other side right-aligns it at x
            // = 240 - width.
            if (this.side == 0) 
            {
                // How far the portrait overlaps the panel depends on portraitSide: up to 3 sinks
                // it 10 into the panel, 4 sinks it 5, and 5 lifts it 5 above. Larger values draw
                // no portrait.
                if (this.portraitSide <= 3)
                {
                    g.drawImage(this.portrait, 0, this.panelY - this.portrait.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                }
                else if (this.portraitSide == 4)
                {
                    g.drawImage(this.portrait, 0, this.panelY - this.portrait.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
                }
                else if (this.portraitSide == 5)
                {
                    g.drawImage(this.portrait, 0, this.panelY - this.portrait.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
                }
            } 
            else if (this.portraitSide <= 3)
            {
                g.drawImage(this.portrait, 240 - this.portrait.getWidth(), this.panelY - this.portrait.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
            }
            else if (this.portraitSide == 4)
            {
                g.drawImage(this.portrait, 240 - this.portrait.getWidth(), this.panelY - this.portrait.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
            }
            else if (this.portraitSide == 5)
            {
                g.drawImage(this.portrait, 240 - this.portrait.getWidth(), this.panelY - this.portrait.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (this.handle != null)
        {
            this.frame.drawWindow(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
            this.textBox.draw(g, this.panelX + 6, this.panelY + 6, 0xFFFFFFFF);
            this.footer.draw(g, this.panelX + this.panelWidth - this.footer.getWidth(), this.panelY + this.panelHeight - this.footer.getHeight() - 5);
        }
    }

    @Override
    public final void handleInput() 
    {
        // One press closes the panel once the text is done; otherwise the press scrolls the text
        // and the panel stays open.
        if (GameCanvas.wasPressed(131136))
        {
            if (this.textBox == null)
            {
                this.close();
                return;
            }
            if (this.textBox.isDone())
            {
                this.close();
                return;
            }
            this.textBox.scrollDown();
        }
    }

    /**
     * Releases the window and footer image, where they were loaded, before marking the task
     * finished.
     */
    private void close() {
        // frame and footer are created together in the constructor, so checking frame alone covers
        // both.
        if (this.frame != null) {
            this.frame.unload();
            this.footer.releaseImage();
        }
        this.finished = true;
    }
}
