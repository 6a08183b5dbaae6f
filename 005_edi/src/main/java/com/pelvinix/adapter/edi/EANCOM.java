/*
 * Builds an XML schema for one EANCOM message type and release, writing it as XML through a
 * serializer. It picks an EDIFACT directory and header number from the release and the message,
 * then loads the segment-group, segment and element property resources for them. It passes these
 * through the Schema helpers in document order. The file-name overload wraps the stream overload
 * and returns an empty string on success or the exception message on any failure.
 */
package com.pelvinix.adapter.edi;

import com.pelvinix.adapter.io.XMLSerializer;
import com.pelvinix.adapter.io.XMLWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

/**
 * An EANCOM converter.
**/

public class EANCOM extends EDIFACT
{
  public EANCOM() {}

  public EANCOM( Parser sr) { super( sr); }

  public EANCOM( OutputStream out) { super( out); }

  public static String getVersions() { return "1997,2001,2002"; }

  public static String getMessages( String versions)
  { return EDIFACT.getMessages( new EANCOM(), "EMN", versions); }

  /**
   * Generate a schema, version of EANCOM and message type are required
  **/

  public static String getSchema( String file, boolean xalan, boolean notes, boolean enums,
                                  String version, String message)
  {
    try ( FileOutputStream fos = new FileOutputStream( file))
    {
      StreamResult sr = new StreamResult( fos);

      sr.setSystemId( file);

      // The boolean flag becomes the integer 0x63 when true and 0 when false.
      getSchema( sr, (xalan ? 0x63 : 0), notes, enums, version, message);

      sr.getOutputStream().flush();

      sr.getOutputStream().close();
    }
    catch( Exception e) { return e.getMessage(); }

    return "";
  }

  public static void getSchema( StreamResult sr, int xalan, boolean notes, boolean enums,
                                String version, String message)
    throws FileNotFoundException, IOException
  {
    Properties ge, ed, sg;

    EANCOM eancom = new EANCOM();

    String eversion,header,documentation = "";

    // The release is stored on the instance before any resource lookup goes through it.
    eancom.m_EANCOM = version;

    try
    {
      // The message list is optional here: if its resource is not found, documentation stays an
      // empty string.
      InputStream is = eancom.getResource( "EMN", version, null, true);

      Properties p =  new Properties();

      p.load( is);

      is.close();

      documentation = p.getProperty( message);

      // Only the text after the first comma is kept, so a value of "a,Invoice" becomes "Invoice".
      if( documentation.indexOf( ',') != -1) documentation =
        documentation.substring( documentation.indexOf( ',') + 1);
    }
    catch( FileNotFoundException fnfe) {}

    // Only "2002" selects D01B and header 40000; "1997", "2001" and any other string fall back to
    // D96A and 30000.
    if( version.equals( "2002")) {

      eversion = "D01B"; header = "40000";
    }
    else {

      eversion = "D96A"; header = "30000";
    }

    String early = eversion, prefix = "EGB";

    // CONTRL loads its groups from the EGH resources, keyed by the header number rather than a
    // directory.
    if( message.equals( "CONTRL"))
    {
      prefix = "EGH";

      early = header;
    }
    else if( version.equals( "1997") ||
             version.equals( "2001"))
    {
      // Messages not listed keep the release directory, so MSCONS under 1997 loads EGB D97A, while
      // INVOIC loads EGB D96A.
      if( message.equals( "CNTCND") && version.equals( "2001")) early = "D99A";

      else if( message.equals( "COACSU")) early = "D99B";

      else if( message.equals( "INSDES")) early = "D98A";

      else if( message.equals( "MSCONS")) early = "D97A";

      else if( message.equals( "OSTENQ")) early = "D97A";

      else if( message.equals( "OSTRPT")) early = "D97A";

      else if( message.equals( "PRODAT")) early = "D96B";

      else if( message.equals( "PROINQ")) early = "D97A";

      else if( message.equals( "RETANN")) early = "D97B";

      else if( message.equals( "RETINS")) early = "D97B";

      else if( message.equals( "TAXCON")) early = "D99B";
    }

    sg =  new Properties();

    InputStream is = eancom.getResource( prefix, early, message, true);

    sg.load( is); is.close();

    String SG0 = sg.getProperty( "$SG0");

    sg.setProperty( "$SG0", SG0);

    ge = new Properties();

    is = eancom.getResource( "ESB", eversion, null, true);

    // Segment definitions from the directory and the header number share one Properties, so a key
    // found in both takes the header value.
    ge.load( is); is.close();

    is = eancom.getResource( "ESH", header, null, true);

    ge.load( is); is.close();

    ed = new Properties();

    is = eancom.getResource( "EEH", header, null, true);

    ed.load( is); is.close();

    is = eancom.getResource( "EEB", eversion, null, true);

    ed.load( is); is.close();

    // The Schema calls below fill and read these two sets, so they must run in this order.
    TreeSet st = new TreeSet(), et = new TreeSet();

    XMLWriter xw = new XMLSerializer( sr.getOutputStream());

    try
    {
      Schema.getSchemaHeader( xw, "EDIFACT", "UNB", "UNZ", "UNG", "UNE", st, eversion, message, documentation);

      Schema.getSequence( xw, sg, "$SG0", xalan);

      Schema.getSchemaMiddle( xw);

      Schema.getGroup( xw, sg, xalan);

      Schema.getComplexTypes( xw, sg, ge, st, et, xalan);

      // The element table key uses the first digit of the header, giving "ET4" for 2002 and "ET3"
      // otherwise.
      Schema.getSimpleTypes( xw, eancom, notes, enums, sg, et, ed, "ET" + header.charAt( 0), eversion);

      Schema.getSchemaFooter( xw);
    }
    catch( SAXException saxe)
    {
      // A wrapped IOException is rethrown as is; any other SAX failure becomes an IOException with
      // the SAXException as its cause.
      if( saxe.getException() instanceof IOException) throw (IOException) saxe.getException();
      else {

        IOException ioe= new IOException (saxe.getMessage());

        ioe.initCause( saxe);

        throw ioe;
      }
    }

    // Buffered output is flushed here, but the stream is left open for the caller to close.
    xw.flush();
  }
}
