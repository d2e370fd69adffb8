import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

/** A block of texts from the data pack: an unsigned short count, then each text in UTF form. */
public final class TextPages {
    final int lineCount;
    private final String[] texts;

    public TextPages(DataInputStream stream) throws IOException {
        texts = new String[lineCount = stream.readUnsignedShort()];
        for (int i = 0; i < lineCount; i++)
            texts[i] = stream.readUTF();
    }

    final String getText(int n) {
        return texts[n];
    }

    /**
     * Breaks text into lines that fit width pixels, less margin on each side, in the default
     * font. Entry 0 is the number of lines; entries 1 on are each line's character count.
     */
    static byte[] wrap(String text, int width, int margin) {
        Font font = Font.getDefaultFont();
        byte[] lines = new byte[text.length() + 1];
        int count = 0;
        int start = 0;
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            int w = font.charWidth(text.charAt(i));
            if (i > start && used + w > width - 2 * margin) {
                lines[++count] = (byte) (i - start);
                start = i;
                used = 0;
            }
            used += w;
        }
        if (start < text.length())
            lines[++count] = (byte) (text.length() - start);
        lines[0] = (byte) count;
        byte[] result = new byte[count + 1];
        System.arraycopy(lines, 0, result, 0, count + 1);
        return result;
    }
}
