/*
 * An enemy that waits until it reaches the camera's view, then loops a two-frame animation. When
 * the stage target's point falls inside its 20 by 20 box centred on its position, it ends itself
 * and creates a beam of type 4 at its position, 10 taller than itself. applyDamage always returns
 * 0, so it cannot be damaged.
 */
package unnamed;

public final class ChaserEnemy extends Actor 
{
    public ChaserEnemy(BattleScreen world, int type, int x, int y, int flip) 
    {
        super(world, type, x, y, flip);
        this.bounds.set(-10, -10, 10, 10);
        init();
        this.animator.setRange(0, 1);
    }

    @Override
    public final void update() 
    {
        // Inactive until y reaches 12 above the world's vertical offset; after that activated
        // stays true for good.
        if (!this.activated) 
        {
            if (this.y >= this.stage.getCamera().getY() - 12) 
            {
                this.activated = true;
            }
            return;
        }
        // Leaving bounds ends the enemy before any other work happens this tick.
        if (this.isOutOfBounds()) 
        {
            this.done = true;
            return;
        }
        if (this.done) 
        {
            if (!this.paused) 
            {
                ++this.frame;
            }
            return;
        }
        if (this.stage.getTarget() != null) 
        {
            // bounds is relative to the position, so a copy is shifted to world coordinates. The
            // target counts as touching only when its single point lies inside.
            Rect r = new Rect(this.bounds);
            r.move(this.x, this.y);
            if (r.contains(this.stage.getTarget().getX(), this.stage.getTarget().getY())) 
            {
                this.done = true;
                this.stage.getEntityLists().createBeam(4, this.x, this.y, this.width, this.height + 10, this.kind);
            }
        }
        this.animator.update();
        // Restarting on finish keeps the two-frame range looping for as long as the enemy lives.
        if (this.animator.isFinished()) this.animator.start(false);
    }

    @Override
    public final int applyDamage(Rect r, int power) 
    {
        return 0;
    }
}
