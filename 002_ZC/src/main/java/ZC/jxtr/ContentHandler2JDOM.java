/*
 * Builds a JDOM tree from SAX events. startElement creates an element, attaches it under the
 * current element or as the root of a new document, and descends into it; characters adds text to
 * it, and endElement climbs to the parent. Prefix mappings are buffered until the next element and
 * added to it as extra namespace declarations.
 */
package ZC.jxtr;

import java.util.ArrayList;
import java.util.Iterator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX content handler that adds the elements it receives below a JDOM element, or to a new
 * document when the element is null.
 */
class ContentHandler2JDOM extends DefaultHandler
{
    private Element target;
    private Document doc;
    private Element current;
    /** namespaces to declare on the next element */
    private ArrayList pendingMappings = new ArrayList();

    ContentHandler2JDOM(Element target)
    {
        this.target = target;
        this.current = target;
        // With no target, current stays null, and the first startElement makes its element the
        // document root.
        if (target == null)
            doc = new Document();
    }

    Document getDocument()
    {
        return doc;
    }

    /** The prefix bound to the XML Schema instance namespace at the target element, or null. */
    String findXSIPrefix()
    {
        for (Object o = target; o instanceof Element; o = ((Element)o).getParent()) {
            Element e = (Element)o;
            // The element's own namespace is checked before its additional declarations; the walk
            // stops at a parent that is not an element, such as the document.
            if (ContentHandler2DOM.XSI_NS.equals(e.getNamespaceURI()))
                return e.getNamespacePrefix();
            for (Iterator i = e.getAdditionalNamespaces().iterator(); i.hasNext(); ) {
                Namespace ns = (Namespace)i.next();
                if (ContentHandler2DOM.XSI_NS.equals(ns.getURI()))
                    return ns.getPrefix();
            }
        }
        return null;
    }

    public void startPrefixMapping(String prefix, String uri)
    {
        pendingMappings.add(Namespace.getNamespace(prefix == null ? "" : prefix, uri));
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
        int colon = qName.indexOf(':');
        // For "xsi:type" the colon is at 3, which gives prefix "xsi" and local name "type"; with
        // no colon, indexOf gives -1 and substring(0) keeps the whole name.
        String prefix = colon < 0 ? "" : qName.substring(0, colon);
        Element e = (uri == null || uri.length() == 0)
            ? new Element(qName.substring(colon + 1))
            : new Element(qName.substring(colon + 1), prefix, uri);
        for (int i = 0; i < pendingMappings.size(); i++) {
            Namespace ns = (Namespace)pendingMappings.get(i);
            // A mapping equal to the element's own namespace is not added again as an additional
            // declaration.
            if (!ns.equals(e.getNamespace()))
                e.addNamespaceDeclaration(ns);
        }
        pendingMappings.clear();
        for (int i = 0; i < atts.getLength(); i++) {
            String attQName = atts.getQName(i);
            String attUri = atts.getURI(i);
            int c = attQName.indexOf(':');
            if (attUri == null || attUri.length() == 0 || c < 0)
                e.setAttribute(attQName.substring(c + 1), atts.getValue(i));
            else
                e.setAttribute(attQName.substring(c + 1), atts.getValue(i),
                               Namespace.getNamespace(attQName.substring(0, c), attUri));
        }
        if (current == null)
            doc.setRootElement(e);
        else
            current.addContent(e);
        current = e;
    }

    public void endElement(String uri, String localName, String qName)
    {
        Object parent = current.getParent();
        // Leaving the root element sets current to null, so later text at document level is
        // dropped.
        current = (parent instanceof Element) ? (Element)parent : null;
    }

    public void characters(char[] ch, int start, int length)
    {
        if (current != null)
            current.addContent(new String(ch, start, length));
    }
}
