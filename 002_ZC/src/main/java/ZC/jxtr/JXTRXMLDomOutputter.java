package ZC.jxtr;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
**++
**
**	FACILITY
**
**		Java XML Transform Runtime
**
**	ABSTRACT
**
**		DOM output for the transform
**
**--
*/

class JXTRXMLDomOutputter implements JXTRXMLOutputter {
    /**
     * Builds the transform output as a DOM tree. Each constructor node keeps its DOM node in
     * docTreeNode. An outputState of 1 marks a node as already in the tree for the current pass,
     * and 0 marks it as not yet created.
     */
    private JXTRXMLConstructor XMLConstructor;
    private Document doc;
    private Node topNode;		// if the DOM document is to be added to an 
    					// existing document, the node to be added to
					// (NOTE: this must not be the document root)
    private boolean domSupportsNS;	// set to true if the DOM supports namespaces

/*
** Constructors
*/

    public JXTRXMLDomOutputter(JXTRXMLConstructor XMLConstructor) {
	// domSupportsNS is left at its default of false here. initiate() sets it in both cases before
	// any element is created.
	this.doc = null;
	this.XMLConstructor = XMLConstructor;
	this.topNode = null;
    }

    /**
     * doc is not set here. initiate() takes it from topNode's owner document, so initiate() must
     * run before any output call.
     */
    public JXTRXMLDomOutputter(JXTRXMLConstructor XMLConstructor, Node topNode) {
	this.XMLConstructor = XMLConstructor;
	this.topNode = topNode;
	this.domSupportsNS = false;
    }

/*
**  setXMLConstructor(XMLConstructor)
**
**	DESCRIPTION
**
**		Sets the XMLConstructor for this output class
**
**	FORMAL PARAMETERS
**
**		XMLConstructor	constructor to use for the output
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		None
|*/

    public void setXMLConstructor(JXTRXMLConstructor XMLConstructor) {
	this.XMLConstructor = XMLConstructor;
    }

/*
**  setXMLConstructor()
**
**	DESCRIPTION
**
**		Returns the XMLConstructor for this output class
**
**	FORMAL PARAMETERS
**
**		None
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		return the XMLConstructor for this output class
|*/

