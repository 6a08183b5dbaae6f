/*
 * Makes moving a tree node to another parent or position undoable. The constructor reads the
 * node's current parent and index as the origin, so it must be created before the node is moved,
 * and it takes one TreeState snapshot at the node's path. redo and undo each remove the node and
 * then reinsert it at the target or at the origin. The same snapshot is reapplied after either
 * direction, and the model is then revalidated through QueryBuilderTree.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.tree.QueryTreeNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEdit;

/**
 *
 * An undoable edit of moved node. 'node_' is being moved to
 * 'newParent_' at index 'newIndex_'. 'orgParent_' is the original parent
 * node and index 'orgIndex_' is the original index of 'node_'.
**/

public class UndoableMove implements UndoableEdit
{
  private JTree tree_;
  private QueryTreeNode node_;
  private QueryTreeNode newParent_;
  private QueryTreeNode orgParent_;
  private int newIndex_;
  private int orgIndex_;

  private TreeState prevState_;

  public UndoableMove(JTree tree, QueryTreeNode node,
    QueryTreeNode newParent, int newIndex)
  {
    tree_ = tree;
    node_ = node;
    newParent_ = newParent;
    newIndex_ = newIndex;
    orgParent_ = (QueryTreeNode)node_.getParent();
    // This is the position before the move, and undo uses it to restore the original sibling
    // order.
    orgIndex_ = orgParent_.getIndex(node_);

    // The snapshot is taken once here and reused by both redo and undo, so later expansion changes
    // inside the moved subtree are not kept.
    prevState_ = new TreeState(tree_, new TreePath(node_.getPath()));
  }

  public boolean addEdit(UndoableEdit anEdit)
  {
    return false;
  }

  public boolean canRedo()
  {
    return node_ != null && newParent_ != null;
  }

  public boolean canUndo()
  {
    return node_ != null && newParent_ != null;
  }

  public void die()
  {
  }

  public String getPresentationName()
  {
    return "Undo/Redo move";
  }

  public String getRedoPresentationName()
  {
    return "Redo move";
  }

  public String getUndoPresentationName()
  {
    return "Undo move";
  }

  public boolean isSignificant()
  {
    return true;
  }

  public void redo()
  {
    DefaultTreeModel tm = (DefaultTreeModel)tree_.getModel();

    // Removal comes first, so newIndex_ counts positions after the node has left. For example,
    // with children A, B, C, D under one parent, moving A with newIndex_ 2 leaves B, C, D and then
    // gives B, C, A, D.
    tm.removeNodeFromParent(node_);
    tm.insertNodeInto(node_, newParent_, newIndex_);

    // The target parent is expanded so that the moved node is visible where it lands.
    if (prevState_.toString() != null)
      tree_.expandPath(new TreePath(newParent_.getPath()));
    prevState_.meltState(tree_, new TreePath(node_.getPath()));
    QueryBuilderTree.revalidateTreeModel(tm);
  }

  public boolean replaceEdit(UndoableEdit anEdit)
  {
    return false;
  }

  public void undo()
  {
    DefaultTreeModel tm = (DefaultTreeModel)tree_.getModel();

    tm.removeNodeFromParent(node_);
    // In the A, B, C, D example, A is removed from B, C, A, D and reinserted at orgIndex_ 0, which
    // gives back A, B, C, D.
    tm.insertNodeInto(node_, orgParent_, orgIndex_);

    if (prevState_.toString() != null)
      tree_.expandPath(new TreePath(orgParent_.getPath()));
    prevState_.meltState(tree_, new TreePath(node_.getPath()));
    QueryBuilderTree.revalidateTreeModel(tm);
  }
}
