/*
 * Decodes each byte as one US-ASCII character; the ASCII stream is the input itself, passed
 * through with no '?' replacement.
 */
package ZC.jxtr.clobemul.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * One byte per character, US-ASCII.
 */
public class UtilTransliteratorForASCII
  extends UtilTransliterator
{
  public Reader decodeAsReader(InputStream in)
    throws UtilException
  {
    return new InputStreamReader(in, java.nio.charset.StandardCharsets.US_ASCII);
  }

  public InputStream decodeAsAsciiStream(InputStream in)
    throws UtilException
  {
    return in;
  }
}
