package com.pelvinix.adapter.edi;

import com.pelvinix.adapter.InvalidFormatException;
import com.pelvinix.adapter.io.XMLSerializer;
import com.pelvinix.adapter.io.XMLWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

/**
 * Support for the X12 EDI dialect.
 */
public class X12 extends Dialect {

  X12() {}

  X12(Parser sr) {
    super(sr);
  }

  X12(OutputStream out) {
    super(out);
  }

  public char getCode() {
    return 'X';
  }

  public String getName() {
    return "X12";
  }

  // X12 (Dialect): Overrides

  public InputStream getResource(String prefix, String version, String suffix, boolean mandatory)
                                                            throws FileNotFoundException {
    // Each fallback lookup is non-mandatory. Only the last attempt, with the version as given,
    // uses the caller's mandatory flag.
    InputStream is = super.getResource(prefix, version, suffix, false);
    if (is != null) return is;
    // A version longer than six characters falls back to its first six, e.g. "004010A" to
    // "004010".
    if (version.length() > 6) {
      // Extract original version number
      is = super.getResource(prefix, version.substring(0,6), suffix, false);
      if (is != null) return is;
    }
    // For example, "004000" is retried as "004010".
    if (version.length() == 6 && version.startsWith("00") && version.endsWith("000")) {
      // Try the same version with its fifth digit changed to '1'.
      is = super.getResource(prefix, version.substring(0, 4)+"10", suffix, false);
      if (is != null) return is;
    }
    // Load original version number.
    return super.getResource(prefix, version, suffix, mandatory);
  }

  private String m_msg = null;

  /**
   * Return the start of the message from the segment.
   * @param segment the segment to test
   * @return the start of the message or null
   */
  String getMessageStart(StringBuffer segment) {
    // Message starts with ST segment.
    if (segment.length() < 3) return null;
    if (segment.charAt(0) != 'S') return null;
    if (segment.charAt(1) != 'T') return null;
    if (segment.charAt(2) != m_parser.getElementSeparator()) return null;
    // We have the first segment of a message.
    // Extract the message name to use as a root element.
    // Skip over ST element and get the next element (message type)
    // and prepend "TS_" to the message type to get the messge name.
    StringBuffer element = new StringBuffer();
    m_parser.getNextElement(segment, element, 3);
    // The name is kept so getMessageEnd can return it at the matching SE.
    m_msg = "TS_" + element.toString();
    return m_msg;
  }

  /**
   * Return the end of the message from the segment.
   * @param segment the segment to test
   * @return the end of the message or null
   */
  String getMessageEnd(StringBuffer segment) {
    if (segment.length() < 3) return null;
    if (segment.charAt(0) != 'S') return null;
    if (segment.charAt(1) != 'E') return null;
    if (segment.charAt(2) != m_parser.getElementSeparator()) return null;
    // The name is returned once and then cleared. An SE with no open ST, or a second SE, yields
    // null.
    String m = m_msg;
    m_msg = null;
    return m;
  }

  /**
   * Return true if the segment actually resets the parsing environment.
   * @param segment the segment to test.
   * @return true if the segment actually resets the parsing environment
   */
  boolean isReset(StringBuffer segment)
  {
    // An IEA segment, the interchange trailer, resets parsing.
    return (segment.length() >= 4 &&
            segment.charAt(0) == 'I' && segment.charAt(1) == 'E' &&
            segment.charAt(2) == 'A' && segment.charAt(3) == m_parser.getElementSeparator());
  }

