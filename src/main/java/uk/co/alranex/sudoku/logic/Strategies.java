/*
 * Holds the one shared, ordered list of solving strategies that DifficultyScorer walks on every
 * pass.
 */
package uk.co.alranex.sudoku.logic;

import java.util.Enumeration;
import java.util.Vector;

import uk.co.alranex.sudoku.logic.strategies.BivalueTrial;
import uk.co.alranex.sudoku.logic.strategies.BoxFish;
import uk.co.alranex.sudoku.logic.strategies.HiddenSingle;
import uk.co.alranex.sudoku.logic.strategies.NakedSingle;
import uk.co.alranex.sudoku.logic.strategies.PointingLine;
import uk.co.alranex.sudoku.logic.strategies.XWingStrategy;

/**
 * Class providing a static list of the available strategies that can be used
 * by the <code>DifficultyScorer</code> class.
 * 
 */
public final class Strategies {
    private static Vector strategies;
    
    static {
        // Order matters: rate() applies the first strategy that succeeds and then starts again
        // from the top, so earlier entries are always tried first. Every caller reuses these same
        // instances.
        strategies = new Vector();
        strategies.addElement(new NakedSingle(false));
        strategies.addElement(new HiddenSingle());
        strategies.addElement(new PointingLine());
        strategies.addElement(new BoxFish());
        strategies.addElement(new XWingStrategy());
        strategies.addElement(new BivalueTrial());
    }
    
    /**
     * Private, so the class is used only through its static method.
     */
    private Strategies() {
    }
    
    public static Enumeration getStrategies() {
        // Each call returns a fresh enumeration over the same list.
        return strategies.elements();
    }
}
