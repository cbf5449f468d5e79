/*
 * Drives one fired shot. On construction it fixes a start point and creates the moving track
 * obstacle through the entity lists. For active patterns it also creates an attached PathFollower
 * posed for the stage actor's facing. Each update advances the track and creates a marker once,
 * when the track first reports dead, unless the pattern's cooldown is -1. After the track is done
 * it counts hold ticks. The follower is updated alongside and dropped once it finishes.
 */
package unnamed;

public final class ShotSequence 
{
    private static int [] lookupTable = {4, -1, 6, -1, 7, 8, 9, 5, 4, 9, 10, 9, 9, 10, 12, 7, 7, 9, 10, 9, 9, 10, 9, 10};
    private int kind;
    private int startX;
    private int startY;
    private int speedX;
    private int speedY;
    private int angle;
    private int state;
    private boolean hitFlag;
    private int holdTicks;
    private boolean fired;
    private int index;
    private EffectSprite track;
    private PathFollower follower;
    private MobType pattern;
    private BattleScreen game;
    private Actor stage;

    public ShotSequence(BattleScreen game, MobType type, Actor stage, int speedX, int speedY, int angle, int kind, int index) 
    {
        this.holdTicks = 0;
        this.hitFlag = false;
        this.kind = kind;
        // For actors of type id 5, the attack kind selects where the shot starts: kind 1 uses a
        // frame point, kind 2 an anchor, and any other kind the regular point. All other actors
        // use the regular point, indexed by kind.
        if (stage.getTypeId() == 5) 
        {
            if (stage.getAttackKind() == 1) 
            {
                this.startX = stage.getFrameX(this.kind);
                this.startY = stage.getFrameY(this.kind);
            } 
            else if (stage.getAttackKind() == 2) 
            {
                this.startX = stage.getAnchorX(this.kind);
                this.startY = stage.getAnchorY(this.kind);
            } 
            else 
            {
                this.startX = stage.getPointX(this.kind);
                this.startY = stage.getPointY(this.kind);
            }
        } 
        else 
        {
            this.startX = stage.getPointX(this.kind);
            this.startY = stage.getPointY(this.kind);
        }
        this.speedX = speedX;
        this.speedY = speedY;
        this.angle = angle;
        this.state = 0;
        this.fired = false;
        this.follower = null;
        this.track = null;
        this.index = index;
        this.game = game;
        this.pattern = type;
        this.stage = stage;
        this.setup();
    }

    /**
     * Takes the start point as given instead of reading it from the actor. Note the argument order
     * differs from the first constructor: angle and kind come before the start point.
     */
    public ShotSequence(BattleScreen game, MobType type, Actor stage, int angle, int kind, int startX, int startY, int speedX, int speedY, int index) 
    {
        this.holdTicks = 0;
        this.hitFlag = false;
        this.kind = kind;
        this.startX = startX;
        this.startY = startY;
        this.speedX = speedX;
        this.speedY = speedY;
        this.angle = angle;
        this.state = 0;
        this.fired = false;
        this.follower = null;
        this.track = null;
        this.index = index;
        this.game = game;
        this.pattern = type;
        this.stage = stage;
        this.setup();
    }

    private void setup() 
    {
        if (this.pattern.isActive())
        {
            MobType type = this.pattern;
        }
        this.state = 1;
        // The track is created immediately and the state set to 1, so the first update already
        // advances the track.
        this.track = this.game.getEntityLists().createObstacle(this.pattern, this.startX, this.startY, this.speedX, this.speedY, this.angle, this.index);
        this.track.setState(this.pattern.getType());
        if (this.pattern.isActive())
        {
            // The follower is placed at the start point with an offset point built from the
            // actor's width2 and height2, with 4 added to y.
            Point p = new Point(this.stage.getWidth2(), this.stage.getHeight2());
            Point p2 = p;
            p2.y += 4;
            this.follower = this.game.getEntityLists().createAnchor(this.stage, this.pattern, this.pattern.getSpeed(), this.startX, this.startY, p2);
            // Folds the facing as PathFollower does (directions above 3 become 8 minus the
            // direction), so the initial pose matches what the follower chooses on later turns.
            int n = (this.stage.getDirection() < 4) ? this.stage.getDirection() : 8 - this.stage.getDirection();
            Point participle = this.pattern.getPrimaryPart(n);
            this.follower.getSprite().setRange(participle.x, participle.y);
            this.follower.getSprite().start(false);
        }
    }

    public final void update() 
    {
        switch (this.state) 
        {
            case 0:
            {
                if (this.follower != null)
                {
                    int frameIndex = this.follower.getSprite().getFrameIndex();
                    MobType type = this.pattern;
                    if (frameIndex < 0) break;
                }
            }
            this.track = this.game.getEntityLists().createObstacle(this.pattern, this.startX, this.startY, this.speedX, this.speedY, this.angle, this.index);
            this.track.setState(this.pattern.getType());
            this.state = 1;
            break;
            case 1: 
            {
                this.track.update();
                // Reaching done moves to state 2; the dead check below runs independently in the
                // same update.
                if (this.track.isDone()) 
                {
                    this.state = 2;
                }
                // fired makes the marker step happen at most once, however many updates the track
                // stays dead.
                if (!this.track.isDead() || this.fired) break;
                this.fired = true;
                // A cooldown of -1 means no marker. Any other value is passed as createMarker's
                // first argument, together with the track position and a point from
                // GameUtil.setCenterPoint shifted 64 in y.
                if (this.pattern.getCooldown() == -1) break;
                Point point = new Point();
                GameUtil.setCenterPoint(this.track.getX(), this.track.getY(), point);
                point.y += 64;
                this.game.getEntityLists().createMarker(this.pattern.getCooldown(), this.track.getX(), this.track.getY(), point.x, point.y);
                break;
            }
            case 2: 
            {
                // Counts updates since the track finished, read through getHoldTicks.
                ++this.holdTicks;
                break;
            }
        }
        // The follower runs independently of the track state; getFollower returns null once it has
        // finished.
        if (this.follower == null) return;
        this.follower.update();
        if (this.follower.isDone()) 
        {
            this.follower = null;
        }
    }

    public final int getHoldTicks() {
        return this.holdTicks;
    }

    public final PathFollower getFollower() {
        return this.follower;
    }

    public final int getKind() {
        return this.kind;
    }

    public final MobType getPattern() {
        return this.pattern;
    }
}
