package uk.co.alranex.j2me;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>BitmapFont encapsulates access to a bitmapped font.</p>
 *
 * <p>The source image is split into a glyph cache of 10 columns by 2 rows.</p>
 */
public final class BitmapFont {

    /**
     * Indexed [column][row]: 10 columns by 2 rows of size-by-size images.
     */
    private Image[][] glyphs;

    /**
     * Creates a bitmapped font of the size specified.  It is
     * assumed that the images where supplied with the correct aspect.
     *
     * @param size Glyph width and height
     */
    public BitmapFont(int size) {

        // If loading fails the error is logged and glyphs stays null, so drawGlyph then throws
        // NullPointerException.
        try { glyphs = loadGlyphs(size); }
        catch (IOException ioe) {

            Log.logError("BitmapFont() : Unable to load font of size - " + size + " - " + ioe, ioe);
        }
    }

    /**
     * Draws the glyph at the given cache position into the
     * supplied {@code Graphics} object.
     *
     * @param g Into where this image is to be drawn
     * @param x Screen X position
     * @param y Screen Y position
     * @param cacheX Image cache X position
     * @param cacheY Image cache Y position
     */
    public final void drawGlyph(Graphics g, int x, int y, int cacheX, int cacheY) {

        // cacheX must be 0..9 and cacheY 0..1.
        g.drawImage(glyphs[cacheX][cacheY], x, y, Graphics.LEFT | Graphics.TOP);
    }

    private Image[][] loadGlyphs(int size) throws IOException {

        // Size 16 reads "/fonts/16x16.png", which must be at least 160 by 32 pixels.
        Image sourceBitmap = Image.createImage("/fonts/" + size + "x" + size + ".png");

        Image[][] glyphs = new Image[10][2];

        for (int cacheY = 0; cacheY < 2; cacheY++) {

            for (int cacheX = 0; cacheX < 10; cacheX++) {

                // Glyph (3, 1) at size 16 is cut from pixel (48, 16).
                glyphs[cacheX][cacheY] = cropImage(sourceBitmap, cacheX * size, cacheY * size, size, size);
            }
        }

        return glyphs;
    }

    private static Image cropImage(Image sourceImage, int x, int y, int width, int height) {

        int[] rawArgb = new int[width * height];

        // The scan length equals the crop width, so the pixels are packed row after row.
        sourceImage.getRGB(rawArgb, 0, width, x, y, width, height);

        // Passing true keeps the alpha channel, so transparent pixels stay transparent.
        return Image.createRGBImage(rawArgb, width, height, true);
    }
}
