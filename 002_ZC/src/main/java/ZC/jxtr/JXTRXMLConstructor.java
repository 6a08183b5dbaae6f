package ZC.jxtr;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * XML constructor responsible for building XML constructor trees and
 * generating XML using JXTR queries.
 */

class JXTRXMLConstructor {

    LinkedList preRoot; /* Nodes placed before the root element
			   (external DTD, processing instructions,
			   comments). */
    JXTRXMLConstructorNode root; /* Root to the splice tree. */


    /* List of elements in the splice tree.  Used to validate and
       indicate the current position in the tree while generating
       XML. */
    ArrayList constructorList; /* List of nodes in the construction
				  tree.  Used to mark progress and
				  validate result sets. */

    int currNodePos; /* Position in constructor list of the current node
			in the tree. */
    int currQueryPos; /* Position in constructor list of current query
			 node in the tree. */
    
    JXTRXMLConstructorNode currAttributeQuery; /* Current pointer to
						  pass result set
						  values to the
						  correct attribute
						  query node. */
    
    LinkedList currPath; /* Current path down the splice
			    tree. Represents the current nodes parents
			    and used to remove parent elements. */
    
    JXTRXMLOutputter outPutter; /* XML output instance to be used to
				   generated XML. */
    
    String rsNullValue; /* String to use to represent a SQL NULL
			   value when generating XML. */
    ArrayList registeredQueryColumns; /* Per query id, a map of
					 registered result set column
					 indexes to their nodes.  Used to
					 not pass on result set values
					 when column values are hidden. */
    
    boolean rootTagSet; /* Used to permit the root tag name to only be set
			    once. */

    int timeStampEncoding; /* Flag to indicate the required time stamp
			      encoding in XML. */
    int binaryEncoding; /* Flag to indicate the required binary
			   encoding for a BLOB value. */
    
    JXTRDatabaseInformation dbmsInfo;

    boolean createEmptyElements; /* Flag for Java API query output if
				    NULL should be represented by a non
				    existing XML element or XML
				    element without value. */
    
    int isNull;
    /**
     * isNull starts as NULL_NOT_KNOWN and becomes NULL in endOfResults if nothing changed it
     * before then.
     */
    static final int NULL_NOT_KNOWN = 1;
    static final int NULL = 2;
    static final int NOT_NULL = 3;

    /* Create a new XML constructor instance with no information
       associated with it. */
    
    public JXTRXMLConstructor(JXTRDatabaseInformation dbmsInfo) {
	initialiseMembers(dbmsInfo);
    }

    public JXTRXMLConstructor(JXTRXMLConstructor constructor) {
	copyMembers(constructor);
    }

    /* Assign an XML outputter to use for outputting XML to a stream
       or XML file.  XML can now be generated. */
    
    public void setOutputter(JXTRXMLOutputter newOutPutter) {
	outPutter = newOutPutter;
    }

    /* Get the XML outputter associated with this XML constructor
       instance. */
    
    public JXTRXMLOutputter getOutputter() {
	return outPutter;
    }

    /* Obtain the root node of the splice tree. */
    
    public JXTRXMLConstructorNode getRoot() {
	return root;
    }

    /* Method to be called once the splice tree has been constructed
     * but before any value is passed to it. */

    public void completeTreeConstruction() {
	// The root starts at level 0 under query id 0 with no parent; every other node's level and
	// query id follow from it.
	completeTreeConstruction(null, root, 0, 0);
    }


    /* Method used indicate start of result set.  This would initiate
       the construction of an XML documents and call appropriate life
       cycle methods of the XML outputter.  Also initialise the
       splice tree position which now allow result set values to be
       set in the splice tree. */
    
    public void startOfResults() throws JXTRException {
	
	// With both positions at -1, the next startOfResultSetRow searches for its query from the
	// root.
	this.currQueryPos = -1;
	this.currNodePos = -1;
	    outPutter.initiate();
	    isNull = NULL_NOT_KNOWN;
	    // rootNode moves to position 0 and opens a new path holding only the root, so the root
	    // element is started first.
	    outPutter.outputNodeStart(rootNode(), createEmptyElements);
    }	


    /* Method to call to indicate that result set value will follow
       for a result set query with the provided id.  This method
       creates the XML and allow one to set the correct values for
       nodes in the splice tree.  Should be called at the start of a
       new result set row retrieval. */ 
    
