import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font: glyph i draws character codes[i] from the region xs[i], ys[i], widths[i] x
 * heights[i] of one image. Text is first encoded to glyph indices, in which spaces and the '^'
 * line break keep their place and a character the font lacks becomes a gap.
 */
final class BitmapFont {
	static final byte SPACE = -1, BREAK = -2, GAP = -3;

	private final Image image;
	private final byte[] codes, widths, heights;
	private final int[] xs, ys;
	private final int lineHeight, spaceWidth, spacing;
	private int clipX, clipY, clipWidth, clipHeight;

	BitmapFont(Image image, int lineHeight, int spaceWidth, byte[] codes, byte[] widths,
			byte[] heights, int[] xs, int[] ys, int spacing, int clipWidth, int clipHeight) {
		this.image = image;
		this.lineHeight = lineHeight;
		this.spaceWidth = spaceWidth;
		this.codes = codes;
		this.widths = widths;
		this.heights = heights;
		this.xs = xs;
		this.ys = ys;
		this.spacing = spacing;
		setClip(0, 0, clipWidth, clipHeight);
	}

	/** The font's own clip, used by the draw calls whose last argument is false. */
	void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	byte[] encode(String text) {
		byte[] glyphs = new byte[text.length()];
		for (int i = 0; i < glyphs.length; i++) {
			char c = text.charAt(i);
			glyphs[i] = c == ' ' ? SPACE : c == '^' ? BREAK : GAP;
			for (int j = 0; j < codes.length; j++)
				if (codes[j] == c)
					glyphs[i] = (byte) j;
		}
		return glyphs;
	}

	private int advance(byte glyph) {
		return glyph < 0 ? spaceWidth : widths[glyph] + spacing;
	}

	private int measure(byte[] text, int start, int end) {
		int width = 0;
		for (int i = start; i < end; i++)
			width += advance(text[i]);
		return width;
	}

	/**
	 * Gives the offsets where lines start: a line ends at '^', or at its last space when the next
	 * glyph would take it past width px. A word wider than width stays whole.
	 */
	int[] wrapLines(byte[] text, int width) {
		int[] starts = new int[text.length + 1];
		int lines = 1, lineWidth = 0, lastSpace = -1;
		for (int i = 0; i < text.length; i++) {
			if (text[i] == BREAK) {
				starts[lines++] = i + 1;
				lineWidth = 0;
				continue;
			}
			if (text[i] == SPACE)
				lastSpace = i;
			lineWidth += advance(text[i]);
			if (lineWidth > width && lastSpace >= starts[lines - 1]) {
				starts[lines++] = lastSpace + 1;
				lineWidth = measure(text, lastSpace + 1, i + 1);
			}
		}
		int[] result = new int[lines];
		System.arraycopy(starts, 0, result, 0, lines);
		return result;
	}

	void drawString(Graphics g, String text, int x, int y, int anchor, boolean inGraphicsClip) {
		drawText(g, encode(text), new int[] { 0 }, x, y, 0, 1, anchor, inGraphicsClip);
	}

	/**
	 * Draws lineCount lines from firstLine on, lineHeight px apart, each anchored on its own at x.
	 * inGraphicsClip false draws within the font's own clip instead of the Graphics clip.
	 */
	void drawText(Graphics g, byte[] text, int[] lines, int x, int y, int firstLine,
			int lineCount, int anchor, boolean inGraphicsClip) {
		int oldX = g.getClipX(), oldY = g.getClipY(), oldWidth = g.getClipWidth(), oldHeight = g.getClipHeight();
		if (!inGraphicsClip)
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		for (int line = firstLine; line < lines.length && line < firstLine + lineCount; line++) {
			int start = lines[line], end = line + 1 < lines.length ? lines[line + 1] : text.length;
			while (end > start && (text[end - 1] == SPACE || text[end - 1] == BREAK))
				end--;
			int left = x, top = y + (line - firstLine) * lineHeight;
			if ((anchor & Graphics.HCENTER) != 0)
				left -= measure(text, start, end) / 2;
			else if ((anchor & Graphics.RIGHT) != 0)
				left -= measure(text, start, end);
			if ((anchor & Graphics.VCENTER) != 0)
				top -= lineHeight / 2;
			else if ((anchor & Graphics.BOTTOM) != 0)
				top -= lineHeight;
			for (int i = start; i < end; i++) {
				if (text[i] >= 0)
					g.drawRegion(image, xs[text[i]], ys[text[i]], widths[text[i]], heights[text[i]],
							Sprite.TRANS_NONE, left, top, Graphics.TOP | Graphics.LEFT);
				left += advance(text[i]);
			}
		}
		g.setClip(oldX, oldY, oldWidth, oldHeight);
	}
}
