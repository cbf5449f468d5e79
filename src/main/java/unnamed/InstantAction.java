/*
 * A step created with code 30 that reports itself satisfied on its first check and on every check
 * after, so it completes at once.
 */
package unnamed;

public final class InstantAction extends Step 
{
    private boolean fired = false;

    public InstantAction(GameState queue, BattleScreen world) {
        super(queue, world, 30);
    }

    @Override
    public final boolean isSatisfied() 
    {
        if (this.fired) 
        {
            return true;
        }
        this.fired = true;
        return true;
    }
}
