/*
 * Abstract base for all SQL/XML tree nodes, defining the integer type codes that isLegalChild
 * methods compare against and that createNode turns into objects. The two shorter constructors
 * pass false for QueryTreeNode's last flag. addHints collects key hints by recursing into the
 * children, and SQLXMLSelectExprNode overrides it to add its own value.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.tree.QueryTreeNode;

import java.util.Set;

public abstract class SQLXMLQueryTreeNode extends QueryTreeNode {

    /**
     * Each code maps to exactly one class in createNode, so a new node type needs a constant, a
     * case there and entries in the relevant parents' isLegalChild.
     */
    public static final int PROJECT_NODE            = 1;
    public static final int SQLXMLQUERY_NODE        = 2;
    public static final int ELEMENT_NODE            = 3;
    public static final int ATTRIBUTE_NODE          = 4;
    public static final int SELECT_EXPRESSION_NODE  = 5;
    public static final int CONSTANT_NODE           = 6;
    public static final int SQLXMLCONCAT_NODE       = 7;
    public static final int SQLXMLFOREST_NODE       = 8;
    public static final int SQLXMLFORESTELEMENT_NODE = 9;
    public static final int SQLXMLAGG_NODE          = 10;

    public SQLXMLQueryTreeNode(int type) {
        super(type, null, null, false);
    }

    public SQLXMLQueryTreeNode(int type, String name, String value) {
        super(type, name, value, false);
    }

    public SQLXMLQueryTreeNode(int type, String name, String value, boolean flag) {
        super(type, name, value, flag);
    }

    /**
     * Factory method to create a new <CODE>SQLXMLQueryTreeNode</CODE>
     * of a given type
     * @param nodeType the type of the new node, defined as a set of constants
     * in {@link SQLXMLQueryTreeNode}
     * @return the appopriate <CODE>SQLXMLQueryTreeNode</CODE>
     */
    public static SQLXMLQueryTreeNode createNode(int nodeType) {
        // Returns a node built with its no-argument constructor; the caller must fill in its name,
        // value and children.
        switch (nodeType) {
            case PROJECT_NODE:
                return new SQLXMLProjectNode();
            case SQLXMLQUERY_NODE:
                return new SQLXMLBaseSQLNode();
            case ELEMENT_NODE:
                return new SQLXMLElementNode();
            case ATTRIBUTE_NODE:
                return new SQLXMLAttributeNode();
            case SELECT_EXPRESSION_NODE:
                return new SQLXMLSelectExprNode();
            case CONSTANT_NODE:
                return new SQLXMLConstantNode();
            case SQLXMLCONCAT_NODE:
                return new SQLXMLConcatNode();
            case SQLXMLFOREST_NODE:
                return new SQLXMLForestNode();
            case SQLXMLFORESTELEMENT_NODE:
                return new SQLXMLForestElementNode();
            case SQLXMLAGG_NODE:
                return new SQLXMLAggNode();
        }
        // Any code outside 1 to 10, such as 0 or 11, reaches this Error.
        throw new Error ("Internal Error");
    }

    /**
     * Depth-first walk over the children with one shared set, so duplicate hints collapse into a
     * single entry.
     */
    protected void addHints(Set hints) {
        // add any key hints associated with this node (and its children)
        for(int i = 0; i < this.getChildCount(); i++)
            ((SQLXMLQueryTreeNode)this.getChildAt(i)).addHints(hints);
    }

}
