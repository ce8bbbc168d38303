/*
 * Draws a 9x9 Sudoku grid on an MIDP Graphics context and turns key presses and soft commands into
 * edits on a SudokuBoard, changing the shared state held by Sudoku as it goes. onSizeChanged must
 * run before paint because it fills the layout values that paint reads: gridLines, cellOffsets,
 * the fonts and the origin. The constructor calls it first for that reason. onKey and
 * commandAction read the current state to decide whether a digit sets an entry, sets a given or
 * dismisses a hint. The public actions such as showHint and fillNotes change the board and then
 * move to state 7 or 18.
 */
package uk.co.alranex.sudoku.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import uk.co.alranex.j2me.BitmapFont;
import uk.co.alranex.j2me.KeyHandler;
import uk.co.alranex.j2me.SizeListener;
import uk.co.alranex.sudoku.Sudoku;
import uk.co.alranex.sudoku.logic.Candidates;
import uk.co.alranex.sudoku.logic.GridPersister;
import uk.co.alranex.sudoku.logic.Hint;
import uk.co.alranex.sudoku.logic.Score;
import uk.co.alranex.sudoku.logic.SudokuBoard;

/**
 * Display and event handling for the Sudoku grid and menus
 */
public final class GameBoard implements KeyHandler, CommandListener, SizeListener {
    
    // Dimensions
    private static final int[] boardSizes = { 122, 176, 230 };
    /**
     * The two arrays are indexed together by sizeIndex. Each board size is nine cells plus five
     * one-pixel lines: 9*13+5=122, 9*19+5=176 and 9*25+5=230.
     */
    private static final int[] cellSizes = { 13, 19, 25 };
    
    // Strategy
    private SudokuBoard puzzle = null;
    /**
     * Set by showHint and cleared when a key leaves state 18; paint uses it only while the state
     * is 18.
     */
    private Hint hint = null;
    
    // UI
    private BitmapFont numberFont;
    private BitmapFont noteFont;
    /**
     * When false, digits go to toggleNote instead of setEntry or setGiven. The flag also picks
     * the highlight colour of the selected cell.
     */
    private boolean penMode;
    /**
     * Kept within 0 to 8 by onKey; paint uses selectedRow for the x offset and selectedCol for the
     * y offset.
     */
    private int selectedRow;
    private int selectedCol;
    private int sizeIndex;
    private int boardPixelSize;
    /**
     * Top-left corner of the board, computed in onSizeChanged so the board sits centred on the
     * display.
     */
    private int originX;
    private int originY;
    private int cellSize;
    /**
     * Fourteen pixel offsets of grid lines from the origin; block borders are two adjacent
     * offsets, such as 40 and 41 at cell size 13.
     */
    private int[] gridLines;
    /**
     * Pixel offset at which each of the nine cells starts along either axis.
     */
    private int[] cellOffsets;
    
    public GameBoard() {
        // onSizeChanged uses neither puzzle nor the cursor, so it can run before they are set.
        onSizeChanged(Sudoku.getInstance().getDisplayWidth(), Sudoku.getInstance().getDisplayHeight());
        
        // Starting in pen mode means digits change values until an OK command switches to notes.
        penMode = true;
        selectedRow = 0;
        selectedCol = 0;
        this.puzzle = new SudokuBoard();
    }
    
    /**
     * Sets the GameBoard to either a new game or an empty grid for a custom game
     * 
     * @param newGame True for a new game or false for an empty grid
     * @param newGameDifficulty The difficulty level of a new game (ignored if newGame is false)
     * @param state The new state to go to
     */
    public void newBoard(boolean newGame, int newGameDifficulty, int state) {
        // A new game is generated by the board itself; otherwise all 81 cells lose both entry and
        // given, and then every note goes, leaving an empty grid.
        if (newGame) {
            puzzle.generate(newGameDifficulty);
        
        } else {
            // Reset state
            for (int row = 0; row < 9; row++) {
                for (int col = 0; col < 9; col++) {
                    puzzle.clearEntry(row, col);
                    puzzle.clearGiven(row, col);
                }
            }
            
            // Clear every note
            puzzle.clearNotes();
        }
        
        // Flip to the requested state
        Sudoku.getInstance().setState(state);
    }
    
    public void save() {
        GridPersister.saveGrid(puzzle);
    }
    
    public void load() {
        // Replaces the board object outright rather than loading into the existing one.
        puzzle = GridPersister.loadGrid();
        
        Sudoku.getInstance().setState(7);
    }
    
    public Score getScore() {
        return puzzle.getScore();
    }
    
    public void fillNotes() {
        puzzle.fillNotes();
        
        Sudoku.getInstance().setState(7);
    }
    
