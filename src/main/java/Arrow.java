import javax.microedition.lcdui.Graphics;

/**
 * One shot flying along direction 0..7. It moves 16 px per frame on the main axis; diagonals move
 * 16 across and 8 up or down.
 */
final class Arrow {

	int x, y, age;

	byte direction;

	boolean hit;

	private final GameScreen game;

	public Arrow(GameScreen gameScreen, byte index, byte slot) {
		game = gameScreen;

		// Only the aimed arrow starts at the bow; side arrows use the start offset. GameScreen
		// then places each arrow explicitly as well.
		direction = index;

		// # Code for placing Arrow at its starting position 
		
		if (direction == game.aimIndex) {
			placeAtBow();
		} else {
			placeAtStart();
		}
	}

	// # Code for updating the position of the Arrow

	public final void paint(Graphics g) {
		// Hit arrows are skipped. An arrow past the left edge is parked at x 1000, off the 240 px
		// screen.
		if (!hit && (x > -10)) {
			g.drawImage(GameScreen.bulletImages[direction][1], x, y, Graphics.TOP | Graphics.LEFT);
			age++;

			switch (direction) {
			case 0:
				y += 16;
				break;

			case 1:
				y += 8;
				x -= 16;
				break;

			case 2:
				x -= 16;
				break;

			case 3:
				y -= 8;
				x -= 16;
				break;

			case 4:
				y -= 16;
				break;

			case 5:
				y -= 8;
				x += 16;
				break;

			case 6:
				x += 16;
				break;

			case 7:
				y += 8;
				x += 16;
				break;
			}

			// # Code for checking whether the target is reached

			if (!game.targetSpent) {
				if (game.intersects(game.targetX[game.targetDirection],
						game.targetY[game.targetDirection], 9, 16, x, y,
						GameScreen.bulletImages[0][1].getWidth(),
						GameScreen.bulletImages[0][1].getHeight())) {
					// A bonus hit scores 50, parks the arrow and spends the target. Type 0 starts
					// the ring effect with animTimer 20, type 1 starts the triple shot, and type 2
					// stocks a magic arrow, showing the hint only for the first one.
					game.score += 50;
					hit = true;
					game.targetVisible = true;
					game.targetSpent = true;
					x = 1000;
					y = 1000;
					//code for special effects on giving words
					if (game.targetType == 0) {
						game.animTimer = 20;
						game.ringEffect = true;
						return;
					} else if (game.targetType == 1) {
						game.animTimer = 0;
						game.multiShot = true;
						return;
					} else if (game.targetType == 2) {
						game.arrowToken = new Byte(game.targetType);
						game.arrowStock.addElement(game.arrowToken);
						if (game.arrowStock.size() == 1){
							game.showMagicHint = true;
							game.bannerActive = true;
						}
					}
				}
			}
		} else if ((x <= -10) || (x >= 250) || (y >= 330) || (y <= -10)) {
			age = 0;
			x = 1000;
			y = 1000;
		}
	}

	// # Code for placing the Arrow at the 1st position of the bow
	public final void placeAtBow() {
		switch (direction) {
		case 0:
			x = 113;
			y = 165;
			break;

		case 1:
			x = 95;
			y = 156;
			break;

		case 2:
			x = 85;
			y = 152;
			break;

		case 3:
			x = 93;
			y = 144;
			break;

		case 4:
			x = 115;
			y = 119;
			break;

		case 5:
			x = 139;
			y = 135;
			break;

		case 6:
			x = 132;
			y = 155;
			break;

		case 7:
			x = 130;
			y = 159;
			break;
		}
	}

	// # Code for placing the Arrow at the 2nd position of the bow
	public final void placeAtStart() {
		switch (direction) {
		case 0:
			x = 108;
			y = 162;
			break;

		case 1:
			x = 95;
			y = 152;
			break;

		case 2:
			x = 100;
			y = 145;
			break;

		case 3:
			x = 102;
			y = 141;
			break;

		case 4:
			x = 123;
			y = 135;
			break;

		case 5:
			x = 132;
			y = 140;
			break;

		case 6:
			x = 132;
			y = 153;
			break;

		case 7:
			x = 120;
			y = 157;
			break;
		}
	}

	// # Code for placing the Arrow at the 3rd position of the bow
	public final void placeAtEnd() {
		switch (direction) {
		case 0:
			x = 120;
			y = 165;
			break;

		case 1:
			x = 107;
			y = 156;
			break;

		case 2:
			x = 92;
			y = 153;
			break;

		case 3:
			x = 98;
			y = 143;
			break;

		case 4:
			x = 110;
			y = 135;
			break;

		case 5:
			x = 124;
			y = 135;
			break;

		case 6:
			x = 130;
			y = 145;
			break;

		case 7:
			x = 128;
			y = 153;
			break;
		}
	}
}
