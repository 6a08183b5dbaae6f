package ZC.jxtr;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The nested loop rewrite algorithm. Every nested query is executed by its own
 * query executer; references to outer query columns become parameter markers.
 *
 */
class JXTRNestedLoop implements JXTRRewriteEngine
{
   /**
    * One map holds two kinds of entry. Each parameter marker node maps to the select list item
    * supplying its value, and each select list item maps to its 1-based result set column as an
    * Integer. The map is created on the first reference.
    */
   private HashMap nestedReferenceTable = null;
   /**
    * Running 1-based parameter position within the statement being built. It is reset for every
    * query, because each executer numbers its own markers.
    */
   private int currentParamIx;

   /**
    * Construct a nested loop
    *
    */
   public JXTRNestedLoop()
   {
   }

   
   
   /**
    * The algorithm requires one query executer per query
    *
    * @return true
    *
    */
   public boolean needJXTRQueryExecuterPerNestedQuery()
   {
      return true;
   }

   
   
   /**
    *
    * This algorithm never needs database information
    *
    * @return false
    *
    */
   public boolean needDescribeInfo(JXTRDatabaseInformation dbInf) 
   { 
      return false;
   }
   

      
   /**
    *
    * Replaces the reference expression with a parameter marker and registers the
    * select list item which supplies its value
    * @param references A tree node which is a reference expression
    * @param parent The parent query in which this query is embedded
    * @param sl A select list item. If sl is null a new select list item is created from the reference
    * @param child The query which needs to be selected for this query
    * @return Will return a new select list item for the query if sl is null. Otherwise it returns null
    */
   public JXTRSelectListItem handleReferenceExpression(JXTRParseTreeNode references, JXTRNestedQueryData parent, JXTRSelectListItem sl, JXTRNestedQueryData child) throws JXTRException
   {
      JXTRSelectListItem item        = null;
      JXTRParseTreeNode  paramMarker = null;

      // create a parameter marker
      paramMarker = new JXTRParseTreeNode(JXTRParseTreeNode.DYNAMIC_PARAM);
      // Subscript -1 marks this marker as a reference to an outer query column rather than a
      // statement parameter. registerParameters tests for it.
      paramMarker.setTextAttr1("?");
      paramMarker.setIntAttr1(-1);
      
      // find the reference expression and replace with a parameter marker
      JXTRParseTreeNode.replaceTreeParseNode(references, paramMarker);

      // The clone is taken after the swap. The new select list item gets its own copy of the
      // reference expression rather than sharing the node.
      if (sl == null)
      {
         // create a select list item
         JXTRParseTreeNode node = (JXTRParseTreeNode)references.clone();
         item = new JXTRSelectListItem(node, null, 0);
         sl = item;
      }


      // instantiate the nested loop table as needed
      if (nestedReferenceTable == null)
         nestedReferenceTable = new HashMap();
      

      // register the reference expression an associated select list item (could be a subordinate select list
      // item or a newly created item
      nestedReferenceTable.put(paramMarker, sl);


      // return the new select list item or null to indicate that one was not created
      return(item);
   }
   

      
   /**
    *
    * The method is invoked when a nested query (the child) is found.
    * However, it is not used in this algorithm because a nested loop can simply
    * maintain one loop per query
    *
    * @param parent The parent query for which this query is embedded
    * @param child The query which needs to be selected for this query
    *
    */
   public void registerNestedQuery(JXTRNestedQueryData parent, JXTRNestedQueryData child) throws JXTRException
   {
      return;
   }

      
   
   /**
    *
    * Since nested queries are not registered for a nester loop, none have to be
    * deregistered.
    *
    * @param child The nested query
    *
    */
   public void unregisterNestedQuery(JXTRNestedQueryData child) throws JXTRException
   {
   }


   
   /**
    *
    * The method is invoked when a namespace is encountered. However, it is ignored
    * because it requires no particular special consideration
    *
    * @param node The xml namespace
    * @param child The query preceding the xml construtor node
    *
    */
   public void registerXMLNamespace(JXTRXMLConstructorNode node, JXTRNestedQueryData child) throws JXTRException
   {
   }


   
   /**
    *
    * The method is invoked when the beginning of an xml element is encountered.
    * However, it is ignored because it requires no particular special consideration
    *
    * @param node The xml attribute or element
    * @param child The query preceding the xml construtor node
    *
    */
   public void registerStartXMLElement(JXTRXMLConstructorNode node, JXTRNestedQueryData child) throws JXTRException
   {
   }




