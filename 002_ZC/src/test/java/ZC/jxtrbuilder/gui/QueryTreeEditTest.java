/*
 * Tests Edit actions on a JXTR query tree once the shared MainMenu actions are bound to a tree's
 * handlers through ActionBinder. Copying a node and pasting it onto another adds a new copy under
 * the target and leaves the original where it was. Cutting a node and pasting it into its own
 * subtree changes nothing. A second test toggles the document header through the main menu's
 * Insert item and checks that both the project and the checkbox follow.
 */
package ZC.jxtrbuilder.gui;

import static org.junit.Assert.*;

import ZC.jxtrbuilder.JXTRProject;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.Public;

import javax.swing.JMenuItem;
import javax.swing.text.Document;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Edit/Copy then Edit/Paste on a query tree, with the handlers the query view binds. */
public class QueryTreeEditTest
{
    /**
     * Preorder search; returns the first node whose name matches, or null.
     */
    private static QueryTreeNode find(QueryTreeNode node, String name)
    {
        if (name.equals(node.getName()))
            return node;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            QueryTreeNode found = find((QueryTreeNode) node.getChildAt(i), name);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void copyPastesANewSubtreeAndLeavesTheOriginal() throws Exception
    {
        Main.loadProperties("no-such-file.properties");
        JXTRProject p = new JXTRProject();
        Document doc = p.getQueryAsTextModel();
        doc.insertString(0, "select xml_element('emp', xml_element('name', e.name), xml_element('dept', e.dept)) from emp e", null);
        QueryTreeNode root = p.convertToTree();
        QueryBuilderTree tree = new JXTRQueryBuilderTree(p.getQueryAsTreeModel());
        // The actions are static, so the bound listener decides which tree receives them.
        MainMenu.editCopyAction.setListener(tree, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditCopy"));
        MainMenu.editPasteAction.setListener(tree, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditPaste"));

        QueryTreeNode name = find(root, "name");
        QueryTreeNode dept = find(root, "dept");
        QueryTreeNode emp = (QueryTreeNode) name.getParent();
        // The child count is saved to prove afterwards that the copy did not move name out of emp.
        int childCount = emp.getChildCount();
        tree.setSelectionPath(new TreePath(name.getPath()));
        MainMenu.editCopyAction.actionPerformed(null);
        tree.setSelectionPath(new TreePath(dept.getPath()));
        MainMenu.editPasteAction.actionPerformed(null);

        assertSame(emp, name.getParent());
        assertEquals(childCount, emp.getChildCount());
        // The pasted copy is expected as dept's first child and must be a new node with the same
        // children count.
        QueryTreeNode pasted = (QueryTreeNode) dept.getChildAt(0);
        assertNotSame(name, pasted);
        assertEquals("name", pasted.getName());
        assertEquals(name.getChildCount(), pasted.getChildCount());
        // Whitespace is collapsed so line breaks in the generated text do not affect the match.
        assertTrue(p.convertToText().replaceAll("\\s+", " ").contains("xml_element('dept', xml_element('name'"));

        // A node cut and pasted into its own subtree stays where it was.
        MainMenu.editCutAction.setListener(tree, ActionBinder.getActionHandler(QueryBuilderTree.class, "onEditCut"));
        QueryTreeNode top = (QueryTreeNode) emp.getParent();
        tree.setSelectionPath(new TreePath(emp.getPath()));
        MainMenu.editCutAction.actionPerformed(null);
        // name lies inside emp's subtree, the node that was cut.
        tree.setSelectionPath(new TreePath(name.getPath()));
        MainMenu.editPasteAction.actionPerformed(null);
        // Both the cut node and its child must still be in their old places.
        assertSame(top, emp.getParent());
        assertSame(emp, name.getParent());
    }

    /** Insert > Document Header in the main menu, as MainFrame builds it, beside the tree's popup. */
    @Test
    public void mainMenuDocumentHeaderInsertsAndRemovesIt() throws Exception
    {
        Main.loadProperties("no-such-file.properties");
        JXTRProject p = new JXTRProject();
        p.getQueryAsTextModel().insertString(0, "select xml_element('emp', e.name) from emp e", null);
        p.convertToTree();
        JXTRQueryBuilderTree tree = new JXTRQueryBuilderTree(p.getQueryAsTreeModel());
        // Called before the menu item is built and read below.
        tree.updateInsertMenu(true);
        // createMenu builds a new main-menu item on the shared action, so this item, not the
        // tree's popup, is the one clicked.
        JMenuItem header = (JMenuItem) Public.getItem(MainMenu.insertJXTRMenu.createMenu(), 0);
        assertFalse(header.isSelected());

        // doClick toggles the checkbox and fires its action, which adds the header on the first
        // click and removes it on the second.
        header.doClick();
        assertTrue(p.hasDocumentHeader(true));
        assertTrue(p.convertToText().contains("xml_document"));
        assertTrue(header.isSelected());

        header.doClick();
        assertFalse(p.hasDocumentHeader(true));
        assertFalse(header.isSelected());
    }
}
