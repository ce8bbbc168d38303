package uk.co.alranex.sudoku.logic;

import static org.junit.Assert.*;

import org.junit.Test;

public class PuzzleGeneratorTest {

    @Test
    public void eachLevelGivesAUniquePuzzleWithItsClueCountAndSolution() {
        PuzzleGenerator generator = new PuzzleGenerator();

        for (int level = 1; level <= 3; level++) {
            generator.generate(level);

            int[][] grid = generator.getGrid();
            int[][] solution = generator.getSolution();
            int clues = Grids.count(grid);

            // symmetric pairs of cells are cleared until 35 - 3 * level clues or one fewer remain
            assertTrue("level " + level + ": " + clues + " clues",
                    clues == 35 - 3 * level || clues == 34 - 3 * level);
            assertEquals(1, new CandidateGrid(grid).countSolutions(-1));

            for (int row = 0; row < 9; row++) {
                for (int col = 0; col < 9; col++) {
                    assertTrue(grid[row][col] == 0 || grid[row][col] == solution[row][col]);
                }
            }

            // rated with the strategies below priority 5, which reach the same solution
            assertArrayEquals(solution, new DifficultyScorer().rate(SudokuBoard.copyGrid(grid), true));
        }
    }
}
