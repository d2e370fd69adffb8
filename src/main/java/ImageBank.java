import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A bank of count images, /name/0.png to /name/(count - 1).png, and its data stream /name.dat.
 * load() reads the first eager images at once; the rest are read the first time they are asked
 * for.
 */
public final class ImageBank {
    private final char name;
    private final int eager;
    private final Image[] images;
    private DataInputStream data;

    public ImageBank(char name, int count, int eager) {
        this.name = name;
        this.eager = eager;
        images = new Image[count];
    }

    // The bank's data stream; every call returns the same stream, so readers take it in turn
    final DataInputStream stream() {
        if (data == null)
            data = new DataInputStream(getClass().getResourceAsStream("/" + name + ".dat"));
        return data;
    }

    // Loads the eager images and closes the data stream
    final void load() throws IOException {
        for (int i = 0; i < eager && i < images.length; i++)
            getImage(i);
        if (data != null)
            data.close();
        data = null;
    }

    final Image getImage(int n) {
        if (images[n] == null) {
            try {
                images[n] = Image.createImage("/" + name + "/" + n + ".png");
            } catch (IOException e) {
                throw new RuntimeException("missing image /" + name + "/" + n + ".png");
            }
        }
        return images[n];
    }
}
