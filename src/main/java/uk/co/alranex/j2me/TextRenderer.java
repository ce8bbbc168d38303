/*
 * Draws centred text with a drop shadow through one static call, leaving the supplied Graphics set
 * to this large bold font and white.
 */
package uk.co.alranex.j2me;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer {

    // Draws the string centred across the given width with a dark drop shadow
    public static void drawShadowedString(Graphics g, int y, int width, String str) {

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

        int stringWidth = font.stringWidth(str);
        // The x is rounded down, so a 101-pixel string on a 240-wide screen starts at 120 - 50 =
        // 70.
        int x = width / 2 - stringWidth / 2;

        g.setFont(font);
        g.setColor(0x404040);
        // The shadow goes first, 2 pixels down and right, so the white pass covers it and only its
        // edge shows.
        g.drawString(str, x + 2, y + 2, Graphics.BASELINE | Graphics.LEFT);

        g.setColor(0xffffff);
        g.drawString(str, x, y, Graphics.BASELINE | Graphics.LEFT);
    }
}
