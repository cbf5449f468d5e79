/*
 * Runs the game's front end on a 240 by 240 area: loading splash, music prompt, press-any-key,
 * main menu, settings, difficulty and hero select, story, stage confirm with an SMS unlock, quit
 * and site prompts, a no-save message, credits and a pause screen. One integer state picks what
 * render draws, what tick animates and which keys onResume reads. To leave a screen, onResume
 * usually starts a transition and sets the odd partner state, and onEnter then chooses the next
 * screen from state, cursor and actionPending. onExit must run first, because it builds the
 * strings, images and window helpers and sets the first state from entryMode. onPause releases the
 * window images and the hero heads.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameCanvas;

/**
 * Front-end screen driven by one integer state. render, tick and onResume each branch on it.
 * Most screens come in pairs: an even state takes input. The odd state next to it is where
 * onEnter decides where to go, and actionPending set means the back key led there.
 */
public final class MenuScreen2 extends Screen {

	/**
	 * Four images from /ui/box, loaded by onExit. render uses index 0 for plain menu rows, 1 for
	 * the highlighted row, 2 for the small corner buttons and toggle markers, and 3 for the header
	 * on the difficulty screen.
	 */
	private Image[] boxImages;

	/**
	 * Drawn centred on white while state is 0 or 1.
	 */
	private Image splashImage;

	/**
	 * Drawn from the top-left over the blue fill by drawBackground, so it sits behind every menu
	 * screen that calls that method.
	 */
	private Image splashOverlay;

	/**
	 * The four hero heads. onEnter loads them before the carousel opens and onPause releases them.
	 * onEnter also copies them into icons for the story portraits.
	 */
	private Image[] headImages;

	/**
	 * Preview for the saved stage. onExit loads it only when entryMode is 2, and render centres it
	 * in the stage confirm panel.
	 */
	private Image stageImage;

	/**
	 * Story sub-mode: 0 while entries are shown and paged, 1 once the last entry is passed, which
	 * makes tick start a new game. onExit sets it to 0.
	 */
	private int mode;

	/**
	 * onExit uses this to choose the first state: 0 loading splash, 1 main menu, 2 stage confirm,
	 * 3 credits, 4 site prompt. The stage confirm screen reads it again for its keys and its back
	 * path. onEnter changes 2 to 1 after the player backs out once.
	 */
	private int entryMode;

	/**
	 * Blink phase on the press-any-key screen, stepping from 0 to 2. Paths that change screens
	 * reset it to 0.
	 */
	private int animFrame;

	/**
	 * Tick count for the current state. During loading it selects which batch to load, and on the
	 * press-any-key screen it times the blink.
	 */
	private int stateTimer;

	/**
	 * onExit sets it nonzero. tick raises it on the press-any-key screen, and onEnter reads it
	 * when that screen is left.
	 */
	private int counter;

	/**
	 * Selected entry on the current screen, with a range that depends on state: 0 to 6 in the main
	 * menu, 0 to 1 in settings, 0 to 3 for difficulty and heroes, and 0 to 4 for stages in entry
	 * modes 0 and 1. The quit prompt reads it to tell whether entry 2 or entry 6 opened it.
	 */
	private int cursor;

	private int state;

	/**
	 * State to return to when the pause ends. onExit sets it to the start state, so a pause that
	 * comes before any state change still has a target.
	 */
	private int previousState;

	/**
	 * onEnter clears this while an input state is current, so an exit that did not come from the
	 * back key takes the forward path.
	 */
	private boolean actionPending;

	private String helpText;

	private String aboutText;

	private String stageName;

	private String[] menuItems;

	private String[] soundLabels;

	private String[] levelNames;

	private TextBox aboutPanel;

	private TextBox helpPanel;

	/**
	 * Last value passed to setActive. The pause screen resumes only while this is true.
	 */
	private boolean visible;

	/**
	 * X at which the credits head stops on each of the six credit pages. Even pages approach it
	 * from the right and odd pages from the left.
	 */
	private static int[] slideTargets = new int[]{106, 79, -20, 93, -25, 53};
	/**
	 * Y of the credits head on each page, indexed like slideTargets.
	 */
	private static int[] stageYs = new int[]{84, 95, 101, 98, 106, 6};
	/**
	 * Fade step of the credits: -1 idle while a head slides, 0 darkening, 1 brightening after the
	 * next images load, and 2 moving on to the next page.
	 */
	private int slideState;
	/**
	 * Side length, in pixels, of the black square laid on each 16 px cell during the fade. 0
	 * leaves the picture clear and 16 covers it completely.
	 */
	private int slideOffset;
	/**
	 * Credits page, 0 to 5. tick advances it after each fade, and it indexes slideTargets and
	 * stageYs.
	 */
	private int stageIndex;
	private Image headImage;
	private Image stageBackground;
	/**
	 * Current x of the credits head. It is not reset between pages, so each page starts from where
	 * the previous page left the head off-screen.
	 */
	private int slideX;
	/**
	 * Ticks the head has stayed at its target; once the count passes 100 the head leaves. 101
	 * still fits in a byte.
	 */
	private byte holdTimer;
	/**
	 * True while a head is moving or held. tick clears it once the head has left the screen, which
	 * starts the next fade.
	 */
	private boolean sliding;
	/**
	 * True while the head rests at its target. render shows that page's credit text only during
	 * this time.
	 */
	private boolean holding;
	/**
	 * True once the hold is over and the head is leaving, which it does at twice the approach
	 * speed.
	 */
	private boolean returning;
	/**
	 * Text passed to the SMS panel's prompt. onExit sets it only when entryMode is 2.
	 */
	private String pendingMessage;

	/**
	 * Counts ticks on the main menu, quit prompt and site prompt until confirmReady is set.
	 */
	private byte confirmTimer;

	/**
	 * tick sets this after a short wait on those screens. Until then onResume ignores their
	 * confirm keys and render hides the prompt buttons.
	 */
	private boolean confirmReady;

	/**
	 * Window helper that draws the framed title and story boxes. onExit creates and loads it, and
	 * onPause unloads it.
	 */
	private DialogWindow frameBox;

	/**
	 * Window helper for the large text areas on the help, about and stage confirm screens. onExit
	 * loads it and onPause releases it.
	 */
	private MenuWindowRenderer listBox;

	/**
	 * Carousel layout. The row is the position index and the column is the head, and each entry
	 * gives that head's x at that position.
	 */
	private static int[][] anchorX = {{39, 115, 32, -44}, {120, 46, -39, 42}, {45, -17, 39, 109}, {-33, 46, 105, 36}};
	/**
	 * Matching y values, indexed the same way as anchorX.
	 */
	private static int[][] anchorY = {{31, -18, -70, -7}, {-22, -70, -16, 35}, {-66, -7, 32, -14}, {-15, 32, -4, -70}};
	/**
	 * Carousel position reached so far. tick changes it only when a move finishes, so render keeps
	 * the old draw order while the heads are moving.
	 */
	private int anchorIndex;
	/**
	 * Live head positions, which tick steps from one anchor row to the next.
	 */
	private int[] currentX;
	private int[] currentY;
	/**
	 * True while a carousel move is running. onResume reads no hero keys during that time.
	 */
	private boolean moving;
	/**
	 * Direction of the move. True steps the position through 0, 3, 2, 1 and back to 0; false goes
	 * through 0, 1, 2, 3.
	 */
	private boolean movingForward;
	/**
	 * Steps done in the current move. The fifth step snaps the heads to the target.
	 */
	private byte moveStep;
	/**
	 * Display names by hero index, filled once in onEnter.
	 */
	private String[] heroNames;

	/**
	 * Ten story entries. onExit builds them and onEnter wraps them into storyPanels.
	 */
	private String[] storyTexts;

	/**
	 * One wrapped panel per story entry. onEnter recreates them when the story begins, and tick
	 * drops them when it ends.
	 */
	private TextBox[] storyPanels;

	/**
	 * Full-screen backdrop for hero select and the story.
	 */
	private Image backgroundImage;

	/**
	 * Portrait for each story entry, built once from the hero heads and two more head images.
	 */
	private Image[] icons;

	/**
	 * Story entry currently on show, 0 to 9.
	 */
	private int storyIndex;

	/**
	 * Ticks left before the story reads keys again. It is set to 4 after each page or entry
	 * change.
	 */
	private byte cooldown;

	/**
	 * Animated marker drawn at the bottom right of the story panel. Its width also narrows the
	 * story text.
	 */
	private HintImage storyRenderer;

	/**
	 * SMS payment panel. The stage confirm screen creates it the first time it is needed and keeps
	 * it for later use.
	 */
	private SmsPanel dialog;

	/**
	 * Only stores the entry mode and clears the timer. onExit does the setup and picks the first
	 * state.
	 */
	public MenuScreen2(GameCanvas canvas, int entryMode) {
		super(canvas);
		this.entryMode = entryMode;
		this.stateTimer = 0;
	}

	/**
	 * Hiding the screen parks it in the pause state 48. The state it left is kept in previousState
	 * so onResume can return to it.
	 */
	public final void setActive(boolean visible) {
		this.visible = visible;
		// The state != 48 check stops a second hide from storing the pause state itself in
		// previousState, which would leave onResume nowhere to return to.
		if ( !visible && state != 48 ) {
			animFrame = 0;
			GameCanvas.pauseMusic();
			previousState = state;
			state = 48;
		}
	}

