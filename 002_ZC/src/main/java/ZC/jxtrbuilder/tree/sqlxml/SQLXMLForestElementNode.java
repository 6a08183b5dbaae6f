/*
 * Models one argument of xmlforest: the SQL of its first child, followed by as and the name. The
 * node implements DependantNode, so nodeChanged recomputes inBadState, which is cleared only when
 * there is exactly one child and either the name is non-blank or that child is a select
 * expression. The icon and tooltip show this state, and appendNodeContents enforces the same rules
 * by throwing. Quote handling and storage order follow the same pattern as SQLXMLElementNode.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.DependantNode;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class SQLXMLForestElementNode extends SQLXMLQueryTreeNode implements DependantNode {

    /**
     * Starts false, so a new node looks valid until nodeChanged first runs.
     */
    private boolean inBadState = false;
    private boolean addQuotes = true;

    public SQLXMLForestElementNode() {
        super(SQLXMLFORESTELEMENT_NODE);
    }

    public SQLXMLForestElementNode(String value, boolean applyQuotes) {
        super(SQLXMLFORESTELEMENT_NODE, null, null);
        String strippedValue = value;
        if (!value.equals("")) {
            strippedValue = Public.stripQuotes(value, '"'); // fix quoted names
        }
        super.setName(null, strippedValue);
        // a name that was given in quotes keeps them
        addQuotes = applyQuotes || (!strippedValue.equals(value));
    }

    /**
     * Unlike the element node, a rename here also recomputes the bad state, so the icon and
     * tooltip follow the new name.
     */
    public void setName(DefaultTreeModel treeModel, String name) {
        Assert.require(name != null); // Must not be NULL for ForestElement nodes
        super.setName(treeModel, name);
        addQuotes = true;
        nodeChanged(false);
    }

    public boolean getIsKey() {
        return false;
    }

    public boolean hasSelectExprChild() {
        for(int i = 0; i < getChildCount(); i++) {
            SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode)getChildAt(i);
            if (child.getNodeType() == SELECT_EXPRESSION_NODE)
                return true;
        }
        return false;
    }

    /**
     * The shown name has its double quotes removed, because setName stores a name exactly as
     * given.
     */
    public String toString() {
        String buf = Main.resources.getString("IDS_SQLXMLFOREL");
        String nodeName = getName();
        if (!nodeName.equals("")) {
            nodeName = Public.stripQuotes(nodeName, '"');
        }
        return ResourceString.formatMessageNE(buf, new String[] { nodeName } );
    }

    public void writeContents(StringBuffer sb) {
        QueryTreeNode.writeString(sb, getName());
        QueryTreeNode.writeInteger(sb, addQuotes ? 1 : 0);
    }

    public void readContents(String line, int[] index) {
        // Reading the name triggers setName and nodeChanged; the quote flag read afterwards
        // replaces the forced true.
        setName(null, QueryTreeNode.readString(line, index));
        addQuotes = QueryTreeNode.readInteger(line, index) == 1;
    }

    /**
     * Attribute, forest element and project nodes are not accepted as children.
     */
    public boolean isLegalChild(int nodeType) {
        switch (nodeType) {
            case ELEMENT_NODE:
            case SQLXMLFOREST_NODE:
            case SQLXMLCONCAT_NODE:
            case SELECT_EXPRESSION_NODE:
            case SQLXMLAGG_NODE:
            case SQLXMLQUERY_NODE:
            case CONSTANT_NODE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the first child is written, at the same level as this node; any further children are
     * not output.
     */
    public void appendNodeContents(StringBuffer sb, int level) throws Exception {

        // A forest element with no child has no value to write, so generation stops with a message
        // naming the element.
        if (getChildCount() == 0) {
            String msg = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_QUERYTREE6"), new String[] { getName() } );
            throw new Exception(msg);
        }

        SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode)getChildAt(0);
        child.appendNodeContents(sb, level);
        // Example: child e.sal with name salary and quoting on gives e.sal as "salary"; with
        // quoting off it gives e.sal as salary.
        if (!getName().equals("")) {
          sb.append(addQuotes ? " as \"" + getName() + "\"" : " as " + getName());
        } else {
          //  name is blank, check it is a select expression
          if (!(child instanceof SQLXMLSelectExprNode)) {
            //  name is blank, and child node is not Select Expression
              String msg = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_EMPTYNAMEFOREL"), new String[] { getName() } );
              throw new Exception(msg);
          }
        }

    }

    public Icon getIcon() {
        if (inBadState)
            return Images.imgBadForEl;
        return Images.imgForEl;
    }

    public String getToolTip() {
        // With exactly one child, the only possible fault is a blank name on a non-select child;
        // any other child count gets the general message.
        if (inBadState) {
            if (getChildCount() == 1)
                return Main.resources.getString("IDS_BADSTATE_FORELNAME");
            else
                return Main.resources.getString("IDS_BADSTATE_FOREL");
        }
        return null;
    }

    /**
     * The removingNode argument is not used. Example: one constant child with a blank name stays
     * bad, one constant child named x is fine, and two children are always bad.
     */
    public void nodeChanged(boolean removingNode) {
        inBadState = true;
        if (getChildCount() == 1) {
            if (!getName().equals("") || (getChildAt(0) instanceof SQLXMLSelectExprNode)) {
                inBadState = false;
            }
        }
    }

}
