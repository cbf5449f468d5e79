/*
 * Mutable record of an index, a found flag, a cost and a step count.
 */
package unnamed;

public final class PathResult {
	public int index;
	public boolean found;
	public int cost, steps;
}
