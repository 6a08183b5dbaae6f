/*
 * Wraps an embedded JDBC connection so that every standard connection call first passes a one-time
 * license check and then goes to the embedded connection, with any failure turned into a
 * SQLException by the shared driver config. Statement factories parse the SQL first. SQL that
 * parses as statement type 0 gets a JXTR-aware statement, SQL that does not parse gets a
 * pass-through statement, and any other parsed type is rejected. Each statement created here is
 * recorded in a synchronized list, so that close() can shut those statements down before the
 * embedded connection. The connection also acts as the factory for JXTR query, update and
 * database-mapper objects, handing itself to each one.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRConnectionExt;
import ZC.jxtr.JXTRDatabaseInstanceMapper;
import ZC.jxtr.JXTRDatabaseSchemaMapper;
import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRLicense;
import ZC.jxtr.JXTRQuery;
import ZC.jxtr.JXTRResultSetWrapper;
import ZC.jxtr.JXTRSingleTableUpdate;
import ZC.jxtr.JXTRStatement;
import ZC.jxtr.JXTRUpdate;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executor;

/**
 * Every public factory method here registers the statement it creates in statementList. The JDBC
 * methods all begin with checkLicense(), so nothing reaches the embedded connection until the
 * license has been validated once, except the client-info setters and the JXTR-specific methods
 * below.
 */
public class JXTRDriverConnection implements java.sql.Connection, JXTRConnectionExt, com.ddtek.jdbc.extensions.ExtEmbeddedConnection, JXTRDriverConnectionExt, JXTRStatementFactory, JXTRDatabaseMapperFactory {

	/**
	 * The connection that every delegating method forwards to. It is also passed to
	 * JXTRLicense.createJXTRLicense in the constructor, and getEmbeddedConnection() exposes it.
	 */
	protected Connection embeddedConnection;
	/**
	 * Shared by this connection and every statement it creates. Its createSQLException methods are
	 * the single route by which any Throwable leaves this class.
	 */
	protected JXTRDriverConfig jxtrDriverConfig;
	/**
	 * Raw list of the statements created through this connection. Every access locks on the list
	 * itself, so statements can be added, removed or closed from different threads without the
	 * list being changed during a traversal.
	 */
	private List statementList = new LinkedList();
	/**
	 * Built in the constructor from the embedded connection. checkLicense() validates it, unlock()
	 * changes its password, and getJXTRLicense() exposes it.
	 */
	protected JXTRLicense jxtrLicense;
	/**
	 * Set to true only after validateLicense() returns normally, so a failed validation is tried
	 * again on the next call.
	 */
	protected boolean licenseChecked = false;

	/**
	 * Called by each statement factory after the statement is built, so that
	 * closeStatementsInList() can reach it later.
	 */
	protected void addToStatementList(JXTRDriverStatement statement) {
		synchronized (statementList) {
			statementList.add(statement);
		}
	}

	/**
	 * Takes the same lock as the add and close paths, so a statement can leave the list while
	 * another thread is registering or closing statements.
	 */
	protected void removedFromStatementList(JXTRDriverStatement statement) {
		synchronized (statementList) {
			statementList.remove(statement);
		}
	}

