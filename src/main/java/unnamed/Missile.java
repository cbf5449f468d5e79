/*
 * Moves a projectile in fixed-point steps along its inherited velocity and draws its base
 * animation with an extra directional sprite on top. It drops a marker entity at intervals along
 * its path. Its direction selects a sprite range from the level, with directions above 4 folded
 * onto mirrored ones. It finishes once its countdown has gone negative and it is outside a margin
 * around the camera view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Missile extends EffectSprite {
    private byte tick;
    private int originX;
    private int originY;
    private AnimationPlayer sprite;

    public Missile(BattleScreen battleScreen, MobType mobType, int targetX, int targetY, int kind, int maxDist, int angle) {
        super(battleScreen, mobType, targetX, targetY, kind, maxDist, angle);
        this.tick = 0;
        this.originX = targetX;
        this.originY = targetY;
        this.sprite = null;
        // nextInt() can be negative, so the offset lies in -6..2; for example -13 % 5 = -3, giving
        // -5. The jitter lasts only until update first rounds tileX and tileY, which start from
        // the unjittered target.
        super.x += GameUtil.random.nextInt() % 5 - 2;
        super.y += GameUtil.random.nextInt() % 5 - 2;
        super.tileX = FixedMath.fromInt(targetX);
        super.tileY = FixedMath.fromInt(targetY);
        int dir;
        // directions past 4 reuse the mirrored sprite
        if (this.direction <= 4) {
            dir = this.direction;
        } else {
            // Direction 6 becomes 2 drawn mirrored, while 4 stays 4 unmirrored.
            dir = 8 - this.direction;
            this.mirrored = true;
        }
        // The level's getOffsetX value serves as the animation id, and getPartOffset(dir) supplies
        // the two ends of the frame range.
        this.sprite = new AnimationPlayer(this.world.getAnimSet().findById(this.level.getOffsetX()));
        Point direction = this.level.getPartOffset(dir);
        this.sprite.setRange(direction.x, direction.y);
        this.sprite.start(false);
    }

    public final void paint(Graphics g) {
        if (super.done)
            return;
        // Both layers use one screen position, world position minus camera, and the same
        // mirroring.
        super.animation.drawFrame(g, super.x - super.world.getCamera().getX(), super.y - super.world.getCamera().getY(), super.mirrored, false);
        this.sprite.drawFrame(g, super.x - super.world.getCamera().getX(), super.y - super.world.getCamera().getY(), super.mirrored, false);
    }

    public final void update() {
        if (super.done) {
            ++super.frame;
            return;
        }
        ++this.tick;
        // An entity spawns every getElement ticks at the position from before this tick's move,
        // since origin is updated afterwards. tick is a byte, so the interval must stay below 128.
        if (this.tick >= super.level.getElement()) {
            this.tick = 0;
            super.world.getEntityLists().createMarker(super.level.getOffsetY(), this.originX, this.originY, 10000, 10000);
        }
        // Position accumulates in fixed point and is rounded to whole pixels each tick, so a
        // sub-pixel velocity still moves the missile over several ticks.
        super.tileX += super.velocityX;
        super.tileY += super.velocityY;
        super.x = FixedMath.round(super.tileX);
        super.y = FixedMath.round(super.tileY);
        this.originX = super.x;
        this.originY = super.y;
        super.hitbox.centerOn(super.x, super.y);
        // The live area is the 240 by 320 view grown by 40 on every side: with the camera at (0,
        // 0) it spans x from -40 to 280 and y from -40 to 360.
        super.bounds.set(super.world.getCamera().getX() - 40, super.world.getCamera().getY() - 40, super.world.getCamera().getX() + 240 + 40, super.world.getCamera().getY() + 320 + 40);
        // Leaving the area ends the missile only after countdown is negative, so it can start
        // outside the area and survive until its countdown runs out.
        if (super.countdown < 0 && !super.bounds.contains(super.x, super.y)) {
            super.done = true;
        }
        --super.countdown;
        super.animation.update();
        // Restarting when finished keeps the base animation looping.
        if (super.animation.isFinished()) {
            super.animation.start(false);
        }
    }
}
