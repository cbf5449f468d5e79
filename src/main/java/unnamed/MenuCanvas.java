/*
 * Runs the front-end screens of a 240×320 game: a preload pass with a music prompt, the title, the
 * main menu and settings, help and about pages, difficulty and hero choice, the story dialog, a
 * stage screen with an SMS gate, a credits sequence and a link prompt. tick advances timers and
 * animations, onResume reads keys, and render draws whatever screenState names. onEnter settles
 * the state once a transition started from onResume comes back. setActive parks the screen in
 * STATE_PAUSED and remembers where it was. The fields are shared, so selectedIndex, confirmReady
 * and inputTimer mean different things on different screens.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameCanvas;

/**
 * Title, menu, story, stage-select and credits screens, all driven by one state machine in
 * screenState. Most screens come in pairs. The idle state reads keys in onResume, calls
 * game.startTransition(1, false) and moves to its partner state. onEnter then resolves that partner,
 * and transitionDone picks the direction: true goes back to the previous menu, false goes forward.
 * render, tick and onResume read images, strings and panels created in onExit without null checks,
 * so onExit must run before them.
 */
public final class MenuCanvas extends Screen
{
    /**
     * Four frames loaded from /ui/box/0..3.png in onExit. Index 0 is the plain menu row, 1 the
     * highlighted row, 2 the small soft-key button whose size also places most button labels, and
     * 3 the header plate on the difficulty screen.
     */
    private Image[] boxImages;
    /**
     * Drawn centred on white during both preload states; it is the only image render checks for
     * null.
     */
    private Image backgroundImage;
    /**
     * Drawn at the origin by drawBackground on top of the solid blue fill, so every screen using
     * drawBackground shares it.
     */
    private Image logoImage;
    /**
     * Four hero portraits, loaded lazily in onEnter for STATE_NEW_GAME_START, drawn by the
     * carousel and reused as story portraits. onPause nulls the array, which makes the next
     * NEW_GAME_START load them again.
     */
    private Image[] headImages;
    /**
     * Picture for the current stage, loaded only when startType is 2 and drawn centred in the
     * middle window of the stage screen.
     */
    private Image stageImage;
    /**
     * Story sub-step: 0 shows the dialog lines, 1 makes tick request the battle. onExit sets it to
     * 0 and onResume sets it to 1 after the tenth line.
     */
    private int subState;
    /**
     * Start mode from the constructor; onExit maps it to the first screen and the stage screen
     * branches on it. Leaving the stage screen backwards from mode 2 rewrites it to 1.
     */
    private int startType;
    /**
     * Blink step on the title screen, cycling 0, 1, 2. The prompt is drawn on 0 and 1 and hidden
     * on 2, so with a step every five ticks it shows for 10 ticks and hides for 5.
     */
    private int phase;
    /**
     * Tick counter reused by two screens: in the preload states it selects which cache batch to
     * load, on the title screen it counts up to the next blink step.
     */
    private int frameCounter;
    /**
     * Ticks spent on the title screen. onExit sets it to 1 and STATE_MAIN_MENU_ANIM only moves on
     * to the game menu when it is non-zero.
     */
    private int tickCount;
    /**
     * Shared cursor. Game menu: 0 to 6, with 2 skipped by the up/down keys. Settings: 0 to 1.
     * Difficulty and hero: 0 to 3. Stage screen: 0 to 4. The exit prompt picks its text from the
     * menu value it was reached with.
     */
    private int selectedIndex;
    private int screenState;
    /**
     * State to restore when the pause screen is left; setActive saves it and onExit seeds it with
     * the first state.
     */
    private int previousState;
    /**
     * Set just before onResume starts a transition: true for the back key, false for confirm. Idle
     * states clear it again in onEnter. The story tick also sets it true when it requests the
     * battle.
     */
    private boolean transitionDone;
    /**
     * Help text built in onExit. It is only wrapped into helpPanel the first time the help screen
     * opens.
     */
    private String helpText;
    private String aboutText;
    /**
     * Shown after the stage-name prefix in the stage screen header; onExit defaults it to stage 0
     * and overwrites it for stages 1 to 4.
     */
    private String stageName;
    private String stageDescription;
    /**
     * Seven game-menu labels, indexed by selectedIndex. The order matches the cases in onEnter for
     * STATE_GAME_MENU_ANIM. render draws the label in red only when the cursor itself is 2.
     */
    private String[] menuItems;
    /**
     * Row labels for the two settings rows. Row 0 toggles music through game.toggleMusic and row 1
     * toggles game.toggleAutoFire.
     */
    private String[] soundOptions;
    /**
     * Four difficulty labels; the chosen index goes straight to game.setDifficulty.
     */
    private String[] trainingNames;
    /**
     * TextBox panels built lazily in onEnter and kept afterwards, so a second visit shows the same
     * object and whatever scroll position it has.
     */
    private TextBox aboutPanel;
    private TextBox helpPanel;
    private TextBox stageInfoPanel;

    /**
     * Most screens use an idle value and a busy value one higher. The idle value waits for keys;
     * the busy value is set together with startTransition and resolved in onEnter. The numbering
     * has gaps, and only the values listed here are handled.
     */
    private static final int STATE_TRANSITION_1   = 0;
    private static final int STATE_TRANSITION_2   = 1;

    /**
     * Link prompt pair, chosen by startType 4.
     */
    private static final int STATE_LOGO_SCREEN = 2;
    private static final int STATE_LOGO_ANIM = 3;

    /**
     * Title screen that waits for any key, followed by the main game menu pair.
     */
    private static final int STATE_MAIN_MENU = 4;
    private static final int STATE_MAIN_MENU_ANIM = 5;
    private static final int STATE_GAME_MENU = 6;
    private static final int STATE_GAME_MENU_ANIM = 7;

    /**
     * Settings screen pair holding the music and auto-fire rows.
     */
    private static final int STATE_HOME_MENU = 8;
    private static final int STATE_HOME_MENU_ANIM = 9;

    /**
     * Difficulty list; the second value carries both the forward and the back move out of it.
     */
    private static final int STATE_NEW_GAME_MENU = 12;
    private static final int STATE_NEW_GAME_START = 13;

    /**
     * Handled only by onEnter, where the second value returns to the game menu or clears the
     * cursor depending on transitionDone.
     */
    private static final int STATE_MISSION_SCREEN = 18;
    private static final int STATE_MISSION_TEXT = 19;

    private static final int STATE_HELP = 26;
    private static final int STATE_HELP_ANIM = 27;
    private static final int STATE_ABOUT = 28;
    private static final int STATE_ABOUT_ANIM = 29;
    /**
     * Hero carousel pair; the second value leads either into the story or back to the difficulty
     * list.
     */
    private static final int STATE_CAMPAIGN_SCREEN = 30;
    private static final int STATE_CAMPAIGN_TEXT = 31;
    /**
     * Stage screen pair, used for startType 2 and also as the return target of the SMS dialog.
     */
    private static final int STATE_OPTIONS_SCREEN = 32;
    private static final int STATE_OPTIONS_TEXT = 33;

    /**
     * Story dialog, its outro state, the SMS purchase panel and the music on/off prompt shown
     * after preloading.
     */
    private static final int STATE_STORY_DIALOG = 42;
    private static final int STATE_STORY_OUTRO = 43;
    private static final int STATE_SMS_DIALOG = 44;
    private static final int STATE_STORY_OUTRO_ANIM = 45;
    private static final int STATE_CONFIRM_OUTRO = 46;
    /**
     * Credits sequence: a portrait scrolls over a map for each page while black squares wipe
     * between pages.
     */
    private static final int STATE_MAP_SCROLL_INIT = 47;
    /**
     * Pause screen entered from setActive; previousState holds the state to return to.
     */
    private static final int STATE_PAUSED = 48;
    /**
     * Exit or leave-the-game prompt. The first value waits for the button delay and keys; the
     * second is resolved in onEnter.
     */
    private static final int STATE_EXIT_CONFIRM_INIT = 51;
    private static final int STATE_EXIT_CONFIRM = 52;
    /**
     * Message shown when Continue is chosen with no save; any key returns to the game menu.
     */
    private static final int STATE_NO_BANK_TEXT = 53;


    /**
     * Last value given to setActive; the pause screen only resumes while this is true.
     */
    private boolean focused;

    /**
     * Per credits page, the x at which the portrait stops. Pages 1 and 3 move right and stop once
     * scrollX passes the value; the others move left. Page 0 starts at 300 and drops 8 per tick,
     * so after 25 ticks it reaches 100 and is clamped to 106.
     */
    private static int[] STAGE_SCROLL_TARGETS;
    /**
     * Per credits page, the y at which the portrait is drawn.
     */
    private static int[] MAP_ROW_Y;

    /**
     * Credits step: -1 scrolling the portrait, 0 growing black squares, 1 shrinking them, 2 moving
     * to the next page.
     */
    private int animPhase;
    /**
     * Side of each wipe square, 0 to 16. At 16 the squares tile the whole screen black, which
     * hides the image swap.
     */
    private int squareSize;
    /**
     * Credits page index from 0 to 5. Page 5 holds in place and ends the sequence.
     */
    private int stageIndex;
    private Image headImage;
    private Image stageMapImage;
    private int scrollX;
    /**
     * Ticks spent with the portrait parked. It is counted while arrived is set, and past 100 the
     * portrait starts its return, so each page shows its credit text for 101 ticks.
     */
    private byte holdCounter;
    /**
     * scrolling enables portrait movement in tick; arrived marks the parked period and turns on
     * the credit text; returning sends the portrait off-screen at double speed.
     */
    private boolean scrolling;
    private boolean arrived;
    private boolean returning;
    /**
     * Prompt handed to the SMS panel. Only startType 2 sets it.
     */
    private String dialogMessage;
    /**
     * Counts ticks until confirmReady opens. Each screen that uses it resets it once the gate
     * opens.
     */
    private byte inputTimer;
    /**
     * Button gate. It is cleared when a menu or prompt is entered and set by tick a few ticks
     * later. Until then confirm keys are ignored and the prompt buttons stay hidden.
     */
    private boolean confirmReady;
    /**
     * Window renderers created and loaded in onExit. onPause releases their images and does not
     * rebuild them.
     */
    private DialogWindow smallPanel;
    private MenuWindowRenderer largePanel;
    /**
     * Carousel layouts: row r is the layout shown when slotIndex is r, and column i is where head
     * i sits. Negative x places a head partly off the left edge.
     */
    private static int[][] positionsX;
    private static int[][] positionsY;
    /**
     * Current carousel layout row. It changes only when a move animation finishes, while
     * selectedIndex changes as soon as the key is read.
     */
    private int slotIndex;
    /**
     * Live head positions, stepped from one layout row to the next by tick and snapped to the
     * exact row at the end.
     */
    private int[] slotX;
    private int[] slotY;
    /**
     * moving blocks carousel input until five steps have run. movingForward picks the direction,
     * and moveStep counts from 0 to 5.
     */
    private boolean moving;
    private boolean movingForward;
    private byte moveStep;
    /**
     * Hero names shown under the front head, indexed by selectedIndex.
     */
    private String[] characterNames;
    private String[] storyLines;
    /**
     * One wrapped panel per story line, rebuilt every time the story is entered from the carousel.
     */
    private TextBox[] storyPanels;

