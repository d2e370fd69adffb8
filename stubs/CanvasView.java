import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the portal's billing and link SDK, which can't be had here. Every purchase answers
 * unpaid: a short notice is painted in place of the game, then GameScreen.onShopChosen(item) takes
 * the game's own not-bought path. The portal links open nothing; the exit request ends the MIDlet.
 */
public final class CanvasView {
    // While above 0, GameScreen.paint hands the frame to paint(g)
    static int transitionFrames;
    private static CanvasView current;
    // The request that the next playSound(17413) carries out: 262 exit, 6 and 255 portal links
    int nextScreen;
    private final GameScreen screen;
    private int item;

    public CanvasView(GameScreen screen) {
        this.screen = screen;
        current = this;
    }

    // The real SDK reads its settings from the bank; the stand-in needs nothing from it
    final void loadBank(ImageBank bank) {
    }

    // Asks to buy item (1 full version, 2 special refill, 3-5 invincibility, 6-8 revive)
    final void navigate(int item, boolean unused1, boolean unused2) {
        this.item = item;
        transitionFrames = 24;
    }

    final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.drawString("未购买", 120, 150, Graphics.HCENTER | Graphics.TOP);
        if (--transitionFrames <= 0)
            screen.onShopChosen(item);
    }

    static void playSound(int code) {
        if (code == 0)
            transitionFrames = 0;
        else if (code == 17413 && current.nextScreen == 262)
            GameMIDlet.exit();
    }
}
