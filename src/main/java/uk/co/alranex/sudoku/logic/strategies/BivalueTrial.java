/*
 * Resolves a two-candidate cell by trial: each value is tried on copies of the entries and
 * candidate grid, naked singles are applied until none remain, and a value whose copy ends with no
 * empty cell is written back. Only the first such cell found changes anything.
 */
package uk.co.alranex.sudoku.logic.strategies;

import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.Strategy;
import uk.co.alranex.sudoku.logic.SudokuBoard;

public final class BivalueTrial extends Strategy {
  public final int getPriority() {
    return 5;
  }

  public final boolean apply(CandidateGrid grid, int[][] entries) {
    NakedSingle ns = new NakedSingle(true);

    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        int[] candidates = grid.getCandidates(row, col);

        // For {3, 7} the loop tries 3 first; if any trial cell stays 0, continue trialLoop moves
        // on to 7, and if both fail the scan goes to the next cell.
        if (candidates != null && candidates.length == 2) {
          trialLoop: for (int trial = 0; trial < 2; trial++) {
            int[][] trialEntries = SudokuBoard.copyGrid(entries);
            CandidateGrid trialGrid = grid.copy();
            trialEntries[row][col] = candidates[trial];
            trialGrid.removeCandidate(row, col, candidates[trial]);

            while (ns.apply(trialGrid, trialEntries))
              ;

            for (int r = 0; r < 9; r++) {
              for (int c = 0; c < 9; c++) {
                if (trialEntries[r][c] == 0) continue trialLoop;
              }
            }

            // if we get here, this association is correct
            entries[row][col] = candidates[trial];
            grid.removeCandidate(row, col, candidates[trial]);
            return true;
          }
        }
      }
    }

    return false;
  }
}
