/*
 * Shows one XML document in an internal frame with two tabs at the bottom, the tree at index 0 and
 * the text at index 1, and opens on the text. The constructor may start a background colouring
 * pass over the text, and warns when the document was wrapped for exceeding its line limit. The
 * tree is built only on the first switch to its tab: the text is parsed into a DOM, which is kept
 * in DOMDoc_ and handed to XMLTreeView.showDOMTreeAsTree. Save As writes the current text in the
 * encoding named by its XML declaration, and close detaches the listener and empties the views.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.DocumentReader;
import ZC.jxtrbuilder.util.MPopupMenu;
import ZC.jxtrbuilder.util.ModalWorker;
import ZC.jxtrbuilder.util.ResourceString;
import ZC.jxtrbuilder.util.SwingWorker;
import ZC.jxtrbuilder.xml.Public;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * <p>
 * This class implements a tabbed interface that provides a plain text view and
 * XML tree view of an XML document.
 * The tree view is not synchronized with the text view. The tree view is only
 * initialized when the corresponding tab is selected.
 * </p>
 */

public class XMLView extends InternalFrameBase
{
  private static int numBlanksPerIndent = 4;
  private static SimpleAttributeSet ROOT_FONT = new SimpleAttributeSet();
  private static SimpleAttributeSet WHITESPACE_FONT = new SimpleAttributeSet();
  private static SimpleAttributeSet ELEMENT_FONT = new SimpleAttributeSet();
  private static SimpleAttributeSet ATTRIBUTE_FONT = new SimpleAttributeSet();
  private static SimpleAttributeSet VALUE_FONT = new SimpleAttributeSet();
  private static SimpleAttributeSet SPECIAL_CHAR_FONT = new SimpleAttributeSet();
  /**
   * Null until the tree tab first parses successfully, so it marks whether the tree is built; a
   * failed parse leaves it null, and selecting the tab again tries once more.
   */
  private Document DOMDoc_;
  private JPopupMenu menu_ = new JPopupMenu();
  private JTabbedPane tabbedPane_;
  private XMLTextView textView_;
  private XMLTreeView treeView_;
  /**
   * The change listener installed on the tabbed pane and removed permanently when
   * the frame is closed.
   */
  private ChangeListenerImpl cli_ = new ChangeListenerImpl();
  /**
   * When false, the tree starts at the first child of the document's first node rather than at
   * that node.
   */
  private boolean showRootNode_;

  /**
   * Fixed colours shared by all frames; VALUE_FONT is made bold rather than coloured.
   */
  static
  {
    StyleConstants.setForeground(ROOT_FONT, Color.magenta);
    StyleConstants.setForeground(ELEMENT_FONT, Color.green);
    StyleConstants.setForeground(ATTRIBUTE_FONT, Color.red);
    StyleConstants.setForeground(SPECIAL_CHAR_FONT, Color.blue);
    StyleConstants.setBold(VALUE_FONT, true);
  }

  public XMLView(String title, Desktop desktop, final SyntaxDocument document, boolean showRootNode)
  {
    super(title,
          true, /*resizable*/
          true, /*closable*/
          true, /*maximizable*/
          true); /*iconifiable*/
    // Set before jbInit, which registers desktop_ as the Save As listener; textView_ must likewise
    // exist before jbInit adds it as a tab.
    desktop_ = desktop;
    showRootNode_ = showRootNode;
    textView_ = new XMLTextView(document);
    jbInit();
    // Colouring runs on a worker thread, and only when styling is enabled for .XML, so the frame
    // appears before the scan ends.
    if (Main.properties.getStyleList().getStyleEnabled(".XML"))
    {
      new SwingWorker(Math.max(1, 4))
      {

        public Object construct()
        {
          parse(document);
          return null;
        }
      }.start();
    }
    // Tells the user once, when the frame opens, the maximum line length that was exceeded.
    if (document.isWrapped())
    {
      String s = Main.resources.getString("IDS_MBTEXT_MAXLINEEXCEEDED");
      s = ResourceString.formatMessageNE(s,
                                         new String[]
                                         {String.valueOf(document.getMaxLineLength())});
      String caption = Main.resources.getString("IDS_XMLVIEW");
      MessageBox.messageBox(MainFrame.getInstance(), s, caption, 64);
    }
  }

