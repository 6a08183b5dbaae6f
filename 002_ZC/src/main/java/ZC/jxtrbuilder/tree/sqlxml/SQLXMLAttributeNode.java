/*
 * Tree node for an XML attribute whose content is a select-list expression, a string constant or a
 * parenthesized subquery. Names arrive with their double quotes stripped, and addQuotes records
 * whether to quote them again in the generated alias. Changing the value notifies the nearest
 * enclosing base SQL node. That node revalidates select-expression attributes and sets their bad
 * state through setInBadState. Key attributes add their value to the hint set of the enclosing
 * query.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class SQLXMLAttributeNode extends SQLXMLQueryTreeNode {
	/**
	 * Content type codes, stored as integers by writeContents and read back unchanged.
	 */
	public final static int AS_SELEXPR = 1;
	public final static int AS_CONSTANT = 2;
	public final static int AS_SQLQUERY = 3;
	
	/**
	 * The first constructor allows only AS_CONSTANT or AS_SQLQUERY, the second always sets
	 * AS_SELEXPR, and readContents can load any stored code.
	 */
	private int contentType_;
	private boolean inBadState = false;
	private boolean addQuotes = true;
	
	public SQLXMLAttributeNode(int contentType, String nm, boolean hadQuotes, String val) {
		super(ATTRIBUTE_NODE, null, val);
		
		// An empty name skips stripping, so it is marked for quoting only when hadQuotes is set.
		String newName = (nm.equals("") ? nm : Public.stripQuotes(nm, '"'));	// Quotes removed unconditionally.
		super.setName(null, newName);
		addQuotes = (hadQuotes || 	// Quotes will only be written if original had them...
					 !newName.equals(nm)); // ...or the given name was quoted. 
		
		Assert.require(contentType == AS_CONSTANT || contentType == AS_SQLQUERY);
		contentType_ = contentType;
	}
	
	public SQLXMLAttributeNode(String nm, boolean hadQuotes, String val, boolean isKey) {
		super(ATTRIBUTE_NODE, null, val, isKey);

		String newName = (nm.equals("") ? nm : Public.stripQuotes(nm, '"'));	// Quotes removed unconditionally.
		super.setName(null, newName);
		addQuotes = (hadQuotes || 	// Quotes will only be written if original had them...
					 !newName.equals(nm)); // ...or the given name was quoted. 

		contentType_ = AS_SELEXPR;
	}
	
	/**
	 * Leaves name, value and content type unset (contentType_ is 0) until readContents fills them.
	 */
	public SQLXMLAttributeNode() {
		super(ATTRIBUTE_NODE);
	}
	
	/**
	 * Any explicit rename turns quoting on. readContents calls this before it reads the stored
	 * flag, so the saved addQuotes value still wins.
	 */
	public void setName(DefaultTreeModel model, String newName) {
		Assert.require(newName != null);
		super.setName(model, newName);
		
		addQuotes = true;
	}
	
	public void setValue(DefaultTreeModel model, String newVal) {
		Assert.require(newVal != null);

		super.setValue(model, newVal);
	
		// Nodes representing the whole SQL statement need an explicit notification.
		TreeNode ancestor = parent;
		while (ancestor != null) {
			if (ancestor instanceof SQLXMLBaseSQLNode) {
				((SQLXMLBaseSQLNode) ancestor).nodeChanged(false);		// change does not affect state
				break;
			}
			ancestor = ancestor.getParent();
		}
	}
	
	public int getContentType() {
		return contentType_;
	}
		
	/**
	 * The resource key is chosen by content type and key flag; only subquery text has its
	 * whitespace cleaned for the label.
	 */
	public String toString() {
		String fmt;
		switch (contentType_) {
			case AS_SELEXPR :
				fmt = Main.resources.getString((getIsKey() ? "IDS_JXTRATTR_SEL_K" : "IDS_JXTRATTR_SEL"));
				return ResourceString.formatMessageNE(fmt, new String[] {getName(), getValue()});
			case AS_CONSTANT :
				fmt = Main.resources.getString((getIsKey() ? "IDS_JXTRATTR_CON_K" : "IDS_JXTRATTR_CON"));
				return ResourceString.formatMessageNE(fmt, new String[] {getName(), getValue()});
			case AS_SQLQUERY :
				fmt = Main.resources.getString((getIsKey() ? "IDS_JXTRATTR_SQL_K" : "IDS_JXTRATTR_SQL"));
				return ResourceString.formatMessageNE(fmt, new String[] {getName(), Public.cleanupWhitespace(getValue())});
		}
		
		// Reached only for an unknown content code, such as 0 from the no-argument constructor.
		Assert.assert_(false);
		return super.toString();
	}

	/**
	 * Only select-expression attributes count as references when the tree searches for a
	 * select-list name.
	 */
	protected String getSelectListValue() {
		if (getContentType() == AS_SELEXPR)
			return getValue();
		return null;
	}
	
	/**
	 * Fields are written in this order: key marker, name, content type, value, quote flag.
	 * readContents reads them in the same order.
	 */
	public void writeContents(StringBuffer buf) {
		QueryTreeNode.writeString(buf, (getIsKey() ? "KEY" : "NOT"));
		QueryTreeNode.writeString(buf, getName());
		QueryTreeNode.writeInteger(buf, contentType_);
		QueryTreeNode.writeString(buf, getValue());
		QueryTreeNode.writeInteger(buf, (addQuotes ? 1 : 0));
	}
	public void readContents(
		String fileContents,
		int[] startIndexAndArrayIndexedRet) {

		// Any stored marker other than KEY gives a non-key attribute.
		setIsKey(null, (QueryTreeNode.readString(fileContents, startIndexAndArrayIndexedRet).compareTo("KEY") == 0));					
		setName(null, QueryTreeNode.readString(fileContents, startIndexAndArrayIndexedRet));
		contentType_ = QueryTreeNode.readInteger(fileContents, startIndexAndArrayIndexedRet);
		setValue(null, QueryTreeNode.readString(fileContents, startIndexAndArrayIndexedRet));
		addQuotes = (QueryTreeNode.readInteger(fileContents, startIndexAndArrayIndexedRet) == 1);
	}

	/**
	 * Examples with name n and addQuotes set: a subquery select 1 gives (select 1) as "n", a
	 * constant abc gives 'abc' as "n", and a select expression x gives x as "n".
	 */
	public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
		if (getContentType() == AS_SELEXPR)
			buf.append(getValue());
		else if (getContentType() == AS_SQLQUERY)
			buf.append("(" + getValue() + ")");
		else
			buf.append("'" + getValue() + "'");
		
		if (!getName().equals("")) {
			if (addQuotes)
				buf.append(" as \"" + getName() + "\"");
			else
				buf.append(" as " + getName());
		} else {
			// An empty name is allowed only for select expressions, which are then written without
			// an alias; the other types throw.
			if (contentType_ != AS_SELEXPR) {
				String fmt = Main.resources.getString("IDS_ERR_EMPTYNAMEATTR");
				throw new Exception(ResourceString.formatMessageNE(fmt, new String[] {getName()}));
			}
		}
	}

	public Icon getIcon() {
		if (isInBadState())
			return Images.imgBadAttribute;
		else
			return Images.imgAttribute;
	}
	
	public String getToolTip() {
		if (isInBadState())
			return Main.resources.getString("IDS_BADSTATE_ATTR");
		return null;
	}
	
	/**
	 * Set by the base SQL node's revalidation, not computed here.
	 */
	public boolean isInBadState() {
		return inBadState;
	}
	
	public void setInBadState(boolean newState) {
		inBadState = newState;
	}

	/**
	 * Key attributes contribute their value, which the base SQL node writes as a key_expr hint.
	 */
	protected void addHints(Set hints) {
		if (getIsKey())
			hints.add(getValue());
	}
}
