/*
 * Checks single rules of the font, score table, sprite, sound, score connection and bonus targets
 * inside a game started from the shipped JAD and moved past its intro. Drawing checks render white
 * glyphs or frames onto black images and compare the box of white pixels with coordinates worked
 * out from the metrics. The tests share the running game's static state, such as the hall-of-fame
 * fields.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mobile2win.j2me.animation.Sprite;
import com.sun.net.httpserver.HttpServer;

/** The rules that the jobs rest on, in a running game. */
public class RulesTest {
	static GameView game;

	@BeforeClass
	public static void start() {
		game = Host.start("GameView.jad");
		Host.waitFor(() -> ScreenManager.introImage != null);
		Host.press(Host.FIRE);
	}

	/** A font of two glyphs, 'a' 4 px and 'b' 6 px wide, 5 px tall, lines 10 px apart. */
	private static BitmapFont font() {
		// The whole 10 x 5 image is white, so each glyph draws as a solid block: 'a' from x 0 to 3
		// and 'b' from 4 to 9; spaces advance 3 px, glyphs 1 px more than their width, and the
		// font's own clip is 240 x 320.
		Image glyphs = Image.createImage(10, 5);
		Graphics g = glyphs.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 10, 5);
		return new BitmapFont(glyphs, 10, 3, new byte[] { 'a', 'b' }, new byte[] { 4, 6 },
				new byte[] { 5, 5 }, new int[] { 0, 4 }, new int[] { 0, 0 }, 1, 240, 320);
	}

	/** The left, top, right and bottom of the white pixels. */
	private static int[] bounds(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// Alpha is ignored; with no white pixel the box stays MAX_VALUE, MAX_VALUE, -1, -1, so a
		// right edge of -1 means nothing was drawn.
		int[] box = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xffffff) == 0xffffff) {
				int x = i % image.getWidth(), y = i / image.getWidth();
				box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y) };
			}
		}
		return box;
	}

	private static Image blank() {
		// A new Graphics draws in black, so the image is black all over.
		Image image = Image.createImage(100, 60);
		image.getGraphics().fillRect(0, 0, 100, 60);
		return image;
	}

	@Test
	public void fontEncodesAndWrapsAtSpacesAndBreaks() {
		BitmapFont font = font();
		// '?' is not in the font and becomes GAP.
		assertArrayEquals(new byte[] { 0, BitmapFont.SPACE, BitmapFont.GAP, 1, BitmapFont.BREAK }, font.encode("a ?b^"));
		// "ab ab" is 27 px; the next "a" takes the line past 30, so it starts after the last space
		assertArrayEquals(new int[] { 0, 6, 9 }, font.wrapLines(font.encode("ab ab ab^b"), 30));
		assertArrayEquals("a word wider than the line stays whole", new int[] { 0 }, font.wrapLines(font.encode("abababab"), 20));
		// The menu font's tables hold one x for each character code.
		assertEquals(ScreenManager.charCodes.length, ScreenManager.charXs.length);
	}

	@Test
	public void fontAnchorsEachLineOnItsOwn() {
		BitmapFont font = font();
		Image image = blank();
		// "ab" advances 5 + 7 = 12 px, so centring on 50 starts at 44; 'a' covers 44 to 47 and 'b'
		// 49 to 54.
		font.drawString(image.getGraphics(), "ab", 50, 0, Graphics.HCENTER | Graphics.TOP, true);
		assertArrayEquals(new int[] { 44, 0, 54, 4 }, bounds(image));
		image = blank();
		// RIGHT starts at 50 - 12 = 38, and BOTTOM lifts the 10 px line to top 20, so 'b' ends at
		// 48 and the glyphs reach down to 24.
		font.drawString(image.getGraphics(), "ab", 50, 30, Graphics.RIGHT | Graphics.BOTTOM, true);
		assertArrayEquals(new int[] { 38, 20, 48, 24 }, bounds(image));
		image = blank();
		// "b" advances 7 px: 7 / 2 = 3 gives left 47, and VCENTER lifts the line by 5 to top 25.
		font.drawString(image.getGraphics(), "b", 50, 30, Graphics.HCENTER | Graphics.VCENTER, true);
		assertArrayEquals(new int[] { 47, 25, 52, 29 }, bounds(image));
		image = blank();
		byte[] text = font.encode("ab^b");
		font.drawText(image.getGraphics(), text, font.wrapLines(text, 100), 50, 0, 1, 5, Graphics.HCENTER | Graphics.TOP, true);
		assertArrayEquals("from the first line asked for", new int[] { 47, 0, 52, 4 }, bounds(image));
	}

	@Test
	public void fontDrawsWithinGraphicsClipOrItsOwn() {
		BitmapFont font = font();
		font.setClip(40, 0, 60, 60);
		Image image = blank();
		Graphics g = image.getGraphics();
		g.setClip(0, 0, 20, 60);
		// The glyphs at 44 to 54 lie outside the Graphics clip of 0 to 19, so nothing appears.
		font.drawString(g, "ab", 50, 0, Graphics.HCENTER | Graphics.TOP, true);
		assertEquals(-1, bounds(image)[2]);
		// With false, the font's own clip of 40 to 99 replaces the Graphics clip for the call.
		font.drawString(g, "ab", 50, 0, Graphics.HCENTER | Graphics.TOP, false);
		assertArrayEquals(new int[] { 44, 0, 54, 4 }, bounds(image));
		assertEquals("the Graphics clip is given back", 20, g.getClipWidth());
		// Drawn from 10, "ab" lies at 10 to 21, outside the font's clip, so the left edge stays
		// 44.
		font.drawString(g, "ab", 10, 0, Graphics.LEFT | Graphics.TOP, false);
		assertEquals("outside its own clip nothing is drawn", 44, bounds(image)[0]);
	}

	@Test
	public void recordsRankAndInsert() {
		Records records = new Records();
		records.scores = new int[] { 50, 40, 30, 20, 10 };
		records.names = new String[] { "a", "b", "c", "d", "e" };
		assertEquals(0, records.findRank(60));
		// 40 is not above the 40 in row 1, so the first row it beats is row 2.
		assertEquals("an equal score goes below", 2, records.findRank(40));
		assertEquals(-1, records.findRank(10));
		// Rows 1 to 3 move down one and "e" drops out.
		records.insert(1, 45, "x");
		assertArrayEquals(new int[] { 50, 45, 40, 30, 20 }, records.scores);
		assertArrayEquals(new String[] { "a", "x", "b", "c", "d" }, records.names);
	}

	@Test
	public void spriteLoopsOrStopsOnItsLastFrame() {
		Sprite sprite = new Sprite();
		sprite.frameStep = 1;
		sprite.setFrameCount(4);
		sprite.frameDurations = new int[] { 2, 2, 1, 1 };
		// With durations 2, 2, 1, 1 the frame moves on at ticks 2, 4, 5 and 6; at tick 6 it would
		// pass frame 3, so a non-looping sprite stays there.
		for (int i = 0; i < 6; i++)
			sprite.updateAnimation();
		assertEquals(3, sprite.frame);
		assertEquals(6, sprite.tick);
		sprite.looping = true;
		// Tick 7 passes the last frame again, and looping wraps it to 0.
		sprite.updateAnimation();
		assertEquals(0, sprite.frame);

		Image strip = Image.createImage(20, 5);
		Graphics g = strip.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(10, 0, 10, 5);
		sprite.image = strip;
		sprite.frame = 1;
		sprite.frameOffsetsX = new int[] { 0, 10 };
		sprite.frameOffsetsY = new int[] { 0, 0 };
		sprite.hitWidths = new int[] { 10, 10 };
		sprite.hitHeights = new int[] { 5, 5 };
		sprite.posX = 30;
		sprite.posY = 7;
		Image image = blank();
		// Frame 1 is the 10 x 5 region at x 10, drawn with its corner at 30, 7, so the box runs to
		// 39, 11.
		sprite.draw(image.getGraphics());
		assertArrayEquals(new int[] { 30, 7, 39, 11 }, bounds(image));
	}

	@Test
	public void soundPlaysWhileEnabledAndGoesOnWithoutAPlayer() {
		Sound sound = new Sound(new String[] { "/shoot.wav", "/shoot.wav" }, new String[] { "audio/x-wav", "audio/unknown" });
		sound.enabled = false;
		// While disabled, play makes no player.
		sound.play(0, 1);
		assertNull(sound.players[0]);
		sound.enabled = true;
		sound.play(0, 1);
		assertNotNull(sound.players[0]);
		// The second entry's type is not playable; play catches the failure, and the slot stays
		// null since it is cleared before the player is made.
		sound.play(1, 1);
		assertNull(sound.players[1]);
		sound.reset();
		assertNull(sound.players[0]);
	}

	@Test
	public void cancelledOrFailedFetchHandsNothingOn() throws Exception {
		// The port is closed again before use, so nothing listens and the fetch fails inside run.
		try (ServerSocket socket = new ServerSocket(0)) {
			GameView.scoreServer = "http://localhost:" + socket.getLocalPort() + "/";
		}
		ScoreConnection failed = new ScoreConnection(0);
		failed.start();
		failed.join();
		assertFalse(ScreenManager.fetchDone);

		// The server answers every request with one row, "ann" and 5, in a body of 8 bytes.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 8);
			exchange.getResponseBody().write("ann~~5~~".getBytes());
			exchange.close();
		});
		server.start();
		GameView.scoreServer = "http://localhost:" + server.getAddress().getPort() + "/";
		ScoreConnection cancelled = new ScoreConnection(0);
		// cancel clears the latest connection before it runs, so its reply is read but not handed
		// on.
		ScoreConnection.cancel();
		cancelled.start();
		cancelled.join();
		assertFalse(ScreenManager.fetchDone);
		// This connection is the latest one, so its reply is parsed into the hall-of-fame fields.
		ScoreConnection fetch = new ScoreConnection(0);
		fetch.start();
		fetch.join();
		server.stop(0);
		assertTrue(ScreenManager.fetchDone);
		assertEquals("ann", ScreenManager.hallNames[0]);
	}

	@Test
	public void bonusTargetsScoreAndGiveTheirEffect() {
		Host.waitFor(() -> ScreenManager.pageState == 2);
		GameScreen screen = new GameScreen(game);
		// A new GameScreen reaches state 2 within 28 updates.
		for (int i = 0; i < 28; i++)
			screen.update();
		assertEquals(2, screen.state);
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (byte type = 0; type < 3; type++) {
			// Each pass readies a target of one type in direction 4 and calls paint on an arrow
			// shot that way, at most ten times, until it hits.
			screen.targetSpent = false;
			screen.targetType = type;
			screen.targetDirection = 4;
			Arrow arrow = new Arrow(screen, (byte) 4, (byte) 0);
			arrow.placeAtBow();
			for (int i = 0; i < 10 && !arrow.hit; i++)
				arrow.paint(g);
			assertTrue(arrow.hit);
		}
		// The three hits together score 150, turn on the ring and the triple shot, add one magic
		// arrow and show its hint.
		assertEquals(150, screen.score);
		assertTrue("ring", screen.ringEffect);
		assertTrue("triple shot", screen.multiShot);
		assertEquals("magic arrow", 1, screen.arrowStock.size());
		assertTrue(screen.showMagicHint);
	}
}
