package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

/**
 * Represents a namespace node in the jxtr query tree.
 */
public class JXTRNamespaceNode extends JXTRTreeNode {

  //Default constructor for use with the read operation.
  public JXTRNamespaceNode() {
    super(JXTRTreeNode.NAMESPACE_NODE);
  }

  public JXTRNamespaceNode(String prefix, String uri) {
    // The empty-to-null rule is applied here as well as in setName, so a missing prefix is always
    // held as null whichever way the node is built.
    super(JXTRTreeNode.NAMESPACE_NODE, (prefix==null||prefix.length() > 0) ? prefix : null, uri);
  }

  /**
   * Empty string is a legal name value, but it is being replaced by a null
   * because we don't need two ways to express the same thing.
   */
  public void setName(DefaultTreeModel highLevelTree, String s) {
    s = (s == null || s.length() > 0) ? s : null;
    super.setName(highLevelTree, s);
  }

  /**
   * Gets the string representation of this jxtr query tree node.
   * Used by JTree to populate tree.
   * @return String
   */
  public String toString() {
    if (getName() != null)
      return ResourceString.formatMessageNE(
        Main.resources.getString("IDS_JXTRNAMESPC"),
        new String[] {getName(), getValue()});
    else
      return ResourceString.formatMessageNE(
        Main.resources.getString("IDS_JXTRNAMESPC_N"),
        new String[] {getValue()});
  }

  /**
   * Writes the contents of the node to the buffer argument.
   */
  public void writeContents(StringBuffer buf) {
    // The field order must match readContents: prefix first, then uri.
    writeString(buf, getName());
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
    // The prefix is read through setName, so an empty prefix read back becomes null.
    setName(null, readString(buf, index));
    setValue(null, readString(buf, index));
  }

  /**
   * Appends the text representation of this node to the buffer.
   * @param buf StringBuffer
   */
  public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
    buf.append("xml_namespace(");
    // For example, prefix "p" and uri "u" give xml_namespace('p', 'u'). A null prefix gives
    // xml_namespace('u').
    if (getName() != null)
      buf.append("'" + getName() + "', ");
    buf.append("'" + getValue() + "')");
  }

  /**
   * Gets the image associated with this node, to show in the JTree.
   * @return Icon
   */
  public Icon getIcon() {
    return Images.imgNamespace;
  }
}
