/*
 * Builds Sudoku puzzles aimed at difficulty level 1, 2 or 3. Each attempt fills a complete random
 * grid by backtracking, clears mirrored pairs of cells while the puzzle keeps a single solution,
 * and rates the result with DifficultyScorer. The first puzzle whose score maps to the target
 * level is kept; otherwise, after the first round of attempts, the highest-scoring puzzle is used.
 * getGrid() and getSolution() return the puzzle and its filled grid after generate().
 */
package uk.co.alranex.sudoku.logic;

import java.util.Vector;

import uk.co.alranex.j2me.BoundedRandom;

/**
 * Class used for generating puzzles at three distinct difficulty levels.
 * 
 */
public final class PuzzleGenerator {
    /**
     * After generate(), grid is the puzzle with cleared cells as 0 and solution is the full grid
     * it was cut from; generate() replaces both.
     */
    private int[][]        grid;
    private int[][]        solution;
    private DifficultyScorer scorer;
    private BoundedRandom  random;

    public PuzzleGenerator() {
        grid = new int[9][9];
        solution = new int[9][9];

        scorer = new DifficultyScorer();
        
        random = new BoundedRandom();
    }

    public final void generate(int targetLevel) {
        int maxScore = 0;
        int attempts;
        int[][] bestSoFar;
        int[][] finalSolution;

        boolean firstRound = true;

        random.setSeed(System.currentTimeMillis());
        
        // The attempt count grows quickly with the level: level 1 gives 2 * 1 * 6 = 12, level 2
        // gives 2 * 4 * 8 = 64 and level 3 gives 2 * 9 * 10 = 180.
        attempts = 2 * (targetLevel * targetLevel) * (4 + (targetLevel * 2)); 
        
        bestSoFar = new int[9][9];
        finalSolution = new int[9][9];
        
        // Keep trying until a scored puzzle has been found
        while(maxScore == 0) {
            for(int loop = 0; loop < attempts; loop++) {
                grid = new int[9][9];

                fillRecursive(grid, 0);
                
                // Copied before any cell is cleared, so on the early return below solution matches
                // the puzzle in grid.
                solution = SudokuBoard.copyGrid(grid);

                // null means every cell was tried before the clue target was reached; such an
                // attempt is not scored.
                int[][] removed = removeCells(SudokuBoard.copyGrid(grid), targetLevel);

                if(removed != null) {
                    grid = SudokuBoard.copyGrid(removed);
                    
                    // A copy is rated, so removed is left untouched by the scorer.
                    scorer.rate(SudokuBoard.copyGrid(removed), true);

                    if(levelForScore(scorer.getScore()) == targetLevel) {
                        grid = SudokuBoard.copyGrid(removed);
                        return;
                    }
                    else if(scorer.getScore() > maxScore) {
                        maxScore = scorer.getScore();
                        bestSoFar = SudokuBoard.copyGrid(removed);
                        finalSolution = SudokuBoard.copyGrid(solution);
                    }

                    // After the first round, any scored puzzle ends the search.
                    if(!firstRound && maxScore > 0) {
                        break;
                    }
                }
            }

            firstRound = false;
        }

        grid = SudokuBoard.copyGrid(bestSoFar);
        solution = SudokuBoard.copyGrid(finalSolution);
    }

    /**
     * Scores 56 to 90 map to level 1, 91 to 130 to level 2, and above 130 to level 3. A score of
     * 55 or less, including -1 for an unsolved rating, gives -1, which matches no target.
     */
    private static int levelForScore(int score) {
        int level = -1;

        if(score > 55 && score <= 90) {
            level = 1;
            
        }
        else if(score > 90 && score <= 130) {
            level = 2;
            
        }
        else if(score > 130) {
            level = 3;
        }

        return level;
    }

    public final int[][] getGrid() {
        return grid;
    }
    
    public final int[][] getSolution() {
        return solution;
    }

