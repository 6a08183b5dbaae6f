package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.tree.DefaultTreeModel;

/**
 * Represents an external dtd node in the jxtr query tree.
 */
public class JXTRExternalDTDNode extends JXTRTreeNode {

  /**
   * The uri is stored as the name and the public id as the value; setName turns an empty uri into
   * null.
   */
  public JXTRExternalDTDNode(String uri, String publicid) {
    super(JXTRTreeNode.EXTERNAL_DTD_NODE);
    setName(null, uri);
    setValue(null, publicid);
  }

  public JXTRExternalDTDNode() {
    super(JXTRTreeNode.EXTERNAL_DTD_NODE);
  }

  /**
   * Empty string is a legal name value, but it is being replaced by a null because we don't
   * need two ways to express the same thing.
   */
  public void setName(DefaultTreeModel highLevelTree, String s) {
    // With no uri, toString and the spec output take the one-argument form.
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
                              Main.resources.getString("IDS_JXTREDTD"),
                              new String[] {getName(), getValue()});
    else
      return ResourceString.formatMessageNE(
                              Main.resources.getString("IDS_JXTREDTD_N"),
                              new String[] {getValue()});
  }

  /**
   * Writes the contents of the node to the buffer argument.
   */
  public void writeContents(StringBuffer buf) {
    // The field order must match readContents: name first, then value.
    writeString(buf, getName());
    writeString(buf, getValue());
  }

  /**
   * Reads the contents of the node from the buffer argument.
   */
  public void readContents(String buf, int[] index) {
    // The name is read through setName, so an empty uri read back becomes null.
    setName(null, readString(buf, index));
    setValue(null, readString(buf, index));
  }

  /**
   * Appends the text representation of this node to the buffer.
   * @param buf StringBuffer
   */
  public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
    buf.append("xml_external_dtd(");
    // For example, uri "a.dtd" and public id "p" give xml_external_dtd('a.dtd', 'p'). A null uri
    // gives xml_external_dtd('p').
    if (getName() != null) {
      buf.append("'" + getName() + "', ");
    }
    buf.append("'" + getValue() + "')");
  }
}
