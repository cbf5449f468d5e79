/*
 * Holds the fixed stats for one kind of battle mob, chosen by an integer type code when the object
 * is built. The constructor calls applyType once. That method fills movement, damage, cooldown,
 * category, element and frame count from a switch, builds three five-slot point tables and sets
 * the hit box. Damage for types 0 through 4 depends on the owning BattleScreen's difficulty, which
 * is the only use of that reference. No method of the class changes the fields after construction,
 * though the getters hand out the stored Point and Rect objects themselves.
 */
package unnamed;

public final class MobType {
    /**
     * Holds the type code as passed in; it selects every case below, and codes with no case take
     * the default branches.
     */
    private int type;
    /**
     * False only for types 5 and 7.
     */
    private boolean active;
    private boolean airborne;
    private int speed;
    private int width;
    private int offsetX;
    private int offsetY;
    private int cooldown;
    /**
     * Always 0 after applyType, and no method here changes it.
     */
    private int timer;
    private int damage;
    private int category;
    /**
     * Stays 0 unless the type sets it: 2 for types 4 and 15, 3 for types 13, 14 and 17, and 1 for
     * type 16.
     */
    private byte element;
    private Rect hitBox;
    /**
     * Among the listed types it ranges from 0 for type 5 to 17 for type 4.
     */
    private int frameCount;
    /**
     * applyType fills each of the three five-entry tables with new Point objects at indices 0-4;
     * the getters index them directly, so an index outside 0-4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Point[] primaryParts = new Point[5];
    private Point[] secondaryParts = new Point[5];
    private Point[] partOffsets = new Point[5];
    /**
     * Read only while applyType chooses difficulty-scaled damage.
     */
    private BattleScreen game;

    /**
     * game is assigned before applyType because the damage of several types depends on
     * game.getDifficulty().
     */
    public MobType(BattleScreen game, int type) {
        this.game = game;
        this.hitBox = new Rect();
        this.applyType(type);
    }

