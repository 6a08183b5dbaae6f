/*
 * Reads and writes the EDIFACT syntax within the adapter's Dialect framework. While parsing,
 * sniffVersion examines the interchange header, sets the parser's encoding, syntax version and
 * header tables, and records syntax 3 or 4 in m_v3 and m_v4. sniffMessage then reads each UNH or
 * UIH header, picks the table version (with EANCOM overrides) and loads message, segment, element
 * and group tables through getResource, and sniffContent clears the message details at UNT or UIT.
 * getMessageStart and getMessageEnd share m_nix and m_msg to pair a header with its trailer.
 * Static helpers list versions and messages and write an XML Schema from the same tables, while
 * startElement1 and endElement4 serve the XML-to-EDIFACT direction.
 */
package com.pelvinix.adapter.edi;

import com.pelvinix.adapter.AdapterBase;
import com.pelvinix.adapter.InvalidFormatException;
import com.pelvinix.adapter.io.XMLSerializer;
import com.pelvinix.adapter.io.XMLWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

/**
 * A <code>Dialect</code> subclass for EDIFACT and EANCOM.
 */
public class EDIFACT extends Dialect {
  /**
   * Used by the static helpers, which have no parser; setting m_v4 makes getResource resolve the
   * "ET?" prefix to ET4.
   */
  EDIFACT() {
    m_v4 = true;
  }

  EDIFACT(Parser sr) {
    super(sr);
  }

  EDIFACT(OutputStream out) {
    super(out);
  }

  /**
   * The code letter starts every table prefix sniffMessage builds, such as "EMB", "ESB", "EEB" and
   * "EGB", and sniffMessage applies the EANCOM overrides only while it is 'E'.
   */
  public char getCode() { return 'E'; }
  public String getName() { return "EDIFACT"; }
  /**
   * With null here, the table-reset check in sniffMessage depends only on the version comparison.
   */
  public String getEANCOM() { return null; }

  /**
   * Second letter of the last matched message header, 'N' or 'I'; it starts as a space so
   * getMessageEnd matches no trailer before a header has been seen.
   */
  private char    m_nix = ' ';
  /**
   * Message type found by the last getMessageStart, handed back and cleared by the matching
   * getMessageEnd.
   */
  private String  m_msg = null;
  /**
   * Matches UNH or UIH followed by the element separator and returns the first component of the
   * message identifier. UNH carries a reference element first, which is skipped: with '+' and ':'
   * separators, "UNH+1+ORDERS:D:96A:UN" moves ofs from 4 past "1" to 6 and yields "ORDERS". UIH
   * reads the identifier straight from offset 4. Shorter or other segments give null.
   */
  String getMessageStart(StringBuffer segment) {
    if (segment.length() < 4)
      return null;
    if (segment.charAt(0) == 'U'
        && "NI".indexOf(segment.charAt(1)) != -1
        && segment.charAt(2) == 'H'
        && segment.charAt(3) == m_parser.getElementSeparator()) {
      // okay, you've found the header for a message.  Look for the MESS-TYP
      m_nix = segment.charAt(1);
      StringBuffer element   = new StringBuffer();
      int          ofs       = 4;
      if (m_nix == 'N')
        ofs += m_parser.getNextElement(segment, element, ofs) + 1;
      m_parser.getNextElement(segment, element, ofs);
      StringBuffer component = new StringBuffer();
      m_parser.getNextComponent(element, component, 0);
      return (m_msg = component.toString());
    }
    return null;
  }
  /**
   * Matches only a trailer of the same family as the last header (UNT after UNH, UIT after UIH),
   * returning the stored message type once and clearing it, so a second trailer yields null.
   */
  String getMessageEnd(StringBuffer segment) {
    if (segment.length() < 4)
      return null;
    if (segment.charAt(0) == 'U'
        && segment.charAt(1) == m_nix
        && segment.charAt(2) == 'T'
        && segment.charAt(3) == m_parser.getElementSeparator()) {
      String m = m_msg;
      m_msg = null;
      return m;
    }
    return null;
  }

