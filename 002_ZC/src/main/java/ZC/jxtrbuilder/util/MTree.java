/*
 * JTree whose two constructors both take their cell renderer from createCellRenderer(). Subclasses
 * override that method to change how nodes are drawn.
 */
package ZC.jxtrbuilder.util;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * JTree whose cell renderer comes from the overridable createCellRenderer().
 */
public class MTree extends JTree
{
    public MTree(TreeModel model)
    {
        super(model);
        setCellRenderer(createCellRenderer());
    }

    public MTree(TreeNode root)
    {
        super(root);
        setCellRenderer(createCellRenderer());
    }

    /**
     * Called from the constructors, so an override runs before the subclass's own field
     * initializers.
     */
    public TreeCellRenderer createCellRenderer()
    {
        return new DefaultTreeCellRenderer();
    }
}