    public void startOfResultSetRow(int queryId) throws JXTRException {
	
	JXTRXMLConstructorNode newQuery;

	// First row of the results: walk forward from the root to the first query node (type 1) with
	// this id and make it the current query.
	if (this.currQueryPos == -1) {
	    
	    /* No query set, so find first of them! Type 1 is a query
	       node. */

	    newQuery = root;
	    while (newQuery != null &&
		   (newQuery.type != 1 ||
		    newQuery.queryId != queryId)) {

		if (this.currNodePos + 1 == this.constructorList.size()) {
		    /* End of list reached, not found! */
		    newQuery = null;
		    break;
		}
		newQuery = nextNode(true);
		if (newQuery == root) {
		    /* Not found! */
		    break;
		}
	    }
	    if (newQuery == null ||
		(newQuery.type != 1 ||
		 newQuery.queryId != queryId)) {
		throw new JXTRException(JXTRException.INTERNAL_ERROR);
	    }
	    
	    this.currQueryPos = this.currNodePos;
	    return;
	}

	int i;
	int oldNodePos = this.currNodePos;
	
	JXTRXMLConstructorNode oldQuery = (JXTRXMLConstructorNode)
	    this.constructorList.get(this.currQueryPos);
	JXTRXMLConstructorNode oldNode = (JXTRXMLConstructorNode)
	    this.constructorList.get(this.currNodePos);

	// The row belongs to a different query, or to an attribute query, than the previous row.
	if(oldQuery.queryId != queryId) {
	    /* We have a higher / lower query id at the same or different
	       level in the tree!  First find next query (type 1) or
	       attribute query (type 10) in tree. */
	    
	    newQuery = null;
	    int newQueryPos = -1;
	    // The search starts at 1 because position 0 is always the root element, which rootNode
	    // requires to be of type 2.
	    for (i=1; i < constructorList.size(); i++) {
		JXTRXMLConstructorNode newNode =
		    (JXTRXMLConstructorNode) constructorList.get(i);
		if ((newNode.type == 1 &&
		     newNode.queryId == queryId) ||
		    (newNode.type == 10 &&
		     newNode.queryId == queryId)) {
		    newQuery = newNode;
		    newQueryPos = i;
		    break;
		}
	    }
	    if (newQuery.type == 10) {
		/* Let the attribute query result set values passed to
		   this point! */

		this.currAttributeQuery = newQuery;
		return;
	    } else {
		this.currAttributeQuery = null;
	    }
	    
	    // The new query lies after the current node in document order, so walk forward and start
	    // every node passed on the way.
	    if (this.currNodePos < newQueryPos) {
		/* Its a higher level in the tree so go forward. */

		JXTRXMLConstructorNode newNode = oldNode;
		while (newNode != null &&
		       (newNode.type != 1 ||
			newNode.queryId != queryId)) {
		    newNode = nextNode(true);
		    // Returning to the starting position means the whole list was walked without finding
		    // the query.
		    if (oldNodePos == this.currNodePos) {
			/* Wrapped,so shouldn't happen. */
			throw new JXTRException(JXTRException.INTERNAL_ERROR);
		    }
		    
		    if(newNode.type == 1 &&
		       newNode.parentQueryId == oldQuery.queryId) {
			/* Output intermediate element in child query! */
			
			outPutter.outputNodeStart(newNode, createEmptyElements);
		    } else if (newNode.queryId > oldQuery.queryId) {
			
			// Nodes of a deeper query than the previous one are started with createEmptyElements
			// false.
			outPutter.outputNodeStart(newNode, false);
		    } else {
			/* queryId <= oldQueryId (lower level) */
			outPutter.outputNodeStart(newNode, createEmptyElements);
		    }

		}
		this.currQueryPos = this.currNodePos; /* Update
							 query
							 position. */
		return;
	    } else {
		/* Go back until node exists for the query we are on. */		
		
		boolean searching = true;
		int originalNodePos = this.currNodePos;

		while (searching) {

		    JXTRXMLConstructorNode nextNode = peekNextNode(true);
		    if (nextNode != null && nextNode.level > newQuery.level) {
			JXTRXMLConstructorNode newNode = nextNode(true);

			if (originalNodePos == this.currNodePos) {
			    /* Wrapped,so shouldn't happen. */
			    throw new JXTRException(JXTRException.INTERNAL_ERROR);
			}
			
			if(newNode.type == 1 &&
			   newNode.parentQueryId == oldQuery.queryId) {
			    /* Output intermediate element in child query! */
			    
			    outPutter.outputNodeStart(newNode, createEmptyElements);
			} else if (newNode.queryId > oldQuery.queryId) {
			    outPutter.outputNodeStart(newNode, false);
			} else {
			    /* queryId <= oldQueryId (lower level) */
			    outPutter.outputNodeStart(newNode, createEmptyElements);
			}
		    } else {
			searching = false;
			// The jump does not call updateCurrPath. The elements still open are closed when the
			// next nextNode call moves past them.
			this.currNodePos = newQueryPos;
			this.currQueryPos = newQueryPos;
		    }
		}
		return;
	    }
	    
	} else {
	    /* We are on o.k. query just go forward, also for attributes. */

	    boolean searching = true;
	    JXTRXMLConstructorNode nextNewNode;


	    // Same query as the previous row: emit the rest of the previous row's subtree. Only nodes
	    // of this query, and query nodes that are its direct children, are started.
	    while (searching) {
		nextNewNode = peekNextNode(true);

		if (nextNewNode.level > oldQuery.level) {

		    JXTRXMLConstructorNode newNode = nextNode(true);

		    if (newNode.queryId == queryId) {
			outPutter.outputNodeStart(newNode, createEmptyElements);
		    } else if (newNode.type == 1 &&
			       newNode.parentQueryId == queryId) {
			outPutter.outputNodeStart(newNode, createEmptyElements);
		    }
		} else {
		    searching = false;
		}
	    } /* while */
	    
	    // Rewind to the query node so the next row walks the same subtree again.
	    this.currNodePos = this.currQueryPos;
	    return;
	}
     }


