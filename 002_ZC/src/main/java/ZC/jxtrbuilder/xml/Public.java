package ZC.jxtrbuilder.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Defines a mapping between IANA and JAVA encodings. <p/> This class determines an encoding string
 * for a XML input stream.
 */
public class Public {
  /**
   * This map is filled once in the static initializer. The methods shown only read from it
   * afterwards.
   */
  private static final Hashtable IANA2JavaMap = new Hashtable();

  static {
    // IANA standard encodings and the corresponding
    // names used by Java.
    IANA2JavaMap.put("BIG5", "Big5");
    IANA2JavaMap.put("CSBIG5", "Big5");
    IANA2JavaMap.put("CP037", "CP037");
    IANA2JavaMap.put("IBM037", "CP037");
    IANA2JavaMap.put("CSIBM037", "CP037");
    IANA2JavaMap.put("EBCDIC-CP-US", "CP037");
    IANA2JavaMap.put("EBCDIC-CP-CA", "CP037");
    IANA2JavaMap.put("EBCDIC-CP-NL", "CP037");
    IANA2JavaMap.put("EBCDIC-CP-WT", "CP037");
    IANA2JavaMap.put("IBM277", "CP277");
    IANA2JavaMap.put("CP277", "CP277");
    IANA2JavaMap.put("CSIBM277", "CP277");
    IANA2JavaMap.put("EBCDIC-CP-DK", "CP277");
    IANA2JavaMap.put("EBCDIC-CP-NO", "CP277");
    IANA2JavaMap.put("IBM278", "CP278");
    IANA2JavaMap.put("CP278", "CP278");
    IANA2JavaMap.put("CSIBM278", "CP278");
    IANA2JavaMap.put("EBCDIC-CP-FI", "CP278");
    IANA2JavaMap.put("EBCDIC-CP-SE", "CP278");
    IANA2JavaMap.put("IBM280", "CP280");
    IANA2JavaMap.put("CP280", "CP280");
    IANA2JavaMap.put("CSIBM280", "CP280");
    IANA2JavaMap.put("EBCDIC-CP-IT", "CP280");
    IANA2JavaMap.put("IBM284", "CP284");
    IANA2JavaMap.put("CP284", "CP284");
    IANA2JavaMap.put("CSIBM284", "CP284");
    IANA2JavaMap.put("EBCDIC-CP-ES", "CP284");
    IANA2JavaMap.put("EBCDIC-CP-GB", "CP285");
    IANA2JavaMap.put("IBM285", "CP285");
    IANA2JavaMap.put("CP285", "CP285");
    IANA2JavaMap.put("CSIBM285", "CP285");
    IANA2JavaMap.put("EBCDIC-CP-FR", "CP297");
    IANA2JavaMap.put("IBM297", "CP297");
    IANA2JavaMap.put("CP297", "CP297");
    IANA2JavaMap.put("CSIBM297", "CP297");
    IANA2JavaMap.put("EBCDIC-CP-AR1", "CP420");
    IANA2JavaMap.put("IBM420", "CP420");
    IANA2JavaMap.put("CP420", "CP420");
    IANA2JavaMap.put("CSIBM420", "CP420");
    IANA2JavaMap.put("EBCDIC-CP-HE", "CP424");
    IANA2JavaMap.put("IBM424", "CP424");
    IANA2JavaMap.put("CP424", "CP424");
    IANA2JavaMap.put("CSIBM424", "CP424");
    IANA2JavaMap.put("EBCDIC-CP-CH", "CP500");
    IANA2JavaMap.put("IBM500", "CP500");
    IANA2JavaMap.put("CP500", "CP500");
    IANA2JavaMap.put("CSIBM500", "CP500");
    // This key was already put above with the same value, so the map entry does not change.
    IANA2JavaMap.put("EBCDIC-CP-CH", "CP500");
    IANA2JavaMap.put("EBCDIC-CP-BE", "CP500");
    IANA2JavaMap.put("IBM868", "CP868");
    IANA2JavaMap.put("CP868", "CP868");
    IANA2JavaMap.put("CSIBM868", "CP868");
    IANA2JavaMap.put("CP-AR", "CP868");
    IANA2JavaMap.put("IBM869", "CP869");
    IANA2JavaMap.put("CP869", "CP869");
    IANA2JavaMap.put("CSIBM869", "CP869");
    IANA2JavaMap.put("CP-GR", "CP869");
    IANA2JavaMap.put("IBM870", "CP870");
    IANA2JavaMap.put("CP870", "CP870");
    IANA2JavaMap.put("CSIBM870", "CP870");
    IANA2JavaMap.put("EBCDIC-CP-ROECE", "CP870");
    IANA2JavaMap.put("EBCDIC-CP-YU", "CP870");
    IANA2JavaMap.put("IBM871", "CP871");
    IANA2JavaMap.put("CP871", "CP871");
    IANA2JavaMap.put("CSIBM871", "CP871");
    IANA2JavaMap.put("EBCDIC-CP-IS", "CP871");
    IANA2JavaMap.put("IBM918", "CP918");
    IANA2JavaMap.put("CP918", "CP918");
    IANA2JavaMap.put("CSIBM918", "CP918");
    IANA2JavaMap.put("EBCDIC-CP-AR2", "CP918");
    IANA2JavaMap.put("EUC-JP", "EUCJIS");
    IANA2JavaMap.put("CSEUCPkdFmtJapanese", "EUCJIS");
    IANA2JavaMap.put("EUC-KR", "KSC5601");
    IANA2JavaMap.put("GB2312", "GB2312");
    IANA2JavaMap.put("CSGB2312", "GB2312");
    IANA2JavaMap.put("ISO-2022-JP", "JIS");
    IANA2JavaMap.put("CSISO2022JP", "JIS");
    IANA2JavaMap.put("ISO-2022-KR", "ISO2022KR");
    IANA2JavaMap.put("CSISO2022KR", "ISO2022KR");
    IANA2JavaMap.put("ISO-2022-CN", "ISO2022CN");
    IANA2JavaMap.put("X0201", "JIS0201");
    IANA2JavaMap.put("CSISO13JISC6220JP", "JIS0201");
    IANA2JavaMap.put("X0208", "JIS0208");
    IANA2JavaMap.put("ISO-IR-87", "JIS0208");
    IANA2JavaMap.put("X0208dbiJIS_X0208-1983", "JIS0208");
    IANA2JavaMap.put("CSISO87JISX0208", "JIS0208");
    IANA2JavaMap.put("X0212", "JIS0212");
    IANA2JavaMap.put("ISO-IR-159", "JIS0212");
    IANA2JavaMap.put("CSISO159JISX02121990", "JIS0212");
    IANA2JavaMap.put("SHIFT_JIS", "SJIS");
    IANA2JavaMap.put("CSSHIFT_JIS", "SJIS");
    IANA2JavaMap.put("MS_Kanji", "SJIS");
    IANA2JavaMap.put("WINDOWS-1250", "Cp1250");
    IANA2JavaMap.put("WINDOWS-1251", "Cp1251");
    IANA2JavaMap.put("WINDOWS-1252", "Cp1252");
    IANA2JavaMap.put("WINDOWS-1253", "Cp1253");
    IANA2JavaMap.put("WINDOWS-1254", "Cp1254");
    IANA2JavaMap.put("WINDOWS-1255", "Cp1255");
    IANA2JavaMap.put("WINDOWS-1256", "Cp1256");
    IANA2JavaMap.put("WINDOWS-1257", "Cp1257");
    IANA2JavaMap.put("WINDOWS-1258", "Cp1258");
    IANA2JavaMap.put("TIS-620", "TIS620");
    IANA2JavaMap.put("ISO-8859-1", "ISO8859_1");
    IANA2JavaMap.put("ISO-IR-100", "ISO8859_1");
    IANA2JavaMap.put("ISO_8859-1", "ISO8859_1");
    IANA2JavaMap.put("LATIN1", "ISO8859_1");
    IANA2JavaMap.put("CSISOLATIN1", "ISO8859_1");
    IANA2JavaMap.put("L1", "ISO8859_1");
    IANA2JavaMap.put("IBM819", "ISO8859_1");
    IANA2JavaMap.put("CP819", "ISO8859_1");
    IANA2JavaMap.put("ISO-8859-2", "ISO8859_2");
    IANA2JavaMap.put("ISO-IR-101", "ISO8859_2");
    IANA2JavaMap.put("ISO_8859-2", "ISO8859_2");
    IANA2JavaMap.put("LATIN2", "ISO8859_2");
    IANA2JavaMap.put("CSISOLATIN2", "ISO8859_2");
    IANA2JavaMap.put("L2", "ISO8859_2");
    IANA2JavaMap.put("ISO-8859-3", "ISO8859_3");
    IANA2JavaMap.put("ISO-IR-109", "ISO8859_3");
    IANA2JavaMap.put("ISO_8859-3", "ISO8859_3");
    IANA2JavaMap.put("LATIN3", "ISO8859_3");
    IANA2JavaMap.put("CSISOLATIN3", "ISO8859_3");
    IANA2JavaMap.put("L3", "ISO8859_3");
    IANA2JavaMap.put("ISO-8859-4", "ISO8859_4");
    IANA2JavaMap.put("ISO-IR-110", "ISO8859_4");
    IANA2JavaMap.put("ISO_8859-4", "ISO8859_4");
    IANA2JavaMap.put("LATIN4", "ISO8859_4");
    IANA2JavaMap.put("CSISOLATIN4", "ISO8859_4");
    IANA2JavaMap.put("L4", "ISO8859_4");
    IANA2JavaMap.put("ISO-8859-5", "ISO8859_5");
    IANA2JavaMap.put("ISO-IR-144", "ISO8859_5");
    IANA2JavaMap.put("ISO_8859-5", "ISO8859_5");
    IANA2JavaMap.put("CYRILLIC", "ISO8859_5");
    IANA2JavaMap.put("CSISOLATINCYRILLIC", "ISO8859_5");
    IANA2JavaMap.put("ISO-8859-6", "ISO8859_6");
    IANA2JavaMap.put("ISO-IR-127", "ISO8859_6");
    IANA2JavaMap.put("ISO_8859-6", "ISO8859_6");
    IANA2JavaMap.put("ECMA-114", "ISO8859_6");
    IANA2JavaMap.put("ASMO-708", "ISO8859_6");
    IANA2JavaMap.put("ARABIC", "ISO8859_6");
    IANA2JavaMap.put("CSISOLATINARABIC", "ISO8859_6");
    IANA2JavaMap.put("ISO-8859-7", "ISO8859_7");
    IANA2JavaMap.put("ISO-IR-126", "ISO8859_7");
    IANA2JavaMap.put("ISO_8859-7", "ISO8859_7");
    IANA2JavaMap.put("ELOT_928", "ISO8859_7");
    IANA2JavaMap.put("ECMA-118", "ISO8859_7");
    IANA2JavaMap.put("GREEK", "ISO8859_7");
    IANA2JavaMap.put("CSISOLATINGREEK", "ISO8859_7");
    IANA2JavaMap.put("GREEK8", "ISO8859_7");
    IANA2JavaMap.put("ISO-8859-8", "ISO8859_8");
    IANA2JavaMap.put("ISO-8859-8-I", "ISO8859_8");
    IANA2JavaMap.put("ISO-IR-138", "ISO8859_8");
    IANA2JavaMap.put("ISO_8859-8", "ISO8859_8");
    IANA2JavaMap.put("HEBREW", "ISO8859_8");
    IANA2JavaMap.put("CSISOLATINHEBREW", "ISO8859_8");
    IANA2JavaMap.put("ISO-8859-9", "ISO8859_9");
    IANA2JavaMap.put("ISO-IR-148", "ISO8859_9");
    IANA2JavaMap.put("ISO_8859-9", "ISO8859_9");
    IANA2JavaMap.put("LATIN5", "ISO8859_9");
    IANA2JavaMap.put("CSISOLATIN5", "ISO8859_9");
    IANA2JavaMap.put("L5", "ISO8859_9");
    IANA2JavaMap.put("KOI8-R", "KOI8_R");
    IANA2JavaMap.put("CSKOI8-R", "KOI8_R");
    IANA2JavaMap.put("US-ASCII", "ASCII");
    IANA2JavaMap.put("ISO-IR-6", "ASCII");
    IANA2JavaMap.put("ANSI_X3.4-1986", "ASCII");
    IANA2JavaMap.put("ISO_646.IRV:1991", "ASCII");
    IANA2JavaMap.put("ASCII", "ASCII");
    IANA2JavaMap.put("CSASCII", "ASCII");
    IANA2JavaMap.put("ISO646-US", "ASCII");
    IANA2JavaMap.put("US", "ASCII");
    IANA2JavaMap.put("IBM367", "ASCII");
    IANA2JavaMap.put("CP367", "ASCII");
    // Default encoding for XML:
    IANA2JavaMap.put("UTF-8", "UTF8");
    IANA2JavaMap.put("UTF-16", "Unicode");
    IANA2JavaMap.put("UTF-16BE", "UnicodeBig");
    IANA2JavaMap.put("UTF-16LE", "UnicodeLittle");
  }

