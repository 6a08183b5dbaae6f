package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.MMultiLabel;
import ZC.jxtrbuilder.util.MTable;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Dialogo di presentazione
 */
public class DlgAbout extends MDialog {
  /**
   * Table model that starts with no rows and has two columns, key and value, whose headers come
   * from resources.
   */
  private static class PropertyTableModel extends DefaultTableModel {
    public PropertyTableModel() {
      super(0, 2);
    }

    /**
     * Column 0 gets IDS_ABOUT5 and every other index gets IDS_ABOUT6.
     */
    public String getColumnName(int column) {
      return column == 0 ? Main.resources.getString("IDS_ABOUT5")
          : Main.resources.getString("IDS_ABOUT6");
    }
  }

  /**
   * Column model that gives the second column added a width set beforehand, and 200 pixels to
   * every other column.
   */
  private static class PropertyTableColumnModel
      extends DefaultTableColumnModel {
    /**
     * Counts the columns added so far: 0 before any, and 1 when the value column arrives.
     */
    private int counter = 0;
    /**
     * Preferred width of the value column; it stays 500 unless initColumnWidth changes it.
     */
    private int wcol1_ = 500;

    public PropertyTableColumnModel() {
    }

    public void addColumn(TableColumn aColumn) {
      // counter is 0 for the key column, which gets 200, and 1 for the value column, which gets
      // wcol1_; a third column would also get 200.
      aColumn.setPreferredWidth(counter == 1 ? wcol1_ : 200);
      counter++;
      super.addColumn(aColumn);
    }

    public void initColumnWidth(int wcol1) {
      // A width is accepted only before any column is added, because columns already added keep
      // their preferred widths.
      Assert.require(counter < 1);
      wcol1_ = wcol1;
    }
  }

  /**
   * Number of text lines that set the property table's height.
   */
  private static final int DEF_NRROWS = 15;

