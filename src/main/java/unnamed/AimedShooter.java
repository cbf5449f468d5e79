package unnamed;

/**
 * The left-hand twin of AimingGun: the same gun with its muzzle at (-55, -66) from the owner.
 */
final class AimedShooter extends AimingGun
{
    public AimedShooter (Actor stage, int speed, int maxShots, int param)
    {
        super(stage, speed, maxShots, param);
        this.muzzleX = -55;
    }
}