    public JXTRXMLConstructor setXMLConstructor() {
	return this.XMLConstructor;
    }

/*
**  initiate()
**
**	DESCRIPTION
**
**		Does the first part of the output to create the
**		document.
**
**	FORMAL PARAMETERS
**
**
**	RETURN VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    public void initiate() throws JXTRException {
        if (this.topNode != null) {
	    // A Document node has no owner document. Passing the document itself as topNode would
	    // leave doc null, so pass a node inside it.
	    this.doc = this.topNode.getOwnerDocument();	// good time to set the document
	}
	else {
	    this.doc = createDomDocument(this.XMLConstructor);
	}

	// Namespace support is assumed, and the probe below clears the flag.
	this.domSupportsNS = true;

//
// Older DOM's which do no support namespaces should throw an AbstractMethodError
//
	try {
	    // The probe element is never attached, so the output tree is unchanged. Only
	    // AbstractMethodError is caught; any other exception from this call leaves initiate().
	    this.doc.createElementNS("http://www.vendor.example/jxtr", "test");
	} 
	catch (AbstractMethodError ignore) {
	    domSupportsNS = false;
	}
    }

/*
**  outputNodeStart(XMLConstructorNode, fulltags)
**
**	DESCRIPTION
**
**		Does the actual output for nodes which do not have
**		children. THis is the first part for simple nodes which
**		have data and also the first half of compund nodes which
**		have children (there is a matching routine to be called
**		when the nodes are done). This routine does not output
**		the state of the tree unless this is needed to add
**		the node which is being added
**
**	FORMAL PARAMETERS
**
**		node		node to be displayed
**
**		fulltags	true - generate element tags even
**				if there is no data. false don't
**				generate tags in this case
**
**	RETURN VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    public void outputNodeStart(JXTRXMLConstructorNode node, boolean fullTags) throws JXTRException {

	// A text or CDATA node whose value is null creates nothing, and its pending element ancestors
	// are not forced out either.
	if (node.type == 7) {	// constant text
	    if (node.constantValue != null) {
    	        createNodePath();	// create the path up to this node
		createTextNode(node, node.constantValue);
	    }
	} else if (node.type == 6) {	// text from a result set value
	    String data = this.XMLConstructor.rsValueAsString(node);
	    if (data != null) {
    	        createNodePath();	// create the path up to this node
		createTextNode(node, data);
	    }
	    // The result set value is cleared even when it gave no text, so the same value cannot be
	    // written on a later pass.
	    node.rsValueWasNull = false;
	    node.rsValue = null;	// clear value to save storage
	} else if (node.type == 2) {	// element

//
// If we have an attribute, we have to output the element start tag 
// right now. If fullTags is true, we have to output tags even without
// attributes. If fullTags is false and we have text or subelements,
// we wait to see if we have to output the start tag
//
	    if (nodeHasAttributes(node)) {
    	        // outputState is set before createNodePath. If this node is on currPath, the path
    	        // walk then skips it, and the call below creates it exactly once.
    	        node.outputState = 1;
    	        createNodePath();	// create the path up to this node
		createElementNode(node);
	    }
	    else if (fullTags && !node.implicitNode) {
    	        // With fullTags, an element without attributes is emitted even if it never gets
    	        // content, unless it is implicit.
    	        node.outputState = 1;
    	        createNodePath();	// create the path up to this node
		createElementNode(node);
	    }
	} else if (node.type == 8) {  // create CDATA node from a result set value
	    String data = this.XMLConstructor.rsValueAsString(node);
	    if (data != null) {
    	        createNodePath();	// create the path up to this node
		createCDataNode(node ,data);
	    }
	    node.rsValueWasNull = false;
	    node.rsValue = null;	// clear value to save storage
	} else if (node.type == 9) {  // create CDATA node from a constant
	    if (node.constantValue != null) {
    	        createNodePath();	// create the path up to this node
		createCDataNode(node ,node.constantValue);
	    }
	} else if (node.type == 1) {
	    // Type 1 creates no node itself. With fullTags it only forces out the pending element
	    // ancestors, and not when its parent is implicit.
	    if (fullTags &&
		(node.parent == null || node.parent != null && !node.parent.implicitNode))  {
    	        createNodePath();	// create the path up to this node
	    }
	}
    }

/*
**  outputNodeEnd(XMLConstructorNode)
**
**	DESCRIPTION
**
**		Ends the output of a node started with outputNodeStart()
**
**	FORMAL PARAMETERS
**
**		node		node to be ended
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    public void outputNodeEnd(JXTRXMLConstructorNode node) throws JXTRException {
	// Resetting to 0 lets createNodePath create a fresh element for this constructor node the next
	// time it is on the path.
	node.outputState = 0;	// set it back
    }

/*
**  terminate()
**
**	DESCRIPTION
**
**		Output terminator for the output object constructed
**
**	FORMAL PARAMETERS
**
**		None
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    public void terminate() throws JXTRException {

    }

/*
**  createEmptyXML()
**
**	DESCRIPTION
**
**		create an XML file with just the root. 
**		Everything which follows is ignored. Only the starttag of the
**		root is added
**
**	FORMAL PARAMETERS
**
**		None
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		the document has an additional element
**
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    public void createEmptyXML() throws JXTRException {
	JXTRXMLConstructorNode root = this.XMLConstructor.getRoot();	// get the root element

//
// Only output if we have not already been output. This is to fix the case where there is
// no data in the recordset. If we output here, the root will be empty, but when the output
// node path is created and an attempt to create the root is made, the output state is already
// UPDATED and the root is referenced, but it is not in the output tree
//
	if (root.outputState == 0) {
	    createElementNode(root);
	    // createElementNode set the state to 1. Restoring 0 keeps the root marked as not yet
	    // output, as the comment above describes.
	    root.outputState = 0;	// set it back
	}
    }

/*
**  createXMLFromReader(Reader)
**
**	DESCRIPTION
**
**		create an XML file from the reader.
**		using the native XML parser
**
**	FORMAL PARAMETERS
**
**		reader stream to use as the input data
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    public void createXMLFromReader(Reader reader) throws JXTRException {
	DocumentBuilderFactory factory;
	DocumentBuilder docBuilder;
	InputSource inputSource;
	ResolveDTDEntities resolver;
	String systemURI, publicID;

        try {
	    inputSource = new InputSource(reader);
            inputSource.setSystemId("");

	    factory = DocumentBuilderFactory.newInstance();
	    factory.setValidating(false);
	    // Unlike createDomDocument, this parser is namespace aware.
	    factory.setNamespaceAware(true);
	    // External general and parameter entities are not expanded, and XInclude is turned off
	    // below.
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setXIncludeAware(false);

//
// get the dtd system URI and public ID to create the resolveer to resolve the paths
//
	    systemURI = this.XMLConstructor.getDTDSystemURI();
	    publicID = this.XMLConstructor.getDTDPublicID();

	    // The resolver is built from the constructor's DTD public ID and system URI.
	    resolver = new ResolveDTDEntities(publicID, systemURI);

	    docBuilder = factory.newDocumentBuilder();

            docBuilder.setEntityResolver(resolver);

	    // On success the parsed document replaces any document this outputter held.
	    this.doc = docBuilder.parse(inputSource);

        } 
	catch (ParserConfigurationException e) {
	    // Configuration and parse errors both map to code 1. Only I/O errors, as code 3, carry the
	    // message text as an argument.
	    throw new JXTRException(JXTRException.INTERNAL_ERROR, e);
	}
	catch (SAXException se) {
	    throw new JXTRException(1, se);
	}
	catch (IOException ie) {
	    Object args[] = new Object[1];

	    args[0] = ie.toString();
	    throw new JXTRException(JXTRException.IO_EXCEPTION, ie, args);
	}
    }

/*
**  getDocument()
**
**	DESCRIPTION
**
**		Return a DOM document for the XML document generated
**		by the object
**
**	FORMAL PARAMETERS
**
**		None
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		Docment with the DOM tree representation of the XML document.
**
**	SIGNAL VALUES
**
**		None
|*/

