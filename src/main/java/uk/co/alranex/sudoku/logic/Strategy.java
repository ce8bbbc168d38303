package uk.co.alranex.sudoku.logic;

import java.util.Vector;

/**
 * A solving step that DifficultyScorer tries in list order. The box helpers take the box's first
 * row and column (0, 3 or 6).
 */
public abstract class Strategy {
  public abstract int getPriority();

  /**
   * Makes at most one deduction on the grid and the entries, and returns true only when it
   * changed something.
   */
  public abstract boolean apply(CandidateGrid grid, int[][] entries);

  protected static boolean containsInBox(int[][] entries, int boxRow, int boxCol, int val) {
    return CandidateGrid.containsInBox(entries, boxRow / 3, boxCol / 3, val);
  }

  protected static boolean containsInColumn(int[][] entries, int col, int val) {
    return CandidateGrid.containsInColumn(entries, col, val);
  }

  protected static boolean containsInRow(int[][] entries, int row, int val) {
    return CandidateGrid.containsInRow(entries, row, val);
  }

  /**
   * The box's empty cells where val is still a candidate, as CandidatePosition objects.
   */
  protected static Vector candidatePositions(CandidateGrid grid, int[][] entries, int boxRow, int boxCol, int val) {
    Vector positions = new Vector();

    for (int row = boxRow; row < boxRow + 3; row++) {
      for (int col = boxCol; col < boxCol + 3; col++) {
        if (entries[row][col] == 0 && grid.isCandidate(row, col, val)) {
          positions.addElement(new CandidatePosition(row, col));
        }
      }
    }

    return positions;
  }
}
