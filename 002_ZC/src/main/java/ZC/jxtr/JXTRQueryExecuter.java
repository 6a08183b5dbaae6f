/*
 * Runs a tree of SQL queries and feeds each fetched row to an XML constructor. The root query is
 * executed, and for every row it fetches, each child query in `descendantQueries` is executed in
 * turn, depth first. Each row's column values are first pushed to the registered result-set
 * listeners, which lets later queries pick them up. The connection, statement type and warning
 * container must be set on the root before `execute`, because the setters copy them down the whole
 * tree. Only the root closes the tree and opens and closes the XML results.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

class JXTRQueryExecuter
    extends JXTRQueryExecuterBase
{
    /**
     * Child queries in execution order. A child adds itself here when it is constructed with a
     * non-null parent, so construction order fixes output order.
     */
    ArrayList descendantQueries;
    JXTRQueryExecuter parentQuery;
    int idResCol; // Column containing the id if no constant int id.
    /**
     * Row id used for every row when `idResCol` is -1. It stays -1 until `setQueryType` gives a
     * constant.
     */
    int idConstantValue;
    /**
     * Id of the row being processed. It is set per row in `processResultSetRow` and reset to -1
     * when a child's result set runs out.
     */
    int currQueryId;

    /**
     * Values for `execute(int)` that control when start and end of results are emitted.
     * `FIRST_OF_MULTIPLE` opens without closing, `MIDDLE_OF_MULTIPLE` does neither,
     * `LAST_OF_MULTIPLE` closes, and `FIRST_OF_ONE` does both (opening only for the root).
     */
    static final int FIRST_OF_MULTIPLE = 1;
    static final int MIDDLE_OF_MULTIPLE = 2;
    static final int LAST_OF_MULTIPLE = 3;
    static final int FIRST_OF_ONE = 4;

    /**
     * Puts every field in its "not configured" state. The -1 in both id fields means
     * `processResultSetRow` reads data from column 1 and uses -1 as the row id until
     * `setQueryType` is called.
     */
    private void
    initialiseMembers() {
        descendantQueries = new ArrayList();
        bindMarkers = new JXTRQueryParameters();
        parentQuery = null;
        statement = null;
        con = null;
        JDBCStmt = null;
        idResCol = -1;
        idConstantValue = -1;
        xmlC = null;
        statType = 0;
        JDBCResultSet = null;
    }

    /**
     * Creates a query node with no connection. It links itself into the parent's child list, so
     * the parent must already exist.
     */
    JXTRQueryExecuter(JXTRQueryExecuter parentQuery,
                      String statement,
                      boolean sortedResultSet) {
        super(sortedResultSet);
        initialiseMembers();
        this.parentQuery = parentQuery;
        this.statement = statement;
        if (parentQuery != null)
            parentQuery.descendantQueries.add(this);
    }

    JXTRQueryExecuter(JXTRQueryExecuter parentQuery,
                      String statement,
                      Connection connection,
                      boolean sortedResultSet) {
        super(sortedResultSet);
        initialiseMembers();
        this.parentQuery = parentQuery;
        this.statement = statement;
        this.con = connection;
        if (parentQuery != null)
            parentQuery.descendantQueries.add(this);
    }

    /**
     * Sets the connection on this node and, recursively, on every descendant, so the whole tree
     * runs on one connection.
     */
    void
    setConnection(Connection con)
    {
        this.con = con;
        for (int i = 0; i < descendantQueries.size(); i++)
            ((JXTRQueryExecuter)descendantQueries.get(i)).setConnection(con);
    }

    /**
     * Propagates the statement type (1 prepared, 2 plain) down the tree, so every node uses the
     * same kind of JDBC statement.
     */
    void
    setStatType(int statType)
    {
        this.statType = statType;
        for (int i = 0; i < descendantQueries.size(); i++)
            ((JXTRQueryExecuter)descendantQueries.get(i)).setStatType(statType);
    }

    void
    setWarningContainer(JXTRWarningContainer warning)
    {
        this.warning = warning;     // Must call this on children.
                                    // They don't have their own warnings.
        for (int i = 0; i < descendantQueries.size(); i++)
            ((JXTRQueryExecuter)descendantQueries.get(i)).setWarningContainer(warning);
    }

    /**
     * Accepts only two id modes: `(true, 1)` reads the id from column 1, and `(false, n)` uses the
     * constant n. For example, `(false, 7)` sets `idConstantValue` to 7, while `(true, 3)` throws
     * `INVALID_PARAMETERS`.
     */
    void
    setQueryType(boolean idIsCol, int idOrCol)
        throws JXTRException {
        if (!idIsCol || idOrCol != 1)
        {
            if (idIsCol)
                throw new JXTRException(JXTRException.INVALID_PARAMETERS);
            idConstantValue = idOrCol;
        }
        else
            idResCol = idOrCol;
    }

    /**
     * Used by the parent for each of its rows. For a child, `FIRST_OF_ONE` emits no start or end
     * of results, because `parentQuery` is not null.
     */
    void
    execute()
        throws JXTRException
    {
        execute(FIRST_OF_ONE);        
    }

    void
    execute(int typeOfExecution)
        throws JXTRException
    {
        boolean error = false;
        try
        {
            // `&&` binds tighter than `||`: results are opened by a root running as
            // `FIRST_OF_ONE`, or by any node running as `FIRST_OF_MULTIPLE`.
            if (parentQuery == null && typeOfExecution == FIRST_OF_ONE ||
                typeOfExecution == FIRST_OF_MULTIPLE)
                xmlC.startOfResults();
            // A new result set is built on every call, so a child sees the bind values its
            // listeners received from the current parent row.
            createResultSet();
            processResultCurrentResultSet();
        }
        catch(SQLException e)
        {
            error = true;
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);
        }
        catch(JXTRException e)
        {
            error = true;
            throw e;
        }
        finally
        {
            // Closes the result set even after an error. A child that finished normally has
            // already closed and cleared it in `fetchNext`, so this mainly matters for the root
            // and for error paths.
            if (JDBCResultSet != null)
                JDBCResultSet.close();
            // Only the root tears down the tree. `close(false)` may keep prepared statements open
            // for reuse, and end of results is emitted only when no exception occurred, so a
            // failed run leaves the document unterminated.
            if (parentQuery == null)
            {
                close(false);
                if ((typeOfExecution == FIRST_OF_ONE ||
                     typeOfExecution == LAST_OF_MULTIPLE) &&
                     !error)
                    xmlC.endOfResults();
            }
        }
    }
    
    /**
     * Emits each parent row before running the children, which nests each child's rows after the
     * parent row that drove them.
     */
    void
    processResultCurrentResultSet()
        throws JXTRException
    {
        while(fetchNext(true))
            for (int i = 0; i < descendantQueries.size(); i++)
                ((JXTRQueryExecuter)descendantQueries.get(i)).execute();
    }

    /**
     * Advances one row, creating the result set on first use. It returns false at the end. A child
     * then closes and clears its result set so the next parent row starts a fresh query. The root
     * keeps its result set until `execute`'s finally block.
     */
    boolean
    fetchNext(boolean buildXml)
        throws JXTRException
    {
        try
        {
            if (JDBCResultSet == null)
                createResultSet();
            boolean gotRecord = JDBCResultSet.next();
            // Pick up warning (if any) for the next fetch.
            warning.setNextWarning(JDBCResultSet);
            if (gotRecord)
                processResultSetRow(xmlC, buildXml);
            else
            if (parentQuery != null)
            {
                // Close the current rs for the next set of binds.
                JDBCResultSet.close();
                currQueryId = -1;                
                JDBCResultSet = null;
                resultSetMetaData = null;
            }
            
            return gotRecord;
        } catch(SQLException e) {
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);            
        }
    }
    
    /**
     * With an id column, column 1 supplies `currQueryId` and data starts at column 2. Otherwise
     * every column is data and the constant id is used. For example, with `SELECT id, name, price`
     * and `idResCol` 1, row id 42 gives `currQueryId` 42 and emits columns 2 and 3. Column types
     * outside the listed cases throw `UNSUPPORTED_TYPE`, naming the database type.
     */
    void processResultSetRow(JXTRXMLConstructor xmlC,
                             boolean buildXml)
        throws SQLException, JXTRException {
        int startCol;
        if (idResCol != -1)
        {
            startCol = 2;
            currQueryId = JDBCResultSet.getInt(1);
        }
        else
        {
            startCol = 1;
            currQueryId = idConstantValue;
        }
        if (buildXml)
            xmlC.startOfResultSetRow(currQueryId);
        for (int col = startCol; col <= resultSetMetaData.getColumnCount(); col++) {
            Object value;
            boolean isNull;
            switch(resultSetMetaData.getColumnType(col)) {
                case java.sql.Types.BIGINT:
                case java.sql.Types.BINARY:
                case java.sql.Types.BIT:
                case java.sql.Types.CHAR:
                case java.sql.Types.DATE:
                case java.sql.Types.DECIMAL:
                case java.sql.Types.DOUBLE:
                case java.sql.Types.FLOAT:
                case java.sql.Types.INTEGER:
                case java.sql.Types.LONGVARBINARY:
                case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.NUMERIC:
                case java.sql.Types.REAL:
                case java.sql.Types.SMALLINT:
                case java.sql.Types.TIME:
                case java.sql.Types.TIMESTAMP:
                case java.sql.Types.TINYINT:
                case java.sql.Types.VARBINARY:
                case java.sql.Types.VARCHAR:
                    // `wasNull` is checked right after the read, because it reports on the last
                    // value fetched.
                    value = JDBCResultSet.getObject(col);
                    isNull = JDBCResultSet.wasNull();
                    if (isNull)
                        value = null;
                    break;
                case java.sql.Types.BLOB:
                {
                    // The whole BLOB is read into memory as a byte array. LOB positions start at
                    // 1.
                    Blob tmp = JDBCResultSet.getBlob(col);
                    isNull = JDBCResultSet.wasNull();
                    if (isNull)
                        value = null;
                    else
                        value = tmp.getBytes(1,(int)tmp.length());
                    break;
                }
                case java.sql.Types.CLOB:
                {
                    // The whole CLOB is read into a String, starting at position 1.
                    Clob tmp = JDBCResultSet.getClob(col);
                    isNull = JDBCResultSet.wasNull();
                    if (isNull)
                        value = null;
                    else
                        value = tmp.getSubString(1,(int)tmp.length());
                    break;
                }
                // Do we need to support: BOOLEAN, OTHER
                default:
                    Object args[] = { resultSetMetaData.getColumnTypeName(col) };
                    throw new JXTRException(JXTRException.UNSUPPORTED_TYPE, args);
            }
            // Listeners get each data column as it is read, so by the time
            // `processResultCurrentResultSet` runs the children, their bind values hold this row's
            // values.
            resultSetListeners.syncListeners(col, 10,
                                             value, isNull,
                                             resultSetMetaData.getColumnType(col));
            JXTRXMLConstructorNode n = null;
            if (buildXml)
            {
                // A node's column metadata is attached only while its `rsSQLTypeName` is still
                // null, so in practice the first row that reaches it sets it.
                n = xmlC.resultSetValue(currQueryId, col, value, isNull);
                if (n != null &&
                    n.rsSQLTypeName == null)
                    n.setResultSetMetaData(resultSetMetaData, col);
            }
        }
        if (buildXml)
            xmlC.endOfResultSetRow(currQueryId);            
    }

    /**
     * Closes the children first, then this node's result set, then its statement. A prepared
     * statement (`statType` 1) stays open only when `closeAll` is false and
     * `closeJDBCPreparedStatements` is false, so `createStatement` can reuse it.
     */
    void
    close(boolean closeAll)
        throws JXTRException {
        try
        {
            for (int i = 0; i < descendantQueries.size(); i++)
                ((JXTRQueryExecuter)descendantQueries.get(i)).close(closeAll);
            if (JDBCResultSet != null)
            {
                JDBCResultSet.close();
                JDBCResultSet = null;
                resultSetMetaData = null;
            }
            if (JDBCStmt != null &&
                (closeAll ||
                 (statType != 1) ||
                 (statType == 1 &&
                  closeJDBCPreparedStatements)) )
            {
                JDBCStmt.close();
                JDBCStmt = null;
            }
        } catch(SQLException e) {
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);            
        }
    }

    /**
     * Removes `child` and splices its children into the same position, keeping their order, and
     * makes this node their parent. For example, `[A, B, C]` with B holding `[B1, B2]` becomes
     * `[A, B1, B2, C]`. It does nothing if `child` is not a direct child.
     */
    void
    replaceChildExecuterWithGrandChildren(JXTRQueryExecuter child)
    {
        if (descendantQueries == null)
            return;
        int idx = descendantQueries.indexOf(child);
        if (idx == -1)
            return;
        descendantQueries.remove(idx);
        int grandChildCount = child.descendantQueries == null
            ? 0
            : child.descendantQueries.size();
        for (int idxGC = 0; idxGC < grandChildCount; idxGC++)
        {
            JXTRQueryExecuter grandChild = (JXTRQueryExecuter)child.descendantQueries.get(idxGC);
            grandChild.parentQuery = this;
            descendantQueries.add(idx + idxGC, grandChild);        
        }
    }

    /**
     * Writes this node and then, recursively, each child with four more spaces of indent. Children
     * are passed `all` as true, but the XML constructor is printed only by a root, so it appears
     * at most once.
     */
    void
    dump(String sPrefix, boolean all, Writer w)
        throws JXTRException {
        try
        {
            w.write(sPrefix + "QueryExecuter=" + this +
                    " Id(" + idResCol + "," + idConstantValue + ") parent=" +
                    parentQuery + " connection=" + con + " statement=" +
                    JDBCStmt + "\n");
            w.write(sPrefix + "  statement=" + statement + "\n");
            w.write(sPrefix + "  Result set listeners\n");
            resultSetListeners.dump(sPrefix, "Result col", w);
            bindMarkers.dump(sPrefix, w);
            w.write(sPrefix + "  Descendant query information\n");
            for (int i = 0; i < descendantQueries.size(); i++)
                ((JXTRQueryExecuter)descendantQueries.get(i)).dump(sPrefix + "    ", true, w);
            if (all && xmlC != null && parentQuery == null)
            {
                w.write(sPrefix + "  XMLConstructor\n");
                xmlC.dump(sPrefix + "    ", w);
            }
            w.flush();
        } catch(IOException e)
        {
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.IO_EXCEPTION, e, args);            
        }
    }
}
