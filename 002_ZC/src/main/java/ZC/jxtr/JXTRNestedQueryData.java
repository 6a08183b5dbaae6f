package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * The query tree node contains information about each nested query and
 * is augmented by plugin specific objects. Some information is shared
 * between potential processing engines even though some might not use it.
 *
 */
class JXTRNestedQueryData
{
   // the id of the query                  
   public int                  queryId;                 
   
   // its parent nested query 
   public JXTRNestedQueryData  parent;
   
   // class containing all sub queries
   private LinkedList          children;

   // the statement executer for the query
   public JXTRQueryExecuterBase     queryExecuter;       

   // the XML constructor node as required
   public JXTRXMLConstructorNode queryXMLConstructorNode;

   // the root parse tree node for the query
   public JXTRParseTreeNode    queryRootNode;
   
   // attributes which must be copied from
   // the query root node into the engine.
   public JXTRParseTreeNode    selectListNode;
   /**
    * The clause nodes start null. Null means the clause is absent, and the statement builder
    * appends only non-null clauses.
    */
   public JXTRParseTreeNode    fromClauseNode;
   public JXTRParseTreeNode    whereClauseNode;
   public JXTRParseTreeNode    groupByClauseNode;
   public JXTRParseTreeNode    havingClauseNode;
   public JXTRParseTreeNode    orderByClauseNode;
   public java.util.LinkedList columnNamesClauses;

   // the table names referenced by the query 
   public java.util.HashMap    tableNames;
    
   /**
    * the select list entries as provided in the queries
    */
   private LinkedList         selectListItems;         

   // is this an attribute query            
   public boolean              isAttributeQuery;        
   
   // does the query contain an aggregate function
   public boolean              hasAggregateFunction;    
   
   // custom object for engine use          
   public Object               engineObject;            
   
   // describe string for this query        
   public String               describeSQL;             
   
   /**
    * select list numbering for order by rewrite
    */
   public int                  currTopLevelSelectListIx; 
   
   // the hints specified for this query    
   public JXTRHintParser       hints;                   
   
   // the key expressions                   
   public JXTRParseTreeNode    keyExprList;             
   
   // for storing the query distinctness state
   public boolean              hasDistinct;

   /**
    * Construct the structure for an individual query. It does not specify
    * children for the query (the process phase must determine that).
    *
    * @param queryId The query id to be assigned
    * @param queryRoot The statement parse tree
    * @param queryXMLConstructor The query constructor node
    * @param queryExecuter The query's database query executer
    *
    */
   public JXTRNestedQueryData(int queryId, JXTRParseTreeNode queryRoot, JXTRXMLConstructorNode queryXMLConstructor, JXTRQueryExecuterBase queryExecuter)
   {
      // the id of the query   
      this.queryId = queryId;
      
      // this is not discovered until build of the query tree
      this.parent = null;
      // children stays null until the first child is added. The accessors below treat null as
      // having no children.
      this.children = null;

      this.queryXMLConstructorNode = queryXMLConstructor;
      
      // the query associated with this one
      this.queryExecuter = queryExecuter;
      
      // shared parse-nodes
      this.queryRootNode = queryRoot;
      this.selectListNode = null;
      this.fromClauseNode = null;
      this.whereClauseNode = null;
      this.groupByClauseNode = null;
      this.havingClauseNode = null;
      this.orderByClauseNode = null;

      // These collections are created here, so they are never null.
      this.columnNamesClauses = new java.util.LinkedList();
      
      // table names used in the query
      this.tableNames = new java.util.HashMap();
      
      // select list items
      this.selectListItems = new java.util.LinkedList();

      this.isAttributeQuery = false;
      this.hasAggregateFunction = false;
      
      // engine use only
      this.engineObject = null;

      this.describeSQL = null;
      
      this.currTopLevelSelectListIx = 0;
      
      this.hints = null;
      this.keyExprList = null;
      
      this.hasDistinct = false;
   }
   
   
   
   
   
