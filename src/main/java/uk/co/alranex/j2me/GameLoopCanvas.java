package uk.co.alranex.j2me;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * <p>GameLoopCanvas is the base class for all game Canvas classes.</p>
 *
 * <p>It provides a foundation upon which the basic Canvas functions
 * can be built upon more easily, controlled by a thread.</p>
 */
public abstract class GameLoopCanvas extends GameCanvas implements Runnable {

    /**
     * A non-null thread means running; start and stop only ever change this field.
     */
    private Thread thread;

    private Vector keyListeners;
    private Vector menus;
    private Vector sizeListeners;

    /**
     * The flag is passed straight to GameCanvas, which decides whether game-action keys still
     * reach keyPressed.
     */
    protected GameLoopCanvas(boolean suppressKeyEvents) {

        super(suppressKeyEvents);

        keyListeners = new Vector();
        menus = new Vector();
        sizeListeners = new Vector();
    }

    public abstract void run();

    /**
     * Starts the thread running.
     */
    public final void start() {

        // Calling start while a thread is already set does nothing, so only one loop thread is
        // created.
        if (thread == null) {

            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Stops the thread running.
     */
    public final void stop() {

        // No interrupt is sent; the thread ends only when run() returns, so run() has to watch
        // isRunning() itself.
        thread = null;
    }

    /**
     * Check to see if the thread is running.
     */
    public final boolean isRunning() {

        return thread != null;
    }

    /**
     * Check to see if the thread is stopped.
     */
    public final boolean isStopped() {

        return thread == null;
    }

    /**
     * When registered, an enabled {@code KeyHandler} object
     * will be notified of key events.
     *
     * @param keyHandler The object to notify for key events
     */
    public final void addKeyListener(KeyHandler keyHandler) {

        // The same handler added twice is notified twice per key press.
        keyListeners.addElement(keyHandler);
    }

    /**
     * ({@inheritDoc})
     */
    public final void keyPressed(int keyCode) {

        // Disabled handlers are skipped; each enabled one gets the raw key code and its game
        // action, in registration order.
        if (keyListeners.size() > 0) {

            Enumeration keyListenerList = keyListeners.elements();
            KeyHandler keyHandler;

            while (keyListenerList.hasMoreElements()) {

                keyHandler = (KeyHandler) keyListenerList.nextElement();
                if (keyHandler.isEnabled()) keyHandler.onKey(keyCode, getGameAction(keyCode));
            }
        }
    }

    /**
     * ({@inheritDoc})
     */
    public final void keyReleased(int keyCode) {

        if (keyListeners.size() > 0) {

            Enumeration keyListenerList = keyListeners.elements();
            KeyHandler keyHandler;

            while (keyListenerList.hasMoreElements()) {

                keyHandler = (KeyHandler) keyListenerList.nextElement();
                if (keyHandler.isEnabled()) getGameAction(keyCode);
            }
        }
    }

    /**
     * ({@inheritDoc})
     */
    public final void keyRepeated(int keyCode) {

        if (keyListeners.size() > 0) {

            Enumeration keyListenerList = keyListeners.elements();
            KeyHandler keyHandler;

            while (keyListenerList.hasMoreElements()) {

                keyHandler = (KeyHandler) keyListenerList.nextElement();
                if (keyHandler.isEnabled()) getGameAction(keyCode);
            }
        }
    }

    /**
     * When registered, an active {@code Menu} object
     * will be notified of any key events.
     *
     * @param menu Menu to be informed of key events
     */
    public final void addMenu(Menu menu) {

        menus.addElement(menu);
    }

    /**
     * Notifies active {@code Menu} objects of a key event.
     *
     * @param action Associated {@code GameCanvas} action
     */
    public final void notifyMenus(int action) {

        // Only menus reporting isActive() see the action, which Menu.handleKey reads as GameCanvas
        // key-state bits.
        if (menus.size() > 0) {

            Enumeration menuList = menus.elements();
            Menu menu;

            while (menuList.hasMoreElements()) {

                menu = (Menu) menuList.nextElement();
                if (menu.isActive()) menu.handleKey(action);
            }
        }
    }

    /**
     * When registered, {@code SizeListener} objects
     * will be notified of size change events.
     *
     * @param sizeListener Object to be informed of size change events
     */
    public final void addSizeListener(SizeListener sizeListener) {

        sizeListeners.addElement(sizeListener);
    }

    /**
     * Notifies {@code SizeListener} objects of a size change.
     *
     * @param width New canvas width
     * @param height New canvas height
     */
    public final void fireSizeChanged(int width, int height) {

        // Every listener is told, in registration order, with no enabled or active check.
        if (sizeListeners.size() > 0) {

            Enumeration sizeListenerList = sizeListeners.elements();
            SizeListener sizeListener;

            while (sizeListenerList.hasMoreElements()) {

                sizeListener = (SizeListener) sizeListenerList.nextElement();
                sizeListener.onSizeChanged(width, height);
            }
        }
    }
}
