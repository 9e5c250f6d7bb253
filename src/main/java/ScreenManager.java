/*
 * Runs the game's front-end screens as a state machine keyed by the integer pageState: launch,
 * intro, main menu, controls, sound, top scores, hall of fame, credits, exit prompt, high-score
 * name entry and score submission. setState(n) loads the images, fonts and text a screen needs and
 * records n. update() reads the key bits in GameView.keysPressed once per tick and moves between
 * states. render(g) draws whichever state is current. Static fields carry state between these
 * methods and the static helpers: wrapText, setScrollText, renderScroll and scrollByInput form a
 * scroll window, and parseHallOfFame fills the table that drawHallOfFame draws. setState(2) must
 * run before any screen that needs the glyph arrays it builds, and beginNameEntry must run before
 * state 10 because it creates the name buffer.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Core screen manager. It manages all screens and their state. */
public final class ScreenManager {

    /**
     * Owning view. setState(9) reads and creates its gameScreen, and the exit prompt calls its
     * exit().
     */
    GameView game;

    /**
     * Full-screen fills and centred positions are computed from these two values. Softkey and menu
     * icon positions are fixed numbers that assume this size.
     */
    static final short SCREEN_WIDTH = 240;
    static final short SCREEN_HEIGHT = 320;

    // Network fetch thread.
    private static ScoreConnection fetchThread;

    /**
     * Tick counter shared by two screens. In state 0 it widens the loading bar and moves to the
     * intro once it passes 16. In state 1 it cycles through 1..10 and back to 0 to blink the
     * press-start image. setState(1) zeroes it.
     */
    static int waitTicks = 0;
    /**
     * Number of the current screen, 0 to 11, switched on by render and update. setState stores it,
     * and the menu handler also sets it directly before calling setState with the same value.
     */
    static int pageState = 0;
    /**
     * Highest stage reached. setState(1) loads it from the records, a new GameScreen takes it as
     * its starting stage, and the exit prompt writes a higher stage back before exiting.
     */
    static int level = 0;

    /**
     * Table position that records.findRank gives for the pending score, or -1 when the score does
     * not qualify. Name entry inserts the new row at this position.
     */
    static int rank;

    /**
     * Launch screen image. setState(1) drops the reference once the intro begins.
     */
    static Image loadingImage = null;
    static Image introImage = null;
    static Image pressStartImage = null;

    /**
     * Arrows that renderScroll draws when more text lies above or below the visible window.
     */
    static Image scrollDownImage = null;
    static Image scrollUpImage = null;
    /**
     * Bars drawn at the top and bottom of every screen after the intro. setState(2) loads them.
     */
    static Image topBarImage = null;
    static Image bottomBarImage = null;


    /**
     * Ten hall of fame slots, paired by index with hallScores. parseHallOfFame resets every slot
     * to these placeholders before filling them from the reply, so slots the reply does not reach
     * keep the placeholders.
     */
    static String[] hallNames = {"empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty"};
    static String[] hallScores = {"--", "--", "--", "--", "--", "--", "--", "--", "--", "--"};

    /**
     * Main menu entries in selection order. update maps selectedItem 0..6 to screens by position.
     * While a game is in progress, drawMenu overwrites entry 0 in this array itself, so the new
     * label stays.
     */
    public static String[] menuItems = {"start", "controls", "sound", "top score", "hall of fame", "credits", "exit"};

    /**
     * Lines that renderScroll draws. setScrollText replaces the reference rather than copying the
     * lines.
     */
    static Vector scrollLines = new Vector();


    /**
     * Parallel to soundMimeTypes: entry i of each array describes the same clip.
     */
    String[] soundFiles = {"/intro.wav", "/shoot.wav", "/fragger.wav"};
    String[] soundMimeTypes = {"audio/x-wav", "audio/x-wav", "audio/x-wav"};

    /**
     * Highlighted menu row. The up and down handlers in update wrap it so it stays within
     * 0..menuItems.length-1. beginNameEntry resets it to 0 when a score does not qualify.
     */
    static int selectedItem = 0;
    /**
     * Result of the most recent wrapText call made by setState. States 3 and 7 also pass it to
     * setScrollText.
     */
    static Vector textLines;

    /**
     * Scroll window metrics set by setScrollText. viewHeight is the visible height. contentHeight
     * allows 15 px per line. scrollOffset runs from 0 down to -maxScroll as the text moves up.
     */
    static int viewHeight;
    static int contentHeight;
    static int scrollOffset;
    static int maxScroll;

    /**
     * Three flags that pick the hall of fame phase. With neither fetching nor fetchDone set, the
     * screen shows the intro text. With fetching alone, it shows a waiting message and starts the
     * connection once, guarded by fetchStarted. With fetchDone, set by parseHallOfFame, it shows
     * the table. The back key clears all three.
     */
    static boolean fetching;
    static boolean fetchStarted;
    static boolean fetchDone;
    /**
     * Frames the waiting message has been shown before the fetch starts. It counts up to 5 and is
     * reset to 0 when the screen is left with the back key.
     */
    int fetchTicks;

    // New score preparation state.
    static int pendingScore;
    /**
     * Last name confirmed on the entry screen. beginNameEntry clears it to an empty string.
     */
    static String playerName;

    // Name entry state.
    static int cursorTimer = 20;
    /**
     * Digit of the multi-tap key that typed the last character, or -1 so that the next press
     * always appends a new character. The cursorTimer declared above sets how long the same key
     * keeps cycling that character.
     */
    static int lastKeyIndex;
    /**
     * Position, within the last key's set, of the character currently at the end of the name. All
     * keys share it, and it resets to 0 whenever a new character is appended.
     */
    static int charIndex = 0;

    /**
     * Name being typed, held to at most eight characters. beginNameEntry creates it, so state 10
     * must be entered through that method.
     */
    StringBuffer nameBuffer;
    /**
     * Small system font. wrapText measures line widths with it, and renderScroll draws with it on
     * screens other than the credits.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Text encoded by the font in slot 2, together with the break offsets that wrapLines computed
     * for it. drawText takes the two as a pair, so both must come from the same encoded text.
     */
    static byte[] textData;
    static int[] textOffsets;

