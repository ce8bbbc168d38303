/*
 * Runs the main game canvas, choosing what to paint from the shared game state held by Sudoku. The
 * constructor registers the three menus, the board and the win screen with the base canvas as
 * menu, key or size listeners. The loop in run repaints, passes polled key states to the menus and
 * sleeps 80 ms. It ends on state 0, 1 or 15, on shutdown, or after a paint error. Many public
 * methods only forward to the board or a menu, so outside code reaches them through this object.
 */
package uk.co.alranex.sudoku.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import uk.co.alranex.j2me.GameLoopCanvas;
import uk.co.alranex.j2me.Log;
import uk.co.alranex.j2me.Menu;
import uk.co.alranex.sudoku.Sudoku;

public final class GameScreen extends GameLoopCanvas {

    private Menu       mainMenu;
    private Menu       difficultyMenu;
    private Menu       inGameMenu;

    private GameBoard  board;
    private WinScreen  winScreen;

    private Command    swapCommand;
    private Command    menuCommand;
    private Command    playCommand;

    private boolean    fullScreen;
    /**
     * Set by shutdown, by run on a state that ends the loop, or by paint after an error; run
     * checks it once per pass.
     */
    private boolean    stopped;

    private boolean    gameActive;

    public GameScreen() {

        super(false);

        this.swapCommand = new Command("Swap", Command.OK, 1);
        this.menuCommand = new Command("Menu", Command.EXIT, 1);
        this.playCommand = new Command("Play", Command.EXIT, 1);

        this.fullScreen = false;
        this.stopped = false;

        // Each menu is registered both as a menu and as a size listener.
        this.mainMenu = new MainMenu();
        super.addMenu(this.mainMenu);
        super.addSizeListener(this.mainMenu);

        this.difficultyMenu = new DifficultyMenu();
        super.addMenu(this.difficultyMenu);
        super.addSizeListener(this.difficultyMenu);

        this.inGameMenu = new InGameMenu();
        super.addMenu(this.inGameMenu);
        super.addSizeListener(this.inGameMenu);

        // The board takes key events and size changes but is not a menu, while the win screen
        // below takes only key events.
        this.board = new GameBoard();
        super.addKeyListener(this.board);
        super.addSizeListener(this.board);

        this.winScreen = new WinScreen();
        super.addKeyListener(this.winScreen);

        // Starts in full screen. The true branch removes all three commands and clears the command
        // listener without reading the game state.
        setFullScreenMode(true);

        this.gameActive = false;
    }

    public final boolean isGameActive() {
        return this.gameActive;
    }

