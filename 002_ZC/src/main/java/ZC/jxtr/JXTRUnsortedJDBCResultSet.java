package ZC.jxtr;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * 
 * stored values are rows
 * rows consist of column values according registeredQueryColumns
 * rows are stored in lists and/or hashtables (key columns only)
 * lists are kept in a hashtable by keycolumns of values
 * a stack of  QueryTreeNodes drives the tagging process.
 * Each QueryTreeNode has got child list; pointers to the current child (column) value
 * list; and a pointer to the current row which are to be taged with the current column
 * in the stack.
 */

class JXTRUnsortedJDBCResultSet implements JXTRJDBCResultSet
{

  /**
   * Queries are numbered from 1. Index 0 of every per-query array stays unused.
   */
  private int numQueries;
  private Object[] values;
  /**
   * Copy of xmlC.registeredQueryColumns where the columns of each query are
   * kept in an Object[] ordered according to the rs col ix. The starting
   * element stays null.
   */
  private Object[][] registeredQueryColumns2;
  /**
   * parentKeyCols[q] maps a result set column number to its column node, for the key columns of
   * all enclosing queries of query q.
   */
  private HashMap[] parentKeyCols;
  /**
   * One buffer per query. It is cleared and refilled for every row of that query.
   */
  private ResultSetKeyValues[] parentKeyValues;
  Object[] currValues;
  private int currValIx;
  private ResultSetKeyValues currParentKeyValues;
  private int currParentKeyValIx;
  private HashMap currCols;
  private HashMap currParentKeyCols;
  private JXTRXMLConstructor xmlC;
  private ResultSet rs;
  private QueryTreeNode qt;
  private ArrayList qtnStack;
  /** queryId of current ResultSet row */
  int currQueryId;

  boolean wasNull;

  JXTRUnsortedJDBCResultSet(JXTRXMLConstructor xmlC, ResultSet rs)
      throws JXTRException
  {
    this.xmlC=xmlC;
    this.numQueries=0;
    this.values=null;
    this.registeredQueryColumns2=null;
    this.parentKeyCols=null;
    this.currValues=null;
    this.currValIx=0;

    this.currParentKeyValues=null;
    this.currParentKeyValIx=0;

    this.currCols=null;
    this.currParentKeyCols=null;
    this.rs=rs;
    this.currQueryId=-1;

    /** number of queries */
    this.numQueries=this.xmlC.registeredQueryColumns.size()-1;

    TreeMap tm;
    Iterator itr;
    HashMap hm;
    int i,j;

    /** create registeredQueryColumns with ordered Object[] */
    this.registeredQueryColumns2=new Object[this.numQueries+1][];
    // TreeMap iterates by ascending key, the result set column number, so
    // registeredQueryColumns2[i][j] describes currValues[j]. processRowCols fills currValues in
    // the same ascending column order.
    for (i=1;i<=this.numQueries;i++)
    {
      hm=(HashMap)xmlC.registeredQueryColumns.get(i);
      if (hm!=null)
      {
        tm=new TreeMap(hm);
        itr=tm.values().iterator();
        this.registeredQueryColumns2[i]=new Object[hm.size()];
        j=0;
        while (itr.hasNext())
        {
          this.registeredQueryColumns2[i][j++]=itr.next();
        }
      }
    }

    /** create parentKeyCols */

    JXTRXMLConstructorNode cn;
    JXTRXMLConstructorNode pcn;
    JXTRXMLConstructorNode colCn;
    HashMap hm2;
    int key;
    this.parentKeyCols=new HashMap[this.numQueries+1];
    this.parentKeyValues=new ResultSetKeyValues[this.numQueries+1];
    for (i=0;i<this.xmlC.constructorList.size();i++)
    {
      cn=(JXTRXMLConstructorNode)this.xmlC.constructorList.get(i);
      if (cn.type==1
          || cn.type==10)
      {
        /** Create and fill a hashmap with the keys of all parent queries
         up to the template and register it in parentKeyCols */

        /** fill parent-only keys */
        hm=new HashMap();
        key=cn.parentQueryId;
        pcn=cn;
        // parentQueryId 0 means there is no enclosing query, so a top-level query ends up with an
        // empty map.
        while (key!=0)
        {
          /** fill parent only keys */
          hm2=(HashMap)this.xmlC.registeredQueryColumns.get(key);
          itr=hm2.values().iterator();
          // The size is taken before adding, to tell whether this parent contributed any key
          // column.
          int size=hm.size();
          while (itr.hasNext()) {
            colCn=(JXTRXMLConstructorNode)itr.next();
            if (colCn.isXMLKey==true) {
              hm.put(new Integer(colCn.rsColIx),colCn);
            }
          }
          /** Is this parentQuery has got no key (cols) by itself
           *  then use all
           */
          if (hm.size()==size)
          {
            // Keys are column numbers, so a column already collected is not added twice.
            hm.putAll(hm2);
          }
          /** go back till the next query node (parent of the starting) */
          while (true)
          {
            // Climbs to the node of the parent query. This assumes such a node exists among the
            // ancestors of cn.
            pcn=pcn.parent;
            if (pcn.type==1 &&
                pcn.queryId==key)
            {
              break;
            }
          }
          key=pcn.parentQueryId;
        };

        /** register parent keys */
        this.parentKeyCols[cn.queryId]=hm;
        // Sized to the number of key columns collected.
        this.parentKeyValues[cn.queryId]=new ResultSetKeyValues(hm.size());
      }
    }

    /** creating and fill values */
    this.values=new Object[this.numQueries+1];
    for (i=1;i<=this.numQueries;i++)
    {
      // Queries without enclosing key columns keep rows in arrival order in a LinkedList. The
      // others use a HashMap from key values to a LinkedList of rows. fetchNext and endOfRow cast
      // according to this choice.
      if (this.parentKeyCols[i]==null ||
          this.parentKeyCols[i].size()==0)
      {
        this.values[i]=new LinkedList();
      }
      else
      {
        this.values[i]=new HashMap();
      }
    }

    /** Creating QueryTreeNodes and the stack */
    this.qt=new QueryTreeNode();
    // The fresh qt only holds the tree; its direct children are the top-level query nodes.
    this.copyQueryNode(this.xmlC.root, this.qt);
    this.qtnStack=new ArrayList();
    QueryTreeNode qtn;
    // Pushed last to first, so the first top-level query is on top of the stack and is served
    // first.
    for (i=this.qt.childQCNode.size()-1;i>=0;i--)
    {
      qtn=(QueryTreeNode)this.qt.childQCNode.get(i);
      // A null parent makes fetchNext read these nodes from their arrival-order list.
      qtn.parentQCNode=null;
      this.qtnStack.add(qtn);
    }
    // Requires at least one query node below the root.
    this.qt=(QueryTreeNode)this.qt.childQCNode.get(0);
    this.qt.parentQCNode=null;

    /** The ResultSet' values for every query needs to be stored(in a list) */
    this.fillMeUp();
  }

