/*
 * Tree node for a string constant, persisted as its value and generated as a single-quoted
 * literal.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

public class SQLXMLConstantNode extends SQLXMLQueryTreeNode {
	public SQLXMLConstantNode() {			
		super(CONSTANT_NODE);
	}
	public SQLXMLConstantNode(String constant) {
		super(CONSTANT_NODE, null, constant);
	}
	
	public String toString() {
		String fmt = Main.resources.getString("IDS_JXTRCON");
		String[] fmtParms = new String[] {getValue()};
		return ResourceString.formatMessageNE(fmt, fmtParms);
	}
	
	/**
	 * Matches only a search name starting with a single or double quote whose text, after
	 * stripQuotes with that character, equals the value. Unquoted names never match, an empty name
	 * throws at charAt(0), and children are not searched.
	 */
	public boolean foundSelectExpressionReference(String selExprName) {
		String value = getValue();
		if (value != null) {
			char firstChar = selExprName.charAt(0);
			if ((firstChar == '\'' || firstChar == '\"')
					&& Public.stripQuotes(selExprName, firstChar).compareTo(value) == 0)
				return true;
		}
		return false;
	}	

	public void writeContents(StringBuffer buf) {
		QueryTreeNode.writeString(buf, getValue());
	}	
	public void readContents(
		String fileContents,
		int[] startIndexAndArrayIndexedRet) {
		setValue(null, QueryTreeNode.readString(fileContents, startIndexAndArrayIndexedRet));
	}
	
	public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
		// Example: abc is written as 'abc'.
		buf.append("'" + getValue() + "'");
	}
	
	public Icon getIcon() {
		return Images.imgCDATA;
	}
}
