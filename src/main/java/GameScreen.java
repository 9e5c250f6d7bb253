/*
 * Runs the game as a numbered state machine. update() reads the GameView.keysPressed bits and
 * moves between states: 0 loads assets in steps, 2 is the scrolling intro, 3 is play, 4 is the
 * pause menu, 7 shows the result text, 10 shows the game-over image, and 9 returns to loading.
 * paint() draws the current state, and in state 3 it also runs each frame's game logic: stage
 * changes, bonus targets, zombie spawns, the ring and blood animations, and the Arrow and Zombie
 * paint calls that move those objects and test hits. Arrow and Zombie keep a reference to this
 * object and read and write its fields directly (score, killCount, targetSpent, ringEffect,
 * multiShot, arrowStock, random, bloodAnim), so those fields are state shared by the three
 * classes. reset() reads userImages[0], so it must run only after loading step 1.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen {
	/**
	 * playerScore is compared with ScreenManager.level when a game ends. stateTimer counts update
	 * calls while in state 0 and picks the loading step.
	 */
	protected int playerScore, state, stateTimer;
	GameView gameView;

	/**
	 * Static image tables shared with Arrow and Zombie, filled during state 0. userImages holds 16
	 * frames: 0..7 are the aim poses and 8..15 the matching firing poses, picked with aimIndex +
	 * 8. So userImages.length - 9 = 7 is the highest aimIndex. bulletImages[direction][1] is the
	 * arrow sprite, and its size is also used for the arrow hit boxes.
	 */
	static Image userImages[] = new Image[16],
			bulletImages[][] = new Image[8][2],
			deadZombieImages[] = new Image[4], homeBg, bgLeft, bgRight, bgFar,
			bgMain, panel, elementImages[] = new Image[3],
			element2Images[] = new Image[4], element1Images[] = new Image[2],
			element0Images[] = new Image[3], bloodImages[] = new Image[3],
			animFrame1, animFrame2, animFrame3, ringImages[] = new Image[6],
			gameOverImage, arrowIcon, blinkOn, blinkOff;

	/**
	 * Indexed [mode][direction]. Mode 0 soldiers die from one arrow and mode 1 soldiers from two.
	 */
	static Image[][] zombieImages = new Image[2][8];

	protected int score;

	byte stage = 1;
	/**
	 * aimIndex and every direction field run 0..7. stageTimer goes up once every 16 play frames.
	 * arrowSlot is the next row of arrows to reuse, cycling 0..5.
	 */
	byte aimIndex, stageTimer, frameIndex, zombieCount, bannerTimer,
			bannerY, bloodIndex, nextSpawn, arrowSlot;

	/**
	 * frameCounter wraps at 500 and drives the periodic events through modulo tests. tick is never
	 * wrapped.
	 */
	int frameCounter, killCount, tick;

	boolean ringEffect, hasArrows, fireFlag, spawnPending, nukeActive,
			bloodAnim, bannerActive, showFuryHint;

	/**
	 * Only the first zombieCount entries are filled. Spawning stops at stage * 2, so at stage 5
	 * all 10 slots are used. Dead zombies respawn in place and are never removed.
	 */
	Zombie[] zombies;

	/**
	 * Each row is one shot, reused round robin. Column 0 is the aimed arrow and columns 1 and 2
	 * are the side arrows added while multiShot is on.
	 */
	Arrow[][] arrows;

	protected static boolean newGame;

	byte zombieMode, zombieDirection;

	byte targetDirection, targetType, ringFrame;

	int animTimer, arrowY;

	/**
	 * Holds one Byte token per magic arrow earned from a type-2 target. Its size is the count
	 * shown in the top bar and spent by the magic-arrow key.
	 */
	Vector arrowStock;

	int[] targetX, targetY;

	/**
	 * targetSpent true means no live bonus target, so a new one may be picked. targetVisible is
	 * set by Arrow when the target is hit, which stops it being drawn.
	 */
	boolean targetVisible, targetSpent, multiShot, showMagicHint;

	private static String[] menuItems = { "resume", "new game", "main menu" };

	Byte arrowToken;

	boolean menuEnabled[];

	Random random;

	/**
	 * Allocates the fixed-size tables and enters state 0, so the first update call starts the
	 * staged loading.
	 */
	public GameScreen(GameView midlet) {
		// One bonus-target anchor per direction 0..7, indexed by targetDirection.
		targetX = new int[] { 116, 26, 38, 38, 110, 180, 177, 171 };
		targetY = new int[] { 252, 194, 151, 115, 71, 119, 160, 192 };
		menuY = new int[4];
		arrowStock = new Vector();
		menuEnabled = new boolean[4];
		zombies = new Zombie[10];
		arrows = new Arrow[6][3];
		gameView = midlet;
		setState(0);
	}

	public final void reset() {
		stateTimer = 0; // reset the state timer
		score = 0;
		// Menu rows are 9 pixels apart, starting 95 pixels plus the height of userImages[0] from
		// the top.
		for (int i = 0; i < 4; i++)
			menuY[i] = 135 + userImages[0].getHeight() - 40 + i * 9;
		menuEnabled[0] = true;
		menuEnabled[1] = true;
		menuEnabled[2] = true;
		menuEnabled[3] = true;
		// Starts as spent, so no bonus target is drawn until the spawn check in paint picks one.
		targetSpent = true;
		ringEffect = false;
		targetVisible = false;
		multiShot = false;
		fireFlag = false;
		hasArrows = false;
		zombieCount = 0;
		aimIndex = 0;
		zombieMode = 0;

		for (int i = 0; i < zombies.length; i++)
			zombies[i] = null;

		for (int i = 0; i < arrows.length; i++)
			for (int j = 0; j < 3; j++)
				arrows[i][j] = null;

		random = new Random();
		// Math.abs is needed because % on a negative int gives a negative result. This keeps the
		// direction in 0..7.
		zombieDirection = (byte) Math.abs(random.nextInt() % 8);
		random = null;
		// A game starts with two mode-0 zombies, which leaves zombieCount at 2.
		zombies[zombieCount] = new Zombie(this, zombieDirection, false,
				zombieMode, (byte) 0, (byte) 1, zombieCount);
		zombieCount++;

		random = new Random();
		zombieDirection = (byte) Math.abs(random.nextInt() % 8);
		zombies[zombieCount] = new Zombie(this, zombieDirection, false,
				zombieMode, (byte) 0, (byte) 1, zombieCount);
		zombieCount++;

		bannerY = 0;
		animTimer = 0;
		killCount = 0;
		stage = 1;
		stageTimer = 0;
		arrowStock.removeAllElements();
		// The ring animation's falling arrow starts 150 pixels above the screen. The blood
		// sequence reuses arrowY as its own counter.
		arrowY = -150;
		frameCounter = 0;
		bloodAnim = false;
		bannerTimer = 0;
		showMagicHint = false;
		showFuryHint = false;
	}

	/**
	 * Reads GameView.keysPressed once per call. In each state the first matching bit wins, so at
	 * most one action happens per call.
	 */
	public final void update() {
		switch (state) {
		case 1:
			// State 1 only waits for a confirm bit (0x4020) and then goes to the intro.
			if ((GameView.keysPressed & 0x4020) != 0)
				setState(2);

			break;

		case 2:
			if ((GameView.keysPressed & 0x4020) != 0)
				setState(3);
			break;

		case 3:
			// In play, the 0x10000 bit opens the pause menu, and the key tests that follow are
			// skipped for this call.
			if ((GameView.keysPressed & 0x10000) != 0) {
				newGame = false;
				setState(4);
			}
			else if ((GameView.keysPressed & 0x4020) != 0) {
				GameView.sound.play(1, 1);
				fireFlag = true;
				hasArrows = true;
				// The Arrow constructor already places an arrow whose direction equals aimIndex at
				// the bow.
				arrows[arrowSlot][0] = new Arrow(this, aimIndex, arrowSlot);
				arrows[arrowSlot][0].placeAtBow();
				// With multiShot, the side arrows take the two neighbouring directions, wrapping
				// at 0 and 7. For aimIndex 7, column 2 gets 0 and column 1 gets 6. For aimIndex 0,
				// column 1 gets 7 and column 2 gets 1.
				if (multiShot) {
					if (aimIndex == 7)
						arrows[arrowSlot][2] = new Arrow(this,
								(byte) (aimIndex - 7), arrowSlot);
					else
						arrows[arrowSlot][2] = new Arrow(this,
								(byte) (aimIndex + 1), arrowSlot);
					if (aimIndex == 0)
						arrows[arrowSlot][1] = new Arrow(this,
								(byte) (aimIndex + 7), arrowSlot);
					else
						arrows[arrowSlot][1] = new Arrow(this,
								(byte) (aimIndex - 1), arrowSlot);
					// Column 1 keeps the start position, and column 2 is moved to the third bow
					// position.
					arrows[arrowSlot][1].placeAtStart();
					arrows[arrowSlot][2].placeAtEnd();
				}
				// Six rows are reused, so the seventh shot replaces the arrows of the first.
				arrowSlot++;
				if (arrowSlot >= arrows.length)
					arrowSlot = 0;
			}

			else if ((GameView.keysPressed & 0x1000) != 0) {
				fireFlag = false;
				if (aimIndex > 0)
					aimIndex--;
				else
					aimIndex = (byte) (userImages.length - 9);
			}
			else if ((GameView.keysPressed & 0x2000) != 0) {
				fireFlag = false;
				if (aimIndex < userImages.length - 9)
					aimIndex++;
				else
					aimIndex = 0;
			}
			else if ((GameView.keysPressed & 0x10) != 0) {
				fireFlag = false;
				if (aimIndex > 0)
					aimIndex--;
				else
					aimIndex = (byte) (userImages.length - 9);
			}
			else if ((GameView.keysPressed & 0x40) != 0) {
				fireFlag = false;
				if (aimIndex < userImages.length - 9)
					aimIndex++;
				else
					aimIndex = 0;
			}
			// for Fire
			else if ((GameView.keysPressed & 0x20) != 0) {
				// Same firing path as the 0x4020 branch, except the sound is played after the
				// arrow is created.
				fireFlag = true;
				hasArrows = true;
				arrows[arrowSlot][0] = new Arrow(this, aimIndex, arrowSlot);
				arrows[arrowSlot][0].placeAtBow();
				GameView.sound.play(1, 1);
				if (multiShot) {
					if (aimIndex == 7)
						arrows[arrowSlot][2] = new Arrow(this,
								(byte) (aimIndex - 7), arrowSlot);
					else
						arrows[arrowSlot][2] = new Arrow(this,
								(byte) (aimIndex + 1), arrowSlot);
					if (aimIndex == 0)
						arrows[arrowSlot][1] = new Arrow(this,
								(byte) (aimIndex + 7), arrowSlot);
					else
						arrows[arrowSlot][1] = new Arrow(this,
								(byte) (aimIndex - 1), arrowSlot);
					arrows[arrowSlot][1].placeAtStart();
					arrows[arrowSlot][2].placeAtEnd();
				}
				arrowSlot++;
				if (arrowSlot >= arrows.length)
					arrowSlot = 0;
			}
			// for actvating nuke stuff
			else if ((GameView.keysPressed & 0x80) != 0) {
				// Only works with a stored magic arrow. nukeActive is handled on the next play
				// paint, and the banner restarts from the top with the fury text.
				if (arrowStock.size() > 0) {
					nukeActive = true;
					bannerActive = true;
					showFuryHint = true;
					bannerY = 0;
					bannerTimer = 0;
					GameView.sound.play(2, 1);
					arrowStock.removeElementAt(arrowStock.size() - 1);
				}
			}

			break;

		case 4:
			// Menu selection wraps within 0..2. The confirm test below is a separate if, so it is
			// checked even when a navigation bit matched in the same call.
			if ((GameView.keysPressed & 0x404) != 0) {
				ScreenManager.selectedItem--;
				if (ScreenManager.selectedItem < 0)
					ScreenManager.selectedItem = 2;
			}

			else if ((GameView.keysPressed & 0x900) != 0) {
				ScreenManager.selectedItem++;
				if (ScreenManager.selectedItem > 2)
					ScreenManager.selectedItem = 0;
			}

			if ((GameView.keysPressed & 0x4020) != 0) {
				switch (ScreenManager.selectedItem) {
				case 0:
					setState(3);
					break;

				// New game: saves playerScore as the level if it is at least as high, then returns
				// to state 0. Because images are already loaded there, state 0 only counts up to
				// 29 calls before calling reset.
				case 1:
					ScreenManager.selectedItem = 0;
					stateTimer = 0;
					newGame = true;
					if (playerScore >= ScreenManager.level) {
						ScreenManager.level = playerScore;
					}
					setState(0);
					break;

				case 2:
					ScreenManager.selectedItem = 0;
					GameView.currentScreen = 0;
					stateTimer = 0;
					setState(3);

					break;
				}
			}

			break;

		case 0:
			// Each numbered case loads one batch, which spreads the loading over many calls. Step
			// numbers without a case just pass time. stateTimer must be 0 when entering state 0,
			// or steps are skipped.
			stateTimer++;
			if (!GameView.imagesLoaded) {
				try {
					switch (stateTimer) {
					case 1:
						for (int i = 0; i < userImages.length; i++)
							userImages[i] = Image
									.createImage("/user/user" + i + ".png");
						break;

					case 2:
						// Builds the name by string concatenation. For i = 0 and j = 3 it is
						// "/zombie/zombie13.png".
						for (int i = 0; i < zombieImages.length; i++) {
							for (int j = 0; j < 8; j++)
								zombieImages[i][j] = Image
										.createImage("/zombie/zombie"
												+ (i + 1) + j + ".png");
						}
						break;

					case 3:
						deadZombieImages[2] = Image
								.createImage("/zombie/dead2.png");
						break;

					case 5:
						homeBg = Image.createImage("/bg/home1.png");
						bgLeft = Image.createImage("/bg/bg1.png");
						bgRight = Image.createImage("/bg/bg2.png");
						bgFar = Image.createImage("/bg/bg3.png");
						bgMain = Image.createImage("/bg/bg.png");
						panel = Image.createImage("/bg/panal.png");
						break;

					case 6:
						// For i = 2 and j = 1 the name is "/bullets/bullet_21.png".
						for (int i = 0; i < bulletImages.length; i++) {
							for (int j = 0; j < 2; j++)
								bulletImages[i][j] = Image
										.createImage("/bullets/bullet_" + i
												+ j + ".png");
						}
						break;

					case 7:
						animFrame1 = Image.createImage("/user/anim1.png");
						animFrame2 = Image.createImage("/user/anim2.png");
						animFrame3 = Image.createImage("/user/anim3.png");
						for (int i = 0; i < ringImages.length; i++) {
							ringImages[i] = Image.createImage("/user/ring" + i
									+ ".png");
						}
						break;

					case 8:
						random = new Random();
						// Gives a value in 0..29, raised to at least 15, so the result is 15..29.
						nextSpawn = (byte) Math.abs(random.nextInt() % 30);
						if (nextSpawn < 15)
							nextSpawn = 15;
						break;

					case 9:
						for (int i = 0; i < elementImages.length; i++)
							elementImages[i] = Image
									.createImage("/elements/element" + i
											+ ".png");
						break;
					case 11:
						System.out.println("inside 11");
						for (int i = 0; i < element2Images.length; i++)
							element2Images[i] = Image
									.createImage("/elements/element2" + i
											+ ".png");
						for (int i = 0; i < element1Images.length; i++)
							element1Images[i] = Image
									.createImage("/elements/element1" + i
											+ ".png");
						for (int i = 0; i < element0Images.length; i++) {
							// Only empty slots are loaded, so images already present are kept.
							if (element0Images[i] == null)
								element0Images[i] = Image
										.createImage("/elements/element0" + i
												+ ".png");
						}
						break;
					case 12:
						// Loads font slot 2, which all of the custom text drawing in this class
						// uses.
						GameView.loadFont(2, "/textypo.png",
								ScreenManager.charHeights[0], (byte) 5,
								ScreenManager.charCodes,
								ScreenManager.charWidths,
								ScreenManager.charHeights,
								ScreenManager.charXs, ScreenManager.charYs,
								(byte) 62, (byte) 1, 240, 320);
						break;

					case 13:
						ScreenManager.textData = GameView.fonts[2]
								.encode("The City of Troy has fallen to the might of the invading hordes! Their armies are unstoppable and the once invincible Trojan Forces have been slaughtered. The enemy warriors are closing in on you! But if they want to bring down the finest archer in the Trojan Army, you're going to make them pay heavily in blood for it!");
						// Splits the encoded intro text into lines no wider than 240 pixels, for
						// drawText.
						ScreenManager.textOffsets = GameView.fonts[2].wrapLines(
								ScreenManager.textData, 240);
						break;

					case 15:
						arrowIcon = Image.createImage("/bullet.png");
						blinkOn = Image.createImage("/blink1.png");
						blinkOff = Image.createImage("/blink2.png");
						break;

					case 28:
						// Step 28 needs the user images from step 1 and the font from step 12.
						// After it, GameView.imagesLoaded makes later visits to state 0 skip the
						// loading.
						reset();
						newGame = false;
						GameView.imagesLoaded = true;
						ScreenManager.textData = GameView.fonts[2]
								.encode("The City of Troy has fallen to the might of the invading hordes! Their armies are unstoppable and the once invincible Trojan Forces have been slaughtered. The enemy warriors are closing in on you! But if they want to bring down the finest archer in the Trojan Army, you're going to make them pay heavily in blood for it!");
						ScreenManager.textOffsets = GameView.fonts[2].wrapLines(
								ScreenManager.textData, 240);

						setState(2);
						System.out.println("  Loading all images ");
						break;
					}
				} catch (Exception exception) {
					System.out
							.println("exception in loading step "
									+ stateTimer + " error is " + exception);
				}
			} else if (stateTimer > 28) {
				reset();
				ScreenManager.textData = GameView.fonts[2]
						.encode("The City of Troy has fallen to the might of the invading hordes! Their armies are unstoppable and the once invincible Trojan Forces have been slaughtered. The enemy warriors are closing in on you! But if they want to bring down the finest archer in the Trojan Army, you're going to make them pay heavily in blood for it!");
				ScreenManager.textOffsets = GameView.fonts[2].wrapLines(
						ScreenManager.textData, 230);
				setState(2);
				System.out.println("  don't Load all images ");
			}
			break;

		case 10:
			// Dropping the reference makes paint reload the game-over image on its next call.
			gameOverImage = null;
			if ((GameView.keysPressed & 0x4020) != 0) {
				// Confirm starts name entry with the final score and records the level. State 9
				// then sends control back to loading on the next update.
				gameView.screenManager.beginNameEntry(score);
				if (playerScore >= ScreenManager.level) {
					ScreenManager.level = playerScore;
				}
				newGame = true;
				setState(9);
			}
			break;

		case 5:
			if ((GameView.keysPressed & 0x4020) != 0)
				setState(2);
			break;

		case 7:
			if ((GameView.keysPressed & 0x4020) != 0)
				setState(10);
			break;

		case 9:
			// One-shot state: it zeroes stateTimer so that state 0 counts from the start.
			GameView.currentScreen = 0;
			stateTimer = 0;
			setState(0);
			break;

		case 8:
			if ((GameView.keysPressed & 0x4020) != 0)
				setState(10);
			break;

		case 6:
			if ((GameView.keysPressed & 0x4020) != 0)
				setState(10);
			break;
		}
	}

	public final void paint(Graphics g) {
		// The DirectGraphics wrapper is used only to draw the mirrored right half of the home
		// background.
		DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
		g.setClip(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.fillRect(0, 0, 240, 320);
		switch (state) {
		case 0:
			// loading screen
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(ScreenManager.topBarImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(ScreenManager.bottomBarImage, 0, 320, Graphics.BOTTOM
					| Graphics.LEFT);
			g.setColor(0xff0000);
			g.drawString("L O A D I N G", 120, 280, Graphics.BOTTOM
					| Graphics.HCENTER);
			break;

		case 1:
			g.setColor(0xB00010);
			g.drawString("SELECTLEVEL_PAGE", 120, 160,
					Graphics.TOP | Graphics.HCENTER);
			break;

		case 2:
			// draw and run for scrolling text
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(ScreenManager.topBarImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(ScreenManager.bottomBarImage, 0, 320, Graphics.BOTTOM
					| Graphics.LEFT);
			GameView.fonts[2].drawText(g, ScreenManager.textData,
					ScreenManager.textOffsets, 2, 35, 0, 12,
					Graphics.TOP | Graphics.LEFT, true);
			g.drawImage(ScreenManager.pressStartImage, 120, 300,
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 4:
			g.setColor(0x00000);
			g.fillRect(0, 0, 240, 320);
			// A 6 × 8 grid of 40-pixel tiles covers the full 240 × 320 screen.
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 8; j++) {
					g.drawImage(ScreenManager.menuBackgroundImage, i * 40,
							j * 40, Graphics.TOP | Graphics.LEFT);
				}
			}

			// draw sides
			g.drawImage(ScreenManager.topBarImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(ScreenManager.bottomBarImage, 0, 320, Graphics.BOTTOM
					| Graphics.LEFT);
			ScreenManager.drawMenu(g, menuItems);
			break;

		case 5:
			g.setColor(0xB00010);
			g.drawString("LVELUP_PAGE", 240, 320, Graphics.TOP
					| Graphics.HCENTER);
			break;

		case 8:
			g.setColor(0xB00010);
			g.drawString("UWIN_PAGE", 120, 160, Graphics.TOP | Graphics.HCENTER);
			break;
		case 7:
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);

			// draw sides
			g.drawImage(ScreenManager.topBarImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(ScreenManager.bottomBarImage, 0, 320, Graphics.BOTTOM
					| Graphics.LEFT);

			// Picks the closing text by kills: 0..100 uses message 0, 101..200 message 1, 201..300
			// message 2, and 301 or more message 3. The text is encoded again on every paint.
			if (killCount <= 100) {
				ScreenManager.textData = GameView.fonts[2].encode(endMessages[0]);
				ScreenManager.textOffsets = GameView.fonts[2].wrapLines(
						ScreenManager.textData, 220);

			}

			else if (killCount <= 200) {
				ScreenManager.textData = GameView.fonts[2].encode(endMessages[1]);
				ScreenManager.textOffsets = GameView.fonts[2].wrapLines(
						ScreenManager.textData, 220);

			}

			else if (killCount <= 300) {
				ScreenManager.textData = GameView.fonts[2].encode(endMessages[2]);
				ScreenManager.textOffsets = GameView.fonts[2].wrapLines(
						ScreenManager.textData, 220);
			}

			else if (killCount >= 301) {
				ScreenManager.textData = GameView.fonts[2].encode(endMessages[3]);
				ScreenManager.textOffsets = GameView.fonts[2].wrapLines(
						ScreenManager.textData, 220);
			}

			// Paint the text
			GameView.fonts[2].drawText(g, ScreenManager.textData,
					ScreenManager.textOffsets, 120, 60, 0, 10,
					Graphics.TOP | Graphics.HCENTER, true);

			GameView.fonts[2].drawString(g, "Your Score: " + score, 120, 170,
					Graphics.TOP | Graphics.HCENTER, true);
			GameView.fonts[2].drawString(g, "KILLS: " + killCount, 120, 190,
					Graphics.TOP | Graphics.HCENTER, true);
			g.drawImage(ScreenManager.pressStartImage, 120, 278, Graphics.BOTTOM | Graphics.HCENTER);
			break;

		case 6:
			g.setColor(0xB00010);
			g.drawString("GAMEOVER_PAGE", 240, 320, Graphics.TOP
					| Graphics.HCENTER);
			break;

		case 10:
			// The image is loaded on demand. A load failure is ignored, leaving gameOverImage null
			// for the drawImage below.
			try {
				if (gameOverImage == null)
					gameOverImage = Image.createImage("/menu/game-over.png");
			} catch (Exception exception1) {
			}
			g.drawImage(gameOverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(ScreenManager.pressStartImage, 120, 307, Graphics.TOP
					| Graphics.HCENTER);
			break;

		case 3:

			// State 3 game logic runs inside paint, so its timings are counted in painted frames.
			tick++;

			frameCounter++;
			if (frameCounter >= 500) {
				frameCounter = 0;
			}

			// # Code for changing Stages

			if (tick % 16 == 0) {
				stageTimer++;
			}
			if (stageTimer > 0
					&& (((stage == 1) && (stageTimer % 35 == 0)) || ((stage > 1) && (stageTimer % 70 == 0)))
					&& stage < 5) {
				stage++;
				stageTimer = 0;
				// Entering stage 3 opens the banner that explains two-arrow soldiers.
				if (stage == 3) {
					bannerActive = true;
					showMagicHint = false;
					bannerY = 0;
					bannerTimer = 0;
				}
			}

			g.drawImage(bgMain, 0, 0, Graphics.TOP | Graphics.LEFT);

			// # Code for random target generation

			if ((stage >= 2) && (!ringEffect) && (!multiShot) && (targetSpent)) {
				if (frameCounter % (100 - stage * 2) == 0) {
					targetSpent = false;
					targetVisible = false;
					random = new Random();
					if (stage <= 3) {
						targetType = (byte) Math.abs(random.nextInt()
								% elementImages.length);
					} else {
						// From stage 4, a roll of 0..9 gives type 0 for 0..2, type 1 for 3..5 and
						// type 2 for 6..9, which weights magic arrows at 40 percent.
						targetType = (byte) Math.abs(random.nextInt() % 10);
						if (targetType <= 2) {
							targetType = 0;
						}

						else if (targetType <= 5) {
							targetType = 1;
						}

						else if (targetType <= 9) {
							targetType = 2;
						}

					}
					// With three magic arrows already stored, a type-2 pick is rolled again into
					// type 0 or type 1, half each.
					if ((targetType == 2) && (arrowStock.size() == 3)) {
						random = new Random();
						targetType = (byte) Math.abs(random.nextInt() % 10);
						if (targetType < 5) {
							targetType = 0;
						} else {
							targetType = 1;
						}

					}
					random = new Random();
					targetDirection = (byte) Math.abs(random.nextInt() % 8);
					// animTimer is reused here as the target's lifetime count, which is checked
					// below.
					animTimer = 0;
					frameIndex = 0;
				}
			}

			// # Code for launching a new zombie

			if (zombieCount < stage * 2) {
				if (((frameCounter % (50 + stage * 10)) == 0) && !spawnPending) {
					spawnPending = true;
				}
				if (spawnPending) {
					spawnPending = false;
					random = new Random();
					zombieDirection = (byte) Math.abs(random.nextInt() % 8);
					// Tough soldiers (mode 1) appear from stage 3. About half are tough at stage
					// 3, seven in ten at stage 4, and all of them at stage 5.
					if (stage >= 3) {
						if (stage == 3) {
							random = new Random();
							zombieMode = (byte) Math.abs(random.nextInt()
									% 10);
							if (zombieMode < 5) {
								zombieMode = 0;
							} else {
								zombieMode = 1;
							}
						}

						else if (stage == 4) {
							random = new Random();
							zombieMode = (byte) Math.abs(random.nextInt()
									% 10);
							if (zombieMode < 3) {
								zombieMode = 0;
							} else {
								zombieMode = 1;
							}
						}

						else if (stage == 5) {
							zombieMode = 1;
						}

					} else {
						zombieMode = 0;
					}
					zombies[zombieCount] = new Zombie(this, zombieDirection, false,
							zombieMode, (byte) 0, (byte) 1, zombieCount);
					zombieCount++;
				}
			}

			// # Code for drawing zombies

			if (zombieCount >= 1) {
				// Zombies are drawn in three passes, each between wall layers, to give depth.
				// Directions 3..5 go behind the first walls, 2 and 6 between the wall layers, and
				// 0, 1 and 7 in front. Each zombie's paint also moves it and tests for hits.
				for (int i = 0; i < zombieCount; i++) {
					if ((zombies[i].direction >= 3)
							&& (zombies[i].direction <= 5)) {
						zombies[i].draw(g);
						zombies[i].paint(g);
					}
				}
			}

			// # Code for drawing the ring effect
			if (ringEffect) {
				// The ring advances every 2 frames up to frame 11, then every 5 frames, looping
				// over frames 11..13.
				if (ringFrame < 11) {
					if ((frameCounter % 2) == 0) {
						ringFrame++;
					}
				} else {
					if ((frameCounter % 5) == 0) {
						ringFrame++;
					}

				}
				if (ringFrame >= 11) {
					if (ringFrame > 13) {
						ringFrame = 11;
					}
					// For ringFrame 11..13 this picks ringImages 3..5; the second ring below
					// picks 0..2.
					g.drawImage(ringImages[(ringFrame + 2) % 10], 120, 173,
							Graphics.TOP | Graphics.HCENTER);

				}
			}

			// # Code for drawing the User

			g
					.drawImage(userImages[aimIndex], 120, 135,
							Graphics.TOP | Graphics.HCENTER);

			// The firing pose appears for only one frame, because fireFlag is cleared here.
			if (!fireFlag) {
				g.drawImage(userImages[aimIndex], 120, 135,
						Graphics.TOP | Graphics.HCENTER);
			} else {
				fireFlag = false;
				g.drawImage(userImages[aimIndex + 8], 120, 135,
						Graphics.TOP | Graphics.HCENTER);
			}

			// # Code for drawing the Arrrow released for Blooding

			if (ringEffect) {
				if (ringFrame > 0 && ringFrame <= 5) {
					g.drawImage(animFrame1, 120, arrowY, Graphics.TOP
							| Graphics.HCENTER);
					arrowY += 20;
				}

				else if (ringFrame <= 7) {
					g.drawImage(animFrame1, 120, arrowY, Graphics.TOP
							| Graphics.HCENTER);
					g.drawImage(animFrame2, 120, arrowY + 17, Graphics.TOP
							| Graphics.HCENTER);
					arrowY += 16;
				}

				else if (ringFrame == 8) {
					g.drawImage(animFrame2, 120, arrowY, Graphics.TOP
							| Graphics.HCENTER);
					g.drawImage(animFrame3, 120, arrowY + 17, Graphics.TOP
							| Graphics.HCENTER);
					arrowY += 10;
				}

				else if (ringFrame == 9) {
					g.drawImage(animFrame2, 120, arrowY, Graphics.TOP
							| Graphics.HCENTER);
					g.drawImage(animFrame3, 120, arrowY + 15, Graphics.TOP
							| Graphics.HCENTER);
					arrowY += 10;
				}

				else if (ringFrame == 10) {
					g.drawImage(animFrame3, 120, arrowY, Graphics.TOP
							| Graphics.HCENTER);
				}

				else if (ringFrame >= 11) {
					if (ringFrame > 13) {
						ringFrame = 11;
					}
					g.drawImage(ringImages[(ringFrame - 1) % 10], 120, 181,
							Graphics.TOP | Graphics.HCENTER);

				}
				// A type-0 hit starts the ring with animTimer at 20. One count is taken every 16
				// frames, so the effect lasts about 320 frames.
				if ((frameCounter % 16) == 0) {
					animTimer--;
				}
				if (animTimer <= 0) {
					ringEffect = false;
					ringFrame = 0;
					arrowY = -150;
					animTimer = 0;
				}

			}

			// # Code for drawing  first side walls

			g.drawImage(bgLeft, 34, 126, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bgLeft, 232, 105, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bgRight, 204, 111, Graphics.TOP | Graphics.LEFT);

			// # Code for drawing zombies

			if (zombieCount >= 1) {
				for (int i = 0; i < zombieCount; i++) {
					if ((zombies[i].direction == 2)
							|| (zombies[i].direction == 6)) {
						zombies[i].draw(g);
						zombies[i].paint(g);
					}
				}
			}

			// # Code for drawing the Arrrow sideways of the user

			if (hasArrows) {
				// Painting an arrow also moves it and checks it against the bonus target.
				for (int i = 0; i < arrows.length; i++) {
					if (arrows[i][0] != null)
						arrows[i][0].paint(g);
				}

				if (multiShot) {
					// multiShot counts animTimer up and ends after 100 frames, clearing every side
					// arrow.
					if (animTimer >= 100) {
						animTimer = 0;
						multiShot = false;
						for (int i = 0; i < arrows.length; i++) {
							arrows[i][1] = null;
							arrows[i][2] = null;
						}
					} else {
						animTimer++;
						for (int i = 0; i < arrows.length; i++) {
							if (arrows[i][1] != null)
								arrows[i][1].paint(g);
							if (arrows[i][2] != null)
								arrows[i][2].paint(g);
						}
					}
				}
			}

			// # Code for drawing the second side walls

			g.drawImage(bgFar, 0, 113, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bgLeft, 199, 154, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bgRight, 228, 159, Graphics.TOP | Graphics.LEFT);

			// # Code for drawing zombies

			if (zombieCount >= 1) {
				for (int i = 0; i < zombieCount; i++) {
					if ((zombies[i].direction == 0)
							|| (zombies[i].direction == 1)
							|| (zombies[i].direction == 7)) {
						zombies[i].draw(g);
						zombies[i].paint(g);
					}
				}
			}

			// # Code for drawing the bottom background

			g.drawImage(homeBg, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
			directGraphics.drawImage(homeBg, 240, 320, Graphics.BOTTOM | Graphics.RIGHT,
					DirectGraphics.FLIP_HORIZONTAL);

			// A live target is shown for 60 frames unless it is hit. Its overlay animation steps
			// every 2 frames and wraps at the length of its image table.
			if (!targetVisible && (!targetSpent) && (stage >= 2)) {
				animTimer++;
				if (animTimer >= 60) {
					targetSpent = true;
					animTimer = 0;
				}
				if (targetType == 0) {
					if ((frameCounter % 2) == 0) {
						frameIndex++;
					}
					if (frameIndex >= element0Images.length) {
						frameIndex = 0;
					}
					g.drawImage(element0Images[frameIndex], targetX[targetDirection] - 5,
							targetY[targetDirection] - 12, Graphics.TOP | Graphics.LEFT);
				}

				else if (targetType == 1) {
					if ((frameCounter % 2) == 0) {
						frameIndex++;
					}
					if (frameIndex >= element1Images.length) {
						frameIndex = 0;
					}
					g.drawImage(element1Images[frameIndex], targetX[targetDirection] - 5,
							targetY[targetDirection] - 4, Graphics.TOP | Graphics.LEFT);
				}

				else if (targetType == 2) {
					if ((frameCounter % 2) == 0) {
						frameIndex++;
					}
					if (frameIndex >= element2Images.length) {
						frameIndex = 0;
					}
					g.drawImage(element2Images[frameIndex], targetX[targetDirection] - 7,
							targetY[targetDirection] - 4, Graphics.TOP | Graphics.LEFT);

				}
				// The base image for the target type is drawn at the direction's anchor, and the
				// overlay above it is drawn with small offsets.
				g.drawImage(elementImages[targetType], targetX[targetDirection],
						targetY[targetDirection], Graphics.TOP | Graphics.LEFT);
			}

			// # Code for drawing the banner for alerts

			if (bannerActive) {
				// The banner slides down 4 pixels per frame until it reaches 32. After 50 frames
				// it slides back up and clears all of the hint flags.
				bannerTimer++;
				if (bannerTimer >= 50) {
					bannerY -= 4;
					if (bannerY <= 0) {
						bannerTimer = 0;
						bannerY = 0;
						bannerActive = false;
						showMagicHint = false;
						showFuryHint = false;
					}
				} else {
					if (bannerY < 32)
						bannerY += 4;
				}

				// Draw banner
				if ((stage == 3) && ((!showMagicHint) && (!showFuryHint))) {
					g.setColor(0x000000);
					g.fillRect(0, bannerY, 240, 40);
					g.setColor(0xff0000);
					g.drawRect(0, bannerY - 1, 239, 41);
					GameView.fonts[2].drawString(g, "Some soldiers may need", 120,
							bannerY + 2, Graphics.TOP | Graphics.HCENTER, true);
					GameView.fonts[2].drawString(g, "2 arrows to kill them!", 120,
							bannerY + 17, Graphics.TOP | Graphics.HCENTER, true);
				}

				if (showMagicHint) {
					g.setColor(0x000000);
					g.fillRect(0, bannerY, 240, 20);
					g.setColor(0xff0000);
					g.drawRect(0, bannerY - 1, 239, 21);
					GameView.fonts[2]
							.drawString(g, "Press 7 to use the Magic Arrow.", 120,
									bannerY + 2, Graphics.TOP
											| Graphics.HCENTER, true);
				}

				if (showFuryHint) {
					showMagicHint = false;
					g.setColor(0x000000);
					g.fillRect(0, bannerY, 240, 20);
					g.setColor(0xff0000);
					g.drawRect(0, bannerY - 1, 239, 21);
					GameView.fonts[2].drawString(g, "Fury of the Magic Arrow!", 120,
							bannerY + 2, Graphics.TOP | Graphics.HCENTER, true);
				}

			}

			// # Code for showing Blood and  Converting into Red Screen

			if (!ringEffect && !nukeActive && bloodAnim) {
				if (bloodIndex < bloodImages.length) {
					g.drawImage(bloodImages[bloodIndex], 120, 160,
							Graphics.VCENTER | Graphics.HCENTER);
				} else {
					g.setColor(0xff0000);
					g.fillRect(0, 0, 240, 320);
				}

				if (bloodIndex < bloodImages.length) {
					bloodIndex++;
				}
				arrowY += 15;
				if (arrowY >= 370) {
					bloodIndex = 0;
					bloodAnim = false;
					setState(7);
				}
			}

			// Code for drawing the Top bar

			g.drawImage(panel, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.setColor(0xffb700);
			g.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawImage(ScreenManager.iconImage, 25, 6, Graphics.TOP | Graphics.LEFT);
			GameView.fonts[2].drawString(g, "" + killCount, 50, 10,
					Graphics.TOP | Graphics.LEFT, true);

			// One icon is drawn per stored magic arrow, at x 170, 178 and 186.
			if (arrowStock.size() >= 1)
				g.drawImage(arrowIcon, 170, 8, Graphics.TOP | Graphics.LEFT);
			if (arrowStock.size() >= 2)
				g.drawImage(arrowIcon, 178, 8, Graphics.TOP | Graphics.LEFT);
			if (arrowStock.size() >= 3)
				g.drawImage(arrowIcon, 186, 8, Graphics.TOP | Graphics.LEFT);

			if (ringEffect) {
				g.drawImage(blinkOff, 120, 3, Graphics.TOP | Graphics.HCENTER);
				// The icon blinks on even ticks during the last 10 counts of the ring effect.
				if ((animTimer <= 10) && ((tick % 2) == 0))
					g.drawImage(blinkOn, 120, 3, Graphics.TOP
							| Graphics.HCENTER);
			}

			if (nukeActive) {
				// Every existing zombie is switched to its death animation and counted as a kill,
				// without adding any score. Zombie.paint later respawns each one.
				for (int i = 0; i < zombies.length; i++) {
					if (zombies[i] != null) {
						zombies[i].dead = true;
						killCount++;
						zombies[i].hits = 0;
						zombies[i].reset();
						nukeActive = false;
					}
				}
			}

			break;
		}
	}

	/**
	 * Uses inclusive edges, so rectangles that only touch count as overlapping. For example,
	 * (0,0,10,10) and (10,0,5,5) give 0 + 10 >= 10, which is true.
	 */
	public final boolean intersects(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		boolean flag = false;

		if ((x1 + w1 >= x2) && (x1 <= x2 + w2) && (y1 + h1 >= y2) && (y1 <= y2 + h2))
			flag = true;

		return flag;
	}

	/**
	 * Any value outside 0..10 leaves the state unchanged.
	 */
	public final void setState(int newState) {
		switch (newState) {
		case 0:
			state = 0;
			return;

		case 1:
			state = 1;
			return;

		case 2:
			state = 2;
			return;

		case 3:
			state = 3;
			return;

		case 4:
			state = 4;
			return;

		case 5:
			state = 5;
			return;

		case 6:
			state = 6;
			return;

		case 7:
			state = 7;
			return;

		case 8:
			state = 8;
			return;

		case 9:
			state = 9;
			return;

		case 10:
			state = 10;
			return;
		}
	}

	/**
	 * Indexed by the kill bracket chosen in state 7.
	 */
	public static final String endMessages[] = {
			"The soldiers made mincemeat out of you in no time at all! That's no way for a Trojan Warrior to go!",
			"You killed many enemy soldiers, but there were too many of them for you to handle!",
			"You went down fighting and inflicted heavy casualties on the enemy! But Troy belongs to them now!",
			"You fought like a madman and gave those soldiers hell! Thanks to your heroic stand, a few Trojans managed to get to safety! Troy shall rise again." };

	/**
	 * Four menu row positions, filled in by reset.
	 */
	int[] menuY;

}
