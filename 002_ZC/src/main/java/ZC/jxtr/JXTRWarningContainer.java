package ZC.jxtr;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stores warnings produced during the transformation, execution and
 * enumeration of a JXTR query.  Warnings are collected from JDBC
 * connections, statements and result sets.
 */

class JXTRWarningContainer {
    /**
     * Head of the warning chain; null means no warning has been collected since construction or
     * the last clearWarnings.
     */
    JXTRWarning warning;

    JXTRWarningContainer() {
	this.warning = null;
    }

    /* Set next warning using exceptions or warnings produced by the
     * connection.*/
    void setNextWarning(Connection connection) throws JXTRException {
	try {
	warning = JXTRWarning.SQL2JXTRWarnings(warning,
					       connection.getWarnings());
	// Cleared after copying so the next call on the same connection does not collect the same
	// warnings again.
	connection.clearWarnings();
	} catch (SQLException e) {
	    Object [] parameterList = {e.toString()};
	    // Any SQLException from reading or clearing warnings becomes JXTRException code 2, with
	    // the exception text as its parameter.
	    throw new JXTRException(JXTRException.SQL_EXCEPTION, e,
				    parameterList);
	}
    }
    /* Set next warning using exceptions or warnings produced by the
     * statement.*/
    void setNextWarning(Statement statement) throws JXTRException {
	try {
	warning = JXTRWarning.SQL2JXTRWarnings(warning,
					       statement.getWarnings());
	statement.clearWarnings();
	} catch (SQLException e) {
	    Object [] parameterList = {e.toString()};
	    throw new JXTRException(JXTRException.SQL_EXCEPTION, e,
				    parameterList);
	}	
    }
    /* Set next warning using exceptions or warnings produced by the
     * JDBC result set.*/
    void setNextWarning(ResultSet resultSet) throws JXTRException {
	try {
	    warning = JXTRWarning.SQL2JXTRWarnings(warning,
						   resultSet.getWarnings());
	    resultSet.clearWarnings();
	} catch (SQLException e) {
	    Object [] parameterList = {e.toString()};
	    throw new JXTRException(JXTRException.SQL_EXCEPTION, e,
				    parameterList);
	}	
    }	
    /* Set next warning using exceptions or warnings produced by the
     * JXTR result set.*/

    void setNextWarning(JXTRJDBCResultSet resultSet) throws JXTRException {
	warning = JXTRWarning.SQL2JXTRWarnings(warning,
					       resultSet.getWarnings());
	resultSet.clearWarnings();
    }	

    /* Add a warning to a warning container. */
    void setNextWarning(JXTRWarning newWarning) {
	if (warning == null) {
	    warning = newWarning;
	} else {
	    // New warnings are appended behind the existing chain, so the oldest warning stays at the
	    // head.
	    warning.setNextWarning(newWarning);
	}
    }
   
    JXTRWarning getWarnings() {
	return warning;
    }
    
    void clearWarnings() {
	warning = null;
    }
}
