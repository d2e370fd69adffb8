import java.lang.reflect.Field;

import org.microemu.app.Headless;

/** Test helper: starts the MIDlet in MicroEmulator's headless host once, then drives its frames. */
abstract class Play {
    static final int NO_KEY = ScreenUtil.NO_KEY;
    static GameMIDlet midlet;
    static GameScreen screen;
    static Game game;

    static {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        midlet = GameMIDlet.instance;
        midlet.running = false;
        try {
            midlet.loop.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        screen = midlet.screen;
        game = (Game) field(screen, "gameWorld");
    }

    static Object field(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int state() {
        return (Integer) field(GameScreen.class, "screenState");
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++)
            midlet.canvas.frame(screen);
    }

    // A key held for one frame
    static void press(int key) {
        midlet.canvas.keyPressed(key);
        frames(1);
        midlet.canvas.keyReleased(key);
    }

    // Goes to screen s, as GameScreen's own keys do
    static void go(int s) {
        GameScreen.setPendingScreen(s);
        frames(1);
    }
}
