package uk.co.alranex.j2me;

/**
 * <p>A SizeListener is implemented by classes that wish to be notified
 * of canvas size changes.</p>
 */
public interface SizeListener {

    /**
     * Fired when the canvas size has changed.
     *
     * @param width New width
     * @param height New height
     */
    public void onSizeChanged(int width, int height);
}
