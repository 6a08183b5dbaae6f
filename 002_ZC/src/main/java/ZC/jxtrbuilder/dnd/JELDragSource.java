/*
 * Implemented by a drag origin; the controller asks it to approve a drag and reports the outcome.
 */
package ZC.jxtrbuilder.dnd;

import java.awt.Component;
import java.awt.Point;

public interface JELDragSource {

    public Component getComponent();

    public int getDragAction();

    public boolean dragGestureRecognized(Point location);

    public void dragDropEnd(JELDropTarget target, boolean success);
}
