/*
 * Builds actors, shots, markers, turrets, beams, anchors and pickups for the BattleScreen it is
 * given, and files each new object into shared Vector lists that callers read through the getters.
 * Every created object except an anchor goes into all; actors, markers and beams also go into
 * sprites, and each kind has its own list besides. createActor picks a class by type, sets the
 * static per-type weight, sorts the actor into allies or enemies, and adjusts the game's bonus
 * count; createPlayerUnit builds on it. The find methods search these same lists, so an object is
 * found only after its create call has run.
 */
package unnamed;

import java.util.Vector;

/**
 * Creates the entities of a {@link BattleScreen} level and keeps them in typed {@link Vector} lists.
 */
public final class EntityFactory {
	/**
	 * Per-type weight, read by createActor as weights[type], so a type outside 0..31
	 * throws. Entry 12 is never assigned and stays 0.
	 */
	private static int[] weights = new int[32];

	/**
	 * Game screen passed to every constructed object; createActor also sets its player and target
	 * and changes its bonus count.
	 */
	private BattleScreen game;

	static {
		// ct is the same array as weights, so these writes fill the static table once at class
		// load: types 1, 4, 6 to 11 and 13 weigh 100, type 5 weighs 200, type 2 weighs 20, and
		// types 0, 3 and 14 to 31 weigh 10.
		int[] ct = weights;
		ct[0] = 10; ct[1] = 100; ct[2] = 20; ct[3] = 10; ct[4] = 100; ct[5] = 200; ct[6] = 100;
		ct[7] = 100; ct[8] = 100; ct[9] = 100; ct[10] = 100; ct[11] = 100; ct[13] = 100;
		ct[14] = 10; ct[15] = 10; ct[16] = 10; ct[17] = 10; ct[18] = 10; ct[19] = 10; ct[20] = 10;
		ct[21] = 10; ct[22] = 10; ct[23] = 10; ct[24] = 10; ct[25] = 10; ct[26] = 10; ct[27] = 10;
		ct[28] = 10; ct[29] = 10; ct[30] = 10; ct[31] = 10;

		// These tables are built here but never stored anywhere.
		int[][] pairs = {{12, 11}, {19, 18}, {12, 11}};
		int[] row = {6, 7, 11, 11};
		int[][][] tables = new int[][][] {
				{
						{1, 0, 5, 40}, {1, 6, 13, 25}, {1, 14, 20, 10}, {1, 21, 30, 5},
						{0, 0, 100, 30}, {0, 101, 200, 15}
				},
				{
						{2, 0, 15, 40}, {2, 15, 30, 25}, {2, 31, 50, 10}, {2, 51, 99, 5},
						{0, 0, 100, 40}, {0, 101, 200, 25}, {0, 201, 300, 10}
				},
				{
						{1, 0, 5, 100}, {2, 0, 15, 100}, {0, 0, 100, 100},
						{1, 6, 13, 25}, {1, 14, 20, 10}, {1, 21, 30, 5},
						{2, 16, 30, 25}, {2, 31, 50, 10}, {2, 51, 99, 5},
						{0, 101, 200, 25}, {0, 201, 300, 10}
				},
				{
						{1, 0, 5, 100}, {2, 0, 15, 100}, {0, 0, 100, 100},
						{1, 6, 13, 50}, {1, 14, 20, 15}, {1, 21, 30, 5},
						{2, 16, 30, 50}, {2, 31, 50, 15}, {2, 51, 99, 5},
						{0, 101, 200, 50}, {0, 201, 300, 10}
				}
		};
	}

	/** Hazards, turrets and markers. */
	private Vector effects, towers, traps;

	/** Projectiles, obstacles and actors split by side. */
	private Vector items, enemyShots, allyShots, enemies, allies;

	/** Actors, markers and projectiles. */
	private Vector sprites;

	/** Every entity created by this factory that is tracked. */
	private Vector all;

	/**
	 * All ten lists start empty, and the getters hand out these same objects.
	 */
	public EntityFactory(BattleScreen game) {
		this.game = game;

		effects = new Vector();
		towers = new Vector();
		traps = new Vector();
		items = new Vector();
		enemyShots = new Vector();
		allyShots = new Vector();
		enemies = new Vector();
		allies = new Vector();
		sprites = new Vector();
		all = new Vector();
	}

