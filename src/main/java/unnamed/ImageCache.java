/*
 * Loads PNG images from resources and keeps them in three static Hashtables, one for animation
 * frames, one for buildings and one for UI pieces, keyed by a category prefix plus the id. Every
 * getter except getAnim loads only on a cache miss and then reads back from the table, so repeated
 * calls with one key share one Image.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static Hashtable animCache = new Hashtable();
    private static Hashtable buildingCache = new Hashtable();
    private static Hashtable uiCache = new Hashtable();

    public static Image getAnim(int id) {
        // The id splits into a folder and a file name: 1234 gives "/animimg/12/34.png" and 7 gives
        // "/animimg/0/7.png".
        String path = "/animimg/" + id / 100 + "/" + id % 100 + ".png";
        Image image = GameUtil.loadImage(path);
        // Unlike getAnimSafe, this always reloads and overwrites any cached entry for the same id.
        animCache.put("anim" + id, image);
        return image;
    }

    public static Image getAnimSafe(int id) {
        Image image = null;
        try {
            if (!animCache.containsKey("anim" + id)) {
                // A garbage collection is requested before each new load, on a cache miss only.
                System.gc();
                String path = "/animimg/" + id / 100 + "/" + id % 100 + ".png";
                image = GameUtil.loadImage(path);
                animCache.put("anim" + id, image);
            }

            image = (Image) animCache.get("anim" + id);
        } catch (Exception e) {
            // Any exception, including Hashtable.put rejecting a null image, is only printed, and
            // the method returns whatever image held at that point.
            System.out.println("Erro animImg Id = " + id);
        }

        return image;
    }

    public static Image getBuilding(int id) {
        Image image;
        // The category prefix keeps keys apart, which lets "uibutton", "uistate" and "uishop"
        // entries share the single ui table.
        if (!buildingCache.containsKey("building" + id)) {
            System.gc();
            image = GameUtil.loadImage("/buildingimg/" + id + ".png");
            buildingCache.put("building" + id, image);
        }

        image = (Image) buildingCache.get("building" + id);
        return image;
    }

    public static Image getUiButton() {
        Image image;
        if (!uiCache.containsKey("uibutton")) {
            System.gc();
            image = GameUtil.loadImage("/ui/box/2.png");
            uiCache.put("uibutton", image);
        }

        image = (Image) uiCache.get("uibutton");
        return image;
    }

    public static Image getUiState(int id) {
        Image image;
        if (!uiCache.containsKey("uistate" + id)) {
            System.gc();
            image = GameUtil.loadImage("/ui/state/" + id + ".png");
            uiCache.put("uistate" + id, image);
        }

        image = (Image) uiCache.get("uistate" + id);
        return image;
    }

    public static Image getUiShop(int id) {
        Image image;
        if (!uiCache.containsKey("uishop" + id)) {
            System.gc();
            image = GameUtil.loadImage("/ui/shop/" + id + ".png");
            uiCache.put("uishop" + id, image);
        }

        image = (Image) uiCache.get("uishop" + id);
        return image;
    }
}
