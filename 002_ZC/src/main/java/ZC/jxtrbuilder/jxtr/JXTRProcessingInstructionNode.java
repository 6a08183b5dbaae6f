package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ResourceString;

/**
 * Represents a processing instruction node in the jxtr query tree.
 */
public class JXTRProcessingInstructionNode extends JXTRTreeNode {

  /**
   * The target is held as the name and the data as the value. Unlike the namespace and external
   * dtd nodes, an empty target is not turned into null.
   */
  public JXTRProcessingInstructionNode(String target, String data) {
    super(JXTRTreeNode.PROCESSING_INSTRUCTION_NODE, target, data);
  }

  public JXTRProcessingInstructionNode() {
    super(JXTRTreeNode.PROCESSING_INSTRUCTION_NODE);
  }
  /**
   * Gets the string representation of this jxtr query tree node.
   * Used by JTree to populate tree.
   * @return String
   */
  public String toString() {
    return ResourceString.formatMessageNE(
                            Main.resources.getString("IDS_JXTRPI"),
                            new String[] {getName(), getValue()});
  }

  /**
   * Writes the contents of the node to the buffer argument.
   */
  public void writeContents(StringBuffer buf) {
    // The field order must match readContents: target first, then data.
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
    setName(null, readString(buf, index));
    setValue(null, readString(buf, index));
  }

  /**
   * Appends the text representation of this node to the buffer.
   * @param buf StringBuffer
   */
  public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
    // Both parts are always written quoted, for example xml_pi('t', 'd').
    buf.append("xml_pi('" + getName() + "', '" + getValue() + "')");
  }
}
