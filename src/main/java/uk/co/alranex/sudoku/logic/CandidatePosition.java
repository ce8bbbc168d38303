package uk.co.alranex.sudoku.logic;

/**
 * A cell where a value is still a candidate.
 */
public final class CandidatePosition {
  private int row;
  private int column;

  public CandidatePosition(int row, int column) {
    this.row = row;
    this.column = column;
  }

  public final int getRow() {
    return row;
  }

  public final int getColumn() {
    return column;
  }
}
