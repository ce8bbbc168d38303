/*
 * Checks two SudokuBoard rules through its public setters and getters. setGiven leaves a cell at 0
 * when its digit already stands as a given in the same row, column or 3x3 box. getHint keeps
 * pointing at the one wrong entry, with the solution's digit, until that entry is corrected, and
 * then returns null.
 */
package uk.co.alranex.sudoku.logic;

import static org.junit.Assert.*;

import org.junit.Test;

public class SudokuBoardTest {

    @Test
    public void setGivenRefusesADigitAlreadyInItsRowColumnOrBox() {
        SudokuBoard board = new SudokuBoard();

        board.setGiven(0, 0, 5);
        board.setGiven(0, 8, 5);
        board.setGiven(8, 0, 5);
        // (2, 2) has a free row and column, but it shares the top-left box with (0, 0), so this
        // placement is refused too.
        board.setGiven(2, 2, 5);
        // (4, 4) shares no row, column or box with (0, 0), so this 5 is kept.
        board.setGiven(4, 4, 5);

        assertEquals(5, board.getPuzzle()[0][0]);
        assertEquals(0, board.getPuzzle()[0][8]);
        assertEquals(0, board.getPuzzle()[8][0]);
        assertEquals(0, board.getPuzzle()[2][2]);
        assertEquals(5, board.getPuzzle()[4][4]);
    }

    @Test
    public void getHintPointsAtAnEmptyOrWrongCellAndIsNullWhenSolved() {
        SudokuBoard board = new SudokuBoard();
        board.setPuzzle(SudokuBoard.copyGrid(Grids.PUZZLE));
        board.setSolution(SudokuBoard.copyGrid(Grids.SOLUTION));
        board.setEntries(SudokuBoard.copyGrid(Grids.SOLUTION));

        // only (0, 0) is wrong, so every hint is there
        board.setEntry(0, 0, 9);

        // Asking many times shows the hint never drifts to a correct cell. The expected 4 is the
        // solution's digit, since writing 4 there makes getHint return null.
        for (int i = 0; i < 20; i++) {
            Hint hint = board.getHint();

            assertEquals(0, hint.getRow());
            assertEquals(0, hint.getCol());
            assertEquals(4, hint.getValue());
        }

        board.setEntry(0, 0, 4);

        assertNull(board.getHint());
    }
}
