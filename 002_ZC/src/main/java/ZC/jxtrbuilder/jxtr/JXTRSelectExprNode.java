package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Represents a select expression node in the jxtr query tree.
 */
public class JXTRSelectExprNode extends JXTRTreeNode {
  /**
   * This flag only affects display: it selects the icon and tooltip. It is set by outside callers.
   */
  private boolean inBadState = false;

  public JXTRSelectExprNode() {
    super(JXTRTreeNode.SELECT_EXPRESSION_NODE);
  }

  public JXTRSelectExprNode(String xpathstr) {
    super(JXTRTreeNode.SELECT_EXPRESSION_NODE, null, xpathstr);
  }

  public void setValue(DefaultTreeModel highLevelTree, String value) {
    // A null value is refused, so readContents needs readString to return a string.
    Assert.require(value != null);
    super.setValue(highLevelTree, value);

    // Tell the nearest JXTRBaseSQLNode ancestor that one of its
    // children changed.
    TreeNode node = parent;
    // The walk stops at the first JXTRBaseSQLNode found. If there is none, the change is not
    // reported.
    while (node != null) {
      if (node instanceof JXTRBaseSQLNode) {
        ((JXTRBaseSQLNode)node).nodeChanged(false);
        break;
      }
      node = node.getParent();
    }
  }

  /**
   * Gets the string representation of this jxtr query tree node.
   * Used by JTree to populate tree.
   * @return String
   */
  public String toString() {
    return ResourceString.formatMessageNE(
      Main.resources.getString("IDS_JXTRSELEXPR"),
      new String[] {getValue()});
  }

  protected String getSelectListValue() {
    return getValue();
  }

  /**
   * Writes the contents of the node to the buffer argument.
   */
  public void writeContents(StringBuffer buf) {
    writeString(buf, getValue());
  }

  /**
   * Reads the contents of the node in the buffer buf, which contains
   * a node and its children.
   * @param buf  String
   * @param index int[] Index into the buf. The value at index 0 is changed
   *               instead of the index variable.
   */
  public void readContents(String buf, int[] index) {
    setValue(null, readString(buf, index));
  }

  /**
   * Gets the image associated with this node, to show in the JTree.
   * @return Icon
   */
  public Icon getIcon() {
    if(isInBadState())
      return Images.imgBadSelectExpr;
    else
      return Images.imgSelectExpr;
  }

  public String getToolTip() {
    // Only a node in a bad state has a tooltip; otherwise null is returned.
    if(isInBadState())
      return Main.resources.getString("IDS_BADSTATE_SELEXPR");
    else
      return null;
  }

  /**
   * Appends the text representation of this node to the buffer.
   * @param buf StringBuffer
   */
  public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
    // The expression is written raw and unquoted.
    buf.append(getValue());
  }

  public boolean isInBadState() {
    return inBadState;
  }

  public void setInBadState(boolean b) {
    inBadState = b;
  }
}
