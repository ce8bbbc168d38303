/*
 * Builds a two-page pause menu whose item IDs are game states, except 998 and 999, which switch
 * pages inside the menu. Activating any other item sets the shared state to its ID. The menu is
 * active only in state 9. createItems reads the page field, so setPage or a page switch comes
 * before reset.
 */
package uk.co.alranex.sudoku.view;

import java.util.Vector;

import uk.co.alranex.j2me.BlankMenuItem;
import uk.co.alranex.j2me.Menu;
import uk.co.alranex.j2me.MenuItem;
import uk.co.alranex.sudoku.Sudoku;

public final class InGameMenu extends Menu {

    /**
     * Only 0 and 1 produce items; any other value yields an empty list.
     */
    private int  page = 0;

    public InGameMenu() {

        super(0xffffff, 0x000000, 0x000000, 0xe7db1b, 2, 1, 0, 0,
                Sudoku.getInstance().getDisplayWidth(),
                Sudoku.getInstance().getDisplayHeight(), true);
    }

    public final Vector createItems() {

        Vector items = new Vector();

        if (page == 0) {

            items.addElement(new MenuItem("Resume", 7));
            items.addElement(new MenuItem("Check Answers", 10));
            items.addElement(new MenuItem("Clear Annotations", 13));
            items.addElement(new MenuItem("Main Menu", 2));
            items.addElement(new MenuItem("Save And Quit", 15));
            items.addElement(new BlankMenuItem());
            /* 998 switches to the second page */
            items.addElement(new MenuItem("Page 2", 998));
        }
        else if (page == 1) {

            items.addElement(new MenuItem("Auto-annotate", 12));
            items.addElement(new MenuItem("Clear Incorrect", 16));
            items.addElement(new MenuItem("Show Hint", 17));
            items.addElement(new MenuItem("Show Solution", 14));
            items.addElement(new MenuItem("Save And Quit", 15));
            items.addElement(new BlankMenuItem());
            /* 999 switches back to the first page */
            items.addElement(new MenuItem("Page 1", 999));
        }

        return items;
    }

    public final void activate(int ID) {

        // Page switches call reset so the menu is rebuilt with the new page's items. Every other
        // ID goes to Sudoku unchanged, so Main Menu leads to state 2.
        if (ID == 999) {

            page = 0;
            reset();
        }
        else if (ID == 998) {

            page = 1;
            reset();
        }
        else {
            Sudoku.getInstance().setState(ID);
        }
    }

    public final boolean isActive() {

        if (Sudoku.getInstance().getState() == 9) {
            return true;
        }

        return false;
    }

    public final void setPage(int page) {

        this.page = page;
    }
}
