package ZC.jxtrbuilder.tree;

import java.util.AbstractList;

// Implemented by nodes that map to an SQL statement. It allows the
// select-list items of other SQL nodes to be validated against it.

public interface SelectListNode {
	/**
	 * Returns null when no select list is available, as after a failed parse.
	 */
	public AbstractList getSelectList();	
}
