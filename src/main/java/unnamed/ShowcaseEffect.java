/*
 * Runs a timed beam show around the camera position offset by (120, 150), and clears the stage's
 * shots on every update. While elapsed is below 360, each update adds beams (only when the owner
 * is on the ground), advances step from -10 and adds 17 to elapsed. This gives 22 updates before
 * done is set. When the camera reports mode 7 and finished, its mode is set back to the value
 * saved at the shake.
 */
package unnamed;

final class ShowcaseEffect extends ActorBase {
    private int elapsed = 0;
    private int step = -10;
    private int savedValue;

    ShowcaseEffect(Actor owner, int direction, int speed) {
        super(owner, direction, speed);
    }

    public final void update() {
        if (elapsed < 360) {
            int worldX = owner.getStage().getCamera().getX();
            int worldY = owner.getStage().getCamera().getY();
            int x = worldX + 120;
            int y = worldY + 150;
            if (owner.isOnGround()) {
                // Only the first update, with step still at -10, creates the single type-16 beam.
                if (step == -10)
                    owner.getStage().getEntityLists().createBeam(16, x - 10, y + 10, 1000, y + 3000, 1);
                // The mode is saved only when step is 1 and the camera is finished; otherwise
                // savedValue keeps its default of 0.
                if (step == 1 && owner.getStage().getCamera().isFinished()) {
                    savedValue = owner.getStage().getCamera().getMode();
                    owner.getStage().shakeCamera(false);
                }
                // Steps 1 to 4 fan five beams outward by step; for example, step 2 gives (x,
                // y-100), (x-80, y), (x+80, y), (x-50, y+100) and (x+50, y+100). Every other step,
                // negatives included, takes the else branch.
                if (step > 0 && step <= 4) {
                    owner.getStage().getEntityLists().createBeam(0, x, y - step * 50, 1000, y + 3000, 1);
                    owner.getStage().getEntityLists().createBeam(0, x - step * 40, y, 1000, y + 3000, 1);
                    owner.getStage().getEntityLists().createBeam(0, x + step * 40, y, 1000, y + 3000, 1);
                    owner.getStage().getEntityLists().createBeam(0, x - step * 25, y + step * 50, 1000, y + 3000, 1);
                    owner.getStage().getEntityLists().createBeam(0, x + step * 25, y + step * 50, 1000, y + 3000, 1);
                } else {
                    // For step 5 the pair sits at y + 95, and each later step raises it by 55.
                    owner.getStage().getEntityLists().createBeam(0, x - 75, y + 150 - (step - 4) * 55, 1000, y + 3000, 1);
                    owner.getStage().getEntityLists().createBeam(0, x + 75, y + 150 - (step - 4) * 55, 1000, y + 3000, 1);
                }
            }
            step++;
            elapsed += 17;
        } else {
            done = true;
        }
        if (owner.getStage().getCamera().getMode() == 7 && owner.getStage().getCamera().isFinished())
            owner.getStage().getCamera().setMode(savedValue);
        owner.getStage().clearShots();
    }
}
