/*
 * Holds the two counts built by SudokuBoard.getScore: correctly filled non-given cells, and
 * non-given cells still empty or wrong.
 */
package uk.co.alranex.sudoku.logic;

public final class Score {
  private int correct;
  private int pending;

  public Score(int correct, int pending) {
    this.correct = correct;
    this.pending = pending;
  }

  public final int getCorrect() {
    return correct;
  }

  public final int getPending() {
    return pending;
  }
}
