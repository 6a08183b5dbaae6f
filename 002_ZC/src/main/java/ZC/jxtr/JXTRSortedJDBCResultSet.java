/*
 * Wraps a JDBC result set so query processors read rows through the JXTRJDBCResultSet interface.
 * Each method forwards to the wrapped result set and turns any SQLException into a JXTRException
 * with code SQL_EXCEPTION, keeping the original as the cause and its text as the message argument.
 * close releases the result set and drops the reference, so a later getJDBCResultSet returns null.
 */
package ZC.jxtr;

/**
 * Interface between internal query processors and java.sql.ResultSet.
 * 内部的查询处理器与java.sql.ResultSet之间的接口
 */
class JXTRSortedJDBCResultSet implements JXTRJDBCResultSet {
    /**
     * The wrapped result set is set by the constructor and set back to null by close;
     * getJDBCResultSet exposes it to code in the package.
     */
    private java.sql.ResultSet resultSet = null;

    JXTRSortedJDBCResultSet(java.sql.ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public boolean next() throws JXTRException {
        try {
            // Moves the cursor to the next row; under JDBC rules it returns false once the rows
            // are used up.
            return resultSet.next();
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public boolean wasNull() throws JXTRException {
        try {
            // Under JDBC rules this reports on the column read most recently, so it is only
            // meaningful after one of the getters below.
            return resultSet.wasNull();
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public int getInt(int colIndex) throws JXTRException {
        try {
            // JDBC returns 0 for an SQL NULL here; call wasNull afterwards to tell a real 0 from
            // NULL.
            return resultSet.getInt(colIndex);
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public Object getObject(int colIndex) throws JXTRException {
        try {
            return resultSet.getObject(colIndex);
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public java.sql.Blob getBlob(int colIndex) throws JXTRException {
        try {
            return resultSet.getBlob(colIndex);
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public java.sql.Clob getClob(int colIndex) throws JXTRException {
        try {
            return resultSet.getClob(colIndex);
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public java.sql.ResultSetMetaData getMetaData() throws JXTRException {
        try {
            return resultSet.getMetaData();
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public void close() throws JXTRException {
        try {
            // The null check makes a second close do nothing instead of closing again.
            if (resultSet != null) {
                resultSet.close();
                // The reference is cleared only after close succeeds; if close throws, the field
                // keeps the result set.
                resultSet = null;
            }
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    java.sql.ResultSet getJDBCResultSet() {
        // Gives package code the raw JDBC result set, or null once close has run.
        return resultSet;
    }


    public java.sql.SQLWarning getWarnings() throws JXTRException {
        try {
            return resultSet.getWarnings();
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

    public void clearWarnings() throws JXTRException {
        try {
            resultSet.clearWarnings();
        } catch (java.sql.SQLException e) {
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, new Object[]{e.toString()});
        }
    }

}
