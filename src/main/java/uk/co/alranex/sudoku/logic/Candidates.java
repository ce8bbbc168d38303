/*
 * Holds a small set of distinct candidate values for one grid cell, in the order they were added;
 * these sets are the per-cell notes that GridPersister stores and restores.
 */
package uk.co.alranex.sudoku.logic;

import java.util.Vector;

/**
 * Class to maintain a set of candidate values which can be used in entries in
 * the puzzle grid.
 * 
 */
public final class Candidates {
    private Vector values;
    
    public Candidates() {
        values = new Vector();
    }
    
    public final void clear() {
        values.removeAllElements();
    }
    
    public final void add(int candidate) {
        // add() keeps at most four values and silently ignores a fifth value or a repeat.
        if(values.size() < 4) {
            Integer value = new Integer(candidate);
            
            if(!values.contains(value)) {
                values.addElement(value);
            }
        }
    }
    
    /**
     * Returns false when the value was not held.
     */
    public final boolean remove(int candidate) {
        return values.removeElement(new Integer(candidate));
    }
    
    /**
     * Unlike add(), takes the values as given, with no limit of four and no duplicate check;
     * previous values are cleared first.
     */
    public final void setValues(int[] newValues) {
        clear();
        
        for(int loop = 0; loop < newValues.length; loop++) {
            values.addElement(new Integer(newValues[loop]));
        }
    }
    
    public final int[] toIntArray() {
        int size = values.size();
        
        // An empty set gives null rather than a zero-length array, and writeCandidates() turns
        // that null into a count of 0.
        if(size == 0) {
            return null;
        }
        
        int[] array = new int[size];

        for(int loop = 0; loop < size; loop++) {
            array[loop] = ((Integer)values.elementAt(loop)).intValue();
        }
        
        return array;
    }
    
    /**
     * E.g. values 3 then 7 give "[3,7]"; an empty set gives "[]".
     */
    public final String toString() {
        StringBuffer string = new StringBuffer();
        string.append("[");
        
        int size = values.size();

        for(int loop = 0; loop < size; loop++) {
            string.append(values.elementAt(loop));
            
            if(loop < size - 1) {
                string.append(",");
            }
        }
        
        string.append("]");
        
        return string.toString();
    }
}
