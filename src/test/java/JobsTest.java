/*
 * Each test drives the started game through Play. go queues a screen number, and press holds a key
 * for one frame and then runs one more. The asserts read screenState, selectedIndex, volume and
 * bytes of the saved record. fresh runs before each test, so every test begins as a trial with
 * sound off.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job of the game, from the MIDlet's own start. */
public class JobsTest extends Play {
    @Before
    public void firstStart() {
        fresh();
    }

    @Test
    public void startOpensTheSoundPromptThenTheTitle() {
        // Both values were taken during Play's one real start, so this checks what startApp itself
        // did.
        assertTrue(canvasShown);
        assertEquals(7, firstScreen);
        go(7);
        // On screen 7, key -5 sets volume 80 and opens screen 0; the path -4 then -6 leaves the
        // volume at 0 and also opens 0.
        press(-5);
        assertEquals(80, ScreenUtil.volume);
        assertEquals(0, screen());
        go(7);
        press(-4);
        press(-6);
        assertEquals(0, ScreenUtil.volume);
        assertEquals(0, screen());
    }

    @Test
    public void titleGoesToTheTrialMenuOrOnceSetTheFullMenu() {
        go(0);
        frames(200);
        // 53 is Canvas.KEY_NUM5. While byte 2097 is 0 it opens screen 25; once that byte is 1, key
        // -5 opens screen 2 instead.
        press(53);
        assertEquals(25, screen());
        ScreenUtil.setRecord((byte) 1, 2097);
        go(0);
        press(-5);
        assertEquals(2, screen());
    }

    @Test
    public void menuRowsWrapAndConfirmOpensTheRowsOption() {
        go(25);
        press(-1);
        // Up from row 0 wraps to row 5, so screen 25 has six rows; three downs then go 5, 0, 1, 2.
        assertEquals(5, row());
        press(-2);
        press(-2);
        press(-2);
        assertEquals(2, row());
        press(-5);
        assertEquals(4, screen());
        buyFull();
        go(2);
        press(-1);
        // Screen 2 has five rows: up from 0 gives 4, and two more ups give 2, which KEY_NUM5
        // confirms as -5 does.
        assertEquals(4, row());
        press(-1);
        press(-1);
        press(53);
        assertEquals(8, screen());
    }

    @Test
    public void trialPlaySavesItsRecordAndStartsTheOpening() {
        go(25);
        press(-5);
        // Confirming screen 32 writes 1 to byte 2097 before it opens 36.
        assertEquals(32, screen());
        press(-7);
        assertEquals(25, screen());
        press(-5);
        press(-5);
        assertEquals(1, ScreenUtil.readRecord(2097));
        assertEquals(36, screen());
    }

    @Test
    public void openingRunsCloudsStoryThenShipSelectAndSkips() {
        Game.scene = 0;
        game.reset();
        go(36);
        // With no key, the opening leaves 36 by itself within 200 frames and lands on 38.
        for (int i = 0; i < 200 && screen() == 36; i++)
            frames(1);
        assertEquals(38, screen());
        press(-7);
        assertEquals(23, screen());
        go(36);
        press(-7);
        assertEquals(38, screen());
    }

    @Test
    public void shipSelectStartsStageOneWithThatShip() {
        Game.scene = 0;
        go(23);
        press(-2);
        press(-2);
        press(-5);
        assertEquals(16, screen());
        // Two downs pick row 2 of screen 23.
        assertEquals(2, Game.mode);
        assertEquals(0x1002, game.player.action);
        assertTrue(game.player.alive);
    }

    @Test
    public void playMovesFiresSpawnsWavesAndScores() {
        play(0, 0);
        int x = game.player.posX;
        midlet.canvas.keyPressed(-4);
        frames(3);
        midlet.canvas.keyReleased(-4);
        // The key is held for three frames here, not one, so 24 pixels is 8 a frame.
        assertEquals(x + 24, game.player.posX);
        frames(30);
        assertTrue(count(0x2000) > 0);
        assertTrue(count(69632) > 0);
        Enemy enemy = spawn(69637, game.player.posX + 40, game.player.posY, 50, 48);
        frames(8);
        assertTrue(enemy.charging || enemy.action != 69637);
        assertEquals(50, GameScreen.score);
    }

    @Test
    public void inGameMenuContinuesHelpsSetsAndQuits() {
        play(1, 0);
        // Key -6 queues screen 20, which the extra frame opens; in the trial, -5 on row 0 starts
        // no transition.
        press(-6);
        frames(1);
        assertEquals(20, screen());
        press(-5);
        assertEquals(20, screen());
        assertEquals(0, CanvasView.transitionFrames);
        press(-2);
        press(-5);
        assertEquals(16, screen());
        press(-6);
        frames(1);
        press(-1);
        press(-5);
        assertEquals(2, screen());
    }

    @Test
    public void emptySpecialAsksToBuyARefillOnlyInTheFullVersion() {
        play(0, 0);
        Game.specialStock = 0;
        // With no stock, the trial ignores -7. The full version starts a transition that returns
        // to 16 after 30 frames with no answer.
        press(-7);
        frames(2);
        assertEquals(0, CanvasView.transitionFrames);
        buyFull();
        play(0, 0);
        Game.specialStock = 0;
        press(-7);
        frames(2);
        assertTrue(CanvasView.transitionFrames > 0);
        frames(30);
        assertEquals(16, screen());
    }

