/*
 * Builds and runs the application's single main window: a menu bar, an optional toolbar, a
 * vertical splitter with the project desktop above an optional output pane, and a status bar. Only
 * one frame exists; createInstance creates it and getInstance returns it. The on... handlers
 * respond to menu commands and send every project switch through activateProject. activateProject
 * closes the current Desktop via closeProject, installs the new one, then refreshes the output
 * pane, the menus and the title, in that order. Window bounds, toolbar and output choices, the
 * divider position and the recent files are kept in Main.properties, which close writes to
 * propsFile once the window has closed.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.JXTRProject;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.SQLXMLProject;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.ActivationListener;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.MFileFilter;
import ZC.jxtrbuilder.util.MFlatButton;
import ZC.jxtrbuilder.util.MStatusBar;
import ZC.jxtrbuilder.util.MenuDefinition;
import ZC.jxtrbuilder.util.ModalWorker;
import ZC.jxtrbuilder.util.NullPrintStream;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.EventListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

public class MainFrame extends JFrame
{
    /**
     * Name of the file that close saves Main.properties to.
     */
    public static final String propsFile = "JXTRBuilder.properties";
    /**
     * Extensions without the dot; the MFileFilter subclasses return them, and BuilderProjectFilter
     * compares them against lower-cased file extensions.
     */
    public static final String jxtrExtension = "jxb";
    public static final String sqlxmlExtension = "cfb";
    /**
     * Glass pane with an empty mouse listener. Registering any mouse listener makes Swing deliver
     * mouse events to this component, so while it is visible it absorbs clicks meant for the
     * window below.
     */
    static class GlassPane extends JComponent
    {
	public GlassPane ()
	{
	    addMouseListener (
		new MouseAdapter () {}
	    );
	}
    };

    /**
     * Guards creation and lookup of the single frame. instance stays null until createInstance
     * succeeds, and it is reset to null when the window starts closing.
     */
    private static final Object createLock = new Object ();
    private static MainFrame instance;

    /**
     * Builds the frame once; later calls do nothing. If the constructor throws, the exception
     * propagates and instance stays null, so a later call can try again.
     */
    public static void createInstance () throws Exception
    {
	synchronized (createLock)
	{
	    if (instance == null)
		instance = new MainFrame ();
	}
    }

    /**
     * Returns null before createInstance and after the window has begun closing.
     */
    public static MainFrame getInstance ()
    {
	synchronized (createLock)
	{
	    return instance;
	}
    }

    /**
     * ActivationListeners
     */

    private EventListenerList listeners_ = new EventListenerList ();
    /**
     * Class key for the listener list. It is resolved by name on first use and then cached; add,
     * remove and fire all go through the same resolve-if-null expression.
     */
    static Class activationListenerClass;

    public void addActivationListener (ActivationListener l)
    {
	listeners_.add (activationListenerClass == null ?
	    (activationListenerClass = classForName ("ZC.jxtrbuilder.util.ActivationListener")) : activationListenerClass, l
	);
    }

    public void removeActivationListener (ActivationListener l)
    {
	listeners_.remove (activationListenerClass == null ?
	    (activationListenerClass = classForName ("ZC.jxtrbuilder.util.ActivationListener")) : activationListenerClass, l
	);
    }

    /**
     * WindowListenerImpl calls this on each activation change. It notifies every registered
     * listener in EventListenerList order, passing this frame.
     */
    public void fireActivateChanged (boolean active)
    {
	EventListener [] listeners = listeners_.getListeners (
            activationListenerClass == null ?
	    (activationListenerClass = classForName ("ZC.jxtrbuilder.util.ActivationListener")) : activationListenerClass
        );
	ActivationListener l;

	for (int i = 0; i < listeners.length; i ++)
	{
	    l = (ActivationListener) listeners [i];

	    if (active)
		l.windowActivated (this);
	    else
		l.windowDeactivated (this);
	}
    }

    // Workspace...

    public void loadWorkspaceSettings (Workspace w)
    {
    }

    public void updateWorkspaceProperties (Workspace w)
    {
    }

    /**
     * Launches the configured external browser on url. If no browser is configured, it shows an
     * error and returns. The browser setting is a message pattern, and the url is formatted into
     * it as its only argument.
     */
    public void showHTML (String url)
    {
	String browser;
	String cmd;

	if ((browser = Main.properties.getBrowser ()) == null)
	{
	    JOptionPane.showMessageDialog (
		this,
                Main.resources.getString ("IDS_ERR_EXECBROWSER"),
                Main.resources.getString ("IDS_ERROR"),
                JOptionPane.ERROR_MESSAGE
	    );
	    return;
	}

	cmd = ResourceString.formatMessageNE (browser, new String [] {url});

	try 
	{
	     Process p;

	     Debug.dbg.println ("exec(" + cmd + ")");

	     // Split as Runtime.exec splits a command line. The browser's output is discarded, so a
	     // full pipe never blocks it.
	     java.util.List<String> args = new java.util.ArrayList<String> ();
	     for (java.util.StringTokenizer st = new java.util.StringTokenizer (cmd); st.hasMoreTokens ();)
		 args.add (st.nextToken ());
	     p = new ProcessBuilder (args).redirectOutput (ProcessBuilder.Redirect.DISCARD)
		 .redirectError (ProcessBuilder.Redirect.DISCARD).start ();
	     // Closing the child's standard input means the browser sees end of input instead of
	     // waiting on a pipe that nothing writes to.
	     p.getOutputStream ().close ();

	     // Only in debug mode, a separate thread waits for the browser to exit and logs its exit
	     // code. A failure to start that thread is ignored.
	     if (Debug.enabled && p != null)
		try
		{
		     ProcessMonitor m = new ProcessMonitor (p);
		     new Thread (m).start ();
		}
		catch (Throwable t)
		{
		}

	} 
	catch (Throwable e) 
	{
	    // Any failure to split or start the command ends here with the same error message, and the
	    // stack trace goes to the debug stream.
	    JOptionPane.showMessageDialog (
		this,
		Main.resources.getString ("IDS_ERR_EXECBROWSER"),
		Main.resources.getString ("IDS_ERROR"),
		JOptionPane.ERROR_MESSAGE
	    );
	    e.printStackTrace (Debug.dbg);
	}        
    }

    /**
     * Static, so worker code can report progress without a frame reference. Any exception is
     * swallowed, including the one raised when instance is null before creation or after close.
     */
    public static void setStatusProgress (final double progress, final boolean indeterminate)
    {
	try
	{
	    getInstance ().statusBar_.setProgress (progress, indeterminate);
	}
	catch (Exception e)
	{
	}
    }

    /**
     * On a close request, the project is closed first. If the Desktop throws CancelCloseException,
     * super is skipped, so JFrame never applies DISPOSE_ON_CLOSE and the window stays open. With
     * DO_NOTHING_ON_CLOSE the event is dropped entirely.
     */
    protected void processWindowEvent (WindowEvent e)
    {
	try
	{
	    if (e.getID () == WindowEvent.WINDOW_CLOSING)
	    {
		if (getDefaultCloseOperation () == JFrame.DO_NOTHING_ON_CLOSE)
		    return;

		closeProject ();
		// Cleared before super disposes the frame, so getInstance returns null from here on.
		instance = null;
	    }

	    super.processWindowEvent (e);
	}
	catch (Desktop.CancelCloseException cne)
	{
	}
    }

    /**
     * Passes AWT window events on to the frame. Activation changes go to fireActivateChanged, and
     * windowClosed, which follows dispose, runs the final cleanup.
     */
    private static class WindowListenerImpl extends WindowAdapter
    {
	final private MainFrame mainFrame;

	private WindowListenerImpl (MainFrame mainFrame)
	{
	    this.mainFrame = mainFrame;
	}

	public void windowClosed (WindowEvent e)
	{
	    // close saves the settings and restores System.out. The listener then detaches itself so
	    // that no further events reach it before Main.shutdown.
	    mainFrame.close ();
	    mainFrame.removeWindowListener (this);
	    Main.shutdown ();
	}

	public void windowActivated (WindowEvent e)
	{
	    mainFrame.fireActivateChanged (true);
	}

	public void windowDeactivated (WindowEvent e)
	{
	    mainFrame.fireActivateChanged (false);
	}
    }

    /**
     * Main GUI elements
     */

    private JComponent glassPane_;
    private JMenuBar mainMenubar_;
    public JMenuItem jxtrMenu;
    public JMenuItem sqlxmlMenu;
    public JMenuItem toolsMenu;
    public JMenuItem windowMenu;
    private JToolBar mainToolbar_;
    private Desktop desktop_;
    private OutputPane outputPane_;
    private MStatusBar statusBar_;
    private JSplitPane vertSplitter_;
    /**
     * System.out as it was when the frame was built. It is restored whenever the output pane stops
     * capturing output, and again on close.
     */
    private PrintStream oldOut_ = null;
    private DlgAbout dlgAbout_;
    private DlgOptions dlgOptions_;
    private File helpRoot_;
    private JCheckBoxMenuItem viewOutputMenu_;
    private JCheckBoxMenuItem viewToolbarMenu_;

    /**
     * Constructor
     */

    private MainFrame () throws Exception
    {
	// The title is the IDS_MAINFRAME pattern filled with the short company name. updateTitle falls
	// back to the same title when no named project is open.
	super (ResourceString.formatMessageNE (
             Main.resources.getString ("IDS_MAINFRAME"),
	     new String [] {
                 Main.resources.getString ("IDS_COMPANY_SHORT")}
             )
	);

	setDefaultCloseOperation (DISPOSE_ON_CLOSE);
	setIconImage (Images.imgApplication.getImage ());
	// Captured before jbInit, because jbInit reaches updateOutput, which may redirect System.out
	// into the output pane.
	oldOut_ = System.out;

	jbInit ();
	dlgAbout_ = new DlgAbout (this);
	dlgOptions_ = new DlgOptions (this);

	// help root is "help/wwhelp/js/html"
	try
	{
	    // new File(".") has no parent component, so getParentFile returns null. The next line then
	    // yields the relative path help, which makes the help root resolve against the working
	    // directory.
	    helpRoot_ = new File (".").getParentFile ();
	    helpRoot_ = new File (helpRoot_, "help");
	    helpRoot_ = new File (helpRoot_, "wwhelp");
	    helpRoot_ = new File (helpRoot_, "js");
	    helpRoot_ = new File (helpRoot_, "html");
	}
        catch (Throwable t)
	{
            t.printStackTrace (Debug.dbg);
	}

	// Shown only after the menus, dialogs and bounds are set up.
	setVisible (true);
    }

    /**
     * Initialization
     */

    private void jbInit () throws Exception
    {
	// All components are created before the closing calls to updateMenu, updateToolbar,
	// activateProject and updateRufMenu, because those calls read them.
	addWindowListener (
	    new WindowListenerImpl (this)
	);

	getContentPane ().setLayout (new BorderLayout ());

        // Glass pane
	glassPane_ = new GlassPane ();
	setGlassPane (glassPane_);

	// Create OutputPane
	outputPane_ = new OutputPane ();
	// Inside a vertical splitter only the height of 100 has any effect.
	outputPane_.setPreferredSize (new Dimension (0, 100));

	// Main splitter
	vertSplitter_ = new JSplitPane (JSplitPane.VERTICAL_SPLIT, new JPanel (), null);
	vertSplitter_.setResizeWeight (1.0);
	getContentPane ().add (vertSplitter_, BorderLayout.CENTER);

	// Create statusBar
	statusBar_ = new MStatusBar ();
	getContentPane ().add (statusBar_.getPanel (), BorderLayout.SOUTH);
	// Makes this bar the global status target used through MStatusBar.status.
	MStatusBar.setStatus (statusBar_);

	mainMenubar_ = new JMenuBar ();
	setJMenuBar (mainMenubar_);

	// Create FileMenu
	mainMenubar_.add (MainMenu.fileMenu.createMenu ());
        MainMenu.fileMenu.setListener (this, true);
        MainMenu.openQueryDocAction.setEnabled (false);
        MainMenu.openXMLDocAction.setEnabled (false);
        MainMenu.openXMLSchemaAction.setEnabled (false);
	    
	// Create Edit menu
	mainMenubar_.add (MainMenu.editMenu.createMenu ());
	MainMenu.editMenu.setListener (null, true);

	// Create view menu
	MainMenu.viewToolbarAction.setListener (this);
	MainMenu.viewOutputAction.setListener (this);
	JMenuItem viewMenu = MainMenu.viewMenu.createMenu ();

	mainMenubar_.add (viewMenu);
	// The view menu's first two items must be the checkbox items for the toolbar and output
	// actions. A different order would fail either the cast or one of the asserts below.
	viewToolbarMenu_ = (JCheckBoxMenuItem)Public.getItem (viewMenu, 0);
	viewOutputMenu_ = (JCheckBoxMenuItem)Public.getItem (viewMenu, 1);

	Assert.assert_ (viewToolbarMenu_.getAction () == MainMenu.viewToolbarAction);
	Assert.assert_ (viewOutputMenu_.getAction () == MainMenu.viewOutputAction);

	// Create insertJXTRMenu
	jxtrMenu = MainMenu.insertJXTRMenu.createMenu ();
	mainMenubar_.add (jxtrMenu);

	// Create insertSQLXMLMenu
	sqlxmlMenu = MainMenu.insertSQLXMLMenu.createMenu ();
	mainMenubar_.add (sqlxmlMenu);

	// Create project menu
	mainMenubar_.add (MainMenu.projectMenu.createMenu ());

	// Create tools menu
	toolsMenu = MainMenu.toolsMenu.createMenu ();
	mainMenubar_.add (toolsMenu);
	MainMenu.toolsOptionsAction.setListener (this);

	// Create windows menu
	windowMenu = MainMenu.windowMenu.createMenu ();
	mainMenubar_.add (windowMenu);

	// Create HelpMenu
	mainMenubar_.add (MainMenu.helpMenu.createMenu ());
	MainMenu.helpMenu.setListener (this, true);

	// Initialize...
	updateMenu (null);
	viewToolbarMenu_.setSelected (Public.getBoolean (Main.properties, "Toolbar", true));
	updateToolbar ();
	// Only the checkbox state is set here. activateProject below runs updateOutput, which attaches
	// or removes the pane to match it.
	viewOutputMenu_.setSelected (Public.getBoolean (Main.properties, "Output", true));
	activateProject (null, null);
	updateRufMenu ();

	// Main window dimensions
	setSize (new Dimension (768, 537));
	Rectangle r = Public.getRect (Main.properties, "Main");

	if (r != null)
	    setBounds (r);
	else
	    Public.centerWindow (this);
    }

    /**
     * Keeps the toolbar in step with its menu checkbox. The toolbar is built on first show and
     * discarded on hide, so every show after a hide builds a fresh one.
     */
    private void updateToolbar ()
    {
	if (viewToolbarMenu_.isSelected ())
	{
	    if (mainToolbar_ == null)
	    {
		try
		{
		    int nrc;
		    Component [] c;

		    // Main mainToolbar

		    mainToolbar_ = new JToolBar ();

		    mainToolbar_.add (MainMenu.fileNewAction);
		    mainToolbar_.add (MainMenu.fileOpenAction);
		    mainToolbar_.add (MainMenu.fileSaveProjectAction);
		    mainToolbar_.add (MainMenu.executeQueryAction);
		    mainToolbar_.add (MainMenu.parseQueryAction);
		    mainToolbar_.add (MainMenu.helpAboutAction);
		    mainToolbar_.setFloatable (false);
		    mainToolbar_.setBorderPainted (false);

		    getContentPane ().add (mainToolbar_, BorderLayout.NORTH);

		    // Flat

		    nrc = mainToolbar_.getComponentCount ();
		    c = mainToolbar_.getComponents ();

		    // JToolBar.add(Action) creates one JButton per action, so every child of this toolbar
		    // is a button and the cast holds.
		    for (int i = 0; i < nrc; i ++)
			MFlatButton.makeFlat ((JButton)c [i]);

		    // The toolbar is added while the window may already be showing, so the content pane is
		    // laid out again.
		    validate ();
		}
		catch (Exception e)
		{
		    e.printStackTrace (Debug.dbg);
		}
	    }
	}
	else
	{
	    if (mainToolbar_ != null)
	    {
		getContentPane ().remove (mainToolbar_);
		mainToolbar_ = null;
		validate ();
	    }
	}
    }

    /**
     * Menu initialization based on selected project
     */

    private void updateMenu (Project p)
    {
	// Close and save actions and the JDBC tools menu are enabled only while a Desktop exists. With
	// no Desktop, the edit, project, window and Save As listeners are also detached.
	if (desktop_ != null)
	{
	    // A project exists
	    MainMenu.fileCloseAction.setEnabled (true);
	    MainMenu.fileSaveProjectAction.setEnabled (true);
	    MainMenu.fileSaveProjectAsAction.setEnabled (true);
            MainMenu.toolsJDBCMenu.setEnabled (true);
	}
	else
	{
	    // No project
	    MainMenu.fileCloseAction.setEnabled (false);
	    MainMenu.fileSaveProjectAction.setEnabled (false);
	    MainMenu.fileSaveProjectAsAction.setEnabled (false);
            MainMenu.fileSaveAsAction.setListener (null);
	    MainMenu.editMenu.setListener (null, true);
	    MainMenu.projectMenu.setListener (null, true);
	    MainMenu.windowMenu.setListener (null, true);
            MainMenu.toolsJDBCMenu.setEnabled (false);
	}

	// The project type picks which insert menu is shown: a JXTRProject shows jxtrMenu, an
	// SQLXMLProject shows sqlxmlMenu, and null or any other type hides both.
	if (p == null)
	{
	    jxtrMenu.setVisible (false);
	    sqlxmlMenu.setVisible (false);
	}
	else if (p instanceof JXTRProject)
	{
	    jxtrMenu.setVisible (true);
	    sqlxmlMenu.setVisible (false);
	}
	else if (p instanceof SQLXMLProject)
	{
	    jxtrMenu.setVisible (false);
	    sqlxmlMenu.setVisible (true);
	}
	else
	{
	    jxtrMenu.setVisible (false);
	    sqlxmlMenu.setVisible (false);
	}
    }

    /**
     * Attaches or detaches the output pane to match the View Output checkbox. Attaching redirects
     * System.out into the pane; detaching saves the divider under Main.Div and restores oldOut_.
     */
    private void updateOutput ()
    {
	if (viewOutputMenu_.isSelected ())
	{
	    // Redirection and attachment happen only when the pane is not yet the bottom component, so
	    // repeated calls do not redo them.
	    if (vertSplitter_.getBottomComponent () != outputPane_)
	    {
		System.setOut (outputPane_.getOutputStream ());
		vertSplitter_.setBottomComponent (outputPane_);
	    }

	    validate ();

	    // The divider is restored on every call while the pane is shown, provided Main.Div is set.
	    // A non-numeric value makes parseInt throw out of this method.
	    String val = (String) Main.properties.get ("Main.Div");

	    if (val != null)
	    {
		int savedLoc = Integer.parseInt (val);

		if (vertSplitter_.getDividerLocation () != savedLoc)
		    vertSplitter_.setDividerLocation (savedLoc);
	    }
	}
	else if (vertSplitter_.getBottomComponent () == outputPane_)
	{
	    int savedLoc = vertSplitter_.getDividerLocation ();
	    Main.properties.putProperty (
             "Main.Div", new Integer (savedLoc).toString ()
            );
	    System.setOut (oldOut_);
	    vertSplitter_.remove (outputPane_);
	    validate ();
	}
    }

    /**
     * Asks for the project kind: option 0 makes an SQLXMLProject and option 1 a JXTRProject, each
     * with an empty Workspace. Cancelling returns null, which matches neither option, so the open
     * project stays.
     */
    private void onProjectNew (ActionEvent e)
    {
	final String msg = Main.resources.getString (
            "IDS_MAINFRAME_MBTEXT_NEWPROJECT"
        );
	String title = Main.resources.getString (
            "IDS_MAINFRAME_MBTITLE_NEWPROJECT"
        );
	Object [] options = {
	    Main.resources.getString ("IDS_MAINFRAME_OPTION0_NEWPROJECT"),
	    Main.resources.getString ("IDS_MAINFRAME_OPTION1_NEWPROJECT")
	};
        final Object selected = JOptionPane.showInputDialog (
            this, msg, title, JOptionPane.QUESTION_MESSAGE, null, options, options [0]
        );

	// The identity comparison works because showInputDialog returns the chosen element of options
	// itself.
	if (selected == options [0])
	    activateProject (new SQLXMLProject (), new Workspace ());
	else if (selected == options [1])
	    activateProject (new JXTRProject (), new Workspace ());
    }

    private void onToolsOptions (ActionEvent e)
    {
	int fontSize;

	try
	{
	    // A missing or non-numeric Main.FontSize makes parseInt throw, and the size falls back to
	    // 12.
	    fontSize = Integer.parseInt (Main.properties.getProperty ("Main.FontSize"));
	}
	catch (Exception x)
	{
	    fontSize = 12;
	}

	try
	{
	    dlgOptions_.init (
		Main.properties.getProperty ("Main.Laf"), fontSize,
		Main.properties.getBrowser (),
		Main.properties.getStyleList (),
		Main.properties.getDriverList (),
		Main.properties.getDebug ()
	    );

	    // A non-zero result means the dialog was confirmed; on any other result no setting
	    // changes.
	    if (dlgOptions_.doModal () != 0)
	    {
		// Ok click

		Main.properties.putBrowser (dlgOptions_.getBrowser ());
		Main.properties.putStyleList (dlgOptions_.getFontList ());
		Main.properties.putDriverList (dlgOptions_.getDriverList ());
		Main.properties.putDebug (dlgOptions_.getDebug ());
		Main.setDebug (dlgOptions_.getDebug ());
		// The colour schemes are rebuilt only after the new style list and debug flag have been
		// stored.
		JxtrColorScheme.initAttributes ();
		XmlColorScheme.initAttributes ();

		// Set PLAF
		setPlaf (dlgOptions_.getLAF (), dlgOptions_.getFontSize ());
	    }
	}
	catch (Exception t)
	{
	    t.printStackTrace (Debug.dbg);
	}
    }

    private void onProjectOpen (ActionEvent e)
    {
	File dir;
	// The chooser opens in the last used ProjectDir. If that property is missing, new File throws;
	// the exception is ignored and the chooser keeps its default directory.
	JFileChooser dlg = new OpenFileChooser (Main.resources.getString ("IDS_MAINFRAME_2"));

	dlg.addChoosableFileFilter (new JXTRProjectFilter ());
	dlg.addChoosableFileFilter (new SQLXMLProjectFilter ());
	dlg.addChoosableFileFilter (new BuilderProjectFilter ());

	try
	{
	    dlg.setCurrentDirectory (new File (Main.properties.getProperty ("ProjectDir")));
	}
	catch (Exception x)
	{
	}

	if (dlg.showOpenDialog (this) == JFileChooser.APPROVE_OPTION)
	    openProject ((dlg.getSelectedFile ()).getAbsolutePath ());

	// The current directory is saved back even when the user cancelled the dialog.
	try
	{
	    dir = dlg.getCurrentDirectory ();
	    Main.properties.putProperty ("ProjectDir", dir.getAbsolutePath ());
	}
	catch (Exception x)
	{
	}
    }

    private void onRecentFile (ActionEvent e)
    {
	// updateRufMenu puts each item's index at the start of its name, and Public.atoi reads that
	// index from the action command. If getRecentDocument yields null, nothing happens.
	int idx = Public.atoi (e.getActionCommand ());
	String fn = Main.properties.getRecentDocument (idx);

	if (fn != null)
	{
	    try
	    {
		openProject (fn);
	    }
	    catch (Exception t)
	    {
		// Close other projects if some.
		activateProject (null, null);
		t.printStackTrace (Debug.dbg);
	    }
	}
    }

    private void onProjectClose (ActionEvent e)
    {
	activateProject (null, null);
	updateRufMenu ();
    }

    private void onProjectSave (ActionEvent e)
    {
	// A project that has never been saved has no path and goes through Save As. The title and the
	// recent-file menu are refreshed only when the save reports success.
	Project proj = desktop_.getProject ();
        String path = proj.getPath ();

	if (path == null ? desktop_.saveProjectAs () : desktop_.saveProject (path))
	{
	    updateTitle ();
	    updateRufMenu ();
	}
    }

    private void onProjectSaveAs (ActionEvent e)
    {
	if (desktop_.saveProjectAs ())
	{
	    updateRufMenu ();
	    updateTitle ();
	}
    }

    /**
     * dispose fires windowClosed, so WindowListenerImpl then runs close and Main.shutdown. A
     * cancelled project close skips dispose and keeps the window open.
     */
    private void onFileExit (ActionEvent e)
    {
	try
	{
	    closeProject ();
	    dispose ();
	}
	catch (Desktop.CancelCloseException cne)
	{
	}
    }

    private void onViewToolbar (ActionEvent e)
    {
	// Stores the checkbox state under Toolbar before applying it.
	Public.putBoolean (Main.properties, "Toolbar", viewToolbarMenu_.isSelected ());
	updateToolbar ();
    }

    private void onViewOutput (ActionEvent e)
    {
	updateOutput ();
    }

    private void onHelpAbout (ActionEvent e) throws Exception
    {
	dlgAbout_.doModal ();
    }

    private void onHelpTopics (ActionEvent e) throws Exception
    {
	// Help is frames.htm under helpRoot_, opened as a file URL. If that file is absent, an
	// information message is shown instead.
	File file = new File (helpRoot_, "frames.htm");

	if (!file.exists ())
	{
	    JOptionPane.showMessageDialog (
		this,
		Main.resources.getString ("IDS_ERR_HELPNOTFOUND"),
                Main.resources.getString ("IDS_MBTITLE_HELP"),
                JOptionPane.INFORMATION_MESSAGE
	    );
	    return;
	}

	showHTML ("file://" + file.getAbsolutePath ());
    }

    private void onHelpHome (ActionEvent e) throws Exception
    {
	showHTML (Main.resources.getString ("IDS_COMPANY_URL"));
    }

    private void onTest (ActionEvent e)
    {
	ModalWorker w;

	// Worker that steps the status progress with half-second pauses. Adding 0.1 ten times gives
	// 0.9999999999999999, which is still at most 1, so the loop runs eleven times; afterwards the
	// progress is set to 1 and made determinate.
	w = new ModalWorker (this)
	{
	    public Object construct ()
	    {
		final double step = 0.1;

		MStatusBar.status.println (" Start...");

		for (double v = 0.; v <= 1.; v += step)
		{
                    MStatusBar.status.println (Double.toString (v));
		    setStatusProgress (v, true);
		    try {Thread.sleep (500);} catch (Exception ex) {}
		}

		MStatusBar.status.println ("Done");
		setStatusProgress (1., false);
		
		try
		{
                    ((Integer) null).intValue ();
		    return null;
		}
		catch (Exception ex)
		{
		    return ex;
		}
	    }

	    public void ended (Object v)
	    {
	    }
	};

	w.start ();
    }

    /**
     * Rebuilds the recent-file tail of the File menu. Items after the Exit action, meaning the old
     * separator and recent entries, are removed from the end; if no item carries the Exit action,
     * the whole menu is emptied. A separator and one item per recent document are then appended.
     */
    private void updateRufMenu ()
    {
	JMenu fileMenu = mainMenubar_.getMenu (0);
	int lastItem = fileMenu.getItemCount () - 1;
	JMenuItem id = lastItem >= 0 ? fileMenu.getItem (lastItem) : null;
	Action a = id == null ? null : id.getAction ();

	while (lastItem >= 0 && a != MainMenu.fileExitAction)
	{
	    if (a != null)
		id.removeActionListener (a);

	    fileMenu.remove (lastItem);

	    lastItem = fileMenu.getItemCount () - 1;
	    id = lastItem >= 0 ? fileMenu.getItem (lastItem) : null;
	    a = id == null ? null : id.getAction ();
	}

	int nrRecent = Main.properties.getNrRecentDocuments ();

	if (nrRecent > 0)
	{
	    fileMenu.addSeparator ();

	    int i;
	    String name;
	    int key;

	    for (i = 0; i < nrRecent; i ++)
	    {
		// Each entry is bound by method name to onRecentFile on this frame.
		a = new ActionBinder (this, ActionBinder.getActionHandler (getClass (), "onRecentFile"));
		name = Integer.toString (i) + " " + Main.properties.getRecentDocument (i);
		// The mnemonic is the name's first character, which is the index digit. For index 3 the
		// name is "3 path" and the key is '3', which equals KeyEvent.VK_3. From index 10 on only
		// the first digit counts, so 10 also gets '1'.
		key = name.charAt (0);
		a.putValue (Action.NAME, name);
		a.putValue (Action.MNEMONIC_KEY, new Integer (key));
		a.putValue (Action.SHORT_DESCRIPTION, Main.resources.getString ("IDS_FILE_RECENT_DESCR"));
		a.putValue (Action.SMALL_ICON, Images.imgTransparent);

		JMenuItem item = new JMenuItem (a);
		item.addChangeListener (new MenuDefinition.SelectionListener ());
		item.addItemListener (new MenuDefinition.SelectionListener ());
			    
		fileMenu.add (item);
	    }
	}
    }

    /**
     * Puts the project name in the title when a project is open and named. Otherwise the default
     * title is used, including when no Desktop exists and the lookup throws.
     */
    private void updateTitle ()
    {
	try
	{
	    Project p = desktop_.getProject ();
	    String prjName = p != null ? p.getName () : null;

	    if (prjName != null)
	    {
		setTitle (
	            ResourceString.formatMessage (
                        Main.resources.getString ("IDS_MAINFRAME_1"),
			new String [] {prjName, Main.resources.getString ("IDS_COMPANY_SHORT")}
		    )
	        );

		return;
	    }
	}
	catch (Exception e)
	{
	}

	// Use default
	setTitle (
            ResourceString.formatMessageNE (
                Main.resources.getString ("IDS_MAINFRAME"),
		new String [] {
                    Main.resources.getString ("IDS_COMPANY_SHORT")}
                )
            );
    }

    /**
     * Final cleanup after the window has closed. System.out is restored and status output goes to
     * a NullPrintStream, so later status writes go nowhere. Then the Desktop is closed, the
     * bounds, the output flag and, if the pane is attached, the divider are recorded, and
     * propsFile is written. Each step catches its own failure so that later steps still run.
     */
    private void close ()
    {
	System.setOut (oldOut_);

	try
	{
	    MStatusBar.setStatus (new NullPrintStream ());
	}
	catch (Exception e)
	{
	    e.printStackTrace (Debug.dbg);
	}

	if (desktop_ != null)
	{
	    desktop_.close ();
	    desktop_ = null;
	}

	try
	{
	    // removeAll does not clear vertSplitter_ itself, so the divider check below can still read
	    // it.
	    getContentPane ().removeAll ();
	}
	catch (Exception e)
	{
	    e.printStackTrace (Debug.dbg);
	}

	try
	{
	    Public.putRect (Main.properties, "Main", getBounds ());
	    Public.putBoolean (Main.properties, "Output", viewOutputMenu_.isSelected ());

	    if (vertSplitter_.getBottomComponent () == outputPane_)
	    {
		int savedLoc = vertSplitter_.getDividerLocation ();
		Main.properties.putProperty (
                    "Main.Div", new Integer (savedLoc).toString ()
                );
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace (Debug.dbg);
	}

	try
	{
	    Main.saveProperties (propsFile);
	}
	catch (Exception e)
	{
	    e.printStackTrace (Debug.dbg);
	}
    }

    /**
     * Loads the project at filePath under a wait cursor, which is restored in finally. Each kind
     * of load failure shows its own message, and the path joins the recent list only after a
     * successful load.
     */
    private void openProject (String filePath)
    {
	Project p = null;
	Workspace w = null;
	Cursor oldCursor = ModalWorker.setCursorR (
            this, Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR)
        );

	try
	{
	    // Load proj file
	    try
	    {
		p = Project.load (filePath);
		Main.properties.addRecentDocument (filePath);
		updateRufMenu ();
	    }
	    catch (Project.InvalidProjectFileException e)
	    {
		String title = Main.resources.getString ("IDS_MAINFRAME_2");
		final String msg = ResourceString.formatMessageNE (
                    Main.resources.getString ("IDS_ERR_OPENPROJ_INVALID"),
		    new String [] {filePath}
                );
                JOptionPane.showMessageDialog (
                    this, msg, title, JOptionPane.ERROR_MESSAGE
                );
	    }
	    catch (IOException e)
	    {
		String title = Main.resources.getString ("IDS_MAINFRAME_2");
		final String msg = ResourceString.formatMessageNE (
                    Main.resources.getString ("IDS_ERR_OPENPROJ_FAILEDIO"),
		    new String [] {e.getMessage ()}
                );
                JOptionPane.showMessageDialog (
                    this, msg, title, JOptionPane.ERROR_MESSAGE
                );
	    }
	    catch (Throwable t)
	    {
		t.printStackTrace (Debug.dbg);
		String title = Main.resources.getString ("IDS_MAINFRAME_2");
		final String msg = ResourceString.formatMessageNE (
                    Main.resources.getString ("IDS_ERR_OPENPROJ_UNKNOWN"),
		    new String [] {filePath}
                );
                JOptionPane.showMessageDialog (
                    this, msg, title, JOptionPane.ERROR_MESSAGE
                );
	    }

	    if (p != null)
	    {
		try
		{
		    // A missing or unreadable workspace does not stop the project from opening; a fresh
		    // Workspace is used instead.
		    w = Workspace.load (Workspace.getWorkspacePath (p.getPath ()));
		}
		catch (Exception e)
		{
		    w = new Workspace ();
		}
	    }

	    // Runs even after a failed load. With p and w both null, activateProject closes the
	    // current project and leaves none open.
	    try
	    {
		activateProject (p, w);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace (Debug.dbg);
	    }
	}
	finally
	{
	    ModalWorker.setCursorR (this, oldCursor);
	}
    }

    /**
     * Replaces the open project, closing the current one first. If its Desktop throws
     * CancelCloseException, the switch stops and the current project, menus and title stay as they
     * were. Otherwise the splitter's top gets the new Desktop or an empty panel, and the output
     * pane, menus and title are refreshed.
     */
    private void activateProject (Project p, Workspace w)
    {
	// Project and workspace are either both given or both null
	Assert.require (!((p == null) ^ (w == null)));

	try
	{
	    closeProject ();

	    if (p != null)
	    {
		desktop_ = new Desktop (p, w);
		vertSplitter_.setTopComponent (desktop_);
	    }
	    else
	    {
		vertSplitter_.setTopComponent (new JPanel ());
	    }

	    // Update bottom component
	    updateOutput ();

	    // Menu and title
	    updateMenu (p);
	    updateTitle ();
	}
	catch (Desktop.CancelCloseException e)
	{
	}
	catch (Exception e)
	{
	    e.printStackTrace (Debug.dbg);
	}
    }

    /**
     * Saves the divider position while the output pane is attached, then asks the Desktop to close
     * its project. A CancelCloseException propagates before desktop_ is cleared, so that Desktop
     * stays current.
     */
    private void closeProject () throws Desktop.CancelCloseException
    {
	if (vertSplitter_.getBottomComponent () == outputPane_)
	{
	    int savedLoc = vertSplitter_.getDividerLocation ();
	    Main.properties.putProperty (
                "Main.Div", new Integer (savedLoc).toString ()
            );
	}

	if (desktop_ != null)
	{
	    desktop_.closeProject ();
	    desktop_ = null;
	}
    }

    /**
     * Project filename filters
     */

    public static class JXTRProjectFilter extends MFileFilter
    {
	public String getExtension ()
	{
	    return jxtrExtension;
	}
    }

    public static class SQLXMLProjectFilter extends MFileFilter
    {
	public String getExtension ()
	{
	    return sqlxmlExtension;
	}
    }

    /**
     * Matches the extension after the last dot in the full path, ignoring case. For "Report.JXB",
     * ip is 6 and the extension "jxb" passes. A name with no dot, or ending in a dot, is rejected,
     * and a dot at index 0 counts as no extension.
     */
    public static class BuilderProjectFilter extends FileFilter
    {
	// Accept all directories and any .jxb or .cfb file
	public boolean accept (File dir)
	{
	    if (!dir.isDirectory ())
	    {
		String name = dir.toString ();
		int ip = name.lastIndexOf ('.');

		if (0 < ip && ip < name.length () - 1)
		{
		    String ext = name.substring (ip + 1).toLowerCase ();
		    return (ext.equals (jxtrExtension) || ext.equals (sqlxmlExtension));
		}
		else
		{
		    return false;
		}
	    }

	    return true;
	}

	public String getDescription ()
	{
	    return Main.resources.getString ("IDS_MAINFRAME_FILECHOOSER");
	}
    }

    /**
     * A null look-and-feel name leaves the current one in place. After Main.setLAF, the
     * ComboBox.actionMap default is removed and the frame's whole component tree is switched to
     * the new UI. Failures are reported on System.out, which may be the output pane.
     */
    private void setPlaf (String laf, int fontSize)
    {
	try
	{
	    if (laf != null)
	    {
		Main.setLAF (laf, fontSize);
		UIManager.getDefaults ().remove ("ComboBox.actionMap");
		SwingUtilities.updateComponentTreeUI (this);
	    }
	}
	catch (Exception e)
	{
	    final String s = ResourceString.formatMessageNE (
                Main.resources.getString ("IDS_ERR_SETPLAF"),
		new String [] {laf, e.getMessage ()}
            );
	    System.out.println (s);
	    e.printStackTrace (Debug.dbg);
	}
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so that callers need no
     * throws clause.
     */
    static Class classForName (String n)
    {
	try
	{
	    return Class.forName (n);
	}
	catch (ClassNotFoundException e)
	{
	    throw new NoClassDefFoundError (e.getMessage ());
	}
    }

    /**
     * Blocks its own thread in waitFor and logs the start and the exit code, using the process
     * hash code as an identifier. Any error ends the thread silently.
     */
    private static class ProcessMonitor implements Runnable
    {
	private Process p_;

	public ProcessMonitor (Process p)
	{
	    p_ = p;
	}

	public void run ()
	{
	    try
	    {
		Debug.dbg.println ("Process: " + p_.hashCode () + " started.");
		int ec = p_.waitFor ();
		Debug.dbg.println ("Process: " + p_.hashCode () + " ended with code " + ec);
	    }
	    catch (Throwable t)
	    {
	    }
	}
    }
}
