/*
 * Shows a modal message with an icon, a wrapping text area and a row of buttons, and returns the
 * ID of the button pressed. A static messageBox call builds the dialog and returns what doModal
 * yields. Each constructor stores the style and sets the text and icon, then jbInit lays out the
 * window and calls addButtons. The style int packs three fields: bits 0x0F pick the button set,
 * bits 0xF0 the icon, and bit 0x100 whether the second button is the default. Each button handler
 * stores its ID with setRetval and then disposes the dialog.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MMultiLabel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MessageBox extends MDialog {
	/**
	 * Button-set values live in the low four bits and are compared only after masking with 0x0F in
	 * addButtons.
	 */
	public static final int MB_OK = 0x0;

	public static final int MB_OKCANCEL = 0x1;

	public static final int MB_ABORTRETRYIGNORE = 0x2;

	public static final int MB_YESNOCANCEL = 0x3;

	public static final int MB_YESNO = 0x4;

	public static final int MB_RETRYCANCEL = 0x5;

	/**
	 * Only bit 0x100 is tested, so a zero here leaves the first button of the set as the default.
	 */
	public static final int MB_DEFBUTTON1 = 0x0;

	public static final int MB_DEFBUTTON2 = 0x100;

	/**
	 * Icon values occupy bits 0x10 to 0xF0 and are matched after masking with 0xF0 in getIcon.
	 */
	public static final int MB_ICONHAND = 0x10;

	public static final int MB_ICONQUESTION = 0x20;

	public static final int MB_ICONEXCLAMATION = 0x30;

	public static final int MB_ICONINFORMATION = 0x40;

	/**
	 * Result codes handed to setRetval by the button handlers and passed back through messageBox.
	 */
	public static final int IDOK = 1;

	public static final int IDCANCEL = 2;

	public static final int IDABORT = 3;

	public static final int IDRETRY = 4;

	public static final int IDIGNORE = 5;

	public static final int IDYES = 6;

	public static final int IDNO = 7;

	private int style_ = 0;

	private JLabel idIcon_ = new JLabel();

	private JTextArea idText_ = new MMultiLabel.AutoMultiLabel();

	private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"),
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onOk(e);
				}
			});

	private MButton idCancel_ = new MButton(
			Main.resources.getString("IDS_CANCEL"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel(e);
				}
			});

	private MButton idYes_ = new MButton(Main.resources.getString("IDS_YES"),
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onYes(e);
				}
			});

	private MButton idNo_ = new MButton(Main.resources.getString("IDS_NO"),
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onNo(e);
				}
			});

	public static int messageBox(JFrame owner, String text, String title,
			int style) {
		return new MessageBox(owner, text, title, style).doModal();
	}

	public static int messageBox(JDialog owner, String text, String title,
			int style) {
		return new MessageBox(owner, text, title, style).doModal();
	}

	/**
	 * Custom-label variant: it forces OK/Cancel with the question icon and renames the two
	 * buttons.
	 */
	public static int messageBox(JFrame owner, String text, String title,
			String okLabel, String cancelLabel) {
		return new MessageBox(owner, text, title, okLabel, cancelLabel)
				.doModal();
	}

	/**
	 * style_ must be set before getIcon and jbInit run, because both read it to choose the icon
	 * and the buttons.
	 */
	protected MessageBox(JFrame owner, String text, String title, int style) {
		super(title, owner);
		style_ = style;
		idText_.setText(text);
		idIcon_.setIcon(getIcon());
		jbInit();
	}

	protected MessageBox(JDialog owner, String text, String title, int style) {
		super(title, owner);
		style_ = style;
		idText_.setText(text);
		idIcon_.setIcon(getIcon());
		jbInit();
	}

	protected MessageBox(JFrame owner, String text, String title,
			String okLabel, String cancelLabel) {
		super(title, owner);
		style_ = MB_OKCANCEL | MB_ICONQUESTION;
		idText_.setText(text);
		idIcon_.setIcon(getIcon());
		// The labels are replaced before jbInit so that pack sizes the dialog to the custom text.
		idOk_.setText(okLabel);
		idCancel_.setText(cancelLabel);
		jbInit();
	}

	protected int getStyle() {
		return style_;
	}

	/**
	 * Example: style 0x124 masks to 0x20, which gives the question icon. A zero icon field, or an
	 * unlisted value such as 0x50, falls to the default branch and shows the error icon, the same
	 * as MB_ICONHAND.
	 */
	protected Icon getIcon() {
		switch (style_ & 0xF0) {
		case MB_ICONEXCLAMATION:
			return UIManager.getIcon("OptionPane.warningIcon");
		case MB_ICONINFORMATION:
			return UIManager.getIcon("OptionPane.informationIcon");
		case MB_ICONQUESTION:
			return UIManager.getIcon("OptionPane.questionIcon");
		case MB_ICONHAND:
			return UIManager.getIcon("OptionPane.errorIcon");
		default:
			return UIManager.getIcon("OptionPane.errorIcon");
		}
	}

	/**
	 * A 1x2 GridLayout still puts three buttons in one row, because a nonzero row count makes
	 * GridLayout compute the columns itself. Button-set values 6 to 15 reach the default branch
	 * and get a single OK button.
	 */
	protected void addButtons(JPanel panel) {
		panel.setLayout(new GridLayout(1, 2, 5, 5));
		switch (style_ & 0x0F) {
		case MB_OK:
		default:
			panel.add(idOk_, null);
			getRootPane().setDefaultButton(idOk_);
			break;
		case MB_OKCANCEL:
			panel.add(idOk_, null);
			panel.add(idCancel_, null);
			getRootPane().setDefaultButton(idOk_);
			break;
		case MB_YESNO:
			panel.add(idYes_, null);
			panel.add(idNo_, null);
			// Example: MB_YESNO | MB_DEFBUTTON2 = 0x104 makes No the default button; without bit
			// 0x100, Yes is the default.
			getRootPane().setDefaultButton(
					((style_ & 0x100) == MB_DEFBUTTON2) ? idNo_ : idYes_);
			break;
		case MB_YESNOCANCEL:
			panel.add(idYes_, null);
			panel.add(idNo_, null);
			panel.add(idCancel_, null);
			getRootPane().setDefaultButton(
					((style_ & 0x100) == MB_DEFBUTTON2) ? idNo_ : idYes_);
			break;
		case MB_RETRYCANCEL:
		case MB_ABORTRETRYIGNORE:
			Assert.assert_(false);
			break;
		}
	}

	/**
	 * The icon sits in column 0, anchored top-left with a 20-pixel gap, and the text fills column
	 * 1. The buttons go in a row below. Placing the inner GridLayout panel inside a FlowLayout
	 * keeps the equal-width buttons centred at their preferred size instead of stretched across
	 * the dialog.
	 */
	protected void jbInit() {
		getContentPane().setLayout(new GridBagLayout());
		// panel
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		getContentPane().add(
				panel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(20, 20, 10, 20), 0, 0));
		panel.add(idText_, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		panel.add(idIcon_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 20), 0, 0));

		// button panel
		JPanel buttonsOuter = new JPanel();
		buttonsOuter.setLayout(new FlowLayout());
		getContentPane().add(
				buttonsOuter,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 10, 0), 0, 0));
		JPanel buttonsInner = new JPanel();
		buttonsOuter.add(buttonsInner);
		addButtons(buttonsInner);
		// finish
		pack();
		centerWindow();
	}

	/**
	 * Records IDOK as the result and then closes the dialog; the other three handlers differ only
	 * in the ID they record.
	 */
	public void onOk(ActionEvent e) {
		setRetval(IDOK);
		dispose();
	}

	public void onCancel(ActionEvent e) {
		setRetval(IDCANCEL);
		dispose();
	}

	public void onYes(ActionEvent e) {
		setRetval(IDYES);
		dispose();
	}

	public void onNo(ActionEvent e) {
		setRetval(IDNO);
		dispose();
	}
}
