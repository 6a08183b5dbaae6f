/*
 * Turns the node tree of a JXTRXMLConstructor into SAX events for the content and lexical handlers
 * of a JXTRSaxReader. outputNodeStart handles one node per call. The root opens the document and
 * replays the prolog nodes. Text and CDATA first open any unopened nodes on the constructor's
 * currPath. Elements open only when they have attribute values or full output is asked for.
 * outputNodeEnd closes only nodes whose outputState is 1, so each node's outputState and the
 * constructor's isNull flag are state shared with the constructor. createXMLFromReader instead
 * parses ready XML text with a new parser wired to the same handlers.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/** This class outputs the constructed XML as SAX events to the handlers of a JXTRSaxReader. */
class JXTRXMLSaxOutputter implements JXTRXMLOutputter {

    /**
     * The constructor whose root, preRoot, currPath and isNull this class reads and updates;
     * setXMLConstructor can replace it.
     */
    private JXTRXMLConstructor XMLConstructor; // reference

    /**
     * Supplies the handlers that receive every event, and the features, properties and handlers
     * copied in createXMLFromReader.
     */
    private JXTRSaxReader xmlReader;

    public JXTRXMLSaxOutputter(JXTRXMLConstructor constr, JXTRSaxReader reader) {

        XMLConstructor = constr;
        xmlReader = reader;
    }

    public void setXMLConstructor(JXTRXMLConstructor XMLConstr) {
        XMLConstructor = XMLConstr;
    }

    /**
     * This no-argument overload returns the current constructor, despite its name.
     */
    public JXTRXMLConstructor setXMLConstructor() {
        return XMLConstructor;
    }

    /** Initializer
     */
    public void initiate() {
    }