  /**
   * Returns an Java encoding for a given input stream.
   *
   * @param in InputStream
   * @return Java encoding
   * @throws IOException when problems with InputStream occur
   */
  public static String getEncoding(InputStream in) throws IOException {
    // Find the encoding used from the first four bytes ("<?xm" or a byte order mark)
    byte b[] = new byte[4];
    // This consumes up to 4 bytes from the stream, so the caller must reset or reopen it before
    // parsing the content.
    int len = in.read(b);
    String enc = null;

    // A single read may return fewer than 4 bytes even when the stream holds more. Any short read,
    // or -1 at end of stream, falls through to the UTF-8 default.
    if (len > 0 && len == 4) {
      switch ((int) b[0] & 0xff) {
        case 0x00:
          // 00 3C 00 3F: big-endian UTF-16 without BOM
          if (b[1] == 0x3c && b[2] == 0x00 && b[3] == 0x3f) {
            enc = "UnicodeBig"; // UTF-16BE
          }
          break;
        case 0x3c:
          switch ((int) b[1] & 0xff) {
            case 0x00:
              // 3C 00 3F 00: little-endian UTF-16 without BOM
              if (b[2] == 0x3f && b[3] == 0x00) {
                enc = "UnicodeLittle"; // UTF-16LE
              }
              break;
            case 0x3f:
              // 3C 3F 78 6D: "<?xm"
              if (b[2] == 0x78 && b[3] == 0x6d) {
                enc = "UTF8"; // a UTF-8 encoding or similar 8-bit encoding with an ASCII superset
              }
              break;
            default:
              break;
          }
          break;
        case 0x4c:
          // 4C 6F A7 94: "<?xm" in EBCDIC
          if (b[1] == 0x6f && (0xff & b[2]) == 0xa7 && (0xff & b[3]) == 0x94) {
            enc = "CP037";
          }
          break;
        case 0xfe:
          // FE FF: byte order mark
          if ((b[1] & 0xff) == 0xff) {
            // Only the first two bytes are checked for a byte order mark, and the result is the
            // IANA name "UTF-16", not a Java name.
            enc = "UTF-16";
          }
          break;
        case 0xff:
          // FF FE: byte order mark
          if ((b[1] & 0xff) == 0xfe) {
            enc = "UTF-16";
          }
          break;
        default:
          break;
      }
    }

    if (enc == null) {
      enc = "UTF-8"; // = default 8-bit encoding
    }
    // The result mixes names. "UTF-8" and "UTF-16" are keys of IANA2JavaMap and map to "UTF8" and
    // "Unicode". The other results are Java names that getJavaEncoding returns unchanged, or maps
    // to themselves in the case of "CP037".
    return enc;
  }


