package uk.co.alranex.sudoku.logic;

/**
 * A cell and the value the solution holds there.
 */
public final class Hint {
  private int row;
  private int col;
  private int value;

  public Hint(int row, int col, int value) {
    this.row = row;
    this.col = col;
    this.value = value;
  }

  public final int getRow() {
    return row;
  }

  public final int getCol() {
    return col;
  }

  public final int getValue() {
    return value;
  }
}