    private Image bgImage;
    /**
     * Portrait for each of the ten story lines, indexed by storyIndex. render places it left or
     * right of the dialog box by the same index.
     */
    private Image[] weaponIcons;
    private int storyIndex;
    /**
     * Ticks left before the story accepts another key. Each accepted press sets it to 4.
     */
    private byte cooldown;
    private HintImage ammoBar;


    /**
     * SMS purchase panel, created the first time a gated stage is confirmed and reused afterwards.
     */
    private SmsPanel dialog;

    static {
        int[] unusedValues = {1, 2, 16, 13, 14, 8};
        // Six entries each, one per credits page, matching stageIndex 0 to 5.
        STAGE_SCROLL_TARGETS = new int[]{ 106, 79, -20, 93, -25, 53 };
        MAP_ROW_Y = new int[]{ 134, 145, 151, 148, 146, 6 };
        positionsX = new int[][]{{39, 115, 32, -44}, {120, 46, -39, 42}, {45, -17, 39, 109}, {-33, 46, 105, 36}};
        positionsY = new int[][]{{111, 62, 10, 73}, {58, 10, 64, 115}, {14, 73, 112, 66}, {65, 112, 76, 10}};
    }

    /**
     * Stores the start mode only; images, strings and panels come from onExit.
     */
    public MenuCanvas(GameCanvas canvas, int startType) {
        super(canvas);
        this.startType = startType;
        this.frameCounter = 0;
    }

    /**
     * Entering STATE_PAUSED only when not already paused keeps a repeated focus loss from saving
     * STATE_PAUSED as previousState, which would leave no way back out.
     */
    public final void setActive(boolean focused) {
        this.focused = focused;
        if (!focused && this.screenState != STATE_PAUSED) {
            this.phase = 0;
            GameCanvas.pauseMusic();
            this.previousState = this.screenState;
            this.screenState = STATE_PAUSED;
        }
    }

