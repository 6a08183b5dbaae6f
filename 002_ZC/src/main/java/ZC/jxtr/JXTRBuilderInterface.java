/*
 * Turns a query string into a Swing tree. rewrite() runs the query rewriter in builder mode to
 * fill an XML constructor. It then walks the constructor's pre-root list and root through rewrite2
 * and addChildren, inserting one tree node per constructor node through abstract factory methods
 * that a subclass supplies. A constructor node that gets no tree node of its own hands its
 * children to the enclosing tree node. Private helpers derive the select list and hint text for
 * query nodes. The static parse-tree accessors and build() walk a parse tree directly into plain
 * tree nodes labelled with string literals.
 */
package ZC.jxtr;

import ZC.jxtrbuilder.util.Assert;

import java.util.AbstractList;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Rewrites a query and builds a Swing tree from the resulting XML
 * constructor nodes. Subclasses create the actual tree nodes.
 */
public abstract class JXTRBuilderInterface
{

	/**
	 * One rewriter per builder, switched to builder mode once in the constructor, so every
	 * rewrite() call on this instance runs in that mode.
	 */
	private JXTRQueryRewrite rw_ = new JXTRQueryRewrite();

	public JXTRBuilderInterface()
	{
		rw_.setRewrite4Builder(true);
	}

	public abstract DefaultMutableTreeNode createRootElementNode(String name);

	public abstract DefaultMutableTreeNode createAttributeNodeAsConstant(
			String name, String value);

	public abstract DefaultMutableTreeNode createAttributeNodeAsSelExpr(
			String name, String expr, boolean isXMLKey);

	public abstract DefaultMutableTreeNode createAttributeNodeAsSQLQuery(
			String name, String query);

	public abstract DefaultMutableTreeNode createCDataNodeAsSelExpr(String expr);

	public abstract DefaultMutableTreeNode createCDataNodeAsConstant(
			String value);

	public abstract DefaultMutableTreeNode createCommentNode(String comment);

	public abstract DefaultMutableTreeNode createConstantNode(String value);

	public abstract DefaultMutableTreeNode createElementNode(String name,
			boolean isXMLKey);

	public abstract DefaultMutableTreeNode createExternalDTDNode(
			String publicId, String systemId);

	public abstract DefaultMutableTreeNode createHideNode(String statement,
			boolean isXMLKey);

	public abstract DefaultMutableTreeNode createNamespaceNode(String prefix,
			String uri);

	public abstract DefaultMutableTreeNode createProcessingInstructionNode(
			String target, String data);

	public abstract DefaultMutableTreeNode createQueryNode(AbstractList list2,
			String from, String hints);

	public abstract DefaultMutableTreeNode createSelectExprNode(String expr,
			boolean isXMLKey);
			
	public abstract DefaultMutableTreeNode createConcatNode()
	throws Exception ;

	public abstract DefaultMutableTreeNode createForestNode()
	throws Exception ;

	public abstract DefaultMutableTreeNode createForestElementNode(String name,
				boolean isXMLKey) throws Exception ;
	
	public abstract DefaultMutableTreeNode createAggNode(String groupClause) ;

	public abstract String constructName(String tag, String alias);

	/**
	 * Checks whether the passed string is a valid XML name.
	 */
	public static boolean isValidXMLName(String name)
	{
		return JXTRXMLNames.verifyXMLName(name);
	}

	/**
	 * Rewrites the query and adds the resulting nodes below the given node.
	 */
	public void rewrite(String xmlquery, DefaultTreeModel model,
			DefaultMutableTreeNode root) throws JXTRException, Exception
	{
		JXTRXMLConstructor con = new JXTRXMLConstructor((JXTRDatabaseInformation) null);
		rw_.rewrite(xmlquery, 4, con, null, null,
				null, null);
		// Pre-root nodes are rewritten under root first, so they come before the root element (or
		// root content) among root's children.
		LinkedList xmlNodeList = con.preRoot;

		if (xmlNodeList != null)
		{
			for (int i = 0; i < xmlNodeList.size(); i++)
			{
				rewrite2(model, root, (JXTRXMLConstructorNode) xmlNodeList
						.get(i));
			}
		}
		// When the rewrite set a root tag, a single root element node is appended to root and the
		// root's children go beneath it; otherwise those children are appended directly to root.
		if (con.rootTagSet)
		{
			DefaultMutableTreeNode rootNode = createRootElementNode(con
					.getRoot().elementName);
			model.insertNodeInto(rootNode, root, model.getChildCount(root));
			addChildren(model, rootNode, con.getRoot());
		}
		else
		{
			addChildren(model, root, con.getRoot());
		}
	}