    @Test
    public void stageClearGoesOnInTheFullVersionAndEndsTheTrial() {
        play(0, 0);
        // In the trial, screen 22's -7 leads to screen 2; the full version stores the stage best
        // at offset 2116 and goes on to scene 1.
        killBoss(69651, 100, game.player.posY, 52);
        assertEquals(22, screen());
        press(-7);
        assertEquals(2, screen());
        buyFull();
        play(0, 0);
        killBoss(69651, 100, game.player.posY, 52);
        assertEquals(22, screen());
        assertEquals(GameScreen.stageScore, ScreenUtil.readValue(2116, 0));
        press(-7);
        assertEquals(16, screen());
        assertEquals(1, Game.scene);
    }

    @Test
    public void lastBossCongratulatesThenTheMenu() {
        buyFull();
        play(0, 4);
        killBoss(69686, 200, 40, 126);
        assertEquals(33, screen());
        press(-5);
        assertEquals(2, screen());
    }

    @Test
    public void gameOverOffersTheFullVersionInTheTrialAndReviveInTheFull() {
        ScreenUtil.setRecord((byte) 1, 2097);
        play(0, 0);
        // With no lives, the trial starts a transition within two frames, while the full version
        // reaches screen 19 after 31; unanswered, both end on 2.
        Game.lives = 0;
        frames(2);
        assertTrue(CanvasView.transitionFrames > 0);
        frames(30);
        assertEquals(2, screen());
        buyFull();
        play(0, 0);
        Game.lives = 0;
        frames(31);
        assertEquals(19, screen());
        press(-5);
        assertTrue(CanvasView.transitionFrames > 0);
        frames(30);
        assertEquals(2, screen());
        go(19);
        press(-7);
        assertEquals(2, screen());
    }

    @Test
    public void helpPagesSixteenLinesAndGoesBack() {
        go(25);
        go(4);
        // 25 help lines at 16 a page make 2 pages; left stops at page 0 and right at page 1, with
        // no wrap.
        assertEquals(2, get(screen, "helpPageCount"));
        press(-3);
        assertEquals(0, get(screen, "helpPage"));
        press(-4);
        press(-4);
        assertEquals(1, get(screen, "helpPage"));
        press(-7);
        assertEquals(25, screen());
    }

    @Test
    public void soundSettingsStepBy16Within0To80AndReturn() {
        go(25);
        go(8);
        for (int i = 0; i < 6; i++)
            press(-4);
        assertEquals(80, ScreenUtil.volume);
        press(-3);
        assertEquals(64, ScreenUtil.volume);
        for (int i = 0; i < 5; i++)
            press(52);
        assertEquals(0, ScreenUtil.volume);
        press(-5);
        assertEquals(25, screen());
    }

    @Test
    public void unpaidPurchaseReturnsWherePaidGoesOn() {
        go(25);
        press(-2);
        // Unanswered, row 1 ends back on 25 with offset 132 index 1 still 0; only onLevelChosen(2)
        // goes on to 16 with three specials.
        press(-5);
        assertTrue(CanvasView.transitionFrames > 0);
        assertEquals(25, screen());
        frames(30);
        assertEquals(25, screen());
        assertEquals(0, ScreenUtil.readValue(132, 1));
        assertEquals(1, ScreenUtil.readValue(68, 0));
        screen.onLevelChosen(2);
        frames(1);
        assertEquals(16, screen());
        assertEquals(3, Game.specialStock);
        assertEquals(1, ScreenUtil.readValue(132, 2));
    }

    @Test
    public void portalLinkOpensNothing() {
        go(25);
        for (int i = 0; i < 4; i++)
            press(-2);
        press(-5);
        frames(2);
        assertEquals(25, screen());
        assertTrue(midlet.running || midlet.loop != null);
        assertEquals(0, CanvasView.transitionFrames);
    }

    @Test
    public void exitEndsTheMidlet() {
        go(25);
        // Up from row 0 reaches row 5, and confirming it ends the MIDlet.
        press(-1);
        press(-5);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void savedDataSurvivesARestart() {
        ScreenUtil.setRecord((byte) 1, 2097);
        screen.onLevelChosen(1);
        ScreenUtil.storeValue(1234, 2116, 3);
        ScreenUtil.saveRecords();
        // Zeroing the in-memory record leaves prepare's reload from the memory record store as the
        // only source of these values, bestScores included.
        java.util.Arrays.fill((byte[]) get(ScreenUtil.class, "record"), (byte) 0);
        ScreenUtil.prepare();
        assertEquals(1, ScreenUtil.readRecord(2097));
        assertEquals(1, ScreenUtil.readValue(132, 1));
        assertEquals(1, ScreenUtil.readValue(4, 0));
        assertEquals(1234, ScreenUtil.readValue(2116, 3));
        assertEquals(1234, GameScreen.bestScores[3]);
    }

    @Test
    public void musicFollowsTheScreens() {
        go(0);
        // Screens 0 and 36 give track 0, scene 2 gives track 3 and screen 23 gives track 6.
        assertEquals(0, ScreenUtil.backdrop.track);
        play(0, 2);
        assertEquals(3, ScreenUtil.backdrop.track);
        go(23);
        assertEquals(6, ScreenUtil.backdrop.track);
        go(36);
        assertEquals(0, ScreenUtil.backdrop.track);
    }

    @Test
    public void hidingPausesAndResumesOrQuits() {
        go(25);
        // hideNotify queues 34; there -5 returns to 25, where it was raised, while -7 during play
        // leaves for screen 2.
        midlet.canvas.hideNotify();
        frames(1);
        assertEquals(34, screen());
        press(-5);
        assertEquals(25, screen());
        play(0, 0);
        midlet.canvas.hideNotify();
        frames(1);
        press(-7);
        assertEquals(2, screen());
    }
}
