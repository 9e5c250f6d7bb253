/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only what GameScreen
 * calls. It draws through the MIDP 2.0 Graphics it wraps.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	public static final int FLIP_HORIZONTAL = 1;

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	/** Draws the image, mirrored left to right when manipulation is FLIP_HORIZONTAL. */
	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
				manipulation == FLIP_HORIZONTAL ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, anchor);
	}
}
