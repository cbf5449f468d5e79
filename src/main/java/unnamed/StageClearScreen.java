/*
 * Results screen for a cleared stage. The constructor reads the stage index, time, score and pause
 * flag from the BattleScreen, picks a letter rating and loads the panel and splash images. tick is
 * meant to run each frame: it drives the prompt blink and, after a short delay, sets ready. paint
 * draws the stored rating alongside the game's live counters, and handleInput acts only once
 * ready, returning the game to state 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameCanvas;

/**
 * Stage-clear screen: computes a rating from the elapsed time and score and shows the results.
 */
public final class StageClearScreen {
	private BattleScreen game;
	private GameCanvas level;
	private Image splash;
	/**
	 * Cycles through 0, 1 and 2 and decides whether the prompt is drawn.
	 */
	private int animFrame;
	private byte frameTick;
	private int levelIndex;
	private String terrainName, rating;
	private byte timer;

	/** Set once {@code timer} has passed 32 ticks; input is accepted from then on. */
	private boolean ready;

	/** Bounds of the result panel. */
	private int boxX, boxY, boxWidth, boxHeight;
	private MenuWindowRenderer panel;
	private long timeSeconds;

	/**
	 * One row per stage and one column per grade S, A, B and C; the time in seconds must be
	 * strictly below the entry.
	 */
	private static final int[][] RATING_TIMES = new int[][]{
			{120, 150, 180, 300},
			{150, 180, 210, 300},
			{150, 180, 210, 300},
			{150, 180, 210, 300},
			{150, 180, 210, 300}
	};

	/**
	 * For each stage and grade, a {low, high} pair; the score must be strictly below low or
	 * strictly above high.
	 */
	private static final int[][][] RATING_SCORES = new int[][][]{
			{{3400, 17000}, {4000, 16300}, {4500, 15300}, {6000, 13300}},
			{{5900, 18200}, {6300, 17000}, {6600, 16000}, {7400, 15000}},
			{{6700, 20600}, {7200, 20000}, {7600, 19400}, {8400, 18000}},
			{{7600, 22100}, {8200, 21000}, {8800, 20000}, {10000, 19000}},
			{{9400, 26600}, {9800, 24800}, {10200, 24000}, {11000, 22000}}
	};