  /**
   * Determines the encoding used in a textdocument. This implementation uses no external libraries
   * to determine the encoding.
   *
   * @param reader InputStreamReader
   * @return String the encoding
   * @throws IOException when InputStreamReader cannot be read
   */
  public static String getXMLEncoding(InputStreamReader reader) throws IOException {
    int i = 0;
    char[] text = new char[1];
    Document doc = new PlainDocument();
    try {
      // Characters are read one at a time, and the document is capped at 256 of them. A
      // declaration longer than that is cut off, so parsing fails and the reader's own encoding is
      // returned instead.
      while (i < 256) // only check the first 256 characters
      {
        int len = reader.read(text, 0, text.length);
        if (len == -1) {
          break;
        }
        try {
          // i always equals the current document length here, because each successful insert adds
          // exactly one character.
          doc.insertString(i, new String(text, 0, len), null);
          i++;
        }
        catch (BadLocationException e) {
        }
      }
    }
    catch (IOException e) {
    }
    try {
      return getXMLEncoding(doc);
    }
    catch (Exception e) {
      // This is the fallback when no encoding declaration can be parsed. The characters already
      // consumed are not pushed back into the reader.
      return reader.getEncoding();
    }
  }

  /**
   * Determines the encoding out of a document.
   *
   * @param doc Document
   * @return String the encoding
   * @throws Exception when the encoding cannot be determined
   */
  public static String getXMLEncoding(Document doc) throws Exception {

    int start = 0;
    int len = doc.getLength();
    try {
      // <?xml
      String head = doc.getText(start, 5);
      if (!head.equals("<?xml")) {
        throw new Exception();
      }
      start += 5;

      // skipWhite advances past at most one whitespace character, so the parser accepts exactly
      // one space, tab, CR or LF between tokens. With two spaces before "version" or "encoding",
      // the text check that follows fails.
      start = skipWhite(doc, start, len);

      // version
      if (start == 5) {
        // start is still 5 only when no whitespace followed "<?xml", so input like "<?xmlversion"
        // is rejected here.
        throw new Exception();
      }

      head = doc.getText(start, 7);
      if (!head.equals("version")) {
        throw new Exception();
      }
      start += 7;

      start = skipWhite(doc, start, len);

      // =
      head = doc.getText(start, 1);
      if (!head.equals("=")) {
        throw new Exception();
      }
      start++;

      start = skipWhite(doc, start, len);

      // The version value is skipped without being checked. An unquoted value leaves start
      // unchanged, so the "encoding" check below fails.
      start = skipString(doc, start, len);

      start = skipWhite(doc, start, len);

      // encoding
      head = doc.getText(start, 8);
      if (!head.equals("encoding")) {
        throw new Exception();
      }
      start += 8;

      start = skipWhite(doc, start, len);

      // skip the "=" without checking it
      start++;

      start = skipWhite(doc, start, len);

      int end = skipString(doc, start, len);

      // Worked example: for <?xml version="1.0" encoding="UTF-8"?>, start is 29 at the opening
      // quote and skipString returns end = 36, one past the closing quote at 35. That gives
      // getText(30, 36 - 1 - 30 = 5), which is "UTF-8" without its quotes.
      return doc.getText(start + 1, end - 1 - (start + 1));
    }
    catch (Exception e) {
      // Every failure, including reads past the end of the document, becomes a plain Exception
      // with no message, so callers can only tell success from failure.
      throw new Exception();
    }
  }