    /* Set the value to the attribute node with the provided query id and
       column position on the current result set row.  Return the
       node in which the value was set.  If result set value not in the
       splice tree null value is returned. */

    public JXTRXMLConstructorNode resultSetValue(int queryId,
					 int colIx, Object value,
					 boolean valueWasNull) throws JXTRException {
	
	JXTRXMLConstructorNode foundNode = null;
	
	int i;

	// For the attribute query, every value of its column is turned into a string using the type
	// information of its first child. Values are joined with single spaces, so "a" and then "b"
	// give "a b". A null string is skipped.
	if (this.currAttributeQuery != null &&
	    this.currAttributeQuery.queryId == queryId) {
	    if (this.currAttributeQuery.rsColIx == colIx) {
		/* Concatenate values separated by a space. */
		
		String stringValue;
		
		stringValue =
		    rsValueAsString((JXTRXMLConstructorNode)
				    this.currAttributeQuery.children.get(0),
				    value, valueWasNull);
		
		if (this.currAttributeQuery.attributeQueryValue == null &&
		    stringValue != null) {
		    this.currAttributeQuery.attributeQueryValue =
			new String(stringValue);
		} else if (stringValue != null) {
		    this.currAttributeQuery.attributeQueryValue =
			new StringBuffer().
			append(this.currAttributeQuery.attributeQueryValue).
			append(" ").
			append(stringValue).toString();
		}
	    }
	    // Attribute query values never return a node.
	    return null;
	}
	
	JXTRXMLConstructorNode currentQuery = (JXTRXMLConstructorNode)
	    constructorList.get(this.currQueryPos);

	// Values are accepted only for the query of the current row; any other query id raises code 4.
	if (currentQuery.queryId != queryId) {
	    /* Incorrect query for jxtr document! */

	    throw new JXTRException(JXTRException.INVALID_PARAMETERS);
	}

	/* Check column has not been hidden. */ 

	if (!resultSetColRegisteredAndNotHidden(queryId, colIx)) {
	    /* Hidden */

	} else {
	    // Only the current query's subtree is searched. It is contiguous after the query node in
	    // the list and ends at the first node at or above the query's level.
	    for (i=currQueryPos+1; i < constructorList.size(); i++) {
		JXTRXMLConstructorNode node =
		    (JXTRXMLConstructorNode) constructorList.get(i);
		    
		if (node.level <= currentQuery.level) {
		    /* We are too far up the tree. */

		    break;
		} else if (node.queryId == queryId &&
			   (node.type == 6 ||
			    node.type == 8 ||
			    node.type == 3) &&
			   node.rsColIx == colIx) {
		    /* Correct value node in tree found. */
		    
		    if (node.rsValue != null) {
			throw new JXTRException(JXTRException.INTERNAL_ERROR);
		    }
		    node.rsValue = value;
		    node.rsValueWasNull = valueWasNull;
		    
		    foundNode = node;
		    break;
		}
	    }
	}
	return foundNode;
    }	


