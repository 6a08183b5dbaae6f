/*
 * Tree node for one SQL query whose value holds the base SQL text. Each value change reparses the
 * text with SQLParser to get a select list and a from clause. It then checks each
 * select-expression node and select-expression attribute in its subtree against that list,
 * stopping at nested query nodes, and marks any mismatch and itself as bad. Attribute changes call
 * nodeChanged(false) to rerun only that check. Generation writes a hints comment, then select, the
 * children's text and the parsed from clause, wrapped in parentheses unless the parent is the
 * project node.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtr.SQLParser;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.gui.QueryBuilderTree;
import ZC.jxtrbuilder.tree.DependantNode;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.tree.SelectListNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class SQLXMLBaseSQLNode extends SQLXMLQueryTreeNode implements SelectListNode, DependantNode {
	/**
	 * One parser per node, reused on every reparse.
	 */
	private SQLParser parser_ = new SQLParser();
	/**
	 * Null when the value is empty or fails to parse; revalidation is skipped while it is null.
	 */
	private AbstractList selectList_;
	private String fromClause_;
	private String hints_;		// List of hints from a previous jxtr query.
	
	private boolean inBadState = false;
	
	public SQLXMLBaseSQLNode() {
		this("");
	}
	
	public SQLXMLBaseSQLNode(String baseSQL) {			
		super(SQLXMLQUERY_NODE);
		setValue(null, baseSQL);
	}
	public SQLXMLBaseSQLNode(AbstractList selectList, String fromClause, String hints) {
		super(SQLXMLQUERY_NODE);
		Assert.require(selectList != null && selectList.size() > 0);

		fromClause_ = fromClause;
		selectList_ = selectList;
		hints_ = hints;
		
		// Example: list a, b and from clause " from t " give the value "select\n\ta,\n\tb\nfrom
		// t". setValue then reparses that text, so selectList_ and fromClause_ end up holding the
		// parser's results rather than the arguments.
		if (selectList_ != null && selectList_.size() > 0) {
			// Construct default value using selectList and fromClause...
			setValue(null, 
						   "select" + printColumnList(selectList_) + "\n" + fromClause_.trim());
		}
		
	}
	
	/**
	 * Every value change, including construction and loading, triggers a full reparse.
	 */
	public void setValue(DefaultTreeModel model, String newValue) {
		Assert.require(newValue != null);

		super.setValue(model, newValue);
		
		nodeChanged(true);
	}
	
	public String getFromClause() {
		return fromClause_;
	}
	
	public AbstractList getSelectList() {
		return selectList_;
	}
	
	public String toString() {

		String fmt = Main.resources.getString("IDS_JXTRBASESQL");
		String val = getValue();
		if (val != null)
			val = Public.cleanupWhitespace(val);
		return ResourceString.formatMessageNE(fmt, new String[] {val});
	}
	
	public void writeContents(StringBuffer buf) {
		Assert.require(getValue() != null);
		QueryTreeNode.writeString(buf, getValue());
	}
	public void readContents(
		String fileContents,
		int[] startIndexAndArrayIndexedRet) {
		setValue(null, QueryTreeNode.readString(fileContents, startIndexAndArrayIndexedRet));
	}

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
		
	// CALLED FROM ATTRIBUTES TOO!
	public void nodeChanged(boolean sameNodeStateChanged) {
		// With true, the old list and from clause are dropped first so they never outlive the text
		// they came from; an empty value leaves both null and inBadState unchanged.
		if (sameNodeStateChanged) {
			selectList_ = null;		// previous select list & from clause correspond to value
			fromClause_ = null;
			
			if (getValue() != null && getValue().length() > 0) {
				try {
					// On any failure the node is marked bad and keeps a null list, so the check
					// below is skipped.
					parser_.parse(getValue());
					selectList_ = parser_.getSelectList();
					fromClause_ = parser_.getFromClause();
				} catch (Throwable e) {
					// Can be an OutOfMemory error, for instance.  Whatever the case, can't recover here. 
					e.printStackTrace(Debug.dbg);
					selectList_ = null;
					inBadState = true;
				}
			}
		}
		
		// The flag is cleared before revalidation because the walk below can only set it, never
		// clear it.
		if (selectList_ != null) {
			inBadState = false;
			revalidateChildren(this, this);
		}
	}

	

	/**
	 * Walks currentNode's subtree recursively; nested base SQL nodes are skipped because they
	 * validate against their own lists.
	 */
	private static void revalidateChildren(SQLXMLBaseSQLNode thisNode, SQLXMLQueryTreeNode currentNode) {
	
		if (thisNode.selectList_ == null)
			return;		// Only to be called when all is well...
	
		// Validate select-expression and attribute nodes, then recurse...
		int selSize = thisNode.selectList_.size();
		// The lookup map from select-list text to position is rebuilt on each recursive call.
		HashMap selectList = new HashMap(selSize);
		for (int i = 0; i < selSize; i++)
			selectList.put(thisNode.selectList_.get(i), new Integer(i));
			
		if (currentNode instanceof SQLXMLSelectExprNode) {
			SQLXMLSelectExprNode selExpr = (SQLXMLSelectExprNode) currentNode;
			// Any mismatching descendant also marks this base node bad.
			boolean newState = !isValidSelectExpr(selectList, selExpr);
			selExpr.setInBadState(newState);
			
			if (newState)
				thisNode.setInBadState(newState);		
		} else if (currentNode instanceof SQLXMLAttributeNode) {
			SQLXMLAttributeNode attr = (SQLXMLAttributeNode) currentNode;
			
			// Constant and subquery attributes are not checked.
			if (attr.getContentType() == SQLXMLAttributeNode.AS_SELEXPR) {			
				attr.setInBadState(!isValidSelectExpr(selectList, attr));
				
				boolean newState = !isValidSelectExpr(selectList, attr);
				attr.setInBadState(newState);
				if (newState)
					thisNode.setInBadState(newState);		
			}
		}		
		
		// Recurse into children, but not into nested base SQL nodes.
		int numKids = currentNode.getChildCount();
		for (int i = 0; i < numKids; i++) {
			SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode) currentNode.getChildAt(i);
			if (!(child instanceof SQLXMLBaseSQLNode))
				revalidateChildren(thisNode, child);
		}
	}
	
	/**
	 * Matching is by exact string equality, so t.a does not match a select-list entry a.
	 */
	private static boolean isValidSelectExpr(HashMap selectList, SQLXMLQueryTreeNode queryNode) {
		Integer listLoc = (Integer) selectList.get(queryNode.getValue());
		return (listLoc != null);
	}	
	
	
	/**
	 * Example: a list of a and b gives "\n\ta,\n\tb", with no comma after the last entry.
	 */
	private static String printColumnList(AbstractList selectList) {
		
		String ret = new String();
		for (int i = 0; i < selectList.size(); i++) {
			ret += "\n";
			ret += "\t";
				
			ret += (String) selectList.get(i);
			if (i != selectList.size() - 1)
				ret += ',';
		}
		return ret;
	}
	
	public void appendNodeContents(StringBuffer buf, int indentLevel) throws Exception {
		// A bad node and a childless node both throw InvalidTreeStateException instead of
		// producing text.
		if (isInBadState()) {
			String fmt = Main.resources.getString("IDS_ERR_INVALIDTREESTATE");
			throw new QueryBuilderTree.InvalidTreeStateException(fmt);	
		}
		if (getChildCount() == 0) {
			String fmt = Main.resources.getString("IDS_ERR_EMPTYQUERY");
			throw new QueryBuilderTree.InvalidTreeStateException(fmt);	
		}
		
		// The cast assumes a parent exists. Nested queries get parentheses; top-level ones under
		// the project node do not.
		if (((SQLXMLQueryTreeNode) parent).getNodeType() != PROJECT_NODE)
			buf.append("(");
			
		// write out jxtr-hints with key values.
		appendHints(buf, indentLevel);
				
		buf.append("select ");
		// Each child goes on its own indented line, rendered one level deeper, with a comma
		// between children.
		for (int i = 0; i < getChildCount(); i++) {
			SQLXMLQueryTreeNode child = (SQLXMLQueryTreeNode) getChildAt(i);

			buf.append("\n" + Public.getBlanks(indentLevel, numBlanksPerIndent));
			child.appendNodeContents(buf, indentLevel + 1);
			if (i != getChildCount() - 1)
				buf.append(", ");
		}
		
		SQLXMLQueryTreeNode parent = (SQLXMLQueryTreeNode) getParent();
		// At top level the from clause starts on a new line; nested, it follows a space.
		if (parent.getNodeType() == PROJECT_NODE)
			buf.append("\n");
		else
			buf.append(" ");
		
		// Uses the from clause from the last successful parse.
		buf.append(getFromClause().trim());
		
		if (parent.getNodeType() != PROJECT_NODE)
			buf.append(")");
	}
	
	public Icon getIcon() {
		if (isInBadState())
			return Images.imgBadQuery;
		else
			return Images.imgQuery;
	}
	
	public String getToolTip() {
		if (isInBadState()) {
			String fmt = null;
			if (getChildCount() == 0)
				fmt = Main.resources.getString("IDS_BADSTATE_EMPTYBASESQL");
			else
				fmt = Main.resources.getString("IDS_BADSTATE_BASESQL");
			return fmt;
		}
		return null;
	}
	
	/**
	 * A childless node counts as bad even when the flag is clear; the tooltip tells the two cases
	 * apart.
	 */
	public boolean isInBadState() {
		return inBadState || getChildCount() == 0 ;
	}
	
	public void setInBadState(boolean newState) {
		inBadState = newState;
	}
	
	protected void addHints(Set hints) {
		// Do nothing at this level...	
	}

	/**
	 * Example: stored hints x=1 and key values b and a give "--{jxtr-hints x=1; key_expr=a;
	 * key_expr=b" followed by a newline. The TreeSet sorts the key values and drops duplicates.
	 * With no stored hints and no keys, nothing is written.
	 */
	private void appendHints(StringBuffer buf, int indentLevel) {
		Set hints = new TreeSet();
		super.addHints(hints);	// Catch nodes that create hints
				
		if (hints.size() == 0 && hints_ == null)
			return;
			
		SQLXMLQueryTreeNode parent = (SQLXMLQueryTreeNode) getParent();
		// A nested query starts the hint line on a new line, one indent level shallower.
		if (parent.getNodeType() != PROJECT_NODE)
			buf.append("\n" + Public.getBlanks(indentLevel - 1, numBlanksPerIndent));
					
		buf.append("--{jxtr-hints ");
		
		boolean itemWritten = false;
		if (hints_ != null) {
			buf.append(hints_);
			itemWritten = true;
		}
		
		Iterator iter = hints.iterator();
		if (hints.size() != 0) {
			while (iter.hasNext()) {
				if (itemWritten)
					buf.append("; ");
				else
					itemWritten = true;
				buf.append("key_expr=" + iter.next().toString());
			}
		}
		
		// The newline ends the -- line comment, so select starts on the next line.
		buf.append("\n" + Public.getBlanks(indentLevel - 1, numBlanksPerIndent));
	}
}