    public Document getDocument()  {
	return this.doc;
    }

/*
**  createNodePath()
**
**	DESCRIPTION
**
**		Create the output tree path for this node. All the nodes
**		up to the root which are not yet output are created such
**		that the path is created to this node
** 		
**
**	FORMAL PARAMETERS
**
**		None
**
**	IMPLICIT INPUTS
**
**		currPath		current path of the constructor
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    private void createNodePath() throws JXTRException {
	// currPath is walked in list order, and each element needs its parent's docTreeNode to exist
	// already. The list must therefore run from the outermost node inward. A node whose element
	// parent has not been created is handled as a root by createElementNode.
	ListIterator li = this.XMLConstructor.currPath.listIterator();

	while (li.hasNext()) {
	    JXTRXMLConstructorNode pathNode = (JXTRXMLConstructorNode) li.next();

	    // Only element nodes are created here. Text, CDATA and attribute nodes are output by their
	    // own calls.
	    if (pathNode.outputState == 0 && 
	    	pathNode.type == 2) {
		createElementNode(pathNode);
	    }
	}
    }

/*
**  createTextNode(node, data)
**
**	DESCRIPTION
**
**		Create a text node for the node. This must have 
**		an ELEMENT node for a parent
** 		
**
**	FORMAL PARAMETERS
**
**		node		node to add text under
**
**		data		data to add to the docment tree
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    private void createTextNode(JXTRXMLConstructorNode node, String data) throws JXTRException {

	// The text node is created before the parent check. If the exception below is thrown,
	// node.docTreeNode holds an unattached node.
	node.docTreeNode = this.doc.createTextNode(data);

	JXTRXMLConstructorNode parentElementNode = getParentElementNode(node);

	if (parentElementNode != null && parentElementNode.docTreeNode != null) {
	    ((Node) parentElementNode.docTreeNode).appendChild((Node) node.docTreeNode);
	    node.outputState = 1;
	    // Any text output marks the result as not NULL.
	    this.XMLConstructor.isNull = 3; 	// not NULL
	} 
	else {
// if there is no parent, something is wrong
	    throw new JXTRException(JXTRException.INTERNAL_ERROR);
	}
    }

/*
**  getParentElementNode(node)
**
**	DESCRIPTION
**
**		Find the parent node which will be an ELEMENT node
**		if not top (valid, but not possible)
**	
** 		
**
**	FORMAL PARAMETERS
**
**		node		element node to be searched for the parent node
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE	JXTRXMLConstructorNode for the element, otherwise null
**
**
**	SIGNAL VALUES
**
**		None
**
**++
|*/