  /**
   * Maps a IANA standard encoding name to the correspondnig Java encoding name.
   *
   * @param iana the IANA standard encoding
   * @return the Java encoding
   */
  public static String getJavaEncoding(String iana) {
    // Lookup is exact and case-sensitive: "utf-8" misses, while "UTF-8" hits. Hashtable rejects a
    // null key with NullPointerException.
    String name = (String) IANA2JavaMap.get(iana);

    if (name != null) {
      return name;
    }
    // Unknown names pass through unchanged, so the result may not be a valid Java encoding.
    return iana;
  }

  /**
   * Skips a white space char.
   *
   * @param doc Document
   * @param start int current position
   * @param len int end position
   * @return int new position
   * @throws BadLocationException when problems occur in the document
   */
  public static int skipWhite(Document doc, int start, int len) throws BadLocationException {
    char s[] = new char[] {
        ' ', '\t', '\n', '\r'};
    return skipChoiceOfChars(doc, start, len, s);
  }

  /**
   * Skips a delimited String.
   *
   * @param doc Document
   * @param start int current position
   * @param len int end position
   * @return int new position
   * @throws BadLocationException when problems occur in the document
   */
  public static int skipString(Document doc, int start, int len) throws BadLocationException {
    // Only a value in single or double quotes is skipped. Any other first character leaves start
    // unchanged.
    char str = doc.getText(start, 1).charAt(0);

    if (str == '"' || str == '\'') {
      start++;
      start = skipExcludeChars(doc, start, len, new char[] {
                               str});
      // When no closing quote exists, start equals len here.
      if (doc.getText(start, 1).charAt(0) == str) {
        start++;
      }
    }

    return start;
  }