  /**
   * Get list of available versions. <p>
   * Returns them separated by a comma to avoid the use of newlines.
   * @return list of versions in csv format
   */
  public static String getVersions() {
    X12 x12 = new X12();
    StringBuffer list = new StringBuffer(100);
    // Candidate names are three year digits, a two-digit counter and a final digit. Year 2004, c =
    // 1 and l = '0' give "004010".
    StringBuffer file = new StringBuffer("??????");
    // Years run from 2002 to the year after the current one.
    int stop = Calendar.getInstance().get(Calendar.YEAR)+1;
    for (int year = 2002; year <= stop; year++) {
      String s = Integer.toString(year);
      file.setCharAt(0, s.charAt(1));
      file.setCharAt(1, s.charAt(2));
      file.setCharAt(2, s.charAt(3));
      // limit is reset per year and counts every empty counter value, not only consecutive ones.
      // After five, the rest of that year is skipped.
      int limit = 5;
      // 'd' is char 100, so c runs from 0 to 99 and 100 + c always yields two digits after the
      // leading '1'.
      for (char c = 0; c < 'd'; c++) {
        s = Integer.toString(100 + c);
        file.setCharAt(3, s.charAt(1));
        file.setCharAt(4, s.charAt(2));
        StringBuffer sublist = new StringBuffer();
        for (char l = '0'; l <= '9'; l++) {
          file.setCharAt(5, l);
          try {
            InputStream is = x12.getResource("XMB", file.toString(), null, false);
            if (is != null) {
              is.close();
              if (sublist.length() > 0) sublist.append(',');
              sublist.append(file.toString());
            }
          }
          catch (IOException ioe) {

          }
        }
        if (sublist.length() == 0) {
          if (--limit == 0) break;
        }
        else {
          if (list.length() > 0) list.append(',');
          list.append(sublist);
        }
      }
    }
    return list.toString();
  }

