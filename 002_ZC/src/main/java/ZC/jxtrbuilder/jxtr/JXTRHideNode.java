package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

/**
 * Represents a hide node in the jxtr query tree.
 */
public class JXTRHideNode extends JXTRTreeNode {

  //Default constructor for use with the read operation.
  public JXTRHideNode() {
    super(JXTRTreeNode.HIDE_NODE);
  }

  /**
   * Hide nodes never have a name. The xpath string is held as the value.
   */
  public JXTRHideNode(String xpathstr, boolean isKey) {
    super(JXTRTreeNode.HIDE_NODE, null, xpathstr, isKey);
  }

  /**
   * Gets the string representation of this jxtr query tree node.
   * Used by JTree to populate tree.
   * @return String
   */
  public String toString() {
    String descName = getIsKey() ? "IDS_JXTRHIDE_K" : "IDS_JXTRHIDE";
    return ResourceString.formatMessageNE(
                            Main.resources.getString(descName),
                            new String[] {getValue()});
  }

  protected String getSelectListValue() {
    return getValue();
  }

  /**
   * Writes the contents of the node to the buffer argument.
   */
  public void writeContents(StringBuffer buf) {
    // The key flag is written as the token "KEY" or "NOT" ahead of the value, and readContents
    // reads them in that order.
    writeString(buf, getIsKey() ? "KEY" : "NOT");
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
    // Any token other than exactly "KEY" reads back as not a key.
    setIsKey(null, readString(buf, index).compareTo("KEY") == 0);
    setValue(null, readString(buf, index));
  }

  /**
   * Appends the text representation of this node to the buffer.
   * @param buf StringBuffer
   */
  public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
    // For example, a key node with value a/b gives xml_hide_key(a/b). Unlike most nodes, the value
    // is not quoted.
    buf.append("xml_hide");
    if (getIsKey())
      buf.append("_key");
    buf.append("(" + getValue() + ")");
  }

  /**
   * Gets the image associated with this node, to show in the JTree.
   * @return Icon
   */
  public Icon getIcon() {
    return Images.imgHide;
  }
}
