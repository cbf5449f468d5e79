/*
 * Advances an attached animation and ends itself when that animation finishes. For airborne mob
 * types it also tracks the stage actor's facing. On a change it switches the animation to the
 * range of the part for the new direction, keeping the current offset within the range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PathFollower extends Sprite
{
    private Actor stage;
    private AnimationPlayer sprite;
    private int lastDirection;
    private MobType path;

    public PathFollower (Actor stage, MobType type, AnimationPlayer sprite, int x, int y)
    {
        int [][] positions = 
        {
            new int[2],
            {1, 1},
            {2, 2},
            {3, 3},
            {4, 4},
            {5, 5},
            {6, 6},
            {7, 7},
            {8, 8}
        };
        this.sprite = sprite;
        // lastDirection starts at the facing when the follower is built, so only a later change
        // triggers a range switch.
        this.lastDirection = stage.getDirection();
        this.stage = stage;
        this.path = type;
        this.setPosition(x, y);
    }

    @Override
    public final void paint(Graphics g)
    {
    }

    @Override
    public final void update()
    {
        if (this.done)
        {
            ++this.frame;
            return;
        }
        this.sprite.update();
        if (this.sprite.isFinished()) this.done = true;
        else if (this.path.isAirborne())
        {
            if (this.stage.getDirection() != this.lastDirection)
            {
                this.lastDirection = this.stage.getDirection();
                // Directions 0 to 3 are used as they are, and the others fold to 8 minus the
                // direction, so 6 and 2 select the same part.
                int direction = (this.lastDirection < 4) ? this.lastDirection : 8 - this.lastDirection;
                Point position = this.path.getPrimaryPart(direction);
                // Keeps the offset within the old range so the animation continues at the same
                // point: frame 13 in a range starting at 10 becomes the new start plus 3.
                int frameIndex = this.sprite.getFrameIndex() - this.sprite.getStartFrame();
                this.sprite.setRange(position.x, position.y);
                this.sprite.setFrameIndex(position.x + frameIndex);
            }
        }
    }

    public final AnimationPlayer getSprite() {
        return this.sprite;
    }
}
