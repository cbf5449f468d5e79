/*
 * A step (code 3) whose first check sets world state 7, maps the lane to an effect id and adds
 * that effect with the given speed and count. It then enables control and returns false. Every
 * later check returns true, so the step completes one check after it starts the effect.
 */
package unnamed;

public final class LaunchAction extends Step
{
    private boolean started = false;
    private int lane;
    private int speed;
    private int count;

    public LaunchAction(GameState queue, BattleScreen world, int lane, int speed, int count) 
    {
        super(queue, world, 3);
        this.lane = lane;
        this.speed = speed;
        this.count = count;
    }

    @Override
    public final boolean isSatisfied() 
    {
        if (!this.started) 
        {
            this.world.setState(7);
            // Lane 0 means the current hero; positive lanes are shifted by 3 (1 becomes 4);
            // negative lanes pass through unchanged.
            if (this.lane == 0) 
            {
                this.lane = this.world.hero;
            } 
            else if (this.lane > 0) 
            {
                this.lane += 3;
            }
            this.world.getEffectList().addEffect(this.lane, this.speed, this.count);
            this.started = true;
            this.world.setControlEnabled(true);
            return false;
        }
        return true;
    }
}