	/**
	 * Appends each child of n, in list order, under parent by way of rewrite2; a null children
	 * list adds nothing.
	 */
	private void addChildren(DefaultTreeModel model,
			DefaultMutableTreeNode parent, JXTRXMLConstructorNode n)
			throws JXTRException, Exception
	{
		if (n.children == null)
			return;
		for (int i = 0; i < n.children.size(); i++)
		{
			rewrite2(model, parent, (JXTRXMLConstructorNode) (n.children
					.get(i)));
		}
	}

	/**
	 * Maps one constructor node to at most one tree node by its type code, appends it as the last
	 * child of root, then recurses into the node's children. Types 0 and 7 throw an Error. A type
	 * code with no case leaves cur null, so that node's children are attached straight to root.
	 */
	protected void rewrite2(DefaultTreeModel model,
			DefaultMutableTreeNode root, JXTRXMLConstructorNode n)
			throws JXTRException, Exception
	{

		DefaultMutableTreeNode cur = null;
		JXTRParseTreeNode pn;
		// n.type is the kind of XML constructor node
		switch (n.type)
		{
			case 0:
			case 7:
				throw new Error("Unhandled node type");
			case 1:
				// The hints string is null when no hint is set; columns come from the constructor
				// subtree below n, the from clause from its parse node.
				String hintsString = constructHintsString(n);
				cur = createQueryNode(getColumnList(n),
					SQLParser.getFromClause(n.parseNode), hintsString);
				break;
			case 2:
				// An element whose parent is a forest node (type 16) goes through the forest
				// element factory; this reads n.parent, so an element node needs a parent here.
				if (n.parent.type == 16)
					cur = createForestElementNode(constructName(n.elementName, n.origName), n.isXMLKey);
				else
					cur = createElementNode(
							constructName(n.elementName, n.origName), n.isXMLKey);
				break;
			case 3:
				// If the expression contains an identifier, NULL, COUNT(*) or dynamic parameter
				// anywhere, it becomes a selection-expression attribute; otherwise it is a
				// constant, shown without its surrounding single quotes, e.g. 'abc' becomes abc.
				if (selectExprIncludesIdentifier(n.parseNode))
					cur = createAttributeNodeAsSelExpr(
							constructName(n.attributeName, n.origName),
							stripQuotes(n.parseNode.getStatement(), '\''),
							n.isXMLKey);
				else
					cur = createAttributeNodeAsConstant(
							constructName(n.attributeName, n.origName),
							stripQuotes(n.parseNode.getStatement(), '\''));
				break;
			case 4:
				cur = createAttributeNodeAsConstant(constructName(
						n.attributeName, n.origName), n.constantValue);
				break;
			case 5:
				cur = createNamespaceNode(constructName(n.nameSpacePrefix,
						n.origName), n.nameSpaceURI);
				break;
			case 6:
				String exprText = n.parseNode.getStatement();
				// A derived column name is appended as an alias, e.g. statement a+b with derived
				// name X gives a+b as "X" when isQuotedIdentifier holds and a+b as X otherwise.
				if (n.derivedColumnName != null)
				{
					if (isQuotedIdentifier(n))
						exprText = exprText + " as \"" + n.derivedColumnName
								+ "\"";
					else
						exprText = exprText + " as " + n.derivedColumnName;
				}
				// A constant has its quotes stripped after the alias is appended, so an aliased
				// literal ends in the alias, not a quote, and is kept whole.
				if (selectExprIncludesIdentifier(n.parseNode))
					cur = createSelectExprNode(exprText, n.isXMLKey);
				else
					cur = createConstantNode(stripQuotes(exprText, '\''));
				break;
            case 8:
            case 9:
				if (selectExprIncludesIdentifier(n.parseNode))
					cur = createCDataNodeAsSelExpr(stripQuotes(n.parseNode
							.getStatement(), '\''));
				else
					cur = createCDataNodeAsConstant(stripQuotes(n.parseNode
							.getStatement(), '\''));
				break;
			case 10:
				cur = createAttributeNodeAsSQLQuery(constructName(
						n.attributeName, n.origName), n.parseNode.getStatement());
				break;
				case 11:
					cur = createExternalDTDNode(n.publicId, n.systemId);
					break;
				case 12:
					cur = createProcessingInstructionNode(n.piTarget, n.piData);
					break;
				case 13:
					cur = createCommentNode(n.comment);
					break;
				case 14:
					cur = createHideNode(n.parseNode.getStatement(), n.isXMLKey);
					break;
				case 15:
					cur = createConcatNode();
					break;
				case 16:
					cur = createForestNode();
					break;
				case 17:
					String groupBy = "";
					// The group text is the statement of nodeAttr2's first attribute, asserted to
					// be ORDER_BY over a NODE_LIST; without nodeAttr2 an empty string is passed.
					pn = n.parseNode.nodeAttr2;
					if (pn != null) 
					{
						Assert.assert_(pn.type == JXTRParseTreeNode.ORDER_BY);
						Assert.assert_(pn.nodeAttr1.type == JXTRParseTreeNode.NODE_LIST);
						groupBy = pn.nodeAttr1.getStatement();
					}
					cur = createAggNode(groupBy);
				break;
		}
		if (cur != null)
		{
			model.insertNodeInto(cur, root, model.getChildCount(root));

			// Attribute types 3, 4 and 10 are leaves: their constructor children are never
			// visited.
			if (n.type != 4
					&& n.type != 10
					&& n.type != 3)
			{
				addChildren(model, cur, n);
			}
		}
		else
		{
			// Without a tree node of its own, the children go below root.
			Assert
					.require(n.type != 4
							&& n.type != 10
							&& n.type != 3);
			addChildren(model, root, n);
		}
	}

