/*
 * Adds a name field and key check box to the select-expression dialog for an attribute, and fills
 * them from the constructor arguments. onOk validates the name as an XML name, unless empty names
 * are allowed and the name is empty, then defers to the inherited handler.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.event.ActionEvent;
import java.util.AbstractList;

import javax.swing.JOptionPane;

public class DlgJXTRAttributeSelect extends DlgJXTRSelectExpr
{
	private boolean allowEmptyName;
	
	public DlgJXTRAttributeSelect(
		String name,
		String expr,
		AbstractList columns,
		boolean isKey )
	{
		// Empty names are refused by default.
		this(name, expr, columns, isKey, false);
	}

    public DlgJXTRAttributeSelect(
        String name,
        String expr,
        AbstractList columns,
        boolean isKey,
        boolean allowEmptyName )
    {
        super(
            Main.resources.getString("IDS_ATTRIBUTENODEDEFINITION"),
            columns,
            true,
            true,
            isKey
        );

        this.allowEmptyName = allowEmptyName;
        // A null argument leaves the field as the inherited constructor built it.
        if (name != null)
        {
            setName(name);
        }
        if (expr != null)
        {
            setValue(expr);
        }
    }

    public void onOk(ActionEvent e)
    {
    	String name = getName();

    	// Validation is skipped only when allowEmptyName is true and the name is "".
    	if ( !allowEmptyName || !name.equals("") )
    	{
	        if (!JXTRBuilderInterface.isValidXMLName(name))
	        {
	            JOptionPane.showMessageDialog(this,
	                ResourceString.formatMessageNE(
	                    Main.resources.getString("IDS_BADATTRIBUTENAME"), new String[]
	                    {name}));
	            return;
	        }
    	}

        super.onOk(e);
    }
}
