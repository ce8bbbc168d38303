package uk.co.alranex.sudoku.logic.strategies;

import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.Strategy;

/**
 * For one value, two rows whose candidates lie in exactly the same two columns hold val in those
 * columns between them. So val is removed from those columns in every other row, and the same
 * applies with rows and columns swapped.
 */
public final class XWingStrategy extends Strategy {
  public final int getPriority() {
    return 4;
  }

  public final boolean apply(CandidateGrid grid, int[][] entries) {
    for (int val = 1; val <= 9; val++) {
      // The first pass takes rows as the base lines, the second takes columns.
      for (int pass = 0; pass < 2; pass++) {
        boolean byRows = pass == 0;

        for (int line = 0; line < 8; line++) {
          int[] positions = candidateLines(grid, entries, byRows, line, val);

          if (positions != null) {
            for (int otherLine = line + 1; otherLine < 9; otherLine++) {
              int[] otherPositions = candidateLines(grid, entries, byRows, otherLine, val);

              if (otherPositions != null && otherPositions[0] == positions[0]
                  && otherPositions[1] == positions[1]) {
                boolean remove = false;

                for (int i = 0; i < 2; i++) {
                  for (int outsideLine = 0; outsideLine < 9; outsideLine++) {
                    int row = byRows ? outsideLine : positions[i];
                    int col = byRows ? positions[i] : outsideLine;

                    if (outsideLine != line && outsideLine != otherLine && grid.isCandidate(row, col, val)) {
                      grid.removeCandidate(row, col, val);
                      remove = true;
                    }
                  }
                }

                // Returns after the first pair with a removal, so each call makes one change.
                if (remove) return true;
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * The two positions along a row (or a column) whose empty cells can still take val, or null when
   * there are not exactly two.
   */
  private static int[] candidateLines(CandidateGrid grid, int[][] entries, boolean byRows, int line, int val) {
    int[] positions = new int[2];
    int count = 0;

    for (int i = 0; i < 9; i++) {
      int row = byRows ? line : i;
      int col = byRows ? i : line;

      if (entries[row][col] == 0 && grid.isCandidate(row, col, val)) {
        if (++count > 2) return null;

        positions[count - 1] = i;
      }
    }

    return count == 2 ? positions : null;
  }
}
