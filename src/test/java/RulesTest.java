/*
 * Each test starts from fresh and stage 0 with ship 0, with the tick moved to 5001 and the ship at
 * 20, 300. It then checks rules through spawned sprites, counts of alive sprites by action, lives,
 * specials, the gauge and saved values. The last test reloads the data pack through a stream that
 * returns one byte per read.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The rules that the jobs rest on, driven through the running game. */
public class RulesTest extends Play {
    @Before
    public void stageWithoutWaves() {
        fresh();
        play(0, 0);
        set(game, "tick", 5001);
        game.player.posX = 20;
        game.player.posY = 300;
    }

    @Test
    public void collisionClassesDealTheirDamage() {
        // On the next frame, the 0x2000 shot at the same point takes 50 of the enemy's 100 health
        // and is marked charging.
        Enemy enemy = spawn(69637, 150, 100, 100, 48);
        Enemy shot = spawn(0x2000, 150, 100, 100, 160);
        frames(1);
        assertEquals(50, enemy.health);
        assertTrue(shot.charging);
        Enemy row = spawn(0x2008, 150, 100, 100, 150);
        frames(1);
        // The 0x2008 sprite marks the enemy charging but loses none of its own 100 health.
        assertTrue(enemy.charging);
        assertEquals(100, row.health);
        Enemy bomb = spawn(0x2006, 150, 40, 100, 145);
        Enemy flank = spawn(0x12004, 150, 40, 100, 43);
        Enemy aimed = spawn(0x12000, 150, 40, 100, 7);
        // Of the three at y 40, only 0x12000 is marked charging; 0x12004 and 0x2006 keep their
        // health.
        frames(1);
        assertEquals(100, flank.health);
        assertTrue(aimed.charging);
        assertEquals(100, bomb.health);
    }

    @Test
    public void contactCostsALifeUnlessFlashingOrBoughtInvincible() {
        Enemy enemy = spawn(69637, 20, 300, 500, 48);
        // Contact leaves 2 lives and takes the enemy from 500 to 400 health.
        frames(1);
        assertEquals(2, Game.lives);
        assertEquals(400, enemy.health);
        assertTrue(game.player.charging);
        for (int i = 0; i < 40 && game.player.charging; i++)
            frames(1);
        assertTrue(game.player.flashing);
        assertEquals(30, game.player.posX);
        game.player.posY = 300;
        game.player.posX = 20;
        // Back on the same enemy while flashing, no life is lost and no new hit starts.
        frames(1);
        assertEquals(2, Game.lives);
        assertFalse(game.player.charging);
        for (int i = 0; i < 40 && game.player.flashing; i++)
            frames(1);
        assertFalse(game.player.flashing);
        // After onLevelChosen(3) sets lives to 3, a 0x12004 shot marks the ship charging, but the
        // ship keeps its lives and the shot keeps its health.
        screen.onLevelChosen(3);
        assertEquals(3, Game.lives);
        go(16);
        Enemy shot = spawn(0x12004, game.player.posX, game.player.posY, 100, 43);
        frames(1);
        assertEquals(3, Game.lives);
        assertTrue(game.player.charging);
        assertEquals(100, shot.health);
    }

    @Test
    public void pickupsApplyOnceUntilTheirLatchClears() {
        frames(1);
        assertEquals(1, count(8193));
        assertEquals(1, count(8203));
        spawn(0x20002, 20, 300, 100, 2);
        frames(2);
        assertEquals(1, count(8193));
        assertEquals(1, count(8203));
        spawn(0x20000, 20, 300, 100, 0);
        frames(2);
        // A second 0x20000 adds no second 8195, and 0x20004 removes the 8195 and turns on
        // homingShots.
        assertEquals(1, count(8195));
        spawn(0x20000, 20, 300, 100, 0);
        frames(2);
        assertEquals(1, count(8195));
        spawn(0x20004, 20, 300, 100, 5);
        frames(2);
        assertEquals(0, count(8195));
        assertTrue(Game.homingShots);
        for (int i = 0; i < 3; i++) {
            spawn(0x20003, 20, 300, 100, 3);
            frames(1);
        }
        // Three 0x20003 pickups a frame apart leave weaponLevel 2; three frames later, the 0x2000
        // shots left of x 100 fly on three rows.
        assertEquals(2, Game.weaponLevel);
        frames(3);
        java.util.Set<Integer> streams = new java.util.HashSet<Integer>();
        for (Enemy e : game.sprites)
            if (e.alive && e.action == 0x2000 && e.posX < 100)
                streams.add(e.posY);
        assertEquals(3, streams.size());
    }