  /**
    get next row of the resultset(template). Act as an iterator facility
    Do not focus on the QueryTree outside this method
  */

  public boolean next()
      throws JXTRException {
    boolean hasNext=false;

    // Depth first. A row of a node is returned before the rows of its child queries that match its
    // key. Then come the next sibling query, then the node's next row.
    while (hasNext==false &&
           this.qtnStack.size()!=0)
    {
      QueryTreeNode qtn;
      qtn=(QueryTreeNode)this.qtnStack.get(this.qtnStack.size()-1);
      // -1 means no child query is in progress, so the node's own next row is due.
      if (qtn.currChildIx==-1)
      {
        hasNext=this.fetchNext(qtn);

        if (hasNext==false)
        {
          /** nothing left to process. Remove the current queryNode
            from the stack */
          this.qtnStack.remove(this.qtnStack.size()-1);
        }
        else // a value has been fetched
        {
          if (qtn.childQCNode!=null
              && qtn.childQCNode.size()>0)
          {
            /** current value has been fetched among parents. Therefore extend
              the parentKeyVals */
            ResultSetKeyValues parentKeyVals;
            // This is the lookup key for the child: the enclosing keys plus this row's key
            // columns, or all its columns when none is marked.
            parentKeyVals=this.extendKeyVals(qtn.qCNode.queryId,this.currValues,qtn.parentKeyVals);

            /** Append the first child only */
            qtn=(QueryTreeNode)qtn.childQCNode.get(++qtn.currChildIx);

            /** clean up recursively and modify the parentKeyValue parameter.
             It is important to reset both child params and reuse the parentKeyVals */
            qtn.parentKeyVals=parentKeyVals;
            qtn.currFetchValuesList=null;
            qtn.currChildIx=-1;

            this.qtnStack.add(qtn);
          }
        };
      }
      else // a child node has already been processed
      {
        /** are there unused next sibling nodes ? */
        if (qtn.childQCNode==null
            || qtn.currChildIx+1==qtn.childQCNode.size())
        {
          /** there is not: reset currChild and go back up */
          qtn.currChildIx=-1;
        }
        else
        {
          /** there does exist: append first child only
           but modify the parentKeyValue parameter.
           Do not recursivelly clean up because we want to
           re-use only the parents' key parameters */
          QueryTreeNode qtnPrev=(QueryTreeNode)qtn.childQCNode.get(qtn.currChildIx);
          /** next sibling */
          qtn=(QueryTreeNode)qtn.childQCNode.get(++qtn.currChildIx);
          // All siblings use the key built from the same parent row, so it is taken over from the
          // previous sibling.
          qtn.parentKeyVals=qtnPrev.parentKeyVals;
          qtn.currFetchValuesList=null;
          qtn.currChildIx=-1;
          this.qtnStack.add(qtn);
        }
      }
    }
    return(hasNext);
  }

