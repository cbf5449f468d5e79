/*
 * Fires a pair of parallel shots once. On its first update it computes one velocity from the
 * owner's direction and speed. It then adds two shot sequences at the owner's muzzle point, each
 * moved by an offset taken from the tables by that direction. The owner's direction must lie in 0
 * to 7, the length of each offset row.
 */
package unnamed;

final class DiagonalShot extends ActorBase {
    /**
     * Offsets are indexed [shot][direction]. Row 1 is row 0 negated, so the two shots sit mirrored
     * about the muzzle point. Entries left unassigned stay 0; for example, direction 2 gives x 0
     * for both shots and y -4 and +4.
     */
    private int[][] offsetsX;
    private int[][] offsetsY;

    DiagonalShot(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
        offsetsX = new int[2][];
        int[] row0 = new int[8];
        row0[0] = -4;
        row0[1] = -3;
        row0[3] = 3;
        row0[4] = 4;
        row0[5] = 3;
        row0[7] = -3;
        offsetsX[0] = row0;
        int[] row1 = new int[8];
        row1[0] = 4;
        row1[1] = 3;
        row1[3] = -3;
        row1[4] = -4;
        row1[5] = -3;
        row1[7] = 3;
        offsetsX[1] = row1;
        offsetsY = new int[2][];
        int[] row2 = new int[8];
        row2[1] = -3;
        row2[2] = -4;
        row2[3] = -3;
        row2[5] = 3;
        row2[6] = 4;
        row2[7] = 3;
        offsetsY[0] = row2;
        int[] row3 = new int[8];
        row3[1] = 3;
        row3[2] = 4;
        row3[3] = 3;
        row3[5] = -3;
        row3[6] = -4;
        row3[7] = -3;
        offsetsY[1] = row3;
    }

    public final void update() {
        // Both shots share this rounded velocity, so only their start points differ.
        int dx = FixedMath.round(SIN_TABLE[owner.getDirection()] * FixedMath.fromInt(speed));
        int dy = FixedMath.round(COS_TABLE[owner.getDirection()] * FixedMath.fromInt(speed));
        done = true;
        ShotSequence first = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, owner.getDirection(), muzzleIndex,
                owner.getPointX(muzzleIndex) + offsetsX[0][owner.getDirection()], owner.getPointY(muzzleIndex) + offsetsY[0][owner.getDirection()], dx, dy,
                owner.getKind());
        owner.getBullets().addElement(first);
        ShotSequence second = new ShotSequence(owner.getStage(), owner.getStage().getMobTypes().findEntry(shotType), owner, owner.getDirection(), muzzleIndex,
                owner.getPointX(muzzleIndex) + offsetsX[1][owner.getDirection()], owner.getPointY(muzzleIndex) + offsetsY[1][owner.getDirection()], dx, dy,
                owner.getKind());
        owner.getBullets().addElement(second);
    }
}
