package ZC.jxtr;

import java.io.Reader;
import java.util.Iterator;
import java.util.ListIterator;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;

/*
**++
**
**	FACILITY
**
**		Java XML Transform Runtime
**
**	ABSTRACT
**
**		JDOM output for the transform
**
**--
*/

class JXTRXMLJDomOutputter implements JXTRXMLOutputter {
    /**
     * Builds the transform output as a JDOM tree, following the same protocol as the DOM
     * outputter. docTreeNode holds the JDOM Element, and outputState 1 means created for this
     * pass.
     */
    private JXTRXMLConstructor XMLConstructor;
    private Document doc = null;
    /**
     * When set, the root constructor node uses this element instead of a document root.
     */
    private Element topElement;		// if the JDOM document is to be added to an 
    					// existing document, the element to be added to

/*
** Constructors
*/

    public JXTRXMLJDomOutputter(JXTRXMLConstructor XMLConstructor) {
	this.XMLConstructor = XMLConstructor;
	this.topElement = null;
    }

    public JXTRXMLJDomOutputter(JXTRXMLConstructor XMLConstructor, Element topElement) {
	this.XMLConstructor = XMLConstructor;
	this.topElement = topElement;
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
**		XMLConstructor for this output class
|*/

    public JXTRXMLConstructor setXMLConstructor() {
	return this.XMLConstructor;
    }

/*
**  initiate()
**
**	DESCRIPTION
**
**		Does the first part of the output. This creates the
**		JDOM document unless a top element was passed in
**
**	FORMAL PARAMETERS
**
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
        // With topElement set, doc stays null and getDocument() returns null. The output then
        // exists only under topElement.
        if (this.topElement == null)  {	
	    this.doc = createJDomDocument(this.XMLConstructor);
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

	// A text or CDATA node whose value is null creates nothing, and no ancestors are forced out.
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
	    // The value is cleared even when it gave no text, so it is not reused on a later pass.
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
    	        // outputState is set first so that createNodePath skips this node and the call
    	        // below creates it once.
    	        node.outputState = 1;
    	        createNodePath();	// create the path up to this node
		createElementNode(node);
	    }
	    else if (fullTags && !node.implicitNode) {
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
	    // Type 1 only forces out pending element ancestors, and only with fullTags and a parent
	    // that is absent or not implicit.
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
	// Resetting to 0 lets the next pass create a fresh element for this constructor node.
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
	    // output.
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
	SAXBuilder b;
	String systemURI, publicID;
	ResolveDTDEntities resolver;

        try {
	    b = new SAXBuilder();
	    // External general and parameter entities are not expanded.
	    b.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

//
// get the dtd system URI and public ID to create the resolveer to resolve the paths
//
	    systemURI = this.XMLConstructor.getDTDSystemURI();
	    publicID = this.XMLConstructor.getDTDPublicID();

	    resolver = new ResolveDTDEntities(publicID, systemURI);

            b.setEntityResolver(resolver);

	    // The empty system ID matches the DOM version's InputSource.
	    this.doc = b.build(reader, "");

        } catch (JDOMException e) {
	    throw new JXTRException(1, e);
	}
	catch (java.io.IOException ie) {
	    // JDOM's builder reports reader errors separately; as in the DOM version, code 3.
	    throw new JXTRException(JXTRException.IO_EXCEPTION, ie, new Object[] { ie.toString() });
	}
    }

/*
**  getDocument()
**
**	DESCRIPTION
**
**		Return a JDOM document for the XML document generated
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
**		Docment with the JDOM tree representation of the XML document.
**
**	SIGNAL VALUES
**
**		None
**
**++
|*/

    public Document getDocument()  {
	return this.doc;
    }

/*
**  createJDomDocument(XMLConstructor)
**  (static)
**
**	DESCRIPTION
**
**		create an empty JDOM document for document output
**
**	FORMAL PARAMETERS
**
**		XMLConstructor object to get the DTD information from
**
**	IMPLICIT INPUTS
**
**		preRoot		if not null, the PreRoot information
**				for the document to create
**
**	IMPLICIT OUTPUTS
**
**		None
**
**	FUNCTION VALUE
**
**		Empty Document object
**
**	SIGNAL VALUES
**
**		JXTRException
**
**++
|*/
  
    public static Document createJDomDocument(JXTRXMLConstructor XMLConstructor) throws JXTRException {
	DOMBuilder b = new DOMBuilder();
	// The DOM version does the pre-root work, parsing the pre-root data and removing the
	// placeholder root. DOMBuilder then copies that DOM document into JDOM, and failures arrive as
	// code 1.
	return b.build(JXTRXMLDomOutputter.createDomDocument(XMLConstructor));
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
	// The path must run from the outermost node inward, so each parent has its Element before its
	// children are created.
	ListIterator li = this.XMLConstructor.currPath.listIterator();

	while (li.hasNext()) {
	    JXTRXMLConstructorNode pathNode = (JXTRXMLConstructorNode) li.next();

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

	JXTRXMLConstructorNode parentElementNode = getParentElementNode(node);

	if (parentElementNode != null && parentElementNode.docTreeNode != null) {
	    ((Element) parentElementNode.docTreeNode).addContent(data);
	    node.outputState = 1;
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
**		if not top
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

	// Non-element ancestors are skipped. The result is null only at the root.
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
**++
|*/

    private boolean nodeHasAttributes(JXTRXMLConstructorNode node) { 

        // These tests must match setElementAttribute, apart from type 5.
        if (node.children == null) return false;

        Iterator i = node.children.iterator();

        while (i.hasNext()) {
	    JXTRXMLConstructorNode currNode = (JXTRXMLConstructorNode) i.next();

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
// a namespace child counts as an attribute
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

    private void createElementNode(JXTRXMLConstructorNode node) throws JXTRException {
	JXTRXMLConstructorNode parentElementNode = getParentElementNode(node);


// create the JDOM node and add it to the tree of the parent JDOM node which has already been created
	if (parentElementNode != null && parentElementNode.docTreeNode != null) {
// Create the node element
	    if (node.prefix == null && node.URI == null) {
		node.docTreeNode = new Element(node.elementName);
	    }
	    else if (node.prefix == null) {
		// Element(name, uri) puts the element in that namespace without a prefix.
		node.docTreeNode = new Element(node.elementName, node.URI);
	    }
	    else {		    
		// With prefix "p", URI "urn:x" and name "item", the element is written as p:item.
		node.docTreeNode = new Element(node.elementName, node.prefix, node.URI);
            }
	    ((Element) parentElementNode.docTreeNode).addContent((Element) node.docTreeNode);
	    node.outputState = 1;
	}

//
// The parentElementNode == null means we are at the root node. If a topNode
// has been defined, the element being created must be a child of the topNode.
// Note, this must only happen once since only one element can be a child of the
// document instance.
//
	else if (this.topElement == null) {	// if we are at root & no topElement set
// Create the root element
	    if (node.prefix == null && node.URI == null) {
		node.docTreeNode = new Element(node.elementName);
	    }
	    else if (node.prefix == null) {
		node.docTreeNode = new Element(node.elementName, node.URI);
	    }
	    else {		    
		node.docTreeNode = new Element(node.elementName, node.prefix, node.URI);
            }
	    // setRootElement replaces any root element already in doc.
	    this.doc.setRootElement((Element) node.docTreeNode);
	    node.outputState = 1;
	}

//
// This is the case when we are at root, but we have set the Java XTR up to add
// to the node when one was passed in. This must be a child of the topElement
//
	else {	// we are at root, but topElement is set so make all root elements children of topElement
	    // topElement receives the root's attributes and children.
	    node.docTreeNode = this.topElement;
	    node.outputState = 1;
	}

	Iterator i;
	if (node.children != null) {
	    i = node.children.iterator();

	    while (i.hasNext()) {
	        JXTRXMLConstructorNode currNode = (JXTRXMLConstructorNode) i.next();

		setElementAttribute((Element) node.docTreeNode, currNode);
	    }
	}
//
// If it is the root element, set it so future data is not NULL
//
	if (this.XMLConstructor.isNull != 1 || node.elementName.compareTo("jxtr-result") != 0) {
	    // isNull is left alone only for "jxtr-result" while it is 1; every other element sets 3.
	    this.XMLConstructor.isNull = 3; 	// assume not NULL
	}
    }

/*
**  createCDataNode(node, data)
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
	JXTRXMLConstructorNode parentElementNode = getParentElementNode(node);

	if (parentElementNode != null && parentElementNode.docTreeNode != null) {
	    ((Element) parentElementNode.docTreeNode).addContent(new CDATA(data));
	    node.outputState = 1;
	    this.XMLConstructor.isNull = 3; 	// not NULL
	} 
	else {
// if there is no parent, something is wrong
	    throw new JXTRException(JXTRException.INTERNAL_ERROR);
	}
    }

/*
**  setElementAttribute(docTreeNode, node)
**
**	DESCRIPTION
**
**		Create the attribute and add it to the JDOM
**		element passed in
** 		
**
**	FORMAL PARAMETERS
**
**		docTreeNode	JDOM element to set the attribute for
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

    private void setElementAttribute(Element docTreeNode, JXTRXMLConstructorNode node) throws JXTRException {
	String attURI = null, attPrefix = null, attName = null, attValue = null;

	if (node.type == 4) {
	    attURI = node.URI;
	    attPrefix = node.prefix;
	    attName = node.attributeName; 
	    attValue = node.constantValue;
	}
	else if (node.type == 3 && 
	    	 (node.rsValue != null || node.rsValueWasNull && this.XMLConstructor.rsNullValue != null)) {
	    attURI = node.URI;
	    attPrefix = node.prefix; 
	    attName = node.attributeName;
	    // The column value is cleared once read, so it is not written twice.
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
	else {
	    // Type 5 namespace children, although counted by nodeHasAttributes, also end here and
	    // write nothing.
	    return; // don't do anything until we have at least a value
	}

//
// If a prefix and name are specified, create a namespace attribute,
// without a prefix create a plain attribute.
//
	if (attPrefix == null || attPrefix.length() == 0) { // we have no prefix
	    // Without a prefix the attribute is in no namespace, and attURI is not used.
	    docTreeNode.setAttribute(new Attribute(attName, attValue));
	}
	else {  // we have a prefix
	    // A prefix with a null or empty name sets nothing, unlike the DOM version, which uses the
	    // prefix as the name.
	    if (attPrefix != null && attPrefix.length() != 0 && 
		attName != null && attName.length() != 0) { // we have a prefix and name
		// Prefix "p", attURI "urn:x" and name "id" give attribute p:id.
		docTreeNode.setAttribute(new Attribute(attName, attValue, Namespace.getNamespace(attPrefix, attURI)));
	    }
        }
    }

}
