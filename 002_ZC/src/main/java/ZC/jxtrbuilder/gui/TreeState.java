package ZC.jxtrbuilder.gui;

import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class keeps track of a <code>TreePath</code>-expanded-state
 * which was frozen from a tree. Such a
 * tree path can be passed to <code>meltState</code> to restore it
 * in a compatible tree (note: same tree view, similar tree structure).
 * <p>
 * So if you need to restore a tree's state at some time, store it
 * using the <code>freezeState(JTree tree, TreePath path)</code> method.
 */
public class TreeState
{
	/**
	 * Default constructor
	 */
	public TreeState()
	{
	}

	/**
	 * Constructor with tree path that should be used for state freezing.
	 *
	 * @param tree The tree the paths belongs to
	 * @param path The tree path to tree node
	 */
	public TreeState(JTree tree, TreePath path)
	{
		freezeState(tree, path);
	}

  /**
   * Constructor with tree path that should be used for restoring a previously
   * frozen tree.
   *
   * @param treePath The string-frozen tree path to tree node
   */
  public TreeState(String treePath)
  {
    fromString(treePath);
  }

	/**
	 * Saves the expanded-state of the given tree.
	 * This method doesn't do any deep checking,
	 * so be sure to pass a good path to node.
	 * <p>
	 * Usually, this method is used with it's root path, but
	 * you can use it with any path. When melting the same state,
	 * we also need the root path, at which we can meltState it.
	 *
	 * @param tree The tree whose state should be frozen
	 * @param path The root path for freezing
	 */
	public void freezeState(JTree tree, TreePath path)
	{
		// getRowForPath gives -1 when the path is not visible. The previous state is then kept
		// unchanged.
		int startRow = tree.getRowForPath(path);

		if (startRow >= 0)
		{
			StringBuffer buffer = new StringBuffer();
			freeze(tree, path, buffer, startRow);
			state_ = new String(buffer);
		}
	}

	/**
	 * Restores a state from a node which is a complete tree clone of freezed state.
	 * Rows are expanded relative to the row of the given root path.
	 *
	 * @param tree The tree whose state should be restored
	 * @param path The root path of the tree whose state has been frozen.
	 */
	public void meltState(JTree tree, TreePath path)
	{
		// Offsets are relative to this path's current row. They only line up if the subtree is
		// fully collapsed and has the same structure as when frozen.
		int startRow = tree.getRowForPath(path);
		if (state_ != null && startRow >= 0)
		{
			StringTokenizer st = new StringTokenizer(state_, ";");
			// Offsets were written in ascending row order. Expanding a row only shifts rows below
			// it, so replaying them in this order rebuilds the frozen layout.
			while (st.hasMoreTokens())
			{
				// A non-numeric token throws NumberFormatException. The trailing ';' produces no
				// empty token, and an empty state expands nothing.
				int number = Integer.parseInt(st.nextToken());
				tree.expandRow(startRow + number);
			}
		}
	}

	/**
	 * Converts the internal state to a readable string.
	 *
	 * @return e.g. "0;1;5;6;8;" for the rows which had to be
	 * expanded.
	 */
	@Override
	public String toString()
	{
		return state_;
	}

  /**
   * Sets the internal state from a string as returned by
   * <code>toString</code>.
   *
   * @param treeState e.g. "0;1;5;6;8;" for the rows which have to be
   * expanded.
   */
  public void fromString(String treeState)
  {
    state_ = treeState;
  }

	/**
	 * Remembers the expanded status of a node with
	 * its children.
	 */
	private void freeze(JTree tree, TreePath path, StringBuffer buffer, int startRow)
	{
		if (tree.isExpanded(path))
		{
			buffer.append(String.valueOf(tree.getRowForPath(path) - startRow));
			buffer.append(';');
		}

		TreeNode node = (TreeNode) path.getLastPathComponent();
		for (int i = 0; i < node.getChildCount(); i++)
		{
			TreeNode childNode = node.getChildAt(i);
			TreePath childPath = path.pathByAddingChild(childNode);
			freeze(tree, childPath, buffer, startRow);
		}
	}

	/**
	 * Starts empty, so melting a state that was never frozen expands nothing. A null from
	 * fromString makes meltState do nothing.
	 */
	private String state_ = new String();
}