    /* Method to be called when result set has been retrieved  but
       before the next row is retrieved or end of results. */
    
    public void endOfResultSetRow(int queryId)  throws JXTRException {
    }



    /* End result set generation.  Method to be called when no more
       result set rows to process.  This should complete XML document
       generation. */
    
    public void endOfResults() throws JXTRException {

	// -1 means no result set row was ever started.
	if (this.currQueryPos != -1) {
	    JXTRXMLConstructorNode currentQuery = (JXTRXMLConstructorNode)
		constructorList.get(this.currQueryPos);
	    JXTRXMLConstructorNode node = null;
	    
	    // Walking on without wrap ends at the root, position 0. There updateCurrPath closes every
	    // open element, the root included, before terminate.
	    while (node != this.root) {
		node = nextNode(false);
		if (node != this.root) {
		    
		    if(node.type == 1 &&
		       node.parentQueryId == currentQuery.queryId) {
			/* Output intermediate element in child query! */
			
			outPutter.outputNodeStart(node, createEmptyElements);
		    } else if (node.queryId > currentQuery.queryId) {
			outPutter.outputNodeStart(node, false);
		    } else {
			/* queryId <= oldQueryId (lower level) */
			outPutter.outputNodeStart(node, createEmptyElements);
		    }
		}
	    }

	    outPutter.terminate();
	} else {
	    // No rows: either empty XML is produced, or only the nodes outside any query (query id 0)
	    // are output.
	    if (createEmptyElements == false) {
		    outPutter.createEmptyXML();
	    } else {
		/* Query / XML Construction undefined!  Lets try and show
		   the minimum list of element constructs in place. */

		JXTRXMLConstructorNode node = rootNode();
		node = nextNode(false);
		do {

		    if(node.queryId == 0) {
			
			outPutter.outputNodeStart(node, createEmptyElements);
		    }
		    node = nextNode(false);
		} while (node != this.root);
		outPutter.terminate();
	    }
	}

	// Nothing decided whether the result is null, so an ended result counts as NULL.
	if (isNull == NULL_NOT_KNOWN) {
	    isNull = NULL;
	}

    }	


    /* Write a description of this constructor and its nodes to the
       writer. */
    
    public void dump(String indent, Writer outputStream)  throws JXTRException {
	try {
	    outputStream.write(new StringBuffer().append(indent).
			       append("XMLConstructor=").
			       append(this).append("\n").toString());
	    outputStream.write(new StringBuffer().append(indent).
			       append("  Default null value: ").
			       append(this.rsNullValue).append("\n").toString());
	    for (int i=0; i < this.preRoot.size(); i++) {
		((JXTRXMLConstructorNode)this.preRoot.get(i)).
		    dump(indent, outputStream);
	    }
	    root.dump(indent, outputStream);
	    outputStream.flush();
	} catch (IOException e) {
	    Object [] parameterList = {e.toString()};

	    throw new JXTRException(JXTRException.IO_EXCEPTION, e,
				    parameterList);
	}
    }


    /* Sets the root tag for the splice tree to the value provided.
       The root tag can only be set once. */
    
    public void setRootTag(String rootTag) throws JXTRException {

	// The root tag may be set only once; a second call raises code 21.
	if (rootTagSet) {
	    throw new JXTRException(JXTRException.ROOT_TAG_ALREADY_SET);
	}
	getRoot().elementName = rootTag;
	rootTagSet = true;
    }

    /* Adds a namespace declaration with the provided prefix and URI
       to the root of the XML document. */

    public void addRootNameSpace(String prefix, String uri) {

	JXTRXMLConstructorNode.createNameSpaceNode(getRoot(), uri, prefix);
    }

    /* Adds a default namespace declaration with the provided URI to
       the root of the XML document. */

    public void addRootNameSpace(String uri) {

	JXTRXMLConstructorNode.createNameSpaceNode(getRoot(), uri, null);
    }


    /* Adds an attribute with the provided name and constant value to
       the root of the XML document. */
    
