/*
 * Options tab for the look and feel, the font size, a web browser command and a debug flag. init
 * loads the current values into the combo boxes, text field and check box. onOk copies the user's
 * choices back into the fields, and getFontSize, getLAF and getBrowser return those fields. Call
 * init before showing the tab and onOk before the getters if edits should count. getDebug reads
 * its check box directly. jbInit lays out the panel and links both combo boxes to the dialog's
 * onOk and onCancel methods.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.MCheckBox;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MLabel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

//
// general tab
//
public class PageGeneral extends JPanel 
{
    // constants
    //
    public final int MIN_FONTSIZE = 8;
    /**
     * Sizes 8 to 24 give 17 items in the font combo. onOk turns the selected index back into a
     * size by adding MIN_FONTSIZE.
     */
    public final int MAX_FONTSIZE = 24;

    // data members
    //
    private Dialog dlg_;        // dialog containing this panel

    /**
     * Values set by init and replaced by onOk; the getters return whatever was stored last.
     */
    private String lafClass_;   // arguments of init method
    private String webBrowser_; 
    private int    fontSize_;
    /**
     * Starts at 12. init replaces it with the label font size of the current look and feel when
     * that lookup works.
     */
    private int    DEFAULT_FONTSIZE = 12;

    /**
     * After init this holds only the listed entries, so a combo index is also an index into this
     * array.
     */
    private UIManager.LookAndFeelInfo[] lfi_; // list of look&feels

    // combo boxes, text field and their labels
    private MComboBox idLAF_ = new MComboBox();
    private MComboBox idFontSize_ = new MComboBox();
    private JTextField text1_ = new JTextField();

    private JLabel label1_ = new MLabel(Main.resources.getString("IDS_LAF"), null, idLAF_);
    private JLabel label2_ = new MLabel(Main.resources.getString("IDS_OPTIONS_1"), null, idFontSize_);
    private JLabel label4_ = new MLabel(Main.resources.getString("IDS_OPTIONS_6"), null, text1_);
    private JCheckBox check1_ = new MCheckBox(Main.resources.getString("IDS_OPTIONS_7"), null);

    //
    // constructor
    //
    public PageGeneral(MDialog dlg) 
    {
        // Assigned before jbInit, which registers dlg_ as the target of the combo box listeners;
        // in the other order they would get null.
        dlg_ = dlg;
        jbInit();
    }

    //
    // initializes the tab's properties
    //
    public void init(String lafClass, int fontSize, String webBrowser, boolean debug) throws Exception
    {
        // some initializations
        //
        lafClass_ = lafClass;
        fontSize_ = fontSize;
        webBrowser_ = webBrowser;
        Assert.require(lafClass_ != null);
        // Loads the look and feel by reflection to read its default label font size. Any
        // Throwable, including a missing class or a null font, is swallowed, and DEFAULT_FONTSIZE
        // keeps its previous value.
        try {
            Class lafCls = Class.forName(lafClass_);
            LookAndFeel laf = (LookAndFeel)lafCls.newInstance();
            UIDefaults ui = laf.getDefaults();
            Font f = ui.getFont("Label.Font");
            DEFAULT_FONTSIZE  = f.getSize();
        } catch (Throwable x) {
        }

        // LookAndFeels
        //
        lfi_ = UIManager.getInstalledLookAndFeels();
        // Records whether lafClass_ matched an entry that was listed.
        boolean ok = false;
        int i = 0;
        // initializes the components
        idLAF_.removeAllItems();
        for (i=0; i<lfi_.length; ++i) 
        {
            // A look and feel that cannot be loaded or created counts as supported and is still
            // listed. Only an explicit false from isSupportedLookAndFeel drops an entry.
            boolean iss;            
            try {
                Class errClass = Class.forName(lfi_[i].getClassName());            
        		LookAndFeel laf = (LookAndFeel)errClass.newInstance();
                iss = laf.isSupportedLookAndFeel();
            } catch (Throwable x) {
                iss = true;
            }
            if (iss) {
                // Compacts the array in place. The write index is the number of entries listed so
                // far, never more than i, so no entry is overwritten before it is read. Example
                // with four installed and the second unsupported: i=0 writes slot 0, i=1 is
                // skipped, i=2 writes slot 1, i=3 writes slot 2.
                lfi_[idLAF_.getItemCount()] = lfi_[i];
                idLAF_.addItem(lfi_[i].getName());
                if (lfi_[i].getClassName().equals(lafClass_)) {
                    ok = true;
                    // Selects the item just added, the last one in the combo.
                    idLAF_.setSelectedIndex(idLAF_.getItemCount() - 1);
                }
            }
        }
        // Keeps only the listed entries, so combo and array indexes match.
        UIManager.LookAndFeelInfo[] listed = new UIManager.LookAndFeelInfo[idLAF_.getItemCount()];
        System.arraycopy(lfi_, 0, listed, 0, listed.length);
        lfi_ = listed;
        // The current class is not among the listed ones. Its class name goes after them at
        // lfi_.length and stays selected; onOk keeps lafClass_ for such an entry.
        if (!ok) 
        {
            idLAF_.insertItemAt(lafClass_, lfi_.length);
            idLAF_.setSelectedIndex(lfi_.length);          
        }

        // fonts
        //
        int idx = -1;
        // idx will be the combo index of the current size and ddidx the index of the default size.
        // They stay -1 and 0 if there is no match.
        int ddidx = 0;
        idFontSize_.removeAllItems();
        // Every size gets exactly one item, so index = size - 8. With the default at 12, index 4
        // shows the IDS_OPTIONS_5 text instead of "12". A current size of 14 gives idx 6.
        for( int fontSiz = MIN_FONTSIZE; fontSiz <= MAX_FONTSIZE; ++fontSiz )      
        {
            if ( fontSiz == fontSize_ )
                idx = idFontSize_.getItemCount();
            if ( fontSiz == DEFAULT_FONTSIZE ) {
                ddidx = idFontSize_.getItemCount();
                idFontSize_.addItem( new String( Main.resources.getString("IDS_OPTIONS_5") ) );
            } else
                idFontSize_.addItem( new String( Integer.toString( fontSiz ) ) );
        }
        // A current size outside 8 to 24 selects the default-size entry instead.
        idFontSize_.setSelectedIndex( idx != -1 ? idx : ddidx );

        // the other attributes
        //
        text1_.setText(webBrowser_);
        check1_.setSelected(debug);
    }

    //
    // returns the new font size
    //
    public int getFontSize() {
        // Reflects onOk, not the combo's live selection.
        return fontSize_;
    }

    //
    // return the name of the current laf class
    //
    public String getLAF() {
        return lafClass_;
    }

    //
    // returns the name of the web broser's executable
    //
    public String getBrowser() {
        return webBrowser_;
    }

    //
    // returns DEBUG flag
    //
    public boolean getDebug() {
        // Unlike the other getters, this reads the check box live, so it reflects changes even
        // without onOk.
        return check1_.isSelected();
    }

    public void onOk(ActionEvent e) 
    {
        // LAF; an entry past the installed ones keeps the current class
        int idx = idLAF_.getSelectedIndex();
        // A selected index of -1, when nothing is selected, also leaves lafClass_ unchanged.
        if (idx >= 0 && idx < lfi_.length) {
            lafClass_ = lfi_[idx].getClassName();
        }
        // Index 4 gives 12. This holds even for the default entry, which shows text instead of a
        // number but still sits at its size's index.
        fontSize_ = idFontSize_.getSelectedIndex() + MIN_FONTSIZE;
        // The browser command is taken exactly as typed, with no trimming.
        webBrowser_ = text1_.getText();
    }

    //
    // initializes the components
    //
    protected void jbInit() 
    {
        //
        // handlers for combo boxes
        //
        idLAF_.addCancelListener( dlg_, "onCancel" );
        // Each combo box is given the dialog and the name of the method to call, onOk or onCancel.
        idLAF_.addOKListener( dlg_, "onOk" );
        idFontSize_.addCancelListener( dlg_, "onCancel" );
        idFontSize_.addOKListener( dlg_, "onOk" );

        // layout
        //
        setLayout(new GridBagLayout());
        JPanel panel1 = new JPanel();
        JPanel panel2 = new JPanel();
        JPanel panel3 = new JPanel();
        panel1.setLayout(new GridBagLayout());
        // Forty columns set the browser field's preferred width. It is also stretched by
        // HORIZONTAL fill.
        text1_.setColumns(40);

        // panel1 (UI)
        //
        add(panel1, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    
        panel1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, 
            SystemColor.controlShadow), Main.resources.getString("IDS_OPTIONS_3")));

        // - laf combobox
        //
        panel1.add(label1_,               new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // The look-and-feel combo stretches with weightx 1. The font combo below uses fill NONE,
        // so it keeps its preferred size.
        panel1.add(idLAF_,                new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

        // - fontsize combobox
        //
        panel1.add(label2_,              new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
        panel1.add(idFontSize_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 10, 0), 0, 0));

        // panel3 (others)
        //
        panel2.setLayout(new GridLayout(1, 2, 5, 0));
        // Second titled box, in row 1, holding the browser field and the debug check box. Row 2
        // gets a filler with weighty 1 that takes the spare height.
        add(panel3, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        panel3.setLayout(new GridBagLayout());
        panel3.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, 
            SystemColor.controlShadow), Main.resources.getString("IDS_OPTIONS_4")));

        // - browser command
        //
        panel3.add(label4_,               new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 10, 0, 50), 0, 0));
        panel3.add(text1_,                new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, 
            new Insets(5, 10, 10, 10), 0, 0));

        // - DEBUG check box
        //
        panel3.add(check1_,               new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));

        // - filler
        //
        add(new JPanel(),            new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        //
        // attempts to set preferred size for the font size combo box
        //
        Graphics tmpgr = idFontSize_.getGraphics();
        // getGraphics returns null while the component is not displayable, which is usual during
        // construction, so this sizing often does not run. The width is that of "99" in the
        // combo's font and the height is fixed at 21.
        if (tmpgr != null) {
            try {
                FontMetrics fm = tmpgr.getFontMetrics(idFontSize_.getFont());
                char[] cc = { '9', '9' };
                int maxSize = fm.charsWidth(cc, 0, cc.length);
                idFontSize_.setPreferredSize(new Dimension(maxSize, 21));
                idFontSize_.invalidate();
                validateTree();
            } catch (Exception e) {
                e.printStackTrace(Debug.dbg);
            } finally {
                // Releases the temporary Graphics even when measuring throws.
                tmpgr.dispose();
            }
        }
    }
}
