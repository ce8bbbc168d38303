/*
 * Shows a message above a row of dots that grows from 1 to 16 and shrinks back, one step every 80
 * ms, until shutdown. run rebuilds the dot string on each pass. paint draws the message 10 pixels
 * above and the dots 10 pixels below the vertical centre. setMessage restarts the animation at one
 * dot, growing.
 */
package uk.co.alranex.sudoku.view;

import javax.microedition.lcdui.Graphics;

import uk.co.alranex.j2me.GameLoopCanvas;
import uk.co.alranex.j2me.TextRenderer;
import uk.co.alranex.sudoku.Sudoku;

public final class LoadingScreen extends GameLoopCanvas {

    private String       message;

    private StringBuffer dots;
    private int          dotCount;
    private int          dotStep;

    /**
     * run clears this on entry, so only a shutdown made after run has started ends the loop.
     */
    private boolean      stopped;

    public LoadingScreen() {

        super(true);

        this.dots = new StringBuffer();
        this.dotCount = 1;
        this.dotStep = 1;
    }

    public final void run() {

        this.stopped = false;

        while (!this.stopped) {

            this.dots.setLength(0);

            for (int i = 0; i < this.dotCount; i++) {
                this.dots.append('.');
            }

            repaint();

            try {

                Thread.sleep(80);
                Thread.yield();
            }
            catch (InterruptedException e) {}

            // At the turns, a count of 17 drops to 15 and the step becomes -1, so 16 dots show
            // only once. A count of 0 rises to 2 and the step becomes +1.
            this.dotCount += this.dotStep;

            if (this.dotCount > 16) {

                this.dotCount -= 2;
                this.dotStep = -this.dotStep;
            }
            else if (this.dotCount < 1) {

                this.dotCount += 2;
                this.dotStep = -this.dotStep;
            }
        }
    }

    public final void setMessage(String message) {

        this.message = message;
        this.dotCount = 1;
        this.dotStep = 1;
    }

    public final void shutdown() {

        this.stopped = true;

        super.stop();
    }

    public final void paint(Graphics g) {

        Sudoku sudoku = Sudoku.getInstance();

        /* Draw background */
        g.setColor(0x2cb1d2);
        g.fillRect(0, 0, sudoku.getDisplayWidth(),
                sudoku.getDisplayHeight());

        /* Draw title text */
        TextRenderer.drawShadowedString(g, sudoku.getDisplayHeight() / 2 - 10,
                sudoku.getDisplayWidth(), this.message);

        /* Draw progress dots */
        TextRenderer.drawShadowedString(g, sudoku.getDisplayHeight() / 2 + 10,
                sudoku.getDisplayWidth(), this.dots.toString());
    }
}
