package ZC.jxtr.clobemul.util;

import java.util.ArrayList;

/**
 * A growable byte buffer held in fixed-size pages, read and written at any offset.
 */
public class UtilPagedTempBuffer
{
  private static final int PAGE_SIZE = 8192;
  private ArrayList pages = new ArrayList();
  private long size = 0L;

  /** Writes len bytes at pos, growing the buffer; returns the number written. */
  public int write(long pos, byte[] src, int offset, int len)
    throws UtilException
  {
    for (int done = 0; done < len; )
    {
      long at = pos + done;
      int pageIx = (int)(at / PAGE_SIZE);
      int inPage = (int)(at % PAGE_SIZE);
      while (this.pages.size() <= pageIx)
        this.pages.add(new byte[PAGE_SIZE]);
      int n = Math.min(len - done, PAGE_SIZE - inPage);
      System.arraycopy(src, offset + done, (byte[])this.pages.get(pageIx), inPage, n);
      done += n;
    }
    this.size = Math.max(this.size, pos + len);
    return len;
  }

  /** Reads up to len bytes from pos; returns the number read, 0 at the end. */
  public int read(long pos, byte[] dst, int offset, int len)
    throws UtilException
  {
    if (pos >= this.size)
      return 0;
    len = (int)Math.min(len, this.size - pos);
    for (int done = 0; done < len; )
    {
      long at = pos + done;
      int inPage = (int)(at % PAGE_SIZE);
      int n = Math.min(len - done, PAGE_SIZE - inPage);
      System.arraycopy((byte[])this.pages.get((int)(at / PAGE_SIZE)), inPage, dst, offset + done, n);
      done += n;
    }
    return len;
  }

  public long getSize()
  {
    return this.size;
  }

  /** Cuts the data to len bytes. */
  public void truncate(long len)
    throws UtilException
  {
    if (len < this.size)
    {
      this.size = len;
      int keep = (int)((len + PAGE_SIZE - 1) / PAGE_SIZE);
      while (this.pages.size() > keep)
        this.pages.remove(this.pages.size() - 1);
      if (len % PAGE_SIZE != 0)
      {
        byte[] last = (byte[])this.pages.get(keep - 1);
        java.util.Arrays.fill(last, (int)(len % PAGE_SIZE), PAGE_SIZE, (byte)0);
      }
    }
  }

  /** Empties the buffer; with release the pages are given up as well. */
  public void truncate(boolean release)
    throws UtilException
  {
    this.size = 0L;
    if (release)
      this.pages = new ArrayList();
    else
      for (int i = 0; i < this.pages.size(); i++)
        java.util.Arrays.fill((byte[])this.pages.get(i), (byte)0);
  }
}