    public void addRootAttribute(String name, String value) {
	JXTRXMLConstructorNode.
	    createAttributeNodeConstantValue(getRoot(), name, value);
	return;
    }


    /* Pass the XML read from the reader to the XML outputter. */

    public void createXMLFromReader(Reader in) throws JXTRException {
	outPutter.createXMLFromReader(in);
    }
 
    /* Releases the result set values held by the value nodes of the
       tree. */
    
    void cleanUp() {
	for (int i=0; i < constructorList.size(); i++) {
	    JXTRXMLConstructorNode node =
		(JXTRXMLConstructorNode) constructorList.get(i);
	    if (node.type == 6 ||
		node.type == 8 ||
		node.type == 3) {
		node.rsValue = null;
	    }
	} 
    }

    /* Method used to initialise the members of this XML constructor
       instance.  Creates a splice tree holding only a "jxtr-result"
       root element, sets position pointers to invalid values and
       sets default encodings. */
    
    private void initialiseMembers(JXTRDatabaseInformation dbmsInfo) {

	this.preRoot = new LinkedList();
	// Every new constructor starts with a tree holding only a "jxtr-result" root element.
	this.root = JXTRXMLConstructorNode.
	    createElementNode(null, "jxtr-result");
	this.currQueryPos = -1;
	this.currNodePos = -1;
	this.constructorList = new ArrayList();
	this.outPutter = null;
	this.currAttributeQuery = null;
	this.rsNullValue = null;
	this.registeredQueryColumns = new ArrayList();
	this.rootTagSet = false;
	// Both encodings default to 1 until set.
	this.timeStampEncoding = 1;
	this.binaryEncoding = 1;
	this.dbmsInfo = dbmsInfo;
	this.createEmptyElements = false;
	this.isNull = NULL_NOT_KNOWN;
    }

    
    /* Method used to copy members from an existing XML constructor
       with an XML tree in place. */
    
    private void copyMembers(JXTRXMLConstructor from) {

	
	// The tree, node list, column registry and outputter are shared with the source instance, not
	// copied. Both instances therefore write result values into the same nodes.
	this.preRoot = from.preRoot;
	this.root = from.root; 
	this.currQueryPos = -1;
	this.currNodePos = -1;
	this.constructorList = from.constructorList;
	this.outPutter =  from.outPutter;
	// The shared outputter is rebound to this instance.
	this.outPutter.setXMLConstructor(this);
	this.currAttributeQuery = null;
	this.rsNullValue =  from.rsNullValue;
	this.registeredQueryColumns =  from.registeredQueryColumns;
	this.rootTagSet = from.rootTagSet;
	this.timeStampEncoding = from.timeStampEncoding;
	this.binaryEncoding =  from.binaryEncoding;
	this.dbmsInfo = from.dbmsInfo;
	// createEmptyElements is not copied and keeps its default of false.
	this.isNull =  from.isNull;
    }

    /* Register the result set column of value, attribute query and
       hidden column nodes under the node's query id. */ 
    
    private void registerResultSetCol(JXTRXMLConstructorNode node) {
	if (node.type == 3 ||
	    node.type == 8 ||
	    node.type == 6 ||
	    node.type == 10 ||
	    node.type == 14) {
	    
	    HashMap resultSetCols;
	    
	    // Pad the list with nulls so index queryId exists. For example, size 2 and queryId 4 add
	    // three nulls to reach size 5.
	    if (this.registeredQueryColumns.size() <= node.queryId) {
		for (int i = this.registeredQueryColumns.size();
		     i <= node.queryId; i++) {
		    this.registeredQueryColumns.add(null);
		}
	    }
	    
	    resultSetCols =
		(HashMap) this.registeredQueryColumns.get(node.queryId);
	    
	    if (resultSetCols == null) {
		resultSetCols = new HashMap();
		this.registeredQueryColumns.set(node.queryId,  resultSetCols);
	    } 
	    
	    // One node per column and query. A later node for the same column replaces the earlier
	    // one, so whether a column counts as hidden depends on which node comes last in tree
	    // order.
	    resultSetCols.put(new Integer(node.rsColIx), node);
	}
    }


