/*
 * Serializes SAX events as XML text to a Writer. Start tags are left open (tagOpen) so that an
 * element with no content closes as "/>", and closeTag finishes a pending tag before any text or
 * child element. depth counts open elements for indentation, and hadChildElement tells endElement
 * whether the closing tag goes on its own line. Prefix mappings are buffered and written as xmlns
 * attributes of the next start tag.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX content handler that writes the XML it receives as text. A non-empty indent puts each
 * element on its own line, indented by that string once per level.
 */
class ContentHandler2Writer extends DefaultHandler
{
    private Writer writer;
    private String encoding;
    private String indent;
    private int depth;
    /** a start tag is written up to its attributes and still open */
    private boolean tagOpen;
    /** the element being closed holds child elements */
    private boolean hadChildElement;
    /** prefix mappings (prefix, uri) to declare on the next element */
    private ArrayList pendingMappings = new ArrayList();

    ContentHandler2Writer(Writer writer, String encoding, String indent)
    {
        this.writer = writer;
        this.encoding = encoding;
        this.indent = indent == null ? "" : indent;
    }

    public void startDocument() throws SAXException
    {
        // The encoding is only written into the declaration; the Writer decides the actual bytes.
        write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        if (indent.length() > 0)
            write("\n");
    }

    public void endDocument() throws SAXException
    {
        try {
            // Flushed but not closed, so the Writer stays open for the caller.
            writer.flush();
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void startPrefixMapping(String prefix, String uri)
    {
        pendingMappings.add(new String[] { prefix, uri });
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException
    {
        closeTag();
        newLine(depth);
        StringBuffer sb = new StringBuffer("<").append(qName);
        for (int i = 0; i < pendingMappings.size(); i++) {
            String[] m = (String[])pendingMappings.get(i);
            sb.append(m[0] == null || m[0].length() == 0 ? " xmlns" : " xmlns:" + m[0]);
            sb.append("=\"").append(escape(m[1], true)).append('"');
        }
        pendingMappings.clear();
        for (int i = 0; i < atts.getLength(); i++)
            sb.append(' ').append(atts.getQName(i)).append("=\"").append(escape(atts.getValue(i), true)).append('"');
        write(sb.toString());
        tagOpen = true;
        hadChildElement = false;
        depth++;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        depth--;
        if (tagOpen) {
            write("/>");
            tagOpen = false;
        }
        else {
            if (hadChildElement)
                newLine(depth);
            write("</" + qName + ">");
        }
        // Set after every end tag, so the parent's end tag knows it held an element; startElement
        // resets it for each new element.
        hadChildElement = true;
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        closeTag();
        write(escape(new String(ch, start, length), false));
    }

    private void closeTag() throws SAXException
    {
        if (tagOpen) {
            write(">");
            tagOpen = false;
        }
    }

    private void newLine(int level) throws SAXException
    {
        // No whitespace is added when indent is empty, and none before the root element, which
        // follows the declaration's line break. With an indent of two spaces, <a><b/></a> becomes
        // <a>, then <b/> on a line indented once, then </a> on its own line at depth 0. A
        // text-only element such as <c>x</c> stays on one line.
        if (indent.length() == 0 || (level == 0 && !hadChildElement))
            return;
        StringBuffer sb = new StringBuffer("\n");
        for (int i = 0; i < level; i++)
            sb.append(indent);
        write(sb.toString());
    }

    private static String escape(String s, boolean attribute)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Ampersand, less-than and greater-than are escaped everywhere; a double quote is
            // escaped only in attribute values, which are written inside double quotes.
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"' && attribute) sb.append("&quot;");
            else sb.append(c);
        }
        return sb.toString();
    }

    private void write(String s) throws SAXException
    {
        try {
            writer.write(s);
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }
}
