/*
 * Saves and restores a game board and the chosen difficulty level in two MIDP record stores. The
 * grid store holds four records in a fixed order: puzzle, entries and solution as 81 bytes each,
 * then the per-cell notes. The difficulty store holds one single-byte record. The first save
 * appends records and later saves overwrite them by id; each save method asks its has...() method
 * first to choose between the two. Every public method is synchronized on the class, opens and
 * closes its store within the call, and logs failures instead of throwing them.
 */
package uk.co.alranex.sudoku.logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import uk.co.alranex.j2me.Log;

/**
 * Class to handle the saving and loading of the grid square status and values
 * to and from the Record Store.
 * 
 */
public final class GridPersister {
    /**
     * MIDP limits record store names to 32 characters.
     */
    private static String GRID_STORE_NAME = "uk.co.alranex.sudoku.grid";
    private static String DIFFICULTY_STORE_NAME = "uk.co.alranex.sudoku.diff";

    /**
     * Any failure is logged and not reported to the caller, so a failed save shows only in the
     * log.
     */
    public static synchronized void saveGrid(SudokuBoard board) {
        RecordStore recordStore = null;
        
        try {
            // Checked before this method opens the store, so the check's own open and close finish
            // first. With no records yet, the writes append instead of overwriting.
            boolean append = !hasSavedGrid();
            
            recordStore = RecordStore.openRecordStore(GRID_STORE_NAME, true);
            
            // Ids 1 to 4 and the call order must stay in step. When appending, the store assigns
            // ids in the order records are added, starting at 1 in a new store, so reordering
            // these calls would put records under ids other than those loadGrid() reads.
            writeGrid(recordStore, append, 1, board.getPuzzle());
            writeGrid(recordStore, append, 2, board.getEntries());
            writeGrid(recordStore, append, 3, board.getSolution());
            writeCandidates(recordStore, append, 4, board.getNotes());

        } 
        catch(Exception e) {
            Log.logError("GridPersister.saveGrid() : Unable to save grid", e);
            
        } 
        finally {
            if(recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } 
                catch(Exception e) {
                    Log.logError("GridPersister.saveGrid() : Unable to close record store", e);
                }
            }
        } 
    }

    /**
     * A board is returned even on failure: the parts read before the exception are set, and the
     * rest keep whatever a new SudokuBoard holds.
     */
    public static synchronized SudokuBoard loadGrid() {
        RecordStore recordStore = null;
        SudokuBoard board = new SudokuBoard();
        
        try {
            // Opened without creating, so a missing store throws and is logged as a load failure.
            recordStore = RecordStore.openRecordStore(GRID_STORE_NAME, false);

            board.setPuzzle(readGrid(recordStore, 1));
            board.setEntries(readGrid(recordStore, 2));
            board.setSolution(readGrid(recordStore, 3));
            board.setNotes(readCandidates(recordStore, 4));

        } 
        catch(Exception e) {
            Log.logError("GridPersister.loadGrid() : Unable to load grid", e);
            
        } 
        finally {
            if(recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } 
                catch(Exception e) {
                    Log.logError("GridPersister.loadGrid() : Unable to close record store", e);
                }
            }
        }
        
        return board;
    }

    /**
     * Opening with create set to false throws when the store does not exist, which is reported as
     * false; a store with zero records also gives false.
     */
    public static synchronized boolean hasSavedGrid() {
        RecordStore recordStore = null;
        
        try {
            recordStore = RecordStore.openRecordStore(GRID_STORE_NAME, false);
            
            // The finally block still closes the store after this value is computed.
            return recordStore.getNumRecords() > 0;
            
        } 
        catch(Exception e) {
            // Ignore; assume record store does not exist.
            return false;
            
        } 
        finally {
            if(recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } 
                catch(Exception e) {
                    Log.logError("GridPersister.hasSavedGrid() : Unable to close record store", e);
                }
            }
        } 
    }
    
    /**
     * Uses the same append-or-overwrite scheme as saveGrid(), with a single record at id 1.
     */
    public static synchronized void saveDifficultyLevel(int difficulty) {
        RecordStore recordStore = null;
        
        try {
            boolean append = !hasSavedDifficultyLevel();
            
            recordStore = RecordStore.openRecordStore(DIFFICULTY_STORE_NAME, true);

            writeInt(recordStore, append, 1, difficulty);
        } 
        catch(Exception e) {
            Log.logError("GridPersister.saveDifficultyLevel() : Unable to save difficulty level", e);
            
        } 
        finally {
            if(recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } 
                catch(Exception e) {
                    Log.logError("GridPersister.saveDifficultyLevel() : Unable to close record store", e);
                }
            }
        } 
    }
    
    /**
     * Returns 1 when the store is missing or unreadable, which matches the default in Sudoku's
     * constructor.
     */
    public static synchronized int loadDifficultyLevel() {
        RecordStore recordStore = null;
        
        try {
            recordStore = RecordStore.openRecordStore(DIFFICULTY_STORE_NAME, false);

            return readInt(recordStore, 1);
            
        } 
        catch(Exception e) {
            Log.logError("GridPersister.loadDifficultyLevel() : Unable to load difficulty level", e);
            
            return 1;
            
        } 
        finally {
            if(recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } 
                catch(Exception e) {
                    Log.logError("GridPersister.loadDifficultyLevel() : Unable to close record store", e);
                }
            }
        } 
    }

    public static synchronized boolean hasSavedDifficultyLevel() {
        RecordStore recordStore = null;
        
        try {
            recordStore = RecordStore.openRecordStore(DIFFICULTY_STORE_NAME, false);
            
            return recordStore.getNumRecords() > 0;
            
        } 
        catch(Exception e) {
            // Ignore; assume record store does not exist.
            return false;
            
        } 
        finally {
            if(recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } 
                catch(Exception e) {
                    Log.logError("GridPersister.hasSavedDifficultyLevel() : Unable to close record store", e);
                }
            }
        } 
    }

    /**
     * DataOutputStream.write(int) writes one byte, so only the low eight bits of value are stored;
     * a value outside 0 to 255 does not read back unchanged.
     */
    private static void writeInt(RecordStore recordStore, boolean append, int recordId, int value)
		throws Exception {
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		
		dataOut.write(value);
		
		dataOut.flush();

		byte[] bytes = out.toByteArray();
		
		// append adds a new record and ignores recordId; otherwise the record with that id must
		// already exist for setRecord() to succeed.
		if(append) {
		    recordStore.addRecord(bytes, 0, bytes.length);
		}
		else {
		    recordStore.setRecord(recordId, bytes, 0, bytes.length);
		}
		
		dataOut.close();
        out.close();
	}

	/**
	 * read() returns the first byte as 0 to 255, or -1 when the record is empty.
	 */
	private static int readInt(RecordStore recordStore, int recordId)
		throws Exception {
		
		byte[] bytes = recordStore.getRecord(recordId);

		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		DataInputStream dataIn = new DataInputStream(in);

		int value = dataIn.read();
		
        dataIn.close();
		in.close();
		
		return value;
	}

    /**
     * Writes the 9 by 9 grid row by row, one byte per cell, so each record is 81 bytes and each
     * cell value must lie in 0 to 255.
     */
    private static void writeGrid(RecordStore recordStore, boolean append, int recordId, int[][] grid)
        throws Exception {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		
        for(int y = 0; y < 9; y++) {
            for(int x = 0; x < 9; x++) {
                dataOut.write(grid[y][x]);
            }
        }
        
        dataOut.flush();

		byte[] bytes = out.toByteArray();
		
		if(append) {
		    recordStore.addRecord(bytes, 0, bytes.length);
		}
		else {
		    recordStore.setRecord(recordId, bytes, 0, bytes.length);
		}
		
		dataOut.close();
		out.close();
    }

    /**
     * Reads in the same row-major order that writeGrid() uses; cells beyond the end of a shorter
     * record read as -1.
     */
    private static int[][] readGrid(RecordStore recordStore, int recordId)
        throws Exception {

        int[][] grid = new int[9][9];
        
		byte[] bytes = recordStore.getRecord(recordId);

		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		DataInputStream dataIn = new DataInputStream(in);

        for(int y = 0; y < 9; y++) {
            for(int x = 0; x < 9; x++) {
                grid[y][x] = dataIn.read();
            }
        }
        
        dataIn.close();
		in.close();
		
        return grid;
    }
    
    /**
     * For each cell, writes a count byte followed by that many value bytes: notes [2,7] give 2, 2,
     * 7 and an empty cell gives 0. Every notes[y][x] must be non-null. Notes built only through
     * Candidates.add() take at most five bytes per cell.
     */
    private static void writeCandidates(RecordStore recordStore, boolean append, int recordId, Candidates[][] notes) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);

		for(int y = 0; y < 9; y++) {
            for(int x = 0; x < 9; x++) {
                int[] candidates = notes[y][x].toIntArray();
                
                if(candidates == null) {
                    dataOut.write(0);
                }
                else { 
                    dataOut.write(candidates.length);
                    
                    for(int loop = 0; loop < candidates.length; loop++) {
                        dataOut.write(candidates[loop]);
                    }
                }
            }
        }
		
		dataOut.flush();

		byte[] bytes = out.toByteArray();
		
		if(append) {
		    recordStore.addRecord(bytes, 0, bytes.length);
		}
		else {
		    recordStore.setRecord(recordId, bytes, 0, bytes.length);
		}
		
		dataOut.close();
        out.close();
	}
    
    /**
     * Mirrors writeCandidates(): every cell gets its own Candidates object, left empty when the
     * stored count is 0.
     */
    private static Candidates[][] readCandidates(RecordStore recordStore, int recordId) throws Exception {
        Candidates[][] notes = new Candidates[9][9];
        
		byte[] bytes = recordStore.getRecord(recordId);

		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		DataInputStream dataIn = new DataInputStream(in);

        for(int y = 0; y < 9; y++) {
            for(int x = 0; x < 9; x++) {
                Candidates candidates = new Candidates();
                
                int size = dataIn.read();
                
                // A count of -1, read past the end of the record, also leaves the cell empty.
                if(size > 0) {
                    int[] array = new int[size];
                    
                    for(int loop = 0; loop < size; loop++) {
                        array[loop] = dataIn.read();
                    } 
                    
                    candidates.setValues(array);
                }
               
                notes[y][x] = candidates;
            }
        }
        
        dataIn.close();
		in.close();
		
        return notes;
    }
}
