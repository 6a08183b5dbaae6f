/*
 * Shows a JDBC metadata browser window: a tree over the project's JDBC model on the left and a
 * read-only two-column property table on the right, separated by a divider whose position is kept
 * in the workspace under "jdbcdiv". Tree levels are fetched lazily in treeWillExpand. Expanding
 * the URL node connects through the connect dialog if needed and loads the catalog, a catalog node
 * loads its tables, and a table node loads its columns. Selecting a node refills the table with
 * properties for that node kind, and the connect and disconnect popup items are re-enabled
 * whenever the catalog's connection listener fires. close() detaches the listeners that the
 * constructor and jbInit attached.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.jdbc.ConnectionListener;
import ZC.jxtrbuilder.jdbc.JDBCTreeModel.CatalogNode;
import ZC.jxtrbuilder.jdbc.JDBCTreeModel.ColumnNode;
import ZC.jxtrbuilder.jdbc.JDBCTreeModel.JDBCNode;
import ZC.jxtrbuilder.jdbc.JDBCTreeModel.SchemaNode;
import ZC.jxtrbuilder.jdbc.JDBCTreeModel.TableNode;
import ZC.jxtrbuilder.jdbc.JDBCTreeModel.URLNode;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MPopupMenu;
import ZC.jxtrbuilder.util.MTable;
import ZC.jxtrbuilder.util.MTree;
import ZC.jxtrbuilder.util.MenuDefinition;
import ZC.jxtrbuilder.util.ModalWorker;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.EventListener;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The private handlers such as onConnect, onFileExit and onToolsOptions are referenced only as
 * method-name strings in ActionBinder definitions, so renaming one needs the matching string
 * changed too.
 */
