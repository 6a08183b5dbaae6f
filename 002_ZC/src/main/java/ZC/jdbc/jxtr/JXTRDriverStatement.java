package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRQuery;
import ZC.jxtr.JXTRResultSet;
import ZC.jxtr.JXTRStatement;
import ZC.jxtr.JXTRWarning;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A JDBC Statement that either hands SQL to an embedded statement on the connection's embedded
 * connection, or runs SQL holding XML clauses through JXTRStatement and JXTRQuery. The embedded
 * statement is created only when first needed. Settings made before it exists are kept in the
 * deferred fields and replayed once it does.
 */
public class JXTRDriverStatement implements Statement
{
    // Statement state constants.
    public final static int STATE_DEFERRED = 0;
    public final static int STATE_PASSTHRU = 1;
    public final static int STATE_SQLXML = 2;
    public final static int STATE_CLOSED = 9;

    /**
     * RESULTINFO_NOT_SET marks a result set type, concurrency or holdability the caller did not
     * give, so createPassThru picks a shorter createStatement overload.
     */
    public final static int RESULTINFO_NOT_SET = -1;
    public final static int DEFERRED_INT_NOTSET = Integer.MIN_VALUE;

    protected int state;
    protected Statement embeddedStatement;
    protected JXTRStatement jxtrStatement;
    protected JXTRDriverConnection jxtrDriverConnection;
    protected JXTRDriverConfig jxtrDriverConfig;
    protected JXTRDriverResultSet jxtrDriverResultSet;

    //---Deferred values for methods with delayed embedded connection created ------
    int resultSetType;
    int resultSetConcurrency;
    int resultSetHoldability;

    int deferredSetFetchDirection = DEFERRED_INT_NOTSET;
    int deferredSetFetchSize = DEFERRED_INT_NOTSET;
    int deferredSetMaxFieldSize = DEFERRED_INT_NOTSET;
    int deferredSetMaxRows = DEFERRED_INT_NOTSET;
    int deferredSetQueryTimeout = DEFERRED_INT_NOTSET;
    boolean deferredCursorNameSet = false;
    String deferredCursorName = null;
    boolean deferredEscapeProcessingSet = false;
    boolean deferredEscapeProcessing = true;
    //--------------------------------------------------------------------

    protected SQLWarning sqlWarningList; // First link in our list of warnings
    protected SQLWarning sqlWarningLast;

    /**
     * Constructor
     * @param jxtrDriverConnection JXTRDriverConnection that created this object instance
     * @param jxtrDriverConfig     Driver Configuration object instance
     */

    JXTRDriverStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig)
    {
        // No embedded statement is created here. That waits for the first execute, or for any call
        // that goes through manageState.
        this.state = STATE_DEFERRED;
        this.jxtrDriverConnection = jxtrDriverConnection;
        this.jxtrDriverConfig = jxtrDriverConfig;
        this.jxtrDriverResultSet = null;
        this.jxtrStatement = null;
        this.embeddedStatement  = null;
        this.resultSetType = RESULTINFO_NOT_SET;
        this.resultSetConcurrency = RESULTINFO_NOT_SET;
        this.resultSetHoldability = RESULTINFO_NOT_SET;
    }

    /**
     * Constructor
     * @param jxtrDriverConnection JXTRDriverConnection that created this object instance
     * @param jxtrDriverConfig     Driver Configuration object instance
     * @param resultSetType        Result Set Type
     * @param resultSetConcurrency Result Set Concurrency
     */

    JXTRDriverStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, int resultSetType, int resultSetConcurrency)
    {
        this.state = STATE_DEFERRED;
        this.jxtrDriverConnection = jxtrDriverConnection;
        this.jxtrDriverConfig = jxtrDriverConfig;
        this.jxtrDriverResultSet = null;
        this.jxtrStatement = null;
        this.embeddedStatement  = null;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = RESULTINFO_NOT_SET;
    }

    /**
     * Constructor
     * @param jxtrDriverConnection JXTRDriverConnection that created this object instance
     * @param jxtrDriverConfig     Driver Configuration object instance
     * @param resultSetType        Result Set Type
     * @param resultSetConcurrency Result Set Concurrency
     * @param holdability          Result Set Holdability
     */

    JXTRDriverStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, int resultSetType, int resultSetConcurrency, int holdability)
    {
        this.state = STATE_DEFERRED;
        this.jxtrDriverConnection = jxtrDriverConnection;
        this.jxtrDriverConfig = jxtrDriverConfig;
        this.jxtrDriverResultSet = null;
        this.jxtrStatement = null;
        this.embeddedStatement  = null;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = holdability;
    }

    //---- Embedded SQL Statement Classes Maintenance Methods -------------------

    /**
     * Return Embedded (Delegated) SQL Statement
     *
     * @return Delegated Statement, or null if not in passthru mode
     */

    Statement getEmbeddedStatement()
    {
        // In SQLXML mode an embedded statement may still exist, but it is not returned.
        if (state == STATE_PASSTHRU) return embeddedStatement;
        return null;
    }

    //----------------------------------------------------------------------------


    //---- JXTR Statement Classes Maintenance Methods -------------------

    /**
     * Create and Return JXTR Statement Object, if the Statement contains XML Clauses
     *
     * @param  sql Structured Query language as String
     *
     * @return JXTRStatement Object, or null if no XML clauses were detected
     *
     * @throws JXTRDriverException Statement type not supported by the driver
     * @throws JXTRException       Indicates error has occurred during JXTR parsing
     */

    static JXTRStatement createJXTRStatement(String sql)  throws JXTRDriverException, JXTRException
    {
        JXTRStatement jxtrStatement;

        jxtrStatement = new JXTRStatement(sql);
        // Statement type 1 is rejected outright, before any check for XML clauses.
        if (jxtrStatement.getStatementType() == 1)
        {
            // This statement type is not supported by the driver.

            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);
        }
        else if (jxtrStatement.getXmlClausesDetected())
        {
            // A null return below, meaning no XML clauses, tells the caller to run the SQL in
            // passthru mode.
            return jxtrStatement;
        }
        else
            return null;
    }

    /**
     * Create embedded SQL Statement object, all future operations pass through to the embedded
     * Statement.
     *
     * @param  sql Structured Query language, unused; the SQL is deferred to Statement.execute() methods.
     *
     * @throws JXTRDriverException Indicates a XDBC Driver error condition occurred
     * @throws JXTRException       Indicates a JXTR error condition occurred
     * @throws SQLException        Indicates a SQL error condition occurred
     */

    void createPassThru(String sql) throws JXTRDriverException, JXTRException, SQLException
    {
        Connection jdbcConnection;

        jdbcConnection = jxtrDriverConnection.getEmbeddedConnection();
        // The overload is chosen by which result set values the constructor set. Holdability is
        // set only by the five-argument constructor, which also sets type and concurrency, and
        // concurrency is set only together with type. With none set, the embedded connection's
        // defaults apply.
        if (resultSetHoldability != RESULTINFO_NOT_SET)
            embeddedStatement = jdbcConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        else if (resultSetConcurrency != RESULTINFO_NOT_SET)
            embeddedStatement = jdbcConnection.createStatement(resultSetType, resultSetConcurrency);
        else
            embeddedStatement = jdbcConnection.createStatement();
        state = STATE_PASSTHRU;

        // Must follow the state change above, because applyDefferedSettings returns at once unless
        // the state is STATE_PASSTHRU.
        applyDefferedSettings();
    }

    /**
     * Manages the state of the statement, forcing the statement into passthru mode if not already
     * decided.
     * @throws JXTRException
     * @throws JXTRDriverException
     * @throws SQLException
     */

    void manageState()  throws JXTRException, JXTRDriverException, SQLException
    {
        // A closed statement fails here. A deferred one is moved into passthru mode by resuming or
        // creating the embedded statement; SQLXML and passthru states are left as they are.
        if (state == STATE_CLOSED) throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
        if (state == STATE_DEFERRED)
        {
            if (!resumePassThru(null))
                createPassThru(null);
        }
    }

    /**
     * Checks the state of the statement. Produces an exception if the statement is closed.
     * @throws JXTRException
     * @throws JXTRDriverException
     * @throws SQLException
     */

    void checkState()  throws JXTRException, JXTRDriverException, SQLException
    {
        // Unlike manageState, this never creates the embedded statement, so the setters can run on
        // a deferred statement without opening one.
        if (state == STATE_CLOSED) throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
    }

    /**
     * Enforces passthru mode by suspending SQLXML mode.
     * @throws JXTRException
     * @throws JXTRDriverException
     * @throws SQLException
     */

    void forcePassThru() throws JXTRException, JXTRDriverException, SQLException
    {
        // suspendSqlXml only drops the result set reference and does not change the state itself.
        if (state == STATE_SQLXML) suspendSqlXml();
        if (state == STATE_DEFERRED || state == STATE_SQLXML)
        {
            if (!resumePassThru(null))
                createPassThru(null);
        }
    }

    /**
     * Resume the SQLXML state of the Statement, this sets the state and links the JXTRStatement object. The
     * statement is not executed at this point.
     *
     * @param jxtrStatement JXTRStatement Object
     */

    void resumeSqlXml(JXTRStatement jxtrStatement)
    {
        state = STATE_SQLXML;
        this.jxtrStatement = jxtrStatement;
    }

    /**
     * Resume the embedded Statement if there is one set. No action is taken if there is no
     * embedded statement and returns False.
     *
     * @param sql Structured Query Language
     *
     * @return True if the Embedded Statement Resumed.
     *
     * @throws JXTRDriverException
     * @throws JXTRException
     * @throws SQLException
     */

    boolean resumePassThru(String sql) throws JXTRDriverException, JXTRException, SQLException
    {
        // With no embedded statement the state is left untouched and false tells the caller to
        // call createPassThru.
        if (embeddedStatement == null) return false;

        state = STATE_PASSTHRU;
        applyDefferedSettings();

        return true;
    }

    /**
     * Suspend SQLXML mode by dropping the reference to the current driver result set.
     */

    void suspendSqlXml()
    {
        // The result set is not closed here. In the execute methods it has already been closed by
        // handleResultSetChange.
        if (jxtrDriverResultSet != null)
            jxtrDriverResultSet = null;
    }

    /**
     * Suspend the embedded Statement. The embedded statement remains in the ready to
     * resume state.  This method is a stub for overrides.
     */

    void suspendPassThru()
    {
    }

    /**
     * Pull Warning List from embedded Statement object, if any, and add it to the end of our
     * warnings list.
     *
     * @throws JXTRException
     * @throws SQLException
     */

    protected void cacheWarnings() throws JXTRException, SQLException
    {
        if (embeddedStatement != null)
        {
            // The embedded warnings are cleared right after copying so a later call does not
            // append the same ones again.
            cacheWarnings(embeddedStatement.getWarnings());
            embeddedStatement.clearWarnings();
        }
    }

    /**
     * Translate SQLWarning Object if necessary and add it to the end of our warnings list.
     *
     * @param warning	SQLWarning object to be added to the warnings list.
     */

    protected void cacheWarnings(SQLWarning warning)
    {
        SQLWarning sqlWarning;
        SQLWarning sqlWarningListLast;

        sqlWarning = JXTRDriverConfig.translateSQLWarning(warning); // Translate SQLWarning Object

        // Scroll to the end of the current warnings list if not yet at the end.

		sqlWarningListLast = sqlWarningList;
		// The whole chain is walked on every call, so the new warning lands after the last one
		// held, including warnings chained onto an earlier added one.
		if (sqlWarningListLast != null)
        {
			while (sqlWarningListLast.getNextWarning() != null)
				sqlWarningListLast = sqlWarningListLast.getNextWarning();
		}

		// On an empty list the translated warning becomes the head.
		if (sqlWarningListLast != null)
			sqlWarningListLast.setNextWarning(sqlWarning);
		else
			sqlWarningList = sqlWarning;
	}

    /**
     * Translate JXTRWarning Object to SQLWarning and add it to the end of our warnings list.
     *
     * @param warning JXTRWarning object to add to warnings list.
     */

    protected void cacheWarnings(JXTRWarning warning)
    {
        SQLWarning sqlWarning;
        SQLWarning sqlWarningListLast;

        sqlWarning = JXTRDriverConfig.translateJXTRWarning(warning); // Translate JXTRWarning Object

        // Scroll to the end of the current warnings list if not yet at the end.

		sqlWarningListLast = sqlWarningList;
		// The same append rule as the SQLWarning overload: walk to the last link, then attach.
		if (sqlWarningListLast != null)
        {
			while (sqlWarningListLast.getNextWarning() != null)
				sqlWarningListLast = sqlWarningListLast.getNextWarning();
		}

		if (sqlWarningListLast != null)
			sqlWarningListLast.setNextWarning(sqlWarning);
		else
			sqlWarningList = sqlWarning;
	}

    /**
     * Check Result Set Downgrade, test if the requested Result Set Type and Concurrency are supported.
     * Warnings are produced if the result sets are downgraded.
     *
     * @throws SQLException
     * @throws JXTRException
     */

    protected void checkDowngrade() throws SQLException, JXTRException
    {
        // Makes sure the embedded statement's warnings are pulled only once and ahead of the
        // downgrade warnings, so the list keeps them in the order they arose.
        boolean typeCached = false;

        if (resultSetType != RESULTINFO_NOT_SET)
        {
            // In SQLXML mode the statement reports only TYPE_FORWARD_ONLY (see getResultSetType),
            // so any other requested type adds a downgrade warning.
            if (resultSetType != ResultSet.TYPE_FORWARD_ONLY)
            {
                cacheWarnings(); // Get embedded warnings;
                typeCached = true;
                cacheWarnings(jxtrDriverConfig.createSQLWarning(JXTRDriverException.RESULTSET_SCROLL_DOWNGRADE)); // Type downgraded
            }
        }

        if (resultSetType != RESULTINFO_NOT_SET)
        {
            if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
            {
                if (!typeCached)
                    cacheWarnings(); // Get embedded warnings if not already performed.
                cacheWarnings(jxtrDriverConfig.createSQLWarning(JXTRDriverException.RESULTSET_CONCUR_DOWNGADE)); // Concurrency downgraded
            }
        }
    }

    /**
     * Test deferred values, if set apply them to the Statement Object.
     *
     * @throws SQLException
     */

    private void applyDefferedSettings() throws SQLException
    {
        // Outside passthru mode nothing is sent; the stored values wait for a later call made in
        // passthru mode.
        if (state  != STATE_PASSTHRU) return;

        // Each value is replayed only if its setter was called. DEFERRED_INT_NOTSET is
        // Integer.MIN_VALUE, which the setters never store: they reject negatives, and the fetch
        // direction setter accepts only the three ResultSet constants.
        if (deferredSetFetchDirection != DEFERRED_INT_NOTSET)
            embeddedStatement.setFetchDirection(deferredSetFetchDirection);
        if (deferredSetFetchSize != DEFERRED_INT_NOTSET)
            embeddedStatement.setFetchSize(deferredSetFetchSize);
        if (deferredSetMaxFieldSize != DEFERRED_INT_NOTSET)
            embeddedStatement.setMaxFieldSize(deferredSetMaxFieldSize);
        if (deferredSetMaxRows != DEFERRED_INT_NOTSET)
            embeddedStatement.setMaxRows(deferredSetMaxRows);
        if (deferredSetQueryTimeout != DEFERRED_INT_NOTSET)
            embeddedStatement.setQueryTimeout(deferredSetQueryTimeout);

        // The cursor name and escape flag need their own "set" flags because every value they can
        // hold, including a null name, is a legal setting.
        if (deferredEscapeProcessingSet)
            embeddedStatement.setEscapeProcessing(deferredEscapeProcessing);
        if (deferredCursorNameSet)
            embeddedStatement.setCursorName(deferredCursorName);
    }

    /**
     * Apply driver configuration values to the JXTRQuery Object.
     *
     * @param jxtrQuery JXTRQuery Object created from SQL
     *
     * @throws JXTRException
     */

    protected void applyConfigurationSettings(JXTRQuery jxtrQuery) throws JXTRException
    {
        String nullReplacementValue;

        jxtrQuery.setBinaryEncoding(jxtrDriverConfig.getBinaryEncoding());

        jxtrQuery.setTimestampEncoding(jxtrDriverConfig.getTimestampEncoding());

        nullReplacementValue = jxtrDriverConfig.getNullReplacementValue();
        if (nullReplacementValue != null)
            jxtrQuery.setNullReplacementValue(nullReplacementValue);
    }

    //----------------------------------------------------------------------------

    //---- Override Methods -----------------------------------------------

    /**
     * Internal handling when a new Result Set is about to be created. This is the default
     * action when closing the previous Result Set.
     *
     * @throws Throwable
     */

    protected void handleResultSetChange() throws Throwable
    {
        if (jxtrDriverResultSet != null)
            jxtrDriverResultSet.internalClose();
        // Closes the previous driver result set before a new one can replace it. The reference is
        // cleared even when it was already null.
        jxtrDriverResultSet = null;
    }

    //----------------------------------------------------------------------------

    //================ Statement Methods -----------------------------------------

    /**
     * Execute Query, SELECT only.  If the statement is not an XML Clause Query, the statement
     * is passed to the embedded statement object.
     *
     * Any previous driver result set is closed first.
     *
     * @param sql Structured Query Language String
     *
     * @return ResultSet Object
     * @throws SQLException
     */

    public final ResultSet executeQuery(String sql) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;
        ResultSet resultSet;

        try
        {
            checkState();
            // clearWarnings runs manageState. A statement still in the deferred state therefore
            // gets its embedded statement here, before the SQL is parsed, even when the SQL turns
            // out to hold XML clauses.
            clearWarnings();
            // Runs before parsing, so the previous driver result set is closed even if this
            // execution then fails.
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                // Only a JXTRException from parsing is held back here. The statement then runs in
                // passthru mode, and the held exception goes to createSQLException along with any
                // later failure.
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                // Entering SQLXML mode keeps the embedded statement, so a later passthru execution
                // can resume it instead of creating another.
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }
            // After the else branch the state is STATE_PASSTHRU, and after the XML branch it is
            // STATE_SQLXML.
            if (state == STATE_PASSTHRU)
            {
                resultSet = embeddedStatement.executeQuery(sql);
                // The embedded result set is returned wrapped, not stored in jxtrDriverResultSet.
                return new JXTRDriverPassThruResultSet(jxtrDriverConnection, this, resultSet);
            }
            else {
                // Only statement type 0 runs through a JXTRQuery; any other type fails with driver
                // error 2.
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                // Query warnings are cached before checkDowngrade, so they come first in the list.
                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                checkDowngrade();
                // Kept in jxtrDriverResultSet so the next execute or close can close it.
                jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                return jxtrDriverResultSet;
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }

        // Reached only when the try block threw, because every path through it returns, so thrown
        // is never null here.
        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * Execute Non-Query string, this can be an Update, Insert, Delete, or Data Definition Language.
     *
     * @param  sql Structured Query Language String
     *
     * @return int Query Status Code
     * @throws SQLException
     */

    public final int executeUpdate(String sql) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }
            if (state == STATE_PASSTHRU)
            {
                return embeddedStatement.executeUpdate(sql);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                checkDowngrade();
                jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                // In SQLXML mode the count is always 0, and the result set produced stays
                // reachable through getResultSet.
                return 0;
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }

        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }
            if (state == STATE_PASSTHRU)
            {
                return embeddedStatement.executeUpdate(sql, autoGeneratedKeys);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                checkDowngrade();
                jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                return 0;
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }

        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * Execute Non-Query string, this can be an Update, Insert, Delete, or Data Definition Language.
     *
     * @param  sql Structured Query Language String
     *
     * @return int Query Status Code
     * @throws SQLException
     */

    public final int executeUpdate(String sql, int columnIndexes[]) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }
            if (state == STATE_PASSTHRU)
            {
                // columnIndexes is used only in passthru mode; the SQLXML path does not use it.
                return embeddedStatement.executeUpdate(sql, columnIndexes);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                checkDowngrade();
                jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                return 0;
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }

        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * Execute Non-Query string, this can be an Update, Insert, Delete, or Data Definition Language.
     *
     * @param  sql Structured Query Language String
     *
     * @return int Query Status Code
     * @throws SQLException
     */

    public final int executeUpdate(String sql, String columnNames[]) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }
            if (state == STATE_PASSTHRU)
            {
                // columnNames is used only in passthru mode; the SQLXML path does not use it.
                return embeddedStatement.executeUpdate(sql, columnNames);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                checkDowngrade();
                jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                return 0;
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }

        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * Execute String, any statement may be performed.
     *
     * @param  sql Structured Query Language String
     *
     * @return True if statement produces a ResultSet
     * @throws SQLException
     */

    public final boolean execute(String sql) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }

            if (state == STATE_PASSTHRU)
            {
                return embeddedStatement.execute(sql);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                if (jxtrResult != null)
                {
                    // Reached only for a non-null JXTR result. A null result returns false, skips
                    // the downgrade check and keeps no result set.
                    checkDowngrade();
                    jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                    return true;
                }
                else
                {
                    jxtrDriverResultSet = null;
                    return false;
                }
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }
        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * @param  sql Structured Query Language String
     * @param  autoGeneratedKeys Auto-generated keys flag
     * @return True if statement produces a ResultSet
     * @throws SQLException
     */

    public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }

            if (state == STATE_PASSTHRU)
            {
                return embeddedStatement.execute(sql, autoGeneratedKeys);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                if (jxtrResult != null)
                {
                    checkDowngrade();
                    jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                    return true;
                }
                else
                {
                    jxtrDriverResultSet = null;
                    return false;
                }
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }
        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * @param  sql Structured Query Language String
     * @param  columnIndexes Column indexes of auto-generated keys
     * @return True if statement produces a ResultSet
     * @throws SQLException
     */

    public final boolean execute(String sql, int columnIndexes[]) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }

            if (state == STATE_PASSTHRU)
            {
                // columnIndexes is used only in passthru mode; the SQLXML path does not use it.
                return embeddedStatement.execute(sql, columnIndexes);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                if (jxtrResult != null)
                {
                    checkDowngrade();
                    jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                    return true;
                }
                else
                {
                    jxtrDriverResultSet = null;
                    return false;
                }
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }
        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * @param  sql Structured Query Language String
     * @param  columnNames Column names of auto-generated keys
     * @return True if statement produces a ResultSet
     * @throws SQLException
     */

    public final boolean execute(String sql, String columnNames[]) throws SQLException
    {
        JXTRException jxtrE = null;
        Throwable thrown = null;
        JXTRStatement jxtrStmt;
        JXTRQuery jxtrQuery;
        JXTRResultSet jxtrResult;

        try
        {
            checkState();
            clearWarnings();
            handleResultSetChange();
            jxtrStmt = null;
            try
            {
                jxtrStmt = createJXTRStatement(sql);
            }
            catch (JXTRException e)
            {
                jxtrE = e;
            }

            if (jxtrStmt != null)
            {
                suspendPassThru();
                suspendSqlXml();
                resumeSqlXml(jxtrStmt);
            }
            else
            {
                suspendSqlXml();
                if (!resumePassThru(null))
                    createPassThru(null);
            }

            if (state == STATE_PASSTHRU)
            {
                // columnNames is used only in passthru mode; the SQLXML path does not use it.
                return embeddedStatement.execute(sql, columnNames);
            }
            else {
                if (jxtrStatement.getStatementType() != 0)
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_XMLUPDATE);

                jxtrQuery = jxtrStatement.getQueryStatement(jxtrDriverConnection);
                jxtrQuery.setPreferredJDBCStatType(2);
                applyConfigurationSettings(jxtrQuery);
                jxtrResult = jxtrQuery.executeQuery();

                cacheWarnings(jxtrQuery.getWarnings());  // Move warnings from query object to
                // Statement Object for extraction later.

                if (jxtrResult != null)
                {
                    checkDowngrade();
                    jxtrDriverResultSet = new JXTRDriverResultSet(jxtrDriverConnection, this, jxtrResult);
                    return true;
                }
                else
                {
                    jxtrDriverResultSet = null;
                    return false;
                }
            }
        }
        catch (Throwable e)
        {
            thrown = e;
        }
        throw jxtrDriverConfig.createSQLException(thrown, jxtrE, sql);
    }

    /**
     * Close Statement instance.
     *
     * @throws SQLException
     */

    public final void close() throws SQLException
    {
        try
        {
            // Must run before internalClose, which clears jxtrDriverConnection. On a second close
            // the reference is already null and this step is skipped.
            if (jxtrDriverConnection != null)
                jxtrDriverConnection.removedFromStatementList(this);
            internalClose();
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Internal Close: Mark statement as invalid, close open result sets, embedded statements, and unlink objects.
     *
     * @throws SQLException
     */

    void internalClose() throws SQLException
    {
        // The state is set first, so even if closing the result set or the embedded statement
        // throws, every later call through checkState or manageState fails with the
        // closed-statement error.
        state = STATE_CLOSED;
        if (jxtrDriverResultSet != null)
            jxtrDriverResultSet.close();
        if (embeddedStatement != null)
                embeddedStatement.close();

        jxtrStatement = null;
        // After close, getConnection returns null.
        jxtrDriverConnection = null;
        jxtrDriverResultSet = null;
        deferredCursorName = null;
    }

    /**
     * Set Max Field Size.
     *
     * @param size New Maximum Field Size
     *
     * @throws SQLException
     */

    public final void setMaxFieldSize(int size) throws SQLException
    {
        try
        {
            checkState();
            // Negative values are rejected before storing, which also keeps DEFERRED_INT_NOTSET
            // out of the stored value.
            if (size < 0)
                throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_PARAMETER, new String[]{"Statement.setMaxFieldSize"});
            // Stored even in passthru mode, so the value is replayed when the embedded statement
            // is resumed and the getter can answer without the embedded statement.
            deferredSetMaxFieldSize = size;
            if (state == STATE_PASSTHRU)
                embeddedStatement.setMaxFieldSize(size);
            else if (state == STATE_SQLXML)
                ; // No SQLXML handling.
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Max Field Size.
     *
     * @return Maximum Field Size.
     * @throws SQLException
     */

    public final int getMaxFieldSize() throws SQLException
    {
        try
        {
           checkState();
           // Answers from the stored value, never from the embedded statement; zero means the
           // setter was never called.
           if (deferredSetMaxFieldSize != DEFERRED_INT_NOTSET)
               return deferredSetMaxFieldSize;
           return 0; // Zero means not set.
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Set Max Number of Rows.
     *
     * @param count Max number of rows.
     * @throws SQLException
     */

    public final void setMaxRows(int count) throws SQLException
    {
        try
        {
            checkState();
            if (count < 0)
                throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_PARAMETER, new String[]{"Statement.setMaxRows"});
            // Stored for replay and for getMaxRows; applied at once only in passthru mode.
            deferredSetMaxRows = count;
            if (state == STATE_PASSTHRU)
                embeddedStatement.setMaxRows(count);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Max number of Rows.
     *
     * @return int Max Number of Rows Value
     * @throws SQLException
     */

    public final int getMaxRows() throws SQLException
    {
        try
        {
            checkState();
            // Zero is returned when never set; the embedded statement is not asked.
            if (deferredSetMaxRows != DEFERRED_INT_NOTSET)
                return deferredSetMaxRows;
            return 0;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Set Query Timeout
     *
     * @param seconds Number of seconds before a time out occurs.
     * @throws SQLException
     */

    public final void setQueryTimeout(int seconds) throws SQLException
    {
        try
        {
            checkState();
            if (seconds < 0)
                throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_PARAMETER, new String[]{"Statement.setQueryTimeout"});
            // Stored for replay and for getQueryTimeout; applied at once only in passthru mode.
            deferredSetQueryTimeout = seconds;
            if (state == STATE_PASSTHRU)
                embeddedStatement.setQueryTimeout(seconds);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Query Timeout Value
     *
     * @return int Query Timeout Value
     * @throws SQLException
     */

    public final int getQueryTimeout() throws SQLException
    {
        try
        {
            checkState();
            // Zero is returned when never set; the embedded statement is not asked.
            if (deferredSetQueryTimeout != DEFERRED_INT_NOTSET)
                return deferredSetQueryTimeout;
            return 0; // Zero means not set.
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Set Fetch Direction
     *
     * @param direction Fetch Direction
     * @throws SQLException
     */

    public final void setFetchDirection(int direction) throws SQLException
    {
        try
        {
            checkState();
            // Only the three ResultSet fetch direction constants are accepted.
            switch (direction)
            {
                case (ResultSet.FETCH_FORWARD):
                case (ResultSet.FETCH_REVERSE):
                case (ResultSet.FETCH_UNKNOWN):
                                    break;
                default:
                    throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_PARAMETER, new String[]{"Statement.setFetchDirection"});
            }
            deferredSetFetchDirection = direction;
            if (state == STATE_PASSTHRU)
                embeddedStatement.setFetchDirection(direction);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Fetch Direction
     *
     * @return int Fetch direction or FETCH_UNKNOWN if not set
     *
     * @throws SQLException
     */

    public final int getFetchDirection() throws SQLException
    {
        try
        {
            checkState();
            // FETCH_UNKNOWN is returned when the setter was never called.
            if (deferredSetFetchDirection == DEFERRED_INT_NOTSET)
                return ResultSet.FETCH_UNKNOWN;
            return deferredSetFetchDirection;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Set Fetch Size
     *
     * @param size Fetch Size
     * @throws SQLException
     */

    public final void setFetchSize(int size) throws SQLException
    {
        try
        {
            checkState();
            if (size < 0)
                throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_PARAMETER, new String[]{"Statement.setFetchSize"});
            // Zero is a legal stored value here, and getFetchSize also returns zero when never
            // set, so the two cases read the same.
            deferredSetFetchSize = size;
            if (state == STATE_PASSTHRU)
                embeddedStatement.setFetchSize(size);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Fetch Size
     *
     * @return int Fetch Size Value
     *
     * @throws SQLException
     */

    public final int getFetchSize() throws SQLException
    {
        try
        {
            checkState();
            if (deferredSetFetchSize == DEFERRED_INT_NOTSET)
                return 0; // Zero means not set.
            return deferredSetFetchSize;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Set Cursor Name
     *
     * @param name New Cursor Name
     *
     * @throws SQLException
     */

    public final void setCursorName(String name) throws SQLException
    {
        try
        {
            checkState();
            // A null name is stored and replayed like any other value.
            deferredCursorName = name;
            deferredCursorNameSet = true;
            if (state == STATE_PASSTHRU)
                embeddedStatement.setCursorName(name);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Set Escape Processing
     *
     * @param enable Escape Processing State
     *
     * @throws SQLException
     */

    public final void setEscapeProcessing(boolean enable) throws SQLException
    {
        try
        {
            checkState();
            // The default held before any call is true, but it is replayed only after this setter
            // has run.
            deferredEscapeProcessing = enable;
            deferredEscapeProcessingSet = true;
            if (state == STATE_PASSTHRU)
                embeddedStatement.setEscapeProcessing(enable);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Cancel any Statement Processing
     *
     * @throws SQLException
     */

    public final void cancel() throws SQLException
    {
        try
        {
            // Cancel is only passed to the embedded statement.

            if (state == STATE_PASSTHRU)
            {
                // There is no checkState here. On a closed or deferred statement, or in SQLXML
                // mode, cancel silently does nothing.
                if (embeddedStatement != null)
                    embeddedStatement.cancel();
            }
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get the first Warning Object of the warnings list
     *
     * @return SQLWarning Object or null if there are none.
     *
     * @throws SQLException
     */

    public final SQLWarning getWarnings() throws SQLException
    {
        try
        {
            // A deferred statement gets its embedded statement here, so even reading warnings can
            // open a statement on the embedded connection.
            manageState();
            // Pulls any embedded warnings raised since the last pull onto the end of our list
            // before returning its head.
            cacheWarnings();           // Cache (Translated) Warnings up to method call.
            return sqlWarningList;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Clear Warnings from Warnings Caches
     *
     * @throws SQLException
     */

    public final void clearWarnings() throws SQLException
    {
        try
        {
            manageState();
            sqlWarningList = null; // Drop all of our warnings.
            // The embedded chain is cleared too, so a later getWarnings does not cache it again.
            if (embeddedStatement != null)
                embeddedStatement.clearWarnings();
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Current ResultSet
     *
     * @return ResultSet Object
     * @throws SQLException
     */

    public final ResultSet getResultSet() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
            {
                // Every call wraps the embedded result set in a new JXTRDriverPassThruResultSet.
                ResultSet resultSet = embeddedStatement.getResultSet();
                if (resultSet != null)
                    return new JXTRDriverPassThruResultSet(jxtrDriverConnection, this, resultSet);
                else
                    return null;
            }
            // In SQLXML mode this is the result set from the last execution, or null if that
            // execution produced none.
            return jxtrDriverResultSet;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Update Counter
     *
     * @return  Update Counter Value
     *
     * @throws  SQLException
     */

    public final int getUpdateCount() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.getUpdateCount();
            // SQLXML executions report no update count.
            return -1;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get More Result Sets
     *
     * @return  True if more result sets exists
     *
     * @throws  SQLException
     */

    public final boolean getMoreResults() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.getMoreResults();
            // An SQLXML execution yields at most one result set, so there are never more results.
            return false;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final int getResultSetConcurrency() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.getResultSetConcurrency();
            // SQLXML result sets report read-only, matching the downgrade warning from
            // checkDowngrade.
            return ResultSet.CONCUR_READ_ONLY;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final int getResultSetType() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.getResultSetType();
            // SQLXML result sets report forward-only, matching the downgrade warning from
            // checkDowngrade.
            return ResultSet.TYPE_FORWARD_ONLY;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Add String to Batch Queue, String can contain all supported SQL verbs
     *
     * @param  sql Structured Query Language, does not support JXTR SQLXML Clauses.
     *
     * @throws SQLException
     */

    public final void addBatch(String sql) throws SQLException
    {
        try
        {
            // Batch calls always go to the embedded statement. forcePassThru drops any SQLXML
            // result set reference without closing it and, from the deferred or SQLXML state, resumes or
            // creates the embedded statement.
            forcePassThru(); // JXTR SQLXML Clauses not supported.
            embeddedStatement.addBatch(sql);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Clear Batch Queue
     *
     * @throws SQLException
     */

    public final void clearBatch() throws SQLException
    {
        try
        {
            forcePassThru();
            embeddedStatement.clearBatch();
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Execute Batch: SQL is only passed to the embedded statement object.
     *
     * @return Array of int values representing Statement Return Codes
     *
     * @throws SQLException
     */

    public final int[] executeBatch() throws SQLException
    {
        try
        {
            // Batch results come only from the embedded statement; SQL held in the batch is never
            // parsed for XML clauses.
            forcePassThru(); // Execute Batch is executed by the embedded statement object.
            return embeddedStatement.executeBatch();
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * Get Connection: Get the Connection Interface for this Driver connection.
     *
     * @return The Driver Connection that created this Statement
     *
     * @throws SQLException
     */

    public final Connection getConnection() throws SQLException
    {
        try
        {
            // Returns the driver connection, not the embedded one, and null once the statement is
            // closed.
            return jxtrDriverConnection;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * @param  current How to handle the current result set
     * @return True if there are more result sets.
     * @throws SQLException
     */

    public final boolean getMoreResults(int current) throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.getMoreResults(current);
            // In SQLXML mode the current argument is not used.
            return false;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    /**
     * @return ResultSet object
     * @throws SQLException
     */

    public final ResultSet getGeneratedKeys() throws SQLException
    {
        ResultSet resultSet = null;

        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                resultSet = embeddedStatement.getGeneratedKeys();
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }

        // The wrapper is built outside the try block, so a failure while building it is not passed
        // through createSQLException.
        if (resultSet != null)
            return new JXTRDriverPassThruResultSet(jxtrDriverConnection, this, resultSet);
        return null;
    }

    public final int getResultSetHoldability() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.getResultSetHoldability();
            // SQLXML mode reports CLOSE_CURSORS_AT_COMMIT whatever holdability the constructor was
            // given.
            return ResultSet.CLOSE_CURSORS_AT_COMMIT;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    //=========================================================================

    public final void setPoolable(boolean poolable) throws SQLException
    {
        try
        {
            checkState();
            if (state == STATE_PASSTHRU)
                embeddedStatement.setPoolable(poolable);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final boolean isClosed() throws SQLException
    {
        try
        {
            return state == STATE_CLOSED;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final boolean isPoolable() throws SQLException
    {
        try
        {
            checkState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.isPoolable();
            return false;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final void closeOnCompletion() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                embeddedStatement.closeOnCompletion();
            else
                throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final boolean isCloseOnCompletion() throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.isCloseOnCompletion();
            return false;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final <T> T unwrap(Class<T> iface) throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.unwrap(iface);
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }

    public final boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        try
        {
            manageState();
            if (state == STATE_PASSTHRU)
                return embeddedStatement.isWrapperFor(iface);
            return false;
        }
        catch (Throwable e)
        {
            throw jxtrDriverConfig.createSQLException(e);
        }
    }
}
