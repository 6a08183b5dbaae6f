package ZC.jxtr.clobemul.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte arrays to strings for the clob encodings.
 */
public class UtilDataConversions
{
  public static String ASCIIBytesToString(byte[] data, int length)
  {
    return new String(data, 0, length, StandardCharsets.US_ASCII);
  }

  /** Big-endian UTF-16 bytes, as the emulated clob stores them. */
  public static String UCS2BytesToString(byte[] data, int length)
  {
    return new String(data, 0, length & ~1, StandardCharsets.UTF_16BE);
  }
}
