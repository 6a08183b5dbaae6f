package ZC.jxtr.clobemul.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Converts between the bytes of a character encoding and Java characters.
 */
public abstract class UtilTransliterator
{
  protected byte[] bytesCache = new byte[0];
  protected char[] charsCache = new char[0];

  public void setCacheSize(int size)
  {
    this.bytesCache = new byte[size];
    this.charsCache = new char[size];
  }

  public abstract Reader decodeAsReader(InputStream in)
    throws UtilException;

  /**
   * The decoded characters as one byte each; characters outside ASCII become '?'.
   */
  public InputStream decodeAsAsciiStream(InputStream in)
    throws UtilException
  {
    final Reader reader = decodeAsReader(in);
    return new InputStream()
    {
      public int read()
        throws IOException
      {
        int c = reader.read();
        return (c == -1) ? -1 : (c < 128 ? c : '?');
      }

      public void close()
        throws IOException
      {
        reader.close();
      }
    };
  }
}
