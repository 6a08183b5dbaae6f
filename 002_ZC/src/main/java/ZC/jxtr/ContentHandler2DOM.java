/*
 * Builds a DOM tree from SAX events. The constructor picks the document and the node that receives
 * the first element. startElement appends a new element under the current node and descends into
 * it, characters adds text there, and endElement climbs back up. Prefix mappings reported before
 * an element are held in a list and written onto that element as xmlns attributes. findXSIPrefix
 * looks upward from the target for the prefix bound to the XML Schema instance namespace.
 */
package ZC.jxtr;

import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX content handler that adds the elements it receives below a DOM node, or to a new
 * document when the node is null.
 */
class ContentHandler2DOM extends DefaultHandler
{
    static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";
    static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    private Node target;
    private Document doc;
    private Node current;
    /** prefix mappings (prefix, uri) to declare on the next element */
    private ArrayList pendingMappings = new ArrayList();

    ContentHandler2DOM(Node target)
    {
        this.target = target;
        if (target == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                doc = factory.newDocumentBuilder().newDocument();
            }
            catch (ParserConfigurationException e) {
                throw new IllegalStateException(e.getMessage());
            }
            current = doc;
        }
        else {
            // A Document target is its own owner, and any other node gives its owner document, so
            // new nodes are created by the document they join.
            doc = (target instanceof Document) ? (Document)target : target.getOwnerDocument();
            current = target;
        }
    }

    Document getDocument()
    {
        return doc;
    }

    /** The prefix bound to the XML Schema instance namespace at the target node, or null. */
    String findXSIPrefix()
    {
        for (Node n = target; n != null; n = n.getParentNode()) {
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
                Node a = attrs.item(i);
                // Only prefixed declarations count: a default xmlns declaration yields no prefix,
                // and a null target, with a new document, gives null.
                if (a.getNodeName().startsWith("xmlns:") && XSI_NS.equals(a.getNodeValue()))
                    return a.getNodeName().substring(6);
            }
        }
        return null;
    }

    public void startPrefixMapping(String prefix, String uri)
    {
        pendingMappings.add(new String[] { prefix, uri });
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException
    {
        // An empty namespace URI becomes null, so the element has no namespace rather than an
        // empty one.
        Element e = doc.createElementNS(uri == null || uri.length() == 0 ? null : uri, qName);
        for (int i = 0; i < pendingMappings.size(); i++) {
            String[] m = (String[])pendingMappings.get(i);
            if (m[0] == null || m[0].length() == 0)
                e.setAttributeNS(XMLNS_NS, "xmlns", m[1]);
            else
                e.setAttributeNS(XMLNS_NS, "xmlns:" + m[0], m[1]);
        }
        // Cleared here so that a mapping is declared only on the element SAX reported it for.
        pendingMappings.clear();
        for (int i = 0; i < atts.getLength(); i++) {
            String attUri = atts.getURI(i);
            if (attUri == null || attUri.length() == 0)
                e.setAttribute(atts.getQName(i), atts.getValue(i));
            else
                e.setAttributeNS(attUri, atts.getQName(i), atts.getValue(i));
        }
        current.appendChild(e);
        current = e;
    }

    public void endElement(String uri, String localName, String qName)
    {
        current = current.getParentNode();
    }

    public void characters(char[] ch, int start, int length)
    {
        // The document node takes no text in DOM, so whitespace around the root element is
        // dropped.
        if (current != doc)
            current.appendChild(doc.createTextNode(new String(ch, start, length)));
    }
}
