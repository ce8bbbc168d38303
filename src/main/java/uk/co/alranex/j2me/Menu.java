package uk.co.alranex.j2me;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * <p>A Menu represents a set of menu items.  This class and sub-classes of this
 * class offer methods to handle menu items and report back selections.</p>
 *
 * <p>Size mode -1 scales automatically, 1 is large, 2 is medium and 3 is small.</p>
 */
public abstract class Menu implements SizeListener {

    private int backgroundColor;
    private int borderColor;
    private int textColor;
    private int highlightColor;

    private int itemSpacing;
    private int padding;
    private Font font;

    private int originX, originY, width, height;
    private boolean wrap;
    private int sizeMode;

    private Vector items;
    private int itemCount;

    /**
     * Any non-zero value blocks handleKey until an all-released (0) action arrives; 99 makes the
     * first press wait for that release.
     */
    private int keyState;
    private int selectedIndex;

    private int boxX;
    private int boxWidth, boxHeight;

    /**
     * Creates a Menu using the values provided.
     *
     * @param backgroundColor Menu box background colour
     * @param borderColor Menu box border colour
     * @param textColor Menu box text colour
     * @param highlightColor Highlight colour for selected menu item
     * @param itemSpacing Spacing, in pixels, between menu items
     * @param padding Spacing around the text within the menu box
     * @param originX Left-most pixel of menu area
     * @param originY Top-most pixel of menu area
     * @param width Width in pixels
     * @param height Height in pixels
     * @param wrap If true, menu will allow for circular navigation
     */
    public Menu(
            int backgroundColor,
            int borderColor,
            int textColor,
            int highlightColor,
            int itemSpacing,
            int padding,
            int originX,
            int originY,
            int width,
            int height,
            boolean wrap) {

        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.textColor = textColor;
        this.highlightColor = highlightColor;

        this.itemSpacing = itemSpacing;
        this.padding = padding;

        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.wrap = wrap;
        // Must be set before layoutItems runs, since it picks the starting font.
        sizeMode = -1;

        // createItems runs inside this constructor, before any subclass constructor body, so it
        // cannot rely on subclass fields.
        items = layoutItems(createItems());
        keyState = 99;

        selectedIndex = 0;
    }

    public abstract Vector createItems();

    public abstract void activate(int menuId);

    public abstract boolean isActive();

    /**
     * Change the selected menu item.
     *
     * @param newSelectedIndex The menu item to select
     */
    protected final void setSelectedIndex(int newSelectedIndex) {

        selectedIndex = newSelectedIndex;
    }

    /**
     * Reset menu to its starting values.
     */
    public final void reset() {

        selectedIndex = 0;
        keyState = 99;
        items = layoutItems(createItems());
    }

    /**
     * Notifies this {@code Menu} of a size change.
     * This will then cause a menu relayout to be forced.
     */
    public final void onSizeChanged(int width, int height) {

        this.width = width;
        this.height = height;
        // Relayout reuses the current items rather than calling createItems again.
        layoutItems(items);
    }

    /**
     * Force the menu to layout in the specified size mode.
     */
    public final void setSizeMode(int mode) {

        // An unknown mode makes layoutItems throw IllegalArgumentException.
        if (sizeMode != mode) {

            sizeMode = mode;

            layoutItems(items);
        }
    }

    /**
     * Handle a key stroke thereby either moving menu selections
     * or notifying that a menu item has been selected.
     * A new key is only handled once all keys have been released.
     *
     * @param action Key state bits
     */
    public final void handleKey(int action) {

        // One press is acted on once: holding DOWN for many frames moves the selection a single
        // step, then waits for action 0.
        if (keyState == 0) {

            // UP is checked before DOWN, and DOWN before FIRE, so only one of them acts per press.
            if ((action & GameCanvas.UP_PRESSED) != 0) {

                if (wrap) {

                    // Separators are skipped; at least one non-separator item is needed or this
                    // loop never ends.
                    do {

                        selectedIndex--;

                        if (selectedIndex < 0) selectedIndex = itemCount - 1;
                    }
                    while (itemAt(selectedIndex).isSeparator());
                }
                else {

                    // Without wrap, if only separators lie above, the selection stays put: with
                    // [A, sep, B], UP from B selects A.
                    if (selectedIndex > 0) {

                        int lastSelectedIndex = selectedIndex;

                        do {

                            selectedIndex--;

                            if (selectedIndex < 0) {

                                selectedIndex = lastSelectedIndex;
                                break;
                            }
                        }
                        while (itemAt(selectedIndex).isSeparator());
                    }
                }
            }
            else if ((action & GameCanvas.DOWN_PRESSED) != 0) {

                if (wrap) {

                    do {

                        selectedIndex++;

                        if (selectedIndex > itemCount - 1) selectedIndex = 0;
                    }
                    while (itemAt(selectedIndex).isSeparator());
                }
                else {

                    if (selectedIndex < itemCount - 1) {

                        int lastSelectedIndex = selectedIndex;

                        do {

                            selectedIndex++;

                            if (selectedIndex > itemCount - 1) {

                                selectedIndex = lastSelectedIndex;
                                break;
                            }
                        }
                        while (itemAt(selectedIndex).isSeparator());
                    }
                }
            }
            else if ((action & GameCanvas.FIRE_PRESSED) != 0) {

                // FIRE passes the selected item's id to the subclass.
                MenuItem item = itemAt(selectedIndex);
                activate(item.getId());
            }

            // Remembering the bits keeps further actions ignored until all keys are released.
            keyState = action;
        }
        else if (action == 0) keyState = 0;
    }

