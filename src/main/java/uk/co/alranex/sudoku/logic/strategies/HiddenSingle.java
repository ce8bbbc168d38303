/*
 * Places one hidden single per call: a value that, within a box, then a column, then a row, has
 * exactly one empty cell still holding it as a candidate. Values that containsInBox,
 * containsInColumn or containsInRow report among the unit's entries are skipped. The value is
 * written to entries and passed to grid.place so candidates in its row, column and box are
 * cleared, and the method returns true at once; it returns false only when none of the three
 * passes yields a single.
 */
package uk.co.alranex.sudoku.logic.strategies;

import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.Strategy;

public final class HiddenSingle extends Strategy {
  public final int getPriority() {
    return 2;
  }

  public final boolean apply(CandidateGrid grid, int[][] entries) {
    for (int boxRow = 0; boxRow < 9; boxRow += 3) {
      for (int boxCol = 0; boxCol < 9; boxCol += 3) {
        // boxRow and boxCol step by 3, so they are the box's top-left cell; the label lets the
        // scan abandon a value as soon as a second spot turns up.
        boxLoop: for (int val = 1; val <= 9; val++) {
          if (!containsInBox(entries, boxRow, boxCol, val)) {
            int spaceCount = 0;
            int spaceRow = 0;
            int spaceCol = 0;

            for (int r = 0; r < 3; r++) {
              for (int c = 0; c < 3; c++) {
                if (entries[boxRow + r][boxCol + c] == 0
                    && grid.isCandidate(boxRow + r, boxCol + c, val)) {
                  if (++spaceCount > 1) {
                    continue boxLoop;
                  } else {
                    spaceRow = boxRow + r;
                    spaceCol = boxCol + c;
                  }
                }
              }
            }

            // A count of 0, a value with no spot left, places nothing.
            if (spaceCount == 1) {
              entries[spaceRow][spaceCol] = val;
              grid.place(spaceRow, spaceCol, val);
              return true;
            }
          }
        }
      }
    }

    for (int col = 0; col < 9; col++) {
      colLoop: for (int val = 1; val <= 9; val++) {
        if (!containsInColumn(entries, col, val)) {
          int spaceCount = 0;
          int spaceRow = 0;

          for (int row = 0; row < 9; row++) {
            if (entries[row][col] == 0 && grid.isCandidate(row, col, val)) {
              if (++spaceCount > 1) {
                continue colLoop;
              } else
                spaceRow = row;
            }
          }

          if (spaceCount == 1) {
            entries[spaceRow][col] = val;
            grid.place(spaceRow, col, val);
            return true;
          }
        }
      }
    }

    for (int row = 0; row < 9; row++) {
      rowLoop: for (int val = 1; val <= 9; val++) {
        if (!containsInRow(entries, row, val)) {
          int spaceCount = 0;
          int spaceCol = 0;

          for (int col = 0; col < 9; col++) {
            if (entries[row][col] == 0 && grid.isCandidate(row, col, val)) {
              if (++spaceCount > 1) {
                continue rowLoop;
              } else
                spaceCol = col;
            }
          }

          if (spaceCount == 1) {
            entries[row][spaceCol] = val;
            grid.place(row, spaceCol, val);
            return true;
          }
        }
      }
    }

    return false;
  }
}
