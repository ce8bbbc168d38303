/*
 * Keeps one game's state as 9x9 layers, where 0 marks an empty cell: the givens, the player's
 * entries, the solution and per-cell notes. generate fills puzzle, entries and solution from
 * PuzzleGenerator, while solve derives the solution from the givens through DifficultyScorer.
 * getScore, getHint and clearWrongEntries compare entries with the solution cell by cell and skip
 * givens, so a solution must be in place before their results mean anything. The setters and
 * getters hand over the arrays themselves rather than copies, so callers share them with the
 * board.
 */
package uk.co.alranex.sudoku.logic;

import uk.co.alranex.j2me.BoundedRandom;

public final class SudokuBoard {
  /**
   * Givens; setGiven and clearGiven edit it, and a nonzero cell here is excluded from scoring,
   * hints and clearing of wrong entries.
   */
  private int[][] puzzle = new int[9][9];
  /**
   * Player's values; generate starts it as a copy of the givens, and entry and note changes write
   * here.
   */
  private int[][] entries = new int[9][9];
  private int[][] solution = new int[9][9];
  private Candidates[][] notes = new Candidates[9][9];
  private DifficultyScorer solver;
  private PuzzleGenerator generator;
  private BoundedRandom random;

  public SudokuBoard() {
    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        notes[row][col] = new Candidates();
      }
    }
    
    solver = new DifficultyScorer();
    generator = new PuzzleGenerator();
    random = new BoundedRandom();
  }

  public final void generate(int difficulty) {
    clearNotes();
    generator.generate(difficulty);
    puzzle = generator.getGrid();
    // A copy, so player edits to entries never alter the givens.
    entries = copyGrid(puzzle);
    solution = generator.getSolution();
  }

  public final void setPuzzle(int[][] grid) {
    puzzle = grid;
  }
  
  public final int[][] getPuzzle() {
    return puzzle;
  }

  public final void setEntries(int[][] grid) {
    entries = grid;
  }
  
  public final int[][] getEntries() {
    return entries;
  }

  public final void setSolution(int[][] grid) {
    solution = grid;
  }
  
  public final int[][] getSolution() {
    return solution;
  }

  public final void setNotes(Candidates[][] grid) {
    notes = grid;
  }
  
  public final Candidates[][] getNotes() {
    return notes;
  }

  /**
   * Adds the note, or removes it when the cell already has it. The cell's entry is emptied first,
   * since a cell shows either a value or notes.
   */
  public final void toggleNote(int row, int col, int val) {
    entries[row][col] = 0;
    if (!notes[row][col].remove(val)) notes[row][col].add(val);
  }

  /**
   * Notes are dropped because the cell now shows a value.
   */
  public final void setEntry(int row, int col, int val) {
    entries[row][col] = val;
    notes[row][col].clear();
  }

  public final void clearEntry(int row, int col) {
    entries[row][col] = 0;
    notes[row][col].clear();
  }

  /**
   * Returns without change when the value is already a given in the cell's column, row or 3x3 box;
   * the cell itself is part of all three checks.
   */
  public final void setGiven(int row, int col, int val) {
    // check column for duplicates
    for (int r = 0; r < 9; r++) {
      if (puzzle[r][col] == val) return;
    }

    // check row for duplicates
    for (int c = 0; c < 9; c++) {
      if (puzzle[row][c] == val) return;
    }

    // check box for duplicates
    int minBoxRow = row / 3;
    int minBoxCol = col / 3;

    // row / 3 and col / 3 are box indices, not rows: row 5 gives 1, so the offsets cover rows 3 to
    // 5.
    for (int r = 0; r < 3; r++) {
      for (int c = 0; c < 3; c++) {
        if (puzzle[minBoxRow * 3 + r][minBoxCol * 3 + c] == val) return;
      }
    }

    // value is okay
    puzzle[row][col] = val;
  }

  public final void clearGiven(int row, int col) {
    puzzle[row][col] = 0;
  }

  public final Score getScore() {
    // count the number of correct and pending entries
    int correct = 0;
    int pending = 0;

    for (int cellRow = 0; cellRow < 9; cellRow++) {
      for (int cellCol = 0; cellCol < 9; cellCol++) {
        // ignore givens
        if (puzzle[cellRow][cellCol] == 0) {
          // Example: an entry of 0, or 4 where the solution holds 7, counts as pending; only an
          // exact match counts as correct, so the two totals add up to the number of non-given
          // cells.
          if (entries[cellRow][cellCol] == 0 || (entries[cellRow][cellCol] != solution[cellRow][cellCol])) {
            pending++;
          } else {
            correct++;
          }
        }
      }
    }

    return new Score(correct, pending);
  }

  public final void fillNotes() {
    // use the solver to fill in notes only for cells with at most 4 candidates
    CandidateGrid candidates = DifficultyScorer.newAnalysis(entries);

    for (int cellRow = 0; cellRow < 9; cellRow++) {
      for (int cellCol = 0; cellCol < 9; cellCol++) {
        // Only empty cells get notes; their old notes are cleared even when no candidate list is
        // accepted, so a cell with more than four candidates ends up with none.
        if (entries[cellRow][cellCol] < 1) {
          // clear any existing notes in this cell
          notes[cellRow][cellCol].clear();

          // null comes back when the analysis holds the cell as fixed or with no candidates left.
          int[] cands = candidates.getCandidates(cellRow, cellCol);

          if (cands != null && cands.length > 0 && cands.length <= 4) {
            for (int i = 0; i < cands.length; i++) {
              notes[cellRow][cellCol].add(cands[i]);
            }
          }
        }
      }
    }
  }

  public final void clearNotes() {
    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        notes[row][col].clear();
      }
    }
  }

  public final void solve() {
    // Rates a copy so the givens are left untouched; the returned grid becomes the solution.
    solution = solver.rate(copyGrid(puzzle), false);
  }

  public final void fillSolution() {
    // Notes on cells that end up filled are cleared below; notes on cells that are 0 in the
    // solution are kept.
    entries = copyGrid(solution);
    
    // remove notes from filled cells
    for (int row = 0; row < 9; row++) {
      for (int col = 0; col < 9; col++) {
        if (entries[row][col] > 0) {
          notes[row][col].clear();
        }
      }
    }
  }

  public final void clearWrongEntries() {
    for (int cellRow = 0; cellRow < 9; cellRow++) {
      for (int cellCol = 0; cellCol < 9; cellCol++) {
        // ignore solved and given cells
        if (puzzle[cellRow][cellCol] == 0 && entries[cellRow][cellCol] != 0
            && (entries[cellRow][cellCol] != solution[cellRow][cellCol])) {
          // Only the wrong value is emptied; the cell's notes are left as they are.
          entries[cellRow][cellCol] = 0;
        }
      }
    }
  }

  public final Hint getHint() {
    // Returning null when nothing is pending also keeps the search below from looping forever,
    // since a pending cell is exactly one the loop accepts.
    if (getScore().getPending() == 0) return null;

    // Reseeded from the clock on each call.
    random.setSeed(System.currentTimeMillis());

    // find a random location that is:
    // (a) not a given value, and
    // (b) not correctly filled in
    int row = 0, col = 0;

    do {
      int i = random.nextBounded(81);

      // The index is split into row and column: 40 gives row 4, column 4.
      row = i / 9;
      col = i % 9;
    } while (puzzle[row][col] != 0 ||
        (entries[row][col] != 0 && entries[row][col] == solution[row][col]));

    return new Hint(row, col, solution[row][col]);
  }

  /**
   * Returns null for null, otherwise a fresh array with every value copied, sized from the outer
   * array and its first row; BivalueTrial uses it to take trial copies of entries.
   */
  public static int[][] copyGrid(int[][] grid) {
    if (grid == null) {
      return null;
    } else {
      int[][] copy = new int[grid.length][grid[0].length];

      for (int row = 0; row < copy.length; row++) {
        for (int col = 0; col < copy[0].length; col++) {
          copy[row][col] = grid[row][col];
        }
      }

      return copy;
    }
  }
}
