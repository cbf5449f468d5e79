/*
 * A short-lived area hit that plays a one-shot animation at its spawn point. After a per-kind
 * delay, it exposes a hit power and box through getHitPower and getBounds for exactly one update.
 * It ends when the animation finishes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends Sprite
{
    /**
     * One sprite id per kind, so kind must be 0 to 16.
     */
    private static int [] spriteIds = {9, 12, 12, 15, 9, 5, 6, 7, 8, 9, 10, 11, 12, 12, 14, 15, 55};
    private static int [] linkTable = {-1, -1, 11, -1, 17, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 11};
    private int kind;
    private AnimationPlayer sprite;
    private int delay;
    private int hitPower;
    private int nextHitPower;
    private int power;
    private Rect bounds;
    private BattleScreen world;

    public Projectile (BattleScreen world, int kind, int x, int y, int power)
    {
        this.kind = kind;
        // Kinds without a case keep this delay of 8 with no hit power and an empty box at the
        // origin.
        this.delay = 8;
        this.hitPower = 0;
        this.nextHitPower = 0;
        this.bounds = new Rect(0, 0, 0, 0);
        this.power = power;
        this.sprite = null;
        this.world = world;
        this.setPosition(x, y);
        // Each listed kind sets how many updates pass before the hit, the one-time hit power, and
        // a box around the spawn point. Kinds 12 and 15 reach 32 above the point but only 16 below
        // it.
        switch (this.kind)
        {
        case 0: 
            this.delay = 2;
            this.nextHitPower = 80;
            this.bounds.set(this.x - 40, this.y - 40, this.x + 40, this.y + 40);
            break;
        case 1: 
            this.delay = 2;
            this.nextHitPower = 10;
            this.bounds.set(this.x - 20, this.y - 20, this.x + 20, this.y + 20);
            break;
        case 2: 
            this.delay = 0;
            this.nextHitPower = 40;
            this.bounds.set(this.x - 40, this.y - 40, this.x + 40, this.y + 40);
            break;
        case 3: 
            this.delay = 0;
            this.nextHitPower = 20;
            this.bounds.set(this.x - 40, this.y - 40, this.x + 40, this.y + 40);
            break;
        case 4: 
            this.delay = 0;
            this.nextHitPower = 40;
            this.bounds.set(this.x - 40, this.y - 40, this.x + 40, this.y + 40);
            break;
        case 9: 
            this.delay = 6;
            this.nextHitPower = 20;
            this.bounds.set(this.x - 30, this.y - 30, this.x + 30, this.y + 30);
            break;
        case 12: 
            this.delay = 1;
            this.nextHitPower = 30;
            this.bounds.set(this.x - 32, this.y - 32, this.x + 32, this.y + 16);
            break;
        case 14: 
            this.delay = 1;
            this.nextHitPower = 10;
            this.bounds.set(this.x - 30, this.y - 30, this.x + 30, this.y + 30);
            break;
        case 15: 
            this.delay = 1;
            this.nextHitPower = 30;
            this.bounds.set(this.x - 32, this.y - 32, this.x + 32, this.y + 16);
            break;
        default: 
            this.nextHitPower = 0;
        }
        this.sprite = new AnimationPlayer(this.world.getAnimSet().findById(spriteIds[this.kind]));
        this.sprite.start(false);
    }

    public final int getHitPower() {
        return this.hitPower;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public final int getPower() {
        return this.power;
    }

    public final void paint (Graphics g)
    {
        if (this.done) return;
        // The world position is shifted by the camera offset into screen coordinates.
        this.sprite.drawFrame(g, this.x - this.world.getCamera().getX(), this.y - this.world.getCamera().getY(), false, false);
    }

    public final void update ()
    {
        if (this.done)
        {
            ++this.frame;
            return;
        }
        // The hit is live for one update only. Kind 0 counts delay from 2 to 1 to 0 over two
        // updates, reports 80 on the third, and reports 0 from the fourth on because nextHitPower
        // was cleared. Kinds with delay 0 hit on their first update.
        if (this.delay <= 0)
        {
            this.hitPower = this.nextHitPower;
            this.nextHitPower = 0;
        } else
        {
            --this.delay;
        }
        this.sprite.update();
        // Finishing the animation ends the projectile; after that, update only advances frame.
        if (this.sprite.isFinished ())
        {
            this.done = true;
            if ((this.x < 0) || (this.y < 0) || (this.x >= this.world.getCamera().getBounds().getWidth()) || (this.y >= this.world.getCamera().getBounds().getHeight()))
            {
                return;
            }
        }
    }

}
