/*
 * Shows a modal dialog where the user enters a value, a type and a null flag for each of a number
 * of parameters, then converts each row into a typed Java object. Callers call init with the
 * parameter count, then doModal, and after OK read each row through getParameter or getDataType.
 * ParameterTable keeps the rows in a three-column ParamTableModel: the value text, a type display
 * name from ParamTableModel.types, and a Boolean null flag. The table builds a cell editor for
 * each row from that row's type, keeps one column-0 renderer per row, and dims that renderer when
 * the row's null flag changes.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MMultiLabel;
import ZC.jxtrbuilder.util.MTable;
import ZC.jxtrbuilder.util.NumberField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DlgParameters extends MDialog {
	/**
	 * Goes through the overriding onOk, so a cell still being edited is committed before the
	 * dialog closes.
	 */
	private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"),
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onOk(e);
				}
			});
	private MButton idCancel_ = new MButton(Main.resources.getString("IDS_CANCEL"),
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel(e);
				}
			});
	private JPanel panel1_ = new JPanel();
	private JPanel panel2_ = new JPanel();
	private JPanel panel3_ = new JPanel();
	private MMultiLabel label1_ = new MMultiLabel(
			Main.resources.getString("IDS_DLGPARAM_1"));
	/**
	 * The table keeps this dialog so its focus listener can call endEdit when an editor loses
	 * focus.
	 */
	private ParameterTable table_ = new ParameterTable(this);

	/**
	 * Class objects cached for getParameter, each loaded through loadClass on first use. They are
	 * separate from the like-named private fields in ParamTableModel and ParameterTable, which
	 * keep their own copies.
	 */
	static Class stringClass;
	static Class bigDecimalClass;
	static Class booleanClass;
	static Class sqlDateClass;
	static Class doubleClass;
	static Class floatClass;
	static Class integerClass;
	static Class longClass;
	static Class shortClass;
	static Class sqlTimeClass;
	static Class sqlTimestampClass;

	public DlgParameters(JFrame parent) {
		super(Main.resources.getString("IDS_DLGPARAM_0"), parent);

		jbInit();
		
		// register to pick up L&F changes
		UIManager.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String name = e.getPropertyName();
				if (name.equals("lookAndFeel")) {
					SwingUtilities.updateComponentTreeUI(DlgParameters.this);
					SwingUtilities.updateComponentTreeUI(table_
							.getTableHeader());
					table_.updateRowHeight();
					DlgParameters.this.pack();
				}
			}
		});
		
        // add Escape key as a cancel button
        table_.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        		JComponent.WHEN_FOCUSED);
	}
	
	public void init(int numParams) {
		// Resets the result before the dialog is shown again. Rows kept from an earlier use keep
		// their values.
		setRetval(0);
		table_.init(numParams);
	}
	
	public int doModal() {
		centerWindow();
		return super.doModal();
	}

	public void onOk(ActionEvent e) {
		// Commits an open cell edit to the model first; otherwise the last typed value would be
		// missing when getParameter reads the table.
		endEdit();
		super.onOk(e);
	}

	/**
	 * Reads the row's value text and converts it with the valueOf or constructor of the row's
	 * chosen type. For example, type Integer with text "12" gives Integer 12. A row flagged null,
	 * or one with no text, gives null. A String row returns the text unchanged, even when it is
	 * empty.
	 */
	public Object getParameter(int number) {
		Object ret = null;
		Class type = table_.getDataType(number);
		String value = (String)table_.getValueAt(number, 0);
		if (table_.isNull(number) || value == null)
			return ret;
		try {
			// The conversion branches check against these lazily cached classes. A type that
			// matches no branch fails the assertion.
			if (type.equals(stringClass == null? stringClass = loadClass("java.lang.String") : stringClass))
				ret = (value);
			else if (type.equals(bigDecimalClass== null? bigDecimalClass
					= loadClass("java.math.BigDecimal") : bigDecimalClass))
				ret = (new BigDecimal(value));
			else if (type.equals(booleanClass == null? booleanClass
					= loadClass("java.lang.Boolean") : booleanClass))
				ret = (Boolean.valueOf(value));
			else if (type.equals(sqlDateClass == null? sqlDateClass
					= loadClass("java.sql.Date") : sqlDateClass))
				ret = (Date.valueOf(value));
			else if (type.equals(doubleClass == null? doubleClass
					= loadClass("java.lang.Double") : doubleClass))
				ret = (Double.valueOf(value));
			else if (type.equals(floatClass == null? floatClass
					= loadClass("java.lang.Float") : floatClass))
				ret = (Float.valueOf(value));
			else if (type.equals(integerClass == null? integerClass
					= loadClass("java.lang.Integer") : integerClass))
				ret = (Integer.valueOf(value));
			else if (type.equals(longClass== null? longClass
					= loadClass("java.lang.Long") : longClass))
				ret = (Long.valueOf(value));
			else if (type.equals(shortClass == null? shortClass
					= loadClass("java.lang.Short") : shortClass))
				ret = (Short.valueOf(value));
			else if (type.equals(sqlTimeClass== null? sqlTimeClass
					= loadClass("java.sql.Time") : sqlTimeClass))
				ret = (Time.valueOf(value));
			else if (type.equals(sqlTimestampClass== null? sqlTimestampClass
					= loadClass("java.sql.Timestamp") : sqlTimestampClass))
				ret = (Timestamp.valueOf(value));
			else
				Assert.assert__2(false, "Internal Error");
		}
		catch (Throwable t) {
			// Any conversion failure is printed to the debug stream and null is returned. This
			// includes an Integer row holding "" or a malformed date text.
			t.printStackTrace(Debug.dbg);
		}
		return ret;
	}
	
	public Class getDataType(int number) {
		return table_.getDataType(number);
	}

	/**
	 * Lays out a grid-bag content pane: the label above the scrolling table in panel3_ at row 1,
	 * which takes all extra space, and the button row at row 2, which stretches only horizontally.
	 */
	private void jbInit() {
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(
				panel3_,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 10), 0, 0));
		panel3_.setLayout(new GridBagLayout());
		JScrollPane scroller = new JScrollPane(table_,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel3_.add(
				scroller,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 0, 0, 0), 0, 0));
		panel3_.add(
				label1_,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		// Gives the dialog a starting size for pack(). Without it the table area would be sized
		// from the scroll pane alone.
		panel3_.setPreferredSize(new Dimension(350, 100));
		getContentPane().add(
				panel1_,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(10, 0, 10, 0), 0, 0));
		panel1_.add(panel2_, null);
		// A one-row GridLayout makes OK and Cancel equally wide, with a 5-pixel gap between them.
		panel2_.setLayout(new GridLayout(1, 2, 5, 5));
		panel2_.add(idOk_, null);
		panel2_.add(idCancel_, null);

		// Makes Enter trigger OK when the focused component does not consume the key.
		getRootPane().setDefaultButton(idOk_);
		pack();
	}
	
    /**
     * Stops the active editor, which writes its value into the model. It is called from onOk and
     * from the table's focus-lost listener.
     */
    final void endEdit() {
        TableCellEditor ed = table_.getCellEditor();
        if (ed != null)
        	ed.stopCellEditing();
    }

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the call can be used
	 * inside expressions and field initializers.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	    	
	/**
	 * Edits a date as plain text; getParameter later parses it with Date.valueOf.
	 */
	private static class DateCellEditor extends DefaultCellEditor {
		private JTextField text_;
		
		public DateCellEditor() {
			this(new JTextField());
		}

		private DateCellEditor(JTextField text) {
			super(text);
			text_ = text;
		}
	}
	
	/**
	 * Uses a NumberField built with false, the same argument DoubleCellEditor passes for
	 * non-integer numbers.
	 */
	private static class BigDecimalCellEditor extends DefaultCellEditor {
		private JTextField text_;
		
		public BigDecimalCellEditor() {
			this(new NumberField(false));
		}

		private BigDecimalCellEditor(JTextField text) {
			super(text);
			text_ = text;
		}
	}
	
	private static class DoubleCellEditor extends NumberCellEditor {
		public DoubleCellEditor() {
			super(false);
		}
	}
	
	private static class IntCellEditor extends NumberCellEditor {
		public IntCellEditor() {
			super(true);
		}
	}
	
	/**
	 * Wraps a NumberField and passes intOnly to it. The subclasses choose true for Short, Integer
	 * and Long rows and false for Double and Float rows.
	 */
	private static class NumberCellEditor extends DefaultCellEditor {
		protected NumberField text_;
		
		public NumberCellEditor(boolean intOnly) {
			this(new NumberField(intOnly));
		}

		private NumberCellEditor(NumberField text) {
			super(text);
			text_ = text;
		}
	}
	
	/**
	 * Check-box editor, which would commit a Boolean rather than a String.
	 */
	private static class Boolean2CellEditor extends DefaultCellEditor {
		public Boolean2CellEditor() {
			this(new JCheckBox());
		}

		private Boolean2CellEditor(JCheckBox check) {
			super(check);
		}
	}

	/**
	 * Offers "false" and "true" as strings, so column 0 keeps holding String values that
	 * getParameter parses with Boolean.valueOf.
	 */
	private static class BooleanCellEditor extends DefaultCellEditor {
		private JComboBox booleanBox;

		public BooleanCellEditor() {
			this(new JComboBox());
		}

		private BooleanCellEditor(JComboBox combo) {
			super(combo);
			booleanBox = combo;
			combo.addItem(new Boolean(false).toString());
			combo.addItem(new Boolean(true).toString());
		}
	}
	
	private static class TypeCellEditor extends DefaultCellEditor {
		private JComboBox types_;
		
		public TypeCellEditor() {
			this(new JComboBox());
		}

		/**
		 * Preselects the cell's current type name so the combo opens on it. It returns no
		 * component for any column other than 1.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			switch (column) {
			case 1:
				types_.setSelectedItem(value);
				return types_;
			default:
				return null;
			}
		}

		/**
		 * Fills the combo in the order of ParamTableModel.types. The committed value is the
		 * display name, which getDataType maps back to a class.
		 */
		private TypeCellEditor(JComboBox b) {
			super(b);
			types_ = b;
			for (int i = 0; i < ParamTableModel.types.length; ++i)
				b.addItem(ParamTableModel.types[i].name);
		}
	}
	
	/**
	 * Renders column 0 as a label in the table's font. updateRow toggles its enabled and opaque
	 * state, so each row needs its own instance.
	 */
	private static class TableCellRendererImpl extends JLabel
		implements TableCellRenderer {
		
		private final DlgParameters dialog;
		
		private TableCellRendererImpl(DlgParameters dialog) {
			this.dialog = dialog;
		}		
		public Component getTableCellRendererComponent(JTable t, Object v, boolean isSelected,
				boolean hasFocus, int row, int col) {
			// Expects the value to be a String, which holds because init seeds "" and every
			// column-0 editor commits text.
			Assert.assert_(col == 0);
			setFont(t.getFont());
			setText((String)v);
			return this;
		}
	}
	
	/**
	 * Three columns: value text, type display name and null flag. getColumnClass reports Boolean
	 * for column 2, so the table's default Boolean renderer and editor show a check box there.
	 */
	private static class ParamTableModel extends DefaultTableModel {
		/**
		 * Linear search by display name. The first match wins, and an unknown name gives null.
		 */
		public static Class getDataType(String name) {
			for (int i = 0; i < types.length; ++i) {
				if (types[i].name.equals(name))
					return types[i].type;
			}
			return null;
		}
		
		public ParamTableModel() {
			// Starts with no rows; init adds and removes them.
			super(0, 3);
		}
		
		public Class getColumnClass(int column) {
			if (column == 2)
				return booleanClass == null? booleanClass = loadClass("java.lang.Boolean") : booleanClass;
			else
				return stringClass == null? stringClass = loadClass("java.lang.String") : stringClass;
		}

		public String getColumnName(int column) {
			if (column == 0)
				return Main.resources.getString("IDS_ABOUT6");
			else if (column == 1)
				return Main.resources.getString("IDS_NODETYPE");
			else
				return Main.resources.getString("IDS_DLGPARAM_14");
		}
		/**
		 * Maps each display name to its class. Index 0 is the default type given to new rows by
		 * init.
		 */
		public static final ParamData[] types = new ParamData[] {
			new ParamData(Main.resources.getString("IDS_DLGPARAM_3"), ParamTableModel.stringClass == null? ParamTableModel.stringClass = loadClass("java.lang.String") : ParamTableModel.stringClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_4"), ParamTableModel.bigDecimalClass == null? ParamTableModel.bigDecimalClass = loadClass("java.math.BigDecimal") : ParamTableModel.bigDecimalClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_5"), ParamTableModel.booleanClass == null? ParamTableModel.booleanClass = loadClass("java.lang.Boolean") : ParamTableModel.booleanClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_6"), ParamTableModel.sqlDateClass == null? ParamTableModel.sqlDateClass = loadClass("java.sql.Date") : ParamTableModel.sqlDateClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_7"), ParamTableModel.doubleClass == null? ParamTableModel.doubleClass = loadClass("java.lang.Double") : ParamTableModel.doubleClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_8"), ParamTableModel.floatClass == null? ParamTableModel.floatClass = loadClass("java.lang.Float") : ParamTableModel.floatClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_9"), ParamTableModel.integerClass == null? ParamTableModel.integerClass = loadClass("java.lang.Integer") : ParamTableModel.integerClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_10"), ParamTableModel.longClass== null? ParamTableModel.longClass = loadClass("java.lang.Long") : ParamTableModel.longClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_11"), ParamTableModel.shortClass == null? ParamTableModel.shortClass = loadClass("java.lang.Short") : ParamTableModel.shortClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_12"), ParamTableModel.sqlTimeClass== null? ParamTableModel.sqlTimeClass = loadClass("java.sql.Time") : ParamTableModel.sqlTimeClass),
			new ParamData(Main.resources.getString("IDS_DLGPARAM_13"), ParamTableModel.sqlTimestampClass== null? ParamTableModel.sqlTimestampClass = loadClass("java.sql.Timestamp") : ParamTableModel.sqlTimestampClass)
		};
		
		/**
		 * These caches are declared after types but have no initializers, so the values stored
		 * while types was built are kept rather than reset.
		 */
		private static Class stringClass;
		private static Class bigDecimalClass;
		private static Class booleanClass;
		private static Class sqlDateClass;
		private static Class doubleClass;
		private static Class floatClass;
		private static Class integerClass;
		private static Class longClass;
		private static Class shortClass;
		private static Class sqlTimeClass;
		private static Class sqlTimestampClass;
		
		static Class loadClass(String name) {
			try {
				return Class.forName(name);
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
	
	/**
	 * Pairs a display name with the class it selects.
	 */
	private static final class ParamData {
		public String name;
		public Class type;
		
		public ParamData(String name, Class type) {
			this.name = name;
			this.type = type;
		}
	}

	/**
	 * Single-cell selection automatically opens the selected cell for editing. Column 0 editors
	 * depend on the row's type and null flag, and changes to the null flag restyle that row's
	 * renderer.
	 */
	static class ParameterTable extends MTable {
	    public ParameterTable(DlgParameters parent) {
			super(new ParamTableModel(), new DefaultTableColumnModel());
			dialog = parent;
			renderers_ = new ArrayList();
			createDefaultColumnsFromModel();
			setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	    	getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    // Registered on both the row and the column selection models, so moving sideways
		    // within a row also starts editing.
		    ListSelectionListener listener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Deferred until selection processing has finished, so editCellAt runs against
					// the final selected row and column.
					SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								int row = getSelectedRow();
								if (row < 0)
									return;
								int col = getSelectedColumn();
								if (col < 0)
									return;
								// editCellAt fails when getCellEditor returns null, as it does for
								// column 0 of a null-flagged row. Otherwise the editor gets focus
								// and its text is selected so typing replaces it.
								if (editCellAt(row, col)) {
										Component c = getEditorComponent();
									c.requestFocus();
									if (c instanceof JTextField)
										((JTextField)c).selectAll();
									if (c instanceof JComboBox)
										((JComboBox)c).getEditor().selectAll();
								}
							}
						});
				}
			};
			getSelectionModel().addListSelectionListener(listener);
		    getColumnModel().getSelectionModel().addListSelectionListener(listener);
		    setColumnSelectionAllowed(false);
		    setRowSelectionAllowed(false);
		    setCellSelectionEnabled(true);
		    // Sizes the value column from a resource string, the type column from its widest type
		    // name, and the null column from its header, padding the last two with "aa" plus 10
		    // pixels.
		    FontMetrics fm = getFontMetrics(getFont());
		    int width;
		    String s = Main.resources.getString("IDS_DLGPARAM_2");
		    width = SwingUtilities.computeStringWidth(fm, s);
		    getColumn(getColumnName(0)).setPreferredWidth(width);
		    String ss = "aa";
		    width = 0;
		    for (int i = 0; i < ParamTableModel.types.length; ++i) {
		    	String s1 = ParamTableModel.types[i].name;
		    	int w = SwingUtilities.computeStringWidth(fm, s1 + ss);
		    	width = Math.max(width, w);
		    }
		    getColumn(getColumnName(1)).setPreferredWidth(width + 10);
		    s = getColumnName(2);
		    width = SwingUtilities.computeStringWidth(fm, s + ss);
		    getColumn(s).setPreferredWidth(width + 10);
		    getModel().addTableModelListener(
		    	new TableModelListener() {
		    		public void tableChanged(TableModelEvent e) {
		    			// Only updates to the null-flag column matter. Events for all columns
		    			// report column -1 and are skipped.
		    			if (e.getType() != TableModelEvent.UPDATE || e.getColumn() != 2)
		    				return;
		    			for (int i = e.getFirstRow(); i <= e.getLastRow(); ++i)
		    				updateRow(i);
		    		}
		    	}
		    );
		    
	        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		    
		}
		
		/**
		 * Resizes the model to numParams rows. For example, from 5 rows to 3 it removes rows 4 and
		 * 3 and trims the renderer list to 3. Growing appends rows with empty text, the first type
		 * and the null flag off.
		 */
		public void init(int numParams) {
			DefaultTableModel model = (DefaultTableModel)getModel();
			int rc = model.getRowCount();
			if (numParams > rc) {
				for (int i = rc; i < numParams; ++i) {
					model.addRow(new Object[] {"", ParamTableModel.types[0].name, new Boolean(false)});
				}
			}
			else if (numParams < rc) {
				for (int i = rc; i > numParams; --i) {
					// Removes rows from the end so the indexes still to be removed stay valid.
					model.removeRow(i - 1);
				}
				while (renderers_.size() > numParams)
					renderers_.remove(renderers_.size() - 1);
			}
		}
		
		/**
		 * Returns null when the row's type name matches no entry.
		 */
		public Class getDataType(int number) {
			String type = (String)getValueAt(number, 1);
			return ParamTableModel.getDataType(type);
		}
		
		/**
		 * Column 2 always holds a Boolean, because init seeds one and the Boolean column class
		 * supplies the check-box editor.
		 */
		public boolean isNull(int number) {
			return ((Boolean)getValueAt(number, 2)).booleanValue();
		}
		
		/**
		 * Column 0 has one renderer per row, created on demand, because updateRow changes the
		 * state of a single row's renderer. A shared renderer would paint every row alike. Rows
		 * removed by init have their renderers removed as well.
		 */
		public TableCellRenderer getCellRenderer(int row, int col) {
			if (col == 0) {
				// Creates renderers for every missing index up to row. For example, with 2
				// renderers and row 4 it adds those for rows 2, 3 and 4, so the list index equals
				// the row.
				if (renderers_.size() <= row) {
					for (int i = renderers_.size(); i <= row; ++i) {
						renderers_.add(new TableCellRendererImpl(dialog));
					}
				}
				return (TableCellRenderer)renderers_.get(row);
			}
			else
				return super.getCellRenderer(row, col);
		}

		/**
		 * Builds a new editor on each call, chosen by column and, for column 0, by the row's type.
		 * String, Time and Timestamp rows fall back to the default String editor.
		 */
		public TableCellEditor getCellEditor(int row, int col) {
			TableCellEditor ret = null;
			switch (col) {
				case 0:
					// A null-flagged row gets no column-0 editor, so its value cannot be edited.
					if (!isNull(row)) {
						Class type = getDataType(row);
						if (type.equals(booleanClass == null? booleanClass = loadClass("java.lang.Boolean") : booleanClass))
							ret = new BooleanCellEditor();
						else if (type.equals(shortClass== null? shortClass = loadClass("java.lang.Short") : shortClass) ||
								 type.equals(integerClass== null? integerClass = loadClass("java.lang.Integer") : integerClass) ||
								 type.equals(longClass== null? longClass = loadClass("java.lang.Long") : longClass))
							ret = new IntCellEditor();
						else if (type.equals(doubleClass== null? doubleClass = loadClass("java.lang.Double") : doubleClass) ||
								 type.equals(floatClass== null? floatClass = loadClass("java.lang.Float") : floatClass))
							ret = new DoubleCellEditor();
						else if (type.equals(bigDecimalClass== null? bigDecimalClass = loadClass("java.math.BigDecimal") : bigDecimalClass))
							ret = new BigDecimalCellEditor();
						else if (type.equals(sqlDateClass== null? sqlDateClass = loadClass("java.sql.Date") : sqlDateClass))
							ret = new DateCellEditor();
						else
							ret = super.getCellEditor(row, col);
					}
					break;
				case 1:
					ret = new TypeCellEditor();
					break;
				default:
					ret = super.getCellEditor(row, col);
			}
			// Removing before adding keeps a single focusEnder_ on the component.
			// super.getCellEditor returns the table's shared default editors, which would
			// otherwise collect one listener per call.
			if (ret instanceof DefaultCellEditor) {
				Component comp = ((DefaultCellEditor)ret).getComponent();
				comp.removeFocusListener(focusEnder_);
				comp.addFocusListener(focusEnder_);
			}
			return ret;
		}
		
		public boolean isManagingFocus() {
			return false;
		}

		/**
		 * A null row's renderer is disabled and opaque, so its text is dimmed and the label paints
		 * its own background. Turning the flag off restores the transparent, enabled look.
		 */
		final void updateRow(int row) {
			boolean isNull = isNull(row);
			JComponent c = (JComponent)renderers_.get(row);
			if (c != null) {
				c.setEnabled(!isNull);
				c.setOpaque(isNull);
				repaint();
			}
		}
		
		static Class loadClass(String name) {
			try {
				return Class.forName(name);
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		private final DlgParameters dialog;
		private ArrayList renderers_;
		/**
		 * Commits the edit as soon as an editor component loses focus, so clicking elsewhere does
		 * not drop a typed value.
		 */
		private final FocusAdapter focusEnder_ = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				dialog.endEdit();
			}
		};
		
		/**
		 * Caches for getCellEditor's type checks, filled on first use.
		 */
		private static Class booleanClass;
		private static Class integerClass;
		private static Class shortClass;
		private static Class longClass;
		private static Class doubleClass;
		private static Class floatClass;
		private static Class bigDecimalClass;
		private static Class sqlDateClass;
	}
}
