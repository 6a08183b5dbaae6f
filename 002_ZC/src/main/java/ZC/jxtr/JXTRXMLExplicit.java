package ZC.jxtr;

import java.sql.Connection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class JXTRXMLExplicit implements JXTRRewriteEngine {
	// XML Explicit specific data
	class XMLElementQuery {
		/**
		 * This is -1 for the root element, which has no query data.
		 */
		int positionIx;
		int tagID;
		int parentTagID;
		boolean isAttributeQuery;
		boolean hasAggregateFunction;

		// Contains the select list (JXTRSelectListItem's)
		LinkedList xmlElementSelectList;

		public XMLElementQuery(JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData qData) {
			// Determine owner XML Element
			JXTRXMLConstructorNode parentNode;
			// This finds the nearest enclosing element node (type 2), or null if there is none.
			for(parentNode = xmlNode.parent; parentNode != null && parentNode.type != 2; parentNode = parentNode.parent){};

			// Set tag IDs
			if (xmlNode.parent == null) {
				// This is the top-level query, so give special treatment to this one
				globalTagCounter = 1;
				tagID = globalTagCounter++;
				parentTagID = 0;
			}
			else if (qData.isAttributeQuery) {
				// Same IDs as the attribute query owner
				tagID = ((XMLElementQuery)parentNode.engineObject).tagID;
				parentTagID = ((XMLElementQuery)parentNode.engineObject).parentTagID;
			}
			else {
				// Get new tag ID
				tagID = globalTagCounter++;

				// Parent's tag ID:
				parentTagID = ((XMLElementQuery)parentNode.engineObject).tagID;
			}

			xmlElementSelectList = new LinkedList();

			isAttributeQuery = (qData != null ? qData.isAttributeQuery : false);

			hasAggregateFunction = false;

			if (qData != null) {
				// Determine position column value:
				NestedQuery nestedQuery = null;
				if (qData.isAttributeQuery)
					nestedQuery = (NestedQuery)qData.parent.engineObject;
				else
					nestedQuery = (NestedQuery)qData.engineObject;
				positionIx = ++nestedQuery.currentPositionIx;
			}
			else
				positionIx = -1;
		}
	}

	class NestedQuery {
		LinkedList xmlElementList;
		JXTRParseTreeNode orderByList;				// Initially empty, we'll keep adding position ix columns
		JXTRParseTreeNode childrenOrderByList;			// Contains all columns for keeping track of the relation between queries
		int currentPositionIx;
		/**
		 * This holds the 1-based ordinal of the first position column in this query's branches. It
		 * is -1 until the first element is rewritten.
		 */
		int positionIxColumnIx;
		/**
		 * The hidden legend alias for the position column is set once per nested query.
		 */
		boolean addedPositionIxTagIdentifier;
		/**
		 * This stays -1 for a top-level nested query.
		 */
		int parentPositionIx;

		LinkedList extraGroupByList;

		public NestedQuery() {
			xmlElementList = new LinkedList();
			orderByList = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
			childrenOrderByList = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
			currentPositionIx = 0;
			positionIxColumnIx = -1;
			addedPositionIxTagIdentifier = false;
			parentPositionIx = -1;
			extraGroupByList = null;
		}
	}

	// Used to number tags
	private int globalTagCounter;

	// Incremented for each statement parameter:
	private int globalParamIx;

	// Used to keep track of the order by columns:
	private int globalNumberOfNestedQueries;
	private int globalNumberOfXMLElements;
	private int globalNumberOfSelectListItems;
	private JXTRParseTreeNode globalOrderByClause;

	// We go to a lot of trouble to create the select-list for the root element (stored here):
	// (also need to add columns for element attributes and cdata clauses)
	private JXTRParseTreeNode rootXMLElementSelectListNode;
	/**
	 * This counts the columns the root adds after Tag and Parent: its name column plus constant
	 * and namespace columns.
	 */
	private int rootXMLElementExtraColumnCount;

	// Current query parameters
	private JXTRQueryParameters queryParameters;
	private JXTRQueryExecuterBase queryExecuter;

	// Current XMLConstrutor
	private JXTRXMLConstructor xmlConstructor;

	public JXTRXMLExplicit() {
		reset(false, null, null, null);
	}

	private void reset(boolean rewriteAllQueries, JXTRQueryParameters queryParameters, JXTRQueryExecuterBase queryExecuter, JXTRXMLConstructor constructor) {
		globalTagCounter = 0;
		globalParamIx = 0;
		globalOrderByClause = null;
		rootXMLElementSelectListNode = null;
		rootXMLElementExtraColumnCount = 0;

		this.queryParameters = queryParameters;
		this.queryExecuter = queryExecuter;
		this.xmlConstructor = constructor;

		// Registration counts survive a rewrite reset and are cleared only when not rewriting.
		// globalNumberOfXMLElements is not touched here.
		if (rewriteAllQueries)
			globalOrderByClause = JXTRParseTreeNode.createOrderByNode();
		else {
			// Just reset some variables
			globalNumberOfNestedQueries = 0;
			globalNumberOfSelectListItems = 0;
		}
	}

	public boolean needJXTRQueryExecuterPerNestedQuery() {
		// "normal" behavior for XML EXPLICIT engine!
		return false;
	}

	public boolean needDescribeInfo(JXTRDatabaseInformation dbInfo) {
		return false;
	}

	public JXTRSelectListItem handleReferenceExpression(JXTRParseTreeNode idNode, JXTRNestedQueryData qData, JXTRSelectListItem selectListItem, JXTRNestedQueryData sourceQueryData) throws JXTRException {
		// FROM clause never has to be updated

		// HAVING clause
		if (qData.havingClauseNode != null) {
			// If idNode is part of the HAVING clause, we may need to add something to the GROUP BY clause
			JXTRParseTreeNode node;
			for(node = idNode; node != null; node = node.parent){
				if (node == qData.havingClauseNode) {
					if (qData.isAttributeQuery) {
						// Attribute queries have no NestedQuery, so their extra GROUP BY entries
						// live in a list stored directly in engineObject.
						LinkedList list = (LinkedList)qData.engineObject;
						if (list == null) {
							list = new LinkedList();
							qData.engineObject = list;
						}
						list.add(idNode);
					}
					else {
						NestedQuery nestedQuery = getNestedQuery(qData);

						if (nestedQuery.extraGroupByList == null)
							nestedQuery.extraGroupByList = new LinkedList();

						nestedQuery.extraGroupByList.add(idNode);
					}
					break;
				}
			}
		}
		// The engine never substitutes a reference, so it always returns null.
		return null;
	}

	public void registerNestedQuery(JXTRNestedQueryData parentQueryData, JXTRNestedQueryData nestedQueryData) throws JXTRException{
		// Attribute queries get no NestedQuery. Their rows are added to the owner's element list
		// in registerSelectListItem.
		if (nestedQueryData.isAttributeQuery)
			return;

		// Nested query for an XML Element (not an attribute)
		// Create object to start storing the information:
		NestedQuery nestedQuery = new NestedQuery();
		nestedQueryData.engineObject = nestedQuery;
		if (nestedQueryData.parent != null)
			nestedQuery.parentPositionIx = ++getNestedQuery(nestedQueryData.parent).currentPositionIx;

		globalNumberOfNestedQueries++;
	}

	public void unregisterNestedQuery(JXTRNestedQueryData qData) throws JXTRException {
	}

	public void registerXMLNamespace(JXTRXMLConstructorNode nsNode, JXTRNestedQueryData qData) throws JXTRException{
		// Create a select list item
		JXTRParseTreeNode newParseNode = new JXTRParseTreeNode(JXTRParseTreeNode.STRING_LITERAL);
		newParseNode.setTextAttr1(nsNode.nameSpaceURI);
		JXTRSelectListItem selectListItem = new JXTRSelectListItem(newParseNode, nsNode, 0);
		selectListItem.queryData = qData;

		// Add select list item to parent XML element-query object
		addSelectListItemToXMLElementQuery(selectListItem, getXMLElementQuery(selectListItem.xmlConstructorNode));
	}

	public void registerStartXMLElement(JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData qData) throws JXTRException {
		// Create a node for keeping track of ALL the begin nodes in this element
		xmlNode.engineObject = new XMLElementQuery(xmlNode, qData);

		if (qData != null) {
			// Register with nested query
			getNestedQuery(qData).xmlElementList.add(xmlNode);
		}
		this.globalNumberOfXMLElements++;
	}

	public void registerEndXMLElement(JXTRXMLConstructorNode xmlEndNode, JXTRNestedQueryData qData, boolean xmlKeys) throws JXTRException {
		if (xmlKeys) {
			// Primary or foreign keys that occur after the start XML element tag are stored in the end node
			xmlEndNode.isXMLKey = true;
			// Add to parent XML element-query object
			JXTRSelectListItem selectListItem = new JXTRSelectListItem(null, xmlEndNode, 0);
			selectListItem.queryData = qData;
			addSelectListItemToXMLElementQuery(selectListItem, (XMLElementQuery)xmlEndNode.engineObject);
		}
	}

	public void registerSelectListItem(JXTRSelectListItem selectListItem, JXTRXMLConstructorNode xmlConstructorNode) throws JXTRException {
		if (selectListItem.queryData.parent == null) {
			// This is for the root element  (jxtr_xml_key's are the only ones allowed to use this)...
			// Check if this select list item belongs to a jxtr_xml_keys
			JXTRXMLConstructorNode parentNode;
			for(parentNode = xmlConstructorNode; parentNode != null && parentNode.type != 2; parentNode = parentNode.parent){};
			// The root query may only supply values inside an element below the root. Anything
			// else raises error 19.
			if (parentNode == null || parentNode.parent == null) {
				// Not a jxtr_xml_key
				throw new JXTRException(JXTRException.NO_SELECTLIST_ITEMS_UNDER_ROOT);
			}
		}

		XMLElementQuery queryInfo = null;

		if (selectListItem.queryData.isAttributeQuery) {
			// Create record to be able to number tags
			queryInfo = new XMLElementQuery(selectListItem.queryData.queryXMLConstructorNode, selectListItem.queryData);
			// And register the XMLElementQuery object as queryInfo's engine object:
			selectListItem.queryData.queryXMLConstructorNode.engineObject = queryInfo;

			// Register with nested query (owner of the attribute query!):
			getNestedQuery(selectListItem.queryData.parent).xmlElementList.add(selectListItem.queryData.queryXMLConstructorNode);
		}
		else {
			// xmlConstructorNode is for the xml element this select list item belongs to
			if (selectListItem.xmlConstructorNode == null)
				throw new JXTRException(JXTRException.INTERNAL_ERROR);
			queryInfo = getXMLElementQuery(selectListItem.xmlConstructorNode);
		}

		// Add select list item to parent XML element-query object
		addSelectListItemToXMLElementQuery(selectListItem, queryInfo);
	}

	public void completeRewrite(List querySet, JXTRXMLConstructor xmlConstructor, JXTRQueryParameters queryParameters, JXTRDatabaseInformation dbInfo, Connection conn) throws JXTRException {
		// Process all query data objects
		for(int i = 0, length = querySet.size(); i < length; i++)
			completeRewrite((JXTRNestedQueryData)querySet.get(i), xmlConstructor, queryParameters, dbInfo, conn);
	}

	private void completeRewrite(JXTRNestedQueryData rootQueryData, JXTRXMLConstructor xmlConstructor, JXTRQueryParameters queryParameters, JXTRDatabaseInformation dbInfo, Connection conn) throws JXTRException {
		// Only timestamp encoding 1 is supported. Other values raise error 25.
		if (xmlConstructor.getTimestampEncoding() != 1)
			throw new JXTRException(JXTRException.ONLY_ODBC_TIMESTAMP_ENCODING);

		// reset(true) keeps the counts gathered during registration and starts a new ORDER BY
		// clause. Tag IDs already stored in each XMLElementQuery are not affected by clearing
		// globalTagCounter.
		reset(true, queryParameters, rootQueryData.queryExecuter, xmlConstructor);

		// OK, rewrite the root XML element clause first
		JXTRParseTreeNode rootQueryNode = completeRewriteRootXMLElement(xmlConstructor.getRoot());

		// We can now set the field that is necessary for generating nested queries
		this.rootXMLElementSelectListNode = rootQueryNode.getNodeAttr2();

		// Then rewrite nested queries
		JXTRParseTreeNode nestedRootQueryNode = completeRewriteNestedQuery(rootQueryData);

		// Create union all query with result "tree"
		JXTRParseTreeNode unionQueryNode = JXTRParseTreeNode.createUnionAllNode();
		unionQueryNode.setNodeAttr1(rootQueryNode);
		unionQueryNode.setNodeAttr2(nestedRootQueryNode);

		// Add the "Tag" column to the end of this order by clause:
		JXTRParseTreeNode idNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
		idNode.setTextAttr1("Tag");
		// FOR XML EXPLICIT needs parent rows before their children. Tag is the final tie-breaker.
		globalOrderByClause.getNodeAttr1().addNodeToList(idNode);
		// List nodes keep their separator in textAttr1. It is set only once there are two or more
		// entries, and this pattern repeats throughout.
		if (globalOrderByClause.getNodeAttr1().getNodeList().size() > 1)
			globalOrderByClause.getNodeAttr1().setTextAttr1(",");

		// Build the final statement text:
		StringBuffer stmtBuf = new StringBuffer().append(unionQueryNode.getStatement());
		stmtBuf.append(globalOrderByClause.getStatement());
		stmtBuf.append(" FOR XML EXPLICIT");
		// Binary encoding 1 asks SQL Server to return binary columns as base64.
		if (xmlConstructor.getBinaryEncoding() == 1)
			stmtBuf.append(", BINARY BASE64");
		queryExecuter.setStatementText(stmtBuf.toString());

		reset(false, null, null, null);
	}

	public void rewriteOrderByExpressions(List querySet, int queryId) throws JXTRException {
		// NOT APPLICABLE FOR XML EXPLICIT!
	}

	private JXTRParseTreeNode completeRewriteRootXMLElement(JXTRXMLConstructorNode rootXMLConstructor) throws JXTRException {
		XMLElementQuery queryInfo = (XMLElementQuery)rootXMLConstructor.engineObject;

		// We add a SELECT clause for the root element query (no nested subqueries!)
		JXTRParseTreeNode xmlElementQueryNode = createXMLElementQueryNode(queryInfo, true, null);
		JXTRParseTreeNode selectListNode = xmlElementQueryNode.getNodeAttr2();

		// Add the NULL clause for element name
		JXTRParseTreeNode newParseNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
		// The root element's name column comes first after Tag and Parent. It is counted in
		// rootXMLElementExtraColumnCount.
		newParseNode.setTextAttr1("NULL AS [" + rootXMLConstructor.elementName + "!1]");
		selectListNode.addNodeToList(newParseNode);
		this.rootXMLElementExtraColumnCount++;

		// Then, walk through the tree again to find extra XML element attribute values
		this.rootXMLElementExtraColumnCount += completeRewriteRootXMLElementNode(rootXMLConstructor, rootXMLConstructor, selectListNode);

		// Add NULL column values for select list values for nested queries:
		this.globalNumberOfSelectListItems += this.globalNumberOfNestedQueries;
		// At this point the counter holds one per registered select list item. Adding one per
		// nested query reserves its position column, and the root query fills all of them with
		// NULL.
		for (int i = 0; i < this.globalNumberOfSelectListItems; i++) {
			selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
		}

		// Total size of the select list:
		this.globalNumberOfSelectListItems += 2 + this.rootXMLElementExtraColumnCount;	// 2 == Tag and Parent columns

		return xmlElementQueryNode;
	}

	private int completeRewriteRootXMLElementNode(JXTRXMLConstructorNode xmlElementNode, JXTRXMLConstructorNode rootXMLConstructor, JXTRParseTreeNode selectListNode) throws JXTRException {
		// Returns number of extra columns added
		int addedColumns = 0;

		JXTRParseTreeNode columnNode, parseNode, aliasNode;

		switch (xmlElementNode.type) {
			case 1:
			case 2:
			case 10:
				// Recursion stops at nested element and query nodes; only the root's own constant
				// and namespace children add columns.
				if (xmlElementNode != rootXMLConstructor) {
					// This is not the root, so don't recurse
					return addedColumns;
				}
				break;
			case 3:
			case 6:
			case 8:
				// These node types cannot appear directly under the root, so they raise error 1.
				throw new JXTRException(JXTRException.INTERNAL_ERROR);
			case 4:
			case 7:
			case 9:
				// This is a single constant value
				parseNode = new JXTRParseTreeNode(JXTRParseTreeNode.STRING_LITERAL);
				parseNode.setTextAttr1(xmlElementNode.constantValue);

				// Create alias node:
				aliasNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
				switch (xmlElementNode.type) {
					case 4:
						aliasNode.setTextAttr1(" AS [" + rootXMLConstructor.elementName + "!1!" + xmlElementNode.attributeName + "]");
						break;
					case 7:
						aliasNode.setTextAttr1(" AS [" + rootXMLConstructor.elementName + "!1]");
						break;
					case 9:
						aliasNode.setTextAttr1(" AS [" + rootXMLConstructor.elementName + "!1!!cdata]");
						break;
					default:
						throw new JXTRException(JXTRException.INTERNAL_ERROR);
				}

				// Create column node:
				columnNode = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
				columnNode.addNodeToList(parseNode);
				columnNode.addNodeToList(aliasNode);

				// Add column node to select list
				selectListNode.addNodeToList(columnNode);

				addedColumns++;

				break;
			case 5:
				// This is a namespace
				parseNode = new JXTRParseTreeNode(JXTRParseTreeNode.STRING_LITERAL);
				parseNode.setTextAttr1(xmlElementNode.nameSpaceURI);

				// Add alias node
				aliasNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
				if (xmlElementNode.nameSpacePrefix == null)
					aliasNode.setTextAttr1(" AS [" + rootXMLConstructor.elementName + "!1!" + "xmlns" + "]");
				else
					aliasNode.setTextAttr1(" AS [" + rootXMLConstructor.elementName + "!1!" + "xmlns:" + xmlElementNode.nameSpacePrefix + "]");

				columnNode = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
				columnNode.addNodeToList(parseNode);
				columnNode.addNodeToList(aliasNode);

				// Add column node to select list
				selectListNode.addNodeToList(columnNode);

				addedColumns++;
				break;
			default:
				// Do nothing for other node types:
				break;
		}

		if (xmlElementNode.children != null) {
			// Recurse
			Iterator i = xmlElementNode.children.iterator();
			while (i.hasNext())
				addedColumns += completeRewriteRootXMLElementNode((JXTRXMLConstructorNode)i.next(), rootXMLConstructor, selectListNode);
		}
		return addedColumns;
	}

	private JXTRParseTreeNode completeRewriteNestedQuery(JXTRNestedQueryData qData) throws JXTRException {
		// Keeps a nested query tree
		JXTRParseTreeNode xmlElementQueryNode, nestedRootQueryNode = null;
		NestedQuery nestedQuery = getNestedQuery(qData);

		if (qData.isAttributeQuery)
			return null;	// no select list items, nor new combination clauses

		Iterator i = nestedQuery.xmlElementList.iterator();
		while (i.hasNext()) {
			JXTRXMLConstructorNode xmlNode = (JXTRXMLConstructorNode)i.next();

			// Rewrite current element:
			xmlElementQueryNode = completeRewriteXMLElement(qData, xmlNode);

			// Combine them with union all clauses:
			if (nestedRootQueryNode == null) {
				// First root node
				nestedRootQueryNode = xmlElementQueryNode;
			}
			else {
				JXTRParseTreeNode newRootNode = JXTRParseTreeNode.createUnionAllNode();
				newRootNode.setNodeAttr1(nestedRootQueryNode);
				newRootNode.setNodeAttr2(xmlElementQueryNode);
				// make new root node
				nestedRootQueryNode = newRootNode;
			}
		}

		// Add position order by column
		addToOrderByList(nestedQuery.positionIxColumnIx, nestedQuery);

		// Recurse over all children queries:
		i = qData.getChildQueryIterator();
		if (i != null) {
			while (i.hasNext()) {
				JXTRNestedQueryData childQData = (JXTRNestedQueryData)i.next();
				xmlElementQueryNode = completeRewriteNestedQuery(childQData);

				// If _queryRootNode_ == null:
				if (nestedRootQueryNode == null)
					// Current node is the root node
					nestedRootQueryNode = xmlElementQueryNode;
				else {
					// Combine with union all if the child query produced a query node
					if (xmlElementQueryNode != null) {
						JXTRParseTreeNode newRootNode = JXTRParseTreeNode.createUnionAllNode();
						newRootNode.setNodeAttr1(nestedRootQueryNode);
						newRootNode.setNodeAttr2(xmlElementQueryNode);
						// make new root node:
						nestedRootQueryNode = newRootNode;
					}
				}

				if (xmlElementQueryNode != null) {
					// Order-by column info needs to be added:
					NestedQuery childNestedQuery = getNestedQuery(childQData);

					// nestedQuery (current level) --> childrenOrderBy += childNestedQuery.childrenOrderBy
					//							  --> childrenOrderBy += childNestedQuery.orderBy
					if (childNestedQuery.childrenOrderByList.getNodeList() != null) {
						if (childNestedQuery.childrenOrderByList.getNodeList().size() > 1)
							childNestedQuery.childrenOrderByList.setTextAttr1(",");
						// Child ordering lists are inserted at the front. The child's own
						// orderByList ends up ahead of its descendants' lists, and later children
						// ahead of earlier ones.
						nestedQuery.childrenOrderByList.addNodeToListAtStart(childNestedQuery.childrenOrderByList);
					}
					nestedQuery.childrenOrderByList.addNodeToListAtStart(childNestedQuery.orderByList);
					if (nestedQuery.childrenOrderByList.getNodeList().size() > 1)
						nestedQuery.childrenOrderByList.setTextAttr1(",");
				}

			}
		}
		if (qData.parent == null) {
			// We also have to make sure these queries become sorted in the result:
			globalOrderByClause.getNodeAttr1().addNodeToList(nestedQuery.orderByList);

			// Also add the child info to the order by clause:
			if (nestedQuery.childrenOrderByList.getNodeList() != null) {
				if (nestedQuery.childrenOrderByList.getNodeList().size() > 1)
					nestedQuery.childrenOrderByList.setTextAttr1(",");
				globalOrderByClause.getNodeAttr1().addNodeToList(nestedQuery.childrenOrderByList);
			}
		}
		return nestedRootQueryNode;
	}

	private void addUpperQueryPrefixSelectListItems(JXTRNestedQueryData upperQueryData, JXTRNestedQueryData actualQueryData, int queryPrefixColumnIx, JXTRParseTreeNode selectListNode, boolean firstQuery, LinkedList pListForAggregateFunctions) {
		if (upperQueryData == null)
			return;

		if (upperQueryData.isAttributeQuery)
			// Nested query for an attribute of an element not an element itself, hence there is no select list for this query
			return;

		NestedQuery nestedQuery = getNestedQuery(upperQueryData);

		// We have to copy parent query prefix index and select list column values to current query

		// Add parent query prefix column index:
		if (firstQuery) {
			// If this is the first query, it's a little bit different than the other nodes in the chain
			// go up and add prefix columns from all parents
			addUpperQueryPrefixSelectListItems(upperQueryData.parent, upperQueryData, nestedQuery.parentPositionIx, selectListNode, true, pListForAggregateFunctions);
		}
		if (firstQuery) {
			JXTRParseTreeNode columnNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
			// This literal is the value this query drew from the ancestor's position counter.
			// Child rows therefore sort right after or before the ancestor's element rows,
			// depending on that value.
			columnNode.setTextAttr1("" + queryPrefixColumnIx);
			selectListNode.addNodeToList(columnNode);
		}
		else
			selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());	// no more value to copy

		// place parse nodes for select list items for all queries on the same XML nesting level
		Iterator i = nestedQuery.xmlElementList.iterator();
		while (i.hasNext()) {
			XMLElementQuery queryInfo = (XMLElementQuery)((JXTRXMLConstructorNode)i.next()).engineObject;

			if ( !firstQuery) {
				// Place NULL columns
				for (int j = 0, length = queryInfo.xmlElementSelectList.size(); j < length; j++)
					selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
			}
			else {
				// Iterate through actual select list
				Iterator selectListItems = queryInfo.xmlElementSelectList.iterator();
				while (selectListItems.hasNext()) {
					JXTRSelectListItem selectListItem = (JXTRSelectListItem)selectListItems.next();

					// Conditions under which we just put a NULL node:
					if (queryInfo.isAttributeQuery || selectListItem == null || selectListItem.parseNode == null) {
						// Place dummy null valued node
						selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
						continue;	// don't an order nor group by clause!
					}
					// Only key values are copied from ancestor rows, so child rows sort under
					// their parent's keys. Other ancestor columns stay NULL.
					if (selectListItem.isXMLKey()) {
						addSelectListItemToSelectListNode(selectListNode, selectListItem);

						registerParameters(selectListItem.parseNode);

						// Non-aggregate key columns are collected so they can be added to GROUP BY
						// when aggregation is in effect for this branch.
						if (pListForAggregateFunctions != null && (! upperQueryData.hasAggregateFunction && ! selectListItem.hasAggregateFunction)) {
							pListForAggregateFunctions.add(selectListItem);
						}
					}
					else
						// Place NULL column
						selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
				}
			}
		}

		Iterator childQueries = upperQueryData.getChildQueryIterator();
		if (childQueries != null) {
			while (childQueries.hasNext()) {
				JXTRNestedQueryData childQData = (JXTRNestedQueryData)childQueries.next();
				// Preceding sibling subtrees are filled with NULLs so later columns keep their
				// global positions. The walk stops at the query being rewritten.
				if (childQData == actualQueryData)
					// over --> this the query for which we originally place our select list items
					return;

				// With actualQueryData null, this call never stops early, so a sibling's whole
				// subtree is covered with NULLs.
				addUpperQueryPrefixSelectListItems(childQData, null, -1, selectListNode, false, pListForAggregateFunctions);
			}
		}
	}

	private void addNestedQueryPositionColumn(JXTRNestedQueryData qData, XMLElementQuery queryInfo, JXTRParseTreeNode selectListNode, LinkedList pListForAggregateFunctions) {
		NestedQuery nestedQuery = getNestedQuery(qData);

		// Add position column
		JXTRParseTreeNode idNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
		idNode.setTextAttr1("" + queryInfo.positionIx);
		selectListNode.addNodeToList(idNode);

		// populate legend
		if ( !nestedQuery.addedPositionIxTagIdentifier) {
			// The column just added is the last one in the select list
			int emptyColumn = selectListNode.getNodeList().size()-1;

			// Get tag number column and replace it with the current node
			JXTRParseTreeNode tagColumnNode = (JXTRParseTreeNode)rootXMLElementSelectListNode.getNodeList().get(emptyColumn);
			JXTRParseTreeNode originalColumnNode = tagColumnNode;

			// Create as clause:
			JXTRParseTreeNode asClause = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
			// This is a hidden ordering column. Its tag number is globalNumberOfXMLElements + 10 +
			// queryId, which lies above the tag numbers handed out by the counter (one per
			// element, starting at 1).
			asClause.setTextAttr1("AS [jxtr_order_q" + qData.queryId + "!" + (this.globalNumberOfXMLElements + 10 + qData.queryId) + "!!hide]");

			// Create new Column tree node
			JXTRParseTreeNode newColumnNode = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);

			// Replace _tagColumnNode_ with _newColumnNode_
			JXTRParseTreeNode.replaceTreeParseNode(tagColumnNode, newColumnNode);

			// Put replaced node and the "as clause" node in the new column tree node
			newColumnNode.addNodeToList(originalColumnNode);
			newColumnNode.addNodeToList(asClause);

			nestedQuery.addedPositionIxTagIdentifier = true;
		}

		if (nestedQuery.positionIxColumnIx == -1) {
			// Remember first index in select list:
			nestedQuery.positionIxColumnIx = selectListNode.getNodeList().size();
		}
	}

	private void addNestedQuerySelectListItems(JXTRNestedQueryData qData, JXTRXMLConstructorNode xmlNode, JXTRParseTreeNode selectListNode, LinkedList pListForAggregateFunctions) throws JXTRException {
		XMLElementQuery currentQueryInfo = (XMLElementQuery)xmlNode.engineObject;
		NestedQuery nestedQuery = getNestedQuery(qData);

		Iterator i = nestedQuery.xmlElementList.iterator();
		while (i.hasNext()) {
			JXTRXMLConstructorNode otherXMLNode = (JXTRXMLConstructorNode)i.next();

			if (otherXMLNode == xmlNode) {
				// Current query, we have to add order-by column(s) to the parse tree node when the current query has a value
				addXMLElementSelectListItems(qData, xmlNode, selectListNode, pListForAggregateFunctions);
				continue;
			}

			XMLElementQuery queryInfo = (XMLElementQuery)otherXMLNode.engineObject;

			// Iterate through actual select list
			Iterator selectListItems = queryInfo.xmlElementSelectList.iterator();

			if (currentQueryInfo.isAttributeQuery && currentQueryInfo.tagID == queryInfo.tagID && queryInfo.isAttributeQuery == false) {
				// This is the owner query of the SAME XML element
				// We have to add the values from this query as the current query doesn't have values for all the select list items
				while (selectListItems.hasNext()) {
					JXTRSelectListItem selectListItem = (JXTRSelectListItem)selectListItems.next();

					if (selectListItem == null || selectListItem.parseNode == null) {
						// Place dummy null valued node
						selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
					}
					else {
						addSelectListItemToSelectListNode(selectListNode, selectListItem);

						registerParameters(selectListItem.parseNode);

						if (pListForAggregateFunctions != null && (! qData.hasAggregateFunction && ! selectListItem.hasAggregateFunction)) {
							pListForAggregateFunctions.add(selectListItem);
						}
					}
				}
			}
			else {
				// Place NULL columns
				while (selectListItems.hasNext()) {
					JXTRSelectListItem selectListItem = (JXTRSelectListItem)selectListItems.next();

					if (queryInfo.isAttributeQuery || selectListItem == null || selectListItem.parseNode == null) {
						// Place dummy null valued node
						selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
						continue;	// don't add to order by clause!
					}
					// Keys of sibling elements are copied so ordering columns hold values on every
					// row of this nested query.
					if (selectListItem.isXMLKey()) {
						addSelectListItemToSelectListNode(selectListNode, selectListItem);

						registerParameters(selectListItem.parseNode);

						if (pListForAggregateFunctions != null && (! qData.hasAggregateFunction && ! selectListItem.hasAggregateFunction)) {
							pListForAggregateFunctions.add(selectListItem);
						}
					}
					else
						// Place NULL column
						selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
				}
			}
		}
	}

	private void addXMLElementSelectListItems(JXTRNestedQueryData qData, JXTRXMLConstructorNode xmlNode, JXTRParseTreeNode selectListNode, LinkedList pListForAggregateFunctions) throws JXTRException {
		NestedQuery nestedQuery = getNestedQuery(qData);
		XMLElementQuery queryInfo = (XMLElementQuery)xmlNode.engineObject;

		Iterator i = queryInfo.xmlElementSelectList.iterator();
		while (i.hasNext()) {
			JXTRSelectListItem selectListItem = (JXTRSelectListItem)i.next();

			if (selectListItem != null && selectListItem.parseNode != null) {
				addSelectListItemToSelectListNode(selectListNode, selectListItem);

				registerParameters(selectListItem.parseNode);

				if (pListForAggregateFunctions != null && (! qData.hasAggregateFunction && ! selectListItem.hasAggregateFunction)) {
					pListForAggregateFunctions.add(selectListItem);
				}
			}
			else
				// Place dummy column node
				selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());

			// Identifier must be placed in legend
			int emptyColumn = selectListNode.getNodeList().size()-1;

			// Get tag number column and replace it with the current node
			JXTRParseTreeNode tagColumnNode = (JXTRParseTreeNode)rootXMLElementSelectListNode.getNodeList().get(emptyColumn);
			JXTRParseTreeNode originalColumnNode = tagColumnNode;

			// Create tag clause:
			JXTRParseTreeNode asClause = createTagIdentifierClause(selectListItem, xmlNode);

			// Create new Column tree node
			JXTRParseTreeNode newColumnNode = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);

			// Replace _tagColumnNode_ with _newColumnNode_
			JXTRParseTreeNode.replaceTreeParseNode(tagColumnNode, newColumnNode);

			// Put replaced node and the "as clause" node in the new column tree node
			newColumnNode.addNodeToList(originalColumnNode);
			newColumnNode.addNodeToList(asClause);

			// Add order by column if this is a primary/foreign key
			if ( !queryInfo.isAttributeQuery)
				if (selectListItem.isXMLKey())
					addToOrderByList(selectListNode.getNodeList().size(), nestedQuery);
		}
	}

	private void addToOrderByList(int columnIx, NestedQuery nestedQuery) {
		JXTRParseTreeNode idIndexNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
		idIndexNode.setTextAttr1("" + columnIx);
		nestedQuery.orderByList.addNodeToList(idIndexNode);

		if (nestedQuery.orderByList.getNodeList().size() > 1)
			nestedQuery.orderByList.setTextAttr1(",");
	}

	private LinkedList prepareForAggregateFunctions(JXTRNestedQueryData qData, XMLElementQuery queryInfo) {

		// phase 1: does current query contain an aggregate function?

		if (queryInfo.hasAggregateFunction) {

			return new LinkedList();
		}

		// does current query have extra group by entries?

		if (qData.isAttributeQuery && qData.engineObject != null) {
			return new LinkedList();
		}
		if (getNestedQuery(qData).extraGroupByList != null) {
			return new LinkedList();
		}

		// phase 2: do the current or enclosing queries contain an aggregate function?

		boolean found = false;
		JXTRNestedQueryData currentQData = qData;
		// The walk goes up through enclosing nested queries and stops at the first element with an
		// aggregate. Attribute-query records are ignored.
		while (!found && currentQData != null) {

			// loop through all xml elements in the current NestedQuery and check
			// whether they contain an aggregate function

			XMLElementQuery xmlElementQuery = null;
			Iterator xmlElementIter = getNestedQuery(currentQData).xmlElementList.iterator();
			while (!found && xmlElementIter.hasNext()) {

				xmlElementQuery = (XMLElementQuery)((JXTRXMLConstructorNode)xmlElementIter.next()).engineObject;

				if (xmlElementQuery.hasAggregateFunction&&!xmlElementQuery.isAttributeQuery) {
					found = true;
				}
			}

			// check the parent NestedQuery if we did not found an aggregate function
			// in the current one

			if (!found) {
				currentQData = currentQData.parent;
			}
		}

		if (found) {
			return new LinkedList();
		}
		else {
			return null;
		}
	}

	private JXTRParseTreeNode completeRewriteXMLElement(JXTRNestedQueryData qData, JXTRXMLConstructorNode xmlNode) throws JXTRException {
		XMLElementQuery queryInfo = (XMLElementQuery)xmlNode.engineObject;
		NestedQuery nestedQuery = getNestedQuery(qData);

		// For an attribute element, the clauses come from the attribute query, taken from its
		// first select list item, instead of the owner query.
		JXTRNestedQueryData resultQData = (queryInfo.isAttributeQuery ? ((JXTRSelectListItem)queryInfo.xmlElementSelectList.getFirst()).queryData : qData);

		// Create a SELECT clause for the current XML element query (no nested subqueries!)
		JXTRParseTreeNode xmlElementQueryNode = createXMLElementQueryNode(queryInfo, false, (queryInfo.isAttributeQuery ? resultQData.queryRootNode.getNodeAttr1() : qData.queryRootNode.getNodeAttr1()));
		JXTRParseTreeNode selectListNode = xmlElementQueryNode.getNodeAttr2();

		// If the result query contains aggregate functions, the group by clause should
		// also contain the other columns.

		LinkedList pListForAggregateFunctions = prepareForAggregateFunctions(qData, queryInfo);

		// Add parent query column position indices and its select list items
		addUpperQueryPrefixSelectListItems(qData.parent, qData, nestedQuery.parentPositionIx, selectListNode, true, pListForAggregateFunctions);

		// Add position column
		addNestedQueryPositionColumn(qData, queryInfo, selectListNode, pListForAggregateFunctions);

		// Add select list items belonging to all sibling queries
		addNestedQuerySelectListItems(qData, xmlNode, selectListNode, pListForAggregateFunctions);

		// Add NULL values for select list values for nested queries:
		int extraColumnCount = this.globalNumberOfSelectListItems -selectListNode.getNodeList().size();
		for (int i = 0; i < extraColumnCount; i++) {
			selectListNode.addNodeToList(JXTRParseTreeNode.createNullNode());
		}

		// Walk through the root-->queryRootNode list and add non-select list clauses (FROM, WHERE, GROUP BY, HAVING)
		addNestedQueryNonSelectListClauses(resultQData, resultQData, xmlElementQueryNode, pListForAggregateFunctions);

		return xmlElementQueryNode;
	}

	private void addNestedQueryNonSelectListClauses(JXTRNestedQueryData curQueryData, JXTRNestedQueryData originalQData, JXTRParseTreeNode xmlElementQueryNode, LinkedList pListForAggregateFunctions) {
		// Recursing to the outermost query first puts ancestor clauses before the current query's
		// clauses.
		if (curQueryData.parent != null)
			addNestedQueryNonSelectListClauses(curQueryData.parent, originalQData, xmlElementQueryNode, pListForAggregateFunctions);

		LinkedList extraGroupByList = null;

		if (curQueryData.isAttributeQuery) {
			extraGroupByList = (LinkedList)curQueryData.engineObject;
		}
		else {
			NestedQuery nestedQuery = getNestedQuery(curQueryData);
			extraGroupByList = nestedQuery.extraGroupByList;
		}


		JXTRParseTreeNode nestedNode = xmlElementQueryNode.getNodeAttr3();
		if (nestedNode == null) {
			nestedNode = new JXTRParseTreeNode(JXTRParseTreeNode.TABLE_EXPRESSION);
			xmlElementQueryNode.setNodeAttr3(nestedNode);
		}

		// Walk through the parent chain and add non-select list clauses (FROM, WHERE, GROUP BY, HAVING)

		// FROM clause elements get added to a list, we don't care where they come from
		JXTRParseTreeNode fromNode = nestedNode.getNodeAttr1();
		if (fromNode == null) {
			fromNode = (JXTRParseTreeNode)curQueryData.queryRootNode.getNodeAttr3().getNodeAttr1().clone();
			nestedNode.setNodeAttr1(fromNode);
			// FROM lists of all levels are joined with commas. The WHERE conditions, combined with
			// AND, relate them.
			fromNode.getNodeAttr1().setTextAttr1(",");
		}
		else {
			fromNode.getNodeAttr1().addNodeToList((JXTRParseTreeNode)curQueryData.fromClauseNode.getNodeAttr1().clone());
		}
		registerParameters(curQueryData.fromClauseNode);

		if (curQueryData.whereClauseNode != null) {
			JXTRParseTreeNode whereNode = nestedNode.getNodeAttr2();
			if (whereNode == null) {
				whereNode = new JXTRParseTreeNode(JXTRParseTreeNode.WHERE_CLAUSE);
				whereNode.setTextAttr1("WHERE");
				// Each level's condition is wrapped in parentheses so OR inside it cannot bind
				// across the AND.
				whereNode.setNodeAttr1(JXTRParseTreeNode.createInParenthesisNode((JXTRParseTreeNode)curQueryData.whereClauseNode.getNodeAttr1().clone(), false));
				nestedNode.setNodeAttr2(whereNode);
			}
			else {
				// Combine with existing where-clause using an AND node:
				JXTRParseTreeNode andNode = new JXTRParseTreeNode(JXTRParseTreeNode.AND);
				andNode.setTextAttr1("AND");
				andNode.setNodeAttr1(whereNode);
				andNode.setNodeAttr2(JXTRParseTreeNode.createInParenthesisNode((JXTRParseTreeNode)curQueryData.whereClauseNode.getNodeAttr1().clone(), false));
				nestedNode.setNodeAttr2(andNode);
			}
			registerParameters(curQueryData.whereClauseNode);
		}
		JXTRParseTreeNode groupByNode = nestedNode.getNodeAttr3();
		if (curQueryData.groupByClauseNode != null || extraGroupByList != null) {
			if (groupByNode == null) {
				groupByNode = new JXTRParseTreeNode(JXTRParseTreeNode.GROUP_BY);
				groupByNode.setTextAttr1("GROUP");
				groupByNode.setTextAttr2("BY");
				if (curQueryData.groupByClauseNode != null)
					groupByNode.setNodeAttr1((JXTRParseTreeNode)curQueryData.groupByClauseNode.getNodeAttr1().clone());
				else
					groupByNode.setNodeAttr1(new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST));
				nestedNode.setNodeAttr3(groupByNode);
			}
			else if (curQueryData.groupByClauseNode != null)
				groupByNode.getNodeAttr1().addNodeToList((JXTRParseTreeNode)curQueryData.groupByClauseNode.getNodeAttr1().clone());
			JXTRParseTreeNode entryInGroupByList = groupByNode.getNodeAttr1();
			if (extraGroupByList != null) {
				Iterator extraGroupByListIterator = extraGroupByList.iterator();
				while (extraGroupByListIterator.hasNext()) {
					JXTRParseTreeNode extraGroupByNode = (JXTRParseTreeNode)extraGroupByListIterator.next();
					entryInGroupByList.addNodeToList((JXTRParseTreeNode)extraGroupByNode.clone());
				}
			}
			if (entryInGroupByList.getNodeList().size() > 1)
				entryInGroupByList.setTextAttr1(",");
			registerParameters(curQueryData.groupByClauseNode);
		}

		// Collected columns are added only for the query being rewritten, not for its ancestors.
		if(curQueryData == originalQData && pListForAggregateFunctions != null) {

			// we have to add those to the group by, which are in the original
			// nested query prior the actual aggregation level

			if (groupByNode == null) {
				groupByNode = new JXTRParseTreeNode(JXTRParseTreeNode.GROUP_BY);
				groupByNode.setTextAttr1("GROUP");
				groupByNode.setTextAttr2("BY");
				groupByNode.setNodeAttr1(new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST));
				nestedNode.setNodeAttr3(groupByNode);
			}

			JXTRParseTreeNode groupByList = groupByNode.getNodeAttr1();

			int accs = pListForAggregateFunctions.size();
			for(int i=0; i<accs; i++) {

				JXTRSelectListItem accSelLIst = (JXTRSelectListItem)pListForAggregateFunctions.get(i);
				JXTRParseTreeNode accPNode = accSelLIst.parseNode;

				groupByList.addNodeToList((JXTRParseTreeNode)accPNode.clone());
			}

			if (groupByList.getNodeList() != null && groupByList.getNodeList().size() > 1)
				groupByList.setTextAttr1(",");
		}

		if (curQueryData.havingClauseNode != null) {
			JXTRParseTreeNode havingNode = nestedNode.getNodeAttr4();
			if (havingNode == null) {
				havingNode = new JXTRParseTreeNode(JXTRParseTreeNode.HAVING);
				havingNode.setTextAttr1("HAVING");
				havingNode.setNodeAttr1(JXTRParseTreeNode.createInParenthesisNode((JXTRParseTreeNode)curQueryData.havingClauseNode.getNodeAttr1().clone(), false));
				nestedNode.setNodeAttr4(havingNode);
			}
			else {
				// Combine with existing having-clause using an AND node:
				JXTRParseTreeNode andNode = new JXTRParseTreeNode(JXTRParseTreeNode.AND);
				andNode.setTextAttr1("AND");
				andNode.setNodeAttr1(havingNode);
				andNode.setNodeAttr2(JXTRParseTreeNode.createInParenthesisNode((JXTRParseTreeNode)curQueryData.havingClauseNode.getNodeAttr1().clone(), false));
				nestedNode.setNodeAttr4(andNode);
			}
			registerParameters(curQueryData.havingClauseNode);
		}
	}

	private void addSelectListItemToXMLElementQuery(JXTRSelectListItem selectListItem, XMLElementQuery queryInfo) {
		queryInfo.xmlElementSelectList.addLast(selectListItem);

		if (selectListItem != null && selectListItem.hasAggregateFunction) {
			queryInfo.hasAggregateFunction = true;
		}
		this.globalNumberOfSelectListItems++;
	}

	private XMLElementQuery getXMLElementQuery(JXTRXMLConstructorNode parentNode) {
		// This node might not be the element parent, walk through the list to find one:
		while(parentNode.type != 2)
			parentNode = parentNode.parent;

		return (XMLElementQuery)parentNode.engineObject;
	}

	private JXTRParseTreeNode createXMLElementQueryNode(XMLElementQuery queryInfo, boolean outerQuery, JXTRParseTreeNode pTree) {
		// Create the basic XML element query node.
		JXTRParseTreeNode newParseNode;

		// Create the select list
		JXTRParseTreeNode rowValues = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
		rowValues.setTextAttr1(",");
		JXTRParseTreeNode queryRootNode = new JXTRParseTreeNode(JXTRParseTreeNode.QUERY_SPECIFICATION);
		queryRootNode.setTextAttr1("SELECT");
		if (pTree != null)
			queryRootNode.setNodeAttr1((JXTRParseTreeNode)pTree.clone());
		queryRootNode.setNodeAttr2(rowValues);

		// Column 1 - the tag number column
		newParseNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
		// Only the outer (root) query names Tag and Parent. Later branches inherit the names
		// through UNION ALL.
		if (outerQuery)
			newParseNode.setTextAttr1(queryInfo.tagID + " AS Tag");
		else
			newParseNode.setTextAttr1("" + queryInfo.tagID);
		rowValues.addNodeToList(newParseNode);

		// Column 2 - the parent tag number column
		newParseNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
		if (outerQuery)
			newParseNode.setTextAttr1(queryInfo.parentTagID + " AS Parent");
		else
			newParseNode.setTextAttr1("" + queryInfo.parentTagID);
		rowValues.addNodeToList(newParseNode);

		// Fill the root element's extra columns with NULL values
		if ( !outerQuery) {
			for(int i = 0; i < this.rootXMLElementExtraColumnCount; i++)
				rowValues.addNodeToList(JXTRParseTreeNode.createNullNode());
		}
		// Return the root node, queryRootNode.getNodeAttr2() is the list to place the values
		return queryRootNode;
	}

	private JXTRParseTreeNode createTagIdentifierClause(JXTRSelectListItem selectListItem, JXTRXMLConstructorNode xmlNode) throws JXTRException {
		// Get tag name identifier for this select list item:
		// <elementName>!<tagNumber>[!<column-name>]
		String tagName;

		// Go up the chain of parents until we find an XMLElementQuery parent:
		if (selectListItem.queryData != null && selectListItem.queryData.isAttributeQuery)
			// Start at owner element of the attribute:
			while(xmlNode.type != 2)
				xmlNode = xmlNode.parent;

		// Get owner node object which stores tag information
		if (xmlNode.type != 2)
			throw new JXTRException(JXTRException.INTERNAL_ERROR);
		XMLElementQuery queryInfo = (XMLElementQuery)xmlNode.engineObject;

		String attributeName = null;

		tagName = "[";
		// A namespace declaration belongs to its enclosing element, so it uses that element's name
		// and tag with xmlns or xmlns:prefix.
		if (selectListItem.xmlConstructorNode.type == 5) {
			// The attribute is for the parent tag, not for the current tag
			// Locate parent element
			JXTRXMLConstructorNode parentNode = selectListItem.xmlConstructorNode.parent;
			while(parentNode.type != 2)
				parentNode = parentNode.parent;
			int tagNumber = ((XMLElementQuery)parentNode.engineObject).tagID;
			tagName += parentNode.elementName + "!" + tagNumber + "!xmlns";
			if (selectListItem.xmlConstructorNode.nameSpacePrefix != null)
				tagName += ":" + selectListItem.xmlConstructorNode.nameSpacePrefix;
		}
		else {
			// Normal element or attribute
			int tagNumber = queryInfo.tagID;
			String elementName = xmlNode.elementName;
			boolean hasCDATA = false;

			// Walk up the chain until the owner element, picking up the attribute name and CDATA indication
			JXTRXMLConstructorNode originalNode;
			if (selectListItem.queryData.isAttributeQuery)
				originalNode = selectListItem.queryData.queryXMLConstructorNode;
			else
				originalNode = selectListItem.xmlConstructorNode;
			JXTRXMLConstructorNode node = originalNode;
			while (node != null && node.type != 2) {
				if (node.type == 4
						|| node.type == 10
						|| node.type == 3)
					attributeName = node.attributeName;
				else if (node.type == 9 ||
						node.type == 8)
					hasCDATA = true;

				node = node.parent;
			}
			tagName += elementName + "!" + tagNumber;
			if (attributeName != null) {
				tagName += "!" + attributeName;
				// Values from an attribute query are marked IDREFS in the alias.
				if (selectListItem.queryData.isAttributeQuery)
					tagName += "!IDREFS";
			}

			// Type 14 items outside attribute queries are marked hide, so they only serve
			// ordering.
			if (selectListItem.xmlConstructorNode.type == 14 && selectListItem.queryData.isAttributeQuery == false) {
				// Hidden column
				if (attributeName != null)
					tagName += "!hide";
				else
					tagName += "!!hide";
			}

			if (hasCDATA) {
				if (attributeName != null)
					tagName += "!cdata";
				else
					tagName += "!!cdata";
			}
		}
		tagName += "]";

		// tagName already contains "[" and "]", and all the rest...
		JXTRParseTreeNode aliasNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
		aliasNode.setTextAttr1(tagName);

		JXTRParseTreeNode asClause = new JXTRParseTreeNode(JXTRParseTreeNode.AS_CLAUSE);
		asClause.setTextAttr1("AS");
		asClause.setNodeAttr1(aliasNode);
		return asClause;
	}

	private void registerParameters(JXTRParseTreeNode parseNode) {
		if (parseNode == null)
			return;

		if (parseNode.type == JXTRParseTreeNode.DYNAMIC_PARAM) {
			// A statement parameter
			queryParameters.registerListener(parseNode.getIntAttr1(), queryExecuter, ++globalParamIx);
		}

		// Recurse:
		registerParameters(parseNode.getNodeAttr1());
		registerParameters(parseNode.getNodeAttr2());
		registerParameters(parseNode.getNodeAttr3());
		registerParameters(parseNode.getNodeAttr4());
		registerParameters(parseNode.getNodeAttr5());
		registerParameters(parseNode.getNodeAttr6());
		LinkedList nodes = parseNode.getNodeList();
		if (nodes != null) {
			Iterator i = nodes.iterator();
			while (i.hasNext())
				registerParameters((JXTRParseTreeNode)i.next());
		}
	}

	private void addSelectListItemToSelectListNode(JXTRParseTreeNode selectListNode, JXTRSelectListItem selectListItem) {
		JXTRParseTreeNode parseNode = null;
		// Without a configured NULL replacement, the expression is copied as is.
		if (xmlConstructor.rsNullValue == null) {
			// Simply clone the parse tree
			parseNode = (JXTRParseTreeNode)selectListItem.parseNode.clone();
		}
		else if (selectListItem.parseNode.type == JXTRParseTreeNode.NULL) {
			// Use the NULL value string directly for this node type
			parseNode = new JXTRParseTreeNode(JXTRParseTreeNode.STRING_LITERAL);
			parseNode.setTextAttr1(xmlConstructor.rsNullValue);
		}
		else {
			// Build IFNULL expression using a parse tree node that already exists

			// NULL VALUE PLACEHOLDER
			JXTRParseTreeNode nullPlaceholder = new JXTRParseTreeNode(JXTRParseTreeNode.STRING_LITERAL);
			nullPlaceholder.setTextAttr1(xmlConstructor.rsNullValue);

			// IFNULL EXPRESSION TREE
			JXTRParseTreeNode convertNode = new JXTRParseTreeNode(JXTRParseTreeNode.VALUE_FUNCTION);
			convertNode.setTextAttr1("IFNULL");
			convertNode.setTextAttr2(",");
			convertNode.setNodeAttr1((JXTRParseTreeNode)selectListItem.parseNode.clone());
			convertNode.setNodeAttr2(nullPlaceholder);

			// WE ALSO HAVE TO TOUCH THIS UP WITH ODBC CURLIES
			parseNode = new JXTRParseTreeNode(JXTRParseTreeNode.ODBC_FN);
			parseNode.setTextAttr1("{" + "fn");
			parseNode.setTextAttr2("}");
			parseNode.setNodeAttr1(convertNode);
		}
		selectListNode.addNodeToList(parseNode);
	}

	private NestedQuery getNestedQuery(JXTRNestedQueryData qData) {
		// This is always null for attribute queries, so callers must test isAttributeQuery before
		// dereferencing the result.
		return (qData.isAttributeQuery ? null : (NestedQuery) qData.engineObject);
	}
}
