/*
 * Provides an open dialog that ignores approval unless the selected file exists; a null title
 * keeps the default title.
 */
package ZC.jxtrbuilder.gui;

import java.io.File;

import javax.swing.JFileChooser;

public class OpenFileChooser extends JFileChooser {
	public OpenFileChooser(String title) {
		if (title != null)
			setDialogTitle(title);
	}

	public void approveSelection() {
		File file = getSelectedFile();
		if (file != null && file.exists())
			super.approveSelection();
	}
}