    /** XMLConstructorNode parser
     * @param n XMLConstructorNode the node to push to XML
     */
    public void outputNodeStart(JXTRXMLConstructorNode n, boolean doFullOutput) throws JXTRException {

        AttributesImpl mAtts;

        // The root sends startDocument and the prolog before its own handling, so the document
        // opens before any element. The root then continues through the type checks below like any
        // other node.
        if (n == XMLConstructor.root) {
            try {
                xmlReader.contentHandler.startDocument();
                outputXMLProlog(); // DOCTYPE and pre-prolog elements
            } catch (SAXException se) {
                Object[] errorArguments = {se.toString()};
                throw new JXTRException(JXTRException.SAX_EXCEPTION, se, errorArguments);
            }
        }

        // Type codes, as this method's comments name them: 7 constant text, 6 result-set text, 2
        // element, 9 constant CDATA, 8 result-set CDATA. Type 1 is handled only under full output,
        // and other types send nothing here.
        if (n.type == 7) { // constant text

            if (n.constantValue != null) {
                // Text can only be written inside an open element, so any unopened node on the
                // current path gets its start tag first.
                outputStartTagsForPath(); // attributes ignored
                outputNodeValue(n.constantValue);
            }
        } else if (n.type == 6) { // text from the result set

            // A null string sends nothing, not even the path's start tags, so the enclosing
            // elements may stay unopened for this node.
            String mString = XMLConstructor.rsValueAsString(n);
            if (mString != null) {
                outputStartTagsForPath(); // attributes ignored
                outputNodeValue(mString);
            }
            // The cached value is cleared whether or not it was written, so a later visit does not
            // reuse it.
            n.rsValue = null; // no need anymore
            n.rsValueWasNull = false;

        } else if (n.type == 2) { // element

            // Attributes are built first because they decide whether the element opens here.
            // Building them also consumes the cached result-set and query values of attribute
            // children.
            mAtts = buildAttribs(n);

            // Example: with no attribute values and doFullOutput false, nothing is sent here. The
            // element can still be opened later by outputStartTagsForPath, without attributes,
            // when content under it is written.
            if (mAtts.getLength() != 0 || (doFullOutput && !n.implicitNode)) { // at least one attribute, or full output of a non-implicit node

                // Set before the path is written, so outputStartTagsForPath skips this node if it
                // is on the path, and so outputNodeEnd knows to close it.
                n.outputState = 1; // output
                outputStartTagsForPath(); // if necessary
                // Namespace declarations among the children are announced before startElement, as
                // SAX requires.
                startPrefixMapping(n);

				try {
					// A null URI becomes the empty namespace. The qualified name is prefix:name,
					// or the bare name when there is no prefix.
					xmlReader.contentHandler.startElement(n.URI==null ? 
						"" : n.URI, n.elementName, (n.prefix==null ? 
						n.elementName : 
						n.prefix + ":" + n.elementName), 
						mAtts);
				} catch (SAXException se) {
					Object[] errorArguments = {se.toString()};
					throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
						errorArguments);
				}
            }
        } else if (n.type == 9) { // constant CDATA

            if (n.constantValue != null) {
                outputStartTagsForPath(); // attributes ignored
                try {

					// The lexical handler is optional. Without it the CDATA text still reaches the
					// content handler as plain characters.
					if(xmlReader.lexicalHandler != null) 
						xmlReader.lexicalHandler.startCDATA();
					xmlReader.contentHandler.characters(
                        n.constantValue.toCharArray(),0,n.constantValue.length());
                    if(xmlReader.lexicalHandler != null)
						xmlReader.lexicalHandler.endCDATA();
                    XMLConstructor.isNull = 3; // done
                } catch (SAXException se) {
					Object[] errorArguments = {se.toString()};
					throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
						errorArguments);
                }
            }
        } else if (n.type == 8) { // CDATA from the result set

            // As with result-set text, a null value writes nothing and leaves the path unopened.
            String mString = XMLConstructor.rsValueAsString(n);
            if (mString != null) {
                outputStartTagsForPath(); // attributes ignored
                try {

					if(xmlReader.lexicalHandler != null) 
						xmlReader.lexicalHandler.startCDATA();
					xmlReader.contentHandler.characters(
                        mString.toCharArray(),0,mString.length());
                    if(xmlReader.lexicalHandler != null) 
						xmlReader.lexicalHandler.endCDATA();
                    XMLConstructor.isNull = 3; // done
                } catch (SAXException se) {
					Object[] errorArguments = {se.toString()};
					throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
						errorArguments);
                }
            }

            n.rsValue = null; // no need anymore
            n.rsValueWasNull = false;

        } else if (n.type == 1) {

            // A type 1 node opens only under full output, and only when it has no parent or its
            // parent is not implicit.
            if (doFullOutput && (n.parent == null || (n.parent != null && !n.parent.implicitNode))) {

                n.outputState = 1; // output
                outputStartTagsForPath(); // if necessary
            }

        }
    }

    /** XMLConstructorNode parser. Outputs end tags for the given node
     * @param n XMLConstructorNode the node to push to XML
     */
    public void outputNodeEnd(JXTRXMLConstructorNode n) throws JXTRException {

        // A node that was never opened (outputState 0) gets no end tag, which keeps starts and
        // ends balanced.
        if (n.outputState == 1) { // something to output

			try {
					xmlReader.contentHandler.endElement(
						n.URI==null ? "" : n.URI, n.elementName, 
						(n.prefix==null ? n.elementName : 
							n.prefix + ":" + n.elementName));
			} catch (SAXException se) {
				Object[] errorArguments = {se.toString()};
				throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
                     errorArguments);
			}
            // Reset to 0, so a later visit can open the node again. Prefix mappings end after
            // endElement, the reverse of their start order.
            n.outputState = 0; // done
            endPrefixMapping(n);
        }
    }

    /** Terminator
     */
    public void terminate() throws JXTRException {
        try {
            // Sends only endDocument; elements are closed solely through outputNodeEnd.
            xmlReader.contentHandler.endDocument();
        } catch (SAXException se) {
			Object[] errorArguments = {se.toString()};
			throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
            	 errorArguments);
        }
    }

    /** Creates a simple XML document with the root node only.
     */
    public void createEmptyXML() throws JXTRException {

        try {
            // No startDocument is sent here; the root's attributes are built just as for a normal
            // element.
            JXTRXMLConstructorNode rootNode = XMLConstructor.getRoot();

            AttributesImpl mAtts = buildAttribs(rootNode);

            // State 0 means the root was never started, so a start tag and its end tag are sent
            // together. If the root is already marked output, only endDocument follows.
            if (rootNode.outputState == 0) { // nothing output yet in this tree
                xmlReader.contentHandler.startElement(
                    rootNode.URI==null ? "" : rootNode.URI, 
                    rootNode.elementName, 
                    (rootNode.prefix==null ? rootNode.elementName : 
                        rootNode.prefix + ":" + rootNode.elementName), 
						mAtts);
                xmlReader.contentHandler.endElement(
						rootNode.URI==null ? "" : rootNode.URI, 
						rootNode.elementName, 
                        (rootNode.prefix==null ? rootNode.elementName : 
                        	rootNode.prefix + ":" + rootNode.elementName));
                // Marked output, so a repeated call does not write the root again.
                rootNode.outputState = 1; // output
            }

            xmlReader.contentHandler.endDocument();
        } catch (SAXException se) {
			Object[] errorArguments = {se.toString()};
			throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
            	 errorArguments);
        }
    }

    public void createXMLFromReader(Reader reader) throws JXTRException {

        try {
            // Create an instance of the parser
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Each call builds a new parser. The JXTRSaxReader's features, lexical handler and SAX
            // handlers are copied onto it, so the parsed events reach the same consumers.
            SAXParser parser = spf.newSAXParser();

            // Create an instance of the XMLreader
            XMLReader tempReader = parser.getXMLReader();

            // A DOCTYPE is accepted, but external entities and DTDs are not loaded
            tempReader.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
            // If the parser does not recognise one of these feature names, setFeature throws a
            // SAXException, which is reported as SAX_EXCEPTION below.
            tempReader.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
            tempReader.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            // Copy the features
            // Require validation?
            tempReader.setFeature(JXTRSaxReader.validationURI, 
                xmlReader.getFeature(JXTRSaxReader.validationURI));
            // Also support namespaces
            tempReader.setFeature(JXTRSaxReader.nsURI, 
                xmlReader.getFeature(JXTRSaxReader.nsURI));
            // Create also namespace prefixes
            tempReader.setFeature(JXTRSaxReader.nsPrefixURI, 
                xmlReader.getFeature(JXTRSaxReader.nsPrefixURI));

			//	Copy the lexical handler
			if(xmlReader.getProperty(JXTRSaxReader.lexicalHandlerURI1) != null) {
                
				// In SAX2 the lexical handler is a property, not a setter, so it is copied
				// separately, and only when it is not null.
				tempReader.setProperty(JXTRSaxReader.lexicalHandlerURI1, 
                     xmlReader.getProperty(JXTRSaxReader.lexicalHandlerURI1));
			}
            // Copy the SAX2 handlers from the original reader
            if (xmlReader.getContentHandler() != null) {

                // Each handler is copied only when set; otherwise the new parser keeps its
                // default.
                tempReader.setContentHandler(xmlReader.getContentHandler());
            }
            if (xmlReader.getDTDHandler() != null) {

                tempReader.setDTDHandler(xmlReader.getDTDHandler()); 
            }
            if (xmlReader.getEntityResolver() != null) {

                tempReader.setEntityResolver(xmlReader.getEntityResolver()); 
            }
            if (xmlReader.getErrorHandler() != null) {

                tempReader.setErrorHandler(xmlReader.getErrorHandler());
            }
            // empty system id for the input
            InputSource source = new InputSource(reader);
            source.setSystemId("");
            // parse the file 
            tempReader.parse(source);

		} catch (ParserConfigurationException pce) {
			// Parser setup failures become INTERNAL_ERROR with no message arguments, unlike SAX
			// and I/O failures.
			throw new JXTRException(JXTRException.INTERNAL_ERROR, pce);
        } catch (SAXException se) {
			Object[] errorArguments = {se.toString()};
			throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
            	 errorArguments);
		} catch (IOException ioe) {
			Object[] errorArguments = {new String(ioe.toString())};
			throw new JXTRException(JXTRException.IO_EXCEPTION, ioe, 
            	 errorArguments);
		}
    }

    /** outputXMLProlog
     **/
    private void outputXMLProlog() throws JXTRException {

        /* We don't take into account now XMLDecl with version and encoding */

        for (int i = 0; i < XMLConstructor.preRoot.size(); i++) {

			// The preRoot nodes are replayed in list order before the root element. Types other
			// than 11, 12 and 13 match no case and are skipped.
			JXTRXMLConstructorNode auxNode = 
                (JXTRXMLConstructorNode)XMLConstructor.preRoot.get(i);
            switch (auxNode.type) {
                case 11 : // DOCTYPE
					if(xmlReader.lexicalHandler != null) {
						try {
							// The DOCTYPE goes only to the lexical handler, named after the root
							// element, with its public and system ids. endDTD follows at once, so
							// no declarations are reported. Without a lexical handler the DOCTYPE
							// is not sent.
							xmlReader.lexicalHandler
                                 .startDTD(XMLConstructor.getRoot().elementName, 
								auxNode.publicId, auxNode.systemId);		
							xmlReader.lexicalHandler.endDTD();							
						} catch(SAXException se) {
							Object[] errorArguments = {se.toString()};
							throw new JXTRException(JXTRException.SAX_EXCEPTION, 
								se, errorArguments);
						}
					}
                    break;
                case 12 : // processing instruction

                    try {
                        // Processing instructions go to the content handler, so they are sent
                        // whether or not a lexical handler exists.
                        xmlReader.contentHandler.processingInstruction(auxNode.piTarget, auxNode.piData);
                    } catch(SAXException se) {
						Object[] errorArguments = {se.toString()};
						throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
							errorArguments);
					}
                    break;
                case 13 : // comment

					if(xmlReader.lexicalHandler != null) {
						try {
							// Comments can only go through the lexical handler, so without one
							// they are not sent.
							xmlReader.lexicalHandler.comment(
								auxNode.comment.toCharArray(), 0,
								auxNode.comment.length()); 
						} catch(SAXException se) {
							Object[] errorArguments = {se.toString()};
							throw new JXTRException(JXTRException.SAX_EXCEPTION, 
								se, errorArguments);
						}
					}
                    break;
            }
        }
    }

    /** outputStartTagsForPath
     **/
    private void outputStartTagsForPath() throws JXTRException {

		try {
			// Walks currPath in list order, sending start tags in that order. Nodes already marked
			// output are skipped, so each start tag is sent once per opening.
			ListIterator iter = XMLConstructor.currPath.listIterator();
			JXTRXMLConstructorNode auxNode;
			while (iter.hasNext()) {
				auxNode = (JXTRXMLConstructorNode)iter.next();
				if (auxNode.outputState == 0) { // not output yet
					startPrefixMapping(auxNode);
					xmlReader.contentHandler.startElement(auxNode.URI==null ? 
						"" : auxNode.URI, auxNode.elementName, 
						(auxNode.prefix==null ? auxNode.elementName : 
							auxNode.prefix + ":" + auxNode.elementName), 
						new AttributesImpl());
					auxNode.outputState = 1; // output
				}
			}
			//	isNull stays unchanged while only the jxtr-result root is 
			// on the path
			if (XMLConstructor.isNull == 1 && 
				XMLConstructor.currPath.size() == 1 &&
				((JXTRXMLConstructorNode)XMLConstructor.currPath.getFirst())
				.elementName.compareTo("jxtr-result") == 0 ) {

			} else {
				// Setting isNull to 3 records that output has happened. Example: with isNull 1 and
				// currPath holding only a node named jxtr-result, the value stays 1; with a second
				// node on the path, or any other isNull, it becomes 3.
				XMLConstructor.isNull = 3; // done
			}
		} catch (SAXException se) {
			Object[] errorArguments = {se.toString()};
			throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
				 errorArguments);
		}
    }

    /** outputNodeValue
     **/
    private void outputNodeValue(String value) throws JXTRException {

		try {
			// The whole value is sent in a single characters call.
			xmlReader.contentHandler.characters(value.toCharArray(),0,
				value.length());
		} catch (SAXException se) {
			Object[] errorArguments = {se.toString()};
			throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
				errorArguments);
		}
        XMLConstructor.isNull = 3; // done
    }

    /** buildAttribs
     **/
    private AttributesImpl buildAttribs(JXTRXMLConstructorNode n) 
        throws JXTRException {

        // A node without children yields an empty set. Children other than types 4, 3 and 10 add
        // no attribute.
        AttributesImpl mAtts = new AttributesImpl();
        if (n.children == null)
            return mAtts;

        ArrayList children = n.children;

        for (JXTRXMLConstructorNode auxAttrNode : 
            (ArrayList<JXTRXMLConstructorNode>)children) {

            String attString = null;
            if (auxAttrNode.type == 4) { // constant attribute
                attString = auxAttrNode.constantValue;
            } else if (auxAttrNode.type == 3) { // attribute from the result set
                // The result-set value is cleared after reading, so a later build does not reuse
                // it.
                attString = XMLConstructor.rsValueAsString(auxAttrNode);
                auxAttrNode.rsValue = null; // no need anymore
                auxAttrNode.rsValueWasNull = false;
            } else if (auxAttrNode.type 
                == 10) {

                // A type 10 value is consumed here: the field is set to null after use, so the
                // attribute appears only the first time the element's attributes are built.
                if (auxAttrNode.attributeQueryValue != null) { // not null 
                    attString = auxAttrNode.attributeQueryValue.toString();
                    auxAttrNode.attributeQueryValue = null; // once only
                }
            }

            // Attributes whose value is null are left out. Every added attribute gets an empty
            // type string.
            if (attString != null) {
				mAtts.addAttribute(auxAttrNode.URI==null ? "" : 
					auxAttrNode.URI, auxAttrNode.attributeName, 
					(auxAttrNode.prefix == null ? auxAttrNode.attributeName : 
						auxAttrNode.prefix + ":" + auxAttrNode.attributeName), 
					"", attString);
            }
        }

        return mAtts;
    }

    private void startPrefixMapping(JXTRXMLConstructorNode n) 
      throws JXTRException {
        try {

            if (n.children == null)
                return;

            ArrayList children = n.children;

            for (JXTRXMLConstructorNode auxAttrNode : 
              (ArrayList<JXTRXMLConstructorNode>)children) {


                // Only type 5 children declare namespaces. A null prefix is mapped as "", the
                // default namespace.
                if (auxAttrNode.type == 
                    5) { // namespace declaration
					xmlReader.contentHandler.startPrefixMapping((
						auxAttrNode.nameSpacePrefix == null ? "" : 
						auxAttrNode.nameSpacePrefix), auxAttrNode.nameSpaceURI);
                }
            }

		    } catch (SAXException se) {
			    Object[] errorArguments = {se.toString()};
			    throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
                   errorArguments);
		    }
    }

    private void endPrefixMapping(JXTRXMLConstructorNode n) 
        throws JXTRException {

        try {

            if (n.children == null)
                return;

            ArrayList children = n.children;

            for (JXTRXMLConstructorNode auxAttrNode : 
                (ArrayList<JXTRXMLConstructorNode>)children) {

                if (auxAttrNode.type 
                    == 5) { // namespace declaration
					// Ends the same type 5 declarations that startPrefixMapping began. It is
					// called only after the element's endElement.
					xmlReader.contentHandler.endPrefixMapping(
					    (auxAttrNode.nameSpacePrefix == null ? "" : 
							auxAttrNode.nameSpacePrefix));
                }
            }
		} catch (SAXException se) {
			Object[] errorArguments = {se.toString()};
			throw new JXTRException(JXTRException.SAX_EXCEPTION, se, 
            	 errorArguments);
		}
    }
}