  /**
    fetch next value for the given QueryTreeNode.
    parentKeyVal: current value for the keyCol, which is also the parameter for
    the child queries. Used for values storage lookup in the hash tables
  */
  private boolean fetchNext(QueryTreeNode qtn)
  {
    boolean rc;
    int queryId=qtn.qCNode.queryId;

    // Top-level nodes read from their arrival-order list.
    if (qtn.parentQCNode==null)
    {
      /** root */
      if (this.values[queryId]==null ||
          ((LinkedList)this.values[queryId]).size()==0)
      {
        this.currQueryId=-1;
        rc=false;
      }
      else
      {
        rc=true;
        LinkedList ll;
        ll=(LinkedList)this.values[queryId];
        this.currValues=(Object[])ll.getFirst();
        ll.removeFirst();
        if (ll.size()==0)
		{
          // Null marks an exhausted query, so later calls return false at once.
          this.values[queryId]=null;
		}
        this.currQueryId=qtn.qCNode.queryId;
      }
    }
    else
    {
      HashMap vals=(HashMap)this.values[queryId];
      if (vals==null)
      {
        rc=false;
        this.currQueryId=-1;
      }
      else
      {
        LinkedList list=null;
        if (qtn.currFetchValuesList==null) {
          // The map is looked up by the contents of the key, so ResultSetKeyValues has to compare
          // by its values.
          list=(LinkedList)vals.get(qtn.parentKeyVals);
        }
        else {
          list=qtn.currFetchValuesList;
        }
        if (list==null) {
          rc=false;
          this.currQueryId=-1;
        }
        else {
          rc=true;
          this.currValues=(Object[])list.getFirst();
          list.removeFirst();
          if (list.size()==0){
            // Rows are consumed as they are returned. An exhausted key group is removed, so a
            // later lookup with the same key finds nothing and no row is returned twice.
            vals.remove(qtn.parentKeyVals);
            qtn.currFetchValuesList=null;
            if (vals.isEmpty()) {
              this.values[queryId]=null;
            }
          }
          else {
            // Kept so the next call continues this list without another lookup. It is reset when
            // the node is pushed again.
            qtn.currFetchValuesList=list;
          }
          this.currQueryId=qtn.qCNode.queryId;
        }
      }
    }
    return(rc);
  }

  /**
   * Returns parentKeyVals followed by this row's key values in ascending column order. E.g.
   * enclosing keys (a, b) and a 3-column row whose 2nd column is the only key give (a, b, v2);
   * with no key column marked the result is (a, b, v1, v2, v3). processRowCols stores keys in
   * plain column order, so the two keys match only when the key columns of enclosing queries come
   * earlier in the result set.
   */
  private ResultSetKeyValues extendKeyVals(int queryId, Object[] colValues, ResultSetKeyValues parentKeyVals)
  {
    /** [index into keycols(numbered)] = ColumnValue (Object) */
    LinkedList keyColVals;
    ResultSetKeyValues rc;
    int i,j;

    /** calculate new length by examining all registered columns and
      checking which of them are marked as keycols. If no keycols are
      considered then the hole set of columns is kept */
    keyColVals=new LinkedList();
    for (i=0;i<colValues.length;i++)
    {
      if (((JXTRXMLConstructorNode)this.registeredQueryColumns2[queryId][i]).isXMLKey==true)
      {
        keyColVals.addLast(colValues[i]);
      }
    }
    /** Determine size: if no key columns defined then use all */
    int size=keyColVals.size();
    if (size==0)
    {
      size=colValues.length;
    }

    /** extend the current parentKeyVals with the new values */
    Iterator itr=null;
    int startIx;
    if (parentKeyVals==null)
    {
      rc=new ResultSetKeyValues(size);
      startIx=0;
    }
    else
    {
      rc=new ResultSetKeyValues(parentKeyVals.size()+size);
      rc.setValues(parentKeyVals);
      startIx=parentKeyVals.size();
    }

    if (keyColVals.size()==0)
    {
      for (j=0;j<colValues.length;j++)
      {
        rc.setValue(j+startIx, colValues[j]);
      }
    }
    else
    {
      j=0;
      for (itr=keyColVals.iterator();itr.hasNext();)
      {
        // Parsed as (j++)+startIx, so values go to startIx, startIx+1, and so on.
        rc.setValue(j+++startIx,itr.next());
      }
    }
    return(rc);
  }

