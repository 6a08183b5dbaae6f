/*
 * Hosts one open project as a set of internal frames and drives everything the user does with it:
 * opening and closing the project, saving it, connecting to a database, opening DTD, XML and query
 * files, and running queries. The constructor wires up the dialogs, jbInit builds the query view
 * and the optional JDBC window from saved workspace settings and binds the shared MainMenu actions
 * to this desktop, and close undoes those bindings. A query run goes from
 * getConnectionAndParseQuery through the parameter and execute dialogs to a statement whose bind
 * values setStatementParams fills in. startExecute then runs that statement on a ModalWorker, and
 * ended hands the outcome to endExecute or failedExecute. The worker and those callbacks share
 * execBusy_, writer_, updateCounts_ and oldcursor. Container and internal-frame listeners rebuild
 * the window menu whenever frames come, go or change focus, and prevProject_ keeps a snapshot that
 * closeProject compares against to decide whether to offer a save.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBase;
import ZC.jxtr.JXTRBuilderParser;
import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRQuery;
import ZC.jxtr.JXTRResultSetWrapper;
import ZC.jxtr.JXTRStatement;
import ZC.jxtr.JXTRUpdate;
import ZC.jxtrbuilder.JXTRProject;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.SQLXMLProject;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.jdbc.ConnectionListener;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.DocumentWriter;
import ZC.jxtrbuilder.util.MFileFilter;
import ZC.jxtrbuilder.util.MMenuItem;
import ZC.jxtrbuilder.util.MStatusBar;
import ZC.jxtrbuilder.util.ModalWorker;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;
import ZC.jxtrbuilder.xml.DTDReader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;

//##############################################################################
//# Desktop                                    JXTRBuilder										 #
//#                                                                            #
//##############################################################################
public class Desktop extends JDesktopPane {
  // ----------------------------------------------------------------------------
  // constants
  // ----------------------------------------------------------------------------

  // file extensions
  public static final String xmlExtension = "xml";
  /**
   * The nested filter classes return these extensions, and dtdExtension is also the default suffix
   * of the chooser that onQueryCreateDTD uses to save a DTD.
   */
  public static final String dtdExtension = "dtd";
  public static final String xsdExtension = "xsd";
  public static final String txtExtension = "txt";
  
  // first index of the window list in the window menu
  private static final int INSERTPOINT5 = 6;
  /**
   * Passed to the constructor of every SyntaxDocument built here: documents loaded from XML files
   * in addXMLView, and documents that receive query or wrapper output in executeQuery and
   * executeWrapper.
   */
  private static final int MAX_LINELENGTH = 256;

  // ----------------------------------------------------------------------------
  // member variables
  // ----------------------------------------------------------------------------

  // projekt
  private Project		project_;
  /**
   * Snapshot clone of the project, taken at the end of the constructor and again after each
   * successful saveProject. closeProject compares the live project against it with equals to
   * decide whether to ask about saving.
   */
  private Project   prevProject_;	// prev project
 
  // workspace (window positions and size etc.)
  private Workspace workspace_;


  /**
   * The query editor frame. updateView creates it as a JXTRView or a SQLXMLQueryView depending on
   * the project type. Close and Close All skip it, and its isTreeSelected choice decides whether
   * the query text comes from the tree model or the text model.
   */
  private QueryView jxtrPane_;
  /**
   * Set while the JDBC window is open. It is cleared when the user closes that window and when the
   * tools item is unchecked, and updateToolsMenu derives the check mark from whether it is null.
   */
  JDBCView 					jdbcPane_;

  // dialogs
  private DlgOpenJDBC dlgJDBC_;
  /**
   * Holds the output choices for a run: file or document, encoding, indent, wrapper mode. After
   * the worker has finished, endExecute reads isFileWriter from it again to decide how to present
   * the result.
   */
  private DlgExecute  dlgExecute_;
  /**
   * onQueryExecute sizes it to the number of bind markers, and setStatementParams later reads its
   * types and values by zero-based index.
   */
  private DlgParameters dlgParameters_;

  /**
   * Copied from the parser's document-header flag just before a run starts, then passed as the
   * show flag of the XMLView that endExecute opens for a document result.
   */
  private boolean showRootNode_;

  // listeners
  private ContainerListener ctl_ = new ContainerListenerImpl();
  /**
   * Registered on the project's JDBC catalog in jbInit and removed in close; both of its events
   * refresh the Connect and Disconnect actions.
   */
  private ConnectionListener cnl_ = new ConnectionListenerImpl();
  /**
   * Attached to every internal frame the container listener sees being added, and detached on
   * removal or before the close handlers dispose a frame. It rebuilds the window menu on
   * activation and deactivation.
   */
  private InternalFrameListener ifl_ = new InternalFrameListenerImpl(this);

  // writer to document
  private DocumentWriter writer_;

  // update counts
  private int[][] updateCounts_;

  // counter for XML views
  private int counter_ = 0;

  // cascading x,y
  private int cascade_ = 1;

  // cursor
  private Cursor oldcursor = null;

  // busy flag
  boolean execBusy_ = false;


  // menus
  private JCheckBoxMenuItem toolsJDBCMenu_;

  
  //############################################################################
  //# C'tor/D'tor                                                              #
  //############################################################################

  //----------------------------------------------------------------------------
  // Desktop
  //----------------------------------------------------------------------------
  public Desktop(Project project, Workspace workspace) throws Exception {
    
    // A null project is rejected here. The workspace is not checked at this point, but jbInit
    // asserts that project and workspace are either both set or both null.
    if (project == null) {
      throw new IllegalArgumentException();
    }
    project_ = project;
    workspace_ = workspace;
    // The three dialogs are created once per desktop and reused for every connect, execute and
    // parameter prompt, so values entered in one run are still held by the dialog objects
    // afterwards.
    dlgJDBC_ = new DlgOpenJDBC(MainFrame.getInstance());
    dlgExecute_ = new DlgExecute(MainFrame.getInstance());
    dlgParameters_ = new DlgParameters(MainFrame.getInstance());
    
    {
      // register usage of current encoding
      String encoding = project.getEncoding();
      
      // if (encoding == null) assume platform default
      if (encoding == null) {
        // With no project encoding, the JVM's file.encoding system property is recorded in its
        // place, so the platform default appears among the recent encodings.
        encoding = System.getProperty("file.encoding");
      }
    
      // Adds the encoding to the recent-encodings list that the execute and schema dialogs are
      // later given.
      Main.properties.addRecentEncoding(encoding);
    }

    // Takes the item at index 2 of the main frame's tools menu as the JDBC toggle. The assertion
    // that follows checks that this item is bound to toolsJDBCAction, so a change in the menu's
    // item order shows up here rather than as a wrong check mark later.
    toolsJDBCMenu_ = (JCheckBoxMenuItem)Public.getItem(MainFrame.getInstance().toolsMenu, 2);
    Assert.assert_(toolsJDBCMenu_.getAction() == MainMenu.toolsJDBCAction);

    // The order matters. jbInit creates jxtrPane_, which updateProject needs for isTreeSelected,
    // and the snapshot is cloned only after updateProject has stored the current query. That way
    // the snapshot matches the state closeProject will compare against after its own updateProject
    // call.
    jbInit();
    updateProject();
    prevProject_ = (Project)project.clone();
  }



	//############################################################################
	//# Class Methods                                                            #
	//############################################################################
  
  //----------------------------------------------------------------------------
  // addCascading
  //----------------------------------------------------------------------------
  public void addCascading (JInternalFrame frame) {

    // add frame to desktop
    add(frame);

    // current offset
    int value = cascade_ * Public.getCascadingStep(frame);
    // The offset is cascade_ times the frame's cascading step; for example, a step of 20 with
    // cascade_ at 3 places the frame at (60,60).
    Dimension size = getSize();

    // at end of space ? reset cascading
    if (value > size.width - 500 || value > size.height - 250) {
      // If a 500x250 frame at this offset would run past the desktop's right or bottom edge, the
      // counter is reset to 0. The current frame still uses the offset computed above, and after
      // the increment below the next frame starts one step from the corner.
      cascade_ = 0;
    }

    // set size
    frame.setBounds(value, value, 500, 250);

    // and trigger view
    frame.moveToFront();

    // show frame
    frame.setVisible(true);

    // new item in cascading
    cascade_++;
  }

  //----------------------------------------------------------------------------
  // closeProject
  //----------------------------------------------------------------------------
  public void closeProject ( ) throws CancelCloseException {

    // While a background execution is running (execBusy_ set by the worker), the user must confirm
    // closing. Any answer other than Yes throws CancelCloseException to the caller, and nothing is
    // saved or closed.
    if (execBusy_) {
      String message = Main.resources.getString("IDS_MBTEXT_BUSYEXEC");
      String title = Main.resources.getString("IDS_MBTITLE_CLOSEPROJECT");
      if (JOptionPane.showConfirmDialog(MainFrame.getInstance(), message, 
                                        title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      {
        // don't close
        throw new CancelCloseException();
      }
    }

    //
    // check if project has changed
    //
    updateProject();
    // updateProject above has just copied the editor's current query into the project, so equals
    // sees unsaved edits as a difference from the snapshot.
    if (!project_.equals(prevProject_)) {
      String message = Main.resources.getString("IDS_MBTEXT_SAVEPROJECT");
      String title = Main.resources.getString("IDS_MBTITLE_CLOSEPROJECT");
      
      int answer = 
        JOptionPane.showConfirmDialog(MainFrame.getInstance(), message, 
                                      title, JOptionPane.YES_NO_CANCEL_OPTION);
      // Yes saves first. A project without a path goes through the Save As chooser, otherwise the
      // existing file is overwritten. A false result from either path, meaning the chooser was
      // cancelled or the write failed, turns into a cancel so the project is not closed with its
      // changes lost.
      if (answer == JOptionPane.YES_OPTION) {
        // save current project
        try {
          String path = getProject().getPath();
          
          if (path == null) {
            // save in new project file
            if (!saveProjectAs()) {
              throw new CancelCloseException();
            }
          } else {
            // save in project file
            if (!saveProject(path)) {
              throw new CancelCloseException();
            }
          }
        } catch (CancelCloseException e) {
          // Rethrown unchanged so that the generic handler below does not log it as an error.
          throw e;
        } catch (Throwable t) {
          // Any other failure while saving is logged to the debug stream and also stops the close.
          t.printStackTrace(Debug.dbg);
          throw new CancelCloseException();
        }
      } else if (answer == JOptionPane.CANCEL_OPTION ||
                 answer == JOptionPane.CLOSED_OPTION) 
      {
        // Cancel and closing the dialog both stop the close. No falls through to close() without
        // saving.
        throw new CancelCloseException();
      }
    }

    // Reached only when nothing above threw, meaning there were no changes, the user chose No, or
    // the save succeeded.
    close();
  }

  //----------------------------------------------------------------------------
  // close
  //----------------------------------------------------------------------------
  public void close ( ) {
    // save workspace settings
    try {
      // Each step below has its own try block so that a failure in one, such as an unwritable
      // workspace file, still lets the later clean-up steps run.
      updateWorkspaceProperties();
    } catch (Exception e) {
      e.printStackTrace(Debug.dbg);
    }

    // save workspace
    try {
      String path = project_.getPath();
      // The workspace file path is derived from the project path by Workspace.getWorkspacePath. A
      // project that was never saved has a null path and gets no workspace file.
      if (path != null) {
        workspace_.save(Workspace.getWorkspacePath(path));
      }
    } catch (Exception e) {
      e.printStackTrace(Debug.dbg);
    }
    
    // close project and clean up
    try {
      // Project clean-up runs before the GUI teardown below; any failure is logged and the
      // teardown still happens.
      project_.close();
    } catch (Exception e) {
      e.printStackTrace(Debug.dbg);
    }

    // restore gui
    try {
      // remove listeners
      removeContainerListener(ctl_);
      // Detaches the catalog listener so later connection events no longer update this desktop's
      // project menu actions.
      project_.getJDBCCatalog().removeConnectionListener(cnl_);

      // close all internal frames
      onWindowCloseAll(null);

      // dispose all internal windows
      if (jxtrPane_ != null) {
        // onWindowCloseAll skips the query view, so it is disposed separately here. The container
        // listener has already been removed, so these disposals do not trigger updateWindowMenu
        // for each frame; the menu is rebuilt once below.
        jxtrPane_.dispose();
      }
      if (jdbcPane_ != null) {
        // The JDBC view takes window listeners rather than internal-frame listeners, so it is not
        // among the desktop's frames and is closed and disposed on its own.
        jdbcPane_.close();
        jdbcPane_.dispose();
      }

      // Rebuilds the window menu from the emptied desktop and sets the tools check from jdbcPane_.
      updateWindowMenu();
      updateToolsMenu();

      // disable/disconnect menuitems
      JMenuBar jMenuBar = MainFrame.getInstance().getJMenuBar();
      // Setting null listeners detaches the shared MainMenu actions and menus from this desktop,
      // reversing the bindings made in jbInit.
      MainMenu.openXMLSchemaAction.setListener(null);
      MainMenu.openXMLDocAction.setListener(null);
      MainMenu.windowMenu.setListener(null, true);
      MainMenu.projectMenu.setListener(null, true);
      MainMenu.toolsJDBCAction.setListener(null);
      // Revalidating and repainting the menu bar makes the detached menu state visible
      // immediately.
      jMenuBar.revalidate();
      jMenuBar.repaint();
    } catch (Exception e) {
      e.printStackTrace(Debug.dbg);
    }
  }


  //----------------------------------------------------------------------------
  // getProject
  //----------------------------------------------------------------------------
  public final Project getProject ( ) {
    // Returns the live project, not the snapshot in prevProject_.
    return project_;
  }
  
  //----------------------------------------------------------------------------
  // getWorkspace
  //----------------------------------------------------------------------------
  public final Workspace getWorkspace () {
    // Returns the workspace that holds window positions, tree state and the last-used directory
    // under the key dir1.
    return workspace_;
  }
  
  //----------------------------------------------------------------------------
  // saveProject
  //----------------------------------------------------------------------------
  public boolean saveProject (String path) {
    // Returns true only if the project file was written. The workspace save that follows is best
    // effort and does not change the result.
    boolean ok = false;
    
    // update project
    updateProject();
    
    // save to file
    try {
      // updateProject above has already put the editor's current query into the project, so the
      // file includes unsaved editor changes.
      project_.save(path);
      
      // The path is added to the recent documents only after the write has succeeded.
      Main.properties.addRecentDocument(path);

      // store clone
      prevProject_ = (Project)project_.clone();
      ok = true;
    }
    catch(IOException e) {
      String buffer = Main.resources.getString("IDS_SAVEPROJECT");
      // An I/O failure is shown with the exception message. ok stays false and the old snapshot is
      // kept, so the project still counts as changed.
      JOptionPane.showMessageDialog(this, ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_SAVEPROJ_FAILEDIO"), new String[] {e.getMessage()}), buffer, JOptionPane.ERROR_MESSAGE);
    } catch (CloneNotSupportedException e) {
    }
    
    // The workspace is saved next to the given project path even when the project save failed;
    // errors here are only logged.
    try {
      String wsPath = Workspace.getWorkspacePath(path);
      updateWorkspaceProperties();
      workspace_.save(wsPath);
    } catch (Exception e) {
      e.printStackTrace(Debug.dbg);
    }

    return ok;
  }

  //----------------------------------------------------------------------------
  // saveProjectAs
  //----------------------------------------------------------------------------
  public boolean saveProjectAs ( ) {
    JFileChooser dlg;
    
    // The default extension and file filter follow the project type: jxb for JXTR projects and cfb
    // for any other kind.
    if (project_ instanceof JXTRProject) {
      dlg = new SaveFileChooser(
                Main.resources.getString("IDS_SAVEPROJECT"), "jxb");
      dlg.addChoosableFileFilter(new MainFrame.JXTRProjectFilter());
    } else {
      dlg = new SaveFileChooser(
                Main.resources.getString("IDS_SAVEPROJECT"), "cfb");
      dlg.addChoosableFileFilter(new MainFrame.SQLXMLProjectFilter());
    }

    try {
      // Preselects the last project directory from the application properties. If the property is
      // missing, new File throws on the null path, and that exception is ignored.
      dlg.setCurrentDirectory(new File(Main.properties.getProperty("ProjectDir")));
    } catch (Exception e) {}
        
    boolean ok = false;
    // Only an approved choice saves. Cancelling returns false, which closeProject treats as a
    // reason not to close.
    if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      ok = saveProject(dlg.getSelectedFile().getAbsolutePath());
    }

    try {
      // The chooser's directory is stored as ProjectDir even when the dialog was cancelled.
      File dir = dlg.getCurrentDirectory();
      Main.properties.putProperty("ProjectDir", dir.getAbsolutePath());
    } catch (Exception e) {}
 
    
    return ok;
  }

  //****************************************************************************
  //* Utility functions                                                        *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // writeToDocument
  //----------------------------------------------------------------------------
  public static Document writeToDocument (
    InputStream inputstream,
    Document document,
    String encoding)
    throws java.io.IOException
  {
    // Decodes the stream with the named charset. An unknown name makes the InputStreamReader
    // constructor throw UnsupportedEncodingException before anything is read. The caller owns the
    // stream and closes it; this method does not close the reader.
    Reader in = new BufferedReader(new InputStreamReader(inputstream, encoding));

    // Reads in chunks of up to 4096 chars and appends each chunk at a running offset, so the
    // document fills in reading order.
    char buffer[] = new char[4096];
    int nread;
    int offset = 0;

    // The loop continues while the reader reports ready, and also ends on an end-of-stream result
    // of -1.
    while (in.ready()) {
      nread = in.read(buffer, 0, buffer.length);
      if (nread == -1) {
        // done
        break;
      }
      try {
        // offset advances by the number of chars inserted. For example, reads of 4096 and then 100
        // chars insert at 0 and at 4096, leaving the offset at 4196. A BadLocationException drops
        // that chunk without advancing.
        document.insertString(offset, new String(buffer, 0, nread), null);
        offset += nread;
      } catch (BadLocationException e) {
      }
    }

    // return document
    return document;
  }

  //############################################################################
  //# internal functions                                                       #
  //############################################################################

  //----------------------------------------------------------------------------
  // getConnectionAndParseQuery
  //----------------------------------------------------------------------------
  private boolean getConnectionAndParseQuery (String title, 
                                              Connection[] conn, String[] qry, 
                                              JXTRBuilderParser[] pars)
  {
    // Hands results back through single-element arrays, filling [0] of each array that is not
    // null: qry as soon as the text is read, conn and pars only on full success. After showing the
    // reason to the user, it returns false.
    String query = null;
    
    try {
      // Takes the query text from the tree model or the text model, depending on which editor is
      // selected in the query view; errors while building the text are shown as parse errors.
      query = (jxtrPane_.isTreeSelected() ? 
                 project_.getQueryFromTreeModel() :
                 project_.getQueryFromTextModel());
    }
    catch(Exception e) {
      MessageBox.messageBox(
        MainFrame.getInstance(), 
        ResourceString.formatMessageNE(
          Main.resources.getString("IDS_ERR_QUERYPARSE"), 
          new String[] {e.getMessage()}), 
        title, 
        16);
      return false;
    }
    // qry is filled before the connection check, so a caller can receive the text even when false
    // is returned later.
    if (qry != null) qry[0] = query;

    // Without an open connection, the connect dialog is shown once and the connection is read
    // again. If it is still null, for example because the dialog was cancelled or the connect
    // failed, a status line is written and the run stops.
    Connection cn = project_.getJDBCConnection();
    if (cn == null) {
      onProjectConnect(null);
      cn = project_.getJDBCConnection();
    }

    if (cn == null) {
      String errstat = Main.resources.getString("IDS_ERR_NOCONNECTION");
      MStatusBar.status.println(errstat);
      return false;
    }

    // The text is parsed here so that syntax errors appear in a message box before anything is
    // built or run against the database.
    JXTRBuilderParser parser = new JXTRBuilderParser();
    try {
      parser.parse(query);
    } catch (Exception e) {
      MessageBox.messageBox(
        MainFrame.getInstance(), 
        ResourceString.formatMessageNE(
          Main.resources.getString("IDS_ERR_QUERYPARSE"), 
          new String[] {e.getMessage()}), 
        title, 
        16);
      return false;
    }

    try {
      // Project-specific validation of the parsed query; its exception message is shown unchanged
      // in an error dialog.
      project_.checkCorrectQuery(parser);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    

    // return read objects
    if (pars != null) pars[0] = parser;
    // The connection is returned only after parsing and checking have both passed.
    if (conn != null) conn[0] = cn;

    return true;
  }

  //----------------------------------------------------------------------------
  // addXMLView
  //----------------------------------------------------------------------------
  private void addXMLView (String path) throws IOException {
    // The file is opened three times. The first pass gets a charset from the raw bytes via
    // getEncoding, kept as bom. The second reads the XML encoding through a reader in that
    // charset. The third loads the text with that encoding. Each stream is closed in a finally
    // block even if reading fails.
    FileInputStream in = new FileInputStream(path);
    String bom;
    try {
      bom = ZC.jxtrbuilder.xml.Public.getEncoding(in);
    } finally {
      in.close();
    }
    in = new FileInputStream(path);
    String encoding;
    try {
      encoding = ZC.jxtrbuilder.xml.Public.getXMLEncoding(new InputStreamReader(in, bom));
    } finally {
      in.close();
    }
    SyntaxDocument doc = new SyntaxDocument(MAX_LINELENGTH);

    in = new FileInputStream(path);
    try {
      writeToDocument(in, doc, encoding);
    } finally {
      in.close();
    }
    // The file path becomes the view title, and show is passed as true.
    addXMLView(doc, path, true);
  }

  //----------------------------------------------------------------------------
  // addXMLView
  //----------------------------------------------------------------------------
  private void addXMLView (SyntaxDocument document, String title, boolean show) {
    // The previous cursor is restored in finally, so the wait cursor goes away even if building
    // the view throws.
    Cursor prevCursor = ModalWorker.setCursorR(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      // XMLView receives this desktop, and addCascading places it as a 500x250 frame at the next
      // cascade offset.
      XMLView view = new XMLView(title, this, document, show);

      addCascading(view);
      repaint();
    } catch (Exception e) {
      // A failure is only logged; no view appears and the caller is not told.
      e.printStackTrace(Debug.dbg);
    } finally {
      ModalWorker.setCursorR(this, prevCursor);
    }

  }

  //----------------------------------------------------------------------------
  // jbInit
  //----------------------------------------------------------------------------
  private void jbInit ( ) {
    // project and workspace must be either both set or both null
    Assert.require(!((project_ == null) ^ (workspace_ == null)));

    // Assert.require above enforces that project and workspace are both set or both null; with no
    // project, only setVisible below runs.
    if (project_ != null) {
      // workspace-related properties gui aspects (except window positions)
      MainFrame.getInstance().loadWorkspaceSettings(workspace_);

      // create view
      updateView();

      // and JDBC view
      toolsJDBCMenu_.setSelected(workspace_.getBoolean("jdbc", false));
      // The tools check is restored from the saved jdbc flag before updateJDBCView, which opens
      // the JDBC window only while that item is selected.
      updateJDBCView();

      // enable menu items
      MainMenu.openXMLSchemaAction.setListener(this);
      // Connects the shared MainMenu actions and the project menu to this desktop; close connects
      // them to null again.
      MainMenu.openXMLDocAction.setListener(this);
      MainMenu.projectMenu.setListener(this, true);
      MainMenu.toolsJDBCAction.setListener(this);
      // Menu states are refreshed only after the views exist, because updateWindowMenu lists the
      // current frames and updateToolsMenu reads jdbcPane_.
      updateToolsMenu();
      updateProjectMenu();
      updateWindowMenu();
      
      // add container listener for windowmenu
      addContainerListener(ctl_);

      // connection listener
      project_.getJDBCCatalog().addConnectionListener(cnl_);
      
      // repaint menubar
      JMenuBar jMenuBar = MainFrame.getInstance().getJMenuBar();
      // Revalidating and repainting the menu bar shows the newly enabled items immediately.
      jMenuBar.revalidate();
      jMenuBar.repaint();
    } // if

    // Reached with or without a project.
    setVisible(true);
  }
  
  //****************************************************************************
  //* Connection callbacks                                                     *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // failedConnect
  //----------------------------------------------------------------------------
  void failedConnect (Throwable t, String driver, String url) {
    // Failure callback of the driver/URL connect flow; the status line names only the URL.
    String statusMsg = ResourceString.formatMessageNE(
                         Main.resources.getString("IDS_NOTCONNECTED"), 
                         new String[]{url});
    MStatusBar.status.println(statusMsg);
  }

  //----------------------------------------------------------------------------
  // endConnect
  //----------------------------------------------------------------------------
  void endConnect (String driver, String url) {
    // Success is reported both to the status bar and to standard output.
    String statusMsg = ResourceString.formatMessageNE(
                         Main.resources.getString("IDS_CONNECTED"), 
                         new String[]{url});
    MStatusBar.status.println(statusMsg);
    System.out.println(statusMsg);

    // Only pairs in which both the driver and the URL are non-empty go into the recent list; a
    // connect with an empty driver string, for example, is not recorded.
    if (driver.length() > 0 && url.length() > 0) {
      Main.properties.addRecentDriverAndUrl(driver, url);
    }

    // Turns Connect off and Disconnect on now that a connection exists.
    updateProjectMenu();
  }

  //****************************************************************************
  //* Connection callbacks (JNDI)                                              *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // failedConnect2
  //----------------------------------------------------------------------------
  void failedConnect2 (Throwable t, String dsrc) {
    // Failure callback of the data-source connect flow; the status line names the data source.
    String statusMsg = ResourceString.formatMessageNE(
                         Main.resources.getString("IDS_NOTCONNECTED"), 
                         new String[]{dsrc});
    MStatusBar.status.println(statusMsg);
  }

  //----------------------------------------------------------------------------
  // endConnect2
  //----------------------------------------------------------------------------
  void endConnect2 (String factory, String provider, String dsrc) {
    // Success is reported both to the status bar and to standard output, naming the data source.
    String statusMsg = ResourceString.formatMessageNE(
                         Main.resources.getString("IDS_CONNECTED"), 
                         new String[]{dsrc});
    MStatusBar.status.println(statusMsg);
    System.out.println(statusMsg);

    // Factory and provider are recorded in their separate recent lists only when both are
    // non-empty; the data source name is not recorded.
    if (factory.length() > 0 && provider.length() > 0) {
      Main.properties.addRecentFactory(factory);
      Main.properties.addRecentProvider(provider);
    }

    // Refreshes Connect and Disconnect from the project's current connection.
    updateProjectMenu();
  }

  //****************************************************************************
  //* Execution callbacks                                                      *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // startExecute
  //----------------------------------------------------------------------------
  private void startExecute (final JXTRBase jbase) {
    // Runs the statement through a ModalWorker. construct does the work and returns null for
    // success or the exception to report, and ended receives that value and routes it.
    try {
      ModalWorker worker = new ModalWorker(MainFrame.getInstance(), 4) {

        //------------------------------------------------------------------------
        // construct
        //------------------------------------------------------------------------
        public Object construct () {
          // execBusy_ stays set while the statement runs, so closeProject asks before closing
          // mid-run; ended clears it.
          execBusy_ = true;
          try {
            String executing = Main.resources.getString("IDS_EXECUTING");
            System.out.println(executing);
            MStatusBar.status.println(executing);
            
            // Dispatches on the runtime type. Any other JXTRBase is returned as an internal-error
            // exception and goes through the normal failure path.
            if (jbase instanceof JXTRQuery) {
              executeQuery((JXTRQuery)jbase);
            } else if (jbase instanceof JXTRUpdate) {
              executeUpdate((JXTRUpdate)jbase);
            } else if (jbase instanceof JXTRResultSetWrapper) {
              executeWrapper((JXTRResultSetWrapper)jbase);
            } else {
              return new Exception("Internal Error!");
            }
          } catch (JXTRException e) {
            // Exceptions are returned rather than thrown so that ended can pass them to
            // failedExecute.
            return e;
          } catch (IOException e) {
            return e;
          } catch (Exception e) {
            return e;
          }
          return null;
        } // construct

        //------------------------------------------------------------------------
        // ended
        //------------------------------------------------------------------------
        public void ended (Object obj) {
          // The busy flag is cleared before the result is handled, so a close attempted from the
          // result dialogs does not ask about a running execution.
          execBusy_ = false;
          if (obj != null) {
            // A non-null result is an Exception here, because construct returns only exceptions or
            // null.
            failedExecute((Exception)obj, jbase);
          } else {
            endExecute(jbase);
          }
        } // ended

      };

      // The wait cursor is set before the worker starts, and the previous cursor is kept in the
      // field oldcursor; failedExecute and endExecute restore it.
      oldcursor = ModalWorker.setCursorR(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      worker.start();
    }
    catch(Exception e) {
      // If creating or starting the worker fails, the error is only logged and the cursor set
      // above may stay in place.
      e.printStackTrace(Debug.dbg);
    }
  } // startExecute

  //----------------------------------------------------------------------------
  // executeQuery
  //----------------------------------------------------------------------------
  final void executeQuery (JXTRQuery query) throws JXTRException, IOException {
    // Two outputs are possible. A file written in the dialog's encoding, or an in-memory
    // SyntaxDocument fed through writer_, which endExecute later shows in an XMLView.
    if (dlgExecute_.isFileWriter()) {
      // write to file
      String path = dlgExecute_.getFileName();
      String encoding = dlgExecute_.getEncoding();

      File file = new File(path);
      // Creating the FileOutputStream can throw FileNotFoundException, and an unknown encoding
      // throws UnsupportedEncodingException. failedExecute has a separate message for each.
      Writer out = 
        new BufferedWriter(
          new OutputStreamWriter(new FileOutputStream(path), encoding));

      // rootNode follows the project's document-header setting for the editor mode currently
      // selected.
      boolean rootNode = project_.hasDocumentHeader(jxtrPane_.isTreeSelected());

      try {
        // The beautify choice selects the overload that also takes the dialog's indent; otherwise
        // the writer is called without one.
        if (dlgExecute_.getBeatify()) {
          query.executeWriter(out, rootNode, encoding, dlgExecute_.getIndent());
        } else {
          query.executeWriter(out, rootNode, encoding);
        }
      } finally {
        // Closing in finally flushes the buffered writer and releases the file even when execution
        // throws.
        out.close();
      }

      // update encoding
      project_.setEncoding (encoding);
    } else {
      // write to document
      SyntaxDocument doc = new SyntaxDocument(MAX_LINELENGTH);
      // writer_ is a field rather than a local because endExecute reads the filled document after
      // the worker has returned. No encoding is passed for document output.
      writer_ = new DocumentWriter(doc);
      Writer out = new BufferedWriter(writer_);

      boolean rootNode = project_.hasDocumentHeader(jxtrPane_.isTreeSelected());

      if (dlgExecute_.getBeatify()) {
        query.executeWriter(out, rootNode, dlgExecute_.getIndent());
      } else {
        query.executeWriter(out, rootNode);
      }

      // Closing flushes the buffered text into the document writer before endExecute reads it.
      out.close();
    }
  }

  //----------------------------------------------------------------------------
  // executeUpdate
  //----------------------------------------------------------------------------
  final void executeUpdate (JXTRUpdate query) throws JXTRException, IOException
  {

    // The counts are kept in a field for endExecute, which prints one line per statement.
    // Autocommit was switched off in onQueryExecute, so nothing is committed yet.
    updateCounts_ = query.executeUpdate();
  }

  //----------------------------------------------------------------------------
  // executeWrapper
  //----------------------------------------------------------------------------
  final void executeWrapper (JXTRResultSetWrapper query) throws JXTRException, IOException {
    // Same two output paths as executeQuery, with the result-set wrapper producing the text.
    if (dlgExecute_.isFileWriter()) {
      // write to file
      String path = dlgExecute_.getFileName();
      String encoding = dlgExecute_.getEncoding();

      File file = new File(path);
      Writer out = 
        new BufferedWriter(
          new OutputStreamWriter(new FileOutputStream(path), encoding));

      boolean rootNode = project_.hasDocumentHeader(jxtrPane_.isTreeSelected());

      try {
        if (dlgExecute_.getBeatify()) {
          query.executeWriter(out, rootNode, encoding, dlgExecute_.getIndent());
        } else {
          query.executeWriter(out, rootNode, encoding);
        }
      } finally {
        out.close();
      }
      // As for queries, the encoding of the output file is stored in the project.
      project_.setEncoding (encoding);
    } else {
      // write to document
      SyntaxDocument doc = new SyntaxDocument(MAX_LINELENGTH);
      writer_ = new DocumentWriter(doc);
      Writer out = new BufferedWriter(writer_);

      boolean rootNode = project_.hasDocumentHeader(jxtrPane_.isTreeSelected());

      if (dlgExecute_.getBeatify()) {
        query.executeWriter(out, rootNode, dlgExecute_.getIndent());
      } else {
        query.executeWriter(out, rootNode);
      }

      out.close();
    }
  }

  //****************************************************************************
  //* Execution result callbacks                                               *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // failedExecute
  //----------------------------------------------------------------------------
  final void failedExecute (Exception e, JXTRBase stmt) {
    // Called from ended when construct returned an exception. It restores the cursor saved by
    // startExecute first and logs the stack trace.
    ModalWorker.setCursorR(this, oldcursor);
    e.printStackTrace(Debug.dbg);

    String executing = null;
    // The message key is chosen by exception type. JXTR errors use the first key with their
    // message, unknown encodings and missing files have their own keys, and anything else uses the
    // first key with toString, so the class name is shown too.
    if (e instanceof JXTRException) {
      executing = ResourceString.formatMessageNE(
        Main.resources.getString("IDS_ERR_QUERYEXEC1"), 
        new String[] {e.getMessage()});
    }
    else if (e instanceof UnsupportedEncodingException) {
      executing = ResourceString.formatMessageNE(
        Main.resources.getString("IDS_ERR_QUERYEXEC2"), 
        new String[] {e.getMessage()});
    }
    else if (e instanceof FileNotFoundException) {
      executing = ResourceString.formatMessageNE(
        Main.resources.getString("IDS_ERR_QUERYEXEC3"), 
        new String[] {e.getMessage()});
    } 
    else {
      executing = ResourceString.formatMessageNE(
        Main.resources.getString("IDS_ERR_QUERYEXEC1"), 
        new String[] {e.toString()});
    }

    MessageBox.messageBox(
      MainFrame.getInstance(), 
      executing,
      Main.resources.getString("IDS_MBTITLE_EXE"), 
      16);

    // transaction ?
    if (stmt instanceof JXTRUpdate) {
      // An update runs with autocommit off, so after a failure any partial changes are rolled back
      // and autocommit is restored. A failing rollback is reported in its own message box.
      try {
        Debug.dbg.println("Roll back changes.");

        Connection cn = project_.getJDBCConnection();

        // restore transaction mode
        cn.rollback();
        cn.setAutoCommit(true);
      } catch (Exception rollbackException) {
        rollbackException.printStackTrace(Debug.dbg);
        MessageBox.messageBox(
          MainFrame.getInstance(), 
          ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_ROLLBACK"), new String[] {rollbackException.getMessage()}),
          Main.resources.getString("IDS_MBTITLE_EXE"),
          16);
      }
    } // if
  } // failedExecute

  //----------------------------------------------------------------------------
  // endExecute
  //----------------------------------------------------------------------------
  final void endExecute (JXTRBase stmt) {

    // Reported for every successful run, both on standard output and in the status bar.
    String executeDone = Main.resources.getString("IDS_EXECUTEDONE");
    System.out.println(executeDone);
    MStatusBar.status.println(executeDone);


    if (stmt instanceof JXTRUpdate) {
      // For updates, the cursor is restored before the commit prompt appears.
      ModalWorker.setCursorR(this, oldcursor);
      // Builds one line per statement: its update counts joined by commas, or, when it has none,
      // the EXECUTEDONE3 text with the statement's 1-based number. For example, counts {{1,2},{}}
      // give "1, 2" followed by a line for statement 2.
      String strCounters = "";
      // l is the last index, so a newline goes between lines but not after the last one.
      for (int i = 0, l = updateCounts_.length - 1; i <= l; i++) {
        int m = updateCounts_[i].length - 1;
        if (m != -1) {
          for (int j = 0; j <= m; j++) {
            strCounters += (Integer.toString(updateCounts_[i][j]) + 
                            (j != m ? ", " : ""));
          }
        } else {
          // no update counts for this statement
          strCounters += ResourceString.formatMessageNE(
            Main.resources.getString("IDS_EXECUTEDONE3"), 
            new String[] {Integer.toString(i + 1)});
        }
        strCounters += (i != l ? "\n" : "");
      }

      String msg = ResourceString.formatMessageNE(
        Main.resources.getString("IDS_EXECUTEDONE2"), 
        new String[] {strCounters});
      // Two-button prompt listing Commit first and Rollback second.
      int result = MessageBox.messageBox(
        MainFrame.getInstance(), 
        msg,
        Main.resources.getString("IDS_MBTITLE_EXE"),
        Main.resources.getString("IDS_COMMIT"), // first button
        Main.resources.getString("IDS_ROLLBACK")  // second button
        );

      // A result of 1 commits; any other result, including closing the box, rolls back.
      if (result == 1) {
        // commit
        try {
          Debug.dbg.println("Commit changes.");

          // Commit and rollback both set autocommit back to true, undoing the switch made in
          // onQueryExecute before the update was built.
          Connection cn = project_.getJDBCConnection();
          // restore transaction mode
          cn.commit();
          cn.setAutoCommit(true);
          MessageBox.messageBox(
            MainFrame.getInstance(), 
            Main.resources.getString("IDS_EXECUTE_COMMIT"),
            Main.resources.getString("IDS_MBTITLE_EXE"),
            64);
        } catch (Exception e) {
          e.printStackTrace(Debug.dbg);
          MessageBox.messageBox(
            MainFrame.getInstance(), 
            ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_COMMIT"), new String[] {e.getMessage()}),
            Main.resources.getString("IDS_MBTITLE_EXE"),
            16);
        }
      } else {
        // rollback
        try {
          Debug.dbg.println("Roll back changes.");
          Connection cn = project_.getJDBCConnection();
          // restore transaction mode
          cn.rollback();
          cn.setAutoCommit(true);
          MessageBox.messageBox(
            MainFrame.getInstance(), 
            Main.resources.getString("IDS_EXECUTE_ROLLBACK"),
            Main.resources.getString("IDS_MBTITLE_EXE"),
            64);
        } catch (Exception e) {
          e.printStackTrace(Debug.dbg);
          MessageBox.messageBox(
            MainFrame.getInstance(), 
            ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_ROLLBACK"), new String[] {e.getMessage()}),
            Main.resources.getString("IDS_MBTITLE_EXE"),
            16);
        }
      } // if (commit)
      // Update results never reach the file or document handling below, and writer_ is left
      // untouched.
      return;
    } // if (stmt instanceof JXTRUpdate)

    // For queries and wrappers, the same dialog choice that picked the output decides how success
    // is shown.
    if (dlgExecute_.isFileWriter()) {
      ModalWorker.setCursorR(this, oldcursor);
      String path = dlgExecute_.getFileName();
      try {
        File file = new File(path);
        // The canonical path is shown when it can be resolved; otherwise the name as entered.
        path = file.getCanonicalPath();
      } catch (Exception e) {}
      // show file-writer specific message
      String statusMsg = ResourceString.formatMessageNE(
                         Main.resources.getString("IDS_EXECUTEDONE1"), 
                         new String[] {path});
      JOptionPane.showMessageDialog(this,
                      statusMsg,
                      Main.resources.getString("IDS_MBTITLE_EXE"), 
                      JOptionPane.INFORMATION_MESSAGE);
    } else {
      // show result in XMLView
      String title = ResourceString.formatMessageNE(
                       Main.resources.getString("IDS_JXTRXMLVIEW"), 
                       new String[] {Integer.toString(++counter_)});
      // counter_ is incremented before use, so result views are numbered 1, 2, 3 and so on for
      // this desktop. writer_ holds the document filled by executeQuery or executeWrapper.
      addXMLView((SyntaxDocument)writer_.toDocument(), title, showRootNode_);
      // The cursor is restored only after the view is in place.
      ModalWorker.setCursorR(this, oldcursor);
    }
    // Clearing writer_ drops the reference to the finished document.
    writer_ = null;
  }


//****************************************************************************
//****************************************************************************
//** Callbacks & Action Handlers                                            **
//****************************************************************************
//****************************************************************************


  //****************************************************************************
  //* Project menu callbacks                                                   *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // onProjectConnect
  //----------------------------------------------------------------------------
  private void onProjectConnect (ActionEvent actionEvent) {
    // Passes this desktop to the connect dialog. getConnectionAndParseQuery calls this method and
    // then reads the project's connection again.
    dlgJDBC_.invokeConnectDialog(project_, this);
    repaint();
  }

  //----------------------------------------------------------------------------
  // onProjectDisconnect
  //----------------------------------------------------------------------------
  private void onProjectDisconnect (ActionEvent actionEvent) throws Exception {

    String name;
    // The name for the status line is read before closeJDBC: the URL for connection type 0, the
    // data source for any other type.
    if (project_.getConnectionType() == 0) {
      name = project_.getJDBCUrl();
    } else {
      name = project_.getJDBCDsrc();
    }
    // After closing, updateProjectMenu below turns Connect back on and Disconnect off.
    project_.closeJDBC();
    
    String statusMsg = ResourceString.formatMessageNE(
                         Main.resources.getString("IDS_DISCONNECTED"), 
                         new String[] {name});
    MStatusBar.status.println(statusMsg);
    System.out.println(statusMsg);

    updateProjectMenu();
  }


  //****************************************************************************
  //* File menu callbacks                                                      *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // onFileOpenDTD
  //----------------------------------------------------------------------------
  private void onFileOpenDTD ( ActionEvent actionEvent ) {

    try {
      // The workspace key dir1 is the last-used directory shared by the open dialogs and the DTD
      // and schema creation.
      String defaultDir = workspace_.getProperty("dir1");
      DlgGetUri dlg = 
        new DlgGetUri(MainFrame.getInstance(), 
                      Main.resources.getString("IDS_MBTITLE_OPENDTD"),
                      Main.resources.getString("IDS_MBTEXT_OPENDTD"),
                      Main.properties.getRecentDTDs(),
                      defaultDir);
      // add filefilter
      dlg.addChoosableFileFilter(new DtdFilter());

      // Continues only on a non-zero doModal result with a non-empty path; otherwise only the
      // directory below is stored.
      if (dlg.doModal() != 0) {
        String path = dlg.getFile();
        if (path.length() > 0) {
          // register
          Main.properties.addRecentDTD(path);

          // continue with normal task
          try {
            DTDReader reader = new DTDReader();
            File file = new File(path);
            // DTDReader is opened with a URL string built from the file path, and the DTDView
            // shows the tree model it produced.
            reader.open(file.toURL().toString());
            addCascading (new DTDView(path, reader.getTreeModel()));
          } catch (IOException e) {
            e.printStackTrace(Debug.dbg);
            String buffer = ResourceString.formatMessageNE(
                              Main.resources.getString("IDS_ERR_OPENFILE"), 
                              new String[]{path,e.getClass().getName()});
            MessageBox.messageBox(
              MainFrame.getInstance(), 
              buffer,
              Main.resources.getString("IDS_MBTITLE_OPENDTD"), 
              16);
          } catch (Exception e) {
            e.printStackTrace(Debug.dbg);
            String buffer = ResourceString.formatMessageNE(
              Main.resources.getString("IDS_ERR_READDTDFAILED"), 
              new String[] {e.getMessage()});
            MessageBox.messageBox(
              MainFrame.getInstance(), 
              buffer,
              Main.resources.getString("IDS_MBTITLE_OPENDTD"),
              16);
          }
        } // if (fname)
      } // if (dlg)

      // store current directory
      String dir = dlg.getDefaultDir();
      // The dialog's directory is kept even if the dialog was cancelled.
      if (dir != null) { 
        workspace_.putProperty("dir1", dir);
      }
    }
    catch(Exception e) {
      // Anything thrown outside the inner handlers, such as a failure building the dialog, is only
      // logged.
      e.printStackTrace(Debug.dbg);
    }
  }

  //----------------------------------------------------------------------------
  // onFileOpenQuery
  //----------------------------------------------------------------------------
  private void onFileOpenQuery ( ActionEvent actionEvent ) {
    try {
      DlgGetUri dlg = new DlgGetUri(MainFrame.getInstance(), 
                                  Main.resources.getString("IDS_MBTITLE_OPENQUERY"),
                                  Main.resources.getString("IDS_MBTEXT_OPENQUERY"),
                                  Main.properties.getRecentQueries(),
                                  workspace_.getProperty("dir1"));
      
      // add filefilters
      TxtFilter txtfilter = new TxtFilter();
      // The txt filter is both added and selected as the default.
      dlg.addChoosableFileFilter(txtfilter);
      dlg.setFileFilter(txtfilter);

      if (dlg.doModal() != 0) {
        String fname = dlg.getFile();
        // Only non-empty names are recorded as recent; loadQuery is called with the name either
        // way.
        if (fname.length() > 0) {
          // store as recently openend
          Main.properties.addRecentQuery(fname);
        }

        // This local oldcursor shadows the field of the same name, so restoring it here does not
        // disturb the cursor that startExecute saved.
        Cursor oldcursor = ModalWorker.setCursorR(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // An I/O error shows the file name and the exception class; the cursor is restored in
        // finally.
        try {
          // open query
          jxtrPane_.loadQuery(fname);
        } catch (IOException e) {
          e.printStackTrace(Debug.dbg);
          String message = ResourceString.formatMessageNE(
                             Main.resources.getString("IDS_ERR_OPENFILE"), 
                             new String[]{fname, e.getClass().getName()});
          MessageBox.messageBox(
            MainFrame.getInstance(), 
            message,
            Main.resources.getString("IDS_MBTITLE_OPENXML"), 
            16);
        } finally {
          ModalWorker.setCursorR(this, oldcursor);
        }
      }
      
      // store current directory
      String dir = dlg.getDefaultDir();
      if (dir != null) { 
        workspace_.putProperty("dir1", dir);
      }
    }
    catch(OutOfMemoryError e) {
      // The handler catches only OutOfMemoryError as a whole; it is printed and logged, and other
      // runtime exceptions propagate.
      System.out.println("Out of memory");
      e.printStackTrace(Debug.dbg);
    }
  } // onFileOpenQuery

  //----------------------------------------------------------------------------
  // onFileOpenXML
  //----------------------------------------------------------------------------
  private void onFileOpenXML ( ActionEvent actionEvent ) {
    try {
      DlgGetUri dlg = 
        new DlgGetUri(MainFrame.getInstance(), 
                      Main.resources.getString("IDS_MBTITLE_OPENXML"),
                      Main.resources.getString("IDS_MBTEXT_OPENXML"),
                      Main.properties.getRecentXMLs(),
                      workspace_.getProperty("dir1"));
      
      // add filefilters
      XmlFilter xmlfilter = new XmlFilter();
      // Both xml and xsd filters are offered, with xml preselected.
      dlg.addChoosableFileFilter(xmlfilter);
      dlg.addChoosableFileFilter(new XsdFilter());

      // set default filter
      dlg.setFileFilter(xmlfilter);

      if (dlg.doModal() != 0) {
        String fname = dlg.getFile();
        if (fname.length() > 0) {
          // store as recently openend
          Main.properties.addRecentXML(fname);
        }

        // Named oldcursorx, separate from the field oldcursor used by query execution.
        Cursor oldcursorx = ModalWorker.setCursorR(this, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // addXMLView can throw IOException from any of its three reads; the file name and
        // exception class are shown, and the cursor is restored in finally.
        try {
          // show XML viewer
          addXMLView(fname);
        } catch (IOException e) {
          e.printStackTrace(Debug.dbg);
          MessageBox.messageBox(
            MainFrame.getInstance(), 
            ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_OPENFILE"), new String[]{fname, e.getClass().getName()}),
            Main.resources.getString("IDS_MBTITLE_OPENXML"), 
            16);
        } finally {
          ModalWorker.setCursorR(this, oldcursorx);
        }
      }
      
      // store current directory
      String dir = dlg.getDefaultDir();
      // As with the other open dialogs, the directory is stored in dir1 even after a cancel.
      if (dir != null) { 
        workspace_.putProperty("dir1", dir);
      }
    }
    catch(OutOfMemoryError e) {
      System.out.println("Out of memory");
      e.printStackTrace(Debug.dbg);
    }
  }

  //****************************************************************************
  //* View menu callbacks                                                      *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // onViewJDBC
  //----------------------------------------------------------------------------
  private void onViewJDBC (ActionEvent actionEvent) {  
    // Swing toggles a check-box menu item before firing its action, so updateJDBCView sees the new
    // state and opens or closes the window to match.
    updateJDBCView();
  }

  //****************************************************************************
  //* Query menu callbacks                                                     *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // onQueryExecute
  //----------------------------------------------------------------------------
  private void onQueryExecute (ActionEvent unnamedArg) {

    // Single-element arrays receive the query text, the parser and the connection from
    // getConnectionAndParseQuery.
    String[] query = new String[1];
    JXTRBuilderParser[] parser = new JXTRBuilderParser[1];
    Connection[] cn = new Connection[1];

    String title = Main.resources.getString("IDS_MBTITLE_EXE");

    if (!getConnectionAndParseQuery(title, cn, query, parser)) return;


    // construct parameters

    int numBindParams = parser[0].getNumBindMarkers();
    // With bind markers present, the parameter dialog is sized to their count, and a zero doModal
    // result cancels the run.
    if (numBindParams > 0) {

      // set parameters !!
      dlgParameters_.init(numBindParams);
      int result = dlgParameters_.doModal();
      if (result == 0) return;
    }

    JXTRBase stmt = null;
    // Stays -1 unless XML clauses are detected, in which case it takes the statement's type.
    int stmtType = -1; // type of stmt
    
    try {

      Debug.dbg.println("Create JXTRStatement (" + query[0] + ")");
      // JXTRStatement inspects the text. When XML clauses are detected, its statement type chooses
      // between a query (0) and an update (1); otherwise the plain-SQL branch below runs.
      JXTRStatement statement = new JXTRStatement(query[0]);

      if (statement.getXmlClausesDetected()) {
        stmtType = statement.getStatementType();
        
        switch (stmtType) {
          case 0: // query
            dlgExecute_.init(workspace_.getProperty("dir1"), 
                             Main.properties.getRecentEncodings(),
                             project_.isConnectedToSQLServer (), 
                             false); // frames shall not be visible
        
            // A zero doModal result cancels without building a statement.
            if (dlgExecute_.doModal() == 0) return;
        
            // create statement
            Debug.dbg.println("Create JXTRQuery (" + query[0] + ")");
            // The rewrite algorithm picked in the execute dialog is handed to the statement
            // factory.
            stmt = statement.getQueryStatement(
                     cn[0], 
                     dlgExecute_.getRewriteAlgorithm());
            break;
        
          case 1:    // update
             
            // updates are not supported for SQL/XML projects
            if (project_ instanceof SQLXMLProject) {
              // Updates are refused for SQL/XML projects with a message, before autocommit is
              // touched.
              MessageBox.messageBox(
                MainFrame.getInstance(), 
                Main.resources.getString("IDS_ERR_UPDATENOTSQLXML"),
                title,
                16);
              return;
            }
        
            // Autocommit is switched off before the update is built so that endExecute or
            // failedExecute can commit or roll back the whole run; if switching fails, nothing is
            // executed.
            try {
              Debug.dbg.println("Turn autocommit off");
              cn[0].setAutoCommit(false);
            } catch (SQLException e) {
              MessageBox.messageBox(MainFrame.getInstance(), 
                                    ResourceString.formatMessageNE(
                                      Main.resources.getString("IDS_ERR_QUERYPARSE"), 
                                      new String[] {e.getMessage()}), 
                                    title,
                                    16);
              return;
            }
        
            Debug.dbg.println("Create JXTRUpdate (" + query[0] + ")");
            stmt = statement.getUpdateStatement(cn[0]);
            break;
        
          default:
            // Any other type is thrown as an Error, which the JXTRException handler below does not
            // catch.
            throw new Error("Internal error!");
        }
      } else {
        // For plain SQL, the last init argument is true only for JXTR projects.
        if (project_ instanceof JXTRProject) {
          dlgExecute_.init(workspace_.getProperty("dir1"), 
                           Main.properties.getRecentEncodings(),
                           project_.isConnectedToSQLServer (), 
                           true); // frames should be visible
        } else {
          dlgExecute_.init(workspace_.getProperty("dir1"), 
                           Main.properties.getRecentEncodings(),
                           project_.isConnectedToSQLServer (), 
                           false); // frames shall not be visible
        }
        // A zero doModal result cancels here as well.
        if (dlgExecute_.doModal() == 0) return;
        
        // create wrapper or query
        if (
            dlgExecute_.getWrapper() && 
            (project_ instanceof JXTRProject)
           ) 
        {
          // A result-set wrapper is built only when the dialog asks for one and the project is a
          // JXTR project; otherwise a query statement is built with the chosen rewrite algorithm.
          Debug.dbg.println("Create JXTRResultSetWrapper (" + query[0] + ")");
          stmt = new JXTRResultSetWrapper(cn[0], 
                                          query[0], 
                                          dlgExecute_.getWrapperMode()
                                         );
        } else {
          Debug.dbg.println("Create JXTRQuery (" + query[0] + ")");
          stmt = statement.getQueryStatement(
                   cn[0], 
                   dlgExecute_.getRewriteAlgorithm());
        }
      }

      {
        // check unlock code
        String secretInit = Main.config.getString("CONFIG_UNLOCK");
        // A non-empty CONFIG_UNLOCK configuration string is passed to the statement's unlock
        // method before parameters are bound.
        if (secretInit != null && secretInit.compareTo("") != 0) {
          stmt.unlock(secretInit);
        }
      }

      // statement is syntactically correct, bind markers remain to be set
      setStatementParams(stmt, dlgParameters_, numBindParams);

    } 
    catch(JXTRException e) {
      // Failures while building the statement or binding parameters are shown with the parse-error
      // text, and nothing runs.
      MessageBox.messageBox(
        MainFrame.getInstance(), 
        ResourceString.formatMessageNE(
          Main.resources.getString("IDS_ERR_QUERYPARSE"), 
          new String[] {e.getMessage()}), 
        Main.resources.getString("IDS_MBTITLE_EXE"), 
        16);
      return;
    }

    // show root node?
    showRootNode_ = parser[0].hasDocumentHeader();

    // start executing thread != event thread
    startExecute(stmt);
  }

  //----------------------------------------------------------------------------
  // setStatementParams
  //----------------------------------------------------------------------------
  private void setStatementParams (JXTRBase stmt,
                                   DlgParameters dlgParameters,
                                   int numParams)
  {
    // Statement parameters are numbered from 1 while the dialog's lists start at 0, hence i - 1.
    // For example, the first marker is read from index 0 and bound as parameter 1.
    if (numParams > 0) {
      for (int i = 1; i <= numParams; i++) {
        Class cls = dlgParameters.getDataType(i - 1);
        Object obj = dlgParameters.getParameter(i - 1);

        // The class declared in the dialog chooses the setter. Object types (String, BigDecimal,
        // Date, Time, Timestamp) are passed as they are, null included. Wrapper types need
        // unboxing, so a null value becomes setNull with the matching java.sql.Types code instead.
        if (cls.equals(String.class)) {
          Debug.dbg.println("JXTRQuery.setString(" + i + ", " + obj + ")");
          stmt.setString(i, (String)obj);
        } else if (cls.equals(BigDecimal.class)) {
          Debug.dbg.println("JXTRQuery.setBigDecimal(" + i + ", " + obj + ")");
          stmt.setBigDecimal(i, (BigDecimal)obj);
        } else if (cls.equals(Boolean.class)) {
          if (obj != null) {
            Debug.dbg.println("JXTRQuery.setBoolean(" + i + ", " + obj + ")");
            stmt.setBoolean(i, ((Boolean)obj).booleanValue());
          } else {
            Debug.dbg.println("JXTRQuery.setNull(" + i + ", java.sql.Types.BIT)");
            // A null Boolean is bound as Types.BIT.
            stmt.setNull(i, Types.BIT);
          }
        } else if (cls.equals(Date.class)) {
          Debug.dbg.println("JXTRQuery.setDate(" + i + ", " + obj + ")");
          stmt.setDate(i, (Date)obj);
        } else if (cls.equals(Double.class)) {
          if (obj != null) {
            Debug.dbg.println("JXTRQuery.setDouble(" + i + ", " + obj + ")");
            stmt.setDouble(i, ((Double)obj).doubleValue());
          } else {
            Debug.dbg.println("JXTRQuery.setNull(" + i + ", java.sql.Types.DOUBLE)");
            // A null Double is bound as Types.DOUBLE.
            stmt.setNull(i, Types.DOUBLE);
          }
        } else if (cls.equals(Float.class)) {
          if (obj != null) {
            Debug.dbg.println("JXTRQuery.setFloat(" + i + ", " + obj + ")");
            stmt.setFloat(i, ((Float)obj).floatValue());
          } else {
            Debug.dbg.println("JXTRQuery.setNull(" + i + ", java.sql.Types.FLOAT)");
            // A null Float is bound as Types.FLOAT.
            stmt.setNull(i, Types.FLOAT);
          }
        } else if (cls.equals(Integer.class)) {
          if (obj != null) {
            Debug.dbg.println("JXTRQuery.setInt(" + i + ", " + obj + ")");
            stmt.setInt(i, ((Integer)obj).intValue());
          } else {
            Debug.dbg.println("JXTRQuery.setNull(" + i + ", java.sql.Types.INTEGER)");
            // A null Integer is bound as Types.INTEGER.
            stmt.setNull(i, Types.INTEGER);
          }
        } else if (cls.equals(Long.class)) {
          if (obj != null) {
            Debug.dbg.println("JXTRQuery.setLong(" + i + ", " + obj + ")");
            stmt.setLong(i, ((Long)obj).longValue());
          } else {
            Debug.dbg.println("JXTRQuery.setNull(" + i + ", java.sql.Types.BIGINT)");
            // A null Long is bound as Types.BIGINT.
            stmt.setNull(i, Types.BIGINT);
          }
        } else if (cls.equals(Short.class)) {
          if (obj != null) {
            Debug.dbg.println("JXTRQuery.setShort(" + i + ", " + obj + ")");
            stmt.setShort(i, ((Short)obj).shortValue());
          } else {
            Debug.dbg.println("JXTRQuery.setNull(" + i + ", java.sql.Types.SMALLINT)");
            // A null Short is bound as Types.SMALLINT.
            stmt.setNull(i, Types.SMALLINT);
          }
        } else if (cls.equals(Time.class)) {
          Debug.dbg.println("JXTRQuery.setTime(" + i + ", " + obj + ")");
          stmt.setTime(i, (Time)obj);
        } else if (cls.equals(Timestamp.class)) {
          Debug.dbg.println("JXTRQuery.setTimestamp(" + i + ", " + obj + ")");
          stmt.setTimestamp(i, (Timestamp)obj);
        } else {
          // Any class not listed above fails the assertion.
          Assert.assert__2(false, "Internal Error");
        }
      } // for i
    } // if (numParams > 0)
  } // setStatementParams
  
  //----------------------------------------------------------------------------
  // onQueryCreateDTD
  //----------------------------------------------------------------------------
  private void onQueryCreateDTD (ActionEvent unnamedArg) {

    // Only the connection and the query text are needed here; the parser result is not requested.
    Connection[] connection = new Connection[1];
    String[] query = new String[1];
    
    // get connection and parse
    if (!getConnectionAndParseQuery(Main.resources.getString("IDS_MBTITLE_CREATEDTD"), connection, query, null)) return;

    try
    {
      // The save chooser defaults to the dtd extension and offers the DTD filter.
      SaveFileChooser dlg = new SaveFileChooser(
          Main.resources.getString("IDS_MBTITLE_CREATEDTD"), dtdExtension);
      DtdFilter filter = new DtdFilter();
      dlg.addChoosableFileFilter(filter);

      // take from workspace
      try {
        // The start directory comes from the workspace key dir1; a missing value or a bad path is
        // ignored.
        dlg.setCurrentDirectory(new File(getWorkspace().getProperty("dir1")));
      } catch (Exception e) {}

      
      int result = dlg.showSaveDialog(this);
      if (result == JFileChooser.APPROVE_OPTION) {
        
        String path = dlg.getSelectedFile().getAbsolutePath();

        // store selected path
        getWorkspace().putProperty("dir1", path);

        // The DTD file is always written as UTF-8, whatever encoding the project uses.
        Writer out = 
          new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));

        // create query
        Debug.dbg.println("Create JXTRQuery (" + query[0] + ")");

        try {
          // A new JXTRQuery on the project connection generates the DTD, and the stream is closed
          // in finally even if generation fails.
          JXTRQuery qry = new JXTRQuery(project_.getJDBCConnection(), query[0]);
          qry.generateDTD(out);
        } finally {
          out.close();
        }

        String statusMsg = ResourceString.formatMessageNE(
                             Main.resources.getString("IDS_DTDCREATED"), 
                             new String[]{path});
        // The confirmation goes only to standard output; the DTDView opened next shows the result.
        System.out.println(statusMsg);

        DTDReader reader = new DTDReader();
        // The written file is read back through DTDReader from its URL and shown in a DTDView.
        reader.open(dlg.getSelectedFile().toURL().toString());
        addCascading (new DTDView(path, reader.getTreeModel()));
      }
    }
    catch(JXTRException e) {
      // JXTR and I/O failures both show the DTD-creation error with the exception message;
      // anything else is only logged.
      MessageBox.messageBox(
        MainFrame.getInstance(), 
        ResourceString.formatMessageNE(
          Main.resources.getString("IDS_ERR_CREATEDTD"), 
          new String[] {e.getMessage()}),
        Main.resources.getString("IDS_MBTITLE_CREATEDTD"),
        16);
    } catch (IOException e) {
      MessageBox.messageBox(
        MainFrame.getInstance(), 
        ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_CREATEDTD"),
        new String[] {e.getMessage()}),
        Main.resources.getString("IDS_MBTITLE_CREATEDTD"),
        16);
    } catch (Exception e) {
      e.printStackTrace(Debug.dbg);
    }
  } // onQueryCreateDTD

  //----------------------------------------------------------------------------
  // onQueryCreateSchema
  //----------------------------------------------------------------------------
  private void onQueryCreateSchema (ActionEvent unnamedArg) {

    String query[] = new String[1];
    Connection cn[] = new Connection[1];
    if (!getConnectionAndParseQuery(Main.resources.getString("IDS_MBTITLE_CREATESCHEMA"), cn, query, null)) return;

    try {
      // The dialog supplies a path map whose values are the files the schema generator writes.
      DlgCreateXMLSchema dlg = new DlgCreateXMLSchema(MainFrame.getInstance(), 
                                       getWorkspace().getProperty("dir1"),
                                       Main.properties.getRecentEncodings(),
                                       project_); 
      if (dlg.doModal() != 0) {

        // create query
        JXTRQuery qry = new JXTRQuery(project_.getJDBCConnection(), query[0]);
        // The beautify choice selects the overload that takes an extra argument; the encoding
        // comes from the dialog in both cases.
        if (dlg.getBeautify()) {
          qry.generateXMLSchema(dlg.getPathMap(), dlg.getEncoding(), 2);
        } else {
          qry.generateXMLSchema(dlg.getPathMap(), dlg.getEncoding());
        }

        // show message window
        StringBuffer buffer = new StringBuffer();
          
        // Joins the target paths with ", " for the message; for example, two paths a.xsd and b.xsd
        // give "a.xsd, b.xsd".
        for (Iterator it = dlg.getPathMap().values().iterator(); it.hasNext(); ) {
          String path = (String)it.next();
          if (buffer.length() > 0) buffer.append(", ");
          buffer.append(path);
        }

        String statusMsg = 
          ResourceString.formatMessageNE(
            Main.resources.getString("IDS_SCHEMACREATED"), 
            new String[] {new String(buffer)});

        // The confirmation goes only to standard output; the views opened below show the schemas.
        System.out.println(statusMsg);

        // show as documents
        for (Iterator it = dlg.getPathMap().values().iterator(); it.hasNext(); ) {
          String path = (String)it.next();

          try {
            // Each written file is opened in an XMLView. A file that fails to load is reported on
            // standard output and in the debug log, and the others still open.
            addXMLView(path);
          } catch (IOException e) {
            String message = ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_OPENFILE"), new String[]{path, e.toString()});
            System.out.println(message);
            e.printStackTrace(Debug.dbg);
          }
        }
      }
    }
    catch(JXTRException e) {
      // Only JXTRException gets a message box here; other exceptions propagate to the caller.
      MessageBox.messageBox(
        MainFrame.getInstance(), 
        ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_CREATESCHEMA"), 
                                       new String[] {e.getMessage()}),
        Main.resources.getString("IDS_MBTITLE_CREATESCHEMA"), 
        16);
    }
  } // onQueryCreateSchema

  //----------------------------------------------------------------------------
  // onQueryParse
  //----------------------------------------------------------------------------
  private void onQueryParse(ActionEvent actionEvent) {    
    // get query document's String representation
    try {
      // Parses and checks the query without needing a database connection, unlike
      // getConnectionAndParseQuery.
      String query = (jxtrPane_.isTreeSelected() ? 
                        project_.getQueryFromTreeModel() :
                        project_.getQueryFromTextModel());

      JXTRBuilderParser jbparser = new JXTRBuilderParser();
      // parse
      jbparser.parse(query);

      project_.checkCorrectQuery(jbparser);

      // Success and failure both use the parse menu title with extractMnemonic applied as the
      // dialog title.
      JOptionPane.showMessageDialog(this, Main.resources.getString("IDS_PARSE_OK"), ResourceString.extractMnemonic(Main.resources.getString("IDS_MBTITLE_PARSE"), null), JOptionPane.INFORMATION_MESSAGE);
    }
    catch(Exception e) {
      MessageBox.messageBox(
        MainFrame.getInstance(), 
        ResourceString.formatMessageNE(Main.resources.getString("IDS_ERR_QUERYPARSE"), new String[] {e.getMessage()}), 
        ResourceString.extractMnemonic(Main.resources.getString("IDS_MBTITLE_PARSE"), null), 
        16);
    }
  } // onQueryParse

  //****************************************************************************
  //* Window menu callbacks                                                    *
  //****************************************************************************

  //----------------------------------------------------------------------------
  // onWindowClose
  //----------------------------------------------------------------------------
  private void onWindowClose (ActionEvent actionEvent) {

    // The query view is never closed from here, and the frame listener is removed before dispose.
    JInternalFrame frame = getSelectedFrame();

    // If no frame is selected, or the query view is selected, nothing happens; updateWindowMenu
    // keeps Close disabled in those cases.
    if (frame != null && frame != jxtrPane_) {
      frame.removeInternalFrameListener(ifl_);
      frame.dispose();
    }
  }
  
  //----------------------------------------------------------------------------
  // onWindowCloseAll
  //----------------------------------------------------------------------------
  private void onWindowCloseAll (ActionEvent actionEvent) {
    // close all internal frame windows except the query view
    JInternalFrame frames[] = getAllFrames();
    // Every frame except the query view is disposed, with the frame listener detached first.
    if (frames.length > 0) {
      for (int i = 0; i < frames.length; i++) {
        if (frames[i] != null && frames[i] != jxtrPane_) {
          frames[i].removeInternalFrameListener(ifl_);
          frames[i].dispose();
        }
      }
    }
  }
   
  //----------------------------------------------------------------------------
  // onCascade
  //----------------------------------------------------------------------------
  private void onCascade(ActionEvent actionEvent) {	
    // Arrangement is done by Public.cascade; it does not use or reset the cascade_ counter from
    // addCascading.
    Public.cascade(this);
  }

  //----------------------------------------------------------------------------
  // onTileH
  //----------------------------------------------------------------------------
  private void onTileH(ActionEvent actionEvent) {	
    Public.tileH(this);
  }

  //----------------------------------------------------------------------------
  // onTileV
  //----------------------------------------------------------------------------
  private void onTileV(ActionEvent actionEvent) {
    Public.tileV(this);
  }

  //----------------------------------------------------------------------------
  // onWindow
  //----------------------------------------------------------------------------
  private void onWindow(ActionEvent actionEvent) {
    // Window menu items are named "index title" by updateWindowMenu. The number before the first
    // space indexes getAllFrames, so a command such as "2 Query" selects frame 2. The assertion
    // requires at least one character before the space, and a bad index is caught and logged.
    try {
      // convert command string to window index
      int idx = actionEvent.getActionCommand().indexOf(' ');

      // index must be found
      Assert.assert_(idx > 0);

      // parse index
      idx = Integer.parseInt(actionEvent.getActionCommand().substring(0, idx));

      // show selected window
      toFront(getAllFrames()[idx]);
    }
    catch(Exception e) {
      e.printStackTrace(Debug.dbg);
    }
  } // onWindow

//****************************************************************************
//****************************************************************************
//** JINTERNALFRAME functions                                               **
//****************************************************************************
//****************************************************************************

	//----------------------------------------------------------------------------
  // toFront
  //----------------------------------------------------------------------------
  private void toFront(JInternalFrame frame) {
  	// Makes the frame visible, restores it from an icon, then selects it. setIcon and setSelected
  	// can throw PropertyVetoException, which is only logged.
  	try {
      frame.setVisible(true);
      frame.setIcon(false);
      frame.setSelected(true);
    }
    catch(Exception e) {
      e.printStackTrace(Debug.dbg);
    }
  }
  
  //----------------------------------------------------------------------------
  // loadFramePos
  //----------------------------------------------------------------------------
  private void loadFramePos(String name, JInternalFrame frame) {
    // A saved rectangle places the frame exactly; without one the frame cascades like a new view.
    Rectangle rect = workspace_.getRect(name);
    
    if (rect != null) {
      add(frame);

      frame.setBounds(rect);

      // show frame
      frame.setVisible(true);
      frame.moveToFront();
    }
    else {
      // default position
      addCascading(frame);
    }
    // set maximized/iconified
    try {
      // The icon and maximised states come from the keys name+"m" and name+"n", matching
      // saveFramePos; vetoes are ignored.
      frame.setIcon(workspace_.getBoolean(name + "m", false));
    } catch (Exception e) {}

    try {
      frame.setMaximum(workspace_.getBoolean(name + "n", false));
    } catch (Exception e) {}

  } // loadFramePos

  //----------------------------------------------------------------------------
  // loadWindowPos
  //----------------------------------------------------------------------------
  private void loadWindowPos(String name, Component cmp) {
  
    // The JDBC window gets its saved bounds, or 500x250 at the origin when none are stored.
    Rectangle rect = workspace_.getRect(name);
    if (rect != null) {
      cmp.setBounds(rect);
    }
    else {
      // default position
      cmp.setBounds(0, 0, 500, 250);
    }
    cmp.setVisible(true);
  }

  //----------------------------------------------------------------------------
  // saveFramePos
  //----------------------------------------------------------------------------
  private void saveFramePos(String name, JInternalFrame frame) {
    // write current frame properties
    workspace_.putBoolean(name + "m", frame.isIcon());
    // Writes the keys that loadFramePos reads: name+"m" for iconified, name+"n" for maximised, and
    // the bounds under the name itself.
    workspace_.putBoolean(name + "n", frame.isMaximum());
    workspace_.putRect(name, frame.getBounds());
  }

  //----------------------------------------------------------------------------
  // saveWindowPos
  //----------------------------------------------------------------------------
  final void saveWindowPos(String name, Component cmp) {
    // Called both when the JDBC window is closed by the user and from updateWorkspaceProperties.
    workspace_.putRect(name, cmp.getBounds());
  }

//****************************************************************************
//****************************************************************************
//** Update Functions                                                       **
//****************************************************************************
//****************************************************************************

  //----------------------------------------------------------------------------
  // updateProject
  //----------------------------------------------------------------------------
  private void updateProject() {
   // Stores the query from whichever editor is active into the project. It needs jxtrPane_, so it
   // cannot run before jbInit has created the view.
   boolean tree = jxtrPane_.isTreeSelected();
    
   project_.saveQuery(tree);
	}

  //----------------------------------------------------------------------------
  // updateWorkspaceProperties
  //----------------------------------------------------------------------------
  private void updateWorkspaceProperties() throws Exception {
    // save state of dialogs from current dialog model
    saveFramePos("jxtr", jxtrPane_);

    // Stores whether the JDBC window should reopen, taken from the tools check.
    workspace_.putBoolean("jdbc", toolsJDBCMenu_.isSelected());

    // Bounds are saved only while the JDBC window is open; when it is closed, the position saved
    // in windowClosing stays.
    if (jdbcPane_ != null) {
      saveWindowPos("jdbc", jdbcPane_);
    }

    // update treestate in gui
    workspace_.saveTreeState(
      jxtrPane_.getTree(),
      (DefaultMutableTreeNode) project_.getQueryAsTreeModel().getRoot(),
      "jxtrstate");

    // The main frame then adds its own settings to the same workspace.
    MainFrame.getInstance().updateWorkspaceProperties(workspace_);
  }

  //----------------------------------------------------------------------------
  // updateView
  //----------------------------------------------------------------------------
  private void updateView() {

    // The view class follows the project type: JXTRView for JXTR projects and SQLXMLQueryView for
    // any other.
    if (project_ instanceof JXTRProject) {
      jxtrPane_ = new JXTRView(project_, this);
    } else {
      jxtrPane_ = new SQLXMLQueryView(project_ , this);
    }

    // treestate in gui, not in project !
    workspace_.loadTreeState(
      jxtrPane_.getTree(),
      (DefaultMutableTreeNode) project_.getQueryAsTreeModel().getRoot(),
      "jxtrstate");

    // open view
    if (project_.getQueryFormat().compareTo("Text") == 0) {
      // A query format of exactly "Text" opens the text editor; any other value opens the tree
      // editor.
      jxtrPane_.switchTextView();
    } else {
      jxtrPane_.switchTreeView();
    }

    // Restores the saved bounds and icon state under the key jxtr, or cascades the view if there
    // are none.
    loadFramePos ("jxtr", jxtrPane_);

    jxtrPane_.setVisible(true);
  }

  //----------------------------------------------------------------------------
  // updateJDBCView
  //----------------------------------------------------------------------------
  private void updateJDBCView() {
  
    try {
      if (toolsJDBCMenu_.isSelected()) {
        // Opening assumes no JDBC window exists yet, which the tools check normally guarantees.
        Assert.assert_(jdbcPane_ == null);
        
        // open viewer
        workspace_.getRect("jdbc");

        // The JDBC view receives the project, the workspace and this desktop.
        jdbcPane_ = new JDBCView(project_, workspace_, this);

        loadWindowPos("jdbc", jdbcPane_);

        jdbcPane_.setVisible(true);

        // listener to reset button
        jdbcPane_.addWindowListener(new WindowAdapter() {
          //////////////////////////////////////////////////////////////////////////
          // windowClosing
          //////////////////////////////////////////////////////////////////////////
          public void windowClosing(WindowEvent e) {
          
            // take current pos
            saveWindowPos("jdbc", jdbcPane_);
            
            // destroy frame
            jdbcPane_.removeWindowListener(this);
            // When the user closes the window, its position is saved, this listener removed and
            // the field cleared; updateToolsMenu then removes the check mark.
            jdbcPane_ = null;

            // undo menu check
            updateToolsMenu();
            MainFrame.getInstance().repaint();

            Desktop.this.repaint();
          } // windowClosing
        } // WindowAdapter()
        );
      } // if
      else {
        // Unchecking closes, disposes and clears an open window, so the next check creates a new
        // one.
        if (jdbcPane_ != null) {
          jdbcPane_.close();
          jdbcPane_.dispose();
          jdbcPane_ = null;
        }
      } // if
    }
    catch(Exception e) {
      e.printStackTrace(Debug.dbg);
    }
  }
  
  //----------------------------------------------------------------------------
  // updateToolsMenu
  //----------------------------------------------------------------------------
  final void updateToolsMenu ( ) {
    // The check mark follows whether a JDBC window currently exists.
    toolsJDBCMenu_.setSelected(jdbcPane_ != null);
  }
  
  //----------------------------------------------------------------------------
  // updateProjectMenu
  //----------------------------------------------------------------------------
  private void updateProjectMenu ( ) {
    // Connect and Disconnect are always enabled opposite to each other, according to whether the
    // project has a connection.
    boolean connected = project_.getJDBCConnection() != null;
    
    MainMenu.projectConnectAction.setEnabled(!connected);
    MainMenu.projectDisconnectAction.setEnabled(connected);
  }

  //----------------------------------------------------------------------------
  // updateWindowMenu
  //----------------------------------------------------------------------------
  private void updateWindowMenu() {
    
    try {
      // Rebuilds the menu from scratch on each frame add, remove, activation or deactivation.
      MainMenu.windowMenu.setListener(this, true);

      // is Query view selected ?
      JInternalFrame frame = getSelectedFrame();
      // Close is enabled for any selected frame except the query view.
      MainMenu.windowCloseAction.setEnabled(frame != null && frame != jxtrPane_);

      // other windows available ?
      JInternalFrame frames[] = getAllFrames();
      // Close All is enabled if at least one frame other than the query view exists.
      boolean windows = false;
      
      if (frames.length > 0) {
        for (int i = 0; i < frames.length; i++) {
          if (frames[i] != jxtrPane_) {
            windows = true;
            break;
          }
        }
      }
      MainMenu.windowCloseAllAction.setEnabled(windows);
      
      // delete all menu items from the insert point on
      JMenu jWndMenu = (JMenu)MainFrame.getInstance().windowMenu;
      
      try {
        // loop until exception
        for ( ; ; ) {
          // Removes the item at INSERTPOINT5 repeatedly until remove throws because nothing is
          // left there. This deletes the separator and all window items from the last rebuild and
          // keeps the fixed items above.
          jWndMenu.remove(Desktop.INSERTPOINT5);
        } // for
      }
      catch(Exception e) {
        // no item left at the insert point
      } // try
      
      // The list includes the query view, and items are numbered by position in getAllFrames,
      // which onWindow relies on.
      if (frames.length > 0) {
        // add separator
        jWndMenu.addSeparator();
       
        // add item for each window
        for (int i = 0; i < frames.length; i++) {
          String idx = new Integer(i).toString();
          // add menuentry
          ActionBinder binder =
            new ActionBinder(
              this,
              ActionBinder.getActionHandler(
                Desktop.class, "onWindow"));

          binder.putValue(Action.NAME, 
            idx + " " + frames[i].getTitle());
          // The mnemonic is the last digit of the index, so items 1 and 11, for example, share the
          // mnemonic 1.
          binder.putValue(Action.MNEMONIC_KEY, 
            new Integer(idx.charAt(idx.length() - 1)));
          binder.putValue(Action.SMALL_ICON, Images.imgTransparent);
          // The frame is also attached under the key SOURCE; onWindow itself locates the frame
          // from the command text.
          binder.putValue("SOURCE", frames[i]);
          
          // add menuentry to window menu
          jWndMenu.add(new MMenuItem(binder));
        } // for (i) 
      } // if (frames.length > 0)
    }
    catch(Exception e) {
      e.printStackTrace(Debug.dbg);
    } // try
  } // updateWindowMenu
  
//****************************************************************************
//****************************************************************************
//** SubClasses                                                              *
//****************************************************************************
//****************************************************************************
 
  //############################################################################
  //# ContainerListenerImpl
  //############################################################################
  private class ContainerListenerImpl implements ContainerListener {

    //----------------------------------------------------------------------------
    // componentAdded
    //----------------------------------------------------------------------------
    public void componentAdded(ContainerEvent e) {
      // Every internal frame added to the desktop gets ifl_, so its later activation changes
      // refresh the window menu.
      Component child = e.getChild();
      if (child instanceof JInternalFrame) {
        JInternalFrame frame = (JInternalFrame)child;
        
        frame.addInternalFrameListener(ifl_);
      }
      // child is frame or icon
      commonAction(child);
    }

    //----------------------------------------------------------------------------
    // componentRemoved
    //----------------------------------------------------------------------------
    public void componentRemoved(ContainerEvent e) {
      // The listener is removed again when the frame leaves the container.
      Component child = e.getChild();
      if (child instanceof JInternalFrame) {
        JInternalFrame frame = (JInternalFrame)child;
        
        frame.removeInternalFrameListener(ifl_);
      }
      // child is frame or icon
      commonAction(child);
    }

    //----------------------------------------------------------------------------
    // commonAction
    //----------------------------------------------------------------------------
    private void commonAction (Component comp) {
      // Desktop icons count too, since iconifying a frame replaces it in the container with its
      // desktop icon, and the window menu must reflect that change.
      if ((comp instanceof JInternalFrame) ||
          (comp instanceof JInternalFrame.JDesktopIcon)) {
        updateWindowMenu();
      } // if
    }

  } // ContainerListenerImpl

  //############################################################################
  //# InternalFrameListenerImpl (static nested class)
  //############################################################################
  private static class InternalFrameListenerImpl extends InternalFrameAdapter {

    // reference
    private final Desktop desktop;
    
    //----------------------------------------------------------------------------
    // InternalFrameListenerImpl
    //----------------------------------------------------------------------------
    private InternalFrameListenerImpl (Desktop desktop) {
      // A static nested class with an explicit desktop reference; it is created from the ifl_
      // field initializer with this.
      super();
      this.desktop = desktop;
    }
    
    //----------------------------------------------------------------------------
    // internalFrameActivated
    //----------------------------------------------------------------------------
    public void internalFrameActivated(InternalFrameEvent e) {
      // Activation and deactivation both rebuild the menu, which updates whether Close is enabled
      // for the selected frame.
      desktop.updateWindowMenu();
    }

    //----------------------------------------------------------------------------
    // internalFrameDeactivated
    //----------------------------------------------------------------------------
    public void internalFrameDeactivated(InternalFrameEvent e) {
      desktop.updateWindowMenu();
    }
    
  } // InternalFrameListenerImpl

  //############################################################################
  //# ConnectionListenerImpl
  //############################################################################
  private class ConnectionListenerImpl implements ConnectionListener {

    //----------------------------------------------------------------------------
    // connectionOpened
    //----------------------------------------------------------------------------
    public void connectionOpened ( ) {
      // Opening and closing a connection both refresh the Connect and Disconnect actions.
      updateProjectMenu();
    }

    //----------------------------------------------------------------------------
    // connectionClosed
    //----------------------------------------------------------------------------
    public void connectionClosed ( ) {
      updateProjectMenu();
    }

  } // ConnectionListenerImpl

  //############################################################################
  //# TxtFilter
  //############################################################################
  public static class TxtFilter extends MFileFilter {
    /**
     * Each filter supplies only its extension to MFileFilter; the constants are defined at the top
     * of this class.
     */
    public String getExtension ( ) {
      return txtExtension;
    }    
  }

  //############################################################################
  //# XsdFilter
  //############################################################################
  public static class XsdFilter extends MFileFilter {
    public String getExtension ( ) {
      return xsdExtension;
    }
  }

  //############################################################################
  //# XmlFilter
  //############################################################################
  public static class XmlFilter extends MFileFilter {
    public String getExtension ( ) {
      return xmlExtension;
    }
  }

  //############################################################################
  //# DtdFilter
  //############################################################################
  public static class DtdFilter extends MFileFilter {
    public String getExtension ( ) {
      return dtdExtension;
    }
  }

  //############################################################################
  //# CancelCloseException
  //############################################################################
  public static class CancelCloseException extends Exception {
  }
} // Desktop class