    public void clearNotes() {
        puzzle.clearNotes();
        
        Sudoku.getInstance().setState(7);
    }

    public void showSolution() {
        puzzle.fillSolution();
        
        Sudoku.getInstance().setState(7);
    }
    
    public void clearWrongEntries() {
        puzzle.clearWrongEntries();
        
        Sudoku.getInstance().setState(7);
    }
    
    public void showHint() {
        hint = puzzle.getHint();
        
        // Only a non-null hint enters state 18, where paint shows it and the next key returns to
        // state 7; with no hint the state is set to 7.
        Sudoku.getInstance().setState((hint != null) ? 18 : 7);
    }
    
    public int getSizeIndex() {
        return sizeIndex;
    }
    
    public boolean isEnabled() {
        int state = Sudoku.getInstance().getState();
        
        // Commands act only in states 7, 8 and 18; in any other state commandAction does nothing.
        return state == 7
                || state == 8
                || state == 18;
    }
    
    // CommandListener *********************************************************
    
    public void commandAction(Command cmd, Displayable displayable) {
        if (isEnabled()) {
            int state = Sudoku.getInstance().getState();
            
            // OK flips pen mode in any enabled state, while EXIT acts only in states 7 and 8, so
            // in state 18 it is ignored.
            if (cmd.getCommandType() == Command.OK) {
                penMode = !penMode;
            
            } else if (cmd.getCommandType() == Command.EXIT) {
                
                if (state == 7) {
                    Sudoku.getInstance().setState(9);
                
                } else if (state == 8) {
                    // Leaving state 8: solve runs before the entries are reset to the givens,
                    // then the board returns to state 7.
                    puzzle.solve();
                    
                    puzzle.setEntries(SudokuBoard.copyGrid(puzzle.getPuzzle()));

                    Sudoku.getInstance().setState(7);
                }
            }
        }
    }
    
    // KeyHandler **************************************************************
    
    public void onKey(int keyCode, int gameAction) {
        int state = Sudoku.getInstance().getState();
        
        // In state 18 any key, digit or arrow, only dismisses the hint and is not also applied as
        // an edit.
        if (state == 18) {
            hint = null;
            
            Sudoku.getInstance().setState(7);
            
        } else {
            int value = keyToDigit(keyCode);
            
            // A negative value means keyToDigit found neither a number key nor pound, so the event
            // is read as a navigation game action instead.
            if (value > -1) {
                // Key 0 clears the selected cell's entry in state 7 or its given in state 8, and
                // does nothing in other states.
                if (value == 0) {
                    if (state == 7) {
                        puzzle.clearEntry(selectedRow, selectedCol);
                    
                    } else if (state == 8) {
                        puzzle.clearGiven(selectedRow, selectedCol);
                    }
                
                } else if (value == 10) {
                    // Pound toggles full screen regardless of state or pen mode.
                    Sudoku.getInstance().toggleFullScreen();
                
                } else {
                    // Without pen mode, digits call toggleNote whatever the state.
                    if (!penMode) {      
                        puzzle.toggleNote(selectedRow, selectedCol, value);
                    
                    } else {
                        if (state == 7) {
                            puzzle.setEntry(selectedRow, selectedCol, value);
                        
                        } else if (state == 8) {
                            puzzle.setGiven(selectedRow, selectedCol, value);
                        }
                    }
                }
                
            } else {
                // LEFT and RIGHT move selectedRow because paint uses the row index for x. Each
                // move stops at 0 or 8 rather than wrapping, and only one direction is applied per
                // event.
                if (gameAction == Canvas.LEFT && selectedRow > 0) {
                    selectedRow--;
                    
                } else if (gameAction == Canvas.RIGHT && selectedRow < 8) {
                    selectedRow++;
                    
                } else if (gameAction == Canvas.UP && selectedCol > 0) {
                    selectedCol--;
                    
                } else if (gameAction == Canvas.DOWN && selectedCol < 8) {
                    selectedCol++;
                }
            }
        }
    }
    
    // SizeListener ************************************************************
    
