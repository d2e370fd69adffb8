/*
 * Runs the non-gameplay screens as a state machine over integer screen ids, and hands in-play
 * frames to Game. A change is requested by storing an id in pendingScreen. update() then records
 * the old id in previousScreen, switches screenState, clears the key and timers, and runs the new
 * screen's entry step, such as starting a MenuBackdrop or zeroing selectedIndex. paint() draws the
 * current screen and reads ScreenUtil.keyCode to move the selection or pick the next id, so a
 * choice made while painting takes effect at the next update(). init() must run before
 * loadSprites(), which stores its banks in the Game that init() creates. The two scrolling text
 * screens share the static scrollOffsetY.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
{
    /**
     * Id of the screen being drawn. It is -1 until update() applies the first pending id, and it
     * is static, so static helpers and every instance see the same value.
     */
    private static int screenState;
    /**
     * Next screen id asked for by paint, the callbacks below or setPendingScreen. -1 means no
     * change; update() consumes the value and sets it back to -1.
     */
    private static int pendingScreen = -1;
    /**
     * Screen that was active before the latest switch. Screens 4, 8, 32 and 34 return to it, so
     * leaving settings (8) that was opened from menu 2 lands back on menu 2.
     */
    private static int previousScreen = -1;
    /**
     * On screen 0 it cycles 0..7 once the prompt shows. The prompt is drawn while it is below 4,
     * so it blinks four frames on and four off; update() zeroes it on every switch.
     */
    private static int pressAnyKeyTimer;
    static int transitionTimer;
    /**
     * Highlighted row of whichever list screen is showing: menus 2, 20 and 25, the three-row
     * choice on screen 23, and the two-choice screen 7. update() sets it to 0 on entering each of
     * those.
     */
    private int selectedIndex;
    static int stageScore;
    static int score;
    static int[] bestScores = new int[30];
    private Game gameWorld;
    /**
     * introX and introY move image 3 on screen 0. introFrame counts frames after it stops and
     * times each later image, and introBirdY is the y of image 2.
     */
    private int introX;
    private int introY;
    private int introFrame;
    private int introBirdY;
    /**
     * Positions for screen 36, where image 19 and a sprite from spriteSetHud scroll right from off
     * the left edge; package-visible, so other classes can read or reset them.
     */
    int cloudX;
    int shipX;
    int shipY;
    /**
     * Counts frames after cloudX stops; when it passes 10 it resets and shipY moves up one pixel,
     * so the ship rises 1 px every 11 frames.
     */
    private int shipRiseTimer;
    private String endingText;
    /**
     * helpPages feeds screen 4, sixteen lines to a page. From openingPages, paintOpening reads
     * entry 0 and nothing else.
     */
    private TextPages helpPages;
    private TextPages openingPages;
    /**
     * helpPage is the 0-based page on screen 4. helpPageCount is the line count divided by 16 and
     * rounded up, and helpLineCount stops the last page early.
     */
    private int helpPage;
    private int helpPageCount;
    private int helpLineCount;
    /**
     * Label strings cut into six-character slots: slot n is characters 6n to 6n+5. Menus 2 and 25
     * map each row to a slot through the nibble tables below.
     */
    private StringBuffer menuLabelsFull;
    private StringBuffer menuLabelsTrial;
    /**
     * Y of the first text line on the scrolling screens 37 and 38. It starts at 320, the screen
     * height, so text begins just below the bottom edge, and both painters move it up 2 px per
     * frame.
     */
    static int scrollOffsetY = 320;
    /**
     * How many wrapped lines screen 38 has revealed; it grows by one per frame while the text
     * scrolls.
     */
    private static int openingLineCount;
    /**
     * Toggles between 0 and 1 on each frame of screen 23 and picks the source x of the highlighted
     * row's frame image.
     */
    private int menuAnimFrame;
    /**
     * Five fixed labels for menu 20, drawn in order, so row i matches selectedIndex i and the
     * action switch case i.
     */
    private String[] gameMenuLabels;
    /**
     * Seven backdrops, created by loadSprites() with ids 0 to 6. update() passes one to
     * ScreenUtil.setBackdrop on entering screens 0 and 36, screen 16 (chosen by Game.scene) and
     * screen 23.
     */
    private static MenuBackdrop titleMusic;
    private static MenuBackdrop stage1Music;
    private static MenuBackdrop stage2Music;
    private static MenuBackdrop stage3Music;
    private static MenuBackdrop stage4Music;
    private static MenuBackdrop stage5Music;
    private static MenuBackdrop shipSelectMusic;
    /**
     * Image banks. init() loads spriteSetMain, loadSprites() loads the other two, and each is also
     * stored in gameWorld as bankA, bankC or bankB.
     */
    private ImageBank spriteSetMain;
    private ImageBank spriteSetUi;
    private ImageBank spriteSetHud;
    /**
     * Created in init(). paint() defers to it while CanvasView.transitionFrames is positive, and
     * the menus call its navigate method or set its nextScreen.
     */
    public CanvasView canvasView;

    /**
     * Sets the start positions for the screen 0 and screen 36 animations and fills the fixed text
     * and menu labels. screenState becomes -1, so no screen is active until update() applies a
     * pending id.
     */
    public GameScreen(ScreenUtil context)
    {
        // introX gains 7 per frame while below -28. After 30 steps it is -33, so the 31st step
        // stops it at -26, with introY at 20 + 93 = 113.
        introX = -243;
        introY = 20;
        introFrame = 0;
        introBirdY = -138;
        cloudX = -258;
        shipX = -258;
        shipY = 275;
        endingText = ("\u7ecf\u8fc7\u8270\u82e6\u5353\u7edd\u7684\u594b\u6597\uFF0C\u609f\u7a7a\u3001\u732a\u5b9d\u3001\u6c99\u6c99\u4e09\u4eba\u7ec8\u4e8e\u4ece\u9b54\u738b\u7684\u9505\u91cc\u5c06\u5510\u50e7\u6551\u51fa\uFF0C" + "\u5e08\u5f92\u56db\u4eba\u7ee7\u7eed\u5411\u7740\u7ef4\u62a4\u4e16\u754c\u548c\u5e73\u7684\u76ee\u6807\u524d\u8fdb ...");
        helpPage = 0;
        menuLabelsFull = new StringBuffer("  \u5b8c\u6574\u7248  \u6e38\u620f\u5e2e\u52a9  \u6e38\u620f\u8bbe\u7f6e  \u9000\u51fa\u6e38\u620f  \u77ed\u4fe1\u4ee3\u6536 \u5929\u5730\u6e38 \u4e13\u533aQQScor UCWeb");
        menuLabelsTrial = new StringBuffer(" \u8bd5\u73a9\u4e00\u6b21  \u5b8c\u6574\u7248   \u6e38\u620f\u5e2e\u52a9  \u6e38\u620f\u8bbe\u7f6e  \u9000\u51fa\u6e38\u620f  \u77ed\u4fe1\u4ee3\u6536 \u5929\u5730\u6e38 \u4e13\u533aQQScor UCWeb");
        gameMenuLabels = (new String[] {
            " \u65e0\u654c\u4e89\u9738 ", " \u7ee7\u7eed\u6e38\u620f ", " \u6e38\u620f\u5e2e\u52a9 ", " \u6e38\u620f\u8bbe\u7f6e ", 
            " \u9000\u51fa\u6e38\u620f "
        });
        screenState = -1;
    }

    /**
     * Builds the CanvasView and the Game, then reads startup data through the 'r' bank's stream()
     * in a fixed order: ScreenUtil source, Enemy data, help pages, then the text for screen 38.
     * Must run before loadSprites(), which dereferences gameWorld.
     */
    public final void init()
        throws IOException
    {
        ScreenUtil.prepare();
        canvasView = new CanvasView(this);
        gameWorld = new Game(this);
        ImageBank recHeader = new ImageBank('r', 0, 0);
        canvasView.loadBank(recHeader);
        ScreenUtil.setSource(recHeader.stream());
        Enemy.loadData(recHeader.stream());
        helpPages = new TextPages(recHeader.stream());
        openingPages = new TextPages(recHeader.stream());
        helpLineCount = helpPages.lineCount;
        // Pages are the line count divided by 16, rounded up. 40 lines give 2 full pages plus 1
        // for the remaining 8, 3 in all, while 32 lines give exactly 2.
        helpPageCount = helpPages.lineCount / 16;
        if(helpLineCount % 16 != 0)
            helpPageCount++;
        // The bank's load() is called only after the four readers above have been given its
        // stream.
        recHeader.load();
        spriteSetMain = new ImageBank('p', 45, 45);
        spriteSetMain.load();
        gameWorld.bankA = spriteSetMain;
    }

    /**
     * Creates the seven backdrops with ids 0 to 6 and loads the 'b' and 's' banks, handing them to
     * gameWorld as bankC and bankB. If init() has not run, gameWorld is null and this throws
     * NullPointerException.
     */
    public final void loadSprites()
        throws IOException
    {
        titleMusic = new MenuBackdrop(0);
        stage1Music = new MenuBackdrop(1);
        stage2Music = new MenuBackdrop(2);
        stage3Music = new MenuBackdrop(3);
        stage4Music = new MenuBackdrop(4);
        stage5Music = new MenuBackdrop(5);
        shipSelectMusic = new MenuBackdrop(6);
        spriteSetUi = new ImageBank('b', 68, 45);
        spriteSetUi.load();
        gameWorld.bankC = spriteSetUi;
        spriteSetHud = new ImageBank('s', 26, 45);
        spriteSetHud.load();
        gameWorld.bankB = spriteSetHud;
    }

    /**
     * Applies a pending screen change, if any, and runs the new screen's entry step. A negative
     * pendingScreen keeps the current screen untouched. Clearing the key here stops the press that
     * chose a screen from also acting on the new screen's first paint.
     */
    public final void update()
    {
        if(pendingScreen < 0)
            return;
        // previousScreen is overwritten on every switch, so a return target only ever holds the
        // screen just left.
        previousScreen = screenState;
        screenState = pendingScreen;
        pendingScreen = -1;
        pressAnyKeyTimer = 0;
        transitionTimer = 0;
        ScreenUtil.clearKey();
        switch(screenState)
        {
        default:
            break;

        case 0: // '\0'
        case 36: // '$'
            // Screens 0 and 36 both start the backdrop made with id 0.
            ScreenUtil.setBackdrop(titleMusic);
            break;

        case 2: // '\002'
        case 20: // '\024'
        case 25: // '\031'
            selectedIndex = 0;
            break;

        case 4: // '\004'
            helpPage = 0;
            break;

        case 16: // '\020'
            // The stage backdrop follows Game.scene 0 to 4; any other scene makes no backdrop
            // call.
            switch(Game.scene)
            {
            default:
                break;

            case 0: // '\0'
                ScreenUtil.setBackdrop(stage1Music);
                break;

            case 1: // '\001'
                ScreenUtil.setBackdrop(stage2Music);
                break;

            case 2: // '\002'
                ScreenUtil.setBackdrop(stage3Music);
                break;

            case 3: // '\003'
                ScreenUtil.setBackdrop(stage4Music);
                break;

            case 4: // '\004'
                ScreenUtil.setBackdrop(stage5Music);
                break;
            }
            break;

        case 23: // '\027'
            ScreenUtil.setBackdrop(shipSelectMusic);
            // fall through

        case 7: // '\007'
            // Reached both from screen 23, after its music starts, and from screen 7.
            selectedIndex = 0;
            break;
        }
    }

    /**
     * Lets other classes request a switch. Like the in-class assignments, it takes effect on the
     * next update().
     */
    public static void setPendingScreen(int screen)
    {
        pendingScreen = screen;
    }

    public static void drawLeftSoftKey(String text)
    {
        // Anchor 20 is TOP|LEFT, so the text starts at x 6 on the bottom row at y 301.
        drawOutlinedText(ScreenUtil.graphics, text, 6, 301, 20, 0, 0xffffff);
    }

    public static void drawRightSoftKey(String text)
    {
        // Anchor 24 is TOP|RIGHT, so the text ends at x 234.
        drawOutlinedText(ScreenUtil.graphics, text, 234, 301, 24, 0, 0xffffff);
    }

    /**
     * Draws one frame of the current screen and, on interactive screens, reads ScreenUtil.keyCode
     * to move the selection or set pendingScreen. While CanvasView.transitionFrames is positive,
     * only canvasView paints and no screen key logic runs. Screens 3, 5, 9, 17, 18 and 21 draw
     * nothing here.
     */
    public final void paint(Graphics g)
    {
        if(CanvasView.transitionFrames > 0)
        {
            canvasView.paint(g);
            return;
        }
        switch(screenState)
        {
        case 0: // '\0'
            ScreenUtil.beginFrame(0);
            ScreenUtil.graphics.drawImage(spriteSetUi.getImage(0), 0, 0, 20);
            // Image 3 slides diagonally, 7 px right and 3 px down per frame, until introX is no
            // longer below -28; only then does introFrame start counting.
            ScreenUtil.graphics.drawImage(spriteSetUi.getImage(3), introX, introY, 20);
            if(introX < -28)
            {
                introX += 7;
                introY += 3;
            } else
            {
                // After image 4, each further image appears three frames after the one before and
                // stays. Images 64 to 67, 9 and 10 each show only inside a short window, which
                // makes a brief frame sequence from frame 39 to frame 59.
                introFrame++;
                ScreenUtil.graphics.drawImage(spriteSetUi.getImage(4), 149, 236, 20);
                if(introFrame >= 3)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(11), 137, 219, 20);
                if(introFrame >= 6)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(12), 113, 216, 20);
                if(introFrame >= 9)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(13), 129, 210, 20);
                if(introFrame >= 12)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(14), 95, 190, 20);
                if(introFrame >= 15)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(15), 36, 169, 20);
                if(introFrame >= 18)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(16), 65, 145, 20);
                if(introFrame >= 21)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(17), 51, 155, 20);
                if(introFrame >= 24)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(18), -1, 198, 20);
                if(introFrame >= 27)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(5), 131, 170, 20);
                if(introFrame >= 30)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(6), 30, 229, 20);
                if(introFrame >= 33)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(7), -14, 205, 20);
                if(introFrame >= 36)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(8), 140, 155, 20);
                if(introFrame >= 39 && introFrame < 42)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(64), 110, 220, 20);
                if(introFrame >= 42 && introFrame < 45)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(65), 80, 200, 20);
                if(introFrame >= 45 && introFrame < 48)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(66), 5, 170, 20);
                if(introFrame >= 48 && introFrame < 51)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(67), -10, 160, 20);
                if(introFrame >= 51 && introFrame < 54)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(9), -10, 140, 20);
                if(introFrame >= 54 && introFrame < 60)
                    ScreenUtil.graphics.drawImage(spriteSetUi.getImage(10), -10, 140, 20);
            }
            // Anchor 17 is TOP|HCENTER, so image 2 is centred on x 120 with its top at introBirdY.
            ScreenUtil.graphics.drawImage(spriteSetUi.getImage(2), 120, introBirdY, 17);
            // From frame 36, image 2 drops 5 px per frame while above 5: 29 steps take it from
            // -138 to 7. From frame 70 it rises 1 px per frame until it reaches 0.
            if(introFrame >= 36 && introFrame < 70)
            {
                if(introBirdY < 5)
                    introBirdY += 5;
            } else
            if(introFrame >= 70)
            {
                if(introBirdY > 0)
                {
                    introBirdY--;
                    // This break leaves the whole case, so the prompt and the key check wait until
                    // introBirdY reaches 0.
                    break;
                }
                if(pressAnyKeyTimer < 4)
                    drawOutlinedText(ScreenUtil.graphics, "\u6309 \u4efb \u610f \u952e \u5f00 \u59cb ", 120, 290, 17, 0, 0xffffff);
                // Any key leaves screen 0. While readRecord(2097) and readValue(132, 1) are both
                // zero it goes to menu 25, otherwise to menu 2.
                if(ScreenUtil.keyCode != ScreenUtil.NO_KEY)
                {
                    ScreenUtil.clearKey();
                    if(ScreenUtil.readRecord(2097) == 0 && ScreenUtil.readValue(132, 1) == 0)
                    {
                        pendingScreen = 25;
                    } else
                    {
                        pendingScreen = 2;
                    }
                }
                // Pre-increment, then mask with 7: 7 becomes 8 & 7 = 0, so the counter cycles
                // 0..7.
                pressAnyKeyTimer = ++pressAnyKeyTimer & 7;
            }
            break;

        case 2: // '\002'
            final String menuTexts;
            int currentOption;
            int totalOptions;
            ScreenUtil.beginFrame(0);
            g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
            menuTexts = menuLabelsFull.toString();
            currentOption = -1;
            // totalOptions is the row count passed to cycleUp and cycleDown, and it must match the
            // five rows drawn below.
            totalOptions = 5;
            // each nibble of 0x35210 picks the six-character label slot shown in that row
            switch(ScreenUtil.keyCode)
            {
            case -7: 
                // -2 matches no case of the action switch below, so this key does nothing on menu
                // 2.
                currentOption = -2;
                break;

            case -2: 
            case 56: // '8'
                selectedIndex = ScreenUtil.cycleUp(selectedIndex, totalOptions, true);
                break;

            case -1: 
            case 50: // '2'
                selectedIndex = ScreenUtil.cycleDown(selectedIndex, totalOptions, true);
                break;

            case -6: 
            case -5: 
            case 53: // '5'
                // Selecting turns the row into its label slot. Row 3 gives (0x35210 >> 12) & 0xf =
                // 5 and row 4 gives 3, while rows 0 to 2 give 0 to 2.
                currentOption = (0x35210 >> (selectedIndex << 2) & 0xf);
                break;
            }
            for(int i = 0; i < 5; i++)
            {
                if(selectedIndex == i)
                {
                    g.setColor(0xffffff);
                    g.drawString(">", 40, 64 + i * 35, 0);
                }
                // Slot s is substring(6s, 6s + 6), so menuLabelsFull must hold at least 36
                // characters for slot 5. The highlighted row is drawn in 0x11e6e9 instead of
                // white.
                drawOutlinedText(g, menuTexts.substring((0x35210 >> (i << 2) & 0xf) * 6, (0x35210 >> (i << 2) & 0xf) * 6 + 6), 120, 64 + i * 35, 17, 0, selectedIndex == i ? 0x11e6e9 : 0xffffff);
            }
            switch(currentOption)
            {
            default:
                break;

            case 0: // '\0'
                // While readValue(132, 1) is zero, slot 0 calls canvasView.navigate(1, ...)
                // instead of starting. Otherwise it sets scene 0 and mode 0 and goes to screen 36.
                if(ScreenUtil.readValue(132, 1) == 0)
                {
                    canvasView.navigate(1, false, false);
                    break;
                }
                Game.scene = 0;
                Game.mode = 0;
                pendingScreen = 36;
                break;

            case 1: // '\001'
                pendingScreen = 4;
                break;

            case 2: // '\002'
                pendingScreen = 8;
                break;

            case 3: // '\003'
                // Slots 3 and 5 each zero SoundEffects.playCount, store a target in
                // canvasView.nextScreen and call CanvasView.playSound(17413); they set no
                // pendingScreen here.
                SoundEffects.playCount = 0;
                canvasView.nextScreen = 262;
                CanvasView.playSound(17413);
                break;

            case 7: // '\007'
                SoundEffects.playCount = 0;
                canvasView.nextScreen = 255;
                CanvasView.playSound(17413);
                break;

            case 5: // '\005'
                SoundEffects.playCount = 0;
                canvasView.nextScreen = 6;
                CanvasView.playSound(17413);
                break;

            case 4: // '\004'
                break;
            }
            break;

        case 4: // '\004'
            // Keys are handled before drawing, so a page change shows in the same frame.
            switch(ScreenUtil.keyCode)
            {
            default:
                break;

            case -3: 
            case 52: // '4'
                // -3 or '4' steps back and -4 or '6' steps forward through helpPageCount pages;
                // the right key returns to previousScreen.
                helpPage = ScreenUtil.cycleDown(helpPage, helpPageCount, false);
                break;

            case -4: 
            case 54: // '6'
                helpPage = ScreenUtil.cycleUp(helpPage, helpPageCount, false);
                break;

            case -7: 
                pendingScreen = previousScreen;
                break;
            }
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            ScreenUtil.graphics.drawImage(spriteSetUi.getImage(0), 0, 0, 20);
            g.setColor(14803455);
            g.drawRect(1, 1, 237, 298);
            g.setColor(0xffff00);
            g.setColor(15460416);
            // The small left arrow is drawn only when an earlier page exists, and the right arrow
            // only when a later page does.
            if(helpPage > 0)
            {
                g.drawLine(6, 160, 6, 154);
                g.drawLine(5, 160, 2, 157);
                g.drawLine(2, 157, 5, 154);
            }
            if(helpPage < helpPageCount - 1)
            {
                g.drawLine(233, 160, 233, 154);
                g.drawLine(234, 160, 237, 157);
                g.drawLine(237, 157, 234, 154);
            }
            int y = 7;
            // helpPage << 4 is the first line of the page, at 16 lines per page. Page 2 starts at
            // line 32, and the last page stops at helpLineCount.
            int idx = helpPage << 4;
            // Lines are 18 px apart from y 7, so a full page of 16 ends at y 277, inside the frame
            // drawn down to y 299.
            for(int i = 0; i < 16 && idx < helpLineCount; i++)
            {
                g.drawString(helpPages.getText(idx), 10, y, 20);
                y += 18;
                idx++;
            }

            // Shows the page 1-based, for example "- 2/3 -" when helpPage is 1 of 3.
            g.drawString(new StringBuffer().append("- ").append(helpPage + 1).append("/").append(helpPageCount).append(" -").toString(), 120, 302, 17);
            drawRightSoftKey("\u8fd4\u56de");
            break;

        case 16: // '\020'
            // Each frame of play calls the Game in this order: key handling, then the collision
            // update, then its own drawing.
            gameWorld.handleKey();
            gameWorld.updateCollisions();
            gameWorld.paint(g);
            break;

        case 19: // '\023'
            paintGameOver(g);
            break;

        case 20: // '\024'
            // Menu 20 draws before reading keys, so a selection change appears one frame later.
            // Row i is action i directly, with no slot table.
            ScreenUtil.beginFrame(0);
            g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
            g.setColor(0xffffff);
            ScreenUtil.graphics.drawString(">", 40, 64 + 35 * selectedIndex, 0);
            for(int i = 0; i < gameMenuLabels.length; i++)
                drawOutlinedText(g, gameMenuLabels[i], 120, 64 + i * 35, 17, 0, selectedIndex == i ? 0x11e6e9 : 0xffffff);

            switch(ScreenUtil.keyCode)
            {
            case -1: 
            case 50: // '2'
                selectedIndex = ScreenUtil.cycleDown(selectedIndex, 5, true);
                break;

            case -2: 
            case 56: // '8'
                selectedIndex = ScreenUtil.cycleUp(selectedIndex, 5, true);
                break;

            case -5: 
            case -6: 
            case 53: // '5'
                switch(selectedIndex)
                {
                default:
                    break;

                case 0: // '\0'
                    // Row 0 needs readValue(132, 1) to be non-zero. Then, for Game.mode 0, 1 or 2,
                    // if both of that mode's values (3 and 6, 4 and 7, 5 and 8) are zero it calls
                    // navigate with 3, 4 or 5; otherwise nothing happens.
                    if(ScreenUtil.readValue(132, 1) == 0)
                        break;
                    if(Game.mode == 0)
                    {
                        if(ScreenUtil.readValue(132, 3) == 0 && ScreenUtil.readValue(132, 6) == 0)
                        {
                            canvasView.navigate(3, false, false);
                            break;
                        }
                    } else
                    if(Game.mode == 1)
                    {
                        if(ScreenUtil.readValue(132, 4) == 0 && ScreenUtil.readValue(132, 7) == 0)
                        {
                            canvasView.navigate(4, false, false);
                            break;
                        }
                    } else
                    if(Game.mode == 2 && ScreenUtil.readValue(132, 5) == 0 && ScreenUtil.readValue(132, 8) == 0)
                        canvasView.navigate(5, false, false);
                    break;

                case 1: // '\001'
                    pendingScreen = 16;
                    ScreenUtil.pendingKey = ScreenUtil.NO_KEY;
                    break;

                case 3: // '\003'
                    pendingScreen = 8;
                    break;

                case 2: // '\002'
                    pendingScreen = 4;
                    break;

                case 4: // '\004'
                    pendingScreen = 2;
                    ScreenUtil.clearKey();
                    break;
                }
                break;

            case -7: 
                break;
            }
            break;

        case 22: // '\026'
            // The right key either calls gameWorld.nextStage() and resumes screen 16 when
            // readValue(132, 1) is non-zero, or clears the key and returns to menu 2. The text
            // shown below follows the same test.
            ScreenUtil.graphics.setColor(0);
            ScreenUtil.graphics.fillRect(0, 0, 240, 320);
            g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
            switch(ScreenUtil.keyCode)
            {
            case -7: 
                if(ScreenUtil.readValue(132, 1) != 0)
                {
                    pendingScreen = 16;
                    gameWorld.nextStage();
                } else
                {
                    ScreenUtil.clearKey();
                    pendingScreen = 2;
                }
                break;
            }
            if(ScreenUtil.readValue(132, 1) != 0)
            {
                drawOutlinedText(g, "\u8fdb\u5165\u4e0b\u5173", 120, 160, 17, 0, 0xffffff);
                drawRightSoftKey("\u4e0b\u4e00\u5173");
            } else
            {
                drawOutlinedText(ScreenUtil.graphics, "\u8bd5 \u73a9 \u7ed3 \u675f ", 120, 160, 17, 0, 0xffffff);
                drawRightSoftKey("\u8fd4\u56de");
            }
            break;

        case 23: // '\027'
            paintShipSelect(g);
            break;

        case 9: // '\t'
        case 17: // '\021'
        case 18: // '\022'
        case 21: // '\025'
            break;

        case 7: // '\007'
            // Left and right keys move between the two options. Select sets ScreenUtil.volume to
            // 80 for index 0 or to 0 for index 1, then goes to screen 0.
            ScreenUtil.beginFrame(0);
            g.drawImage(spriteSetHud.getImage(20), 120, 106, 17);
            drawOutlinedText(g, "\u5f00\u542f\u58f0\u97f3", 120, 142, 17, 0x5555e8, 0xffffff);
            drawOutlinedText(g, "\u662f", 90, 202, 17, 0x5555e8, selectedIndex == 0 ? 65280 : 0xffffff);
            drawOutlinedText(g, "\u5426", 150, 202, 17, 0x5555e8, selectedIndex == 1 ? 65280 : 0xffffff);
            g.setColor(0xffffff);
            // The marker sits above the chosen option, at x 90 for index 0 and x 150 for index 1.
            ScreenUtil.graphics.drawString(">", 90 + selectedIndex * 60, 172, 17);
            drawLeftSoftKey("\u786e\u5b9a");
            switch(ScreenUtil.keyCode)
            {
            default:
                break;

            case -3: 
            case 52: // '4'
                selectedIndex = ScreenUtil.cycleDown(selectedIndex, 2, true);
                break;

            case -4: 
            case 54: // '6'
                selectedIndex = ScreenUtil.cycleUp(selectedIndex, 2, true);
                break;

            case -5: 
            case -6: 
            case 53: // '5'
                switch(selectedIndex)
                {
                case 0: // '\0'
                    ScreenUtil.volume = 80;
                    pendingScreen = 0;
                    break;

                case 1: // '\001'
                    ScreenUtil.volume = 0;
                    pendingScreen = 0;
                    break;
                }
                break;
            }
            break;

        case 8: // '\b'
            ScreenUtil.beginFrame(0);
            g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
            drawOutlinedText(g, "\u58f0\u97f3\u8bbe\u7f6e", 120, 142, 17, 0x5555e8, 0xffffff);
            g.drawImage(spriteSetMain.getImage(44), 120, 178, 17);
            // The knob's x is 95 + (volume / 16) * 10. Volume moves in steps of 16 from 0 to 80,
            // so the knob takes six positions from 95 to 145; for example, 48 gives 125.
            g.drawImage(spriteSetMain.getImage(43), 95 + (ScreenUtil.volume / 16) * 10, 193, 17);
            drawOutlinedText(g, "\u5c0f", 90, 202, 17, 0x5555e8, 0xffffff);
            drawOutlinedText(g, "\u5927", 150, 202, 17, 0x5555e8, 0xffffff);
            drawLeftSoftKey("\u786e\u5b9a");
            drawRightSoftKey("\u8fd4\u56de");
            switch(ScreenUtil.keyCode)
            {
            // Both select and the right key go back to previousScreen, and volume changes are kept
            // either way.
            case -5: 
            case -6: 
            case 53: // '5'
                pendingScreen = previousScreen;
                break;

            case -4: 
            case 54: // '6'
                ScreenUtil.volume += 16;
                if(ScreenUtil.volume > 80)
                    ScreenUtil.volume = 80;
                break;

            case -3: 
            case 52: // '4'
                ScreenUtil.volume -= 16;
                if(ScreenUtil.volume < 0)
                    ScreenUtil.volume = 0;
                break;

            case -7: 
                pendingScreen = previousScreen;
                break;
            }
            break;

        case 25: // '\031'
            String trialMenuTexts;
            int trialOption;
            int trialOptionCount;
            ScreenUtil.beginFrame(0);
            g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
            trialMenuTexts = menuLabelsTrial.toString();
            trialOption = -1;
            // Six rows here against five on menu 2; this count must match the drawing loop below.
            trialOptionCount = 6;
            // each nibble of 0x463210 picks the six-character label slot shown in that row
            switch(ScreenUtil.keyCode)
            {
            case -7: 
                trialOption = -2;
                break;

            case -2: 
            case 56: // '8'
                selectedIndex = ScreenUtil.cycleUp(selectedIndex, trialOptionCount, true);
                break;

            case -1: 
            case 50: // '2'
                selectedIndex = ScreenUtil.cycleDown(selectedIndex, trialOptionCount, true);
                break;

            case -6: 
            case -5: 
            case 53: // '5'
                // Rows 0 to 3 give slots 0 to 3. Row 4 gives (0x463210 >> 16) & 0xf = 6, and row 5
                // gives 4.
                trialOption = (0x463210 >> (selectedIndex << 2) & 0xf);
                break;
            }
            for(int i = 0; i < 6; i++)
            {
                if(selectedIndex == i)
                {
                    g.setColor(0xffffff);
                    g.drawString(">", 40, 64 + i * 35, 0);
                }
                // Slot 6 reads characters 36 to 41, so menuLabelsTrial must hold at least 42
                // characters.
                drawOutlinedText(g, trialMenuTexts.substring((0x463210 >> (i << 2) & 0xf) * 6, (0x463210 >> (i << 2) & 0xf) * 6 + 6), 120, 64 + i * 35, 17, 0, selectedIndex == i ? 0x11e6e9 : 0xffffff);
            }
            switch(trialOption)
            {
            default:
                break;

            case 0: // '\0'
                // Slot 0 opens screen 32. Slot 1 follows the same rule as slot 0 of menu 2 but
                // ends on screen 38.
                pendingScreen = 32;
                break;

            case 1: // '\001'
                if(ScreenUtil.readValue(132, 1) == 0)
                {
                    canvasView.navigate(1, false, false);
                    break;
                }
                Game.scene = 0;
                Game.mode = 0;
                pendingScreen = 38;
                break;

            case 2: // '\002'
                pendingScreen = 4;
                break;

            case 3: // '\003'
                pendingScreen = 8;
                break;

            case 4: // '\004'
                SoundEffects.playCount = 0;
                canvasView.nextScreen = 262;
                CanvasView.playSound(17413);
                break;

            case 6: // '\006'
                SoundEffects.playCount = 0;
                canvasView.nextScreen = 6;
                CanvasView.playSound(17413);
                break;

            case 8: // '\b'
                SoundEffects.playCount = 0;
                canvasView.nextScreen = 255;
                CanvasView.playSound(17413);
                break;

            case 5: // '\005'
                break;
            }
            break;

        case 32: // ' '
            ScreenUtil.graphics.setColor(0);
            ScreenUtil.graphics.fillRect(0, 0, 240, 320);
            drawLeftSoftKey("\u786e\u5b9a");
            drawRightSoftKey("\u8fd4\u56de");
            g.drawString("\u672c\u6e38\u620f\u63d0\u4f9b\u4e00\u5c40\u7b80\u5355\u8bd5", 120, 105, 17);
            g.drawString("\u73a9,\u5f00\u542f\"\u5b8c\u6574\u7248\"\u4f1a\u6709", 120, 123, 17);
            g.drawString("\u66f4\u591a\u6218\u673a,\u706b\u7206\u5173\u5361\u548c", 120, 141, 17);
            g.drawString("\u8d85\u723dBOSS\u7b49\u4f60\u6765\u6311\u6218\u54e6\uFF01", 120, 159, 17);
            g.drawString("", 120, 177, 17);
            switch(ScreenUtil.keyCode)
            {
            default:
                break;

            case -7: 
                pendingScreen = previousScreen;
                break;

            case -5: 
            case -6: 
            case 53: // '5'
                // Confirming writes byte 1 to record 2097 and saves before moving on to screen 36.
                // After that, the record test on screen 0 and in onShopChosen(1) routes to menu 2
                // instead of 25.
                ScreenUtil.setRecord((byte)1, 2097);
                ScreenUtil.saveRecords();
                pendingScreen = 36;
                break;
            }
            break;

        case 34: // '"'
            // Only two 20 px bands are filled, so the rest of the screen is not cleared here.
            // Select returns to previousScreen, and the right key goes to menu 2.
            switch(ScreenUtil.keyCode)
            {
            default:
                break;

            case -5: 
            case -6: 
            case 53: // '5'
                pendingScreen = previousScreen;
                break;

            case -7: 
                pendingScreen = 2;
                break;
            }
            g.setColor(16777185);
            g.fillRect(0, 142, 240, 20);
            g.fillRect(0, 299, 240, 20);
            g.setColor(15460416);
            g.drawString("\u6682        \u505c", 120, 143, 17);
            drawLeftSoftKey("\u7ee7\u7eed");
            drawRightSoftKey("\u9000\u51fa");
            break;

        case 35: // '#'
            // Select goes to menu 20. Apart from the cleared frame, only the left soft key is
            // drawn.
            ScreenUtil.beginFrame(0);
            switch(ScreenUtil.keyCode)
            {
            case -5: 
            case -6: 
            case 53: // '5'
                pendingScreen = 20;
                break;

            case -7: 
                break;
            }
            drawLeftSoftKey("\u786e\u5b9a");
            break;

        case 33: // '!'
            ScreenUtil.graphics.setColor(0);
            ScreenUtil.graphics.fillRect(0, 0, 240, 320);
            g.fillRect(0, 0, 240, 320);
            drawOutlinedText(g, "\u606d\u559c\u901a\u5173", 120, 160, 17, 0, 0xffffff);
            // Any key returns to menu 2.
            if(ScreenUtil.keyCode != ScreenUtil.NO_KEY)
            {
                ScreenUtil.clearKey();
                pendingScreen = 2;
            }
            drawRightSoftKey("\u8df3\u8fc7");
            break;

        case 36: // '$'
            g.setColor(4348655);
            g.fillRect(0, 0, 240, 320);
            // Three strips are tiled across the 240 px width: image 31 at the top, image 32
            // directly below it, and image 63 flush with the bottom edge.
            Game.drawTiled(spriteSetUi.getImage(31), Game.tileCount(18, 240), 0, 0, 18, (byte)0, 20);
            Game.drawTiled(spriteSetUi.getImage(32), Game.tileCount(176, 240), 0, spriteSetUi.getImage(31).getHeight(), 176, (byte)0, 20);
            Game.drawTiled(spriteSetUi.getImage(63), Game.tileCount(88, 240), 0, 320 - spriteSetUi.getImage(63).getHeight(), 88, (byte)0, 20);
            g.drawImage(spriteSetUi.getImage(19), cloudX, 320 - spriteSetUi.getImage(19).getHeight(), 20);
            // The ship is drawn a quarter of image 19's width to the right of shipX, so it stays
            // over the same part of the cloud while both move together.
            ScreenUtil.graphics.drawImage(spriteSetHud.getImage(16), shipX + spriteSetUi.getImage(19).getWidth() / 4, shipY, 20);
            // The cloud enters at 4 px per frame for 65 frames, from -258 to 2. After that only
            // the ship moves, at 5 px per frame, and it passes 240 after another 48
            // frames, which ends the screen.
            if(cloudX < 0)
            {
                cloudX += 4;
                shipX += 4;
            } else
            {
                shipX += 5;
                shipRiseTimer++;
                if(shipRiseTimer > 10)
                {
                    shipY--;
                    shipRiseTimer = 0;
                }
            }
            drawRightSoftKey("\u8df3\u8fc7");
            // Either the skip key or the ship passing the right edge leads to screen 38.
            if(ScreenUtil.keyCode == -7 || shipX > 240)
                pendingScreen = 38;
            break;

        case 5: // '\005'
        case 3: // '\003'
            break;

        case 37: // '%'
            paintEnding(g);
            break;

        case 38: // '&'
            paintOpening(g);
            break;

        default:
            break;
        }
    }

    /**
     * Scrolls endingText up as eight lines of seven characters, 18 px apart, starting at
     * scrollOffsetY. It moves 2 px per frame until scrollOffsetY is at most -270, which takes 295
     * frames from 320, then clears the key and requests screen 33. Any key requests screen 33 at
     * once.
     */
    private void paintEnding(Graphics g)
    {
        ScreenUtil.graphics.setColor(0);
        g.fillRect(0, 0, 240, 320);
        endingText.length();
        // Eight lines of seven characters: endingText must hold at least 56 characters, or
        // substring throws StringIndexOutOfBoundsException.
        for(int i = 0; i < 8; i++)
            drawOutlinedText(ScreenUtil.graphics, endingText.substring(0 + i * 7, 7 + i * 7), 120, scrollOffsetY + i * 18, 17, 0, 0xffffff);

        if(scrollOffsetY > -270)
        {
            scrollOffsetY -= 2;
        } else
        {
            ScreenUtil.clearKey();
            pendingScreen = 33;
        }
        drawRightSoftKey("\u8df3\u8fc7");
        if(ScreenUtil.keyCode != ScreenUtil.NO_KEY)
        {
            ScreenUtil.clearKey();
            pendingScreen = 33;
        }
    }

    /**
     * On the right key, every one of the first 200 sprite slots is marked not alive, Game.scene is
     * set to 0 and menu 2 follows. Select acts only when readValue(132, 1) is non-zero, matching
     * the left label drawn above. It then uses the same per-mode test as menu 20 but passes 6, 7
     * or 8 to navigate. onLevelChosen's cases 6 to 8 set lives to 3 and respawn the player.
     */
    private void paintGameOver(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
        drawOutlinedText(g, "\u6e38\u620f\u7ed3\u675f", 120, 160, 17, 0, 0xffffff);
        if(ScreenUtil.readValue(132, 1) != 0)
            drawLeftSoftKey("\u590d\u6d3b");
        drawRightSoftKey("\u9000\u51fa");
        switch(ScreenUtil.keyCode)
        {
        case -7: 
            // gameWorld.sprites must hold at least 200 entries, or this loop throws
            // ArrayIndexOutOfBoundsException.
            for(int i = 0; i < 200; i++)
                gameWorld.sprites[i].alive = false;

            Game.scene = 0;
            ScreenUtil.clearKey();
            pendingScreen = 2;
            break;

        case -5: 
        case -6: 
        case 53: // '5'
            if(ScreenUtil.readValue(132, 1) == 0)
                break;
            if(Game.mode == 0)
            {
                if(ScreenUtil.readValue(132, 3) == 0 && ScreenUtil.readValue(132, 6) == 0)
                {
                    canvasView.navigate(6, false, false);
                    break;
                }
            } else
            if(Game.mode == 1)
            {
                if(ScreenUtil.readValue(132, 4) == 0 && ScreenUtil.readValue(132, 7) == 0)
                {
                    canvasView.navigate(7, false, false);
                    break;
                }
            } else
            if(Game.mode == 2 && ScreenUtil.readValue(132, 5) == 0 && ScreenUtil.readValue(132, 8) == 0)
                canvasView.navigate(8, false, false);
            break;
        }
    }

    /**
     * Scrolls entry 0 of openingPages, wrapped by TextPages.wrap, inside a clip that starts at y
     * 60, so lines moving up vanish under the top area. Line i is drawn at scrollOffsetY + 18i,
     * and only once openingLineCount reaches i. At -270 or on the right key it requests screen 23,
     * where a Game.mode is picked.
     */
    private void paintOpening(Graphics g)
    {
        ScreenUtil.beginFrame(0);
        g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
        // This clip is still set when the method returns.
        g.setClip(0, 60, 240, 320 - 60);
        String text = openingPages.getText(0);
        text.length();
        byte lineWidths[] = TextPages.wrap(text, 120, 2);
        int pos = 0;
        // Entry 0 of lineWidths is skipped. Each later entry is the character count of one line
        // and advances pos, and the byte type limits a line to 127 characters.
        for(int i = 1; i < lineWidths.length && i <= openingLineCount; i++)
        {
            drawOutlinedText(ScreenUtil.graphics, text.substring(pos, pos + lineWidths[i]), 120, scrollOffsetY + i * 18, 17, 0, 0xffffff);
            pos += lineWidths[i];
        }

        ScreenUtil.graphics.drawImage(spriteSetHud.getImage(1), 120, 60, 17);
        // From 320, the text scrolls 2 px per frame and reaches -270 after 295 frames.
        // openingLineCount grows by one per frame, so line i appears once i frames have passed.
        if(scrollOffsetY > -270)
        {
            scrollOffsetY -= 2;
            openingLineCount++;
        }
        drawRightSoftKey("\u8df3\u8fc7");
        if(scrollOffsetY <= -270 || ScreenUtil.keyCode == -7)
            pendingScreen = 23;
    }

    /**
     * Offers three rows. Select sets Game.mode to the row index, calls gameWorld.reset() and
     * starts play on screen 16. The highlighted row's frame image alternates on each frame. The
     * panel on the right shows two icon rows whose counts depend on the row: 4 and 2 for row 0, 2
     * and 4 for row 1, 3 and 3 for row 2.
     */
    private void paintShipSelect(Graphics g)
    {
        ScreenUtil.beginFrame(0);
        g.drawImage(spriteSetUi.getImage(1), 0, 0, 20);
        g.drawImage(spriteSetHud.getImage(3), 120, 320 - spriteSetHud.getImage(3).getHeight(), 17);
        switch(ScreenUtil.keyCode)
        {
        case -1: 
        case 50: // '2'
            selectedIndex = ScreenUtil.cycleDown(selectedIndex, 3, true);
            break;

        case -2: 
        case 56: // '8'
            selectedIndex = ScreenUtil.cycleUp(selectedIndex, 3, true);
            break;

        case -5: 
        case -6: 
        case 53: // '5'
            switch(selectedIndex)
            {
            default:
                break;

            case 0: // '\0'
                Game.mode = 0;
                gameWorld.reset();
                pendingScreen = 16;
                ScreenUtil.pendingKey = ScreenUtil.NO_KEY;
                break;

            case 1: // '\001'
                Game.mode = 1;
                gameWorld.reset();
                pendingScreen = 16;
                ScreenUtil.pendingKey = ScreenUtil.NO_KEY;
                break;

            case 2: // '\002'
                Game.mode = 2;
                gameWorld.reset();
                pendingScreen = 16;
                ScreenUtil.pendingKey = ScreenUtil.NO_KEY;
                break;
            }
            break;
        }
        for(int i = 0; i < 3; i++)
            ScreenUtil.drawFrame(spriteSetHud.getImage(9), 10, 70 + i * 55, selectedIndex == i ? 50 * menuAnimFrame : 50, 0, 50, 50);

        ScreenUtil.graphics.drawImage(spriteSetHud.getImage(16), 17, 83, 20);
        ScreenUtil.graphics.drawImage(spriteSetHud.getImage(17), 17, 138, 20);
        ScreenUtil.graphics.drawImage(spriteSetHud.getImage(18), 17, 193, 20);
        if(menuAnimFrame < 1)
            menuAnimFrame++;
        else
            menuAnimFrame = 0;
        g.setColor(16771423);
        g.drawRect(80, 70, 150, 135);
        for(int i = 4; i <= 6; i++)
        {
            g.setColor(16775627);
            // Three nested rectangles, one pixel further out each time; i = 4 gives x 91, y 86,
            // width 128 and height 108.
            g.drawRect(95 - i, 90 - i, 120 + (i << 1), 100 + (i << 1));
        }

        // the same corner image is drawn at each corner of the frame
        Image corner = spriteSetHud.getImage(0);
        // The four corner points are (99, 94), (211, 94), (99, 186) and (211, 186).
        int frameWidth = 112;
        int frameHeight = 92;
        int left = 99;
        int top = 94;
        // Anchor 40 is BOTTOM|RIGHT, so this copy ends exactly at the top-left corner point.
        ScreenUtil.graphics.drawImage(corner, left, top, 40);
        ScreenUtil.drawTopRight(corner, left + frameWidth, top, 36);
        ScreenUtil.drawBottomLeft(corner, left, top + frameHeight, 24);
        ScreenUtil.drawBottomRight(corner, left + frameWidth, top + frameHeight, 3);
        drawOutlinedText(ScreenUtil.graphics, "\u653b\u51fb\u529b ", 125, 110, 17, 0, 0xffffff);
        drawOutlinedText(ScreenUtil.graphics, "\u9632\u5fa1\u529b ", 125, 150, 17, 0, 0xffffff);
        switch(selectedIndex)
        {
        case 0: // '\0'
            // Icons are 15 px apart from x 155, so four icons start at 155, 170, 185 and 200.
            for(int i = 0; i < 4; i++)
                g.drawImage(spriteSetHud.getImage(21), 155 + i * 15, 110, 20);

            for(int i = 0; i < 2; i++)
                g.drawImage(spriteSetHud.getImage(21), 155 + i * 15, 150, 20);

            break;

        case 1: // '\001'
            for(int i = 0; i < 2; i++)
                g.drawImage(spriteSetHud.getImage(21), 155 + i * 15, 110, 20);

            for(int i = 0; i < 4; i++)
                g.drawImage(spriteSetHud.getImage(21), 155 + i * 15, 150, 20);

            break;

        case 2: // '\002'
            for(int i = 0; i < 3; i++)
                g.drawImage(spriteSetHud.getImage(21), 155 + i * 15, 110, 20);

            for(int i = 0; i < 3; i++)
                g.drawImage(spriteSetHud.getImage(21), 155 + i * 15, 150, 20);

            break;
        }
        drawLeftSoftKey("\u786e\u5b9a");
    }

    /**
     * Draws the text four times in outlineColor, shifted one pixel left, right, up and down, then
     * once in fillColor on top, which gives a one-pixel outline. g is left set to fillColor.
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int fillColor)
    {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws number centred on x 120 in the band from y 0 to 10, using a sheet with one 10 px row
     * per digit, and returns the left x. For example, 1234 becomes "001234", which has length 6
     * and width 42, so startX = 120 - 21 = 99.
     */
    public static int drawNumberDigits(Graphics g, Image digitSheet, int minDigits, int y, int number, int color1, boolean useColor, int color3, int extraLeft, int extraRight)
    {
        String s;
        int len;
        s = Long.toString(number);
        len = s.length();
        // pad with leading zeros to six digits
        if(6 > len)
        {
            // Numbers of seven or more digits skip this padding and simply draw wider, still
            // centred.
            s = new StringBuffer().append("0000000000000000".substring(0, 6 - len)).append(s).toString();
            len = 6;
        }
        int startX;
        int curX = startX = 120 - (len * 7 >> 1);
        g.setClip(curX, 0, len * 7, 10);
        // A minus sign gives '-' - 48 = -3, which draws the sheet 30 px down, outside the 10 px
        // clip, so it shows nothing.
        for(int i = 0; i < len; i++)
        {
            // the digit sheet stacks the digits in rows 10 pixels high
            g.drawImage(digitSheet, curX, 0 - (s.charAt(i) - 48) * 10, 20);
            curX += 7;
        }

        // Resets the clip to the full 240 by 320 screen, so any clip set earlier, such as the one
        // paintOpening leaves, is cleared.
        g.setClip(0, 0, 240, 320);
        return startX;
    }

    /**
     * Handles a level number from 1 to 8. It adds one to stored values (4, 0) and (132, level),
     * sets up the matching screen, and saves records. Any other number still bumps both values and
     * saves, with no screen change.
     */
    public final void onLevelChosen(int level)
    {
        ScreenUtil.storeValue(ScreenUtil.readValue(4, 0) + 1, 4, 0);
        ScreenUtil.storeValue(ScreenUtil.readValue(132, level) + 1, 132, level);
        switch(level)
        {
        case 6: // '\006'
            pendingScreen = 16;
            Game.lives = 3;
            // Cases 6 to 8 differ only in the first and sixth spawn arguments; each sets 3 lives
            // and goes straight to play on screen 16.
            gameWorld.player.spawn(4096, 12, 160, 1, 84, 142, 0);
            break;

        case 7: // '\007'
            pendingScreen = 16;
            Game.lives = 3;
            gameWorld.player.spawn(4097, 12, 160, 1, 84, 148, 0);
            break;

        case 8: // '\b'
            pendingScreen = 16;
            Game.lives = 3;
            gameWorld.player.spawn(4098, 12, 160, 1, 84, 152, 0);
            break;

        case 1: // '\001'
            // Level 1 starts from scene 0, mode 0, through screen 36, the same path as slot 0 of
            // menu 2.
            Game.scene = 0;
            Game.mode = 0;
            pendingScreen = 36;
            break;

        case 2: // '\002'
            // Level 2 sets Game.specialStock to 3 and resumes play without touching lives.
            Game.specialStock = 3;
            pendingScreen = 16;
            break;

        case 3: // '\003'
            // Cases 3 to 5 each set 3 lives and return to menu 20.
            pendingScreen = 20;
            Game.lives = 3;
            break;

        case 4: // '\004'
            pendingScreen = 20;
            Game.lives = 3;
            break;

        case 5: // '\005'
            pendingScreen = 20;
            Game.lives = 3;
            break;
        }
        ScreenUtil.saveRecords();
    }

    /**
     * Adds one to stored value (68, 0), plays sound 0, picks a screen by item and saves records.
     * Item 1 uses screen 0's rule: menu 25 while record 2097 and value (132, 1) are both zero,
     * otherwise menu 2. Item 2 resumes play, items 3 to 5 open menu 20, and items 6 to 8 open menu
     * 2.
     */
    public final void onShopChosen(int item)
    {
        ScreenUtil.storeValue(ScreenUtil.readValue(68, 0) + 1, 68, 0);
        CanvasView.playSound(0);
        switch(item)
        {
        default:
            break;

        case 1: // '\001'
            if(ScreenUtil.readRecord(2097) == 0 && ScreenUtil.readValue(132, 1) == 0)
                pendingScreen = 25;
            else
                pendingScreen = 2;
            break;

        case 2: // '\002'
            pendingScreen = 16;
            break;

        case 4: // '\004'
            pendingScreen = 20;
            break;

        case 6: // '\006'
            pendingScreen = 2;
            break;

        case 7: // '\007'
            pendingScreen = 2;
            break;

        case 3: // '\003'
            pendingScreen = 20;
            break;

        case 8: // '\b'
            pendingScreen = 2;
            break;

        case 5: // '\005'
            pendingScreen = 20;
            break;
        }
        ScreenUtil.saveRecords();
    }

}
