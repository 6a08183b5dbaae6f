/*
 * Holds workspace settings in a single Properties map that is read from a file by load and written
 * back by save. Typed getters and setters store rectangles, booleans, integers and tree states as
 * strings under their keys. The key constants are joined with the minimized and maximized suffixes
 * to name per-view flags. getWorkspacePath derives the workspace file name that belongs to a
 * schema file.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Public;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *
 * Workspace stores query, gui and schema manager properties.
 *
**/

public class Workspace
{
  public static final String keyJXTRView    = "jxtr"     ;
  public static final String keyJDBCView    = "jdbc"     ;
  public static final String keyXMLView     = "xml"      ;
  public static final String keyDTDView     = "dtd"      ;
  public static final String keySchemaDir   = "dir" + 1  ;
  public static final String keyXMLDir      = "dir" + 1  ;
  public static final String keyQueryDir    = "dir" + 1  ;
  public static final String keyJDBCDivider = "jdbcdiv"  ;
  public static final String keyQueryState  = "jxtrstate";

  /**
   * These suffixes are appended to a view key, so "jxtr" + "n" gives the key "jxtrn" for the
   * maximized JXTR view.
   */
  public static final String keyMinimized   = "m";
  public static final String keyMaximized   = "n";

  private Properties properties_ = new Properties();

  public Workspace()
  {
    // JXTR view maximized

    putBoolean(keyJXTRView + keyMaximized, true);
  }

  public static Workspace load(String fileName) throws IOException
  {
    Workspace ws = new Workspace();
    FileInputStream is = new FileInputStream(fileName);

    try
    {
      // The stream is closed in the finally block even if parsing fails, and on failure the
      // exception reaches the caller and no workspace is returned.
      ws.properties_.load(is);
      return ws;
    }
    finally
    {
      is.close();
    }
  }

  public void save(String fileName) throws Exception
  {
    FileOutputStream os = new FileOutputStream(fileName);

    try
    {
      // The string is written as the header comment line of the properties file.
      properties_.store(os, "JXTRBuilder workspace");
    }
    finally
    {
      os.close();
    }
  }

  public void saveTreeState(
    JTree tree, DefaultMutableTreeNode node, String propName)
  {
    TreeState ts = new TreeState(tree, new TreePath(node.getPath()));
    String state = ts.toString();

    // When the snapshot has no string form, nothing is written and any earlier value under
    // propName stays.
    if (state != null)
      properties_.put(propName, state);
  }

  public void loadTreeState(
    JTree tree, DefaultMutableTreeNode node, String propName)
  {
    // Any Throwable from a missing or unreadable state, or from applying it, is discarded, so the
    // tree is simply left as it is.
    try
    {
      String state = (String)properties_.get(propName);
      TreeState ts = new TreeState(state);
      ts.meltState(tree, new TreePath(node.getPath()));
    }
    catch (Throwable t)
    {
    }
  }

  public String getProperty(String name)
  {
    // Gives null when the key is absent.
    return properties_.getProperty(name);
  }

  public void putProperty(String name, String value)
  {
    properties_.setProperty(name, value);
  }

  /**
   * Gets the rectangle property.
   * @param name rect property name
   */

  public Rectangle getRect(String name)
  {
    return Public.getRect(properties_, name);
  }

  /**
   * Stores rectangle to the properties object.
   */

  public void putRect(String name, Rectangle rect)
  {
    Public.putRect(properties_, name, rect);
  }

  public boolean getBoolean(String name, boolean defaultValue)
  {
    return Public.getBoolean(properties_, name, defaultValue);
  }

  public void putBoolean(String name, boolean value)
  {
    Public.putBoolean(properties_, name, value);
  }

  public int getInteger(String key, int def)
  {
    // A missing or non-numeric value falls back to def, so "abc" with def 5 returns 5.
    String s = properties_.getProperty(key);
    if (s != null)
      try { return Integer.parseInt(s); } catch (Exception e) { }
    return def;
  }

  public void setInteger(String key, int val)
  {
    // The value is stored as a decimal string, for example -3 becomes "-3", so getInteger can
    // parse it back.
    properties_.setProperty(key, (new Integer(val)).toString());
  }

  /**
   * Gets a workspace file name for given XML schema file name.
   * @param xmlSchemaPathName XML schema file name with full path.
   * @exception Exception if invalid file name given
   */

  public static String getWorkspacePath(String xmlSchemaPathName)
    throws Exception
  {
    Assert.require(xmlSchemaPathName != null);

    String schemaWorkspace = null;

    // ".wsp" is appended to the full name, so "/a/b.xsd" becomes "/a/b.xsd.wsp".
    if (xmlSchemaPathName != null)
      schemaWorkspace = xmlSchemaPathName + ".wsp";

    return schemaWorkspace;
  }
}