   /**
    *
    * The method is invoked when the end of an xml element is encountered.
    * However, it is ignored because it requires no particular special consideration
    *
    * @param node The xml attribute or element
    * @param child The query preceding the xml construtor node
    * @param isAttribute true if the registered element is an xml query attribute
    *
    */
   public void registerEndXMLElement(JXTRXMLConstructorNode node, JXTRNestedQueryData child, boolean isAttribute) throws JXTRException
   {
   }




   /**
    *
    * The method is invoked when a new select list item is create. However, it is ignored
    * because it requires no particular special consideration
    *
    * @param sl The new select list item
    * @param xn The xml constructor node of the item
    *
    */
   public void registerSelectListItem(JXTRSelectListItem sl, JXTRXMLConstructorNode xn) throws JXTRException
   {
   }




   /**
    *
    * Prepare for statement execution by creating all the necessary queries (a query per query) and
    * registering the parameters.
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
      // Each top level query is rewritten together with its whole subtree. xmlcon, dbInfo and con
      // are not used by this algorithm.
      int numQueries = queries.size();


      for (int i = 0; i < numQueries; ++i)
         completeRewriteNestedQuery((JXTRNestedQueryData)queries.get(i), queryParams);


      return;
   }


   
   /**
    *
    * Rewrite an individual nested query and its children
    *
    * @param nestedQuery The query to be rewritten
    * @param queryParams The parameter markers
    *
    */
   private void completeRewriteNestedQuery(JXTRNestedQueryData nestedQuery, JXTRQueryParameters queryParams) throws JXTRException
   {
      StringBuffer                 statement;
      int                          numSelectListItems;
      JXTRSelectListItem           selectListItem;
      int                          rsColIx;

      // Result set columns are 1-based and advance once per select list item, XML items included.
      // The third item is column 3.
      rsColIx = 1;

      currentParamIx = 0;

      ((JXTRQueryExecuter)nestedQuery.queryExecuter).setQueryType(false, nestedQuery.queryId);

      
      // create the query's select list
      statement = new StringBuffer(64);
      // The root node's text opens the statement. Any set quantifier held in its first node
      // attribute follows it.
      statement.append(nestedQuery.queryRootNode.getTextAttr1());

     // set quantifiers are considered to be in the query attr's
      if (nestedQuery.queryRootNode.getNodeAttr1() != null)
      {
         statement.append(' ');
         nestedQuery.queryRootNode.getNodeAttr1().getStatement(statement);
      }


      numSelectListItems = nestedQuery.getNumberOfSelectListItems();
      for (int i = 0; i < numSelectListItems; ++i)
      {
         selectListItem = nestedQuery.getSelectListItem(i);

         if (i == 0)
            statement.append(' ');
         else
            statement.append(", ");

         if (selectListItem.aliasNode == null)
            selectListItem.parseNode.getStatement(statement);
         else
         {
            // An aliased item is written as "( expr ) alias".
            statement.append("( ");
            selectListItem.parseNode.getStatement(statement);
            statement.append(" ) ");
            selectListItem.aliasNode.getStatement(statement);
         }

         // if this is an XML constructors node then it might be a sub-query
         if (selectListItem.xmlConstructorNode != null)
         {
            // The XML node records which column carries this item's value. For an attribute query,
            // the query's own constructor node points at the same column.
            selectListItem.xmlConstructorNode.setResultSetIndex(rsColIx);

            if (selectListItem.queryData.isAttributeQuery == true)
                selectListItem.queryData.queryXMLConstructorNode.setResultSetIndex(rsColIx);

         }
         else
         {
            // remember the result set column of the select list item so that
            // it can be retrieved for a parameter
            if (nestedReferenceTable != null)
               nestedReferenceTable.put(selectListItem, new Integer(rsColIx));

            // if the query has an aggregate function then add the select list items to the group by clause
            if (nestedQuery.hasAggregateFunction == true)
            {
               Object dummy = null;
               JXTRParseTreeNode node;
               JXTRParseTreeNode groupBy;

               // Every non-XML item is added to GROUP BY when the query aggregates. If no GROUP BY
               // exists, one is created and attached under the root's third node attribute.
               groupBy = nestedQuery.groupByClauseNode;

               // create a group by on the fly
               if (groupBy == null)
               {
                  groupBy = JXTRParseTreeNode.createGroupByNode();
                  nestedQuery.queryRootNode.getNodeAttr3().setNodeAttr3(groupBy);
               }

               // add the select list entry to the group by
               node = groupBy.getNodeAttr1();

               // The group by entry is a clone, so the select list and GROUP BY never share a
               // node.
               node.addNodeToList((JXTRParseTreeNode)selectListItem.parseNode.clone());

               // The separator is set once a second entry exists. A single entry prints without a
               // comma.
               if (node.getNodeList().size() > 1)
                  node.setTextAttr1(",");
            }
         }

         // search possible nested reference expressions to gather parameter values
         registerParameters(selectListItem.parseNode, selectListItem.queryData.queryExecuter, queryParams);

         ++rsColIx;
      }


      // search possible nested reference expressions to gather all the parameters
      // those in the from must be looked up first, then those in the where
      registerParameters(nestedQuery.fromClauseNode, nestedQuery.queryExecuter, queryParams);
      registerParameters(nestedQuery.whereClauseNode, nestedQuery.queryExecuter, queryParams);
      // Registration follows the order the clauses are printed (select list, from, where, group
      // by, having). That keeps currentParamIx equal to the position of each "?" in the text. The
      // order by clause is not searched.
      registerParameters(nestedQuery.groupByClauseNode, nestedQuery.queryExecuter, queryParams);
      registerParameters(nestedQuery.havingClauseNode, nestedQuery.queryExecuter, queryParams);

      
      // from clause
      statement.append(' ');
      // The from clause is appended without a null check, unlike the clauses after it.
      nestedQuery.fromClauseNode.getStatement(statement);
      
      // the where clause
      if (nestedQuery.whereClauseNode != null)
      {
         statement.append(' ');
         nestedQuery.whereClauseNode.getStatement(statement);
      }

      // group by clause
      if (nestedQuery.groupByClauseNode != null)
      {
         statement.append(' ');
         nestedQuery.groupByClauseNode.getStatement(statement);
      }
      
      // having clause
      if (nestedQuery.havingClauseNode != null)
      {
         statement.append(' ');
         nestedQuery.havingClauseNode.getStatement(statement);
      }
      
      // order by clause
      if (nestedQuery.orderByClauseNode != null)
      {
         statement.append(' ');
         nestedQuery.orderByClauseNode.getStatement(statement);
      }


      String s = statement.toString();
      
      // The text is set before the children are rewritten. The children reset currentParamIx and
      // number their own markers.
      nestedQuery.queryExecuter.setStatementText(s);

      // crawl the children
      int numKids = nestedQuery.getNumberOfChildQueries();

      // for every kid
      for (int i = 0; i < numKids; ++i)
         completeRewriteNestedQuery(nestedQuery.getChildQuery(i), queryParams);
         
         
      return;
   }


   
   /**
    *
    * Rewrite order by expressions using numerical references
    *
    * @param queries The top level queries
    * @param dbType The specific database type
    *
    * @exception JXTRException may be thrown
    *
    */
   public void rewriteOrderByExpressions(List queries, int dbType) throws JXTRException
   {
      int numQueries = queries.size();

      // for every query (usually only one)
      for (int i = 0; i < numQueries; ++i)
         rewriteOrderByExpressions((JXTRNestedQueryData)queries.get(i), dbType);
         
         
      return;
   }




