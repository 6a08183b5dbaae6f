/*
 * Asks for an element name in the single text field of the name/value dialog, optionally with a
 * key check box. The two public constructors differ only in the message used when an empty name is
 * refused. onOk accepts an empty name only when allowEmptyName is set, and otherwise validates the
 * name as an XML name before calling super.onOk.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MCheckBox;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class DlgJXTRElement extends DlgJXTRNameValue
{
    private MCheckBox	isKeyCheckBox_;
    private boolean		allowEmptyName;
    /**
     * Shown only for a refused empty name, since an invalid non-empty name always uses
     * IDS_BADELEMENTNAME.
     */
    private String		errorMessage;

    public DlgJXTRElement( String name, String value, boolean showKeyButton,
        boolean isKeyInit )
    {
        this( name, value, showKeyButton, isKeyInit, false,
        	Main.resources.getString("IDS_BADELEMENTNAME") );
    }

    public DlgJXTRElement( String name, String value, boolean showKeyButton,
        boolean isKeyInit, boolean allowEmptyName )
    {
        this( name, value, showKeyButton, isKeyInit, allowEmptyName,
        	Main.resources.getString("IDS_BADFORESTELEMENTNAME") );
    }

	private DlgJXTRElement( String name, String value, boolean showKeyButton,
    boolean isKeyInit, boolean allowEmptyName, String errorMessage )
    {
        // The name argument becomes the dialog title, and the field text comes from value below.
        super(name, Main.resources.getString("IDS_NAME"));

        this.allowEmptyName = allowEmptyName;
        this.errorMessage = errorMessage;

        jbInit();

        // initialize value for name of element
        setValue(value);

        // The check box goes in row 2 of the main panel, below the two field rows, and spans both
        // columns. pack then resizes the dialog for it.
        if (showKeyButton)
        {
            isKeyCheckBox_ = new MCheckBox(
                Main.resources.getString("IDS_KEYBOX"), null);
            addToMainPanel(isKeyCheckBox_,
                new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0)
            );

            isKeyCheckBox_.setSelected(isKeyInit);

            pack();
        }
    }

    public boolean getIsKey()
    {
        // Returns false when the dialog was built without a check box.
        return (isKeyCheckBox_ != null ? isKeyCheckBox_.isSelected() : false);
    }

    public void onOk(ActionEvent e)
    {
        String name = getValue();
		if ( name.equals("") )
		{
			if ( !allowEmptyName )
			{
                JOptionPane.showMessageDialog(this,
                    ResourceString.formatMessageNE(errorMessage, new String[]
                    {getValue()}));
                return;
			}
		}
		else if (!JXTRBuilderInterface.isValidXMLName(name))
        {
            JOptionPane.showMessageDialog(this,
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_BADELEMENTNAME"), new String[]
                    {getValue()}));
            return;
        }
        super.onOk(e);
    }
}
