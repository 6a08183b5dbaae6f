/*
 * Drives the main window end to end: creates the frame, picks a JXTR project through File/New's
 * input dialog, connects it to an in-memory H2 database, writes a query and runs Project/Execute.
 * Component work goes to the Swing event thread, and the test thread waits by polling for windows.
 * Actions that open a modal dialog use invokeLater, because the dialog blocks the event-thread
 * call until it closes and invokeAndWait would then hang the test thread. The final check reads
 * the error box's texts.
 */
package ZC.jxtrbuilder.gui;

import static org.junit.Assert.assertTrue;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Execute through the program's own menu action, on a JXTR project connected to an embedded
 * database: the engine refuses for want of a licence and the program shows that in its error box.
 */
public class ExecuteTest
{
    /**
     * Searches depth-first, testing each child before descending into it, and returns the first
     * component of the type or null.
     */
    private static Component find(Container c, Class type)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component child = c.getComponent(i);
            if (type.isInstance(child))
                return child;
            if (child instanceof Container)
            {
                Component found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times at 100 ms, about 20 seconds in all. A window matches if it is of the
     * type itself or if it is a JDialog holding a component of the type, which is how a
     * JOptionPane is shown.
     */
    private static Window waitForWindow(Class type) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            Window[] windows = Window.getWindows();
            for (int k = 0; k < windows.length; k++)
                if (windows[k].isShowing() && (type.isInstance(windows[k])
                    || (windows[k] instanceof JDialog && find((Container) windows[k], type) != null)))
                    return windows[k];
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    /**
     * A JTextComponent is itself a Container, so the recursion below also enters text components
     * and labels; each text found is followed by a newline.
     */
    private static String texts(Container c)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            Component child = c.getComponent(i);
            if (child instanceof JTextComponent)
                sb.append(((JTextComponent) child).getText()).append('\n');
            else if (child instanceof javax.swing.JLabel)
                sb.append(((javax.swing.JLabel) child).getText()).append('\n');
            if (child instanceof Container)
                sb.append(texts((Container) child));
        }
        return sb.toString();
    }

    /**
     * The timeout caps the whole run, which chains several waits of up to about 20 seconds each.
     */
    @Test(timeout = 120000)
    public void executeShowsTheNoLicenceError() throws Exception
    {
        System.setProperty("UnlockConnection", "no");
        Main.loadProperties("no-such-file.properties");
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Runs inside invokeAndWait so the frame exists before the menu action is
                    // queued; the checked exception is wrapped because run() cannot throw it.
                    MainFrame.createInstance();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });

        // File/New Project, answered "JXTR"
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MainMenu.fileNewAction.actionPerformed(null);
            }
        });
        // Blocks the test thread until the New Project input dialog is showing.
        final JOptionPane pane = (JOptionPane) find((Container) waitForWindow(JOptionPane.class), JOptionPane.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Index 1 of the selection values is taken as the JXTR choice; setting the pane's
                // value is what lets the dialog close and the action go on.
                pane.setInputValue(pane.getSelectionValues()[1]);
                pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
            }
        });

        // connect as the connect dialog's worker does, then write the query into the project
        Desktop found = null;
        // The desktop appears only after the dialog has closed and the project is built; if it
        // never does, found stays null and the next line fails.
        for (int i = 0; i < 200 && found == null; i++)
        {
            Thread.sleep(100);
            found = (Desktop) find(MainFrame.getInstance().getContentPane(), Desktop.class);
        }
        final Desktop desktop = found;
        final Project project = desktop.getProject();
        final String url = "jdbc:h2:mem:executetest;DB_CLOSE_DELAY=-1;OLD_INFORMATION_SCHEMA=TRUE";
        // The connection is opened on the test thread, as a background worker would open it, and
        // not on the event thread.
        project.openJDBC(new org.h2.Driver(), "org.h2.Driver", url, "sa", "");
        Statement st = project.getJDBCConnection().createStatement();
        st.execute("create table EMP (ID int primary key, NAME varchar(20))");
        st.close();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The query is inserted and converted in the same event-thread task, so the
                    // project has a tree before Execute runs.
                    desktop.endConnect("org.h2.Driver", url);
                    Document doc = project.getQueryAsTextModel();
                    doc.insertString(0, "select xml_element('emp', e.NAME) from EMP e", null);
                    project.convertToTree();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });

        // Project/Execute, then OK in the execute dialog
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MainMenu.executeQueryAction.actionPerformed(null);
            }
        });
        // DlgExecute is a window itself, so it matches directly in waitForWindow.
        final DlgExecute dlg = (DlgExecute) waitForWindow(DlgExecute.class);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // onOk leads to a modal message box, so it is queued instead of waited for.
                dlg.onOk(null);
            }
        });

        // The box is read and disposed before any assertion, so a failing check does not leave it
        // open.
        Window box = waitForWindow(MessageBox.class);
        String text = texts((Container) box);
        box.dispose();
        // The resource text holds a %1 placeholder; removing it and trimming leaves the fixed
        // part, which matches whatever detail is put in its place.
        assertTrue(text, text.contains(Main.resources.getString("IDS_ERR_QUERYEXEC1").replace("%1", "").trim()));
        assertTrue(text, text.contains("No valid licence"));
    }
}
