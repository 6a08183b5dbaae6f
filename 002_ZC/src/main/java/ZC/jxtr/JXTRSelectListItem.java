package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;

/**
 * JXTRSelectListItem
 * This object is used in the query tree and maintains an expression from the <code>SELECT LIST</code>.
 * Expresions form the select list according to JXTR syntax:
 * <ul>
 * <li> ScalarExpressions</li>
 * <li> Query Specs </li>
 * </ul>
 */
class JXTRSelectListItem
{
	/**
	 * The QueryData for the embedded query spec.
	 */
	public JXTRNestedQueryData queryData;
	
	public JXTRParseTreeNode parseNode;
	
	public boolean hasAggregateFunction;
	
	public JXTRParseTreeNode aliasNode;
	public JXTRXMLConstructorNode xmlConstructorNode;
	
	/**
	 * Index of this select list item in the top level select list.
	 */
	public int topLevelSelectListIx;
	
	/**
	 * Constructor
	 */
	public JXTRSelectListItem(JXTRParseTreeNode parseNode, JXTRXMLConstructorNode xmlConstructorNode, int topLevelSelectListIx)
	{
		// Creates an item with no alias.
		this(parseNode, null, xmlConstructorNode, topLevelSelectListIx);
	}

	/**
	 * Constructor with alias
	 */
	public JXTRSelectListItem(JXTRParseTreeNode parseNode, JXTRParseTreeNode aliasNode,
		JXTRXMLConstructorNode xmlConstructorNode, int topLevelSelectListIx)
	{
		super();
		queryData = null;
		this.parseNode = parseNode;
		this.aliasNode = aliasNode;
		this.xmlConstructorNode = xmlConstructorNode;
		this.hasAggregateFunction = false;
		this.topLevelSelectListIx = topLevelSelectListIx;
	}
	
	/**
	 * This method dumps the contents of the selectListItem.
	 * The indent paramater is used to control the indentation of the output.
	 * @param indent		The indentation to print before each line.
	 * @param out			The stream to write to.
	 * @throws IOException
	 */
	public void dump(String indent, Writer out)
		throws IOException
	{
		out.write(indent + "SelectListItem=" + this + " QueryData=" + queryData + "\n");
		// parseNode must be non-null for dump.
		out.write(indent + "  Name=" + parseNode.getStatement() + "\n");
		out.write(indent + "  Alias=" + (aliasNode == null ? "" : aliasNode.getStatement()) + "\n");
		out.write(indent + "  XMLConstructorNode=" + xmlConstructorNode + "\n");
		out.write(indent + "  Has aggregate function=" + this.hasAggregateFunction + "\n");
		out.write(indent + "  Top level select list index=" + topLevelSelectListIx + "\n");
	}

	/**
	 * This method returns true when the XMLKEY attribute of the SELECT LIST ITEM is set,
	 * or when the XMLKEY attribute of the QUERY XMLCONSTRUCTOR is not set.
	 * @return whether the select list item is an xmlkey
	 */
	public boolean isXMLKey()
	{
		// queryData is null after construction and must be set before this is called. The item
		// counts as a key if it is marked itself, or if the enclosing query constructor is not
		// marked, in which case every item counts.
		return (xmlConstructorNode.isXMLKey || !queryData.queryXMLConstructorNode.isXMLKey);
	}
}
