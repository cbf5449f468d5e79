/*
 * Chains text reveals into one line that plays them in turn. add lays items out left to right.
 * advance drives every item up to the current one and moves on when the current item finishes.
 * draw shows only the items up to that index. Width is the sum of the item widths, and height is
 * the tallest of the items and the font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Sequence extends TextReveal {
    private boolean finished2 = false;
    private int currentIndex = 0;
    private int totalLength = 0;
    private int maxHeight = 0;
    private int spare = 0;
    private int lastIndex = 0;
    private Vector items = null;

    public Sequence(TextBox textBox) {
        super(textBox);
        items = new Vector();
        // Starting from the font height means an empty sequence still reports one line of height.
        maxHeight = font.getHeight();
    }

    public final boolean isFinished() {
        return finished2;
    }

    public final int getHeight() {
        return maxHeight;
    }

    public final int getWidth() {
        return totalLength;
    }

    public final void add(TextReveal item) {
        items.addElement(item);
        totalLength += item.getWidth();
        if (maxHeight < item.getHeight())
            maxHeight = item.getHeight();
        lastIndex = items.size() - 1;
    }

    public final void play() {
        if (items.size() <= 0)
            return;
        // Jumping to the last item makes draw and advance cover every item. finished2 is not set
        // here; only a later advance that finds the last item finished sets it.
        currentIndex = lastIndex;
        for (int index = 0; index < items.size(); index++)
            ((TextReveal)items.elementAt(index)).showAll();
    }

    public final void draw(Graphics graphics, int x, int y) {
        if (items.size() <= 0)
            return;
        int drawX = x;
        // Each item is drawn at the running sum of the widths before it. For example, widths 30
        // and 20 put the third item at x + 50.
        for (int index = 0; index <= currentIndex; index++) {
            ((TextReveal)items.elementAt(index)).draw(graphics, drawX, y);
            drawX += ((TextReveal)items.elementAt(index)).getWidth();
        }
    }

    public final void advance() {
        if (items.size() <= 0) {
            finished2 = true;
            return;
        }
        for (int index = 0; index <= currentIndex; index++)
            ((TextReveal)items.elementAt(index)).advance();
        // move on to the next item once the current one has finished
        if (!finished2 && ((TextReveal)items.elementAt(currentIndex)).isFinished()) {
            currentIndex++;
            if (currentIndex > lastIndex) {
                currentIndex = lastIndex;
                finished2 = true;
            }
        }
    }

    public final void showAll() {
    }
}