    protected boolean resultSetColRegisteredAndNotHidden(int queryId,
						       int colIx) {
	
	// Unknown query ids and columns count as not registered.
	if (this.registeredQueryColumns.size() > queryId) {
	    HashMap resultSetCols = 
		(HashMap) this.registeredQueryColumns.get(queryId);
	    if (resultSetCols != null) {
		JXTRXMLConstructorNode node = (JXTRXMLConstructorNode)
		    resultSetCols.get(new Integer(colIx));
		/* Type 14 marks a hidden column. */
		if (node != null &&
		    node.type != 14) {
		    return true;
		}
	    }
	}
	return false;
    }



    /* Method used to initialise the XML construction splice tree.
       Sets each node's query ids, level and parent, adds the nodes
       to the constructor list and registers their result set
       columns. */

    
    protected void completeTreeConstruction(JXTRXMLConstructorNode parent,
					    JXTRXMLConstructorNode node,
					    int parentsQueryId,
					    int level) {
	
	/*
	 * Construct query id depending on the current and parent node.
	 * Query and attribute query nodes start their own query, all
	 * other nodes stay part of the parents query.
         */
	
	if (node.type == 1) {
	    // Query (type 1) and attribute query (type 10) nodes keep their own queryId and hand it
	    // down to their children. All other nodes take the queryId of the enclosing query.
	    node.parentQueryId = parentsQueryId;
	    parentsQueryId = node.queryId;
	    
	} else if (node.type == 10) {
	    node.parentQueryId = parentsQueryId;
	    parentsQueryId = node.queryId;
	    
	} else {
	    /* Pass parents queryID to both the node query id and parent
	       query id. */

	    node.parentQueryId = parentsQueryId;
	    node.queryId = parentsQueryId;
	}
	
	node.level = level;


	/*
	 * Enter the node into the constructor list and register its
	 * result set column.
	 */
	if (this.constructorList == null) {
	    constructorList = new ArrayList();
	} 
	// Nodes are added in pre-order, so list order is document order and each subtree follows its
	// node with higher levels. The level checks in the walk depend on this. Calling this twice
	// would add every node a second time.
	constructorList.add(node);
	
	node.parent = parent;
	registerResultSetCol(node);

	/*
	 * Go through ALL children in the node and set their
	 * associated values.
	 */

	if (node.children != null) {
	    for (int i=0; i <  node.children.size(); i++) {
		completeTreeConstruction(node,(JXTRXMLConstructorNode)
					 node.children.get(i),
					 parentsQueryId, (level+1));
	    }
	}
    }



    
    /*
     * Go to the root node of the tree, reset the position in the
     * constructor list and start a new path holding the root.
     */

    private JXTRXMLConstructorNode rootNode() throws JXTRException {
	JXTRXMLConstructorNode node;

	// Position 0 is always the root, since completeTreeConstruction adds it first.
	this.currNodePos = 0;
	this.currPath = new LinkedList();
	
	node = this.root;
	
	/* Type 2 is an element node. */
	if (node.type == 2) {
	    this.currPath.add(node);
	} else {
	    throw new JXTRException(JXTRException.INTERNAL_ERROR);
	}
	return node;
    }
    

    
    /*
     * Move to the next node in the constructor list.  At the end of
     * the list wrap to the first node after the root (wrap) or to the
     * root.  Closes the elements on the current path that the new
     * node is not part of.
     */
    
    private JXTRXMLConstructorNode nextNode(boolean wrap) throws JXTRException {
	
	JXTRXMLConstructorNode node;
	
	// With wrap, the end of the list continues at 1 so the root is never reentered. Without wrap
	// it returns to the root at 0.
	if ((this.currNodePos + 1) != this.constructorList.size()) {
	    this.currNodePos++;
	} else {
	    if (wrap) {
		this.currNodePos = 1;
	    } else {
		this.currNodePos = 0;
	    }
	}
	
	node = (JXTRXMLConstructorNode)constructorList.get(this.currNodePos);
	updateCurrPath();
	return node;
	
    }

    /*
     * Return the node nextNode would move to, without moving.
     */
    
    private JXTRXMLConstructorNode peekNextNode(boolean wrap) {
	
	JXTRXMLConstructorNode node;
	int nextNodePos;
	
	// Same position rule as nextNode, but neither the position nor the path changes, so no element
	// is closed.
	if ((this.currNodePos + 1) != constructorList.size()) {
	    nextNodePos = this.currNodePos + 1;
	} else {
	    if (wrap) {
		nextNodePos = 1;
	    } else {
		nextNodePos = 0;
	    }
	}
	
	node = (JXTRXMLConstructorNode)constructorList.get(nextNodePos);
	return node;
	
    }
    

    
    /*
     * Go through path and close all entries which are not part of the
     * current tree.
     */

