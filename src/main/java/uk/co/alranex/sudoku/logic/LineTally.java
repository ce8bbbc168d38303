package uk.co.alranex.sudoku.logic;

/**
 * Candidate counts of one value in a box, per column offset and per row offset (0-2).
 */
public interface LineTally {
  public int[] getColumnCounts();

  public int[] getRowCounts();
}