    public void onSizeChanged(int width, int height) {
        // The board is fitted to the shorter side. The thresholds are boardSizes, so the chosen
        // board fits whenever that side is at least 122; below that the origin becomes negative.
        // Font size numbers run opposite to sizeIndex.
        int boardSize = width <= height ? width : height;
        
        // Example: a 240x320 display gives boardSize 240, which is at least 230, so sizeIndex is
        // 2. A 200x176 display gives 176, so sizeIndex is 1.
        if (boardSize >= boardSizes[2]) {
            sizeIndex = 2;
            Sudoku.getInstance().setMenuSizeMode(1);
        
        } else if (boardSize >= boardSizes[1]) {
            sizeIndex = 1;
            Sudoku.getInstance().setMenuSizeMode(2);
        
        } else {
            sizeIndex = 0;
            Sudoku.getInstance().setMenuSizeMode(3);
        }
        
        // Cache font handles
        numberFont = Sudoku.getInstance().getLargeFont(sizeIndex);
        noteFont = Sudoku.getInstance().getSmallFont(sizeIndex);
        boardPixelSize = boardSizes[sizeIndex];
        // For example, width 240 with board 230 gives originX 5; integer division drops an odd
        // leftover pixel.
        originX = (width - boardPixelSize) / 2;
        originY = (height - boardPixelSize) / 2;
        cellSize = cellSizes[sizeIndex];
        
        // Calculate the grid and thick line offsets for drawing the grid
        cellOffsets = new int[9];
        // At cell size 13 the line offsets come out as 0,1,14,27,40,41,54,67,80,81,94,107,120,121,
        // and the last equals boardPixelSize-1. The cell offsets are 1,14,27,41,54,67,81,94,107.
        // Each cell starts on the pixel of the line before it, so part of its cellSize-wide fill
        // is overdrawn by the lines that paint draws last.
        gridLines = new int[14];
        gridLines[0] = 0;
        gridLines[1] = gridLines[0] + 1;
        cellOffsets[0] = gridLines[1];
        gridLines[2] = gridLines[1] + cellSize;
        cellOffsets[1] = gridLines[2];
        gridLines[3] = gridLines[2] + cellSize;
        cellOffsets[2] = gridLines[3];
        gridLines[4] = gridLines[3] +  cellSize;
        gridLines[5] = gridLines[4] + 1;
        cellOffsets[3] = gridLines[5];
        gridLines[6] = gridLines[5] + cellSize;
        cellOffsets[4] = gridLines[6];
        gridLines[7] = gridLines[6] + cellSize;
        cellOffsets[5] = gridLines[7];
        gridLines[8] = gridLines[7] + cellSize;
        gridLines[9] = gridLines[8] + 1;
        cellOffsets[6] = gridLines[9];
        gridLines[10] = gridLines[9] + cellSize;
        cellOffsets[7] = gridLines[10];
        gridLines[11] = gridLines[10] + cellSize;
        cellOffsets[8] = gridLines[11];
        gridLines[12] = gridLines[11] + cellSize;
        gridLines[13] = gridLines[12] + 1;
    }
    
    // Rendering ***************************************************************
    