	/**
	 * Draws the screen for the current state. The even and odd states of a pair share one layout,
	 * so the screen keeps its look after onResume moves to the odd state. Coordinates assume a 240
	 * by 240 area. Text is centred either with cjkCharWidth times the character count or with the
	 * font's stringWidth.
	 */
	public final void render(Graphics graphics) {
		switch ( state ) {
		// splash
		case 0:
		case 1:
			graphics.setColor(0xffffff);
			graphics.fillRect(0,0,240,240);
			if ( splashImage != null ) {
				// Centred by (240 - size) >> 1, so a 200 px wide image lands at x 20.
				graphics.drawImage( splashImage , (240-splashImage.getWidth()) >> 1, (240-splashImage.getHeight())>>1, Graphics.TOP | Graphics.LEFT );
			}
			break;
		// visit-site prompt
		case 2:
		case 3:
            graphics.setColor( 0 );
            graphics.fillRect( 0, 0, 240, 240 );
            boxImages[2].getHeight();
            graphics.setColor( 0xffffff );
            graphics.setFont( GameUtil.font );
            // The question is nine characters wide, so x is (240 - 9 * cjkCharWidth) / 2. It sits
            // one line above the centre, and the address sits on the centre line.
            EntryTable.drawOutlinedText( "是否访问手机腾讯网", ( 240 - GameUtil.cjkCharWidth * 9 ) >> 1, 120 - GameUtil.lineHeight, 0, 0, 0xffffff, graphics );
            EntryTable.drawOutlinedText( "http://3g.qq.com", ( 240 - GameUtil.font.stringWidth( "http://3g.qq.com" ) ) >> 1, 120, 0, 0, 0xffffff, graphics );
            // The buttons appear only after tick has set confirmReady, which is also when onResume
            // starts taking the answer.
            if ( confirmReady ){
            	// Right button corner, 2 px in from the bottom-right edges; the left label uses x
            	// 2. Each one-character label is centred in a space two characters wide.
            	int x = 240 - boxImages[2].getWidth() - 2;
            	int y = 240 - boxImages[2].getHeight() - 2;
                EntryTable.drawOutlinedText( "是", 2 +  (( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1), y +   (( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
                EntryTable.drawOutlinedText( "否", x +  ((boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), y +  (( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
            }
			break;
		// press any key
		case 4:
		case 5:
			this.drawBackground( graphics );
			// animFrame 0 and 1 show the prompt; frame 2 shows only the background.
			if ( this.animFrame == 0 || this.animFrame == 1 )
			{
				graphics.setFont( Font.getFont( Font.FACE_SYSTEM , Font.STYLE_PLAIN , Font.SIZE_SMALL ) );
                EntryTable.drawOutlinedText( "按任意键继续", ( 240 - ( GameUtil.cjkCharWidth * "按任意键继续".length() ) ) >> 1, 110, 0, 0, 0xffffff, graphics );
            }
			break;
		// main menu
		case 6:
		case 7:
			this.drawBackground( graphics );
			// Three rows: plain boxes at y 118 and 186, and the highlighted box at y 151, which
			// holds the selected entry.
			graphics.drawImage( this.boxImages[0] , (240 - boxImages[0].getWidth()) >> 1, 118, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( boxImages[1] , (240 - boxImages[1].getWidth()) >> 1, 151, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( boxImages[0] , (240 - boxImages[0].getWidth()) >> 1, 186, Graphics.TOP | Graphics.LEFT );
			// The entries above and below the cursor wrap over the 7 items and skip index 2, the
			// same way the cursor moves in onResume.
			int iY = this.cursor - 1;
			if ( iY < 0 ) {
				iY = 6;
			}

			if ( iY == 2 ) {
				iY = 1;
			}

			int iZ = this.cursor + 1;
			if ( iZ >= 7 ) {
				iZ = 0;
			}

			if ( iZ == 2 ) {
				iZ = 3;
			}

			int iX = 0x1A847B;
			int iW = 0xFEFBFC;
			int iV = 0x1A847B;
			if ( iY == 2 ) {
				iX = 0xFF0000;
			}

			if ( this.cursor == 2 ) {
				iW = 0xFF0000;
			}

			if ( iZ == 2 ) {
				iV = 0xFF0000;
			}

			// Each label is centred horizontally by its character count and vertically within its
			// box. With a 30 px box and 12 px characters, the top row's text sits at y 118 + 9 =
			// 127.
			EntryTable.drawOutlinedText( this.menuItems[iY], ( 240 - ( GameUtil.cjkCharWidth * this.menuItems[iY].length() ) ) >> 1, 118  + ((boxImages[0].getHeight() - GameUtil.cjkCharWidth ) >> 1), 0x14 , 0, iX, graphics );
			EntryTable.drawOutlinedText( this.menuItems[this.cursor], ( 240 - ( GameUtil.cjkCharWidth * this.menuItems[this.cursor].length() ) ) >> 1, 151 + ((boxImages[0].getHeight() - GameUtil.cjkCharWidth ) >> 1), 0x14 , 0, iW, graphics );
			EntryTable.drawOutlinedText( this.menuItems[iZ], (240 - ( GameUtil.cjkCharWidth * this.menuItems[iZ].length() ) ) >> 1, 186 + ((boxImages[0].getHeight() - GameUtil.cjkCharWidth ) >> 1), 0x14 , 0, iV, graphics );
			break;
		// settings
		case 8:
		case 9:
			this.drawBackground( graphics );
			int iU;
			int iT;
			// The selected row gets fill 0x2A4362 and a bright label; the other row gets a black
			// fill and a dim label. Cursor 0 is the music row at y 70 and cursor 1 is the
			// auto-fire row at y 130.
			if ( this.cursor == 1 ) {
				this.frameBox.drawWindow( graphics, 27, 70, 0xBB, 33, 0x000000 );
				this.frameBox.drawWindow( graphics, 27, 130, 0xBB, 33, 0x2A4362 );
				iU = 0x9C866B;
				iT = 0xFEFBFC;
			} else {
				this.frameBox.drawWindow( graphics, 27, 70, 0xBB, 33, 0x2A4362 );
				this.frameBox.drawWindow( graphics, 27, 130, 0xBB, 33, 0x000000 );
				iU = 0xFEFBFC;
				iT = 0x9C866B;
			}

			// Three 62 px columns start at x 25: label, on, off. The marker image is centred in a
			// column, so with a 50 px image xU is 31, "on" is at 93 and "off" is at 155.
			int xU = 25 + ( (62 - boxImages[2].getWidth() )>>1 );
			if ( this.game.isMusicOn() ) {
				graphics.drawImage( boxImages[2] , xU + 62, 70 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ), Graphics.TOP | Graphics.LEFT );
			} else {
				graphics.drawImage( boxImages[2] , xU + 124, 70 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ), Graphics.TOP | Graphics.LEFT );
			}

			if ( this.game.isAutoFire() ) {
				graphics.drawImage( boxImages[2] , xU + 62, 130 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ), Graphics.TOP | Graphics.LEFT );
			} else {
				graphics.drawImage( boxImages[2] , xU + 124, 130 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ), Graphics.TOP | Graphics.LEFT );
			}
			 xU = 25 + ( (62 - boxImages[2].getWidth() )>>1 );
			// The labels reuse the marker's vertical offset plus centring within it, so they line
			// up with the marker whichever column it is in.
			EntryTable.drawOutlinedText( this.soundLabels[0], xU, 70 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, iU, graphics );
			int xY = xU + 62;
			int xX = xY + 62;
			if ( this.game.isMusicOn() ) {
				// The active choice is drawn bright and the other dim, following the same setting
				// as the marker.
				EntryTable.drawOutlinedText( "开启", xY + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 70 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0xFEFBFC, graphics );
				EntryTable.drawOutlinedText( "关闭", xX + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 70 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0x9C866B, graphics );
			} else {
				EntryTable.drawOutlinedText( "开启", xY + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 70 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0x9C866B, graphics );
				EntryTable.drawOutlinedText( "关闭", xX + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 70 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0xFEFBFC, graphics );
			}

			EntryTable.drawOutlinedText( this.soundLabels[1], xU, 130 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, iT, graphics );
			if ( this.game.isAutoFire() ) {
				EntryTable.drawOutlinedText( "开启", xY + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 130 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0xFEFBFC, graphics );
				EntryTable.drawOutlinedText( "关闭", xX + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 130 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0x9C866B, graphics );
			} else {
				EntryTable.drawOutlinedText( "开启", xY + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 130 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0x9C866B, graphics );
				EntryTable.drawOutlinedText( "关闭", xX + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), 130 + ( ( 33 - boxImages[2].getHeight() ) >> 1 ) + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x14 , 0, 0xFEFBFC, graphics );
			}

			// Back button placed flush with the bottom-right corner.
			xX = 240 - boxImages[2].getWidth();
			xY = 240 - boxImages[2].getHeight();
			graphics.drawImage( boxImages[2] , xX, xY, Graphics.TOP | Graphics.LEFT );
			EntryTable.drawOutlinedText( "返回", xX + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), xY + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x0  , 0, 0xFEFBFC, graphics );
			break;
		// difficulty select
		case 12:
		case 13:
			this.drawBackground( graphics );
			graphics.drawImage( this.boxImages[3] , (240 - boxImages[3].getWidth()) >> 1, 54, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( this.boxImages[0] , (240 - boxImages[0].getWidth()) >> 1, 88, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( this.boxImages[0] , (240 - boxImages[0].getWidth()) >> 1, 118, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( this.boxImages[0] , (240 - boxImages[0].getWidth()) >> 1, 148, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( this.boxImages[0] , (240 - boxImages[0].getWidth()) >> 1, 178, Graphics.TOP | Graphics.LEFT );
			// The highlight box moves 30 px per entry; cursor 2 puts it at y 148, over the third
			// plain box.
			graphics.drawImage( this.boxImages[1] , (240 - boxImages[1].getWidth()) >> 1, 88 + ( 30 * this.cursor ), Graphics.TOP | Graphics.LEFT );
			// The selected name is drawn bright and the others in the plain green.
			for ( int i =0;i < 4;i++ ) {
				if ( this.cursor == i ) {
					EntryTable.drawOutlinedText( this.levelNames[this.cursor], ( 240 - ( GameUtil.cjkCharWidth * this.levelNames[this.cursor].length() ) ) >> 1, 88  + ((boxImages[0].getHeight() - GameUtil.cjkCharWidth ) >> 1) + i*30, 0x14 , 0, 0xFEFBFC, graphics );
				} else {
					EntryTable.drawOutlinedText( this.levelNames[ i ], (240 - ( GameUtil.cjkCharWidth * this.levelNames[i].length() ) ) >> 1, 88  + ((boxImages[0].getHeight() - GameUtil.cjkCharWidth ) >> 1) + i*30 , 0x14 , 0, 0x1A847B, graphics );
				}
			}
			// The confirm and back buttons sit 2 px from the bottom corners.
			int sV = 238 - boxImages[2].getWidth();
			int sU = 238 - boxImages[2].getHeight();
			graphics.drawImage( boxImages[2] , 2, sU, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( boxImages[2], sV, sU, Graphics.TOP | Graphics.LEFT );
			EntryTable.drawOutlinedText( "确定", 2 + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), sU +  ((boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1), 0, 0, 0xFEFBFC, graphics );
			EntryTable.drawOutlinedText( "返回", sV + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), sU  +  ((boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1), 0, 0, 0xFEFBFC, graphics );
			break;
		// help
		case 26:
		case 27:
			this.drawBackground( graphics );
			this.frameBox.drawWindow( graphics, 16, 12, 208, 35, 0x000000 );
			this.listBox.drawWindow( graphics, 16, 70, 208, 155, 0x000000 );
			// The shift applies to the whole difference, so with 12 px characters this
			// four-character title starts at x (240 - 48) / 2 = 96.
			EntryTable.drawOutlinedText( "帮助说明", 240 - ( GameUtil.cjkCharWidth << 2 ) >> 1, 12 + ( ( 35 - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
            // The text box is drawn inside the list window. tick animates it and onResume scrolls
            // it.
            this.helpPanel.draw( graphics, 21, 75, -1 );
			// Back button in the inner bottom-right of the list window, 1 px inside its edges.
			sV = 224 - boxImages[2].getWidth() - 1;
			sU = 225 - boxImages[2].getHeight() - 1;
			graphics.drawImage( boxImages[2] , sV, sU, Graphics.TOP | Graphics.LEFT );
			EntryTable.drawOutlinedText( "返回", sV + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), sU + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x0  , 0, 0xFEFBFC, graphics );
			break;
		// about
		case 28:
		case 29:
			this.drawBackground( graphics );
			this.frameBox.drawWindow( graphics, 16, 12, 208, 35, 0x000000 );
			this.listBox.drawWindow( graphics, 16, 70, 208, 155, 0x000000 );
			EntryTable.drawOutlinedText( "关于说明", 240 - ( GameUtil.cjkCharWidth << 2 ) >> 1, 12 + ( ( 35 - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
			this.aboutPanel.draw( graphics, 19, 75, -1 );
			sV = 224 - boxImages[2].getWidth() - 1;
			sU = 225 - boxImages[2].getHeight() - 1;
			graphics.drawImage( boxImages[2] , sV, sU, Graphics.TOP | Graphics.LEFT );
			EntryTable.drawOutlinedText( "返回", sV + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), sU + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0x0  , 0, 0xFEFBFC, graphics );
			break;
		// character select; draw order puts the front head last
		case 30:
		case 31:
			graphics.drawImage( backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );
			graphics.setFont( GameUtil.font );

            // The head drawn last is on top. Position 0 puts head 0 in front, 3 puts head 1, 2
            // puts head 2, and 1 puts head 3. That matches cursor, because onResume moves
            // cursor and anchorIndex in opposite directions.
            switch ( anchorIndex ) {
            case 0:
				graphics.drawImage( headImages[2], currentX[2], currentY[2], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[1], currentX[1], currentY[1], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[3], currentX[3], currentY[3], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[0], currentX[0], currentY[0], Graphics.TOP | Graphics.LEFT );

                break;
            case 1:
				graphics.drawImage( headImages[1], currentX[1], currentY[1], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[2], currentX[2], currentY[2], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[0], currentX[0], currentY[0], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[3], currentX[3], currentY[3], Graphics.TOP | Graphics.LEFT );

                break;
            case 2:
				graphics.drawImage( headImages[0], currentX[0], currentY[0], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[1], currentX[1], currentY[1], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[3], currentX[3], currentY[3], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[2], currentX[2], currentY[2], Graphics.TOP | Graphics.LEFT );

                break;
            case 3:
				graphics.drawImage( headImages[3], currentX[3], currentY[3], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[2], currentX[2], currentY[2], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[0], currentX[0], currentY[0], Graphics.TOP | Graphics.LEFT );
    			graphics.drawImage( headImages[1], currentX[1], currentY[1], Graphics.TOP | Graphics.LEFT );

                break;
            default:
                break;
            }
			// Name box below the heads. The name width is its character count times sCharWidth, so
			// names are measured as fixed-width Latin text.
			graphics.drawImage( boxImages[0], 65, 171, Graphics.TOP | Graphics.LEFT );
			graphics.setColor( 0xffffff );
			graphics.drawString( heroNames[cursor], 65 + ( ( boxImages[0].getWidth() - ( heroNames[cursor].length() * GameUtil.sCharWidth ) ) >> 1 ),  171 + ( ( boxImages[0].getHeight() - GameUtil.font.getHeight() ) >> 1 ) + 3 , Graphics.TOP | Graphics.LEFT );
			sU = 238 - boxImages[2].getHeight();
			graphics.drawImage( boxImages[2], 0, sU, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( boxImages[2], 240 - boxImages[2].getWidth(), sU, Graphics.TOP | Graphics.LEFT );
			// The confirm label is centred in the left button at x 0, and the back label in the
			// right button flush with the edge.
			EntryTable.drawOutlinedText( "确定", boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) >> 1 , sU + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
			EntryTable.drawOutlinedText( "返回", 240 - boxImages[2].getWidth() + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), sU + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
			break;
		// stage confirm
		case 32:
		case 33:
            graphics.setFont( GameUtil.font );
			graphics.setColor( 0x414429 );
			graphics.fillRect( 0, 0, 240, 240 );
            this.frameBox.drawWindow( graphics, 16, 17, 208, 34, 0x000000 );
            this.listBox.drawWindow( graphics, 16, 78, 208, 118, 0x000000 );
            // The title is the label plus stageName, centred by its measured width.
            EntryTable.drawOutlinedText( "关卡名称:" + this.stageName, ( 240 - GameUtil.font.stringWidth( "关卡名称:" + this.stageName )) >> 1, 17  + ((34 - GameUtil.cjkCharWidth ) >> 1), 0, 0, 0xFEFBFC, graphics );
			//水平居中
			graphics.drawImage( stageImage, (240 - stageImage.getWidth())>>1, 78 + ( ( 118 - stageImage.getHeight()) >> 1 ), Graphics.TOP | Graphics.LEFT );
			sV = 238 - boxImages[2].getWidth();
			sU = 238 - boxImages[2].getHeight();
			graphics.drawImage( boxImages[2], 2, sU, Graphics.TOP | Graphics.LEFT );
			graphics.drawImage( boxImages[2], sV, sU, Graphics.TOP | Graphics.LEFT );
			EntryTable.drawOutlinedText( "进入", 2 + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), sU +  ((boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1 ), 0, 0, 0xFEFBFC, graphics );
			EntryTable.drawOutlinedText( "返回", sV + ( ( boxImages[2].getWidth() - ( GameUtil.cjkCharWidth << 1 ) ) >> 1 ), sU + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
			break;
		// story
		case 42:
		case 43:
			graphics.setFont( GameUtil.font );
		    graphics.drawImage( backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		    graphics.setColor( 0x0 );
            graphics.fillRect(0, 270, 240, -30);
            int r = mode;
            // The panel is two text lines plus padding. A 12 px font gives ((12 + 3) << 1) + 6 =
            // 36, so sX = 204 and sY = 191. The story TextBox height in onEnter uses the same
            // formula so the box and text agree.
            int sW = ( ( GameUtil.font.getHeight() + 3 ) << 1 ) + 6;
            int sX = 240 - sW;
            int sY = sX - 13;
            switch( r  ){
            case 0:
                // Entries 0, 1, 5, 6 and 9 use hero heads and sit at the left. The rest use the
                // two extra heads and sit at the right. Each group is lifted by its own few
                // pixels.
                if ( storyIndex == 0 || storyIndex == 1 || storyIndex == 5 || storyIndex == 6 || storyIndex == 9) {
                	graphics.drawImage( icons[storyIndex], 0, sY - icons[storyIndex].getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                } else if ( storyIndex == 2 || storyIndex == 4 || storyIndex == 7) {
                	graphics.drawImage( icons[storyIndex], 240 - icons[storyIndex].getWidth(), sY - icons[storyIndex].getHeight() + 5, Graphics.TOP | Graphics.LEFT );
                } else if ( storyIndex == 3 || storyIndex == 8) {
                	graphics.drawImage( icons[storyIndex], 240 - icons[storyIndex].getWidth(), sY - icons[storyIndex].getHeight() - 5, Graphics.TOP | Graphics.LEFT );
                }

                // The panel frame spans x 17 to 224 at sY, and the text starts 6 px inside it.
                this.frameBox.drawWindow( graphics, 17, sY, 207, sW, 0x0 );
        		this.storyPanels[storyIndex].draw(graphics, 23, sY + 6, -1);
        		// The marker sits in the panel's bottom-right corner, just left of x 224.
        		this.storyRenderer.draw(graphics, 224 - storyRenderer.getWidth() , 227 - storyRenderer.getHeight() - 5);
            	break;
            default:
            	break;
            }
			break;
		// payment dialog
		case 44:
			// The background is drawn before the panel so the panel overlays the menu look.
			drawBackground(graphics);
			dialog.paint(graphics);
			break;
		case 45:
			drawBackground(graphics);
			break;
		// music prompt
		case 46:
            this.drawBackground(graphics);
            // Yes button at the bottom left, no button at the bottom right.
            int sL = 238 - boxImages[2].getHeight();
            this.frameBox.drawTiledWindow(graphics, 34, 160, 175, 40);
            EntryTable.drawOutlinedText("是否开启音乐？", (240 - GameUtil.font.stringWidth("是否开启音乐？")) / 2, 160 + ((40 - GameUtil.cjkCharWidth) >> 1),0, 0, 0xffffff, graphics);
            int sK = 238 - boxImages[2].getWidth();
            graphics.drawImage(boxImages[2], 2, sL, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(boxImages[2], sK, sL, Graphics.TOP | Graphics.LEFT);
            EntryTable.drawOutlinedText("是",2 + ((boxImages[2].getWidth() - GameUtil.cjkCharWidth) >> 1),sL + ((boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1),0, 0, 0xFEFBFC, graphics);
            EntryTable.drawOutlinedText("否",sK + ((boxImages[2].getWidth() - GameUtil.cjkCharWidth) >> 1),sL + ((boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1),0, 0, 0xFEFBFC, graphics);
			break;
		// credits
		case 47:
			graphics.setFont( GameUtil.font );
			int sT;
		    // Full-width layout, with a 21 px side border, for the last page and for page 4 once
		    // its fade has loaded the final backdrop. The other pages centre the backdrop with a 1
		    // px top margin.
		    if ( stageIndex == 4 && (slideState == 1 || slideState == 2) || stageIndex == 5) {
				graphics.drawImage( stageBackground, 0, 15, Graphics.TOP | Graphics.LEFT );
				sT = 21;
		    } else {
				sT = (240 - stageBackground.getWidth()>>1);
				graphics.drawImage( stageBackground, sT , 1, Graphics.TOP | Graphics.LEFT );
		    }
			// During darkening and brightening, a square of slideOffset px covers the top-left of
			// each 16 px cell. At 16 the squares merge into solid black, which hides the image
			// swap done in tick.
			if ( slideState == 0 || slideState == 1)
			{
				graphics.setColor( 0 );
				for (sU=0;sU < 15;sU++) {
					for (sV=0;sV < 20;sV++) {
						graphics.fillRect( sU << 4, sV << 4, slideOffset, slideOffset );
					}
				}
			}
			// Frames the backdrop with black on all four sides before the head is drawn on top.
			graphics.setColor(0);
			 if ( stageIndex == 4 && (slideState == 1 || slideState == 2) || stageIndex == 5) {
			 	graphics.fillRect(0,0,240,39);
				graphics.fillRect(0,1,sT,146);
				graphics.fillRect(sT + 201,1,39 - sT,146);
				graphics.fillRect(0,145,240,133);
			} else {
				graphics.fillRect(0,0,240,1);
				graphics.fillRect(0,1,sT,stageBackground.getHeight());
				graphics.fillRect(sT + stageBackground.getWidth(),1,240-stageBackground.getWidth() - sT,stageBackground.getHeight());
				graphics.fillRect(0,1+stageBackground.getHeight(),240,239-stageBackground.getHeight());
			}

			// The head is drawn last, at slideX and at the page's fixed y.
			graphics.drawImage( headImage, slideX, stageYs[stageIndex], Graphics.TOP | Graphics.LEFT );

			// Each page's credit text appears only while the head is held at its target.
			switch (stageIndex) {
			case 0:
				if (holding)
				{
					graphics.setColor( 0xffffff );
					graphics.drawString( "项目经理: ", 27, 118, Graphics.TOP | Graphics.LEFT );
					graphics.drawString( "Alex", 27, 139, Graphics.TOP | Graphics.LEFT );
				}
				break;
			case 1:
				if (holding)
				{
					graphics.setColor( 0xffffff );
					graphics.drawString( "策划：Brook", 20, 160, Graphics.TOP | Graphics.LEFT );
				}

				break;
			case 2:
				if (holding)
				{
					graphics.setColor( 0xffffff );
					graphics.drawString( "程序：Casey", 125, 139, Graphics.TOP | Graphics.LEFT );
					graphics.drawString( "Dylan", 165, 168, Graphics.TOP | Graphics.LEFT );
					graphics.drawString( "Ellis", 125 + ( GameUtil.cjkCharWidth * "程序：".length() ), 198, Graphics.TOP | Graphics.LEFT );
				}
				break;

			case 3:
				if (holding)
				{
					graphics.setColor( 0xffffff );
					graphics.drawString( "美术：Flynn", 64 - ( GameUtil.cjkCharWidth * "美术：".length() ), 139, Graphics.TOP | Graphics.LEFT );
					graphics.drawString( "Gray", 64, 168, Graphics.TOP | Graphics.LEFT );
					graphics.drawString( "Harper", 64, 198, Graphics.TOP | Graphics.LEFT );
				}
				break;

			case 4:
				if (holding)
				{
					graphics.setColor( 0xffffff );
					graphics.drawString( "测试：Jules", 125, 139, Graphics.TOP | Graphics.LEFT );
					graphics.drawString( "Kai", 125 + ( GameUtil.cjkCharWidth * "测试：".length() ), 168, Graphics.TOP | Graphics.LEFT );
				}
				break;

			case 5:
				if (holding)
				{
					graphics.setColor( 0xffffff );
					graphics.drawString( "Produced By Examplesoft", ( 240 - ( GameUtil.sCharWidth * "Produced By Examplesoft".length() ) ) / 2, 177, Graphics.TOP | Graphics.LEFT );
				}
				break;
			default:
				break;
			}
			break;
		// paused
		case 48:
			graphics.setColor(0 );
			graphics.fillRect(0,0,240,240);
            graphics.setFont( GameUtil.font );
            // The six-character prompt is centred horizontally at mid-height.
            EntryTable.drawOutlinedText("按任意键继续", ( 240- ( GameUtil.cjkCharWidth * 6 ) ) >> 1, 120, 0, 0, 0xffffff, graphics );
			break;
		// quit prompt
		case 51:
		case 52:
			graphics.setColor( 0 );
			graphics.fillRect( 0, 0, 240, 240 );
			boxImages[2].getHeight();
			graphics.setColor( 0xffffff );
			graphics.setFont( GameUtil.font );
			String quitText = "确认退出";
			// The text depends on which entry opened the prompt: entry 2 gives a two-line question
			// and entry 6 the short one.
			if ( cursor == 2 ) {
				EntryTable.drawOutlinedText( "连接网络", ( 240 - GameUtil.font.stringWidth( "连接网络" ) ) / 2, 120 - GameUtil.lineHeight, 0, 0, 0xffffff, graphics );
				quitText = "并退出游戏?";
				EntryTable.drawOutlinedText( "并退出游戏?", ( 240 - GameUtil.font.stringWidth( quitText ) ) / 2, 120, 0, 0, 0xffffff, graphics );
			} else if ( cursor == 6 ) {
				quitText = "确认退出";
				EntryTable.drawOutlinedText( "确认退出", ( 240 - GameUtil.font.stringWidth( quitText ) ) / 2, 120, 0, 0, 0xffffff, graphics );
			}
			int qY = 238 - boxImages[2].getHeight();
			EntryTable.drawOutlinedText( quitText, ( 240 - GameUtil.font.stringWidth( quitText ) ) / 2, 120, 0, 0, 0xffffff, graphics );
			// The buttons appear after the confirm delay, as on the site prompt.
			if ( confirmReady ) {
				int qX = 238 - boxImages[2].getWidth();
				EntryTable.drawOutlinedText( "否", 2 + ( ( boxImages[2].getWidth() - GameUtil.cjkCharWidth ) >> 1 ), qY + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
				EntryTable.drawOutlinedText( "是", qX + ( ( boxImages[2].getWidth() - GameUtil.cjkCharWidth ) >> 1 ), qY + ( ( boxImages[2].getHeight() - GameUtil.cjkCharWidth ) >> 1 ), 0, 0, 0xFEFBFC, graphics );
			}
			break;
		// no save data
		case 53:
            drawBackground(graphics);
            // The box height is one character plus 20 px of padding.
            frameBox.drawWindow(graphics,17,120,206,GameUtil.cjkCharWidth+20,0);
            EntryTable.drawOutlinedText("没有存档",240-(GameUtil.cjkCharWidth << 2)>>1,130,0,0,0xffffff,graphics);
            break;
		default:
			break;
		}
	}

	/**
	 * Advances the time-driven parts of the current state once per call: loading batches, the
	 * blink, confirm delays, text box animation, carousel steps, story paging, payment results and
	 * the credits. It changes state itself only when loading ends, after the payment panel closes,
	 * and when the credits finish.
	 */
	public final void tick() {
		// Startup loading is spread over ticks, one batch per tick, so each tick stays short
		// and the splash can repaint between batches.
		if ( state == 0 || state == 1 ) {
			++this.stateTimer;
			// stateTimer is raised before the switch, so the first tick loads the first batch and
			// the eighth tick leaves for the music prompt.
			switch ( this.stateTimer ) {
			case 0:
			case 1:
                ImageCache.getBuilding( 7 );
                ImageCache.getBuilding( 12 );
                ImageCache.getBuilding( 13 );
                ImageCache.getBuilding( 15 );
                ImageCache.getBuilding( 16 );
                ImageCache.getBuilding( 17 );
                ImageCache.getBuilding( 18 );
				break;
			//以下加载内存
			case 2:
				for ( int i =0;i < 16;i++ ) {
					ImageCache.getAnim( i );
				}
				break;
			case 3:
				for ( int i =200;i < 203;i++ ) {
					ImageCache.getAnim( i );
				}
				break;
			case 4:
				break;
			case 5:
				for ( int i =700;i < 704;i++ ) {
					ImageCache.getAnim( i );
				}
				break;
			case 6:
				for ( int i =900;i < 914;i++ ) {
					ImageCache.getAnim( i );
				}
				break;
			case 7:
				for ( int i =1200;i < 1212;i++ ) {
					ImageCache.getAnim( i );
				}
				break;
			case 8:
				// The music prompt is shown next, before the press-any-key screen.
				state = 46;
				stateTimer = 0;
				break;
			default:
				break;
			}
		} else if ( state == 4 ) {
			++this.stateTimer;
			++this.counter;
			// animFrame cycles 0, 1, 2 every 5 ticks. render shows the prompt on frames 0 and 1, so
			// it is visible for 10 ticks and hidden for 5.
			if ( this.stateTimer >= 5 ) {
				this.stateTimer = 0;
				++this.animFrame;
				if ( this.animFrame >= 3 ) {
					this.animFrame = 0;
				}
			}
        }
		else if ( state == 6 ) {
			// The menu becomes ready on the third tick, because the timer must pass 2. The quit
			// and site prompts below wait for a fourth tick.
			if ( !confirmReady ){
				confirmTimer++;
				if ( confirmTimer > 2 ){
					confirmReady = true;
					confirmTimer = 0;
				}
			}
		}else if ( state == 51 ) {
			if ( !confirmReady ){
				confirmTimer++;
				if ( confirmTimer > 3 ){
					confirmReady = true;
					confirmTimer = 0;
				}
			}
		}else if ( state == 2 ) {
			if ( !confirmReady ){
				confirmTimer++;
				if ( confirmTimer > 3 ){
					confirmReady = true;
					confirmTimer = 0;
				}
			}
		} else if ( state == 26 ){
			// The help and about panels animate only while their input state is current.
			helpPanel.update();
		}else if ( state == 28 ){
			aboutPanel.update();
		} else if ( state == 30 ) {

			// Every case follows one pattern. Each tick moves every head by a fifth of the gap
			// between the current row and the target row, and after five ticks snaps it exactly to
			// the target. Integer division drops the remainder, and the snap closes the gap: head
			// 0 going from row 0 to row 3 steps by 72 / 5 = 14 and reaches -31 before snapping to
			// -33.
			switch ( anchorIndex ) {
            case 0:
                if ( moving ) {
                    // Forward from position 0 ends at position 3; backward ends at position 1.
                    if ( movingForward ) {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[0][i] - anchorX[3][i] ) / 5;
                            currentY[i] -= ( anchorY[0][i] - anchorY[3][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[3][i];
                                currentY[i] = anchorY[3][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 3;
                        }
                    } else {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[0][i] - anchorX[1][i] ) / 5;
                            currentY[i] -= ( anchorY[0][i] - anchorY[1][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[1][i];
                                currentY[i] = anchorY[1][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 1;
                        }
                    }
                }
                break;
            case 1:
                if ( moving ) {
                    if ( movingForward ) {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[1][i] - anchorX[0][i] ) / 5;
                            currentY[i] -= ( anchorY[1][i] - anchorY[0][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[0][i];
                                currentY[i] = anchorY[0][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 0;
                        }
                    } else {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[1][i] - anchorX[2][i] ) / 5;
                            currentY[i] -= ( anchorY[1][i] - anchorY[2][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[2][i];
                                currentY[i] = anchorY[2][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 2;
                        }
                    }
                }
                break;
            case 2:
                if ( moving ) {
                    if ( movingForward ) {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[2][i] - anchorX[1][i] ) / 5;
                            currentY[i] -= ( anchorY[2][i] - anchorY[1][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[1][i];
                                currentY[i] = anchorY[1][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 1;
                        }
                    } else {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[2][i] - anchorX[3][i] ) / 5;
                            currentY[i] -= ( anchorY[2][i] - anchorY[3][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[3][i];
                                currentY[i] = anchorY[3][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 3;
                        }
                    }
                }
                break;
            case 3:
                if ( moving ) {
                    if ( movingForward ) {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[3][i] - anchorX[2][i] ) / 5;
                            currentY[i] -= ( anchorY[3][i] - anchorY[2][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[2][i];
                                currentY[i] = anchorY[2][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 2;
                        }
                    } else {
                        for ( int i=0;i < 4;i++ ) {
                            currentX[i] -= ( anchorX[3][i] - anchorX[0][i] ) / 5;
                            currentY[i] -= ( anchorY[3][i] - anchorY[0][i] ) / 5;
                        }
                        moveStep++;
                        if ( moveStep >= 5 ) {
                            for ( int i=0;i < 4;i++ ) {
                                currentX[i] = anchorX[0][i];
                                currentY[i] = anchorY[0][i];
                            }
                            moving = false;
                            moveStep = 0;
                            anchorIndex = 0;
                        }
                    }
                }
                break;
            default:
                break;
            }
		}else if ( state == 42 ) {
        	// The marker animates on every tick, whatever the mode.
        	storyRenderer.animate() ;
	       // The cooldown counts down here. onResume ignores story keys until it reaches 0.
	       if ( cooldown > 0 ) {
	            --cooldown;
	        }
	        switch ( mode ) {
	        case 0:
	        	storyPanels[ storyIndex].update();
	        	break;

	        // Mode 1 is set by onResume after the last story line. The panels are dropped and a
	        // new game starts from here.
	        case 1:
	        	storyPanels = null;
	        	actionPending = true;
	        	stateTimer = 0;
	        	game.setNewGame( true );
	        	game.requestBattle();
	        	break;

	    	default:
	    		break;
	        }
		}else if ( state == 44 ) {
			// When the panel reports done, it is reset and the screen returns to stage confirm.
			// updateSend still runs on this tick.
			if ( dialog.getDone() ) {
				dialog.setDone(false);
				state = 32;
			}
			dialog.updateSend();
			if ( dialog.sent ) {
				// Result 0 unlocks the current stage by setting a flag for stages 1 to 4, then
				// saves settings and starts the saved battle. Other results change nothing here.
				switch ( dialog.sendResult ) {
				case 0:
					switch ( game.getStage() ) {
					case 1:
						game.setFlagJ( true );
						break;
					case 2:
						game.setFlagK( true );
						break;
					case 3:
						game.setFlagL( true );
						break;
					case 4:
						game.setFlagM( true );
						break;
					default:
						break;
					}
					game.saveSettings();
					game.requestSavedBattle();
					break;
				default:
					break;
				}
			}
		} else if ( state == 47 ) {
			// Fade machine. Step 0 darkens until slideOffset passes 16, then loads the next
			// backdrop and head while the screen is black. Step 1 brightens back to 0. Step 2
			// moves to the next page and starts its slide. Step -1 waits for the slide to finish.
			switch ( slideState ) {
			case 0:
				slideOffset++;
				if ( slideOffset > 16 ) {
					slideOffset = 16;
					slideState = 1;
					// stageIndex still names the page just finished, so page 0 loads backdrop 1
					// and head 1 for page 1. Page 4 loads the splash backdrop and head 5 for the
					// last page.
					if (stageIndex <= 3) {
						stageBackground = GameUtil.loadImage( "/ui/stageselcet/" + ( stageIndex + 1 )+ ".png" );
					} else if (stageIndex == 4) {
						stageBackground = GameUtil.loadImage( "/splash/2.png" );
					}
					switch (stageIndex) {
					case 0:
						headImage = GameUtil.loadImage( "/head/1.png" );
						break;
					case 1:
						headImage = GameUtil.loadImage( "/head/3.png" );
						break;
					case 2:
						headImage = GameUtil.loadImage( "/head/0.png" );
						break;
					case 3:
						headImage = GameUtil.loadImage( "/head/2.png" );
						break;
					case 4:
						headImage = GameUtil.loadImage( "/head/5.png" );
						break;
					default:
						break;

					}
				}
				break;
			case 1:
				slideOffset--;
				if ( slideOffset < 0 ) {
					slideOffset = 0;
					slideState = 2;
				}
				break;
			case 2:
				sliding = true;
				holding = false;
				returning = false;
				holdTimer = 0;
				stageIndex++;
				slideState = -1;
				break;
			default:
				break;
			}
			// Even pages slide left at 8 px per tick and odd pages slide right. On reaching
			// slideTargets the head is clamped and held for 100 ticks, then leaves at 16 px per
			// tick. Once it is past -200 or 280 it is off-screen, sliding stops and the fade
			// starts.
			if ( sliding ) {
				switch ( stageIndex ) {
	    		case 0:
	    		case 2:
	    		case 4:
					if ( returning ) {
						slideX -=16;
						if ( slideX < -200 ) {
							slideState = 0;
							returning = false;
							sliding = false;
						}
					} else {
						slideX -=8;
						if ( slideX < slideTargets[ stageIndex ] ) {
							slideX = slideTargets[ stageIndex ];
							holding = true;
						}
						if ( holding ) {
							holdTimer++;
							if ( holdTimer > 100 ) {
								holding = false;
								returning = true;
							}
						}
					}
	    			break;

	    		case 1:
	    		case 3:
					if ( returning ) {
						slideX +=16;
						if ( slideX > 280 ) {
							slideState = 0;
							returning = false;
							sliding = false;
						}
					} else {
						slideX +=8;
						if ( slideX > slideTargets[ stageIndex ] ) {
							slideX = slideTargets[ stageIndex ];
							holding = true;
						}
						if ( holding ) {
							holdTimer++;
							if ( holdTimer > 100 ) {
								holding = false;
								returning = true;
							}
						}
					}
				break;
	    		// The last page has no slide. The head is placed at its target and held for 100
	    		// ticks, then the music stops and the screen returns to state 0, the loading
	    		// splash.
	    		case 5:
					slideX = slideTargets[ stageIndex ];
					if( returning ) {
	 					game.stopMusic();
						state = 0;
					} else {
						holding = true;
						if ( holding ) {
							holdTimer++;
							if ( holdTimer > 100 ) {
								holding = false;
								returning = true;
							}
						}
					}
					break;
	    		default:
	    			break;
	    		}
			} //end if sliding
		}
	}

	/**
	 * Acts on the state that onResume or tick left behind. For an odd state it picks the next
	 * screen from cursor and actionPending and usually starts a transition; for an input state it
	 * clears actionPending. resetTransition runs first on every call.
	 */
	public final void onEnter() {
		game.resetTransition();
		int i;
		switch ( state ) {
		case 0:
			// The splash moves to state 1, and the next call moves it on to the music prompt.
			state = 1;
			break;
		case 1:
			state = 46;
			break;
		case 2:
			break;
		case 3:
			game.stopRunning();
			break;
		case 4:
			break;
		case 5:
			// With save data the menu opens on the continue entry; otherwise it opens on new game.
			if ( counter != 0 ) {
                if ( GameCanvas.hasSoldierData() ) {
                    cursor = 1;
                } else {
                    cursor = 0;
                }
                state = 6;
                animFrame = 0;
            }
            game.startTransition( 2 , false );
			break;
		case 6:
            // Entering the menu clears the back flag and the confirm delay, then starts or stops
            // the menu music to match the setting.
            actionPending = false;
            confirmReady = false;
            if ( game.isMusicOn() ) {
                game.playMusic( 0 );
            } else {
                game.stopMusic();
            }
			break;
		case 7:
            // Cursor values match menuItems. 2 and 6 both open the quit prompt, and 1 never gets
            // here because onResume handles it directly.
            switch ( this.cursor ) {
            case 0:
                this.state = 12;
                // Difficulty opens on its second entry.
                this.cursor = 1;
                break;
            case 2:
                this.state = 51;
                break;
            case 3:
                this.state = 8;
                this.cursor = 0;
                break;
            case 4:
            	this.state = 26;
                // The help and about TextBoxes are built once and kept, so their scroll position
                // survives leaving and re-entering.
                if ( this.helpPanel == null ) {
                	this.helpPanel = new TextBox(helpText,200,140, 0xffffff);
                	helpPanel.setAlign( 1 );
                }
                this.cursor = 0;
                break;
            case 5:
                this.state = 28;
                if ( this.aboutPanel == null ) {
                	this.aboutPanel = new TextBox(aboutText,200,140, 0xffffff);
                	aboutPanel.setAlign( 1 );
                }
                this.cursor = 0;
                break;
            case 6:
                this.state = 51;
                break;
            default:
                break;
            }
            confirmReady = false;
			game.startTransition( 2 , false );
			break;
		case 8:
			actionPending = false;
			break;
		case 9:
            this.game.startTransition( 2 , false );
            // Settings is left only through the back key, which sets actionPending. The menu then
            // reopens with the settings entry selected.
            if ( this.actionPending ) {
                this.state = 6;
                this.animFrame = 0;
                this.cursor = 3;
            }
			break;
		case 12:
			actionPending = false;
			break;
		case 13:
         	// Going forward from difficulty opens hero select. headImages is rebuilt if onPause
         	// has dropped it, and the names are filled only once.
         	if ( !actionPending ) {
        		if ( headImages == null ) {
        			headImages = new Image[ 4 ];
                	for ( i = 0; i < 4; i++ ) {
                		headImages[ i ] = GameUtil.loadImage( "/head/" + i + ".png" );
                	}
        		}
        		if ( heroNames == null ) {
        			heroNames = new String[ 4 ];
        			heroNames[0] = "Mars";
        			heroNames[1] = "Loki";
        			heroNames[2] = "Eremes";
        			heroNames[3] = "Frank";
        		}
				// The carousel always restarts at position 0 with cursor 0, keeping the
				// cursor/anchorIndex pairing that render relies on.
				currentX = new int[4];
				currentY = new int[4];
				for (i=0;i < 4;i++) {
					currentX[i] = anchorX[0][i];
					currentY[i] = anchorY[0][i];
				}
				moving = false;
				movingForward = false;
				anchorIndex = 0;
				moveStep = 0;
				state = 30; //跳转到角色选择界面
				cursor = 0;

        	} else {
                // Back returns to the main menu on its first entry.
                state = 6;
                cursor = 0;
        	}
         	game.startTransition( 2 , false );
        	break;
		case 18:
			break;
		case 19:
			// Back returns to the menu with entry 2 selected. Otherwise the cursor is reset and
			// the state stays 19.
			if ( actionPending ) {
				game.startTransition( 2 , false );
				state = 6;
				cursor = 2;
				animFrame = 0;
				break;
			}
			game.startTransition( 2 , false );
			cursor = 0;
			animFrame = 0;
			break;
		case 26:
			actionPending = false;
			break;
		case 27:
			// Back returns to the menu with the help entry selected.
			if ( actionPending ) {
				state = 6;
				animFrame = 0;
				cursor = 4;
			}
			game.startTransition( 2 , false );
			break;
		case 28:
			actionPending = false;
			break;
		case 29:
			if ( actionPending ) {
				state = 6;
				animFrame = 0;
				cursor = 5;
			}
			game.startTransition( 2 , false );
			break;
		case 30:
			actionPending = false;
			break;
		case 31:
			// After a hero is confirmed, the story is prepared. Back instead returns to difficulty
			// on its second entry.
			if ( !actionPending ) {
                if (icons == null) {
               		icons = new Image[10];
               		// icons maps story entries to portraits: hero heads for entries 0, 1, 5, 6 and
               		// 9, where 9 is the chosen hero, and head 4 or head 5 for the rest. It is
               		// built only while null, so later visits keep these images.
               		icons[0] = headImages[0];
               		icons[1] = headImages[1];
           			icons[5] = headImages[2];
            		icons[6] = headImages[3];
           			icons[2] = icons[4] = icons[7] = GameUtil.loadImage("/head/4.png");
           			icons[3] = icons[8] = GameUtil.loadImage("/head/5.png");
           			icons[9] = headImages[game.getHero()];
                }
                storyRenderer = new HintImage();
           	    storyPanels = new TextBox[ 10 ];
           	    for ( i=0;i < 10;i++ ) {
                    // Text width leaves room for storyRenderer. Height is the same two-line
                    // formula render uses for the box.
                    storyPanels[ i ] = new TextBox(

                        storyTexts[ i ],

                        200 - storyRenderer.getWidth(),

                        ( ( GameUtil.font.getHeight() + 3 ) << 1 ) + 6,

                        0xffffff
                    );

                    storyPanels[ i ].setAlign( 0 );
                }
                // The story starts at its first entry with no key delay.
                cooldown = 0;
                storyIndex = 0;
                state = 42;
            } else {
                animFrame = 0;
                cursor = 1;
                state = 12;
            }
            game.startTransition( 2 , false );
            break;
		case 32:
			actionPending = false;
			break;
		case 33:
	       // Back from stage confirm: entry modes 0 and 1 return to difficulty. Mode 2 returns to
	       // the main menu and switches to mode 1, so the next back from stage confirm goes to
	       // difficulty. Without actionPending the state stays 33.
	       if ( actionPending ) {
		       switch ( entryMode ) {
		       case 0:
		       case 1:
		           state = 12;
		           cursor = 1;
		           break;
		       case 2:
		           if ( GameCanvas.hasSoldierData() ) {
		               cursor = 1;
		           } else {
		               cursor = 0;
		           }
		           state = 6;
		           entryMode = 1;
		           break;
		       default:
		    	   break;
		       }
	       }
	       game.startTransition( 2 , false );
	       break;
		case 42:
			break;
		case 43:
			break;
		case 51:
			break;
		case 52:
			// With actionPending the quit prompt returns to the menu; the other answer ends the
			// game.
			confirmReady = false;
            if (actionPending) {
                state = 6;
                game.startTransition(2, false);
                break;
            }
            game.stopRunning();
			break;
		default:
			break;
		}

	}

	/**
	 * Shared backdrop for the menu screens. It sets the small system font, fills the area with
	 * blue and draws splashOverlay from the top-left. Callers that need GameUtil.font set it again
	 * afterwards.
	 */
	private void drawBackground(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor( 0 , 160 , 255 );
        graphics.fillRect( 0, 0, 240, 240 );
        graphics.drawImage( this.splashOverlay , 0, 0, Graphics.TOP | Graphics.LEFT );
	}

	/**
	 * Reads keys for the current state. Cursor keys use isTapped, while confirm and back use
	 * wasReleased, so a choice acts when the key comes up. To leave a screen it usually starts a
	 * transition and sets the odd partner state, leaving the next step to onEnter. A few paths set
	 * the next state or start a battle directly.
	 */
	public final void onResume() {
		if ( state == 53 ) {
			// Any key release closes the message and reopens the menu, resetting the confirm
			// delay.
			if ( GameCanvas.anyReleased() ) {
            	this.confirmTimer = 0;
            	this.confirmReady = false;
                this.state = 6;
            }
		} else if ( this.state == 4 ) {
            if ( GameCanvas.anyReleased() )
        	{
                this.stateTimer = 0;
                this.state = 5;
                // The menu is reached through onEnter handling state 5.
                this.game.startTransition( 1, true );
            }

        } else if ( this.state == 6 ) {
            // Moving up from entry 3 skips entry 2 and lands on 1, and up from 0 wraps to 6.
            // Moving down from 1 skips to 3, and down from 6 wraps to 0. So the arrow keys never
            // land on entry 2.
            if ( GameCanvas.isTapped(8200) ) {
                this.cursor--;
                if ( this.cursor < 0 ) {
                    this.cursor = 6;
                }

                if ( this.cursor == 2 ) {
                    this.cursor = 1;
                }
            } else if ( GameCanvas.isTapped(16896) ) {
                this.cursor++;
                if ( this.cursor >= 7 ) {
                    this.cursor = 0;
                }

                if ( this.cursor == 2 ) {
                    this.cursor = 3;
                }

            } else if (confirmReady ) {
            	// Continue enters the game directly when save data exists, or shows the no-save
            	// message. Every other entry is dispatched from state 7 by onEnter.
            	if ( GameCanvas.wasReleased(131136) || GameCanvas.wasReleased(262144) ) {
                    if (this.cursor == 1) {
                        if (GameCanvas.hasSoldierData()) {
                        	game.setContinuing(true);
                        	game.requestSavedBattle();
                        	return;
                        } else {
                        	state = 53;
                        	return;
                        }
                    } else {
                        if (this.cursor == 2) {
                            this.game.startTransition(1, false);
                            this.state = 7;
                        } else {
                            this.game.startTransition(1, false);
                            this.state = 7;
                        }
                    }
                } else if (GameCanvas.wasReleased(524288) ) {
                	// This key goes straight to the quit prompt by setting the cursor to the quit
                	// entry.
                	this.game.startTransition(1, false);
                	this.state = 7;
                	cursor = 6;
                }
            }

        } else if ( this.state == 8 ) {
            // The two rows wrap: up from 0 gives 1, and down from 1 gives 0.
            if (GameCanvas.isTapped(8200)) {
                this.cursor--;
                if (this.cursor < 0) {
                    this.cursor = 1;
                }
            } else if (GameCanvas.isTapped(16896)) {
                this.cursor++;
                if (this.cursor >= 2) {
                    this.cursor = 0;
                }
            }

            // Either toggle key changes the selected row's setting at once, and the music is
            // started or stopped to match.
            if ( !GameCanvas.wasReleased(32768) && !GameCanvas.wasReleased(65536) ) {
                if ( GameCanvas.wasReleased(524288) ) {
                    this.game.startTransition( 1, false );
                    this.state = 9;
                    this.actionPending = true;
                }
			} else if ( this.cursor == 0 ) {
				game.toggleMusic();
            	if (game.isMusicOn()) {
            	    game.playMusic(0);
            	} else {
            	    game.stopMusic();
            	}
			}
			else
			{
				game.toggleAutoFire();
			}

        } else if ( this.state == 12 ) {
            // Up and down wrap over the four entries. Confirm stores the chosen difficulty. Back
            // sets actionPending, which onEnter treats as a return to the main menu.
            if (GameCanvas.isTapped(8200)) {
                this.cursor--;
                if ( this.cursor < 0 ) {
                    this.cursor = 3;
                    return;
                }
            } else if (GameCanvas.isTapped(16896)) {
                this.cursor++;
                if ( this.cursor >= 4 ) {
                    this.cursor = 0;
                    return;
                }
            } else if ( !GameCanvas.wasReleased(131136) && !GameCanvas.wasReleased(262144) ) {
                if ( GameCanvas.wasReleased(524288) ) {
                    this.game.startTransition( 1, false );
                    this.state = 13;
                    this.actionPending = true;
                }
            } else {
                this.game.setDifficulty( this.cursor );
                this.game.startTransition( 1, false );
                this.state = 13;
            }
        } else if ( this.state == 26 ) {
        	// The up and down keys are checked separately, so both can act in the same call. Back
        	// is read only when no down key is tapped.
        	if ( GameCanvas.isTapped(32800) || GameCanvas.isTapped(8200) )
			{
				this.helpPanel.scrollUp();
			}
			if ( !GameCanvas.isTapped(65664) && !GameCanvas.isTapped(16896) )
			{
        		if ( GameCanvas.wasReleased(524288) ) {
        			this.game.startTransition( 1, false );
        			this.state = 27;
        			this.actionPending = true;
        		}
        	}
        	else
        	{
        		this.helpPanel.scrollDown();
        	}

        } else if ( this.state == 28 ) {
        	if ( GameCanvas.isTapped(32800) || GameCanvas.isTapped(8200) )
			{
				this.aboutPanel.scrollUp();
			}
			if ( !GameCanvas.isTapped(65664) && !GameCanvas.isTapped(16896) )
			{
        		if ( GameCanvas.wasReleased(524288) ) {
        			this.game.startTransition( 1, false );
        			this.state = 29;
        			this.actionPending = true;
        		}
        	}
        	else
        	{
        		this.aboutPanel.scrollDown();
        	}

        } else if ( this.state == 30 ) {
            // Keys are ignored while a move runs. Key 65664 raises the cursor and moves the
            // carousel forward; 32800 lowers it and moves back. Cursor and carousel position
            // change in opposite directions, and render's draw order depends on that.
            if ( !this.moving ) {
            	if ( GameCanvas.isTapped(65664) ) {
                    this.cursor++;
                    if (this.cursor >= 4) {
                        this.cursor = 0;
                    }
                    this.moving = true;
                    this.movingForward = true;
                }
                if ( GameCanvas.isTapped(32800) ) {
                    this.cursor--;
                    if ( this.cursor < 0 ) {
                        this.cursor = 3;
                    }
                    this.moving = true;
                    this.movingForward = false;
                }
                // Confirm stores the hero and proceeds. Back also goes to 31 but with
                // actionPending set, which onEnter treats as return to difficulty.
                if (!GameCanvas.wasReleased(131136) && !GameCanvas.wasReleased(262144)) {
                    if (GameCanvas.wasReleased(524288)) {
                        this.game.startTransition(1, false);
                        this.state = 31;
                        this.actionPending = true;
                    }
                } else {
                    this.game.setHero(this.cursor);
                    this.state = 31;
                    this.actionPending = false;
                    this.game.startTransition(1, false);
                }
            }
        } else if ( this.state == 32 ) {

        	// In entry modes 0 and 1 the cursor picks one of five stages, and confirm starts a
        	// fresh battle on it. In mode 2, confirm starts the saved stage: stage 0 and any stage
        	// whose flag is set go straight in. Otherwise the SMS panel is created once and shown
        	// with pendingMessage, and state 44 passes it keys and ticks.
        	switch (entryMode) {
        	case 0:
        	case 1:
                if ( GameCanvas.isTapped(32800) ) {
                    this.cursor--;
                    if ( this.cursor < 0 ) {
                        this.cursor = 4;
                    }
                }
                if (GameCanvas.isTapped(65664)) {
                    this.cursor++;
                    if (this.cursor >= 5) {
                        this.cursor = 0;
                    }
                }
                if ( GameCanvas.wasReleased(131136) || GameCanvas.wasReleased(262144) ) {
                	game.setStage(this.cursor);
                	game.setNewGame(true);
                	game.requestBattle();
                }
                break;

        	case 2:
                if ( GameCanvas.wasReleased(131136) || GameCanvas.wasReleased(262144) ) {
                	switch (game.getStage()){
                	case 0:
                        this.game.saveSettings();
                        game.requestSavedBattle();
                        break;
                	//丘陵
                    case 1:
                        if ( this.game.isFlagF() ) {
                        	game.saveSettings();
                            game.requestSavedBattle();
                            break;
                        }
                        if ( dialog == null ) {
                           dialog = new SmsPanel( this.getGame() );
                           dialog.initialize();
                        }
                        dialog.sendSms("00","2");
                        dialog.showPrompt(pendingMessage);
                        this.state = 44;
                        return;
                    //基地
                	case 2:
                        if ( this.game.isFlagG() ) {
                        	game.saveSettings();
                            game.requestSavedBattle();
                            break;
                        }
                        if ( dialog == null ) {
                           dialog = new SmsPanel( this.getGame() );
                           dialog.initialize();
                        }
                        dialog.sendSms("00","2");
                        dialog.showPrompt(pendingMessage);
                        this.state = 44;
                        return;

                    //绿洲
                	case 3:
                        if ( this.game.isFlagH() ) {
                        	game.saveSettings();
                            game.requestSavedBattle();
                            break;
                        }
                        if ( dialog == null ) {
                           dialog = new SmsPanel( this.getGame() );
                           dialog.initialize();
                        }
                        dialog.sendSms("00","2");
                        dialog.showPrompt(pendingMessage);
                        this.state = 44;
                        return;

                    //沙漠
                	case 4:
                        if ( this.game.isFlagI() ) {
                        	game.saveSettings();
                            game.requestSavedBattle();
                            break;
                        }
                        if ( dialog == null ) {
                           dialog = new SmsPanel( this.getGame() );
                           dialog.initialize();
                        }
                        dialog.sendSms("00","2");
                        dialog.showPrompt(pendingMessage);
                        this.state = 44;
                        return;
                	default:
                		break;
                	}
                }
                break;
        	default:
        		break;
        	}
            // Back clears settings and returns through state 33, where onEnter picks the
            // destination from entryMode.
            if ( GameCanvas.wasReleased(524288) ) {
                this.game.clearSettings();
                this.game.startTransition( 1, false );
                this.state = 33;
                this.actionPending = true;
            }

        } else if ( this.state == 42 ) {
			// Confirm pages through the current panel, and once the panel is fully shown it moves
			// on to the next entry. Each step sets a cooldown of 4 ticks.
			if ( cooldown <= 0 ){
	            switch ( mode ) {
	            case 0:
	            	if (  GameCanvas.isTapped(131136) ) {
	                    if ( storyPanels[ storyIndex ].isDone()) {
	                    	cooldown = 4;
	                    	++ this.storyIndex;
	                        // Past line 9 the story switches to mode 1 before render can index
	                        // storyPanels with 10. tick then starts the game.
	                        if ( storyIndex > 9 ) {
	                        	mode = 1;
	                            return;
	                        }
	                    } else {
	                    	storyPanels[ storyIndex ].scrollDown();
	                    	cooldown = 4;
	                    }
	               }
	               break;
	            default:
	            	break;
	            }
			}
		}  else if ( this.state == 44 ) {
			dialog.handleKeys();
		} else if ( this.state == 46 ) {
            // Either answer sets the music flag and goes straight to the press-any-key screen,
            // without a transition.
            if ( GameCanvas.wasReleased(262144) ) {
                this.game.setMusicOn( true );
                game.playMusic(0);
                state = 4;
            } else if (GameCanvas.wasReleased(524288)) {
                this.game.setMusicOn( false );
                game.stopMusic();
                state = 4;
            }
        } else if ( state == 51 ) {
			// 524288 leads to exit through onEnter; 262144 sets actionPending, which onEnter
			// treats as return to the main menu.
			if ( this.confirmReady ) {
                if (GameCanvas.wasReleased(524288)) {
                    game.startTransition(1, false);
                    actionPending = false;
                    state = 52;
                } else if (GameCanvas.wasReleased(262144)) {
                    game.startTransition(1, false);
                    actionPending = true;
                    state = 52;
                }
            }
		}else if ( state == 2 ) {
            // Both answers stop the game, and 262144 also opens the address.
            if (confirmReady) {
                if (GameCanvas.wasReleased(262144)) {
                    game.stopRunning();
                    game.openUrl("http://3g.qq.com");
                } else {
                    if (GameCanvas.wasReleased(524288)) {
                    	game.stopRunning();
                    }
                }
            }
		}else if (this.state == 48 ) {
            // Resumes only while visible. The music resumes or stays off according to the setting,
            // and the saved state is restored.
            if (visible && GameCanvas.anyReleased() ) {
                if ( game.isMusicOn() ) {
                	GameCanvas.resumeMusic();
                } else {
                	game.stopMusic();
                }
                state = previousState ;
            }
        }

	}

	/**
	 * Drops the helpers and head images; the screen needs onExit again before further use.
	 */
	public final void onPause() {
        this.listBox.releaseImages();
        this.frameBox.unload();
		// The heads are dropped, but icons keeps its own references, so the story portraits remain
		// available.
		if ( headImages != null ) {
	        for ( int i = 0; i < 4; ++i ) {
	        	if (headImages[i] != null) {
	        		headImages[i] = null;
	        	}
	        }
	        headImages = null;
	    }
	}

	/**
	 * Prepares the screen for use. It calls activate, builds all the text, loads the splash, box
	 * and backdrop images and both window helpers, and picks the first state from entryMode.
	 * previousState is set to that state so an immediate pause resumes there.
	 */
	public final void onExit() {
		super.activate();
		System.gc(); //回收垃圾

		// onEnter wraps these texts into TextBoxes the first time help or about opens.
		helpText = "版本1.1.0 \n【游戏及商城菜单界面】\n方向键↑：菜单项目向上移动\n方向键←：菜单项目向左移动\n方向键→：菜单项目向右移动\n方向键↓：菜单项目向下移动\n确认键 / 回车键：确认当前选项、对话翻页\n左软键：确认当前选项\n右软键：取消、返回上一级界面\n【战斗地图游戏界面】\n方向键↑：控制主角向上移动\n方向键←：控制主角向左移动\n方向键→：控制主角向右移动\n方向键↓：控制主角向下移动\n确认键 / 回车键：常规武器（机枪、散弹、导弹）\n空格键：使用全身无敌且高威力的集束雷弹\n左软键：打开系统菜单\n右软键：打开游戏商城";
		aboutText = "开发商:示例游戏工作室（Examplesoft）\n版本：1.1.0\n客服电话：\n 000-00000000\n客服邮箱：\n support@examplesoft.example\n";

		// Ten story entries; storyPanels and icons are both sized to match.
		storyTexts = new String[10];
		storyTexts[0] = "嘿，兄弟们，许久未拿枪的感觉怎么样？";
		storyTexts[1] = "嗯哼……一般我们都是先拿枪后拿钱的吧，而敌人则和我们相反。";
		storyTexts[2] = "长话短说，我们这次接到的任务报酬很高，敌人是位于公海小岛上的一群无政府人员，他们同样很有钱，有着高端军火和装备。";
		storyTexts[3] = "我们的“老板”想让这群定时炸弹早点消失，并且承诺按照军衔级待遇给我们发“工资”，也许不用我说你们都能猜出谁在幕后，但是在敌人面前我们仅仅是一队敢死队，在那块地方没有国家这个词。";
		storyTexts[4] = "任务很简单，那是一伙正在日渐壮大的非政府军，你们只需要去破坏他们的军事设施然后安全回来就完成任务，因为听说他们得到了某特殊势力的暗中帮助，军事发展已经上升到基地级别，并且这个特殊势力，至少是国家级的，你们应当明白。";
		storyTexts[5] = "啊哈，这听起来并不有趣，难道说我们就是拿着枪的棋子么？国王？还是皇后？";
		storyTexts[6] = "时间不早了，在敌人的雷达和巡逻队到来前分头行动吧。";
		storyTexts[7] = "我们现在的位置是岛的南部，因为北部在阴面，气候恶劣温差非常大，我们无法降落和隐蔽，敌人的基地位于岛中央地下。 ";
		storyTexts[8] = "我们会在岛北部沙漠尽头等待你们凯旋归来，那里也许不容易被敌人发现些，但是千万加油，我们可没有作好营救俘虏的打算。";
		storyTexts[9] = "任务了解，开始行动。";

		// The index order here is the cursor order used by render, onResume and onEnter.
		menuItems = new String[7];
		menuItems[0] = "新的战场";
		menuItems[1] = "继续任务";
		menuItems[2] = "更多游戏";
		menuItems[3] = "设置";
		menuItems[4] = "帮助";
		menuItems[5] = "关于";
		menuItems[6] = "退出战场";

		// Row labels for settings: index 0 beside the music toggle and 1 beside auto-fire.
		soundLabels = new String[2];
		soundLabels[0] = "音效:";
		soundLabels[1] = "连发:";

		// Difficulty names in cursor order; the cursor value is passed to setDifficulty.
		levelNames = new String[4];
		levelNames[0] = "初级佣兵";
		levelNames[1] = "中级佣兵";
		levelNames[2] = "上级佣兵";
		levelNames[3] = "战场达人";

		splashImage = GameUtil.loadImage( "/splash/0.png" );
		splashOverlay = GameUtil.loadImage( "/splash/1.png" );

		// The box images load in index order from 0.png to 3.png.
		boxImages = new Image[ 4 ];
		int i;
		for ( i=0;i < 4;i++ ) {
		    boxImages[ i ] = GameUtil.loadImage( "/ui/box/" + i + ".png" );
		}

		backgroundImage = GameUtil.loadImage( "/splash/2.png" );

		// counter starts non-zero, so the press-any-key step in onEnter always leads on to the
		// main menu.
		counter = 1;
		mode = 0;
		stageName = "草原";
		confirmTimer = 0;
		confirmReady = false;

        // Both window helpers are created anew here, so a call after onPause gets freshly loaded
        // ones.
        this.frameBox = new DialogWindow();
        this.frameBox.load();
        this.listBox = new MenuWindowRenderer();
        this.listBox.loadImages();

		anchorIndex = 0;
		moveStep = 0;
		switch ( entryMode ) {
		case 0:
			 state = 0;
			 break;
		case 1:
		     // Mode 1 opens the main menu directly, setting music and the cursor the same way
		     // onEnter does for state 5.
		     if ( game.isMusicOn() ) {
		         game.playMusic(0);
		     } else {
		         game.stopMusic();
		     }
		     if ( GameCanvas.hasSoldierData() ) {
		         cursor = 1;
		     } else {
		         cursor = 0;
		     }
		     state = 6;
		     break;

		case 2:
		     if ( game.isMusicOn() ) {
		         game.playMusic(0);
		     } else {
		         game.stopMusic();
		     }
		     // The stage name follows the saved stage, 0 to 4. Any other value keeps the default
		     // set above.
		     switch (game.getStage()) {
		     case 0:
		    	 stageName = "草原";
		    	 break;
		     case 1:
		    	 stageName = "丘陵";
		    	 break;
		     case 2:
		    	 stageName = "基地";
		    	 break;
		     case 3:
		    	 stageName = "绿洲";
		    	 break;
		     case 4:
		    	 stageName = "沙漠";
		    	 break;
		     default:
		    	 break;
		     }
		     pendingMessage = null;

	         System.gc(); //释放GC再加载
		     state = 32;
		     // The preview image is numbered by the stage itself.
		     stageImage = GameUtil.loadImage( "/ui/stageselcet/"+game.getStage()+".png" );

		     pendingMessage = "短信点播，您将开通精彩关卡，";
		     break;
		case 3://游戏片头
            // The credits start with the head off-screen to the right at x 300 and the fade idle,
            // so page 0 first slides in over the splash backdrop.
            slideX = 300;
            stageIndex = 0;
            slideState = -1;
            holdTimer = 0;
            sliding = true;
            holding = false;
            returning = false;
            headImage = GameUtil.loadImage( "/head/4.png" );
            stageBackground = GameUtil.loadImage( "/splash/0.png" );
 	        if ( game.isMusicOn() ) {
	            game.playMusic( 6 );
	        } else {
	            game.stopMusic();
	        }
            state = 47;
            break;
		case 4:
			// Mode 4 opens the site prompt.
			state = 2;
            break;
		default:
			break;
		}
		previousState = state;

	}
}
