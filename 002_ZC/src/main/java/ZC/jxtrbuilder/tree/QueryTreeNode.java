/*
 * Base Swing tree node for the query builder, holding a node type, a name, a value and a key flag.
 * The setters notify a DefaultTreeModel only when a model is given and the stored value really
 * changes, so loaders can pass null to fill fields without tree events. The static helpers define
 * a colon-separated, length-prefixed text format. Subclasses call them from writeContents and
 * readContents, sharing one int[] cursor that each read advances. foundSelectExpressionReference
 * searches the subtree depth-first through the getSelectListValue hook.
 */
package ZC.jxtrbuilder.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class QueryTreeNode extends DefaultMutableTreeNode {
	protected int nodeType_;
	protected String name_;
	protected String value_;
	protected boolean isKey_ = false;


	/**
	 * Written after every integer and after every string, so readers depend on it to find field
	 * ends.
	 */
	private static String CONTENT_SEPARATOR = ":";
	public final static int numBlanksPerIndent = 4;
	
	public QueryTreeNode(int nodeType, String name, String value, boolean isKey) {		
		nodeType_ = nodeType;
		name_ = name;
		value_ = value;
		isKey_ = isKey;
	}
	
	public boolean isLegalChild(QueryTreeNode child) {
		return isLegalChild(child.getNodeType());
	}
	
	/**
	 * The default accepts no child type; subclasses list the types they allow.
	 */
	public boolean isLegalChild(int childNodeType) {
		return false;
	}
	
	public int getNodeType() {
		return nodeType_;
	}
	
	public String getName() {
		return name_;
	}
	public void setName(DefaultTreeModel model, String newName) {
		// When both are non-null the text is compared; otherwise it counts as changed only when
		// exactly one side is null, so null to null is no change.
		boolean changed = 
			((name_ != null && newName != null) ?
			 !name_.equals(newName) :
			 (name_ == null) ^ (newName == null));
			 
		name_ = newName;
		if (model != null && changed)
			model.nodeChanged(this);
	}
	public String getValue() {
		return value_;
	}

	/**
	 * Hook for subclasses to expose the select-list text this node refers to; null means it refers
	 * to none.
	 */
	protected String getSelectListValue() {
		return null;
	}

	/**
	 * Returns at the first match, checking this node before its children in order.
	 */
	public boolean foundSelectExpressionReference(String selExprName) {
		String selValue = getSelectListValue();
		if (selValue != null && selExprName.compareTo(selValue) == 0)
			return true;
		for (int i = 0; i < getChildCount(); i++) {
			QueryTreeNode child = (QueryTreeNode) getChildAt(i);
			if (child.foundSelectExpressionReference(selExprName))
				return true;
		}
		return false;
	}

	public void setValue(DefaultTreeModel model, String newValue) {
		boolean changed = 
			((value_ != null && newValue != null) ?
			 !value_.equals(newValue) :
			 (value_ == null) ^ (newValue == null));
			 	
		value_ = newValue;

		if (model != null && changed)
			model.nodeChanged(this);
	}
	
	public boolean getIsKey() {
		return isKey_;
	}
	
	public void setIsKey(DefaultTreeModel model, boolean newIsKey) {
		boolean changed = (isKey_ != newIsKey);
		isKey_ = newIsKey;
		if (model != null && changed)
			model.nodeChanged(this);
	}


	/**
	 * Example: 42 is written as "42:".
	 */
	public static void writeInteger(StringBuffer buf, int val) {
		String text = String.valueOf(val);
		buf.append(text);
		buf.append(CONTENT_SEPARATOR);
	}

	/**
	 * Element 0 of the array is the read position on entry and the position just past the
	 * separator on return. If there is no separator from that point, indexOf gives -1 and
	 * substring throws; non-numeric text makes parseInt throw.
	 */
	public static int readInteger(String fileContents, int[] startIndexAndArrayIndexedRet) {
		int separatorIndex = fileContents.indexOf(CONTENT_SEPARATOR, startIndexAndArrayIndexedRet[0]);
		String text = fileContents.substring(startIndexAndArrayIndexedRet[0], separatorIndex);
		startIndexAndArrayIndexedRet[0] = separatorIndex + CONTENT_SEPARATOR.length();
		
		return Integer.parseInt(text);
	}
	
		
	/**
	 * Example: "ab" becomes "2:ab:" and null becomes "-1::"; the length prefix lets the text
	 * itself contain colons.
	 */
	public static void writeString(StringBuffer buf, String val) {
		if (val != null) {
			writeInteger(buf, val.length());
			buf.append(val);
		} else {
			writeInteger(buf, -1);
		}
		buf.append(CONTENT_SEPARATOR);
	}

	public static String readString(String fileContents, int[] startIndexAndArrayIndexedRet) {

		int len = readInteger(fileContents, startIndexAndArrayIndexedRet);
		if (len != -1) {
			// Tracing "2:ab:" from 0: reading the length leaves the cursor at 2, the substring
			// takes "ab", and the cursor then moves to 5, past the trailing separator.
			String text = fileContents.substring(startIndexAndArrayIndexedRet[0], startIndexAndArrayIndexedRet[0] + len);
			startIndexAndArrayIndexedRet[0] += len + CONTENT_SEPARATOR.length();
			return text;
		} else {
			startIndexAndArrayIndexedRet[0] += CONTENT_SEPARATOR.length();
			return null;
		}
	}

	/**
	 * A subclass's writeContents and readContents must handle the same fields in the same order.
	 */
	public abstract void writeContents(StringBuffer buf);

	public abstract void readContents(
		String fileContents,
		int[] startIndexAndArrayIndexedRet);

	/**
	 * Appends this subtree's generated SQL/XML text at the given indent, and throws when the
	 * subtree cannot be turned into valid text.
	 */
	public abstract void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception;

	public Icon getIcon() {
		return null;
	}
	
	public String getToolTip() {
		return null;
	}
	
	public boolean isInBadState() {
		return false;
	}
}
