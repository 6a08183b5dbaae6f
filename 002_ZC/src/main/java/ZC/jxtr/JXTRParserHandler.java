/*
 * Builds the parse tree for JXTR statements. Each public method is a grammar action that packs its
 * arguments into a new JXTRParseTreeNode of a fixed type, with keyword text in the text slots and
 * sub-trees in the node slots, and returns it to become a child of a later action. While building,
 * the handler records facts about the whole statement in its fields: XML and SQL/XML use, ORDER
 * BY, bind-marker and nested-query counts, table aliases and aggregated query blocks. Getters
 * expose these facts, and reset clears them before the handler is reused. XML-name and table-alias
 * checks report problems through the parser.
 */
package ZC.jxtr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 *  Handler methods for the JXTR parser.
 */

class JXTRParserHandler
{
	/**
	 * Receives the JXTRExceptions raised by the XML-name and table-alias checks; it is set once,
	 * in the constructor.
	 */
	private JXTRParser parser;
	/**
	 * Counts query blocks whose select-list holds an XML constructor as a derived column.
	 * QuerySpecification adds one per such block, and setNumNestedQueries can overwrite the count.
	 */
	private int numNestedQueries;
	/**
	 * Running count of dynamic parameters; each parameter node stores this count, taken after the
	 * increment, as its ordinal.
	 */
	private int numBindMarkers;
	/**
	 * Set by the JXTR-specific XML actions; getXmlClausesDetected reports it combined with the
	 * SQL/XML flag.
	 */
	private boolean jxtrXmlClausesDetected;
	private boolean sqlXmlClausesDetected;
	/**
	 * Set only by sqlxml_agg, which also sets sqlXmlClausesDetected, so a true value here implies
	 * the SQL/XML flag is true as well.
	 */
	private boolean sqlXmlAggClausesDetected;
	private boolean orderByDetected;
	/**
	 * Latches to true once a nested aggregate is found. Both scans test it first and stop
	 * descending, so later query blocks are not scanned again until reset.
	 */
	private boolean nestedAggregatesDetected;
	/**
	 * Set by SetFunctionSpecification when any aggregate is parsed; until then
	 * detectNestedAggregates skips its tree walks entirely.
	 */
	private boolean aggregateFound;
	/**
	 * Used as a set of query-block nodes whose own select-list holds an aggregate, with each node
	 * mapped to itself; findNestedAggregate looks up enclosed blocks here.
	 */
	private HashMap aggregateQueries = new HashMap();
	/**
	 * Table aliases recorded since the last reset, each mapped to itself. Only reset clears this
	 * map, so an alias is checked against every alias seen in the statement, not just those in one
	 * block.
	 */
	private HashMap tableAliasNames = new HashMap();
	
	
	/**
	 *  Constructor has a single parser argument, which is used to report
	 *  exceptions found while building the parse tree.
	 */
	public JXTRParserHandler(JXTRParser parser)
	{
		this.parser = parser;
		// Starts from the same empty state that reset restores, so a new handler and a reset one
		// behave alike.
		reset();
	}
	
	
	/**
	 *  Reset the state of the handler.
	 */
	public void reset()
	{
		// Clears counters, flags and both maps. The maps are cleared rather than replaced, so a
		// reference obtained earlier from getTableAliasNames still points at the live map.
		numNestedQueries = 0;
		numBindMarkers = 0;
		jxtrXmlClausesDetected = false;
		sqlXmlClausesDetected = false;
		sqlXmlAggClausesDetected = false;
		orderByDetected = false;
		nestedAggregatesDetected = false;
		aggregateFound = false;
		aggregateQueries.clear();
		tableAliasNames.clear();
	}
	
	
	// This method returns true if one or more JXTR or SQL/XML clauses
	// was detected in the parsed statement.
	
	public boolean getXmlClausesDetected()
	{
		// SQL/XML aggregates need no separate test because sqlxml_agg also sets
		// sqlXmlClausesDetected.
		return jxtrXmlClausesDetected || sqlXmlClausesDetected;
	}
	
	// The following are sub-cases of getXmlClausesDetected():

	// If true, a JXTR-specific XML clause was detected.
	
	public boolean getJxtrXmlClausesDetected()
	{
		return jxtrXmlClausesDetected;
	}
	
	/**
	 * If true, an SQL/XML function was detected.
	 */
	public boolean getSqlXmlClausesDetected()
	{
		return sqlXmlClausesDetected;
	}
	
	/**
	 * If true, an SQL/XML aggregate function was detected.
	 */
	public boolean getSqlXmlAggClausesDetected()
	{
		return sqlXmlAggClausesDetected;
	}
	
	
	/**
	 *  If true, a sort-specification was detected.
	 */
	public boolean getOrderByDetected()
	{
		return orderByDetected;
	}
	
	/**
	 *  If true, nested aggregate functions were detected.
	 */
	public boolean getNestedAggregatesDetected()
	{
		return nestedAggregatesDetected;
	}
	
	
	/**
	 *  This method returns the number of bind-markers found in the parsed statement.
	 */
	public int getNumBindMarkers()
	{
		return numBindMarkers;
	}
	
	
	// The following are methods to get and set the number of nested queries.
	
	public int getNumNestedQueries()
	{
		return numNestedQueries;
	}
	
	/**
	 * Replaces the count that QuerySpecification increments; later increments continue from the
	 * value set here.
	 */
	public void setNumNestedQueries(int numNestedQueries)
	{
		this.numNestedQueries = numNestedQueries;
	}
	
	
	/**
	 * Return the table-alias HashMap data structure.
	 */
	public final HashMap getTableAliasNames()
	{
		// Returns the field itself, not a copy, so changes a caller makes to the map affect later
		// alias checks in verifyUniqueTableAlias.
		return tableAliasNames;
	}
	
	
	/**
	 *  Create a parse tree node list.
	 */
	public JXTRParseTreeNode createNodeList()
	{
		// Returns an empty NODE_LIST node that grammar actions fill with addNodeToList; the
		// private overload sets the list's separator afterwards.
		return new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
	}
	
	/**
	 *  Common code used by the l_* grammar elements; sets the list separator
	 *  when the list holds more than one node.
	 */
	private JXTRParseTreeNode createNodeList(JXTRParseTreeNode node, String separator)
	{
	    // A null node passes through unchanged, so optional list rules can hand null straight
	    // back.
	    if (node != null) {
            LinkedList list = node.getNodeList();
            // A single-element list keeps its text attribute untouched. For example, a list [a, b]
            // with separator "," gets textAttr1 ",", while a list [a] gets nothing.
            if (list != null && list.size() > 1)
                node.setTextAttr1(separator);
	    }
	    return node;
	}
	
	/**
	 *  Return the trimmed version of a string, by removing
	 *  quotes from the first and last characters.
	 */
	private String trimQuotes(String s)
	{
		// Drops the first and last characters without checking what they are; for example, 'abc'
		// in single quotes gives abc. A null input yields the empty string. Callers must pass at
		// least two characters, because a shorter string makes substring throw.
		if (s == null)
			return "";
		else
			return s.substring(1, s.length() - 1);
	}
	
	
	/**
	 *  Verify that a table-alias is unique in the current query-block.
	 */
	private boolean verifyUniqueTableAlias(String tableName, String tableAlias)
	{
	    if (tableAlias != null)
	    {
	        // On first use, the alias is remembered and accepted. A repeated alias, for example
	        // two tables both aliased t, falls through to the report below, which carries the
	        // alias and the table name.
	        if (tableAliasNames.get(tableAlias) == null)
		    {
	        	tableAliasNames.put(tableAlias,tableAlias);
	        	return true;
		    }
	        
	        // The callers in this class discard the boolean this method returns.
	        String[] args = { tableAlias, tableName };
        	parser.reportJXTRException(new JXTRException(JXTRException.TABLE_ALIAS_NOT_UNIQUE, args));
        	return false;
	    }
	    
        // A null alias means the table reference had no correlation name, and that is itself
        // reported, so each table reference passed here needs an alias.
        String[] args = { tableName };
    	parser.reportJXTRException(new JXTRException(JXTRException.TABLE_ALIAS_REQUIRED, args));
    	return false;
	}
	
	
	/**
	 *  Detect nested aggregates functions.
	 *  The 'aggregateFound' flag is used to avoid time consuming checks, 
	 *  unless the query contains at least one aggregate function.
	 *  If a nested aggregate is found during a recursive parse-tree scan,
	 *  the 'nestedAggregatesDetected' flag is set to true, so that further
	 *  scanning is not needed.
	 */
	private void detectNestedAggregates(JXTRParseTreeNode queryBlock)
	{
		// Skips all work unless some aggregate has been parsed and no nested aggregate is known
		// yet; both flags cover the whole statement until reset.
		if (aggregateFound && !nestedAggregatesDetected)
		{
			if (findAggregate(queryBlock))
			{
				// An outer select-list is built before its own QuerySpecification call, so any
				// aggregated block inside it is already registered here when the outer block is
				// scanned.
				aggregateQueries.put(queryBlock, queryBlock);
				// Scans this block's select-list for a block registered earlier. For example, an
				// aggregated subquery inside the select-list of a query that itself aggregates
				// sets nestedAggregatesDetected.
				findNestedAggregate(queryBlock.nodeAttr2);
			}
		}
	}
	
