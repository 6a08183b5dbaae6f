package ZC.jxtr;

import java.sql.Connection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The outer union rewrite algorithm. All queries run as one statement: a UNION ALL with one
 * branch per query. Column 1 holds the id of the query a row belongs to; then come the extra
 * prefix columns, then the select list items of every query, in query-tree order. A branch
 * selects the items of its query and of all enclosing queries, whose tables it joins (below a
 * query with GROUP BY, an aggregate or DISTINCT: that query's rows, as a derived table), and NULL
 * for the items of every other query. The rows come unsorted and JXTRUnsortedJDBCResultSet puts
 * them under their parent rows by the enclosing queries' key columns.
 *
 */
class JXTROuterUnion implements JXTRRewriteEngine
{
   /**
    * Parent of the top level queries while the statement is built, so that they have a common
    * root. It has no select list of its own.
    */
   protected JXTRNestedQueryData dummyRootQuery;

   private JXTRDatabaseInformation databaseInformation;
   private JXTRQueryParameters queryParameters;
   private JXTRQueryExecuterBase userQuery;
   /**
    * Running 1-based parameter position within the statement.
    */
   private int currentParamIx;



   /**
    * Construct an outer union
    *
    * @param databaseInformation The database information, may be null
    *
    */
   public JXTROuterUnion(JXTRDatabaseInformation databaseInformation)
   {
      reset(false, databaseInformation, null, null);
   }



   /**
    * Resets the state for a rewrite
    *
    * @param isSubQueryRunOnceOnly true when the statement is completed, false for a new rewrite
    * @param databaseInformation The database information
    * @param queryParameters The statement parameters
    * @param userQuery The executer that runs the statement
    *
    */
   protected void reset(boolean isSubQueryRunOnceOnly, JXTRDatabaseInformation databaseInformation, JXTRQueryParameters queryParameters, JXTRQueryExecuterBase userQuery)
   {
      this.databaseInformation = databaseInformation;
      this.queryParameters = queryParameters;
      this.userQuery = userQuery;
      this.currentParamIx = 0;
      this.dummyRootQuery = new JXTRNestedQueryData(0, null, null, null);
   }



   /**
    * All queries run in one statement, executed by the executer of the first top level query
    *
    * @return false
    *
    */
   public boolean needJXTRQueryExecuterPerNestedQuery()
   {
      return false;
   }



   /**
    * The column types are needed when the database needs typed NULLs in a union
    *
    * @return true unless the database uses the default extension
    *
    */
   public boolean needDescribeInfo(JXTRDatabaseInformation dbInf)
   {
      return dbInf != null && !(dbInf.getDatabaseExtension() instanceof JXTRDefaultDatabaseExtension);
   }



   /**
    * References to enclosing queries stay as they are: the branch of a query joins the tables of
    * its enclosing queries (below a query with GROUP BY, an aggregate or DISTINCT, appendBranch
    * makes references to the items of that query columns of its derived table).
    *
    * @return null, no select list item is created
    *
    */
   public JXTRSelectListItem handleReferenceExpression(JXTRParseTreeNode references, JXTRNestedQueryData parent, JXTRSelectListItem sl, JXTRNestedQueryData child) throws JXTRException
   {
      return null;
   }



   /**
    * The query tree is kept in the query data; nothing else is recorded
    *
    * @param parent The enclosing query, null for a top level query
    * @param child The nested query
    *
    */
   public void registerNestedQuery(JXTRNestedQueryData parent, JXTRNestedQueryData child) throws JXTRException
   {
   }



   public void unregisterNestedQuery(JXTRNestedQueryData child) throws JXTRException
   {
   }



   public void registerXMLNamespace(JXTRXMLConstructorNode node, JXTRNestedQueryData child) throws JXTRException
   {
   }



   public void registerStartXMLElement(JXTRXMLConstructorNode node, JXTRNestedQueryData child) throws JXTRException
   {
   }



   public void registerEndXMLElement(JXTRXMLConstructorNode node, JXTRNestedQueryData child, boolean isAttribute) throws JXTRException
   {
   }



   public void registerSelectListItem(JXTRSelectListItem sl, JXTRXMLConstructorNode xn) throws JXTRException
   {
   }



   /**
    * Rewrite order by expressions as positions in the select lists
    *
    * @param queries The top level queries
    * @param sortOption The ORDER BY ordinal behaviour
    *
    */
   public void rewriteOrderByExpressions(List queries, int sortOption) throws JXTRException
   {
      for (int i = 0; i < queries.size(); ++i)
         rewriteOrderByExpressions((JXTRNestedQueryData)queries.get(i), sortOption);
   }



   /**
    * Every ORDER BY key that is not a position becomes a hidden select list item at the end of
    * the query's select list and is replaced by its position. With sort option 3 a position
    * refers to the top level select list.
    *
    * @param query The query and, recursively, its children
    * @param sortOption The ORDER BY ordinal behaviour
    *
    */
   protected void rewriteOrderByExpressions(JXTRNestedQueryData query, int sortOption) throws JXTRException
   {
      if (query.orderByClauseNode != null)
      {
         for (Iterator li = query.orderByClauseNode.getNodeAttr1().getNodeList().iterator(); li.hasNext();)
         {
            JXTRParseTreeNode orderByNode = (JXTRParseTreeNode)li.next();
            JXTRParseTreeNode key = orderByNode.getNodeAttr1();
            int position;
            if (key.getType() == JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL && sortOption == 3)
            {
               JXTRSelectListItem sli = findSelectListItemByOrdinal(query, Integer.parseInt(key.getTextAttr1()));
               if (sli == null)
                  throw new JXTRException(JXTRException.ORDER_BY_ORDINAL_INVALID, new String[] { key.getTextAttr1() });
               position = 1 + indexOfSelectListItem(query, sli);
            }
            else if (key.getType() == JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL)
            {
               position = Integer.parseInt(key.getTextAttr1());
               if (position < 1 || position > query.getNumberOfSelectListItems())
                  throw new JXTRException(JXTRException.ORDER_BY_ORDINAL_INVALID, new String[] { key.getTextAttr1() });
            }
            else
            {
               JXTRXMLConstructorNode xmlNode = JXTRXMLConstructorNode.createHiddenResultSetValueNode(null, -1);
               xmlNode.isXMLKey = query.queryXMLConstructorNode.isXMLKey;
               query.addSelectListItemAtEnd(new JXTRSelectListItem((JXTRParseTreeNode)key.clone(), xmlNode, 0));
               position = query.getNumberOfSelectListItems();
            }
            JXTRParseTreeNode positionNode = new JXTRParseTreeNode(JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL);
            positionNode.setTextAttr1(Integer.toString(position));
            orderByNode.setNodeAttr1(positionNode);
         }
      }
      for (Iterator ci = query.getChildQueryIterator(); ci != null && ci.hasNext();)
         rewriteOrderByExpressions((JXTRNestedQueryData)ci.next(), sortOption);
   }



   /**
    * Finds the select list item at the given position of the top level select list
    *
    * @return the item, or null if there is none
    *
    */
   protected JXTRSelectListItem findSelectListItemByOrdinal(JXTRNestedQueryData query, int ordinal)
   {
      for (int i = 0; i < query.getNumberOfSelectListItems(); ++i)
         if (query.getSelectListItem(i).topLevelSelectListIx == ordinal)
            return query.getSelectListItem(i);
      return null;
   }



   private int indexOfSelectListItem(JXTRNestedQueryData query, JXTRSelectListItem sli)
   {
      for (int i = 0; i < query.getNumberOfSelectListItems(); ++i)
         if (query.getSelectListItem(i) == sli)
            return i;
      return -1;
   }



   /**
    * The number of columns before the select list items of the queries: the query id
    *
    */
   protected int getNumberOfExtraPrefixColumns()
   {
      return 1;
   }



   /**
    * Adds the query id column; for the top level queries it is named JXT_QUERYID_
    *
    * @param query The query of the branch
    * @param selectClause The select list of the branch
    *
    */
   protected void addExtraPrefixColumns(JXTRNestedQueryData query, JXTRParseTreeNode selectClause)
   {
      JXTRParseTreeNode queryIdNode = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
      queryIdNode.setTextAttr1(String.valueOf(query.queryId));
      if (query.parent == null || query.parent == dummyRootQuery)
         queryIdNode = JXTRParseTreeNode.createDerivedColumnNodeWithAsClause(queryIdNode, "JXT_QUERYID_");
      selectClause.addNodeToList(queryIdNode);
   }



   /**
    * The number of result set columns before the first select list item of the query
    *
    */
   protected int calcSelectListPrefixSize(JXTRNestedQueryData query)
   {
      int[] size = { getNumberOfExtraPrefixColumns() };
      addSelectListSizesBefore(dummyRootQuery, query, size);
      return size[0];
   }



   /**
    * Adds the select list sizes of the queries before target in query-tree order
    *
    * @return true when target was reached
    *
    */
   private boolean addSelectListSizesBefore(JXTRNestedQueryData query, JXTRNestedQueryData target, int[] size)
   {
      if (query == target)
         return true;
      size[0] += query.getNumberOfSelectListItems();
      for (Iterator ci = query.getChildQueryIterator(); ci != null && ci.hasNext();)
         if (addSelectListSizesBefore((JXTRNestedQueryData)ci.next(), target, size))
            return true;
      return false;
   }



   /**
    * Moves the ORDER BY items of all queries to the ORDER BY list of the statement
    *
    * @param query The query whose items are moved, and its children
    * @param orderByClause The ORDER BY list of the statement
    *
    */
   protected void moveOrderByClause(JXTRNestedQueryData query, JXTRParseTreeNode orderByClause) throws JXTRException
   {
      moveOrderByClause(query, orderByClause, true);
   }



   /**
    * Moves the ORDER BY items of the query to the ORDER BY list of the statement, their
    * positions made positions of the statement
    *
    * @param query The query whose items are moved
    * @param orderByClause The ORDER BY list of the statement
    * @param recursive true to move the items of the child queries as well
    *
    */
   protected void moveOrderByClause(JXTRNestedQueryData query, JXTRParseTreeNode orderByClause, boolean recursive) throws JXTRException
   {
      if (query.orderByClauseNode != null)
      {
         int prefix = calcSelectListPrefixSize(query);
         for (Iterator li = query.orderByClauseNode.getNodeAttr1().getNodeList().iterator(); li.hasNext();)
         {
            JXTRParseTreeNode orderByNode = (JXTRParseTreeNode)li.next();
            JXTRParseTreeNode spec = orderByNode.getNodeAttr2();
            orderByClause.addNodeToList(JXTRQueryRewrite.createOrderByJXTRParseTreeNode(
                  prefix + Integer.parseInt(orderByNode.getNodeAttr1().getTextAttr1()),
                  spec == null ? null : spec.getTextAttr1()));
         }
         query.orderByClauseNode = null;
      }
      if (recursive)
         for (Iterator ci = query.getChildQueryIterator(); ci != null && ci.hasNext();)
            moveOrderByClause((JXTRNestedQueryData)ci.next(), orderByClause, true);
   }



   /**
    * Creates the statement, sets the result set column of every value node and registers the
    * parameters.
    *
    * @param queries     The top level queries
    * @param xmlcon      The xml constructor
    * @param queryParams The parameter markers
    * @param dbInfo      The database information
    * @param con         The JDBC connection
    *
    * @exception JXTRException may be thrown
    *
    */
   public void completeRewrite(List queries, JXTRXMLConstructor xmlcon, JXTRQueryParameters queryParams, JXTRDatabaseInformation dbInfo, Connection con) throws JXTRException
   {
      JXTRQueryExecuter queryExecuter = (JXTRQueryExecuter)((JXTRNestedQueryData)queries.get(0)).queryExecuter;
      reset(true, dbInfo != null ? dbInfo : this.databaseInformation, queryParams, queryExecuter);

      for (int i = 0; i < queries.size(); ++i)
         dummyRootQuery.addChildQuery((JXTRNestedQueryData)queries.get(i));

      LinkedList allQueries = new LinkedList();
      collectQueries(dummyRootQuery, allQueries);

      // registered again in the tree the statement is built from: under the root, without the
      // queries that the rewrite removed
      for (Iterator qi = allQueries.iterator(); qi.hasNext();)
      {
         JXTRNestedQueryData query = (JXTRNestedQueryData)qi.next();
         registerNestedQuery(query.parent, query);
      }

      // result set columns of the value nodes
      for (Iterator qi = allQueries.iterator(); qi.hasNext();)
      {
         JXTRNestedQueryData query = (JXTRNestedQueryData)qi.next();
         int rsColIx = calcSelectListPrefixSize(query);
         for (int i = 0; i < query.getNumberOfSelectListItems(); ++i)
         {
            JXTRSelectListItem item = query.getSelectListItem(i);
            ++rsColIx;
            if (item.xmlConstructorNode != null)
               item.xmlConstructorNode.setResultSetIndex(rsColIx);
            if (query.isAttributeQuery)
               query.queryXMLConstructorNode.setResultSetIndex(rsColIx);
         }
      }

      // one branch per query
      StringBuffer statement = new StringBuffer(256);
      for (Iterator qi = allQueries.iterator(); qi.hasNext();)
      {
         if (statement.length() > 0)
            statement.append(" UNION ALL ");
         appendBranch((JXTRNestedQueryData)qi.next(), allQueries, statement, false);
      }

      JXTRParseTreeNode orderBy = JXTRParseTreeNode.createOrderByNode();
      moveOrderByClause(dummyRootQuery, orderBy.getNodeAttr1());
      if (orderBy.getNodeAttr1().getNodeList() != null)
      {
         orderBy.getNodeAttr1().setTextAttr1(",");
         orderBy.getStatement(statement);
      }

      queryExecuter.setQueryType(true, 1);
      queryExecuter.setStatementText(statement.toString());

      // the top level queries are given back their place in the query tree
      for (int i = 0; i < queries.size(); ++i)
         ((JXTRNestedQueryData)queries.get(i)).parent = null;
   }



   private void collectQueries(JXTRNestedQueryData query, List queries)
   {
      for (Iterator ci = query.getChildQueryIterator(); ci != null && ci.hasNext();)
      {
         JXTRNestedQueryData child = (JXTRNestedQueryData)ci.next();
         queries.add(child);
         collectQueries(child, queries);
      }
   }



   private boolean isSelfOrAncestor(JXTRNestedQueryData candidate, JXTRNestedQueryData query)
   {
      for (JXTRNestedQueryData q = query; q != null; q = q.parent)
         if (q == candidate)
            return true;
      return false;
   }



   /**
    * Appends the branch of one query: its select list with the items of its enclosing queries
    * and NULL for the other queries, the FROM and WHERE clauses of the query and its enclosing
    * queries, and the query's own GROUP BY and HAVING clauses. Below an enclosing query with
    * GROUP BY, an aggregate or DISTINCT, the branch joins that query's branch as a derived table
    * instead of its tables, so that each of its rows is joined once.
    *
    * @param derived true for the derived table: the items of the query and its enclosing queries
    *                alone, named JXT_C1_, JXT_C2_, ...
    *
    */
   private void appendBranch(JXTRNestedQueryData query, List allQueries, StringBuffer statement, boolean derived) throws JXTRException
   {
      JXTRDatabaseExtension extension = databaseInformation != null
            ? databaseInformation.getDatabaseExtension()
            : new JXTRDefaultDatabaseExtension(null);

      // the enclosing queries, outermost first, then the query itself
      LinkedList path = new LinkedList();
      for (JXTRNestedQueryData q = query; q != null && q != dummyRootQuery; q = q.parent)
         path.addFirst(q);

      // the first 'grouped' queries of the path come from the derived table; their items, which
      // the other clauses reference, are its columns
      int grouped = 0;
      for (int i = 0; i < path.size() - 1; ++i)
         if (((JXTRNestedQueryData)path.get(i)).containsSetQualifiers())
            grouped = i + 1;
      String table = grouped > 0 ? "JXT_Q" + ((JXTRNestedQueryData)path.get(grouped - 1)).queryId + "_" : null;
      List items = new LinkedList();
      List columns = new LinkedList();
      int derivedColumns = 0;

      statement.append(query.queryRootNode.getTextAttr1());
      if (query.queryRootNode.getNodeAttr1() != null)
      {
         statement.append(' ');
         appendNode(query.queryRootNode.getNodeAttr1(), statement);
      }

      JXTRParseTreeNode selectList = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
      selectList.setTextAttr1(",");
      if (!derived)
         addExtraPrefixColumns(query, selectList);
      for (Iterator qi = allQueries.iterator(); qi.hasNext();)
      {
         JXTRNestedQueryData q = (JXTRNestedQueryData)qi.next();
         boolean selected = path.contains(q);
         for (int i = 0; i < q.getNumberOfSelectListItems(); ++i)
         {
            JXTRSelectListItem item = q.getSelectListItem(i);
            JXTRParseTreeNode node;
            if (selected && path.indexOf(q) < grouped)
            {
               node = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
               node.setTextAttr1(table + ".JXT_C" + (items.size() + 1) + "_");
               items.add(item.parseNode);
               columns.add(node);
            }
            else if (selected)
               node = replaceItems((JXTRParseTreeNode)item.parseNode.clone(), items, columns);
            else if (derived)
               continue;
            else
            {
               node = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
               node.setTextAttr1(item.xmlConstructorNode == null
                     ? extension.createNullClause(0, null)
                     : extension.createNullClause(item.xmlConstructorNode.rsSQLType, item.xmlConstructorNode.rsSQLTypeName));
            }
            if (derived)
               node = JXTRParseTreeNode.createDerivedColumnNodeWithAsClause(node, "JXT_C" + (++derivedColumns) + "_");
            selectList.addNodeToList(node);
         }
      }
      statement.append(' ');
      appendNode(selectList, statement);

      statement.append(" FROM ");
      if (grouped > 0)
      {
         statement.append('(');
         appendBranch((JXTRNestedQueryData)path.get(grouped - 1), allQueries, statement, true);
         statement.append(") ").append(table);
      }
      for (int i = grouped; i < path.size(); ++i)
      {
         if (i > 0)
            statement.append(", ");
         appendNode(replaceItems((JXTRParseTreeNode)((JXTRNestedQueryData)path.get(i)).fromClauseNode.getNodeAttr1().clone(), items, columns), statement);
      }

      String keyword = " WHERE ";
      for (int i = grouped; i < path.size(); ++i)
      {
         JXTRNestedQueryData q = (JXTRNestedQueryData)path.get(i);
         if (q.whereClauseNode != null)
         {
            statement.append(keyword).append('(');
            appendNode(replaceItems((JXTRParseTreeNode)q.whereClauseNode.getNodeAttr1().clone(), items, columns), statement);
            statement.append(')');
            keyword = " AND ";
         }
      }

      // An aggregating query is grouped by the items of its enclosing queries as well.
      if (query.groupByClauseNode != null || query.hasAggregateFunction)
      {
         JXTRParseTreeNode groupBy = query.groupByClauseNode != null
               ? (JXTRParseTreeNode)query.groupByClauseNode.clone()
               : JXTRParseTreeNode.createGroupByNode();
         for (int i = 0; i < path.size() - 1; ++i)
         {
            JXTRNestedQueryData q = (JXTRNestedQueryData)path.get(i);
            for (int j = 0; j < q.getNumberOfSelectListItems(); ++j)
               if (!q.getSelectListItem(j).hasAggregateFunction)
                  groupBy.getNodeAttr1().addNodeToList((JXTRParseTreeNode)q.getSelectListItem(j).parseNode.clone());
         }
         if (groupBy.getNodeAttr1().getNodeList() != null)
         {
            groupBy.getNodeAttr1().setTextAttr1(",");
            statement.append(' ');
            appendNode(replaceItems(groupBy, items, columns), statement);
         }
      }
      if (query.havingClauseNode != null)
      {
         statement.append(' ');
         appendNode(replaceItems((JXTRParseTreeNode)query.havingClauseNode.clone(), items, columns), statement);
      }
   }



   /**
    * Replaces, in a copy of a clause, every expression equal to one of the items by the column at
    * the same index
    *
    * @return the node, or the column that replaces it
    *
    */
   private JXTRParseTreeNode replaceItems(JXTRParseTreeNode node, List items, List columns)
   {
      if (node == null)
         return null;
      for (int i = 0; i < items.size(); ++i)
         if (((JXTRParseTreeNode)items.get(i)).equals(node))
            return (JXTRParseTreeNode)((JXTRParseTreeNode)columns.get(i)).clone();
      node.setNodeAttr1(replaceItems(node.getNodeAttr1(), items, columns));
      node.setNodeAttr2(replaceItems(node.getNodeAttr2(), items, columns));
      node.setNodeAttr3(replaceItems(node.getNodeAttr3(), items, columns));
      node.setNodeAttr4(replaceItems(node.getNodeAttr4(), items, columns));
      node.setNodeAttr5(replaceItems(node.getNodeAttr5(), items, columns));
      node.setNodeAttr6(replaceItems(node.getNodeAttr6(), items, columns));
      if (node.getNodeList() != null)
         for (ListIterator li = node.getNodeList().listIterator(); li.hasNext();)
            li.set(replaceItems((JXTRParseTreeNode)li.next(), items, columns));
      return node;
   }



   /**
    * Appends the text of the node and registers its parameter markers in statement order
    *
    */
   private void appendNode(JXTRParseTreeNode node, StringBuffer statement)
   {
      node.getStatement(statement);
      registerParameters(node);
   }



   private void registerParameters(JXTRParseTreeNode node)
   {
      if (node == null)
         return;
      if (node.getType() == JXTRParseTreeNode.DYNAMIC_PARAM)
         queryParameters.registerListener(node.getIntAttr1(), userQuery, ++currentParamIx);
      registerParameters(node.getNodeAttr1());
      registerParameters(node.getNodeAttr2());
      registerParameters(node.getNodeAttr3());
      registerParameters(node.getNodeAttr4());
      registerParameters(node.getNodeAttr5());
      registerParameters(node.getNodeAttr6());
      LinkedList nodeList = node.getNodeList();
      if (nodeList != null)
         for (Iterator iter = nodeList.iterator(); iter.hasNext();)
            registerParameters((JXTRParseTreeNode)iter.next());
   }
}
