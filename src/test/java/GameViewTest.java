/*
 * Runs the game headless in MicroEmulator against a score server started as a separate Java
 * process, then plays it through key presses in a fixed order: launch and intro, menu, controls,
 * sound, top scores, credits, play, pause, game over, name entry, submission, hall of fame and
 * exit. Every test shares the one game and its static state, and NAME_ASCENDING ordering makes
 * each test go on from the page or state where the previous one left it, so renaming, reordering
 * or running one test alone breaks the chain.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The jobs, one test each, in the order a player meets them, on one running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameViewTest {
	static Process server;
	static String serverUrl;
	static GameView game;

	@BeforeClass
	public static void start() throws Exception {
		// A free port is found by binding port 0 and closing the socket, and that number is then
		// handed to the server process.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder("java", "stubs/ScoreServer.java", "" + port).redirectErrorStream(true).start();
		// Blocks until the server process writes its first line of output (its error output is
		// merged in), before the game is started.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		serverUrl = "http://localhost:" + port + "/scores";
		Path jad = Files.createTempFile("game", ".jad");
		// The copied JAD carries the test server's URL in place of the default address, so
		// GameView.scoreServer points at it.
		Files.write(jad, new String(Files.readAllBytes(Paths.get("GameView.jad"))).replace("http://localhost:8080/scores", serverUrl).getBytes());
		game = Host.start(jad.toString());
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	/**
	 * A wrapping menu of items 0 to 6 reaches any item within seven DOWN presses; for example,
	 * from item 5, item 1 takes three presses (6, 0, 1).
	 */
	private static void select(int item) {
		for (int i = 0; i < 7 && ScreenManager.selectedItem != item; i++)
			Host.press(Host.DOWN);
		assertEquals(item, ScreenManager.selectedItem);
		Host.press(Host.FIRE);
	}

	/**
	 * RIGHT_SOFT leads back to page 2, the main menu, which the next test's select expects.
	 */
	private static void back() {
		Host.press(Host.RIGHT_SOFT);
		assertEquals(2, ScreenManager.pageState);
	}

	/** Plays until a soldier reaches the archer, then through the summary and the game-over image. */
	private static void loseGame(int score) {
		// The score is set after play has begun, and zombie 0 is moved to 110, 140 facing
		// direction 4, so that it reaches the archer and the game ends with that score.
		GameScreen screen = game.gameScreen;
		Host.waitFor(() -> screen.state == 2);
		Host.press(Host.FIRE);
		screen.score = score;
		screen.zombies[0].direction = 4;
		screen.zombies[0].posX = 110;
		screen.zombies[0].posY = 140;
		Host.waitFor(() -> screen.state == 7);
		Host.press(Host.FIRE);
		// FIRE on state 7, the summary, leads to state 10; the next FIRE leaves the game-over
		// image for the menus.
		assertEquals(10, screen.state);
		Host.press(Host.FIRE);
		Host.waitFor(() -> GameView.currentScreen == 0);
	}

	@Test
	public void test01StartShowsLaunchScreenThenIntro() {
		// Page 0 shows the loading image until the intro image has loaded; page 1 is the intro,
		// with the intro sound in player slot 0.
		assertEquals(0, ScreenManager.pageState);
		assertNotNull(ScreenManager.loadingImage);
		Host.waitFor(() -> ScreenManager.introImage != null);
		assertEquals(1, ScreenManager.pageState);
		assertNotNull("the intro sound plays", GameView.sound.players[0]);
		Host.press(Host.FIRE);
		assertEquals(2, ScreenManager.pageState);
	}

	@Test
	public void test02MainMenuWraps() {
		// From item 0, '2' moves up and wraps to item 6, and DOWN wraps back to 0.
		Host.press('2');
		assertEquals(6, ScreenManager.selectedItem);
		Host.press(Host.DOWN);
		assertEquals(0, ScreenManager.selectedItem);
		// '8' moves down one item and UP moves back, so the selection ends on 0 again.
		Host.press('8', Host.UP);
		assertEquals(0, ScreenManager.selectedItem);
	}

	@Test
	public void test03Controls() {
		select(1);
		assertEquals(3, ScreenManager.pageState);
		// The controls text wraps into more than five lines.
		assertTrue(ScreenManager.textOffsets.length > 5);
		back();
	}

	@Test
	public void test04SoundSettingsStepsTheVolume() {
		select(2);
		// Each LEFT lowers the volume by 10, so 100 becomes 90; nine more presses reach 0, where
		// sound is switched off while Sound.volume stays at 1.
		Host.press(Host.LEFT);
		assertEquals(90, GameView.sound.volume);
		assertEquals(90, ScreenManager.volume);
		for (int i = 0; i < 9; i++)
			Host.press(Host.LEFT);
		assertEquals(1, GameView.sound.volume);
		assertEquals(0, ScreenManager.volume);
		assertFalse(GameView.sound.enabled);
		// One RIGHT from 0 turns sound back on, with the menu at 10 and the player volume at 11.
		Host.press(Host.RIGHT);
		assertEquals(11, GameView.sound.volume);
		assertEquals(10, ScreenManager.volume);
		assertTrue(GameView.sound.enabled);
		back();
	}

	@Test
	public void test05TopScores() {
		select(3);
		assertEquals(5, ScreenManager.pageState);
		// The table starts with Alex on top and 1000 in the last row.
		assertEquals("Alex", GameView.records.names[0]);
		assertEquals(1000, GameView.records.scores[4]);
		back();
		// a start with a saved table keeps it
		GameView.records.insert(4, 1200, "Fay");
		GameView.records.save();
		// Holding the game's lock keeps the frame loop's update, which holds the same lock, from
		// running between the swap and the return to the intro.
		synchronized (game) {
			GameView.records = new Records();
			game.screenManager.setState(1);
		}
		// Leaving the intro has to load the saved table into the fresh Records, which brings back
		// Fay's row.
		Host.press(Host.FIRE);
		assertEquals("Fay", GameView.records.names[4]);
		assertEquals(1200, GameView.records.scores[4]);
	}

	@Test
	public void test06CreditsScroll() {
		select(5);
		assertEquals(7, ScreenManager.pageState);
		// Holding DOWN scrolls the credits up; holding '2' long enough brings the offset back to 0
		// and no further.
		Host.hold(500, Host.DOWN);
		assertTrue(ScreenManager.scrollOffset < 0);
		Host.hold(2000, '2');
		assertEquals(0, ScreenManager.scrollOffset);
		back();
	}

	@Test
	public void test07PlayTurnShootKill() {
		select(0);
		Host.waitFor(() -> GameView.currentScreen == 1 && game.gameScreen.state == 2);
		GameScreen screen = game.gameScreen;
		Host.press(Host.FIRE);
		assertEquals(3, screen.state);
		// '4' sets the aim to index 7.
		Host.press('4');
		assertEquals(7, screen.aimIndex);
		Zombie target = screen.zombies[0];
		int startX = target.posX, startY = target.posY;
		// Waits until the target has moved, so that its direction is set before the aim is turned
		// to match it.
		Host.waitFor(() -> target.posX != startX || target.posY != startY);
		while (screen.aimIndex != target.direction)
			Host.press(Host.RIGHT);
		Host.press('5');
		assertNotNull("the shot sounds", GameView.sound.players[1]);
		Host.waitFor(() -> screen.killCount == 1);
		// One kill is worth 10 points.
		assertEquals(10, screen.score);
		Host.waitFor(() -> target.dead || screen.zombies[1].dead);
		Zombie killed = target.dead ? target : screen.zombies[1];
		// A killed zombie comes back alive, with posX below 1000.
		Host.waitFor(() -> !killed.dead && killed.posX < 1000);

		// A type 2 arrow in stock is the magic arrow: '7' fires it, takes it out of the stock and
		// adds two kills.
		screen.arrowStock.addElement(new Byte((byte) 2));
		Host.press('7');
		assertEquals(3, screen.killCount);
		assertEquals(0, screen.arrowStock.size());
		assertNotNull("the magic arrow sounds", GameView.sound.players[2]);

		// shots a quarter second apart keep the frame rate close to idle
		long idleTicks = screen.tick, idleStart = System.nanoTime();
		Host.sleep(1000);
		double idleRate = (screen.tick - idleTicks) / (double) (System.nanoTime() - idleStart);
		long shotTicks = screen.tick, shotStart = System.nanoTime();
		// Each press takes about 260 ms, so four shots span about a second, as the idle
		// measurement does; the rate is ticks per nanosecond, and shooting must keep at least 70%
		// of the idle rate.
		Host.press('5', '5', '5', '5');
		double shotRate = (screen.tick - shotTicks) / (double) (System.nanoTime() - shotStart);
		assertTrue("frames while shooting " + shotRate / idleRate + " of idle", shotRate > 0.7 * idleRate);
	}

	@Test
	public void test08PauseMenu() {
		GameScreen screen = game.gameScreen;
		// RIGHT_SOFT pauses (state 4) and FIRE resumes (state 3).
		Host.press(Host.RIGHT_SOFT);
		assertEquals(4, screen.state);
		Host.press(Host.FIRE);
		assertEquals(3, screen.state);
		// The third pause item leaves for the main menu, whose first item is then "resume"; the
		// second pause item sets the game to state 0.
		Host.press(Host.RIGHT_SOFT, Host.DOWN, Host.DOWN, Host.FIRE);
		assertEquals(0, GameView.currentScreen);
		assertEquals("resume", ScreenManager.menuItems[0]);
		Host.press(Host.FIRE);
		assertEquals(1, GameView.currentScreen);
		assertEquals(3, screen.state);
		Host.press(Host.RIGHT_SOFT, Host.DOWN, Host.FIRE);
		assertEquals(0, screen.state);
	}

	@Test
	public void test09GameOverLowScoreReturnsToMenu() {
		// A score of 0 does not enter the table, so the game returns straight to the menu, now
		// offering "play again".
		loseGame(0);
		assertEquals(2, ScreenManager.pageState);
		assertEquals("play again", ScreenManager.menuItems[0]);
	}

	@Test
	public void test10NameEntry() {
		select(0);
		loseGame(5000);
		assertEquals(10, ScreenManager.pageState);
		Host.press(Host.LEFT_SOFT);
		assertEquals("an empty name is refused", 10, ScreenManager.pageState);
		// a first 0, and a key pressed again after its letter is deleted, start new letters
		Host.press('0', '*', '0', '*', '2', '2', '3', '4', '*');
		Host.press(Host.LEFT_SOFT);
		assertEquals(11, ScreenManager.pageState);
		assertEquals("bd", GameView.records.names[0]);
		assertEquals(5000, GameView.records.scores[0]);
		assertEquals("Alex", GameView.records.names[1]);
	}

	@Test
	public void test11SubmitScore() throws Exception {
		// LEFT_SOFT on page 11 sends the score and returns to the menu; the server is polled until
		// its reply begins with the new row.
		Host.press(Host.LEFT_SOFT);
		assertEquals(2, ScreenManager.pageState);
		Host.waitFor(() -> fetch().startsWith("bd~~5000~~"));
	}

	private static String fetch() {
		// Reads the whole reply body of a plain GET to the score server.
		try (java.io.InputStream in = new URL(serverUrl).openStream()) {
			return new String(in.readAllBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void test12HallOfFame() {
		select(4);
		// BACK straight after starting the fetch cancels it.
		Host.press(Host.LEFT_SOFT, Host.RIGHT_SOFT);
		assertEquals("BACK cancels the fetch", 2, ScreenManager.pageState);
		assertFalse(ScreenManager.fetching);
		select(4);
		Host.press(Host.LEFT_SOFT);
		// The second fetch is left to finish; rows the server lacks show as "empty".
		Host.waitFor(() -> ScreenManager.fetchDone);
		assertEquals("bd", ScreenManager.hallNames[0]);
		assertEquals("5000", ScreenManager.hallScores[0]);
		assertEquals("empty", ScreenManager.hallNames[1]);
		back();
	}

	@Test
	public void test13ExitSavesAndEnds() {
		select(6);
		assertEquals(8, ScreenManager.pageState);
		back();
		// the stage that play reached (playing there takes minutes)
		game.gameScreen.stage = 3;
		select(6);
		Host.press(Host.LEFT_SOFT);
		// The game has ended once the emulator's current MIDlet is no longer a GameView.
		Host.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameView));
		// A fresh Records reads back from the record store what exit saved.
		Records saved = new Records();
		saved.load();
		assertEquals(3, saved.level);
		assertTrue(saved.soundOn);
	}
}
