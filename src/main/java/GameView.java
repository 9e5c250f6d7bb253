import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: a full-screen canvas, and a frame loop that every 80 ms updates and repaints the
 * menus (ScreenManager, currentScreen 0) or the game (GameScreen, currentScreen 1). It holds the
 * key state and the statics that both share.
 */
public final class GameView extends MIDlet implements Runnable {
	/** Key bits (digit n is 1 << n) pressed since the last frame's update, and held down now. */
	static int keysPressed, keysHeld;
	static int currentScreen, soundMode;
	static boolean inGame, imagesLoaded;
	static Records records;
	static Sound sound;
	static BitmapFont[] fonts = new BitmapFont[3];
	/** The score server's address, the JAD's Score-Server setting. */
	static String scoreServer;

	ScreenManager screenManager;
	GameScreen gameScreen;
	private Canvas canvas;
	private volatile boolean running;

	protected void startApp() {
		if (screenManager != null)
			return;
		records = new Records();
		scoreServer = getAppProperty("Score-Server");
		screenManager = new ScreenManager(this);
		sound = new Sound(screenManager.soundFiles, screenManager.soundMimeTypes);
		canvas = new Canvas() {
			protected void paint(Graphics g) {
				if (currentScreen == 0)
					screenManager.render(g);
				else
					gameScreen.paint(g);
			}

			// A key that comes during a frame's update counts for the next frame.
			protected void keyPressed(int keyCode) {
				int bit = keyBit(keyCode);
				synchronized (GameView.this) {
					keysPressed |= bit;
					keysHeld |= bit;
				}
			}

			protected void keyReleased(int keyCode) {
				synchronized (GameView.this) {
					keysHeld &= ~keyBit(keyCode);
				}
			}

			private int keyBit(int keyCode) {
				if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
					return 1 << (keyCode - KEY_NUM0);
				if (keyCode == KEY_STAR || keyCode == -8)
					return 0x40000;
				if (keyCode == -6)
					return 0x8000;
				if (keyCode == -7)
					return 0x10000;
				switch (getGameAction(keyCode)) {
				case UP:
					return 0x400;
				case DOWN:
					return 0x800;
				case LEFT:
					return 0x1000;
				case RIGHT:
					return 0x2000;
				case FIRE:
					return 0x4000;
				}
				return 0;
			}
		};
		canvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(canvas);
		running = true;
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			synchronized (this) {
				if (currentScreen == 0)
					screenManager.update();
				else
					gameScreen.update();
				keysPressed = 0;
			}
			inGame = gameScreen != null;
			canvas.repaint();
			canvas.serviceRepaints();
			try {
				Thread.sleep(Math.max(1, 80 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Puts a new bitmap font into fonts[slot]; drawing does not need unused (62 in every call). */
	static void loadFont(int slot, String image, byte lineHeight, byte spaceWidth, byte[] codes,
			byte[] widths, byte[] heights, int[] xs, int[] ys, byte unused, byte spacing,
			int clipWidth, int clipHeight) {
		try {
			fonts[slot] = new BitmapFont(Image.createImage(image), lineHeight, spaceWidth, codes,
					widths, heights, xs, ys, spacing, clipWidth, clipHeight);
		} catch (IOException e) {
			System.out.println("Exception during loading font " + image + " " + e);
		}
	}

	/** Saves the records and ends the MIDlet. */
	void exit() {
		records.save();
		destroyApp(true);
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
		sound.reset();
	}
}
