/*
 * Carries a two-dimensional array of update counts alongside the resource key, nested cause and
 * message values of JXTRException. A caller that catches it can still read the counts it was
 * thrown with. Every constructor forwards to the matching JXTRException constructor and stores the
 * array as given.
 */
package ZC.jxtr;

/**
 *  JXTRUpdateException - exception of update operations which carries
 *  the update counts.
 *
 */

public class JXTRUpdateException extends JXTRException
{
  private int[][] updateCount;

  public JXTRUpdateException(int[][] updateCount, int resourceKey)
  {
    super(resourceKey);
    this.updateCount=updateCount;
  }
  
  public JXTRUpdateException(int[][] updateCount, int resourceKey, Object[] values)
  {
    super(resourceKey,values);
    this.updateCount=updateCount;
  }
  
  /**
   * The Exception overloads only cast the cause to Throwable before forwarding. The array is kept
   * by reference, and getUpdateCount returns that same array, or null if null was passed.
   */
  public JXTRUpdateException(int[][] updateCount, int resourceKey, Exception nestedEx)
  {
    super(resourceKey,(Throwable)nestedEx);
    this.updateCount=updateCount;
  }
  
  public JXTRUpdateException(int[][] updateCount, int resourceKey, Exception nestedEx, Object[] values)
  {
    super(resourceKey,(Throwable)nestedEx,values);
    this.updateCount=updateCount;
  }
  
  public JXTRUpdateException(int[][] updateCount, int resourceKey, Throwable nestedEx)
  {
    super(resourceKey,nestedEx);
    this.updateCount=updateCount;
  }
  
  public JXTRUpdateException(int[][] updateCount, int resourceKey, Throwable nestedEx, Object[] values)
  {
    super(resourceKey,nestedEx,values);
    this.updateCount=updateCount;
  }
  
  public int[][] getUpdateCount()
  {
    return(this.updateCount);
  }
}
