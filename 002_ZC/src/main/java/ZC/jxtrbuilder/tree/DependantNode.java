/*
 * Callback through which a node learns that its value or subtree changed.
 */
package ZC.jxtrbuilder.tree;

public interface DependantNode {
	public void nodeChanged(boolean sameNodeStateChanged);
}