  /**
   * Set by sniffVersion: m_v3 for syntax versions 1 to 3 in a UNB header, m_v4 for version 4. They
   * steer getResource and the header checks in sniffMessage and sniffContent.
   */
  private boolean m_v3 = false;
  private boolean m_v4 = false;

  /**
   * Two rewrites happen before the base lookup. "ET?" becomes ET3 or ET4 by syntax version, and
   * passes through unchanged if neither flag is set. A prefix with G, S, E or M second and B
   * third, such as "ESB", is first looked up optionally, then as the header table with H third
   * ("ESH"); only if both are missing does the final lookup with the caller's mandatory flag
   * decide the outcome.
   */
  public InputStream getResource(String prefix, String version, String suffix, boolean mandatory)
      throws FileNotFoundException {
    if (prefix.equals("ET?")) {
      if (m_v3)
        return super.getResource("ET3", version, suffix, mandatory);
      if (m_v4)
        return super.getResource("ET4", version, suffix, mandatory);
    }
    // The prefix needs at least three characters here, or charAt throws.
    if ("GSEM".indexOf(prefix.charAt(1)) != -1
        && prefix.charAt(2) == 'B') {
      InputStream is = super.getResource(prefix, version, suffix, false);
      if (is != null)
        return is;
      String header = new StringBuffer().append(prefix.substring(0,2)).append('H').append(prefix.substring(3)).toString();
      is = super.getResource(header, version, suffix, false);
      if (is != null)
        return is;
    }
    return super.getResource(prefix, version, suffix, mandatory);
  }

  /**
   * Map syntax identifiers (data element 0001, such as "UNOC") and character encoding codes (data
   * element 0133) to Java encoding names. An empty string marks a known code that needs no
   * encoding change; a null lookup result means the code is unknown, and both sniffVersion and
   * endElement4 report it as an error.
   */
  protected static HashMap m_encoding0001 = new HashMap(13);
  protected static HashMap m_encoding0133 = new HashMap(9);

  static String lookupEncoding0001(String S0001) {
    return (String) m_encoding0001.get(S0001);
  }
  static String lookupEncoding0133(String S0133) {
    return (String) m_encoding0133.get(S0133);
  }

  /**
   * Builds the table version key from the parser's message version and release. Old release codes
   * map to fixed keys ("88" gives "881"; "90" with version "2", or "902", gives "902"), and
   * anything else joins version and release, so "D" and "96A" give "D96A".
   */
  protected String getVerRel() {
    if (m_parser.getMessageReleaseNumber().equals("88"))
      return "881";
    if (m_parser.getMessageReleaseNumber().equals("90") &&
        m_parser.getMessageVersionNumber().equals("2"))
      return "902";
    if (m_parser.getMessageReleaseNumber().equals("902"))
      return "902";
    if (m_parser.getMessageReleaseNumber().equals("911"))
      return "911";
    if (m_parser.getMessageReleaseNumber().equals("921"))
      return "921";
    if (m_parser.getMessageReleaseNumber().equals("932"))
      return "932";
    return new StringBuffer().append(m_parser.getMessageVersionNumber()).append(m_parser.getMessageReleaseNumber()).toString();
  }