  /**
   * Runs the lexer over a reader on the document, with the scheme colouring the text view's pane.
   * Any failure, out of memory included, is logged and ends the pass early, and flush runs whether
   * the scan finished or failed.
   */
  public void parse(SyntaxDocument document)
  {
    DocumentReader rdr = new DocumentReader(document);
    ZC.jxtrbuilder.lex.XmlColoring p = new ZC.jxtrbuilder.lex.XmlColoring(rdr);
    XmlColorScheme scheme = new XmlColorScheme(document, textView_.getTextPane());
    p.setScheme(scheme);
    try
    {
      p.Document();
    }
    catch (java.lang.OutOfMemoryError e)
    {
      System.out.println("Out of memory");
      e.printStackTrace(Debug.dbg);
      return;
    }
    catch (Throwable tr)
    {
      tr.printStackTrace(Debug.dbg);
      return;
    }
    finally
    {
      scheme.flush();
    }
  }

  public boolean canPrint() { return false; }

  public boolean canSaveAs() { return true; }

  protected void close()
  {
    // The listener is removed only once: setting cli_ to null keeps a second close from touching
    // it.
    if (cli_ != null)
    {
      tabbedPane_.removeChangeListener(cli_);
      cli_ = null;
    }
    // Swaps in a plain kit and an empty document so that the text view lets go of the syntax
    // document.
    textView_.setEditorKit(new DefaultEditorKit());
    textView_.setDocument(new PlainDocument());
    // Removes index 1 before index 0 so both indices are still valid when used.
    tabbedPane_.remove(1);
    tabbedPane_.remove(0);
    removeAll();
    textView_ = null;
    treeView_ = null;
    tabbedPane_ = null;
  }

  protected void doPrint()
  {
    javax.swing.JOptionPane.showMessageDialog(this, "XMLView.doPrint", "Debug", javax.swing.JOptionPane.INFORMATION_MESSAGE);
  }

