/*
 * Runs the game's fixed-rate frame loop on its own thread, holds the current Screen, and turns key
 * events into bit masks that scenes read through static methods. Scene changes are requested by
 * setting the pending fields through the request methods, and updateState applies them after the
 * current scene's tick. The old scene therefore finishes its frame before it is replaced. The
 * constructor builds the managers and the first scene before starting the loop thread. Most public
 * methods pass straight through to settings (SaveData), data (SaveData2), textTable or billing.
 * When running becomes false or the scene is null, the loop ends and asks the MIDlet to quit.
 */
package main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.BattleScreen;
import unnamed.BillingCodeResolver;
import unnamed.BillingManager;
import unnamed.ConfigReader;
import unnamed.MenuCanvas;
import unnamed.Overlay;
import unnamed.SaveData;
import unnamed.SaveData2;
import unnamed.SaveStore;
import unnamed.Screen;
import unnamed.StatsTracker;

public final class GameCanvas extends Canvas implements Runnable {
	private GameMIDlet midlet;
	private Display display;
	private Screen scene;
	private Thread thread;
	private boolean running;
	private long frameStartTime;
	private long frameTime;
	private int width;
	private int height;

	private Overlay overlay;
	private Screen hudScene;
	private SaveData settings;
	/**
	 * When set, exactly one following setFocus, showNotify or hideNotify call is ignored, and that
	 * call clears the flag; startBilling sets it.
	 */
	private boolean skipNextEvent;
	private BillingManager billing;
	private StatsTracker music;

	/**
	 * pendingType 1 selects a battle and 0 a menu; pendingMode picks the variant; pendingEntryMode
	 * is read only in the type 0, mode 0 case.
	 */
	private boolean needsSwitch;
	private int pendingType;
	private int pendingMode;
	private int pendingEntryMode;
	
	private SaveData2 data;
	private BillingCodeResolver textTable;
	
	public final void storeValue(String key, String value) {
		data.load(key, value);
	}
	
	public final void sendOrder(String orderId) {
		// Only the order id differs between calls; the other four arguments are fixed.
		textTable.buildPayment("118", "002", "00", "000", orderId);
	}
	
	public final void saveGame() {
		data.save();
	}
	
	public final void loadGame() {
		data.advance();
	}
	
	public final int getLevel() {
		return data.getCounter();
	}
	
	public final int getRemaining() {
		// For example, a limit of 10 and a counter of 3 give 7; nothing clamps the result, so a
		// counter above the limit gives a negative number.
		return data.getLimit() - data.getCounter();
	}
	
	public final int getTotal() {
		return data.getLimit();
	}
	
	public final String getNickname() {
		return data.getOrderCodeA();
	}
	
	public final String getOrderCodeB() {
		return data.getOrderCodeB();
	}
	
	public final String getSubtitle() {
		return data.getMessageA();
	}
	
	public final String getDescription() {
		return data.getMessageB();
	}
	
	public final String getHint() {
		return data.getMessageC();
	}
	
	public final int getScore() {
		return data.getBaseLimit();
	}
	
	public final int getLives() {
		return data.getUnitCount();
	}
	
	public final boolean isReady() {
		return data.isSubscribed();
	}
	
	public final String getAppName() {
		return textTable.result.getName();
	}
	
	public final String getAppId() {
		return textTable.result.getHint();
	}
	
	public final String getCompanyName() {
		return textTable.result.getImagePath();
	}
	
	public final String getContact() {
		return textTable.result.getSound();
	}
	
	public final String getVersion() {
		return textTable.result.getMap();
	}
	
	public final int getAppCode() {
		return textTable.result.getHeight();
	}
	
	public final int getAppType() {
		return textTable.result.getWidth();
	}
	