  public static String getVersions() {
    return getVersions("EMB");
  }
  /**
   * Starts from the fixed old names and probes each candidate "D" plus two year digits plus a
   * letter, for years 1990 to next calendar year and letters A to Y, keeping those whose table
   * opens. For 1996, (1996 - 6) % 100 / 10 gives 9 and 1996 % 10 gives 6, so the probe is "D96A";
   * 2001 gives "D01A". The lookup is optional, so a missing table yields null and is skipped; with
   * prefix EMB an EMH table also counts through getResource's fallback.
   */
  protected static String getVersions(String messagePrefix) {
    EDIFACT      edifact     = new EDIFACT();
    StringBuffer list        = new StringBuffer(100);
    StringBuffer file        = new StringBuffer("D???");
    int          stop        = Calendar.getInstance().get(Calendar.YEAR)+1;
    list.append("881,902,911,921,932,S93A");
    for (int year = 1990; year <= stop; year++) {
      for (char step = 'A'; step < 'Z'; step++) {
        char c1 = (char) (('0' + ((year-(year%10))%100/10)));
        char c2 = (char) (('0' + (year%10)));
        char c3 = step;
        file.setCharAt(1, c1);
        file.setCharAt(2, c2);
        file.setCharAt(3, c3);
        try {
          InputStream is = edifact.getResource(messagePrefix, file.toString(), null, false);
          if (is != null) {
            if (list.length() > 0)
              list.append(',');
            list.append(file);
            is.close();
          }
        } catch (IOException fnfe) {
          // do nothing
        }
      }
    }
    return list.toString();
  }

  public static String getMessages(String versions) {
    return getMessages(new EDIFACT(), "EMB", versions);
  }
  /**
   * Splits the comma list and, for each version in the given order, loads its message table and
   * emits one line per entry as version=key=value, sorted by key within the version and joined by
   * newlines; a D96A entry ORDERS gives "D96A=ORDERS=" followed by its value. For an EANCOM
   * dialect the value keeps only the text after its first comma. A version whose table cannot be
   * read is skipped silently.
   */
  protected static String getMessages(Dialect dialect, String messagePrefix, String versions) {
    StringBuffer list = new StringBuffer(1000);
    while (versions.length() > 0) {
      String version;
      if (versions.indexOf(',') == -1) {
        version  = versions;
        versions = "";
      } else {
        version  = versions.substring(0, versions.indexOf(','));
        versions = versions.substring(versions.indexOf(',')+1);
      }
      TreeMap    tm = new TreeMap();
      try {
        InputStream is = dialect.getResource(messagePrefix, version, null, true);
        Properties  p  = new Properties();
        p.load(is);
        is.close();
        Enumeration e  = p.propertyNames();
        while (e.hasMoreElements()) {
          String key   = (String) e.nextElement();
          String value = p.getProperty(key);
          if (dialect instanceof EANCOM && value != null && value.indexOf(',') != -1)
            value = value.substring(value.indexOf(',')+1);
          key = new StringBuffer().append(version).append("=").append(key).toString();
          tm.put(key, new StringBuffer().append(key).append('=').append(value).toString());
        }
      } catch (FileNotFoundException fnfe) {
        // do nothing
      } catch (IOException ioe) {
        // do nothing
      }
      Iterator i = tm.values().iterator();
      while (i.hasNext()) {
        if (list.length() > 0)
          list.append('\n');
        list.append((String) i.next());
      }
    }
    return list.toString();
  }

  /**
   * Writes the schema to the named file and reports the outcome as a string: empty on success,
   * otherwise the exception's message. The boolean xalan flag becomes 99 or 0 for the int
   * overload.
   */
  public static String getSchema(String file, boolean xalan, boolean notes, boolean enums, String version, String message) {
    try (FileOutputStream fos = new FileOutputStream(file)) {
      StreamResult sr = new StreamResult(fos);
      sr.setSystemId(file);
      getSchema(sr, xalan ? 99 : 0, notes, enums, version, message);
      sr.getOutputStream().flush();
      sr.getOutputStream().close();
      return "";
    } catch (Exception e) {
      return e.getMessage();
    }
  }

