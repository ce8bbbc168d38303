/*
 * Checks CandidateGrid on Grids.PUZZLE and on an empty grid. Candidate lists leave out the values
 * seen in a cell's row, column and box. place removes its value from the cell's peers and from no
 * other cell. countSolutions gives 0, 1 or 2 and leaves the grid as it found it.
 */
package uk.co.alranex.sudoku.logic;

import static org.junit.Assert.*;

import org.junit.Test;

public class CandidateGridTest {

    @Test
    public void candidatesLeaveOutTheValuesOfRowColumnAndBox() {
        CandidateGrid grid = new CandidateGrid(Grids.PUZZLE);

        // row 0 holds 1, column 0 holds 8, 1 and 9, the box holds 1, 8 and 6
        assertArrayEquals(new int[] { 2, 3, 4, 5, 7 }, grid.getCandidates(0, 0));
        // (0, 2) holds a given 1, so it has no candidates, and getCandidates gives null.
        assertNull(grid.getCandidates(0, 2));
        assertFalse(grid.isCandidate(0, 2, 1));
    }

    @Test
    public void placeRemovesTheValueFromEveryPeerAndKeepsTheCounts() {
        CandidateGrid grid = new CandidateGrid(new int[9][9]);

        // Places 7 in the centre cell of an empty grid.
        grid.place(4, 4, 7);

        assertNull(grid.getCandidates(4, 4));

        for (int i = 0; i < 9; i++) {
            assertFalse(grid.isCandidate(4, i, 7));
            assertFalse(grid.isCandidate(i, 4, 7));
            // i / 3 and i % 3 walk the centre box from (3, 3): i = 5 is (4, 5).
            assertFalse(grid.isCandidate(3 + i / 3, 3 + i % 3, 7));
        }

        // (4, 0) and (3, 3) are peers and lose only 7, leaving 8; (0, 0) shares no line or box
        // with (4, 4) and keeps all 9.
        assertEquals(8, grid.getCandidates(4, 0).length);
        assertEquals(8, grid.getCandidates(3, 3).length);
        assertEquals(9, grid.getCandidates(0, 0).length);
        assertTrue(grid.isCandidate(0, 0, 7));
    }

    @Test
    public void countSolutionsTellsOneFromTwoAndLeavesTheGridAsItWas() {
        CandidateGrid unique = new CandidateGrid(Grids.PUZZLE);
        // A toString snapshot taken before counting shows that countSolutions undoes its trial
        // placements.
        String before = unique.toString();

        assertEquals(1, unique.countSolutions(-1));
        assertEquals(before, unique.toString());
        assertArrayEquals(new int[] { 2, 3, 4, 5, 7 }, unique.getCandidates(0, 0));

        // 7 and 3 swap places in these four cells, so the grid has two solutions
        int[][] rectangle = SudokuBoard.copyGrid(Grids.SOLUTION);
        rectangle[0][5] = rectangle[0][6] = rectangle[1][5] = rectangle[1][6] = 0;

        assertEquals(2, new CandidateGrid(rectangle).countSolutions(-1));

        int[][] broken = SudokuBoard.copyGrid(Grids.PUZZLE);
        // Column 0 already holds an 8, so this clash leaves no solution.
        broken[0][0] = 8;

        assertEquals(0, new CandidateGrid(broken).countSolutions(-1));
    }
}
