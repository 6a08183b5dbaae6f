/*
 * Holds the state and JDBC steps shared by query executers. `createStatement` lazily makes either
 * a prepared statement (`statType` 1) or a plain statement (`statType` 2). `createJDBCResultSet`
 * applies bind markers and runs the query. `createResultSet` wraps the result in a sorted or
 * unsorted `JXTRJDBCResultSet` and keeps its metadata. Subclasses decide how settings spread, how
 * resources close and how state is dumped.
 */
package ZC.jxtr;

import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

abstract class JXTRQueryExecuterBase
{
    JXTRValueListeners resultSetListeners = new JXTRValueListeners();
    JXTRQueryParameters bindMarkers;
    String statement;
    Connection con;
    Statement JDBCStmt;
    /**
     * When false, a prepared statement survives a non-total close so it can be executed again with
     * new binds.
     */
    boolean closeJDBCPreparedStatements = true;
    JXTRXMLConstructor xmlC;
    /**
     * 1 means prepared statement and 2 means plain statement. Any other value makes
     * `createStatement` build nothing.
     */
    int statType;
    JXTRJDBCResultSet JDBCResultSet;
    ResultSetMetaData resultSetMetaData;
    /**
     * Chooses the wrapper class in `createResultSet`. Only the unsorted wrapper receives the XML
     * constructor.
     */
    boolean sortedResultSet;
    JXTRWarningContainer warning;

    public
    JXTRQueryExecuterBase(boolean isSortedRecordSet) 
    {
        sortedResultSet = isSortedRecordSet;
    }
    
    abstract void setConnection(Connection connection);

    abstract void setStatType(int statType);
    
    void setPreparedStatementCloseBehaviour(boolean closeClosablePreparedStatements) {
        closeJDBCPreparedStatements = closeClosablePreparedStatements;
    }
    
    /**
     * A full close, which also closes prepared statements that `close(false)` might keep.
     */
    void close()
        throws JXTRException {
        close(true);
    }
    
    abstract void close(boolean closeAll)
        throws JXTRException;

    abstract void dump(String sPrefix, boolean all, Writer w)
        throws JXTRException;
    
    JXTRQueryParameters
    getBindMarkers()
    {
        return bindMarkers;
    }

    void setBindMarker(int colNo, JXTRBindMarker bm)
    {
        bindMarkers.setBindMarker(colNo, bm);
    }
    
    void setStatementText(String stmt)
    {
        statement = stmt;
    }

    void setXMLConstructor(JXTRXMLConstructor xmlCon)
    {
        xmlC = xmlCon;
    }

    void setWarningContainer(JXTRWarningContainer warning)
    {
        this.warning = warning;
    }

    void registerParamListener(int paramNo,
                               JXTRQueryExecuterBase listener,
                               int listenersColNo)
    {
        bindMarkers.registerListener(paramNo, listener, listenersColNo);
    }

    void registerColListener(int paramNo,
                             JXTRQueryExecuterBase listener,
                             int listenersColNo)
    {
        resultSetListeners.registerListener(paramNo, listener, listenersColNo);
    }
    
    /**
     * Builds the statement only once and returns the cached one afterwards. The connection warning
     * is collected only when a statement is first created.
     */
    public Statement createStatement() throws SQLException, JXTRException {
        if (JDBCStmt == null) {
            // 1 = prepared statement, 2 = plain statement.
            if (statType == 1) {
                JDBCStmt = con.prepareStatement(statement);
            } else
            if (statType == 2) {
                JDBCStmt = con.createStatement();
            }
            warning.setNextWarning(con); // Once only for statement.
        }
        return JDBCStmt;
    }

    ResultSet createJDBCResultSet() throws SQLException, JXTRException {
        ResultSet rs = null;
        createStatement();
        if (statType == 1) {
            // Starts at 1 because JDBC parameter indexes start at 1. `size()` is the highest set
            // index plus one. Null slots are skipped, so those parameters are not set on this
            // pass.
            for (int i = 1; i < bindMarkers.size(); i++) {
                JXTRBindMarker bindMarker = bindMarkers.get(i);
                if (bindMarker != null)
                    bindMarker.set(i, (PreparedStatement)JDBCStmt);
            }
            rs = ((PreparedStatement)JDBCStmt).executeQuery();
        } else
        if (statType == 2) {
            // A plain statement is given the SQL text on every execution, while a prepared
            // statement already holds it.
            rs = JDBCStmt.executeQuery(statement);
        }
        // Pick up warning (if any) for the next query.
        warning.setNextWarning(JDBCStmt);
        return rs;
    }

    /**
     * Must run after the statement type, connection and warning container are set. Its results
     * feed `fetchNext` and `processResultSetRow` through `JDBCResultSet` and `resultSetMetaData`.
     */
    void createResultSet() throws SQLException, JXTRException {
        ResultSet rs = createJDBCResultSet();
        resultSetMetaData = rs.getMetaData();
        if (sortedResultSet)
            JDBCResultSet = new JXTRSortedJDBCResultSet(rs);
        else
            JDBCResultSet = new JXTRUnsortedJDBCResultSet(xmlC, rs);
    }
}