  /**
   * Skips the character at the current position if it occurs in a character array
   *
   * @param doc Document
   * @param start int current position
   * @param len int end position
   * @param choice char[] characters to skip
   * @return int new position
   * @throws BadLocationException when problems occur in the document
   */
  public static int skipChoiceOfChars(Document doc, int start, int len,
                                      char[] choice) throws BadLocationException {
    // Only the single character at start is tested. At or past len, start is returned unchanged.
    if (start < len) {
      char c = doc.getText(start, 1).charAt(0);
      for (int i = 0; i < choice.length; i++) {
        if (c == choice[i]) {
          start++;
        }
      }
    }

    return start;
  }

  /**
   * Skips any occurence of a character but not of a character array
   *
   * @param doc Document
   * @param start int current position
   * @param len int end position
   * @param exclude char[] characters to stop at
   * @return int new position
   * @throws BadLocationException when problems occur in the document
   */
  public static int skipExcludeChars(Document doc, int start, int len,
                                     char[] exclude) throws BadLocationException {
    while (start < len) {
      char c = doc.getText(start, 1).charAt(0);

      for (int i = 0; i < exclude.length; i++) {
        if (c == exclude[i]) {
          return start;
        }
      }

      start++;
    }

    // When no excluded character is found, the result is len.
    return start;
  }

}