	/**
	 * Returns true if the parse tree below parent contains any delimited or regular identifier,
	 * NULL, COUNT(*) or dynamic parameter; reaching one of these ends the descent. The six node
	 * attributes are searched in order, then the node list, stopping at the first hit. A null node
	 * gives false, so a tree of only literals and operators returns false.
	 */
	private boolean selectExprIncludesIdentifier(JXTRParseTreeNode parent)
	{
		boolean includesIdentifier = false;

		if (parent != null)
		{
			int type = parent.getType();
			if ((type != JXTRParseTreeNode.DELIMITED_IDENTIFIER)
					&& (type != JXTRParseTreeNode.REGULAR_IDENTIFIER)
					&& (type != JXTRParseTreeNode.NULL)
					&& (type != JXTRParseTreeNode.COUNT_STAR)
					&& (type != JXTRParseTreeNode.DYNAMIC_PARAM))
			{

				includesIdentifier = selectExprIncludesIdentifier(parent
						.getNodeAttr1());
				if (!includesIdentifier)
					includesIdentifier = selectExprIncludesIdentifier(parent
							.getNodeAttr2());
				if (!includesIdentifier)
					includesIdentifier = selectExprIncludesIdentifier(parent
							.getNodeAttr3());
				if (!includesIdentifier)
					includesIdentifier = selectExprIncludesIdentifier(parent
							.getNodeAttr4());
				if (!includesIdentifier)
					includesIdentifier = selectExprIncludesIdentifier(parent
							.getNodeAttr5());
				if (!includesIdentifier)
					includesIdentifier = selectExprIncludesIdentifier(parent
							.getNodeAttr6());

				LinkedList list = parent.getNodeList();
				if (list != null)
				{
					for (int i = 0; i < list.size() && !includesIdentifier; i++)
					{
						includesIdentifier = selectExprIncludesIdentifier((JXTRParseTreeNode) list
								.get(i));
					}
				}
			}
			else
			{
				includesIdentifier = true;
			}
		}
		return includesIdentifier;
	}

