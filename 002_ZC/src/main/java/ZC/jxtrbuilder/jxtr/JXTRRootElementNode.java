package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

/**
 * Represents a root element node in the jxtr query tree.
 *
 */
public class JXTRRootElementNode extends JXTRTreeNode {

  public JXTRRootElementNode() {
    super(JXTRTreeNode.ROOT_ELEMENT_NODE);
  }

  public JXTRRootElementNode(String xmlName) {
    super(JXTRTreeNode.ROOT_ELEMENT_NODE, xmlName, null);
  }

  /**
   * Gets the string representation of this jxtr query tree node.
   * Used by JTree to populate tree.
   * @return String
   */
  public String toString() {
    return ResourceString.formatMessageNE(
      Main.resources.getString("IDS_JXTRROOTEL"),
      new String[] {getName()});
  }

  /**
   * Writes the contents of the node to the buffer argument.
   */
  public void writeContents(StringBuffer buf) {
    writeString(buf, getName());
  }

  /**
   * Reads the contents of the node in the buffer buf, which contains
   * a node and its children.
   * @param buf  String
   * @param index int[] Index into the buf. The value at index 0 is changed
   *               instead of the index variable.
   */
  public void readContents(String buf, int[] index) {
    setName(null, readString(buf, index));
  }

  /**
   * This takes the node itself rather than its type, because whether an attribute is allowed
   * depends on its content type.
   */
  public boolean isLegalChild(QueryTreeNode node) {
    int childNodeType = node.getNodeType();
    switch (childNodeType) {
      case JXTRTreeNode.JXTRQUERY_NODE:
      case JXTRTreeNode.NAMESPACE_NODE:
        return true;
      case JXTRTreeNode.ATTRIBUTE_NODE:
        // The cast relies on every ATTRIBUTE_NODE being a JXTRAttributeNode, as createNode builds.
        JXTRAttributeNode aNode = (JXTRAttributeNode) node;
        // only attributes with content type 2 are allowed here
        if (aNode.getContentType() == 2)
          return true;
        else
          return false;
      default:
        return false;
    }
  }

  /**
   * Should never be called. Use the version of this method which takes
   * the child node as a parameter.
   */
  public boolean isLegalChild(int childNodeType) {
    // The type alone cannot show an attribute's content type, so this version refuses to answer.
    throw new Error("Internal Error!");
  }

  /**
   * Appends the text representation of this node to the buffer.
   * @param buf StringBuffer
   */
  public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
    boolean hasSQLChild = false;

    // A JXTRRootElementNode must have at least one JXTRBaseSQLNode
    int numChildren = getChildCount();
    // The check runs before anything is appended, so a failing node leaves buf unchanged.
    for (int i = 0; i < numChildren; i++) {
      if (getChildAt(i) instanceof JXTRBaseSQLNode)
        hasSQLChild = true;
    }
    if (!hasSQLChild) {
      throw new Exception(
              ResourceString.formatMessageNE(
              Main.resources.getString("IDS_ERR_QUERYTREE1"),
              new String[] {getName()}));
    }
    // For example, a name "emp" starts the output as xml_element('emp', .
    buf.append("\n" + Public.getBlanks(indentLevel, 4) + "xml_element('" + getName() + "', ");

    for (int i = 0; i < numChildren; i++) {
      JXTRTreeNode child = (JXTRTreeNode)getChildAt(i);

      // A single child is written at indent 0 right after the opening, with no line break.
      if (numChildren == 1) {
        // If there are no other children, it's not necessary to line up
        // the output in separate blocks.
        if (child.getNodeType() == JXTRTreeNode.JXTRQUERY_NODE)
          buf.append("(");
        ((JXTRTreeNode)getChildAt(0)).appendNodeContents(buf, 0);
      } else {
        // With several children, each one starts on its own line at this node's indent, and its
        // contents go one level deeper.
        buf.append("\n" + Public.getBlanks(indentLevel, 4));
        if (child.getNodeType() == JXTRTreeNode.JXTRQUERY_NODE)
          buf.append("(");
        child.appendNodeContents(buf, indentLevel + 1);
      }

      // Query children are wrapped in parentheses. A query followed by a namespace gives (query);
      // namespace.
      if (child.getNodeType() == JXTRTreeNode.JXTRQUERY_NODE)
        buf.append(")");
      // the last child doesn't get an ending comma (or ';').
      if (i != getChildCount() - 1) {
        if (child.getNodeType() == JXTRTreeNode.JXTRQUERY_NODE)
          // two jxtr queries in different statements are separated by a ';'.
          buf.append("; ");
        else
          buf.append(", ");
      }
    }
    // This closes the xml_element( opened above.
    buf.append(")");
  }

  /**
   * Gets the image associated with this node, to show in the JTree.
   * @return Icon
   */
  public Icon getIcon() {
    return Images.imgElement;
  }
}
