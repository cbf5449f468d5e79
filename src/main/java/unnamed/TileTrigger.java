package unnamed;

/**
 * Step that passes a tile position to the level.
 */
public final class TileTrigger extends Step {
	private int tileX, tileY;

	public TileTrigger(GameState screen, BattleScreen level, int tileX, int tileY) {
		super(screen, level, 17);
		this.tileX = tileX;
		this.tileY = tileY;
	}

	/**
	 * Hands the tile position to the level and completes at once.
	 *
	 * @see Step#isSatisfied()
	 */
	@Override
	public final boolean isSatisfied() {
		// This runs on every poll. Because it always returns true, the step completes on its first
		// check.
		world.completeLevel(tileX, tileY);
		return true;
	}
}
