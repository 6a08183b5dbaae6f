/*
 * Implemented by drop components; canDrop is asked on each move and again at release.
 */
package ZC.jxtrbuilder.dnd;

import java.awt.Point;

public interface JELDropTarget {

    public boolean canDrop(JELDragSource source,Point location);

    public void drop(JELDragSource source,Point location);
}
