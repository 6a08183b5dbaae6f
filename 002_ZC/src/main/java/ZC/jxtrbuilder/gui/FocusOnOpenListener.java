/*
 * When the dialog opens, focuses the name field if it exists and otherwise the text area, placing
 * the caret at the start with no selection.
 */
package ZC.jxtrbuilder.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.text.JTextComponent;

class FocusOnOpenListener extends WindowAdapter
{
	private final DlgJXTRText dialog;

	FocusOnOpenListener(final DlgJXTRText dialog)
	{
		this.dialog = dialog;
	}

	public void windowOpened(final WindowEvent e)
	{
		JTextComponent target = dialog.text1_ != null ? dialog.text1_ : dialog.text2_;
		target.requestFocus();
		target.select(0, 0);
	}
}