public class JDBCView extends JFrame
{
	private Project project_;
	private Workspace wsp_;
	private Desktop desktop_;
	private JTree tree_;
	private MTable table_;
	private DefaultTableModel tm_;
	/**
	 * Kept so close() can remove exactly this listener from the tree.
	 */
	private TreeWillExpandListener twel_;
	private TreeSelectionListener tsl_;
	private JSplitPane splitpane_;
	private JPopupMenu menu_ = new JPopupMenu();
	/**
	 * Registered on the project's JDBC catalog in jbInit and removed in close().
	 */
	private ConnectionListener cnl_ = new ConnectionListenerImpl();
	/**
	 * Stays null if DlgOpenJDBC construction threw, which close() checks for.
	 */
	private DlgOpenJDBC dlg_;
	/**
	 * UIManager keeps its property listeners in a static list, so this one must be removed in
	 * close() or the frame stays referenced after disposal.
	 */
	private PropertyChangeListener lafl_;
	private JMenuBar menubar_;
	private JDBCViewMenu mainMenu_;
	/**
	 * Standalone window: passes no desktop, disposes on close and adds SaveAndExitOnWindowClosing,
	 * which saves properties and shuts the application down. The constructor it delegates to has
	 * already added CloseOnWindowClosing.
	 */
	public JDBCView(Project project, Workspace workspace) throws Exception
	{
		this(project, workspace, null);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setIconImage(Images.imgApplication.getImage());
		this.addWindowListener(new SaveAndExitOnWindowClosing(this));
		setSize(new Dimension(768, 537));
		java.awt.Rectangle r = Public.getRect(Main.properties, "Main");
		if (r != null)
			setBounds(r);
		setVisible(true);
	}
	public JDBCView(Project project, Workspace workspace, Desktop desktop) throws Exception
	{
		// The window title is a resource pattern with the company resource string substituted into
		// it.
		super(ResourceString.formatMessageNE(Main.resources.getString("IDS_DBMSMETAPANE"), new String[] { Main.resources.getString("IDS_COMPANY") }));
		// A failure to build the connect dialog is only logged, so the window still opens.
		try
		{
			dlg_ = new DlgOpenJDBC(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
		}
		UIManager.addPropertyChangeListener(lafl_ = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				// Only a look-and-feel change re-skins anything; the connect dialog is updated
				// separately because updateComponentTreeUI on this frame does not reach other
				// windows.
				if (e.getPropertyName().equals("lookAndFeel")) //$NON-NLS-1$
				{
					SwingUtilities.updateComponentTreeUI(JDBCView.this);
					SwingUtilities.updateComponentTreeUI(dlg_);
				}
			}
		});
		this.setIconImage(Images.imgApplication.getImage());
		this.addWindowListener(new CloseOnWindowClosing(this));
		project_ = project;
		wsp_ = workspace;
		desktop_ = desktop;
		// The anonymous subclass supplies JDBCCellRenderer through the createCellRenderer
		// override, giving nodes their type-specific icons.
		tree_ = new MTree(project_.getJDBCModel()) {
			public TreeCellRenderer createCellRenderer()
			{
				return new JDBCCellRenderer();
			}
		};
		tree_.addTreeWillExpandListener(twel_ = new TreeWillExpandListenerImpl());
		jbInit();
		// Sets the initial enabled state of the connect and disconnect items; after this, only
		// connection events refresh it.
		updateConnectionState();
	}
	/**
	 * Undoes the registrations and stores the divider location, logging any exception so closing
	 * still completes. Setting tree_ to null makes a repeated call skip the tree listener removal.
	 */
	protected void close()
	{
		try
		{
			UIManager.removePropertyChangeListener(lafl_);
			if (dlg_ != null)
				dlg_.removeLafListener();
			project_.getJDBCCatalog().removeConnectionListener(cnl_);
			wsp_.setInteger("jdbcdiv", splitpane_.getDividerLocation());
			if (tree_ != null)
			{
				tree_.removeTreeWillExpandListener(twel_);
				tree_.removeTreeSelectionListener(tsl_);
				tree_ = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
		}
	}
	private void jbInit() throws Exception
	{
		menubar_ = new JMenuBar();
		mainMenu_ = new JDBCViewMenu();
		this.setJMenuBar(menubar_);
		// File
		menubar_.add(mainMenu_.fileMenu.createMenu());
		mainMenu_.fileMenu.setListener(this, true);
		// Tools
		menubar_.add(mainMenu_.toolsMenu.createMenu());
		mainMenu_.toolsMenu.setListener(this, true);
		// Single selection keeps valueChanged working with one lead path at a time.
		tree_.setRootVisible(true);
		TreeSelectionModel tsm = new javax.swing.tree.DefaultTreeSelectionModel();
		tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree_.setSelectionModel(tsm);
		tsl_ = new TreeSelectionListenerImpl();
		tree_.addTreeSelectionListener(tsl_);
		menu_.add(PopupMenu.connectMenu.createMenu());
		PopupMenu.connectMenu.setListener(this);
		menu_.add(PopupMenu.disconnectMenu.createMenu());
		PopupMenu.disconnectMenu.setListener(this);
		tree_.addMouseListener(new MPopupMenu.MouseListenerImpl(menu_));
		project_.getJDBCCatalog().addConnectionListener(cnl_);
		// Zero rows and two columns, used as label and value pairs that valueChanged refills; no
		// cell is editable.
		tm_ = new DefaultTableModel(0, 2) {
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		// Keeping the table out of focus traversal leaves keyboard focus on the tree.
		table_ = new MTable(tm_) {
			public boolean isFocusTraversable()
			{
				return false;
			}
		};
		JTabbedPane pp = new JTabbedPane(JTabbedPane.TOP);
		pp.add(table_, Main.resources.getString("IDS_PROPERTIES"));
		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout());
		pnl.add(pp, BorderLayout.CENTER);
		splitpane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree_), pnl);
		// Falls back to 250 pixels when the workspace has no saved "jdbcdiv" value.
		splitpane_.setDividerLocation(wsp_.getInteger("jdbcdiv", 250));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitpane_, BorderLayout.CENTER);
	}
	/**
	 * Imitates the close button. Every registered WindowListener gets windowClosing, so
	 * CloseOnWindowClosing runs close() and, in standalone mode, SaveAndExitOnWindowClosing saves
	 * properties; dispose then closes the window. getListeners returns an array, so a listener
	 * that removes itself during the loop does not disturb the iteration.
	 */
	private void onFileExit(ActionEvent e)
	{
		EventListener[] ls = getListeners(WindowListener.class);
		if (ls != null)
		{
			for (int i = 0; i < ls.length; i++)
				((WindowListener) ls[i]).windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
		this.dispose();
	}
	private void onToolsOptions(ActionEvent e)
	{
		try
		{
			// The dialog is prefilled with the project's current qualifier, owner, table and
			// column patterns and table types.
			DlgProject dlg = new DlgProject(this,
					project_.getQualifierPattern(),
					project_.getOwnerPattern(),
					project_.getTablePattern(),
					project_.getColumnPattern(),
					project_.getTableTypes());
			// A non-zero doModal result counts as confirmation, and only then are the five values
			// copied back.
			if (dlg.doModal() != 0)
			{
				project_.setQualifierPattern(dlg.getQualifierPattern());
				project_.setOwnerPattern(dlg.getOwnerPattern());
				project_.setTablePattern(dlg.getTablePattern());
				project_.setColumnPattern(dlg.getColumnPattern());
				project_.setTableTypes(dlg.getTableTypes());
				// The catalog is reloaded only while connected, so new filters take effect at
				// once; otherwise they apply at the next load.
				if (project_.getJDBCConnection() != null)
					project_.reloadCatalog();
			}
			MainFrame.getInstance().repaint();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
		}
		catch (Exception ex)
		{
			ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
		}
	}
	/**
	 * Called from the constructor and from both connection events; the menu update is wrapped in a
	 * Runnable and handed to Public.callInEDT.
	 */
	private void updateConnectionState()
	{
		Public.callInEDT(new Runnable() {
			public void run()
			{
				updatePopupMenu();
			}
		});
	}
	private void onConnect(ActionEvent e)
	{
		doConnect();
	}
	/**
	 * Changes no menu state itself; that is left to ConnectionListenerImpl.
	 */
	private void onDisconnect(ActionEvent e)
	{
		project_.closeJDBC();
	}
	/**
	 * Success is judged by whether the project holds a connection after the dialog, not by
	 * anything the dialog returns. When it does, row 0 (the URL root) is expanded, which loads the
	 * catalog through treeWillExpand, and then whatever now sits at row 1 is expanded. Returns
	 * false on cancel, on failure or when an exception was logged.
	 */
	private boolean doConnect()
	{
		try
		{
			dlg_.invokeConnectDialog(project_, desktop_);
			if (project_.getJDBCConnection() != null)
			{
				tree_.expandRow(0);
				tree_.expandRow(1);
				return true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
		}
		return false;
	}
	/**
	 * Exactly one of connect and disconnect is enabled. Both actions are static, so this state is
	 * shared by every JDBCView instance.
	 */
	private void updatePopupMenu()
	{
		boolean b = (project_.getJDBCConnection() != null);
		PopupMenu.connectAction.setEnabled(!b);
		PopupMenu.disconnectAction.setEnabled(b);
	}
	/**
	 * Static action and menu holders whose handlers are named as strings on the JDBCView class.
	 */
	private static class PopupMenu
	{
		public static ActionBinder connectAction = new ActionBinder(Main.resources.getString("IDS_PROJECT_CONNECT"), classForName("ZC.jxtrbuilder.gui.JDBCView"), "onConnect"); //$NON-NLS-1$ //$NON-NLS-2$
		public static ActionBinder disconnectAction = new ActionBinder(Main.resources.getString("IDS_PROJECT_DISCONNECT"), classForName("ZC.jxtrbuilder.gui.JDBCView"), "onDisconnect"); //$NON-NLS-1$ //$NON-NLS-2$
		public static MenuDefinition connectMenu = new MenuDefinition(connectAction);
		public static MenuDefinition disconnectMenu = new MenuDefinition(disconnectAction);
		public static MenuDefinition popupMenu = new MenuDefinition(Main.resources.getString("IDS_WINDOW"), new MenuDefinition[] { connectMenu, disconnectMenu }); //$NON-NLS-1$
	}
	private class TreeWillExpandListenerImpl implements TreeWillExpandListener
	{
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
		{
		}
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
		{
			final TreePath path = event.getPath();
			final JDBCNode node = (JDBCNode) path.getLastPathComponent();
			// A node that already has children counts as loaded and is skipped, so each level is
			// fetched once. A load that added no children is simply tried again on the next
			// expand.
			if (node.getChildCount() > 0)
				return;
			if (node instanceof URLNode)
			{
				// With no connection, the user is asked to connect first, and the expansion is
				// vetoed if that yields no connection.
				if (project_.getJDBCConnection() == null)
					if (!doConnect())
						throw new ExpandVetoException(event);
				try
				{
					// A catalog load failure is printed and logged but does not veto the
					// expansion, so the node may open empty.
					project_.loadCatalog();
				}
				catch (SQLException ex)
				{
					String msg = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_LOADCATALOG"), new String[] { ex.getMessage() });
					System.out.println(msg);
					ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
				}
			}
			else if (node instanceof CatalogNode)
			{
				try
				{
					// The value returned by setCursorR is handed back in the finally block, so the
					// cursor is reset even when loadTables throws.
					Cursor c = ModalWorker.setCursorR(tree_, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						project_.getJDBCCatalog().loadTables((CatalogNode) node);
					}
					finally
					{
						ModalWorker.setCursorR(tree_, c);
					}
				}
				catch (SQLException ex)
				{
					String msg = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_LOADTABLES"), new String[] { ex.getMessage() });
					System.out.println(msg);
					ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
				}
			}
			else if (node instanceof TableNode)
			{
				try
				{
					// Same cursor handling as the catalog branch, here around loading the table's
					// columns.
					Cursor c = ModalWorker.setCursorR(tree_, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						project_.getJDBCCatalog().loadColumns((TableNode) node);
					}
					finally
					{
						ModalWorker.setCursorR(tree_, c);
					}
				}
				catch (SQLException ex)
				{
					String msg = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_LOADCOLUMNS"), new String[] { ex.getMessage() });
					System.out.println(msg);
					ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
				}
			}
		}
	}
	private class TreeSelectionListenerImpl implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent event)
		{
			// Clearing first leaves an empty table when the selection is cleared or the node kind
			// is not handled below.
			tm_.setRowCount(0);
			// The lead path is null when the selection was removed.
			TreePath path = event.getNewLeadSelectionPath();
			if (path != null)
			{
				Object o = path.getLastPathComponent();
				if (o instanceof URLNode)
				{
					Connection conn = project_.getJDBCConnection();
					// The DBMS rows appear only while connected; metadata errors are swallowed.
					if (conn != null)
					{
						try
						{
							tm_.setRowCount(2);
							DatabaseMetaData md = conn.getMetaData();
							String s;
							int r = 0;
							tm_.setValueAt(Main.resources.getString("IDS_DBMSNAME"), r, 0);
							s = md.getDatabaseProductName();
							// r++ writes the value into the same row as its label and then
							// advances, e.g. label and product name both go to row 0 and r becomes
							// 1 for the version.
							tm_.setValueAt(s, r++, 1);
							tm_.setValueAt(Main.resources.getString("IDS_DBMSVER"), r, 0);
							s = md.getDatabaseProductVersion();
							tm_.setValueAt(s, r++, 1);
						}
						catch (Exception ex)
						{
						}
					}
				}
				else if (o instanceof CatalogNode)
				{
					tm_.setRowCount(1);
					int r = 0;
					String s;
					tm_.setValueAt(Main.resources.getString("IDS_NODETYPE"), r, 0);
					s = ResourceString.extractMnemonic(Main.resources.getString("IDS_QUALIFIER"), null);
					tm_.setValueAt(s, r++, 1);
				}
				else if (o instanceof SchemaNode)
				{
					tm_.setRowCount(1);
					int r = 0;
					String s;
					tm_.setValueAt(Main.resources.getString("IDS_NODETYPE"), r, 0);
					s = ResourceString.extractMnemonic(Main.resources.getString("IDS_OWNER"), null);
					tm_.setValueAt(s, r++, 1);
				}
				else if (o instanceof TableNode)
				{
					tm_.setRowCount(1);
					int r = 0;
					String s;
					tm_.setValueAt(Main.resources.getString("IDS_NODETYPE"), r, 0);
					// Unlike the catalog and schema branches, the node type shown here comes from
					// the table's own type string rather than a fixed resource.
					s = ResourceString.extractMnemonic(((TableNode) o).getTableType(), null);
					tm_.setValueAt(s, r++, 1);
				}
				else if (o instanceof ColumnNode)
				{
					String s;
					int r;
					ColumnNode col = (ColumnNode) o;
					// Four rows in order: node type, data type name, size and nullability.
					tm_.setRowCount(4);
					r = 0;
					// Type
					tm_.setValueAt(Main.resources.getString("IDS_NODETYPE"), r, 0);
					s = ResourceString.extractMnemonic(Main.resources.getString("IDS_COLUMN"), null);
					tm_.setValueAt(s, r++, 1);
					// Type name
					tm_.setValueAt(Main.resources.getString("IDS_DATATYPE"), r, 0);
					tm_.setValueAt(col.dataType_, r++, 1);
					// Size
					tm_.setValueAt(Main.resources.getString("IDS_SIZE"), r, 0);
					tm_.setValueAt(Integer.toString(col.size_), r++, 1);
					// Nullable
					tm_.setValueAt(Main.resources.getString("IDS_NULLABLE"), r, 0);
					// columnNoNulls maps to "no" and columnNullable to "yes";
					// columnNullableUnknown and any other code map to "unknown".
					switch (col.nullable_)
					{
						case DatabaseMetaData.columnNoNulls :
							s = Main.resources.getString("IDS_NO");
							break;
						case DatabaseMetaData.columnNullable :
							s = Main.resources.getString("IDS_YES");
							break;
						case DatabaseMetaData.columnNullableUnknown :
						default :
							s = Main.resources.getString("IDS_UNKNOWN");
							break;
					}
					tm_.setValueAt(s, r++, 1);
				}
			}
		}
	}
	/**
	 * The superclass first sets the text and default icons, and only the icon is then replaced by
	 * node class. ColumnNode and any other node keep the default leaf or folder icon.
	 */
	static class JDBCCellRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			TreeNode node;
			try
			{
				// A value that is not a TreeNode fails the assertion and is shown as the
				// superclass rendered it.
				node = (TreeNode) value;
			}
			catch (Exception ex)
			{
				Assert.assert_(false);
				return this;
			}
			if (node instanceof URLNode)
			{
				setIcon(Images.imgJDBCRoot);
			}
			else if (node instanceof CatalogNode)
			{
				setIcon(Images.imgQualifier);
			}
			else if (node instanceof SchemaNode)
			{
				setIcon(Images.imgOwner);
			}
			else if (node instanceof TableNode)
			{
				TableNode table = (TableNode) node;
				// table type codes: 0 table, 1 view, 2 system, 5 alias
				switch (table.type_)
				{
					case 0 :
						setIcon(Images.imgTable);
						break;
					case 1 :
						setIcon(Images.imgView);
						break;
					case 2 :
						setIcon(Images.imgSystem);
						break;
					case 5 :
						setIcon(Images.imgAlias);
						break;
					// Any type_ outside 0, 1, 2 and 5 gets the generic icon.
					default :
						setIcon(Images.imgOther);
						break;
				}
			}
			else if (node instanceof ColumnNode)
			{
			}
			return this;
		}
	}
	/**
	 * Removes itself before calling close(), so this listener runs close() at most once even if
	 * windowClosing is fired again, as onFileExit does.
	 */
	private static class CloseOnWindowClosing extends WindowAdapter
	{
		private final JDBCView view;
		private CloseOnWindowClosing(JDBCView view)
		{
			this.view = view;
		}
		public void windowClosing(WindowEvent e)
		{
			view.removeWindowListener(this);
			view.close();
		}
	}
	private static class SaveAndExitOnWindowClosing extends WindowAdapter
	{
		private final JDBCView view;
		private SaveAndExitOnWindowClosing(JDBCView view)
		{
			this.view = view;
		}
		/**
		 * Saves application properties while the window is closing and logs any failure, so a
		 * failed save does not stop the close.
		 */
		public void windowClosing(WindowEvent e)
		{
			view.close();
			try
			{
				Main.saveProperties("JXTRBuilder.properties");
			}
			catch (Exception ex)
			{
				ex.printStackTrace(ZC.jxtrbuilder.util.Debug.dbg);
			}
		}
		/**
		 * Shutdown waits for windowClosed, after the window is disposed; removing the listener
		 * first keeps it from handling any later event.
		 */
		public void windowClosed(WindowEvent e)
		{
			view.removeWindowListener(this);
			Main.shutdown();
		}
	}
	/**
	 * Both events route to the same refresh, since the popup state depends only on whether a
	 * connection exists.
	 */
	private class ConnectionListenerImpl implements ConnectionListener
	{
		public void connectionOpened()
		{
			updateConnectionState();
		}
		public void connectionClosed()
		{
			updateConnectionState();
		}
	}
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so it can be
	 * called from static field initializers such as those in PopupMenu.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
