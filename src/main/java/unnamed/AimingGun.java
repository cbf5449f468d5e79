/*
 * Fires aimed shots at the stage's current target from a muzzle point 55 to the right of and 66
 * above the owner's position. Each update re-reads the target and counts ticks in direction up to
 * cooldownTicks. On the tick the cycle comes due, it builds a ShotSequence whose velocity points
 * at the target and adds it to the owner's bullet list. When shotsFired has reached maxShots, or
 * no live target exists as a cycle comes due, the gun marks itself done.
 */
package unnamed;

class AimingGun extends ActorBase 
{
    protected int muzzleX = 55;
    private int shotsFired;
    private int maxShots;
    private Actor target;
    private byte cooldownTicks;

    public AimingGun (Actor stage, int speed, int maxShots, int param)
    {
        super(stage, speed, param);
        this.shotsFired = 0;
        // direction serves as the tick counter here, and starting it at the cooldown value makes
        // the very first update fire instead of waiting a full cycle.
        this.direction = 8;
        this.cooldownTicks = 8;
        // The cap is set to one here, so the gun fires once and ends on its next due cycle: after
        // the shot, direction climbs from 0 to 8 over eight updates and the ninth update sets
        // done.
        this.maxShots = 1;
        this.target = null;
        // A target already at zero hp or less is dropped, so the gun starts without one.
        this.target = this.owner.getStage().getTarget();
        if (this.target != null && this.target.getHp() <= 0)
        {
            this.target = null;
        }
    }

    @Override
    public final void update ()
    {
        target = this.owner.getStage().getTarget();
        if (this.direction < this.cooldownTicks)
        {
            ++this.direction;
            return;
        }
        this.direction = 0;
        if (this.shotsFired < this.maxShots && this.target != null && this.target.getHp() > 0)
        {
            int velX, velY;
            // Target level with the muzzle: the shot is purely horizontal at full speed, rightward
            // when the target is at or past the muzzle x. A target exactly on the muzzle also
            // lands here and shoots right, so the division below never sees a zero distance.
            if (this.target.getY() == this.owner.getY() - 66)
            {
                velY = 0;
                if (target.getX() >= this.owner.getX() + this.muzzleX)
                {
                    velX = FixedMath.fromInt(this.speed);
                } else
                {
                    velX = FixedMath.fromInt(-this.speed);
                }
            } else if (this.target.getX() == this.owner.getX() + this.muzzleX)
            {
                velX = 0;
                if (this.target.getY() >= this.owner.getY() - 66)
                {
                    velY = FixedMath.fromInt(this.speed);
                } else
                {
                    velY = FixedMath.fromInt(-this.speed);
                }
            } else
            {
                // scale the direction to the target by speed over its length
                int temp1 = FixedMath.fromInt((this.target.getY() - (this.owner.getY() - 66)) * (this.target.getY() - (this.owner.getY() - 66)) + (this.target.getX() - (this.owner.getX() + this.muzzleX)) * (this.target.getX() - (this.owner.getX() + this.muzzleX)));
                // Each velocity is speed times offset over distance in fixed point, e.g. offsets 30
                // and 40 with speed 5 give 3 and 4, offsets 3 and 4 with speed 2 give 1.2 and 1.6.
                int temp2 = FixedMath.sqrt(temp1);
                velX = FixedMath.divide(FixedMath.fromInt(this.speed * (this.target.getX() - (this.owner.getX() + this.muzzleX))), temp2);
                velY = FixedMath.divide(FixedMath.fromInt(this.speed * (this.target.getY() - (this.owner.getY() - 66))), temp2);
            }
            // The arguments map onto ShotSequence's (game, type, stage, speedX, speedY, angle,
            // kind, index) order. So the owner's direction becomes the shot's angle, muzzleIndex
            // its kind and the owner's kind its index, and shotType selects the mob type entry.
            ShotSequence shot = new ShotSequence(
                    this.owner.getStage(), 
                    this.owner.getStage().getMobTypes().findEntry(this.shotType), 
                    this.owner, 
                    velX, 
                    velY, 
                    this.owner.getDirection(),
                    this.muzzleIndex, 
                    this.owner.getKind());
            this.owner.getBullets().addElement(shot);
            ++this.shotsFired;
            return;
        }
        // Reached once the shot is spent or when no live target exists at firing time, which ends
        // the gun without firing.
        this.done = true;
    }
}