    /**
     * Paints the menu into the provided Graphics object.
     *
     * @param g Graphics object to paint into
     */
    public final void paint(Graphics g) {

        // The index counts separators too, so it lines up with selectedIndex.
        int index = 0;

        Enumeration menuItemList = items.elements();
        MenuItem menuItem;

        while (menuItemList.hasMoreElements()) {

            menuItem = (MenuItem) menuItemList.nextElement();
            paintItem(g, menuItem, index++);
        }
    }

    /**
     * Paints the menu item into the provided Graphics object.
     *
     * @param g Graphics object to paint into
     * @param menuItem The menu item to paint
     * @param itemIndex The index of the menu item
     */
    private void paintItem(Graphics g, MenuItem menuItem, int itemIndex) {

        if (!menuItem.isSeparator()) {

            int textX = menuItem.getX();
            int textY = menuItem.getY();

            // The box is fontHeight + 2 * padding high, so the text sits padding pixels from its
            // top and bottom.
            int y = textY - padding;

            g.setColor(itemIndex == selectedIndex ? highlightColor : backgroundColor);
            // Every box shares boxX and boxWidth, so all items have boxes of the same width.
            g.fillRect(boxX, y, boxWidth, boxHeight);

            g.setColor(borderColor);
            g.drawRect(boxX, y, boxWidth, boxHeight);

            g.setFont(font);
            g.setColor(textColor);
            g.drawString(menuItem.getLabel(), textX, textY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Works out where on the screen this menu should be painted.
     *
     * @param initialItems All menu items
     * @return Items with their screen location set
     */
    private Vector layoutItems(Vector initialItems) {

        if (initialItems == null) throw new IllegalArgumentException("Menu items must not be null");

        itemCount = initialItems.size();
        // Empty or null item lists are rejected here; itemCount is set before this check.
        if (itemCount < 1) throw new IllegalArgumentException("Menu items must contain at least one item");

        int longestStringWidth = 0;
        String longestString = null;

        // Auto mode starts large and may step down to medium, then small, below.
        if (sizeMode == -1) {

            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }
        else {

            switch (sizeMode) {

            case 1:
                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                break;

            case 2:
                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                break;

            case 3:
                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                break;

            default:
                throw new IllegalArgumentException("Unknown menu size - " + sizeMode);
            };
        }

        Enumeration menuItemList = initialItems.elements();
        int stringWidth;
        String tmpString;
        MenuItem item;

        // Work out the width and offset of the longest string so that all box
        // positions can be calculated

        while (menuItemList.hasMoreElements()) {

            item = (MenuItem) menuItemList.nextElement();
            tmpString = item.getLabel();

            stringWidth = font.stringWidth(tmpString);
            if (stringWidth > longestStringWidth) {

                longestStringWidth = stringWidth;
                longestString = tmpString;
            }
        }

        int fontHeight = font.getHeight();

        sizeBox(fontHeight, font.stringWidth(longestString));

        // If the box width is too wide, re-scale the menu with
        // a smaller font

        if (sizeMode == -1) {

            // With width 240 the limit is 180; a wider box tries medium and then small, and small
            // is kept even if still too wide.
            if (boxWidth > width - (width / 4)) {

                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                sizeBox(font.getHeight(), font.stringWidth(longestString));
            }

            if (boxWidth > width - (width / 4)) {

                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                sizeBox(font.getHeight(), font.stringWidth(longestString));
            }
        }

        // Pass 1 - work out total height of menu
        int totalMenuHeight = boxHeight * itemCount + (itemCount - 1) * itemSpacing;

        // Pass 2 - work out starting y
        int y = originY + padding + (height - totalMenuHeight) / 2;

        // Pass 3 - work out coordinates
        for (int i = 0; i < itemCount; i++) {

            item = (MenuItem) initialItems.elementAt(i);
            stringWidth = font.stringWidth(item.getLabel());

            // Each label is centred on its own width: width 240, originX 0 and a label 60 wide
            // give x = 90.
            item.setPosition(originX + (width / 2 - stringWidth / 2), y);

            // Items are stacked one box height plus itemSpacing apart.
            y += boxHeight + itemSpacing;
        }

        return initialItems;
    }

    /**
     * Works out the geometry for the menu item box containing the text.
     *
     * @param fontHeight Height of the font
     * @param stringWidth Width of the string
     */
    private void sizeBox(int fontHeight, int stringWidth) {

        // The box is at least half the menu width. Width 240, string 120 and padding 4 give boxX
        // 48 and boxWidth 144, leaving 12 pixels (3 * padding) each side of the text.
        if (stringWidth < width * 0.5) stringWidth = (int) (width * 0.5);

        // X position is the centred text position less
        // three times the padding
        boxX = originX + (width / 2 - stringWidth / 2) - padding - padding * 2;

        // Box width is the width of the longest entry plus six times
        // the padding
        boxWidth = stringWidth + padding * 2 + padding * 2 * 2;

        // Box height is an easier calculation...
        boxHeight = fontHeight + padding * 2;
    }

    /**
     * Return the {@code MenuItem} at the supplied index.
     *
     * @param index Item index
     * @return {@code MenuItem} at index position
     */
    private MenuItem itemAt(int index) {

        // Reads the current items, using indexes from the last layout.
        return (MenuItem) items.elementAt(index);
    }
}
