/*
 * Table cell editor that shows a cell's String value in a text field the user cannot edit.
 */
package ZC.jxtrbuilder.gui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

class TestCellEditor extends DefaultCellEditor
{
	public TestCellEditor() { this(new JTextField()); }

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The cast requires cell values to be Strings or null.
		tf_.setText((String) value);

		return tf_;
	}

	private JTextField tf_;

	private TestCellEditor(JTextField tf)
	{
		super(tf);
		this.tf_ = tf;
		this.tf_.setEditable(false);
		// Keeps the normal text field background, which a read-only field can otherwise lose under
		// the look and feel.
		this.tf_.setBackground(UIManager.getColor("TextField.background"));
	}
}