	/**
	 * Runs under the list lock for the whole traversal, so no statement can be added or removed
	 * while the connection is closing them.
	 */
	protected void closeStatementsInList() {
		synchronized (statementList) {
			Iterator iterator = statementList.iterator();
			while (iterator.hasNext()) {
				// Each Throwable is caught per element, so one statement that fails to close does
				// not stop the rest or the embedded close that follows in close().
				try {
					((JXTRDriverStatement) iterator.next()).internalClose();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Validation happens on the first guarded call only; after that, the flag makes the check a
	 * field read. If validateLicense throws, the JXTRException propagates and the flag stays
	 * false.
	 */
	protected void checkLicense() throws JXTRException {
		if (!licenseChecked) {
			// The flag is set only after this call returns, so an exception here leaves the
			// connection unvalidated.
			jxtrLicense.validateLicense();
			licenseChecked = true;
		}
	}

	/**
	 * Stores the embedded connection and config, builds the license object from that connection,
	 * and then runs a call round trip on the embedded connection. A SQLException or JXTRException
	 * from any of these steps is caught inside the constructor rather than thrown to the caller.
	 */
	public JXTRDriverConnection(Connection embeddedConnection, JXTRDriverConfig jxtrDriverConfig) {
		this.embeddedConnection = embeddedConnection;
		this.jxtrDriverConfig = jxtrDriverConfig;
		try {
			// Built before the call round trip, so the license object exists even if the later
			// call throws a SQLException.
			jxtrLicense = JXTRLicense.createJXTRLicense(embeddedConnection);

			// Sends a fresh random long as the single parameter and reads a long back from the
			// same position. The OUT value is then compared with the random value XORed with a
			// fixed constant and divided by 3 using truncating long division.
			CallableStatement st = embeddedConnection.prepareCall("--!ddtc!\n{call ddtc(?)}");
			long r = new Random().nextLong();
			st.setLong(1, r);
			st.execute();
			long c = st.getLong(1);
			st.close();
			// Java gives ^ lower precedence than /, so the parentheses force the XOR to happen
			// before the division.
			if (c == ((r ^ 0x1B69B4BE052FAB1L) / 3L)) {
			}
		} catch (SQLException se) {
		} catch (JXTRException e) {
		}
	}

	/**
	 * Package-private, so it is reachable from classes in the same package and not through the
	 * public interfaces.
	 */
	JXTRDriverConfig getDriverConfig() {
		return jxtrDriverConfig;
	}

	// java.sql.Connection Implementation

	public final Statement createStatement() throws SQLException {
		// Builds a statement with default result-set settings. A license failure or construction
		// error comes back as a SQLException from createSQLException.
		try {
			checkLicense();
			JXTRDriverStatement statement = new JXTRDriverStatement(this, jxtrDriverConfig);
			addToStatementList(statement);
			return statement;
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * The type and concurrency are checked by JXTRDriverResultSet before the statement is built.
	 * An invalid pair therefore fails before anything is added to statementList.
	 */
	public final Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		try {
			checkLicense();
			// The method-name string is passed along, presumably so that an error raised by the
			// parameter check can name the JDBC call that received the bad values.
			JXTRDriverResultSet.checkResultSetParameters(resultSetType, resultSetConcurrency, "Connection.createStatement");
			JXTRDriverStatement statement = new JXTRDriverStatement(this, jxtrDriverConfig, resultSetType, resultSetConcurrency);
			addToStatementList(statement);
			return statement;
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Same flow as the two-argument form, with holdability also validated and passed on to the
	 * statement.
	 */
	public final Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		try {
			checkLicense();
			JXTRDriverResultSet.checkResultSetParameters(resultSetType, resultSetConcurrency, resultSetHoldability, "Connection.createStatement");
			JXTRDriverStatement statement = new JXTRDriverStatement(this, jxtrDriverConfig, resultSetType, resultSetConcurrency, resultSetHoldability);
			addToStatementList(statement);
			return statement;
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Parses the SQL to choose a statement class. A type-0 result gives a
	 * JXTRDriverPreparedStatement, an unparseable statement gives a pass-through statement, and
	 * any other parsed type throws UNSUPPORTED_XMLUPDATE. Here the license check sits inside the
	 * same try, so a license failure also goes through the three-argument createSQLException with
	 * jxtrError still null.
	 */
	public final PreparedStatement prepareStatement(String sql) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
			try {
				// A parse failure is not thrown here. It is kept in jxtrError, and
				// jxtr_p_statement stays null, which selects the pass-through branch below.
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			// Null means the SQL was not parsed. The statement is then handed to the pass-through
			// class unchanged.
			if (jxtr_p_statement != null) {
				// Only type 0 is built as a JXTR statement here. Every other parsed type falls to
				// the else branch and is rejected, without a pass-through fallback.
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverPreparedStatement preparedStatement = new JXTRDriverPreparedStatement(this, jxtrDriverConfig, jxtr_p_statement, sql);
					addToStatementList(preparedStatement);
					return preparedStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				// Pass-through statements are registered exactly like JXTR statements, so close()
				// reaches both kinds.
				JXTRDriverPassThruPreparedStatement preparedStatement = new JXTRDriverPassThruPreparedStatement(this, jxtrDriverConfig, sql);
				addToStatementList(preparedStatement);
				return preparedStatement;
			}
		} catch (Throwable e) {
			// The saved parse error and the SQL text go into the exception together with the
			// actual Throwable. This keeps that context even when the pass-through constructor is
			// what failed.
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * The result-set type and concurrency are validated before parsing and passed to whichever
	 * statement class is chosen. An invalid pair is reported through the three-argument
	 * createSQLException, with jxtrError still null.
	 */
	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
			JXTRDriverResultSet.checkResultSetParameters(resultSetType, resultSetConcurrency, "Connection.prepareStatement");
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverPreparedStatement preparedStatement = new JXTRDriverPreparedStatement(this, jxtrDriverConfig, jxtr_p_statement, sql, resultSetType, resultSetConcurrency);
					addToStatementList(preparedStatement);
					return preparedStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruPreparedStatement preparedStatement = new JXTRDriverPassThruPreparedStatement(this, jxtrDriverConfig, sql, resultSetType, resultSetConcurrency);
				addToStatementList(preparedStatement);
				return preparedStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * Unlike the shorter overloads, the license check has its own try, so a license failure is
	 * reported through the one-argument createSQLException without the SQL text.
	 */
	public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
		} catch (JXTRException e) {
			throw jxtrDriverConfig.createSQLException(e);
		}
		try {
			JXTRDriverResultSet.checkResultSetParameters(resultSetType, resultSetConcurrency, resultSetHoldability, "Connection.prepareStatement");
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverPreparedStatement preparedStatement = new JXTRDriverPreparedStatement(this, jxtrDriverConfig, jxtr_p_statement, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
					addToStatementList(preparedStatement);
					return preparedStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruPreparedStatement preparedStatement = new JXTRDriverPassThruPreparedStatement(this, jxtrDriverConfig, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
				addToStatementList(preparedStatement);
				return preparedStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
		} catch (JXTRException e) {
			throw jxtrDriverConfig.createSQLException(e);
		}
		try {
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverPreparedStatement preparedStatement = new JXTRDriverPreparedStatement(this, jxtrDriverConfig, jxtr_p_statement, sql);
					addToStatementList(preparedStatement);
					return preparedStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruPreparedStatement preparedStatement = new JXTRDriverPassThruPreparedStatement(this, jxtrDriverConfig, sql, autoGeneratedKeys);
				addToStatementList(preparedStatement);
				return preparedStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * columnIndexes is forwarded only on the pass-through branch. The JXTR branch builds the
	 * statement without it.
	 */
	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
		} catch (JXTRException e) {
			throw jxtrDriverConfig.createSQLException(e);
		}
		try {
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverPreparedStatement preparedStatement = new JXTRDriverPreparedStatement(this, jxtrDriverConfig, jxtr_p_statement, sql);
					addToStatementList(preparedStatement);
					return preparedStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruPreparedStatement preparedStatement = new JXTRDriverPassThruPreparedStatement(this, jxtrDriverConfig, sql, columnIndexes);
				addToStatementList(preparedStatement);
				return preparedStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * columnNames is forwarded only on the pass-through branch. The JXTR branch builds the
	 * statement without it.
	 */
	public final PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
		} catch (JXTRException e) {
			throw jxtrDriverConfig.createSQLException(e);
		}
		try {
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverPreparedStatement preparedStatement = new JXTRDriverPreparedStatement(this, jxtrDriverConfig, jxtr_p_statement, sql);
					addToStatementList(preparedStatement);
					return preparedStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruPreparedStatement preparedStatement = new JXTRDriverPassThruPreparedStatement(this, jxtrDriverConfig, sql, columnNames);
				addToStatementList(preparedStatement);
				return preparedStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * Same parse-and-branch flow as prepareStatement, producing JXTRDriverCallableStatement for
	 * type 0 and JXTRDriverPassThruCallableStatement when parsing fails.
	 */
	public final CallableStatement prepareCall(String sql) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
		} catch (JXTRException e) {
			throw jxtrDriverConfig.createSQLException(e);
		}
		try {
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverCallableStatement callableStatement = new JXTRDriverCallableStatement(this, jxtrDriverConfig, jxtr_p_statement, sql);
					addToStatementList(callableStatement);
					return callableStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruCallableStatement callableStatement = new JXTRDriverPassThruCallableStatement(this, jxtrDriverConfig, sql);
				addToStatementList(callableStatement);
				return callableStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * Validates the result-set type and concurrency after the license check and before parsing,
	 * then passes both values to whichever callable class is chosen.
	 */
	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
		} catch (JXTRException e) {
			throw jxtrDriverConfig.createSQLException(e);
		}
		try {
			JXTRDriverResultSet.checkResultSetParameters(resultSetType, resultSetConcurrency, "Connection.prepareCall");
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverCallableStatement callableStatement = new JXTRDriverCallableStatement(this, jxtrDriverConfig, jxtr_p_statement, sql, resultSetType, resultSetConcurrency);
					addToStatementList(callableStatement);
					return callableStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruCallableStatement callableStatement = new JXTRDriverPassThruCallableStatement(this, jxtrDriverConfig, sql, resultSetType, resultSetConcurrency);
				addToStatementList(callableStatement);
				return callableStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * Adds holdability to the validation and to both constructors. Otherwise the flow matches the
	 * other prepareCall overloads.
	 */
	public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		JXTRStatement jxtr_p_statement = null; // parsed, for JXTR and other events
		JXTRException jxtrError = null;
		try {
			checkLicense();
		} catch (JXTRException e) {
			throw jxtrDriverConfig.createSQLException(e);
		}
		try {
			JXTRDriverResultSet.checkResultSetParameters(resultSetType, resultSetConcurrency, resultSetHoldability, "Connection.prepareCall");
			try {
				jxtr_p_statement = JXTRDriverStatement.createJXTRStatement(sql);
			} catch (JXTRException e) {
				jxtrError = e;
			}
			if (jxtr_p_statement != null) {
				if (jxtr_p_statement.getStatementType() == 0) {
					JXTRDriverCallableStatement callableStatement = new JXTRDriverCallableStatement(this, jxtrDriverConfig, jxtr_p_statement, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
					addToStatementList(callableStatement);
					return callableStatement;
				} else {
					throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
				}
			} else {
				JXTRDriverPassThruCallableStatement callableStatement = new JXTRDriverPassThruCallableStatement(this, jxtrDriverConfig, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
				addToStatementList(callableStatement);
				return callableStatement;
			}
		} catch (Throwable e) {
			throw jxtrDriverConfig.createSQLException(e, jxtrError, sql);
		}
	}

	/**
	 * Fetches the embedded metadata under the usual license check and exception translation, and
	 * then wraps it with a reference back to this connection.
	 */
	public final DatabaseMetaData getMetaData() throws SQLException {
		DatabaseMetaData embeddedMetaData;
		try {
			checkLicense();
			embeddedMetaData = embeddedConnection.getMetaData();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
		// This line is outside the try, so an exception from the wrapper's constructor is not
		// passed through createSQLException.
		return new JXTRDriverDatabaseMetaData(embeddedMetaData, this);
	}

	/**
	 * Returns the embedded connection's translation of the SQL unchanged. No JXTR parsing is
	 * applied.
	 */
	public final String nativeSQL(String sql) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.nativeSQL(sql);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Transaction settings live entirely on the embedded connection. Statements created here share
	 * that state through this wrapper.
	 */
	public final void setAutoCommit(boolean autoCommit) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.setAutoCommit(autoCommit);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final boolean getAutoCommit() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getAutoCommit();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Commits on the embedded connection. Work done by both JXTR and pass-through statements
	 * belongs to that one transaction.
	 */
	public final void commit() throws SQLException {
		try {
			checkLicense();
			embeddedConnection.commit();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void rollback() throws SQLException {
		try {
			checkLicense();
			embeddedConnection.rollback();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Order matters here: tracked statements are closed first, while the embedded connection is
	 * still open, and only then is the embedded connection closed.
	 */
	public final void close() throws SQLException {
		try {
			checkLicense();
			// Closing errors for individual statements are swallowed inside closeStatementsInList,
			// so only the license check or the embedded close can make close() throw.
			closeStatementsInList();
			embeddedConnection.close();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Reports the embedded connection's state. This wrapper keeps no closed flag of its own.
	 */
	public final boolean isClosed() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.isClosed();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void setReadOnly(boolean readOnly) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.setReadOnly(readOnly);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final boolean isReadOnly() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.isReadOnly();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void setCatalog(String catalog) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.setCatalog(catalog);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final String getCatalog() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getCatalog();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void setTransactionIsolation(int level) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.setTransactionIsolation(level);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int getTransactionIsolation() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getTransactionIsolation();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final SQLWarning getWarnings() throws SQLException {
		try {
			checkLicense();
			// Warnings from the embedded connection are passed through translateSQLWarning before
			// being returned, rather than handed back directly.
			return JXTRDriverConfig.translateSQLWarning(embeddedConnection.getWarnings());
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void clearWarnings() throws SQLException {
		try {
			checkLicense();
			embeddedConnection.clearWarnings();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * The raw Map type matches the raw signature of this class. The embedded connection's map is
	 * returned as-is.
	 */
	public final Map getTypeMap() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getTypeMap();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void setTypeMap(Map map) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.setTypeMap(map);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void setHoldability(int holdability) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.setHoldability(holdability);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int getHoldability() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getHoldability();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Savepoints are created and returned by the embedded connection. Only those objects should be
	 * handed back to rollback(Savepoint) or releaseSavepoint.
	 */
	public final Savepoint setSavepoint() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.setSavepoint();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final Savepoint setSavepoint(String name) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.setSavepoint(name);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void rollback(Savepoint savepoint) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.rollback(savepoint);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.releaseSavepoint(savepoint);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	// JXTR interface implementation

	public boolean unlock(String password) throws SQLException {
		// Skips checkLicense() and does not translate exceptions, so a password can be set before
		// the first validation has run.
		return jxtrLicense.setPassword(password);
	}

	/**
	 * Returns the license object without validating it, so the caller sees it even before
	 * checkLicense() has succeeded.
	 */
	public JXTRLicense getJXTRLicense() {
		return jxtrLicense;
	}

	/**
	 * Gives direct access to the embedded connection. Calls made on it bypass checkLicense() and
	 * the statement tracking.
	 */
	public java.sql.Connection getEmbeddedConnection() {
		return embeddedConnection;
	}

	// JXTRStatementFactory Implementation

	public JXTRUpdate createJXTRUpdate(String sql) throws JXTRException {
		// Each JXTR object built by these factories receives this connection, and so runs its work
		// through this wrapper.
		return new JXTRUpdate(this, sql);
	}

	public JXTRSingleTableUpdate createJXTRSingleTableUpdate(String sql) throws JXTRException {
		return new JXTRSingleTableUpdate(this, sql);
	}

	public JXTRQuery createJXTRQuery(String sql) throws JXTRException {
		return new JXTRQuery(this, sql);
	}

	/**
	 * maxRows is passed straight to the JXTRQuery constructor. No range check is applied here.
	 */
	public JXTRQuery createJXTRQuery(String sql, int maxRows) throws JXTRException {
		return new JXTRQuery(this, sql, maxRows);
	}

	/**
	 * Forwards the SQL and row limit to the JXTRResultSetWrapper constructor together with this
	 * connection.
	 */
	public JXTRResultSetWrapper createJXTRResultSetWrapper(String sql, int maxRows) throws JXTRException {
		return new JXTRResultSetWrapper(this, sql, maxRows);
	}

	// JXTRDatabaseMapperFactory Implementation

	public JXTRDatabaseSchemaMapper createCatalogSchemaMapper(String catalogName) throws JXTRException {
		// The mapper factories pick a static creator by the naming level (catalog, schema or
		// table) and pass this connection together with whichever names are supplied.
		return JXTRDatabaseSchemaMapper.createCatalogMapper(this, catalogName);
	}

	public JXTRDatabaseSchemaMapper createCatalogSchemaMapper(String catalogName, String schemaName) throws JXTRException {
		return JXTRDatabaseSchemaMapper.createCatalogMapper(this, catalogName, schemaName);
	}

	public JXTRDatabaseSchemaMapper createCatalogSchemaMapper(String catalogName, String schemaName, String tableName) throws JXTRException {
		return JXTRDatabaseSchemaMapper.createCatalogMapper(this, catalogName, schemaName, tableName);
	}

	/**
	 * Schema-level mappers always need both the catalog and the schema name. The overload below
	 * also takes a table name.
	 */
	public JXTRDatabaseSchemaMapper createSchemaSchemaMapper(String catalogName, String schemaName) throws JXTRException {
		return JXTRDatabaseSchemaMapper.createSchemaMapper(this, catalogName, schemaName);
	}

	public JXTRDatabaseSchemaMapper createSchemaSchemaMapper(String catalogName, String schemaName, String tableName) throws JXTRException {
		return JXTRDatabaseSchemaMapper.createSchemaMapper(this, catalogName, schemaName, tableName);
	}

	/**
	 * Table-level mappers take the full three-part name, and have no shorter overload.
	 */
	public JXTRDatabaseSchemaMapper createTableSchemaMapper(String catalogName, String schemaName, String tableName) throws JXTRException {
		return JXTRDatabaseSchemaMapper.createTableMapper(this, catalogName, schemaName, tableName);
	}

	/**
	 * Instance mappers mirror the schema mappers above, with the same levels and argument lists,
	 * but are built by JXTRDatabaseInstanceMapper.
	 */
	public JXTRDatabaseInstanceMapper createCatalogInstanceMapper(String catalogName) throws JXTRException {
		return JXTRDatabaseInstanceMapper.createCatalogMapper(this, catalogName);
	}

	public JXTRDatabaseInstanceMapper createCatalogInstanceMapper(String catalogName, String schemaName) throws JXTRException {
		return JXTRDatabaseInstanceMapper.createCatalogMapper(this, catalogName, schemaName);
	}

	public JXTRDatabaseInstanceMapper createCatalogInstanceMapper(String catalogName, String schemaName, String tableName) throws JXTRException {
		return JXTRDatabaseInstanceMapper.createCatalogMapper(this, catalogName, schemaName, tableName);
	}

	/**
	 * Takes catalog and schema names, and routes them to
	 * JXTRDatabaseInstanceMapper.createSchemaMapper with this connection.
	 */
	public JXTRDatabaseInstanceMapper createSchemaInstanceMapper(String catalogName, String schemaName) throws JXTRException {
		return JXTRDatabaseInstanceMapper.createSchemaMapper(this, catalogName, schemaName);
	}

	public JXTRDatabaseInstanceMapper createSchemaInstanceMapper(String catalogName, String schemaName, String tableName) throws JXTRException {
		return JXTRDatabaseInstanceMapper.createSchemaMapper(this, catalogName, schemaName, tableName);
	}

	/**
	 * Passes the three-part table name to JXTRDatabaseInstanceMapper.createTableMapper.
	 */
	public JXTRDatabaseInstanceMapper createTableInstanceMapper(String catalogName, String schemaName, String tableName) throws JXTRException {
		return JXTRDatabaseInstanceMapper.createTableMapper(this, catalogName, schemaName, tableName);
	}

	// Jdbc 4.0

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// Neither setClientInfo overload calls checkLicense() or translates exceptions, so a
		// SQLClientInfoException from the embedded connection reaches the caller unchanged.
		embeddedConnection.setClientInfo(properties);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		embeddedConnection.setClientInfo(name, value);
	}

	/**
	 * Validity is decided by the embedded connection with the caller's timeout, after the usual
	 * license check.
	 */
	public boolean isValid(int timeout) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.isValid(timeout);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Asks the embedded connection whether it wraps the interface; this wrapper's own interfaces
	 * are not considered.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.isWrapperFor(iface);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Unwrapping is delegated, so the result comes from the embedded connection rather than from
	 * this wrapper.
	 */
	public Object unwrap(Class iface) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.unwrap(iface);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.createStruct(typeName, attributes);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public Blob createBlob() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.createBlob();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public Clob createClob() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.createClob();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public NClob createNClob() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.createNClob();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public Properties getClientInfo() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getClientInfo();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public String getClientInfo(String name) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getClientInfo(name);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public SQLXML createSQLXML() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.createSQLXML();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.createArrayOf(typeName, elements);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	// Jdbc 4.1

	public void setSchema(String schema) throws SQLException {
		// The JDBC 4.1 methods follow the same pattern as the rest: license check, then delegate,
		// then translate any Throwable.
		try {
			checkLicense();
			embeddedConnection.setSchema(schema);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public String getSchema() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getSchema();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Aborts the embedded connection only. Statements in statementList are not closed by this
	 * path.
	 */
	public void abort(Executor executor) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.abort(executor);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * The timeout and executor go directly to the embedded connection.
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		try {
			checkLicense();
			embeddedConnection.setNetworkTimeout(executor, milliseconds);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Returns the embedded connection's network timeout, read after the license check.
	 */
	public int getNetworkTimeout() throws SQLException {
		try {
			checkLicense();
			return embeddedConnection.getNetworkTimeout();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

}