    @Test
    public void wavesSpawnAtTheirTickForTheStage() {
        // play restarts the stage, so the 69632 wave comes on the 30th frame, not the 29th; stage
        // 1 spawns 69652 then instead.
        play(0, 0);
        frames(29);
        assertEquals(0, count(69632));
        frames(1);
        assertEquals(1, count(69632));
        play(0, 1);
        frames(30);
        assertEquals(1, count(69652));
        assertEquals(0, count(69632));
    }

    @Test
    public void specialAttackUsesTheStockOncePerHundredTicks() {
        // The first -7 leaves 2 stock and one 8198; KEY_NUM0 (48) spends none.
        press(-7);
        assertEquals(2, Game.specialStock);
        assertEquals(1, count(8198));
        press(48);
        assertEquals(2, Game.specialStock);
        set(game, "tick", 5099);
        frames(2);
        press(-7);
        assertEquals(1, Game.specialStock);
        play(1, 0);
        press(-7);
        assertEquals(5, count(8200));
        play(2, 0);
        press(-7);
        assertEquals(1, count(8201));
    }

    @Test
    public void holdingFireChargesTheGaugeThenReleasesTheChargedShot() {
        midlet.canvas.keyPressed(-5);
        // The gauge rises 2 a frame, so 31 frames give 62, with no charged shot yet.
        frames(31);
        assertEquals(62, game.gaugeValue);
        assertEquals(0, count(8202));
        frames(1);
        // keyReleased runs no frame, so the 8202 shot and the emptied gauge both come from the
        // 32nd held frame.
        midlet.canvas.keyReleased(-5);
        assertEquals(1, count(8202));
        assertEquals(0, game.gaugeValue);
    }

    @Test
    public void stageBestsAndTotalsAreKeptInTheFullVersionOnly() {
        GameScreen.stageScore = 500;
        clearStageOne();
        assertEquals(0, ScreenUtil.readValue(2116, 0));
        buyFull();
        play(0, 0);
        GameScreen.stageScore = 500;
        GameScreen.score = 900;
        // Bests of 10500 for stages 1 and 2 are set; the clear stores 600 and 1000, each 100 above
        // the starting 500 and 900, and 21000 at index 6.
        ScreenUtil.storeValue(10500, 2116, 1);
        ScreenUtil.storeValue(10500, 2116, 2);
        clearStageOne();
        assertEquals(600, ScreenUtil.readValue(2116, 0));
        assertEquals(21000, ScreenUtil.readValue(2116, 6));
        assertEquals(1000, ScreenUtil.readValue(2116, 21));
        play(0, 0);
        // A further clear leaves 600 and 1000 in place.
        clearStageOne();
        assertEquals(600, ScreenUtil.readValue(2116, 0));
        assertEquals(1000, ScreenUtil.readValue(2116, 21));
    }

    private static void clearStageOne() {
        killBoss(69651, 100, game.player.posY, 52);
        assertEquals(22, screen());
    }

    @Test
    public void menuRowsMapToTheirOptions() {
        go(25);
        for (int row = 0; row < 4; row++)
            press(-2);
        // In the trial, row 4 of 25 keeps the screen and row 3 opens 8.
        press(-5);
        assertEquals(25, screen());
        press(-1);
        press(-5);
        assertEquals(8, screen());
        buyFull();
        go(25);
        press(-2);
        press(-5);
        // In the full version, row 1 of 25 opens 38 and row 0 of screen 2 opens 36, while row 3 of
        // 2 stays, with no transition.
        assertEquals(38, screen());
        go(2);
        press(-5);
        assertEquals(36, screen());
        go(2);
        press(-1);
        press(-1);
        press(-5);
        assertEquals(2, screen());
        assertEquals(0, CanvasView.transitionFrames);
    }