	/**
	 *  Recursively search for aggregate functions in a parse-tree.
	 */
	private boolean findAggregate(JXTRParseTreeNode tree)
	{
		// The table expression in nodeAttr3 is not searched, so an aggregate that appears only in
		// WHERE or HAVING does not register the block.
		return containsAggregate(tree.nodeAttr2); // search only in select-list
	}
	
	/**
	 *  Recursively search a parse-tree for nodes that are aggregate functions.
	 */
	private boolean containsAggregate(JXTRParseTreeNode tree)
	{
		boolean found = false;
		if (tree != null)
		{
			// An aggregate node ends the search at once. COUNT_STAR nodes come from
			// SetFunctionSpecification and SET_FUNCTION nodes from SQLGeneralSetFunction.
			if (tree.type == JXTRParseTreeNode.COUNT_STAR || tree.type == JXTRParseTreeNode.SET_FUNCTION)
				return true;

			// The search does not descend into a nested query block, so an aggregate inside a
			// subquery of the select-list does not count for the enclosing block.
			if (tree != null && tree.type != JXTRParseTreeNode.QUERY_SPECIFICATION)
			{
				// A child is visited only while nothing has been found, giving a short-circuit
				// depth-first search over the six node slots and then the list.
				found = found ? found : containsAggregate(tree.nodeAttr1);
				found = found ? found : containsAggregate(tree.nodeAttr2);
				found = found ? found : containsAggregate(tree.nodeAttr3);
				found = found ? found : containsAggregate(tree.nodeAttr4);
				found = found ? found : containsAggregate(tree.nodeAttr5);
				found = found ? found : containsAggregate(tree.nodeAttr6);
				if (tree.nodeList != null)
				{
					ListIterator iterator = tree.nodeList.listIterator();
					while (iterator.hasNext() && !found)
					{
						JXTRParseTreeNode t = (JXTRParseTreeNode) iterator.next();
						found = found || containsAggregate(t);
					}
				}
			}
		}
		return found;
	}
	
	
	/**
	 *  Recursively search for nested aggregate functions in a parse-tree.
	 */
	private boolean findNestedAggregate(JXTRParseTreeNode tree)
	{
		// Once nestedAggregatesDetected is true this returns at once, so the whole walk stops
		// after the first hit.
		if (tree != null && !nestedAggregatesDetected)
		{
			// If a query expression is found that contains an aggregated
			// select-list, then a nested aggregate function was detected.
			
			if (tree.type == JXTRParseTreeNode.QUERY_SPECIFICATION &&
				aggregateQueries.containsKey(tree))
			{
				// Reaching a registered block anywhere below an aggregated select-list counts as
				// nesting, whether or not that block sits inside the aggregate call itself.
				nestedAggregatesDetected = true;
			}
			
			// Scan children to detect nested aggregates
			
			nestedAggregatesDetected = nestedAggregatesDetected ? nestedAggregatesDetected : findNestedAggregate(tree.nodeAttr1);
			nestedAggregatesDetected = nestedAggregatesDetected ? nestedAggregatesDetected : findNestedAggregate(tree.nodeAttr2);
			nestedAggregatesDetected = nestedAggregatesDetected ? nestedAggregatesDetected : findNestedAggregate(tree.nodeAttr3);
			nestedAggregatesDetected = nestedAggregatesDetected ? nestedAggregatesDetected : findNestedAggregate(tree.nodeAttr4);
			nestedAggregatesDetected = nestedAggregatesDetected ? nestedAggregatesDetected : findNestedAggregate(tree.nodeAttr5);
			nestedAggregatesDetected = nestedAggregatesDetected ? nestedAggregatesDetected : findNestedAggregate(tree.nodeAttr6);
			if (tree.nodeList != null)
			{
				ListIterator iterator = tree.nodeList.listIterator();
				// After a hit the loop keeps iterating, but the conditional skips each further
				// recursive call.
				while (iterator.hasNext())
				{
					JXTRParseTreeNode t = (JXTRParseTreeNode) iterator.next();
					nestedAggregatesDetected = nestedAggregatesDetected ? nestedAggregatesDetected : findNestedAggregate(t);
				}
			}
		}
		// Returns the shared flag rather than a local result, so the value reflects every scan
		// since reset.
		return nestedAggregatesDetected;
	}
	
	
	/**
	 *  Check XML names.
	 */
	private boolean checkName(String name)
	{
		// JXTRXMLNames decides whether the name is valid; this method adds only the error report.
		if (JXTRXMLNames.verifyXMLName(name))
			return true;
		
        // Callers in this class ignore the returned false.
        parser.reportJXTRException(new JXTRException(JXTRException.INVALID_XML_NAME, new String[]{name}));
		return false;
	}
	
	
	/**
	 * Wraps a sub-tree through JXTRParseTreeNode.createInParenthesisNode. Subquery, ol_Parameter,
	 * ol_UnqualifiedColumnName and l_ValueExpressionTypeSpecifier share it.
	 */
	public JXTRParseTreeNode inParenthesis(JXTRParseTreeNode tree)
	{
		return JXTRParseTreeNode.createInParenthesisNode(tree, false);
	}
	