	/**
	 * Each branch builds its class, places the actor, sets weights[type] and adds the actor to all
	 * and sprites plus one side list. The bonus count ends up +1 for most types but unchanged for
	 * types 0 and 12, because each of those subtracts 1 before the shared addBonus(1) at the end.
	 */
	public final Actor createActor(int actorID, int type, int x, int y, int team, int angle, int spriteID) {
		Actor actor;
		switch (type) {
			case 0:
				// Player-controlled actor
				actor = new PlayerActor(game, actorID, type, angle, spriteID);
				actor.setPosition(x, y);
				actor.setWeight(weights[type]);

				all.addElement(actor);
				sprites.addElement(actor);

				// The player actor is registered as both player and target, and findActorById(0)
				// returns that target.
				actor.setKind(1);
				game.setPlayer(actor);
				game.setTarget(actor);
				allies.addElement(actor);
				game.addBonus(-1);
				break;

			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 8:
			case 13:
				// Standard Units
				actor = new Unit(game, actorID, type, angle, spriteID);
				actor.setPosition(x, y);
				actor.setWeight(weights[type]);

				all.addElement(actor);
				sprites.addElement(actor);

				// spriteID 1 puts the unit with allies; any other value, including 0, puts it with
				// enemies.
				if (spriteID == 1) allies.addElement(actor);
				else enemies.addElement(actor);
				break;

			case 3:
				// Monsters
				actor = new Monster(game, actorID, type, angle, spriteID);
				actor.setPosition(x, y);
				actor.setWeight(weights[type]);
				all.addElement(actor);
				sprites.addElement(actor);

				// Monsters split three ways: spriteID 1 joins allies, 0 joins enemies, and any
				// other value makes the monster the player and target, as in case 0 but without
				// the bonus adjustment.
				if (spriteID == 1) allies.addElement(actor);
				else if (spriteID == 0) enemies.addElement(actor);
				else {
					actor.setKind(1);
					game.setPlayer(actor);
					game.setTarget(actor);
					allies.addElement(actor);
				}
				break;

			default:
				actor = new Actor(game, actorID, type, angle, spriteID);
				actor.setPosition(x, y);
				actor.setWeight(weights[type]);

				all.addElement(actor);
				sprites.addElement(actor);

				if (spriteID == 1) allies.addElement(actor);
				else enemies.addElement(actor);
				break;
			// Case 12 comes after default, but matching is by value, so type 12 still lands here;
			// weights[12] is 0, so this actor gets weight 0.
			case 12:
				// Chaser unit
				actor = new ChaserEnemy(game, actorID, type, angle, spriteID);
				actor.setPosition(x, y);
				actor.setWeight(weights[type]);

				all.addElement(actor);
				sprites.addElement(actor);

				if (spriteID == 1) allies.addElement(actor);
				else enemies.addElement(actor);
				game.addBonus(-1);
		}

		// Runs for every type; for example type 1 nets +1, while type 0 nets 0 after its earlier
		// addBonus(-1).
		game.addBonus(1);

		return actor;
	}

	/**
	 * Goes through createActor with actorID -1, angle 0 and spriteID 0, so for any type other than
	 * 0 the actor joins enemies. Pattern A is then emptied and a two-frame pattern B is installed.
	 */
	public final Actor createPlayerUnit(int mobType, int x, int y) {
		Actor actor = this.createActor(-1, mobType, x, y, 1, 0, 0);
		actor.setPatternLimit(0);
		actor.setPatternA(null);

		SpriteFrame[] pattern;
		(pattern = new SpriteFrame[2])[0] = new SpriteFrame();
		pattern[0].originX = 8;
		pattern[0].originY = 0;
		pattern[0].width = 10;
		pattern[0].height = 3;
		pattern[0].duration = 2;
		pattern[1] = new SpriteFrame();
		pattern[1].originX = 8;
		pattern[1].originY = 0;
		pattern[1].width = 20;
		pattern[1].height = 0;
		pattern[1].duration = 0;
		// The B limit of 2 matches the length of the frame array built above.
		actor.setPatternBLimit(2);
		actor.setPatternB(pattern);
		return actor;
	}

	/**
	 * The class is chosen by spriteType.getCategory(): 1 jitters the position, 3 and 6 give a
	 * Missile, 4 an ObstacleSprite, 5 a RisingPlatform that takes no flags, and any other value a
	 * plain EffectSprite.
	 */
	public final EffectSprite createObstacle(MobType spriteType, int x, int y, int w, int h, int flags, int type) {
		EffectSprite sprite;

		switch (spriteType.getCategory()) {
			case 1:
				// Java's % keeps the sign of the left operand, so each offset lies in -4..4; for
				// example nextInt() = -13 gives -3.
				sprite = new EffectSprite(this.game, spriteType, x + GameUtil.random.nextInt() % 5, y + GameUtil.random.nextInt() % 5, w, h, flags);
				break;

			case 2:
				sprite = new EffectSprite(this.game, spriteType, x, y, w, h, flags);
				break;

			case 3:
			case 6:
				sprite = new Missile(this.game, spriteType, x, y, w, h, flags);
				break;

			case 4:
				sprite = new ObstacleSprite(this.game, spriteType, x, y, w, h, flags);
				break;

			case 5:
				sprite = new RisingPlatform(this.game, spriteType, x, y, w, h);
				break;

			default:
				sprite = new EffectSprite(this.game, spriteType, x, y, w, h, flags);
		}

		// Shots go into all and into either enemyShots or allyShots. They never go into sprites.
		all.addElement(sprite);

		// Any non-zero type, such as 1 or -1, files the shot as an ally shot; only 0 files it as
		// an enemy shot.
		if (type != 0) {
			allyShots.addElement(sprite);
		} else {
			enemyShots.addElement(sprite);
		}

		return sprite;
	}