    /**
     * Glyph codes passed to loadFont together with charWidths, charHeights, charXs and charYs
     * whenever font slot 2 is built.
     */
    static byte[] charCodes = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 33, 64, 36, 37, 38, 42, 40, 41, 43, 61, 45, 58, 34, 59, 39, 44, 46, 63, 47};
    /**
     * Per-glyph columns copied out of fontTable by setState(2). charHeights[0] also serves as the
     * height argument when font slot 2 is loaded on demand, so the menu state must be set once
     * before that happens.
     */
    static byte[] charHeights;
    static int[] charXs;
    static int[] charYs;

    /**
     * Rows read from /font.cpl. setState(2) copies columns 0 to 3 of each row into charXs, charYs,
     * charWidths and charHeights.
     */
    short[][] fontTable;
    static byte[] charWidths;

    /**
     * Marker drawn to the left of the highlighted menu row.
     */
    static Image iconImage = null;

    /**
     * Percentage shown on the sound screen. It moves in steps of 10 together with
     * GameView.sound.volume, and it reads 0 whenever the sound volume is clamped to 1.
     */
    static byte volume = 100;

    // Multi-tap character sets for name entry.
    public static final char[] zeroKeyChars = {'0'};
    /**
     * Together with zeroKeyChars, these sets map key bit 1<<n of keysPressed, for n from 0 to 9,
     * to the characters that key cycles through on the name screen. Each set ends with its own
     * digit.
     */
    public static final char[] oneKeyChars = {'1', '.', '-'};
    public static final char[] twoKeyChars = {'a', 'b', 'c', '2'};
    public static final char[] threeKeyChars = {'d', 'e', 'f', '3'};
    public static final char[] fourKeyChars = {'g', 'h', 'i', '4'};
    public static final char[] fiveKeyChars = {'j', 'k', 'l', '5'};
    public static final char[] sixKeyChars = {'m', 'n', 'o', '6'};
    public static final char[] sevenKeyChars = {'p', 'q', 'r', 's', '7'};
    public static final char[] eightKeyChars = {'t', 'u', 'v', '8'};
    public static final char[] nineKeyChars = {'w', 'x', 'y', 'z', '9'};


    /**
     * Tile that render repeats across the whole menu background.
     */
    public static Image menuBackgroundImage = null;

    /** Construct the class and set the initial screen state. */
    public ScreenManager(GameView game) {

        this.game = game;

        // Starts on the launch screen. update moves on to the intro after 16 ticks.
        setState(0);

    }

    /** Set the screen state. */
    public final void setState(int state) {

        // Each case sets pageState and prepares its screen. Case 9 instead runs the menu setup,
        // which leaves pageState at 2, and hands control to the game screen.
        switch (state) {

            case 0:

                pageState = 0;

                //Launch Screen Starts
                try {
                    // A load failure is only printed, and the state change still takes effect.
                    loadingImage = Image.createImage("/m2w.png");
                } catch (Exception e) {
                    System.out.println("Exception during creating loading img " + e);
                }

                //Launch Screen Ends

                break;

            case 1:

                pageState = 1;
                waitTicks = 0;
                // The launch image is no longer drawn after this point, so its reference is
                // released.
                loadingImage = null;

                //Intro Screen creating images Starts
                try {
                    introImage = Image.createImage("/menu/intro.png");
                    pressStartImage = Image.createImage("/pressjoystick_60.png");
                    iconImage = Image.createImage("/icon.png");
                    menuBackgroundImage = Image.createImage("/menu/menu_bg.png");
                } catch (Exception e) {
                    System.out.println("Exception during creating imgs for INTRO_PAGE" + e);
                }
                //Intro Screen creating images Ends

                GameView.records.load();
                // Default rows, paired by index: names[i] goes with scores[i].
                String names[] = {"Alex", "Ben", "Chris", "Dana", "Eli"};
                int scores[] = {4000, 3500, 3000, 2500, 1000};

                // The built-in arrays hold five entries, so records.names must not hold more than
                // five. They fill only the rows that no saved table gave.
                for (int i = 0; i < GameView.records.names.length; i++) {
                    if (GameView.records.names[i] == null) {
                        GameView.records.names[i] = names[i];
                        GameView.records.scores[i] = scores[i];
                    }
                }

                // Restore the saved sound switch and stage before the menu appears.
                GameView.sound.enabled = GameView.records.soundOn;

                level = GameView.records.level;

                System.out.println("get level from rms " + GameView.records.level);
                System.out.println("get sound from rms " + GameView.records.soundOn);
                break;


            case 2:

                pageState = 2;

                try {

                    // Menu-screen assets. Every later screen draws the two bars, so this state
                    // must run before them.
                    topBarImage = Image.createImage("/menu/topbar.png");
                    bottomBarImage = Image.createImage("/menu/bottombar.png");

                    scrollUpImage = Image.createImage("/au.png");
                    scrollDownImage = Image.createImage("/ad.png");

                    // Each row must hold at least four values. The loops below split the columns
                    // into separate per-glyph arrays.
                    fontTable = CplReader.read("/font.cpl");


                    charWidths = new byte[fontTable.length];
                    for (int i = 0; i < fontTable.length; i++) {
                        charWidths[i] = (byte) fontTable[i][2];
                    }
                    charHeights = new byte[fontTable.length];
                    for (int i = 0; i < fontTable.length; i++) {
                        charHeights[i] = (byte) fontTable[i][3];
                    }
                    charXs = new int[fontTable.length];
                    for (int i = 0; i < fontTable.length; i++) {
                        charXs[i] = fontTable[i][0];
                    }
                    charYs = new int[fontTable.length];
                    for (int i = 0; i < fontTable.length; i++) {
                        charYs[i] = fontTable[i][1];
                    }

                    // Glyph codes for the menu font in slot 1. The width, height, x and y arrays
                    // passed below follow the same order.
                    byte[] menuCharCodes = {97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 63, 38, 33, 40, 41, 42, 45, 35, 37, 36, 58, 59, 44, 95, 64, 39};

                    // Builds font slot 1 for menu text. Every y value is 0 and every height is 24,
                    // so all glyphs sit in one row of the image.
                    GameView.loadFont(1, "/menu/menutypo.png", (byte) 24, (byte) 5, menuCharCodes, new byte[]{8, 8, 8, 8, 8, 7, 8, 8, 3, 5, 9, 3, 13, 8, 8, 8, 8, 8, 8, 7, 8, 9, 14, 9, 9, 8, 9, 5, 8, 8, 11, 8, 8, 8, 8, 8, 8, 10, 3, 5, 5, 10, 5, 19, 8, 8, 3, 3, 3, 9, 9}, new byte[]{24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24}, new int[]{0, 9, 18, 27, 36, 45, 53, 62, 71, 75, 81, 81, 95, 109, 118, 127, 136, 145, 154, 163, 171, 180, 190, 205, 215, 225, 234, 244, 250, 259, 268, 280, 289, 298, 307, 316, 325, 334, 345, 349, 355, 361, 372, 378, 398, 407, 416, 420, 424, 428, 438, 478}, new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, (byte) 62, (byte) 1, SCREEN_WIDTH, SCREEN_HEIGHT);

                } catch (Exception e) {
                    // Any failure above leaves the remaining glyph arrays unset, and the message
                    // is only printed.
                    System.out.println("Exception during creating imgs for MENU_PAGE " + e);
                }
                break;

            case 3:

                pageState = 3;

                if (textLines == null) {
                    textLines = new Vector();
                }

                // A '^' in the text forces a break in wrapText. With width 100, each line must
                // measure under 90 px in the system font.
                textLines = ScreenManager.wrapText("Press 4/LEFT to turn anti-clockwise. ^Press 6/RIGHT to turn clockwise. ^Press 5/FIRE to shoot an arrow. ^Press 7 to use a Magic Arrow. ^Shoot bonus elements to get them. Kill as many soldiers as you can before they take you down!", 100);
                // With a 300 px view, maxScroll is lines*15 - 240. For example, 20 lines give 300
                // - 300 + 60 = 60 px of scroll.
                setScrollText(textLines, 300);

                break;

            case 4:

                pageState = 4;
                break;

            case 5:

                pageState = 5;
                break;

            case 6:

                pageState = 6;

                if (textLines == null) {
                    textLines = new Vector();
                }
                // Width SCREEN_WIDTH - 80 = 160, so each line must measure under 150 px.
                textLines = ScreenManager.wrapText("List of top 10 players and their score. Downloading data may take some time. This functionality is available only with compatible handsets and operator networks.", SCREEN_WIDTH - 80);

                break;
            case 7:
                pageState = 7;
                if (textLines == null) {
                    textLines = new Vector();
                }
                textLines = ScreenManager.wrapText("^^The Last Trojan ==================== Support & Information : support@gamestudio.example www.gamestudio.example ^Copyright Game Studio Ltd. ============================== Credits ^^Creative Director ^Jordan Blake ^^Concept ^Morgan Hayes ^^Art Director ^Taylor Quinn ^^Graphics ^Casey Brooks ^^Programming ^Alex Reed ^^Testing ^Riley Stone", 100);

                // With a 280 px view, maxScroll is lines*15 - 220. For example, 30 lines give 450
                // - 280 + 60 = 230.
                setScrollText(textLines, 280);
                break;

            case 8:
                pageState = 8;
                if (textLines == null) {
                    textLines = new Vector();
                }

                textLines = ScreenManager.wrapText("ARE YOU SCARED ?", 100);

                break;

            case 9:
                // Reloads the menu assets and sets pageState to 2, so the state stored afterwards
                // is the menu, not 9.
                setState(2);
                // The game screen is built once and then reused. A new one starts at the saved
                // level.
                if (game.gameScreen == null) {
                    try {
                        System.out.println("***************");
                        game.gameScreen = new GameScreen(game);
                        System.out.println("%%%%%%%%%%%%%%%");
                        game.gameScreen.stage = (byte) level;

                    } catch (Exception e) {
                        System.out.println("error in creation game object menu class" + e);
                    }

                } else {
                    // A game that is already past stage 5 restarts at stage 1.
                    if (game.gameScreen.stage > 5) {
                        game.gameScreen.stage = 1;
                    }
                }

                GameView.currentScreen = 1;

                break;
            case 10:
                pageState = 10;
                // Restart the multi-tap window. The render pass for state 10 counts cursorTimer
                // down one step per frame.
                cursorTimer = 20;
                lastKeyIndex = -1;  // so the first key starts a letter

                break;

            case 11:
                pageState = 11;
                if (textLines == null) {
                    textLines = new Vector();
                }
                textLines = ScreenManager.wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 100);
                // Font slot 2 may not exist yet when this state is reached from name entry. It is
                // then built from the per-glyph arrays that setState(2) filled.
                if (GameView.fonts[2] == null) {
                    GameView.loadFont(2, "/textypo.png", charHeights[0], (byte) 5, charCodes, charWidths, charHeights, charXs, charYs, (byte) 62, (byte) 1, SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                // Encode the message and wrap it to 220 px. render passes the pair to drawText.
                textData = GameView.fonts[2].encode("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)");
                textOffsets = GameView.fonts[2].wrapLines(textData, SCREEN_WIDTH - 20);
                break;
        }
    }

    /** Render the current screen. */
    public final void render(Graphics g) {

        // Draws the current state. Changes to state belong to update, except for the hall of fame
        // connection start, the name cursor countdown and the on-demand font load in state 10.
        switch (pageState) {

            case 0:

                // White background for the launch screen only. Later screens clear to black.
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                //LAUNCH Screen Image & Status Loader
                g.drawImage(loadingImage, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);


                g.setColor(0, 0, 0);
                g.setFont(ScreenManager.font);
                g.drawString("loading", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 + 145, Graphics.HCENTER | Graphics.BOTTOM);


                // The bar starts at x 38 and grows 10 px per update tick. update switches to the
                // intro once the count passes 16, so the bar stays around 160 px wide at most.
                g.fillRect(38, SCREEN_HEIGHT / 2 + 147, ScreenManager.waitTicks * 10, 2);

                break;


            case 1:

                //INTRO Screen Image
                g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                //Press Start anim
                if (ScreenManager.waitTicks % 7 != 0) {
                    // waitTicks cycles through 1..10 and then 0, so the image is hidden on the two
                    // ticks where it is 7 or 0 and shown on the other nine, which makes it blink.
                    g.drawImage(pressStartImage, SCREEN_WIDTH / 2, SCREEN_HEIGHT - 13, Graphics.HCENTER | Graphics.TOP);
                }

                break;
            case 2:

                g.setColor(0, 0, 0);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

                // A 6 by 8 grid stepped by 40 px spans 240 by 320, the full screen.
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 8; j++) {
                        g.drawImage(menuBackgroundImage, i * 40, j * 40, Graphics.LEFT | Graphics.TOP);
                    }
                }

                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);



                // Draws the items at 30 px intervals, with the marker beside selectedItem.
                ScreenManager.drawMenu(g, menuItems);

                break;


            case 3:

                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                // Titles use the menu font in slot 1, and body text uses slot 2.
                GameView.fonts[1].drawString(g, "controls", SCREEN_WIDTH / 2, 3, Graphics.HCENTER | Graphics.TOP, true);

                // textData and textOffsets were encoded by the menu handler when this entry was
                // chosen.
                GameView.fonts[2].drawText(g, textData, textOffsets, SCREEN_WIDTH / 2, 55, 0, 12, Graphics.HCENTER | Graphics.TOP, true);

                ScreenManager.drawRightSoftkey(g, "BACK");

                break;

            case 4:

                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                // Ten bars, with bar i being i*5 px tall and at x = 40 + i*12, all ending at y
                // 140.
                for (int i = 1; i <= 10; i++) {

                    // A bar is filled when its number is at most volume/10. For example, volume 70
                    // fills bars 1 to 7, and volume 1 fills none.
                    if (i <= (GameView.sound.volume / 10)) {
                        g.setColor(255, 0, 0);
                        g.fillRect(40 + (i * 12), 140 - (i * 5), 10, (i * 5));
                    }
                    g.setColor(0x00000000);


                    g.drawRect(40 + (i * 12), 140 - (i * 5), 10, (i * 5));

                }

                // The label shows the separate percentage field, which reads 0 when the sound
                // volume has been clamped to 1.
                GameView.fonts[2].drawString(g, "Volume (" + volume + "%)", SCREEN_WIDTH / 2, 155, Graphics.HCENTER | Graphics.TOP, true);

                g.setColor(0xffff00);

                // The yellow frame round the bars appears only in soundMode 0, the mode in which
                // update lets the volume keys act.
                if (GameView.soundMode == 0) {
                    g.drawRect(40, 80, 156, 90);
                }

                GameView.fonts[1].drawString(g, "sound settings", SCREEN_WIDTH / 2, 3, Graphics.HCENTER | Graphics.TOP, true);

                ScreenManager.drawRightSoftkey(g, "BACK");

                break;

            case 5:


                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                GameView.fonts[1].drawString(g, "top scores", SCREEN_WIDTH / 2, 3, Graphics.HCENTER | Graphics.TOP, true);

                ScreenManager.drawRightSoftkey(g, "BACK");

                //Render top scores here
                ScreenManager.drawTopScores(g);

                break;

            case 6:

                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                GameView.fonts[1].drawString(g, "hall of fame", SCREEN_WIDTH / 2, 3, Graphics.HCENTER | Graphics.TOP, true);

                // First phase: nothing has been requested yet, so show the explanation and offer
                // OK.
                if (!fetching && !fetchDone) {
                    GameView.fonts[2].drawText(g, textData, textOffsets, SCREEN_WIDTH / 2, 60, 0, 10, Graphics.HCENTER | Graphics.TOP, true);

                    ScreenManager.drawLeftSoftkey(g, "OK");

                } else if (fetching && !fetchDone) {

                    GameView.fonts[2].drawString(g, "getting score ...", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER, true);

                    // wait a few frames so the message is shown before the fetch starts
                    if (fetchTicks < 5) {
                        // Wait five frames so the message is on screen before the connection
                        // thread starts.
                        ++fetchTicks;
                    } else if (!fetchStarted) {
                        // Set before the start so that later frames in this phase never start a
                        // second connection.
                        fetchStarted = true;
                        try {
                            // Mode 0 is used here. The submission screen passes mode 1.
                            fetchThread = new ScoreConnection(0);
                            fetchThread.start();
                        } catch (Exception e) {
                            System.out.println("Exception in in");
                        }
                    }


                } else if (fetching && fetchDone) {

                    // Final phase: fetchDone has been set by parseHallOfFame.
                    ScreenManager.drawHallOfFame(g);

                }
                ScreenManager.drawRightSoftkey(g, "BACK");

                break;

            case 7:

                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                GameView.fonts[1].drawString(g, "credits", SCREEN_WIDTH / 2, 3, Graphics.HCENTER | Graphics.TOP, true);

                ScreenManager.drawRightSoftkey(g, "BACK");
                // The text starts at y 30 + scrollOffset. On this screen renderScroll clips to the
                // band from y 55 down 210 px.
                ScreenManager.renderScroll(g, 30);

                break;

            case 8:

                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                // Shows the question that setState(8) wrapped, with YES and NO softkeys handled in
                // update.
                GameView.fonts[2].drawText(g, textData, textOffsets, SCREEN_WIDTH / 2, 130, 0, 10, Graphics.HCENTER | Graphics.TOP, true);

                ScreenManager.drawLeftSoftkey(g, "YES");
                ScreenManager.drawRightSoftkey(g, "NO");

                break;


            case 9:

                // setState(9) leaves pageState at 2, so this case has nothing to draw.
                break;

            case 10:

                // Font slot 2 is built here if this screen is reached before any menu entry has
                // loaded it.
                if(GameView.fonts[2] == null)
                {
                      GameView.loadFont(2, "/textypo.png", charHeights[0], (byte)5, charCodes, charWidths, charHeights, charXs, charYs, (byte)62, (byte)1, SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                // The timer counts down only while the name has fewer than eight characters. At
                // eight it stays above zero after any press, so further presses replace the last
                // character instead of appending.
                if (nameBuffer.length() < 8) {
                    if (cursorTimer > 0) {
                        --cursorTimer;

                    }
                }


                g.setColor(0x00000000);
                GameView.fonts[2].drawString(g, "You have a new high score ...", SCREEN_WIDTH / 2, 100, Graphics.HCENTER | Graphics.TOP, true);

                GameView.fonts[2].drawString(g, "Enter your name", SCREEN_WIDTH / 2, 140, Graphics.HCENTER | Graphics.TOP, true);
                // The name is drawn from x 82, just inside the 80 px wide box drawn at x 80.
                GameView.fonts[2].drawString(g, nameBuffer.toString(), 82, 162, Graphics.LEFT | Graphics.TOP, true);

                // Clear any clip a font call may have left before drawing the box outline.
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.setColor(0x61CBF8);
                g.drawRect(80, 160, 80, 20);

                GameView.fonts[2].drawString(g, "Press * to Clear", SCREEN_WIDTH / 2, 190, Graphics.HCENTER | Graphics.TOP, true);

                ScreenManager.drawLeftSoftkey(g, "OK");
                ScreenManager.drawRightSoftkey(g, "CANCEL");

                break;

            case 11:


                g.setColor(0x00000000);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(topBarImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                g.drawImage(bottomBarImage, 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);

                ScreenManager.drawLeftSoftkey(g, "OK");
                ScreenManager.drawRightSoftkey(g, "CANCEL");

                GameView.fonts[2].drawText(g, textData, textOffsets, SCREEN_WIDTH / 2, 55, 0, 12, Graphics.HCENTER | Graphics.TOP, true);

                break;
        }


    }

    /** Update the current screen. */
    public final void update() {

        // Handles one tick of input from keysPressed. Each case reacts to its own key bits and
        // calls setState to change screen. Bit 0x10000 returns to the menu on each screen after
        // the menu.
        switch (pageState) {

            case 0:
                //Launch Screen

                ScreenManager.waitTicks++;

                // After 16 ticks, play clip 0 once and move to the intro.
                if (ScreenManager.waitTicks > 16) {

                    GameView.sound.play(0, 1);
                    setState(1);  //Switch to Intro Screen
                }

                break;

            case 1:
                //Intro Page

                if ((GameView.keysPressed & 0x4020) != 0) {

                    // Keys in mask 0x4020 leave the intro. The same mask confirms on the menu and
                    // the sound screen.
                    setState(2);
                }

                // Keep the blink counter in 0..10.
                ScreenManager.waitTicks++;

                if (ScreenManager.waitTicks > 10) {

                    ScreenManager.waitTicks = 0;
                }

                break;


            case 2:

                //Menu Page

                if ((GameView.keysPressed & 0x404) != 0) {
                    // Moving up from the first item wraps to the last. With seven items, index 0
                    // becomes 6.
                    selectedItem--;
                    if (selectedItem < 0) {
                        selectedItem = (menuItems.length - 1);
                    }
                } else if ((GameView.keysPressed & 0x900) != 0) {
                    // Moving down from the last item wraps to the first, so index 6 becomes 0.
                    selectedItem++;
                    if (selectedItem > (menuItems.length - 1)) {
                        selectedItem = 0;
                    }
                }

                if ((GameView.keysPressed & 0x4020) != 0) {

                    // Each entry loads the text font into slot 2, prepares that screen's text
                    // where it has any, and sets pageState. The setState call after the switch
                    // then runs that screen's setup.
                    switch (selectedItem) {
                        case 0:
                            // Start: setState(9) prepares the game screen and hands control to it.
                            pageState = 9;
                            break;

                        case 1:
                            // The controls text is encoded and wrapped to 220 px here, and render
                            // draws it from textData.
                            GameView.loadFont(2, "/textypo.png", charHeights[0], (byte)6, charCodes, charWidths, charHeights, charXs, charYs, (byte)62, (byte)1, SCREEN_WIDTH, SCREEN_HEIGHT);
                            textData = GameView.fonts[2].encode("Press 4/LEFT to turn anti-clockwise. ^Press 6/RIGHT to turn clockwise. ^Press 5/FIRE to shoot an arrow. ^Press 7 to use a Magic Arrow. ^Shoot bonus elements to get them. Kill as many soldiers as you can before they take you down!");
                            textOffsets = GameView.fonts[2].wrapLines(textData, SCREEN_WIDTH - 20);
                            pageState = 3;
                            break;

                        case 2:
                            GameView.loadFont(2, "/textypo.png", (byte)12, (byte)5, charCodes, charWidths, charHeights, charXs, charYs, (byte)62, (byte)1, SCREEN_WIDTH, SCREEN_HEIGHT);
                            pageState = 4;
                            break;

                        case 3:
                            GameView.loadFont(2, "/textypo.png", (byte)12, (byte)5, charCodes, charWidths, charHeights, charXs, charYs, (byte)62, (byte)1, SCREEN_WIDTH, SCREEN_HEIGHT);
                            pageState = 5;
                            break;

                        case 4:
                            GameView.loadFont(2, "/textypo.png", (byte)12, (byte)5, charCodes, charWidths, charHeights, charXs, charYs, (byte)62, (byte)1, SCREEN_WIDTH, SCREEN_HEIGHT);
                            textData = GameView.fonts[2].encode("List of top 10 players and their score. Downloading data may take some time. This functionality is available only with compatible handsets and operator networks.");
                            textOffsets = GameView.fonts[2].wrapLines(textData, SCREEN_WIDTH - 20);
                            pageState = 6;
                            break;

                        case 5:
                            GameView.loadFont(2, "/textypo.png", (byte)12, (byte)5, charCodes, charWidths, charHeights, charXs, charYs, (byte)62, (byte)1, SCREEN_WIDTH, SCREEN_HEIGHT);
                            textData = GameView.fonts[2].encode("^^The Last Trojan ==================== Support & Information : support@gamestudio.example www.gamestudio.example ^Copyright Game Studio Ltd. ============================== Credits ^^Creative Director ^Jordan Blake ^^Concept ^Morgan Hayes ^^Art Director ^Taylor Quinn ^^Graphics ^Casey Brooks ^^Programming ^Alex Reed ^^Testing ^Riley Stone");
                            textOffsets = GameView.fonts[2].wrapLines(textData, SCREEN_WIDTH - 20);
                            pageState = 7;

                            break;

                        case 6:
                            GameView.loadFont(2, "/textypo.png", (byte)12, (byte)5, charCodes, charWidths, charHeights, charXs, charYs, (byte)62, (byte)1, SCREEN_WIDTH, SCREEN_HEIGHT);
                            textData = GameView.fonts[2].encode("ARE YOU SCARED ?");
                            textOffsets = GameView.fonts[2].wrapLines(textData, SCREEN_WIDTH - 20);
                            pageState = 8;

                            break;
                    }
                    // Runs the chosen state's setup. For the hall of fame and credits, this wraps
                    // text that the font calls above have already encoded.
                    setState(pageState);
                }

                break;

            case 3:


                if ((GameView.keysPressed & 0x10000) != 0) {

                    setState(2);
                }

                // Held keys scroll the text window, and scrollByInput clamps the offset.
                ScreenManager.scrollByInput();

                break;

            case 4:


                // The volume goes up in steps of 10 and stops at 100. It changes only in soundMode
                // 0.
                if ((GameView.keysPressed & 0x2000) != 0) {

                    if (GameView.soundMode == 0) {
                        if (GameView.sound.volume < 100) {
                            GameView.sound.volume += 10;
                            volume += 10;
                        }
                        GameView.sound.applyVolume();
                    }
                    // This check runs even outside soundMode 0. Any volume of 3 or more after the
                    // press resets the player and turns sound on.
                    if (GameView.sound.volume >= 3) {
                        GameView.sound.reset();
                        GameView.sound.enabled = true;
                    }

                }

                // The volume goes down in steps of 10, only in soundMode 0.
                if (((GameView.keysPressed & 0x1000) != 0) && GameView.soundMode == 0) {

                    if (GameView.sound.volume > 1) {
                        GameView.sound.volume -= 10;
                        volume -= 10;
                        // Stepping below 10 clamps to 1 and shows 0 percent. For example, 10 - 10
                        // = 0 becomes 1, and a later increase gives 11, which fills one bar.
                        if (GameView.sound.volume <= 3) {
                            GameView.sound.volume = 1;
                            volume = 0;
                        }
                    }
                    // At the clamped minimum, sound is switched off after the player is reset.
                    if (GameView.sound.volume <= 3) {
                        GameView.sound.reset();
                        GameView.sound.enabled = false;
                    }
                    GameView.sound.applyVolume();
                }
                // Confirm toggles sound only in soundMode 1. The volume is then reapplied either
                // way, after a reset if sound is now off.
                if ((GameView.keysPressed & 0x4020) != 0) {
                    if (GameView.soundMode == 1) {
                        GameView.sound.enabled = !GameView.sound.enabled;
                    }
                    if (GameView.sound.enabled) {
                        GameView.sound.applyVolume();
                    } else {
                        GameView.sound.reset();
                        GameView.sound.applyVolume();
                    }
                }
                if ((GameView.keysPressed & 0x10000) != 0) {

                    setState(2);
                }


                break;
            case 5:
                if ((GameView.keysPressed & 0x10000) != 0) {

                    setState(2);
                }

                break;

            case 6:
                // Bit 0x8000 moves from the first phase to fetching. render starts the thread
                // after its five-frame delay.
                if ((GameView.keysPressed & 0x8000) != 0) {
                    if (!fetching) {
                        fetching = true;
                    }

                }

                if ((GameView.keysPressed & 0x10000) != 0) {

                    // Leaving stops any connection and clears every phase flag, so the next visit
                    // starts again at the first phase.
                    ScoreConnection.cancel();
                    fetchThread = null;
                    this.fetchTicks = 0;
                    fetchDone = false;
                    fetchStarted = false;
                    fetching = false;
                    setState(2);

                }

                break;

            case 7:

                if ((GameView.keysPressed & 0x10000) != 0) {

                    setState(2);
                }

                ScreenManager.scrollByInput();

                break;

            case 8:

                if ((GameView.keysPressed & 0x10000) != 0) {

                    setState(2);
                }

                if ((GameView.keysPressed & 0x8000) != 0) {

                // Store the stage only when the game reached a higher one than the saved level.
                if ((game.gameScreen != null) && (game.gameScreen.stage > level)) {     //update rms

                    level = game.gameScreen.stage;
                    GameView.records.level = level;
                }
                // Copy the sound switch into the records before exiting.
                GameView.records.soundOn = GameView.sound.enabled;
                game.exit();
                }

                break;

            case 10:

                //Used for getting new highscore name
                if ((GameView.keysPressed & 0x8000) != 0) {

                    // An empty name is not accepted, so OK does nothing until at least one
                    // character is typed.
                    if (nameBuffer.length() > 0) {

                        playerName = nameBuffer.toString();
                        nameBuffer.setLength(0);

                        // Insert the score at the rank found by beginNameEntry, then offer online
                        // submission.
                        GameView.records.insert(rank, pendingScore, playerName);

                        setState(11);  //Go to score submission

                    }
                }

                if ((GameView.keysPressed & 0x10000) != 0) {

                    setState(2);
                }
                // Backspace is ignored on an empty name. The next key starts a new letter.
                if ((GameView.keysPressed & 0x40000) != 0 && nameBuffer.length() > 0) {

                    // Forget the last key so the next press appends a character instead of cycling
                    // the previous one.
                    nameBuffer.setLength(nameBuffer.length() - 1);
                    lastKeyIndex = -1;
                }

                // Multi-tap entry: a new key appends its first character, repeating
                // the same key before the cursor timer runs out cycles the last one.
                if ((GameView.keysPressed & 0x1) != 0) {
                    // Example with key 2: on an empty name, the first press appends 'a'. Presses
                    // before cursorTimer reaches 0 advance charIndex and replace the last
                    // character with 'b', 'c', then '2', and the next one wraps back to 'a'. Once
                    // the timer has run out, or another key is pressed, a new character is
                    // appended. Each press resets the timer to 20 frames.
                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 0 || (lastKeyIndex == 0 && cursorTimer == 0))) {
                        lastKeyIndex = 0;
                        charIndex = 0;
                        nameBuffer.append(zeroKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        // Key 0 has one character, so cycling keeps it at index 0.
                        if (charIndex < (zeroKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, zeroKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x2) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 1 || (lastKeyIndex == 1 && cursorTimer == 0))) {
                        lastKeyIndex = 1;
                        charIndex = 0;
                        nameBuffer.append(oneKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (oneKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, oneKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x4) != 0) {
                    try {
                        // Same multi-tap rule as the other keys. Only this key is wrapped in a try
                        // block.
                        if ((nameBuffer.length() < 8) && (lastKeyIndex != 2 || (lastKeyIndex == 2 && cursorTimer == 0))) {
                            lastKeyIndex = 2;
                            charIndex = 0;
                            nameBuffer.append(twoKeyChars[charIndex]);
                        } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                            if (charIndex < (twoKeyChars.length - 1)) {
                                ++charIndex;
                            } else {
                                charIndex = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, twoKeyChars[charIndex]);
                        }
                        cursorTimer = 20;
                    } catch (Exception e) {
                        System.out.println("Exception " + e);
                    }
                }

                if ((GameView.keysPressed & 0x8) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 3 || (lastKeyIndex == 3 && cursorTimer == 0))) {
                        lastKeyIndex = 3;
                        charIndex = 0;
                        nameBuffer.append(threeKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (threeKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, threeKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x10) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 4 || (lastKeyIndex == 4 && cursorTimer == 0))) {
                        lastKeyIndex = 4;
                        charIndex = 0;
                        nameBuffer.append(fourKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (fourKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, fourKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x20) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 5 || (lastKeyIndex == 5 && cursorTimer == 0))) {
                        lastKeyIndex = 5;
                        charIndex = 0;
                        nameBuffer.append(fiveKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (fiveKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, fiveKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x40) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 6 || (lastKeyIndex == 6 && cursorTimer == 0))) {
                        lastKeyIndex = 6;
                        charIndex = 0;
                        nameBuffer.append(sixKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (sixKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, sixKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x80) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 7 || (lastKeyIndex == 7 && cursorTimer == 0))) {
                        lastKeyIndex = 7;
                        charIndex = 0;
                        nameBuffer.append(sevenKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (sevenKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, sevenKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x100) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 8 || (lastKeyIndex == 8 && cursorTimer == 0))) {
                        lastKeyIndex = 8;
                        charIndex = 0;
                        nameBuffer.append(eightKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (eightKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, eightKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                if ((GameView.keysPressed & 0x200) != 0) {

                    if ((nameBuffer.length() < 8) && (lastKeyIndex != 9 || (lastKeyIndex == 9 && cursorTimer == 0))) {
                        lastKeyIndex = 9;
                        charIndex = 0;
                        nameBuffer.append(nineKeyChars[charIndex]);
                    } else if ((nameBuffer.length() < 8) || (nameBuffer.length() == 8 && cursorTimer > 0)) {
                        if (charIndex < (nineKeyChars.length - 1)) {
                            ++charIndex;
                        } else {
                            charIndex = 0;
                        }
                        nameBuffer.setCharAt(nameBuffer.length() - 1, nineKeyChars[charIndex]);
                    }
                    cursorTimer = 20;
                }

                break;

            case 11:
                // OK starts the submission thread in mode 1 and then returns to the menu without
                // waiting for it.
                if ((GameView.keysPressed & 0x8000) != 0) {
                    try {
                        fetchThread = new ScoreConnection(1);
                        fetchThread.start();
                    } catch (Exception e) {
                        System.out.println("error in connection " + e);
                    } finally {
                        // The move to the menu happens whether or not the thread started.
                        setState(2);
                    }
                }

                if ((GameView.keysPressed & 0x10000) != 0) {
                    setState(2);
                }
                // Scrolling is kept here, although render draws this message with drawText and not
                // through the scroll window.
                ScreenManager.scrollByInput();

                break;




        }


    }

    /** Wrap a long line of text.*/
    public static final Vector wrapText(String text, int width) {

        // Builds one Vector entry per output line. A '^' ends the current line. A space ends a
        // word, which goes on the current line if the two together measure under width - 10 px in
        // the system font, and otherwise starts the next line.
        Vector lines = new Vector(0);
        int length = text.length();

        int textIndex = 0;

        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();


        while (textIndex < length) {

            // Characters are read one at a time. A word is only placed when a space is reached, or
            // at the end of the text.
            char c = text.charAt(textIndex++);

            // Forced break: only the built line is emitted. Characters held in word since the last
            // space carry over to the next line.
            if (c == '^') {
                lines.addElement(line.toString());
                line.delete(0, line.length());
            } else if (c != ' ') {
                // Append the char to the current word
                word.append(c);
            } else {
                // Append the char to the current word
                word.append(c);

                // Check if the current word fits the line
                if (ScreenManager.font.stringWidth(line.toString() + word.toString()) < (width - 10)) {

                    // The word keeps its trailing space, so "ab " followed by "cd " gives a line
                    // of "ab cd ".
                    line.append(word);
                    word.delete(0, word.length());

                } else {

                    // A word that does not fit goes to a new line. A word wider than the limit
                    // still sits alone on its line, unbroken. If the current line is empty here,
                    // an empty entry is emitted first.
                    lines.addElement(line.toString());
                    line.delete(0, line.length());
                    line.append(word);
                    word.delete(0, word.length());
                }


            }

        }



        // Check if the remaining word fits on the current line.
        if (ScreenManager.font.stringWidth(line.toString() + word.toString()) < (width - 10)) {

            // Check if the word begins with a line feed.
            if (word.length() > 0 && word.charAt(0) == '^') {
                // Then remove it.
                word.deleteCharAt(0);
            }

            // At the end of the text, the last word is measured like the others. A fitting word
            // joins the line, and the line is always emitted, even when empty.
            line.append(word);
            lines.addElement(line.toString());

        } else {

            // Check if the word begins with a line feed.
            if (word.length() > 0 && word.charAt(0) == '^') {
                // Then remove it.
                word.deleteCharAt(0);
            }

            // Otherwise the last line and the last word are emitted as separate lines.
            lines.addElement(line.toString());
            lines.addElement(word.toString());
        }


        // For example, "ab ^cd" at width 100 gives two lines, "ab " and "cd".
        return lines;

    }

    /** Set the text to be used for the scroll window. */
    protected static final void setScrollText(Vector lines, int height) {

        // Lines are spaced 15 px apart, and maxScroll = contentHeight - viewHeight + 60. For
        // example, 20 lines in a 280 px view give 300 - 280 + 60 = 80.
        ScreenManager.viewHeight = height;
        ScreenManager.contentHeight = lines.size() * 15;
        ScreenManager.maxScroll = contentHeight - viewHeight + 60;
        // Every new text starts unscrolled.
        ScreenManager.scrollOffset = 0;
        ScreenManager.scrollLines = lines;
    }

    /** Render the scroll text. */
    protected static final void renderScroll(Graphics g, int offset) {

        // Draws scrollLines with line i at y = offset + i*15 + scrollOffset. A line is drawn only
        // while y lies between offset - 12 and offset + viewHeight, and the loop ends once y
        // passes offset + viewHeight + 100.
        int y;

        int i;

        // The credits screen draws with the bitmap font in slot 2 and clips through that font.
        // Other screens draw with the system font and clip the Graphics.
        if (pageState == 7) {
            // A 210 px band from offset + 25 down, which keeps the text clear of the title bar.
            GameView.fonts[2].setClip(0, offset + 25, SCREEN_WIDTH, 210);

            for (i = 0; i < ScreenManager.scrollLines.size(); i++) {
                if ((y = i * 15 + ScreenManager.scrollOffset + offset) >= (offset - 15)) {

                    // Lines further down cannot come into view, so the loop stops early.
                    if (y > (offset + viewHeight + 100)) {
                        break;
                    }

                    if (y > (offset - 12) && y < (offset + viewHeight)) {
                        GameView.fonts[2].drawString(g, (String) ScreenManager.scrollLines.elementAt(i), SCREEN_WIDTH / 2, y, Graphics.HCENTER | Graphics.TOP, false);
                    }
                }
            }
        } else {
            // This clip is 20 px shorter than the view, so lines near the bottom of the view are
            // cut off.
            g.clipRect(0, offset, SCREEN_WIDTH, viewHeight - 20);
            for (i = 0; i < ScreenManager.scrollLines.size(); i++) {
                if ((y = i * 15 + ScreenManager.scrollOffset + offset) >= (offset - 15)) {
                    if (y > (offset + viewHeight + 100)) {
                        break;
                    }
                    g.setFont(ScreenManager.font);

                    g.setColor(0, 0, 0);
                    if (y > (offset - 12) && y < (offset + viewHeight)) {
                        g.drawString((("") + ScreenManager.scrollLines.elementAt(i)), SCREEN_WIDTH / 2, y, Graphics.HCENTER | Graphics.TOP);
                    }

                }
            }
        }
        //---reset the clip after we're done---
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

        //---crude indication there is more text respectively above and below the clipped area---
        if (ScreenManager.scrollOffset != 0) {
            // An offset below 0 means text has scrolled past the top.
            g.drawImage(scrollUpImage, 120, offset + 6, Graphics.HCENTER | Graphics.TOP);
        }

        // The down arrow stays until the offset reaches its limit of -maxScroll.
        if ((ScreenManager.scrollOffset > -ScreenManager.maxScroll)) {
            g.drawImage(scrollDownImage, SCREEN_WIDTH / 2, ScreenManager.viewHeight + 4, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /** Update the scroll by input. */
    protected static final void scrollByInput() {

        //---scroll down---
        if ((GameView.keysHeld & 0x900) != 0) {
            // The two checks test the same mask, so a held key scrolls 2 + 4 = 6 px per tick in
            // either direction.
            ScreenManager.scrollOffset -= 2;
        }
        if ((GameView.keysHeld & 0x900) != 0) {
            ScreenManager.scrollOffset -= 4;
        }
        //---scroll up---
        if ((GameView.keysHeld & 0x404) != 0) {
            ScreenManager.scrollOffset += 2;
        }
        if ((GameView.keysHeld & 0x404) != 0) {
            ScreenManager.scrollOffset += 4;
        }

        //---constraint checks---
        if (ScreenManager.scrollOffset > 0) {
            // Clamp the offset to the range -maxScroll..0, so the text can move neither below its
            // start nor past its end.
            ScreenManager.scrollOffset = 0;
        }

        if (ScreenManager.scrollOffset < -ScreenManager.maxScroll) {
            ScreenManager.scrollOffset = -ScreenManager.maxScroll;
        }
    }

    /** Draw the menu. */
    public static final void drawMenu(Graphics g, String[] items) {
        // During a game, entry 0 is relabelled in the array the caller passed in: "play again"
        // when GameScreen.newGame is set, "resume" otherwise.
        if (GameView.inGame) {
            if (GameScreen.newGame) {
                items[0] = "play again";
            } else {
                items[0] = "resume";
            }
        }
        // Row i sits at y = 60 + i*30, so the seventh item, i = 6, is at y 240.
        for (int i = 0; i < items.length; i++) {
            if (i == selectedItem) {
                // The selected row gets the marker at x 27 and the same text as the other rows.
                g.drawImage(iconImage, 27, 60 + (i * 30), Graphics.LEFT | Graphics.TOP);
                GameView.fonts[1].drawString(g, items[i], SCREEN_WIDTH / 2, 60 + (i * 30), Graphics.HCENTER | Graphics.TOP, true);
            } else {
                GameView.fonts[1].drawString(g, items[i], SCREEN_WIDTH / 2, 60 + (i * 30), Graphics.HCENTER | Graphics.TOP, true);
            }
        }
    }

    /** Draw the left softkey. */
    public static final void drawLeftSoftkey(Graphics g, String text) {

        // Anchored by its bottom-left corner near the lower left of the screen, in the text font
        // in slot 2.
        GameView.fonts[2].drawString(g, text, 23, 315, Graphics.LEFT | Graphics.BOTTOM, true);
    }

    /** Draw the right softkey. */
    public static final void drawRightSoftkey(Graphics g, String text) {

        // Anchored by its bottom-right corner near the lower right, 2 px higher than the left key.
        GameView.fonts[2].drawString(g, text, 217, 313, Graphics.RIGHT | Graphics.BOTTOM, true);
    }

    /**
     * Draws the locally stored table as a name column at x 20 and a score column at x 140, with
     * one row for each entry in records.names.
     */
    private static void drawTopScores(Graphics g) {

        // Rows are 20 px apart, starting at y = 85.
        GameView.fonts[2].drawString(g, "Name", 20, 60, Graphics.LEFT | Graphics.TOP, true);
        GameView.fonts[2].drawString(g, "Score", 140, 60, Graphics.LEFT | Graphics.TOP, true);

        // The row count follows the records arrays, so rows for a longer table would run further
        // down the screen.
        int count = GameView.records.names.length;

        for (int i = 0; i < count; i++) {

            GameView.fonts[2].drawString(g, GameView.records.names[i], 20, 85 + (i * 20), Graphics.LEFT | Graphics.TOP, true);

            // Scores are turned into text by string concatenation.
            GameView.fonts[2].drawString(g, GameView.records.scores[i] + "", 140, 85 + (i * 20), Graphics.LEFT | Graphics.TOP, true);
        }
    }

    /**
     * Called with a finished game's score. If findRank places it in the table, the method opens
     * name entry with a new, empty buffer. Otherwise it returns to the menu with the first item
     * highlighted.
     */
    protected final void beginNameEntry(int newScore) {

        pendingScore = newScore;
        playerName = "";
        rank = -1;

        // findRank returns -1 when the score does not qualify.
        rank = GameView.records.findRank(newScore);

        if (rank != -1) {

            // This debug print reads the first five rows, so the records table must hold at least
            // five.
            for (int i = 0; i < 5; i++) {
                System.out.println("" + GameView.records.names[i] + "   " + GameView.records.scores[i]);
            }

            nameBuffer = null;
            // A fresh buffer for each entry, which state 10 relies on.
            nameBuffer = new StringBuffer();
            setState(10);  //Goto High Score Enter Page

        } else {

            selectedItem = 0;

            setState(2);  //Stay at Main Menu

        }
    }

    /**
     * Draws the network table with rank, name and score columns at x 15, 50 and 120.
     */
    public static final void drawHallOfFame(Graphics g) {


        GameView.fonts[2].drawString(g, "No.", 15, 55, Graphics.LEFT | Graphics.TOP, true);
        GameView.fonts[2].drawString(g, "Name", 50, 55, Graphics.LEFT | Graphics.TOP, true);
        GameView.fonts[2].drawString(g, "Score", 120, 55, Graphics.LEFT | Graphics.TOP, true);

        // Row i sits at y = 70 + i*15, so ten rows end at y 205.
        for (int i = 0; i < hallNames.length; i++) {

            // A slot with a null name or score is skipped but keeps its place, so the rank shown
            // always equals the slot index plus one.
            if (hallNames[i] == null || hallScores[i] == null) {
                continue;
            }

            GameView.fonts[2].drawString(g, "" + (i + 1) + ".", 15, 70 + (i * 15), Graphics.LEFT | Graphics.TOP, true);

            GameView.fonts[2].drawString(g, hallNames[i], 50, 70 + (i * 15), Graphics.LEFT | Graphics.TOP, true);

            GameView.fonts[2].drawString(g, hallScores[i], 120, 70 + (i * 15), Graphics.LEFT | Graphics.TOP, true);
        }
    }

    /** Parse "name~~score~~..." hall of fame data. */
    static final void parseHallOfFame(String data) {

        // Reset all ten slots first, so a short reply leaves the later rows as placeholders.
        for (int i = 0; i < 10; i++) {
            hallNames[i] = "empty";
            hallScores[i] = "--";
        }


        int index = 0;


        // Surrounding whitespace is removed before parsing.
        String temp = data.trim();
        String substring = null;

        // A reply of exactly "null~~null" leaves every slot at its placeholder.
        if (!temp.equals("null~~null")) {
            // Each field must be followed by "~~". For example, "ann~~40~~bo~~30~~" fills two
            // slots and leaves an empty string, which ends the loop. The reply must hold at most
            // ten pairs, the size of both arrays.
            while (temp.length() > 2) {

                substring = temp.substring(0, temp.indexOf('~'));
                hallNames[index] = substring;
                // Skip the field and its two-character separator.
                temp = temp.substring((substring.length() + 2), temp.length());
                substring = temp.substring(0, temp.indexOf('~'));
                hallScores[index] = substring;
                temp = temp.substring((substring.length() + 2), temp.length());
                index += 1;
            }
        }

        // Set even when the reply was empty, which switches the hall of fame screen to its table
        // phase.
        fetchDone = true;
    }
}
