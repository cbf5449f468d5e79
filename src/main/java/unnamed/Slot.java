package unnamed;

/**
 * Empty holder; the camera keeps eight of them.
 */
public final class Slot {
}
