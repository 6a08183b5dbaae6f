package ZC.jxtrbuilder.dnd;

/**
 * JTable, JTree, etc provide similar API to perform autoscroll
 * This Interface defines autoscroll API for Swing component which
 * does not implement such API.
 */
public interface JELAutoscroll {

    /**
     * Returns the inner region; no scrolling happens while the location is inside it
     */
    public java.awt.Rectangle getInnerRegion(java.awt.Component thiz);


    /**
     * Perform scroll action
     */
    public java.awt.Point autoscroll(java.awt.Component thiz, java.awt.Point location);

}