  /**
   * Get list of messages with their descriptions. <p>
   * Returns them in the format [version]=[message]=[description] with newlines separating the messages.
   * The versions should be comma separated.
   * @param versions the list of versions to retrieve
   * @return list of messages
   */
  public static String getMessages(String versions) {
    X12 x12 = new X12();
    StringBuffer list = new StringBuffer(1000);
    // An empty entry between commas is looked up as version "". A version whose XMB table is
    // missing or unreadable contributes nothing to the list.
    while (versions.length() > 0) {
      String version;
      if (versions.indexOf(',') == -1) {
        version = versions;
        versions = "";
      }
      else {
        version = versions.substring(0, versions.indexOf(','));
        versions = versions.substring(versions.indexOf(',') + 1);
      }
      // The TreeMap sorts each version's messages by "version=message", so output order does not
      // follow the properties file.
      TreeMap tm = new TreeMap();
      try {
        InputStream is = x12.getResource("XMB", version, null, true);
        Properties p = new Properties();
        p.load(is);
        is.close();
        for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
          String key = (String)e.nextElement();
          String value = p.getProperty(key);
          key = version + "=" + key;
          tm.put(key, key + '=' + value);
        }
      }
      catch (FileNotFoundException fnfe) {

      }
      catch (IOException ioe) {

      }
      for (Iterator i = tm.values().iterator(); i.hasNext(); ) {
        if (list.length() > 0) list.append('\n');
        list.append((String)i.next());
      }
    }
    return list.toString();
  }

  /**
   * Get schema for a particular version and message. <p>
   * Returns the message of any exception found.
   * @param file the filename to store the schema
   * @param xalan true if the schema is to be xalan compatible
   * @param notes true if usage notes should be added as annotations
   * @param enums true if enumerations for all the elements should be added
   * @param version the version to use for the schema
   * @param message the message to use for the schema
   * @return the exception message, or an empty string on success
   */
  public static String getSchema(String file, boolean xalan, boolean notes, boolean enums, String version, String message) {
    try (FileOutputStream fos = new FileOutputStream(file)) {
      StreamResult sr = new StreamResult(fos);
      sr.setSystemId(file);
      // A true xalan flag is passed on as compatibility level 99, false as 0.
      getSchema(sr, xalan ? 99 : 0, notes, enums, version, message);
      sr.getOutputStream().flush();
      sr.getOutputStream().close();
      return "";
    }
    catch (Exception e) {
      // On failure this returns the exception message, which may be null. An empty string means
      // success.
      return e.getMessage();
    }
  }

  /**
   * Get schema for a particular version and message.
   * @param sr the StreamResult to use to store the schema
   * @param xalan the xalan compatibility setting passed to the schema writer
   * @param notes true if usage notes should be added as annotations
   * @param enums true if enumerations for all the elements should be added
   * @param version the version to use for the schema
   * @param message the message to use for the schema
   */
  public static void getSchema(StreamResult sr, int xalan, boolean notes, boolean enums, String version, String message)
                                                                    throws FileNotFoundException, IOException {
    X12 x12 = new X12();
    StringBuffer file = new StringBuffer();
    file.append("XMB-");
    file.append(version);
    String documentation = "";
    try {
      InputStream is = x12.getResource("XMB", version, null, true);
      Properties p = new Properties();
      p.load(is);
      is.close();
      // documentation stays "" when the XMB table is missing, and becomes null when it has no
      // entry for the message.
      documentation = p.getProperty(message);
    }
    catch (FileNotFoundException fnfe) {

    }
    InputStream is = x12.getResource("XGB", version, message, true);
    Properties sg = new Properties();
    sg.load(is);
    is.close();
    String SG0 = sg.getProperty("$SG0");
    sg.setProperty("$SG0", SG0);
    file.setCharAt(1, 'S');
    file.delete(10, 14);
    is = x12.getResource("XSB", version, null, true);
    Properties ge = new Properties();
    ge.load(is);
    is.close();
    Properties ed = new Properties();
    file.setCharAt(1, 'E');
    is = x12.getResource("XEB", version, null, true);
    ed.load(is);
    is.close();
    TreeSet st = new TreeSet();
    TreeSet et = new TreeSet();
    XMLWriter xw = new XMLSerializer(sr.getOutputStream());
    try {
      // These calls write one document in sequence, so their order is the order of the output.
      Schema.getSchemaHeader(xw, "X12", "ISA", "IEA", "GS", "GE", st, version, message, documentation);
      Schema.getSequence(xw, sg, "$SG0", xalan);
      Schema.getSchemaMiddle(xw);
      Schema.getGroup(xw, sg, xalan);
      Schema.getComplexTypes(xw,sg, ge, st, et, xalan);
      Schema.getSimpleTypes(xw, x12, notes, enums, sg, et, ed, "XTB", version);
      Schema.getSchemaFooter(xw);
    }
    catch (SAXException saxe) {
      // A SAX error wrapping an IOException is rethrown as that IOException. Any other SAX error
      // becomes an IOException with the SAXException as cause, keeping to the declared throws
      // clause.
      if (saxe.getException() instanceof IOException) {
        throw (IOException)saxe.getException();
      }
      IOException ioe = new IOException(saxe.getMessage());
      ioe.initCause(saxe);
      throw ioe;
    }
    xw.flush();
  }

  // Runtime tables for the current version

  private String m_version = null;
  private Paired m_scales = new Paired();
  private Paired m_minimums = new Paired();

  protected boolean isMessageElement(String localName) {
    // Matches exactly "TS_" followed by three digits, e.g. "TS_850", the form built by
    // getMessageStart.
    if (localName == null || localName.length() != 6) return false;
    if (!localName.startsWith("TS_")) return false;
    for (int i = 3; i < 6; i++)
      if (localName.charAt(i) < '0' || localName.charAt(i) > '9') return false;
    return true;
  }

  protected String startElement1(String uri, String localName, String qName)
                              throws SAXException, IOException
  {
    // The ISA minimums are added once, on the first started element. The negative ISA.13 entry
    // right-justifies that numeric field to 9 characters.
    if (m_dosetup) {
      m_dosetup = false;
      // Initialize padding tables
      m_minimums.add("ISA.1", 2); // ISA.1 ISA01 R ID 2/2
      m_minimums.add("ISA.2", 10); // ISA.2 ISA02 R AN 10/10
      m_minimums.add("ISA.3", 2); // ISA.3 ISA03 R ID 2/2
      m_minimums.add("ISA.4", 10); // ISA.4 ISA04 R AN 10/10
      m_minimums.add("ISA.5", 2); // ISA.5 ISA05 R ID 2-2
      m_minimums.add("ISA.6", 15); // ISA.6 ISA06 R AN 15/15
      m_minimums.add("ISA.7", 2); // ISA.7 ISA07 R ID 2/2
      m_minimums.add("ISA.8", 15); // ISA.8 ISA08 R AN 15/15
      m_minimums.add("ISA.9", 6); // ISA.9 ISA09 R DT 6/6
      m_minimums.add("ISA.10", 4); // ISA.10 ISA10 R TM 4/4
      m_minimums.add("ISA.11", 1); // ISA.11 ISA11 R ID 1/1
      m_minimums.add("ISA.12", 5); // ISA.12 ISA12 R ID 5/5
      m_minimums.add("ISA.13", -9); // ISA.13 ISA13 R N0 9/9
      m_minimums.add("ISA.14", 1); // ISA.14 ISA14 R ID 1/1
      m_minimums.add("ISA.15", 1); // ISA.15 ISA15 R ID 1/1
      m_minimums.add("ISA.16", 1); // ISA.16 ISA16 R ID 1/1
    }
    return "";
  }

  public String endElement3(String uri, String localName, String qName, int ecount)
                            throws SAXException, IOException
  {
    boolean isa = m_segname != null && m_segname.equals("ISA");
    // Lookup keys are the segment name plus ecount - 1, the same form as the "ISA.n" keys added in
    // startElement1.
    int scaler = m_scales == null ? 0 : m_scales.value(m_segname + '.' + (ecount - 1));
    int minima = m_minimums == null ? 0 : m_minimums.value(m_segname + '.' + (ecount - 1));

    // Separator values are checked by doEDIPI. Any reported error aborts with an
    // InvalidFormatException wrapped in a SAXException; otherwise the element is written as the
    // separator character itself.
    if (isa && localName.equals("ISA65")) {
      StringBuffer e = new StringBuffer();
      doEDIPI("edi_repeat", m_chars.toString(), e);
      if (e.length() > 0) throw new SAXException(new InvalidFormatException(e.toString()));
      return Character.toString((char)getRepeat());
    }
    if (isa && localName.equals("ISA12")) {
      // ISA12 selects the version whose tables supply scales and minimums, so only elements ending
      // after it get version-specific formatting. The value itself is returned as read, without
      // padding.
      m_version = m_chars.toString();
      Properties pXSB = new Properties();
      Properties pXEB = new Properties();
      loadTables(m_version, pXSB, pXEB);
      buildRuntimeTables(pXSB, pXEB);
      return m_version;
    }
    if (isa && localName.equals("ISA16")) {
      StringBuffer e = new StringBuffer();
      doEDIPI("edi_component", m_chars.toString(), e);
      if (e.length() > 0) throw new SAXException(new InvalidFormatException(e.toString()));
      return Character.toString((char)getComponent());
    }
    if (scaler == 0 && minima == 0) return super.endElement3(uri, localName, qName, ecount);

    String cooked = m_chars.toString();
    // A non-zero scale moves the decimal point right, so "12.5" with scale 2 becomes "1250". Text
    // that is not a decimal number makes BigDecimal throw NumberFormatException.
    if (scaler != 0) cooked = new BigDecimal(cooked).movePointRight(scaler).toString();
    if (minima != 0) cooked = padder(cooked, minima);
    return cooked;
  }

  public String endElement4(String uri, String localName, String qName, int ecount, int scount)
                            throws SAXException, IOException
  {
    int scaler = m_scales == null ? 0 : m_scales.value(m_segname + '.' + (ecount - 1) + '.' + (scount - 1));
    int minima = m_minimums == null ? 0 : m_minimums.value(m_segname + '.' + (ecount - 1) + '.' + (scount - 1));
      
    if (scaler == 0 && minima == 0) return super.endElement4(uri, localName, qName, ecount, scount);

    String cooked = m_chars.toString();
    if (scaler != 0) cooked = new BigDecimal(cooked).movePointRight(scaler).toString();
    if (minima != 0) cooked = padder(cooked, minima);
    return cooked;
  }

  /**
   * Negative padding right-justifies with leading spaces, positive left-justifies with trailing
   * spaces; padder("42", -5) gives "   42". Input already at or over the length is returned
   * unchanged, never truncated.
   */
  private String padder(String input, int padding) {
    boolean side = padding < 0;
    if (side) padding = -padding;
    while (input.length() < padding) {
      if (side) {
        input = ' ' + input;
      }
      else {
        input = input + ' ';
      }
    }
    return input;
  }

  private void loadTables(String version, Properties pXSB, Properties pXEB)
                                 throws IOException {
    // Load element table (XEB) for this version.
    // Load segment table (XSB) for this version.

    // Extend a 5 digit version to the 6 digit table version.
    // getResource() will substitute the matching definition where needed.
    if (version.length() == 5)
      version = version + '0';

    InputStream is = getResource("XEB", version, null, true);
    pXEB.load(is);
    is.close();

    is = getResource("XSB", version, null, true);
    pXSB.load(is);
    is.close();
  }

  private void buildRuntimeTables(Properties pXSB, Properties pXEB)
                                 throws IOException {
    String ke;
    String ve;

    // Build scales table by walking XEBs for this version looking for non-zero scale.
    // Then look in XSBs for this version for any of those elements and record them.
    // Also build minimums table by walking XEBs for this version looking for the minmum sized elements.
    // Then look in XSBs for this version for any of those elements and record them.
    // This handles the various different ways that a single element may appear in a segment.

    Paired s = new Paired();
    Paired m = new Paired();

    for (Enumeration ee = pXEB.keys(); ee.hasMoreElements(); ) {
      ke = (String)ee.nextElement();
      ve = pXEB.getProperty(ke);

      if (ve.charAt(0) != 'n') continue;
      if (ve.charAt(1) < '0' || ve.charAt(1) > '9') continue;

      // The value is read as 'n', then the scale digits up to the first comma, then the minimum
      // digits up to the next comma. With no second field the minimum stays 0 and is not recorded.
      int n = 0;
      int i;
      for (i = 1; i < ve.length(); i++) {
        if (ve.charAt(i) == ',') break;
        n = n * 10 + ve.charAt(i) - '0';
      }
      if (n > 0) s.add(ke, n);
      n = 0;
      i++;
      for (; i < ve.length(); i++) {
        if (ve.charAt(i) == ',') break;
        n = n * 10 + ve.charAt(i) - '0';
      }
      // Only entries starting with 'n' get this far, so the test always picks -n. Every minimum
      // from the element table is therefore stored negative, and padder right-justifies it with
      // leading spaces. For example, "n2,6" records scale 2 and minimum -6, while "n0,1" records
      // nothing, because scale 0 and a minimum of 1 need no handling.
      if (n > 1) m.add(ke, (ve.charAt(0) == 'n' || ve.charAt(0) == 'r') ? -n : n);
    }

    buildRuntimeSegmentMap(s, pXSB, m_scales);
    buildRuntimeSegmentMap(m, pXSB, m_minimums);
  }

  private void buildRuntimeSegmentMap(Paired p, Properties pXSB, Paired runtime) {
    String ks;
    String vs;

    for (Enumeration es = pXSB.keys(); es.hasMoreElements(); ) {
      ks = (String)es.nextElement();
      vs = pXSB.getProperty(ks);

      boolean found = false;
      // A segment is examined further only if some listed element appears in it as "?key:" or
      // "!key:". The delimiters on both sides stop a key from matching inside a longer one.
      for (int ee = 0; ee < p.size() && !found; ee++) {
        if (vs.indexOf('?' + p.key(ee) + ':') != -1)
          found = true;
        else if (vs.indexOf('!' + p.key(ee) + ':') != -1)
          found = true;
      }
      if (!found) continue;

      // We have an element with different characterisics in this segment.
      // Get it and add it to the runtime table.

      if (vs.indexOf(':') == vs.lastIndexOf(':')) {
        // Standard definition so match ? or !
        int i = vs.indexOf('?');
        if (i == -1) i = vs.indexOf('!');
        // With a single ':' the segment holds one element reference, so its value is stored under
        // the segment key itself, with no position suffix.
        runtime.add(ks, p.value(vs.substring(i + 1, vs.indexOf(':'))));
      }
      else {
        // Each ':' closes one element reference, so s is the 1-based position of the reference
        // just read. In "?A:!B:", a match on B is stored under the segment key plus ".2". Text
        // between a ':' and the next '?' or '!' is ignored because copy is reset.
        int s = 0;
        boolean copy = false;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < vs.length(); i++) {
          char c = vs.charAt(i);
          if (c == '?' || c == '!') {
            copy = true;
          }
          else if (c == ':') {
            s++;
            if (p.contains(sb.toString())) runtime.add(ks + '.' + s, p.value(sb.toString()));
            sb.setLength(0);
            copy = false;
          }
          else if (copy) {
            sb.append(c);
          }
        }
      }
    }
  }

  /**
   * Deduce file state by looking at the supplied segment. <p>
   * An ISA segment selects the syntax version and loads its segment and element tables.
   *
   * @param segment initial segment of input data
   * @return 2 if the segment is a valid ISA segment, otherwise 3
   * @exception IOException an error in processing or fetching resources
   * @exception InvalidFormatException the ISA segment has the wrong length
   */
  int sniffVersion(StringBuffer segment) throws IOException, InvalidFormatException {
    // Returns 3 unless the segment starts with "ISA". An ISA segment must then be 105 characters
    // here, 106 with its terminator, or an InvalidFormatException is thrown.
    if (segment.length() < 4) return 3;
    if (segment.charAt(0) != 'I') return 3; // File doesn't match slot
    if (segment.charAt(1) != 'S') return 3; // File doesn't match slot
    if (segment.charAt(2) != 'A') return 3; // File doesn't match slot
    // We have a file which starts with a matching ISA so it appears to be an X12 file.
    if (segment.length() != 105)
      throw new InvalidFormatException("ISA segment must be exactly 106 characters but appears to be " + (segment.length() + 1) );
    // TODO: check for valid characters in segment
    // We have the first segment of an X12 file and we need to extract the version.
    // The ISA segment always starts with "ISA", is exactly 106 characters long and
    // the syntax version always starts at position 84.
    m_parser.setSyntaxVersion(segment.substring(84, 89).toString());
    // The table version appends '0' to the five-character syntax version, e.g. "00401" becomes
    // "004010". Tables are required only when the parser validates; otherwise a missing one is
    // skipped.
    m_parser.setTableVersion(m_parser.getSyntaxVersion() + '0');
    InputStream is = getResource("XSB", m_parser.getTableVersion(), null, m_parser.getValidate());
    if (is != null) {
      m_parser.loadSegments(is);
      is.close();
    }
    is = getResource("XEB", m_parser.getTableVersion(), null, m_parser.getValidate());
    if (is != null) {
      m_parser.loadElements(is);
      is.close();
    }
    return 2;
  }

  /**
   * Deduce file state by looking at the supplied segment. <p>
   * A GS segment sets the functional group release and loads the matching tables.
   *
   * @param segment initial segment of input data
   * @return 1 if the segment is too short, 4 for a GS segment, otherwise 3
   * @exception IOException an error in processing or fetching resources
   * @exception InvalidFormatException an error in detected format for this file
   */
  int sniffMessage(StringBuffer segment) throws IOException, InvalidFormatException {
    if (segment.length() < 4) return 1;
    // Now we need to extract the group release from element 8. First,
    // break down the segment into elements.
    if (segment.charAt(0) != 'G') return 3; // File doesn't match slot
    if (segment.charAt(1) != 'S') return 3; // File doesn't match slot
    if (segment.charAt(2) != m_parser.getElementSeparator()) return 3; // File doesn't match slot
    // We have a file which starts with a matching GS so it appears to be an X12 file.
    // TODO: check for valid characters in segment
    int epos = 3;
    int eidx = 1;
    StringBuffer element = new StringBuffer();
    // Each pass reads one element and moves past it and its separator. eidx 8 is the group
    // release.
    while (epos < segment.length()) {
      getNextElement(segment, element, epos);
      switch (eidx) {
        case 8: // Functional group release
          m_parser.setMessageReleaseNumber(element.toString());
          // Tables are reloaded only when the release differs from the current table version.
          if (!m_parser.getMessageReleaseNumber().equals(m_parser.getTableVersion())) {
            m_parser.setTableVersion(m_parser.getMessageReleaseNumber());
            InputStream is = getResource("XSB", m_parser.getTableVersion(), null, m_parser.getValidate());
            if (is != null) {
              m_parser.loadSegments(is);
              is.close();
            }
            is = getResource("XEB", m_parser.getTableVersion(), null, m_parser.getValidate());
            if (is != null) {
              m_parser.loadElements(is);
              is.close();
            }
          }
          break;
      }
      epos += element.length() + 1;
      eidx++;
    }
    if (m_parser.getMessageReleaseNumber() != null) {
      m_parser.setMessageVersionNumber(m_parser.getSyntaxVersion());
      m_parser.setSyntaxRelease(m_parser.getMessageReleaseNumber());
    }
    return 4;
  }

  /**
   * Deduce file state by looking at the supplied segment. <p>
   * A GE segment ends the group and clears the current message.
   *
   * @param segment initial segment of input data
   * @return 1 if the segment is too short, otherwise 3
   * @exception IOException an error in processing or fetching resources
   * @exception InvalidFormatException an error in detected format for this file
   */
  int sniffContent(StringBuffer segment) throws IOException, InvalidFormatException {
    if (segment.length() < 4) return 1;
    if (segment.charAt(0) != 'G') return 3; // File doesn't match slot
    if (segment.charAt(1) != 'E') return 3; // File doesn't match slot
    if (segment.charAt(2) != m_parser.getElementSeparator()) return 3; // And the file doesn't match slot
    // GE closes the group, so message type, name and definition are cleared before the next ST.
    m_parser.setMessageType(null);
    m_parser.setMessageName(null);
    m_parser.loadMessage(null);
    return 3;
  }

  /**
   * Deduce file state by looking at the supplied segment. <p>
   * An ST segment with a numeric transaction set code loads the definition of that message.
   *
   * @param segment initial segment of input data
   * @return 1 if the segment is too short, 3 for an ST segment, otherwise 4
   * @exception IOException an error in processing or fetching resources
   * @exception InvalidFormatException an error in detected format for this file
   */
  int sniffClosing(StringBuffer segment) throws IOException, InvalidFormatException {
    // Returns 1 for fewer than two characters. Anything else that is not "ST", a separator, three
    // digits and a separator (e.g. ST, separator, "850", separator) returns 4.
    if (segment.length() < 2) return 1;
    // Segment is too short to hold a transaction set header, so return
    if (segment.length() < 7) return 4;
    if (segment.charAt(0) != 'S') return 4; // File doesn't match slot
    if (segment.charAt(1) != 'T') return 4; // File doesn't match slot
    if (segment.charAt(2) != m_parser.getElementSeparator()) return 4; // And the file doesn't match slot
    // We have a matching ST segment which starts a new message.
    if (segment.charAt(3) < '0' || segment.charAt(3) > '9') return 4; // File matches slot but content can't be right
    if (segment.charAt(4) < '0' || segment.charAt(4) > '9') return 4; // File matches slot but content can't be right
    if (segment.charAt(5) < '0' || segment.charAt(5) > '9') return 4; // File matches slot but content can't be right
    if (segment.charAt(6) != m_parser.getElementSeparator()) return 4; // File matches slot but content can't be right
    // TODO: check for valid characters in segment
    m_parser.setMessageType(segment.substring(3,6));
    // The message name comes from the table version's XMB, but the XGB group definition is looked
    // up by message release number. Without validation a missing XGB passes null to loadMessage.
    InputStream is = getResource("XMB", m_parser.getTableVersion(), null, m_parser.getValidate());
    Properties p = new Properties();
    if (is != null) {
      p.load(is);
      m_parser.setMessageName(p.getProperty(m_parser.getMessageType()));
      is.close();
    }
    is = getResource("XGB", m_parser.getMessageReleaseNumber(), m_parser.getMessageType(), m_parser.getValidate());
    Properties gb = null;
    if (is != null) {
      gb = new Properties();
      gb.load(is);
      is.close();
    }
    m_parser.loadMessage(gb);
    return 3;
  }

}
