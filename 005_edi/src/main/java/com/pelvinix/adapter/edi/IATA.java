/*
 * Fits the EDIFACT dialect to IATA interchanges. It spots an IATA header in raw bytes and looks up
 * IATA resources before falling back to EDIFACT ones. getSchema stacks property files loaded
 * through getResource, later loads overriding earlier keys, and passes them to Schema's writers
 * from header to footer. getSegment answers loop positions past the parser's last numbered segment
 * entry from that entry's repeat count.
 */
package com.pelvinix.adapter.edi;

import com.pelvinix.adapter.io.XMLSerializer;
import com.pelvinix.adapter.io.XMLWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

/**
 * A class that knows the semantics and restrictions behind a set of characters.
 */
public class IATA
extends EDIFACT
{
  static {
    m_encoding0001.put("IATA","");
  }

  IATA() {
    super();
  }

  IATA(Parser p) {
    super(p);
  }

  IATA(OutputStream out) {
    super(out);
  }

  public char getCode() { return 'I'; }
  public String getName() { return "IATA"; }
  /**
   * Lookup order for "IGB": "IGB" optionally, then "EGB" optionally, then "IGB" again, and only
   * this last try honours mandatory. For ts "ADD" the search stops before any EDIFACT try and
   * returns null even when mandatory.
   */
  public InputStream getResource(String prefix, String ts, String qual, boolean mandatory)
  throws FileNotFoundException
  {
    // First, try the IATA-specific resource.
    if (prefix.charAt(0) == 'I') {
      InputStream is = super.getResource(prefix, ts, qual, false);
      if (is != null) return is;
    }
    // There are no additions for EDIFACT side.
    if (ts.equals("ADD")) return null;
    // Next, try the EDIFACT-generic resource
    InputStream is = super.getResource('E'+prefix.substring(1), ts, qual, false);
    if (is != null) return is;
    // Finally, try the original (possibly mandatory) resource
    return super.getResource(prefix, ts, qual, mandatory);
  }

  public String getEANCOM() {
    return null;
  }

  /**
   * Matches UNB or UIB, the element separator, IATA, then either separator; with '+' and ':' as
   * separators "UNB+IATA:" matches. Fewer than nine bytes never match.
   */
  public static boolean sniffIATA(byte[] buf,byte xmittedElementSeparator,byte xmittedComponentSeparator){
    if (buf.length < 9) return false;
    if (buf[0] != 'U') return false;
    if (buf[1] != 'N' && buf[1] != 'I') return false;
    if (buf[2] != 'B') return false;
    if (buf[3] != xmittedElementSeparator) return false;
    if (buf[4] != 'I') return false;
    if (buf[5] != 'A') return false;
    if (buf[6] != 'T') return false;
    if (buf[7] != 'A') return false;
    if (buf[8] != xmittedElementSeparator &&
        buf[8] != xmittedComponentSeparator) return false;
    return true;
  }

  // Versions starting with 9 all map to "001"; otherwise version and release are joined.
  protected String getVerRel() {
    if (m_parser.getMessageVersionNumber().charAt(0) == '9') return "001";
    return m_parser.getMessageVersionNumber()+m_parser.getMessageReleaseNumber();
  }

  // Past the last numbered entry, the repeat count of the last entry decides
  // whether the position is still allowed.
  public String getSegment(String tag, int loopPosition) {
    String base = m_parser.getSegment(tag+'.'+loopPosition);
    int i = 1;
    String last = null;
    String s = null;
    for (;;i++) {
      s = m_parser.getSegment(tag+'.'+i);
      if (s == null) break;
      last = s;
    }
    // Example: with tag.1 to tag.3 present, i ends at 4, and position 2 returns tag.2 unchanged.
    // Position 5 is allowed when tag.3's count before the marker is at least 2 (5-4+1), and comes
    // back as "1?" plus the text after the marker. A count of exactly 1 keeps the marker and
    // allows every later position.
    if (loopPosition < i) return base;
    int idx = EDI.indexMarker(last);
    int total = Integer.parseInt(last.substring(0,idx));
    if (total == 1)
      base = "1"+last.substring(idx);
    else if (loopPosition-i+1 <= total)
      base = "1?"+last.substring(idx+1);
    else
      base = null;
    return base;
  }

  public static String getVersions() {
    return getVersions("IMB");
  }

  protected static String getVersions(String prefix) {
    // The lookups go through a plain EDIFACT instance, so IATA's getResource order is not used
    // here.
    EDIFACT iata = new EDIFACT();
    StringBuffer sb = new StringBuffer(100);
    StringBuffer ver = new StringBuffer("???");
    // Each year from 1992 to next year gives codes made of the decade digit, the year digit and a
    // release from 1 to 9: 1996 gives "961" to "969", and 2003 gives "031" onward.
    int max = Calendar.getInstance().get(Calendar.YEAR)+1;
    for (int y=1992;y<=max;y++) {
      for (char i='1';i<='9';i++) {
        char a = (char)(((y-y%10)%100)/10+'0');
        char b = (char)(y%10+'0');
        char c = i;
        ver.setCharAt(0,a);
        ver.setCharAt(1,b);
        ver.setCharAt(2,c);
        try {
          InputStream is = iata.getResource(prefix,ver.toString(),null,false);
          if (is != null) {
            is.close();
            if (sb.length() > 0) sb.append(',');
            sb.append(ver);
          }
        }
        catch (IOException potential) {}
      }
    }
    return sb.toString();
  }

  public static String getMessages(String version) {
    return EDIFACT.getMessages(new IATA(),"IMB",version);
  }

  /**
   * Writes to the named file, passing xalan on as 99 or 0. Returns "" on success and otherwise the
   * exception's message, which may itself be null.
   */
  public static String getSchema(String filename, boolean xalan, boolean annotations,boolean hack,String version,String message) {
    try (FileOutputStream fos = new FileOutputStream(filename)) {
      StreamResult result = new StreamResult(fos);
      result.setSystemId(filename);
      getSchema(result,xalan?99:0,annotations,hack,version,message);
      result.getOutputStream().flush();
      result.getOutputStream().close();
    } catch (Exception potential) {
      return potential.getMessage();
    }
    return "";
  }

  public static void getSchema(StreamResult result,int xalan,boolean annotations,boolean hack,String version,String message)
  throws FileNotFoundException,IOException
  {
    IATA iata = new IATA();
    String doc = "";
    try {
      InputStream is = iata.getResource("IMB",version,null,true);
      Properties props = new Properties();
      props.load(is);
      is.close();
      // With no IMB file doc stays "", and with no entry for the message it is null.
      doc = props.getProperty(message);
    } catch (FileNotFoundException fnfe) {}
    // EDIFACT group definitions load first and IATA ones after, so IATA keys replace EDIFACT keys
    // of the same name; only the IATA file is mandatory.
    Properties elg = new Properties();
    InputStream is = iata.getResource("EGB",version,message,false);
    if (is != null) {
      elg.load(is); // Can throw exception!
      is.close();
    }
    is = iata.getResource("IGB",version,message,true);
    elg.load(is); // Can throw exception!
    is.close();
    // @GOTO points at another version whose group definitions replace everything loaded so far.
    // That version's IGB file is mandatory only when no EGB file was found, and actual records the
    // version used.
    String ref = elg.getProperty("@GOTO");
    String actual = null;
    if (ref != null) {
      ref = ref.trim();
      elg = new Properties();
      is = iata.getResource("EGB",ref,message,false);
      if (is != null) {
        elg.load(is); // Can throw exception!
        is.close();
        actual = ref;
      }
      is = iata.getResource("IGB",ref,message,actual==null);
      if (is != null) {
        elg.load(is); // Can throw exception!
        is.close();
        actual = ref;
      }
    }
    if (actual == null) actual = version;
    String sg0 = elg.getProperty("$SG0"); // the name of the root group or null
    elg.setProperty("$SG0",sg0);
    // Choose the service header version from the base version
    String eshVersion = null;
    // "96B" gives 30000, "01C" gives 40000 and "03A" gives 40100; the first digit reaches
    // getSimpleTypes as IT3 or IT4.
    if (actual.charAt(0) == '9' && "99A,99B".indexOf(actual) == -1) eshVersion = "30000";
    else if ("99A,99B,00A,00B,01A,01B,01C,02A".indexOf(actual) != -1) eshVersion = "40000";
    else eshVersion = "40100";
    // Segments stack the service base for eshVersion, then optional EDIFACT and mandatory IATA
    // files for the requested version rather than actual; element definitions below are stacked
    // the same way.
    Properties esh = new Properties(); // The base for the segments in this version
    is = iata.getResource("ESH",eshVersion,null,true); // Can throw FileNotFoundException.
    esh.load(is); // Can throw exception!
    is.close();
    is = iata.getResource("ESB",version,null,false);
    if (is != null) {
      esh.load(is); // Can throw exception!
      is.close();
    }
    is = iata.getResource("ISB",version,null,true);
    esh.load(is); // Can throw exception!
    is.close();
    Properties eeh = new Properties(); // The base for the elements in this version
    is = iata.getResource("EEH",eshVersion,null,true); // Can throw FileNotFoundException.
    eeh.load(is); // Can throw exception!
    is.close();
    is = iata.getResource("EEB",version,null,false);
    if (is != null) {
      eeh.load(is); // Can throw exception!
      is.close();
    }
    is = iata.getResource("IEB",version,null,true);
    eeh.load(is); // Can throw exception!
    is.close();
    TreeSet referencedSegment = new TreeSet(); // dups removed here
    TreeSet referencedElement = new TreeSet();
    XMLWriter xw = new XMLSerializer(result.getOutputStream());
    try {
      Schema.getSchemaHeader(xw,"IATA","UNB","UNZ","UNG","UNE",referencedSegment,version,message,doc);
      Schema.getSequence(xw,elg,"$SG0",xalan);
      Schema.getSchemaMiddle(xw);
      Schema.getGroup(xw,elg,xalan);
      Schema.getComplexTypes(xw,elg,esh,referencedSegment,referencedElement,xalan);
      Schema.getSimpleTypes(xw,iata,annotations,hack,elg,referencedElement,eeh,"IT"+eshVersion.charAt(0),version);
      Schema.getSchemaFooter(xw);
    } catch (SAXException saxe) {
      // An IOException wrapped in the SAXException is rethrown as is; any other cause becomes a
      // new IOException that keeps the SAXException as its cause.
      if (saxe.getException() instanceof IOException) throw (IOException)saxe.getException();
      IOException ioe = new IOException(saxe.getMessage());
      ioe.initCause(saxe);
      throw ioe;
    }
    xw.flush();
  }
}
