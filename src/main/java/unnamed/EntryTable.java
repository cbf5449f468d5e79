/*
 * Builds 24 MobType records from a screen, created with indexes 0 to 23, and finds them by type;
 * it also offers a static helper that draws outlined text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EntryTable {

    private BattleScreen owner;
    private Vector entries;

    public EntryTable(BattleScreen owner) {
        this.entries = null;
        this.owner = owner;
        this.entries = new Vector();
        this.populate(this.owner);
    }

    /**
     * An exception from any MobType stops the loop, so the table keeps only the records built
     * before it.
     */
    private void populate(BattleScreen screen) {
        try {
            for (int i = 0; i < 24; ++i) {
                MobType entry = new MobType(screen, i);
                this.entries.addElement(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by type; with no match it returns the first record, and on an empty table that
     * fallback throws.
     */
    public final MobType findEntry(int type) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (((MobType) this.entries.elementAt(i)).getType() == type) {
                return (MobType) this.entries.elementAt(i);
            }
        }
        return (MobType) this.entries.elementAt(0);
    }

    /**
     * Leaves entries null, so findEntry works only on tables made by the other constructor.
     */
    public EntryTable() {
    }

    // Draw text with black outline and colored fill
    public static void drawOutlinedText(String text, int x, int y, int anchor, int size, int color, Graphics g) {
        g.setColor(0);
        // The dark copies sit one pixel up-left and one down-right, and the fill is drawn last so
        // it stays on top.
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
