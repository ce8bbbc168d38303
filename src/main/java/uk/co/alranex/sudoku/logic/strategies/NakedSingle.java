/*
 * Fills the first cell, in row-major order, whose candidate list has exactly one value, writing it
 * to entries and propagating it through grid.place. It fills one cell per call, which is why
 * BivalueTrial loops it until it returns false.
 */
package uk.co.alranex.sudoku.logic.strategies;

import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.Strategy;

public final class NakedSingle extends Strategy {
  public NakedSingle(boolean unused) {}

  public final int getPriority() {
    return 1;
  }

  public final boolean apply(CandidateGrid grid, int[][] entries) {
    for (int row = 0; row < 9; row++)
      for (int col = 0; col < 9; col++) {
        int[] cellCandidates = grid.getCandidates(row, col);

        if (cellCandidates != null && cellCandidates.length == 1) {
          entries[row][col] = cellCandidates[0];
          grid.place(row, col, cellCandidates[0]);
          return true;
        }
      }

    return false;
  }
}
