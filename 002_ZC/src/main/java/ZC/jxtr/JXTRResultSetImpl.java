/*
 * Presents the output of a JXTR query plan, a tree of query executers, as a JDBC-style result set
 * whose columns are either plain values of the top-level query or XML built from nested queries.
 * Construction derives one JXTRColInfo per column from the XML constructor tree, seeds a traversal
 * stack with the root executer and creates that executer's JDBC result set. next() walks the
 * executers depth-first through fetchNext until it reaches a row of queryId 1 and caches that row
 * in rowOne. createXML then replays the cached row and consumes the following nested rows within
 * one column's queryId range, leaving the shared stream where the next column or next() continues.
 * Because every column draws on that one forward-only stream, XML columns must be read in
 * ascending order after each next(), which lastGetIx tracks. Metadata calls are answered by the
 * same object, delegating JDBC columns to the root executer's metadata and giving XML columns
 * fixed answers.
 */
package ZC.jxtr;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One object serves as both the result set and its metadata, so getMetaData hands back this
 * instance and both views share colInfo and the closed flag. The cursor is formed by execStack,
 * fetchedFrom and positionedAtQueryId together; fetchNext sets all three, and next() only clears
 * positionedAtQueryId after caching a top row.
 */
class JXTRResultSetImpl implements JXTRResultSet, JXTRResultSetMetaData {

  // The query that produced this result set.
  JXTRQuery jxtrQ;
  // Information about each of the columns accessible in this result-set:
  JXTRColInfo[] colInfo;
  // A stack of XQEState-items, one for each query executer that is
  // currently being traversed; the top item is the one fetched from next.
  ArrayList execStack;
  // If a row-one query was actually used, we need to cache its row here:
  Object[] rowOne;
  /**
   * Internal type code per JDBC column of the cached row, computed once from the JDBC metadata and
   * handed to JXTRConvert so each getter can convert the raw object; indexed like rowOne.
   */
  int[] rowOneInternalType;
  /**
   * Null flag per cached column, taken from the JDBC wasNull right after each getObject; read by
   * wasNull() and passed along when the cached row is replayed into an XML constructor.
   */
  boolean[] rowOneWasNull;
  // The JXTRQueryExecuter the last row was fetched from, and the
  // queryId of that row (-1 if there is none).
  JXTRQueryExecuter fetchedFrom;
  /**
   * Holds -1 before the first fetch, after next() has consumed a top row and once the walk is
   * exhausted; the first loops in next() and createXML treat -1 as "fetch further", while the
   * consuming loop in createXML treats it as "stop".
   */
  int positionedAtQueryId;
  // Set once no further rows are available.
  boolean finished;
  // was .close() already called?
  boolean closed;
  // used to enforce the getXXXX-ordering constraint.
  int lastGetIx;
  
  // A warnings-container that every JXTRQuery in this plan
  // writes its warnings to.
  JXTRWarningContainer warningContainer;
  
  // Does the SQL-plan contain a 'top-level' query?
  // And is the single row still to be returned (without a top-level query)?
  // hasTopQuery also determines if rowOne gets used.
  boolean hasTopQuery;
  /**
   * Only matters when hasTopQuery is false: it starts true so that the first next() reports the
   * single row, and stays false after that.
   */
  boolean firstFetch;