    private void updateCurrPath()  throws JXTRException{
	JXTRXMLConstructorNode last;
	JXTRXMLConstructorNode node;

	node = (JXTRXMLConstructorNode)
	    this.constructorList.get(this.currNodePos);
	
	// Close every open element at the same or a deeper level than the new node. For example, with
	// path [root(0), a(1), b(2)] and a new node at level 1, b is closed and then a.
	while (!this.currPath.isEmpty()) {
	    last = (JXTRXMLConstructorNode) this.currPath.getLast();
	    if (last.level < node.level) {
		break;
	    }
	    outPutter.outputNodeEnd(last);
	    currPath.removeLast();
	}

	// Only element nodes are kept on the path; other node types are never closed.
	if (node.type == 2) {
	    currPath.add(node);
	}
    }	



    

    /*
     * Document level components placed before the root element.
     */
    
    public void setExternalDTD(String uri)  throws JXTRException{
	JXTRXMLConstructorNode node;
	
	// Only one external DTD is allowed; a second one raises code 22.
	if ((node = getExternalDTDNode()) != null) {
	    throw new JXTRException(JXTRException.DTD_REFERENCE_ALREADY_SET);
	}
	node = JXTRXMLConstructorNode.createExternalDTDNode(null, uri, null);
	preRoot.addLast(node);
    }
    
    public void setExternalDTD(String publicId, String systemId)  throws JXTRException{
	JXTRXMLConstructorNode node;
	
	if ((node = getExternalDTDNode()) != null) {
	    throw new JXTRException(JXTRException.DTD_REFERENCE_ALREADY_SET);
	}
	node = JXTRXMLConstructorNode.
	    createExternalDTDNode(null, systemId, publicId);
	preRoot.addLast(node);
    }
    
    public void addRootPI(String target, String data) {
	JXTRXMLConstructorNode node;
	
	node =
	    JXTRXMLConstructorNode.createProcessingInstructionNode(null, target, data);
	preRoot.addLast(node);
    }
    
    public void addRootComment(String comment) {
	JXTRXMLConstructorNode node;
	
	node =
	    JXTRXMLConstructorNode.createCommentNode(null, comment);
	preRoot.addLast(node);
    }
    
    
    /* Obtain the system URI of an external DTD to use. */

    
    public String getDTDSystemURI() {
	JXTRXMLConstructorNode node;
	
	node = getExternalDTDNode();
	if (node != null) {
	    return node.systemId;
	} else {
	    return null;
	}
    }
    
    /* Obtain the public ID of an external DTD to use. */

    
    public String getDTDPublicID() {
	JXTRXMLConstructorNode node;
	
	node = getExternalDTDNode();
	if (node != null) {
	    return node.publicId;
	} else {
	    return null;
	}
    }

    public JXTRXMLConstructorNode getExternalDTDNode() {
	for (int i=0; i < preRoot.size(); i++) {
	    JXTRXMLConstructorNode node =
		(JXTRXMLConstructorNode) preRoot.get(i);
	    /* Type 11 is an external DTD component. */
	    if (node.type == 11) {
		return node;
	    }
	} 
	return null;
    }

    
    
    /* Obtain the XML source representation of the preroot
     * section of a JXTR document. */
    
