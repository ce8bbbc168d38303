package uk.co.alranex.sudoku.logic;

/**
 * Grids for the tests, one string of digits a row, 0 for an empty cell.
 */
public final class Grids {

    /** A puzzle the generator made, solvable with the strategies below priority 5. */
    public static final int[][] PUZZLE = parse(
            "001000000", "860403700", "000816900", "000060105", "140030079",
            "903070000", "002381000", "004709013", "000000200");

    /** The one solution of PUZZLE, HARD and HIDDEN_SINGLE. */
    public static final int[][] SOLUTION = parse(
            "491257368", "865493721", "237816954", "728964135", "146532879",
            "953178642", "572381496", "684729513", "319645287");

    /** Needs BivalueTrial: the strategies below priority 5 get stuck on it. */
    public static final int[][] HARD = parse(
            "000007060", "000000001", "000806954", "000060030", "100532000",
            "050070000", "570081006", "680009000", "310000200");

    /** 35 empty cells, solved with naked singles and exactly one hidden single. */
    public static final int[][] HIDDEN_SINGLE = parse(
            "491050000", "065493700", "037006000", "720964135", "140530009",
            "953008040", "000301006", "684729503", "319000200");

    public static int[][] parse(String... rows) {

        int[][] grid = new int[9][9];

        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                grid[row][col] = rows[row].charAt(col) - '0';
            }
        }

        return grid;
    }

    /**
     * The row and column of the cell after skip others, in row order, that is filled or empty.
     */
    public static int[] cell(int[][] grid, boolean filled, int skip) {

        for (int i = 0; i < 81; i++) {
            if ((grid[i / 9][i % 9] > 0) == filled && skip-- == 0) return new int[] { i / 9, i % 9 };
        }

        return null;
    }

    public static int count(int[][] grid) {

        int filled = 0;

        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                if (grid[row][col] > 0) filled++;
            }
        }

        return filled;
    }
}