    public final void setGameActive() {
        this.gameActive = true;
    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * Flips only the stored flag and returns its new value; it does not call setFullScreenMode
     * itself.
     */
    public final boolean toggleFullScreen() {

        this.fullScreen = !this.fullScreen;

        return this.fullScreen;
    }

    public final void resetMainMenu() {
        this.mainMenu.reset();
    }

    /**
     * The page is set before reset(), the same order InGameMenu.activate uses, so the reset runs
     * with page 0 in place.
     */
    public final void resetInGameMenu() {

        ((InGameMenu) this.inGameMenu).setPage(0);
        this.inGameMenu.reset();
    }

    public final void selectDifficulty(int difficulty) {
        ((DifficultyMenu) this.difficultyMenu).selectDifficulty(difficulty);
    }

    public final void setMenuSizeMode(int sizeMode) {

        this.mainMenu.setSizeMode(sizeMode);
        this.difficultyMenu.setSizeMode(sizeMode);
        this.inGameMenu.setSizeMode(sizeMode);
    }

    public final void newBoard(boolean newGame, int difficulty, int state) {
        this.board.newBoard(newGame, difficulty, state);
    }

    public final void saveGame() {
        this.board.save();
    }

    public final void loadGame() {
        this.board.load();
    }

    /**
     * Captures the board's score before switching to state 11, because in that state paint calls
     * drawResult, which reads the stored score.
     */
    public final void showWinScreen() {

        this.winScreen.setResult(this.board.getScore());
        Sudoku.getInstance().setState(11);
    }

    public final void fillNotes() {
        this.board.fillNotes();
    }

    public final void clearNotes() {
        this.board.clearNotes();
    }

    public final void showSolution() {
        this.board.showSolution();
    }

    public final void clearWrongEntries() {
        this.board.clearWrongEntries();
    }

    public final void showHint() {
        this.board.showHint();
    }

    public final int getBoardSizeIndex() {
        return this.board.getSizeIndex();
    }

    public final void shutdown() {

        this.stopped = true;

        super.stop();
    }

    /**
     * Hands the new size to every registered size listener, which are the three menus and the
     * board.
     */
    public final void sizeChanged(int w, int h) {

        super.fireSizeChanged(w, h);
    }

    /**
     * Full screen removes all commands. Windowed mode shows Swap and Menu in state 7, or Play in
     * state 8, with the board as command listener. In any other state it only leaves full screen
     * and adds or removes no commands.
     */
    public final void setFullScreenMode(boolean fullScreen) {

        if (fullScreen) {

            removeCommand(this.swapCommand);
            removeCommand(this.menuCommand);
            removeCommand(this.playCommand);
            setCommandListener(null);
        }
        else {

            if (Sudoku.getInstance().getState() == 7) {

                removeCommand(this.playCommand);
                addCommand(this.swapCommand);
                addCommand(this.menuCommand);
                setCommandListener(this.board);
            }
            else if (Sudoku.getInstance().getState() == 8) {

                removeCommand(this.swapCommand);
                removeCommand(this.menuCommand);
                addCommand(this.playCommand);
                setCommandListener(this.board);
            }
            else {
                // Returns here so that the shared call at the end is not made a second time.
                super.setFullScreenMode(fullScreen);

                return;
            }
        }

        super.setFullScreenMode(fullScreen);
    }

    public final void run() {

        while (!this.stopped) {

            repaint();

            super.notifyMenus(super.getKeyStates());

            try {

                // 80 ms per pass gives at most about 12.5 passes a second, fewer once the time
                // spent in each pass is added.
                Thread.sleep(80);
                Thread.yield();

            }
            catch (InterruptedException e) {}

            // The state is read after the sleep, so a change to 0, 1 or 15 ends the loop at most
            // one pass later.
            int state = Sudoku.getInstance().getState();

            if (state == 0 || state == 1 || state == 15) {
                this.stopped = true;
            }
        }
    }

    public final void paint(Graphics g) {

        try {
            Sudoku sudoku = Sudoku.getInstance();

            /* Draw background */
            g.setColor(0x2cb1d2);
            g.fillRect(0, 0, sudoku.getDisplayWidth(),
                    sudoku.getDisplayHeight());

            // Each state draws at most one component over the background. States 7, 8 and 18 all
            // draw the board.
            switch (Sudoku.getInstance().getState()) {

                case 2:
                    this.mainMenu.paint(g);
                    break;
                case 6:
                    this.difficultyMenu.paint(g);
                    break;
                case 9:
                    this.inGameMenu.paint(g);
                    break;
                case 11:
                    this.winScreen.drawResult(g);
                    break;
                /* States with nothing to draw on top of the background */
                case 3:
                case 4:
                case 5:
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    break;
                case 7:
                case 8:
                case 18:
                    if (this.board == null) {
                        throw new RuntimeException("GameBoard is null in " +
                                "playing/editing state");
                    }

                    this.board.paint(g);
                    break;
                // An unknown state is only logged and leaves the loop running, unlike an
                // exception.
                default:
                    Log.logMessage("GameScreen.paint()" +
                            " : Unknown state code - " +
                            Sudoku.getInstance().getState());
            }
        }
        catch (Throwable t) {

            Log.logMessage("GameScreen.paint()" +
                    " : Error painting GameScreen - " +
                    t.getMessage());

            // Any exception thrown while painting, including the null-board one above, ends the
            // loop through both the flag and stop().
            this.stopped = true;

            stop();
        }
    }
}
