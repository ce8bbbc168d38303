package uk.co.alranex.sudoku.logic;

/**
 * Each cell keeps a 10-slot array: slot 0 is the candidate count, or minus the fixed value, and
 * slots 1-9 are 1 while that value is still possible. Every change must keep slot 0 equal to the
 * number of 1s in slots 1-9 for unfixed cells.
 */
public final class CandidateGrid {
  // row, col, value
  // index 0: candidate count if positive, negated fixed value if negative
  private int[][][] candidates;

  /**
   * Values above zero are treated as fixed and anything else as empty. For example, an empty cell
   * whose row holds 3 and 5 starts with a count of 7.
   */
  public CandidateGrid(int[][] gridToCopy) {
    candidates = new int[9][9][10];

    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        if (gridToCopy[row][col] > 0) {
          candidates[row][col][0] = -gridToCopy[row][col];
        } else {
          candidates[row][col][0] = 9;

          for (int val = 1; val <= 9; val++) {
            candidates[row][col][val] = 1;

            // The three checks are or-ed, so a value seen in more than one unit is removed only
            // once.
            if (containsInColumn(gridToCopy, col, val) || containsInRow(gridToCopy, row, val)
                || containsInBox(gridToCopy, row / 3, col / 3, val)) {
              candidates[row][col][0]--;
              candidates[row][col][val] = 0;
            }
          }
        }
      }
    }
  }

  /**
   * Keeps the passed array without copying it; copy() always hands it a fresh one.
   */
  private CandidateGrid(int[][][] cloneOf) {
    candidates = cloneOf;
  }

  static boolean containsInColumn(int[][] values, int col, int val) {
    for (int row = 0; row < 9; row++) {
      if (values[row][col] == val) return true;
    }

    return false;
  }

  static boolean containsInRow(int[][] values, int row, int val) {
    for (int col = 0; col < 9; col++) {
      if (values[row][col] == val) return true;
    }

    return false;
  }

  static boolean containsInBox(int[][] values, int boxRow, int boxCol, int val) {
    for (int cellRow = 0; cellRow < 3; cellRow++) {
      for (int cellCol = 0; cellCol < 3; cellCol++) {
        if (values[(boxRow * 3) + cellRow][(boxCol * 3) + cellCol] == val) return true;
      }
    }

    return false;
  }

  /**
   * Does not check that val is still a candidate here, so callers must place only consistent
   * values.
   */
  public final void place(int row, int col, int val) {
    // set the cell to that value and remove all other noted candidates
    candidates[row][col][0] = -val;

    for (int v = 1; v <= 9; v++) {
      candidates[row][col][v] = 0;
    }

    // remove the candidate from the relevant box
    int minBoxRow = (row / 3) * 3;
    int minBoxCol = (col / 3) * 3;

    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        // Box cells that share the row or column with the placed cell are left to the row and
        // column loops below.
        if ((minBoxRow + r) != row && (minBoxCol + c) != col
            && candidates[minBoxRow + r][minBoxCol + c][val] == 1) {
          candidates[minBoxRow + r][minBoxCol + c][0]--;
          candidates[minBoxRow + r][minBoxCol + c][val] = 0;
        }
      }
    }

    // remove the candidate from the relevant column
    for (int r = 0; r < 9; r++) {
      // Testing the flag before decrementing keeps the count exact when a peer has already lost
      // val.
      if (r != row && candidates[r][col][val] == 1) {
        candidates[r][col][0]--;
        candidates[r][col][val] = 0;
      }
    }

    // remove the candidate from the relevant row
    for (int c = 0; c < 9; c++) {
      if (c != col && candidates[row][c][val] == 1) {
        candidates[row][c][0]--;
        candidates[row][c][val] = 0;
      }
    }
  }

  public final boolean isCandidate(int row, int col, int val) {
    if (candidates[row][col][val] == 1) return true;

    return false;
  }

  /**
   * Does nothing if the value is already gone, so repeated removal never drives the count too low.
   */
  public final void removeCandidate(int row, int col, int val) {
    if (candidates[row][col][val] == 1) {
      candidates[row][col][0]--;
      candidates[row][col][val] = 0;
    }
  }

  /**
   * Returns null both for a fixed cell (negative slot 0) and for an unfixed cell with no
   * candidates left; otherwise the values come back in ascending order.
   */
  public final int[] getCandidates(int row, int col) {
    int count = candidates[row][col][0];

    if (count < 1)
      return null;
    else {
      int[] r = new int[count];
      int idx = 0;

      for (int val = 1; val <= 9; val++) {
        if (candidates[row][col][val] == 1) r[idx++] = val;
      }

      return r;
    }
  }

  /**
   * Counts the number of possible solutions to this candidate grid, stopping once more than one
   * has been found. The marker parameter is the value written into candidates removed by a guess
   * so that the removal can be undone; each level of recursion uses marker - 1.
   * 
   * @param marker value used to mark removal of candidates.
   */
  public final int countSolutions(int marker) {
    // marker must never be 0 or 1 at any level, or the undo could not tell this guess's removals
    // from earlier ones or from live candidates. Starting at a negative value such as -1 gives -1,
    // -2, ... and never collides.
    int cellRow = -1;
    int cellCol = -1;

    // find the cell with the fewest remaining candidates
    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        // dead end
        if (candidates[row][col][0] == 0) return 0;

        // Fixed cells have a negative slot 0 and are never chosen, and picking the smallest count
        // keeps the branching low.
        if (candidates[row][col][0] > 0
            && (cellRow == -1 || candidates[row][col][0] < candidates[cellRow][cellCol][0])) {
          cellRow = row;
          cellCol = col;
        }
      }
    }

    // no more moves left, so we've found a valid solution
    if (cellRow == -1) return 1;

    int result = 0;

    // save the original number of candidates for the chosen cell
    int origCount = candidates[cellRow][cellCol][0];

    // for each candidate, try guessing and counting solutions
    for (int val = 1; val <= 9; val++) {
      // Making slot 0 negative marks the guessed cell as fixed, so the propagation below, which
      // only touches cells with slot 0 >= 0, leaves its own flags alone.
      if (candidates[cellRow][cellCol][val] == 1) {
        // local change
        candidates[cellRow][cellCol][0] = -val;

        // propagate changes throughout the grid
        for (int i = 0; i < 9; i++) {
          // process the row
          if (candidates[cellRow][i][0] >= 0) {
            // A cell in both the row and the box is visited twice; on the second visit it holds
            // the marker rather than 1, so it is not decremented again.
            if (candidates[cellRow][i][val] == 1) {
              candidates[cellRow][i][0]--;
              candidates[cellRow][i][val] = marker;
            }
          }

          // process the column
          if (candidates[i][cellCol][0] >= 0) {
            if (candidates[i][cellCol][val] == 1) {
              candidates[i][cellCol][0]--;
              candidates[i][cellCol][val] = marker;
            }
          }

          // process the box
          if (candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][0] >= 0) {
            if (candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][val] == 1) {
              candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][0]--;
              candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][val] = marker;
            }
          }
        }

        // recursively count results
        result += countSolutions(marker - 1);

        // restore changes to candidates
        for (int i = 0; i < 9; i++) {
          // process the row
          if (candidates[cellRow][i][0] >= 0) {
            // Only flags carrying this level's marker come back, so removals made before the
            // search stay in place, and deeper levels have already undone their own.
            if (candidates[cellRow][i][val] == marker) {
              candidates[cellRow][i][0]++;
              candidates[cellRow][i][val] = 1;
            }
          }

          // process the column
          if (candidates[i][cellCol][0] >= 0) {
            if (candidates[i][cellCol][val] == marker) {
              candidates[i][cellCol][0]++;
              candidates[i][cellCol][val] = 1;
            }
          }

          // process the box
          if (candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][0] >= 0) {
            if (candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][val] == marker) {
              candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][0]++;
              candidates[((cellRow / 3) * 3) + (i / 3)][((cellCol / 3) * 3) + (i % 3)][val] = 1;
            }
          }
        }

        // bail out if we're looking at a grid with more than one solution
        if (result > 1) break;
      }
    }

    // reverse the local change
    candidates[cellRow][cellCol][0] = origCount;

    // The result is exact only up to 1, because the loop stops once it passes 1. The early return
    // of 0 happens before any change, so the grid always ends as it started.
    return result;
  }

  /**
   * Copies this candidate grid and returns the new copy. Useful for trial-and-error calculations
   * etc where you don't want to alter the current grid.
   * 
   * @return a clone of this object.
   */
  public final CandidateGrid copy() {
    // Deep-copies all 9x9x10 ints so that trial changes to the copy never reach this grid.
    int[][][] newCandidates = new int[9][9][10];

    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        for (int val = 0; val < 10; val++) {
          newCandidates[row][col][val] = candidates[row][col][val];
        }
      }
    }

    return new CandidateGrid(newCandidates);
  }

  /**
   * Creates an ASCII representation of this candidate grid.
   * 
   * @return String representation of this candidate grid.
   */
  public final String toString() {
    // Each cell is drawn as a 3x3 block of its candidate digits, and a value with no flag shows as
    // a blank.
    StringBuffer buffer = new StringBuffer();

    buffer.append("\n-------------------------------------------------------\n");

    for (int boxRow = 0; boxRow < 9; boxRow++) {
      for (int cellRow = 0; cellRow < 3; cellRow++) {
        buffer.append("| ");

        for (int boxCol = 0; boxCol < 9; boxCol++) {
          for (int cellCol = 0; cellCol < 3; cellCol++) {
            // For example, sub-row 1 and sub-column 2 give value 6.
            int val = (cellRow * 3) + cellCol + 1;

            if (candidates[boxRow][boxCol][val] == 1)
              buffer.append(val);
            else
              buffer.append(" ");
          }

          buffer.append(" | ");
        }

        buffer.append("\n");
      }

      buffer.append("-------------------------------------------------------\n");
    }

    return buffer.toString();
  }
}
