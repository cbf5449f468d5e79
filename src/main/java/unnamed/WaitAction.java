/*
 * A step (code 2) that counts one tick per check and completes once the count exceeds seconds
 * times 28; with 2 seconds, the 57th check passes.
 */
package unnamed;

public final class WaitAction extends Step 
{
    private int duration;
    private int elapsed;

    public WaitAction(GameState queue, BattleScreen world, int seconds) 
    {
        super(queue, world, 2);
        this.duration = seconds * 28;
        this.elapsed = 0;
    }

    @Override
    public final boolean isSatisfied() 
    {
        ++this.elapsed;
        if (this.elapsed > this.duration) 
        {
            return true;
        }
        return false;
    }
}
