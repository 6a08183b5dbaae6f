/*
 * Shows a dialog that edits one multi-line text value, with an optional single-line name field
 * above it and an optional button that fills the text area from a chosen file. The shorter
 * constructors chain to the four-argument one. That constructor creates the optional components
 * and then calls jbInit, whose null checks decide which rows get laid out. FocusOnOpenListener
 * reads the package-private text1_ and text2_ fields to place focus when the window opens.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DlgJXTRText extends MDialog
{
    private JPanel panel1_ = new JPanel();
    private MLabel label1_ = null;
	/**
	 * Package-private so FocusOnOpenListener can read it; it stays null unless a name label was
	 * passed, and then getName and setName throw NullPointerException.
	 */
	JTextField text1_ = null;
    private MLabel label2_;
	JTextArea text2_ = new JTextArea(5,60);

    private JPanel buttonPanel_ = new JPanel();
    private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"), new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
            onOk(e);
        }
    });

    private MButton idCancel_ = new MButton(Main.resources.getString("IDS_CANCEL"), new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
            onCancel(e);
        }
    });

	/**
	 * Created only when showFromFile is true; while it is null, jbInit leaves it out of the
	 * layout.
	 */
	private MButton idFromFile_ = null;


    public DlgJXTRText(final String title, final String txt)
    {
        this(title, txt, false);
    }

    public DlgJXTRText(final String title, final String txt, boolean showFromFile)
    {
        this(title, null, txt, showFromFile);
    }

    /**
     * A null name leaves out both the name label and the name field.
     */
    public DlgJXTRText(final String title, final String name, final String txt, boolean showFromFile)
    {
        super(title, MainFrame.getInstance());

		if(name != null)
		{
			text1_ = new JTextField(15);
			label1_ = new MLabel(name, null, text1_);
		}
        label2_ = new MLabel(txt, null, text2_);

		if(showFromFile == true)
		{
			idFromFile_ = new MButton(Main.resources.getString("IDS_FROMFILE"), new ActionListener() {

				public void actionPerformed(ActionEvent e)
				{
					onFromFile(e);
				}
			});
		}

        // Must run after the optional components are created, because the layout depends on
        // whether they are null.
        jbInit();

		addWindowListener(new FocusOnOpenListener(this));
    }


    /**
     * Overrides Component.getName to return the name field's text instead of the component name.
     */
    public String getName()
    {
        return text1_.getText();
    }
    public void setName(final String name)
    {
        text1_.setText(name);
    }
	public String getValue()
	{
		return text2_.getText();
	}
	public void setValue(final String value)
	{
		text2_.setText(value);
	}

    /* addToMainPanel :
            parent に与えられたコンポーネントをこのダイアログのメインパネル
       に追加する。
    */
    protected void addToMainPanel(JComponent parent, GridBagConstraints c)
    {
        panel1_.add(parent, c);
    }

    // Component の初期化 
    protected void jbInit() {

		GridBagConstraints c;

        getContentPane().setLayout(new GridBagLayout());
        panel1_.setLayout(new GridBagLayout());
        c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets(0, 0, 0, 0), 0, 0);
        getContentPane().add(panel1_, c);

		JScrollPane js = new JScrollPane(text2_, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // Tracks the next grid row: with a name field, its label and field take rows 0 and 1, so
        // the text label goes on row 2; without one it goes on row 0.
        int nRow = 0;
        if(text1_ != null)
        {
			panel1_.add(label1_, new GridBagConstraints(0, nRow, 1, 1, 1.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 1, 10), 0, 0));
			nRow ++;
			panel1_.add(text1_, new GridBagConstraints(0, nRow, 1, 1, 1.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 1, 10), 0, 0));
			nRow ++;
		}
        panel1_.add(label2_, new GridBagConstraints(0, nRow, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 10, 1, 10), 0, 0));
		if(idFromFile_ != null)
		{
			// Sits in column 2 of the text label's row, right-aligned, so it shares that row with
			// the label.
			panel1_.add(idFromFile_, new GridBagConstraints(2, nRow, 1, 1, 1.0, 0.0, 
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10, 10, 1, 10), 0, 0));
		}

		// Moves past the label row so the scroll pane gets a row of its own, spanning all three
		// columns.
		nRow ++;
        panel1_.add(js,
                        new GridBagConstraints(0, nRow, 3, 1, 1.0, 1.0, 
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 10), 0, 0));

        buttonPanel_.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel_.add(idOk_, null);
        buttonPanel_.add(idCancel_, null);
        // Row 1 of the content pane, below panel1_ on row 0; the zero weights leave all extra
        // space to panel1_ and the text area.
        getContentPane().add(buttonPanel_,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(10, 0, 20, 0), 0, 0));
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(idOk_);
		text2_.setEditable(true);
		getRootPane().setDefaultButton(idOk_);
        pack();
		centerWindow();
	}

	/**
	 * Replaces the text area's content with the chosen file's contents. Cancelling the chooser
	 * changes nothing. On IOException the text is left unchanged and an error box names the file
	 * and the exception class.
	 */
	public void onFromFile(ActionEvent e)
	{
		JFileChooser fc = new JFileChooser();
		if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String fileName = fc.getSelectedFile().getAbsolutePath();
			try
			{
				setValue(Public.writeToString(new FileInputStream(fileName)));
			}
			catch(IOException ex)
			{
				MessageBox.messageBox(this, ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_OPENFILE"), new String[]{fileName, ex.getClass().getName()}), Main.resources.getString("IDS_ERROR"), 16);
			}
		}
	}
}