  protected void doSaveAs()
  {
    SaveFileChooser dialog =
      new SaveFileChooser(Main.resources.getString("IDS_XMLVIEW_1"), "xml");
    dialog.addChoosableFileFilter(new Desktop.XmlFilter());
    try
    {
      // Starts in the folder last stored under dir1; a missing or bad value is ignored and the
      // chooser keeps its default folder.
      dialog.setCurrentDirectory(new java.io.File(desktop_.getWorkspace().getProperty("dir1")));
    }
    catch (java.lang.Exception ex) { }
    if (dialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      String sPath = dialog.getSelectedFile().getAbsolutePath();
      // Stores the full chosen file path under dir1, not just its folder.
      desktop_.getWorkspace().putProperty("dir1", sPath);

      java.io.Writer w = null;
      java.io.OutputStream os = null;
      // UTF-8 stays when the declaration lookup fails; if only the mapping to a Java name fails,
      // the declared name is used as it is.
      String encoding = "UTF-8";
      try
      {
        encoding = Public.getXMLEncoding(textView_.getDocument());
        encoding = Public.getJavaEncoding(encoding);
      }
      catch (java.lang.Exception ex) { }
      try
      {
        os = new java.io.FileOutputStream(sPath);
        w = new java.io.OutputStreamWriter(os, encoding);
        javax.swing.text.Document doc = textView_.getDocument();
        // Writes the whole current text, edits included; nothing here comes from the DOM.
        w.write(doc.getText(0, doc.getLength()));
      }
      catch (Exception e)
      {
        // Any failure, an unknown encoding included, is shown with the path and the exception's
        // class name.
        String message = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_SAVEFILE"), new String[]
                                                        {sPath, e.getClass().getName()});
        String title = Main.resources.getString("IDS_SAVEXML");
        MessageBox.messageBox(MainFrame.getInstance(), message, title, 16);
      }
      finally
      {
        // Closing the writer also closes the stream under it; the stream is closed on its own only
        // when the writer was never made, as when the encoding is unknown.
        if (w != null)
        {
          try
          {
            w.close();
          }
          catch (java.io.IOException ex2)
          {
            System.out.print(ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_SAVEFILE"),
                                                new String[] {sPath, ex2.getClass().getName()}));
            ex2.printStackTrace(Debug.dbg);
          }
        }
        else if (os != null)
        {
          try
          {
            os.close();
          }
          catch (java.io.IOException ex3)
          {
            ex3.printStackTrace(Debug.dbg);
          }
        }
      }
    } // if saved
  }

  private void jbInit()
  {
    treeView_ = XMLTreeView.createXMLTreeView(getTitle());
    JScrollPane sp = new JScrollPane(treeView_, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    tabbedPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
    // The tree must stay at index 0, because the change listener acts only on that index.
    tabbedPane_.addTab(Main.resources.getString("IDS_TREE"), sp); // tree view
    tabbedPane_.addTab(Main.resources.getString("IDS_TEXT"), textView_); // text view
    tabbedPane_.addChangeListener(cli_);
    // The first tab added becomes selected, so switching to the text now fires the listener with
    // index 1, which it ignores, and nothing is parsed yet.
    tabbedPane_.setSelectedComponent(textView_);
    // Shows the root row expanded although it has no children yet.
    treeView_.expandRow(0);
    getContentPane().add(tabbedPane_);
    setBackground(UIManager.getColor("control"));
    menu_.add(MainMenu.fileSaveAsAction);
    // Binds the shared Save As action to this frame's desktop.
    MainMenu.fileSaveAsAction.setListener(desktop_);
    MPopupMenu.MouseListenerImpl pplistener =
      new MPopupMenu.MouseListenerImpl(menu_);
    textView_.getTextPane().addMouseListener(pplistener);
  }

  private class ChangeListenerImpl implements ChangeListener
  {
    public void stateChanged(ChangeEvent evt)
    {
      JTabbedPane tp = (JTabbedPane) evt.getSource();
      switch (tp.getSelectedIndex())
      {
      case 0:
        if (DOMDoc_ == null)
        {
          Cursor cursor = null;
          try
          {
            // Shows a wait cursor and keeps the previous one, so the finally block can restore it
            // after success or after any of the caught failures.
            cursor = ModalWorker.setCursorR(tabbedPane_, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // parse the document and populate the JTree
            DOMDoc_ = Project.parse(textView_.getDocument(), showRootNode_);
            // Starts at the document's first node, or one level below it when the root is hidden;
            // the tree walk then adds that node and all its following siblings.
            Node root = DOMDoc_.getFirstChild();
            if (!showRootNode_)
              root = root.getFirstChild();
            XMLTreeView.showDOMTreeAsTree(root,
                                          (DefaultMutableTreeNode)
                                          treeView_.getModel().getRoot());
            // Expands the root row again so that the new entries are visible.
            treeView_.expandRow(0);
          }
          catch (java.io.UnsupportedEncodingException ex)
          {
            // An unknown encoding gets its own message; the other parse failures share
            // IDS_ERR_PARSEXML_1.
            javax.swing.JOptionPane.showMessageDialog(XMLView.this,
                                                      ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_PARSEXML_2"),new String[]
                                                      {ex.getMessage()}),
              Main.resources.getString("IDS_ERROR"),
              javax.swing.JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(Debug.dbg);
          }
          catch (javax.xml.parsers.ParserConfigurationException ex)
          {
            javax.swing.JOptionPane.showMessageDialog(XMLView.this,
                                                      ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_PARSEXML_1"),new String[]
                                                      {ex.getMessage()}),
              Main.resources.getString("IDS_ERROR"),
              javax.swing.JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(Debug.dbg);
          }
          catch (org.xml.sax.SAXException ex)
          {
            javax.swing.JOptionPane.showMessageDialog(XMLView.this,
                                                      ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_PARSEXML_1"),new String[]
                                                      {ex.getMessage()}),
              Main.resources.getString("IDS_ERROR"),
              javax.swing.JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(Debug.dbg);
          }
          catch (java.io.IOException ex)
          {
            javax.swing.JOptionPane.showMessageDialog(XMLView.this,
                                                      ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_PARSEXML_1"),new String[]
                                                      {ex.getMessage()}),
              Main.resources.getString("IDS_ERROR"),
              javax.swing.JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(Debug.dbg);
          }
          catch (java.lang.OutOfMemoryError e)
          {
            // Logged only, with no dialog shown.
            System.out.println("Out of memory");
            e.printStackTrace(Debug.dbg);
          }
          finally
          {
            ModalWorker.setCursorR(tabbedPane_, cursor);
          }
        }
      }
    }
  }
}