   /**
    *
    * Rewrite order by expressions using numerical references
    *
    * @param nestedQuery The query getting order by expressions rewritten
    * @param dbType The specific database type
    *
    * @exception JXTRException may be thrown
    *
    */
   private void rewriteOrderByExpressions(JXTRNestedQueryData nestedQuery, int dbType) throws JXTRException
   {
      if (nestedQuery.orderByClauseNode == null)
      {
         // still crawl the children, which may have their own order by
         Iterator kids = nestedQuery.getChildQueryIterator();
         while (kids != null && kids.hasNext())
            rewriteOrderByExpressions((JXTRNestedQueryData)kids.next(), dbType);
         return;
      }
      
      else
      {
         // get the select list
         nestedQuery.selectListNode.getNodeList();
         
         
         JXTRParseTreeNode node;
         LinkedList orderByList;
         ListIterator iter;
         
         // rewrite the order by expressions
         orderByList = nestedQuery.orderByClauseNode.getNodeAttr1().getNodeList();
         iter = orderByList.listIterator();
         while (iter.hasNext())
         {
            // get the order by element
            node = (JXTRParseTreeNode)iter.next();

            // skip the order type
            node = node.getNodeAttr1();
   
            // special rewrite in the case of order by as numbers
            if (dbType == 3)
            {
               // For dbType 3, a numeric order by position (node type 66) refers to the top level
               // select list and is rewritten to this query's 1-based position. For example, ORDER
               // BY 2, where the item at index 0 has topLevelSelectListIx 2, becomes ORDER BY 1.
               if (node.getType() == JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL)
               {
                  // get the request select list index
                  int orderByValue = Integer.parseInt(node.getTextAttr1());

                  // find the associated select list item index
                  boolean matchFound = false;
                  for (int i = 0; i < nestedQuery.getNumberOfSelectListItems(); ++i)
                  {
                     if ( (nestedQuery.getSelectListItem(i).topLevelSelectListIx) == orderByValue)
                     {
                        node.setTextAttr1(new String(Integer.toString(i + 1)));
                        matchFound = true;
                        break;
                     }
                  }

                  // A position with no matching item raises error 64, with the number as its
                  // argument.
                  if (!matchFound)
                  {
                     String [] dumArray = {String.valueOf(orderByValue)};

                     throw new JXTRException(JXTRException.ORDER_BY_ORDINAL_INVALID, dumArray);
                  }
               }
            }
         }

         
         // for every child query
         Iterator childList;
   
         // get an iterator to crawl the children
         childList = nestedQuery.getChildQueryIterator();

         
         // if there are none then simply return
         if (childList == null)
            return;
   
         // for every kid
         while (childList.hasNext())
            rewriteOrderByExpressions((JXTRNestedQueryData)childList.next(), dbType);
            
            
         return;
      }
   }




   
   