    private JXTRXMLConstructorNode getParentElementNode(JXTRXMLConstructorNode node) {
	JXTRXMLConstructorNode parent = node.parent;

	// Non-element ancestors are skipped, so content under them attaches to the nearest element
	// above. The result is null only when there is no element ancestor, which createElementNode
	// treats as the root.
	while (parent != null && parent.type != 2) {
	    parent = parent.parent;
	}

	return parent;
    }

/*
**  nodeHasAttributes(node)
**
**	DESCRIPTION
**
**		Find if the node has any attribute child nodes
**		with a value, or any namespace child nodes
**	
** 		
**
**	FORMAL PARAMETERS
**
**		node		element node to be searched for the atribute nodes
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE	true if attribute child nodes found, otherwise false
**
**
**	SIGNAL VALUES
**
**		None
**
**--
|*/

    private boolean nodeHasAttributes(JXTRXMLConstructorNode node) { 

        // These tests must match those in setElementAttribute. Otherwise an element could be
        // started early for an attribute that then writes nothing.
        if (node.children == null) return false;

        Iterator i = node.children.iterator();

        while (i.hasNext()) {
	    JXTRXMLConstructorNode currNode = (JXTRXMLConstructorNode) i.next();

	    // Type 4 counts whatever its value is. Type 3 counts a null column only when a NULL
	    // replacement value is configured.
	    if (currNode.type == 4) {
	        return true;
            }
	    else if (currNode.type == 3 && 
	    	     (currNode.rsValue != null || currNode.rsValueWasNull && this.XMLConstructor.rsNullValue != null)) {
		        return true;
	    }
	    else if (currNode.type == 10 &&
	             currNode.attributeQueryValue != null) {
	        return true;
            }
	    else if (currNode.type == 5) {
// a namespace child is output as an attribute
	        return true;
            }
        }
	return false;
    }

/*
**  createElementNode(node)
**
**	DESCRIPTION
**
**		Creates the document tree element node for
**		the XMLConstructorNode in both the tree and the node.
**		This must have an ELEMENT node for a parent except
**		for the top of the tree
** 		
**
**	FORMAL PARAMETERS
**
**		node		node to add text under
**
**	IMPLICIT INPUTS
**
**		topNode	
**			if not null, used as the document tree node
**			of the root element
**
**	IMPLICIT OUTPUTS
**
**		
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    private void createElementNode(JXTRXMLConstructorNode node) throws JXTRException {
	JXTRXMLConstructorNode parentElementNode = getParentElementNode(node);


// create the DOM node and add it to the tree of the parent DOM node which has already been created
	if (parentElementNode != null && parentElementNode.docTreeNode != null) {

//
// Create the node element. If the DOM suports namespaces, have namespace aware else ignore
//
	    if (node.prefix == null && node.URI == null && !this.domSupportsNS) {
		// Plain creation is used only when there is no prefix, no URI and no namespace support.
		// With namespace support, createElementNS with a null URI gives an element in no
		// namespace.
		node.docTreeNode = this.doc.createElement(node.elementName);
	    }
	    else if (node.prefix == null) {
		node.docTreeNode = this.doc.createElementNS(node.URI, node.elementName);
	    }
	    else {		    
		// For prefix "p" and elementName "item", the qualified name is "p:item".
		node.docTreeNode = this.doc.createElementNS(node.URI, node.prefix + ":" + node.elementName);
            }

	    ((Node) parentElementNode.docTreeNode).appendChild((Node) node.docTreeNode);
	    node.outputState = 1;
	}

//
// The parentElementNode == null means we are at the root node. If a topNode
// has been defined, the element being created must be a child of the topNode.
// Note, this must only happen once since only one element can be a child of the
// document instance.
//
	else if (this.topNode == null) {	// if we are at root & no topElement set
//
// Create the root element. If the DOM suports namespaces, have namespace aware else ignore
//
	    if (node.prefix == null && node.URI == null && !this.domSupportsNS) {
		node.docTreeNode = this.doc.createElement(node.elementName);
	    }
	    else if (node.prefix == null) {
		node.docTreeNode = this.doc.createElementNS(node.URI, node.elementName);
	    }
	    else {		    
		node.docTreeNode = this.doc.createElementNS(node.URI, node.prefix + ":" + node.elementName);
            }
	    // A DOM document takes only one document element, so this branch may run only once per
	    // document. createDomDocument removes its placeholder root to free that slot.
	    this.doc.appendChild((Node) node.docTreeNode);
	    node.outputState = 1;
	}

//
// This is the case when we are at root, but we have set the Java XTR up to add
// to the node when one was passed in. This must be a child of the topNode
//
	else {	// we are at root, but topNode is set so make all root elements children of topNode
	    // The root constructor node shares topNode as its DOM node, so root attributes go onto
	    // topNode and children go under it. setElementAttribute casts to Element, so topNode must
	    // then be an Element.
	    node.docTreeNode = this.topNode;
	    node.outputState = 1;
	}

	Iterator i;
	if (node.children != null) {
	    i = node.children.iterator();

	    while (i.hasNext()) {
	        JXTRXMLConstructorNode currNode = (JXTRXMLConstructorNode) i.next();

		// Every child is offered. Children that are not attributes or namespaces, or have no value
		// yet, return early inside setElementAttribute.
		setElementAttribute((Node) node.docTreeNode, currNode);
	    }
	}
//
// If it is the root element, set it so future data is not NULL
//
	if (this.XMLConstructor.isNull != 1 || node.elementName.compareTo("jxtr-result") != 0) {
	    this.XMLConstructor.isNull = 3; 	// assume not NULL
	}
    }

/*
**  createCDataNode()
**
**	DESCRIPTION
**
**		Create a CDATA node from a value in the XML Constructor
**		Node tree
** 		
**
**	FORMAL PARAMETERS
**
**		node		XMLConstructorNode to add data for with a CDATA subelement
**
**		data		data to add to the docment tree
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    private void createCDataNode(JXTRXMLConstructorNode node, String data) throws JXTRException {
	// As with text, the CDATA node is created before the parent check.
	node.docTreeNode = this.doc.createCDATASection(data);

	JXTRXMLConstructorNode parentElementNode = getParentElementNode(node);

	if (parentElementNode != null && parentElementNode.docTreeNode != null) {
	    ((Node) parentElementNode.docTreeNode).appendChild((Node) node.docTreeNode);
	    node.outputState = 1;
	    this.XMLConstructor.isNull = 3; 	// not NULL
	} 
	else {
// if there is no parent, something is wrong
	    throw new JXTRException(JXTRException.INTERNAL_ERROR);
	}
    }

/*
**  setElementAttribute(node, column)
**
**	DESCRIPTION
**
**		Create the attribute and add it to the DOM
**		XMLConstructorNode tree under the node
**		passed in
** 		
**
**	FORMAL PARAMETERS
**
**		docTreeNode	DOM element tree node to set the attribute for
**
**		node		node to set the attribute for
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		None
**
**	SIGNAL VALUES
**
**		JXTRException
|*/

