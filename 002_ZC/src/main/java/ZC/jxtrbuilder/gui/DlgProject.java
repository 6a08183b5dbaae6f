/*
 * Dialog with a single Filter tab that edits database search patterns for owner, table and column,
 * a qualifier flag and a set of table types. The constructor seeds PageFilter's fields directly
 * and ticks the checkbox of every table type named in tt; after the dialog closes, the getters
 * read those same fields back.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Dialog for project filter settings
 *
 */
public class DlgProject extends MDialog
{
	private JTabbedPane			tp_	= new JTabbedPane();

	private PageFilter		 	tab2_;

	private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgProject.this.onOk(e);
			}
		});

	private MButton idCancel_ = new MButton(Main.resources.getString("IDS_CANCEL"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DlgProject.this.onCancel(e);
			}
		});

	/**
	 * ctor
	 */
	public DlgProject() throws Exception {
		jbInit();
	}

	public DlgProject(Frame parent, boolean qualifier, String owner, String table, String column, String[] tt) throws Exception
	{
                super(Main.resources.getString("IDS_MBTITLE_OPTIONS"), parent);

		tab2_ = new PageFilter(this);

		tab2_.qualifier_.setSelected(qualifier);
		// A null pattern becomes "%", so a null owner shows as "%" in the field.
		tab2_.owner_.setText(owner != null ? owner : "%");
		tab2_.table_.setText(table != null ? table : "%");
		tab2_.column_.setText(column != null ? column : "%");
		
		// tt must not be null; each name is compared with every tableTypeData entry's s_, the
		// first match is ticked, and names with no match are ignored.
		for (int i = 0; i < tt.length; i++)
		{
			for (int j = 0; j < tab2_.tableTypeData.length; j++)
			{
				if (tt[i].equals(tab2_.tableTypeData[j].s_))
				{
					tab2_.tableTypeData[j].c_.setSelected(true);
					break;
				}
			}
		}
		
                jbInit();
	}

	public boolean getQualifierPattern() {

		return tab2_.qualifier_.isSelected();
	}
	
	public String getOwnerPattern() {

		return tab2_.owner_.getText();
	}

	public String getTablePattern() {

		return tab2_.table_.getText();
	}

	public String getColumnPattern() {

		return tab2_.column_.getText();
	}

	/**
	 * Returns the names of the checked types in page order, or an empty array when none is
	 * checked.
	 */
	public String [] getTableTypes() {

		List list = new ArrayList();

		int i;

		for (i = 0; i < tab2_.tableTypeData.length; i++)
		{
			if (tab2_.tableTypeData[i].c_.isSelected())
				list.add(tab2_.tableTypeData[i].s_);
		}

		String [] tt = new String[list.size()];

		i = 0;

		for (Iterator it = list.iterator(); it.hasNext(); i++)
			tt[i] = (String)it.next();

		return tt;
	}

	protected void jbInit()
	{
		getContentPane().setLayout(new BorderLayout());

		JPanel pb = new JPanel();
		pb.setLayout(new FlowLayout());
		getContentPane().add(pb, "South");

		JPanel pbb = new JPanel();
		pbb.setLayout(new GridLayout(1,2,5,5));

		pbb.add(idOk_);
		pbb.add(idCancel_);
		pb.add(pbb);

		tp_.setTabPlacement(SwingConstants.TOP);
		tp_.add(tab2_, Main.resources.getString("IDS_FILTER"));
		getContentPane().add(tp_, "Center");

		pack();

		// Centering happens after pack, so it uses the dialog's final size.
		centerWindow();
	}
}