	/**
	 * Builds semicolon-separated key=value pairs from the hints of a nested query's engine object,
	 * in the fixed order rewrite algorithm, null replacement, binary encoding, timestamp encoding.
	 * For example, algorithm 2 with binary encoding 2 gives
	 * rewrite_algorithm=sorted_outer_union;binary_encoding=hex. Codes other than those listed
	 * throw an Error.
	 */
	private String constructHintsString(JXTRXMLConstructorNode queryNode)
	{
		StringBuffer b = new StringBuffer();

		boolean added = false;

		if (queryNode.engineObject != null
				&& queryNode.engineObject instanceof JXTRNestedQueryData)
		{

			JXTRNestedQueryData data = (JXTRNestedQueryData)queryNode.engineObject;
			JXTRHintParser parser = data.hints;

			if (parser != null)
			{
				if (parser.isRewriteAlgorithmSet())
				{
					switch (parser.getRewriteAlgorithm())
					{
						case 1:
							b.append("rewrite_algorithm=nested_loop");
							added = true;
							break;
						case 2:
							b.append("rewrite_algorithm=sorted_outer_union");
							added = true;
							break;
						case 3:
							b.append("rewrite_algorithm=for_xml_explicit");
							added = true;
							break;
						case 5:
							b.append("rewrite_algorithm=outer_union");
							added = true;
							break;
						default:
							throw new Error("Internal Error");
					}
				}

				if (parser.isNullReplacementSet())
				{
					// The separator is written only once an entry exists, so the result never
					// starts with a semicolon.
					if (added)
						b.append(";");
					b.append("null_replacement=");
					b.append(parser.getNullReplacement());
					added = true;
				}

				if (parser.isBinaryEncodingSet())
				{
					if (added)
						b.append(";");

					switch (parser.getBinaryEncoding())
					{
						case 1:
							added = true;
							b.append("binary_encoding=base64");
							break;
						case 2:
							b.append("binary_encoding=hex");
							added = true;
							break;
						default:
							throw new Error("Internal Error");
					}
				}

				if (parser.isTimestampEncodingSet())
				{
					if (added)
						b.append(";");

					switch (parser.getTimestampEncoding())
					{
						case 1:
							added = true;
							b.append("timestamp_encoding=odbc");
							break;
						case 2:
							added = true;
							b.append("timestamp_encoding=iso8601");
							break;
						default:
							throw new Error("Internal Error");
					}
				}

			}
		}

		// An empty buffer means no hint was set; callers receive null rather than an empty string.
		return b.length() == 0 ? null : b.toString();
	}

	/**
	 * Checks whether the first attribute of the sibling in the parent's second slot is a delimited
	 * identifier. Any null along that path raises a NullPointerException that is caught, leaving
	 * the default of true.
	 */
	private static boolean isQuotedIdentifier(JXTRXMLConstructorNode xmlNode)
	{
		boolean isQuoted = true;
		try
		{
			JXTRParseTreeNode tmp = xmlNode.parseNode.parent.nodeAttr2;
			isQuoted = tmp.nodeAttr1.type == JXTRParseTreeNode.DELIMITED_IDENTIFIER;
		}
		catch (NullPointerException exc)
		{
		}

		return isQuoted;
	}

	/**
	 * Fixed count independent of the node, matching the one-based indices 1 to 6 accepted by
	 * getNodeAttr.
	 */
	static int getNrNodeAttr(JXTRParseTreeNode node)
	{
		return 6;
	}

	/**
	 * One-based index; anything outside 1 to 6 throws an Error.
	 */
	static JXTRParseTreeNode getNodeAttr(JXTRParseTreeNode node, int index)
	{
		switch (index)
		{
			case 1:
				return node.getNodeAttr1();
			case 2:
				return node.getNodeAttr2();
			case 3:
				return node.getNodeAttr3();
			case 4:
				return node.getNodeAttr4();
			case 5:
				return node.getNodeAttr5();
			case 6:
				return node.getNodeAttr6();
			default:
				throw new Error();
		}
	}