  /** releases the stored values and the stack */
  public void close()
      throws JXTRException
  {
    // Afterwards next() returns false, since the stack is empty.
    for (int i=0; i<this.values.length; i++) {
      this.values[i]=null;
    }
    this.qtnStack.clear();
  }

  public boolean wasNull()
      throws JXTRException
  {
    return(this.wasNull);
  }

  public int getInt(int columnIndex)
      throws JXTRException
  {
    int rc;
    int colIx=this.getColIx(columnIndex);
    if (colIx>=0 && colIx<this.currValues.length)
    {
      // A stored value that is not null must be an Integer. SQL NULL reads as 0.
      if (this.currValues[colIx]==null)
      {
        this.wasNull=true;
        rc=0;
      }
      else
      {
        this.wasNull=false;
        rc=((Integer)this.currValues[colIx]).intValue();
      }
    }
    else // it is not registered column, is it ROW_QUERYID ?
    {
      // Column 1 holds the query id. It is answered from currQueryId unless registered as a query
      // column.
      if (columnIndex==1)
      {
        this.wasNull=false;
        rc=this.currQueryId;
      }
      else
      {
        // Unlike getObject, an unknown column throws here.
        throw new JXTRException(JXTRException.INTERNAL_ERROR);
      }
    }
    return(rc);
  }

  public Object getObject(int columnIndex)
      throws JXTRException
  {
    Object rc;

    int colIx=this.getColIx(columnIndex);
    if (colIx>=0 && colIx<this.currValues.length)
    {
      if (this.currValues[colIx]==null)
      {
        this.wasNull=true;
        rc=null;
      }
      else
      {
        this.wasNull=false;
        rc=this.currValues[colIx];
      }
    }
    else // it is not registered column, is it ROW_QUERYID ?
    {
      if (columnIndex==1)
      {
        this.wasNull=false;
        rc=new Integer(this.currQueryId);
      }
      else
      {
        // An unknown column reads as SQL NULL.
        this.wasNull=true;
        rc=null;
      }
    }
    return(rc);
  }

  public Blob getBlob(int columnIndex)
      throws JXTRException
  {
    Blob rc;

    columnIndex=this.getColIx(columnIndex);
    if (columnIndex>=0 && columnIndex<this.currValues.length)
    {
      if (this.currValues[columnIndex]==null)
      {
        this.wasNull=true;
        rc=null;
      }
      else
      {
        this.wasNull=false;
        rc=(Blob)this.currValues[columnIndex];
      }
    }
    else
    {
      this.wasNull=true;
      rc=null;
    }
    return(rc);
  }

  public Clob getClob(int columnIndex)
      throws JXTRException
  {
    Clob rc;

    columnIndex=this.getColIx(columnIndex);
    if (columnIndex>=0 && columnIndex<this.currValues.length)
    {
      if (this.currValues[columnIndex]==null)
      {
        this.wasNull=true;
        rc=null;
      }
      else
      {
        this.wasNull=false;
        rc=(Clob)this.currValues[columnIndex];
      }
    }
    else
    {
      this.wasNull=true;
      rc=null;
    }
    return(rc);
  }

  private int getColIx(int rsColNum)
  {
    /** get current collist */
    int rc=-1;
    Object key=new Integer(rsColNum);
    JXTRXMLConstructorNode cn;
    // Linear scan of the current query's columns. It needs currQueryId set by a successful next(),
    // and returns -1 when the column is not registered for that query.
    for (int i=1; i<=this.registeredQueryColumns2[this.currQueryId].length; i++)
    {
      cn=(JXTRXMLConstructorNode)this.registeredQueryColumns2[this.currQueryId][i-1];
      if (cn.rsColIx==rsColNum) {
        rc=i-1;
        break;
      }
    }
    return(rc);
  }

  /**
    warnings are not supported
  */
  public SQLWarning getWarnings()
      throws JXTRException
  {
    return(null);
  }
  public void clearWarnings()
      throws JXTRException
  {
  }

