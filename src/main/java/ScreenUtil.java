import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The full-screen canvas and the helpers every file draws, reads keys, keeps saved data and does
 * its sums through. Each frame is drawn into an off-screen buffer that paint copies to the screen.
 */
public final class ScreenUtil extends Canvas {
    static final int NO_KEY = 0xfffffff;
    // The Graphics that GameScreen.paint draws on this frame
    static Graphics graphics;
    // The key held now, the queued press, and the press handed to Game.handleKey this frame
    static int keyCode = NO_KEY;
    static int pendingKey = NO_KEY;
    static int defaultKey = NO_KEY;
    // Music volume, 0..80
    static int volume;
    static MenuBackdrop backdrop;
    private static int heardVolume;
    // Saved data: one record, an int value at offset + 4 * index, a byte at offset
    private static final int RECORD_SIZE = 2116 + 4 * 26;
    private static byte[] record = new byte[RECORD_SIZE];
    private static RecordStore store;
    // sin of 0..90 degrees scaled by 1024, read from the data pack
    private static short[] sines;
    private static final Random random = new Random();
    private final Image buffer = Image.createImage(240, 320);

    public ScreenUtil() {
        setFullScreenMode(true);
    }

    // One frame: the queued press becomes this frame's defaultKey, then update and paint
    final void frame(GameScreen screen) {
        defaultKey = pendingKey;
        pendingKey = NO_KEY;
        graphics = buffer.getGraphics();
        screen.update();
        screen.paint(graphics);
        if (heardVolume != volume && backdrop != null)
            backdrop.play(volume);
        heardVolume = volume;
        repaint();
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int key) {
        keyCode = key;
        pendingKey = key;
    }

    protected void keyReleased(int key) {
        if (key == keyCode)
            keyCode = NO_KEY;
    }

    protected void hideNotify() {
        GameScreen.setPendingScreen(34);
    }

    static void clearKey() {
        keyCode = NO_KEY;
    }

    // Loads the saved record, or starts an empty one, and the stage bests kept in it
    static void prepare() {
        try {
            store = RecordStore.openRecordStore("save", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, RECORD_SIZE);
            } else {
                byte[] saved = store.getRecord(1);
                System.arraycopy(saved, 0, record, 0, Math.min(saved.length, RECORD_SIZE));
            }
        } catch (RecordStoreException e) {
            store = null;
        }
        for (int i = 0; i < 26; i++)
            GameScreen.bestScores[i] = readValue(2116, i);
    }

    static void saveRecords() {
        try {
            if (store != null)
                store.setRecord(1, record, 0, RECORD_SIZE);
        } catch (RecordStoreException e) {
        }
    }

    static int readValue(int offset, int index) {
        int at = offset + 4 * index;
        return (record[at] & 0xff) << 24 | (record[at + 1] & 0xff) << 16 | (record[at + 2] & 0xff) << 8
                | record[at + 3] & 0xff;
    }

    static void storeValue(int value, int offset, int index) {
        int at = offset + 4 * index;
        record[at] = (byte) (value >> 24);
        record[at + 1] = (byte) (value >> 16);
        record[at + 2] = (byte) (value >> 8);
        record[at + 3] = (byte) value;
    }

    static byte readRecord(int offset) {
        return record[offset];
    }

    static void setRecord(byte value, int offset) {
        record[offset] = value;
    }

    // First block of the data pack: the sine table for 0..90 degrees
    static void setSource(DataInputStream stream) throws IOException {
        sines = new short[stream.readUnsignedByte()];
        for (int i = 0; i < sines.length; i++)
            sines[i] = stream.readShort();
    }

    // sin of any whole-degree angle, scaled by 1024
    static int sin(int degrees) {
        int a = (degrees % 360 + 360) % 360;
        if (a <= 90)
            return sines[a];
        if (a <= 180)
            return sines[180 - a];
        if (a <= 270)
            return -sines[a - 180];
        return -sines[360 - a];
    }

    static int cos(int degrees) {
        return sin(degrees + 90);
    }

    /**
     * The angle whose sin is dx / r and cos is dy / r, in radians scaled by 1024 (0..6434), from
     * atan(t) ~ t * pi / 4 + 0.273 * t * (1 - t) on the octant's ratio t.
     */
    static int angleBetween(int dx, int dy) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        if (ax == 0 && ay == 0)
            return 0;
        int t = (Math.min(ax, ay) << 10) / Math.max(ax, ay);
        int a = (t * 804 >> 10) + ((t * (1024 - t) >> 10) * 280 >> 10);
        if (ax > ay)
            a = 1608 - a;
        if (dy < 0)
            a = 3217 - a;
        return dx < 0 ? 6434 - a : a;
    }

    // Radians scaled by 1024 to whole degrees, rounded
    static int toDegrees(int radians) {
        return (radians * 180 + 1608) / 3217;
    }

    static int randomRange(int low, int high) {
        return low + random.nextInt(high - low + 1);
    }

    // Draws the width x height cell at sourceX, sourceY of a sheet with its top-left at x, y
    static void drawFrame(Image image, int x, int y, int sourceX, int sourceY, int width, int height) {
        graphics.drawRegion(image, sourceX, sourceY, width, height, Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    // Fills the whole 240x320 screen with colour
    static void beginFrame(int colour) {
        graphics.setColor(colour);
        graphics.fillRect(0, 0, 240, 320);
    }

    // The top-left corner image of a frame, mirrored or turned for the other three corners
    static void drawTopRight(Image image, int x, int y, int anchor) {
        drawTurned(image, Sprite.TRANS_MIRROR, x, y, anchor);
    }

    static void drawBottomLeft(Image image, int x, int y, int anchor) {
        drawTurned(image, Sprite.TRANS_MIRROR_ROT180, x, y, anchor);
    }

    static void drawBottomRight(Image image, int x, int y, int anchor) {
        drawTurned(image, Sprite.TRANS_ROT180, x, y, anchor);
    }

    private static void drawTurned(Image image, int transform, int x, int y, int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    // The next index, wrapping to 0 or stopping at count - 1
    static int cycleUp(int index, int count, boolean wrap) {
        if (index < count - 1)
            return index + 1;
        return wrap ? 0 : index;
    }

    // The previous index, wrapping to count - 1 or stopping at 0
    static int cycleDown(int index, int count, boolean wrap) {
        if (index > 0)
            return index - 1;
        return wrap ? count - 1 : index;
    }

    // Switches the background music to track at the set volume
    static void setBackdrop(MenuBackdrop track) {
        if (backdrop != null)
            backdrop.stop();
        backdrop = track;
        heardVolume = volume;
        if (track != null)
            track.play(volume);
    }
}