   /**
    *  Add query as a child of this query and establish the parent child link
    *
    * @param child The nested query to be added to the query tree
    *
    */
   public void addChildQuery(JXTRNestedQueryData child)
   {
      // make sure the list exists
      if (this.children == null)
         this.children = new LinkedList();
         
      // Children keep insertion order, which is the order getChildQuery indexes them.
      this.children.addLast(child);
      
      // This sets the back link only. The child is not removed from any earlier parent.
      child.parent = this;
      
      return;
   }
   
   
   
   
   /**
    * Return the ith child of this query
    *
    * @param ix   Index of the child
    * @return The child query
    *
    */
   public JXTRNestedQueryData getChildQuery(int ix)
   {
      // Returns null when there are no children. An index past the end throws
      // IndexOutOfBoundsException.
      if (this.children == null)
         return(null);
   
      return((JXTRNestedQueryData)this.children.get(ix));
   }
   
   
   
   
   
   /**
    * Removes the given child query and puts its children in its place,
    * making this query their parent.
    *
    * @param removedQuery The query being replaced
    *
    */
   public void replaceChildQueryWithGrandChildren(JXTRNestedQueryData removedQuery)
   {
      // just return if this query has no children
      if (this.children == null)
         return;
         
         
      // if the query is not in the sibbling list, just return
      int ix = this.children.indexOf(removedQuery);
      
      // If the query is not a child, nothing changes.
      if (ix == -1)
         return;
      
      // remove the current child
      this.children.remove(ix);
      
      int numKids = removedQuery.getNumberOfChildQueries();
      for (int i = 0; i < numKids; ++i)
      {
         JXTRNestedQueryData kid = removedQuery.getChildQuery(i);
         
         kid.parent = this;
         // Grandchildren are inserted at the removed child's position, in their own order.
         // Children [A, B, C], with B holding [X, Y], become [A, X, Y, C]. The removed query's own
         // list still refers to them.
         this.children.add(ix + i, kid);
      }
      
      
      return;
   }
   
   
   
    /**
     * Crawl the children of this query
     *
     * @return Iterator which will return the children of the query
     *
     */
    public Iterator getChildQueryIterator()
    {
      // Returns null rather than an empty iterator, so callers must check for it.
      if (this.children == null)
         return(null);

      return( this.children.iterator());
    }


   
    
    
    /**
     * Return the index of the given child
     *
     * @param child The query may be a child of this query
     *
     */
    public int getChildIndexOf(JXTRNestedQueryData child)
    {
       if (this.children == null)
          return(-1);

       return(this.children.indexOf(child));
    }


    
    
    /**
     * @return the number of sub queries
     *
     */
    public int getNumberOfChildQueries()
    {
      if (this.children == null)
         return(0);

      return(this.children.size());
    }




    /**
     * Insert the select list item at the start of the select list
     *
     * @param item The select item to insert the select list
     *
     */
    public void addSelectListItemAtStart(JXTRSelectListItem item)
    {
      this.selectListItems.addFirst(item);
      // The flag can only turn true here. An item that is not an XML key leaves the query's flag
      // unchanged. queryXMLConstructorNode must not be null.
      item.queryData = this;

      // the query becomes an xml key if the item is one
      this.queryXMLConstructorNode.isXMLKey = ( (item.xmlConstructorNode != null) && (item.xmlConstructorNode.isXMLKey == true) ) ? item.xmlConstructorNode.isXMLKey : this.queryXMLConstructorNode.isXMLKey; 

      return;
    }




    /**
     * Insert the select list item at the end of the select list
     *
     * @param item The select item to insert the select list
     *
     */
    public void addSelectListItemAtEnd(JXTRSelectListItem item)
    {
      this.selectListItems.addLast(item);
      // Same rule as addSelectListItemAtStart: the item's back link is set and the key flag only
      // turns true.
      item.queryData = this;
      
      // the query becomes an xml key if the item is one
      this.queryXMLConstructorNode.isXMLKey = ( (item.xmlConstructorNode != null) && (item.xmlConstructorNode.isXMLKey == true) ) ? item.xmlConstructorNode.isXMLKey : this.queryXMLConstructorNode.isXMLKey; 

      return;
    }





