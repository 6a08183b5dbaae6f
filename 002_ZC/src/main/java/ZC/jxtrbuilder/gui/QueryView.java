/*
 * Shows one query in an internal frame with two tabs, a tree view and a text editor, and keeps
 * them in step by converting through the shared project whenever the user switches tabs. A tab
 * change listener calls convertToTree or convertToText. If a conversion fails or the user declines
 * it, the tab is switched back in code, and a flag makes the listener ignore that switch.
 * Activation and Edit menu listeners send edit-menu updates to whichever tab is showing, and close
 * removes them again. Save As writes the text tab's document to a file with platform line endings,
 * and subclasses supply the parser.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.tree.SelectListNode;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.ActivationListener;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.ModalWorker;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.AbstractList;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class QueryView extends InternalFrameBase {
    protected QueryBuilder treeView_;
    private QueryEditor textView_;
    /**
     * These indices follow the order in which jbInit adds the tabs, so changing that order breaks
     * isTreeSelected, isTextSelected and the tab listener.
     */
    private static final int TREE_VIEW_TAB = 0;
    private static final int TEXT_VIEW_TAB = 1;
    private JTabbedPane tp_ = new JTabbedPane();
    protected Project project_;
    /**
     * Set only while setSelectedTab runs, so that a tab change made by code, such as switching
     * back after a failed conversion, does not start another conversion.
     */
    private boolean executingProgrammaticTabSwitch_ = false;
    /**
     * Registered on the Edit menu at menu-bar index 1; close removes it from the same index, so
     * both places must keep using one index.
     */
    private ChangeListener cl_;  //menu change listener
    private ActivationListener al_;  //main window activation listener

    public QueryView(Project project, Desktop desktop, String title, QueryBuilderTree treeModel) {
        super(title, true, false, true, true);
        project_ = project;
        desktop_ = desktop;

        treeView_ = new QueryBuilder(treeModel);
        ToolTipManager.sharedInstance().registerComponent(treeModel);
        textView_ = new QueryEditor(this, project_.getQueryAsTextModel());

        // The tab listener is added only after jbInit, so selection events raised while the tabs
        // are added reach no listener and trigger no conversion.
        jbInit();
        tp_.addChangeListener(new TabChangeListener());

        // On activation or deactivation, only the tab currently showing updates the Edit menu,
        // passing true or false for the new state.
        al_ = new ActivationListener() {
            public void windowActivated(Object source) {
                if (isTextSelected())
                    textView_.updateEditMenu(true);
                else
                    treeView_.updateEditMenu(true);
            }
            public void windowDeactivated(Object source) {
                if (isTextSelected())
                    textView_.updateEditMenu(false);
                else
                    treeView_.updateEditMenu(false);
            }
        };
        addActivationListener(al_);

        //listen for the Edit menu to redraw
        JMenu editMenu = MainFrame.getInstance().getJMenuBar().getMenu(1);
        cl_ = new ChangeListener() {
            public void stateChanged(ChangeEvent ev) {
                // Every open query frame registers this listener, so it checks that this frame is
                // the selected one before refreshing Paste from the text editor.
                if (QueryView.this.isSelected() && isTextSelected())
                    textView_.updatePasteMenu();
            }
        };
        editMenu.addChangeListener(cl_);
    }
    public void switchTextView() {
        setSelectedTab(TEXT_VIEW_TAB);
    }
    public void switchTreeView() {
        setSelectedTab(TREE_VIEW_TAB);
    }
    public boolean isTreeSelected() {
        return (tp_.getSelectedIndex()==QueryView.TREE_VIEW_TAB);
    }
    public boolean isTextSelected() {
        return (tp_.getSelectedIndex()==QueryView.TEXT_VIEW_TAB);
    }

    /**
     * Printing, Save As and opening the query document are offered only while the text tab is
     * showing.
     */
    public boolean canPrint() {
        return isTextSelected();
    }
    public boolean canSaveAs() {
        return isTextSelected();
    }
    public boolean canOpenQueryDoc() {
        return isTextSelected();
    }

    public JTree getTree() {
        return treeView_.getQueryTree();
    }

    /**
     * Reads the whole file into the text pane. It does not switch tabs or parse the text; the tree
     * is rebuilt only when the tree tab is next selected.
     */
    public void loadQuery(String fileName) throws IOException {
        InputStream is = new FileInputStream(fileName);
        String text = Public.writeToString(is);
        textView_.getTextPane().setText(text);
    }

    //parse to tree
    abstract void parse(Reader docIn, int lastScannerState, int errorFileID, SyntaxDocument syntaxHighlighter);

    /**
     * Nulling each listener after removing it means a second call to close skips removal, though
     * treeView_.close is still called again.
     */
    protected void close() {
        if (al_ != null) {
            removeActivationListener(al_);
            al_ = null;
        }
        if (cl_ != null) {
            MainFrame.getInstance().getJMenuBar().getMenu(1).removeChangeListener(cl_);
            cl_ = null;
        }
        treeView_.close();
    }

    protected void doPrint() {
        JOptionPane.showMessageDialog(this, "JXTRView.doPrint", "Debug", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Outside the text tab it only reports that the query cannot be saved. Otherwise it asks for a
     * file name and writes the editor's whole document.
     */
    protected void doSaveAs() {
        if (!isTextSelected()) {
            String title = Main.resources.getString("IDS_SAVETXT");
            String msg = Main.resources.getString("IDS_ERR_CANNOTSAVEQUERY");
            MessageBox.messageBox(MainFrame.getInstance(), msg, title, 16 );
        } else {
            JFileChooser fileChooser = new SaveFileChooser(Main.resources.getString("IDS_JXTRVIEW_1"), "txt");
            fileChooser.addChoosableFileFilter(new Desktop.TxtFilter());
            try {
                // A missing or unusable "dir1" value raises an exception that is ignored here, so
                // the chooser keeps its default directory.
                fileChooser.setCurrentDirectory(new File(desktop_.getWorkspace().getProperty("dir1")));
            } catch (Exception ex) {};
            int returnVal = fileChooser.showSaveDialog(QueryView.this);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                String fileName = fileChooser.getSelectedFile().getAbsolutePath();
                // The full path of the chosen file is stored under "dir1" and read back as the
                // starting directory for the next Save As.
                desktop_.getWorkspace().putProperty("dir1", fileName);
                Writer w = null;
                try {
                    // OutputStreamWriter with no charset argument encodes the text in the platform
                    // default charset.
                    w = new OutputStreamWriter(new FileOutputStream(fileName));
                    w.write(processEndOfLineChars(textView_.getDocument().getText(0,textView_.getDocument().getLength())));
                }
                catch(Exception e) {
                    String title = Main.resources.getString("IDS_SAVEXML");
                    String[] parms = new String[] {fileName, e.getClass().getName()};
                    String msg = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_SAVEFILE"), parms);
                    MessageBox.messageBox(MainFrame.getInstance(), msg, title, 16 );
                } finally {
                    if (w != null) {
                        // A failure while closing is not shown in a dialog; it goes to standard
                        // output, with the stack trace sent to the debug stream.
                        try { w.close(); } catch(IOException e) {
                            String[] parms = new String[] {fileName, e.getClass().getName()};
                            System.out.print(ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_SAVEFILE"), parms));
                            e.printStackTrace(Debug.dbg);
                        }
                    }
                }
            } //fileChooser dialog answered with ok
        } //else query type (tree vs text)
    } //doSaveAs

    /**
     * Converts toward the newly selected tab when the user switches: index 0 converts to the tree,
     * and any other index converts to the text.
     */
    private class TabChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent ev) {
            if (executingProgrammaticTabSwitch_) //discard, since we're executing program switch
                return;
            JTabbedPane tp = (JTabbedPane)ev.getSource();
            if (tp.getSelectedIndex() == QueryView.TREE_VIEW_TAB)
                convertToTree();
            else
                convertToText();
        }
    }

    /**
     * Tabs sit at the bottom, with the tree added first and the text second to match TREE_VIEW_TAB
     * and TEXT_VIEW_TAB.
     */
    private void jbInit() {
        this.setBounds(0,0,500,250);
        this.setBackground(UIManager.getColor("control"));
        tp_.setTabPlacement(JTabbedPane.BOTTOM);
        tp_.add(treeView_,Main.resources.getString("IDS_TREE"));
        tp_.add(textView_,Main.resources.getString("IDS_TEXT"));
        getContentPane().add(tp_);
    }
    private void setSelectedTab(int tab) {
        executingProgrammaticTabSwitch_ = true;
        // Setting the index only when it differs avoids firing a change event when that tab is
        // already selected.
        if (tp_.getSelectedIndex() != tab)
            tp_.setSelectedIndex(tab);
        executingProgrammaticTabSwitch_ = false;
    }
    //propagate changes into tree model; if any problems, switch selected tab back to text
    private void convertToTree() {
        Cursor originalCursor = null;
        try {
            originalCursor = ModalWorker.setCursorR(tp_, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // The project rebuilds the tree from the text. The assertion expects the tree view
                // to already show the same root object, so the project updates the model shared
                // with the view rather than handing back a new one.
                QueryTreeNode root = project_.convertToTree();
                Assert.assert_(treeView_.getQueryTree().getModel().getRoot() == root);
                treeView_.getQueryTree().doExpand(root);
                // Clearing these listeners detaches Save As and Open Query Doc, which are bound
                // only while the text tab is active.
                MainMenu.fileSaveAsAction.setListener(null);
                MainMenu.openQueryDocAction.setListener(null);
            }
            catch (Exception ex) {
                ex.printStackTrace(Debug.dbg);
                String msg = ex.getMessage();
                MessageBox.messageBox(MainFrame.getInstance(), Main.resources.getString("IDS_ERR_TABSWITCHPREVENTED")+"\n"+msg, Main.resources.getString("IDS_ERROR"), 16);
                // The user switched to the tree, so going back to the text tab here leaves the
                // unchanged text in front of them without converting again.
                setSelectedTab(TEXT_VIEW_TAB);
            }
        } catch(Exception e) {
            e.printStackTrace(Debug.dbg);
        } finally {
            ModalWorker.setCursorR(tp_, originalCursor);
        }
    }//convertToTree

    //propagate changes in parse tree to text model; if any problems, switch back to tree tab
    private void convertToText() {
        Cursor originalCursor = null;
        try {
            originalCursor = ModalWorker.setCursorR(tp_, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // The text is built first but placed in the editor only after the
                // unreferenced-expression check allows it, so a refusal leaves the editor's old
                // text unchanged.
                String text = project_.convertToText();
                QueryTreeNode root = (QueryTreeNode)project_.getQueryAsTreeModel().getRoot();
                ArrayList unreferencedSelectExpressions = new ArrayList();
                getUnreferencedSelectExpressions(root, unreferencedSelectExpressions);
                boolean convert = true;
                if (unreferencedSelectExpressions.size() > 0) {
                    String s = new String();
                    // Joins the names with a comma and a space; for example, a list holding "a"
                    // and "b" gives "a, b" for the warning message.
                    for (int i=0; i<unreferencedSelectExpressions.size(); i++) {
                        if (i > 0)
                            s = s + ", ";
                        s = s + ((String)unreferencedSelectExpressions.get(i));
                    }
                    String msg = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_UNREFERENCEDSELECTEXPRESSIONS"), new String[] { s });
                    // Answering No or closing the dialog leaves convert false, which sends the
                    // view back to the tree tab.
                    convert = (JOptionPane.showConfirmDialog(MainFrame.getInstance(), msg, Main.resources.getString("IDS_WARNING"),
                                                             JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION);
                }
                if (!convert)
                    setSelectedTab(TREE_VIEW_TAB);
                else {
                    textView_.setText(text);
                    // Binds Save As to this frame's onFileSaveAs handler and Open Query Doc to the
                    // desktop; convertToTree clears both bindings again.
                    MainMenu.fileSaveAsAction.setListener(QueryView.this, ActionBinder.getActionHandler(InternalFrameBase.class, "onFileSaveAs"));
                    MainMenu.openQueryDocAction.setListener(desktop_);
                }
            }
            catch (Exception ex) {
                String msg = ex.getMessage();
                JOptionPane.showMessageDialog(MainFrame.getInstance(), Main.resources.getString("IDS_ERR_TABSWITCHPREVENTED")+"\n"+msg, Main.resources.getString("IDS_ERROR"), JOptionPane.ERROR_MESSAGE);
                setSelectedTab(TREE_VIEW_TAB);
            }
        } catch(Exception e) {
            e.printStackTrace(Debug.dbg);
        } finally {
            ModalWorker.setCursorR(tp_, originalCursor);
        }
    }

    /**
     * When the platform separator is not "\n", each line feed is replaced; on a "\r\n" platform,
     * "a\n\nb" becomes "a\r\n\r\nb".
     */
    private String processEndOfLineChars(String s) {
        String eolChars = System.getProperty("line.separator");
        String rc = null;
        if (eolChars.equals("\n"))
            rc = s;
        else {
            //replace each line feed, keeping blank lines
            rc = s.replace("\n", eolChars);
        }
        return rc;
    }

    /**
     * Walks the subtree depth first, checking a node before its children. Each SelectListNode adds
     * the select expressions for which its own foundSelectExpressionReference returns false, so
     * names appear in tree order and a name can appear once for each node.
     */
    private static void getUnreferencedSelectExpressions(QueryTreeNode root, AbstractList list) {
        if (root instanceof SelectListNode) {
            AbstractList selectList = ((SelectListNode)root).getSelectList();
            for (int i=0; i<selectList.size(); i++) {
                String s = (String)selectList.get(i);
                if (!root.foundSelectExpressionReference(s))
                    list.add(s);
            }
        }

        for (int i=0; i<root.getChildCount(); i++) {
            QueryTreeNode child = (QueryTreeNode)root.getChildAt(i);
            QueryView.getUnreferencedSelectExpressions(child, list);
        }
    }
}
