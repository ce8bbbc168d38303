/*
 * Rates two known grids with DifficultyScorer. The first it finishes, matching Grids.SOLUTION and
 * a score of one per step plus twice the priority of the harder step. On the second its strategies
 * get stuck: the score is -1, and the returned grid still has empty cells.
 */
package uk.co.alranex.sudoku.logic;

import static org.junit.Assert.*;

import org.junit.Test;

public class DifficultyScorerTest {

    @Test
    public void scoreCountsStepsAndTwiceThePriorityOfHarderSteps() {
        DifficultyScorer scorer = new DifficultyScorer();

        int[][] solved = scorer.rate(SudokuBoard.copyGrid(Grids.HIDDEN_SINGLE), false);

        assertArrayEquals(Grids.SOLUTION, solved);
        // 35 steps, one of them a hidden single of priority 2
        assertEquals(35 + 4, scorer.getScore());
    }

    @Test
    public void scoreIsMinusOneWhenTheStrategiesCannotFinish() {
        DifficultyScorer scorer = new DifficultyScorer();

        int[][] stuck = scorer.rate(SudokuBoard.copyGrid(Grids.HARD), true);

        assertEquals(-1, scorer.getScore());
        assertTrue(Grids.count(stuck) < 81);
    }
}
