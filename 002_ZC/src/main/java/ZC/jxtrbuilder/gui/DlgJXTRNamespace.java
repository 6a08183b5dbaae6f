/*
 * Collects a namespace name and value, keeping OK disabled while the value field is empty.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DlgJXTRNamespace extends DlgJXTRNameValue
{
	public DlgJXTRNamespace()
	{
        super(
            Main.resources.getString("IDS_NAMESPACENODEDEFINITION"),
            Main.resources.getString("IDS_NAMESPACE_NAME"),
            Main.resources.getString("IDS_NAMESPACE")
        );

        text2_.getDocument().addDocumentListener(
            new DocumentListener()
            {
                // Attribute changes do not alter the text, so only inserts and removals recheck
                // it.
                public void changedUpdate(DocumentEvent e) { }
                public void insertUpdate(DocumentEvent e) { updateUI(); }
                public void removeUpdate(DocumentEvent e) { updateUI(); }
            }
        );

        // The field starts empty, so OK starts disabled.
        updateUI();
	}

    private void updateUI()
    {
        String text = text2_.getText();
        idOk_.setEnabled(text != null && text.length() > 0);
    }
}
