/*
 * Runs one enemy sprite that walks toward the player in one of eight directions. Its start point
 * comes from placeAtSpawn, and its image and frame tables come from reset. paint is called by
 * GameScreen each play frame, after the sprite's draw call. It advances the animation, moves the
 * zombie, tests it against every arrow, and checks whether it has reached the player's base. A
 * dead zombie plays its death frames and then respawns in the same slot with a new direction and
 * mode.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mobile2win.j2me.animation.Sprite;

final class Zombie extends Sprite {
	/**
	 * direction uses the same 0..7 numbering as the arrows. hits counts arrows taken by a mode-1
	 * zombie.
	 */
	byte direction, stepCount, deathCount;
	int startX, startY;
	boolean dead, repositionPending, hitBase;

	private final GameScreen game;

	byte mode;

	byte index;

	byte hits;

	public Zombie(GameScreen gameScreen, byte directionPara, boolean isDead,
			byte modePara, byte hitsPara, byte speed, byte indexPara) {
		game = gameScreen;

		direction = directionPara;
		dead = isDead;
		mode = modePara;
		hits = hitsPara;
		index = indexPara;
		// placeAtSpawn sets dead to false and hits to 0, which replaces the isDead and hitsPara
		// arguments before reset picks the image.
		placeAtSpawn();
		reset();
	}

	public final void reset() {
		try {
			// An alive zombie loops its walk frames for its mode and direction. A dead one plays
			// the death strip once. An image-table error is only printed.
			if (!dead) {
				image = GameScreen.zombieImages[mode][direction];
				looping = true;
			} else {
				image = GameScreen.deadZombieImages[2];
				looping = false;
			}
		} catch (Exception e) {
			System.out.println("inside zombieKilled  " + e);

		}
	limitWidth = 320;
	limitHeight = 240;
	frameStep = 1;
	// The frame table has four frames at 25-pixel steps. Death frames run faster (2,2,1,1) than
	// walking frames (3 each).
	frameOffsetsX = new int[] { 0, 25, 50, 75 };
	frameOffsetsY = new int[] { 0, 0, 0, 0 };		
	hitHeights = new int[] { 42, 42, 42, 42 };
	hitWidths = new int[] { 25, 25, 25, 25 };
	if (!dead) {
		frameDurations = new int[] { 3, 3, 3, 3 };
	} else {
		frameDurations = new int[] { 2, 2, 1, 1 };
	}
	frame = 0;
	setFrameCount(4);
}


	public final void paint(Graphics g) {
		super.updateAnimation();

		if (dead) {
			// Once the death strip reaches frame 3, the zombie takes a new mode by the same stage
			// odds used for spawning and a new direction. It is parked off screen until it is
			// repositioned.
			if (frame >= 3) {
				frame = 3;
				tick = 5;
				deathCount++;
				if (game.stage == 3) {
					game.random = new Random();
					mode = (byte) Math.abs(game.random.nextInt() % 10);
					if (mode < 5) {
						mode = 0;
					} else {
						mode = 1;
					}
				} else if (game.stage == 4) {
					game.random = new Random();
					mode = (byte) Math.abs(game.random.nextInt() % 10);
					if (mode < 3) {
						mode = 0;
					} else {
						mode = 1;
					}
				}

				else if (game.stage == 5) {
					mode = 1;
				}

				game.random = new Random();
				direction = (byte) Math.abs(game.random.nextInt() % 8);
			frame = 0;
				dead = false;
				repositionPending = true;
				posX = 1000;
				posY = 1000;
				reset();
				hitBase = false;
				deathCount = 0;
			}
		}

		// A respawn waits until frameCounter is a multiple of 10 + stage * 5, for example 20 at
		// stage 2, which spreads respawns out.
		if (repositionPending && ((game.frameCounter % (10 + game.stage * 5)) == 0)) {
			placeAtSpawn();
			repositionPending = false;
		}

		// Movement happens only on ticks that are multiples of frameDurations[0]. On diagonals, y
		// changes every second step, at half the x rate.
		if ((tick % frameDurations[0] == 0) && (!dead)) {
			switch (direction) {
			case 0:
				posY -= speedY;
				break;

			case 1:
				stepCount++;
				if ((stepCount % 2) == 0) {
					posY -= speedY;
				}
				posX += speedX;
				break;

			case 2:
				posX += speedX;
				break;

			case 3:
				stepCount++;
				if ((stepCount % 2) == 0) {
					posY += speedY;
				}
				posX += speedX;
				break;

			case 4:
				posY += speedY;
				break;

			case 5:
				stepCount++;
				if ((stepCount % 2) == 0) {
					posY += speedY;
				}
				posX -= speedX;
				break;

			case 6:
				posX -= speedX;
				break;

			case 7:
				stepCount++;
				if ((stepCount % 2) == 0) {
					posY -= speedY;
				}
				posX -= speedX;
				break;
			}
		}

		// # Code for checking if the zombies are shot , arrows collide

		for (int i = 0; i < game.arrows.length; i++) {
			for (int j = 0; j < 3; j++) {
				if ((!dead)
						&& (game.arrows[i][j] != null)
						&& ((posX > -30) && (posX < 260) && (posY > -30) && (posY < 340))
						&& (game.arrows[i][j].direction == direction)  
						&& game.intersects(posX, posY,
								hitWidths[0],
								GameScreen.zombieImages[0][0].getHeight(),
								game.arrows[i][j].x, game.arrows[i][j].y,
								GameScreen.bulletImages[0][1].getWidth(),
								GameScreen.bulletImages[0][1].getHeight())) {

					// A mode-1 zombie dies on its second hit and a mode-0 zombie on its first.
					// Each kill adds 10 to the score and 1 to the kills.
					if (mode == 1) {
						hits++;
						game.arrows[i][j].x = 1000;

						game.arrows[i][j].hit = true;
					} else {
						hits = 0;
						dead = true;

						game.score += 10;

						reset();
 					    game.arrows[i][j].hit = true;
						game.arrows[i][j].x = 1000;
						game.killCount++;
 
					}

					if (hits == 2) {
						dead = true;

						game.score += 10;

						reset();
 					    game.arrows[i][j].hit = true;
						game.arrows[i][j].x = 1000;
						game.killCount++;

					}
				}
			}
		}

		// # Code for checking If there is Blood attack 

		if (direction == 4) {
			if (!hitBase) {
				if (game.intersects(posX, posY, 19, 25, (120 - ((GameScreen.userImages[0]
						.getWidth()) / 2)), 144, GameScreen.userImages[0]
						.getWidth(), 25)) {
					hitBase = true;
				}
			}
		} else if ((direction == 5) || (direction == 6) || (direction == 7)) {
			if (!hitBase) {
				if (game.intersects(posX + 4, posY, 5, 35, (120 - ((GameScreen.userImages[0]
						.getWidth()) / 2)), 144,
						GameScreen.userImages[0].getWidth() - 5, 20)) {
					hitBase = true;

				}
			}
		} else if (direction == 0) {
			if (!hitBase) {
				if (game.intersects(posX, posY + 7, 19, 10, (120 - ((GameScreen.userImages[0]
						.getWidth()) / 2)), 144,
						GameScreen.userImages[0].getWidth(), 25)) {
					hitBase = true;
 
				}
			}
		} else if ((direction == 1) || (direction == 2) || (direction == 3)) {
			if (!hitBase) {
				if (game.intersects(posX, posY, 12, 35, (120 - ((GameScreen.userImages[0]
						.getWidth()) / 2)), 144, GameScreen.userImages[0]
						.getWidth(), 25)) {
					hitBase = true;
				}
			}
		}

		// # Code if there is Blood then blood the enemy's directly
		 
		if (hitBase) {
			// While the ring effect runs, a zombie reaching the base dies with no score.
			// Otherwise, the first one to arrive loads the blood frames and starts the blood
			// sequence, which bloodAnim keeps from restarting.
			if (game.ringEffect & !dead) {
					hits = 0;
					dead = true;
					reset();
					game.killCount++;
				} else if ((!game.ringEffect && (!game.bloodAnim) && (!dead))) {
					System.out.println("inside blood = true");
					game.bloodIndex = 0;
					game.arrowY = 20;
					try {
						for (int i = 0; i < GameScreen.bloodImages.length; i++) {
							GameScreen.bloodImages[i] = Image
									.createImage("/user/b" + (i)
											+ ".png");

						}
					} catch (Exception exception) {
						System.out.println("Exception " + exception);

					}
					game.bloodAnim = true;

				
			}
		}
	}

	public final void placeAtSpawn() {
		switch (direction) {
		case 0:
			startX = 108;
			startY = 311;
			break;

		case 1:
			startX = -20;
			startY = 193;
			break;

		case 2:
			startX = -10;
			startY = 141;
			break;

		case 3:
			startX = -10;
			startY = 83;
			break;

		case 4:
			startX = 112;
			startY = -17;
			break;

		case 5:
			startX = 242;
			startY = 70;
			break;

		case 6:
			startX = 237;
			startY = 141;
			break;

		case 7:
			startX = 242;
			startY = 206;
			break;
		}

		// Speed is 2 up to stage 3 and 3 after that.
		if (game.stage <= 3) {
			speedX = 2;
			speedY = 2;
		} else {
			speedX = 3;
			speedY = 3;
		}

		posX = startX;
		posY = startY;
		dead = false;
		hitBase = false;
		hits = 0;
		// If the new spot overlaps another zombie, it is pushed once further outward along its
		// path, with no second check.
		if (collidesWithZombie()) {
			switch (direction) {
			case 0:
				posY += 25;
				break;

			case 1:
				posX -= 15;
				break;

			case 2:
				posX -= 25;
				break;

			case 3:
				posX -= 25;
				posY -= 25;
				break;

			case 4:
				posY -= 35;
				break;

			case 5:
				posX += 25;
				posY -= 25;
				break;

			case 6:
				posX += 25;
				break;

			case 7:
				posX += 25;
				posY += 25;
				break;
			}
		}
	}

	public final boolean collidesWithZombie() {
		boolean found = false;
		// Compares 19 × 35 boxes with the other zombies in the first zombieCount slots, skipping
		// its own index.
		for (int i = 0; i < game.zombieCount; i++) {
			if ((index != i) && (game.zombies[i] != null)
					&& (game.intersects(posX, posY, 19, 35,
							game.zombies[i].posX,
							game.zombies[i].posY, 19, 35))) {
				found = true;
				break;
			}

		}

		return found;
	}

}
