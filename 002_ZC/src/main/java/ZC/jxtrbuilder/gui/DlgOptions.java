/*
 * Modal dialog that edits application options on three tabs: general (laf, font size, browser,
 * debug flag), editor (a StyleInfoList) and drivers (a DriverInfoList). A caller constructs it,
 * passes the current values through init, then calls doModal, and after it returns reads the
 * results back through the getters, each of which delegates to the page that owns that value. OK
 * first lets every page run its own onOk before the base class handles OK, while the Cancel button
 * and the Escape key both go straight to onCancel.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.DriverInfoList;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.StyleInfoList;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Dialog for 'Options' Tabsheet
 *
 */
public class DlgOptions extends MDialog
{
	private JTabbedPane			tp_ = new JTabbedPane();

	private PageGeneral			tab1_;
	private PageEditor			tab2_;
	private PageDrivers			tab3_;

	private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgOptions.this.onOk(e);
			}
		});

	private MButton idCancel_ = new MButton(Main.resources.getString("IDS_CANCEL"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgOptions.this.onCancel(e);
			}
		});

	/**
	 * ctor
	 */
	public DlgOptions(Frame parent)
	{
		super(Main.resources.getString("IDS_MBTITLE_OPTIONS"), parent);

		// The pages must exist before jbInit runs, because jbInit adds them to the tabbed pane.
		tab1_ = new PageGeneral(this);
		tab2_ = new PageEditor(this);
		tab3_ = new PageDrivers(this);

		jbInit();

		// Escape works anywhere in the focused window, not only when the Cancel button has focus.
		idCancel_.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgOptions.this.onCancel(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	
		installDefaultLookAndFeelChangeListener();
	}

	/**
	 * Data initialisation
	 */
	public void init(
			String laf,
			int fontsize,
			String browser,
			StyleInfoList fontlist,
			DriverInfoList drivers,
			boolean debug
			) throws Exception
	{
		// Must be called after construction and before doModal; each page receives only its own
		// share of the values.
		tab1_.init(laf, fontsize, browser, debug);
		tab2_.init(fontlist);
		tab3_.init(drivers);
	}

	/**
	 * Shows dialog as modal one and arranges it in center of parent frame
	 */
	public int doModal()
	{
		centerWindow();

		return super.doModal();
	}

	public int getFontSize()
	{
		return tab1_.getFontSize();
	}
	
	public String getLAF()
	{
		return tab1_.getLAF();
	}
	
	public StyleInfoList getFontList()
	{
		return tab2_.getFontList();
	}

	public DriverInfoList getDriverList()
	{
		return tab3_.getDriverList();
	}

	public String getBrowser() {

		return tab1_.getBrowser();
	}

	public boolean getDebug() {

		return tab1_.getDebug();
	}
	
	/**
	 * Pages commit their edits in tab order (general, editor, drivers), and only then does the
	 * base class process OK.
	 */
	public void onOk(ActionEvent e)
	{
		tab1_.onOk(e);
		tab2_.onOk(e);
		tab3_.onOk(e);

		super.onOk(e);
	}

	protected void jbInit()
	{
		this.getContentPane().setLayout(new GridBagLayout());

		tp_.setTabPlacement(SwingConstants.TOP);

		tp_.add(tab1_, Main.resources.getString("IDS_GENERAL"));
		tp_.add(tab2_, Main.resources.getString("IDS_EDITOR"));
		tp_.add(tab3_, Main.resources.getString("IDS_DRIVERS"));
		// The tabbed pane sits in row 0 and grows both ways (weights 1.0), while the button row
		// has weighty 0, so extra height goes only to the tabs.
		this.getContentPane().add(tp_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,0,0,0), 0, 0));

		JPanel pb = new JPanel();
		pb.setLayout(new FlowLayout());
		this.getContentPane().add(pb, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,0,10,0), 0, 0));

		JPanel pbb = new JPanel();
		// A one-row, two-column grid gives OK and Cancel equal widths, with a 5-pixel gap.
		pbb.setLayout(new GridLayout(1,2,5,5));

		pbb.add(idOk_);
		pbb.add(idCancel_);
		pb.add(pbb);

		pack();
	}

}