    /**
     * Fills cells in order 0 to 80, trying the remaining candidates for each cell in random order,
     * and backtracks by resetting the cell to 0 when no candidate leads to a full grid. Position p
     * is array cell [p / 9][p % 9], so position 10 is [1][1].
     */
    private boolean fillRecursive(int[][] puzzle, int position) {
        if(position == 81) {
            return true;
        }

        int x = (position / 9);
        int y = (position % 9);
        
        Vector possibles = candidatesFor(x, y, puzzle);
        
        int value;
        int index;
        
        while(!possibles.isEmpty()) {
            index = random.nextBounded(possibles.size());
            
            value = ((Integer)possibles.elementAt(index)).intValue();
            
            puzzle[x][y] = value;

            if(isValidPlacement(x, y, value, puzzle) && fillRecursive(puzzle, position + 1)) {
                return true;
            }

            possibles.removeElementAt(index);
        }

        puzzle[x][y] = 0;

        return false;
    }

    private int[][] removeCells(int[][] puzzle, int level) {
        int removed;
        int position;
        // Level 1 aims for 32 clues, level 2 for 29 and level 3 for 26.
        int targetClues = 35 - (3 * level);
        int count;
        
        boolean[] spaces = new boolean[81];

        removed = 0;

        for(int loop = 0; loop < spaces.length; loop++) {
            spaces[loop] = false;
        }

        while(81 - removed > targetClues && 81 - removed > 1) {
            // Check all cells have been removed - part of guard against infinite loop processing.
            count = 0;

            // Without this count, the do-while below would never end once every cell is marked.
            for(int loop = 0; loop < spaces.length; loop++) {
                if(spaces[loop]) {
                    count++;
                }
            }

            if(count == spaces.length) {
                return null;
            }

            position = random.nextBounded(81);
            
            // Step to the next cell not yet cleared, wrapping round at the end
            do {
                if(position < 80) {
                    position++;
                }
                else {
                    position = 0;
                }
            } while(spaces[position]);
            
            int x = (position / 9);
            int y = (position % 9);
            
            int valueBefore = puzzle[x][y];

            puzzle[x][y] = 0;

            spaces[position] = true;

            removed++;
            
            int mirrorValueBefore = 0;

            // Symmetry
            if(x != 4 || y != 4) {
                mirrorValueBefore = puzzle[8 - x][8 - y];

                puzzle[8 - x][8 - y] = 0;

                spaces[(8 - x) * 9 + (8 - y)] = true;

                removed++;
            }

            // Check for uniqueness
            int solutions = DifficultyScorer.newAnalysis(puzzle).countSolutions(-1);

            // Restored cells stay marked in spaces, so they are never picked again in this call.
            if(solutions > 1) {
                // If multiple solutions (uniqueness broken) put the cleared cells back.
                if(valueBefore > 0) {
                    puzzle[x][y] = valueBefore;

                    removed--;
                }

                if(mirrorValueBefore > 0) {
                    puzzle[8 - x][8 - y] = mirrorValueBefore;

                    removed--;
                }
            }
        }

        return puzzle;
    }

    private Vector candidatesFor(int x, int y, int[][] puzzle) {
        Vector possibles = new Vector();

        if(puzzle[x][y] != 0) {
            return possibles;
        }

        for(int value = 1; value <= 9; value++) {
            if(isValidPlacement(x, y, value, puzzle)) {
                possibles.addElement(new Integer(value));
            }
        }

        return possibles;
    }

    /**
     * Checks the row, the column and the 3 by 3 box, skipping the cell itself, so it can test a
     * value already placed at [x][y]. For [4][7], the box covers rows 3 to 5 and columns 6 to 8.
     */
    private static boolean isValidPlacement(int x, int y, int value, int[][] puzzle) {
        for(int loop = 0; loop < 9; loop++) {
            if(puzzle[x][loop] == value && loop != y) {
                return false;
            }
            
            if(puzzle[loop][y] == value && loop != x) {
                return false;
            }
        }

        for(int loop1 = x - (x % 3); loop1 < x - (x % 3) + 3; loop1++) {
            for(int loop2 = y - (y % 3); loop2 < y - (y % 3) + 3; loop2++) {
                if(puzzle[loop1][loop2] == value && (loop1 != x || loop2 != y)) {
                    return false;
                }
            }
        }

        return true;
    }
}
