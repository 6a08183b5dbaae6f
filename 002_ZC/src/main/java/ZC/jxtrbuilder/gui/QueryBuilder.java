/*
 * Wraps a query tree in a scrolling panel and lends it the shared edit menu actions while the
 * panel is shown. On show, the undo, redo, cut, copy, paste and delete actions are each pointed at
 * the tree's matching handler, select-all is cleared, the insert menu is refreshed and focus moves
 * to the tree. On hide, those six actions are cleared and the insert menu is closed.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.util.ActionBinder;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The tree tab of a query view. While it is shown, the shared edit actions and the insert menu
 * act on its query tree.
 */
public class QueryBuilder extends JPanel
{
    private QueryBuilderTree tree_;

    public QueryBuilder(QueryBuilderTree tree)
    {
        super(new BorderLayout());
        tree_ = tree;
        add(new JScrollPane(tree_), BorderLayout.CENTER);
        addComponentListener(new ComponentListenerImpl());
    }

    public QueryBuilderTree getQueryTree()
    {
        return tree_;
    }

    /**
     * Package-private; the full flag is passed straight to the tree's insert menu.
     */
    void updateEditMenu(boolean full)
    {
        tree_.updateInsertMenu(full);
    }

    /**
     * close() hides the insert menu, while hiding the panel closes it.
     */
    public void close()
    {
        tree_.hideInsertMenu();
    }

    private class ComponentListenerImpl extends ComponentAdapter
    {
        public void componentShown(ComponentEvent e)
        {
            // Handler names are passed as strings, so the compiler does not check them against the
            // methods of QueryBuilderTree.
            MainMenu.editUndoAction.setListener(tree_, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditUndo"));
            MainMenu.editRedoAction.setListener(tree_, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditRedo"));
            MainMenu.editCutAction.setListener(tree_, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditCut"));
            MainMenu.editCopyAction.setListener(tree_, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditCopy"));
            MainMenu.editPasteAction.setListener(tree_, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditPaste"));
            MainMenu.editDeleteAction.setListener(tree_, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditDelete"));
            // Select-all gets no listener or handler while the tree is shown; the hide handler
            // leaves it as it is.
            MainMenu.editSelectAllAction.setListener(null, null);
            tree_.updateInsertMenu(true);
            tree_.requestFocusInWindow();
        }

        public void componentHidden(ComponentEvent e)
        {
            MainMenu.editUndoAction.setListener(null, null);
            MainMenu.editRedoAction.setListener(null, null);
            MainMenu.editCutAction.setListener(null, null);
            MainMenu.editCopyAction.setListener(null, null);
            MainMenu.editPasteAction.setListener(null, null);
            MainMenu.editDeleteAction.setListener(null, null);
            tree_.closeInsertMenu();
        }
    }
}
