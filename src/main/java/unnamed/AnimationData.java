package unnamed;

/**
 * Plain holder of a drawn object's flag, bounding box, layer, position, pieces and trigger slots.
 */
public final class AnimationData {
   boolean enabled;
   short boundLeft;
   short boundTop;
   short boundRight;
   short boundBottom;
   short zOrder;
   int x;
   int y;
   Piece[] parts;
   AttackSlot[] triggers;
}