  /**
   * Builds an XML Schema for one message of one version from the resource tables: the message
   * description from EMB, the segment groups from EGB for that message, segments from ESB then the
   * header-set ESH, and elements from EEH then EEB. Properties.load replaces existing keys, so a
   * later table wins for a duplicate name. A missing EMB table leaves the description empty; the
   * other tables are mandatory.
   */
  public static void getSchema(StreamResult sr, int xalan, boolean notes, boolean enums, String version, String message)
      throws FileNotFoundException, IOException {
    EDIFACT      edifact       = new EDIFACT();
    String       documentation = "";
    try {
      InputStream is = edifact.getResource("EMB", version, null, true);
      Properties  p  = new Properties();
      p.load(is);
      is.close();
      documentation = p.getProperty(message);
    } catch (FileNotFoundException fnfe) {
      // do nothing
    }
    // first load the segment groups, if any
    Properties sg = new Properties();
    InputStream is = edifact.getResource("EGB", version, message, true);
    sg.load(is);
    is.close();
    String SG0 = sg.getProperty("$SG0");
    sg.setProperty("$SG0", SG0);
    // now load the elements of the envelope
    Properties ge = new Properties();
    is = edifact.getResource("ESB", version, null, true);
    ge.load(is);
    is.close();
    // now get the segments for the envelope
    String header;
    // The fixed old names and other versions whose second character is '9' (such as "D96A") use "30000".
    // The listed D99A to D02A use "40000", and every other version uses "40100". The first digit
    // also selects ET3 or ET4 below.
    if ("881,902,911,921,932,S93A".indexOf(version) == -1
        && (version.charAt(1) != '9' || "D99A,D99B".indexOf(version) != -1)) {
      if ("D99A,D99B,D00A,D00B,D01A,D01B,D01C,D02A".indexOf(version) != -1)
        header = "40000";
      else
        header = "40100";
    } else
      header = "30000";
    is = edifact.getResource("ESH", header, null, true);
    ge.load(is);
    is.close();
    // now load the elements of all segments
    Properties ed = new Properties();
    is = edifact.getResource("EEH", header, null, true);
    ed.load(is);
    is.close();
    is = edifact.getResource("EEB", version, null, true);
    ed.load(is);
    is.close();
    // get the defined types for later
    TreeSet st = new TreeSet();
    TreeSet et = new TreeSet();
    // write the schema
    XMLWriter xw = new XMLSerializer(sr.getOutputStream());
    try {
      Schema.getSchemaHeader(xw, "EDIFACT", "UNB", "UNZ", "UNG", "UNE", st, version, message, documentation);
      Schema.getSequence(xw, sg, "$SG0", xalan);
      Schema.getSchemaMiddle(xw);
      Schema.getGroup(xw, sg, xalan);
      Schema.getComplexTypes(xw, sg, ge, st, et, xalan);
      Schema.getSimpleTypes(xw, edifact, notes, enums, sg, et, ed, new StringBuffer().append("ET").append(header.charAt(0)).toString(), version);
      Schema.getSchemaFooter(xw);
    } catch (SAXException saxe) {
      if (saxe.getException() instanceof IOException)
        throw (IOException) saxe.getException();
      IOException ioe = new IOException(saxe.getMessage());
      ioe.initCause(saxe);
      throw ioe;
    }
    // The stream stays open here; the file overload closes it itself.
    xw.flush();
  }

  // methods to override Dialect

  protected boolean isMessageElement(String localName) {
    // A message element name is exactly six capital letters A to Z, such as "ORDERS"; null, "UNH"
    // or names with digits are rejected.
    if (localName == null || localName.length() != 6)
      return false;
    for (int i = 0; i < 6; i++)
      if (localName.charAt(i) < 'A' || localName.charAt(i) > 'Z')
        return false;
    return true;
  }

  /**
   * On the first call after m_dosetup is set it emits the UNA service string advice from the
   * current delimiters: component, element, decimal mark, release character, a space, segment
   * terminator, then the optional end-of-line text. With ':', '+', '.', '?' and an apostrophe this
   * gives "UNA:+.? '". Clearing m_dosetup makes later calls return an empty string.
   */
  protected String startElement1(String uri, String localName, String qName)
      throws SAXException, IOException {
    if (m_dosetup) {
      m_dosetup = false;
      StringBuffer sb = new StringBuffer(12);
      sb.append("UNA");
      sb.append((char) getComponent());
      sb.append((char) getElement());
      sb.append((char) getDecimal());
      sb.append((char) getRelease());
      sb.append(' ');
      sb.append((char) getSegment());
      if (m_segmentEol != null)
        sb.append(m_segmentEol);
      return sb.toString();
    }
    return "";
  }