	public StageClearScreen(BattleScreen game) {
		this.game = game;

		this.level = this.game.getGame();
		// levelIndex must be 0..4, since the terrain switch and both rating tables cover five
		// stages; any other value leaves terrainName null and throws at the table lookup.
		this.levelIndex = this.level.getStage();

		switch (this.levelIndex) {
			case 0:
				terrainName = "草原";
				break;
			case 1:
				terrainName = "丘陵";
				break;
			case 2:
				terrainName = "基地";
				break;
			case 3:
				terrainName = "绿洲";
				break;
			case 4:
				terrainName = "沙漠";
		}

		// Total seconds without hours, for example 2 minutes 5 seconds gives 125; hours are
		// checked separately in each branch.
		this.timeSeconds = this.game.minutes * 60L + this.game.seconds;

		// Grades are tried from S to C, and each needs zero hours, a time under its limit and a
		// score outside its band; a score inside the band drops to the next grade. For example,
		// stage 0 at 100 s and score 5000 fails S (3400/17000), A (4000/16300) and B (4500/15300),
		// then gets C because 5000 < 6000 and 100 < 300.
		if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][0] && this.game.stageScore < RATING_SCORES[this.levelIndex][0][0]) {
			this.rating = "S";
		} else if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][0] && this.game.stageScore > RATING_SCORES[this.levelIndex][0][1]) {
			this.rating = "S";
		} else if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][1] && this.game.stageScore < RATING_SCORES[this.levelIndex][1][0]) {
			this.rating = "A";
		} else if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][1] && this.game.stageScore > RATING_SCORES[this.levelIndex][1][1]) {
			this.rating = "A";
		} else if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][2] && this.game.stageScore < RATING_SCORES[this.levelIndex][2][0]) {
			this.rating = "B";
		} else if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][2] && this.game.stageScore > RATING_SCORES[this.levelIndex][2][1]) {
			this.rating = "B";
		} else if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][3] && this.game.stageScore < RATING_SCORES[this.levelIndex][3][0]) {
			this.rating = "C";
		} else if (this.game.hours == 0L && this.timeSeconds < RATING_TIMES[this.levelIndex][3] && this.game.stageScore > RATING_SCORES[this.levelIndex][3][1]) {
			this.rating = "C";
		} else {
			this.rating = "D";
		}

		// A set paused flag replaces any grade with D and is cleared here.
		if (this.game.paused) {
			this.game.paused = false;
			this.rating = "D";
		}

		frameTick = 0;
		timer = 0;
		ready = false;
		boxX = 16;
		boxY = 38;
		boxWidth = 208;
		boxHeight = 240;

		this.panel = new MenuWindowRenderer();
		this.panel.loadImages();

		this.splash = GameUtil.loadImage("/splash/1.png");
	}

	/**
	 * Advances the blink animation and increments {@code timer} until it passes 32,
	 * then sets {@code ready = true}.
	 */
	public final void tick() {
		// frameTick counts 0..4 and animFrame advances every 5 ticks, so one blink cycle lasts 15
		// ticks.
		this.frameTick++;
		if (this.frameTick >= 5) {
			this.frameTick = 0;
			if (++this.animFrame >= 3) {
				this.animFrame = 0;
			}
		}

		// timer reaches 33 on the 33rd call and ready is set on the 34th; timer then stays at 33,
		// so the byte cannot overflow.
		if (this.timer > 32) {
			this.ready = true;
		} else {
			this.timer++;
		}
	}

	/**
	 * Paints the splash image, the panel, the stage name, score, time, kills and rating,
	 * and a blinking prompt once ready.
	 */
	public final void paint(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		// Fills the 240x320 area with the current colour before the splash is drawn.
		g.fillRect(0, 0, 240, 320);

		g.drawImage(this.splash, 0, 0, 0);


		this.panel.drawPanel(g, boxX, boxY, boxWidth, boxHeight);

		// x is (240 - 4 CJK character widths) / 2, which centres the four-character title.
		EntryTable.drawOutlinedText("恭喜过关！", (240 - (GameUtil.cjkCharWidth << 2)) >> 1, 45, 0, 0, 16710652, g);
		// The stage line is centred by its width measured in GameUtil.font, and levelIndex is
		// shown 1-based.
		EntryTable.drawOutlinedText(new StringBuffer().append("第").append(this.levelIndex + 1).append("关:").append(terrainName).toString(), (240 - GameUtil.font.stringWidth(new StringBuffer().append("第").append(this.levelIndex + 1).append("关:").append(terrainName).toString())) >> 1, 80, 0, 0, 16710652, g);
		EntryTable.drawOutlinedText(new StringBuffer().append("得分:").append(this.game.stageScore).toString(), 70, 110, 0, 0, 16710652, g);
		EntryTable.drawOutlinedText(new StringBuffer().append("杀敌:").append(this.game.killCount).toString(), 70, 170, 0, 0, 16710652, g);
		EntryTable.drawOutlinedText(new StringBuffer().append("总评价：").append(this.rating).toString(), 65, 210, 0, 0, 16710652, g);

		// Under one hour, minutes and seconds are shown at y 140; otherwise a fixed text is shown
		// at y 145.
		if (this.game.hours < 1L) {
			EntryTable.drawOutlinedText(new StringBuffer().append("时间:").append(this.game.minutes).append("分钟").append(this.game.seconds).append("秒").toString(), 70, 140, 0, 0, 16710652, g);
		} else {
			EntryTable.drawOutlinedText("时间:大于1小时", 70, 145, 0, 0, 16710652, g);
		}

		// The prompt is drawn only after ready and while animFrame is 0 or 1, which is 10 of every
		// 15 ticks.
		if ((this.ready) && ((this.animFrame == 0) || (this.animFrame == 1))) {
			EntryTable.drawOutlinedText("按任意键继续!", ((240 - (GameUtil.cjkCharWidth * 6)) >> 1) - 2, 250, 0, 0, 16710652, g);
		}
	}

	/**
	 * Once ready, any released key switches the game to state 0.
	 */
	public final void handleInput() {
		// Before ready, released keys are ignored, so the first 34 ticks cannot be skipped.
		if (this.ready && GameCanvas.anyReleased()) {
			this.game.setState(0);
		}
	}
}
