/*
 * Rates how hard a puzzle is by solving it step by step with the shared strategy list and scoring
 * each step taken. Each pass applies only the first strategy, in list order, that reports a
 * change, then starts again from the top of the list, until the grid is full or no strategy
 * applies.
 */
package uk.co.alranex.sudoku.logic;

import java.util.Enumeration;

/**
 * Class used for scoring the difficulty of solving puzzles.
 * 
 */
public final class DifficultyScorer {
    private int score;

    public DifficultyScorer() {
        score = 0;
    }

    /**
     * The score is kept in a field, so getScore() reports the last rate() result; the array passed
     * in is the one returned.
     */
    public final int[][] rate(int[][] puzzle, boolean easyOnly) {
        CandidateGrid analysis = newAnalysis(puzzle);

        boolean modified = true;

        int entries = countFilled(puzzle);

        StringBuffer complexity = new StringBuffer();

        // Progress is measured only by recounting the filled cells of puzzle after each pass.
        while(modified && entries < 81) {
            modified = false;

            Enumeration strategies = Strategies.getStrategies();

            while(strategies.hasMoreElements()) {
                Strategy strategy = (Strategy)strategies.nextElement();

                // With easyOnly set, strategies of priority 5 or more are skipped.
                if((!easyOnly || strategy.getPriority() < 5) && strategy.apply(analysis, puzzle)) {
                    // Each success adds one digit, so a priority must be 0 to 9 to be read back
                    // correctly below.
                    complexity.append(strategy.getPriority());
                    
                    modified = true;
                    
                    break;
                }
            }
            
            entries = countFilled(puzzle);
        }

        // Unsolved puzzles score -1. Otherwise each step adds 1, and each step above priority 1
        // also adds twice its priority: steps "1123" give 4 + 4 + 6 = 14.
        if(entries < 81) {
            score = -1;
        }
        else {
            String complexityString = complexity.toString();

            score = complexity.length();

            int priority;
            
            for(int loop = 0; loop < complexityString.length(); loop++) {
                priority = Integer.valueOf(String.valueOf(complexityString.charAt(loop))).intValue();
                
                if(priority > 1) {
                    score += (priority * 2);
                }
            }
        }

        return puzzle;
    }

    public static CandidateGrid newAnalysis(int[][] puzzle) {
        return new CandidateGrid(puzzle);
    }

    public final int getScore() {
        return score;
    }

    private static int countFilled(int[][] puzzle) {
        int filled = 0;

        for(int y = 0; y < 9; y++) {
            for(int x = 0; x < 9; x++) {
                if(puzzle[y][x] > 0) {
                    filled++;
                }
            }
        }

        return filled;
    }
}