	/**
	 * Fixed count matching the indices 1 to 6 accepted by getTextAttr.
	 */
	static int getNrTextAttr(JXTRParseTreeNode node)
	{
		return 6;
	}

	static String getTextAttr(JXTRParseTreeNode node, int index)
	{
		switch (index)
		{
			case 1:
				return node.getTextAttr1();
			case 2:
				return node.getTextAttr2();
			case 3:
				return node.getTextAttr3();
			case 4:
				return node.getTextAttr4();
			case 5:
				return node.getTextAttr5();
			case 6:
				return node.getTextAttr6();
			default:
				throw new Error();
		}
	}

	/**
	 * Only index 1 is valid for getIntAttr.
	 */
	static int getNrIntAttr(JXTRParseTreeNode node)
	{
		return 1;
	}

	static int getIntAttr(JXTRParseTreeNode node, int index)
	{
		switch (index)
		{
			case 1:
				int dummy = node.getIntAttr1();
				return dummy;
		}
		throw new Error();
	}

	/**
	 * Returns the first non-null node attribute, in index order 1 to 6, whose type equals type, or
	 * null if there is none.
	 */
	static JXTRParseTreeNode findNodeAttr(JXTRParseTreeNode p, int type)
	{
		int nAttr = getNrNodeAttr(p);
		for (int i = 1; i <= nAttr; i++)
		{
			JXTRParseTreeNode cur = getNodeAttr(p, i);
			if (cur == null)
				continue;
			if (cur.getType() == type)
				return cur;
		}
		return null;
	}

	/**
	 * Returns null when the node has no list, so callers must check before iterating.
	 */
	static ListIterator getChildren(JXTRParseTreeNode p)
	{
		if (p.nodeList != null)
			return p.nodeList.listIterator();
		return null;
	}

	/**
	 * Mirrors a parse tree into plain tree nodes. Each XML_ELEMENT attribute gets a new node
	 * labelled with the text of its first string-literal attribute (empty if none), and its
	 * subtree is built beneath it. Other attributes are walked under the same parent. In the node
	 * list, each XML_ATTRIBUTE adds a labelled leaf, then every entry is walked under parent.
	 */
	private void build(JXTRParseTreeNode p, DefaultTreeModel model,
			DefaultMutableTreeNode parent)
	{
		getTextAttr(p, 1);

		int nAttr = getNrNodeAttr(p);
		for (int i = 1; i <= nAttr; i++)
		{
			JXTRParseTreeNode cur = getNodeAttr(p, i);
			if (cur == null)
				continue;
			if (cur.getType() == JXTRParseTreeNode.XML_ELEMENT)
			{
				JXTRParseTreeNode aName = findNodeAttr(cur, JXTRParseTreeNode.STRING_LITERAL);
				String s = aName != null ? aName.getTextAttr1() : "";
				DefaultMutableTreeNode _parent = new DefaultMutableTreeNode(s);
				model.insertNodeInto(_parent, parent, model
						.getChildCount(parent));
				build(cur, model, _parent);
			}
			else
			{
				build(cur, model, parent);
			}
		}
		ListIterator iter = getChildren(p);
		while (iter != null && iter.hasNext())
		{
			JXTRParseTreeNode cur = (JXTRParseTreeNode) iter.next();
			if (cur == null)
				continue;
			if (cur.getType() == JXTRParseTreeNode.XML_ATTRIBUTE)
			{
				JXTRParseTreeNode aName = findNodeAttr(cur, JXTRParseTreeNode.STRING_LITERAL);
				String s = aName != null ? aName.getTextAttr1() : "";
				model.insertNodeInto(new DefaultMutableTreeNode(s), parent,
						model.getChildCount(parent));
			}
			build(cur, model, parent);
		}
	}

