/*
 * Converts between Java strings and UCS-2 bytes, two bytes per char, in big-endian order by
 * default or little-endian after setToLittleEndian. The encode methods write each char's high and
 * low byte in the chosen order. The string decoders and the Reader from decodeAsReader all share
 * _decode to rebuild chars. Several methods reuse the inherited bytesCache and charsCache arrays,
 * so calls on one instance share those arrays, and a result backed by them holds only until the
 * next call.
 */
package ZC.jxtr.clobemul.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class UtilTransliteratorForUCS2
  extends UtilTransliterator
{
  private static String footprint = "$Revision:   1.2.1.0  $";
  /**
   * Every conversion reads this flag, including readers already returned by decodeAsReader, so
   * switching the order affects them too.
   */
  boolean isBigEndian;
  private byte[] temp;
  /**
   * One-slot length holder reused by encode(String), whose caller gets an exactly sized array and
   * so needs no length.
   */
  private int[] rl;
  private static final int CHUNK = 256;
  /**
   * Hands the stream to the Reader built in decodeAsReader, whose field initializer copies it.
   */
  InputStream _in;
  
  public UtilTransliteratorForUCS2()
  {
    setCacheSize(256);
    this.isBigEndian = true;
  }
  
  public boolean isFixedBytesPerChar()
  {
    return true;
  }
  
  public int getMaxBytesPerChar()
  {
    return 2;
  }
  
  public int getMaxCharsPerByte()
  {
    return 1;
  }
  
  public void setToBigEndian()
  {
    this.isBigEndian = true;
  }
  
  public void setToLittleEndian()
  {
    this.isBigEndian = false;
  }
  
  /**
   * Swaps in a fresh, exactly sized array as bytesCache so the two-argument encode writes into it
   * and returns it. The finally block puts the shared cache back, so the caller owns the result.
   */
  public byte[] encode(String source)
    throws UtilException
  {
    byte[] tmp = new byte[source.length() * 2];
    if (this.rl == null) {
      this.rl = new int[1];
    }
    byte[] c = this.bytesCache;
    try
    {
      this.bytesCache = tmp;
      return encode(source, this.rl);
    }
    finally
    {
      this.bytesCache = c;
    }
  }
  
  /**
   * Example: 'A' (0x0041) gives 00 41 big-endian and 41 00 little-endian. The result may be the
   * shared bytesCache and longer than needed, so callers must use only resultLength[0] bytes
   * before the next call.
   */
  public byte[] encode(String source, int[] resultLength)
    throws UtilException
  {
    int length = source.length();
    int resultSize = length * 2;
    byte[] result = resultSize <= this.bytesCache.length ? this.bytesCache : new byte[resultSize];
    int cur;
    // A string that fits charsCache is copied in one getChars call; longer strings are read one
    // char at a time with charAt.
    if (length <= this.charsCache.length)
    {
      source.getChars(0, length, this.charsCache, 0);
      if (this.isBigEndian)
      {
        for (cur = 0; cur < length; cur++)
        {
          int value = this.charsCache[cur];
          result[(cur * 2)] = ((byte)(value >>> 8));
          result[(cur * 2 + 1)] = ((byte)value);
        }
      }
      else
      {
        for (cur = 0; cur < length; cur++)
        {
          int value = this.charsCache[cur];
          result[(cur * 2)] = ((byte)value);
          result[(cur * 2 + 1)] = ((byte)(value >>> 8));
        }
      }
    }
    else if (this.isBigEndian)
    {
      for (cur = 0; cur < length; cur++)
      {
        int value = source.charAt(cur);
        result[(cur * 2)] = ((byte)(value >>> 8));
        result[(cur * 2 + 1)] = ((byte)value);
      }
    }
    else
    {
      for (cur = 0; cur < length; cur++)
      {
        int value = source.charAt(cur);
        result[(cur * 2)] = ((byte)value);
        result[(cur * 2 + 1)] = ((byte)(value >>> 8));
      }
    }
    resultLength[0] = resultSize;
    return result;
  }
  
  /**
   * Widens each input byte to one UCS-2 unit with a zero high byte, so length counts input bytes
   * and the output is twice that. Input comes in chunks of at most 256 bytes, hence the 512-byte
   * bytesCache. A stream that ends early raises UtilException 1002.
   */
  public void encode(InputStream in, int length, OutputStream out)
    throws UtilException
  {
    if (this.bytesCache.length < 512) {
      this.bytesCache = new byte[512];
    }
    try
    {
      if (this.temp == null) {
        this.temp = new byte[256];
      }
      while (length > 0)
      {
        int x = Math.min(length, 256);
        x = in.read(this.temp, 0, x);
        if (x == -1) {
          throw new UtilException(1002);
        }
        int byteSize;
        if (this.isBigEndian)
        {
          byteSize = x * 2;
          for (int cur = 0; cur < x; cur++)
          {
            this.bytesCache[(cur * 2)] = 0;
            this.bytesCache[(cur * 2 + 1)] = this.temp[cur];
          }
        }
        else
        {
          byteSize = x * 2;
          for (int cur = 0; cur < x; cur++)
          {
            this.bytesCache[(cur * 2)] = this.temp[cur];
            this.bytesCache[(cur * 2 + 1)] = 0;
          }
        }
        out.write(this.bytesCache, 0, byteSize);
        length -= x;
      }
    }
    catch (IOException ex)
    {
      throw UtilException.createTransliterationFailedException(ex.getMessage());
    }
  }
  
  /**
   * Same chunking as the byte version, but each char keeps its full 16 bits, and charsCache must
   * hold one 256-char chunk.
   */
  public void encode(Reader in, int length, OutputStream out)
    throws UtilException
  {
    if (this.bytesCache.length < 512) {
      this.bytesCache = new byte[512];
    }
    if (this.charsCache.length < 256) {
      this.charsCache = new char[256];
    }
    try
    {
      while (length > 0)
      {
        int x = Math.min(length, 256);
        x = in.read(this.charsCache, 0, x);
        if (x == -1) {
          throw new UtilException(1002);
        }
        int byteSize;
        if (this.isBigEndian)
        {
          byteSize = x * 2;
          for (int cur = 0; cur < x; cur++)
          {
            int value = this.charsCache[cur];
            this.bytesCache[(cur * 2)] = ((byte)(value >>> 8));
            this.bytesCache[(cur * 2 + 1)] = ((byte)value);
          }
        }
        else
        {
          byteSize = x * 2;
          for (int cur = 0; cur < x; cur++)
          {
            int value = this.charsCache[cur];
            this.bytesCache[(cur * 2)] = ((byte)value);
            this.bytesCache[(cur * 2 + 1)] = ((byte)(value >>> 8));
          }
        }
        out.write(this.bytesCache, 0, byteSize);
        length -= x;
      }
    }
    catch (IOException ex)
    {
      throw UtilException.createTransliterationFailedException(ex.getMessage());
    }
  }
  
  /**
   * Builds count chars from 2*count bytes starting at offset and writes them from dstOffset.
   * Example: bytes 0x30 0x42 give char 0x3042 big-endian, and 0x42 0x30 give the same char
   * little-endian.
   */
  final void _decode(byte[] buf, int offset, char[] dst, int dstOffset, int count)
  {
    int srcPos = 0; int cur = 0;
    if (this.isBigEndian) {
      for (; cur < count; cur++)
      {
        char c = (char)((buf[(srcPos + offset)] & 0xFF) << 8 | buf[(srcPos + 1 + offset)] & 0xFF);
        dst[(cur + dstOffset)] = c;
        srcPos += 2;
      }
    } else {
      for (; cur < count; cur++)
      {
        char c = (char)((buf[(srcPos + 1 + offset)] & 0xFF) << 8 | buf[(srcPos + offset)] & 0xFF);
        dst[(cur + dstOffset)] = c;
        srcPos += 2;
      }
    }
  }
  
  public String decode(byte[] source, int offset, int length)
    throws UtilException
  {
    // An odd length drops the last byte. new String copies the chars, so reusing charsCache does
    // not leak into the result.
    int strsz = length / 2;
    char[] str = strsz > this.charsCache.length ? new char[strsz] : this.charsCache;
    _decode(source, offset, str, 0, strsz);
    return new String(str, 0, strsz);
  }
  
  /**
   * Decodes length/2 chars, then forces the result to exactly totalLength chars. Example: length 6
   * with totalLength 5 keeps 3 chars and adds 2 spaces; length 10 with totalLength 3 returns only
   * the first 3.
   */
  public String decode(byte[] source, int offset, int length, int totalLength)
    throws UtilException
  {
    int srcLength = length / 2;
    char[] src = srcLength > this.charsCache.length ? new char[srcLength] : this.charsCache;
    
    _decode(source, offset, src, 0, srcLength);
    char[] dst = src;
    // A new array is needed only when the working array cannot hold totalLength chars; otherwise
    // the padding goes into it in place.
    if (src.length < totalLength)
    {
      dst = new char[totalLength];
      System.arraycopy(src, 0, dst, 0, srcLength);
    }
    // pad the remainder with blanks
    for (int i = srcLength; i < totalLength; i++) {
      dst[i] = ' ';
    }
    return new String(dst, 0, totalLength);
  }
  
  /**
   * Synchronized because the stream passes through the shared _in field, which the anonymous
   * Reader copies while it is built, before the lock is released.
   */
  public synchronized Reader decodeAsReader(InputStream in)
    throws UtilException
  {
    this._in = in;
    
    return new Reader()
    {
      private InputStream in = UtilTransliteratorForUCS2.this._in;
      private int length;
      private byte[] cache;
      
      // If either byte of the pair is missing it returns -1, so a lone trailing byte is dropped.
      public int read()
        throws IOException
      {
        int i = this.in.read();
        int j = this.in.read();
        if ((i == -1) || (j == -1)) {
          return -1;
        }
        if (UtilTransliteratorForUCS2.this.isBigEndian) {
          return (char)((i & 0xFF) << 8 | j & 0xFF);
        }
        return (char)((j & 0xFF) << 8 | i & 0xFF);
      }
      
      // Reads up to 2*length bytes into a buffer that each Reader keeps and grows, then decodes
      // whole pairs into dst. A 0 or -1 from the stream is passed through unchanged.
      public int read(char[] dst, int off, int length)
        throws IOException
      {
        byte[] src = this.cache;
        int len = length * 2;
        if ((src == null) || (src.length < len)) {
          this.cache = src = new byte[len];
        }
        int i = this.in.read(src, 0, len);
        if (i <= 0) {
          return i;
        }
        // Complete a char whose second byte has not arrived yet; a lone trailing byte reads as end of stream.
        while ((i & 1) != 0)
        {
          int b = this.in.read();
          if (b == -1)
          {
            if (i == 1) {
              return -1;
            }
            break;
          }
          src[(i++)] = ((byte)b);
        }
        int resWidth = i / 2;
        UtilTransliteratorForUCS2.this._decode(src, 0, dst, off, resWidth);
        return resWidth;
      }
      
      public void close()
        throws IOException
      {
        this.in.close();
      }
    };
  }
}
