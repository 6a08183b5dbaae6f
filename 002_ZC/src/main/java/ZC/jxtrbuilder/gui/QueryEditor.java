/*
 * Provides a text editor panel for a SyntaxDocument, with a status bar showing the caret's line
 * and column, undo support and a popup edit menu. Each insert or remove in the document re-parses
 * the affected lines, and setText re-parses the whole text. Parsing is passed to the parent
 * QueryView, but only while the ".JXTR" style is enabled. When the panel is shown, the shared
 * MainMenu edit actions are bound to this instance's onEdit handlers by method name; when it is
 * hidden they are unbound. Caret moves and undoable edits keep those actions' enabled state in
 * step with the selection, undo history and clipboard.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.StyleInfo;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.editor.SyntaxEditorKit;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.DocumentReader;
import ZC.jxtrbuilder.util.MEditorPane;
import ZC.jxtrbuilder.util.MPopupMenu;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Reader;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class QueryEditor extends JPanel
{
    /**
     * Receives every parse request; all syntax styling of the document is done by this object.
     */
    private QueryView parent_;
    private JScrollPane scrollPane_;
    private StatusBar status_ = new StatusBar();

    /**
     * Message pattern for the status bar; it is filled with two strings, the 1-based line and
     * column.
     */
    private static String format =
        Main.resources.getString("IDS_CARETPOS");

    JEditorPane text_ = new TextView();
    private JPopupMenu menu_ = new JPopupMenu();
    /**
     * Filled only by UndoableEditListenerImpl and emptied by resetUndo, so loading text with
     * setText cannot be undone.
     */
    private UndoManager undoMgr_;
    /**
     * Cached ".JXTR" style flag; while false, parse(Reader, int, int) does nothing, and updateUI
     * refreshes it.
     */
    private boolean styleEnabled_;

    public QueryEditor(QueryView parent, SyntaxDocument doc)
    {
        parent_ = parent;
        // Binds and unbinds the shared MainMenu edit actions as this panel is shown and hidden.
        super.addComponentListener(new ComponentListenerImpl(this));

        SyntaxEditorKit edKit = new SyntaxEditorKit(doc);
        text_.setEditorKit(edKit);
        text_.setCaret(new MEditorPane.MCaret());
        text_.addCaretListener(new CaretListenerImpl());
        // Re-parses the lines touched by every insert and remove.
        doc.addDocumentListener(new DocumentListenerImpl());
        scrollPane_ = new JScrollPane(text_);
        // Must be read before the first parse(), which checks this flag.
        styleEnabled_ = Main.properties.getStyleList().getStyleEnabled(".JXTR");
        parse();

        status_.setText(ResourceString.formatMessageNE(
            format, new String[] {"1","1"}));

        undoMgr_ = new UndoManager();
        doc.addUndoableEditListener(new UndoableEditListenerImpl());

        menu_.add(MainMenu.fileSaveAsAction);
        menu_.add(MainMenu.openQueryDocAction);
        menu_.addSeparator();
        menu_.add(MainMenu.editCutAction);
        menu_.add(MainMenu.editCopyAction);
        menu_.add(MainMenu.editPasteAction);
        menu_.add(MainMenu.editDeleteAction);
        menu_.addSeparator();
        menu_.add(MainMenu.editSelectAllAction);
        text_.addMouseListener(new MPopupMenu.MouseListenerImpl(menu_));

        jbInit();

        // A second show listener moves keyboard focus into the text pane each time the panel
        // appears.
        super.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                text_.grabFocus();
            }
        });
    }

