/*
 * Leaf node holding an SQL expression that is copied verbatim into the generated query. setValue
 * tells the nearest enclosing SQLXMLBaseSQLNode that something changed. The key flag is stored
 * with the value and, when set, adds the expression to the hint set. inBadState changes only
 * through setInBadState, which callers use to drive the error icon and tooltip.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.ResourceString;

import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class SQLXMLSelectExprNode extends SQLXMLQueryTreeNode {

    private boolean inBadState = false;

    public SQLXMLSelectExprNode() {
        super(SELECT_EXPRESSION_NODE);
    }

    public SQLXMLSelectExprNode(String value) {
        super(SELECT_EXPRESSION_NODE, null, value);
    }

    /**
     * Building the node with a value goes through the superclass constructor, so only later edits
     * through this method notify the query node.
     */
    public void setValue(DefaultTreeModel treeModel, String value) {
        Assert.require(value != null); // Value must not be NULL for Select Expression Nodes
        super.setValue(treeModel, value);
        // notify the nearest query node containing this leaf
        for(TreeNode p = this.parent ; p != null; p = p.getParent()) {
            if (p instanceof SQLXMLBaseSQLNode) {
                ((SQLXMLBaseSQLNode)p).nodeChanged(false);
                break;
            }
        }
    }

    public String toString() {
        return ResourceString.formatMessageNE(Main.resources.getString(getIsKey() ? "IDS_JXTRSELEXPR_K" : "IDS_JXTRSELEXPR"),
                                              new String[] { getValue() } );
    }

    protected String getSelectListValue() {
        return(getValue());
    }

    /**
     * Writes KEY or NOT, then the expression; readContents reads them in the same order.
     */
    public void writeContents(StringBuffer sb) {
        QueryTreeNode.writeString(sb, getIsKey() ? "KEY" : "NOT");
        QueryTreeNode.writeString(sb, getValue());
    }

    public void readContents(String line, int[] index) {
        // Any stored marker other than KEY reads back as not a key.
        setIsKey(null, QueryTreeNode.readString(line, index).compareTo("KEY") == 0);
        setValue(null, QueryTreeNode.readString(line, index));
    }

    /**
     * The expression is appended without quoting or escaping, and level is not used because the
     * value is one inline token.
     */
    public void appendNodeContents(StringBuffer sb, int level) throws Exception {
        sb.append(getValue());
    }

    public Icon getIcon() {
        if (isInBadState())
          return Images.imgBadSelectExpr;
        else
          return Images.imgSelectExpr;
    }

    public String getToolTip() {
        if (isInBadState())
            return  Main.resources.getString("IDS_BADSTATE_SELEXPR");
        return null;
    }

    public boolean isInBadState() {
        return(inBadState);
    }

    /**
     * The only setter for the flag; nothing in this class sets it by itself.
     */
    public void setInBadState(boolean state) {
        inBadState = state;
    }

    /**
     * Being a leaf, this node does not recurse and adds its expression only when it is marked as a
     * key.
     */
    protected void addHints(Set hints) {
        if (getIsKey()) {
          if (getIsKey())
            hints.add(getValue());
        }
    }

}