	/**
	 * Returns a list of columns which should appear in the <br>
	 * select list of the final SQL query.
	 */
	private static AbstractList getColumnList(JXTRParseTreeNode stmt)
	{
		// A null node or one that is not a query specification yields an empty list. Otherwise the
		// statements of attribute 2's node list are returned in order without duplicates;
		// attribute 2 and its list must then be present.
		LinkedList returnList = new LinkedList();

		if (stmt == null || stmt.getType() != JXTRParseTreeNode.QUERY_SPECIFICATION)
			return returnList;

		JXTRParseTreeNode tmp = getNodeAttr(stmt, 2);

		LinkedList nodeList = tmp.nodeList;
		for (int i = 0; i < nodeList.size(); i++)
		{
			tmp = (JXTRParseTreeNode) nodeList.get(i);
			addUniqueToList(returnList, tmp.getStatement());
		}
		return returnList;
	}

	/**
	 * Returns a list of columns which should appear in the <br>
	 * select list of the final SQL query.
	 */
	private static LinkedList getColumnList(JXTRXMLConstructorNode xmlRoot)
	{

		// Non-literal columns are preferred. If there are none, the literal columns are used, and
		// if there are none of those either, a single 'dummy' entry keeps the select list from
		// being empty.
		LinkedList returnList = new LinkedList();
		LinkedList returnAttributeList = new LinkedList();

		addToSelectList(xmlRoot, returnList, returnAttributeList);

		if (returnList.size() == 0)
		{
			if (returnAttributeList.size() > 0)
				return returnAttributeList;
			else
				returnList.add("'dummy'");
		}

		return returnList;
	}

	/**
	 * Types 6, 3 and 8 contribute their statement text, aliased as in rewrite2; string-literal
	 * expressions go to the attribute list. Other types recurse into their children, but nested
	 * query nodes (type 1) are skipped, since rewrite2 builds their own column list when it
	 * reaches them.
	 */
	private static void addToSelectList(JXTRXMLConstructorNode xmlNode,
			LinkedList returnList, LinkedList returnAttributeList)
	{

		if (xmlNode != null)
		{
			if (xmlNode.type == 6
					|| xmlNode.type == 3
					|| xmlNode.type == 8)
			{
				String columnText = null;
				if (xmlNode.derivedColumnName != null)
				{
					if (isQuotedIdentifier(xmlNode))
						columnText = xmlNode.parseNode.getStatement()
								+ " as \"" + xmlNode.derivedColumnName + "\"";
					else
						columnText = xmlNode.parseNode.getStatement() + " as "
								+ xmlNode.derivedColumnName;
				}
				else
				{
					columnText = xmlNode.parseNode.getStatement();
				}
				if (xmlNode.parseNode.getType() != JXTRParseTreeNode.STRING_LITERAL)
				{
					addUniqueToList(returnList, columnText);
				}
				else
				{
					addUniqueToList(returnAttributeList, columnText);
				}
			}
			else
			{
				if (xmlNode.children != null)
				{
					for (int i = 0; i < xmlNode.children.size(); i++)
					{
						JXTRXMLConstructorNode child = (JXTRXMLConstructorNode) (xmlNode.children
								.get(i));
						if (child.type != 1)
							addToSelectList(child, returnList,
									returnAttributeList);
					}
				}
			}
		}
	}

	/**
	 * Exact, case-sensitive string comparison; the first occurrence keeps its position.
	 */
	private static void addUniqueToList(LinkedList list, String column)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (column.compareTo((String) list.get(i)) == 0)
				return;
		}
		list.add(column);
	}

	/**
	 * Removes one pair of quotes only when both the first and last characters are quoteChar, e.g.
	 * 'ab' becomes ab while ab' is unchanged. The statement must be non-empty.
	 */
	private static String stripQuotes(String statement, char quoteChar)
	{
		int last = statement.length() - 1;
		if (statement.charAt(0) == quoteChar
				&& statement.charAt(last) == quoteChar)
		{
			return statement.substring(1, last);
		}
		else
		{
			return statement;
		}
	}

}
