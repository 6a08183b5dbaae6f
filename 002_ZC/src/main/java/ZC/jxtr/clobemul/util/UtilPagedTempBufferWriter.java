/*
 * Encodes each written chunk with the current charset and appends the bytes at the end of the
 * paged buffer it owns, so successive writes always land one after another. Callers read the
 * result back through getUtilPagedTempBuffer.
 */
package ZC.jxtr.clobemul.util;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * A Writer that stores what is written, in the given encoding, in a UtilPagedTempBuffer.
 */
public class UtilPagedTempBufferWriter extends Writer
{
  private UtilPagedTempBuffer buffer = new UtilPagedTempBuffer();
  private Charset charset = Charset.forName("UTF-16BE");
  private StringBuilder pending = new StringBuilder();

  public void setEncoding(String encoding)
  {
    // Bytes already stored keep the encoding they were written in.
    this.charset = Charset.forName(encoding);
  }

  public UtilPagedTempBuffer getUtilPagedTempBuffer()
  {
    return this.buffer;
  }

  public void write(char[] cbuf, int off, int len)
    throws IOException
  {
    String text = this.pending.toString() + new String(cbuf, off, len);
    this.pending.setLength(0);
    // A trailing high surrogate is held in pending so that a pair split across two calls is
    // encoded as one character. For example, writing the pair's first half and then its second
    // half stores 0 bytes and then 4 bytes in UTF-16BE.
    if (text.length() > 0 && Character.isHighSurrogate(text.charAt(text.length() - 1)))
    {
      this.pending.append(text.charAt(text.length() - 1));
      text = text.substring(0, text.length() - 1);
    }
    byte[] bytes = text.getBytes(this.charset);
    try
    {
      this.buffer.write(this.buffer.getSize(), bytes, 0, bytes.length);
    }
    catch (UtilException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public void flush()
  {
  }

  public void close()
  {
  }
}