    @Test
    public void invincibilityIsOfferedPerShipInTheFullVersion() {
        buyFull();
        play(1, 0);
        go(20);
        press(-5);
        assertTrue(CanvasView.transitionFrames > 0);
        frames(30);
        assertEquals(20, screen());
        assertEquals(0, ScreenUtil.readValue(132, 4));
        // Once onLevelChosen(4) has run, -5 starts no transition on screen 20 or on screen 19.
        screen.onLevelChosen(4);
        frames(1);
        press(-5);
        assertEquals(0, CanvasView.transitionFrames);
        Game.lives = 0;
        go(16);
        frames(31);
        assertEquals(19, screen());
        press(-5);
        assertEquals(0, CanvasView.transitionFrames);
    }

    @Test
    public void aKeyPressReachesHandleKeyOnce() {
        midlet.canvas.keyPressed(-7);
        frames(1);
        // A press is defaultKey only for the frame after it, while keyCode stays until release.
        assertEquals(-7, ScreenUtil.defaultKey);
        frames(1);
        assertEquals(NONE, ScreenUtil.defaultKey);
        assertEquals(-7, ScreenUtil.keyCode);
        midlet.canvas.keyReleased(-7);
        assertEquals(NONE, ScreenUtil.keyCode);
        midlet.canvas.keyPressed(-6);
        // Clearing the queued and held key before any frame keeps -6 from ever reaching the game.
        ScreenUtil.pendingKey = NONE;
        ScreenUtil.clearKey();
        frames(2);
        assertEquals(16, screen());
    }

    @Test
    public void aimedShotsFlyAtThePlayer() {
        game.player.posX = 30;
        game.player.posY = 250;
        spawn(69640, 125, 60, 100, 48);
        frames(3);
        Enemy shot = null;
        for (Enemy e : game.sprites)
            if (e.alive && e.action == 73728)
                shot = e;
        int x = shot.posX;
        int y = shot.posY;
        frames(5);
        // 5 steps of speed 5 along the line to the player, each axis floored by at most 1 a step
        double r = Math.sqrt((30 - x) * (30 - x) + (250 - y) * (250 - y));
        assertEquals(x + 25 * (30 - x) / r, shot.posX, 6);
        assertEquals(y + 25 * (250 - y) / r, shot.posY, 6);
    }

    @Test
    public void theDataPackGivesSinesFramesAndTexts() throws IOException {
        frames(1);
        // sin(30) is 512, half of 1024; cos(180) is sin(270), the negated 90-degree entry.
        assertEquals(512, ScreenUtil.sin(30));
        assertEquals(-1024, ScreenUtil.cos(180));
        assertEquals(30, game.player.drawWidth);
        assertEquals(game.player.posX - 15, game.player.drawX);
        assertEquals(25, get(screen, "helpLineCount"));
        TextPages story = (TextPages) get(screen, "openingPages");
        String text = story.getText(0);
        // The width is 120 less 2 on each side; the line lengths sum to the text length, and entry
        // 0 counts them.
        byte[] lines = TextPages.wrap(text, 120, 2);
        int total = 0;
        for (int i = 1; i < lines.length; i++)
            total += lines[i];
        assertEquals(text.length(), total);
        assertEquals(lines.length - 1, lines[0]);
        // A stream that gives one byte for each read call loads the same tables
        String[] tables = {"regionCounts", "regionH", "frameFlagsB", "drawHeightData", "cellTransform"};
        byte[][] whole = new byte[tables.length][];
        for (int i = 0; i < tables.length; i++)
            whole[i] = (byte[]) get(Enemy.class, tables[i]);
        DataInputStream stream = new DataInputStream(new FilterInputStream(getClass().getResourceAsStream("/r.dat")) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        // readFully loops over short reads, so the tables must match. setSource must read the sine
        // block first, so that loadData starts at its own block.
        ScreenUtil.setSource(stream);
        Enemy.loadData(stream);
        for (int i = 0; i < tables.length; i++)
            assertArrayEquals(tables[i], whole[i], (byte[]) get(Enemy.class, tables[i]));
    }
}
