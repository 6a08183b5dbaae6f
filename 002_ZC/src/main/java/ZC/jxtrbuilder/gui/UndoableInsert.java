/*
 * Makes the insertion of a node under a given parent at a given index undoable. The constructor
 * only records the node, the parent and the index. redo inserts the node through the tree's
 * DefaultTreeModel, undo removes it, and both then revalidate the model through QueryBuilderTree.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.tree.QueryTreeNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.UndoableEdit;

/**
 *
 * Undoable insert node.
**/

public class UndoableInsert implements UndoableEdit
{
  private JTree tree_;

  private QueryTreeNode node_;
  private QueryTreeNode parent_;
  private int index_ = -1;

  /**
   * The index must lie between 0 and the parent's child count at redo time, because insertNodeInto
   * places the node exactly there.
   */
  public UndoableInsert(JTree tree, QueryTreeNode node, QueryTreeNode parent, int index)
  {
    tree_ = tree;
    parent_ = parent;
    node_ = node;
    index_ = index;
  }

  public boolean addEdit(UndoableEdit anEdit)
  {
    return false;
  }

  public boolean canRedo()
  {
    return node_ != null && index_ >= 0;
  }

  public boolean canUndo()
  {
    return parent_ != null && index_ >= 0;
  }

  public void die()
  {
  }

  public String getPresentationName()
  {
    return "Undo/Redo insert";
  }

  public String getRedoPresentationName()
  {
    return "Redo insert";
  }

  public String getUndoPresentationName()
  {
    return "Undo insert";
  }

  public boolean isSignificant()
  {
    return true;
  }

  public void redo()
  {
    DefaultTreeModel tm = (DefaultTreeModel)tree_.getModel();
    tm.insertNodeInto(node_, parent_, index_);
    QueryBuilderTree.revalidateTreeModel(tm);
  }

  public boolean replaceEdit(UndoableEdit anEdit)
  {
    return false;
  }

  public void undo()
  {
    DefaultTreeModel tm = (DefaultTreeModel)tree_.getModel();
    // The node is removed from whatever parent it has at this moment, not checked against the
    // recorded parent.
    tm.removeNodeFromParent(node_);
    QueryBuilderTree.revalidateTreeModel(tm);
  }
}