   /**
    *
    * The method searches the parse tree for parameter markers and registers each one, in
    * statement order, with the executer which supplies its value
    * @param node The parse tree node to search
    * @param queryExecuter The executer of the query containing the node
    * @param queryParams The statement parameters
    *
    */
   private void registerParameters(JXTRParseTreeNode node, JXTRQueryExecuterBase queryExecuter, JXTRQueryParameters queryParams)
   {
      LinkedList nodeList;
      JXTRSelectListItem selectListItem;
      Integer rsColIx;


      // A null subtree ends the recursion, so absent clauses can be passed in directly.
      if (node == null)
         return;
         
      // is this a parameter marker
      if (node.getType() == JXTRParseTreeNode.DYNAMIC_PARAM)
      {
         int parameterSubscript = node.getIntAttr1();

         // a subscript of -1 marks a nested reference expression
         if (parameterSubscript == -1)
         {
            // get the select list item supplying the value
            selectListItem = (JXTRSelectListItem)nestedReferenceTable.get(node);

            // An XML item's column comes from its constructor node. Any other item's column comes
            // from the map entry made while its own query's select list was built.
            rsColIx = -1;

           // xml constructor items carry their own result set column
           if (selectListItem.xmlConstructorNode != null)
              rsColIx = selectListItem.xmlConstructorNode.rsColIx;

            else
              rsColIx = (Integer)nestedReferenceTable.get(selectListItem);

            // register with the query which must execute to provide the needed result set column.
            // The parameter subscript is incremented so that the parameters always come in the correct order.
            ++currentParamIx;
            // The supplying query's executer delivers column rsColIx as parameter currentParamIx
            // of this executer.
            selectListItem.queryData.queryExecuter.registerColListener(rsColIx, queryExecuter, currentParamIx);
         }
         // an actual query parameter
         else
         {
            // just register this current parameter
            ++currentParamIx;
            // A statement parameter keeps its own subscript and is mapped to its position in this
            // query.
            queryParams.registerListener(parameterSubscript, queryExecuter, currentParamIx);
         }
      }

      // crawl the node subtrees
      registerParameters(node.getNodeAttr1(), queryExecuter, queryParams);
      // Subtrees are visited attr1 to attr6 and then the node list. Parameter positions are
      // numbered in this order.
      registerParameters(node.getNodeAttr2(), queryExecuter, queryParams);
      registerParameters(node.getNodeAttr3(), queryExecuter, queryParams);
      registerParameters(node.getNodeAttr4(), queryExecuter, queryParams);
      registerParameters(node.getNodeAttr5(), queryExecuter, queryParams);
      registerParameters(node.getNodeAttr6(), queryExecuter, queryParams);
      nodeList = node.getNodeList();
      if (nodeList != null)
      {
         Iterator iter = nodeList.iterator();
         while (iter.hasNext())
            registerParameters((JXTRParseTreeNode)iter.next(), queryExecuter, queryParams);
      }

   }
}
