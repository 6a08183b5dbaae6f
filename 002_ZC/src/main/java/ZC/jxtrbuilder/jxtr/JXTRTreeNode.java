package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.tree.QueryTreeNode;

/**
 * Represents a node from the jxtr query tree. Subclasses provide
 * appendNodeContents(), which appends the contents of the node onto
 * a buffer in the format needed for jxtr specs.
 * @see ZC.jxtrbuilder.tree.QueryTreeNode
 */
abstract public class JXTRTreeNode extends QueryTreeNode {

  /**
   * Node constants for all the kinds of nodes an JXTRTreeNode can be.
   */
  public static final int PROJECT_NODE = 1;
  /**
   * createNode and the isLegalChild checks switch on these values, so each must stay distinct.
   */
  public static final int ROOT_ELEMENT_NODE = 2;
  public static final int PROCESSING_INSTRUCTION_NODE = 3;
  public static final int COMMENT_NODE = 4;
  public static final int EXTERNAL_DTD_NODE = 5;
  public static final int JXTRQUERY_NODE = 6;
  public static final int ELEMENT_NODE = 7;
  public static final int ATTRIBUTE_NODE = 8;
  public static final int HIDE_NODE = 9;
  public static final int NAMESPACE_NODE = 10;
  public static final int CDATA_NODE = 11;
  public static final int SELECT_EXPRESSION_NODE = 12;
  public static final int CONSTANT_NODE = 13;

  public JXTRTreeNode(int aNodeType) {
    // isKey starts false unless the four-argument constructor is used.
    super(aNodeType, null, null, false); //No initial name, value
  }

  public JXTRTreeNode(int aNodeType, String initialName, String initialValue) {
    super(aNodeType, initialName, initialValue, false);
  }

  public JXTRTreeNode(int aNodeType, String initialName, String initialValue, boolean isKey) {
    super(aNodeType, initialName, initialValue, isKey);
  }

  /**
   * Returns a new node of the type specified in nodeType.
   */
  public static JXTRTreeNode createNode(int nodeType) {
    // Each type maps to one class, built through its no-argument constructor, so name and value
    // are left unset.
    switch(nodeType) {
      case JXTRTreeNode.PROJECT_NODE:
        return new JXTRProjectNode();
      case JXTRTreeNode.ROOT_ELEMENT_NODE:
        return new JXTRRootElementNode();
      case JXTRTreeNode.PROCESSING_INSTRUCTION_NODE:
        return new JXTRProcessingInstructionNode();
      case JXTRTreeNode.COMMENT_NODE:
        return new JXTRCommentNode();
      case JXTRTreeNode.EXTERNAL_DTD_NODE:
        return new JXTRExternalDTDNode();
      case JXTRTreeNode.JXTRQUERY_NODE:
        return new JXTRBaseSQLNode();
      case JXTRTreeNode.ELEMENT_NODE:
        return new JXTRElementNode();
      case JXTRTreeNode.ATTRIBUTE_NODE:
        return new JXTRAttributeNode();
      case JXTRTreeNode.HIDE_NODE:
        return new JXTRHideNode();
      case JXTRTreeNode.NAMESPACE_NODE:
        return new JXTRNamespaceNode();
      case JXTRTreeNode.CDATA_NODE:
        return new JXTRCDataNode();
      case JXTRTreeNode.SELECT_EXPRESSION_NODE:
        return new JXTRSelectExprNode();
      case JXTRTreeNode.CONSTANT_NODE:
        return new JXTRConstantNode();
    }
    // Any unlisted type, including 0 or a negative value, throws an Error instead of returning
    // null.
    throw new Error("Internal Error");
  }
}
