/*
 * Shows a SyntaxDocument in a non-editable editor pane with scroll bars and a status bar that
 * reports the caret position. The pane uses the font from the ".XML" style entry whenever its UI
 * is updated. Each caret movement, through CaretListenerImpl, calls updateStatus, which writes
 * either a line and column or a plain offset into the status bar. updateStatus also runs once at
 * the end of construction, so the status bar is filled before any caret moves. Mouse clicks and
 * focus gains make the caret visible again.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.StyleInfo;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.editor.SyntaxEditorKit;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.MEditorPane;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;

/**
 *
 * Read-only viewer for XML or DTD documents with a caret position status bar.
**/

public class XMLTextView extends javax.swing.JPanel
{
  /**
   * Both message formats are read from resources once, when the class is initialised, and are
   * shared by every view.
   */
  private static String   format1 = Main.resources.getString("IDS_CARETPOS" );
  private static String   format2 = Main.resources.getString("IDS_CARETPOS2");

  /**
   * Editor pane that applies the ".XML" style font whenever its UI is updated.
   */

  JEditorPane text_ = new MEditorPane() {
    public void updateUI()
    {
      // JTextComponent calls updateUI from its constructor and on look-and-feel changes, so the
      // style font is applied at creation and again after each change.
      super.updateUI();

      StyleInfo sty = Main.properties.getStyleList().get(".XML", null);

      // With no style, or a style that sets neither font name nor size, the pane keeps its default
      // font.
      if (sty != null && (sty.fontName_ != null || sty.fontSize_ != null))
      {
        Font font = sty.createFont(this);

        if (font != null)
        {
          setFont(font);
          this.repaint();
        }
      }
    }
  };

  private StatusBar status_ = new StatusBar();

  public XMLTextView(SyntaxDocument doc)
  {
    text_.setEditorKit(new SyntaxEditorKit(doc));
    text_.setEditable(false);
    text_.getCaret().setVisible(true);
    text_.addCaretListener(new CaretListenerImpl());
    text_.select(0,0);
    // The caret is shown again on each click and each focus gain, so the position stays visible
    // even though the pane cannot be edited.
    text_.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent ev) {
        text_.getCaret().setVisible(true);
      }
    });
    text_.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent ev) {
        text_.getCaret().setVisible(true);
      }
    });

    setLayout(new BorderLayout());
    add(new JScrollPane(text_, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
      JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
    add(status_, BorderLayout.SOUTH);

    updateStatus();
  }

  public Document getDocument()
  {
    return text_.getDocument();
  }

  public void setDocument(Document doc)
  {
    // Swapping the document does not refresh the status bar, which changes only on the next caret
    // update.
    text_.setDocument(doc);
  }

  public void setEditorKit(EditorKit kit)
  {
    text_.setEditorKit(kit);
  }

  public JTextComponent getTextPane()
  {
    return text_;
  }

  private void updateStatus()
  {
    try
    {
      Document doc = text_.getDocument();

      // For any other document type the status text is left unchanged.
      if (doc instanceof SyntaxDocument)
      {
        SyntaxDocument sdoc = (SyntaxDocument)doc;
        int caretpos = text_.getCaretPosition();

        if (sdoc.isWrapped() == false)
        {
          int line = sdoc.getLineOfOffset(caretpos);
          int col = caretpos - sdoc.getLineStartOffset(line);

          status_.setText(ResourceString.formatMessageNE(format1,
          new String [] { String.valueOf(line + 1), String.valueOf(col + 1) }));
        }
        else
        {
          // In wrapped mode only the absolute offset plus one is shown, because line numbers are
          // not used in that mode.
          status_.setText(ResourceString.formatMessageNE(format2,
            new String [] { String.valueOf(caretpos + 1) }));
        }
      }
    }
    catch (Throwable t)
    {
      // Errors are printed to the debug stream instead of being thrown, so a failed update never
      // breaks caret handling.
      t.printStackTrace(Debug.dbg);
    }
  }

  private class CaretListenerImpl implements CaretListener
  {
    /** caret position update method */

    public void caretUpdate(CaretEvent e)
    {
      updateStatus();
    }
  };

  /**
   * A label inside a lowered bevel border that fills the bottom edge of the view.
   */
  private static class StatusBar extends JPanel
  {
    private JLabel label_ = new JLabel();

    public StatusBar()
    {
      setLayout(new BorderLayout());
      setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      add(label_, BorderLayout.CENTER);
    }

    public void setText(String text)
    {
      label_.setText(text);
    }
  }
}