  /**
   * Handles the two encoding elements of the interchange header, UNB0101 (syntax identifier) and
   * UNB0104 (encoding code), and passes every other element to Dialect. The text after removeSpace
   * is looked up: an unknown code stops output with a SAXException, an empty mapping keeps
   * m_encoding, a non-empty one replaces it. The code itself is returned as the element's text.
   */
  protected String endElement4(String uri, String localName, String qName, int ecount, int scount)
      throws SAXException, IOException {
    String value;
    String s;
    String s1;
    if (localName.equals("UNB0101")) {
      value = removeSpace(m_chars);
      s     = lookupEncoding0001(value);
      s1    = "http://docs.example/edifact/40100/0001.htm";
    } else if (localName.equals("UNB0104")) {
      value = removeSpace(m_chars);
      s     = lookupEncoding0133(value);
      s1    = "http://docs.example/edifact/40100/0133.htm";
    } else
      return super.endElement4(uri, localName, qName, ecount, scount);
    if (s == null)
      throw new SAXException(new StringBuffer().append("Element ").append(localName)
          .append(" has a character encoding value of \"")
          .append(value).append("\" which this adapter does not understand.")
          .append(System.getProperty("line.separator"))
          .append("See ").append(s1).append(" for details.")
          .toString());
    if (s.length() > 0)
      m_encoding = s;
    return value;
  }

  /**
   * Set by sniffMessage for EANCOM interchanges; getEANCOM in this class does not read it.
   */
  protected String m_EANCOM = null;

  static {
    // 0001
    m_encoding0001.put("UNOA", "");
    m_encoding0001.put("UNOB", "");
    m_encoding0001.put("UNOC", "iso8859-1");
    m_encoding0001.put("UNOD", "iso8859-2");
    m_encoding0001.put("UNOE", "iso8859-5");
    m_encoding0001.put("UNOF", "iso8859-7");
    m_encoding0001.put("UNOG", "iso8859-3");
    m_encoding0001.put("UNOH", "iso8859-4");
    m_encoding0001.put("UNOI", "iso8859-6");
    m_encoding0001.put("UNOJ", "iso8859-8");
    m_encoding0001.put("UNOK", "iso8859-9");
    m_encoding0001.put("UNOX", "iso-2022-jp");
    m_encoding0001.put("UNOY", "utf-8");

    // 0133
    m_encoding0133.put("1", "");
    m_encoding0133.put("2", "");
    m_encoding0133.put("4", "windows-850");
    m_encoding0133.put("5", "ucs-2");
    m_encoding0133.put("6", "ucs-4");
    m_encoding0133.put("7", "utf-8");
    m_encoding0133.put("8", "utf-16");
    m_encoding0133.put("ZZZ", "");
  }

