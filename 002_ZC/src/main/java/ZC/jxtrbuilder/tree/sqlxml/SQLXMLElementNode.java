/*
 * Models one SQL/XML xmlelement call in the query tree, holding the element name and a flag saying
 * whether the name is written inside double quotes. The constructor passes a non-empty name
 * through Public.stripQuotes and turns quoting on when that changes the name, while setName always
 * turns it on. writeContents and readContents store the name and then the flag, in that order.
 * appendNodeContents first writes all attribute children into a single xmlattributes clause, then
 * writes every other child, with each child rendered one indent level deeper.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class SQLXMLElementNode extends SQLXMLQueryTreeNode {

    /**
     * When true, the name is written as name "x" rather than name x.
     */
    private boolean addQuotes = true;

    public SQLXMLElementNode() {
        super(ELEMENT_NODE);
    }

    public SQLXMLElementNode(String name, boolean applyQuotes) {
        super(ELEMENT_NODE, null, null);
        String strippedName = name;
        // An empty name is kept as given and is not passed to stripQuotes.
        if (!name.equals("")) {
            strippedName = Public.stripQuotes(name, '"'); // fix quoted names
        }
        // Calls the superclass directly so this class's setName override, with its non-null
        // assertion and forced quoting, is not applied during construction.
        super.setName(null, strippedName);
        // a name that was given in quotes keeps them
        addQuotes = applyQuotes || (!strippedName.equals(name));
    }

    /**
     * Any rename switches quoting on, so a caller that needs a different flag must set it after
     * this call.
     */
    public void setName(DefaultTreeModel treeModel, String name) {
        Assert.require(name != null); // Must not be NULL for Element nodes
        super.setName(treeModel, name);
        addQuotes = true;
    }

    public boolean getIsKey() {
        return false;
    }

    /**
     * Checks direct children only; select expressions nested deeper are not found.
     */
    public boolean hasSelectExprChild() {
       for(int i = 0; i < getChildCount(); i++) {
            SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode)getChildAt(i);
            if (child.getNodeType() == SELECT_EXPRESSION_NODE)
                return true;
        }
        return false;
    }

    public String toString() {
        return ResourceString.formatMessageNE(Main.resources.getString("IDS_JXTREL"), new String[] { getName() } );
    }

    /**
     * Writes the name, then the quote flag as 1 or 0; readContents reads them back in the same
     * order.
     */
    public void writeContents(StringBuffer sb) {
        QueryTreeNode.writeString(sb, getName());
        QueryTreeNode.writeInteger(sb, addQuotes ? 1 : 0);
    }

    public void readContents(String line, int[] index) {
        // setName forces addQuotes to true, so the stored flag is applied afterwards to override
        // it.
        setName(null, QueryTreeNode.readString(line, index));
        addQuotes = QueryTreeNode.readInteger(line, index) == 1;
    }

    /**
     * Forest element and project nodes are not accepted under an element.
     */
    public boolean isLegalChild(int nodeType) {
        switch (nodeType) {
            case ELEMENT_NODE:
            case ATTRIBUTE_NODE:
            case SQLXMLCONCAT_NODE:
            case SELECT_EXPRESSION_NODE:
            case SQLXMLAGG_NODE:
            case CONSTANT_NODE:
            case SQLXMLFOREST_NODE:
            case SQLXMLQUERY_NODE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Example at level 1 with attribute children A1 and A2 and a select child e.x: xmlelement (
     * name "n", then a newline and xmlattributes (A1, then a newline with one extra indent and A2,
     * then ), then a newline and e.x, then the closing ).
     */
    public void appendNodeContents(StringBuffer sb, int level) throws Exception {
        boolean attrNodeFound = false;
        int i;

        sb.append("xmlelement (");
        sb.append(addQuotes ? " name \"" + getName() + "\"" : " name " + getName());
        // The first pass writes only attributes, so they always come before the content even when
        // the tree lists them after other children.
        for(i = 0; i < getChildCount(); i++) {
            SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode)getChildAt(i);
            if (child.getNodeType() == ATTRIBUTE_NODE) {
                sb.append(", ");
                if (!attrNodeFound) {
                    attrNodeFound = true;
                    // Only the first attribute opens xmlattributes; each later attribute gets a
                    // comma and is indented one level deeper so it lines up inside the
                    // parentheses.
                    sb.append("\n" + Public.getBlanks(level, numBlanksPerIndent));
                    sb.append("xmlattributes ");
                    sb.append("(");
                    child.appendNodeContents(sb, level + 1);
                } else {
                    sb.append("\n" + Public.getBlanks(level + 1, numBlanksPerIndent));
                    child.appendNodeContents(sb, level + 1);
                }
            }
        }
        // The xmlattributes parenthesis is closed only if it was opened.
        if (attrNodeFound)
            sb.append(")");
        // The second pass writes every non-attribute child as a further xmlelement argument, each
        // preceded by a comma.
        for(i = 0; i < getChildCount(); i++) {
            SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode)getChildAt(i);
            if (child.getNodeType() != ATTRIBUTE_NODE) {
                sb.append(", ");
                sb.append("\n" + Public.getBlanks(level, numBlanksPerIndent));
                child.appendNodeContents(sb, level + 1);
            }
        }
        sb.append(")");
    }

    public Icon getIcon() {
        return Images.imgElement;
    }

}
