/*
 * Hosts a single bottom-placed tab, titled from resources, that shows a PrintStreamPanel.
 * getOutputStream hands out that panel's PrintStream so other code can write text into the tab.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;

import java.awt.GridLayout;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OutputPane extends JPanel {
	private JTabbedPane tp_;

	private PrintStreamPanel output_ = new PrintStreamPanel();

	public OutputPane() throws Exception {
		jbInit();
	}

	public PrintStream getOutputStream() {
		return output_.getPrintStream();
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridLayout());
		tp_ = new JTabbedPane();
		tp_.setTabPlacement(JTabbedPane.BOTTOM);
		tp_.add(output_.getPanel(), Main.resources.getString("IDS_OUTPUT"));
		this.add(tp_, null);
	}
}
