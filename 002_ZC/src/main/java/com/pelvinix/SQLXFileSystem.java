package com.pelvinix;

import com.obdelor.stylus.io.StylusFileHelpers;

import java.io.File;

/**
 * Maps the db:/// file system's virtual paths to the folder that holds its scenario files
 * (.rdbxml) and back.
 */
public class SQLXFileSystem
{
  public static String m_root = null;

  public static void chkRoot()
  {
    if (m_root == null)
      m_root = StylusFileHelpers.getRootDir() + File.separator + "db";
  }

  // virtual path relative to the root, without "db:///", to a file URL under the root
  public static String buildRealPath(String path)
  {
    chkRoot();
    if (path.startsWith("db:///"))
      path = path.substring("db:///".length());
    return new File(m_root, path).toURI().toString();
  }

  // real path of a file under the root to its db:/// path
  public static String buildVirtualPath(String path)
  {
    chkRoot();
    String root = new File(m_root).getAbsolutePath();
    path = new File(path).getAbsolutePath();
    if (path.startsWith(root))
      path = path.substring(root.length());
    path = path.replace(File.separatorChar, '/');
    while (path.startsWith("/"))
      path = path.substring(1);
    return "db:///" + path;
  }
}