  /**
   * OK button; pressing it calls the dialog's onOk.
   */
  private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"),
                                     new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      onOk(e);
    }
  });
  private JLabel label1_ = new MLabel(Images.imgAbout);
  private JLabel label2_ = new MLabel(Main.resources.getString("IDS_ABOUT1"));
  private JTextArea text1_ = new MMultiLabel.AutoMultiLabel(Main.resources.getString(
      "IDS_COMPANY_COPYRIGHT")
      + Main.resources.getString("IDS_ABOUT2"));
  private JPanel        panel1_ = new JPanel();
  private JTabbedPane   tp_     = new JTabbedPane();

  private DefaultTableModel tm_ = new PropertyTableModel();
  private PropertyTableColumnModel tcm_ = new PropertyTableColumnModel();
  /**
   * The table shares tm_ and tcm_, so the constructor can fill rows and set widths before jbInit.
   */
  private MTable table_ = new MTable(tm_, tcm_);
  private JScrollPane scroll1_;
  private JScrollPane scroll2_;

  // costruttore su finestra
  public DlgAbout(Frame frame) throws Exception {
    super(frame);
    // recupera la lista delle proprieta' globali del sistema
    Hashtable ht = System.getProperties();
    Enumeration enums = ht.keys();
    // Keys are copied into a list so they can be sorted, since the Hashtable's own order is not
    // defined.
    ArrayList al = new ArrayList(ht.size());
    // riversa i dati nell'array
    while (enums.hasMoreElements()) {
      al.add(enums.nextElement());
    }
    // Natural String order gives the table a stable order by key.
    Collections.sort(al); // ordina la lista
    // Widths are measured with the table's own font, so they match the text as drawn.
    FontMetrics fm = table_.getFontMetrics(table_.getFont());
    // crea i dati
    ListIterator li = al.listIterator();
    // Starting at 100 gives the value column a minimum width even if every value is shorter.
    int mwidth = 100;
    while (li.hasNext()) {
      Object o = li.next();
      String value = (String) ht.get(o);
      // Example: values measuring 80, 310 and 150 pixels leave mwidth at 310.
      mwidth = Math.max(mwidth, SwingUtilities.computeStringWidth(fm, value));
      tm_.addRow(new Object[] {o, value});
    }
    // 20 pixels of padding are added, so the example above gives the value column 330. This must
    // come before jbInit, which creates the columns; called after them, it would fail the
    // assertion.
    tcm_.initColumnWidth(mwidth + 20);
    jbInit();

    // Tasti di scelta rapida
    idOk_.registerKeyboardAction(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Escape anywhere in the dialog cancels it, through the WHEN_IN_FOCUSED_WINDOW binding on
        // the OK button.
        onCancel(e);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.
                               WHEN_IN_FOCUSED_WINDOW);
    // A WHEN_FOCUSED binding is checked before ancestor and window bindings, so Escape still
    // reaches onCancel while the table has focus.
    table_.registerKeyboardAction(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                               JComponent.WHEN_FOCUSED);

    // forse dovrebbe dipendere dal proprietario...
    UIManager.addPropertyChangeListener(new PropertyChangeListener() {
	        public void propertyChange(PropertyChangeEvent e) {
	          String propertyName = e.getPropertyName();
	          // Only look-and-feel switches are handled; other UIManager property changes are
	          // ignored.
	          if (propertyName.equals("lookAndFeel")) {
	            // Re-applies the current look and feel to every component of the dialog.
	            SwingUtilities.updateComponentTreeUI(DlgAbout.this);
	            // aggiorna anche l'intestazione e l'altezza delle righe della tabella
	            SwingUtilities.updateComponentTreeUI(table_.getTableHeader());
	            table_.updateRowHeight();
	            // reimposta le dimensioni del controllo per nrows_ righe di testo
	            FontMetrics fm = table_.getFontMetrics(table_.getFont());
	            // The height is recomputed because the new look may use a different font. For
	            // example, a 16-pixel line height gives 15 × 16 = 240 pixels.
	            scroll2_.setPreferredSize(new Dimension(10,
	                DEF_NRROWS * fm.getHeight()));
	            // revalida la finestra per applicare i cambiamenti
	            pack();
	          }
	        }
	});
  }

  // jbInit TUTTI i componenti
  protected void jbInit() throws Exception {
    // The title is IDS_ABOUT0 with the short company name filled in.
    setTitle(ResourceString.formatMessageNE(Main.resources.getString("IDS_ABOUT0"),
        new String[] {Main.resources.getString("IDS_COMPANY_SHORT")}));

    getContentPane().setLayout(new GridBagLayout());
    // The label text is set again from IDS_ABOUT1, now with the company name and the version
    // string filled in.
    label2_.setText(ResourceString.formatMessageNE(Main.resources.getString("IDS_ABOUT1"),
        new String[] {Main.resources.getString("IDS_COMPANY_SHORT"), "1.0.153.3"
        }));
    label2_.setHorizontalAlignment(SwingConstants.CENTER);
    label2_.setHorizontalTextPosition(SwingConstants.CENTER);
    label2_.setVerticalAlignment(SwingConstants.TOP);
    // scroll bar sul primo pannello (text1_)
    scroll1_ = new JScrollPane(text1_);
    // The text tab has no horizontal scroll bar, so its text never scrolls sideways.
    scroll1_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // crea il pannello in alto a sinistra
    panel1_.setLayout(new GridBagLayout());
    // primo pannello, in alto a sinistra
    getContentPane().add(panel1_,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                               , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                               , new Insets(20, 10, 0, 10), 0, 0));
    // The icon sits at the top left and is not stretched.
    panel1_.add(label1_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
        , new Insets(0, 0, 0, 0), 0, 0
    ));
    // The title label takes all the extra width of the top row, so its text stays centred beside
    // the icon.
    panel1_.add(label2_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
        , new Insets(0, 0, 0, 0), 0, 0
    ));
    // secondo pannello, tab
    getContentPane().add(tp_, new GridBagConstraints(0, 3, 4, 1, 0.5, 1.0
        , GridBagConstraints.NORTH, GridBagConstraints.BOTH
        , new Insets(10, 10, 0, 10), 0, 0
    ));
    // Columns are created only here, after initColumnWidth, so the value column gets the measured
    // width.
    table_.createDefaultColumnsFromModel();
    // With auto-resize off the preferred widths are kept, and wide values scroll horizontally
    // instead of being squeezed.
    table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table_.setDefaultEditor(table_.getColumnClass(0), new TestCellEditor());

    // Both scroll bars are always shown, so the layout does not shift with the number or width of
    // rows.
    scroll2_ = new JScrollPane(table_,
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
    );
    tp_.add(scroll1_, Main.resources.getString("IDS_ABOUT3"));
    tp_.add(scroll2_, Main.resources.getString("IDS_ABOUT4"));
    // reimposta le dimensioni del controllo per nrows_ righe di testo
    FontMetrics fm = table_.getFontMetrics(table_.getFont());
    // A width of 10 leaves the width to the layout; the height fits 15 lines of the table font.
    scroll2_.setPreferredSize(new Dimension(10, DEF_NRROWS * fm.getHeight()));

    // terzo pannello, controlli di default
    JPanel panel = new JPanel();
    // GridBagLayout gives empty rows no height, so rows 0, 3 and 4 sit directly one below another.
    // The tabs row, with weighty 1.0, is the only row that grows when the dialog is resized.
    getContentPane().add(panel, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0
        , GridBagConstraints.NORTH, GridBagConstraints.NONE,
        new Insets(20, 0, 10, 0), 0, 0
    ));
    panel.add(idOk_);

    // Enter activates OK as the default button.
    getRootPane().setDefaultButton(idOk_); // imposta il button di default
    // pack sizes the dialog to its preferred size before doModal centres it.
    pack();
  }

  // dichiara la procedura di DOMODAL (centra il dialogo)
  public int doModal() {
    // Centring happens before super.doModal, so the dialog appears already in place; the result is
    // returned unchanged.
    centerWindow();
    return super.doModal();
  }

}
