package uk.co.alranex.j2me;

/**
 * <p>A KeyHandler is implemented by classes that wish to be notified
 * of key strokes.</p>
 */
public interface KeyHandler {

    /**
     * Check is this {@code KeyHandler} should be enabled.
     *
     * @return Flag indicating if this {@code KeyHandler} should be notified
     */
    public boolean isEnabled();

    /**
     * Notified by an external class of a key event.  Only notifies
     * when this {@code KeyHandler} is enabled
     *
     * @param keyCode Real key code associated with this event
     * @param keyAction {@code GameCanvas} action associated with this event
     */
    public void onKey(int keyCode, int keyAction);
}
