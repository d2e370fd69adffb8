/*
 * Builds GameScreen over the ScreenUtil canvas, loads its data and sprites, queues screen 7, shows
 * the canvas and starts the frame thread. The volatile running flag, shared with destroyApp, ends
 * that loop, and exit works through the instance that startApp sets.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: the full-screen canvas, GameScreen on it, and a loop of about 12 frames a second. */
public final class GameMIDlet extends MIDlet implements Runnable {
    static GameMIDlet instance;
    final ScreenUtil canvas = new ScreenUtil();
    GameScreen screen;
    Thread loop;
    volatile boolean running;

    protected void startApp() {
        // A second startApp, as after pauseApp, must not build another screen or start another
        // loop thread.
        if (screen != null)
            return;
        instance = this;
        screen = new GameScreen(canvas);
        try {
            screen.init();
            screen.loadSprites();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        GameScreen.setPendingScreen(7);
        Display.getDisplay(this).setCurrent(canvas);
        running = true;
        loop = new Thread(this);
        loop.start();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            canvas.frame(screen);
            // 83 ms is one frame at 12 a second: a 50 ms frame sleeps 33, and an overrun still
            // sleeps 1.
            long rest = 83 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
        ScreenUtil.setBackdrop(null);
    }

    // Ends the MIDlet, as the portal SDK's exit request does
    static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
