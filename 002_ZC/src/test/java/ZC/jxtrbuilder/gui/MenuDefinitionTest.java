/*
 * Pins the layout of menus built from static menu definitions, which other classes read by
 * position, and checks how enable and listener calls reach the actions inside submenus. Each
 * createMenu call builds new Swing items on the same shared actions, so positions are fixed by the
 * definition and enabled state lives in the actions. Because those actions are static, state set
 * in one test carries over to the other within the JVM.
 */
package ZC.jxtrbuilder.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ZC.jxtrbuilder.util.Public;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import org.junit.Test;

public class MenuDefinitionTest
{
    @Test
    public void mainMenuKeepsSeparatorSlotsAndCheckboxItems()
    {
        JMenu file = (JMenu) MainMenu.fileMenu.createMenu();
        // The count covers separators as well as items.
        assertEquals(13, file.getMenuComponentCount());
        assertTrue(file.getMenuComponent(3) instanceof JSeparator);
        // JMenu.getItem returns null at a position that holds a separator rather than a menu item.
        assertNull(file.getItem(3));
        // Indexes keep counting separators, so the item after the separator at 3 is at 4.
        assertSame(MainMenu.fileSaveProjectAction, file.getItem(4).getAction());
        assertSame(MainMenu.fileExitAction, file.getItem(12).getAction());

        // Desktop appends the window list at INSERTPOINT5 = 6
        JMenu window = (JMenu) MainMenu.windowMenu.createMenu();
        // The window list is appended after these 6 components, so adding an entry here would move
        // it.
        assertEquals(6, window.getMenuComponentCount());
        assertTrue(window.getMenuComponent(2) instanceof JSeparator);

        // Desktop reads item 2 of the tools menu as the JDBC view checkbox
        JMenu tools = (JMenu) MainMenu.toolsMenu.createMenu();
        Object jdbc = Public.getItem(tools, 2);
        assertTrue(jdbc instanceof JCheckBoxMenuItem);
        assertSame(MainMenu.toolsJDBCAction, ((JCheckBoxMenuItem) jdbc).getAction());

        // the query tree reads item 0 of the insert menu as the document header checkbox
        JMenu insert = (JMenu) JXTRQueryBuilderMenu.insertMenu.createMenu();
        assertTrue(Public.getItem(insert, 0) instanceof JCheckBoxMenuItem);
        // Item 6 is a submenu, which the recursive calls in the next test reach into.
        assertTrue(insert.getItem(6) instanceof JMenu);

        // each call builds new items on the same actions
        JMenu file2 = (JMenu) MainMenu.fileMenu.createMenu();
        assertNotSame(file.getItem(0), file2.getItem(0));
        assertSame(file.getItem(0).getAction(), file2.getItem(0).getAction());
    }

    @Test
    public void recursiveCallsReachTheSubmenuActions()
    {
        Object listener = new Object();
        // Any non-null object counts as a listener here, and attaching it enables the actions,
        // including those in submenus.
        JXTRQueryBuilderMenu.insertMenu.setListener(listener, true);
        assertTrue(JXTRQueryBuilderMenu.insertEmptyElementAction.isEnabled());

        // With recursion, disabling reaches the actions inside the nested submenu as well.
        JXTRQueryBuilderMenu.insertMenu.setEnabled(false, true);
        assertFalse(JXTRQueryBuilderMenu.insertEmptyElementAction.isEnabled());
        assertFalse(JXTRQueryBuilderMenu.insertCommentAction.isEnabled());

        // without recursion only the submenu itself changes
        JXTRQueryBuilderMenu.insertElementMenu.setEnabled(true);
        assertFalse(JXTRQueryBuilderMenu.insertEmptyElementAction.isEnabled());

        // Clearing the listener leaves the actions disabled.
        JXTRQueryBuilderMenu.insertMenu.setListener(null, true);
        assertFalse(JXTRQueryBuilderMenu.insertEmptyElementAction.isEnabled());
    }
}
