/*
 * Static Swing and text helpers: parsing a leading integer, running code on the event dispatch
 * thread, placing dialogs, cascading and tiling the internal frames of a desktop pane, editing
 * menu bars and menus through one interface, storing rectangles, booleans and integers in
 * Properties, and measuring case-insensitive edit distance between strings. cascade and tile both
 * first stack iconified frames in rows along the bottom of the desktop, then lay out the open
 * frames in the space left above them. tileH and tileV share one tiling routine through
 * TileInterface, and tileV swaps the axes. The menu helpers choose a branch by the container's
 * concrete type and throw IllegalArgumentException for kinds they do not handle.
 */
package ZC.jxtrbuilder.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.MenuContainer;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

///////////////////////////////////////////////////////////////////////////////
// File:  Public.java
//
// Public class contains public (API) utility (static) methods.
//
///////////////////////////////////////////////////////////////////////////////
public final class Public
{

/**
 * Parses the leading run of digits of s and ignores the rest; the two-argument form does the work.
 */
public static int atoi(String s) throws NumberFormatException
{
  return atoi(s, null);
} // end atoi(String)
  ///////////////////////////////////////////////////////////////////////////

public static int atoi(String s, int[] charCtr) throws NumberFormatException
{
  // When charCtr is given, its first slot ends up holding the index of the first character after
  // the digits, so a caller can cut the number off the string; for "12ab" the result is 12 and
  // charCtr[0] is 2, for "123" it is 3. An empty string returns 0 without throwing, while a string
  // whose first character is not a digit throws NumberFormatException.
  int[] i = (charCtr != null) ? charCtr : new int[1];
  int n = 0;
  int slen = s.length();
  for (i[0] = 0; i[0] < slen; ++i[0])
    if (Character.isDigit(s.charAt(i[0])))
    {
      // Each digit shifts the running value one decimal place; for "407" the value goes 4, 40,
      // 407.
      n = n * 10 + Character.digit(s.charAt(i[0]), 10);
    }
    else if (i[0] == 0) // no parsable digits
      throw new NumberFormatException();
    else
      break; // reached end of numerical substring
  return n;
} // end atoi(String, int[])
  ///////////////////////////////////////////////////////////////////////////

public static void callInEDT(Runnable target) // non-component utility method
{
  try
  {
    // Running directly on the dispatch thread matters because invokeAndWait cannot be called from
    // that thread; from any other thread the caller blocks until target has finished.
    if (EventQueue.isDispatchThread())
      target.run();
    else
      SwingUtilities.invokeAndWait(target);
  }
  catch (Exception e)
  {
    // Interruption and exceptions thrown by target are printed to Debug.dbg instead of reaching
    // the caller.
    e.printStackTrace(Debug.dbg);
  }
} // end callInEDT(Runnable)
  ///////////////////////////////////////////////////////////////////////////

public static void centerWindow(Component dialog)
{
  Container parent;
  // Walks up the parents, skipping invisible ones; with no visible parent the dialog is centred on
  // the whole screen from (0,0).
  for (parent = dialog.getParent();
       parent != null && !parent.isVisible();
       parent = parent.getParent()) {}; // find nearest visible parent to center the dialog

  // Example: parent at (100,50) sized 800x600, dialog 200x100, screen 1024x768 gives x = 100 + 300
  // = 400 and y = 50 + 250 = 300, inside the screen, so no clamping applies.
  Dimension screenSize = dialog.getToolkit().getScreenSize();
  Dimension windowSize = dialog.getSize();
  Dimension parentSize = (parent != null) ? parent.getSize() : screenSize;
  Point parentLocation = (parent != null) ? parent.getLocation() : new Point(0, 0);

  int x, y;

  // center horizontally
  x = parentLocation.x + (parentSize.width - windowSize.width) / 2;
  // resolve conflicts with edges
  if (x + windowSize.width > screenSize.width) // shift to left
    x = screenSize.width - windowSize.width;
  // This check runs after the right-edge shift, so a dialog wider than the screen ends up flush
  // with the left edge.
  if (x < 0) // shift to right
    x = 0;

  // center vertically
  y = parentLocation.y + (parentSize.height - windowSize.height) / 2;
  // resolve conflicts with edges
  if (y + windowSize.height > screenSize.height) // shift up
    y = screenSize.height - windowSize.height;
  // As with x, the top edge wins when the dialog is taller than the screen.
  if (y < 0) // shift down
    y = 0;

  dialog.setLocation(x, y);
} // end centerWindow(Component)
  ///////////////////////////////////////////////////////////////////////////

public static int getCascadingStep(JInternalFrame f)
{
  // The frame height minus the content height, less the top inset, plus one; e.g. frame 300,
  // content 270, top inset 5 gives a step of 26 pixels per cascaded frame.
  Dimension     d = f.getSize();
  Dimension    cd = f.getContentPane().getSize();
  Insets       in = f.getInsets();
  return d.height - cd.height - in.top + 1;
} // end getCascadingStep(JInternalFrame)
  ///////////////////////////////////////////////////////////////////////////

public static void cascade(JDesktopPane body)
{
  JInternalFrame[] f = body.getAllFrames();
  if (f.length == 0) // no frames, nothing to do
    return;
  // Icons are placed first; the returned size has its height reduced by the rows of icons, so open
  // frames are cascaded only over the space above them.
  Dimension dim = arrangeIconified(body);
  // The first frame's step is used for every frame.
  int stepVertical = getCascadingStep(f[0]);
  // frames keep at least 66% of the desktop size; n is the number of cascade steps that fit
  Dimension minDim = new Dimension(((int) (dim.width*0.66)),
                                   ((int) (dim.height*0.66)));
  // Example: usable area 1000x600 with step 26 gives minimum 660x396, n2 = 338/26 + 1 = 14, n1 =
  // 202/26 + 1 = 8, so n = 8 and every frame is sized 816x416.
  int n2 = ((dim.width - minDim.width - 2) / stepVertical) + 1;
  int n1 = ((dim.height - minDim.height - 2) / stepVertical) + 1;
  int n = (n1 < n2) ? n1 : n2;
  Dimension deskSize = new Dimension((dim.width - ((n - 1) * stepVertical) - 2),
                                     (dim.height - ((n - 1) * stepVertical) - 2));
  int j = 0;
  for (int i = f.length - 1; i >= 0; --i)
  {
    // Offsets repeat every n placed frames, so the ninth frame in the example above starts again
    // at (1,1); j counts only frames that were placed, not icons.
    int iDelta = 1 + ((j % n) * stepVertical);
    if (!(f[i] instanceof JInternalFrame) || !f[i].isIcon()) // ignore icons
    {
      // Un-maximizing first lets the location and size below take effect; if the change is vetoed
      // the frame is still moved and resized.
      try { f[i].setMaximum(false); }
      catch (Exception e) {} // ignore property veto exception
      f[i].setLocation(iDelta, iDelta);
      f[i].setSize(deskSize);
      ++j;
    }
  }
} // end cascade(JDesktopPane)
  ///////////////////////////////////////////////////////////////////////////

public static void tileH(JDesktopPane body)
{
  // Horizontal tiling passes sizes and coordinates through to tile unchanged.
  tile(body, new TileInterface()
  {
    public Dimension getSize(JDesktopPane body)
    {
      return body.getSize();
    } // end getSize(JDesktopPane)
      ////////////////////////////////////////////////////////////////////////

    public void setLocation(Component c, int x, int y)
    {
      try { ((JInternalFrame) c).setMaximum(false); }
      catch (Exception e) {} // ignore property veto exception
      c.setLocation(x, y);
    } // end setLocation(Component, int, int)
      ////////////////////////////////////////////////////////////////////////

    public void setSize(Component c, int w, int h)
    {
      c.setSize(w, h);
    } // end setSize(Component, int, int)
    ///////////////////////////////////////////////////////////////////////////

    public int addIconified(JInternalFrame.JDesktopIcon i, Dimension dim, int x)
    {
      JInternalFrame.JDesktopIcon iconified = i;
      Dimension iDim = iconified.getSize();
      Point iLoc = iconified.getLocation();

      // dim is the caller's shared Dimension; reducing its height on each new icon row shrinks the
      // area tile later divides among open frames.
      if (x + iDim.width > dim.width) // start drawing on next line of icons
      {
        x = 0;
        dim.height -= iDim.height;
      }
      iconified.setLocation(x, dim.height);
      // The returned x is where the next icon goes and is passed back in on the following call.
      return x + iDim.width;
    } // end addIconified(JDesktopIcon, Dimension, int)
      ////////////////////////////////////////////////////////////////////////
  });
} // end tileH(JDesktopPane)
  ///////////////////////////////////////////////////////////////////////////

public static void tileV(JDesktopPane body)
{
  tile(body, new TileInterface()
  {
    public Dimension getSize(JDesktopPane body)
    {
      Dimension dim = body.getSize();
      // Tiling works in swapped axes, so tile's columns become horizontal bands of the desktop.
      return new Dimension(dim.height, dim.width); // swap dimensions
    } // end getSize(JDesktopPane)
      ////////////////////////////////////////////////////////////////////////

    public void setLocation(Component c, int x, int y)
    {
      try { ((JInternalFrame) c).setMaximum(false); }
      catch (Exception e) {} // ignore property veto exception
      // Swapping back turns tile's coordinates into real desktop coordinates.
      c.setLocation(y, x); // swap coordinates
    } // end setLocation(Component, int, int)
      ////////////////////////////////////////////////////////////////////////

    public void setSize(Component c, int w, int h)
    {
      c.setSize(h, w); // swap H & W
    } // end setSize(Component, int, int)
      ////////////////////////////////////////////////////////////////////////

    public int addIconified(JInternalFrame.JDesktopIcon i, Dimension dim, int x)
    {
      JInternalFrame.JDesktopIcon iconified = i;
      Dimension iDim = iconified.getSize();
      Point iLoc = iconified.getLocation();

      // Here dim is swapped: dim.height holds the real desktop width and dim.width the real
      // height, so icons wrap against the real width and each new row lowers the real height that
      // tile uses as its width.
      if (x + iDim.width > dim.height) // start drawing on next line of icons
      {
        x = 0;
        dim.width -= iDim.height;
      }
      iconified.setLocation(x, dim.width);
      return x + iDim.width;
    } // end addIconified(JDesktopIcon, Dimension, int)
      ////////////////////////////////////////////////////////////////////////
  });
} // end tileV(JDesktopPane)
  ///////////////////////////////////////////////////////////////////////////

public static ImageIcon getImageAsResource(Class clazz, String name)
{
  // getResource resolves name relative to the class's package unless it starts with '/'; a null
  // class or a missing resource is logged and returns null.
  if (clazz != null)
  {
    URL url = clazz.getResource(name);
    if (url != null)
      return new ImageIcon(url);
  }

  Debug.dbg.println("Image not Found: " + name);

  return null;
} // end getImageAsResource(Class, String)
  ///////////////////////////////////////////////////////////////////////////

public static void addTo(MenuContainer cont, MenuElement menuElem) throws IllegalArgumentException
{
  // A menu bar accepts only JMenu elements, while a menu or popup accepts any JMenuItem; other
  // element types and other containers throw IllegalArgumentException.
  if (cont instanceof JMenuBar)
    addTo1((JMenuBar) cont, menuElem);
  else if (cont instanceof JMenu)
    addTo2((JMenu) cont, menuElem);
  else if (cont instanceof JPopupMenu)
    addTo3((JPopupMenu) cont, menuElem);
  else
    throw new IllegalArgumentException();
} // end addTo(MenuContainer, MenuElement)
  ///////////////////////////////////////////////////////////////////////////

public static void insertInto(MenuContainer cont, MenuElement mi, int index) throws IllegalArgumentException
{
  // A JMenu inserts directly at index, while a JMenuBar is rebuilt around the new element.
  if (cont instanceof JMenuBar)
    insertTo1((JMenuBar) cont, mi, index);
  else if (cont instanceof JMenu)
    insertTo2((JMenu) cont, mi, index);
  else if (cont instanceof JPopupMenu)
    insertTo3((JPopupMenu) cont, mi, index);
  else
    throw new IllegalArgumentException();
} // end insertInto(MenuContainer, MenuElement, int)
  ///////////////////////////////////////////////////////////////////////////

public static int getItemCount(MenuContainer cont) throws IllegalArgumentException
{
  // The JMenu test must come before the JMenuItem test because JMenu extends JMenuItem; any other
  // container, including a popup, throws IllegalArgumentException.
  if (cont instanceof JMenuBar)
    return ((JMenuBar) cont).getMenuCount();
  else if (cont instanceof JMenu)
    return ((JMenu) cont).getItemCount();
  else if (cont instanceof JMenuItem)
    return 0;
  else
    throw new IllegalArgumentException();
} // end getItemCount(MenuContainer)
  ///////////////////////////////////////////////////////////////////////////

public static MenuElement getItem(MenuContainer cont, int n) throws IllegalArgumentException
{
  Assert.require(!(cont instanceof JPopupMenu));
  if (cont instanceof JMenuBar)
    return ((JMenuBar) cont).getMenu(n);
  else if (cont instanceof JMenu)
    return ((JMenu) cont).getItem(n);
  else if (cont instanceof JPopupMenu)
  {
    // getSubElements covers only the popup's menu elements, so n indexes that list rather than the
    // popup's components.
    MenuElement[] childElems = ((JPopupMenu) cont).getSubElements();
    if (childElems != null)
      return childElems[n];
    else
      return null;
  }
  else
    throw new IllegalArgumentException();
} // end getItem(MenuContainer, int)
  ///////////////////////////////////////////////////////////////////////////

public static void removeFrom(MenuContainer cont, Action action) throws IllegalArgumentException
{
  // The count is re-read on every pass, and the loop stops at the first match, so only the first
  // item bound to action is removed and the index shift caused by removal never matters.
  for (int i = 0; i < getItemCount(cont); ++i)
  {
    MenuElement elem = getItem(cont, i);
    // JMenu.getItem returns null for children that are not menu items, such as separators, hence
    // the null test.
    if ((elem != null) && (elem instanceof JMenuItem))
    {
      JMenuItem item = (JMenuItem) elem;
      if (item.getAction() == action)
      {
        item.removeActionListener(action);
        removeFrom(cont, i);
        break; // terminate loop
      }
    }
  }
} // end removeFrom(MenuContainer, Action)
  ///////////////////////////////////////////////////////////////////////////

public static void removeFrom(MenuContainer cont, int n) throws IllegalArgumentException
{
  // Menu bar children are removed by position alone; menu items first have their action listener
  // detached.
  if (cont instanceof JMenuBar)
    ((JMenuBar) cont).remove(n);
  else if (cont instanceof JMenu)
  {
    MenuElement item = getItem(cont, n);
    if (item instanceof AbstractButton)
    {
      Action action = ((AbstractButton) item).getAction();
      ((AbstractButton) item).removeActionListener(action);
    }
    ((JMenu) cont).remove(n);
  }
  else
    throw new IllegalArgumentException();
} // end removeFrom(MenuContainer, int)
  ///////////////////////////////////////////////////////////////////////////

public static Rectangle getRect(Properties pt, String prefix)
{
  // Reads prefix.x, prefix.y, prefix.w and prefix.h as written by putRect; e.g. prefix "main"
  // needs main.x through main.h. Any missing key returns null, and a non-numeric value throws
  // NumberFormatException.
  Rectangle r;
  String val;
  if ((val = (String) pt.get(prefix + ".x")) != null)
  {
    r = new Rectangle();
    r.x = Integer.parseInt(val);
  }
  else
    return null;

  if ((val = (String) pt.get(prefix + ".y")) != null)
    r.y = Integer.parseInt(val);
  else
    return null;

  if ((val = (String) pt.get(prefix + ".w")) != null)
    r.width = Integer.parseInt(val);
  else
    return null;

  if ((val = (String) pt.get(prefix + ".h")) != null)
    r.height = Integer.parseInt(val);
  else
    return null;

  return r;
} // end getRect(Properties, String)
  ///////////////////////////////////////////////////////////////////////////

public static void putRect(Properties pt, String prefix, Rectangle r)
{
  // Values are stored as decimal strings so that getRect can cast and parse them back.
  pt.put(prefix + ".x", Integer.toString(r.x));
  pt.put(prefix + ".y", Integer.toString(r.y));
  pt.put(prefix + ".w", Integer.toString(r.width));
  pt.put(prefix + ".h", Integer.toString(r.height));
} // end putRect(Properties, String, Rectangle)
  ///////////////////////////////////////////////////////////////////////////

public static Boolean getBoolean(Properties pt, String key)
{
  // Only a case-insensitive match of trueValue counts as true; any other present value is false,
  // and a missing key gives null.
  String val = pt.getProperty(key);
  if (val != null)
    return new Boolean(val.equalsIgnoreCase(trueValue));
  else
    return null;
} // end getBoolean(Properties, String)
  ///////////////////////////////////////////////////////////////////////////

public static boolean getBoolean(Properties pt, String key, boolean defVal)
{
  // As above, but a missing key yields defVal instead of null.
  String val = pt.getProperty(key);
  if (val != null)
    return new Boolean(val.equalsIgnoreCase(trueValue)).booleanValue();
  else
    return defVal;
} // end getBoolean(Properties, String, boolean)
  ///////////////////////////////////////////////////////////////////////////

public static void putBoolean(Properties pt, String key, boolean val)
{
  // Writes the same strings the getBoolean methods compare against.
  pt.setProperty(key, (val == true) ? trueValue : falseValue);
} // end putBoolean(Properties, String, boolean)
  ///////////////////////////////////////////////////////////////////////////

public static int getInteger(Properties pt, String key, int defVal)
{
  // A missing or unparseable value leaves defVal in place, since the parse failure is swallowed.
  int result = defVal;
  String val = pt.getProperty(key);
  try
  {
    if (val != null)
      result = Integer.parseInt(val);
  }
  catch (Exception e) {}
  return result;
} // end getInteger(Properties, String, int)
  ///////////////////////////////////////////////////////////////////////////

public static void putInteger(Properties pt, String key, int val)
{
  pt.setProperty(key, String.valueOf(val));
} // end putInteger(Properties, String, int)
  ///////////////////////////////////////////////////////////////////////////

public static boolean hasFileExtension(File f)
{
  // idx must be above zero, so a name whose only dot is the first character, like ".profile", has
  // no extension, while "a.txt" does.
  String path = f.getName();
  if (path != null)
  {
    int idx = path.lastIndexOf('.');
    if (idx > 0)
      return true;
  }
  return false;
} // end hasFileExtension(File)
  ///////////////////////////////////////////////////////////////////////////

public static String writeToString(InputStream is) throws IOException
{
  final int BUFFER_SIZE = 4096;
  // Decodes with the platform default charset; the stream is read to its end but not closed, so
  // the caller keeps ownership of it.
  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
  StringBuffer stringBuf = new StringBuffer();
  char[] buffer = new char[BUFFER_SIZE];
  for (int byteCtr = 0; ; )
  {
    int len = reader.read(buffer, 0, buffer.length);
    if (len == -1) // EOF
      break;
    stringBuf.append(buffer, 0, len);
    byteCtr += len;
  }
  return new String(stringBuf);
} // end writeToString(InputStream)
  ///////////////////////////////////////////////////////////////////////////

public static String cleanupWhitespace(String sSrc)
{
  // Each run of whitespace, including tabs and newlines, collapses into one space; leading and
  // trailing runs also keep one space, e.g. " a \t\n b " becomes " a b ".
  int len = sSrc.length();
  StringBuffer sNew = new StringBuffer(len);
  boolean lastWasWhiteSpace = false;
  for (int i = 0; i < len; ++i)
  {
    char ch = sSrc.charAt(i);
    if (Character.isWhitespace(ch))
    {
      if (!lastWasWhiteSpace)
        sNew.append(' ');

      lastWasWhiteSpace = true;
    }
    else
    {
      sNew.append(ch);
      lastWasWhiteSpace = false;
    }
  }
  return sNew.toString();
} // end cleanupWhitespace(String)
  ///////////////////////////////////////////////////////////////////////////

public static String getBlanks(int factor, int num)
{
  // The shared blanks buffer is rebuilt only when a longer run is needed and never shrinks; factor
  // 2 and num 3 return six spaces.
  int size = factor * num;
  if ((blanks == null) || (size > blanks.length()))
  {
    blanks = new StringBuffer(size);
    for (int i = 0; i < size; ++i)
      blanks.append(" ");
  }
  return blanks.substring(0, size);
} // end getBlanks(int, int)
  ///////////////////////////////////////////////////////////////////////////

public static String stripQuotes(String sVal, char token)
{
  // Both ends must be the token and the string must have at least two characters, so a lone token
  // character is returned unchanged; "\"abc\"" with '"' gives abc.
  int len = sVal.length();
  if ((len > 1) && (sVal.charAt(0) == token) && (sVal.charAt(len - 1) == token))
    return sVal.substring(1, len - 1);
  else
    return sVal;
} // end stripQuotes(String, char)
  ///////////////////////////////////////////////////////////////////////////

public static double calcMatch(String s1, String s2)
{
  // Similarity in [0,1]: the fraction of the longer string not needing an edit; "kitten" and
  // "sitting" have distance 3 and longer length 7, giving 4/7, about 0.57. Two empty strings give
  // 0.0/0, which is NaN.
  String longerString = (s1.length() > s2.length()) ? s1 : s2;
  return ((double) (longerString.length() - calcMED(s1, s2)) / longerString.length());
} // end calcMatch(String, String)
  ///////////////////////////////////////////////////////////////////////////

// This algorithm is case-insensitive.
public static int calcMED(String s1, String s2)
{
  // Works on char arrays so the table loop below indexes characters directly.
  return calcMED(s1.toCharArray(), s2.toCharArray());
} // end calcMED(String, String)
  ///////////////////////////////////////////////////////////////////////////

// This algorithm is case-insensitive.
public static int calcMED(char[] s1, char[] s2)
{
  // Returns minimum number of edits required to transform one string into
  // another.
  int i; // iterates through s1
  int j; // iterates through s2
  char s1_i; // ith character of s1
  char s2_j; // jth character of s2
  int cost; // cost
  // Step 1
  final int n = s1.length;
  final int m = s2.length;
  // d[i][j] holds the edits needed to turn the first i characters of s1 into the first j of s2;
  // the table takes (n+1)*(m+1) ints.
  int[][] d = new int[n + 1][m + 1];
  // Step 2
  for (i = 0; i <= n; ++i)
    d[i][0] = i;
  for (j = 0; j <= m; ++j)
    d[0][j] = j;
  // Step 3
  for (i = 1; i <= n; ++i)
  {
    // Row zero and column zero were seeded with i and j, the cost of deleting or inserting every
    // character.
    s1_i = s1[i-1];
    // Step 4
    for (j = 1; j <= m; ++j)
    {
      s2_j = s2[j-1];
      // Step 5
      cost = (Character.toLowerCase(s1_i) == Character.toLowerCase(s2_j)) ? 0 : 1;
      // Step 6
      d[i][j] = d[i-1][j-1] + cost; // substitution
      // Each cell takes the cheapest of substitution, deletion and insertion; "Cat" and "cart"
      // score 1 because case is ignored and only the r must be inserted.
      if (d[i-1][j] + 1 < d[i][j])
        d[i][j] = d[i-1][j] + 1; // deletion
      if (d[i][j-1] + 1 < d[i][j])
        d[i][j] = d[i][j-1] + 1; // insertion
    }
  }
  // Step 7
  return d[n][m]; // Distance is in the [|s1|][|s2|] cell
} // end calcMED(char[], char[])
  ///////////////////////////////////////////////////////////////////////////

private Public() throws Exception
{
  // Throwing here keeps the class from being instantiated even through reflection; all members are
  // static.
  throw new Exception();
} // end Public()
  ///////////////////////////////////////////////////////////////////////////

private static Dimension arrangeIconified(JDesktopPane body)
{
  JInternalFrame[] f = body.getAllFrames();
  JInternalFrame.JDesktopIcon iconified;
  Dimension dim = body.getSize();
  Dimension iDim;
  Point iLoc;
  // The starting x exceeds any row width, so the first icon always opens a new row and lowers the
  // height by one icon. Example: 800x600 desktop with six 160x30 icons puts five at y 570 (x 0 to
  // 640) and the sixth at (0,540), returning 800x540.
  int x = dim.width + dim.height; // forces the first icon onto a new line

  // arrange iconified views first
  for (int i = 0; i < f.length; ++i)
    if (f[i].isIcon())
    {
      iconified = f[i].getDesktopIcon();
      iDim = iconified.getSize();
      iLoc = iconified.getLocation();

      if (x + iDim.width > dim.width)
      {
        x = 0; // start drawing on next line of icons
        dim.height -= iDim.height;
      }
      f[i].getDesktopIcon().setLocation(x, dim.height);
      x += iDim.width;
    }

  return dim;
} // end arrangeIconified(JDesktopPane)
  ///////////////////////////////////////////////////////////////////////////

private static void tile(JDesktopPane body, TileInterface ti)
{
  // Every size and coordinate goes through ti, so the same grid code serves both orientations.
  Dimension dim = ti.getSize(body);
  int numNotIconified = 0;

  JInternalFrame[] f = body.getAllFrames();
  // Same row-opening trick as arrangeIconified; ti.addIconified shrinks dim as icon rows are
  // added.
  int x = dim.width + dim.height; // forces the first icon onto a new line

  // arrange iconified views first
  for (int i = 0; i < f.length; ++i)
    if (!f[i].isIcon())
      ++numNotIconified;
    else
      x = ti.addIconified(f[i].getDesktopIcon(), dim, x);

  if (numNotIconified > 0)
  {
    // now tile all normal views
    int rows, cols, oddCols, oddRows, thisRows, thisHeight, thisWidth, colWidth, rowHeight;
    // Columns are the floor of the square root, and the last oddCols columns get one extra row.
    // Example: 7 frames give 2 columns and rows 3, so column 0 holds 3 frames and column 1 holds
    // 4.
    cols = (int) Math.sqrt((double) numNotIconified);
    rows = numNotIconified / cols;
    oddCols = numNotIconified % cols;
    oddRows = rows + 1;
    int frameCtr = 0;

    // The last column's width takes the remainder of the division; e.g. width 801 in 2 columns
    // gives 400 and 401. Its x is still colWidth * col.
    colWidth = dim.width / cols;
    for (int col = 0; col < cols; ++col)
    {
      // if we are on the last column, then give it whatever is left over
      thisWidth = (col == cols - 1) ? dim.width - (colWidth * (cols - 1)) : colWidth;
      // if we are on one of the odd columns, just add one to the height
      thisRows = (col < cols - oddCols) ? rows : oddRows;
      // Row height is computed per column since columns may hold different numbers of frames; the
      // last row takes the remainder.
      rowHeight = dim.height / thisRows;
      int row = 0;
      // frameCtr is shared across columns and skips icons, so frames fill columns top to bottom in
      // getAllFrames order.
      for (; (row < thisRows) && (frameCtr < f.length); ++frameCtr)
        if (!f[frameCtr].isIcon())
        {
          // if we are on the last row, then give it whatever is left over
          thisHeight = (row == thisRows - 1) ? dim.height - (rowHeight * (thisRows - 1)) : rowHeight;
          ti.setLocation(f[frameCtr], colWidth*col, rowHeight*row);
          ti.setSize(f[frameCtr], thisWidth, thisHeight);
          ++row;
        }
    }
  }
} // end tile(JDesktopPane, TileInterface)
  ///////////////////////////////////////////////////////////////////////////

private static void addTo1(JMenuBar cont, MenuElement mi) throws IllegalArgumentException
{
  // Menu bars take only JMenu children.
  if (mi instanceof JMenu)
    cont.add((JMenu) mi);
  else
    throw new IllegalArgumentException();
} // end addTo1(JMenuBar, MenuElement)
  ///////////////////////////////////////////////////////////////////////////

private static void addTo2(JMenu cont, MenuElement mi) throws IllegalArgumentException
{
  if (mi instanceof JMenuItem)
    cont.add((JMenuItem) mi);
  else
    throw new IllegalArgumentException();
} // end addTo2(JMenu, MenuElement)
  ///////////////////////////////////////////////////////////////////////////

private static void addTo3(JPopupMenu cont, MenuElement mi) throws IllegalArgumentException
{
  if (mi instanceof JMenuItem)
    cont.add((JMenuItem) mi);
  else
    throw new IllegalArgumentException();
} // end addTo3(JPopupMenu, MenuElement)
  ///////////////////////////////////////////////////////////////////////////

private static void insertTo1(JMenuBar cont, MenuElement mi, int i) throws IllegalArgumentException
{
  // The current children are snapshotted, all are removed, and they are re-added with mi placed
  // just before position i; i equal to the child count appends mi at the end, and any other
  // out-of-range i leaves mi unadded.
  MenuElement[] childElems = cont.getSubElements();
  cont.removeAll();
  for (int j = 0; j < childElems.length; ++j)
  {
    if (j == i)
      addTo(cont, mi);
    addTo(cont, childElems[j]);
  }
  if (i == childElems.length)
    addTo(cont, mi);
} // end insertTo1(JMenuBar, MenuElement, int)
  ///////////////////////////////////////////////////////////////////////////

private static void insertTo2(JMenu cont, MenuElement mi, int i) throws IllegalArgumentException
{
  // JMenu supports positional insertion directly, but only for JMenuItem elements.
  if (mi instanceof JMenuItem)
    cont.insert((JMenuItem) mi, i);
  else
    throw new IllegalArgumentException();
} // end insertTo2(JMenu, MenuElement, int)
  ///////////////////////////////////////////////////////////////////////////

private static void insertTo3(JPopupMenu cont, MenuElement mi, int i) throws IllegalArgumentException
{
  throw new UnsupportedOperationException();
} // end insertTo3(JPopupMenu, MenuElement, int)
  ///////////////////////////////////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////////////
// Inner classes
///////////////////////////////////////////////////////////////////////////////

private interface TileInterface
{
  /**
   * One hook per step of tile, letting an implementation swap axes on the way in and back out on
   * the way to the frames.
   */
  Dimension getSize(JDesktopPane body);

  void setLocation(Component c, int x, int y);

  void setSize(Component c, int w, int h);

  /**
   * Places one desktop icon at x along the current bottom row, shrinking dim when it opens a new
   * row, and returns the x for the next icon.
   */
  int addIconified(JInternalFrame.JDesktopIcon iconified, Dimension dim, int x);

} // end TileInterface
  ///////////////////////////////////////////////////////////////////////////


public static final String trueValue = "true";
/**
 * Together with trueValue, these are the only strings putBoolean writes.
 */
public static final String falseValue = "false";

/**
 * Cache of spaces shared by every getBlanks call; getBlanks replaces it with a longer one as
 * needed.
 */
public static StringBuffer blanks = null;

private static final int spacing = 1;

} // end Public class
  ///////////////////////////////////////////////////////////////////////////
