/*
 * Saves a generated game holding one entry and two notes through state 15, then checks the
 * outcome. The screen stops, the MIDlet is no longer current and the difficulty level is stored. A
 * new main menu offers the saved game, and state 4 rebuilds a separate board equal to the saved
 * one in givens, entries, solution and notes.
 */
package uk.co.alranex.sudoku;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import uk.co.alranex.sudoku.logic.Grids;
import uk.co.alranex.sudoku.logic.GridPersister;
import uk.co.alranex.sudoku.logic.SudokuBoard;
import uk.co.alranex.sudoku.view.GameScreen;
import uk.co.alranex.sudoku.view.MainMenu;

/**
 * Quitting ends the MIDlet, so this job has a host of its own.
 */
public class SaveAndQuitTest {

    @Test
    public void job13SaveAndQuitKeepsTheGameForLoadGame() throws Exception {
        Sudoku sudoku = Host.start();
        GameScreen screen = (GameScreen) Host.field(sudoku, "gameScreen");

        // an earlier save, which this one writes over
        GridPersister.saveGrid(new SudokuBoard());

        // Level 2 with state 3 generates a fresh game to save, so the stored level differs from
        // any default.
        sudoku.setDifficulty(2);
        sudoku.setState(3);
        SudokuBoard game = Host.game();
        int[] cell = Grids.cell(game.getPuzzle(), false, 0);
        // Notes go on the cell mirrored through the centre, (8 - row, 8 - col); a first empty cell
        // at (0, 3) puts them at (8, 5).
        game.setEntry(cell[0], cell[1], 7);
        game.toggleNote(8 - cell[0], 8 - cell[1], 3);
        game.toggleNote(8 - cell[0], 8 - cell[1], 9);

        // State 15 saves, then ends the MIDlet, which stops the screen and leaves the bridge with
        // no current MIDlet equal to this one.
        sudoku.setState(15);

        assertEquals(15, sudoku.getState());
        assertTrue(screen.isStopped());
        assertNotSame(sudoku, MIDletBridge.getCurrentMIDlet());
        assertEquals(2, GridPersister.loadDifficultyLevel());

        // what the next start offers, and what Load Game brings back
        assertEquals(4, JobsTest.ids(new MainMenu().createItems())[1]);

        // State 4 loads the save into a new board object.
        sudoku.setState(4);

        SudokuBoard loaded = Host.game();
        assertNotSame(game, loaded);
        assertArrayEquals(game.getPuzzle(), loaded.getPuzzle());
        assertArrayEquals(game.getEntries(), loaded.getEntries());
        assertArrayEquals(game.getSolution(), loaded.getSolution());
        // Notes are compared as strings, cell by cell.
        for (int i = 0; i < 81; i++) {
            assertEquals(game.getNotes()[i / 9][i % 9].toString(), loaded.getNotes()[i / 9][i % 9].toString());
        }
        assertEquals("[3,9]", loaded.getNotes()[8 - cell[0]][8 - cell[1]].toString());
    }
}
