package ZC.jxtr;

import java.sql.Connection;
import java.util.List;

/**
 * The interface JXTRRewriteEngine defines the implementation of a rewrite
 * engine which is executed for an SQL/XML query.<br>
 *
 */

interface JXTRRewriteEngine
{
/**
 * Completes the rewrite. Resources might
 * be released at this point.
 */

	public void completeRewrite(List nestedQueries, JXTRXMLConstructor xmlCons, JXTRQueryParameters qp, JXTRDatabaseInformation dbInfo, Connection con) throws JXTRException;


/**
 * Registers a nested query together with its parent nested query.
 */

	public void registerNestedQuery(JXTRNestedQueryData parentNestedQueryData,JXTRNestedQueryData nestedQueryData) throws JXTRException;


/**
 * Removes an already registered nested query from the list of registered
 * nested queries.
 */

	public void unregisterNestedQuery (JXTRNestedQueryData completedNestedQuery) throws JXTRException;


	/**
	 * This pairs with registerEndXMLElement. Both take the constructor node together with the
	 * nested query it belongs to.
	 */
	public void registerStartXMLElement(JXTRXMLConstructorNode type, JXTRNestedQueryData currentNestedQuery) throws JXTRException;


	/**
	 * This takes the same node and nested query as registerStartXMLElement, plus a flag telling
	 * whether that element was registered.
	 */
	public void registerEndXMLElement(JXTRXMLConstructorNode type, JXTRNestedQueryData currentNestedQuery, boolean registered) throws JXTRException;


	/**
	 * This registers a namespace node for the given nested query.
	 */
	public void registerXMLNamespace(JXTRXMLConstructorNode type, JXTRNestedQueryData currentNestedQuery) throws JXTRException;


/**
 * Registers a select list item together with its XML constructor node.
 */

	public void registerSelectListItem(JXTRSelectListItem sli, JXTRXMLConstructorNode node) throws JXTRException;


/**
 * Handles a reference expression and returns the resulting select list item.
 */
	public JXTRSelectListItem handleReferenceExpression (JXTRParseTreeNode balRef, JXTRNestedQueryData rootParseNode, JXTRSelectListItem subSel, JXTRNestedQueryData currentQuery) throws JXTRException;


/**
 * Rewrites the order by expressions of the given queries.
 */

	public void rewriteOrderByExpressions(List queriesAST, int orderByColumn) throws JXTRException;


	/**
	 * This tells whether each nested query needs its own JXTRQueryExecuter.
	 */
	public boolean needJXTRQueryExecuterPerNestedQuery();


/**
 * Tells whether the rewrite engine needs describe information of the
 * database.
 */
 
	public boolean needDescribeInfo(JXTRDatabaseInformation dbms);


	
}
