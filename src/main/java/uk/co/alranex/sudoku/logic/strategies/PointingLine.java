package uk.co.alranex.sudoku.logic.strategies;

import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.Strategy;

/**
 * If a value's candidates in a box lie in a single column or row, the value must sit in that line
 * within the box, so it is removed from the rest of the line.
 */
public final class PointingLine extends Strategy {
  public final int getPriority() {
    return 3;
  }

  public final boolean apply(CandidateGrid grid, int[][] entries) {
    for (int boxRow = 0; boxRow < 9; boxRow += 3) {
      for (int boxCol = 0; boxCol < 9; boxCol += 3) {
        for (int val = 1; val <= 9; val++) {
          if (!containsInBox(entries, boxRow, boxCol, val)) {
            int rowFound = 0;
            int colFound = 0;
            int colCount = 0;
            int rowCount = 0;

            // check which columns of the box hold the candidate
            for (int c = 0; c < 3; c++) {
              // Breaking at 2 is enough because only a count of exactly 1 is used.
              if (grid.isCandidate(boxRow, boxCol + c, val)
                  || grid.isCandidate(boxRow + 1, boxCol + c, val)
                  || grid.isCandidate(boxRow + 2, boxCol + c, val)) {
                if (++colCount > 1) break;
                colFound = boxCol + c;
              }
            }

            // A count of 0, meaning no candidate in the box, leaves the line alone.
            if (colCount == 1) {
              // there is only one column of the box that has possible
              // candidates in it, so iterate over the rows outside the box
              // and clear the candidate from that column
              boolean remove = false;

              for (int r = 0; r < 9; r++) {
                if (r != boxRow && r != (boxRow + 1) && r != (boxRow + 2)) {
                  if (grid.isCandidate(r, colFound, val)) {
                    remove = true;
                    grid.removeCandidate(r, colFound, val);
                  }
                }
              }

              // Returns only when something was actually removed, so a line with nothing to clear
              // lets the row check and later boxes run.
              if (remove) return true;
            }

            // check which rows of the box hold the candidate
            for (int r = 0; r < 3; r++) {
              if (grid.isCandidate(boxRow + r, boxCol, val)
                  || grid.isCandidate(boxRow + r, boxCol + 1, val)
                  || grid.isCandidate(boxRow + r, boxCol + 2, val)) {
                if (++rowCount > 1) break;
                rowFound = boxRow + r;
              }
            }

            if (rowCount == 1) {
              // there is only one row of the box that has possible
              // candidates in it, so iterate over the columns outside the
              // box and clear the candidate from that row
              boolean remove = false;

              for (int c = 0; c < 9; c++) {
                if (c != boxCol && c != (boxCol + 1) && c != (boxCol + 2)) {
                  if (grid.isCandidate(rowFound, c, val)) {
                    remove = true;
                    grid.removeCandidate(rowFound, c, val);
                  }
                }
              }

              if (remove) return true;
            }
          }
        }
      }
    }

    return false;
  }
}