  /**
   * Examines an interchange's opening segment. Segments under nine characters and UNA return 1,
   * UNH returns 2, and a segment not starting with U, UI without B, any other UN segment or a
   * wrong element separator returns 3. Otherwise it reads the syntax identifier element, sets the
   * parser's encoding, syntax version, system version and syntax release, picks and loads the
   * header segment and element tables, and returns 2.
   */
  int sniffVersion(StringBuffer segment)
      throws IOException, InvalidFormatException {
    if (segment.length() < 9)
      return 1;
    if (segment.charAt(0) != 'U')
      return 3;
    if (segment.charAt(1) == 'I' && segment.charAt(2) != 'B')
      return 3;
    if (segment.charAt(1) == 'N') {
      if (segment.charAt(2) == 'A')
        return 1;
      if (segment.charAt(2) == 'H')
        return 2;
      if (segment.charAt(2) != 'B')
        return 3;
    }
    if (segment.charAt(3) != m_parser.getElementSeparator())
      return 3;

    String seg = segment.substring(0, 3).toString();
    StringBuffer element   = new StringBuffer();
    // With '+' and ':' separators, "UNB+UNOC:3+..." gives the element "UNOC:3" and the first
    // component "UNOC".
    getNextElement(segment, element, 4);
    StringBuffer component = new StringBuffer();
    getNextComponent(element, component, 0);

    // extract the character set element and switch character encodings
    String de0001 = component.toString();
    String e      = lookupEncoding0001(de0001);
    if (e == null)
      throw m_parser.formatIFE(seg, null, de0001, 4,
          new StringBuffer().append("Unknown Syntax identifier value \"")
          .append(de0001).append('"').toString());
    // A code mapping to an empty string keeps the parser's encoding, falling back to ISO-8859-1
    // only when none is set, so the encoding is not null at the switch below.
    if (e.length() > 0)
      m_parser.setEncoding(e);
    else if (m_parser.getEncoding() == null)
      m_parser.setEncoding("ISO-8859-1");

    // Offset 5 assumes a four-character identifier plus its separator: in "UNOC:3" it lands on
    // "3".
    getNextComponent(element, component, 5);
    m_parser.setSyntaxVersion(component.toString());
    m_v3 = m_parser.getSyntaxVersion().equals("3") ||
           m_parser.getSyntaxVersion().equals("2") ||
           m_parser.getSyntaxVersion().equals("1");
    m_v4 = m_parser.getSyntaxVersion().equals("4");
    // An interactive UIB header with syntax 1 to 3 clears m_v3 and then fails the next check, so
    // UIB needs syntax version 4.
    if (m_v3 && segment.charAt(1) == 'I')
      m_v3 = false;
    if (!m_v3 && !m_v4)
      throw m_parser.formatIFE(seg, null, m_parser.getSyntaxVersion(), 5, "Unrecognized EDIFACT syntax version");

    // Each later component is optional and read only while pos lies inside the element. For
    // "UNOY:4::7:1", pos starts at 1 + 6 = 7 on the empty third component (system version ""),
    // moves to 8 for code "7" (utf-8 replaces the earlier encoding), then to 10 for syntax release
    // "1".
    int pos = component.length()+6;
    if (pos < element.length()) {
      getNextComponent(element, component, pos);
      m_parser.setSystemVersion(component.toString());
      pos += component.length()+1;
    }
    if (pos < element.length()) {
      getNextComponent(element, component, pos);
      de0001 = component.toString();
      if (de0001.length() > 0) {
        // An empty encoding component is ignored; a non-empty unknown code is an error reported at
        // its position.
        e = lookupEncoding0133(de0001);
        if (e == null)
          throw m_parser.formatIFE(seg, null, de0001, pos,
              new StringBuffer().append("Unrecognized character encoding value \"")
              .append(de0001).append('"').toString());
        if (e.length() > 0)
          m_parser.setEncoding(e);
      }
      pos += component.length()+1;
    }
    if (pos < element.length()) {
      getNextComponent(element, component, pos);
      m_parser.setSyntaxRelease(component.toString());
    }
    if (m_parser.getEncoding().length() > 0)
      m_parser.switchEncoding();

    // Syntax 1 to 3 use the 30000 header tables; syntax 4 uses 40100 when the syntax release is 1
    // and 40000 otherwise. sniffMessage compares the table version set here with getVerRel to
    // decide whether to reload.
    m_parser.setHeaderSegments("30000");
    String eh = "30000";
    m_parser.setTableVersion("04B");
    if (m_v4) {
      switch (AdapterBase.toInteger(m_parser.getSyntaxRelease(), 10)) {
        case 1: // 4.1
          m_parser.setHeaderSegments("40100");
          eh = "40100";
          break;
        default: // any other versions, should probably fail validation
          m_parser.setHeaderSegments("40000");
          eh = "40000";
          break;
      }
    }
    // The validate flag is the mandatory flag, so with validation off a missing table is skipped.
    InputStream is = getResource("ESH", m_parser.getHeaderSegments(), null, m_parser.getValidate());
    if (is != null) {
      m_parser.loadSegments(is);
      is.close();
    }
    is = getResource("EEH", eh, null, m_parser.getValidate());
    if (is != null) {
      m_parser.loadElements(is);
      is.close();
    }
    return 2;
  }


