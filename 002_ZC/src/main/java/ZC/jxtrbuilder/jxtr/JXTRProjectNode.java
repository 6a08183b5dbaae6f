package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

/**
 * Represents the root of the jxtr query tree.
 *
 */
public class JXTRProjectNode extends JXTRTreeNode {

  /**
   * Use JXTRTreeModel as the JTree model.
   * @see JXTRTreeModel#JXTRTreeModel(String)
   */
  public JXTRProjectNode() {
    // This constructor leaves the name unset. It is used by createNode.
    super(JXTRTreeNode.PROJECT_NODE);
  }

  /**
   * Use JXTRTreeModel as the JTree model.
   * @see JXTRTreeModel#JXTRTreeModel(String)
   */
  public JXTRProjectNode(String projectName) {
    // The project name is held as the name. The root never has a value.
    super(JXTRTreeNode.PROJECT_NODE, projectName, null);
  }

  /**
   * Gets the string representation of this query tree node.
   * Used by JTree to populate tree.
   * @return String
   */
  public String toString() {
    return ResourceString.formatMessageNE(
                            Main.resources.getString("IDS_JXTRROOT"),
                            new String[] {getName()});
  }

  /**
   * Gets true if the child node is a legal child of this node.
   * @param childNodeType int
   * @return boolean
   */
  public boolean isLegalChild(int childNodeType) {
    // Document-level children and query nodes exclude each other. Root element, processing
    // instruction, comment and dtd nodes are allowed only while no query node child exists. A
    // query node is allowed only while no document-level child exists. Every other type is
    // refused.
    switch (childNodeType) {
      case JXTRTreeNode.ROOT_ELEMENT_NODE:
      case JXTRTreeNode.PROCESSING_INSTRUCTION_NODE:
      case JXTRTreeNode.COMMENT_NODE:
      case JXTRTreeNode.EXTERNAL_DTD_NODE:
        return !containsQueryNode();

      case JXTRTreeNode.JXTRQUERY_NODE:
        return !containsDocLevelInfo();

      default:
        return false;
    }
  }

  /**
   * Writes the contents of the node to the buffer argument.
   */
  public void writeContents(StringBuffer buf) {}

  /**
   * Reads the contents of the node in the buffer buf, which contains
   * a node and its children.
   * @param buf  String
   * @param index int[] Index into the buf. The value at index 0 is changed
   *               instead of the index variable.
   */
  public void readContents(String buf, int[] index) {}

  /**
   * Appends the text representation of this node to the buffer.
   * @param buf StringBuffer
   */
  public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
    //root node has no contents.
  }

  /**
   * Gets true if a child of this node is a CommentNode or a
   * ProcessingInstructionNode or an ExternalDTDNode or a RootElementNode.
   */
  public boolean containsDocLevelInfo() {
    // Only direct children are checked. Deeper nodes do not count.
    for (int i = 0; i < getChildCount(); i++) {
      JXTRTreeNode childNode = (JXTRTreeNode)getChildAt(i);
      if (childNode.getNodeType() == JXTRTreeNode.ROOT_ELEMENT_NODE ||
          childNode.getNodeType() == JXTRTreeNode.EXTERNAL_DTD_NODE ||
          childNode.getNodeType() == JXTRTreeNode.COMMENT_NODE ||
          childNode.getNodeType() == JXTRTreeNode.PROCESSING_INSTRUCTION_NODE)
        return true;
    }
    return false;
  }

  /**
   * Returns true iff this node contains at least one child that is a query node.
   */
  public boolean containsQueryNode() {
    // Only direct children are checked.
    for (int i = 0; i < getChildCount(); i++) {
      JXTRTreeNode childNode = (JXTRTreeNode)getChildAt(i);
      if (childNode.getNodeType() == JXTRTreeNode.JXTRQUERY_NODE)
        return true;
    }
    return false;
  }

  /**
   * Gets the image associated with this node, to show in the JTree.
   * @return Icon
   */
  public Icon getIcon() {
    return Images.imgJXTRRoot;
  }
}
