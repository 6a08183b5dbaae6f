/*
 * Extends JXTRException into a singly linked chain of warnings. setNextWarning appends at the tail
 * of the chain. SQL2JXTRWarnings turns a JDBC SQLWarning chain into JXTRWarning entries appended
 * after a given root and returns the head.
 */
package ZC.jxtr;

import java.sql.SQLWarning;

public class JXTRWarning extends JXTRException
{
  private JXTRWarning nextWarning=null;

  JXTRWarning()
  {
    super();
  }

  JXTRWarning(int resourceKey)
  {
    super(resourceKey);
  }

  JXTRWarning(int resourceKey, Object[] values)
  {
    super(resourceKey,values);
  }

  JXTRWarning(int resourceKey, Throwable nestedEx)
  {
    super(resourceKey,nestedEx);
  }

  JXTRWarning(int resourceKey, Throwable nestedEx, Object[] values)
  {
    super(resourceKey,nestedEx,values);
  }

  public JXTRWarning getNextWarning()
  {
    return(this.nextWarning);
  }

  /**
   * Walks from this warning to the last one before attaching, so calling it on the head appends
   * rather than replaces. Any chain that already hangs off the argument is kept.
   */
  void setNextWarning(JXTRWarning nextWarning)
  {
    if (this.nextWarning!=null)
    {
      JXTRWarning trWarning=this.nextWarning;

      while (trWarning.nextWarning!=null)
      {
        trWarning=trWarning.nextWarning;
      }
      trWarning.nextWarning=nextWarning;
    }
    else
    {
      this.nextWarning=nextWarning;
    }
  }

  /**
   * Example: with root A already chained to B and SQL warnings W1 then W2, the result is A, B,
   * W1', W2', and A is returned. With a null root, W1' becomes the head and is returned. Each copy
   * keeps its SQLWarning as the cause and that warning's message as its value.
   */
  static JXTRWarning SQL2JXTRWarnings(JXTRWarning rootJXTRWarning, SQLWarning sqlWarnings)
  {
    /** return current root object when no new warnings where found */
    if (sqlWarnings==null)
    {
      return(rootJXTRWarning);
    }

    JXTRWarning currJXTRWarning;
    
    /** track last JXTRWarning */
    currJXTRWarning=rootJXTRWarning;
    
    /** copy */
    while (sqlWarnings!=null)
    {
      JXTRWarning tmpJXTRWarning;
      
      tmpJXTRWarning=new JXTRWarning(JXTRException.SQL_WARNING,sqlWarnings,new Object[]{sqlWarnings.getMessage()});
      if (rootJXTRWarning==null)
      {
        currJXTRWarning=rootJXTRWarning=tmpJXTRWarning;
      }
      else
      {
        // Only the first append walks the root's existing chain. After that, curr is the newest
        // entry, so each append is direct.
        currJXTRWarning.setNextWarning(tmpJXTRWarning);
        currJXTRWarning=tmpJXTRWarning;
      }
      sqlWarnings=sqlWarnings.getNextWarning();
    }

    return(rootJXTRWarning);
  }
}
