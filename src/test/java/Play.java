import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once in MicroEmulator's headless host, stops its frame loop, and
 * then drives the same frames itself, with keys into ScreenUtil as the canvas receives them.
 */
abstract class Play {
    static final int NONE = ScreenUtil.NO_KEY;
    static final GameMIDlet midlet;
    static final GameScreen screen;
    static final Game game;
    // What the start shows: its canvas, and the screen that its first frame opens
    static final boolean canvasShown;
    static final int firstScreen;

    static {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        midlet = GameMIDlet.instance;
        midlet.running = false;
        try {
            midlet.loop.join();
            for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() != midlet.canvas; i++)
                Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        screen = midlet.screen;
        game = (Game) get(screen, "gameWorld");
        canvasShown = Display.getDisplay(midlet).getCurrent() == midlet.canvas;
        frames(1);
        firstScreen = screen();
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    static int screen() {
        return (Integer) get(GameScreen.class, "screenState");
    }

    static int row() {
        return (Integer) get(screen, "selectedIndex");
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++)
            midlet.canvas.frame(screen);
    }

    // A key held for one frame, then one more frame for the screen change it asks for
    static void press(int key) {
        midlet.canvas.keyPressed(key);
        frames(1);
        midlet.canvas.keyReleased(key);
        frames(1);
    }

    // Goes to screen s as the screens themselves do, from wherever the game is
    static void go(int s) {
        GameScreen.setPendingScreen(s);
        frames(1);
    }

    // A first start: no saved data, the trial, sound off
    static void fresh() {
        Arrays.fill((byte[]) get(ScreenUtil.class, "record"), (byte) 0);
        ScreenUtil.saveRecords();
        Arrays.fill(GameScreen.bestScores, 0);
        CanvasView.transitionFrames = 0;
        ScreenUtil.volume = 0;
    }

    // The full version, bought as the SDK answers a paid purchase
    static void buyFull() {
        screen.onLevelChosen(1);
    }

    // Starts stage scene (0..4) with ship (0..2) through ship select, and clears the wave so far
    static void play(int ship, int scene) {
        Game.scene = scene;
        go(23);
        for (int i = 0; i < ship; i++)
            press(-2);
        press(-5);
    }

    static Enemy spawn(int action, int x, int y, int hp, int frame) {
        Enemy e = game.spawnSprite(action, x, y, 1, hp, frame, 0);
        set(e, "speed", 0);
        return e;
    }

    // A boss with 1 health in the ship's line of fire, played until its death leaves screen 16
    static void killBoss(int action, int x, int y, int frame) {
        game.player.posY = y;
        spawn(action, x, y, 1, frame);
        for (int i = 0; i < 60 && screen() == 16; i++)
            frames(1);
    }

    static int count(int action) {
        int n = 0;
        for (Enemy e : game.sprites)
            if (e.alive && e.action == action)
                n++;
        return n;
    }
}
