/*
 * Tree node that generates an xmlagg call around exactly one child, with an optional order-by
 * clause kept as the node's value. Only that order-by string is persisted. The tree label includes
 * the order-by text when there is any.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

public class SQLXMLAggNode extends SQLXMLQueryTreeNode {
	public SQLXMLAggNode() {
		this("");
	}
	
	public SQLXMLAggNode(String orderBy) {			
		super(SQLXMLAGG_NODE);
		// A null model sets the value without firing a tree event; the default constructor passes
		// "".
		setValue(null, orderBy);
	}
		
	/**
	 * Looks only at direct children, not at deeper descendants.
	 */
	public boolean hasSelectExprChild() {
		int numKids = getChildCount();
		for (int i = 0; i < numKids; i++) {
			SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode) getChildAt(i);
			if (child.getNodeType() == SELECT_EXPRESSION_NODE)
				return true;
		}
		return false;
	}

	public String toString() {
		String orderBy = Public.cleanupWhitespace(getValue());
		
		// A null or empty order-by gives the plain label; otherwise the order-by text fills the
		// format string.
		if (orderBy == null || orderBy.length() == 0)
			return Main.resources.getString("IDS_SQLXMLAGG");
		
		String fmt = Main.resources.getString("IDS_SQLXMLAGGORDERBY");
		String[] fmtParms = new String[] {orderBy};
		return ResourceString.formatMessageNE(fmt, fmtParms);
	}
	
	public void writeContents(StringBuffer buf) {
		// The value must be non-null; a null would be written with length -1 and read back as
		// null.
		Assert.require(getValue() != null);
		QueryTreeNode.writeString(buf, getValue());
	}
	public void readContents(
		String fileContents,
		int[] startIndexAndArrayIndexedRet) {
		setValue(null, QueryTreeNode.readString(fileContents, startIndexAndArrayIndexedRet));
	}

	/**
	 * Attribute nodes are not among the accepted types.
	 */
	public boolean isLegalChild(int childNodeType) {
		switch (childNodeType) {		
			case SQLXMLQUERY_NODE :
			case ELEMENT_NODE :
			case SELECT_EXPRESSION_NODE :
			case CONSTANT_NODE :
			case SQLXMLCONCAT_NODE :
			case SQLXMLFOREST_NODE :
			case SQLXMLAGG_NODE :
				return true;
		}
		return false;
	}
	
	
	public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {		
		// Check for errors here...
		if (getChildCount() != 1) {
			// Exactly one child is required; zero children or several children both throw.
			String fmt = Main.resources.getString("IDS_ERR_QUERYTREE5");
			throw new Exception(fmt);	
		}
		
		buf.append("xmlagg");
		buf.append(" ");
		buf.append("(");
			// Output shape: xmlagg and an opening parenthesis, then the child on a new indented
			// line rendered at indentLevel + 1, then, if the order-by is non-empty, a new line
			// with "order by" and its text, then the closing parenthesis.
			buf.append("\n" + Public.getBlanks(indentLevel, numBlanksPerIndent));
			SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode) getChildAt(0);
			
			((SQLXMLQueryTreeNode) getChildAt(0)).appendNodeContents(buf, indentLevel + 1);
			
			String orderBy = Public.cleanupWhitespace(getValue());
			if (orderBy != null && orderBy.length() > 0) {
				buf.append("\n" + Public.getBlanks(indentLevel, numBlanksPerIndent));
				buf.append("order by " + orderBy);
			}
		buf.append(")");
	}
	
	public Icon getIcon() {
		return Images.imgAgg;
	}
}
