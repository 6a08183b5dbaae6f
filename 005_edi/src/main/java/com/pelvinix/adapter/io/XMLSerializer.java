/*
 * Writes XML as UTF-8 text through a buffering writer, so output is only certain to reach the
 * stream after flush or close. Two parallel lists track the open elements and whether each has
 * received a child element. The last start tag stays unclosed while m_open is set, so attributes
 * can still be added. The next start, text or comment closes it with '>', or endElement closes it
 * with "/>". The XML declaration, and the namespace declaration if a URI is set, go only with the
 * first element.
 */
package com.pelvinix.adapter.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * An XMLWriter that writes UTF-8 text to a stream, each element on its own indented line.
 */
public class XMLSerializer implements XMLWriter {

  private final Writer m_out;
  /**
   * Both are null until namespace is called with a non-null URI.
   */
  private String m_prefix = null;
  private String m_uri = null;
  /** open element names, and whether each has child elements */
  private final ArrayList m_names = new ArrayList();
  /**
   * Holds one Boolean per entry in m_names. It is set to TRUE once that element gets a child
   * element, which moves its end tag onto its own line.
   */
  private final ArrayList m_nested = new ArrayList();
  /** true while a start tag still takes attributes */
  private boolean m_open = false;
  /**
   * Stays false until the first startElement, which writes the XML declaration.
   */
  private boolean m_started = false;

  public XMLSerializer(OutputStream out) {
    m_out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
  }

  public void namespace(String prefix, String uri) {
    m_uri = uri;
    // A prefix given with a null URI is dropped. The setting affects only elements started after
    // this call.
    m_prefix = (uri == null) ? null : prefix;
  }

  public void startElement(String name) throws SAXException {
    // The qualified name is stored in m_names, so endElement writes the same name even if
    // namespace changes in between.
    String qname = (m_prefix == null) ? name : m_prefix + ':' + name;
    closeStart();
    if (!m_started) {
      write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    } else if (m_names.size() > 0) {
      // Marks the enclosing element as having a child element.
      m_nested.set(m_nested.size() - 1, Boolean.TRUE);
    }
    // Each start tag goes on a new line, indented two spaces per open ancestor; at depth 2 that is
    // four spaces.
    write("\n" + indent(m_names.size()) + "<" + qname);
    if (!m_started && m_uri != null) {
      attribute((m_prefix == null) ? "xmlns" : "xmlns:" + m_prefix, m_uri);
    }
    m_started = true;
    m_names.add(qname);
    m_nested.add(Boolean.FALSE);
    m_open = true;
  }

  /**
   * Writes straight to the output, so it only yields a valid attribute while the last start tag is
   * still open.
   */
  public void attribute(String name, String value) throws SAXException {
    write(" " + name + "=\"" + escape(value, true) + "\"");
  }

  public void endElement() throws SAXException {
    int last = m_names.size() - 1;
    String qname = (String) m_names.remove(last);
    // An element with no content ends as "/>". One with only text ends on the same line. One with
    // child elements gets its end tag on a new line indented to its own depth, two spaces at depth
    // 1.
    boolean nested = ((Boolean) m_nested.remove(last)).booleanValue();
    if (m_open) {
      write("/>");
      m_open = false;
    } else {
      write((nested ? "\n" + indent(last) : "") + "</" + qname + ">");
    }
    // A newline follows the end of the root element.
    if (last == 0) {
      write("\n");
    }
  }

  public void characters(String text) throws SAXException {
    closeStart();
    write(escape(text, false));
  }

  public void comment(String text) throws SAXException {
    closeStart();
    write("<!--" + text + "-->");
  }

  public void pop(int count) throws SAXException {
    while (count-- > 0) {
      endElement();
    }
  }

  public void leave(int depth) throws SAXException {
    // Ends size minus depth elements. Nothing happens when depth is at or above the current size,
    // because the count is then zero or less.
    pop(m_names.size() - depth);
  }

  public void close() throws SAXException {
    // Ends all open elements and flushes. The underlying stream is left open.
    leave(0);
    try {
      flush();
    } catch (IOException ioe) {
      throw new SAXException(ioe);
    }
  }

  public void flush() throws IOException {
    m_out.flush();
  }

  private void closeStart() throws SAXException {
    if (m_open) {
      write(">");
      m_open = false;
    }
  }

  private String indent(int depth) {
    StringBuffer sb = new StringBuffer();
    while (depth-- > 0) {
      sb.append("  ");
    }
    return sb.toString();
  }

  /**
   * '>' is escaped everywhere, and '"' only inside attributes. A carriage return becomes "&#13;"
   * so it survives the end-of-line normalization an XML parser applies.
   */
  private static String escape(String text, boolean attribute) {
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '&') {
        sb.append("&amp;");
      } else if (c == '<') {
        sb.append("&lt;");
      } else if (c == '>') {
        sb.append("&gt;");
      } else if (c == '"' && attribute) {
        sb.append("&quot;");
      } else if (c == '\r') {
        sb.append("&#13;");
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Wraps writer failures in SAXException, so every XMLWriter method can report them.
   */
  private void write(String s) throws SAXException {
    try {
      m_out.write(s);
    } catch (IOException ioe) {
      throw new SAXException(ioe);
    }
  }
}
