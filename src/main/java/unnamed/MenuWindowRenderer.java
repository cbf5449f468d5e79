/*
 * Draws a framed menu window or panel from four PNG images: a corner piece, a horizontal edge
 * strip, a vertical edge strip and a background tile. loadImages must run before either draw
 * method, because both read the image fields directly; releaseImages drops them, and a later
 * loadImages then reloads. Each draw method tiles the edge strips along the sides and then places
 * the corner piece four times. The corners are flipped or rotated with the MIDP Sprite transform
 * codes, so one image serves all four.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuWindowRenderer {
    private Image[] images;
    private Image tile;

    public final void loadImages() {
        // The null check makes repeated calls load the images only once; releaseImages clears the
        // field so the next call loads again.
        if (this.images == null) {
            this.images = new Image[3];

            for(int index = 0; index < 3; ++index) {
                // Index 0 is used as the corner piece, 1 as the horizontal edge strip and 2 as the
                // vertical edge strip by both draw methods.
                this.images[index] = GameUtil.loadImage(new StringBuffer("/ui/menuwindow/").append(index).append(".png").toString());
            }

            this.tile = GameUtil.loadImage("/ui/menuwindow/3.png");
        }
    }

    public final void releaseImages() {
        this.images = null;
        this.tile = null;
    }

    public final void drawWindow(Graphics graphics, int x, int y, int width, int height, int option) {
        graphics.setColor(0);
        graphics.fillRect(12, y - 5, 217, height + 10);
        // Repeats the horizontal strip across a fixed 92-pixel span starting at x 74, with one
        // extra piece for the remainder; a 20-pixel strip gives 92/20+1 = 5 pieces.
        int count = 92 / this.images[1].getWidth() + 1;
        int index;
        for(index = 0; index < count; ++index) {
            graphics.drawImage(this.images[1], 74 + index * this.images[1].getWidth(), y - 8, 0);
            graphics.drawImage(this.images[1], 74 + index * this.images[1].getWidth(), y + height + 5, 0);
        }

        // Vertical pieces start 48 below y, leaving room for the corners; height 200 with a
        // 16-pixel strip gives 104/16+1 = 7 pieces. Division truncates toward zero, so height 90
        // still gives one piece, and height 50 gives -1 and draws none.
        count = (height - 96) / this.images[2].getHeight() + 1;

        for(index = 0; index < count; ++index) {
            graphics.drawImage(this.images[2], 9, y + 48 + index * this.images[2].getHeight(), 0);
            // Transform 2 mirrors the strip horizontally so the right side faces inward.
            graphics.drawRegion(this.images[2], 0, 0, this.images[2].getWidth(), this.images[2].getHeight(), 2, 229, y + 48 + index * this.images[2].getHeight(), 0);
        }

        // Corners are drawn last so they cover the ends of the edge strips; transform 1 flips
        // vertically, 2 mirrors and 3 rotates 180 degrees.
        graphics.drawImage(this.images[0], -6, y - 13, 0);
        graphics.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), 1, -6, y + height - 47, 0);
        graphics.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), 2, 167, y - 13, 0);
        graphics.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), 3, 167, y + height - 47, 0);
    }

    public final void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        // Background tiles begin at (x-4, y-7); rows get one extra tile, while columns are not
        // rounded up.
        int columns = (width + 10) / this.tile.getWidth();
        int rows = (height + 10) / this.tile.getHeight() + 1;

        int row;
        int column;
        for(row = 0; row < rows; ++row) {
            for(column = 0; column < columns; ++column) {
                graphics.drawImage(this.tile, x - 4 + column * this.tile.getWidth(), y - 7 + row * this.tile.getHeight(), 0);
            }
        }

        // Uses the same edge and corner layout as drawWindow, but positions it relative to x and
        // width rather than at fixed screen columns.
        columns = (width - 116) / this.images[1].getWidth() + 1;

        for(row = 0; row < columns; ++row) {
            graphics.drawImage(this.images[1], x + 58 + row * this.images[1].getWidth(), y - 8, 0);
            graphics.drawImage(this.images[1], x + 58 + row * this.images[1].getWidth(), y + height + 5, 0);
        }

        rows = (height - 96) / this.images[2].getHeight() + 1;

        for(row = 0; row < rows; ++row) {
            graphics.drawImage(this.images[2], x - 7, y + 48 + row * this.images[2].getHeight(), 0);
            graphics.drawRegion(this.images[2], 0, 0, this.images[2].getWidth(), this.images[2].getHeight(), 2, x + width + 5, y + 48 + row * this.images[2].getHeight(), 0);
        }

        graphics.drawImage(this.images[0], x - 22, y - 13, 0);
        graphics.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), 1, x - 22, y + height - 47, 0);
        graphics.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), 2, x + width - 57, y - 13, 0);
        graphics.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), 3, x + width - 57, y + height - 47, 0);
    }
}
