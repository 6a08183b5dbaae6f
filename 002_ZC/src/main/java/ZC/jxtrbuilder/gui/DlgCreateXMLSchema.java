/*
 * Shows a modal dialog where the user pairs XML namespaces with schema file paths, picks a
 * character encoding from a recent-used list and toggles a beautify flag. The constructor fills
 * the encoding combo and loads the project's namespace map into a two-column table. On OK the
 * table rows become a namespace-to-path map, which is written back to the project and exposed to
 * the caller with the other choices through the getters. The path column is edited by a text field
 * with a "..." button that opens a save file chooser.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MCheckBox;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.MTable;
import ZC.jxtrbuilder.util.RecentUsedList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class DlgCreateXMLSchema extends MDialog
{
	/**
	 * panel2_ and panel3_ only draw titled frames: jbInit places them on the same grid cells of
	 * panel1_ as the table, the buttons and the option controls, so each frame surrounds one
	 * group.
	 */
	private JPanel		panel1_ = new JPanel();
	private JPanel		panel2_ = new JPanel();
	private JPanel		panel3_ = new JPanel();
	private JPanel		panel4_ = new JPanel();
	private JPanel		panel5_ = new JPanel();
	private JPanel		panel6_ = new JPanel();

	private MButton	idAddRow_ =
			new MButton(Main.resources.getString("IDS_DLGNS_1"),
					new ActionListener() { public void actionPerformed(ActionEvent e) { onAddRow(e); }});
	private MButton	idDeleteRow_ =
			new MButton(Main.resources.getString("IDS_DLGNS_2"),
					new ActionListener() { public void actionPerformed(ActionEvent e) { onDeleteRow(e); }});
	private MButton	idOk_ =
			new MButton(Main.resources.getString("IDS_OK"),
					new ActionListener() { public void actionPerformed(ActionEvent e) { onOk(e); }});
	private MButton	idCancel_ =
			new MButton(Main.resources.getString("IDS_CANCEL"),
					new ActionListener() { public void actionPerformed(ActionEvent e) { onCancel(e); }});

	/**
	 * Package-visible so PathCellEditor can open its chooser in this directory when the path cell
	 * is empty.
	 */
	String 		defaultDir_;

	private Project project_;
	/**
	 * The table gets this dialog so its path editors can read defaultDir_ and use the dialog as
	 * the parent of their file chooser.
	 */
	private MTable table_ = new NamespaceTable( this);
	private JCheckBox	idBeautify_ = new MCheckBox();
	private JLabel	label2_ = new MLabel(Main.resources.getString("IDS_DLGEXEC_6"), null, idBeautify_);
	private MComboBox idEncoding_ = new MComboBox();
	private JLabel	label1_ = new MLabel(Main.resources.getString("IDS_DLGEXEC_5"), null, idEncoding_.getEditor().getEditorComponent());
	/**
	 * Filled only in onOk: keys are namespace strings, or null for an empty namespace, and values
	 * are paths.
	 */
	private HashMap	map_ = new HashMap();

	public DlgCreateXMLSchema( JFrame owner, String defaultDir, RecentUsedList encoding,
			Project project)
	{
		super(Main.resources.getString("IDS_DLGXMLS_0"), owner);
		defaultDir_ = defaultDir;

		project_ = project;
		idEncoding_.removeAllItems();
		for ( int i = 0; i < encoding.size(); i++)
		{
			idEncoding_.addItem( encoding.getString( i));
		}
		// Expects the recent encoding list to hold at least one entry, since index 0 is selected.
		idEncoding_.setSelectedIndex( 0);

		// Rows follow HashMap iteration order, not any sorted order. With an empty map the model
		// keeps its single blank starting row; with two entries the blank row is removed first and
		// the table ends with exactly two rows.
		HashMap nsmap = project_.getNamespaceMap();
		Set keys = nsmap.keySet();
		int idx = 0;
		for ( Iterator i = keys.iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			// replace the initial empty row by the first stored namespace
			if ( idx == 0)
				((DefaultTableModel) table_.getModel()).removeRow(0);
			((DefaultTableModel) table_.getModel()).addRow(
					new Object[]{ key, nsmap.get( key)});
			idx++;
		}

		// Runs after the rows are loaded, so the final pack() sizes the dialog with the table
		// already filled.
		jbInit();

		ActionListener cb;
		cb = new ActionListener() { public void actionPerformed(ActionEvent e) { onCancel(e); }};
		idEncoding_.addCancelListener( cb);
		// Escape closes the dialog only while the table itself has focus; the editable combo
		// reports Escape and Enter through its own cancel and OK listeners.
		table_.registerKeyboardAction( cb, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE,0), JComponent.WHEN_FOCUSED);

		cb = new ActionListener() { public void actionPerformed(ActionEvent e) { onOk(e); }};
		idEncoding_.addOKListener( cb);

		installDefaultLookAndFeelChangeListener();
	}

	public int doModal()
	{
		centerWindow();
		return super.doModal();
	}

	public boolean getBeautify() { return idBeautify_.isSelected(); }
	public String getEncoding() { return (String) idEncoding_.getSelectedItem(); }
	public HashMap getPathMap() { return map_; }

	/** Called when the ok button is pressed. */
	public void onOk( ActionEvent event)
	{
		// Commits a cell still being typed into, so its text is in the model before the rows are
		// read.
		endEdit();

		for ( int i = 0; i < table_.getRowCount(); i++)
		{
			String ns = (String) table_.getValueAt( i, 0);
			// An empty namespace becomes the null key, and rows with an empty path are skipped.
			// For example, rows ("", "a.xsd") and ("urn:x", "") give the map {null=a.xsd}. A
			// namespace that repeats keeps the path of its last row.
			if ( ns != null && ns.length() == 0)
				ns = null;

			String path = (String) table_.getValueAt( i, 1);
			if ( path != null && path.length() > 0)
				map_.put( ns, path);
		}

		// With no path entered anywhere, an error message is shown and the dialog stays open.
		if ( map_.size() == 0)
		{
			JOptionPane.showMessageDialog( this, Main.resources.getString("IDS_DLGXMLS_3"),
				Main.resources.getString("IDS_MBTITLE_CREATESCHEMA"),
				JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// The project's namespace map is replaced only when at least one path was given.
			project_.setNamespaceMap( map_); 
			super.onOk( event);
		}
	}

	public void onAddRow( ActionEvent event)
	{
		// Stops any open edit first so the value being typed is not lost when the model changes.
		endEdit();
		((DefaultTableModel) table_.getModel()).addRow(
				new Object[]{"", ""});
	}

	public void onDeleteRow( ActionEvent event)
	{
		endEdit();

		// getSelectedRow returns -1 when no row is selected, and then nothing is removed.
		int row = table_.getSelectedRow();
		if ( row >= 0)
			((DefaultTableModel) table_.getModel()).removeRow( row);
	}

	private void jbInit()
	{
		getContentPane().setLayout(new GridBagLayout());
		idEncoding_.setEditable(true);
		idBeautify_.setSelected(true);

		panel1_.setLayout( new GridBagLayout());
		panel2_.setOpaque(false);
		panel3_.setOpaque(false);
    getContentPane().add(panel1_,
    		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    TitledBorder etched = new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),Main.resources.getString("IDS_DLGEXEC_3"));
    panel2_.setBorder(etched);
    panel2_.setLayout( new GridBagLayout());
    panel1_.add(panel2_,
    		new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    TitledBorder etched1 = new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,SystemColor.controlShadow),Main.resources.getString("IDS_DLGEXEC_4"));
    panel3_.setBorder(etched1);
    panel3_.setLayout( new GridBagLayout());
    panel1_.add(panel3_,
    		new GridBagConstraints(0, 2, 3, 3, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

    // Stacks the add and delete buttons vertically to the left of the table.
    panel6_.setLayout( new GridLayout( 2, 1, 5, 5));
		panel6_.add( idAddRow_, null);
		panel6_.add( idDeleteRow_, null);
		panel1_.add( panel6_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(30, 10, 0, 10), 0, 0));

    JScrollPane spane1 = new JScrollPane( table_, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
    		JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    spane1.setPreferredSize(new Dimension(400, 100));

    panel1_.add( spane1,
    		new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 20, 0, 20, 10), 0, 0));

		panel1_.add(label2_,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
						,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 20, 10, 10), 0, 0));
    panel1_.add(idBeautify_,
    		new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 10, 0), 0, 0));
    panel1_.add(label1_,
    		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 10), 0, 0));
    panel1_.add(idEncoding_,
    		new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));

    getContentPane().add(panel4_,
    		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 10, 0), 0, 0));
    panel4_.add(panel5_, null);
    panel5_.setLayout( new GridLayout( 1, 2, 5, 5));
    panel5_.add(idOk_, null);
    panel5_.add(idCancel_, null);
    
    // Enter anywhere in the dialog triggers the OK button.
    getRootPane().setDefaultButton(idOk_);
    
    pack();
  }

	private void endEdit()
	{
		// The no-argument getCellEditor returns the editor that is active at that moment, or null
		// when no cell is being edited.
		TableCellEditor editor = table_.getCellEditor();
		if ( editor != null)
			editor.stopCellEditing();
	}

	private static class NamespaceTableModel extends DefaultTableModel
	{
		public NamespaceTableModel()
		{
			// Starts with one blank row of two columns, which the dialog constructor removes when
			// the project already has namespaces.
			super( 1, 2);
		}

		public String getColumnName( int column)
		{
			// Column 0 gets the namespace header; every other column index gets the path header.
			return ( column == 0) ? 
					Main.resources.getString("IDS_DLGXMLS_1") :
					Main.resources.getString("IDS_DLGXMLS_2");
		}
	}

	/** Edits a path cell with a text field and a button that opens a save dialog.
	 *
	 */
	static class PathCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		/**
		 * The text field is shared between the panel and getCellEditorValue, so text chosen with
		 * the button becomes the cell value once editing stops.
		 */
		private JPanel 			panel_;
		JTextField 				text_;
		private JButton 			button_;
		final DlgCreateXMLSchema 	owner;

		public PathCellEditor( DlgCreateXMLSchema dlg, JTextField textField)
		{
			owner = dlg;
			panel_ = new JPanel();
			button_ = new JButton();
			text_ = textField;

			button_.setText("...");
			panel_.setLayout( new BorderLayout());
			panel_.add(text_, BorderLayout.CENTER);
			panel_.add(button_, BorderLayout.EAST);

			button_.addActionListener(
				new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							SaveFileChooser chooser = new SaveFileChooser(
								Main.resources.getString( "IDS_MBTITLE_CREATESCHEMA"),
								"xsd");
							// The chooser starts from the cell text when it holds a path, and
							// otherwise from the dialog's default directory. Any exception while
							// setting the file or directory is ignored, so the chooser still opens
							// with its own defaults.
							chooser.addChoosableFileFilter( new Desktop.XsdFilter());
							String theFile = text_.getText();
				    	try
				    	{
				    		if ( theFile != null && theFile.length() > 0)
				    			chooser.setSelectedFile( new java.io.File( theFile));
				    		else if ( owner.defaultDir_ != null)
				    			chooser.setCurrentDirectory( new java.io.File( owner.defaultDir_));
				    	}
				    	catch ( Exception ex) { }

							// Only an approved selection changes the text; cancelling leaves the
							// typed path as it was.
							if( chooser.showSaveDialog( 
										owner)
										== JFileChooser.APPROVE_OPTION)
							{
								File savedFile = chooser.getSelectedFile();
								theFile = savedFile.getAbsolutePath();
								text_.setText( theFile);
							}
						}
					});
		}

		/**
		 * A mouse needs a double click to start editing, so a single click only selects the row;
		 * keyboard and other events start editing at once.
		 */
		public boolean isCellEditable( EventObject evt)
		{
			if ( evt instanceof MouseEvent)
				return ((MouseEvent)evt).getClickCount() >= 2;
			else
				return true;
		}

		public Object getCellEditorValue()
		{
			return text_.getText();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, 
			boolean isSelected, int row, int column)
		{
			// The cell value is cast to String; the blank starting row holds null, which leaves
			// the field empty.
			text_.setText( (String) value);
			return panel_;
		}
	}

	private static class NamespaceTable extends MTable
	{
		private final DlgCreateXMLSchema	owner;

		public NamespaceTable( DlgCreateXMLSchema dlg)
		{
			super(new NamespaceTableModel());
			owner = dlg;
			createDefaultColumnsFromModel();
		}

		/**
		 * A new editor is built for each edit: column 0 gets a plain text editor, and every other
		 * column gets the path editor with its browse button.
		 */
		public TableCellEditor getCellEditor( int row, int column)
		{
			JTextField textField = new JTextField();

			TableCellEditor editor = null;
			switch ( column)
			{
				case 0:
					editor = new DefaultCellEditor( textField);
					break;

				default:
					editor = new PathCellEditor( owner, textField);
					break;
			}
			return editor;
		}
	}
}
