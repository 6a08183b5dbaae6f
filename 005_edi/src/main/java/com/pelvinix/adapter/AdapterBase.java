package com.pelvinix.adapter;

import com.pelvinix.adapter.io.XMLSerializer;
import com.pelvinix.adapter.io.XMLWriter;
import com.pelvinix.converter.Configuration;
import com.pelvinix.converter.ConversionJob;
import com.pelvinix.url.AdapterUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Base of the adapters that convert a native format to XML and back. The host creates the adapter
 * by the class name AdapterUrl gives, hands it the URL, and then runs it as a ConversionJob: it
 * parses the native file with getXMLReader(), or feeds XML to getContentHandler() to have the
 * native form written to the output stream. The URL's parameters, "name=value" pairs separated by
 * '&' (a value may hold ':', as a namespace URI does), are kept in the job's Configuration.
 */
public abstract class AdapterBase implements ConversionJob {

  private Configuration m_config = new Configuration();
  private String m_nativeFile = null;
  private OutputStream m_out = null;
  private boolean m_finished = false;
  private boolean m_cancelled = false;

  public AdapterBase() {
  }

  public abstract String getDescription();

  public abstract String getExtensions();

  public abstract String getUrlName();

  /** Self test; returns the number of errors found. */
  protected int test(PrintStream ps, String testDir, boolean heavy) {
    return 0;
  }

  /** The parameters every adapter takes, one "name|type|description|default" line each. */
  public static String getParametersList() {
    return "";
  }

  /** Takes the parameters and the native file from an adapter URL. */
  public void setAdapterUrl(AdapterUrl url) {
    m_nativeFile = url.getTailPart();
    String parms = url.getAdapterParms();
    if (isEmpty(parms)) {
      return;
    }
    String[] pairs = parms.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq > 0) {
        m_config.setProperty(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
      }
    }
  }

  /** The value of a parameter; null when it is not set. */
  public String getAdapterParam(String name) {
    return m_config.getProperty(name, null);
  }

  public String getNativeFile() {
    return m_nativeFile;
  }

  /** Where the content handler writes the native form. */
  public void setOutputStream(OutputStream out) {
    m_out = out;
  }

  public OutputStream getOutputStream() {
    return m_out;
  }

  public String getEndOfLine() {
    return System.getProperty("line.separator");
  }

  /** Called by the content handler when the XML has ended and the native form is written. */
  public void setInputFromSAXFinished() throws SAXException {
    try {
      m_out.flush();
    } catch (IOException ioe) {
      throw new SAXException(ioe);
    }
    m_finished = true;
  }

  /** Makes an XML name of a descriptive name: other characters become '_'. */
  public String fixEDIName(String name) {
    StringBuffer sb = new StringBuffer(name.length() + 1);
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
    }
    if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
      sb.insert(0, '_');
    }
    return sb.toString();
  }

  /** Converts the native input to XML. */
  protected abstract void toXML(InputSource is, XMLWriter xw) throws IOException,
      InvalidFormatException, SAXException;

  /** The handler that writes the native form from XML; null if the adapter cannot write. */
  protected ContentHandler getHandler() {
    return null;
  }

  // ConversionJob

  public boolean isFinished() {
    return m_finished;
  }

  public void cancel() {
    m_cancelled = true;
  }

  public ErrorHandler getErrorHandler() {
    return new DefaultHandler() {
      public void error(SAXParseException e) throws SAXException {
        throw e;
      }
    };
  }

  public ErrorListener getErrorListener() {
    return new ErrorListener() {
      public void warning(TransformerException e) {
      }

      public void error(TransformerException e) throws TransformerException {
        throw e;
      }

      public void fatalError(TransformerException e) throws TransformerException {
        throw e;
      }
    };
  }

  public ContentHandler getContentHandler() {
    return getHandler();
  }

  /**
   * A reader whose parse converts the native input to XML and reports that XML to the reader's
   * handlers.
   */
  public XMLReader getXMLReader() {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      return new XMLFilterImpl(factory.newSAXParser().getXMLReader()) {
        public void parse(InputSource input) throws SAXException, IOException {
          if (m_cancelled) {
            throw new SAXException("The conversion was cancelled");
          }
          InputStream opened = null;
          if (input.getByteStream() == null) {
            opened = new java.net.URL(input.getSystemId()).openStream();
            input.setByteStream(opened);
          }
          if (m_nativeFile == null) {
            m_nativeFile = input.getSystemId();
          }
          ByteArrayOutputStream xml = new ByteArrayOutputStream();
          try {
            toXML(input, new XMLSerializer(xml));
          } catch (InvalidFormatException ife) {
            throw new SAXException(ife);
          } finally {
            if (opened != null) {
              opened.close();
            }
          }
          m_finished = true;
          super.parse(new InputSource(new ByteArrayInputStream(xml.toByteArray())));
        }
      };
    } catch (ParserConfigurationException pce) {
      throw new RuntimeException(pce);
    } catch (SAXException saxe) {
      throw new RuntimeException(saxe);
    }
  }

  // helpers for the adapters

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /** "yes", "true", "on", "y" or "1", in any case. */
  public static boolean isTrue(String s) {
    return s != null && (s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true")
        || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("y") || s.equals("1"));
  }

  /** The number in s; 0 when s is null or not a number. */
  public static int toInteger(String s, int radix) {
    try {
      return Integer.parseInt(s.trim(), radix);
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /**
   * Reads until len bytes are read or the stream ends; returns the count, or -1 when the stream
   * ended before any byte.
   */
  public static int fullRead(InputStream is, byte[] buf, int off, int len) throws IOException {
    int all = 0;
    while (all < len) {
      int n = is.read(buf, off + all, len - all);
      if (n == -1) {
        return (all == 0) ? -1 : all;
      }
      all += n;
    }
    return all;
  }
}
