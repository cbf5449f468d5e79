/*
 * Turns a numeric attack type into one of the shot-pattern objects and collects them. spawn maps
 * type to a class and its fixed extra arguments, and converts the speed index through typeCodes.
 * It then appends the new object to a vector that getEntities exposes.
 */
package unnamed;

import java.util.Vector;

public final class EntitySpawner 
{
    /**
     * Indexed by the speed argument, and the value is passed as each shot's second constructor
     * argument. The 16 entries mean speed must be 0 to 15; indexes 0 and 1 both give 6.
     */
    private static int [] typeCodes = {6, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
    private Vector entities;

    public EntitySpawner ()
    {
        entities = new Vector();
    }

    public final void spawn (Actor stage, int type, int speed, int power)
    {
        ActorBase actorBase = null;
        // Types 1 to 24 build a shot. Types 0, 17 and 18, and any value outside 1 to 24, return
        // without adding anything.
        switch (type)
        {
        case 0:
            return;
        case 1:
            // Pairs of types share a class and differ only in the fixed arguments: 5 and 13 differ
            // in the SideShot boolean, and 6, 7, 14 and 15 in the SpreadShot number and boolean.
            actorBase = new StraightShooter(stage, typeCodes[speed], power);
            break;
        case 2:
            actorBase = new HomingShooter(stage, typeCodes[speed], 1, power);
            break;
        case 3:
            actorBase = new HomingShooter(stage, typeCodes[speed], 2, power);
            break;
        case 4:
            actorBase = new HomingShooter(stage, typeCodes[speed], 8, power);
            break;
        case 5:
            actorBase = new SideShot(stage, typeCodes[speed], false, power);
            break;
        case 6:
            actorBase = new SpreadShot(stage, typeCodes[speed], 1, false, power);
            break;
        case 7:
            actorBase = new SpreadShot(stage, typeCodes[speed], 2, false, power);
            break;
        case 8:
            actorBase = new RadialShot(stage, typeCodes[speed], power);
            break;
        case 9:
            actorBase = new RingShot(stage, typeCodes[speed], power);
            break;
        case 10:
            actorBase = new RadialShooter(stage, typeCodes[speed], power);
            break;
        case 11:
            actorBase = new AngledShooter(stage, typeCodes[speed], power);
            break;
        case 12:
            actorBase = new DiagonalShot(stage, typeCodes[speed], power);
            break;
        case 13:
            actorBase = new SideShot(stage, typeCodes[speed], true, power);
            break;
        case 14:
            actorBase = new SpreadShot(stage, typeCodes[speed], 1, true, power);
            break;
        case 15:
            actorBase = new SpreadShot(stage, typeCodes[speed], 2, true, power);
            break;
        case 16:
            actorBase = new CenterBurst(stage, typeCodes[speed], power);
            break;
        case 17:
        case 18:
            return;
        case 19:
            actorBase = new ShowcaseEffect(stage, typeCodes[speed], power);
            break;
        case 20:
            // Burst ignores the speed index and always gets typeCodes[11], which is 17.
            actorBase = new Burst(stage, typeCodes[11], power);
            break;
        case 21:
            actorBase = new Particles(stage, typeCodes[speed], power);
            break;
        case 22:
            actorBase = new PatternShooter(stage, typeCodes[speed], power);
            break;
        case 23:
            actorBase = new AimedShooter(stage, typeCodes[speed], 1, power);
            break;
        case 24:
            actorBase = new AimingGun(stage, typeCodes[speed], 1, power);
            break;
        default:
            return;
        }
        // Every built shot is appended, and nothing in this class removes entries.
        entities.addElement(actorBase);
    }

    public final Vector getEntities ()
    {
        // Returns the stored vector itself, so callers see and can change the collected shots.
        return entities;
    }
}