    private void setElementAttribute(Node docTreeNode, JXTRXMLConstructorNode node) throws JXTRException {
	String attURI = null, attPrefix = null, attName = null, attValue = null;

	if (node.type == 4) {
	    attURI = node.URI;
	    attPrefix = node.prefix;
	    attName = node.attributeName; 
	    attValue = node.constantValue;
	}
	else if (node.type == 3 && 
	    	 (node.rsValue != null || node.rsValueWasNull && this.XMLConstructor.rsNullValue != null)) {
	    // The column value is read and then cleared, so it is not written twice.
	    attURI = node.URI;
	    attPrefix = node.prefix; 
	    attName = node.attributeName;
	    attValue = this.XMLConstructor.rsValueAsString(node);
	    node.rsValueWasNull = false;
	    node.rsValue = null;
	}		
	else if (node.type == 10 &&
    	         node.attributeQueryValue != null) {
	    attURI = node.URI;
	    attPrefix = node.prefix;
	    attName = node.attributeName;

//
// If this is an attribute node, the value better be a Node of type ATTRIBUTE
//
	    attValue = node.attributeQueryValue.toString();
// Release memory (set to null)
	    node.attributeQueryValue = null;
        }
	else if (node.type == 5) {
// we have a namespace child, so set the values from the namespace child object
	    attURI = "http://www.w3.org/2000/xmlns/";	// set the URI
	    // Namespace declarations become attributes in the xmlns namespace. nameSpacePrefix "p"
	    // with URI "urn:x" gives xmlns:p="urn:x". A null or empty nameSpacePrefix reaches the
	    // prefix-only branch below and gives xmlns="urn:x".
	    attPrefix = "xmlns";			// set the prefix
	    attName = node.nameSpacePrefix;		
	    attValue = node.nameSpaceURI;
        }
	else {
	    // Non-attribute children, and attribute children without a value, return here.
	    return; // don't do anything until we have at least a value
	}

	// docTreeNode must be an Element. For a root placed under topNode, this means topNode itself.
	Element elementNode = (Element) docTreeNode;
//
// If nodes are namespace aware, create namespace elements. Otherwise,
// ignore namespace issues and just create a a normal node
// Regardless of whether we are creating namespace aware nodes, 
// if a namespace URI and prefix is specified, then create a namespace
// aware node.
//
	if (attPrefix == null || attPrefix.length() == 0) { // we have no prefix

	    // Without a prefix, attURI is passed as given, which may be null.
	    if (this.domSupportsNS) {
	        elementNode.setAttributeNS(attURI, attName, attValue);
	    }
	    else {
	        elementNode.setAttribute(attName, attValue);
	    }
	}
	else {  // we have a prefix

	    if (attPrefix != null && attPrefix.length() != 0 && 
		attName != null && attName.length() != 0) { // we have a prefix and name
	        elementNode.setAttributeNS(attURI, attPrefix + ":" + attName, attValue);
	    }
	    else if (attPrefix != null && attPrefix.length() != 0) {  // this is the case of the prefix with no name
	        // With a prefix and no name, the prefix alone is the qualified name; this is how a
	        // default namespace declaration is written.
	        elementNode.setAttributeNS(attURI, attPrefix, attValue);
	    }
        }
    }

/*
**  createDomDocument(XMLConstructor)
**
**	DESCRIPTION
**
**		create an empty DOM document. If a DTD is specified, this is loaded into
**		the DOM tree
**
**	FORMAL PARAMETERS
**
**		XMLConstructor object to get the DTD information from
**
**	IMPLICIT INPUTS
**
**		None
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		Empty Document  object
**	SIGNAL VALUES
**
**		JXTRException
|*/

