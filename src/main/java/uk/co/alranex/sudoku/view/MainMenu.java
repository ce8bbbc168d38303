/*
 * Builds the main menu from the current conditions. Resume appears only while a game is active and
 * Load Game only when a saved grid exists; the quit item reads Save And Quit during a game. Each
 * item ID is a game state, and activating an item sets the shared state to that ID. The menu is
 * active in state 2.
 */
package uk.co.alranex.sudoku.view;

import java.util.Vector;

import uk.co.alranex.j2me.Menu;
import uk.co.alranex.j2me.MenuItem;
import uk.co.alranex.sudoku.Sudoku;
import uk.co.alranex.sudoku.logic.GridPersister;

public final class MainMenu extends Menu {

    public MainMenu() {
        super(0xffffff, 0x000000, 0x000000, 0xe7db1b, 2, 1, 0, 0,
                Sudoku.getInstance().getDisplayWidth(),
                Sudoku.getInstance().getDisplayHeight(), true);
    }

    public final Vector createItems() {

        int diff = Sudoku.getInstance().getDifficulty();
        String diffName;

        // Any difficulty outside 1 to 3 is labelled Easy, the first item of the difficulty menu.
        switch (diff) {

            case 1:
                diffName = "Easy";
                break;
            case 2:
                diffName = "Med";
                break;
            case 3:
                diffName = "Hard";
                break;
            default:
                diffName = "Easy";
                break;
        }

        Vector items = new Vector();

        if (Sudoku.getInstance().isGameActive()) {
            items.addElement(new MenuItem("Resume", 7));
        }

        if (GridPersister.hasSavedGrid()) {
            items.addElement(new MenuItem("Load Game", 4));
        }

        items.addElement(new MenuItem("New Game", 3));

        items.addElement(new MenuItem("Custom Game", 5));
        items.addElement(new MenuItem("Difficulty (" + diffName + ")", 6));

        // Both quit labels lead to state 15; only the text depends on whether a game is active.
        if (!Sudoku.getInstance().isGameActive()) {
            items.addElement(new MenuItem("Quit", 15));
        }
        else {
            items.addElement(new MenuItem("Save And Quit", 15));
        }

        return items;
    }

    public final void activate(int ID) {

        Sudoku.getInstance().setState(ID);
    }

    public final boolean isActive() {

        if (Sudoku.getInstance().getState() == 2) {
            return true;
        }

        return false;
    }
}
