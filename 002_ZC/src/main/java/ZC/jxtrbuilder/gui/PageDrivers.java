/*
 * Edits a working list of driver entries, each holding a name, a driver class and a list of paths.
 * init builds the list and fills the combo. Picking a name loads that entry into the class field
 * and the path area, and deselecting it writes the fields back. di_ is the loaded entry, and
 * updateDriverInfo is the only place where field text reaches an entry, so onNew, onScan and onOk
 * call it before the entry changes or is used. init must run before anything else, since dil_
 * starts null; getDriverList then returns the edited list.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.DriverInfo;
import ZC.jxtrbuilder.DriverInfoList;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MFileFilter;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.MMultiLabel;
import ZC.jxtrbuilder.util.ModalWorker;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PageDrivers extends JPanel {
	private DriverInfoList dil_;

	/**
	 * Entry currently shown in the fields; null before the first selection and after a delete.
	 */
	private DriverInfo di_;

	/**
	 * Owning dialog, used only to hook the combo's OK and Cancel listeners.
	 */
	private JDialog dlg_;

	private MComboBox combo1_ = new MComboBox();

	private JTextField text1_ = new JTextField();

	private JTextArea text2_ = new JTextArea(3, 1);

	private JLabel label2_ = new MLabel(Main.resources.getString("IDS_CLASS"),
			null, text1_);

	private JLabel label3_ = new MLabel(Main.resources.getString("IDS_PATH"),
			null, text2_);

	private MMultiLabel label4_ = new MMultiLabel(Main.resources
			.getString("IDS_DRIVERS_1"));

	private JButton newButton_ = new MButton(Main.resources
			.getString("IDS_NEW"), new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onNew(e);
		}
	});

	private JButton deleteButton_ = new MButton(Main.resources
			.getString("IDS_DELETE"), new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onDelete(e);
		}
	});

	private JButton browseButton_ = new MButton(Main.resources
			.getString("IDS_BROWSE"), new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onBrowse(e);
		}
	});

	private JButton scanButton_ = new MButton(Main.resources
			.getString("IDS_DRIVERS_8"), new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			onScan(e);
		}
	});

	public PageDrivers(JDialog dlg) {
		dlg_ = dlg;
		jbInit();
		combo1_.addItemListener(new ItemListenerImpl());
		text2_.getDocument().addDocumentListener(new DocumentListenerImpl());
	}

	/**
	 * A null list gives an empty one. updateText runs while di_ may still be null; the resulting
	 * exception is caught inside it, and the fields keep their text.
	 */
	public void init(DriverInfoList dil) throws Exception {
		dil_ = (dil != null) ? new DriverInfoList(dil) : new DriverInfoList();
		dil_.sort();
		updateText();
		updateCombo();
		updateGUI();
	}

	public DriverInfoList getDriverList() {
		return dil_;
	}

	/**
	 * A cancelled prompt returns null and changes nothing. The fields are saved into the old entry
	 * first. They then show the new entry before the combo is rebuilt, so a deselection event
	 * during the rebuild stores the new entry's own values. An illegal name from the DriverInfo
	 * constructor shows an error before anything is added to the list.
	 */
	public void onNew(ActionEvent e) {
		String name = JOptionPane.showInputDialog(this, Main.resources
				.getString("IDS_DRIVERS_6"), Main.resources
				.getString("IDS_DRIVERS_5"), JOptionPane.PLAIN_MESSAGE);
		try {
			if (name != null) {
				updateDriverInfo();
				di_ = new DriverInfo(name, null, null);
				updateText();
				dil_.add(di_);
				updateCombo();
				// Selecting the name fires the item listener, which reloads di_ from the list by
				// that name.
				combo1_.setSelectedItem(name);
			}
		} catch (DriverInfo.IllegalNameException ex) {
			Object[] options = { "OK" };
			JOptionPane.showOptionDialog(this, Main.resources
					.getString("IDS_DRIVERS_7"), Main.resources
					.getString("IDS_DRIVERS_5"), JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE, null, options, options[0]);
		}
		// Runs on every path so that the button and field states follow the current selection.
		updateGUI();
	}

	public void onOk(ActionEvent e) {
		// store the edited fields in the current driver
		updateDriverInfo();
	}

	/**
	 * di_ is cleared before the combo is rebuilt, so the item listener's write-back finds no entry
	 * and the removed entry's fields are not stored anywhere.
	 */
	public void onDelete(ActionEvent e) {
		if (combo1_.getSelectedIndex() >= 0) {
			dil_.remove(di_.getName());
			di_ = null;
			text1_.setText("");
			text2_.setText("");
			updateCombo();
			updateGUI();
		}
	}

	/**
	 * The start folder comes from the JarDir property; if setting it throws, the exception is
	 * ignored and the chooser keeps its default folder.
	 */
	public void onBrowse(ActionEvent e) {
		JFileChooser fc = new OpenFileChooser(Main.resources
				.getString("IDS_DRIVERS_4"));
		fc.addChoosableFileFilter(new JarFilter());
		fc.setMultiSelectionEnabled(true);
		try {
			fc.setCurrentDirectory(new File(Main.properties
					.getProperty("JarDir")));
		} catch (Exception ex) {
		}
		int r = fc.showOpenDialog(this);
		if (r == JFileChooser.APPROVE_OPTION) {
			// append the selected paths, one per line
			File[] files = fc.getSelectedFiles();
			// Example: with "a.jar" already in the area and /x/b.jar and /x/c.jar chosen, the area
			// becomes three lines: a.jar, /x/b.jar, /x/c.jar. A leading newline is added only when
			// the area already holds text.
			if (files.length > 0) {
				StringBuffer sb = new StringBuffer(256);
				for (int i = 0; i < files.length; i++) {
					if (i > 0)
						sb.append("\n");
					sb.append(files[i].getAbsolutePath());
				}
				if (text2_.getDocument().getLength() > 0)
					text2_.append("\n");
				text2_.append(new String(sb));
			}
		}
		// save JAR directory
		try {
			// The folder is saved whether or not a file was chosen, so the next browse starts
			// where this one ended.
			File dir = fc.getCurrentDirectory();
			Main.properties.putProperty("JarDir", dir.getAbsolutePath());
		} catch (Exception ex) {
		}
	}

	/**
	 * The fields are written back first so that findDriver searches the paths as currently typed.
	 */
	public void onScan(ActionEvent e) {
		updateDriverInfo();
		LinkedList names = new LinkedList();
		// search for the class
		Cursor old = ModalWorker.setCursorR(this, Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The finally block restores the previous cursor even if findDriver throws.
		try {
			di_.findDriver(names);
		} finally {
			ModalWorker.setCursorR(this, old);
		}
		// display the result
		if (names.size() == 1)
			text1_.setText((String) names.get(0));
		else if (names.size() > 0) {
			// Several candidates appear in a choice list with the first one preselected.
			// Cancelling returns null, which fails the instanceof test, so the class field stays
			// unchanged. With no candidates, only an error message is shown.
			Object[] n = names.toArray();
			Object r = JOptionPane.showInputDialog(this, Main.resources
					.getString("IDS_DRIVERS_9"), Main.resources
					.getString("IDS_DRIVERS_10"), JOptionPane.INFORMATION_MESSAGE,
					null, n, n[0]);
			if (r instanceof String)
				text1_.setText((String) r);
		} else
			JOptionPane.showMessageDialog(this, Main.resources
					.getString("IDS_DRIVERS_11"), Main.resources
					.getString("IDS_ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Column 0 holds the labels, column 1 the combo and fields, and column 2 the buttons. The two
	 * titled, non-opaque panels occupy rows 0-1 and 2-4 of the same grid, so they draw framed
	 * groups behind the controls; the 30-pixel top insets leave room for their titles.
	 */
	private void jbInit() {
		JPanel panel = new JPanel();
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		// The scan button starts disabled; DocumentListenerImpl enables it once the path area has
		// text.
		scanButton_.setEnabled(false);
		text2_.setFont(text1_.getFont());
		JScrollPane area = new JScrollPane(text2_);
		// The area's own border is removed and the text field's border is put on the scroll pane,
		// so both inputs look alike.
		text2_.setBorder(null);
		area.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		area.setBorder(text1_.getBorder());
		this.setLayout(new GridBagLayout());
		panel.setLayout(new GridBagLayout());
		this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 10), 0, 0));
		panel1.setOpaque(false);
		panel2.setOpaque(false);
		panel1.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(SystemColor.controlLtHighlight,
						SystemColor.controlShadow), Main.resources
				.getString("IDS_DRIVERS_2")));
		panel2.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(SystemColor.controlLtHighlight,
						SystemColor.controlShadow), Main.resources
				.getString("IDS_DRIVERS_3")));
		panel.add(panel1, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
		panel.add(panel2, new GridBagConstraints(0, 2, 3, 3, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));
		combo1_.addCancelListener(dlg_, "onCancel");
		combo1_.addOKListener(dlg_, "onOk");
		panel.add(combo1_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(30, 0, 1, 0), 0, 0));
		panel.add(newButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						30, 10, 0, 10), 12, 0));
		panel.add(deleteButton_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
						5, 10, 10, 10), 0, 0));
		panel.add(label2_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						30, 20, 0, 10), 0, 0));
		panel.add(text1_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(30, 0, 5, 0), 0, 0));
		panel.add(scanButton_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
						30, 10, 0, 10), 0, 0));
		panel.add(label3_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 20, 0, 10), 0, 0));
		panel.add(area, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 0, 5, 0), 0, 40));
		panel.add(browseButton_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
						5, 10, 0, 10), 28, 0));
		panel.add(label4_, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 0, 10, 10), 0, 0));
	}

	/**
	 * Rebuilds the combo from the list in its collection order. Removing and adding items can fire
	 * item events, which ItemListenerImpl turns into write-backs and reloads through di_.
	 */
	private void updateCombo() {
		combo1_.removeAllItems();
		for (DriverInfo di : (Collection<DriverInfo>) dil_.getCollection()) {
			combo1_.addItem(di.getName());
		}
	}

	/**
	 * select(0, 0) puts the caret at the start so that long values show from their beginning. Any
	 * exception, such as the one from a null di_, stops the update at that point and is swallowed.
	 */
	private void updateText() {
		try {
			text1_.setText(di_.getDriverClass());
			text1_.select(0, 0);
			String paths = DriverInfo.toPaths(di_.getURLs());
			text2_.setText(paths);
			text2_.select(0, 0);
		} catch (Exception ex) {
		}
	}

	/**
	 * Does nothing when no entry is loaded; the path text is converted by DriverInfo.toURLs before
	 * it is stored.
	 */
	private void updateDriverInfo() {
		if (di_ != null) {
			di_.setDriverClass(text1_.getText());
			di_.setURLs(DriverInfo.toURLs(text2_.getText()));
		}
	}

	/**
	 * Delete, both inputs and browse are enabled only while an item is selected, and disabled
	 * inputs take the panel colour so they look inactive. The scan button is left to the document
	 * listener.
	 */
	private void updateGUI() {
		boolean valid = (combo1_.getSelectedIndex() >= 0);
		// buttons
		deleteButton_.setEnabled(valid);
		// text fields
		text1_.setEnabled(valid);
		text1_.setBackground(valid ? UIManager.getColor("TextField.background")
				: UIManager.getColor("Panel.background"));
		text2_.setEnabled(valid);
		text2_.setBackground(valid ? UIManager.getColor("TextField.background")
				: UIManager.getColor("Panel.background"));
		// browse button
		browseButton_.setEnabled(valid);
	}

	/**
	 * insertUpdate delegates to removeUpdate so that both kinds of edit recompute whether the path
	 * area is empty; attribute changes are ignored.
	 */
	private class DocumentListenerImpl implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			removeUpdate(e);
		}

		public void removeUpdate(DocumentEvent e) {
			scanButton_.setEnabled(text2_.getDocument().getLength() > 0);
		}

		public void changedUpdate(DocumentEvent e) {
		}
	}

	/**
	 * A combo change fires DESELECTED for the old item before SELECTED for the new one. The old
	 * entry's edits are therefore saved before the new entry is looked up by name and loaded.
	 */
	private class ItemListenerImpl implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				updateDriverInfo();
				di_ = null;
			}
			if (e.getStateChange() == ItemEvent.SELECTED) {
				di_ = dil_.get((String) combo1_.getSelectedItem());
				updateText();
			}
		}
	}

	// jar filter
	private static class JarFilter extends MFileFilter {
		/**
		 * Supplies the extension that the MFileFilter base uses to filter the browse dialog.
		 */
		public String getExtension() {
			return "jar";
		}
	}
}