  JXTRResultSetImpl(JXTRQuery owningJXTRQuery) throws JXTRException
  {
    // Only xqe[0] gets createResultSet below; descendant executers are reached later, one by one,
    // through fetchNext.
    warningContainer = new JXTRWarningContainer();
    jxtrQ = owningJXTRQuery;
    JXTRXMLConstructor JXTRXMLCons = jxtrQ.JXTRXMLCons;
    // The first child of the XML root decides the column layout: a node of type 1 with queryId 1
    // marks a top-level query whose children are the columns.
    JXTRXMLConstructorNode pseudoRootNode = (JXTRXMLConstructorNode)JXTRXMLCons.root.children.get(0);
    if (pseudoRootNode.type == 1 && pseudoRootNode.queryId == 1) {
      // There is a top-level query (queryId 1):
      // its children are the columns of the result-set.
      pseudoRootNode = (JXTRXMLConstructorNode)JXTRXMLCons.root.children.get(0);
      hasTopQuery = true;
      firstFetch = false;
    }
    else {
      // There is no top-level query (queryId 1);
      // the children of the XML-root are the columns of the result-set.
      pseudoRootNode = JXTRXMLCons.root;
      hasTopQuery = false;
      firstFetch = true;
    }
    
    
    // Initialize the colInfo-array based on the information passed in
    // in JXTRXMLCons.
    
    colInfo = new JXTRColInfo[pseudoRootNode.children.size()];
    for (int c = 0; c < pseudoRootNode.children.size(); c++) {
      colInfo[c] = new JXTRColInfo(this,
                                   c, JXTRXMLCons,
                                   (JXTRXMLConstructorNode)pseudoRootNode.children.get(c));
    }
    
    // Prepare the execStack: It must have exactly one entry, pointing to
    // the first XQE.
    {
      fetchedFrom = null;
      execStack = new ArrayList();
      // The stack starts with the root executer alone; fetchNext pushes descendant executers as
      // their parent produces rows.
      execStack.add(new XQEState((JXTRQueryExecuter)jxtrQ.xqe[0]));
      rowOne = null;
      rowOneWasNull = null;
      positionedAtQueryId = -1;
      finished = false;
      closed = false;
      // A lastGetIx of -1 means no getter has run yet, so any column may be read first and
      // wasNull() rejects the call.
      lastGetIx = -1;
    }
    
    try {
      // The warning container is wired into the owning query before xqe[0] creates its result set,
      // so the creation step already writes into it.
      owningJXTRQuery.propagateWarning(warningContainer);
      owningJXTRQuery.xqe[0].createResultSet();
    }
    catch (SQLException sqlEx) {
      // SQL failures are rethrown as JXTRException SQL_EXCEPTION carrying the original exception
      // and its text as the only message parameter; every SQLException catch in this class follows
      // that shape.
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION,
                              sqlEx, params);
    }
  }
  
  
  /**
   * The closed flag makes a second call a no-op, so jxtrQ.close(false) runs at most once.
   * Afterwards next(), createXML, the column getters and the warning methods throw OBJECT_CLOSED,
   * while the metadata methods and findColumn do not check the flag.
   */
  public void close() throws JXTRException
  {
    if (!closed) {
      closed = true;
      jxtrQ.close(false);
    }
  }


  public void dump(String indent, Writer wr) throws JXTRException
  {
    try {
      // Writes a "Column n" header with the 0-based n, then that column's own dump with the given
      // indent, flushing after each column so earlier columns reach the writer even if a later one
      // fails; any exception, including an IOException from the writer, becomes a JXTRException
      // with the original attached.
      for (int c = 0; c < colInfo.length; c++) {
        wr.write("Column " + c + "\n");
        colInfo[c].dump(indent, wr);
        wr.flush();
      }
    }
    catch (Exception ex) {
      Object[] params = { ex.toString() };
      throw new JXTRException(2, ex, params);
    }
  }


  /**
   * With a top-level query a row is one row of queryId 1 together with the nested rows after it;
   * without one there is a single row, reported only by the first call.
   */
  public boolean next() throws JXTRException
  {
    if (closed)
      throw new JXTRException(JXTRException.OBJECT_CLOSED);
    if (finished)
      return false;
    // Resetting to -1 lets the first getter after next() read any column, even one before those
    // read on the previous row.
    lastGetIx = -1;
    
    if (hasTopQuery) {
      // Keep running until the result-row with queryId == 1
      // was found and cached in rowOne.
      while (positionedAtQueryId != 1) {
        if (!fetchNext(false))
          break;
      }
      if (positionedAtQueryId == 1) {
        // The top row's values are copied out of xqe[0]'s JDBC result set now, because createXML
        // may fetch on up to the next queryId-1 row, which moves that result set on.
        cacheRowOne((JXTRQueryExecuter)jxtrQ.xqe[0]);
        // Marking the position as consumed makes the next next() or createXML fetch onward instead
        // of reusing this top row.
        positionedAtQueryId = -1;
        return true;
      }
      // End of stream: finished makes later calls return false without touching the executers.
      finished = true;
      return false;
    }
    else {
      // Without a top-level query no fetch happens here at all; the single row's content comes
      // from the XML columns alone.
      if (firstFetch) {
        // There was no next fetch at the start, so pretend that one
        // happened, then return true;
        firstFetch = false;
        return true;
      }
      else
        return firstFetch; // false
    }
  }
  
  
  // Tries to advance to the next result. If this succeeds, true is returned,
  // otherwise, false is returned.
  // If there is next result, the result-set will be updated.
  // If there is no next result, the result-set will be invalidated.
  boolean fetchNext(boolean skipCurrent)
       throws JXTRException
  {
    // Depth-first walk over the executer tree: each XQEState records which descendant of its
    // executer is being read, -1 meaning the executer itself fetches next. A parent row is always
    // returned before its descendants' rows, and the descendants are drained in list order before
    // the parent fetches again. Example with parent P and children A, B: P row, A rows, B rows,
    // next P row, A rows, and so on.
    boolean result;
    try {
      JXTRQueryExecuter xqe = null;
      result = false;
      // The loop ends as soon as one executer yields a row, and xqe then names that executer,
      // which is why it becomes fetchedFrom below. An empty stack means the whole tree is
      // exhausted, and every later call returns false right away.
      while (execStack.size() != 0 && !result) {
        XQEState currStackItem = (XQEState)execStack.get(execStack.size() - 1);
        xqe = currStackItem.xqe;
        // currStackItem.currChild == -1: we need to call fetchNext in this XQE
        if (currStackItem.currChild == -1) {
          // skipCurrent is passed unchanged to whichever executer fetches.
          result = xqe.fetchNext(skipCurrent);
          if (result) {
            // If there are descendant queries, push the first one
            // onto the stack:
            if (xqe.descendantQueries.size() != 0) {
              currStackItem.currChild++;
              execStack.add(new XQEState((JXTRQueryExecuter)xqe.descendantQueries.get(currStackItem.currChild)));
            }
          }
          else {
            // current query is done: remove it from stack;
            execStack.remove(execStack.size() - 1);
          }
        }
        // currStackItem.currChild > -1: we need to continue with the
        // next child:
        else {
          // Reaching here means the descendant at currChild was just popped after running dry.
          // Example with two descendants: after child 0, 0+1 is not 2, so child 1 is pushed; after
          // child 1, 1+1 equals 2, so the parent fetches its next row.
          if (currStackItem.currChild + 1 == xqe.descendantQueries.size()) {
            // we reached the end of the child-list:
            // continue fetching within this XQE
            // by setting the currChild to -1
            currStackItem.currChild = -1;
            // continue skips the push below and re-enters the loop with the parent fetching.
            continue;
          }
          // get the next child and add it to the execStack:
          execStack.add(new XQEState((JXTRQueryExecuter)xqe.descendantQueries.get(currStackItem.currChild + 1)));
          currStackItem.currChild++;
        }
      }
      // Both cursor fields are set together, so positionedAtQueryId always describes fetchedFrom's
      // current row, or is -1 when fetchedFrom is null.
      if (result) {
        fetchedFrom = xqe;
        positionedAtQueryId = fetchedFrom.currQueryId;
      }
      else {
        fetchedFrom = null;
        positionedAtQueryId = -1;
      }
      return result;
    }
    catch (Exception ex) {
      // Any exception from the walk is wrapped into a new JXTRException with code 2 and the
      // original attached.
      Object[] params = { ex.toString() };
      throw new JXTRException(2, ex, params);
    }
  }
  

  public boolean wasNull() throws JXTRException {
    // Reports on the column last read through a getter since next(), as tracked by lastGetIx; it
    // throws INVALID_PARAMETER_INDEX while no getter has run (lastGetIx -1).
    if (lastGetIx < 0 || lastGetIx > colInfo.length)
      throw new JXTRException(JXTRException.INVALID_PARAMETER_INDEX);
    // JDBC columns answer from the cached null flags; rsColIx is 1-based, hence the -1.
    if (colInfo[lastGetIx].colType == JXTRColInfo.COLTYPE_JDBC)
      return rowOneWasNull[colInfo[lastGetIx].xmlConsNode.rsColIx - 1];
    // XML columns answer from their constructor's null state: NULL_NOT_KNOWN and NOT_NULL both
    // give false, NULL gives true, and any other value is an internal error.
    int isNull = colInfo[lastGetIx].xmlC.isNull;
    if (isNull == JXTRXMLConstructor.NULL_NOT_KNOWN)
      return false;
    else if (isNull == JXTRXMLConstructor.NOT_NULL)
      return false;
    else if (isNull == JXTRXMLConstructor.NULL)
      return true;
    else
      throw new JXTRException(JXTRException.INTERNAL_ERROR);
  }
  
  
  // Writes the XML of column colIx.
  void createXML(int colIx, JXTRXMLOutputter xmlW) throws JXTRException
  {
    // colIx is 0-based here, unlike the public getters. Nested rows are pulled from the shared row
    // stream and never rewound, so one call consumes them for good; columns therefore have to be
    // written in ascending order, the ordering that checkGetSequence enforces.
    if (closed)
      throw new JXTRException(JXTRException.OBJECT_CLOSED);
    try {
      // A negative index writes nothing and returns without error.
      if (colIx < 0 || colIx > colInfo.length)
        return;
      // Simple columns draw only on the cached top row, so they fetch nothing and leave the stream
      // position unchanged.
      if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_XMLSIMPLE) {
        colInfo[colIx].xmlC.startOfResults();
        processCachedRow(colInfo[colIx].xmlC);
        colInfo[colIx].xmlC.endOfResults();
      }
      else if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_XMLCOMPLEX) {
        colInfo[colIx].xmlC.startOfResults();
        processCachedRow(colInfo[colIx].xmlC);
        // Skips nested rows whose queryId precedes this column's range, stopping early at a new
        // top row (1) or at the end of the stream. Right after next() the position is -1, so at
        // least one fetch happens.
        while (positionedAtQueryId < colInfo[colIx].firstQuery &&
               positionedAtQueryId != 1) {
          if (!fetchNext(false))
            break;
        }
        // Feeds each row up to lastQuery into the constructor, halting on a new top row, the end
        // of the stream (-1) or a queryId above lastQuery; that row stays current for the next
        // column or next(). Example with firstQuery 3, lastQuery 4 and rows 2,3,4,5,1: 2 is
        // skipped, 3 and 4 are written, and 5 remains for a later column.
        while (positionedAtQueryId <= colInfo[colIx].lastQuery &&
               positionedAtQueryId != 1 && positionedAtQueryId != -1) {
          // fetchedFrom is the executer whose current row carries positionedAtQueryId, so its row
          // is the one written into the column's constructor.
          fetchedFrom.processResultSetRow(colInfo[colIx].xmlC, true);
          if (!fetchNext(false))
            break;
        }
        colInfo[colIx].xmlC.endOfResults();
      }
      else if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_XMLAGG) {
        // Aggregate columns use the same skip-then-consume walk over their queryId range as
        // complex columns; what is built from the rows is left to the column's xmlC.
        colInfo[colIx].xmlC.startOfResults();
        processCachedRow(colInfo[colIx].xmlC);
        while (positionedAtQueryId < colInfo[colIx].firstQuery &&
               positionedAtQueryId != 1) {
          if (!fetchNext(false))
            break;
        }
        while (positionedAtQueryId <= colInfo[colIx].lastQuery &&
               positionedAtQueryId != 1 && positionedAtQueryId != -1) {
          fetchedFrom.processResultSetRow(colInfo[colIx].xmlC, true);
          if (!fetchNext(false))
            break;
        }
        colInfo[colIx].xmlC.endOfResults();
      }
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  

  /**
   * Copies the current row of the given executer's JDBC result set into rowOne and rowOneWasNull.
   * The arrays are sized from the JDBC metadata on the first call and reused for every later row,
   * so each call overwrites the previous row's values.
   */
  void cacheRowOne(JXTRQueryExecuter xqe) throws JXTRException
  {
    try {
      if (rowOne == null) {
        ResultSetMetaData JDBCMeta = xqe.JDBCResultSet.getMetaData();
        rowOne = new Object[JDBCMeta.getColumnCount()];
        rowOneInternalType = new int[JDBCMeta.getColumnCount()];
        rowOneWasNull = new boolean[JDBCMeta.getColumnCount()];
        // Each JDBC type is mapped once to the internal type code JXTRConvert expects later; JDBC
        // columns are 1-based and the arrays 0-based, so slot c holds JDBC column c+1.
        for (int c = 0; c < rowOne.length; c++)
          rowOneInternalType[c] = JXTRConvert.mapJDBCTypeToJavaObjectType(JDBCMeta.getColumnType(c + 1));
      }
      // wasNull() has to be read right after each getObject():
      for (int c = 0; c < rowOne.length; c++) {
        rowOne[c] = xqe.JDBCResultSet.getObject(c + 1);
        rowOneWasNull[c] = xqe.JDBCResultSet.wasNull();
      }
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }


  void processCachedRow(JXTRXMLConstructor xmlCons) throws JXTRException
  {
    // Replays the cached top row into an XML constructor as a complete row of queryId 1, passing
    // 1-based column numbers with each value and its null flag. Without a top-level query there is
    // no cached row and nothing is sent.
    if (hasTopQuery) {
      xmlCons.startOfResultSetRow(1);
      for (int c = 0; c < rowOne.length; c++)
        xmlCons.resultSetValue(1, c + 1, rowOne[c], rowOneWasNull[c]);
      xmlCons.endOfResultSetRow(1);
    }
  }
  
  
  // for access methods:
  
  void checkGetSequence(int colIx) throws JXTRException
  {
    // XML columns must be read in non-decreasing order within a row because their XML draws on the
    // shared forward-only stream; reading the same column again passes. Example: after column
    // index 2, index 2 or 3 is fine but index 1 throws GET_OUT_OF_SEQUENCE. JDBC-column getters
    // move lastGetIx without this check, so reading a later JDBC column first also blocks earlier
    // XML columns.
    if (colIx < lastGetIx)
      throw new JXTRException(JXTRException.GET_OUT_OF_SEQUENCE);
    lastGetIx = colIx;
  }
  

  // ResultSetMetaData
  public JXTRResultSetMetaData getMetaData()
  {
    // Returns this same object, so the metadata stays tied to this result set and its column list.
    return this;
  }
  
  
  // ResultSetMetaData
  public int getColumnCount() throws JXTRException {
    // Counts result-set columns, the children of the column node chosen in the constructor, not
    // the columns of the underlying JDBC result.
    return colInfo.length;
  }

  // ResultSetMetaData
  public boolean isAutoIncrement(int columnIndex)	throws JXTRException {
    try {
      // Shape of every metadata method here: validate the 1-based index, then for a JDBC column
      // ask xqe[0]'s JDBC metadata about JDBC column rsColIx, which can differ from columnIndex;
      // an XML column gets a fixed answer, here false.
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isAutoIncrement(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return false;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public String getColumnName(int columnIndex) throws JXTRException {
    try {
      checkColIx(columnIndex);
      // XML columns have no JDBC name and report the name derived in their constructor node.
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getColumnName(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return colInfo[columnIndex - 1].xmlConsNode.derivedColumnName;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public int getColumnType(int columnIndex) throws JXTRException {
    try {
      checkColIx(columnIndex);
      // XML columns are typed Types.OTHER, matching getColumnClassName, which names JXTRColInfo
      // for them.
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getColumnType(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return Types.OTHER;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public boolean isCaseSensitive(int columnIndex) throws JXTRException {
    // Consider XML-fields as case-sensitive and return true:
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isCaseSensitive(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return true;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public boolean isSearchable(int columnIndex) throws JXTRException {
    // Consider XML-fields as NOT searchable and return false:
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isSearchable(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return false;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public boolean isCurrency(int columnIndex) throws JXTRException {
    // Consider XML-fields as NOT currency and return false:
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isCurrency(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return false;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public int isNullable(int columnIndex) throws JXTRException {
    // For XML-fields the nullability is unknown:
    // -> returning ResultSetMetaData.columnNullableUnknown
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isNullable(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return ResultSetMetaData.columnNullableUnknown;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public boolean isSigned(int columnIndex) throws JXTRException {
    // Consider XML-fields as NOT signed and return false:
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isSigned(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return false;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public int getColumnDisplaySize(int columnIndex) throws JXTRException {
    // Consider XML-fields as fields with a very large size (MAX_INT):
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getColumnDisplaySize(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return Integer.MAX_VALUE;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public String getColumnLabel(int columnIndex)	throws JXTRException {
    try {
      checkColIx(columnIndex);
      // JDBC columns use the JDBC label rather than the name; findColumn matches against these
      // same values.
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getColumnLabel(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return colInfo[columnIndex - 1].xmlConsNode.derivedColumnName;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public String getSchemaName(int columnIndex)
                                       throws JXTRException {
    try {
      checkColIx(columnIndex);
      // XML columns report an empty schema name, as they do in getTableName, getCatalogName and
      // getColumnTypeName.
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getSchemaName(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return "";
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public int getPrecision(int columnIndex) throws JXTRException {
    // Consider XML-fields as fields with a very large precision (MAX_INT):
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getPrecision(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return Integer.MAX_VALUE;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public int getScale(int columnIndex) throws JXTRException {
    // Consider XML-fields as fields with a scale of 0:
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getScale(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return 0;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public String getTableName(int columnIndex) throws JXTRException {
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getTableName(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return "";
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public String getCatalogName(int columnIndex) throws JXTRException {
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getCatalogName(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return "";
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public String getColumnTypeName(int columnIndex) throws JXTRException {
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getColumnTypeName(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return "";
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public boolean isReadOnly(int columnIndex) throws JXTRException {
    // Consider XML-fields as read-only => return true;
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isReadOnly(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return true;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public boolean isWritable(int columnIndex) throws JXTRException {
    // Consider XML-fields as read-only => return false;
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isWritable(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return false;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  // ResultSetMetaData
  public boolean isDefinitelyWritable(int columnIndex) throws JXTRException {
    // Consider XML-fields as read-only => return false;
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.isDefinitelyWritable(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      return false;
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }

  // ResultSetMetaData
  public String getColumnClassName(int columnIndex)
                              throws JXTRException {
    try {
      checkColIx(columnIndex);
      if (colInfo[columnIndex - 1].colType == JXTRColInfo.COLTYPE_JDBC)
        return jxtrQ.xqe[0].resultSetMetaData.getColumnClassName(colInfo[columnIndex - 1].xmlConsNode.rsColIx);
      // XML columns name JXTRColInfo because getObject returns the column's JXTRColInfo instance
      // for them.
      return "ZC.jxtr.JXTRColInfo";
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
  }
  
  
  void checkColIx(int columnIx) throws JXTRException
  {
    // Valid range is 1 to getColumnCount() inclusive, otherwise INVALID_PARAMETER_INDEX; unlike
    // checkIndex this does not reject a closed result set.
    if (columnIx < 1 || columnIx > colInfo.length)
      throw new JXTRException(JXTRException.INVALID_PARAMETER_INDEX);
  }


  /******************** ResultSet access methods: ********************/

  // Throws an error if the result-set was closed, otherwise
  // we first convert 1-based to 0-based colIx.

  private int checkIndex(int columnIndex) throws JXTRException {
    int colIx = columnIndex - 1;
    if (closed)
      throw new JXTRException(JXTRException.OBJECT_CLOSED);
    // Accepts 0 to colInfo.length-1, i.e. a 1-based columnIndex of 1 to getColumnCount(); the
    // closed check comes first, so a closed set reports OBJECT_CLOSED even for a bad index.
    if (colIx < 0 || colIx >= colInfo.length)
      throw new JXTRException(JXTRException.INVALID_PARAMETER_INDEX);
    return colIx;
  }

  
  /**
   * Maps a result-set column to its slot in rowOne: the node's rsColIx is its 1-based JDBC
   * position, so a column backed by JDBC column 3 reads rowOne[2], whatever its own position among
   * the result columns.
   */
  private int getRowIndex(int colIx) {
    return colInfo[colIx].xmlConsNode.rsColIx - 1;
  }
  
  
  
  /**
   * Every getter by index follows this shape. JDBC columns read the cached top row and only record
   * the column for wasNull(), without the ordering check; XML columns pass checkGetSequence first
   * and are then read through their JXTRColInfo.
   */
  public Object getObject(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return rowOne[rowIx];
    }
    else {
      checkGetSequence(colIx);
      // For XML columns the JXTRColInfo itself is the value, leaving the caller to pull the XML
      // from it.
      return colInfo[colIx];
    }
  }

  public byte getByte(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      // The cached object is converted according to the internal type recorded in cacheRowOne,
      // while XML columns are converted from their text as STRING; the other typed getters below
      // work the same way.
      return JXTRConvert.getByte(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getByte(colInfo[colIx].getString(),
                                 JXTRConvert.STRING);
    }
  }

  public short getShort(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getShort(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getShort(colInfo[colIx].getString(),
                                  JXTRConvert.STRING);
    }
  }

  public long getLong(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getLong(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getLong(colInfo[colIx].getString(),
                                 JXTRConvert.STRING);
    }
  }

  public int getInt(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getInteger(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getInteger(colInfo[colIx].getString(),
                                    JXTRConvert.STRING);
    }
  }

  public float getFloat(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getFloat(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getFloat(colInfo[colIx].getString(),
                                  JXTRConvert.STRING);
    }
  }

  public double getDouble(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getDouble(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getDouble(colInfo[colIx].getString(),
                                   JXTRConvert.STRING);
    }
  }

  public BigDecimal getBigDecimal(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getBigDecimal(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getBigDecimal(colInfo[colIx].getString(),
                                       JXTRConvert.STRING);
    }
  }

  public BigDecimal getBigDecimal(int columnIndex, int scale) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      // The requested scale is passed on to JXTRConvert for both column kinds.
      return JXTRConvert.getBigDecimal(rowOne[rowIx], rowOneInternalType[rowIx], scale);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getBigDecimal(colInfo[colIx].getString(), JXTRConvert.STRING,
                                       scale);
    }
  }

  public boolean getBoolean(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getBoolean(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getBoolean(colInfo[colIx].getString(),
                                    JXTRConvert.STRING);
    }
  }

  public String getString(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      // JDBC values go through JXTRConvert, while XML columns return the text of their JXTRColInfo
      // unconverted.
      return JXTRConvert.getString(rowOne[rowIx], rowOneInternalType[rowIx],
                                   -1);
    }
    else {
      checkGetSequence(colIx);
      return colInfo[colIx].getString();
    }
  }

  public byte[] getBytes(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getBytes(rowOne[rowIx], rowOneInternalType[rowIx],
                                  -1);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getBytes(colInfo[colIx].getString(),
                                  JXTRConvert.STRING,
                                  -1);
    }
  }

  public Date getDate(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getDate(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getDate(colInfo[colIx].getString(),
                                 JXTRConvert.STRING);
    }
  }

  public Date getDate(int columnIndex, Calendar cal) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      // The Calendar is passed on to JXTRConvert for both column kinds, as in the other Calendar
      // variants below.
      return JXTRConvert.getDate(rowOne[rowIx], rowOneInternalType[rowIx], cal);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getDate(colInfo[colIx].getString(),
                                 JXTRConvert.STRING, cal);
    }
  }

  public Time getTime(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getTime(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getTime(colInfo[colIx].getString(),
                                 JXTRConvert.STRING);
    }
  }

  public Time getTime(int columnIndex, Calendar cal) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getTime(rowOne[rowIx], rowOneInternalType[rowIx], cal);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getTime(colInfo[colIx].getString(),
                                 JXTRConvert.STRING, cal);
    }
  }

  public Timestamp getTimestamp(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getTimestamp(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getTimestamp(colInfo[colIx].getString(),
                                      JXTRConvert.STRING);
    }
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getTimestamp(rowOne[rowIx], rowOneInternalType[rowIx], cal);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getTimestamp(colInfo[colIx].getString(),
                                      JXTRConvert.STRING, cal);
    }
  }

  public InputStream getAsciiStream(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getASCIIStream(rowOne[rowIx], rowOneInternalType[rowIx],
                                        -1);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getASCIIStream(colInfo[colIx].getString(),
                                        JXTRConvert.STRING,
                                        -1);
    }
  }

  public InputStream getBinaryStream(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getBinaryStream(rowOne[rowIx], rowOneInternalType[rowIx],
                                         -1);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getBinaryStream(colInfo[colIx].getString(),
                                         JXTRConvert.STRING,
                                         -1);
    }
  }

  public Reader getCharacterStream(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getCharacterStreamReader(rowOne[rowIx], rowOneInternalType[rowIx],
                                                  -1);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getCharacterStreamReader(colInfo[colIx].getString(),
                                                  JXTRConvert.STRING,
                                                  -1);
    }
  }

  public Clob getClob(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getClob(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      // XML columns build their Clob through JXTRColInfo rather than from the string form used by
      // getBlob.
      return colInfo[colIx].getClob();
    }
  }

  public Blob getBlob(int columnIndex) throws JXTRException {
    int colIx = checkIndex(columnIndex);
    if (colInfo[colIx].colType == JXTRColInfo.COLTYPE_JDBC) {
      int rowIx = getRowIndex(colIx);
      lastGetIx = columnIndex - 1;
      return JXTRConvert.getBlob(rowOne[rowIx], rowOneInternalType[rowIx]);
    }
    else {
      checkGetSequence(colIx);
      return JXTRConvert.getBlob(colInfo[colIx].getString(),
                                 JXTRConvert.STRING);
    }
  }

  public int findColumn(String columnName) throws JXTRException {
    try {
      // Returns the 1-based index of the first column whose name equals columnName ignoring case,
      // so with duplicate names the lowest index wins. JDBC columns match by JDBC label, XML
      // columns by derived name, and columns with a null name are skipped. No match throws
      // INVALID_PARAMETER_LABEL; closed is not checked here, but the getter it feeds checks it.
      for (int c = 1; c <= colInfo.length; c++) {
        String name;
        if (colInfo[c - 1].colType == JXTRColInfo.COLTYPE_JDBC) {
          name = jxtrQ.xqe[0].resultSetMetaData.getColumnLabel(colInfo[c - 1].xmlConsNode.rsColIx);
        }
        else {
          name = colInfo[c - 1].xmlConsNode.derivedColumnName;
        }
        // compareToIgnoreCase returns 0 for strings equal apart from case, so "Name" matches
        // "NAME".
        if (name != null && name.compareToIgnoreCase(columnName) == 0)
          return c;
      }
    }
    catch (SQLException sqlEx) {
      Object[] params = { sqlEx.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlEx, params);
    }
    // not found:
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Object getObject(String columnName) throws JXTRException {
    // Every getter by name resolves the index through findColumn and then calls the index-based
    // getter, so the closed check, ordering rule and conversion are the same as by index.
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getObject(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public byte getByte(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getByte(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }
  
  public short getShort(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getShort(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public long getLong(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getLong(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public int getInt(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getInt(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public float getFloat(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getFloat(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public double getDouble(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getDouble(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public BigDecimal getBigDecimal(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getBigDecimal(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public BigDecimal getBigDecimal(String columnName, int scale) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getBigDecimal(colIx, scale);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public boolean getBoolean(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getBoolean(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public String getString(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getString(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public byte[] getBytes(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getBytes(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Date getDate(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getDate(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Date getDate(String columnName, Calendar cal) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getDate(colIx, cal);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Time getTime(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getTime(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Time getTime(String columnName, Calendar cal) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getTime(colIx, cal);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Timestamp getTimestamp(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getTimestamp(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Timestamp getTimestamp(String columnName, Calendar cal) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getTimestamp(colIx, cal);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }


  public InputStream getAsciiStream(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getAsciiStream(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public InputStream getBinaryStream(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getBinaryStream(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  public Reader getCharacterStream(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getCharacterStream(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }


  public Clob getClob(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getClob(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }
  
  public Blob getBlob(String columnName) throws JXTRException {
    int colIx = findColumn(columnName);
    if (colIx > 0)
      return getBlob(colIx);
    throw new JXTRException(JXTRException.INVALID_PARAMETER_LABEL);
  }

  // Warnings methods:

  public JXTRWarning getWarnings() throws JXTRException {
    // Rejected once closed, like clearWarnings; otherwise returns what the shared container has
    // collected.
    if (closed)
      throw new JXTRException(JXTRException.OBJECT_CLOSED);
    return warningContainer.getWarnings();
  }

  public void clearWarnings() throws JXTRException {
    if (closed)
      throw new JXTRException(JXTRException.OBJECT_CLOSED);
    warningContainer.clearWarnings();
  }
  
}
