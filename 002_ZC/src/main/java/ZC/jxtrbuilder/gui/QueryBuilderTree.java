/*
 * Provides an abstract editable JTree of QueryTreeNode objects, where edit commands, keys, mouse
 * double-clicks and drag-and-drop all act on the selected or dropped node. Every structural change
 * goes through an UndoableInsert, UndoableDelete or UndoableMove that is added to undoMgr_ and
 * then run through its redo. Each such change is followed by a refresh of the shared MainMenu
 * action states. Cut and copy only remember a node, and paste then moves it or inserts a deep copy
 * under the selection. Drop checks and drops share getNewParentAndIndex, which turns a row and a
 * drop zone into a parent and child index that isLegalChild must accept.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.jxtr.JXTRRootElementNode;
import ZC.jxtrbuilder.jxtr.JXTRTreeNode;
import ZC.jxtrbuilder.tree.DependantNode;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLQueryTreeNode;
import ZC.jxtrbuilder.util.Assert;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.AbstractList;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public abstract class QueryBuilderTree extends DndTree
{
    /**
     * Holds every edit made through the instance helpers; UndoManager is a CompoundEdit, so it is
     * what they pass to the static helpers, and the undo and redo menu states are read from it.
     */
    protected UndoManager undoMgr_ = new UndoManager();

    public QueryBuilderTree(TreeModel model)
    {
        super(model);
        addKeyListener(new KeyListenerImpl(this));
        addMouseListener(new MouseListenerImpl(this));
        addTreeSelectionListener(new SelectionListener());
        // A count of 100 keeps double-clicks from toggling expansion, so a double-click reaches
        // MouseListenerImpl as an edit request instead.
        setToggleClickCount(100);
        // Runs after the listeners are attached, so each DependantNode in the initial model gets
        // nodeChanged(true) before any user action.
        revalidateTreeModel(model);
    }

    public TreeCellRenderer createCellRenderer()
    {
        return new JXTRTreeViewCellRenderer();
    }

    public abstract void updateInsertMenu(boolean enabled);

    public abstract void closeInsertMenu();

    public abstract void hideInsertMenu();

    /**
     * Works post-order: descendants are collapsed before the node itself, so reopening the node
     * later shows its subtree closed. Each child is cast to QueryTreeNode, so a child of another
     * node type throws ClassCastException.
     */
    public void doCollapse(DefaultMutableTreeNode node)
    {
        for (int i = 0; i < node.getChildCount(); i++)
        {
            doCollapse((QueryTreeNode) node.getChildAt(i));
        }
        collapsePath(new TreePath(node.getPath()));
    }

    /**
     * Works pre-order: the node is expanded before its children, so every level of the subtree
     * ends up open.
     */
    public void doExpand(DefaultMutableTreeNode node)
    {
        expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++)
        {
            doExpand((QueryTreeNode) node.getChildAt(i));
        }
    }

    public static void revalidateTreeModel(TreeModel model)
    {
        TreeNode root = (TreeNode) model.getRoot();
        if (root != null)
        {
            revalidateTreeNode(root);
        }
    }

    /**
     * Walks depth-first with the parent before its children and calls nodeChanged(true) only on
     * nodes that implement DependantNode; any other node is just traversed.
     */
    private static void revalidateTreeNode(TreeNode node)
    {
        if (node instanceof DependantNode)
        {
            ((DependantNode) node).nodeChanged(true);
        }
        for (int i = 0, sz = node.getChildCount(); i < sz; i++)
        {
            revalidateTreeNode(node.getChildAt(i));
        }
    }

    /**
     * cutNode_ and copyNode_ act as a one-slot clipboard: cut clears copyNode_ and copy clears
     * cutNode_, so after either call at most one is set. A cut node stays in place until paste
     * moves it.
     */
    private QueryTreeNode cutNode_;
    protected QueryTreeNode copyNode_;

    private void onEditCut(ActionEvent ae)
    {
        QueryTreeNode tn = getSelectedNode();
        // Project nodes of both tree kinds can't be cut, copied or deleted, and with no selection
        // nothing happens.
        if (tn == null || tn.getNodeType() == JXTRTreeNode.PROJECT_NODE || tn.getNodeType() == SQLXMLQueryTreeNode.PROJECT_NODE)
        {
            return;
        }
        cutNode_ = tn;
        copyNode_ = null;
        updateCutCopyPasteMenus();
    }

    private void onEditCopy(ActionEvent ae)
    {
        QueryTreeNode tn = getSelectedNode();
        if (tn == null || tn.getNodeType() == JXTRTreeNode.PROJECT_NODE || tn.getNodeType() == SQLXMLQueryTreeNode.PROJECT_NODE)
        {
            return;
        }
        copyNode_ = tn;
        cutNode_ = null;
        updateCutCopyPasteMenus();
    }

    private void onEditDelete(ActionEvent ae)
    {
        QueryTreeNode tn = getSelectedNode();
        if (tn == null || tn.getNodeType() == JXTRTreeNode.PROJECT_NODE || tn.getNodeType() == SQLXMLQueryTreeNode.PROJECT_NODE)
        {
            return;
        }

        deleteNode(tn);
        updateCutCopyPasteMenus();
    }

    private void onEditPaste(ActionEvent ae) throws Exception
    {
        // The condition checked is that exactly one of cutNode_ and copyNode_ is set.
        Assert.require((cutNode_ == null) ^ (copyNode_ == null));
        final QueryTreeNode parent = getSelectedNode();
        if (parent != null)
        {
            // A cut node is not moved into itself or its own subtree: isNodeAncestor is true when
            // cutNode_ is the parent or above it. In that case nothing moves, but the clipboard is
            // still cleared below.
            if (cutNode_ != null && !parent.isNodeAncestor(cutNode_))
            {
                // Both cut-paste and copy-paste place the node at index 0, the parent's first
                // child.
                moveNode(cutNode_, parent, 0);
            } else if (copyNode_ != null)
            {
                insertNode(parent, copyOf(copyNode_), 0);
            }
            // The clipboard is cleared only when something was selected; with no selection both
            // fields keep their values.
            cutNode_ = null;
            copyNode_ = null;
            updateCutCopyPasteMenus();
        }
    }

    /**
     * A copy pastes as a new subtree, so the copied node stays where it is.
     */
    private static QueryTreeNode copyOf(QueryTreeNode node)
    {
        // Children are re-added one by one through the recursion, so the copy gets a full copy of
        // the subtree.
        QueryTreeNode copy = (QueryTreeNode) node.clone();
        for (int i = 0; i < node.getChildCount(); i++)
        {
            copy.add(copyOf((QueryTreeNode) node.getChildAt(i)));
        }
        return copy;
    }

    private void onEditUndo(ActionEvent ae) throws Exception
    {
        undoMgr_.undo();
        updateUndoRedoMenus();
        // After an undo the context-sensitive menus are refreshed as well; the redo path below
        // refreshes only the undo and redo menus.
        updateContextSensitiveMenus();
    }

    private void onEditRedo(ActionEvent ae) throws Exception
    {
        undoMgr_.redo();
        updateUndoRedoMenus();
    }

    abstract protected void onEditNode(ActionEvent ae);

    private void onCollapseNode(ActionEvent ae) throws Exception
    {
        doCollapse(getSelectedNode());
    }

    private void onExpandNode(ActionEvent ae) throws Exception
    {
        doExpand(getSelectedNode());
    }

    abstract protected void updateContextSensitiveMenus();

    //
    // Tree listeners
    //

    private static class MouseListenerImpl extends MouseAdapter
    {
        private final QueryBuilderTree tree;

        private MouseListenerImpl(QueryBuilderTree tree_)
        {
            tree = tree_;
        }

        public void mouseClicked(MouseEvent e)
        {
            int selRow = tree.getRowForLocation(e.getX(), e.getY());
            // Row -1 means the click hit no row, so double-clicks on empty space don't open the
            // editor.
            if (selRow != -1)
            {
                if (e.getClickCount() == 2)
                {
                    tree.onEditNode(null);
                }
            }
        }
    }

    private static class KeyListenerImpl extends KeyAdapter
    {
        private final QueryBuilderTree tree;

        private KeyListenerImpl(QueryBuilderTree tree_)
        {
            tree = tree_;
        }

        public void keyPressed(KeyEvent ke)
        {
            if (ke.getKeyCode() == KeyEvent.VK_DELETE)
            {
                tree.onEditDelete(null);
            } else if (ke.getKeyCode() == KeyEvent.VK_ENTER)
            {
                QueryTreeNode tn = tree.getSelectedNode();
                // Enter edits a leaf directly. On a node with children Alt must be held, and with
                // no selection it is ignored unless Alt is held.
                if ((ke.getModifiers() & KeyEvent.ALT_MASK) != 0 || (tn != null && tn.isLeaf()))
                {
                    tree.onEditNode(null);
                }
            }
        }
    }

    private class SelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent tse)
        {
            updateContextSensitiveMenus();
        }
    }

    boolean canDrag(Point point)
    {
        // Root element nodes can never be dragged; every other source node can.
        if (getSourceNode(point) instanceof JXTRRootElementNode)
        {
            return false;
        }
        return true;
    }

    boolean canDropOn(DefaultMutableTreeNode droppedNode, Point point)
    {
        TreePath dst = getClosestPathForLocation(point.x, point.y);

        // No index array is passed because this only needs the target parent, not the position.
        QueryTreeNode parent = (QueryTreeNode) getNewParentAndIndex(droppedNode, (QueryTreeNode) dst
                .getLastPathComponent(), getRowForPath(dst), getDropZone(point), null);

        // isNodeAncestor is also true when parent equals droppedNode, so a node can't be dropped
        // onto itself or anywhere in its own subtree.
        if (parent == null || parent.isNodeAncestor(droppedNode))
        {
            return false;
        } else
        {
            return parent.isLegalChild((QueryTreeNode) droppedNode);
        }
    }

    boolean canDropBetween(DefaultMutableTreeNode droppedNode, Point point)
    {
        TreePath dst = getClosestPathForLocation(point.x, point.y);
        QueryTreeNode dstNode = (QueryTreeNode) dst.getLastPathComponent();
        int dropZone = getDropZone(point);
        int dest = getDestinationRow(point);

        Assert.assert_(dropZone == 0 || dropZone == 2);
        Assert.assert_(droppedNode != null);

        // A destination row of 0 or less is refused before any parent is computed. The before-row
        // case reads the row above dstRow, which does not exist for row 0.
        if (dest <= 0)
        {
            return false;
        }

        QueryTreeNode parent = (QueryTreeNode) getNewParentAndIndex(droppedNode, dstNode,
                getRowForPath(dst), getDropZone(point), null);

        if (parent == null || parent.isNodeAncestor(droppedNode))
        {
            return false;
        } else
        {
            return parent.isLegalChild((QueryTreeNode) droppedNode);
        }
    }

    void nodeDropped(DefaultMutableTreeNode droppedNode, Point point)
    {
        TreePath dst = getClosestPathForLocation(point.x, point.y);
        DefaultMutableTreeNode dstNode = (DefaultMutableTreeNode) dst.getLastPathComponent();
        int dropZone = getDropZone(point);
        // One-element array used as an out parameter so getNewParentAndIndex can return the parent
        // and the index together.
        int index[] = new int[1];

        DefaultMutableTreeNode parent = getNewParentAndIndex(droppedNode, dstNode, getRowForPath(dst), dropZone, index);

        moveNode((QueryTreeNode) droppedNode, (QueryTreeNode) parent, index[0]);
        // The new parent is expanded so the moved node is visible after the drop.
        expandPath(new TreePath(parent.getPath()));
    }

    protected QueryTreeNode getSelectedNode()
    {
        TreePath path = getSelectionPath();
        return (path == null) ? null : (QueryTreeNode) path.getLastPathComponent();
    }

    private void deleteNode(QueryTreeNode node)
    {
        DefaultTreeModel model = (DefaultTreeModel) getModel();

        boolean doDelete = true;

        // doDelete always starts true, so only the child check can cancel. Only a node with
        // children asks for confirmation, and any answer but Yes, including closing the dialog,
        // cancels.
        if (doDelete && node.getChildCount() > 0)
        {
            int yn = JOptionPane.showConfirmDialog(this, Main.resources
                    .getString("IDS_ERR_NODETOBEDELETEDHASCHILDREN"), Main.resources.getString("IDS_CONFIRMDELETE"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null);

            doDelete = (yn == JOptionPane.YES_OPTION);
        }

        if (doDelete)
        {
            // The parent's path and row are taken before the delete, since the node's parent link
            // can't be relied on afterwards. The parent sits above its child, so its row is
            // unchanged and addSelectionRow reselects it.
            TreePath path = new TreePath(model.getPathToRoot(node.getParent()));
            int rowidx = getRowForPath(path);
            deleteNode(this, undoMgr_, node);
            updateUndoRedoMenus();
            addSelectionRow(rowidx);
        }
    }

    protected static void deleteNode(JTree tree, CompoundEdit edit, QueryTreeNode node)
    {
        // The edit is recorded before its redo is called; this method makes no direct model
        // change, so the initial change and any later redo both go through the edit's redo.
        // Accepting any CompoundEdit lets a caller collect several edits in its own compound edit
        // instead of undoMgr_.
        UndoableEdit undoable = new UndoableDelete(tree, node);
        edit.addEdit(undoable);
        undoable.redo();
    }

    protected void insertNode(QueryTreeNode parent, QueryTreeNode node, int insertionPoint)
    {
        if (node == null || parent == null)
        {
            return;
        }

        DefaultTreeModel model = (DefaultTreeModel) getModel();
        insertNode(this, undoMgr_, parent, node, insertionPoint);
        updateUndoRedoMenus();
        // Expanding the parent makes the inserted child visible.
        expandPath(new TreePath(parent.getPath()));
    }

    protected static void insertNode(JTree tree, CompoundEdit edit, QueryTreeNode parent, QueryTreeNode node,
            int insertionPoint)
    {
        if (node == null || parent == null)
        {
            return;
        }

        UndoableEdit undoable = new UndoableInsert(tree, node, parent, insertionPoint);
        edit.addEdit(undoable);
        undoable.redo();
    }

    protected void moveNode(QueryTreeNode node, QueryTreeNode parent, int insertionPoint)
    {
        moveNode(this, undoMgr_, node, parent, insertionPoint);
        updateUndoRedoMenus();
    }

    protected static void moveNode(JTree tree, CompoundEdit edit, QueryTreeNode node, QueryTreeNode parent,
            int insertionPoint)
    {
        UndoableEdit undoable = new UndoableMove(tree, node, parent, insertionPoint);
        edit.addEdit(undoable);
        undoable.redo();
    }

    abstract protected AbstractList getSelectList();

    protected void updateUndoRedoMenus()
    {
        MainMenu.editUndoAction.setEnabled(undoMgr_.canUndo());
        MainMenu.editRedoAction.setEnabled(undoMgr_.canRedo());
    }

    protected void updateCutCopyPasteMenus()
    {
        QueryTreeNode tn = getSelectedNode();
        if (tn == null)
        {
            MainMenu.editPasteAction.setEnabled(false);
            MainMenu.editCopyAction.setEnabled(false);
            MainMenu.editCutAction.setEnabled(false);
            MainMenu.editDeleteAction.setEnabled(false);
        } else
        {
            // Type 1 disables delete, copy and cut, but paste is still judged on its own below.
            if (tn.getNodeType() == 1)
            {
                MainMenu.editDeleteAction.setEnabled(false);
                MainMenu.editCopyAction.setEnabled(false);
                MainMenu.editCutAction.setEnabled(false);
            } else
            {
                MainMenu.editDeleteAction.setEnabled(true);
                MainMenu.editCopyAction.setEnabled(true);
                MainMenu.editCutAction.setEnabled(true);
            }

            if (copyNode_ == null && cutNode_ == null)
            {
                MainMenu.editPasteAction.setEnabled(false);
            } else if (copyNode_ != null)
            {
                // Paste is offered only if the selected node accepts the clipboard node as a
                // child. Only one branch applies, because cut and copy clear each other.
                MainMenu.editPasteAction.setEnabled(tn.isLegalChild(copyNode_));
            } else
            {
                MainMenu.editPasteAction.setEnabled(tn.isLegalChild(cutNode_));
            }
        }
    }

    private TreeNode getCommonParent(TreeNode node1, TreeNode node2)
    {
        // Every ancestor of node1, including node1 itself, is stored first. The first node met
        // while walking up from node2 is therefore the lowest common ancestor. For example, A/B/C
        // and A/B/D give B, and if node2 is an ancestor of node1 the result is node2 itself.
        Hashtable ht = new Hashtable();
        TreeNode n = node1;
        while (n != null)
        {
            ht.put(n, n);
            n = n.getParent();
        }
        n = node2;
        while (n != null)
        {
            if (ht.get(n) != null)
            {
                return n;
            } else
            {
                n = n.getParent();
            }
        }
        // Reached only when the two nodes share no ancestor, meaning they belong to different
        // trees.
        throw new Error("Internal Error");
    }

    private DefaultMutableTreeNode getNewParentAndIndex(DefaultMutableTreeNode draggedNode,
            DefaultMutableTreeNode dstNode, int dstRow, int dropZone, int index[])
    {
        Assert.require(dstRow >= 0);

        DefaultMutableTreeNode parent = null;
        int idx = 0;

        // Dropping a node on itself yields null before index is written.
        if (draggedNode == dstNode)
        {
            return null;
        }

        switch (dropZone)
        {

        case 0: // before the destination row
            // The row above dstRow holds either dstNode's parent or a node inside an earlier
            // sibling's subtree. Either way the common ancestor is dstNode's parent, and the new
            // index is dstNode's own index there. This needs dstRow of at least 1.
            DefaultMutableTreeNode before = (DefaultMutableTreeNode) getPathForRow(dstRow - 1).getLastPathComponent();
            parent = (DefaultMutableTreeNode) getCommonParent(before, dstNode);

            Assert.assert_(parent == getCommonParent(dstNode, before));

            int idx2 = parent.getIndex(dstNode);
            Assert.assert_(idx2 >= 0);
            idx = (idx2 >= 0) ? idx2 : 0;
            break;

        case 1: // onto the destination node
            // Dropping onto a node makes the dragged node its first child.
            parent = dstNode;
            idx = 0;
            break;

        case 2: // after the destination row
            // If a row follows, "after row r" is handled as "before row r+1" through the
            // recursion. Only after the last row is the node placed just behind dstNode in
            // dstNode's parent.
            if (dstRow < getRowCount() - 1)
            {
                return getNewParentAndIndex(draggedNode, (DefaultMutableTreeNode) getPathForRow(dstRow + 1)
                        .getLastPathComponent(), dstRow + 1, 0, index);
            } else
            {
                parent = (DefaultMutableTreeNode) ((TreeNode) getPathForRow(dstRow).getLastPathComponent())
                        .getParent();
                idx = parent.getIndex(dstNode) + 1;
            }

            break;

        default:
            Assert.assert_(false);
        }

        // Correct the index for dropping between locations:
        if (parent == draggedNode.getParent() && idx > parent.getIndex(draggedNode))
        {
            // Moving down within the same parent: with children [A,B,C], dragging A (index 0)
            // before C gives idx 2, which is lowered to 1, where C sits once A is taken out.
            idx = (idx > 0) ? --idx : idx;
        }

        if (index != null)
        {
            index[0] = idx;
        }

        // The index is written to the array even when the final bounds check returns null.
        return (0 <= idx && idx <= parent.getChildCount()) ? parent : null;
    }

    private static class JXTRTreeViewCellRenderer extends DefaultTreeCellRenderer
    {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean isLeaf, int row, boolean hasFocus)
        {

            // The super call sets text, colours and default icons. The node's own icon then
            // replaces the icon only when it is non-null.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);

            QueryTreeNode tn = (QueryTreeNode) value;
            Icon icn = tn.getIcon();

            String txt = tn.getToolTip();
            // The tooltip is set on every call, so a tooltip from one node doesn't carry over to
            // the next.
            setToolTipText(txt);

            if (icn != null)
            {
                setIcon(icn);
            }

            return this;
        }
    }

    /**
     * Checked exception that carries only a message string.
     */
    public static class InvalidTreeStateException extends Exception
    {
        public InvalidTreeStateException(String errMsg)
        {
            super(errMsg);
        }
    }
}