  /**
   * Examines a message header; anything other than UNH, or UIH while syntax 3 is not in effect,
   * returns 3 with nothing changed. For a match it stores the identifier components (type 0065,
   * version 0052, release 0054, agency 0051 and subfunction 0057 where present), applies EANCOM
   * overrides, resets tables when the version changes, loads message names, segments, elements and
   * the group table, passes the groups to loadMessage and returns 3.
   */
  int sniffMessage(StringBuffer segment)
      throws IOException, InvalidFormatException {
    if (segment.length() < 9)
      return 3;
    if (segment.charAt(0) != 'U')
      return 3;
    if (segment.charAt(1) != 'I' && segment.charAt(1) != 'N')
      return 3;
    if (segment.charAt(1) == 'I' && m_v3)
      return 3;
    if (segment.charAt(2) != 'H')
      return 3;
    if (segment.charAt(3) != m_parser.getElementSeparator())
      return 3;
    StringBuffer element   = new StringBuffer();
    StringBuffer component = new StringBuffer();
    int          epos      = 4;
    getNextElement(segment, element, epos);
    // UNH has a reference element before the identifier; UIH does not.
    if (segment.charAt(1) == 'N') {
      epos += element.length()+1;
      getNextElement(segment, element, epos);
    }
    int cpos = 0;
    getNextComponent(element, component, cpos);
    String de0065 = component.toString();
    m_parser.setMessageType(de0065);
    cpos += component.length()+1;
    getNextComponent(element, component, cpos);
    String de0052 = component.toString();
    m_parser.setMessageVersionNumber(de0052);
    cpos += component.length()+1;
    getNextComponent(element, component, cpos);
    String de0054 = component.toString();
    m_parser.setMessageReleaseNumber(de0054);
    cpos += component.length()+1;
    String de0051 = null;
    String de0057 = null;
    // In a syntax 4 UIH each trailing component is read only while cpos is inside the element, and
    // the first of them is skipped.
    if (m_v4 && segment.charAt(1) == 'I') {
      // S009 is optional
      if (cpos < element.length()) {
        getNextComponent(element, component, cpos);
        cpos += component.length()+1;
      }
      // controlling agency
      if (cpos < element.length()) {
        getNextComponent(element, component, cpos);
        de0051 = component.toString();
        cpos += component.length()+1;
      }
      // message type subfunction
      if (cpos < element.length()) {
        getNextComponent(element, component, cpos);
        de0057 = component.toString();
        cpos += component.length()+1;
      }
    }
    // For UNH the agency and subfunction positions are read directly; under syntax 4 one more
    // component is stored as the message list version only when it starts within the element.
    if ((m_v3 || m_v4) && segment.charAt(1) == 'N') {
      // controlling agency
      getNextComponent(element, component, cpos);
      de0051 = component.toString();
      cpos += component.length()+1;
      // message type subfunction
      getNextComponent(element, component, cpos);
      de0057 = component.toString();
      cpos += component.length()+1;
      if (m_v4) {
        // validate/report association assigned code
        getNextComponent(element, component, cpos);
        if (cpos < element.length())
          m_parser.setMessageListVersionNumber(component.toString());
      }
    }
    // EANCOM applies for version "D", agency UN or EN and a subfunction starting with "EAN".
    // Release 01B selects 2002; release 96A selects 2001, or 1997 when the digits after "EAN" are
    // below the number before the first comma in the EMN 2001 entry for this message type. Without
    // an EMN table 96A stays 2001.
    if (getCode() == 'E' && de0052.equals("D")) {
      // EANCOM overrides
      if (de0051 != null && ((de0051.equals("UN") || de0051.equals("EN")) && de0057.startsWith("EAN"))) {
        if (de0054.equals("01B")) {
          m_EANCOM = "2002";
        } else if (de0054.equals("96A")) {
          m_EANCOM = "2001";
          Properties p = new Properties();
          InputStream is = getResource("EMN", "2001", null, false);
          if (is != null) {
            p.load(is);
            is.close();
            String get = (String) p.get(de0065);
            if (get != null && get.indexOf(',') != -1)
              get = get.substring(0, get.indexOf(','));
            int cutoff = AdapterBase.toInteger(get, 10);
            int actual = AdapterBase.toInteger(de0057.substring(3), 10);
            if (actual < cutoff)
              m_EANCOM = "1997";
          }
        }
      }
    }
    // Otherwise the parser keeps the tables it already holds.
    if (!getVerRel().equals(m_parser.getTableVersion()) || getEANCOM() != null) {
      // they differ, or an EANCOM version is in effect
      m_parser.resetTables();
      m_parser.setTableVersion(getVerRel());
    }
    InputStream is = getResource(new StringBuffer().append(getCode()).append("MB").toString(),
                                 getVerRel(),
                                 null,
                                 m_parser.getValidate());
    if (is != null) {
      Properties p = new Properties();
      p.load(is);
      is.close();
      m_parser.setMessageName(p.getProperty(m_parser.getMessageType()));
    }
    is = getResource(new StringBuffer().append(getCode()).append("SB").toString(),
                                 getVerRel(),
                                 null,
                                 m_parser.getValidate());
    if (is != null) {
      // The segment tables are rebuilt with the header segments chosen by sniffVersion loaded
      // first and the version's segments after them.
      InputStream ish = getResource(new StringBuffer().append(getCode()).append("SH").toString(),
                                    m_parser.getHeaderSegments(),
                                    null,
                                    m_parser.getValidate());
      m_parser.resetSegments();
      m_parser.loadSegments(ish);
      m_parser.loadSegments(is);
      is.close();
      ish.close();
    }
    is = getResource(new StringBuffer().append(getCode()).append("EB").toString(),
                                 getVerRel(),
                                 null,
                                 m_parser.getValidate());
    if (is != null) {
      m_parser.loadElements(is);
      is.close();
    }
    Properties  gb = null;
    is = getResource(new StringBuffer().append(getCode()).append("GB").toString(),
                                 getVerRel(),
                                 m_parser.getMessageType(),
                                 m_parser.getValidate());
    if (is != null) {
      gb = new Properties();
      gb.load(is);
      is.close();
      // @GOTO redirects to the group table of another version
      String copy = gb.getProperty("@GOTO");
      if (copy != null) {
        is = getResource(new StringBuffer().append(getCode()).append("GB").toString(),
                                 copy.trim(), m_parser.getMessageType(), true);
        // Removing the key first keeps it out of the final table, and loading into the same
        // Properties lets the target's entries replace any of the same name; the target table is
        // mandatory.
        gb.remove("@GOTO");
        gb.load(is);
        is.close();
      }
    }
    // gb is still null when no group table was found with validation off, and is passed on as
    // null.
    m_parser.loadMessage(gb);
    return 3;
  }


  /**
   * Matches a message trailer of the kinds sniffMessage accepts (UNT, or UIT while syntax 3 is not
   * in effect), clears the message type and name and returns 2; any other segment returns 3.
   */
  int sniffContent(StringBuffer segment)
      throws IOException, InvalidFormatException {
    if (segment.length() < 9)
      return 3;
    if (segment.charAt(0) != 'U')
      return 3;
    if (segment.charAt(1) != 'I' && segment.charAt(1) != 'N')
      return 3;
    if (segment.charAt(1) == 'I' && m_v3)
      return 3;
    if (segment.charAt(2) != 'T')
      return 3;
    if (segment.charAt(3) != m_parser.getElementSeparator())
      return 3;
    m_parser.setMessageType(null);
    m_parser.setMessageName(null);
    return 2;
  }


  /**
   * Leaves the parser in its current state whatever the segment.
   */
  int sniffClosing(StringBuffer segment)
      throws IOException, InvalidFormatException {
    return m_parser.getState();
  }
}
