/*
 * Creates the single GameCanvas on the first start and passes later start and pause callbacks to
 * it as focus changes; the canvas calls quit when its loop ends.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	private static Display localDisplay = null;

	private static GameCanvas m_Canvas = null;

	public GameMIDlet() {

	}

	protected void startApp() {
		if (m_Canvas == null) {
			localDisplay = Display.getDisplay(this);
			m_Canvas = new GameCanvas(this, localDisplay);
		}  else {
			m_Canvas.setFocus(true);
		}
	}

	protected void pauseApp() 
	{
		if (m_Canvas != null)
			m_Canvas.setFocus(false);
	}

	protected void destroyApp(boolean flag) {
	}
	
	final public void quit() {
		try {
			destroyApp(false);
			notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
