/*
 * Prepares a statement on the connection's embedded JDBC connection and forwards every execution,
 * binding and batching call to it, adding only exception conversion and result wrapping. Each
 * constructor passes the connection, configuration and any result-set options to
 * JXTRDriverStatement, stores its generated-keys choice, then calls createPassThru. createPassThru
 * picks the matching prepareStatement overload and also stores the result as the inherited
 * embeddedStatement. Query results and column metadata come back inside pass-through wrappers, and
 * parameter metadata goes through JXTRDriverLoader14. Throwables from the embedded driver are
 * replaced by the SQLException that JXTRDriverConfig.createSQLException builds.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

@SuppressWarnings("unused")
public class JXTRDriverPassThruPreparedStatement extends JXTRDriverStatement implements PreparedStatement {

	/**
	 * Set by createPassThru during construction; the same object is also stored in the inherited
	 * embeddedStatement, and all bound parameter values live only in it.
	 */
	protected PreparedStatement embeddedPreparedStatement;

	/**
	 * 0x80000000, which equals Integer.MIN_VALUE, marks that no generated-keys flag was given, and
	 * createPassThru uses the flag overload only when the value differs. A caller passing
	 * Integer.MIN_VALUE as the flag therefore gets the same statement as one passing none.
	 */
	int generatedKeysFlag = 0x80000000;
	/**
	 * Column positions whose generated keys the embedded driver is asked to return; null means
	 * none were requested.
	 */
	int[] generatedKeysColumnIndexes = null;
	/**
	 * Column names for the same purpose; each constructor sets at most one of the two arrays, and
	 * if both were set createPassThru would prefer the names.
	 */
	String[] generatedKeysColumnNames = null;

	/**
	 * Plain form: only the statement text is given, so createPassThru's choice depends on what
	 * JXTRDriverStatement's two-argument constructor leaves in resultSetHoldability and
	 * resultSetConcurrency.
	 */
	JXTRDriverPassThruPreparedStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String xtrStatement) throws JXTRException, JXTRDriverException, SQLException {
		super(jxtrDriverConnection, jxtrDriverConfig);
		embeddedPreparedStatement = null;
		createPassThru(xtrStatement);
	}

	/**
	 * Type and concurrency go to the superclass; createPassThru then takes its three-argument
	 * branch if the inherited holdability reads -1 and concurrency does not.
	 */
	JXTRDriverPassThruPreparedStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String xtrStatement, int resultSetType, int resultSetConcurrency) throws JXTRException, JXTRDriverException, SQLException {
		super(jxtrDriverConnection, jxtrDriverConfig, resultSetType, resultSetConcurrency);
		embeddedPreparedStatement = null;
		createPassThru(xtrStatement);
	}

	/**
	 * With holdability also supplied, the four-argument prepareStatement is chosen unless the
	 * inherited resultSetHoldability field holds -1.
	 */
	JXTRDriverPassThruPreparedStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String xtrStatement, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws JXTRException, JXTRDriverException, SQLException {
		super(jxtrDriverConnection, jxtrDriverConfig, resultSetType, resultSetConcurrency, resultSetHoldability);
		embeddedPreparedStatement = null;
		createPassThru(xtrStatement);
	}

	/**
	 * Flag form, as in Connection.prepareStatement(String, int); both arrays are reset to null so
	 * that the flag branch, third in createPassThru's order, is the one reached.
	 */
	JXTRDriverPassThruPreparedStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String xtrStatement, int generatedKeysFlag) throws JXTRException, JXTRDriverException, SQLException {
		super(jxtrDriverConnection, jxtrDriverConfig);
		embeddedPreparedStatement = null;
		this.generatedKeysFlag = generatedKeysFlag;
		generatedKeysColumnIndexes = null;
		generatedKeysColumnNames = null;
		createPassThru(xtrStatement);
	}

	/**
	 * Index-array form; the flag goes back to its unset value so only the array decides. A null
	 * array leaves no generated-keys choice, and preparation falls through to the result-set
	 * branches.
	 */
	JXTRDriverPassThruPreparedStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String xtrStatement, int[] generatedKeysColumnIndexes) throws JXTRException, JXTRDriverException, SQLException {
		super(jxtrDriverConnection, jxtrDriverConfig);
		embeddedPreparedStatement = null;
		generatedKeysFlag = 0x80000000;
		this.generatedKeysColumnIndexes = generatedKeysColumnIndexes;
		generatedKeysColumnNames = null;
		createPassThru(xtrStatement);
	}

	/**
	 * Name-array form, checked first by createPassThru; for example the names {"ID"} lead to
	 * embeddedConnection.prepareStatement(sql, new String[]{"ID"}).
	 */
	JXTRDriverPassThruPreparedStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String xtrStatement, String[] generatedKeysColumName) throws JXTRException, JXTRDriverException, SQLException {
		super(jxtrDriverConnection, jxtrDriverConfig);
		embeddedPreparedStatement = null;
		generatedKeysFlag = 0x80000000;
		generatedKeysColumnIndexes = null;
		generatedKeysColumnNames = generatedKeysColumName;
		createPassThru(xtrStatement);
	}

	/**
	 * It reads the generated-keys and result-set fields, so every constructor calls it last, after
	 * those are set; the statement text goes to the embedded connection unchanged.
	 */
	void createPassThru(String xtrStatement) throws JXTRDriverException, JXTRException, SQLException {
		Connection embeddedConnection = jxtrDriverConnection.getEmbeddedConnection();
		// Exactly one overload is chosen, in this priority: key names, key indexes, key flag,
		// holdability, concurrency, plain. No JDBC overload combines generated keys with
		// result-set options, so once a key choice is set, type, concurrency and holdability are
		// not passed on. Example: flag RETURN_GENERATED_KEYS with concurrency CONCUR_UPDATABLE
		// takes the flag branch, while the unset flag, holdability -1 and concurrency
		// CONCUR_READ_ONLY take the three-argument branch.
		if (generatedKeysColumnNames != null)
			embeddedPreparedStatement = embeddedConnection.prepareStatement(xtrStatement, generatedKeysColumnNames);
		else if (generatedKeysColumnIndexes != null)
			embeddedPreparedStatement = embeddedConnection.prepareStatement(xtrStatement, generatedKeysColumnIndexes);
		else if (generatedKeysFlag != 0x80000000)
			embeddedPreparedStatement = embeddedConnection.prepareStatement(xtrStatement, generatedKeysFlag);
		else if (resultSetHoldability != -1)
			embeddedPreparedStatement = embeddedConnection.prepareStatement(xtrStatement, resultSetType, resultSetConcurrency, resultSetHoldability);
		else if (resultSetConcurrency != -1) {
			// Reached only when holdability is -1; resultSetType is sent along without a check, so
			// it must hold a valid type whenever concurrency is set.
			embeddedPreparedStatement = embeddedConnection.prepareStatement(xtrStatement, resultSetType, resultSetConcurrency);
		} else
			embeddedPreparedStatement = embeddedConnection.prepareStatement(xtrStatement);
		// Code in JXTRDriverStatement that reads embeddedStatement therefore works on this same
		// prepared statement.
		embeddedStatement = embeddedPreparedStatement;
		// Reached only if preparation succeeded; when prepareStatement throws, the exception
		// leaves the constructor before state is set.
		state = 1;
	}

	/**
	 * Reuses the statement prepared earlier instead of preparing again: it returns false when none
	 * exists, otherwise it restores state to 1, the value createPassThru sets, and reports
	 * success.
	 */
	boolean resumePassThru(String xtrStatement) {
		if (embeddedPreparedStatement == null) return false;
		state = 1;
		return true;
	}

	public final ResultSetMetaData getMetaData() throws SQLException {
		try {
			// The embedded driver may return null when it cannot describe the columns before
			// execution; that null is passed back rather than wrapped.
			ResultSetMetaData embeddedRSMetaData = embeddedPreparedStatement.getMetaData();
			if (embeddedRSMetaData != null)
				return new JXTRDriverPassThruResultSetMetaData(jxtrDriverConfig, embeddedRSMetaData);
			else
				return null;
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final ResultSet executeQuery() throws SQLException {
		try {
			// Warnings are cleared before each execution, here and in executeUpdate and execute,
			// in line with JDBC's rule that running a statement again resets its warning chain.
			clearWarnings();
			// The driver's result set is wrapped together with the connection and this statement,
			// and a null from the driver stays null.
			ResultSet embeddedResultSet = embeddedPreparedStatement.executeQuery();
			if (embeddedResultSet != null)
				return new JXTRDriverPassThruResultSet(jxtrDriverConnection, this, embeddedResultSet);
			else
				return null;
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * The embedded row count is returned as is; per JDBC, 0 covers both statements that change no
	 * rows and statements that return nothing.
	 */
	public final int executeUpdate() throws SQLException {
		try {
			clearWarnings();
			return embeddedPreparedStatement.executeUpdate();
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Per JDBC, true means the first result is a ResultSet, and false means an update count or no
	 * result.
	 */
	public final boolean execute() throws SQLException {
		try {
			clearWarnings();
			return embeddedPreparedStatement.execute();
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Parameter indexes are 1-based as in JDBC and reach the embedded statement unchanged; none of
	 * the setters keeps a copy of the value it binds.
	 */
	public final void setNull(int param, int jdbcType) throws SQLException {
		try {
			embeddedPreparedStatement.setNull(param, jdbcType);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * typeName matters for user-defined and REF types per JDBC; the embedded driver decides how to
	 * use it.
	 */
	public final void setNull(int param, int jdbcType, String typeName) throws SQLException {
		try {
			embeddedPreparedStatement.setNull(param, jdbcType, typeName);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBoolean(int param, boolean x) throws SQLException {
		try {
			embeddedPreparedStatement.setBoolean(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setByte(int param, byte x) throws SQLException {
		try {
			embeddedPreparedStatement.setByte(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setShort(int param, short x) throws SQLException {
		try {
			embeddedPreparedStatement.setShort(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setInt(int param, int x) throws SQLException {
		try {
			embeddedPreparedStatement.setInt(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setLong(int param, long x) throws SQLException {
		try {
			embeddedPreparedStatement.setLong(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setFloat(int param, float x) throws SQLException {
		try {
			embeddedPreparedStatement.setFloat(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setDouble(int param, double x) throws SQLException {
		try {
			embeddedPreparedStatement.setDouble(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBigDecimal(int param, BigDecimal x) throws SQLException {
		try {
			embeddedPreparedStatement.setBigDecimal(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setString(int param, String x) throws SQLException {
		try {
			embeddedPreparedStatement.setString(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBytes(int param, byte x[]) throws SQLException {
		try {
			embeddedPreparedStatement.setBytes(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setDate(int param, java.sql.Date x) throws SQLException {
		try {
			embeddedPreparedStatement.setDate(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setTime(int param, java.sql.Time x) throws SQLException {
		try {
			embeddedPreparedStatement.setTime(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setTimestamp(int param, java.sql.Timestamp x) throws SQLException {
		try {
			embeddedPreparedStatement.setTimestamp(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setAsciiStream(int param, java.io.InputStream x, int length) throws SQLException {
		try {
			embeddedPreparedStatement.setAsciiStream(param, x, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * setUnicodeStream is deprecated in JDBC and a driver may reject it; whatever the embedded
	 * driver throws comes back converted.
	 */
	public final void setUnicodeStream(int param, java.io.InputStream x, int length) throws SQLException {
		try {
			embeddedPreparedStatement.setUnicodeStream(param, x, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBinaryStream(int param, java.io.InputStream x, int length) throws SQLException {
		try {
			embeddedPreparedStatement.setBinaryStream(param, x, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Clears bindings only in the embedded statement, since this class stores none of its own.
	 */
	public final void clearParameters() throws SQLException {
		try {
			embeddedPreparedStatement.clearParameters();
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Per JDBC, scale is the number of fractional digits for DECIMAL and NUMERIC targets and the
	 * data length for InputStream or Reader values; it is passed through unchanged.
	 */
	public final void setObject(int param, Object x, int targetJdbcType, int scale) throws SQLException {
		try {
			embeddedPreparedStatement.setObject(param, x, targetJdbcType, scale);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setObject(int param, Object x, int targetJdbcType) throws SQLException {
		try {
			embeddedPreparedStatement.setObject(param, x, targetJdbcType);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setObject(int param, Object x) throws SQLException {
		try {
			embeddedPreparedStatement.setObject(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Adds the current bindings to the embedded statement's batch; because createPassThru stored
	 * this statement as embeddedStatement too, code that runs the batch through that field sees
	 * the same entries.
	 */
	public final void addBatch() throws SQLException {
		try {
			embeddedPreparedStatement.addBatch();
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setCharacterStream(int param, java.io.Reader reader, int length) throws SQLException {
		try {
			embeddedPreparedStatement.setCharacterStream(param, reader, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setRef(int param, Ref x) throws SQLException {
		try {
			embeddedPreparedStatement.setRef(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Blob, Clob, Ref and Array values are passed on without unwrapping, so the embedded driver
	 * receives exactly the instance the caller supplied.
	 */
	public final void setBlob(int param, Blob x) throws SQLException {
		try {
			embeddedPreparedStatement.setBlob(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setClob(int param, Clob x) throws SQLException {
		try {
			embeddedPreparedStatement.setClob(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setArray(int param, Array x) throws SQLException {
		try {
			embeddedPreparedStatement.setArray(param, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setDate(int param, java.sql.Date x, java.util.Calendar cal) throws SQLException {
		try {
			embeddedPreparedStatement.setDate(param, x, cal);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setTime(int param, java.sql.Time x, java.util.Calendar cal) throws SQLException {
		try {
			embeddedPreparedStatement.setTime(param, x, cal);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setTimestamp(int param, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException {
		try {
			embeddedPreparedStatement.setTimestamp(param, x, cal);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setURL(int param, URL url) throws SQLException {
		try {
			embeddedPreparedStatement.setURL(param, url);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Unlike getMetaData, a null from the driver is not checked here and goes to the factory as
	 * is. The factory call sits outside the try, so anything it throws propagates without passing
	 * through createSQLException.
	 */
	public final ParameterMetaData getParameterMetaData() throws SQLException {
		ParameterMetaData embeddedParameterMetaData;
		try {
			embeddedParameterMetaData = embeddedPreparedStatement.getParameterMetaData();
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
		return JXTRDriverLoader14.NewJXTRDriverParameterMetaData(jxtrDriverConfig, embeddedParameterMetaData);
	}

	/**
	 * The JDBC 4.0 stream overloads from here on, without a length or with a long length, forward
	 * the same way, each to its own matching embedded method.
	 */
	public final void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		try {
			embeddedPreparedStatement.setAsciiStream(parameterIndex, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		try {
			embeddedPreparedStatement.setAsciiStream(parameterIndex, x, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		try {
			embeddedPreparedStatement.setBinaryStream(parameterIndex, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		try {
			embeddedPreparedStatement.setBinaryStream(parameterIndex, x, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		try {
			embeddedPreparedStatement.setCharacterStream(parameterIndex, reader);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		try {
			embeddedPreparedStatement.setCharacterStream(parameterIndex, reader, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBlob(int parameterIndex, java.io.InputStream x) throws SQLException {
		try {
			embeddedPreparedStatement.setBlob(parameterIndex, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setBlob(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		try {
			embeddedPreparedStatement.setBlob(parameterIndex, x, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		try {
			embeddedPreparedStatement.setClob(parameterIndex, reader, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		try {
			embeddedPreparedStatement.setClob(parameterIndex, reader);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException {
		try {
			embeddedPreparedStatement.setRowId(parameterIndex, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * The N-prefixed setters bind national character data, and the embedded driver does any
	 * conversion.
	 */
	public final void setNString(int parameterIndex, String x) throws SQLException {
		try {
			embeddedPreparedStatement.setNString(parameterIndex, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setNCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		try {
			embeddedPreparedStatement.setNCharacterStream(parameterIndex, reader);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setNCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		try {
			embeddedPreparedStatement.setNCharacterStream(parameterIndex, reader, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		try {
			embeddedPreparedStatement.setNClob(parameterIndex, reader, length);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		try {
			embeddedPreparedStatement.setNClob(parameterIndex, reader);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final void setNClob(int parameterIndex, java.sql.NClob x) throws SQLException {
		try {
			embeddedPreparedStatement.setNClob(parameterIndex, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * The SQLXML object is passed through without unwrapping, so the embedded driver gets exactly
	 * the caller's instance.
	 */
	public final void setSQLXML(int parameterIndex, java.sql.SQLXML x) throws SQLException {
		try {
			embeddedPreparedStatement.setSQLXML(parameterIndex, x);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}
}