	/**
	 * The animation is looked up by id in the game's animation set and started before the marker
	 * wraps it. originX and originY go into setWidth and setHeight, and the marker is listed in
	 * traps, sprites and all.
	 */
	public final SpriteEffect createMarker(int animationIndex, int x, int y, int originX, int originY) {
		AnimationPlayer animationCtrl = new AnimationPlayer(game.getAnimSet().findById(animationIndex));
		animationCtrl.start(false);

		SpriteEffect trap = new SpriteEffect(animationCtrl, x, y);
		trap.setWorld(game);
		trap.setWidth(originX);
		trap.setHeight(originY);
		traps.addElement(trap);
		sprites.addElement(trap);
		all.addElement(trap);

		return trap;
	}

	public final Enemy createTurret(int landformID, int color, int x, int y, int soundIndex, boolean flag) {
		// landformID selects the level data from the game's building resources, and the turret is
		// built from that data plus color, soundIndex and flag.
		LevelData levelData = game.getBuildingResources().getLevelData(landformID);

		Enemy turret = new Enemy(game, levelData, color, soundIndex, flag);
		// setPosition gets the raw x, y, while setWidth/setHeight get the centre that GameUtil
		// computes from them. Turrets are listed only in towers and all.
		turret.setPosition(x, y);
		Point point = new Point();
		GameUtil.setCenterPoint(x, y, point);
		turret.setWidth(point.x);
		turret.setHeight(point.y);
		towers.addElement(turret);
		all.addElement(turret);

		return turret;
	}

	/**
	 * x and y are passed only through setWidth and setHeight, with no setPosition call. The
	 * projectile is listed in items, sprites and all.
	 */
	public final Projectile createBeam(int id, int kind, int value, int x, int y, int tag) {
		Projectile projectile = new Projectile(this.game, id, kind, value, tag);
		projectile.setWidth(x);
		projectile.setHeight(y);
		items.addElement(projectile);
		sprites.addElement(projectile);
		all.addElement(projectile);

		return projectile;
	}

	/**
	 * Unlike the other create methods, this adds the anchor to no list, so the getters and find
	 * methods never see it and the caller must keep the reference. Unlike createMarker, it does
	 * not start the animation.
	 */
	public final PathFollower createAnchor(Actor owner, MobType spriteType, int idx, int speed, int live, Point offset) {
		AnimationPlayer animationCtrl = new AnimationPlayer(game.getAnimSet().findById(idx));

		PathFollower anchor = new PathFollower(owner, spriteType, animationCtrl, speed, live);
		anchor.setWidth(offset.x);
		anchor.setHeight(offset.y);

		return anchor;
	}

	/**
	 * As in createTurret, the centre from GameUtil goes into setWidth and setHeight, while x and y
	 * also go to the constructor. The pickup is listed only in effects and all.
	 */
	public final Burster createPickup(int warningTime, int kind, int duration, int x, int y, int tag) {
		Burster area = new Burster(this.game, warningTime, kind, duration, x, y, tag);
		Point centrePoint = new Point();
		GameUtil.setCenterPoint(x, y, centrePoint);
		area.setWidth(centrePoint.x);
		area.setHeight(centrePoint.y);
		effects.addElement(area);
		all.addElement(area);

		return area;
	}

	/**
	 * Id 0 returns the game's target without searching. Otherwise allies are scanned before
	 * enemies and the first actor whose getIndex() matches is returned, so an ally hides an enemy
	 * with the same id; null means no match.
	 */
	public final Actor findActorById(int id) {
		if (id == 0)
			return game.getTarget();

		for (int i = 0; i < allies.size(); i++) {
			if (((Actor) allies.elementAt(i)).getIndex() == id) {
				return (Actor) allies.elementAt(i);
			}
		}

		for (int i = 0; i < enemies.size(); i++) {
			if (((Actor) enemies.elementAt(i)).getIndex() == id) {
				return (Actor) enemies.elementAt(i);
			}
		}

		return null;
	}

	/**
	 * Linear scan of towers by getId() that returns the first match, or null when there is none or
	 * the list is empty.
	 */
	public final Enemy findTurretById(int id) {
		Enemy turret = null;

		for (int i = 0; i < towers.size(); i++) {
			if (((Enemy) towers.elementAt(i)).getId() == id) {
				turret = (Enemy) towers.elementAt(i);
				break;
			}
		}

		return turret;
	}

	/**
	 * Each getter returns the live list, not a copy, so changes made through it are seen by the
	 * factory and its find methods.
	 */
	public final Vector getEffects() {
		return effects;
	}

	public final Vector getTowers() {
		return towers;
	}

	public final Vector getTraps() {
		return traps;
	}

	public final Vector getItems() {
		return items;
	}

	public final Vector getEnemyShots() {
		return enemyShots;
	}

	public final Vector getAllyShots() {
		return allyShots;
	}

	public final Vector getEnemies() {
		return enemies;
	}

	public final Vector getAllies() {
		return allies;
	}

	public final Vector getSprites() {
		return sprites;
	}

	public final Vector getAll() {
		return all;
	}


}