    /**
     * Resets active, element and timer first so each case sets only what differs; airborne is not
     * reset, so type 5, which never assigns it, keeps the default false from construction.
     */
    private void applyType(int type) {
        this.type = type;
        this.active = true;
        this.element = 0;
        this.timer = 0;
        switch(type) {
        case 0:
            this.airborne = true;
            this.speed = 21;
            this.width = 16;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 12;
            this.category = 0;
            // Difficulty 0 gives the higher damage, 12 here, and difficulties 1-3 the lower; any
            // other difficulty matches no case and leaves damage at its default 0, since applyType
            // runs only from the constructor.
            switch(this.game.getDifficulty()) {
            case 0:
                this.damage = 12;
                break;
            case 1:
            case 2:
            case 3:
                this.damage = 8;
            }

            this.frameCount = 10;
            break;
        case 1:
        // Type 3 shares type 1's stats; the two differ only in their part tables below.
        case 3:
            this.airborne = true;
            this.speed = 21;
            this.width = 16;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 12;
            this.category = 1;
            switch(this.game.getDifficulty()) {
            case 0:
                this.damage = 12;
                break;
            case 1:
            case 2:
            case 3:
                this.damage = 8;
            }

            this.frameCount = 10;
            break;
        case 2:
            this.airborne = false;
            this.speed = 25;
            this.width = 17;
            this.offsetX = 0;
            this.offsetY = 20;
            this.cooldown = 12;
            this.category = 2;
            switch(this.game.getDifficulty()) {
            case 0:
                this.damage = 20;
                break;
            case 1:
            case 2:
            case 3:
                this.damage = 14;
            }

            this.frameCount = 10;
            break;
        case 4:
            this.airborne = false;
            this.speed = 25;
            this.width = 43;
            this.offsetX = 43;
            this.offsetY = 45;
            this.cooldown = 12;
            // Category 6 and element 2 are shared with type 15, which uses a fixed damage of 20
            // and 2 frames instead of 17.
            this.category = 6;
            switch(this.game.getDifficulty()) {
            case 0:
                this.damage = 100;
                break;
            case 1:
            case 2:
            case 3:
                this.damage = 80;
            }

            this.element = 2;
            this.frameCount = 17;
            break;
        case 5:
            // Type 5 is created inactive with speed 0 and a cooldown of -1, the only negative
            // cooldown; the chained assignment below zeroes both frame count and timer.
            this.active = false;
            this.speed = 0;
            this.width = 7;
            this.offsetX = this.offsetY = 0;
            this.cooldown = -1;
            this.category = 4;
            this.damage = 50;
            this.frameCount = this.timer = 0;
            break;
        case 6:
        case 8:
        case 9:
            this.airborne = true;
            this.speed = 28;
            this.width = 33;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 10;
            this.category = 0;
            this.damage = 8;
            this.frameCount = 4;
            break;
        case 7:
            // Type 7 copies type 2's width, offsets, category and lower damage of 14, but is
            // inactive with speed 0.
            this.active = false;
            this.airborne = false;
            this.speed = 0;
            this.width = 17;
            this.offsetX = 0;
            this.offsetY = 20;
            this.cooldown = 12;
            this.category = 2;
            this.damage = 14;
            this.frameCount = 10;
            break;
        case 10:
            this.airborne = true;
            this.speed = 28;
            this.width = 34;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 12;
            this.category = 0;
            this.damage = 20;
            this.frameCount = 4;
            break;
        case 11:
            this.airborne = true;
            this.speed = 28;
            this.width = 35;
            this.offsetX = this.offsetY = 0;
            // Type 11 differs from types 6, 8 and 9 mainly in this much longer cooldown, 58
            // against 10, and in a width of 35.
            this.cooldown = 58;
            this.category = 0;
            this.damage = 8;
            this.frameCount = 4;
            break;
        case 12:
            this.airborne = true;
            this.speed = 28;
            this.width = 36;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 12;
            this.category = 0;
            this.damage = 20;
            this.frameCount = 4;
            break;
        // Types 13 and 14 stay on the ground with a fixed damage of 100 and element 3, whatever
        // the difficulty.
        case 13:
        case 14:
            this.airborne = false;
            this.speed = 25;
            this.width = 29;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 9;
            this.category = 0;
            this.damage = 100;
            this.element = 3;
            this.frameCount = 2;
            break;
        case 15:
            this.airborne = false;
            this.speed = 25;
            this.width = 43;
            this.offsetX = 45;
            this.offsetY = 45;
            this.cooldown = 12;
            this.category = 6;
            this.damage = 20;
            this.element = 2;
            this.frameCount = 2;
            break;
        // Type 16 is the fastest at speed 38 and is the only type with category 5 and element 1.
        case 16:
            this.airborne = false;
            this.speed = 38;
            this.width = 31;
            this.offsetX = 0;
            this.offsetY = 45;
            this.cooldown = 9;
            this.category = 5;
            this.damage = 50;
            this.element = 1;
            this.frameCount = 4;
            break;
        case 17:
            this.airborne = false;
            this.speed = 25;
            this.width = 29;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 12;
            this.category = 0;
            this.damage = 35;
            this.element = 3;
            this.frameCount = 2;
            break;
        // Reached by negative codes and by codes 18 and above, which all get airborne category-1
        // stats with damage 10.
        default:
            this.airborne = true;
            this.speed = 28;
            this.width = 18;
            this.offsetX = this.offsetY = 0;
            this.cooldown = 12;
            this.category = 1;
            this.damage = 10;
            this.frameCount = 4;
        }

        int index;
        for(index = 0; index < 5; ++index) {
            // Creates new Point objects on every pass, so no slot is shared between tables.
            this.primaryParts[index] = new Point();
            this.secondaryParts[index] = new Point();
            this.partOffsets[index] = new Point();
            // Types 0 and 1 share one set of table values; every other case fills the three tables
            // in its own way.
            switch(this.type) {
            case 0:
            case 1:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 1;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 0;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 2:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 6;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 0;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 3:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 3;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 1;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 4:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 6;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 0;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 1;
                continue;
            case 5:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 3;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 4;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 6:
                // Types that use index for both x and y get a different pair in each slot; slot 3,
                // for example, holds (3, 3).
                this.primaryParts[index].x = index;
                this.primaryParts[index].y = index;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 5;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 7:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 0;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 0;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 8:
                this.primaryParts[index].x = index;
                this.primaryParts[index].y = index;
                this.secondaryParts[index].x = index;
                this.secondaryParts[index].y = index;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                this.primaryParts[index].x = index;
                this.primaryParts[index].y = index;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 1;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 14:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 3;
                this.secondaryParts[index].x = 0;
                this.secondaryParts[index].y = 1;
                this.partOffsets[index].x = 0;
                this.partOffsets[index].y = 0;
                continue;
            case 15:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 6;
                this.secondaryParts[index].x = index;
                this.secondaryParts[index].y = index;
                // Breaking out of the switch, rather than continuing, sends types 15 and 16 on to
                // the shared offset formula after it.
                break;
            case 16:
                this.primaryParts[index].x = 0;
                this.primaryParts[index].y = 3;
                // For type 16, slot 0 of the second table gets (0, 0) and every other slot gets
                // (1, 1).
                if (index == 0) {
                    this.secondaryParts[index].x = 0;
                    this.secondaryParts[index].y = 0;
                } else {
                    this.secondaryParts[index].x = 1;
                    this.secondaryParts[index].y = 1;
                }
                break;
            default:
                // Type 17 and codes that reach the default branch keep the freshly built Points in
                // all three tables.
                continue;
            }

            // only types 15 and 16 reach here
            this.partOffsets[index].x = index << 1;
            // Offsets follow x = 2*index and y = x+1, so slot 0 is (0, 1) and slot 4 is (8, 9).
            this.partOffsets[index].y = 1 + this.partOffsets[index].x;
        }

        // The loop runs exactly once and never uses index inside, so the hit box is set a single
        // time.
        for(index = 0; index <= 0; ++index) {
            switch(this.type) {
            case 0:
            case 1:
            case 2:
            case 7:
                this.hitBox.set(-3, -4, 3, 4);
                break;
            case 3:
                this.hitBox.set(-4, -6, 4, 2);
                break;
            case 4:
                this.hitBox.set(-8, -8, 8, 8);
                break;
            case 5:
                this.hitBox.set(-18, -18, 22, 28);
                break;
            case 6:
            case 8:
            case 9:
            case 11:
                this.hitBox.set(-3, -3, 3, 3);
                break;
            case 10:
            case 12:
                this.hitBox.set(-5, -5, 5, 5);
                break;
            case 13:
                this.hitBox.set(-2, -4, 2, 4);
                break;
            case 14:
                this.hitBox.set(-6, -6, 6, 6);
                break;
            case 15:
            case 17:
            case 18:
            case 19:
            // Types 15, 17, 18 and 19 and every unlisted code share this smallest box.
            default:
                this.hitBox.set(-1, -1, 1, 1);
                break;
            case 16:
                // Type 16 gets an all-zero box.
                this.hitBox.set(0, 0, 0, 0);
                break;
            case 20:
                // Type 20 has its own hit box here, though the stats switch sends it to the
                // default branch.
                this.hitBox.set(-20, -20, 20, 20);
            }
        }

    }

    public final int getType() {
        return this.type;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isAirborne() {
        return this.airborne;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final int getCooldown() {
        return this.cooldown;
    }

    public final int getDamage() {
        return this.damage;
    }

    public final int getCategory() {
        return this.category;
    }

    public final byte getElement() {
        return this.element;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Returns the stored Rect rather than a copy, so a caller's changes alter this object's hit
     * box.
     */
    public final Rect getHitBox() {
        return this.hitBox;
    }

    /**
     * index must be 0-4; the stored Point is returned, so changes by a caller persist in the
     * table.
     */
    public final Point getPrimaryPart(int index) {
        return this.primaryParts[index];
    }

    public final Point getSecondaryPart(int index) {
        return this.secondaryParts[index];
    }

    public final Point getPartOffset(int index) {
        return this.partOffsets[index];
    }
}
