/*
 * Drives the running MIDlet through the game's jobs, one test per job, in name order because each
 * job starts from the program state the one before it left. The static sudoku and screen are
 * shared by every test, and several tests change the board through Host.game() and then set a
 * state directly with sudoku.setState. The helpers read private fields through Host.field. Keys
 * reach the game either through the host display with pauses (pressAction) or straight through the
 * screen's keyPressed (move). Cell colours are read by painting the board into a 240x320
 * off-screen image.
 */
package uk.co.alranex.sudoku;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import uk.co.alranex.j2me.Menu;
import uk.co.alranex.j2me.MenuItem;
import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.DifficultyScorer;
import uk.co.alranex.sudoku.logic.Grids;
import uk.co.alranex.sudoku.logic.Hint;
import uk.co.alranex.sudoku.logic.Score;
import uk.co.alranex.sudoku.logic.SudokuBoard;
import uk.co.alranex.sudoku.view.GameBoard;
import uk.co.alranex.sudoku.view.GameScreen;
import uk.co.alranex.sudoku.view.LoadingScreen;
import uk.co.alranex.sudoku.view.SplashScreen;

/**
 * One test a job of the game, in the order a player meets them, on the MIDlet as the host runs it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Set once in startMidlet; Host.start launches the MIDlet only when no instance exists yet, so
     * every test works on the same program.
     */
    private static Sudoku sudoku;
    private static GameScreen screen;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Blocks until the MIDlet has reached the main menu, so every test begins after the
        // splash.
        sudoku = Host.start();
        screen = (GameScreen) Host.field(sudoku, "gameScreen");
    }

    /**
     * Read on every call, so a test sees whatever board the screen holds at that moment.
     */
    static GameBoard board() throws Exception {
        return (GameBoard) Host.field(screen, "board");
    }

    private static Menu menu(String name) throws Exception {
        return (Menu) Host.field(screen, name);
    }

    /**
     * The reflected int field comes back boxed as an Integer.
     */
    private static int selected(Menu menu) throws Exception {
        return ((Integer) Host.field(menu, "selectedIndex")).intValue();
    }

    private static MenuItem item(Menu menu, int index) throws Exception {
        return (MenuItem) ((Vector) Host.field(menu, "items")).elementAt(index);
    }

    /**
     * Package-visible so SaveAndQuitTest can check the ids of a freshly built main menu.
     */
    static int[] ids(Vector items) {
        int[] ids = new int[items.size()];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((MenuItem) items.elementAt(i)).getId();
        }

        return ids;
    }

    /**
     * Goes through the host display with Host.press's pauses, so the screen's own loop reads the
     * key as a player's press. move instead calls keyPressed directly and acts at once.
     */
    private static void pressAction(int gameAction) throws Exception {
        Host.press(screen.getKeyCode(gameAction));
    }

    /**
     * Calls the canvas handler once per step, with no release and no pause; job05 reads the cursor
     * straight afterwards, so each call takes effect synchronously.
     */
    private static void move(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            screen.keyPressed(screen.getKeyCode(gameAction));
        }
    }

    /** The board's row index runs left to right on the screen, its column index top to bottom. */
    private static void moveTo(int row, int col) {
        // Eight steps left and up reach index 0 from any cell, because the cursor stops at the
        // edge, as job05's twelve steps ending on 8 show. Then row steps go right and col steps go
        // down.
        move(Canvas.LEFT, 8);
        move(Canvas.UP, 8);
        move(Canvas.RIGHT, row);
        move(Canvas.DOWN, col);
    }

    private static void command(String name) throws Exception {
        // Calls the board's command handler as pressing that command would, using the Command
        // object held in the screen's field of that name.
        board().commandAction((Command) Host.field(screen, name), screen);
    }

    /** The colour the board paints at a cell's top-left inner pixel. */
    private static int cellColour(int row, int col) throws Exception {
        // Offset (2, 2) from the cell's corner, as pixel computes it.
        return boardPixels()[pixel(row, col, 2, 2)];
    }

    private static int[] boardPixels() throws Exception {
        // The 240-pixel width here is the row stride that pixel's y * 240 + x indexing assumes.
        Image image = Image.createImage(240, 320);
        board().paint(image.getGraphics());

        int[] argb = new int[240 * 320];
        image.getRGB(argb, 0, 240, 0, 0, 240, 320);

        for (int i = 0; i < argb.length; i++) {
            // Masks off the alpha byte so the pixels compare with the plain RGB constants in the
            // asserts.
            argb[i] &= 0xffffff;
        }

        return argb;
    }

    private static int pixel(int row, int col, int dx, int dy) throws Exception {
        // The row index adds its offset to x and the column index adds to y, matching moveTo's
        // note. Example: originX 5, offsets[2] 50 and dx 2 give x 57; with y 100 the index is 100
        // * 240 + 57 = 24057.
        int[] offsets = (int[]) Host.field(board(), "cellOffsets");
        int x = ((Integer) Host.field(board(), "originX")).intValue() + offsets[row] + dx;
        int y = ((Integer) Host.field(board(), "originY")).intValue() + offsets[col] + dy;

        return y * 240 + x;
    }

    /**
     * Clears the entries, then fills the first empty cell right and the second wrong, which it
     * returns.
     */
    private static int[] enterOneRightOneWrong(SudokuBoard game) {
        int[][] solution = game.getSolution();
        // Resetting the entries to a copy of the givens first means exactly these two cells differ
        // from the puzzle afterwards.
        game.setEntries(SudokuBoard.copyGrid(game.getPuzzle()));
        int[] right = Grids.cell(game.getPuzzle(), false, 0);
        int[] wrong = Grids.cell(game.getPuzzle(), false, 1);
        game.setEntry(right[0], right[1], solution[right[0]][right[1]]);
        // value % 9 + 1 always differs from a value of 1 to 9: 9 becomes 1 and 4 becomes 5.
        game.setEntry(wrong[0], wrong[1], solution[wrong[0]][wrong[1]] % 9 + 1);

        return wrong;
    }

    @Test
    public void job01StartShowsTheSplashThenTheMainMenu() throws Exception {
        // Host recorded these right after Headless.main returned, before it waited for state 2.
        assertEquals(0, Host.firstState);
        assertTrue(Host.firstScreen instanceof SplashScreen);
        // three lines two seconds apart before the menu comes by itself
        assertTrue(Host.millisToMainMenu >= 5500);
        // The main menu is drawn by the game screen, since the menus are its fields, so it is
        // current once state 2 is reached.
        assertSame(screen, Host.shown(screen));

        // Two steps down from the first item reach index 2, the difficulty item whose label job03
        // reads; FIRE opens the difficulty menu.
        pressAction(Canvas.DOWN);
        pressAction(Canvas.DOWN);
        pressAction(Canvas.FIRE);

        assertEquals(6, sudoku.getState());

        // FIRE on the preselected level goes back to state 2.
        pressAction(Canvas.FIRE);

        assertEquals(2, sudoku.getState());
    }

    @Test
    public void job02MainMenuWrapsAndStepsOncePerPress() throws Exception {
        // Setting the state directly brings the main menu back without key presses.
        sudoku.setState(2);
        Menu menu = menu("mainMenu");

        // no game is running and nothing is saved: neither Resume nor Load Game
        assertArrayEquals(new int[] { 3, 5, 6, 15 }, ids((Vector) Host.field(menu, "items")));
        assertEquals("Quit", item(menu, 3).getLabel());

        // The asserts take the selection to be at index 0 here, so UP wraps to the last item, 3,
        // and DOWN wraps back to 0.
        pressAction(Canvas.UP);
        assertEquals(3, selected(menu));

        pressAction(Canvas.DOWN);
        assertEquals(0, selected(menu));

        // a key held for several frames moves one step
        int down = screen.getKeyCode(Canvas.DOWN);
        // Holding for 600 ms spans several frames; the selection still moves once, because the
        // menu takes a key only after a frame with none.
        Host.display().keyPressed(down);
        Thread.sleep(600);
        Host.display().keyReleased(down);
        Thread.sleep(250);

        assertEquals(1, selected(menu));
    }

    @Test
    public void job03DifficultyIsPickedFromItsMenu() throws Exception {
        sudoku.setState(6);
        Menu menu = menu("difficultyMenu");

        // The selection index is the level less one, so levels 1 to 3 sit at indices 0 to 2.
        assertEquals(sudoku.getDifficulty() - 1, selected(menu));

        // no wrap-around here: the selection stops at Hard
        pressAction(Canvas.DOWN);
        // Only two of the three presses can move the selection from index 0; the third meets the
        // end of the list.
        pressAction(Canvas.DOWN);
        pressAction(Canvas.DOWN);
        pressAction(Canvas.FIRE);

        assertEquals(2, sudoku.getState());
        assertEquals(3, sudoku.getDifficulty());
        // Choosing a level rewrites the main menu item's label.
        assertEquals("Difficulty (Hard)", item(menu("mainMenu"), 2).getLabel());

        sudoku.setState(6);
        // The menu keeps the index of the chosen level, 3 less one.
        assertEquals(2, selected(menu));
    }

    @Test
    public void job04NewGameGeneratesAPuzzleOfTheLevel() throws Exception {
        // Generation finishes inside setState: the state is already 7 and the loading screen
        // stopped when it returns.
        sudoku.setState(3);

        assertEquals(7, sudoku.getState());
        LoadingScreen progress = (LoadingScreen) Host.field(sudoku, "progressScreen");
        assertEquals("Generating", Host.field(progress, "message"));
        assertTrue(progress.isStopped());
        assertSame(screen, Host.shown(screen));

        SudokuBoard game = Host.game();
        int[][] givens = game.getPuzzle();
        int clues = Grids.count(givens);

        assertTrue(clues + " clues for Hard", clues == 26 || clues == 25);
        // One counted solution shows the givens have a unique solution. Rating the givens must
        // then reach the solution the board stores, and a new game starts with its entries equal
        // to the givens.
        assertEquals(1, new CandidateGrid(givens).countSolutions(-1));
        assertArrayEquals(game.getSolution(), new DifficultyScorer().rate(SudokuBoard.copyGrid(givens), false));
        assertArrayEquals(givens, game.getEntries());

        // a given away from the cursor at (0, 0): grey, with its digit drawn over the grey
        int[] cell = Grids.cell(givens, true, 1);

        // The second given in row order is used so that it is not the cursor cell at (0, 0).
        int[] pixels = boardPixels();
        assertEquals(0xc0c0c0, pixels[pixel(cell[0], cell[1], 2, 2)]);

        // Counts the pixels of a 14x14 area from (3, 3) inside the cell that are not grey. i % 14
        // runs across and i / 14 down, so i = 15 is (4, 4). More than ten such pixels show that a
        // digit was drawn.
        int drawn = 0;
        for (int i = 0; i < 14 * 14; i++) {
            if (pixels[pixel(cell[0], cell[1], 3 + i % 14, 3 + i / 14)] != 0xc0c0c0) drawn++;
        }
        assertTrue(drawn > 10);
    }

    @Test
    public void job05PlayMovesEntersAndNotes() throws Exception {
        SudokuBoard game = Host.game();
        // The first empty cell in row order, where entries and notes are allowed.
        int[] cell = Grids.cell(game.getPuzzle(), false, 0);

        // Twelve steps from (0, 0) stop at 8 on each axis, so the cursor clamps at the edge
        // instead of wrapping.
        moveTo(0, 0);
        move(Canvas.RIGHT, 12);
        move(Canvas.DOWN, 12);
        assertEquals(8, ((Integer) Host.field(board(), "selectedRow")).intValue());
        assertEquals(8, ((Integer) Host.field(board(), "selectedCol")).intValue());

        moveTo(cell[0], cell[1]);
        screen.keyPressed(Canvas.KEY_NUM5);
        assertEquals(5, game.getEntries()[cell[0]][cell[1]]);
        assertEquals(0x36ef36, cellColour(cell[0], cell[1]));

        // KEY_NUM0 clears the entry back to 0.
        screen.keyPressed(Canvas.KEY_NUM0);
        assertEquals(0, game.getEntries()[cell[0]][cell[1]]);

        // After swapCommand, digit keys edit notes instead of the entry, and the cell is painted
        // in another colour.
        command("swapCommand");
        assertEquals(0xff4242, cellColour(cell[0], cell[1]));

        // Pressing 5 after 1 to 4 leaves the notes at 1 to 4, so a fifth note is not added.
        for (int key = Canvas.KEY_NUM1; key <= Canvas.KEY_NUM5; key++) {
            screen.keyPressed(key);
        }
        assertArrayEquals(new int[] { 1, 2, 3, 4 }, game.getNotes()[cell[0]][cell[1]].toIntArray());
        // Pressing a noted digit again removes it, and notes never touch the entry.
        screen.keyPressed(Canvas.KEY_NUM2);
        assertArrayEquals(new int[] { 1, 3, 4 }, game.getNotes()[cell[0]][cell[1]].toIntArray());
        assertEquals(0, game.getEntries()[cell[0]][cell[1]]);

        // Swaps back to entering digits, which later tests rely on.
        command("swapCommand");

        // # toggles full-screen mode each time it is pressed.
        screen.keyPressed(Canvas.KEY_POUND);
        assertTrue(Host.display().isFullScreenMode());
        screen.keyPressed(Canvas.KEY_POUND);
        assertFalse(Host.display().isFullScreenMode());
    }

    @Test
    public void job06InGameMenuHasTwoPagesAndLeadsBackToTheGame() throws Exception {
        SudokuBoard game = Host.game();
        // The menu command opens the in-game menu, state 9, with its first item selected.
        command("menuCommand");
        Menu menu = menu("inGameMenu");

        assertEquals(9, sudoku.getState());
        assertEquals(0, selected(menu));

        // UP from the first item wraps to a last item, Page 2, and Save And Quit sits just above
        // it. DOWN and FIRE pick Page 2, which swaps in a second page of items.
        pressAction(Canvas.UP);
        assertEquals("Page 2", item(menu, selected(menu)).getLabel());
        pressAction(Canvas.UP);
        assertEquals("Save And Quit", item(menu, selected(menu)).getLabel());
        pressAction(Canvas.DOWN);
        pressAction(Canvas.FIRE);
        assertEquals("Auto-annotate", item(menu, 0).getLabel());

        // UP and FIRE on the second page lead back to the first one.
        pressAction(Canvas.UP);
        pressAction(Canvas.FIRE);
        assertEquals("Resume", item(menu, 0).getLabel());

        // The fourth item of the first page leaves the game for the main menu, state 2.
        pressAction(Canvas.DOWN);
        pressAction(Canvas.DOWN);
        pressAction(Canvas.DOWN);
        pressAction(Canvas.FIRE);
        assertEquals(2, sudoku.getState());

        // With a game running, the main menu's first item has id 7 and Save And Quit appears at
        // index 4, unlike job02's four items.
        Menu mainMenu = menu("mainMenu");
        assertEquals(7, item(mainMenu, 0).getId());
        assertEquals("Save And Quit", item(mainMenu, 4).getLabel());

        // FIRE on that first item returns to state 7 with the same board object, so the game was
        // kept rather than regenerated.
        pressAction(Canvas.FIRE);
        assertEquals(7, sudoku.getState());
        assertSame(game, Host.game());
    }

    @Test
    public void job07CheckAnswersCountsTheEntries() throws Exception {
        SudokuBoard game = Host.game();
        int[][] solution = game.getSolution();
        int empty = 81 - Grids.count(game.getPuzzle());
        enterOneRightOneWrong(game);

        // State 10 scores the entries and moves on to state 11, where winScreen holds the Score.
        sudoku.setState(10);

        assertEquals(11, sudoku.getState());
        Score score = (Score) Host.field(Host.field(screen, "winScreen"), "result");
        // Correct plus pending cover every empty cell of the puzzle, so the wrong entry counts as
        // pending: with 55 empty cells, correct is 1 and pending 54.
        assertEquals(1, score.getCorrect());
        assertEquals(empty - 1, score.getPending());

        // KEY_NUM1 leaves the score for state 7.
        screen.keyPressed(Canvas.KEY_NUM1);
        assertEquals(7, sudoku.getState());

        // With the whole solution entered, nothing is pending. The screen is painted once before
        // the check, and its stopped flag is still false afterwards.
        game.setEntries(SudokuBoard.copyGrid(solution));
        sudoku.setState(10);
        screen.paint(Image.createImage(240, 320).getGraphics());

        score = (Score) Host.field(Host.field(screen, "winScreen"), "result");
        assertEquals(0, score.getPending());
        assertEquals(Boolean.FALSE, Host.field(screen, "stopped"));

        screen.keyPressed(Canvas.KEY_NUM1);
        assertEquals(7, sudoku.getState());
    }

    @Test
    public void job08AutoAnnotateAndClearAnnotations() throws Exception {
        SudokuBoard game = Host.game();
        // Entries are reset to the givens, so candidates computed from the puzzle alone match what
        // the board holds.
        game.setEntries(SudokuBoard.copyGrid(game.getPuzzle()));
        CandidateGrid candidates = new CandidateGrid(game.getPuzzle());

        // State 12 fills the notes and returns to state 7 at once.
        sudoku.setState(12);

        assertEquals(7, sudoku.getState());
        int noted = 0;
        for (int i = 0; i < 81; i++) {
            int[] expected = candidates.getCandidates(i / 9, i % 9);
            int[] notes = game.getNotes()[i / 9][i % 9].toIntArray();

            // Only cells with at most four candidates get notes. Filled cells, where getCandidates
            // gives null, and cells with more candidates get none, so toIntArray gives null.
            if (expected != null && expected.length <= 4) {
                assertArrayEquals(expected, notes);
                noted++;
            }
            else {
                assertNull(notes);
            }
        }
        assertTrue(noted > 0);

        // State 13 empties every cell's notes, also returning to state 7.
        sudoku.setState(13);

        assertEquals(7, sudoku.getState());
        for (int i = 0; i < 81; i++) {
            assertNull(game.getNotes()[i / 9][i % 9].toIntArray());
        }
    }

    @Test
    public void job09ClearIncorrectKeepsTheRightEntries() throws Exception {
        SudokuBoard game = Host.game();
        int[] wrong = enterOneRightOneWrong(game);
        // Expected: the entries as they stand, with only the wrong cell cleared.
        int[][] expected = SudokuBoard.copyGrid(game.getEntries());
        expected[wrong[0]][wrong[1]] = 0;

        sudoku.setState(16);

        assertEquals(7, sudoku.getState());
        assertArrayEquals(expected, game.getEntries());
    }

    @Test
    public void job10ShowHintMarksACellWithItsAnswer() throws Exception {
        SudokuBoard game = Host.game();
        // With the cursor on a given, the hint must still pick a cell whose puzzle value and entry
        // are both 0.
        game.setEntries(SudokuBoard.copyGrid(game.getPuzzle()));
        int[] given = Grids.cell(game.getPuzzle(), true, 0);
        moveTo(given[0], given[1]);

        // State 17 picks a hint and shows it in state 18.
        sudoku.setState(17);

        assertEquals(18, sudoku.getState());
        Hint hint = (Hint) Host.field(board(), "hint");
        assertEquals(0, game.getPuzzle()[hint.getRow()][hint.getCol()]);
        assertEquals(0, game.getEntries()[hint.getRow()][hint.getCol()]);
        assertEquals(game.getSolution()[hint.getRow()][hint.getCol()], hint.getValue());
        assertEquals(0xff9c00, cellColour(hint.getRow(), hint.getCol()));

        // A digit key here clears the hint and returns to state 7 without entering the hinted
        // value.
        screen.keyPressed(Canvas.KEY_NUM3);

        assertEquals(7, sudoku.getState());
        assertNull(Host.field(board(), "hint"));
        assertEquals(0, game.getEntries()[hint.getRow()][hint.getCol()]);
    }

    @Test
    public void job11ShowSolutionFillsTheBoard() throws Exception {
        SudokuBoard game = Host.game();
        game.setEntries(SudokuBoard.copyGrid(game.getPuzzle()));

        // State 14 copies the solution into the entries and returns to state 7.
        sudoku.setState(14);

        assertEquals(7, sudoku.getState());
        assertArrayEquals(game.getSolution(), game.getEntries());
    }

    @Test
    public void job12CustomGameSolvesTheEnteredPuzzle() throws Exception {
        // State 5 opens an empty board in state 8, where digit keys set the puzzle's givens.
        sudoku.setState(5);

        assertEquals(8, sudoku.getState());
        SudokuBoard game = Host.game();
        assertEquals(0, Grids.count(game.getPuzzle()));
        assertEquals(0, Grids.count(game.getEntries()));

        // Types each given of Grids.PUZZLE at its cell by row-major index: i = 11 is row 1, column
        // 2.
        for (int i = 0; i < 81; i++) {
            if (Grids.PUZZLE[i / 9][i % 9] > 0) {
                moveTo(i / 9, i % 9);
                screen.keyPressed(Canvas.KEY_NUM0 + Grids.PUZZLE[i / 9][i % 9]);
            }
        }

        // row 0 already holds a 1
        moveTo(0, 0);
        screen.keyPressed(Canvas.KEY_NUM1);
        assertEquals(0, game.getPuzzle()[0][0]);

        // Clearing (0, 2) with 0 and typing 1 again shows that a given can be removed and put
        // back.
        moveTo(0, 2);
        screen.keyPressed(Canvas.KEY_NUM0);
        assertEquals(0, game.getPuzzle()[0][2]);
        screen.keyPressed(Canvas.KEY_NUM1);

        assertArrayEquals(Grids.PUZZLE, game.getPuzzle());

        // playCommand solves the typed puzzle and starts play, with the entries equal to the
        // givens.
        command("playCommand");

        assertEquals(7, sudoku.getState());
        assertArrayEquals(Grids.SOLUTION, game.getSolution());
        assertArrayEquals(Grids.PUZZLE, game.getEntries());
    }

    @Test
    public void job14PauseStopsTheScreenAndResumeStartsItAgain() throws Exception {
        // Pausing through the bridge stops the screen; starting again runs it and puts it back on
        // display.
        MIDletBridge.getMIDletAccess(sudoku).pauseApp();

        assertTrue(screen.isStopped());

        MIDletBridge.getMIDletAccess(sudoku).startApp();

        assertTrue(screen.isRunning());
        assertSame(screen, Host.shown(screen));
    }

    @Test
    public void job15BoardAndMenusFitTheScreen() throws Exception {
        // Three screen sizes with, at the same index, the board pixel size and the menu font size
        // expected for each.
        int[][] sizes = { { 128, 160 }, { 240, 176 }, { 240, 320 } };
        int[] boards = { 122, 176, 230 };
        int[] fonts = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
        Menu menu = menu("inGameMenu");

        try {
            for (int i = 0; i < 3; i++) {
                screen.sizeChanged(sizes[i][0], sizes[i][1]);

                // sizeChanged picks a size index from the new size, and the board takes that
                // index's fonts from the MIDlet.
                assertEquals(i, sudoku.getBoardSizeIndex());
                assertEquals(new Integer(boards[i]), Host.field(board(), "boardPixelSize"));
                assertSame(sudoku.getLargeFont(i), Host.field(board(), "numberFont"));
                assertSame(sudoku.getSmallFont(i), Host.field(board(), "noteFont"));
                assertEquals(new Integer(sizes[i][0]), Host.field(menu, "width"));
                assertEquals(fonts[i], ((Font) Host.field(menu, "font")).getSize());
            }
        }
        finally {
            // Restores the host display's real size, so the screen is left as the host set it.
            screen.sizeChanged(screen.getWidth(), screen.getHeight());
        }
    }
}
