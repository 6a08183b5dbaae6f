/*
 * Records one edit of a QueryTreeNode's name, value and/or key flag so that the edit can be undone
 * and redone. The constructor reads the node's current value for each field that has a non-null
 * new value, so it must run before the change is applied. undo writes those saved values back
 * through the node's setters, and redo writes the new values, each call passing the tree model
 * along.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.tree.QueryTreeNode;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.UndoableEdit;

/**
 *
 * Undoable change of name, value or isKey field.
**/

public class UndoableChange implements UndoableEdit
{
  private DefaultTreeModel tm_;

  private QueryTreeNode node_;

  /**
   * A null new value means that field is not part of this edit, and its old value stays null, so
   * undo and redo both skip it.
   */
  private String oldValue_;
  private String newValue_;
  private String oldName_;
  private String newName_;

  private Boolean oldIsKey_;
  private Boolean newIsKey_;

  public UndoableChange(
    DefaultTreeModel tm, QueryTreeNode node, String newName, String newValue, Boolean newIsKey)
  {
    tm_ = tm;
    node_ = node;

    newName_ = newName;
    newValue_ = newValue;
    newIsKey_ = newIsKey;

    if (newName_ != null) oldName_ = node_.getName();
    if (newValue_ != null) oldValue_ = node_.getValue();
    if (newIsKey_ != null) oldIsKey_ = new Boolean(node_.getIsKey());
  }

  public boolean addEdit(UndoableEdit anEdit)
  {
    // Returning false keeps every change a separate undo step that absorbs no later edit.
    return false;
  }

  public boolean canRedo()
  {
    // This checks only that a node is held, not whether the edit was already redone.
    return node_ != null;
  }

  public boolean canUndo()
  {
    return node_ != null;
  }

  public void die()
  {
  }

  public String getPresentationName()
  {
    return "Undo/Redo edit";
  }

  public String getRedoPresentationName()
  {
    return "Redo edit";
  }

  public String getUndoPresentationName()
  {
    return "Undo edit";
  }

  public boolean isSignificant()
  {
    return true;
  }

  /**
   * Only the fields given to the constructor are written, in the order name, value, key flag.
   */
  public void redo()
  {
    if (newName_ != null) node_.setName    (tm_, newName_);
    if (newValue_!= null) node_.setValue   (tm_, newValue_);
    if (newIsKey_!= null) node_.setIsKey   (tm_, newIsKey_);
  }

  public boolean replaceEdit(UndoableEdit anEdit)
  {
    return false;
  }

  public void undo()
  {
    if (oldName_!= null) node_.setName (tm_, oldName_);
    if (oldValue_!= null) node_.setValue (tm_, oldValue_);
    if (oldIsKey_!= null) node_.setIsKey (tm_, oldIsKey_);
  }
}