  public ResultSetMetaData getMetaData()
      throws JXTRException
  {
    ResultSetMetaData rc;
    try
    {
      rc=this.rs.getMetaData();
    }
    catch (SQLException ex)
    {
      throw new JXTRException(JXTRException.SQL_EXCEPTION,(Throwable)ex,new Object[] {ex.toString()});
    }
    return(rc);
  }

  private void fillMeUp()
      throws JXTRException
  {
    try
    {
      int queryId;
      while (this.rs.next())
      {
        queryId=this.getQueryId();
        // These three share state through the curr fields and must run in this order for each row.
        this.newRow(queryId);
        this.processRowCols(queryId);
        this.endOfRow(queryId);
      }
    }
    catch (SQLException ex)
    {
      throw new JXTRException(JXTRException.SQL_EXCEPTION,(Throwable)ex,new Object[] {ex.toString()});
    }
  }

  int getQueryId()
      throws SQLException
  {
    // Column 1 of every row holds the id of the query the row belongs to.
    return(this.rs.getInt(1));
  }

  void newRow(int queryId)
  {
    this.currCols=(HashMap)this.xmlC.registeredQueryColumns.get(queryId);
    this.currParentKeyCols=this.parentKeyCols[queryId];
    /** the column index in this.currValues as it is filled
     within the per column loop */
    this.currValues=new Object[this.currCols.size()];
    for (int i=0; i<this.currValues.length; i++)
    {
      this.currValues[i]=null;
    }
    this.currValIx=0;
    this.currParentKeyValues=this.parentKeyValues[queryId];
    // The buffer is reused for every row of this query, so endOfRow copies it before using it as a
    // map key.
    this.currParentKeyValues.clearValues();
    this.currParentKeyValIx=0;
  }

  void processRowCols(int queryId)
      throws SQLException
  {
    Object value;
    ResultSetMetaData rsmd;
    rsmd=this.rs.getMetaData();
    Integer intColIx;
    for (int i=1; i<=rsmd.getColumnCount(); i++)
    {
      value=rs.getObject(i);
      intColIx=new Integer(i);

      /** Add value for current query */
      if (this.currCols.containsKey(intColIx))
      {
        // Filled in ascending column order, matching registeredQueryColumns2.
        this.currValues[currValIx++]=value;
      }

      /** if applies, add parent key values */
      if (this.parentKeyCols!=null &&
          this.currParentKeyCols.containsKey(intColIx))
      {
        // A column may be both a value of this query and a key of an enclosing query.
        this.currParentKeyValues.setValue(this.currParentKeyValIx++,value);
      }
    }
  }

  /**
    Cleanup for last row
  */
  void endOfRow(int queryId)
  {
    if (this.currParentKeyCols==null ||
        this.currParentKeyCols.size()==0)
    {
      /** an empty or non-existing parentkeyCol for the current queryId is
       marked with a LinkedList, as the non-child results */
      LinkedList ll;
      ll=(LinkedList)this.values[queryId];
      ll.add(this.currValues);
    }
    else
    {
      HashMap vals;
      LinkedList ll;
      vals=(HashMap)this.values[queryId];

      // Rows with equal enclosing keys join one list, in arrival order.
      ll=(LinkedList)vals.get(this.currParentKeyValues);
      if (ll==null)
      {
        ll=new LinkedList();

        /** create new keyset containing a copy of the parentkeyvalues
        and place in the hash map */
        vals.put(new ResultSetKeyValues(this.currParentKeyValues),ll);
      };
      ll.add(this.currValues);
    }
  }

  void copyQueryNode(JXTRXMLConstructorNode qCNode, QueryTreeNode parentQCNode)
  {
    QueryTreeNode qtn;
    qtn=parentQCNode;
    // Only nodes of type 1 or 10 enter the tree. Query nodes below other nodes attach to the
    // nearest such node above them.
    if (qCNode.type==1 ||
        qCNode.type==10)
    {
      qtn=new QueryTreeNode();
      qtn.qCNode=qCNode;
      qtn.parentQCNode=parentQCNode;
      qtn.currChildIx=0;
      qtn.childQCNode=null;
      qtn.parentKeyVals=null;

      /** and append it */
      if (parentQCNode.childQCNode==null)
      {
        parentQCNode.childQCNode=new ArrayList();
      }
      parentQCNode.childQCNode.add(qtn);
    }

    if (qCNode.children!=null)
    {
      for (int i=0; i<qCNode.children.size(); i++)
      {
        this.copyQueryNode((JXTRXMLConstructorNode)qCNode.children.get(i),qtn);
      }
    }
  }
}
