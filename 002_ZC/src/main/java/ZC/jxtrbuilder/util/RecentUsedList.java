package ZC.jxtrbuilder.util;

import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

//-////////////////////////////////////////////////////////////////////////////
//
// Class:  RecentUsedList
//
// Most recently used list of strings, newest first, bounded by a maximum size.
//
//-////////////////////////////////////////////////////////////////////////////
public class RecentUsedList extends AbstractList
{

/**
 * Uses exact, case-sensitive string matching.
 */
public RecentUsedList(int maxSize)
{
  this(maxSize, defCmp);
} // end RecentUsedList(int maxSize)
  //////////////////////////////////////////////////////////////////////////

public RecentUsedList(int maxSize, RecentUsedList.Comparator comp)
{
  Assert.require(comp != null);
  maxsize_ = maxSize;
  list_ = new ArrayList(maxsize_);
  comparator_ = comp;
} // end RecentUsedList(int, RecentUsedList.Comparator)
  //////////////////////////////////////////////////////////////////////////

public RecentUsedList(RecentUsedList copy)
{
  // Entries are copied in order and must be Strings. The comparator instance is shared with copy.
  this.maxsize_ = copy.maxsize_;
  this.list_ = new ArrayList(this.maxsize_);

  Iterator iter = copy.iterator();
  while (iter.hasNext())
  {
    String s = (String) iter.next();
    this.list_.add(s);
  }

  this.comparator_ = copy.comparator_;
} // end RecentUsedList(RecentUsedList)
  //////////////////////////////////////////////////////////////////////////

public void add(String val)
{
  boolean addTop = true;

  // Only the first maxsize_ entries are searched for a match. A match moves to the top instead of
  // being duplicated. When it moves, the stored spelling becomes val; a match already at the top
  // keeps the old string.
  for (int i = 0; ((i < maxsize_) && (i < this.size())); ++i)
  {
    String s = (String) list_.get(i);
    if (comparator_.equals(s, val))
    {
      addTop = false; // existing item, possibly relocate it to top
      if (i != 0) // need to relocate
      {
        list_.remove(i); // remove existing entry
        list_.add(0, val); // re-add it to top of list
      }
      break; // break loop
    }
  }
  if (addTop)
  {
    // new item, insert it at top of list
    list_.add(0, val);
    // enforce maxsize_
    while (list_.size() > maxsize_) // in case user changed maxsize
      list_.remove(maxsize_); // remove overflow list items, from the bottom only!
  }

  Assert.ensure(!addTop || (list_.size() <= maxsize_));
} // end add(String)
  //////////////////////////////////////////////////////////////////////////

public void load(Properties sourceProperties, String keyPrefix) throws Exception
{
  // Read the recent used path entries in reverse to ensure correct "use dates".
  for (int idx = this.getMaxSize() - 1; idx >= 0; --idx)
  {
    // Keys are keyPrefix+index, with index 0 the newest. Reading from the highest index down lets
    // add() push older entries first, e.g. file3, then file2, down to file0. Absent keys are
    // skipped.
    String path = sourceProperties.getProperty(keyPrefix + Integer.toString(idx));
    if (path != null)
      add(path);
  }
}  // end load(Properties, String)
   //////////////////////////////////////////////////////////////////////////

public void save(Properties destProperties, String keyPrefix) throws Exception
{
  // Writes newest first, at index 0, which is the order load expects.
  for (int i = 0; i < this.size(); ++i)
    destProperties.put(keyPrefix + Integer.toString(i), this.getString(i));
}  // end save(Properties, String)
   //////////////////////////////////////////////////////////////////////////

public int size()
{
  return list_.size();
} // end size()
  //////////////////////////////////////////////////////////////////////////

public Object get(int i)
{
  return list_.get(i);
}  // end get(int)
   //////////////////////////////////////////////////////////////////////////

public Object set(int idx, Object item)
{
  // Bypasses the duplicate check and the size limit.
  return list_.set(idx, item);
}  // end set(int, Object)
   //////////////////////////////////////////////////////////////////////////

public String getString(int i)
{
  return (String) get(i);
} // end getString(int)
  //////////////////////////////////////////////////////////////////////////

public int getMaxSize()
{
  return this.maxsize_;
}
  //////////////////////////////////////////////////////////////////////////

public void setMaxSize(int maxsize)
{
  // Takes effect at the next add of a new entry; existing entries are not trimmed here.
  this.maxsize_ = maxsize;
}
  //////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////
// Inner classes
///////////////////////////////////////////////////////////////////////////////

public static interface Comparator
{

public boolean equals(String s1, String s2);

}

public static class DefaultComparator implements RecentUsedList.Comparator
{

public boolean equals(String s1, String s2)
{
  // Exact, case-sensitive match; the identity test also covers both being null.
  return ((s1 == s2) || s1.equals(s2));
}

} // end DefaultComparator

public static class PathComparator implements RecentUsedList.Comparator
{

public boolean equals(String s1, String s2)
{
  try
  {
    // Compares canonical paths, so "a/../b" matches "b". An IOException counts as no match.
    return ((s1 == s2) || (new File(s1).getCanonicalPath().equals(new File(s2).getCanonicalPath())));
  }
  catch (IOException e)
  {
    return false;
  }
}

} // end PathComparator

private AbstractList list_;
private int maxsize_;
private RecentUsedList.Comparator comparator_;

private static final Comparator defCmp = new DefaultComparator();

} // end RecentUsedList
  //////////////////////////////////////////////////////////////////////////
