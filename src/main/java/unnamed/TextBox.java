package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Word-wrapped text in a width by height box, shown one page at a time. Each wrapped line is a
 * Sequence holding one TextLabel, drawn in GameUtil.font. A line is the font height plus 3 pixels,
 * and a page holds as many lines as fit the height. With align 0 (the default) the page is
 * revealed one character per update; with align 1 every line is shown whole at once.
 */
public final class TextBox
{
    private Vector lines;
    private int color;
    private int lineHeight;
    private int linesPerPage;
    /**
     * Index of the first line of the page shown.
     */
    private int page;
    /**
     * Index of the line being revealed; every line before it is shown whole.
     */
    private int revealLine;

    public TextBox(String text, int width, int height, int color)
    {
        this.color = color;
        this.setText(text, width, height);
    }

    /**
     * Wraps text anew and goes back to the first page with nothing revealed. '\n' starts a new
     * line; a line that would pass width breaks before the character that does not fit, or, inside
     * a Latin word, at the space before that word.
     */
    public final void setText(String text, int width, int height)
    {
        this.lineHeight = GameUtil.font.getHeight() + 3;
        this.linesPerPage = height / this.lineHeight;
        this.lines = new Vector();
        this.page = 0;
        this.revealLine = 0;
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); ++i)
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                this.addLine(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int charWidth = GameUtil.font.charWidth(c);
            if (lineWidth + charWidth > width && line.length() > 0)
            {
                String full = line.toString();
                String carry = "";
                int space = full.lastIndexOf(' ');
                if (c < 128 && c != ' ' && full.charAt(full.length() - 1) < 128 && space > 0)
                {
                    carry = full.substring(space + 1);
                    full = full.substring(0, space);
                }
                this.addLine(full);
                line.setLength(0);
                line.append(carry);
                lineWidth = GameUtil.textWidth(carry);
                // A space at the break is dropped.
                if (c == ' ')
                {
                    continue;
                }
            }
            line.append(c);
            lineWidth += charWidth;
        }
        if (line.length() > 0)
        {
            this.addLine(line.toString());
        }
    }

    private void addLine(String text)
    {
        Sequence line = new Sequence(this);
        line.add(new TextLabel(this, text, this.color));
        this.lines.addElement(line);
    }

    /**
     * 1 shows every line whole; 0 keeps the reveal of one character per update.
     */
    public final void setAlign(int align)
    {
        if (align == 1)
        {
            this.showLines(this.lines.size());
        }
    }

    private int pageEnd()
    {
        return Math.min(this.page + this.linesPerPage, this.lines.size());
    }

    private void showLines(int end)
    {
        for (int i = this.revealLine; i < end; ++i)
        {
            ((Sequence)this.lines.elementAt(i)).play();
        }
        this.revealLine = end;
    }

    /**
     * Reveals one more character of the page shown, line after line.
     */
    public final void update()
    {
        if (this.revealLine < this.pageEnd())
        {
            Sequence line = (Sequence)this.lines.elementAt(this.revealLine);
            line.advance();
            if (line.isFinished())
            {
                ++this.revealLine;
            }
        }
    }

    /**
     * A page still being revealed is shown whole; a page already whole turns to the next one, if
     * there is one.
     */
    public final void scrollDown()
    {
        int end = this.pageEnd();
        if (this.revealLine < end)
        {
            this.showLines(end);
        }
        else if (end < this.lines.size())
        {
            this.page = end;
        }
    }

    public final void scrollUp()
    {
        if (this.page > 0)
        {
            this.page -= this.linesPerPage;
        }
    }

    /**
     * True once the last page is shown and whole.
     */
    public final boolean isDone()
    {
        return this.pageEnd() == this.lines.size() && this.revealLine >= this.lines.size();
    }

    /**
     * The last argument is -1 at every call site and has no use here.
     */
    public final void draw(Graphics g, int x, int y, int unused)
    {
        g.setFont(GameUtil.font);
        int end = this.pageEnd();
        for (int i = this.page; i < end; ++i)
        {
            ((Sequence)this.lines.elementAt(i)).draw(g, x, y + (i - this.page) * this.lineHeight);
        }
    }
}
