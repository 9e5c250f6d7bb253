package com.mobile2win.j2me.animation;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the animated actors. Frame i is the region frameOffsetsX[i], frameOffsetsY[i],
 * hitWidths[i] x hitHeights[i] of image, shown for frameDurations[i] ticks.
 */
public class Sprite {
	public Image image;
	public boolean looping;
	public int frame, tick, frameStep, limitWidth, limitHeight, posX, posY, speedX, speedY;
	public int[] frameDurations, frameOffsetsX, frameOffsetsY, hitWidths, hitHeights;

	private int frameCount;

	public void setFrameCount(int count) {
		frameCount = count;
	}

	/**
	 * Counts tick up and moves frame on by frameStep whenever tick is a multiple of the current
	 * frame's duration. A looping animation wraps to 0; any other stops on its last frame.
	 */
	public void updateAnimation() {
		tick++;
		if (tick % frameDurations[frame] == 0) {
			frame += frameStep;
			if (frame >= frameCount)
				frame = looping ? 0 : frameCount - 1;
		}
	}

	/** Draws the current frame with its top left corner at posX, posY. */
	public void draw(Graphics g) {
		g.drawRegion(image, frameOffsetsX[frame], frameOffsetsY[frame], hitWidths[frame],
				hitHeights[frame], javax.microedition.lcdui.game.Sprite.TRANS_NONE, posX, posY,
				Graphics.TOP | Graphics.LEFT);
	}
}