    public void paint(Graphics graphics) {
        // White out grid area first
        graphics.setColor(0xffffff);
        // Painting goes in this order: white board, cell backgrounds, digits and notes, then grid
        // lines last so they sit on top of the cell fills.
        graphics.fillRect(originX, originY, boardPixelSize, boardPixelSize);
        
        int[][] puzzleEntries = puzzle.getEntries();
        int[][] givens = puzzle.getPuzzle();
        Candidates[][] notesEntries = puzzle.getNotes();
        
        // Second pass for all the cell backgrounds including selected cells
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                // The selected cell is tested first, so it never takes the given fill or the hint
                // fill. In state 18 it gets no fill at all and stays white even if it is a given.
                if (row == selectedRow && col == selectedCol) {
                    // Skip selected cell if hint is shown
                    if (Sudoku.getInstance().getState() != 18) {
                        // Highlight selected cell depending on what type of cell it is
                        if (givens[row][col] > 0) {
                            // The highlight colour depends on both penMode and whether the
                            // selected cell holds a given.
                            graphics.setColor((penMode) ? 0x36c036 : 0xd04242);
                            
                        } else {
                            graphics.setColor((penMode) ? 0x36ef36 : 0xff4242);
                        }
                        graphics.fillRect(originX + cellOffsets[row], originY + cellOffsets[col], cellSize, cellSize);
                    }
                
                } else if (givens[row][col] > 0) { // Game given
                    graphics.setColor(0xc0c0c0);
                    graphics.fillRect(originX + cellOffsets[row], originY + cellOffsets[col], cellSize, cellSize);
                
                } else if (hint != null && hint.getRow() == row
                        && hint.getCol() == col
                        && Sudoku.getInstance().getState() == 18) {
                    graphics.setColor(0xff9c00);
                    graphics.fillRect(originX + cellOffsets[row], originY + cellOffsets[col], cellSize, cellSize);
                }
            }
        }
        
        // Third pass for the number text
        graphics.setColor(0x0);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                int value = puzzleEntries[row][col];
                int given = givens[row][col];
                int[] noteArray = notesEntries[row][col].toIntArray();
                
                BitmapFont numberFont;
                int glyphStyle;
                
                int x = originX + cellOffsets[row];
                int y = originY + cellOffsets[col];
                
                // The branch order decides what a cell shows: a given first, then the hint value,
                // then notes, then the user entry. An empty cell with no notes draws nothing.
                if (given > 0) { // Game given
                    numberFont = this.numberFont;
                    // Full-size digits are inset 3 pixels from the cell's top-left corner.
                    x += 3;
                    y += 3;
                    value = given;
                    glyphStyle = 1;
                
                } else if (hint != null && hint.getRow() == row
                        && hint.getCol() == col
                        && Sudoku.getInstance().getState() == 18) {
                    numberFont = this.numberFont;
                    x += 3;
                    y += 3;
                    value = hint.getValue();
                    glyphStyle = 1;
                
                } else if (noteArray != null) { // Draw notes
                    // Notes take precedence over the user entry: whenever toIntArray returns a
                    // non-null array, the entry in value is not drawn for that cell.
                    for (int noteIndex = 0; noteIndex < noteArray.length; noteIndex++) {
                        // Note indices map to a 2x2 layout, with indices 0, 1, 2 and 3 giving
                        // column and row pairs (0,0), (1,0), (0,1) and (1,1).
                        int[] rowCol2D = convert1DTo2D(2, noteIndex);
                        
                        numberFont = this.noteFont;
                        // Each quadrant is cellSize/2 wide with a 2-pixel inset; at cell size 19
                        // the half is 9, so notes sit at offsets 2 and 11 from the cell start.
                        int noteX = x + ((cellSize / 2) * rowCol2D[0]) + 2;
                        int noteY = y + ((cellSize / 2) * rowCol2D[1]) + 2;
                        
                        numberFont.drawGlyph(
                                graphics,
                                noteX,
                                noteY,
                                noteArray[noteIndex],
                                0);
                    }
                    
                    continue;
                    
                } else if (value > 0) { // Drawing user number
                    numberFont = this.numberFont;
                    x += 3;
                    y += 3;
                    glyphStyle = 0;
                } else {
                    continue;
                }
                
                // glyphStyle is 1 for givens and the hint value and 0 for user entries. Every
                // branch that reaches here has set the local numberFont to the large font field.
                numberFont.drawGlyph(graphics, x, y, value, glyphStyle);
            }
        }
        
        graphics.setColor(0xb0461c);
        for (int i = 0; i < gridLines.length; i++) {
            // Each offset yields both a vertical and a horizontal line across the whole board,
            // ending at boardPixelSize-1, which matches the last offset.
            graphics.drawLine(originX + gridLines[i], originY,
                    originX + gridLines[i], originY + boardPixelSize - 1);
            graphics.drawLine(originX, originY + gridLines[i],
                    originX + boardPixelSize - 1, originY + gridLines[i]);
        }
    }
    
    // Utils *******************************************************************
    
    private static int[] convert1DTo2D(int sideSize, int index) {
        // Steps through index positions left to right, wrapping colIndex to a new row at sideSize,
        // and returns {column, row}. Valid indices are 0 to sideSize*sideSize-1; a larger one
        // throws a RuntimeException. For example, sideSize 2 and index 3 give {1,1}.
        int rowIndex = 0;
        int colIndex = 0;
        
        for (int i = 0; i < index; i++) {
            colIndex += 1;
            
            if (colIndex >= sideSize) {
                colIndex = 0;
                rowIndex += 1;
                
                if (rowIndex >= sideSize) {
                    throw new RuntimeException("Error in GameBoard.convert1DTo2D : Index - "
                            + index + " - is to large for grid size - " + sideSize);
                }
            }
        }
        
        return new int[] { colIndex, rowIndex };
    }
    
    /**
     * Maps number keys 0 to 9 to their digits and the pound key to 10; any other key code gives
     * -1, which onKey treats as navigation.
     */
    private static int keyToDigit(int keyCode) {
        if (keyCode == Canvas.KEY_NUM0) {
            return 0;
        
        } else if (keyCode == Canvas.KEY_NUM1) {
            return 1;
        
        } else if (keyCode == Canvas.KEY_NUM2) {
            return 2;
        
        } else if (keyCode == Canvas.KEY_NUM3) {
            return 3;
        
        } else if (keyCode == Canvas.KEY_NUM4) {
            return 4;
        
        } else if (keyCode == Canvas.KEY_NUM5) {
            return 5;
        
        } else if (keyCode == Canvas.KEY_NUM6) {
            return 6;
        
        } else if (keyCode == Canvas.KEY_NUM7) {
            return 7;
        
        } else if (keyCode == Canvas.KEY_NUM8) {
            return 8;
        
        } else if (keyCode == Canvas.KEY_NUM9) {
            return 9;

        } else if (keyCode == Canvas.KEY_POUND) {
            return 10;
        }
        
        return -1;
    }
}
