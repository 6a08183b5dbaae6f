/*
 * Tree node that generates an xmlconcat call over one or more children, each on its own indented
 * line and separated by commas. It stores no fields of its own, so writeContents and readContents
 * do nothing.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.util.Public;

import javax.swing.Icon;

public class SQLXMLConcatNode extends SQLXMLQueryTreeNode {
	public SQLXMLConcatNode() {			
		super(SQLXMLCONCAT_NODE);
	}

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
		return Main.resources.getString("IDS_SQLXMLCON");
	}
	
	public void writeContents(StringBuffer buf) {
	}
	public void readContents(
		String fileContents,
		int[] startIndexAndArrayIndexedRet) {
	}

	/**
	 * Unlike the aggregate node, it does not accept select expressions or constants.
	 */
	public boolean isLegalChild(int childNodeType) {
		switch (childNodeType) {		
			case SQLXMLQUERY_NODE :
			case ELEMENT_NODE :
			case SQLXMLCONCAT_NODE :
			case SQLXMLFOREST_NODE :
			case SQLXMLAGG_NODE :
				return true;
		}
		return false;
	}
	

	public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
		// Check for errors here...
		int numChildren = getChildCount();
		// An empty concatenation throws; a single child is allowed.
		if (numChildren == 0) {		
			String fmt = Main.resources.getString("IDS_ERR_QUERYTREE4");
			throw new Exception(fmt);	
		}
		
		buf.append("xmlconcat");
		buf.append(" ");
		buf.append("(");
		// Example with two children: xmlconcat (, then a newline with the first child and a comma,
		// then a newline with the second child, then the closing parenthesis.
		for (int i = 0; i < numChildren; i++) {
			SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode) getChildAt(i);

			buf.append("\n" + Public.getBlanks(indentLevel, numBlanksPerIndent));
			child.appendNodeContents(buf, indentLevel + 1);
			if (i != numChildren - 1)
				buf.append(", ");
		}
		buf.append(")");
		
	}
	
	public Icon getIcon() {
		return Images.imgConcat;
	}
}
