/*
 * Tests each solving strategy by calling apply on a grid set up so that exactly the pattern it
 * looks for is present. It then checks which cells were filled in and which candidates are gone.
 * apply returns true when it changed something, so a second call that returns false shows the
 * pattern is used up. The last test instead solves a hard puzzle through DifficultyScorer.
 */
package uk.co.alranex.sudoku.logic.strategies;

import static org.junit.Assert.*;

import org.junit.Test;

import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.DifficultyScorer;
import uk.co.alranex.sudoku.logic.Grids;
import uk.co.alranex.sudoku.logic.SudokuBoard;

/**
 * Each strategy on an empty grid whose candidates are cut down to the pattern it looks for.
 */
public class StrategiesTest {

    /**
     * JUnit creates a new instance for each test, so every test starts from an empty grid. The
     * CandidateGrid is built over this same array, and strategies write their placements into it.
     */
    private final int[][] entries = new int[9][9];
    private final CandidateGrid grid = new CandidateGrid(entries);

    /**
     * Removes every digit but val from the cell, which leaves a naked single there.
     */
    private void keepOnly(int row, int col, int val) {
        for (int v = 1; v <= 9; v++) {
            if (v != val) grid.removeCandidate(row, col, v);
        }
    }

    @Test
    public void nakedSinglePlacesTheFirstCellWithOneCandidate() {
        keepOnly(6, 6, 3);
        keepOnly(4, 4, 7);

        // Both cells are singles, but only (4, 4) is filled. Its 7 is then removed from its row,
        // as (4, 0) shows, and from its box, as (3, 5) shows.
        assertTrue(new NakedSingle(false).apply(grid, entries));

        assertEquals(7, entries[4][4]);
        assertEquals(0, entries[6][6]);
        assertFalse(grid.isCandidate(4, 0, 7));
        assertFalse(grid.isCandidate(3, 5, 7));
    }

    @Test
    public void hiddenSingleFindsTheOnlyPlaceInABoxOrAColumn() {
        // 2 has one place in the top-left box, while 1 before it has nine
        for (int i = 0; i < 9; i++) {
            // i / 3 and i % 3 walk the top-left box. Skipping i = 4 leaves (1, 1) as the only
            // place for 2.
            if (i != 4) grid.removeCandidate(i / 3, i % 3, 2);
        }

        HiddenSingle strategy = new HiddenSingle();

        assertTrue(strategy.apply(grid, entries));
        assertEquals(2, entries[1][1]);

        // 5 has one place in column 4 but several in each box
        for (int row = 0; row < 9; row++) {
            // Leaves (7, 4) as the only place for 5 in column 4, while the box holding it still
            // has other cells that can take 5.
            if (row != 7) grid.removeCandidate(row, 4, 5);
        }

        assertTrue(strategy.apply(grid, entries));
        assertEquals(5, entries[7][4]);
    }

    @Test
    public void pointingLineClearsTheLineOutsideTheBox() {
        // in the top-left box 5 can only go in column 1
        for (int row = 0; row < 3; row++) {
            grid.removeCandidate(row, 0, 5);
            grid.removeCandidate(row, 2, 5);
        }

        PointingLine strategy = new PointingLine();

        assertTrue(strategy.apply(grid, entries));

        // Only column 1 outside the box loses 5. The box's own cells and the other columns keep
        // it, and a second apply finds nothing more to do.
        for (int row = 3; row < 9; row++) {
            assertFalse(grid.isCandidate(row, 1, 5));
        }

        assertTrue(grid.isCandidate(2, 1, 5));
        assertTrue(grid.isCandidate(5, 0, 5));
        assertFalse(strategy.apply(grid, entries));
    }

    @Test
    public void boxFishClearsTheThirdBoxOfTheSharedColumns() {
        // in the two upper boxes of the first stack 5 can only go in columns 0 and 1
        for (int row = 0; row < 6; row++) {
            // Clearing column 2 in rows 0 to 5 confines 5 to columns 0 and 1 in both upper boxes
            // of the stack.
            grid.removeCandidate(row, 2, 5);
        }

        assertTrue(new BoxFish().apply(grid, entries));

        // Those two boxes take the 5s of columns 0 and 1, so the bottom box can hold 5 only in
        // column 2.
        for (int row = 6; row < 9; row++) {
            assertFalse(grid.isCandidate(row, 0, 5));
            assertFalse(grid.isCandidate(row, 1, 5));
            assertTrue(grid.isCandidate(row, 2, 5));
        }
    }

    @Test
    public void xWingClearsTheTwoColumnsOrTheTwoRows() {
        // rows 1 and 4 can take 5 only in columns 2 and 7
        for (int col = 0; col < 9; col++) {
            if (col != 2 && col != 7) {
                grid.removeCandidate(1, col, 5);
                grid.removeCandidate(4, col, 5);
            }
        }

        XWingStrategy strategy = new XWingStrategy();

        assertEquals(4, strategy.getPriority());
        assertTrue(strategy.apply(grid, entries));

        // Rows other than the two wing rows lose 5 in columns 2 and 7. Column 3 keeps 5 everywhere
        // except rows 1 and 4, where the setup removed it.
        for (int row = 0; row < 9; row++) {
            boolean wing = row == 1 || row == 4;

            assertEquals(wing, grid.isCandidate(row, 2, 5));
            assertEquals(wing, grid.isCandidate(row, 7, 5));
            assertEquals(!wing, grid.isCandidate(row, 3, 5));
        }

        assertFalse(strategy.apply(grid, entries));

        // columns 0 and 6 can take 8 only in rows 3 and 8
        for (int row = 0; row < 9; row++) {
            // This is the column form of the pattern: 8 survives in columns 0 and 6 only at rows 3
            // and 8, so every other cell in those two rows should lose 8.
            if (row != 3 && row != 8) {
                grid.removeCandidate(row, 0, 8);
                grid.removeCandidate(row, 6, 8);
            }
        }

        assertTrue(strategy.apply(grid, entries));
        assertFalse(grid.isCandidate(3, 4, 8));
        assertFalse(grid.isCandidate(8, 1, 8));
        assertTrue(grid.isCandidate(3, 6, 8));
        assertTrue(grid.isCandidate(2, 4, 8));
    }

    @Test
    public void bivalueTrialFinishesAPuzzleTheOtherStrategiesCannot() {
        // With false, rate must carry HARD all the way to SOLUTION, which the test name says the
        // other strategies alone cannot do.
        int[][] solved = new DifficultyScorer().rate(SudokuBoard.copyGrid(Grids.HARD), false);

        assertArrayEquals(Grids.SOLUTION, solved);
    }
}