    /**
     * Each case paints the full 240×320 screen for its idle and busy states together, so the
     * screen looks the same while a transition runs.
     */
    public final void render(Graphics graphics) {
        switch(this.screenState) {
            case STATE_TRANSITION_1:
            case STATE_TRANSITION_2:
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, 240, 320);
                if (this.backgroundImage != null) {
                    // Centring halves the free space: a 200×280 image lands at (20, 20).
                    graphics.drawImage(this.backgroundImage, (240 - this.backgroundImage.getWidth()) >> 1, (320 - this.backgroundImage.getHeight()) >> 1, 0);
                }
                break;

            case STATE_LOGO_SCREEN:
            case STATE_LOGO_ANIM:
            {
                graphics.setColor(0X000000);
                graphics.fillRect(0, 0, 240, 320);
                this.boxImages[2].getHeight();
                graphics.setColor(0XFFFFFF);
                graphics.setFont(GameUtil.font);
                // The first line is centred for nine CJK glyphs and sits one line above
                // mid-screen; the link text below it is centred by its measured width.
                EntryTable.drawOutlinedText("是否访问手机腾讯网", (240 - GameUtil.cjkCharWidth * 9) >> 1, 320 / 2 - GameUtil.lineHeight, 0, 0, 0XFFFFFF, graphics);
                final String url = "http://3g.qq.com";
                EntryTable.drawOutlinedText(url, (240 - GameUtil.font.stringWidth(url)) >> 1, 320 / 2 , 0, 0, 0XFFFFFF, graphics);

                // The two answer labels appear only after tick has opened confirmReady, on the
                // fourth tick in this state because inputTimer must exceed 3.
                if (this.confirmReady) {
                    final int x = 240 - 2 - this.boxImages[2].getWidth();
                    final int y =  318 - this.boxImages[2].getHeight();
                    EntryTable.drawOutlinedText("是",
                            2 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1),
                            y + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1),
                            0, 0, 0XFEFBFC, graphics);
                    EntryTable.drawOutlinedText("否",
                            x + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1),
                            y + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1),
                            0, 0, 0XFEFBFC, graphics);

                }


                break;
            }

            case STATE_MAIN_MENU:
            case STATE_MAIN_MENU_ANIM:
                this.drawBackground(graphics);
                // Phases 0 and 1 draw the prompt and phase 2 skips it, which makes the prompt
                // blink; its y is 320 - 210 = 110.
                if (this.phase == 0 || this.phase == 1) {
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    final String blinkText = "按任意键继续";
                    EntryTable.drawOutlinedText(blinkText, (240 - (GameUtil.cjkCharWidth * blinkText.length())) >> 1, 320 - 210, 0, 0, 0XFFFFFF, graphics);
                }
                break;

            case STATE_GAME_MENU:
            case STATE_GAME_MENU_ANIM:
            {
                this.drawBackground(graphics);

                // Three rows: the middle one at 231 uses the highlight box and shows the cursor,
                // and the rows at 198 and 266 show its neighbours.
                graphics.drawImage(this.boxImages[0], (240 - this.boxImages[0].getWidth()) >> 1, 198, 0);
                graphics.drawImage(this.boxImages[1], (240 - this.boxImages[1].getWidth()) >> 1, 231, 0);
                graphics.drawImage(this.boxImages[0], (240 - this.boxImages[0].getWidth()) >> 1, 266, 0);

                // Neighbours follow the same wrap and skip as the keys in onResume, so the rows
                // show what up and down would select. Cursor 0 shows 6 and 1; cursor 1 shows 0 and
                // 3; cursor 3 shows 1 and 4.
                int prevIndex = this.selectedIndex - 1;
                if (prevIndex < 0) {
                    prevIndex = 6;
                }
                if (prevIndex == 2) {
                    prevIndex = 1;
                }

                int nextIndex = this.selectedIndex + 1;
                if (nextIndex >= 7) {
                    nextIndex = 0;
                }
                if (nextIndex == 2) {
                    nextIndex = 3;
                }

                int prevColor = 0X1A847B;
                int currentColor = 0XFEFBFC;
                int nextColor = 0X1A847B;

                if (prevIndex == 2) {
                    prevColor = 0XFF0000;
                }
                if (this.selectedIndex == 2) {
                    currentColor = 0XFF0000;
                }
                if (nextIndex == 2) {
                    nextColor = 0XFF0000;
                }

                // All three labels are centred as CJK glyph count times cjkCharWidth and placed
                // vertically using the height of box 0.
                EntryTable.drawOutlinedText(this.menuItems[prevIndex], (240 - (GameUtil.cjkCharWidth * this.menuItems[prevIndex].length())) >> 1, 198 + ((this.boxImages[0].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, prevColor, graphics);
                EntryTable.drawOutlinedText(this.menuItems[this.selectedIndex], (240 - (GameUtil.cjkCharWidth * this.menuItems[this.selectedIndex].length())) >> 1, 231 + ((this.boxImages[0].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, currentColor, graphics);
                EntryTable.drawOutlinedText(this.menuItems[nextIndex], (240 - (GameUtil.cjkCharWidth * this.menuItems[nextIndex].length())) >> 1, 266 + ((this.boxImages[0].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, nextColor, graphics);
                break;
            }

            case STATE_HOME_MENU:
            case STATE_HOME_MENU_ANIM:
            {
                this.drawBackground(graphics);

                int color1;
                int color2;

                // The last drawWindow argument marks the highlighted row with 0x2A4362, and that
                // row's label is drawn bright while the other label is dimmed.
                if (this.selectedIndex == 1)
                {
                    smallPanel.drawWindow(graphics, 25 + 2, 130, 187,  33, 0);
                    smallPanel.drawWindow(graphics, 25 + 2, 190, 187,  33, 0x2A4362);

                    color1 = 0X9C866B;
                    color2 = 0XFEFBFC;
                }
                else
                {
                    smallPanel.drawWindow(graphics, 25 + 2, 130, 187,  33, 0x2A4362);
                    smallPanel.drawWindow(graphics, 25 + 2, 190, 187,  33, 0);

                    color1 = 0XFEFBFC;
                    color2 = 0X9C866B;
                }

                // Each row has three 62-pixel columns from x = 25: label, on, off. The box image
                // marks the current value, at col1 + 62 for on and col1 + 124 for off.
                final int col1 = 25 + ((62 - this.boxImages[2].getWidth()) >> 1);


                if(game.isMusicOn())
                {
                    graphics.drawImage(this.boxImages[2],  col1 + 62,  130 + ((33 - this.boxImages[2].getHeight()) >> 1),0);
                }
                else
                {
                    graphics.drawImage(this.boxImages[2], col1 + 62 * 2, 130 + ((33 - this.boxImages[2].getHeight()) >> 1), 0);
                }

                if(game.isAutoFire())
                {
                    graphics.drawImage(this.boxImages[2], col1 + 62, 190 + ((33 - this.boxImages[2].getHeight()) >> 1), 0);
                }
                else
                {
                    graphics.drawImage(this.boxImages[2], col1 + 62 * 2, 190 + ((33 - this.boxImages[2].getHeight()) >> 1), 0);
                }

                // col1x starts at the label column and moves to the on column; col2 is the off
                // column. Whichever word matches the setting is drawn bright.
                int col1x = 25 + ((62 - this.boxImages[2].getWidth()) >> 1);
                EntryTable.drawOutlinedText(this.soundOptions[0], col1x, 130 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, color1, graphics);
                col1x += 62;
                int col2 = col1x + 62;
                if(game.isMusicOn())
                {
                    EntryTable.drawOutlinedText("开启", col1x + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 130 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0XFEFBFC, graphics);
                    EntryTable.drawOutlinedText("关闭", col2 + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 130 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0X9C866B, graphics);

                }
                else
                {
                    EntryTable.drawOutlinedText("开启", col1x + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 130 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0X9C866B, graphics);
                    EntryTable.drawOutlinedText("关闭", col2 + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 130 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0XFEFBFC, graphics);
                }

                // col1x - 62 brings the second row's label back to the label column.
                EntryTable.drawOutlinedText(this.soundOptions[1], col1x - 62, 190 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, color2, graphics);

                if(game.isAutoFire())
                {
                    EntryTable.drawOutlinedText("开启", col1x + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 190 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0XFEFBFC, graphics);
                    EntryTable.drawOutlinedText("关闭", col2 + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 190 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0X9C866B, graphics);

                }
                else
                {
                    EntryTable.drawOutlinedText("开启", col1x + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 190 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0X9C866B, graphics);
                    EntryTable.drawOutlinedText("关闭", col2 + ((this.boxImages[2].getWidth() - 2 * GameUtil.cjkCharWidth) >> 1), 190 + ((33 - this.boxImages[2].getHeight()) >> 1) + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0, 0XFEFBFC, graphics);
                }



                // The back button sits flush in the bottom-right corner with no margin.
                final int x1 = 240 - this.boxImages[2].getWidth();
                final int y1 = 320 - this.boxImages[2].getHeight();
                graphics.drawImage(this.boxImages[2], x1, y1, 0);
                EntryTable.drawOutlinedText("返回", x1 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y1 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);


                break;
            }

            case STATE_NEW_GAME_MENU:
            case STATE_NEW_GAME_START:
            {
                this.drawBackground(graphics);
                // Four difficulty rows at 168 + 30·i sit under the header plate at 104. The
                // highlight box is drawn over the selected row afterwards.
                graphics.drawImage(this.boxImages[3], (240 - this.boxImages[3].getWidth()) >> 1, 104, 0);
                graphics.drawImage(this.boxImages[0], (240 - this.boxImages[0].getWidth()) >> 1, 168, 0);
                graphics.drawImage(this.boxImages[0], (240 - this.boxImages[0].getWidth()) >> 1, 168 + 30, 0);
                graphics.drawImage(this.boxImages[0], (240 - this.boxImages[0].getWidth()) >> 1, 168 + 30 * 2, 0);
                graphics.drawImage(this.boxImages[0], (240 - this.boxImages[0].getWidth()) >> 1, 168 + 30 * 3, 0);
                graphics.drawImage(this.boxImages[1], (240 - this.boxImages[1].getWidth()) >> 1, 168 + 30 * this.selectedIndex, 0);

                for (int i = 0; i < 4; ++i) {
                    if (this.selectedIndex == i) {
                        // 198 + 30·i - 30 equals 168 + 30·i, the same y as row i's box, so row 2
                        // puts its text at 228 plus the centring offset.
                        EntryTable.drawOutlinedText(this.trainingNames[this.selectedIndex], (240 - this.trainingNames[this.selectedIndex].length() * GameUtil.cjkCharWidth) >> 1, 198 + 30 * i - 30 + ((this.boxImages[0].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0,0XFEFBFC, graphics);
                    } else {
                        EntryTable.drawOutlinedText(this.trainingNames[i], (240 - this.trainingNames[i].length() * GameUtil.cjkCharWidth) >> 1, 198 + 30 * i - 30 + ((this.boxImages[0].getHeight() - GameUtil.cjkCharWidth) >> 1), 20, 0,0X1A847B, graphics);
                    }
                }
                // The confirm button sits at x = 2 and the back button 2 pixels from the right
                // edge, both 2 pixels above the bottom.
                final int x3 = 240 - 2 - this.boxImages[2].getWidth();
                final int y3 = 318 - this.boxImages[2].getHeight();
                graphics.drawImage(this.boxImages[2], 2, y3, 0);
                graphics.drawImage(this.boxImages[2], x3, y3, 0);
                EntryTable.drawOutlinedText("确定", 2 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y3 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                EntryTable.drawOutlinedText("返回", x3 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y3 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                break;
            }

            case STATE_HELP:
            case STATE_HELP_ANIM:
            {
                this.drawBackground(graphics);
                // A title bar at y = 12 and a large text window at y = 70. The back button sits
                // inside the window's bottom-right corner: 16 + 208 = 224 and 70 + 237 = 307, each
                // inset by one more pixel.
                smallPanel.drawWindow(graphics, 16, 12, 208,  35, 0);
                largePanel.drawWindow(graphics, 16, 70, 208, 237, 0);
                final String title = "帮助说明";
                EntryTable.drawOutlinedText(title, (240 - (GameUtil.cjkCharWidth << 2)) >> 1, 12 + ((35 - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);

                this.helpPanel.draw(graphics, 21, 75, -1);
                final int x4 = 224 - this.boxImages[2].getWidth() - 1;
                final int y4 = 307 - this.boxImages[2].getHeight() - 1;
                graphics.drawImage(this.boxImages[2], x4, y4, 0);
                EntryTable.drawOutlinedText("返回", x4 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y4 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                break;
            }

            case STATE_ABOUT:
            case STATE_ABOUT_ANIM:
            {
                this.drawBackground(graphics);
                smallPanel.drawWindow(graphics, 16, 12, 208,  35, 0);
                largePanel.drawWindow(graphics, 16, 70, 208, 237, 0);

                final String about = "关于说明";
                EntryTable.drawOutlinedText(about, (240 - (GameUtil.cjkCharWidth << 2)) >> 1, 12 + ((35 - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);

                this.aboutPanel.draw(graphics, 19, 75, -1);

                final int x5 = 224 - this.boxImages[2].getWidth() - 1;
                final int y5 = 307 - this.boxImages[2].getHeight() - 1;
                graphics.drawImage(this.boxImages[2], x5, y5, 0);
                EntryTable.drawOutlinedText("返回", x5 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y5 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                break;
            }

            case STATE_CAMPAIGN_SCREEN:
            case STATE_CAMPAIGN_TEXT:
            {
                graphics.drawImage(this.bgImage, 0, 0, 0);
                graphics.setFont(GameUtil.font);
                // Heads are drawn back to front, so the last one drawn is in front. Layout rows 0,
                // 3, 2 and 1 put heads 0, 1, 2 and 3 last, matching selectedIndex as the keys step
                // both together.
                switch (this.slotIndex) {
                    case 0:
                        graphics.drawImage(this.headImages[2], this.slotX[2], this.slotY[2], 0);
                        graphics.drawImage(this.headImages[1], this.slotX[1], this.slotY[1], 0);
                        graphics.drawImage(this.headImages[3], this.slotX[3], this.slotY[3], 0);
                        graphics.drawImage(this.headImages[0], this.slotX[0], this.slotY[0], 0);

                        break;
                    case 1:

                        graphics.drawImage(this.headImages[1], this.slotX[1], this.slotY[1], 0);
                        graphics.drawImage(this.headImages[2], this.slotX[2], this.slotY[2], 0);
                        graphics.drawImage(this.headImages[0], this.slotX[0], this.slotY[0], 0);
                        graphics.drawImage(this.headImages[3], this.slotX[3], this.slotY[3], 0);
                        break;

                    case 2:
                        graphics.drawImage(this.headImages[0], this.slotX[0], this.slotY[0], 0);
                        graphics.drawImage(this.headImages[1], this.slotX[1], this.slotY[1], 0);
                        graphics.drawImage(this.headImages[3], this.slotX[3], this.slotY[3], 0);
                        graphics.drawImage(this.headImages[2], this.slotX[2], this.slotY[2], 0);

                        break;
                    case 3:
                        graphics.drawImage(this.headImages[3], this.slotX[3], this.slotY[3], 0);
                        graphics.drawImage(this.headImages[2], this.slotX[2], this.slotY[2], 0);
                        graphics.drawImage(this.headImages[0], this.slotX[0], this.slotY[0], 0);
                        graphics.drawImage(this.headImages[1], this.slotX[1], this.slotY[1], 0);
                        break;
                }
                graphics.drawImage(this.boxImages[0], 65, 251, 0);
                graphics.setColor(0XFFFFFF);
                // The name is centred using sCharWidth per character, with a 3-pixel nudge below
                // the vertical centre of box 0.
                graphics.drawString(this.characterNames[this.selectedIndex], 65 + ((this.boxImages[0].getWidth() - this.characterNames[this.selectedIndex].length() * GameUtil.sCharWidth) >> 1), 251 + ((this.boxImages[0].getHeight() - GameUtil.font.getHeight()) >> 1) + 3, 0);

                final int y6 = 318 - this.boxImages[2].getHeight();
                graphics.drawImage(this.boxImages[2], 0, y6, 0);
                graphics.drawImage(this.boxImages[2], 240 - this.boxImages[2].getWidth(), y6, 0);
                // Here the confirm button sits at x = 0 and back is flush right, unlike the
                // 2-pixel margins on other screens.
                EntryTable.drawOutlinedText("确定", (this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1, y6 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                EntryTable.drawOutlinedText("返回", (240 - this.boxImages[2].getWidth()) + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y6 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                break;
            }

            case STATE_OPTIONS_SCREEN:
            case STATE_OPTIONS_TEXT:
            {
                graphics.setFont(GameUtil.font);
                // A solid fill instead of drawBackground, then three windows: header at 17, stage
                // picture at 78 (118 high) and description at 223.
                graphics.setColor(0X414429);
                graphics.fillRect(0, 0, 240, 320);
                smallPanel.drawWindow(graphics, 16, 17, 208, 34, 0);
                largePanel.drawWindow(graphics, 16, 78, 208, 118, 0);
                smallPanel.drawWindow(graphics, 16, 223, 208, 53, 0);
                EntryTable.drawOutlinedText("关卡名称:" + this.stageName, (240 - GameUtil.font.stringWidth("关卡名称:" + this.stageName)) >> 1, 17 + ((34 - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                this.stageInfoPanel.draw(graphics, 19, 231, -1);
                graphics.drawImage(this.stageImage, (240 - this.stageImage.getWidth()) >> 1, 78 + ((118 - this.stageImage.getHeight()) >> 1), 0);

                final int x7 = 238 - this.boxImages[2].getWidth();
                final int y7 = 318 - this.boxImages[2].getHeight();
                graphics.drawImage(this.boxImages[2], 2, y7, 0);
                graphics.drawImage(this.boxImages[2], x7, y7, 0);
                EntryTable.drawOutlinedText("进入", 2 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y7 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                EntryTable.drawOutlinedText("返回", x7 + ((this.boxImages[2].getWidth() - (GameUtil.cjkCharWidth << 1)) >> 1), y7 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);

                break;
            }

            case STATE_MAP_SCROLL_INIT:
            {
                graphics.setFont(GameUtil.font);
                int map_x;

                // On page 4 once its map has been loaded in phase 0, and on page 5, a wide map is
                // drawn at (0, 15). map_x = 21 then only sizes the side masks.
                if ((this.stageIndex == 4 && (this.animPhase == 1 || this.animPhase == 2)) ||
                        this.stageIndex == 5)
                {
                    map_x = 21;
                    graphics.drawImage(this.stageMapImage, 0, 15, 0);
                }
                else
                {
                    map_x = (240 - this.stageMapImage.getWidth()) >> 1;
                    graphics.drawImage(this.stageMapImage, map_x, 39, 0);
                }


                // Wipe: each 16-pixel cell of the 15×20 grid gets a black square of side
                // squareSize at its top-left. At 16 the 300 cells cover all 240×320.
                if (this.animPhase == 0 || this.animPhase == 1) {
                    graphics.setColor(0x000000);
                    for (int j = 0; j < 15; ++j) {
                        for (int k = 0; k < 20; ++k) {
                            graphics.fillRect(j << 4, k << 4, this.squareSize, this.squareSize);
                        }
                    }
                }

                graphics.setColor(0x000000);

                // Black bars frame the map window. For the wide map the right bar runs from x = 21
                // + 201 = 222, 39 - 21 = 18 wide, to the edge. The portrait is drawn after the
                // bars, so it still shows over them.
                if ((this.stageIndex == 4 && (this.animPhase == 1 || this.animPhase == 2)) ||
                        this.stageIndex == 5)
                {
                    graphics.fillRect(0, 0, 240, 39);
                    graphics.fillRect(0, 39, map_x, 106);
                    graphics.fillRect(map_x + 240 - 39, 39, 39 - map_x, 106);
                    graphics.fillRect(0, 145, 240, 175);
                }
                else
                {
                    graphics.fillRect(0, 0, 240, 39);
                    // Narrow map: bars to the left and right of the map, and one below it from y =
                    // 39 + height that is 281 - height high, which reaches exactly 320.
                    graphics.fillRect(0, 39, map_x, this.stageMapImage.getHeight());
                    graphics.fillRect(map_x + this.stageMapImage.getWidth(), 39, 240 - this.stageMapImage.getWidth() - map_x, this.stageMapImage.getHeight());
                    graphics.fillRect(0, this.stageMapImage.getHeight() + 39, 240, 281 - this.stageMapImage.getHeight());
                }
                // The portrait uses the current page's row from MAP_ROW_Y. During the wipe it
                // stays wherever its return run left it, off-screen.
                graphics.drawImage(this.headImage, this.scrollX, MAP_ROW_Y[this.stageIndex], 0);
                // Credit lines for a page appear only while arrived is set, so they show during
                // the 101-tick hold and vanish when the portrait leaves.
                switch (this.stageIndex)
                {

                    case 5:
                        if (this.arrived) {
                            graphics.setColor(0XFFFFFF);
                            final String detailA = "Produced By ExampleSoft";
                            graphics.drawString(detailA, (240 - GameUtil.sCharWidth * detailA.length()) / 2,  320 - 113, 0);
                        }
                        break;

                    case 4:
                        if (this.arrived) {
                            graphics.setColor(0XFFFFFF);
                            graphics.drawString("测试：Ivy", 125, 179, 0);
                            graphics.drawString("June", 125 + GameUtil.cjkCharWidth * "测试：".length(), 208, 0);
                        }
                        break;

                    case 3:
                        if (this.arrived) {
                            graphics.setColor(0XFFFFFF);
                            graphics.drawString("美术：Finn", 64 - GameUtil.cjkCharWidth * "美术：".length(), 192, 0);
                            graphics.drawString("Gina", 64, 220, 0);
                            graphics.drawString("Hugo", 64, 248, 0);
                        }
                        break;

                    case 2:
                        if (this.arrived) {
                            graphics.setColor(0XFFFFFF);
                            graphics.drawString("程序：Cyan", 125, 179, 0);
                            graphics.drawString("Dexter", 165, 208, 0);
                            graphics.drawString("Ezra", 125 + GameUtil.cjkCharWidth * "程序：".length(), 238, 0);
                        }
                        break;

                    case 1:
                        if (this.arrived) {
                            graphics.setColor(0XFFFFFF);
                            graphics.drawString("策划：Bert", 20, 200, 0);
                        }
                        break;

                    case 0:
                        if (arrived) {
                            graphics.setColor(0XFFFFFF);
                            graphics.drawString("项目经理: ", 27, 198, 0);
                            graphics.drawString("Alan", 27, 219, 0);
                        }
                        break;

                }break;
            }

            case STATE_STORY_DIALOG:
            case STATE_STORY_OUTRO:
            {
                graphics.setFont(GameUtil.font);
                graphics.drawImage(this.bgImage, 0, 0, 0);
                graphics.setColor(0);
                graphics.fillRect(0, 270, 240, 50);
                // Shift binds looser than +, so this is (fontHeight + 3) · 2 + 6. For a 16-pixel
                // font the box is 44 high and dialogY = 320 - 44 - 13 = 263.
                final int boxHeight = (GameUtil.font.getHeight() + 3 << 1) + 6;
                final int dialogY = 320 - boxHeight - 13;
                // Only sub-step 0 draws the dialog. In sub-step 1 the screen shows just the
                // background and the black strip while the battle is requested.
                switch (this.subState) {
                    case 0:
                        switch (this.storyIndex)
                        {
                            case 0:
                            case 1:
                            case 5:
                            case 6:
                            case 9:
                                graphics.drawImage(this.weaponIcons[this.storyIndex], 0, dialogY - this.weaponIcons[this.storyIndex].getHeight() + 10, 0);

                                break;

                            case 2:
                            case 4:
                            case 7:
                                graphics.drawImage(this.weaponIcons[this.storyIndex], 240 - this.weaponIcons[this.storyIndex].getWidth(), dialogY - this.weaponIcons[this.storyIndex].getHeight() + 5, 0);

                                break;

                            case 3:
                            case 8:
                                graphics.drawImage(this.weaponIcons[this.storyIndex], 240 - this.weaponIcons[this.storyIndex].getWidth(), dialogY - this.weaponIcons[this.storyIndex].getHeight() - 5, 0);

                                break;
                        }

                        smallPanel.drawWindow(graphics, 17, dialogY, 207, boxHeight,  0);

                        this.storyPanels[this.storyIndex].draw(graphics, 17 + 6, dialogY + 6 , -1);
                        // The indicator sits in the lower-right of the screen, 16 pixels from the
                        // edge and 5 pixels above the 13-pixel bottom gap.
                        this.ammoBar.draw(graphics, 240 - this.ammoBar.getWidth() - 16, 320 - 13 - this.ammoBar.getHeight() - 5);
                        break;

                }break;
            }

            case STATE_SMS_DIALOG:
                this.drawBackground(graphics);
                dialog.paint(graphics);
                break;

            case STATE_STORY_OUTRO_ANIM:
                this.drawBackground(graphics);
                break;

            case STATE_CONFIRM_OUTRO:
            {
                this.drawBackground(graphics);
                final int y = 318 - this.boxImages[2].getHeight();
                // Music prompt shown after preloading: a tiled window at y = 240 with the question
                // centred by its measured width. 是 sits on the left button and 否 on the right.
                smallPanel.drawTiledWindow(graphics, 34, 240, 175, 40);
                final String confirmText = "是否开启音乐？";
                EntryTable.drawOutlinedText(confirmText, (240 - GameUtil.font.stringWidth(confirmText)) / 2, 240 + ((40 - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFFFFFF, graphics);

                final int x = 238 - this.boxImages[2].getWidth();
                graphics.drawImage(this.boxImages[2], 2, y, 0);
                graphics.drawImage(this.boxImages[2], x, y, 0);
                EntryTable.drawOutlinedText("是", 2 + ((this.boxImages[2].getWidth() - GameUtil.cjkCharWidth) >> 1), y + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                EntryTable.drawOutlinedText("否", x + ((this.boxImages[2].getWidth() - GameUtil.cjkCharWidth) >> 1), y + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                break;
            }

            case STATE_NO_BANK_TEXT:
                this.drawBackground(graphics);
                // The window is one glyph plus 20 pixels high, starting at 160. The four-glyph
                // message is centred at y = 170.
                smallPanel.drawWindow(graphics, 17, 160, 206,  GameUtil.cjkCharWidth + 10 * 2, 0);
                EntryTable.drawOutlinedText("没有存档", (240 - (GameUtil.cjkCharWidth  << 2)) >> 1, 170, 0, 0, 0XFFFFFF, graphics);
                break;
            case STATE_PAUSED:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setFont(GameUtil.font);
                // Six glyphs centred on black; any key after focus returns resumes the saved
                // state.
                EntryTable.drawOutlinedText("按任意键继续", (240 - GameUtil.cjkCharWidth * 6) >> 1, 170, 0, 0, 0XFFFFFF, graphics);
                break;

            case STATE_EXIT_CONFIRM:
            case STATE_EXIT_CONFIRM_INIT:
            {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                this.boxImages[2].getHeight();
                graphics.setColor(0xffffff);
                graphics.setFont(GameUtil.font);
                // The text depends on which menu item led here. Item 2 draws a two-line question
                // at 160 - lineHeight and 160; item 6 draws a single line at 160.
                String info = "确认退出";
                if(selectedIndex == 2)
                {
                    EntryTable.drawOutlinedText("连接网络", (240 - GameUtil.font.stringWidth("连接网络")) / 2, 160 - GameUtil.lineHeight, 0, 0, 0XFFFFFF, graphics);
                    info = "并退出游戏?";
                    EntryTable.drawOutlinedText("并退出游戏?", (240 - GameUtil.font.stringWidth(info)) / 2, 160 , 0, 0, 0XFFFFFF, graphics);
                }
                else if(selectedIndex == 6)
                {
                    info = "确认退出";
                    EntryTable.drawOutlinedText("确认退出", (240 - GameUtil.font.stringWidth(info)) / 2, 160 , 0, 0, 0XFFFFFF, graphics);
                }


                final int y1 = 318 - this.boxImages[2].getHeight();
                EntryTable.drawOutlinedText(info, (240 - GameUtil.font.stringWidth(info)) / 2, 160 , 0, 0, 0XFFFFFF, graphics);
                if (this.confirmReady) {
                    // Here 否 is drawn at the left and 是 at the right. The answers only show once
                    // tick has opened confirmReady after four ticks.
                    final int x = 240 - 2 - this.boxImages[2].getWidth();
                    EntryTable.drawOutlinedText("否", 2 + ((this.boxImages[2].getWidth() - GameUtil.cjkCharWidth) >> 1), y1 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                    EntryTable.drawOutlinedText("是", x + ((this.boxImages[2].getWidth() - GameUtil.cjkCharWidth) >> 1), y1 + ((this.boxImages[2].getHeight() - GameUtil.cjkCharWidth) >> 1), 0, 0, 0XFEFBFC, graphics);
                }
                break;
            }


        }
    }

    /**
     * Only the branch for the current screenState runs, and several screens have nothing to
     * advance here.
     */
    public final void tick() {
        int i;

        if(this.screenState == STATE_TRANSITION_1 || this.screenState == STATE_TRANSITION_2)
        {
            // One cache batch is loaded per tick, so the preload is spread over ticks 1 to 7 and
            // reaches the music prompt on tick 8. Resetting frameCounter there matters because the
            // title screen reuses it as its blink counter.
            ++this.frameCounter;

            switch(this.frameCounter) {
                case 0:
                case 1:
                    ImageCache.getBuilding(7);
                    ImageCache.getBuilding(12);
                    ImageCache.getBuilding(13);
                    ImageCache.getBuilding(15);
                    ImageCache.getBuilding(16);
                    ImageCache.getBuilding(17);
                    ImageCache.getBuilding(18);
                    return;
                case 2:
                    for(i = 0; i < 16; ++i) {
                        ImageCache.getAnim(i);
                    }
                    return;
                case 3:
                    for(i = 200; i < 203; ++i) {
                        ImageCache.getAnim(i);
                    }
                    return;
                case 4:
                    // do nothing
                    return;
                case 5:
                    for(i = 700; i < 704; ++i) {
                        ImageCache.getAnim(i);
                    }
                    return;
                case 6:
                    for(i = 900; i < 914; ++i) {
                        ImageCache.getAnim(i);
                    }
                    return;
                case 7:
                    for(i = 1200; i < 1212; ++i) {
                        ImageCache.getAnim(i);
                    }
                    return;
                case 8:
                    this.screenState = STATE_CONFIRM_OUTRO;
                    this.frameCounter = 0;
            }

        }
        else if (this.screenState == STATE_MAIN_MENU)
        {
            ++this.frameCounter;
            ++this.tickCount;
            // Every fifth tick advances the blink step, wrapping from 2 back to 0.
            if (this.frameCounter >= 5) {
                this.frameCounter = 0;
                if (++this.phase >= 3) {
                    this.phase = 0;
                }
            }
        }
        else if(this.screenState == STATE_GAME_MENU)
        {
            // Counts ticks since confirmReady was cleared. inputTimer > 2 opens the gate on the third
            // tick and resets the counter for the next use.
            if(!this.confirmReady)
            {
                ++this.inputTimer;
                if (this.inputTimer > 2) {
                    this.confirmReady = true;
                    this.inputTimer = 0;
                }
            }
        }
        else if(this.screenState == STATE_HOME_MENU)
        {
        }
        else if(this.screenState == STATE_EXIT_CONFIRM_INIT)
        {
            if(!this.confirmReady)
            {
                ++this.inputTimer;
                // Same gate as the game menu but with a higher threshold: inputTimer counts 1, 2,
                // 3, 4 and the buttons open on the fourth tick.
                if (this.inputTimer > 3) {
                    this.confirmReady = true;
                    this.inputTimer = 0;
                }
            }
        }
        else if(this.screenState == STATE_LOGO_SCREEN)
        {
            if(!this.confirmReady)
            {
                ++this.inputTimer;
                if (this.inputTimer > 3) {
                    this.confirmReady = true;
                    this.inputTimer = 0;
                }
            }
        }
        else if(this.screenState == STATE_HELP)
        {
            // The open text panel gets its per-tick update here; the keys that scroll it are read
            // in onResume.
            this.helpPanel.update();
        }
        else if(this.screenState == STATE_ABOUT)
        {
            this.aboutPanel.update();
        }
        else if(this.screenState == STATE_CAMPAIGN_SCREEN)
        {
            // Each tick moves every head by one fifth of the gap between the current layout row
            // and the target row. Forward targets row r - 1 and backward row r + 1, both modulo 4.
            // After five steps the heads are snapped onto the row, because integer division can
            // leave a remainder.
            switch(this.slotIndex)
            {
                case 0:
                    if (this.moving) {
                        if (this.movingForward) {
                            for (i = 0; i < 4; ++i) {
                                // Example: head 0 moving forward from row 0 to row 3 has an x gap
                                // of 39 - (-33) = 72. It steps 14 per tick to reach -31 after five
                                // ticks and is then snapped to -33.
                                this.slotX[i] -= (MenuCanvas.positionsX[0][i] - MenuCanvas.positionsX[3][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[0][i] - MenuCanvas.positionsY[3][i]) / 5;
                            }
                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[3][i];
                                    this.slotY[i] = MenuCanvas.positionsY[3][i];
                                }
                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 3;
                            }

                        } else {
                            for (i = 0; i < 4; ++i) {
                                this.slotX[i] -= (MenuCanvas.positionsX[0][i] - MenuCanvas.positionsX[1][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[0][i] - MenuCanvas.positionsY[1][i]) / 5;
                            }
                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[1][i];
                                    this.slotY[i] = MenuCanvas.positionsY[1][i];
                                }
                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 1;
                            }
                        }
                    }
                    return;

                case 1:
                    if (this.moving) {
                        if (this.movingForward) {
                            for (i = 0; i < 4; ++i) {
                                this.slotX[i] -= (MenuCanvas.positionsX[1][i] - MenuCanvas.positionsX[0][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[1][i] - MenuCanvas.positionsY[0][i]) / 5;
                            }
                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[0][i];
                                    this.slotY[i] = MenuCanvas.positionsY[0][i];
                                }

                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 0;
                            }
                        } else {
                            for (i = 0; i < 4; ++i) {
                                this.slotX[i] -= (MenuCanvas.positionsX[1][i] - MenuCanvas.positionsX[2][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[1][i] - MenuCanvas.positionsY[2][i]) / 5;
                            }
                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[2][i];
                                    this.slotY[i] = MenuCanvas.positionsY[2][i];
                                }

                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 2;
                            }
                        }
                    }
                    return;

                case 2:
                    if (this.moving) {
                        if (this.movingForward) {
                            for (i = 0; i < 4; ++i) {
                                this.slotX[i] -= (MenuCanvas.positionsX[2][i] - MenuCanvas.positionsX[1][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[2][i] - MenuCanvas.positionsY[1][i]) / 5;
                            }

                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[1][i];
                                    this.slotY[i] = MenuCanvas.positionsY[1][i];
                                }
                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 1;
                            }
                        } else {
                            for (i = 0; i < 4; ++i) {
                                this.slotX[i] -= (MenuCanvas.positionsX[2][i] - MenuCanvas.positionsX[3][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[2][i] - MenuCanvas.positionsY[3][i]) / 5;
                            }

                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[3][i];
                                    this.slotY[i] = MenuCanvas.positionsY[3][i];
                                }
                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 3;
                            }
                        }
                    }
                    return;

                case 3:
                    if (this.moving) {
                        if (this.movingForward) {
                            for (i = 0; i < 4; ++i) {
                                this.slotX[i] -= (MenuCanvas.positionsX[3][i] - MenuCanvas.positionsX[2][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[3][i] - MenuCanvas.positionsY[2][i]) / 5;
                            }
                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[2][i];
                                    this.slotY[i] = MenuCanvas.positionsY[2][i];
                                }
                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 2;
                            }
                        } else {
                            for (i = 0; i < 4; ++i) {
                                this.slotX[i] -= (MenuCanvas.positionsX[3][i] - MenuCanvas.positionsX[0][i]) / 5;
                                this.slotY[i] -= (MenuCanvas.positionsY[3][i] - MenuCanvas.positionsY[0][i]) / 5;
                            }
                            ++this.moveStep;
                            if (this.moveStep >= 5) {
                                for (i = 0; i < 4; ++i) {
                                    this.slotX[i] = MenuCanvas.positionsX[0][i];
                                    this.slotY[i] = MenuCanvas.positionsY[0][i];
                                }
                                this.moving = false;
                                this.moveStep = 0;
                                this.slotIndex = 0;
                            }
                        }
                    }
            }
        }
        else if(this.screenState == STATE_OPTIONS_SCREEN)
        {

        }
        else if(this.screenState == STATE_STORY_DIALOG)
        {
            // The indicator animates on every story tick, and the cooldown counts down towards the
            // next accepted key.
            this.ammoBar.animate();
            if(this.cooldown > 0) --this.cooldown;
            switch(this.subState) {
                case 0:
                    this.storyPanels[this.storyIndex].update();
                    break;

                // Sub-step 1 drops the story panels, marks a new game and requests the battle. It
                // runs from tick because onResume only sets the sub-step.
                case 1:
                    this.storyPanels = null;
                    this.transitionDone = true;
                    this.frameCounter = 0;
                    this.game.setNewGame(true);
                    this.game.requestBattle();
                    break;
            }
        }
        else if(this.screenState == STATE_SMS_DIALOG)
        {
            // A finished SMS panel returns to the stage screen. While it is open, updateSend is
            // polled each tick.
            if(this.dialog.getDone())
            {
                this.dialog.setDone(false);
                this.screenState = STATE_OPTIONS_SCREEN;
            }
            this.dialog.updateSend();

            // Once a send reports result 0, a per-stage flag is set for stages 1 to 4, settings
            // are saved and the saved battle is requested. Other results leave the panel open.
            if(this.dialog.sent)
            {
                switch (this.dialog.sendResult)
                {
                    case 0:

                        switch (this.game.getStage())
                        {
                            case 1:
                                this.game.setFlagJ(true);
                                break;

                            case 2:
                                this.game.setFlagK(true);
                                break;

                            case 3:
                                this.game.setFlagL(true);
                                break;

                            case 4:
                                this.game.setFlagM(true);
                                break;

                        }
                        this.game.saveSettings();
                        this.game.requestSavedBattle();
                        break;
                }
            }
        }
        else if(this.screenState == STATE_MAP_SCROLL_INIT)
        {
           switch(this.animPhase)
            {
                case 0:
                    //放大阶段
                    this.squareSize++;
                    // When the squares reach 16 the screen is fully black, so the next page's map
                    // and portrait are loaded here. They use the current stageIndex, which phase 2
                    // only then increments. Page 0's wipe therefore loads stageselcet/1.png and
                    // head 1 for page 1.
                    if(this.squareSize > 16)
                    {
                        this.squareSize = 16;
                        this.animPhase = 1;

                        //加载过场背景
                        if(this.stageIndex <= 3)
                        {
                            this.stageMapImage = GameUtil.loadImage("/ui/stageselcet/" + (this.stageIndex + 1) + ".png");
                        }
                        else if( this.stageIndex == 4)
                        {

                            this.stageMapImage = GameUtil.loadImage("/splash/2.png");
                        }

                        switch (this.stageIndex)
                        {
                            case 0:
                                this.headImage = GameUtil.loadImage("/head/1.png");
                                break;

                            case 1:
                                this.headImage = GameUtil.loadImage("/head/3.png");
                                break;

                            case 2:
                                this.headImage = GameUtil.loadImage("/head/0.png");
                                break;

                            case 3:
                                this.headImage = GameUtil.loadImage("/head/2.png");
                                break;

                            case 4:
                                this.headImage = GameUtil.loadImage("/head/5.png");
                                break;
                        }
                    }
                    break;

                case 1:
                    //缩小阶段
                    this.squareSize--;
                    // Shrinking runs from 16 down past 0, which takes 17 ticks before the page
                    // change.
                    if(this.squareSize < 0)
                    {
                        this.squareSize = 0;
                        this.animPhase = 2;
                    }
                    break;

                // Nothing resets scrollX here, so each page's portrait starts from where the last
                // return ended. Page 0 returns left at 16 per tick from 106 and stops at -214.
                // Page 1 then scrolls right from -214 towards 79.
                case 2:
                    //准备移动人物ani
                    this.scrolling = true;
                    this.arrived = false;
                    this.returning = false;
                    this.holdCounter = 0;
                    this.stageIndex += 1;
                    this.animPhase = - 1;
                    break;
            }

            if(this.scrolling)
            {
                switch (this.stageIndex)
                {
                    //从左往右移
                    case 1:
                    case 3:
                        if(this.returning) //停留一会再往回移
                        {
                            this.scrollX += 16;
                            // A right-moving portrait returns until it is past 280, fully beyond
                            // the 240-pixel width. Left-moving ones return until below -200.
                            if(this.scrollX >  280)
                            {
                                this.animPhase = 0;
                                this.returning = false;
                                this.scrolling = false;
                            }
                        }
                        else //自动往右刷
                        {
                            this.scrollX += 8;
                            //刷到指定位置
                            if(this.scrollX > STAGE_SCROLL_TARGETS[this.stageIndex])
                            {
                                // Clamping onto the target and setting arrived in the same tick
                                // starts the hold count, so the hold also counts the arrival tick.
                                this.scrollX = STAGE_SCROLL_TARGETS[this.stageIndex];
                                this.arrived = true;
                            }

                            if(this.arrived)
                            {
                                ++this.holdCounter;
                                //停留一段时间再回移
                                if(this.holdCounter > 100)
                                {
                                    this.arrived = false;
                                    this.returning = true;
                                }
                            }

                        }
                        return ;


                    //从右往左移
                    case 0:
                    case 2:
                    case 4:
                    {
                        if(this.returning) //停留一会再往回移
                        {
                            this.scrollX -= 16;
                            if(this.scrollX <  -200)
                            {
                                this.animPhase = 0;
                                this.returning = false;
                                this.scrolling = false;
                            }
                        }
                        else //自动往左刷
                        {
                            this.scrollX -= 8;
                            //刷到指定位置
                            if(this.scrollX < STAGE_SCROLL_TARGETS[this.stageIndex])
                            {
                                this.scrollX = STAGE_SCROLL_TARGETS[this.stageIndex];
                                this.arrived = true;
                            }

                            if(this.arrived)
                            {
                                ++this.holdCounter;
                                //停留一段时间再回移
                                if(this.holdCounter > 100)
                                {
                                    this.arrived = false;
                                    this.returning = true;
                                }
                            }

                        }
                    }return ;

                    // The last page does not scroll: the portrait is pinned at its target, held
                    // for 101 ticks, and on the next tick the music stops and the preload states
                    // run again.
                    case 5 :
                    {
                        this.scrollX = STAGE_SCROLL_TARGETS[this.stageIndex];
                        if(this.returning)
                        {
                            this.game.stopMusic();
                            this.screenState = STATE_TRANSITION_1;
                            return;
                        }
                        else
                        {
                            this.arrived = true;
                        }
                        if(this.arrived)
                        {
                            ++this.holdCounter;
                            //停留一段时间后结束
                            if(this.holdCounter > 100)
                            {
                                this.arrived = false;
                                this.returning = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the state that startTransition led to. The *_ANIM, *_TEXT, *_START and confirm states
     * move on to their next screen here, mostly chosen by transitionDone. Idle states only clear
     * transitionDone or do nothing. game.resetTransition runs first in every case.
     */
    public final void onEnter() {
        // resetTransition always runs first, whether or not the case starts another transition
        // afterwards.
        this.game.resetTransition();
        switch(this.screenState) {
            case STATE_TRANSITION_1:
                this.screenState = STATE_TRANSITION_2;
                return;

            case STATE_TRANSITION_2:
                this.screenState = STATE_CONFIRM_OUTRO;
                return;

            case STATE_LOGO_SCREEN:
                return;

            case STATE_LOGO_ANIM:
                this.game.stopRunning();
                return;

            case STATE_MAIN_MENU:
                return;

            case STATE_MAIN_MENU_ANIM:
                // Reached from the title key. The cursor starts on Continue when save data exists,
                // otherwise on the first item. Then the second transition half is started.
                if (this.tickCount != 0) {
                    if(GameCanvas.hasSoldierData())
                    {
                        this.selectedIndex = 1; // 默认在"继续任务"（索引1）
                    } else {
                        this.selectedIndex = 0;
                    }
                    this.screenState = STATE_GAME_MENU;
                    this.phase = 0;
                }
                this.game.startTransition(2, false);
                return;

            case STATE_GAME_MENU:
                // Entering the menu clears confirmReady so the tick gate runs again, and music
                // track 0 plays or stops according to the setting.
                this.transitionDone = false;
                this.confirmReady = false;
                if(this.game.isMusicOn())
                {
                    this.game.playMusic(0);
                    return;
                }
                this.game.stopMusic();
                return;

            case STATE_GAME_MENU_ANIM:
                // Item 1 never arrives here because onResume handles it directly. Items 2 and 6
                // share the exit prompt, which tells them apart by selectedIndex.
                switch(this.selectedIndex) {
                    case 0: // 新的战场
                        this.screenState = STATE_NEW_GAME_MENU;
                        // The difficulty list opens with its cursor on row 1.
                        this.selectedIndex = 1;
                        break;

                    case 2: // 更多游戏
                        this.screenState = STATE_EXIT_CONFIRM_INIT;
                        break;

                    case 3: // 设置
                        this.screenState = STATE_HOME_MENU;
                        this.selectedIndex = 0;
                        break;

                    case 4: // 帮助
                        this.screenState = STATE_HELP;
                        if(this.helpPanel == null)
                        {
                            // Help wraps at 200 wide and 220 high and about at 200 by 320, both
                            // with alignment 1. They are built only once.
                            this.helpPanel = new TextBox(helpText, 200, 220, 0XFFFFFF);
                            this.helpPanel.setAlign(1);
                        }

                        this.selectedIndex = 0;
                        break;

                    case 5: // 关于
                        this.screenState = STATE_ABOUT;
                        if(aboutPanel == null)
                        {
                            this.aboutPanel = new TextBox(aboutText, 200, 320, 0XFFFFFF);
                            this.aboutPanel.setAlign(1);
                        }

                        this.selectedIndex = 0;
                        break;

                    case 6: // 退出
                        this.screenState = STATE_EXIT_CONFIRM_INIT;
                        break;
                }

                this.confirmReady = false;
                this.game.startTransition(2, false);
                return;

            case STATE_HOME_MENU:
                this.transitionDone = false;
                return;

            case STATE_HOME_MENU_ANIM:
                this.game.startTransition(2, false);
                // Settings leave only by the back key, which always sets transitionDone. The
                // cursor lands on item 3 so the menu shows the item just left.
                if (this.transitionDone) {
                    this.screenState = STATE_GAME_MENU;
                    this.phase = 0;
                    this.selectedIndex = 3;
                    return;
                }
                break;

            case STATE_NEW_GAME_MENU:
                this.transitionDone = false;
                return;

            case STATE_NEW_GAME_START:
                // Forward: load the portraits and names if needed, then reset the carousel to
                // layout row 0 with cursor 0, which puts head 0 in front. Back: return to the game
                // menu at item 0.
                if (!this.transitionDone)
                {
                    //初始化人物头像
                    if (this.headImages == null) {
                        this.headImages = new Image[4];
                        for (int i = 0; i < 4; ++i) {
                            this.headImages[i] = GameUtil.loadImage("/head/" + i + ".png");
                        }
                    }

                    if (this.characterNames == null) {
                        this.characterNames = new String[4];
                        this.characterNames[0] = ("Mars");
                        this.characterNames[1] = ("Loki");
                        this.characterNames[2] = ("Eremes");
                        this.characterNames[3] = ("Frank");
                    }

                    //初始化第一个索引位置
                    this.slotX = new int[4];
                    this.slotY = new int[4];
                    for (int i = 0; i < 4; ++i) {
                        this.slotX[i] = MenuCanvas.positionsX[0][i];
                        this.slotY[i] = MenuCanvas.positionsY[0][i];
                    }

                    this.moving = false;
                    this.movingForward = false;
                    this.slotIndex = 0;
                    this.moveStep = 0;
                    this.screenState = STATE_CAMPAIGN_SCREEN;
                    this.selectedIndex = 0;

                }
                else
                {
                    this.screenState = STATE_GAME_MENU;
                    this.selectedIndex = 0;
                }
                this.game.startTransition(2, false);
                return;

            case STATE_MISSION_SCREEN:
                return;

            // True returns to the game menu on item 2; false only clears the cursor and blink step
            // and keeps this state.
            case STATE_MISSION_TEXT:
                if (this.transitionDone) {
                    this.game.startTransition(2, false);
                    this.screenState = STATE_GAME_MENU;
                    this.selectedIndex = 2;
                    this.phase = 0;
                    return;
                }
                this.game.startTransition(2, false);
                this.selectedIndex = 0;
                this.phase = 0;
                break;

            case STATE_HELP:
                this.transitionDone = false;
                return;

            case STATE_HELP_ANIM:
                // Returning from help puts the cursor on item 4 and returning from about on item
                // 5, the items that opened them.
                if (this.transitionDone) {
                    this.screenState = STATE_GAME_MENU;
                    this.phase = 0;
                    this.selectedIndex = 4;
                }
                this.game.startTransition(2, false);
                return;

            case STATE_ABOUT:
                this.transitionDone = false;
                return;

            case STATE_ABOUT_ANIM:
                if (this.transitionDone) {
                    this.screenState = STATE_GAME_MENU;
                    this.phase = 0;
                    this.selectedIndex = 5;
                }
                this.game.startTransition(2, false);
                return;

            case STATE_CAMPAIGN_SCREEN:
                this.transitionDone = false;
                return;

            case STATE_CAMPAIGN_TEXT:
                if (!this.transitionDone)
                {
                    if(this.weaponIcons == null)
                    {
                        this.weaponIcons = new Image[10];
                        this.weaponIcons[0] = this.headImages[0];
                        this.weaponIcons[1] = this.headImages[1];
                        this.weaponIcons[5] = this.headImages[2];
                        this.weaponIcons[6] = this.headImages[3];
                        this.weaponIcons[4] = this.weaponIcons[2] = this.weaponIcons[7] = GameUtil.loadImage("/head/4.png");
                        this.weaponIcons[3] = this.weaponIcons[8] = GameUtil.loadImage("/head/5.png");
                        this.weaponIcons[9] = this.headImages[this.game.getHero()];
                    }

                    this.ammoBar = new HintImage();
                    this.storyPanels = new TextBox[10];
                    for (int i = 0; i < 10; ++i) {
                        // Panels are narrowed by the indicator width so text does not run under
                        // it. Their height uses the same (fontHeight + 3) · 2 + 6 formula as the
                        // box in render.
                        this.storyPanels[i] = new TextBox(this.storyLines[i], 200 - this.ammoBar.getWidth(), (GameUtil.font.getHeight() + 3 << 1 ) + 6 ,0xffffff);
                        this.storyPanels[i].setAlign(0);
                    }
                    this.cooldown = 0;
                    this.storyIndex = 0;
                    this.screenState = STATE_STORY_DIALOG;

                }
                else
                {
                    this.phase = 0;
                    this.selectedIndex = 1;
                    this.screenState = STATE_NEW_GAME_MENU;
                }
                this.game.startTransition(2, false);
                return;

            case STATE_OPTIONS_SCREEN:
                this.transitionDone = false;
                return;

            case STATE_OPTIONS_TEXT:
                // Back from the stage screen: modes 0 and 1 go to the difficulty list. Mode 2 goes
                // to the game menu and becomes mode 1, so a later return follows the first branch.
                if (this.transitionDone) {
                    switch (this.startType) {
                        case 0:
                        case 1:
                            this.screenState = STATE_NEW_GAME_MENU;
                            this.selectedIndex = 1;
                            break;

                        case 2:
                            if(GameCanvas.hasSoldierData())
                            {
                                this.selectedIndex = 1;
                            } else {
                                this.selectedIndex = 0;
                            }
                            this.screenState = STATE_GAME_MENU;
                            this.startType = 1;
                            break;
                    }
                }
                this.game.startTransition(2, false);
                return;

            case STATE_STORY_DIALOG:
            case STATE_STORY_OUTRO:
            case STATE_EXIT_CONFIRM_INIT:
                return;

            case STATE_EXIT_CONFIRM:
                this.confirmReady = false;
                // transitionDone true returns to the game menu; false, the confirming answer,
                // stops the game.
                if(this.transitionDone)
                {
                    this.screenState = STATE_GAME_MENU;
                    this.game.startTransition(2, false);
                    return;
                }
                this.game.stopRunning();
                return;

        }
    }

    private void drawBackground(Graphics graphics) {
        // Sets the small system font, fills blue and draws the logo. Screens that need
        // GameUtil.font set it again after this call.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0, 160, 255);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.logoImage, 0, 0, 0);
    }


    /**
     * Several branches return right after changing state, so the next check does not see the same
     * key release again.
     */
    public final void onResume() {
        if(screenState == STATE_NO_BANK_TEXT)
        {
            // Clearing the gate makes the game menu wait its three ticks again before it accepts
            // confirm, so the dismissing key does not also select.
            if (GameCanvas.anyReleased()) {
                this.inputTimer = 0;
                this.confirmReady = false;
                this.screenState = STATE_GAME_MENU;
                return;
            }
        }
        else if(this.screenState == STATE_MAIN_MENU)
        {
            if (GameCanvas.anyReleased()) {
                this.frameCounter = 0;
                this.screenState = STATE_MAIN_MENU_ANIM;
                this.game.startTransition(1, true);
            }
        }
        else if(this.screenState == STATE_GAME_MENU)
        {
            // Up and down wrap and jump over item 2 in both directions. From 3, mask 8200 gives 2
            // and then 1. From 1, mask 16896 gives 2 and then 3. From 0, mask 8200 gives 6.
            if (GameCanvas.isTapped(8200)) {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 6;
                }
                if (this.selectedIndex == 2) {
                    this.selectedIndex = 1;
                }
            }
            else if (GameCanvas.isTapped(16896)) {
                ++this.selectedIndex;
                if (this.selectedIndex >= 7) {
                    this.selectedIndex = 0;
                }
                if (this.selectedIndex == 2) {
                    this.selectedIndex = 3;
                }
            }
            else if(this.confirmReady)
            {
                // Confirm and back are read only after tick has set confirmReady, on the third tick
                // after confirmReady was cleared.
                if (GameCanvas.wasReleased(131072 | 64) || GameCanvas.wasReleased(262144)) {

                    // Continue starts the saved battle at once, with no transition, when save data
                    // exists; otherwise it shows the no-save message.
                    if(selectedIndex == 1)
                    {
                        if (GameCanvas.hasSoldierData())
                        {
                            this.game.setContinuing(true);
                            this.game.requestSavedBattle();
                        } else {
                            this.screenState = STATE_NO_BANK_TEXT;
                        }
                    }
                    else if(selectedIndex == 2)
                    {
                        this.game.startTransition(1, false);
                        this.screenState = STATE_GAME_MENU_ANIM;
                    }
                    else
                    {
                        this.game.startTransition(1, false);
                        this.screenState = STATE_GAME_MENU_ANIM;
                    }
                } else if (GameCanvas.wasReleased(524288)) {
                    this.game.startTransition(1, false);
                    this.screenState = STATE_GAME_MENU_ANIM;
                    this.selectedIndex = 6;
                }
            }
        }
        else if(this.screenState == STATE_HOME_MENU)
        {
            if (GameCanvas.isTapped(8200)) {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 1;
                }
            } else if (GameCanvas.isTapped(16896)) {
                ++this.selectedIndex;
                if (this.selectedIndex >= 2) {
                    this.selectedIndex = 0;
                }
            }
            // Masks 32768 and 65536 flip the highlighted row. A music flip plays or stops track 0
            // at once, and render reads the new value back from game.
            if (GameCanvas.wasReleased(32768) || GameCanvas.wasReleased(65536)) {
                if(selectedIndex == 0)
                {
                    this.game.toggleMusic();
                    if(this.game.isMusicOn())
                    {
                        this.game.playMusic(0);
                    }
                    else
                    {
                        this.game.stopMusic();
                    }
                }
                else
                {
                    this.game.toggleAutoFire();
                }
            } else if (GameCanvas.wasReleased(524288)) {
                this.game.startTransition(1, false);
                this.screenState = STATE_HOME_MENU_ANIM;
                this.transitionDone = true;
            }
        }
        else if(this.screenState == STATE_NEW_GAME_MENU)
        {
            if (GameCanvas.isTapped(8200)) {
                if (--this.selectedIndex < 0) {
                    this.selectedIndex = 3;
                }
            } else if (GameCanvas.isTapped(16896)) {
                if (++this.selectedIndex >= 4) {
                    this.selectedIndex = 0;
                }
            } else if (GameCanvas.wasReleased(131072 | 64) || GameCanvas.wasReleased(262144)) {
                // The cursor's row index becomes the difficulty. Back uses the same busy state
                // with transitionDone true, which makes onEnter return to the menu.
                this.game.setDifficulty(this.selectedIndex);

                this.game.startTransition(1, false);
                this.screenState = STATE_NEW_GAME_START;
            } else if (GameCanvas.wasReleased(524288)) {
                this.game.startTransition(1, false);
                this.screenState = STATE_NEW_GAME_START;
                this.transitionDone = true;
            }
        }
        else if(this.screenState == STATE_HELP)
        {
            // Back sits in the else of the scroll-down check, so it is read only on frames where
            // no scroll-down key was tapped. The same holds for the about screen.
            if (GameCanvas.isTapped(32768 | 32) || GameCanvas.isTapped(8200)) {
                this.helpPanel.scrollUp();
            }

            if (GameCanvas.isTapped(65536 | 128) || GameCanvas.isTapped(16896)) {
                this.helpPanel.scrollDown();
            }
            else if(GameCanvas.wasReleased(524288))
            {
                this.game.startTransition(1, false);
                this.screenState = STATE_HELP_ANIM;
                this.transitionDone = true;
            }
        }
        else if(this.screenState == STATE_ABOUT)
        {
            if (GameCanvas.isTapped(32768 | 32) || GameCanvas.isTapped(8200)) {
                this.aboutPanel.scrollUp();
            }

            if (GameCanvas.isTapped(65536 | 128) || GameCanvas.isTapped(16896)) {
                this.aboutPanel.scrollDown();
            }
            else if(GameCanvas.wasReleased(524288))
            {
                this.game.startTransition(1, false);
                this.screenState = STATE_ABOUT_ANIM;
                this.transitionDone = true;
            }
        }
        else if(this.screenState == STATE_CAMPAIGN_SCREEN)
        {
            // Input is ignored until a move finishes. selectedIndex changes immediately while
            // slotIndex follows at the end, which is why render derives the front head from
            // slotIndex.
            if(this.moving)
            {
                return;
            }

            if (GameCanvas.isTapped(65536 | 128)) {
                ++this.selectedIndex;
                if (this.selectedIndex >= 4) {
                    this.selectedIndex = 0;
                }

                this.moving = true;
                this.movingForward = true;
            }

            if(GameCanvas.isTapped(32768 | 32))
            {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 3;
                }
                this.moving = true;
                this.movingForward = false;
            }

            // Confirm stores the cursor as the hero before leaving for the story.
            if(GameCanvas.wasReleased(131072 | 64) || GameCanvas.wasReleased(262144))
            {
                this.game.setHero(selectedIndex);
                this.screenState = STATE_CAMPAIGN_TEXT;
                this.transitionDone = false;
                this.game.startTransition(1, false);
                return;
            }

            if(GameCanvas.wasReleased(524288))
            {
                this.game.startTransition(1, false);

                this.screenState = STATE_CAMPAIGN_TEXT;
                this.transitionDone = true;
            }
        }
        else if(this.screenState == STATE_OPTIONS_SCREEN)
        {
            // Modes 0 and 1 choose a stage from 0 to 4 with wrap, and confirm starts a new battle
            // at that stage. Nothing on this screen draws that cursor.
            switch (this.startType)
            {
                case 0:
                case 1:
                    if (GameCanvas.isTapped(32768 | 32) && --this.selectedIndex < 0) {
                        this.selectedIndex = 4;
                    }

                    if (GameCanvas.isTapped(65536 | 128) && ++this.selectedIndex >= 5) {
                        this.selectedIndex = 0;
                    }

                    if(!GameCanvas.wasReleased(131072 | 64) && !GameCanvas.wasReleased(262144))
                    {
                        break;
                    }
                    this.game.setStage(this.selectedIndex);
                    this.game.setNewGame(true);
                    this.game.requestBattle();
                    break;

                // Mode 2 confirms the stage from game.getStage(). Stage 0 starts at once. Stages 1
                // to 4 start at once when their flag is set; otherwise the SMS panel sends, shows
                // dialogMessage and takes over the screen.
                case 2:
                    if(!GameCanvas.wasReleased(131072 | 64) && !GameCanvas.wasReleased(262144))
                    {
                        break;
                    }
                    switch (this.game.getStage())
                    {
                        // 第一关不需要鉴权
                        case 0:
                            this.game.saveSettings();
                            this.game.requestSavedBattle();
                            break;

                        case 1:
                            if(this.game.isFlagF())
                            {
                                this.game.saveSettings();
                                this.game.requestSavedBattle();
                                break;
                            }
                            if(this.dialog == null)
                            {
                                this.dialog = new SmsPanel(this.getGame());
                                dialog.initialize();
                            }
                            this.dialog.sendSms("00", "2");
                            this.dialog.showPrompt(this.dialogMessage);
                            this.screenState = STATE_SMS_DIALOG;
                            return;

                        case 2:
                            if(this.game.isFlagG())
                            {
                                this.game.saveSettings();
                                this.game.requestSavedBattle();
                                break;
                            }
                            if(this.dialog == null)
                            {
                                this.dialog = new SmsPanel(this.getGame());
                                dialog.initialize();
                            }
                            this.dialog.sendSms("00", "2");
                            this.dialog.showPrompt(this.dialogMessage);
                            this.screenState = STATE_SMS_DIALOG;
                            return;

                        case 3:
                            if(this.game.isFlagH())
                            {
                                this.game.saveSettings();
                                this.game.requestSavedBattle();
                                break;
                            }
                            if(this.dialog == null)
                            {
                                this.dialog = new SmsPanel(this.getGame());
                                dialog.initialize();
                            }
                            this.dialog.sendSms("00", "2");
                            this.dialog.showPrompt(this.dialogMessage);
                            this.screenState = STATE_SMS_DIALOG;
                            return;

                        case 4:
                            if(this.game.isFlagI())
                            {
                                this.game.saveSettings();
                                this.game.requestSavedBattle();
                                break;
                            }
                            if(this.dialog == null)
                            {
                                this.dialog = new SmsPanel(this.getGame());
                                dialog.initialize();
                            }
                            this.dialog.sendSms("00", "2");
                            this.dialog.showPrompt(this.dialogMessage);
                            this.screenState = STATE_SMS_DIALOG;
                            return;

                    }
                    break;
            }

            // Back clears the game's settings before returning. The gated branches return early,
            // so a frame that opens the SMS panel never reaches this check.
            if(GameCanvas.wasReleased(524288))
            {
                this.game.clearSettings();
                this.game.startTransition(1, false);
                this.screenState = STATE_OPTIONS_TEXT;
                this.transitionDone = true;
            }
        }
        else if(this.screenState == STATE_STORY_DIALOG)
        {
            if(this.cooldown > 0) { return ;}
            switch(this.subState)
            {
                case 0:
                    if (GameCanvas.isTapped(131072 | 64)) {
                        if (this.storyPanels[this.storyIndex].isDone()) {
                            this.cooldown = 4;
                            ++this.storyIndex;
                            if (this.storyIndex > 9) {
                                this.subState = 1;
                            }
                            return;

                        }
                        this.storyPanels[this.storyIndex].scrollDown();
                        this.cooldown = 4;
                    }

                    return;
            }
        }
        else if(this.screenState == STATE_SMS_DIALOG)
        {
            this.dialog.handleKeys();
        }
        else if(this.screenState == STATE_STORY_OUTRO_ANIM)
        {

        }
        else if(this.screenState == STATE_CONFIRM_OUTRO)
        {
            // Mask 262144 turns music on and plays track 0, mask 524288 turns it off; both go to
            // the title. With neither, the prompt stays.
            if(!GameCanvas.wasReleased(262144))
            {
                if(GameCanvas.wasReleased(524288))
                {
                    this.game.setMusicOn(false);
                    this.game.stopMusic();
                    this.screenState = STATE_MAIN_MENU;
                }
            }
            else
            {
                this.game.setMusicOn(true);
                this.game.playMusic(0);
                this.screenState = STATE_MAIN_MENU;
            }

        }
        else if(this.screenState == STATE_EXIT_CONFIRM_INIT)
        {
            if(this.confirmReady)
            {
                // Mask 524288 confirms and stops the game through onEnter; mask 262144 returns to
                // the game menu.
                if (GameCanvas.wasReleased(524288)) {
                    game.startTransition(1, false);
                    this.transitionDone = false;
                    this.screenState = STATE_EXIT_CONFIRM;
                    return;
                }
                if (GameCanvas.wasReleased(262144)) {
                    game.startTransition(1, false);
                    this.transitionDone = true;
                    this.screenState = STATE_EXIT_CONFIRM;
                }
            }
        }
        else if(this.screenState == STATE_LOGO_SCREEN)
        {
            if(this.confirmReady)
            {
                // Mask 262144 stops the game and opens the link; mask 524288 only stops the game.
                if (GameCanvas.wasReleased(262144)) {
                    this.game.stopRunning();
                    this.game.openUrl("http://3g.qq.com");
                    return;
                }
                if (GameCanvas.wasReleased(524288)) {
                    this.game.stopRunning();
                }
            }
        }
        else if(this.screenState == STATE_PAUSED && this.focused && GameCanvas.anyReleased())
        {
            if(this.game.isMusicOn())
            {
                GameCanvas.resumeMusic();
            }
            else
            {
                this.game.stopMusic();
            }

            this.screenState = this.previousState;
        }
    }


    public final void onPause() {
        // Only images are released here. headImages is nulled so the next NEW_GAME_START loads it
        // again.
        this.largePanel.releaseImages();
        this.smallPanel.unload();
        if(this.headImages != null)
        {
            for(int i = 0; i < 4; i++)
            {
                if(this.headImages[i] != null)
                {
                    this.headImages[i] = null;
                }
            }
            this.headImages = null;
        }
    }

    /**
     * Builds every string, image and panel the other methods read, then picks the first state from
     * startType. 0 starts the preload and music prompt, 1 the game menu, 2 the stage screen for
     * game.getStage(), 3 the credits and 4 the link prompt. Any other value leaves
     * screenState unchanged.
     */
    public final void onExit() {
        super.activate();
        System.gc();
        this.helpText = "版本1.1.0 "
                // 菜单界面键位
                + "\n【游戏及商城菜单界面】"
                + "\n2键 / 方向键↑：菜单项目向上移动"
                + "\n4键 / 方向键←：菜单项目向左移动"
                + "\n6键 / 方向键→：菜单项目向右移动"
                + "\n8键 / 方向键↓：菜单项目向下移动"
                + "\n5键 / 确认键：确认当前选项、对话翻页"
                + "\n左软键：确认当前选项"
                + "\n右软键：取消、返回上一级界面"
                // 游戏内键位
                + "\n【战斗地图游戏界面】"
                + "\n2键 / 方向键↑：控制主角向上移动"
                + "\n4键 / 方向键←：控制主角向左移动"
                + "\n6键 / 方向键→：控制主角向右移动"
                + "\n8键 / 方向键↓：控制主角向下移动"
                + "\n5键 / 确认键：常规武器（机枪、散弹、导弹）"
                + "\n0键：使用全身无敌且高威力的集束雷弹"
                + "\n左软键：打开系统菜单"
                + "\n右软键：打开游戏商城";
        this.aboutText = "开发商:示例科技有限公司（ExampleSoft）" +
                "\n版本：1.1.0" +
                "\n客服电话：" +
                "\n 000-00000000" +
                "\n客服邮箱：" +
                "\n support@mail.example" +
                "\n";

        // Ten story lines, one per storyIndex, matching the ten panels and portraits built for the
        // story.
        this.storyLines = new String[10];
        this.storyLines[0] = "嘿，兄弟们，许久未拿枪的感觉怎么样？";
        this.storyLines[1] = "嗯哼……一般我们都是先拿枪后拿钱的吧，而敌人则和我们相反。";
        this.storyLines[2] = "长话短说，我们这次接到的任务报酬很高，敌人是位于公海小岛上的一群无政府人员，他们同样很有钱，有着高端军火和装备。";
        this.storyLines[3] = "我们的“老板”想让这群定时炸弹早点消失，并且承诺按照军衔级待遇给我们发“工资”，也许不用我说你们都能猜出谁在幕后，但是在敌人面前我们仅仅是一队敢死队，在那块地方没有国家这个词。";
        this.storyLines[4] = "任务很简单，那是一伙正在日渐壮大的非政府军，你们只需要去破坏他们的军事设施然后安全回来就完成任务，因为听说他们得到了某特殊势力的暗中帮助，军事发展已经上升到基地级别，并且这个特殊势力，至少是国家级的，你们应当明白。";
        this.storyLines[5] = "啊哈，这听起来并不有趣，难道说我们就是拿着枪的棋子么？国王？还是皇后？";
        this.storyLines[6] = "时间不早了，在敌人的雷达和巡逻队到来前分头行动吧。";
        this.storyLines[7] = "我们现在的位置是岛的南部，因为北部在阴面，气候恶劣温差非常大，我们无法降落和隐蔽，敌人的基地位于岛中央地下。 ";
        this.storyLines[8] = "我们会在岛北部沙漠尽头等待你们凯旋归来，那里也许不容易被敌人发现些，但是千万加油，我们可没有作好营救俘虏的打算。";
        this.storyLines[9] = "任务了解，开始行动。";


        this.menuItems = new String[7];
        this.menuItems[0] = "新的战场";
        this.menuItems[1] = "继续任务";
        this.menuItems[2] = "更多游戏";
        this.menuItems[3] = "设置";
        this.menuItems[4] = "帮助";
        this.menuItems[5] = "关于";
        this.menuItems[6] = "退出战场";

        this.soundOptions = new String[2];
        this.soundOptions[0] = "音效:";
        this.soundOptions[1] = "连发:";

        this.trainingNames = new String[4];
        this.trainingNames[0] = "初级佣兵";
        this.trainingNames[1] = "中级佣兵";
        this.trainingNames[2] = "上级佣兵";
        this.trainingNames[3] = "战场达人";

        this.backgroundImage = GameUtil.loadImage("/splash/0.png");
        this.logoImage = GameUtil.loadImage("/splash/1.png");


        this.boxImages = new Image[4];
        for(int i = 0; i < 4; ++i) {
            this.boxImages[i] = GameUtil.loadImage("/ui/box/" + i + ".png");
        }

        this.bgImage = GameUtil.loadImage("/splash/2.png");

        // Starting tickCount at 1 lets the first title key pass the check in STATE_MAIN_MENU_ANIM.
        this.tickCount = 1;
        this.subState = 0;


        // Stage 0 text is the default; mode 2 overwrites it for stages 1 to 4 and keeps it for any
        // other stage value.
        this.stageName = "草原";
        this.stageDescription = "气候温和的南部草原,登陆地点";
        this.inputTimer = 0;
        this.confirmReady = false;
        // Both renderers are created and loaded before any state is chosen, since render uses them
        // without checks.
        this.smallPanel  = new DialogWindow();
        this.smallPanel.load();
        this.largePanel = new MenuWindowRenderer();
        this.largePanel.loadImages();
        this.slotIndex = 0;
        this.moveStep = 0;

        switch (this.startType)
        {
            case 0:
                this.screenState = STATE_TRANSITION_1;
                break;

            case 1:

                if(this.game.isMusicOn())
                {
                    this.game.playMusic(0);
                }
                else
                {
                    this.game.stopMusic();
                }

                if(GameCanvas.hasSoldierData())
                {
                    this.selectedIndex = 1; // 默认在"继续任务"（索引1）
                } else
                {
                    this.selectedIndex = 0;
                }

                this.screenState = STATE_GAME_MENU;
                break;

            case 2:
                if(this.game.isMusicOn())
                {
                    this.game.playMusic(0);
                }
                else
                {
                    this.game.stopMusic();
                }

                switch (this.game.getStage()) {

                    //草原关卡
                    case 0:
                        this.stageName = "草原";
                        this.stageDescription = "气候温和的南部草原,登陆地点";
                        break;

                    //丘陵关卡
                    case 1:
                        this.stageName = "丘陵";
                        this.stageDescription = "南部外围军事基地，是敌人物资周转中心";
                        break;

                    //基地关卡
                    case 2:
                        this.stageName = "基地";
                        this.stageDescription = "中央地下基地，敌大型攻击装甲仓库";
                        break;

                    //绿洲关卡
                    case 3:
                        this.stageName = "绿洲";
                        this.stageDescription = "北部绿洲，属于敌北部防卫带";
                        break;

                    //沙漠关卡
                    case 4:
                        this.stageName = "沙漠";
                        this.stageDescription = "酷热的沙漠地形，岛北部恶劣气候场所";
                        break;
                }

                // Dropping the old panel and message before System.gc lets that collection reclaim
                // them before the new panel is built.
                this.stageInfoPanel = null;
                dialogMessage = null;

                System.gc();

                this.stageInfoPanel = new TextBox(stageDescription, 200, 118, 0XFFFFFF);
                this.stageInfoPanel.setAlign(1);
                this.screenState = STATE_OPTIONS_SCREEN;
                // Indexed by game.getStage() as it is, starting at 0.
                this.stageImage = GameUtil.loadImage("/ui/stageselcet/" + this.game.getStage() + ".png");
                this.dialogMessage = "短信点播，您将开通精彩关卡，";
                break;

            case 3:
                //初始化变量
                this.scrollX = 300;
                this.stageIndex = 0;
                this.animPhase = - 1;
                this.holdCounter = 0;
                this.scrolling = true;
                this.arrived = false;
                this.returning = false;
                this.headImage =  GameUtil.loadImage("/head/4.png");
                this.stageMapImage =  GameUtil.loadImage("/splash/0.png");

                //播放音乐
                if(this.game.isMusicOn())
                {
                    this.game.playMusic(6);
                }
                else
                {
                    this.game.stopMusic();
                }

                this.screenState = STATE_MAP_SCROLL_INIT;

                break;

            case 4:
                this.screenState = STATE_LOGO_SCREEN;
                break;

            default:
                break;
        }

        // Seeding previousState with the first state means a pause before any other change resumes
        // on the right screen.
        this.previousState = this.screenState;
    }

}
