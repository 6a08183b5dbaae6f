/*
 * Lets the user name an element and pick its select expression from a column list, with a key
 * check box. onOk validates the name as an XML name before deferring to the inherited handler.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.event.ActionEvent;
import java.util.AbstractList;

import javax.swing.JOptionPane;

public class DlgJXTRElementSelect extends DlgJXTRSelectExpr
{
	private boolean allowEmptyName;
	
	public DlgJXTRElementSelect(
		String title,
		AbstractList columns,
		boolean isKey )
	{
		// Empty names are refused by default.
		this( title, columns, isKey, false );
	}

	public DlgJXTRElementSelect(
		String title,
		AbstractList columns,
		boolean isKey,
		boolean allowEmptyName )
	{
		super(title, columns, true, true, isKey);
		this.allowEmptyName = allowEmptyName;
	}

    public void onOk(ActionEvent e)
    {
    	String name = getName();
    	// Only an empty name with allowEmptyName true skips validation.
    	if (!allowEmptyName || !name.equals(""))
    	{
	        if (!JXTRBuilderInterface.isValidXMLName(name))
	        {
	            JOptionPane.showMessageDialog(this,
	                ResourceString.formatMessageNE(
	                    Main.resources.getString("IDS_BADELEMENTNAME"), new String[]
	                    {name}));
	            return;
	        }
    	}

        super.onOk(e);
    }
}