    static Document createDomDocument(JXTRXMLConstructor XMLConstructor) throws JXTRException {
	DocumentBuilderFactory factory;
	DocumentBuilder docBuilder;
	ResolveDTDEntities resolver;
	InputSource inputSource;
	String systemURI, publicID;
	Document doc = null;

        try {
	    factory = DocumentBuilderFactory.newInstance();
	    // Namespace awareness stays at the factory default, which is off.
	    factory.setValidating(false);

            docBuilder = factory.newDocumentBuilder();

	    systemURI = XMLConstructor.getDTDSystemURI();
	    publicID = XMLConstructor.getDTDPublicID();

//
// To add a DTD, create a document with an element and take it out
//
	    if (XMLConstructor.preRoot != null && XMLConstructor.preRoot.size() != 0) {
		// For a root named "orders", the parsed text is the pre-root data, then "\n<orders/>". A
		// DOCTYPE is kept only through parsing, so a one-element document is built around it.
		String preRootData = XMLConstructor.preRootAsString();
		String fakeDoc = preRootData + "\n" + "<" + XMLConstructor.getRoot().elementName + "/>";

// create a fake document to hold the pre root data and use this to construct the document
		inputSource = new InputSource();
		inputSource.setCharacterStream(new CharArrayReader(fakeDoc.toCharArray()));
		inputSource.setSystemId("");	

        	resolver = new ResolveDTDEntities(publicID, systemURI);

		docBuilder.setEntityResolver(resolver);

		// Parse errors in the pre-root data surface as code 1.
		doc = docBuilder.parse(inputSource);

// remove the locally created root element
		doc.removeChild(doc.getDocumentElement());	// remove the child
	    }
//
// there is no DTD so create an empty document
//
	    else {
	        // Without pre-root data, the DTD IDs read above are not used.
	        doc = docBuilder.newDocument();
            }
        } 
	catch (IOException e) {
	    // Every failure here maps to code 1.
	    throw new JXTRException(1, e);
	}
	catch (ParserConfigurationException e) {
	    throw new JXTRException(JXTRException.INTERNAL_ERROR, e);
	}
	catch (SAXException se) {
	    throw new JXTRException(1, se);
	}

	return doc;
    }
	
}
