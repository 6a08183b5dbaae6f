/*
 * Runs a drag-and-drop from plain mouse coordinates: callers report each pointer move through
 * updateCursor and the release through dragDropEnd or dragAndDropCancelled. Each point is mapped
 * to screen coordinates, then to the frame under it, then to the deepest component there, and that
 * component gets the cursor or the drop. A drag starts only after the source approves a move.
 * Ending it resets m_isDragging, restores changed cursors and stops the shared scroller. One
 * instance is shared through getInstance.
 */
package ZC.jxtrbuilder.dnd;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * manage JELDragSource instances
 */
public class JELDnDController {

    private static JELDnDController sharedInstance;
    private boolean m_isDragging;
    /**
     * Every component that was given a drag cursor, so restoreToDefaultCursor can reset each of
     * them.
     */
    private HashSet m_cursorChangedComponent = new HashSet();
    private JELDropTargetAutoScroller m_scroller = new JELDropTargetAutoScroller();

    public static JELDnDController getInstance() {
        if(sharedInstance == null)
            sharedInstance = new JELDnDController();
        return sharedInstance;
    }

    private JELDnDController() {
    }

    public boolean isDragging() {
        return m_isDragging;
    }
    /**
     * location is in source coordinates; the component under it gets the cursor and the converted
     * point, while the source sees the original point. Nothing happens when no frame contains the
     * point.
     */
    public void updateCursor(JELDragSource source, Point location) {
        Component fromComponent =
            source.getComponent();
        JFrame fromFrame = getFrame(fromComponent,location);
        if (fromFrame != null) {
            Point p = SwingUtilities.convertPoint(fromComponent,location,fromFrame);
            Component comp = SwingUtilities.getDeepestComponentAt(fromFrame,p.x,p.y);
			Point comp_location = SwingUtilities.convertPoint(fromComponent,location,comp);
			updateCursor(
            	comp,
	            source,
    	        location,
        	    comp,
            	comp_location);
        }
    }

    public void updateCursor(
        final Component fromComponent,
        JELDragSource source,
        Point srcLocation,
        final Component toComponent,
        final Point toLocation
    ) {
		if( toComponent != null ){
	        // The first move asks the source to approve the drag; if it declines, nothing happens
	        // and the next move asks again.
	        if (!m_isDragging) {
	            boolean isShared =
	                source.dragGestureRecognized(srcLocation);
	            if (!isShared)
	                return;
	            m_isDragging = true;
	        }
    	    // Over a drop target, canDrop picks the drop or no-drop cursor, and the source's
    	    // action picks its move or copy form; any other action value throws
    	    // IllegalStateException. Elsewhere the move no-drop cursor is shown.
    	    if (toComponent instanceof JELDropTarget) {
        	    int dragAction = source.getDragAction();
            	JELDropTarget target =
	                (JELDropTarget) toComponent;
    	        boolean canDrop = target.canDrop(source,toLocation);
        	    if (canDrop) {
            	    if (dragAction == JELDnDConstants.ACTION_MOVE) {
                	    setCursor(fromComponent,DragSource.DefaultMoveDrop);
	                } else if (dragAction == JELDnDConstants.ACTION_COPY) {
    	                setCursor(fromComponent,DragSource.DefaultCopyDrop);
        	        } else {
					throw new IllegalStateException("Internal Error");
	                }
    	        } else {
        	        if (dragAction == JELDnDConstants.ACTION_MOVE) {
            	        setCursor(fromComponent, DragSource.DefaultMoveNoDrop);
                	} else if (dragAction == JELDnDConstants.ACTION_COPY) {
	                    setCursor(fromComponent, DragSource.DefaultCopyNoDrop);
            	    } else {
                	    throw new IllegalStateException("Internal Error");
                	}
            	}

	        } else {
    	        setCursor(fromComponent,DragSource.DefaultMoveNoDrop);
        	}
        	// A running scroller follows the pointer even over other components; a new one starts
        	// only over a JELAutoscroll component.
        	if( m_scroller.isRunning() ){
				m_scroller.updateLocation(toComponent,toLocation);
        	}else if( toComponent instanceof JELAutoscroll ){
				m_scroller.start(
					(JELAutoscroll)toComponent,
					toComponent,
					toLocation
				);
        	}
		}
    }

    public void dragDropEnd(JELDragSource source,Point location) {
        Component fromComponent = source.getComponent();
        // A release outside every frame is treated as a cancel.
        JFrame fromFrame = getFrame(fromComponent,location);
        if (fromFrame != null) {
            Point p = SwingUtilities.convertPoint(fromComponent,location,fromFrame);
            Component comp = SwingUtilities.getDeepestComponentAt(fromFrame,p.x,p.y);
	        dragDropEnd(source, comp,SwingUtilities.convertPoint(fromComponent,location,comp));
        } else {
        	dragAndDropCancelled(source);
        }
    }

    public void dragDropEnd(JELDragSource source,final Component toComponent,Point toLocation) {
        // Ignored unless a drag is active. canDrop is checked again at release; the source gets
        // the target and the result, or null and false when not over a target.
        if (m_isDragging) {
            restoreToDefaultCursor();
			if (toComponent instanceof JELDropTarget) {
                JELDropTarget target = (JELDropTarget) toComponent;
                boolean canDrop = target.canDrop(source,toLocation);
                if (canDrop) {
                    target.drop(source,toLocation);
                    source.dragDropEnd(target,true);
                } else {
                    source.dragDropEnd(target,false);
                }
            } else {
                source.dragDropEnd(null,false);
            }
            m_isDragging = false;
            m_scroller.stop();
        }
    }
    public void dragAndDropCancelled(JELDragSource source) {
        if (m_isDragging) {
            restoreToDefaultCursor();
			source.dragDropEnd(null,false);
			m_isDragging = false;
            m_scroller.stop();
        }
    }

    /**
     * Returns the first frame from Frame.getFrames whose bounds contain the screen point, so with
     * overlapping frames the array order decides.
     */
    private JFrame getFrame(Component source,Point location) {
        java.awt.Point pos = new java.awt.Point(location);
        SwingUtilities.convertPointToScreen(pos,source);
        Frame[] frames = Frame.getFrames();
        int sz = frames.length;
        for(int i = 0; i < sz; i++) {
            java.awt.Rectangle rect = frames[i].getBounds();
            if (rect.contains(pos)) {
                return (JFrame) frames[i];
            }
        }
        return null;
    }

    private void setCursor(Component target,Cursor cursor) {
        if (!m_cursorChangedComponent.contains(target)) {
            m_cursorChangedComponent.add(target);
        }
        target.setCursor(cursor);
    }
    private void restoreToDefaultCursor() {
        Cursor cursor = Cursor.getDefaultCursor();
        for(Iterator it = m_cursorChangedComponent.iterator();
            it.hasNext();) {
            Component component = (Component) it.next();
            component.setCursor(cursor);
        }
        m_cursorChangedComponent.clear();
    }
}
