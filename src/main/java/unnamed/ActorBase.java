package unnamed;

/**
 * Behavior attached to an owning {@link Actor}, with shared trigonometric lookup tables
 * for 8, 16 and 32 directions.
 *
 * @see Actor
 */
public class ActorBase {
	/**
	 * Starts false and is never changed in this class; only subclasses can set it for isDone to
	 * report.
	 */
	protected boolean done = false;

	protected byte direction;

	protected byte phase;

	/** The owner's muzzle point that the shots start from. */
	protected int muzzleIndex;

	/** The MobType entry of the shots. */
	protected int shotType;

	/** Movement speed; 5 instead of 4 when the difficulty is above 1. */
	protected int speed;

	/** The owning actor that drives this behavior. */
	protected Actor owner;

	/**
	 * The byte fields direction and phase are reset to 0.
	 */
	ActorBase(Actor owner, int shotType, int muzzleIndex) {
		this.direction = 0;
		this.phase = 0;
		this.muzzleIndex = muzzleIndex;
		this.shotType = shotType;
		// Default speed is 4, raised to 5 when the difficulty is above 1. owner and its
		// stage must be non-null, since both are read here.
		speed = 4;
		this.owner = owner;

		if (this.owner.getStage().getDifficulty() > 1) {
			speed = 5;
		}
	}

	/**
	 * Per-frame update; empty in the base class.
	 */
	public void update() {
	}

	public final boolean isDone() {
		return done;
	}

	/**
	 * Angle values in radians for the eight directions, starting at 1.5708.
	 */
	public static final int[] ANGLE_TABLE = new int[] {
			FixedMath.parse("1.5708"),
			FixedMath.parse("2.3562"),
			FixedMath.parse("3.1416"),
			FixedMath.parse("3.927"),
			FixedMath.parse("4.7124"),
			FixedMath.parse("5.4978"),
			FixedMath.parse("6.2832"),
			FixedMath.parse("0.7854")
	};

	/**
	 * Cosine values for 8 directions (45° steps).
	 *
	 * @see ActorBase#SIN_TABLE
	 */
	public static final int[] COS_TABLE = new int[] {
			FixedMath.parse("1"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-1"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("0"),
			FixedMath.parse("0.7071")
	};

	/**
	 * Negated sine values for 8 directions (45° steps).
	 *
	 * @see ActorBase#COS_TABLE
	 */
	public static final int[] SIN_TABLE = new int[] {
			FixedMath.parse("0"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-1"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("0"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("1"),
			FixedMath.parse("0.7071")
	};

	/**
	 * Cosine lookup table for 16 evenly-spaced angles (22.5° increments).
	 *
	 * @see ActorBase#SIN16_TABLE
	 */
	public static final int[] COS16_TABLE = new int[] {
			FixedMath.parse("1"),
			FixedMath.parse("0.9239"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.3827"),
			FixedMath.parse("0"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-1"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("0"),
			FixedMath.parse("0.3827"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.9239")
	};

	/**
	 * Negated sine lookup table for 16 evenly-spaced angles (22.5° increments).
	 *
	 * @see ActorBase#COS16_TABLE
	 */
	public static final int[] SIN16_TABLE = new int[] {
			FixedMath.parse("0"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-1"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("0"),
			FixedMath.parse("0.3827"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.9239"),
			FixedMath.parse("1"),
			FixedMath.parse("0.9239"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.3827")
	};

	/**
	 * Cosine lookup table for 32 evenly-spaced angles (11.25° increments).
	 *
	 * @see ActorBase#SIN32_TABLE
	 */
	public static final int[] COS32_TABLE = new int[] {
			FixedMath.parse("1"),
			FixedMath.parse("0.9808"),
			FixedMath.parse("0.9239"),
			FixedMath.parse("0.8315"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.5556"),
			FixedMath.parse("0.3827"),
			FixedMath.parse("0.1951"),
			FixedMath.parse("0"),
			FixedMath.parse("-0.1951"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("-0.5556"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.8315"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-0.9808"),
			FixedMath.parse("-1"),
			FixedMath.parse("-0.9808"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-0.8315"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.5556"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("-0.1951"),
			FixedMath.parse("0"),
			FixedMath.parse("0.1951"),
			FixedMath.parse("0.3827"),
			FixedMath.parse("0.5556"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.8315"),
			FixedMath.parse("0.9239"),
			FixedMath.parse("0.9808")
	};

	/**
	 * Negated sine lookup table for 32 evenly-spaced angles (11.25° increments).
	 *
	 * @see ActorBase#COS32_TABLE
	 */
	public static final int[] SIN32_TABLE = new int[] {
			FixedMath.parse("0"),
			FixedMath.parse("-0.1951"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("-0.5556"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.8315"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-0.9808"),
			FixedMath.parse("-1"),
			FixedMath.parse("-0.9808"),
			FixedMath.parse("-0.9239"),
			FixedMath.parse("-0.8315"),
			FixedMath.parse("-0.7071"),
			FixedMath.parse("-0.5556"),
			FixedMath.parse("-0.3827"),
			FixedMath.parse("-0.1951"),
			FixedMath.parse("0"),
			FixedMath.parse("0.1951"),
			FixedMath.parse("0.3827"),
			FixedMath.parse("0.5556"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.8315"),
			FixedMath.parse("0.9239"),
			FixedMath.parse("0.9808"),
			FixedMath.parse("1"),
			FixedMath.parse("0.9808"),
			FixedMath.parse("0.9239"),
			FixedMath.parse("0.8315"),
			FixedMath.parse("0.7071"),
			FixedMath.parse("0.5556"),
			FixedMath.parse("0.3827"),
			FixedMath.parse("0.1951")};
}
