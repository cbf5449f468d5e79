/*
 * Holds a level's name, hint, image path, sound and map strings and its width and height. The
 * getters are public but the setters are package-private, so only code in package unnamed can fill
 * it; unset strings read as null and unset sizes as 0.
 */
package unnamed;

/**
 * Metadata for a single level: name, hint, image path, sound, map and dimensions.
 */
public final class LevelInfo {
	private String name, hint, imagePath, sound, map;
	private int width, height;

	public final int getWidth() {
		return width;
	}

	public final String getSound() {
		return sound;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final int getHeight() {
		return height;
	}

	public final String getHint() {
		return hint;
	}

	public final String getName() {
		return name;
	}

	public final String getMap() {
		return map;
	}

	final void setName(String name) {
		this.name = name;
	}

	final void setHint(String hint) {
		this.hint = hint;
	}

	final void setHeight(int height) {
		this.height = height;
	}

	final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	final void setSound(String sound) {
		this.sound = sound;
	}

	final void setWidth(int width) {
		this.width = width;
	}

	final void setMap(String map) {
		this.map = map;
	}
}
