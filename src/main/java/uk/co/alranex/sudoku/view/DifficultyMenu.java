/*
 * Offers three difficulty levels whose item IDs are 1 to 3. Activating one stores that ID as the
 * game's difficulty and sets the shared state to 2, the state in which MainMenu reports itself
 * active. This menu is active only while the state is 6.
 */
package uk.co.alranex.sudoku.view;

import java.util.Vector;

import uk.co.alranex.j2me.Menu;
import uk.co.alranex.j2me.MenuItem;
import uk.co.alranex.sudoku.Sudoku;

public final class DifficultyMenu extends Menu {

    public DifficultyMenu() {

        super(0xffffff, 0x000000, 0x000000, 0xe7db1b, 2, 1, 0, 0,
                Sudoku.getInstance().getDisplayWidth(),
                Sudoku.getInstance().getDisplayHeight(), false);
    }

    /**
     * Item IDs double as difficulty values and follow list order, so selectDifficulty's index of
     * difficulty - 1 lands on the matching item: Medium, with ID 2, is at index 1.
     */
    public final Vector createItems() {

        Vector items = new Vector();

        items.addElement(new MenuItem("Easy", 1));
        items.addElement(new MenuItem("Medium", 2));
        items.addElement(new MenuItem("Hard", 3));

        return items;
    }

    /**
     * Difficulty is 1-based; difficulty 0 would select index -1. The index is set after
     * reset().
     */
    public final void selectDifficulty(int difficulty) {

        reset();
        setSelectedIndex(difficulty - 1);
    }

    public final void activate(int ID) {

        Sudoku sudoku = Sudoku.getInstance();

        sudoku.setDifficulty(ID);
        sudoku.setState(2);
    }

    public final boolean isActive() {

        if (Sudoku.getInstance().getState() == 6) {
            return true;
        }

        return false;
    }
}
