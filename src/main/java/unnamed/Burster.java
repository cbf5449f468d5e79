/*
 * Runs a stationary animated object through timed phases. State 0 waits for the first update, and
 * state 1 plays the idle animation once. State 2 loops the attack animation and is the only state
 * in which checkHit connects. State 3 lets the current animation run out before the object is
 * marked done. paint draws only in states 1 and 2, blinking late in state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Burster extends Sprite 
{
    /**
     * 0 before the first update, 1 idle, 2 attacking and hittable, 3 winding down; once the
     * animation finishes, update ends the object from any value above 2.
     */
    private int state;
    private int id;
    private int phaseTimer;
    private byte frame2;
    private AnimationPlayer idleSprite;
    private AnimationPlayer attackSprite;
    private AnimationPlayer currentSprite;
    private BattleScreen game;

    public Burster(BattleScreen game, int idleSprite, int attackSprite, int reserved, int x, int y, int id) 
    {
        this.id = id;
        this.state = 0;
        this.phaseTimer = 1;
        this.frame2 = 0;
        this.idleSprite = null;
        this.attackSprite = null;
        this.currentSprite = null;
        this.game = game;
        this.setPosition(x, y);
        this.idleSprite = new AnimationPlayer(this.game.getAnimSet().findById(idleSprite));
        this.attackSprite = new AnimationPlayer(this.game.getAnimSet().findById(attackSprite));
        this.currentSprite = this.idleSprite;
        // With a target present the attack loop count starts at 0 instead of 1, which gives one
        // extra attack loop before state 3 (151 loops against 150).
        if (this.game.getTarget() != null) 
        {
            this.phaseTimer = 0;
        }
    }

    @Override
    public final void paint(Graphics g) 
    {
        if (this.done) return;
        switch (this.state) 
        {
            case 1: 
            {
                this.currentSprite.drawFrame(g, this.x - this.game.getCamera().getX(), this.y - this.game.getCamera().getY(), false, false);
                break;
            }
            case 2: 
            {
                // For the first 100 attack loops the sprite is drawn on every paint. After that,
                // frame2 goes to 1 and nothing is drawn, then goes to 2 and the sprite is drawn
                // and frame2 resets, so it shows on every second paint.
                if (this.phaseTimer < 100) 
                {
                    this.currentSprite.drawFrame(g, this.x - this.game.getCamera().getX(), this.y - this.game.getCamera().getY(), false, false);
                    return;
                }
                ++this.frame2;
                if (this.frame2 <= 1) 
                {
                    return;
                }
                this.frame2 = 0;
                this.currentSprite.drawFrame(g, this.x - this.game.getCamera().getX(), this.y - this.game.getCamera().getY(), false, false);
                break;
            }
        }
    }

    @Override
    public final void update() 
    {
        if (this.done) 
        {
            ++this.frame;
            return;
        }
        if (this.state == 0) 
        {
            this.state = 1;
            this.currentSprite = this.idleSprite;
            this.currentSprite.start(false);
            return;
        }
        this.currentSprite.update();
        if (this.currentSprite.isFinished()) 
        {
            switch (this.state) 
            {
                default: 
                {
                    this.done = true;
                    break;
                }
                case 0: 
                case 1: 
                {
                    this.currentSprite = this.attackSprite;
                    this.currentSprite.start(false);
                    this.state = 2;
                    return;
                }
                case 2: 
                {
                    this.currentSprite.start(false);
                    ++this.phaseTimer;
                    // Each finished attack loop restarts the animation and adds one. Once the
                    // count passes 150 the state becomes 3, where the restarted loop plays out and
                    // the default case then ends the object.
                    if (this.phaseTimer <= 150) break;
                    this.state = 3;
                    return;
                }
            }
        }
    }

    public final void checkHit(Actor target) 
    {
        if (this.state != 2) 
        {
            return;
        }
        // The hit area is 30 wide and 30 tall and stands on the object's position: x-15 to x+15,
        // from y-30 to y. Only a non-zero applyDamage result counts. It moves the object straight
        // to state 3, so later calls return early and the target receives id once.
        if (target.applyDamage(new Rect(this.x - 15, this.y - 30, this.x + 15, this.y), 0) != 0) 
        {
            this.state = 3;
            target.onPickup(this.id);
        }
    }
}
