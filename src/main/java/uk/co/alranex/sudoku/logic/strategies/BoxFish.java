/*
 * Eliminates candidates with a box-based fish pattern. For each box and each value,
 * tallyCandidates counts the value's candidate positions per column and per row within the box.
 * When they fall in exactly two columns and another box in the same box column has the same
 * occupied columns, the value is removed from those columns in the third box of that stack; rows
 * are handled the same way across the band. apply returns true after the first box that loses any
 * candidate, so a call makes at most one round of removals.
 */
package uk.co.alranex.sudoku.logic.strategies;

import java.util.Vector;

import uk.co.alranex.sudoku.logic.CandidateGrid;
import uk.co.alranex.sudoku.logic.CandidatePosition;
import uk.co.alranex.sudoku.logic.LineTally;
import uk.co.alranex.sudoku.logic.Strategy;

public final class BoxFish extends Strategy {
  public final int getPriority() {
    return 3;
  }

  public final boolean apply(CandidateGrid grid, int[][] entries) {
    for (int boxRow = 0; boxRow < 9; boxRow += 3) {
      for (int boxCol = 0; boxCol < 9; boxCol += 3) {
        for (int val = 1; val <= 9; val++) {
          // Skipped when containsInBox reports the value among the box's entries.
          if (!containsInBox(entries, boxRow, boxCol, val)) {
            LineTally tally = tallyCandidates(grid, entries, boxRow, boxCol, val);

            // Counts how many of the box's three columns and three rows hold the value at least
            // once.
            int colsWithCandidates = 0;
            int rowsWithCandidates = 0;

            for (int i = 0; i < 3; i++) {
              if (tally.getColumnCounts()[i] > 0) colsWithCandidates++;
              if (tally.getRowCounts()[i] > 0) rowsWithCandidates++;
            }

            // looking for a box with candidates in exactly two columns
            if (colsWithCandidates == 2) {
              // look for another box in this box column with candidates in the same columns
              for (int otherBoxRow = 0; otherBoxRow < 9; otherBoxRow += 3) {
                // Each of the two other boxes in the same box column is compared in turn.
                if (otherBoxRow != boxRow) {
                  LineTally otherTally = tallyCandidates(grid, entries, otherBoxRow, boxCol, val);
                  int matches = 0;

                  for (int i = 0; i < 3; i++) {
                    // A column matches when both boxes have candidates in it or neither does, so
                    // matches is 3 only for identical patterns; since the first box uses exactly
                    // two columns, the second then uses the same two.
                    if ((tally.getColumnCounts()[i] > 0 && otherTally.getColumnCounts()[i] > 0)
                        || (tally.getColumnCounts()[i] == 0 && otherTally.getColumnCounts()[i] == 0)) {
                      matches++;
                    }
                  }

                  if (matches == 3) {
                    // this box has identical columns, so, finally, find a box
                    // which has candidates in the pertinent columns, but
                    // outside the identical rows
                    for (int outsideBoxRow = 0; outsideBoxRow < 9; outsideBoxRow += 3) {
                      // With three boxes to a stack, exactly one box row passes this test.
                      if (outsideBoxRow != boxRow && outsideBoxRow != otherBoxRow) {
                        // Nothing is removed from the third box when containsInBox reports the
                        // value among its entries.
                        if (!containsInBox(entries, outsideBoxRow, boxCol, val)) {
                          boolean remove = false;

                          for (int boxColIdx = 0; boxColIdx < 3; boxColIdx++) {
                            // Example: if the boxes at box rows 0 and 3 in box column 3 both hold
                            // the value only in columns 3 and 5, the counts read nonzero, 0,
                            // nonzero, and the value is cleared from columns 3 and 5 in rows 6 to
                            // 8.
                            if (otherTally.getColumnCounts()[boxColIdx] > 0) {
                              for (int outsideTileRow = 0; outsideTileRow < 3; outsideTileRow++) {
                                if (grid.isCandidate(outsideBoxRow + outsideTileRow, boxCol + boxColIdx,
                                    val)) {
                                  grid.removeCandidate(outsideBoxRow + outsideTileRow, boxCol + boxColIdx, val);
                                  remove = true;
                                }
                              }
                            }
                          }

                          // Returning only when something was removed lets the scan go on when the
                          // third box had no such candidates.
                          if (remove) return true;
                        }
                      }
                    }
                  }
                }
              }
            }

            // looking for a box with candidates in exactly two rows
            if (rowsWithCandidates == 2) {
              // look for another box in this box row with candidates in the same rows
              for (int otherBoxCol = 0; otherBoxCol < 9; otherBoxCol += 3) {
                // Mirror of the column case: the other boxes in the same band are compared by
                // their occupied rows.
                if (otherBoxCol != boxCol) {
                  LineTally otherTally = tallyCandidates(grid, entries, boxRow, otherBoxCol, val);
                  int matches = 0;

                  for (int i = 0; i < 3; i++) {
                    if ((tally.getRowCounts()[i] > 0 && otherTally.getRowCounts()[i] > 0)
                        || (tally.getRowCounts()[i] == 0 && otherTally.getRowCounts()[i] == 0)) {
                      matches++;
                    }
                  }

                  if (matches == 3) {
                    // this box has identical rows, so, finally, find a box
                    // which has candidates in the pertinent rows, but
                    // outside the identical columns
                    for (int outsideBoxCol = 0; outsideBoxCol < 9; outsideBoxCol += 3) {
                      if (outsideBoxCol != boxCol && outsideBoxCol != otherBoxCol) {
                        if (!containsInBox(entries, boxRow, outsideBoxCol, val)) {
                          boolean remove = false;

                          for (int boxRowIdx = 0; boxRowIdx < 3; boxRowIdx++) {
                            if (otherTally.getRowCounts()[boxRowIdx] > 0) {
                              for (int outsideTileCol = 0; outsideTileCol < 3; outsideTileCol++) {
                                if (grid.isCandidate(boxRow + boxRowIdx, outsideBoxCol + outsideTileCol,
                                    val)) {
                                  grid.removeCandidate(boxRow + boxRowIdx, outsideBoxCol + outsideTileCol, val);
                                  remove = true;
                                }
                              }
                            }
                          }

                          if (remove) return true;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Positions come from candidatePositions and are folded into the box by % 3, so column 4 adds to
   * colTallies[1] and row 7 to rowTallies[1]; callers only test each count for being nonzero.
   */
  private LineTally tallyCandidates(CandidateGrid grid, int[][] entries, int boxRow, int boxCol, int val) {
    Vector candidates = candidatePositions(grid, entries, boxRow, boxCol, val);
    final int[] colTallies = new int[3];
    final int[] rowTallies = new int[3];

    for (int i = 0; i < candidates.size(); i++) {
      CandidatePosition position = (CandidatePosition) candidates.elementAt(i);

      colTallies[position.getColumn() % 3]++;
      rowTallies[position.getRow() % 3]++;
    }

    // The anonymous LineTally keeps references to the two arrays, which are final so its
    // initializer block may capture them.
    return new LineTally() {
      private int[] columnCounts;
      private int[] rowCounts;

      {
        columnCounts = colTallies;
        rowCounts = rowTallies;
      }

      public final int[] getColumnCounts() {
        return columnCounts;
      }

      public final int[] getRowCounts() {
        return rowCounts;
      }
    };
  }
}
