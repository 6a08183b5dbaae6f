/*
 * Emits an xmlforest call whose only legal children are forest element nodes, with each child on
 * its own line and commas between them. The node stores no content of its own; it is defined
 * entirely by its type and its children.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.util.Public;

import javax.swing.Icon;

public class SQLXMLForestNode extends SQLXMLQueryTreeNode {

    public SQLXMLForestNode() {
        super(SQLXMLFOREST_NODE);
    }

    public boolean hasSelectExprChild() {
        for(int i = 0; i < getChildCount(); i++) {
            SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode)getChildAt(i);
            if (child.getNodeType() == SELECT_EXPRESSION_NODE)
                return true;
        }
        return false;
    }

    public String toString() {
        return Main.resources.getString("IDS_SQLXMLFOR");
    }

    /**
     * Nothing is persisted, because the forest is rebuilt from its children alone.
     */
    public void writeContents(StringBuffer sb) {
    }

    public void readContents(String line, int[] index) {
    }

    public boolean isLegalChild(int nodeType) {
        switch (nodeType) {
            case SQLXMLFORESTELEMENT_NODE:
              return true;
            default:
              return false;
        }
    }

    public void appendNodeContents(StringBuffer sb, int level) throws Exception {
        // An empty forest is rejected instead of producing an empty xmlforest call.
        if (getChildCount() == 0) {
            String msg = Main.resources.getString("IDS_ERR_QUERYTREE3");
            throw new Exception(msg);
        }

        sb.append("xmlforest");
        sb.append("( ");
        for(int i = 0; i < getChildCount(); i++) {
            // Example with two children at level 1: xmlforest( then a newline, indent and a as
            // "x", then a comma, a newline, indent and b as "y", then ).
            sb.append("\n" + Public.getBlanks(level, numBlanksPerIndent));
            ((SQLXMLQueryTreeNode)getChildAt(i)).appendNodeContents(sb, level + 1);
            // The comma is written only between children, never after the last one.
            if (i != getChildCount() - 1)
                sb.append(", ");
        }
        sb.append(")");
    }

    public Icon getIcon() {
        return Images.imgForest;
    }

}
