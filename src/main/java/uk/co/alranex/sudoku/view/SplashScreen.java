package uk.co.alranex.sudoku.view;

import javax.microedition.lcdui.Graphics;

import uk.co.alranex.j2me.GameLoopCanvas;
import uk.co.alranex.j2me.TextRenderer;
import uk.co.alranex.sudoku.Sudoku;

public final class SplashScreen extends GameLoopCanvas {

    private int     state;
    private boolean stopped;

    public SplashScreen() {

        super(true);

        this.state = 0;
        this.stopped = false;
    }

    public final void run() {

        while (!this.stopped) {

            repaint();

            try {

                Thread.sleep(2000);
                Thread.yield();
            }
            catch (InterruptedException e) {}

            // Passes run with state 0, 1 and 2, so each new line gets one 2-second wait. After the
            // third pass the count reaches 3 and the loop ends.
            this.state++;

            if (this.state > 2) {
                this.stopped = true;
            }
        }

        // Also reached after shutdown, so stopping early still sets state 1.
        Sudoku.getInstance().setState(1);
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
        if (this.state >= 0) {
            TextRenderer.drawShadowedString(g, sudoku.getDisplayHeight() / 2 -
                    25, sudoku.getDisplayWidth(), "Mobile Sudoku");
        }

        /* Draw by text */
        if (this.state >= 1) {
            TextRenderer.drawShadowedString(g, sudoku.getDisplayHeight() / 2,
                    sudoku.getDisplayWidth(), "by");
        }

        /* Draw author text */
        if (this.state >= 2) {
            TextRenderer.drawShadowedString(g, sudoku.getDisplayHeight() / 2 +
                    25, sudoku.getDisplayWidth(), "Sam Taylor");
        }
    }
}
