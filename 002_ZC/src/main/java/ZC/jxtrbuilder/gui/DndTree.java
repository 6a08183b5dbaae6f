/*
 * Abstract tree that moves its own nodes by drag and drop, acting as drag source, drop target and
 * autoscroll client of the JEL drag-and-drop controller. The selected node at the drag gesture
 * becomes source_, and subclasses decide through canDrag, canDropOn, canDropBetween and
 * nodeDropped what is allowed and what a drop does. While a drag is in progress, the motion
 * listener works out whether the pointer is on a row or between two rows: on a row it selects that
 * row, and between rows it paints an insertion bar. The shared flags latch_ and filter_ gate
 * dragging until the mouse is released.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.dnd.JELAutoscroll;
import ZC.jxtrbuilder.dnd.JELDnDController;
import ZC.jxtrbuilder.dnd.JELDragSource;
import ZC.jxtrbuilder.dnd.JELDropTarget;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MTree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class DndTree extends MTree implements JELDragSource,
		JELDropTarget, JELAutoscroll {

	public DndTree(TreeModel model) {
		super(model);
		this.addMouseMotionListener(new MouseMotionListenerImpl());
		this.addMouseListener(new MouseListenerImpl(this));
		final DragFilter filter = new DragFilter(this);
		this.addMouseListener(filter);
		this.addTreeWillExpandListener(filter);
	}

	/**
	 * Gets the drop zone for the specified component coordinates. The drop zone
	 * is either above (return value 0), on top (return value 1), or below
	 * (return value 2).
	 */
	public int getDropZone(Point p) {
		// Each row is split into quarters: with row height 20 and row 3, y1 = 5+60 = 65 and y2 =
		// 15+60 = 75, so p.y 64 gives 0, 70 gives 1 and 80 gives 2.
		final int row = getClosestRowForLocation(p.x, p.y);
		final TreePath path = getClosestPathForLocation(p.x, p.y);
		int h = getRowHeight();
		int y1, y2;
		if (h != 0) {
			y1 = h / 4 + (row * h);
			y2 = 3 * h / 4 + (row * h);
		} else {
			// A row height of 0 means rows vary in height, so the real bounds of the nearest path
			// are used instead.
			final Rectangle r = getUI().getPathBounds(DndTree.this, path);
			y1 = r.y + r.height / 4;
			y2 = r.y + 3 * r.height / 4;
		}
		if (p.y < y1) {
			return 0;
		} else if (p.y < y2) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Returns the source of the drag operation.
	 */
	public DefaultMutableTreeNode getSourceNode(Point p) {
		// The point is ignored; the source is always the current selection.
		final TreePath path = getSelectionPath();
		return path != null ? (DefaultMutableTreeNode) path.getLastPathComponent()
				: null;
	}

	public int getDestinationRow(Point p) {
		final int row = getClosestRowForLocation(p.x, p.y);
		final TreePath path = getClosestPathForLocation(p.x, p.y);
		final int h = getRowHeight();
		int y1;
		if (h != 0) {
			// Splits at mid-row: with height 20 and row 3, y1 = 70, so p.y 70 returns 3 and p.y 71
			// returns 4.
			y1 = h / 2 + (row * h);
		} else {
			final Rectangle r = getUI().getPathBounds(DndTree.this, path);
			y1 = r.y + r.height / 2;
		}
		if (p.y <= y1) {
			return row;
		} else {
			return row + 1;
		}
	}

	// --- JELDragSource methods --- //

	public Component getComponent() {
		return this;
	}

	public int getDragAction() {
		return DnDConstants.ACTION_MOVE;
	}

	/**
	 * Caches the canDrag answer: once it is false, later gestures stay refused until mouse release
	 * resets it to true.
	 */
	private boolean latch_ = true;

	public boolean dragGestureRecognized(Point p) {
		source_ = getSourceNode(p);
		if (source_ != null) {
			if (latch_)
				latch_ = canDrag(p);
			return latch_;
		} else {
			return false;
		}
	}

	public void dragDropEnd(JELDropTarget last, boolean accepted) {
		// Clears the insertion bar drawn during the drag.
		drawBar_ = false;
		repaint();
	}

	// --- JELDropTarget methods --- //

	public boolean canDrop(JELDragSource source, Point p) {
		// Only drags that start in this same tree are expected.
		Assert.assert_(source == this);
		// Zone 1 means a drop onto the node itself; zones 0 and 2 mean a drop between rows.
		if (getDropZone(p) == 1) {
			return canDropOn(source_, p);
		} else {
			return canDropBetween(source_, p);
		}
	}

	public void drop(JELDragSource source, Point p) {
		nodeDropped(source_, p);
	}

	// --- JELAutoscroll methods --- //

	public Rectangle getInnerRegion(Component c) {
		Assert.require(c == this);
		final Rectangle r = getVisibleRect();
		// The 20-pixel bands at the top and bottom of the visible area lie outside the inner
		// region.
		return new Rectangle(r.x, r.y + 20, r.width, r.height - 40);
	}

	public Point autoscroll(Component c, Point p) {
		Assert.require(c == this);
		final int row = getClosestRowForLocation(p.x, p.y);
		final Point first = c.getLocationOnScreen();
		// Records the pointer's screen position before scrolling; if scrolling shifts the
		// component up 20 pixels, the returned point's y is p.y + 20, which is the same screen
		// spot in the new coordinates.
		final Point prev = new Point(first.x + p.x, first.y + p.y);
		if (p.y < getInnerRegion(c).y) {
			// Above the inner region it scrolls one row up, otherwise one row down, clamped to the
			// range 0 to getRowCount()-1.
			scrollRowToVisible(Math.max(0, row - 1));
		} else {
			scrollRowToVisible(Math.min(row + 1, getRowCount() - 1));
		}
		final Point second = c.getLocationOnScreen();
		return new Point(prev.x - second.x, prev.y - second.y); // compensate
																// for
																// scrolling
	}

	// --- Drawing stuff --- //

	private Rectangle prev_ = new Rectangle(0, 0, 0, 0);

	private boolean drawBar_ = false;

	private static Insets insets = new Insets(20, 0, 20, 0);

	abstract void nodeDropped(DefaultMutableTreeNode source, Point p);

	abstract boolean canDrag(Point p);

	abstract boolean canDropBetween(DefaultMutableTreeNode source, Point p);

	abstract boolean canDropOn(DefaultMutableTreeNode source, Point p);

	private void drawBar(Graphics g, Rectangle r) {
		// Draws a 2-pixel horizontal bar with short vertical ticks at each end, fitting within 6
		// pixels of height from r.y.
		g.fillRect(r.x, r.y + 2, r.x + r.width, 2);
		g.drawLine(r.x, r.y, r.x, r.y + 5);
		g.drawLine(r.x + 1, r.y + 1, r.x + 1, r.y + 4);
		g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + 5);
		g.drawLine(r.x + r.width - 2, r.y + 1, r.x + r.width - 2, r.y + 4);
	}

	public void paint(Graphics g) {
		super.paint(g);

		// Redraws the bar on every repaint so it survives the row repaints made during dragging.
		if (drawBar_) {
			drawBar(g, prev_);
		}
	}

	private class MouseMotionListenerImpl implements MouseMotionListener {
		
		public void mouseDragged(MouseEvent e) {
			// The first drag event after no recorded position only stores the point.
			if (prevPos_.y < 0) {
				prevPos_ = e.getPoint();
				return;
			}
			long newTime = System.currentTimeMillis();
			// y-speed
			double speed = prevPos_.y - e.getPoint().y;
			if (speed < 0)
				speed = -speed;
			speed *= 1000;
			speed /= (newTime - prevTime_);

			prevPos_ = e.getPoint();
			prevTime_ = newTime;

			if (speed <= 1)
				return;

			// Set while a node expands or collapses, so a click on an expand handle does not start
			// a drop preview.
			if (filter_)
				return;

			JELDnDController.getInstance().updateCursor(DndTree.this, e.getPoint());

			if (!JELDnDController.getInstance().isDragging())
				return;

			final TreePath path = getClosestPathForLocation(e.getPoint().x, e
					.getPoint().y);
			final int row = getDestinationRow(e.getPoint());

			final Rectangle r = getUI().getPathBounds(DndTree.this, path);

			// Erases the previous bar area before the new position is drawn.
			repaint(prev_.x, prev_.y, prev_.width, prev_.height);
			final Graphics g = getGraphics();
			try {
				final int width = getWidth();
				final int y = e.getPoint().y;
				final int zone = getDropZone(e.getPoint());
				if (zone == 1) {
					setSelectionPath(path);
					drawBar_ = false;
				} else {
					setSelectionPath(null);
					drawBar_ = true;
					// Zone 0 puts the bar at the top edge of the row and zone 2 at its bottom
					// edge.
					if (zone == 0) {
						prev_.x = 0;
						prev_.y = r.y;
						prev_.width = width;
						prev_.height = r.y;
					} else {
						prev_.x = 0;
						prev_.y = r.y + r.height;
						prev_.width = width;
						prev_.height = r.y + r.height;
					}
					// The bar box starts 2 pixels above the boundary and is 7 pixels high,
					// covering what drawBar paints.
					prev_.y -= 2;
					prev_.height = 7;

					drawBar(g, prev_);
				}
			} finally {
				g.dispose();
			}
		}

		private Point prevPos_ = new Point(-1, -1);

		private long prevTime_ = System.currentTimeMillis();

		public void mouseMoved(MouseEvent e) {
			// Resets the baseline so the next drag measures speed from this point.
			prevPos_ = e.getPoint();
			prevTime_ = System.currentTimeMillis();
		}

	};

	private static class DragFilter extends MouseAdapter implements TreeWillExpandListener
	{
		private final DndTree tree;

		private DragFilter(final DndTree tree) {
			this.tree = tree;
		}

		public void mouseReleased(MouseEvent e)
		{
			// Mouse release re-enables drag handling after an expand or collapse.
			tree.filter_ = false;
		}

		public void treeWillCollapse(TreeExpansionEvent event)
		{
			tree.filter_ = true;
		}

		public void treeWillExpand(TreeExpansionEvent event)
		{
			tree.filter_ = true;
		}
	};

	private boolean filter_ = false;

	private DefaultMutableTreeNode source_;
	
	private static class MouseListenerImpl extends MouseAdapter
	{
		private final DndTree tree;

		private MouseListenerImpl(final DndTree tree) {
			this.tree = tree;
		}

		public void mouseReleased(MouseEvent e) {
			// Release re-arms canDrag for the next gesture and tells the controller the drag is
			// over.
			tree.latch_ = true;
			JELDnDController.getInstance().dragDropEnd(tree, e.getPoint());
		}
	}

}
