/*
 * Name/value dialog for an attribute definition that refuses to close on OK until the entered name
 * passes the XML name check, showing an error message naming the bad name otherwise.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class DlgJXTRAttributeConstant extends DlgJXTRNameValue 
{
	/*------------------------------------------------------------------------*\
	|*	Methods
	|*		Public
	|*			DlgJXTRAttributeConstant ()
	|*			void onOk (ActionEvent)
	\*------------------------------------------------------------------------*/

	public DlgJXTRAttributeConstant ()
	{
		super (Main.resources.getString ("IDS_ATTRIBUTENODEDEFINITION"),
			Main.resources.getString ("IDS_NAME"),
			Main.resources.getString ("IDS_VALUE"));
	}


	/**
	 * Rejects an invalid name with a message and returns, keeping the dialog open; only a valid
	 * name reaches the parent's onOk.
	 */
	public void onOk (ActionEvent event)
	{
		String strName = getName ();
		if (JXTRBuilderInterface.isValidXMLName (strName) == false)
		{
			JOptionPane.showMessageDialog (this, 
				ResourceString.formatMessageNE (Main.resources.getString ("IDS_BADATTRIBUTENAME"),
				new String [] { strName }));
			return;
		}

		super.onOk (event);
	}
}