    /**
     * Return the number of select list items in the query
     *
     * @return The number of items in the list
     *
     */
    public int getNumberOfSelectListItems()
    {
       return(this.selectListItems.size());
    }





    /**
     * Return the select list item
     *
     * @param index The index of the select list item (0 based)
     *
     * @return The select list item at the given index
     *
     */
    public JXTRSelectListItem getSelectListItem(int index)
    {
       return((JXTRSelectListItem)this.selectListItems.get(index));
    }



     /**
      * Determine if this query contains any set-type qualifiers: distinct,
      * aggregate functions or a group by clause
      *
      * @return true if the query contains set qualifiers
      *
      */
   public boolean containsSetQualifiers()
   {
      if (this.hasDistinct || this.hasAggregateFunction || (this.groupByClauseNode != null) )
         return(true);

      return(false);
   }




    /**
     * dump the state of this object
     *
     * @param appendState String to prepend to indent output
     * @param dw Dump writer
     *
     */
    public void dump(String appendState, Writer dw) throws IOException
    {
       String indent = appendState;
       Iterator iter;
       String tableName;
       JXTRSelectListItem selectListItem;

       // Each child is dumped recursively with four more spaces of indent.
       dw.write(indent + "NestedQueryData=" + this + " Id(" + this.queryId + ") parent=" + this.parent + "\n");
       dw.write(indent + "  Describe SQL=\"" + this.describeSQL + "\"\n");
       dw.write(indent + "  QueryExecuter=" + this.queryExecuter + "\n");
       dw.write(indent + "  Is attribute query=" + this.isAttributeQuery + "\n");
       dw.write(indent + "  Has aggregate function=" + this.hasAggregateFunction + "\n");

       dw.write(indent + "  Select list information (" + this.getNumberOfSelectListItems() + ")\n");
       // select list items
       for (int i = 0; i < this.getNumberOfSelectListItems(); ++i)
       {
          selectListItem = this.getSelectListItem(i);
          selectListItem.dump(indent + "    ", dw);
       }

       // table names
       dw.write(indent + "    Hashed table names\n");
       // Only the keys of tableNames are written.
       Set tableNameSet = this.tableNames.keySet();
       Iterator setIx = tableNameSet.iterator();
       while (setIx.hasNext())
       {
         tableName = (String)setIx.next();
         dw.write(indent + "      " + tableName + "\n");
       }

       // hints
       if (this.hints != null)
       {
          dw.write(indent + "    Hints\n");
         if (this.hints.isBinaryEncodingSet() == true)
           dw.write(indent +  "      " + "binary encoding=" + this.hints.getBinaryEncoding() + "\n");
         if (this.hints.isTimestampEncodingSet() == true)
           dw.write(indent +  "      " + "timestamp encoding=" + this.hints.getTimestampEncoding() + "\n");
         if (this.hints.isNullReplacementSet() == true)
           dw.write(indent +  "      " + "null replacement=" + this.hints.getNullReplacement() + "\n");
         if (this.hints.isRewriteAlgorithmSet() == true)
           dw.write(indent +  "      " + "rewrite algorithm=" + this.hints.getRewriteAlgorithm() + "\n");

         if (this.hints.isKeyExprsSet() == true)
         {
            LinkedList colNames = this.hints.getKeyExprs();
            Iterator hintIter;
            hintIter = colNames.iterator();
            while (hintIter.hasNext())
              dw.write(indent + "      " + "key column=" + (String)hintIter.next() + "\n");
         }
       }

       // key expressions
       if (this.keyExprList != null)
         dw.write(indent +  "      " + "key expression list=" + this.keyExprList.getStatement() + "\n");

       // parse tree
       dw.write(indent + "  Parse tree=\n");
       this.queryRootNode.dumpNode(indent + "    ", dw);

       // recurse the children
       dw.write(indent + "  Descendant query information\n");
       for (int i = 0; i < this.getNumberOfChildQueries(); ++i)
       {
         JXTRNestedQueryData child = this.getChildQuery(i);
         
         child.dump(indent + "    ", dw);
       }
       
       // Every level flushes, so a partial dump is visible if a deeper level fails.
       dw.flush();
       
       
       return;
    }




}
