/*
 * Shows the result of a finished board from a Score stored before display, and any key press sets
 * the shared state to 7. Keys are taken only in state 11, which GameScreen sets after storing the
 * score. Each line is centred by measuring its width in the chosen font.
 */
package uk.co.alranex.sudoku.view;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import uk.co.alranex.j2me.KeyHandler;
import uk.co.alranex.sudoku.Sudoku;
import uk.co.alranex.sudoku.logic.Score;

public final class WinScreen implements KeyHandler {

    /**
     * Must be set before drawResult runs; GameScreen.showWinScreen stores it before changing
     * state.
     */
    private Score result;

    public final void setResult(Score result) {
        this.result = result;
    }

    /**
     * Every key code and action is handled the same way.
     */
    public final void onKey(int keyCode, int keyAction) {

        Sudoku.getInstance().setState(7);
    }

    public final boolean isEnabled() {

        if (Sudoku.getInstance().getState() == 11) {
            return true;
        }

        return false;
    }

    public final void drawResult(Graphics g) {

        Sudoku sudoku = Sudoku.getInstance();

        /* Draw background */
        g.setColor(0x2cb1d2);
        g.fillRect(0, 0, sudoku.getDisplayWidth(),
                sudoku.getDisplayHeight());

        // Board size index 2 uses one font size larger for both the message and the prompt. Line
        // spacing is the height of the main font.
        int fontSize = sudoku.getBoardSizeIndex() == 2
                ? Font.SIZE_LARGE
                : Font.SIZE_MEDIUM;
        int subFontSize = sudoku.getBoardSizeIndex() == 2
                ? Font.SIZE_MEDIUM
                : Font.SIZE_SMALL;
        int ySpacing = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                fontSize).getHeight();

        // getPending counts incorrect or empty entries, as the text below spells out. Zero gives
        // the two-line message.
        if (this.result.getPending() == 0) {

            drawCentered(g, sudoku.getDisplayHeight() / 2 - ySpacing,
                    sudoku.getDisplayWidth(), Font.STYLE_PLAIN, fontSize,
                    "Well done, you did it!");
            drawCentered(g, sudoku.getDisplayHeight() / 2 + ySpacing,
                    sudoku.getDisplayWidth(), Font.STYLE_PLAIN, subFontSize,
                    "Press any key");
        }
        else {

            // Baselines sit at the centre minus 3, 2 and 1 line heights and at the centre, with
            // the prompt 3 heights below. A 20-pixel font on a 320-pixel-high display gives 100,
            // 120, 140, 160 and 220.
            drawCentered(g, sudoku.getDisplayHeight() / 2 - (ySpacing * 3),
                    sudoku.getDisplayWidth(), Font.STYLE_PLAIN, fontSize,
                    "You have " + this.result.getCorrect() + " correct");
            drawCentered(g, sudoku.getDisplayHeight() / 2 - (ySpacing * 2),
                    sudoku.getDisplayWidth(), Font.STYLE_PLAIN, fontSize,
                    "entries and " + this.result.getPending());
            drawCentered(g, sudoku.getDisplayHeight() / 2 - ySpacing,
                    sudoku.getDisplayWidth(), Font.STYLE_PLAIN, fontSize,
                    "incorrect or empty");
            drawCentered(g, sudoku.getDisplayHeight() / 2,
                    sudoku.getDisplayWidth(), Font.STYLE_PLAIN, fontSize,
                    "entries");
            drawCentered(g, sudoku.getDisplayHeight() / 2 + (ySpacing * 3),
                    sudoku.getDisplayWidth(), Font.STYLE_PLAIN, subFontSize,
                    "Press any key");
        }
    }

    /**
     * Text is anchored at its baseline and x centres it. For example, an 80-pixel-wide string on a
     * 240-pixel-wide display starts at x = 120 - 40 = 80.
     */
    private static void drawCentered(Graphics g, int y, int width, int style,
            int size, String text) {

        Font font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);

        int stringWidth = font.stringWidth(text);
        int x = (width / 2) - (stringWidth / 2);

        g.setFont(font);

        // The colour is set on every call because the caller's last colour is the background fill.
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.BASELINE | Graphics.LEFT);
    }
}
