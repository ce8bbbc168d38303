package uk.co.alranex.j2me;

/**
 * <p>A MenuItem represents a single entry within
 * the master menu list.</p>
 *
 * <p>The position of this item is
 * calculated by the owning menu.</p>
 */
public class MenuItem {

    private String label;
    private int id;
    /**
     * These stay 0 until the owning Menu lays the item out.
     */
    private int x, y;
    private boolean separator;

    /**
     * Creates a new MenuItem.
     *
     * @param label Text to show for this item
     * @param id Menu item ID
     */
    public MenuItem(String label, int id) {

        this.label = label;
        this.id = id;

        separator = false;
    }

    /**
     * Construct a blank item thus
     * forming a menu separator.
     */
    protected MenuItem() {

        // Protected so that only subclasses such as BlankMenuItem create separators; Menu
        // navigation skips them and does not paint them.
        label = "";
        id = -1;

        separator = true;
    }

    /**
     * Returns the label associated with this MenuItem.
     *
     * @return Text label of this menu item
     */
    public final String getLabel() {

        return label;
    }

    /**
     * Returns the ID associated with this menu item.
     *
     * @return ID of this menu item
     */
    public final int getId() {

        return id;
    }

    /**
     * Sets the position of this item within the
     * master menu.
     *
     * @param x Text X position
     * @param y Text Y position
     */
    public final void setPosition(int x, int y) {

        // This is the top-left of the text; Menu draws the item's box padding pixels above it.
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the left-most screen position of this menu item.
     *
     * @return Screen X position of this menu item
     */
    public final int getX() {

        return x;
    }

    /**
     * Returns the top-most screen position of this menu item.
     *
     * @return Screen Y position of this menu item
     */
    public final int getY() {

        return y;
    }

    /**
     * Shows if this MenuItem is actually a separator.
     *
     * @return Flag indicating if this is a separator
     */
    public final boolean isSeparator() {

        return separator;
    }
}
