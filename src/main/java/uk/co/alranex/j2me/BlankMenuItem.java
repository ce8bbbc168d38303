package uk.co.alranex.j2me;

/**
 * <p>A BlankMenuItem represents a separator entry within
 * the master menu list that is neither painted nor selected
 * by the menu mechanism.</p>
 */
public final class BlankMenuItem extends MenuItem { }