    public String preRootAsString() {
	JXTRXMLConstructorNode node;
	String value="";
	// Falls back to "\n" when the line separator property is absent.
	String newLine = System.getProperty("line.separator", "\n");
	
	for (int i=0; i < preRoot.size(); i++) {
	    node = (JXTRXMLConstructorNode) preRoot.get(i);
	    switch (node.type) {
		case 12: /* processing instruction */
		    value = new StringBuffer().
			append(value).
			append("<?").
			append(node.piTarget).
			append(" ").
			append(node.piData).
			append(" ?>").
			append(newLine).toString();
		    break;
		case 13: /* comment */
			    value = new StringBuffer().
				append(value).
				append("<!--").
				append(node.comment).
				append("-->").
				append(newLine).toString();
			    break;
			    
		case 11: /* external DTD */
		    // The DOCTYPE name is the root's element name with its prefix when one is set. For
		    // example, prefix "x" and name "r" give "<!DOCTYPE x:r SYSTEM ...>".
		    if (node.publicId == null) {	
			if ((getRoot().prefix == null) ||
			    (getRoot().prefix.length() == 0)) {
			    value = new StringBuffer().
				append(value).
				append("<!DOCTYPE ").
				append(getRoot().elementName).
				append(" SYSTEM \"").
				append(node.systemId).
				append("\">").
				append(newLine).toString();
			} else {
			    				
				value = new StringBuffer().
				    append(value).
				    append("<!DOCTYPE ").
				    append(getRoot().prefix).
				    append(":").
				    append(getRoot().elementName).
				    append(" SYSTEM \"").
				    append(node.systemId).
				    append("\">").
				    append(newLine).toString();
			}
		    } else {		
			if ((getRoot().prefix == null) ||
			    (getRoot().prefix.length() == 0)) {
		    		value = new StringBuffer().
				    append(value).
				    append("<!DOCTYPE ").
				    append(getRoot().elementName).
				    append(" PUBLIC \"").
				    append(node.publicId).
				    append("\" \"").
				    append(node.systemId).
				    append("\">").
				    append(newLine).toString();
			} else {
				
				value = new StringBuffer().
				    append(value).
				    append("<!DOCTYPE ").
				    append(getRoot().prefix).
				    append(":").
				    append(getRoot().elementName).
				    append(" PUBLIC \"").
				    append(node.publicId).
				    append("\" \"").
				    append(node.systemId).
				    append("\">").
				    append(newLine).toString();
			}
		    }
		    break;
		default:
		    /* Others not defined! */
		    
	    }
	}
	return value;
    }
    
    /*
     * This method should be used to define the string used to replace a
     * null value after being enquired from the database system.
     */
    
    public void setNullReplacementValue(String repalcementValue) {
	// This string is passed to every value conversion and stands in for SQL NULL values.
	this.rsNullValue = repalcementValue;
    }

     /*
     * Convert the result set value held by the node into a string.
     */

    public String rsValueAsString(JXTRXMLConstructorNode node)
    throws JXTRException {
	return rsValueAsString(node, node.rsValue, node.rsValueWasNull);
    }

    /*
     * Convert the provided result set value into a string using the
     * SQL type information of the node.
     */

    public String rsValueAsString(JXTRXMLConstructorNode node,
				  Object rsValue, boolean rsValueWasNull)
    throws JXTRException {

	try {
	    // Conversion depends on the database extension; an IOException becomes code 3.
	    return dbmsInfo.getDatabaseExtension().
		getResultSetValueAsString(rsValue, rsValueWasNull, this.rsNullValue,
					  this.binaryEncoding,
					  this.timeStampEncoding,
					  node.rsSQLType, node.rsSQLTypeName,
					  node.rsPrecision,
					  node.rsScale, node.rsIsNullable,
					  node.rsIsSigned);
	} catch (java.io.IOException e) {
	    Object [] parameterList = {e.toString()};

	    throw new JXTRException(JXTRException.IO_EXCEPTION, e,
				    parameterList);
	}
    }


    /* Method resolves the namespaces for each element or
       attribute. */

    protected void resolveNameSpaces()  {
	resolveNameSpaces(this.root);
    }

    protected void resolveNameSpaces(JXTRXMLConstructorNode node) {
	int i;
	

	// Element nodes resolve their element name. Value, constant and attribute query attributes
	// resolve their attribute name.
	if (node.type == 2) {
	    node.resolveElementNamespace(node.elementName);

	} else if (node.type == 3 ||
		   node.type == 4 ||
		   node.type == 10) {
	    node.resolveAttributeNamespace(node.attributeName);
	}

	if (node.children != null) {
	    for (i=0; i < node.children.size(); i++) {
		resolveNameSpaces((JXTRXMLConstructorNode) node.children.get(i));
	    }
	}
    }

    
    protected void setTimestampEncoding(int timeStampEncoding) {
	this.timeStampEncoding = timeStampEncoding;
    }
    
    protected int getTimestampEncoding() {
	return timeStampEncoding;
    }
    
    protected void setBinaryEncoding(int binaryEncoding) {
	this.binaryEncoding = binaryEncoding;
    }
    
    protected int getBinaryEncoding() {
	return binaryEncoding;
    }

    boolean getCreateEmptyElements() {
	return createEmptyElements;
    }
    
    void setCreateEmptyElements(boolean createEmptyElements) {
	this.createEmptyElements = createEmptyElements;
    }
}
