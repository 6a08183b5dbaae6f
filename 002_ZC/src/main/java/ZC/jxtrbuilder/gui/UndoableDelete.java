/*
 * Makes the removal of a tree node undoable by remembering where it sat. The constructor records
 * the parent, the child index and a TreeState snapshot taken at the node's path, all before the
 * node is removed. redo removes the node through the tree's DefaultTreeModel. undo puts it back at
 * the same index and reapplies the saved state. Both directions then call
 * QueryBuilderTree.revalidateTreeModel.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.tree.QueryTreeNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEdit;

/**
 *
 * Undoable delete node.
**/

public class UndoableDelete implements UndoableEdit
{
  private JTree tree_;

  private QueryTreeNode node_;
  private QueryTreeNode parent_;
  private int index_ = -1;

  private TreeState prevState_;

  public UndoableDelete(JTree tree, QueryTreeNode node)
  {
    tree_ = tree;
    node_ = node;
    // The node must still have a parent when this runs, or getIndex is called on null and throws.
    parent_ = (QueryTreeNode)node_.getParent();
    // For example, a node that is the third child gets index 2 and is later reinserted at position
    // 2, which restores the sibling order.
    index_ = parent_.getIndex(node_);
    prevState_ = new TreeState(tree_, new TreePath(node_.getPath()));
  }

  public boolean addEdit(UndoableEdit anEdit)
  {
    return false;
  }

  public boolean canRedo()
  {
    return node_ != null;
  }

  public boolean canUndo()
  {
    // getIndex gives -1 when the node is not a child of the parent, and that case blocks undo.
    return
      node_ != null && parent_ != null && index_ >= 0;
  }

  public void die()
  {
  }

  public String getPresentationName()
  {
    return "Undo/Redo delete";
  }

  public String getRedoPresentationName()
  {
    return "Redo delete";
  }

  public String getUndoPresentationName()
  {
    return "Undo delete";
  }

  public boolean isSignificant()
  {
    return true;
  }

  public void redo()
  {
    DefaultTreeModel tm = (DefaultTreeModel)tree_.getModel();
    tm.removeNodeFromParent(node_);
    QueryBuilderTree.revalidateTreeModel(tm);
  }

  public boolean replaceEdit(UndoableEdit anEdit)
  {
    return false;
  }

  public void undo()
  {
    DefaultTreeModel tm = (DefaultTreeModel)tree_.getModel();
    tm.insertNodeInto(node_, parent_, index_);

    // The parent is expanded only when the snapshot has a string form, so the restored node can be
    // shown.
    if (prevState_.toString() != null)
      tree_.expandPath(new TreePath(parent_.getPath()));
    prevState_.meltState(tree_, new TreePath(node_.getPath()));
    QueryBuilderTree.revalidateTreeModel(tm);
  }
}