//  Operations

    public Document getDocument()
    {
        return text_.getDocument();
    }

    public JTextComponent getTextPane()
    {
        return text_;
    }

    /**
     * JPanel's constructor calls updateUI before this class's field initializers run, so text_ is
     * still null on that first call and must be checked.
     */
    public void updateUI()
    {
        super.updateUI();
        try
        {
            if (text_ != null)
            {
                boolean oldEnabled = styleEnabled_;
                styleEnabled_ =
                    Main.properties.getStyleList().getStyleEnabled(".JXTR");

                // Styling is redone only when the flag has flipped; clearing every line first
                // means a switch to disabled leaves plain text, because the parse() that follows
                // does nothing then.
                if (styleEnabled_ != oldEnabled)
                {
                    // enabled state changed -- clear the old paragraph
                    // attributes and re-parse the document
                    SyntaxDocument doc = (SyntaxDocument)text_.getDocument();
                    int lineCount = doc.getLineCount();
                    for (int i = 0; i < lineCount; ++i)
                        doc.clearParagraphAttributes(doc.getLineStartOffset(i));
                    parse();
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace(Debug.dbg);
        }
    }

    /**
     * Replaces the whole text; the remove and insert each fire document events that re-parse
     * lines, then a full parse runs and the undo history is discarded.
     */
    public void setText(String s)
    {
        try
        {
            Document doc = text_.getDocument();
            doc.remove(0, doc.getLength());
            doc.insertString(0, s, null);
            parse();
            resetUndo();
        }
        catch (Exception e)
        {
            e.printStackTrace(Debug.dbg);
        }
    }

    public void parse()
    {
        Document doc = text_.getDocument();
        parse(new DocumentReader(doc), 0, doc.getLength());
    }

    public void parse(int lineNo)
    {
        SyntaxDocument doc = (SyntaxDocument)text_.getDocument();

        int offset = 0;
        int length = doc.getLength();
        // If a lookup throws, any of offset 0 and the full document length not yet replaced is
        // used, so the parse may cover more than one line.
        try
        {
            offset = doc.getLineStartOffset(lineNo);
            if (lineNo == doc.getLineCount() - 1)
                length -= offset;
            else
                length = doc.getLineStartOffset(lineNo + 1) - offset;
        }
        catch (Exception e)
        {
            e.printStackTrace(Debug.dbg);
        }

        // Old attributes are cleared first so styles from the line's previous text don't remain.
        doc.clearParagraphAttributes(offset);
        DocumentReader r = new DocumentReader(doc, offset, length);
        parse(r, offset, length);
    }

//  Handlers for editor menu options

    private void onEditCut(ActionEvent e) throws Exception
    {
        text_.cut();
    }

    private void onEditCopy(ActionEvent e) throws Exception
    {
        text_.copy();
        // Copying changes the clipboard, so the paste action's state is refreshed along with the
        // others.
        updateEditMenu(true);
    }

    /**
     * Removes the selection through the document; with no selection p0 equals p1 and nothing is
     * removed.
     */
    private void onEditDelete(ActionEvent e) throws Exception
    {
        int p0 = text_.getSelectionStart();
        int p1 = text_.getSelectionEnd();
        Document doc = text_.getDocument();
        doc.remove(p0, p1 - p0);
    }

    private void onEditPaste(ActionEvent e) throws Exception
    {
        text_.paste();
    }

    private void onEditUndo(ActionEvent e) throws Exception
    {
        // Throws if there is nothing to undo; the menu state is refreshed only when the undo
        // succeeds.
        undoMgr_.undo();
        updateEditMenu(true);
    }

    private void onEditRedo(ActionEvent e) throws Exception
    {
        undoMgr_.redo();
        updateEditMenu(true);
    }

    private void onEditSelectAll(ActionEvent e) throws Exception
    {
        text_.setRequestFocusEnabled(true);
        int endpos = text_.getDocument().getLength();
        text_.select(0, endpos);

        // make the selection persist
        Caret caret = text_.getCaret();
        // Keeps the highlighted selection visible even when focus moves away, for example to the
        // menu.
        caret.setSelectionVisible(true);
    }

//  Layout and initialization

    private void jbInit()
    {
        setLayout(new BorderLayout());
        add(scrollPane_, BorderLayout.CENTER);
        add(status_,     BorderLayout.SOUTH);
    }

//  Editing support

    void updateEditMenu(boolean full)
    {
        if (full)
        {
            MainMenu.editUndoAction.setEnabled(undoMgr_.canUndo());
            MainMenu.editRedoAction.setEnabled(undoMgr_.canRedo());
            updatePasteMenu();
            updateCaretSensitiveEditMenus();
        }
        else
        {
            MainMenu.editUndoAction.setEnabled(false);
            MainMenu.editRedoAction.setEnabled(false);
            MainMenu.editCopyAction.setEnabled(false);
            MainMenu.editCutAction.setEnabled(false);
            MainMenu.editDeleteAction.setEnabled(false);
            MainMenu.editPasteAction.setEnabled(false);
            MainMenu.editSelectAllAction.setEnabled(false);
        }
    }

    private void updateCaretSensitiveEditMenus()
    {
        int p0 = text_.getSelectionStart();
        // A selection exists only when its end lies beyond its start; a bare caret gives start
        // equal to end.
        boolean selection = (text_.getSelectionEnd() > p0);
        MainMenu.editCopyAction.setEnabled(selection);
        MainMenu.editCutAction.setEnabled(selection);
        MainMenu.editDeleteAction.setEnabled(selection);
    }

    void updatePasteMenu()
    {
        // The clipboard is checked only while the panel is visible; paste is enabled when the
        // clipboard holds data that can be read as a string.
        if (this.isVisible())
        {
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
            MainMenu.editPasteAction.setEnabled(t != null &&
                    t.isDataFlavorSupported(DataFlavor.stringFlavor));
        }
    }

    private void resetUndo()
    {
        undoMgr_.discardAllEdits();
    }

//  Other members

    private void parse(Reader r, int offset, int length)
    {
        // All parsing paths end here, so turning the style off stops every re-parse at this one
        // check.
        if (styleEnabled_)
            parent_.parse(r, offset, length, (SyntaxDocument)text_.getDocument());
    }

//  Private (helper) classes

    private static class StatusBar extends JPanel
    {
        private JLabel label_ = new JLabel();

        public StatusBar()
        {
            setLayout(new BorderLayout());
            setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
            add(label_, BorderLayout.CENTER);
            setText("");
        }

        public void setText(String s)
        {
            label_.setText(s);
        }
    }

    /**
     * Editor pane that applies the ".JXTR" style's font on each look-and-feel update, but only
     * when that style sets a font name or size and a font can be built from it.
     */
    private static class TextView extends MEditorPane
    {
        public void updateUI()
        {
            super.updateUI();

            StyleInfo style =
                Main.properties.getStyleList().get(".JXTR", null);

            if (style != null &&
                (style.fontName_ != null || style.fontSize_ != null))
            {
                Font f = style.createFont(this);
                if (f != null)
                {
                    setFont(f);
                    repaint();
                }
            }
        }
    }

    private class CaretListenerImpl implements CaretListener
    {
        public void caretUpdate(CaretEvent e)
        {
            updateCaretSensitiveEditMenus();

            try
            {
                SyntaxDocument doc = (SyntaxDocument)text_.getDocument();
                int pos = text_.getCaretPosition();
                // Row and column are 0-based here and shown 1-based. In "ab\ncd" with the caret at
                // 4, the row is 1, the line starts at 3, the column is 1, and "2", "2" is shown.
                int row = doc.getLineOfOffset(pos);
                int col = pos - doc.getLineStartOffset(row);
                status_.setText(ResourceString.formatMessageNE(format,
                    new String[] { String.valueOf(row + 1), String.valueOf(col + 1) }));
            }
            catch (Throwable t)
            {
                t.printStackTrace(Debug.dbg);
            }
        }
    }

    private class DocumentListenerImpl implements DocumentListener
    {
        public void changedUpdate(DocumentEvent e)
        {
        }

        public void insertUpdate(DocumentEvent e)
        {
            // Inserts are handled exactly like removes, since both need the lines around the
            // change re-parsed.
            removeUpdate(e);
        }

        public void removeUpdate(DocumentEvent e)
        {
            try
            {
                SyntaxDocument doc = (SyntaxDocument)text_.getDocument();
                int len = doc.getLength();
                // An empty document has no lines to parse.
                if (len > 0)
                {
                    int position = e.getOffset();
                    int startRow = doc.getLineOfOffset(position);
                    // Starting one character before the change also re-parses the line ending
                    // there, which matters when a change at a line start joins or splits lines.
                    if (position > 0)
                        startRow = doc.getLineOfOffset(position - 1);
                    int endRow = doc.getLineOfOffset(
                        Math.min(position + e.getLength() ,len - 1));
                    for (int row = startRow; row <= endRow; ++row)
                        parse(row);
                }
            }
            catch (Exception e2)
            {
                e2.printStackTrace(Debug.dbg);
            }
        }
    }

    /**
     * Static, so it reaches the editor only through the explicit obj reference.
     */
    private static class ComponentListenerImpl extends ComponentAdapter
    {
        private final QueryEditor obj;

        private ComponentListenerImpl(QueryEditor obj)
        {
            this.obj = obj;
        }

        /**
         * The QueryEditor class is looked up by name on first use and cached; every use below
         * checks the cache before loading.
         */
        static Class queryEditorClass;
        static Class loadClass(String name)
        {
            try
            {
                return Class.forName(name);
            }
            catch (ClassNotFoundException e)
            {
                // A missing class is turned into an error, which is not a checked exception and
                // needs no declaration.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

        /**
         * The edit actions are shared by the whole application, so on show each is pointed at this
         * editor's handler, which ActionBinder looks up by method name. The menu is then refreshed
         * to this editor's state.
         */
        public void componentShown(ComponentEvent e)
        {
            // Resets the undo action's label to the standard resource text.
            MainMenu.editUndoAction.setText(
                Main.resources.getString("IDS_EDIT_UNDO"), null);

            MainMenu.editUndoAction.setListener(obj,
                ActionBinder.getActionHandler(queryEditorClass == null ?
                queryEditorClass = loadClass("ZC.jxtrbuilder.gui.QueryEditor") :
                queryEditorClass,
                "onEditUndo"));

            MainMenu.editRedoAction.setListener(obj,
                ActionBinder.getActionHandler(queryEditorClass == null ?
                queryEditorClass = loadClass("ZC.jxtrbuilder.gui.QueryEditor") :
                queryEditorClass,
                "onEditRedo"));

            MainMenu.editCopyAction.setListener(obj,
                ActionBinder.getActionHandler(queryEditorClass == null ?
                queryEditorClass = loadClass("ZC.jxtrbuilder.gui.QueryEditor") :
                queryEditorClass,
                "onEditCopy"));

            MainMenu.editCutAction.setListener(obj,
                ActionBinder.getActionHandler(queryEditorClass == null ?
                queryEditorClass = loadClass("ZC.jxtrbuilder.gui.QueryEditor") :
                queryEditorClass,
                "onEditCut"));

            MainMenu.editDeleteAction.setListener(obj,
                ActionBinder.getActionHandler(queryEditorClass == null ?
                queryEditorClass = loadClass("ZC.jxtrbuilder.gui.QueryEditor") :
                queryEditorClass,
                "onEditDelete"));

            MainMenu.editPasteAction.setListener(obj,
                ActionBinder.getActionHandler(queryEditorClass == null ?
                queryEditorClass = loadClass("ZC.jxtrbuilder.gui.QueryEditor") :
                queryEditorClass,
                "onEditPaste"));

            MainMenu.editSelectAllAction.setListener(obj,
                ActionBinder.getActionHandler(queryEditorClass == null ?
                queryEditorClass = loadClass("ZC.jxtrbuilder.gui.QueryEditor") :
                queryEditorClass,
                "onEditSelectAll"));

            obj.updateEditMenu(true);
        }

        /**
         * Clearing every listener stops the shared actions from reaching this hidden editor until
         * it is shown again.
         */
        public void componentHidden(ComponentEvent e)
        {
            MainMenu.editUndoAction.setListener(null, null);
            MainMenu.editRedoAction.setListener(null, null);
            MainMenu.editCopyAction.setListener(null, null);
            MainMenu.editCutAction.setListener(null, null);
            MainMenu.editDeleteAction.setListener(null, null);
            MainMenu.editPasteAction.setListener(null, null);
            MainMenu.editSelectAllAction.setListener(null, null);
        }
    }

    private class UndoableEditListenerImpl implements UndoableEditListener
    {
        public void undoableEditHappened(UndoableEditEvent ev)
        {
            try
            {
                // Each document edit goes into the history, and undo and redo are re-enabled at
                // once to match it.
                undoMgr_.addEdit(ev.getEdit());
                updateEditMenu(true);
            }
            catch (Exception e)
            {
                e.printStackTrace(Debug.dbg);
            }
        }
    }
}