	/**
	 * Called by the MIDlet from startApp and pauseApp, in the same way as showNotify and
	 * hideNotify; clearing input stops keys held while away from staying held.
	 */
	final void setFocus(boolean gainedFocus) {
		if (skipNextEvent) {
			skipNextEvent = false;
			return;
		}
		if (scene == null) {
			return;
		}
		scene.setActive(gainedFocus);
		resetKeys();
	}

	protected final void showNotify() {
		if (skipNextEvent) {
			skipNextEvent = false;
			return;
		}
		if (scene == null) {
			return;
		}
		scene.setActive(true);
		resetKeys();
	}

	protected final void hideNotify() {
		if (skipNextEvent) {
			skipNextEvent = false;
			return;
		}
		if (scene == null) {
			return;
		}
		scene.setActive(false);
		resetKeys();
	}

	/**
	 * Each frame targets 40 ms: a frame that takes 15 ms sleeps 25 ms, and a frame of 40 ms or
	 * more does not sleep.
	 */
	public final void run() {
		while (running) {
			frameStartTime = System.currentTimeMillis();
			// A null scene ends the loop here, before tick could be called on it, and control
			// falls through to midlet.quit.
			if (scene == null) {
				running = false;
				continue;
			}
			// While the overlay shows, the masks are not rotated, so scenes keep seeing the last
			// copied values and new presses build up in pressedKeys until it closes.
			if (!overlay.isShowing()) {
				// Key callbacks write the live masks from the event thread. Scenes read only these
				// per-frame copies, so one frame sees a stable view. The copy and the callbacks
				// hold the canvas's lock, so no key lands between copying and clearing.
				synchronized (this) {
					prevPressed = pressedKeys;
					lastHeldKeys = heldKeys;
					prevReleased = releasedKeys;
					pressedKeys = 0;
					releasedKeys = 0;
				}
				scene.onResume();
			}
			scene.tick();
			// A request made during tick takes effect here, so this frame's repaint already draws
			// the new scene.
			if (needsSwitch) {
				updateState();
			}
			repaint();
			// serviceRepaints waits until paint has run, so painting never overlaps the next tick.
			serviceRepaints();
			frameTime = System.currentTimeMillis() - frameStartTime;
			if (frameTime < 40L)
				try {
					Thread.sleep(40L - frameTime);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
		}
		midlet.quit();
	}

	public final void paint(Graphics g) {
		if (scene == null) {
			return;
		}
		// The scene draws the whole 240x320 screen from x=0.
		scene.render(g);	
		if(overlay.isShowing()){
			overlay.paint(g);
			// This is true exactly when overlay.isFinished() returns true; from then on onEnter
			// runs on every paint while the overlay is still showing.
			if (!overlay.isFinished() != true) {
				if(hudScene != null)
					hudScene.onEnter(); }
		}
	}

    /**
     * The loop ends after the current frame finishes, and then the MIDlet quits.
     */
    public final void stopRunning() 
    {
    	running = false;
    }

	/**
	 * Each branch calls onPause on the old scene, drops it, clears input, builds the new scene and
	 * calls onExit on it. Type 1 with mode 1 reloads settings before a battle; other type 1
	 * requests start a plain battle. Type 0 uses MenuCanvas with 1 for mode 1, with 4 for mode 2,
	 * and with pendingEntryMode otherwise.
	 */
	private void updateState() {
		// Cleared first, so a request made while the new scene is being built is kept for the next
		// frame.
		needsSwitch = false;
		if (pendingType == 1)
		{
			if (pendingMode == 1)
			{
				  // Read before the settings are cleared and reloaded, then written back as the music
				  // setting.
				  boolean flag = settings.isMusicOn();
				  settings.resetState();
				  settings.load();
				  setMusicOn(flag);
				  if (scene != null)
				    scene.onPause();
				  scene = null;
				  resetKeys();
				  scene = new BattleScreen(this);
				  scene.onExit();
			}
			else
			{
				if (scene != null)
					scene.onPause();
				// The old scene is released before gc and before the new one is allocated, so the
				// two are not both referenced at once.
				scene = null;
				System.gc();
				resetKeys();
				scene = new BattleScreen(this);
				scene.onExit();
			}
			return;
		}
		if (pendingMode == 1)
		{
			if (scene != null)
				scene.onPause();
			scene = null;
			System.gc();
			resetKeys();
			MenuCanvas menuScreen = new MenuCanvas(this, 1);
			menuScreen.onExit();
			scene = menuScreen;
		}
		else if (pendingMode == 2)
		{
			if (scene != null)
				scene.onPause();
			scene = null;
			System.gc();
			resetKeys();
			MenuCanvas menuScreen = new MenuCanvas(this, 4);
			menuScreen.onExit();
			scene = menuScreen;
		}
		else
		{
			// Entry mode 2 keeps the current settings; every other entry mode clears them.
			if (pendingEntryMode != 2)
			{
				settings.resetState();
			}
			if (scene != null)
				scene.onPause();
			scene = null;
			resetKeys();
			System.gc();
			scene = new MenuCanvas(this, pendingEntryMode);
			scene.onExit();
		}
	}

	/**
	 * For example, requestFrontEnd(2) keeps the current settings, while requestFrontEnd(0) resets
	 * them before the menu opens.
	 */
	public final void requestFrontEnd(int entryMode) {
		needsSwitch = true;
		pendingType = 0;
		pendingMode = 0;
		pendingEntryMode = entryMode;
	}

	/**
	 * pendingEntryMode is left as is, since battle requests do not read it.
	 */
	public final void requestBattle() {
		needsSwitch = true;
		pendingType = 1;
		pendingMode = 0;
	}

	/**
	 * Unlike requestBattle, this reloads the stored settings and carries the current music flag
	 * over.
	 */
	public final void requestSavedBattle() {
		needsSwitch = true;
		pendingType = 1;
		pendingMode = 1;
	}

    /**
     * Opens MenuCanvas(1) through mode 1 without resetting settings.
     */
    public final void requestMainMenu() 
    {
    	needsSwitch = true;
        pendingType = 0;
        pendingMode = 1;
        pendingEntryMode = 0;
    }
	
    public final boolean isNewGame() 
    {
        return settings.isNewGame();
    }

    public final void setNewGame(boolean value) 
    {
    	settings.setNewGame(value);
    }

    public final boolean isContinuing() 
    {
        return settings.isContinuing();
    }

    public final void setContinuing(boolean value) 
    {
    	settings.setContinuing(value);
    }

    public final void clearSettings() 
    {
    	settings.resetState();
    }

    public final void saveSettings() 
    {
    	settings.save();
    }

	/**
	 * Always 240, fixed in the constructor, whatever the real canvas size.
	 */
	public final int screenWidth() {
		return width;
	}
	
	public final int screenHeight() {
		return height;
	}
	
	public final void toggleMusic() {
		settings.toggleMusic();
	}
	
	public final void toggleAutoFire() {
		settings.toggleAutoFire();
	}
	
	public final boolean isAutoFire() {
		return settings.isAutoFire();
	}
	
	public final boolean isMusicOn() {
		return settings.isMusicOn();
	}
	
	public final void setMusicOn(boolean value) {
		settings.setMusicOn(value);
	}
	
	public final boolean isFlagF() {
		return settings.isFlagS();
	}
	
	public final boolean isFlagG() {
		return settings.isFlagT();
	}
	
	public final boolean isFlagH() {
		return settings.isFlagU();
	}
	
	public final boolean isFlagI() {
		return settings.isFlagV();
	}
	
	public final void setFlagJ(boolean value) {
		settings.setFlagS(true);
	}
	
	public final void setFlagK(boolean value) {
		settings.setFlagT(true);
	}
	
	public final void setFlagL(boolean value) {
		settings.setFlagU(true);
	}
	
	public final void setFlagM(boolean value) {
		settings.setFlagV(true);
	}
	
	public final boolean isFlagN() {
		return settings.isSoundOn();
	}
	
	public final void setFlagO(boolean value) {
		settings.setSoundOn(true);
	}
	
	public final boolean isFlagP() {
		return settings.isVibrate();
	}
	
	public final void setFlagQ(boolean value) {
		settings.setVibrate(true);
	}
	
	public final int getSavedScore() {
		return settings.getScore();
	}
	
	public final void setSavedScore(int value) {
		settings.setScore(value);
	}
	
	public final int getDifficulty() {
		return settings.getDifficulty();
	}
	
	public final void setDifficulty(int value) {
		settings.setDifficulty(value);
	}
	
	public final int getTotalElapsed() {
		return settings.getTotalElapsed();
	}
	
	public final void setTotalElapsed(int value) {
		settings.setTotalElapsed(value);
	}
	
	public final int getEnergy() {
		return settings.getEnergy();
	}
	
	public final void setEnergy(int value) {
		settings.setEnergy(value);
	}
	
	public final int getWeaponMode() {
		return settings.getWeaponMode();
	}
	
	public final void setWeaponMode(int value) {
		settings.setWeaponMode(value);
	}
	
	public final int getStage() {
		return settings.getStage();
	}
	
	public final void setStage(int value) {
		settings.setStage(value);
	}
	
	public final int getSavedLives() {
		return settings.getLives();
	}
	
	public final void setSavedLives(int value) {
		settings.setLives(value);
	}
	
	public final int getAmmo() {
		return settings.getAmmo();
	}
	
	public final void setAmmo(int value) {
		settings.setAmmo(value);
	}
	
	public final int getChargeTicks() {
		return settings.getChargeTicks();
	}
	
	public final void setChargeTicks(int value) {
		settings.setChargeTicks(value);
	}
	
	public final int getSubMap() {
		return settings.getSubMap();
	}
	
	public final void setSubMap(int value) {
		settings.setSubMap(value);
	}
	
	public final int getHero() {
		return settings.getHero();
	}
	
	public final void setHero(int value) {
		settings.setHero(value);
	}
	
	public final boolean isFlagR() {
		return settings.isTutorialDone();
	}
	
	public final void setFlagR(boolean value) {
		settings.setTutorialDone(value);
	}
	
	public final void startTransition(int index, boolean value) {
		overlay.setItem(index, value);
	}
	
	public final void resetTransition() {
		overlay.show(4);
	}
	
	public final void setHudScene(Screen scene) {
		hudScene = scene;
	}
	
	public final void playMusic(int track) {
		music.play(track);
	}
	
	public final void stopMusic() {
		// Although this is an instance method, it stops music through a static call, so it does
		// not depend on the music instance.
		StatsTracker.stop();
	}
	
	public static void resumeMusic() {
		StatsTracker.resume();
	}
	
	public static void pauseMusic() {
		StatsTracker.pause();
	}
	
	// 从配置文件中获取按键的键值,一共有20个按键
	private static int[] keyCodes = new int[20];
	
	private static int keyCount = 20;
	
	//  0-9
	//  *  #
	//  四方向按键上下左右
	//  OK, SELECT, BACK
	//  空格按键
	static {
		// The order of entries must match the index positions that keyToFlag tests; each second
		// argument is the code used when the config file has no entry for that key.
		ConfigReader config = new ConfigReader("/config.ini");
		int index = 0;
		keyCodes[index++] = config.getInt("KEY_0", '0');
		keyCodes[index++] = config.getInt("KEY_1", '1');
		keyCodes[index++] = config.getInt("KEY_2", '2');
		keyCodes[index++] = config.getInt("KEY_3", '3');
		keyCodes[index++] = config.getInt("KEY_4", '4');
		keyCodes[index++] = config.getInt("KEY_5", '5');
		keyCodes[index++] = config.getInt("KEY_6", '6');
		keyCodes[index++] = config.getInt("KEY_7", '7');
		keyCodes[index++] = config.getInt("KEY_8", '8');
		keyCodes[index++] = config.getInt("KEY_9", '9');

		keyCodes[index++] = config.getInt("KEY_STAR", '*');
		keyCodes[index++] = config.getInt("KEY_POUND", '#');
						
		keyCodes[index++] = config.getInt("KEY_UP", -1);
		keyCodes[index++] = config.getInt("KEY_DOWN", -2);
		keyCodes[index++] = config.getInt("KEY_LEFT", -3);
		keyCodes[index++] = config.getInt("KEY_RIGHT", -4);
		keyCodes[index++] = config.getInt("KEY_OK", -5);
		keyCodes[index++] = config.getInt("KEY_SELECT", -6);
		keyCodes[index++] = config.getInt("KEY_BACK", -7);
		keyCodes[index++] = config.getInt("KEY_SPACE", ' ');
	}

	/**
	 * Time of the latest press of any key; isTapped measures its repeat delay from it.
	 */
	private static long lastKeyTime;
	
	/**
	 * lastHeldKeys, prevPressed and prevReleased are the per-frame copies that scenes read;
	 * heldKeys, pressedKeys and releasedKeys are the live masks written by the key callbacks.
	 */
	private static int lastHeldKeys;

	private static int heldKeys;

	private static int prevPressed;

	private static int pressedKeys;
	
	private static int prevReleased;

	private static int releasedKeys;

	private static int repeatedKeys;
	
	/**
	 * Index i maps to the bit 2 << i, so KEY_0 at index 0 gives 2 and KEY_UP at index 12 gives
	 * 8192; bit 0 is never used. An unmapped code gives 0 and changes no mask, and if two entries
	 * share a code the lower index wins.
	 */
	private static int keyToFlag(int keyCode) {
		int flag = 0;
		if (keyCode == keyCodes[0]) {
			flag = 2;
		} else if (keyCode == keyCodes[1]) {
			flag = 4;
		} else if (keyCode == keyCodes[2]) {
			flag = 8;
		} else if (keyCode == keyCodes[3]) {
			flag = 16;
		} else if (keyCode == keyCodes[4]) {
			flag = 32;
		} else if (keyCode == keyCodes[5]) {
			flag = 64;
		} else if (keyCode == keyCodes[6]) {
			flag = 128;
		} else if (keyCode == keyCodes[7]) {
			flag = 256;
		} else if (keyCode == keyCodes[8]) {
			flag = 512;
		} else if (keyCode == keyCodes[9]) {
			flag = 1024;
		} else if (keyCode == keyCodes[10]) {
			flag = 2048;
		} else if (keyCode == keyCodes[11]) {
			flag = 4096;
		} else if (keyCode == keyCodes[12]) {
			flag = 8192;
		} else if (keyCode == keyCodes[13]) {
			flag = 16384;
		} else if (keyCode == keyCodes[14]) {
			flag = 32768;
		} else if (keyCode == keyCodes[15]) {
			flag = 65536;
		} else if (keyCode == keyCodes[16]) {
			flag = 131072;
		} else if (keyCode == keyCodes[17]) {
			flag = 262144;
		} else if (keyCode == keyCodes[18]) {
			flag = 524288;
		} else if (keyCode == keyCodes[19]) {
			flag = 1048576;
		} 
		return flag;
	}
	
	/**
	 * heldKeys stays set until release, while pressedKeys marks only the press and is cleared by
	 * the next copy in run.
	 */
	public final synchronized void keyPressed(int keyCode) {		
		int flag = keyToFlag(keyCode);		
		heldKeys |= flag;
		pressedKeys |= flag;
		lastKeyTime = System.currentTimeMillis();
	}

	public final synchronized void keyReleased(int keyCode) {		
		int flag = keyToFlag(keyCode);
		// XOR with all ones is the bitwise complement, so only this key's bit is cleared from the
		// held mask.
		heldKeys &= (flag ^ 0xFFFFFFFF);
		releasedKeys |= flag;
	}
	
	public final void keyRepeated(int keyCode) {
		int flag = keyToFlag(keyCode);
		repeatedKeys |= flag;
	}

	/**
	 * A mask that combines several flags returns true if any one of those keys was pressed in the
	 * copied frame.
	 */
	public static boolean wasPressed(int actionFlag) {
		if ((actionFlag & prevPressed) != 0) {
			return true;
		} 
		return false;
	}

	public static boolean wasHeld(int actionFlag) {
		if ((actionFlag & lastHeldKeys) != 0) {
			return true;
		} 
		return false;
	}

	public static boolean wasReleased(int actionFlag) {
		if ((actionFlag & prevReleased) != 0) {
			return true;
		} 
		return false;
	}

	/**
	 * Gives software key repeat: true on the frame of the press, then true on every frame once 300
	 * ms have passed since the latest press while the key is still held. For example, with a press
	 * at t=0 it is true on the first frame, false at 100 ms, and true from 300 ms onwards. A press
	 * of any other key restarts that delay.
	 */
	public static boolean isTapped(int actionFlag) {
		if (wasPressed(actionFlag)
				|| ((System.currentTimeMillis() - lastKeyTime) >= 300L && (actionFlag & lastHeldKeys) != 0)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Clears both the live and the copied masks; repeatedKeys and lastKeyTime are left as they
	 * are.
	 */
	private static void resetKeys() {
		prevPressed = 0;
		pressedKeys = 0;
		lastHeldKeys = 0;
		heldKeys = 0;
		prevReleased = 0;
		releasedKeys = 0;
	}
	
	/**
	 * True if any key release landed in the copied frame.
	 */
	public static boolean anyReleased() {
		if (prevReleased != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * The managers are built before updateState because the new scene is given this canvas. The
	 * first scene exists before the thread starts, because run stops at once on a null scene.
	 */
	public GameCanvas(GameMIDlet midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
		this.display.setCurrent(this);
		
		setFullScreenMode(true);
		
		billing = new BillingManager("10000000000", "demo");
		
		music = new StatsTracker();
		
		settings = new SaveData();
		
		data = new SaveData2(this);
		textTable = new BillingCodeResolver();
		
		running = true;
		// A fixed 240x320 play area is used here, not the canvas size.
		width = 240;
		height = 320;
		
		overlay = new Overlay(this);
		
		resetKeys();
		
		// The initial switch, front end with entry mode 0, is applied directly rather than waiting
		// for the loop.
		needsSwitch = true;
		pendingType = 0;
		pendingMode = 0;
		pendingEntryMode = 0;
		updateState();
		
		thread = new Thread(this);
		thread.start();
		
		overlay.begin(4);
		skipNextEvent = false;	
	}
	
	/**
	 * Set before billing starts, so one following show, hide or focus callback does not pause or
	 * resume the scene.
	 */
	public final void startBilling() {
		skipNextEvent = true;
		billing.start();
	}
	
	public final byte getBillingStatus() {
		return billing.getStatus();
	}
	
	public final boolean isBillingReady() {
		return billing.isReady();
	}
	
	public final void disableBilling(boolean auto) {
		billing.setEnabled(false);
	}
	
	public final void sendBillingRequest(String code, String phone) {
		billing.sendRequest(code, phone);
	}
	
	/**
	 * If the platform cannot handle the request, the exception is only printed and the game
	 * continues.
	 */
	public final void openUrl(String url) {
		try {
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens and closes the store on each call and reports whether record 1 could be read as
	 * non-null data.
	 */
	public static boolean hasSoldierData() {
		SaveStore.open("soldier_n73_d");
		byte[] data = SaveStore.read(1);
		SaveStore.close();	
		if(data == null)
			return false;		
		return true;
	}
}