	/**
	 * The two optional comments are packed to the left: a lone second comment lands in nodeAttr1
	 * and nodeAttr2 stays unset.
	 */
	public JXTRParseTreeNode xml_document(String text, JXTRParseTreeNode comment1, JXTRParseTreeNode comment2)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_DOCUMENT);
		node.setTextAttr1(text);
		if (comment1 == null)
			node.setNodeAttr1(comment2);
		else
		{
			node.setNodeAttr1(comment1);
			node.setNodeAttr2(comment2);
		}
		return node;
	}
	
	/**
	 * Like the other l_ methods below, this delegates to the private createNodeList, so the
	 * separator is stored only on lists of two or more items.
	 */
	public JXTRParseTreeNode l_xml_doc_header_node(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Sets the JXTR XML flag. The comment-opener text goes in textAttr1 and the comment's string
	 * sub-tree in nodeAttr1.
	 */
	public JXTRParseTreeNode xml_comment(String openComment, JXTRParseTreeNode string)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_COMMENT);
		node.setTextAttr1(openComment);
		node.setNodeAttr1(string);
		return node;
	}
	
	/**
	 * Processing-instruction node with the name text in textAttr1 and two child parts; unlike
	 * elements and attributes, no XML-name check is made.
	 */
	public JXTRParseTreeNode xml_pi(String name, JXTRParseTreeNode name1, JXTRParseTreeNode name2)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_PI);
		node.setTextAttr1(name);
		node.setNodeAttr1(name1);
		node.setNodeAttr2(name2);
		return node;
	}
	
	/**
	 * External DTD node; the name text and both string sub-trees are stored as given.
	 */
	public JXTRParseTreeNode xml_external_dtd(String name, JXTRParseTreeNode string1, JXTRParseTreeNode string2)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_EXTERNAL_DTD);
		node.setTextAttr1(name);
		node.setNodeAttr1(string1);
		node.setNodeAttr2(string2);
		return node;
	}
	
	public JXTRParseTreeNode xml_document_root_node(String openTag, JXTRParseTreeNode column, JXTRParseTreeNode string, JXTRParseTreeNode namespace)
	{
		// The element name is checked first, so column must be non-null; its text is read before
		// anything else happens.
		checkName(column.getTextAttr1());
		
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_ELEMENT);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(column);
		// Without a leading string, the namespace sits directly in nodeAttr2. With one, the string
		// and the namespace go into a new comma-separated NODE_LIST of two items.
		if (string == null)
			node.setNodeAttr2(namespace);
		else
		{
			JXTRParseTreeNode list = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
			list.setTextAttr1(",");
			list.addNodeToList(string);
			list.addNodeToList(namespace);
			node.setNodeAttr2(list);
		}
		return node;
	}
	
	public JXTRParseTreeNode l_xml_attribute_namespace_node(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Attribute built inside a root element's namespace list; unlike xml_attribute_node, it never
	 * takes the optional KEY type.
	 */
	public JXTRParseTreeNode xml_attribute_namespace_node1(String openTag, JXTRParseTreeNode column, JXTRParseTreeNode namespace)
	{
		jxtrXmlClausesDetected = true;
		checkName(column.getTextAttr1());
		
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_ATTRIBUTE);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(column);
		node.setNodeAttr2(namespace);
		return node;
	}
	
	/**
	 * Joins query expressions; the union or distinct keyword text is stored as the separator when
	 * two or more are listed.
	 */
	public JXTRParseTreeNode l_SelectStatement(JXTRParseTreeNode node, String unionDistinct)
	{
		return createNodeList(node, unionDistinct);
	}
	
	public JXTRParseTreeNode Subquery(JXTRParseTreeNode direct_select, JXTRParseTreeNode orderBy)
	{
		 // direct_select must be non-null. The ORDER BY goes in nodeAttr4, the same slot
		 // DirectSelectStatementMultipleRows uses, before the block is wrapped in parentheses.
		 direct_select.setNodeAttr4(orderBy);
	     return inParenthesis(direct_select); 
	}
	
	public JXTRParseTreeNode DirectSelectStatementMultipleRows(JXTRParseTreeNode select, JXTRParseTreeNode orderBy, JXTRParseTreeNode limit)
	{
		// Mutates and returns the given select node rather than wrapping it: nodeAttr4 holds the
		// ORDER BY and nodeAttr5 the limit.
		select.setNodeAttr4(orderBy);
		select.setNodeAttr5(limit);
		return select;
	}
	
	/**
	 * Holds the row-value constructors in nodeAttr1 and the opening keyword text in textAttr1.
	 */
	public JXTRParseTreeNode TableValueConstructor(String openTable, JXTRParseTreeNode rvc)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.TABLE_VALUE_CONSTRUCTOR);
		node.setTextAttr1(openTable);
		node.setNodeAttr1(rvc);
		return node;
	}
	
	/**
	 * Builds one query block: slots 1 to 3 hold the quantifier, select-list and table expression,
	 * and Subquery or DirectSelectStatementMultipleRows later fills slots 4 and 5. It also runs
	 * nested-aggregate detection, flags XML constructors in the select-list and splits an attached
	 * comment into opener, body and closer.
	 */
	public JXTRParseTreeNode QuerySpecification(String select, String comment, boolean blockComment, JXTRParseTreeNode quantifier, JXTRParseTreeNode sl, JXTRParseTreeNode table_expr)
	{
		JXTRParseTreeNode queryBlock = new JXTRParseTreeNode(JXTRParseTreeNode.QUERY_SPECIFICATION);
		queryBlock.setTextAttr1(select);
		queryBlock.setNodeAttr1(quantifier);
		queryBlock.setNodeAttr2(sl);
		queryBlock.setNodeAttr3(table_expr);
		// Must come after setNodeAttr2, because detection reads the select-list from nodeAttr2.
		detectNestedAggregates(queryBlock);
		
		queryBlock.setIntAttr1(0); // set to 1 below if the select-list holds an XML constructor
		
		// Requires sl to be a node list with a non-null list, as star() and l_SelectSublist
		// produce; any other select-list would throw here.
		ListIterator iterator = queryBlock.getNodeAttr2().getNodeList().listIterator();
		scan:
		while (iterator.hasNext())
		{
			JXTRParseTreeNode node = (JXTRParseTreeNode) iterator.next();
			// A derived column with nothing in nodeAttr1 cannot be a constructor and is skipped.
			if (node.getNodeAttr1() == null)
				continue;

			// JXTR and SQL/XML constructors mark the block; attributes, namespaces and other XML
			// node types do not.
			switch(node.getNodeAttr1().getType())
		    {
		    case JXTRParseTreeNode.XML_ELEMENT:
		    case JXTRParseTreeNode.XML_ELEMENT_KEY:
		    case JXTRParseTreeNode.XML_HIDE:
		    case JXTRParseTreeNode.XML_HIDE_KEY:
		    case JXTRParseTreeNode.XML_CDATA:
		    case JXTRParseTreeNode.SQLXML_AGG:
		    case JXTRParseTreeNode.SQLXML_CONCAT:
		    case JXTRParseTreeNode.SQLXML_ELEMENT:
		    case JXTRParseTreeNode.SQLXML_FOREST:
		    	// The labelled break ends the scan at the first match, so a block adds exactly one
		    	// to numNestedQueries however many constructors its select-list holds.
		    	queryBlock.setIntAttr1(1);
                ++numNestedQueries;
		        break scan;
		    }
		}
		
		String text1 = null;
		String text2 = null;
		String text3 = null;
		int count = 0;
		// The comment is split into three parts, and each part is stored as null when it is empty.
		if (comment != null)
		{
			count = comment.length();
			if (blockComment)
			{
				text1 = comment.substring(0,2); // comment opener
				text2 = comment.substring(2, count-2);
				text3 = comment.substring(count-2);
			}
			else
			{
				text1 = comment.substring(0,2); // comment opener
				// For a line comment, the closer is the line ending: two characters for CR LF, one
				// otherwise. For example, "-- x" plus LF (5 characters) gives "--", " x" and the
				// LF. A bare "--" plus LF leaves an empty body, which is stored as null.
				int offset = (comment.endsWith("\r\n")) ? 2 : 1;
				text2 = comment.substring(2, count-offset);
				text3 = comment.substring(count-offset);
			}
			queryBlock.setTextAttr2( ((text1 == null) || (text1.length() == 0)) ? null : text1);
			queryBlock.setTextAttr3( ((text2 == null) || (text2.length() == 0)) ? null : text2);
			queryBlock.setTextAttr4( ((text3 == null) || (text3.length() == 0)) ? null : text3);
		}
		return queryBlock;
	}
	
	/**
	 * A bare * select-list is still a NODE_LIST, so QuerySpecification can iterate it like any
	 * other; the STAR element has no nodeAttr1 and is skipped in the XML scan.
	 */
	public JXTRParseTreeNode star()
	{
		JXTRParseTreeNode starNode = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.STAR);
		starNode.addNodeToList(node);
		return starNode;
	}
	
	public JXTRParseTreeNode l_SelectSublist(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * JXTR XML select items carry no AS clause, unlike those built by sqlxml_SelectSublist and
	 * DerivedColumn.
	 */
	public JXTRParseTreeNode jxtr_SelectSublist(JXTRParseTreeNode element)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.DERIVED_COLUMN);
		node.setNodeAttr1(element);
		return node;
	}
	
	public JXTRParseTreeNode sqlxml_SelectSublist(JXTRParseTreeNode element, JXTRParseTreeNode correlationClause)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.DERIVED_COLUMN);
		node.setNodeAttr1(element);
		node.setNodeAttr2(correlationClause);
		return node;
	}
	
	/**
	 * Turns a qualifier list into qualifier.* by appending a STAR element and setting the
	 * separator to a dot, replacing any separator already stored.
	 */
	public JXTRParseTreeNode AllColumnsSelect(JXTRParseTreeNode node)
	{
		node.setTextAttr1(".");
		node.addNodeToList(new JXTRParseTreeNode(JXTRParseTreeNode.STAR));
		return node;
	}
	
	
	/**
	 * Optional attributes get the XML_ATTRIBUTE_KEY type. The name in node1's text is checked, so
	 * node1 must be non-null.
	 */
	public JXTRParseTreeNode xml_attribute_node(boolean optional, String openTag, JXTRParseTreeNode node1, JXTRParseTreeNode node2)
	{
		jxtrXmlClausesDetected = true;
		int nodeType;

		nodeType = (optional) ? JXTRParseTreeNode.XML_ATTRIBUTE_KEY : JXTRParseTreeNode.XML_ATTRIBUTE;

		checkName(node1.getTextAttr1());
		
		JXTRParseTreeNode node = new JXTRParseTreeNode(nodeType);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(node1);
		node.setNodeAttr2(node2);
		return node;
	}
	
	public JXTRParseTreeNode xml_cdata_node(String text, JXTRParseTreeNode expr)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_CDATA);
		node.setTextAttr1(text);
		node.setNodeAttr1(expr);
		return node;
	}
	
	/**
	 * Same shape as xml_attribute_node. Both element types are among those QuerySpecification
	 * treats as XML constructors.
	 */
	public JXTRParseTreeNode xml_element_node(boolean optional, String openTag, JXTRParseTreeNode node1, JXTRParseTreeNode node2)
	{
		jxtrXmlClausesDetected = true;
		int nodeType;

		nodeType = (optional) ? JXTRParseTreeNode.XML_ELEMENT_KEY : JXTRParseTreeNode.XML_ELEMENT;

		checkName(node1.getTextAttr1());
		
		JXTRParseTreeNode node = new JXTRParseTreeNode(nodeType);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(node1);
		node.setNodeAttr2(node2);
		return node;
	}
	
	public JXTRParseTreeNode l_xml_element_value(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	public JXTRParseTreeNode xml_namespace_node(String openTag, JXTRParseTreeNode node1, JXTRParseTreeNode node2)
	{
		jxtrXmlClausesDetected = true;
		
		// The name is checked only when a second part is present; a lone first part is not
		// validated as an XML name.
		if (node2 != null)
			checkName(node1.getTextAttr1());
		
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_NAMESPACE);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(node1);
		node.setNodeAttr2(node2);
		return node;
	}
	
	/**
	 * set selects XML_HIDE_KEY. QuerySpecification counts both hide types as XML constructors.
	 */
	public JXTRParseTreeNode xml_hide_node(boolean set, String openTag, JXTRParseTreeNode node)
	{
		jxtrXmlClausesDetected = true;
		
		int nodeType = (set) ? JXTRParseTreeNode.XML_HIDE_KEY : JXTRParseTreeNode.XML_HIDE;
		
		JXTRParseTreeNode node2 = new JXTRParseTreeNode(nodeType);
		node2.setTextAttr1(openTag);
		node2.setNodeAttr1(node);
		return node2;
	}
	
	/**
	 * Collects the clauses of one query block; QuerySpecification stores this node in nodeAttr3,
	 * where containsAggregate does not look.
	 */
	public JXTRParseTreeNode TableExpression(JXTRParseTreeNode fromc, JXTRParseTreeNode where, JXTRParseTreeNode groupBy, JXTRParseTreeNode having)
	{
		 JXTRParseTreeNode tableExpr = new JXTRParseTreeNode(JXTRParseTreeNode.TABLE_EXPRESSION);
		 tableExpr.setNodeAttr1(fromc);
		 tableExpr.setNodeAttr2(where);
		 tableExpr.setNodeAttr3(groupBy);
		 tableExpr.setNodeAttr4(having);
		 return tableExpr;
	}
	
	/**
	 * FROM node with the keyword text in textAttr1 and the table-reference list in nodeAttr1.
	 */
	public JXTRParseTreeNode FromClause(String from, JXTRParseTreeNode tref)
	{
		JXTRParseTreeNode fromNode = new JXTRParseTreeNode(JXTRParseTreeNode.FROM_CLAUSE);
		fromNode.setTextAttr1(from);
		fromNode.setNodeAttr1(tref);
		return fromNode;
	}
	
	public JXTRParseTreeNode l_TableReference(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Records the alias before building the node.
	 */
	public JXTRParseTreeNode TableNameReference(JXTRParseTreeNode table_nme, JXTRParseTreeNode introducer, JXTRParseTreeNode correlation)
	{
		// The alias text is read from the AS_CLAUSE that o_CorrelationName builds, whose nodeAttr1
		// is the correlation identifier.
		verifyUniqueTableAlias(table_nme.getStatement(), (correlation == null) ? null : correlation.getNodeAttr1().getTextAttr1());
		
		JXTRParseTreeNode tableNameRef = new JXTRParseTreeNode(JXTRParseTreeNode.TABLE_REFERENCE);
		tableNameRef.setNodeAttr1(table_nme);
		tableNameRef.setNodeAttr2(introducer);
		tableNameRef.setNodeAttr3(correlation);
		return tableNameRef;
	}
	
	/**
	 * Returns null when there is no parameter list; otherwise the list comes back wrapped in
	 * parentheses.
	 */
	public JXTRParseTreeNode ol_Parameter(JXTRParseTreeNode result_type)
	{
		JXTRParseTreeNode paramNode = result_type;
		if (paramNode != null)
			paramNode = inParenthesis(paramNode);
		return paramNode;
	}
	
	public JXTRParseTreeNode l_Parameter(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Parameter node holding the name in nodeAttr1 and the mode in nodeAttr2.
	 */
	public JXTRParseTreeNode Parameter(JXTRParseTreeNode param_name, JXTRParseTreeNode param_mode)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.PARAM);
		node.setNodeAttr1(param_name);
		node.setNodeAttr2(param_mode);
		return node;
	}
	
	/**
	 * Without a correlation name, no AS_CLAUSE is built and the AS text is dropped;
	 * TableNameReference then passes a null alias and gets the alias-required report.
	 */
	public JXTRParseTreeNode o_CorrelationName(String AsNode, JXTRParseTreeNode correlation)
	{
		JXTRParseTreeNode as_clause = null;
		if (correlation == null)
			return as_clause;
		as_clause = new JXTRParseTreeNode(JXTRParseTreeNode.AS_CLAUSE);
		as_clause.setTextAttr1(AsNode);
		as_clause.setNodeAttr1(correlation);
		return as_clause;
	}
	
	 /**
	  * Join layout: form text, then the join-type node, the left and right tables, and the ON
	  * specification in nodeAttr1 to nodeAttr4.
	  */
	 public JXTRParseTreeNode QualifiedJoin(String jform, JXTRParseTreeNode join, JXTRParseTreeNode table1, JXTRParseTreeNode table2, JXTRParseTreeNode joinSpec)
		{
		 JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.JOIN);
		 node.setTextAttr1(jform);
	     node.setNodeAttr1(join);
	     node.setNodeAttr2(table1);
	     node.setNodeAttr3(table2);
	     node.setNodeAttr4(joinSpec);
	     return node;
		}
	 
	 /**
	  * Same alias check as TableNameReference, but there is no introducer, so nodeAttr2 stays
	  * unset.
	  */
	 public JXTRParseTreeNode JoinTableReference(JXTRParseTreeNode table_nme, JXTRParseTreeNode correlation)
	 {
		 verifyUniqueTableAlias(table_nme.getStatement(), (correlation == null) ? null : correlation.getNodeAttr1().getTextAttr1());
		 
		 JXTRParseTreeNode tableNameRef = new JXTRParseTreeNode(JXTRParseTreeNode.TABLE_REFERENCE);
		 tableNameRef.setNodeAttr1(table_nme);
		 tableNameRef.setNodeAttr3(correlation);
		 return tableNameRef;
	 }
	
	 /**
	  * The caller supplies the node type p, so one method serves each join type.
	  */
	 public JXTRParseTreeNode JoinType(int p, String jform, String join)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(p);
			node.setTextAttr1(jform);
			node.setTextAttr2(join);
			return node;
		}
	 public JXTRParseTreeNode JoinSpecification(String on, JXTRParseTreeNode expr)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.ON);
			node.setTextAttr1(on);
			node.setNodeAttr1(expr);
			return node;
		}
	 /**
	  * Wraps an outer join in an ODBC escape, storing the brace and outer-keyword text; it reuses
	  * the TABLE_REFERENCE type.
	  */
	 public JXTRParseTreeNode OdbcJoinedTable(String openBrace, String odbcOuter, JXTRParseTreeNode node)
		{
			JXTRParseTreeNode node1 = new JXTRParseTreeNode(JXTRParseTreeNode.TABLE_REFERENCE);
			node1.setTextAttr1(openBrace);
			node1.setTextAttr2(odbcOuter);
			node1.setNodeAttr1(node);
			return node1;
		}
	 public JXTRParseTreeNode OdbcOuterJoin(String leftOrRight, boolean checkSecondAlias, JXTRParseTreeNode table1, 
			 JXTRParseTreeNode correlation1, JXTRParseTreeNode join, JXTRParseTreeNode table2, JXTRParseTreeNode correlation2, JXTRParseTreeNode joinSpec)
		{
		 verifyUniqueTableAlias(table1.getStatement(), (correlation1 == null) ? null : correlation1.getNodeAttr1().getTextAttr1());
		 // The first table's alias is always checked and the second only when the caller asks.
		 // Both go into the same alias map, so equal aliases on the two sides are reported.
		 if (checkSecondAlias)
			verifyUniqueTableAlias(table2.getStatement(), (correlation2 == null) ? null : correlation2.getNodeAttr1().getTextAttr1());
		 
		 JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.ODBC_OUTER_JOIN);
		 node.setTextAttr1(leftOrRight);
		 node.setNodeAttr1(table1);
		 node.setNodeAttr2(correlation1);
		 node.setNodeAttr3(join);
		 node.setNodeAttr4(table2);
		 node.setNodeAttr5(correlation2);
		 node.setNodeAttr6(joinSpec);
		 return node;
		}
	 
	 public JXTRParseTreeNode WhereClause(String where, JXTRParseTreeNode param)
	 {
		 JXTRParseTreeNode whereNode = new JXTRParseTreeNode(JXTRParseTreeNode.WHERE_CLAUSE);
		 whereNode.setTextAttr1(where);
		 whereNode.setNodeAttr1(param);
		 return whereNode;
	 }
	
	 public JXTRParseTreeNode GroupByClause(String groupby,String all_or_distinct, JXTRParseTreeNode gc)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.GROUP_BY);
			node.setTextAttr1(groupby);
			node.setTextAttr2(all_or_distinct);
			node.setNodeAttr1(gc);
			return node;
		}
	 
	 public JXTRParseTreeNode HavingClause(String having, JXTRParseTreeNode sc)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.HAVING);
			node.setTextAttr1(having);
			node.setNodeAttr1(sc);
			return node;
		}
	 
	 /**
	  * ORDER BY node with the keyword text, the optional second text and the sort-specification
	  * list.
	  */
	 public JXTRParseTreeNode OrderByClause(String orderby,String all, JXTRParseTreeNode ssl)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.ORDER_BY);
			node.setTextAttr1(orderby);
			node.setTextAttr2(all);
			node.setNodeAttr1(ssl);
			// Any ORDER BY anywhere in the statement sets this flag, and it stays set until reset.
			orderByDetected = true;
			return node;
		}
	 
	 public JXTRParseTreeNode l_SortSpecification(JXTRParseTreeNode node, String text)
		{
			return createNodeList(node, text);
		}
	 
	 /**
	  * Sort item holding the expression and its ordering specification.
	  */
	 public JXTRParseTreeNode SortSpecification(JXTRParseTreeNode expr, JXTRParseTreeNode oc)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SORT_SPEC);
			node.setNodeAttr1(expr);
			node.setNodeAttr2(oc);
			return node;
		}
	 
	 public JXTRParseTreeNode OrderingSpecification(String by)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.ORDERING_SPEC);
			node.setTextAttr1(by);
			return node;
		}
	 
	 public JXTRParseTreeNode UpdatabilityClause(String forText, String updateText, String readOnly,
	         String update, JXTRParseTreeNode cnlisting) 
	 {
		 JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.UPDATABILITY_CLAUSE);
			node.setTextAttr1(forText);
			node.setTextAttr2(updateText);
			node.setTextAttr3(readOnly);
			node.setTextAttr4(update);
			node.setNodeAttr1(cnlisting);
			return node;
	 }
	 
	 /**
	  * OR node: op1 is the keyword text, and t1 and t2 are the operands.
	  */
	 public JXTRParseTreeNode SearchCondition(String op1, JXTRParseTreeNode t1, JXTRParseTreeNode t2)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.OR);
			node.setTextAttr1(op1);
			node.setNodeAttr1(t1);
			node.setNodeAttr2(t2);
			return node;
		}
	 
	 public JXTRParseTreeNode BooleanTerm(String op2, JXTRParseTreeNode p1, JXTRParseTreeNode p2)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.AND);
			node.setTextAttr1(op2);
			node.setNodeAttr1(p1);
			node.setNodeAttr2(p2);
			return node;
		}
	 
	 /**
	  * Without a NOT keyword the predicate is returned as it is, adding no tree level.
	  */
	 public JXTRParseTreeNode BooleanFactor(String logi, JXTRParseTreeNode predicate)
		{
		 JXTRParseTreeNode boolean_factor = predicate;
		 if (logi != null)
		 {
			 boolean_factor = new JXTRParseTreeNode(JXTRParseTreeNode.NOT);
			 boolean_factor.setTextAttr1(logi);
			 boolean_factor.setNodeAttr1(predicate);
		 }
		 return boolean_factor;
		}
	 public JXTRParseTreeNode ExistsPredicate(String exist, JXTRParseTreeNode sq)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.EXISTS_PREDICATE);
			node.setTextAttr1(exist);
			node.setNodeAttr1(sq);
			return node;
		}
	 /**
	  * The caller supplies the node type p; the NOT, BETWEEN and AND texts fill textAttr1 to
	  * textAttr3.
	  */
	 public JXTRParseTreeNode BetweenPredicate(int p, String nota, String between, String ands, JXTRParseTreeNode value, 
			 JXTRParseTreeNode lowerBound, JXTRParseTreeNode upperBound)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(p);
			node.setTextAttr1(nota);
			node.setTextAttr2(between);
			node.setTextAttr3(ands);
			node.setNodeAttr1(value);
			node.setNodeAttr2(lowerBound);
			node.setNodeAttr3(upperBound);
			return node;
		}
	 public JXTRParseTreeNode ComparisonPredicate(JXTRParseTreeNode t1, JXTRParseTreeNode t2, JXTRParseTreeNode t3)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.COMP_PREDICATE);
			node.setNodeAttr1(t1);
			node.setNodeAttr2(t2);
			node.setNodeAttr3(t3);
			return node;
		}
	 public JXTRParseTreeNode CompOp(String CompOp)
		{
		 JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.COMP_OP);
		 node.setTextAttr1(CompOp);
		 return node;
		}
	 public JXTRParseTreeNode InPredicate(int p, String isornota, String in, JXTRParseTreeNode ip, JXTRParseTreeNode paraOrSele)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(p);
			node.setTextAttr1(isornota);
			node.setTextAttr2(in);
			
			node.setNodeAttr1(ip);
			node.setNodeAttr2(paraOrSele);
			return node;
		}
	 public JXTRParseTreeNode LikePredicate(int p, String isornota, String like, JXTRParseTreeNode ip, JXTRParseTreeNode paraOrSele, JXTRParseTreeNode paraOrSele1)
		{
			JXTRParseTreeNode node = new JXTRParseTreeNode(p);
			node.setTextAttr1(isornota);
			node.setTextAttr2(like);
			
			node.setNodeAttr1(ip);
			node.setNodeAttr2(paraOrSele);
			node.setNodeAttr3(paraOrSele1);
			return node;
		}
	 /**
	  * Returns null unless an ESCAPE keyword was given; the escape character is then stored in
	  * nodeAttr1.
	  */
	 public JXTRParseTreeNode o_EscapeCharacter(String escape, JXTRParseTreeNode character)
		{
		 JXTRParseTreeNode node = null;
		 if (escape == null)
			 return node;
		 
		 node = new JXTRParseTreeNode(JXTRParseTreeNode.ESCAPE);
		 node.setTextAttr1(escape);
		 node.setNodeAttr1(character);
		 return node;
		}
	 public JXTRParseTreeNode NullPredicate(int p, String isString, String isornota, String nullString, JXTRParseTreeNode ip)
		{
		 JXTRParseTreeNode node = new JXTRParseTreeNode(p);
		 node.setTextAttr1(isString);
		 node.setTextAttr2(isornota);
		 node.setTextAttr3(nullString);
		 node.setNodeAttr1(ip);
		 return node;
		}
	 public JXTRParseTreeNode QuantifiedComparisonPredicate(JXTRParseTreeNode rvc, JXTRParseTreeNode arithmeticOP, JXTRParseTreeNode all_or_any, JXTRParseTreeNode sq)
		{
		 JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.QUALIFIED_COMP_PREDICATE);
		 node.setNodeAttr1(rvc);
		 node.setNodeAttr2(arithmeticOP);
		 node.setNodeAttr3(all_or_any);
		 node.setNodeAttr4(sq);
		 return node;
		}
	 public JXTRParseTreeNode Quantifier(String all_or_any)
		{
		 JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.QUANTIFIER);
		 node.setTextAttr1(all_or_any);
		 return node;
		}
	
	public JXTRParseTreeNode l_RowValueConstructor(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	public JXTRParseTreeNode l_RowValueConstructorElement(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Ordinary select-list item: a value expression with an optional AS clause. QuerySpecification
	 * inspects nodeAttr1 for XML constructors.
	 */
	public JXTRParseTreeNode DerivedColumn(JXTRParseTreeNode valueExpression, JXTRParseTreeNode as_clause)
	{
		JXTRParseTreeNode derivedColumn = new JXTRParseTreeNode(JXTRParseTreeNode.DERIVED_COLUMN);
		derivedColumn.setNodeAttr1(valueExpression);
		derivedColumn.setNodeAttr2(as_clause);
		return derivedColumn;
	}
	
	public JXTRParseTreeNode AsClause(String as,  JXTRParseTreeNode column)
	{
		JXTRParseTreeNode asClause = new JXTRParseTreeNode(JXTRParseTreeNode.AS_CLAUSE);
		asClause.setTextAttr1(as);
		asClause.setNodeAttr1(column);
		return asClause;
	}

	/**
	 * A null list passes through; a column list is wrapped in parentheses.
	 */
	public JXTRParseTreeNode ol_UnqualifiedColumnName(JXTRParseTreeNode unameList)
	{
		JXTRParseTreeNode obyList = unameList;
		if (obyList != null)
			obyList = inParenthesis(obyList);
		return obyList;
	}
	
	public JXTRParseTreeNode l_UnqualifiedColumnName(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	public JXTRParseTreeNode l_ValueExpression(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	
	/**
	 * Binary + or -: op must be exactly one of these characters, any other text raises
	 * InternalError, and an empty op fails in charAt. For example, "-" builds a MINUS node with
	 * term on the left and term1 on the right.
	 */
	public JXTRParseTreeNode ValueExpression(String op, JXTRParseTreeNode term, JXTRParseTreeNode term1)
	{
		char c = op.charAt(0);
		if (op.length() > 1 || (c != '+' && c != '-'))
			throw new InternalError();
		
		int exprType;
		if (c == '+')
			exprType = JXTRParseTreeNode.PLUS;
		else
			exprType = JXTRParseTreeNode.MINUS;

		JXTRParseTreeNode binOp = new JXTRParseTreeNode(exprType);
		binOp.setTextAttr1(op);
		binOp.setNodeAttr1(term);
		binOp.setNodeAttr2(term1);
		return binOp;
	}
	
	/**
	 * Same rules as ValueExpression for * and /, giving a MULTIPLY or DIVIDE node.
	 */
	public JXTRParseTreeNode Term(String op, JXTRParseTreeNode factor, JXTRParseTreeNode factor1)
	{
		char c = op.charAt(0);
		if (op.length() > 1 || (c != '*' && c != '/'))
			throw new InternalError();
		
		int termType;
		if (c == '*')
			termType = JXTRParseTreeNode.MULTIPLY;
		else
			termType = JXTRParseTreeNode.DIVIDE;
		
		JXTRParseTreeNode t = new JXTRParseTreeNode(termType);
		t.setTextAttr1(op);
		t.setNodeAttr1(factor);
		t.setNodeAttr2(factor1);
		return t;
	}
	
	public JXTRParseTreeNode Factor(String sign, JXTRParseTreeNode parameterOrElement)
	{
		JXTRParseTreeNode factor = parameterOrElement;
		// Without a sign, the operand is returned unwrapped; a sign adds a UNARY_PLUS or
		// UNARY_MINUS level above it.
		if (sign != null)
		{
			char c = sign.charAt(0);
			if (sign.length() > 1 || (c != '+' && c != '-'))
				throw new InternalError();
			
			int nodeType;
			if (c == '+')
				nodeType = JXTRParseTreeNode.UNARY_PLUS;
			else
				nodeType = JXTRParseTreeNode.UNARY_MINUS;
			
			factor = new JXTRParseTreeNode(nodeType);
			factor.setTextAttr1(sign);
			factor.setNodeAttr1(parameterOrElement);
		}
		return factor;
	}
	
	
	/**
	 * The ValueFunction overloads each build one VALUE_FUNCTION node with zero to three argument
	 * slots.
	 */
	public JXTRParseTreeNode ValueFunction(String nodeText)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.VALUE_FUNCTION);
		node.setTextAttr1(nodeText);
		return node;
	}
	
	public JXTRParseTreeNode ValueFunction(String nodeText, JXTRParseTreeNode expr)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.VALUE_FUNCTION);
		node.setTextAttr1(nodeText);
		node.setNodeAttr1(expr);
		return node;
	}
	
	public JXTRParseTreeNode ValueFunction(String nodeText, JXTRParseTreeNode expr1, JXTRParseTreeNode expr2)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.VALUE_FUNCTION);
		node.setTextAttr1(nodeText);
		// The comma text is set only when a second argument exists, so a call with one argument
		// stores no separator.
		if (expr2 != null)
			node.setTextAttr2(",");
		node.setNodeAttr1(expr1);
		node.setNodeAttr2(expr2);
		return node;
	}
	
	public JXTRParseTreeNode ValueFunction(String nodeText, JXTRParseTreeNode expr1, JXTRParseTreeNode expr2, JXTRParseTreeNode expr3)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.VALUE_FUNCTION);
		node.setTextAttr1(nodeText);
		// Either a second or a third argument sets the separator.
		if (expr2 != null || expr3 != null)
			node.setTextAttr2(",");
		node.setNodeAttr1(expr1);
		node.setNodeAttr2(expr2);
		node.setNodeAttr3(expr3);
		return node;
	}
	
	/**
	 * ODBC function escape: brace and fn texts, with the function expression in nodeAttr1.
	 */
	public JXTRParseTreeNode OdbcFunction(String openBrace, String fnString, JXTRParseTreeNode element)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.ODBC_FN);
		node.setTextAttr1(openBrace);
		node.setTextAttr2(fnString);
		node.setNodeAttr1(element);
		return node;
	}
	
	/**
	 * Dotted object paths reuse createNodeList, so a single name carries no separator.
	 */
	public JXTRParseTreeNode DbObjectPath(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	
	public JXTRParseTreeNode Identifier(int nodeType, String nodeText)
	{
		// Delimited identifiers lose their first and last characters through trimQuotes; other
		// identifier types keep their text as it is.
		if (nodeType == JXTRParseTreeNode.DELIMITED_IDENTIFIER)
			nodeText = trimQuotes(nodeText);
		JXTRParseTreeNode node = new JXTRParseTreeNode(nodeType);
		node.setTextAttr1(nodeText);
		return node;
	}
	
	/**
	 * Handles both aggregate forms: a null node means COUNT(*) and builds a COUNT_STAR node;
	 * otherwise the given node passes through.
	 */
	public JXTRParseTreeNode SetFunctionSpecification(String text, JXTRParseTreeNode node)
	{
		JXTRParseTreeNode node1 = node;
		
		if (node == null)
		{
  		    node1 = new JXTRParseTreeNode(JXTRParseTreeNode.COUNT_STAR);
			node1.setTextAttr1(text);
		}
		
		// Set for either form; this flag is what lets detectNestedAggregates run.
		aggregateFound = true;
		return node1;
	}
	
	/**
	 * SET_FUNCTION node, one of the two types containsAggregate recognises as an aggregate.
	 */
	public JXTRParseTreeNode SQLGeneralSetFunction(String text, JXTRParseTreeNode quantifier, JXTRParseTreeNode expr)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SET_FUNCTION);
		node.setTextAttr1(text);
		node.setNodeAttr1(quantifier);
		node.setNodeAttr2(expr);
		return node;
	}
	
	public JXTRParseTreeNode SetQuantifier(String text)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SET_QUANTIFIER);
		node.setTextAttr1(text);
		return node;
	}
	
	public JXTRParseTreeNode User(String nodeText)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.USER);
		node.setTextAttr1(nodeText);
		return node;
	}
	
	public JXTRParseTreeNode Null(String text)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.NULL);
		node.setTextAttr1(text);
		return node;
	}
	
	public JXTRParseTreeNode DynamicParameterSpecification(String nodeText)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.DYNAMIC_PARAM);
		node.setTextAttr1(nodeText);
		// The pre-increment numbers markers from 1 in call order: the first gets 1, the third gets
		// 3, and numBindMarkers ends equal to the total.
		node.setIntAttr1(++numBindMarkers);
		return node;
	}
	
	/**
	 * Date, time and timestamp literals drop their enclosing characters through trimQuotes and
	 * keep only the inner text.
	 */
	public JXTRParseTreeNode DateLiteral(String dateLiteral)
	{
		String text = trimQuotes(dateLiteral);
		JXTRParseTreeNode dateNode = new JXTRParseTreeNode(JXTRParseTreeNode.DATE_LITERAL);
		dateNode.setTextAttr1(text);
		return dateNode;	
	}
	
	public JXTRParseTreeNode TimeLiteral(String timeLiteral)
	{
		String text = trimQuotes(timeLiteral);
		JXTRParseTreeNode timeNode = new JXTRParseTreeNode(JXTRParseTreeNode.TIME_LITERAL);
		timeNode.setTextAttr1(text);
		return timeNode;
	}
	
	public JXTRParseTreeNode TimestampLiteral(String timestampLiteral)
	{
		String text = trimQuotes(timestampLiteral);
		JXTRParseTreeNode timestampNode = new JXTRParseTreeNode(JXTRParseTreeNode.TIMESTAMP_LITERAL);
		timestampNode.setTextAttr1(text);
		return timestampNode;
	}
	
	/**
	 * Integer and unsigned numeric literals share the UNSIGNED_NUMERIC_LITERAL type and keep their
	 * text unchanged.
	 */
	public JXTRParseTreeNode IntegerLiteral(String integerLiteral)
	{
		JXTRParseTreeNode intNode = new JXTRParseTreeNode(JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL);
		intNode.setTextAttr1(integerLiteral);
		return intNode;
	}
	
	/**
	 * The stored string omits its first and last characters; the inner characters are kept as
	 * written.
	 */
	public JXTRParseTreeNode StringLiteral(String nodeText)
	{
		String str = trimQuotes(nodeText);
		JXTRParseTreeNode strNode = new JXTRParseTreeNode(JXTRParseTreeNode.STRING_LITERAL);
		strNode.setTextAttr1(str);
		return strNode;
	}
	
	public JXTRParseTreeNode HexLiteral(String hexLiteral)
	{
		JXTRParseTreeNode hexNode = new JXTRParseTreeNode(JXTRParseTreeNode.HEX_LITERAL);
		// Drops a two-character prefix and one trailing character; for example, X'1F' (5
		// characters) becomes 1F.
		hexNode.setTextAttr1(hexLiteral.substring(2, hexLiteral.length()-1));
		return hexNode;
	}
	
	public JXTRParseTreeNode SignedNumericLiteral(String operation, JXTRParseTreeNode unsignedNode)
	{
		char signSymbol = operation.charAt(0);
		
		if (operation.length() > 1 || (signSymbol != '+' && signSymbol != '-'))
			throw new InternalError();

		// operation must be a single + or -; unlike Factor, a sign node is always built here.
		int type = (signSymbol == '+') ? 	JXTRParseTreeNode.UNARY_PLUS : JXTRParseTreeNode.UNARY_MINUS;
		JXTRParseTreeNode element = new JXTRParseTreeNode(type);
		element.setTextAttr1(operation);
		element.setNodeAttr1(unsignedNode);
		return element;
	}
	
	public JXTRParseTreeNode UnsignedNumericLiteral(String number)
	{
		JXTRParseTreeNode element = new JXTRParseTreeNode(JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL);
		element.setTextAttr1(number);
		return element;
	}
	
	public JXTRParseTreeNode CastSpecification(String open, String as, JXTRParseTreeNode expression, JXTRParseTreeNode dataType)
	{
		JXTRParseTreeNode cast = new JXTRParseTreeNode(JXTRParseTreeNode.CAST);
		cast.setTextAttr1(open);
		cast.setTextAttr2(as);
		cast.setNodeAttr1(expression);
		cast.setNodeAttr2(dataType);
		return cast;
	}
	
	public JXTRParseTreeNode l_TypeSpecifier(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	public JXTRParseTreeNode LiteralTypeSpecifier(String nodeText)
	{
		JXTRParseTreeNode literal = new JXTRParseTreeNode(JXTRParseTreeNode.TYPE_SPECIFIER); 
		literal.setTextAttr1(nodeText);
		return literal;
	}
	
	public JXTRParseTreeNode IdentifierTypeSpecifier(JXTRParseTreeNode identifier)
	{
		JXTRParseTreeNode literal = new JXTRParseTreeNode(JXTRParseTreeNode.TYPE_SPECIFIER);
		// Only the identifier's text is kept; its node type, such as delimited, is not carried
		// over.
		literal.setTextAttr1(identifier.getTextAttr1());
		return literal;
	}
	
	/**
	 * The value-expression arguments of a type are wrapped in parentheses.
	 */
	public JXTRParseTreeNode l_ValueExpressionTypeSpecifier(JXTRParseTreeNode element)
	{
		return inParenthesis(element);
	}
	
	public JXTRParseTreeNode ODBCDataType(String odbcDataType)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.ODBC_DATA_TYPE);
		node.setTextAttr1(odbcDataType);
		return node;
	}
	
	// SQL/XML Clauses
	
	public JXTRParseTreeNode sqlxml_agg(String openTag, JXTRParseTreeNode valueExpression, JXTRParseTreeNode orderByClause)
{
		// Sets both SQL/XML flags. SQLXML_AGG is also one of the types QuerySpecification treats
		// as an XML constructor.
		sqlXmlClausesDetected    = true;
		sqlXmlAggClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SQLXML_AGG);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(valueExpression);
		node.setNodeAttr2(orderByClause);
		return node;
	}
	
	/**
	 * SQLXML_ATTRIBUTES is not in QuerySpecification's constructor list, so attributes do not
	 * count as nested queries on their own.
	 */
	public JXTRParseTreeNode sqlxml_attributes(String openTag, JXTRParseTreeNode element)
	{
		sqlXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SQLXML_ATTRIBUTES);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(element);
		return node;
	}
	
	public JXTRParseTreeNode l_sqlxml_attribute(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	public JXTRParseTreeNode sqlxml_concatenation(String openTag, JXTRParseTreeNode element)
	{
		sqlXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SQLXML_CONCAT);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(element);
		return node;
	}
	
	public JXTRParseTreeNode l_xml_value_expression(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Stores the element text in textAttr2 and up to three child parts in nodeAttr1 to nodeAttr3.
	 */
	public JXTRParseTreeNode sqlxml_element(String openTag, String text, JXTRParseTreeNode node1, JXTRParseTreeNode node2, JXTRParseTreeNode node3)
	{
		sqlXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SQLXML_ELEMENT);
		node.setTextAttr1(openTag);
		node.setTextAttr2(text);
		node.setNodeAttr1(node1);
		node.setNodeAttr2(node2);
		node.setNodeAttr3(node3);
		return node;
	}
	
	public JXTRParseTreeNode l_sqlxml_element_content(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	public JXTRParseTreeNode sqlxml_forest(String openTag, JXTRParseTreeNode element)
	{
		sqlXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.SQLXML_FOREST);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(element);
		return node;
	}

	public JXTRParseTreeNode l_sqlxml_forest_element(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	public JXTRParseTreeNode InsertStatement(String insert, JXTRParseTreeNode target, JXTRParseTreeNode insert_colums_and_source, JXTRParseTreeNode secondTwo) 
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.INSERT);
		node.setTextAttr1(insert);
		node.setNodeAttr1(target);
		node.setNodeAttr2(insert_colums_and_source);
		node.setNodeAttr3(secondTwo);
		return node;
	}
	
	/**
	 * Sets the JXTR XML flag; the first text, named for document or content, goes in textAttr1 and
	 * the namespace in nodeAttr2.
	 */
	public JXTRParseTreeNode xml_document_source(String doc_or_content, JXTRParseTreeNode doc, JXTRParseTreeNode namespace)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_DOCUMENT_SOURCE);
		node.setTextAttr1(doc_or_content);
		node.setNodeAttr1(doc);
		node.setNodeAttr2(namespace);
		return node;
	}
	
	public JXTRParseTreeNode l_xml_namespace_def(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Shares the XML_NAMESPACE type with xml_namespace_node but makes no name check.
	 */
	public JXTRParseTreeNode xml_namespace_def(String namespaceString, JXTRParseTreeNode url, JXTRParseTreeNode id)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.XML_NAMESPACE);
		node.setTextAttr1(namespaceString);
		node.setNodeAttr1(url);
		node.setNodeAttr2(id);
		return node;
	}
	
	public JXTRParseTreeNode l_insert_into(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Fragment node with the table, document, values and query parts in nodeAttr1 to nodeAttr4.
	 */
	public JXTRParseTreeNode insert_into(String openTag, JXTRParseTreeNode table, JXTRParseTreeNode doc, JXTRParseTreeNode values, JXTRParseTreeNode query)
	{
		JXTRParseTreeNode insert_into = new JXTRParseTreeNode(JXTRParseTreeNode.INSERT_FRAGMENT);
		insert_into.setTextAttr1(openTag);
		insert_into.setNodeAttr1(table);
		insert_into.setNodeAttr2(doc);
		insert_into.setNodeAttr3(values);
		insert_into.setNodeAttr4(query);
		return insert_into;
	}
	
	public JXTRParseTreeNode xml_row_pattern_spec(String openTag, JXTRParseTreeNode nodeSet)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode pattern = new JXTRParseTreeNode(JXTRParseTreeNode.XML_ROW_PATTERN);
		pattern.setTextAttr1(openTag);
		pattern.setNodeAttr1(nodeSet);
		return pattern;
	}
	
	/**
	 * XPath expression node; the namespace, passing and column-name parts fill nodeAttr2 to
	 * nodeAttr4.
	 */
	public JXTRParseTreeNode xml_xpath_expr(String openTag, JXTRParseTreeNode nodeSet, JXTRParseTreeNode namespace, JXTRParseTreeNode passing, JXTRParseTreeNode columnNames)
	{
		jxtrXmlClausesDetected = true;
		JXTRParseTreeNode expr = new JXTRParseTreeNode(JXTRParseTreeNode.XML_XPATH);
		expr.setTextAttr1(openTag);
		expr.setNodeAttr1(nodeSet);
		expr.setNodeAttr2(namespace);
		expr.setNodeAttr3(passing);
		expr.setNodeAttr4(columnNames);
		return expr;
	}
	
	public JXTRParseTreeNode UpdateStatementSearched(String openTag, JXTRParseTreeNode table, JXTRParseTreeNode updateItems, JXTRParseTreeNode searchedCondition)
	{
		JXTRParseTreeNode state = new JXTRParseTreeNode(JXTRParseTreeNode.UPDATE);
		state.setTextAttr1(openTag);
		state.setNodeAttr1(table);
		state.setNodeAttr2(updateItems);
		state.setNodeAttr3(searchedCondition);
		return state;
	}
	
	public JXTRParseTreeNode l_UpdateStatementSearched(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * Update fragment: the lockMode text goes in textAttr1 and the ORDER BY in nodeAttr4.
	 */
	public JXTRParseTreeNode UpdateStatementSearchedItem(String lockMode, JXTRParseTreeNode table, JXTRParseTreeNode setClause, JXTRParseTreeNode where, JXTRParseTreeNode orderBy)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.UPDATE_FRAGMENT);
		node.setTextAttr1(lockMode);
		node.setNodeAttr1(table);
		node.setNodeAttr2(setClause);
		node.setNodeAttr3(where);
		node.setNodeAttr4(orderBy);
		return node;
	}
	
	public JXTRParseTreeNode l_SetClause(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * SET item holding the target column in nodeAttr1 and the new value in nodeAttr2.
	 */
	public JXTRParseTreeNode SetClause(String openTag, JXTRParseTreeNode column, JXTRParseTreeNode newValue)
	{
		JXTRParseTreeNode setClause = new JXTRParseTreeNode(JXTRParseTreeNode.SET_CLAUSE);
		setClause.setTextAttr1(openTag);
		setClause.setNodeAttr1(column);
		setClause.setNodeAttr2(newValue);
		return setClause;
	}
	
	public JXTRParseTreeNode o_SearchCondition(String openTag, JXTRParseTreeNode search)
	{
		JXTRParseTreeNode where = null;
		// No WHERE keyword means no clause, and the search argument is then ignored.
		if (openTag == null)
			return null;
		where = new JXTRParseTreeNode(JXTRParseTreeNode.WHERE_CLAUSE);
		where.setTextAttr1(openTag);
		where.setNodeAttr1(search);
		return where;
	}
	
	/**
	 * DELETE keeps its ORDER BY in nodeAttr3, unlike the update fragment, which uses nodeAttr4.
	 */
	public JXTRParseTreeNode DeleteStatementSearched(String openTag, JXTRParseTreeNode table, JXTRParseTreeNode searchedItem, JXTRParseTreeNode orderBy)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.DELETE);
		node.setTextAttr1(openTag);
		node.setNodeAttr1(table);
		node.setNodeAttr2(searchedItem);
		node.setNodeAttr3(orderBy);
		return node;
	}
	
	public JXTRParseTreeNode l_DeleteStatementSearched(JXTRParseTreeNode node, String text)
	{
		return createNodeList(node, text);
	}
	
	/**
	 * The searchCondition argument goes in nodeAttr1 and the where argument in nodeAttr2, after
	 * the lockMode text.
	 */
	public JXTRParseTreeNode DeleteStatementSearchedItem(String lockMode, JXTRParseTreeNode searchCondition, JXTRParseTreeNode where, JXTRParseTreeNode orderBy)
	{
		JXTRParseTreeNode node = new JXTRParseTreeNode(JXTRParseTreeNode.DELETE_FRAGMENT);
		node.setTextAttr1(lockMode);
		node.setNodeAttr1(searchCondition);
		node.setNodeAttr2(where);
		node.setNodeAttr3(orderBy);
		return node;
	}
}
