/*
 * Supplies DB2-specific JDBC database metadata on top of the shared base class. setup fills the
 * base's capability and limit fields once, choosing values from the server OS and server type that
 * the connection reports, then sets a long run of flags that are the same for every server. The
 * constructor only stores the connection, so setup must run before getTableTypes or
 * getResultSetSQL, because both use the metadata library that setup creates. getResultSetSQL maps
 * a numeric method ID to SQL text from that library, choosing an AS/400, MVS or UDB variant by
 * server OS. The statement limit is read from the connection only when the base asks for method
 * index 101, and the catalog name is static, so all instances share it.
 */
package ZC.jdbc.db2;

import ZC.jdbc.base.BaseConnection;
import ZC.jdbc.base.BaseExceptions;
import ZC.jdbc.base.BaseImplDatabaseMetaData;
import ZC.jdbc.base.BaseResultSetFilterDescriptor;
import ZC.jdbc.base.BaseResultSetSortDescriptor;
import ZC.jdbc.base.BaseTableTypes;
import ZC.jdbc.base.BaseTypeInfos;

import java.sql.Connection;
import java.sql.SQLException;

/**
 Implementation of java.sql.DatabaseMetaData for DB2 servers.
 **/

public class DB2ImplDatabaseMetaData extends BaseImplDatabaseMetaData {

    private static String footprint = "$Revision:   3.10  $";

    protected BaseExceptions exceptions;

    /**
     * Static and public, so every instance shares one value. Each initMetaData call overwrites it
     * with the trimmed database name of the connection being set up, and the most recent setup
     * wins for all instances.
     */
    public static String catalogName = " ";
    /**
     * Copied from the connection's collectionId during setup; it stays null on an instance whose
     * setup has not run.
     */
    public String collectionID;

    /**
     * Builds the SQL text for catalog queries. It is created in initMetaData and is null until
     * then, so getTableTypes and getResultSetSQL throw NullPointerException if called before
     * setup.
     */
    protected DB2MetaDataLibrary mdLib;
    /**
     * Set by the constructor. getResultSetSQL reads its serverOS, and
     * initializeNonResultSetMetaData reads its numberOfSections; initMetaData uses the connection
     * returned by getImplConnection instead.
     */
    protected DB2ImplConnection con;

    /**
     Constructs a database meta data object.
     
     @param a_Connection the DB2 connection this meta data belongs to
     **/
    public DB2ImplDatabaseMetaData(DB2ImplConnection a_Connection)
            throws SQLException {
        // Only the connection is stored here; every metadata field is left for setup to fill.
        this.con = a_Connection;
    }

    /**
     Implementation specific initialization code
     
     @param a_Connection the connection to set up for
     @exception SQLException Thrown if the setup fails.
     **/
    public void setup(BaseConnection a_Connection) throws SQLException {
        // The base setup runs first. The cast on the next line throws ClassCastException if the
        // implementation connection is not a DB2ImplConnection.
        super.setup(a_Connection);
        this.initMetaData((DB2ImplConnection) getImplConnection());
    }

    /**
     * Builds the library, then the OS-specific values, then the common values. Later assignments
     * override earlier ones, which matters for the product version and for
     * supportsMultipleOpenResults.
     */
    private void initMetaData(DB2ImplConnection a_Connection)
            throws SQLException {

        // The library is created before catalogName is set, so the catalog name is pushed into it
        // explicitly two lines below.
        mdLib = new DB2MetaDataLibrary(a_Connection);
        // Trimming drops the padding, e.g. "SAMPLE   " becomes "SAMPLE". A null databaseName
        // throws NullPointerException here.
        catalogName = a_Connection.databaseName.trim();
        // Gives the library the same trimmed name, so the SQL it builds uses the name without
        // padding.
        mdLib.catalogName = catalogName;
        collectionID = a_Connection.collectionId;

        // Server OS 3 and 8 get the MVS and AS/400 values; any other value, including an unknown
        // one, takes the default branch.
        switch (a_Connection.comm.serverOS) {

        case 3: // MVS

            // substring(1) drops the first character of the server class name, e.g. "XDB2" yields
            // "DB2/MVS". An empty class name throws StringIndexOutOfBoundsException.
            databaseProductName = new StringBuffer().append(
                    a_Connection.comm.ServerClassName.substring(1)).append(
                    "/MVS").toString();

            // The product version set here is replaced by the major.minor string once the switch
            // ends.
            databaseProductVersion = a_Connection.comm.ServerProductID;

            // MVS reports LOCATION as its catalog term. It uses 18-character column, cursor and
            // procedure names and a 750-column limit for select, group by, order by and table.
            catalogTerm = "LOCATION";
            maxColumnNameLength = new Integer(18);
            maxColumnsInGroupBy = new Integer(750);
            maxColumnsInIndex = new Integer(64);
            maxColumnsInOrderBy = new Integer(750);
            maxColumnsInSelect = new Integer(750);
            maxColumnsInTable = new Integer(750);
            maxCursorNameLength = new Integer(18);
            maxIndexLength = new Integer(254);
            maxCatalogNameLength = new Integer(16);
            maxProcedureNameLength = new Integer(18);
            // On MVS savepoint support does not depend on the server type.
            supportsSavepoints = Boolean.TRUE;

            // Comma-separated function lists stored in the base fields. The MVS numeric list lacks
            // COT, which the AS/400 list has.
            numericFunctions = "ABS, ABSVAL, ACOS, ASIN, ATAN, ATANH, ATAN2, "
                    + "BIGINT, CEIL, CEILING, COS, COSH, CURRENCY, DEC, DECIMAL, "
                    + "DEGREES, DIGITS, DOUBLE, DOUBLE_PRECISION, EXP, FLOAT, "
                    + "FLOOR, INT, INTEGER, LN, LOG, LOG10, MOD, POWER, RADIANS, "
                    + "RAND, REAL, ROUND, ROWID, SIGN, SIN, SINH, SMALLINT, "
                    + "SQRT, TAN, TANH, TRUNCATE";

            stringFunctions = "BLOB, CHAR, CLOB, CONCAT, " + "DBCLOB, GRAPHIC, HEX, INSERT, "
                    + "LCASE, LOWER, LEFT, LENGTH, LOCATE, LTRIM, "
                    + "POSSTR, REPEAT, REPLACE, RIGHT, RTRIM, " + "SPACE, SUBSTR, STRIP, TRUNCATE, TRUNC, "
                    + "UCASE, UPPER, " + "VARCHAR, " + "VARGRAPHIC";

            systemFunctions = "COALESCE, " + "IFNULL, NULLIF, "
                    + "RAISE_ERROR, " + "TABLE_NAME,  TABLE_LOCATION, "
                    + "TABLE_SCHEMA, " + "TRANSLATE, " + "VALUE";

            timeDateFunctions = "ALTDATE, ALTTIME, DATE, DAY, DAYOFMONTH, DAYOFWEEK, "
                    + "DAYOFYEAR, DAYS, HOUR, JULIAN_DAY, MICROSECOND, MIDNIGHT_SECONDS, "
                    + "MINUTE, MONTH, MONTHNAME, QUARTER, SECOND, TIME, TIMESTAMP, "
                    + "WEATHER, WEEK, YEAR,";

            break;

        case 8: // AS/400
            // "DB2/" + class name minus its first character + "400"; for example a class name of
            // "X" gives "DB2/400".
            databaseProductName = new StringBuffer().append("DB2/").append(
                    a_Connection.comm.ServerClassName.substring(1)).append(
                    "400").toString();
            databaseProductVersion = a_Connection.comm.ServerProductID;

            catalogTerm = "LOCATION";
            maxColumnNameLength = new Integer(18);
            maxColumnsInGroupBy = new Integer(750);
            maxColumnsInIndex = new Integer(64);
            maxColumnsInOrderBy = new Integer(750);
            maxColumnsInSelect = new Integer(750);
            maxColumnsInTable = new Integer(750);
            maxCursorNameLength = new Integer(18);
            maxIndexLength = new Integer(254);
            maxCatalogNameLength = new Integer(16);
            maxProcedureNameLength = new Integer(18);

            // Only server types 1 and 2 turn savepoints off, and only type 3 turns them on. Any
            // other type leaves supportsSavepoints at whatever value it already held.
            switch (a_Connection.comm.serverType) {
            case 1:
                supportsSavepoints = Boolean.FALSE;
                break;
            case 2:
                supportsSavepoints = Boolean.FALSE;
                break;
            case 3:
                supportsSavepoints = Boolean.TRUE;
                break;
            default:
                break;
            }

            // Same layout as the MVS lists; only the numeric list differs, by adding COT.
            numericFunctions = "ABS, ABSVAL, ACOS, ASIN, ATAN, ATANH, ATAN2, "
                    + "BIGINT, CEIL, CEILING, COS, COSH, COT, CURRENCY, DEC, DECIMAL, "
                    + "DEGREES, DIGITS, DOUBLE, DOUBLE_PRECISION, EXP, FLOAT, "
                    + "FLOOR, INT, INTEGER, LN, LOG, LOG10, MOD, POWER, RADIANS, "
                    + "RAND, REAL, ROUND, ROWID, SIGN, SIN, SINH, SMALLINT, "
                    + "SQRT, TAN, TANH, TRUNCATE";

            stringFunctions = "BLOB, CHAR, CLOB, CONCAT, " + "DBCLOB, GRAPHIC, HEX, INSERT, "
                    + "LCASE, LOWER, LEFT, LENGTH, LOCATE, LTRIM, "
                    + "POSSTR, REPEAT, REPLACE, RIGHT, RTRIM, " + "SPACE, SUBSTR, STRIP, TRUNCATE, TRUNC, "
                    + "UCASE, UPPER, " + "VARCHAR, " + "VARGRAPHIC";

            systemFunctions = "COALESCE, " + "IFNULL, NULLIF, "
                    + "RAISE_ERROR, " + "TABLE_NAME,  TABLE_LOCATION, "
                    + "TABLE_SCHEMA, " + "TRANSLATE, " + "VALUE";

            timeDateFunctions = "ALTDATE, ALTTIME, DATE, DAY, DAYOFMONTH, DAYOFWEEK, "
                    + "DAYOFYEAR, DAYS, HOUR, JULIAN_DAY, MICROSECOND, MIDNIGHT_SECONDS, "
                    + "MINUTE, MONTH, MONTHNAME, QUARTER, SECOND, TIME, TIMESTAMP, "
                    + "WEATHER, WEEK, YEAR,";

            break;

        // Any server OS other than 3 or 8 lands here, with wider limits: 30-character column
        // names, 500-column groups, order by, select and tables, 16 index columns and a 1024-byte
        // index length.
        default:

            // The release level is also replaced by major.minor after the switch.
            databaseProductVersion = a_Connection.comm.ServerReleaseLevel;
            // No prefix or suffix here, just the class name minus its first character.
            databaseProductName = a_Connection.comm.ServerClassName.substring(1);
            // DATABASE is the catalog term here, where the MVS and AS/400 branches use LOCATION.
            catalogTerm = "DATABASE";
            maxColumnNameLength = new Integer(30);
            maxColumnsInGroupBy = new Integer(500);
            maxColumnsInIndex = new Integer(16);
            maxColumnsInOrderBy = new Integer(500);
            maxColumnsInSelect = new Integer(500);
            maxColumnsInTable = new Integer(500);
            maxCursorNameLength = new Integer(18);
            maxIndexLength = new Integer(1024);
            maxCatalogNameLength = new Integer(16);

            // The server type sets both savepoint support and the procedure name limit: type 7
            // gives no savepoints and 18, type 8 gives no savepoints and 128, and type 9 gives
            // savepoints and 128.
            switch (a_Connection.comm.serverType) {
            case 7:
                supportsSavepoints = Boolean.FALSE;
                maxProcedureNameLength = new Integer(18);
                break;
            case 8:
                supportsSavepoints = Boolean.FALSE;
                maxProcedureNameLength = new Integer(128);
                break;
            case 9:
                supportsSavepoints = Boolean.TRUE;
                maxProcedureNameLength = new Integer(128);
                break;
            // Unlike the AS/400 branch, an unlisted server type here gets explicit values: no
            // savepoints and an 18-character procedure name limit.
            default:
                supportsSavepoints = Boolean.FALSE;
                maxProcedureNameLength = new Integer(18);
                break;
            }

            numericFunctions = "ABS, ABSVAL, ACOS, ASIN, ATAN, ATANH, ATAN2, "
                    + "BIGINT, CEIL, CEILING, COS, COSH, COT, DECIMAL, "
                    + "DEGREES, DIGITS, DOUBLE, EXP, FLOAT, "
                    + "FLOOR, INTEGER, LN, LOG, LOG10, MOD, POWER, RADIANS, "
                    + "RAND, REAL, ROUND, SIGN, SIN, SINH, SMALLINT, "
                    + "SQRT, TAN, TANH, TRUNCATE";

            // The string list adds ASCII, CHR, DIFFERENCE, SOUNDEX and the LONG_ forms, and it
            // omits STRIP, which both other branches list.
            stringFunctions = "ASCII, BLOB, CHAR, CHR, CLOB, CONCAT, "
                    + "DBCLOB, DIFFERENCE, GRAPHIC, HEX, INSERT, "
                    + "LCASE, LOWER, LEFT, LENGTH, LOCATE, LONG_VARCHAR, LONG_VARGRAPHIC, LTRIM, "
                    + "POSSTR, REPEAT, REPLACE, RIGHT, RTRIM, SOUNDEX, " + "SPACE, SUBSTR, TRUNCATE, TRUNC, "
                    + "UCASE, UPPER, " + "VARCHAR, " + "VARGRAPHIC";

            // This system function list has no IFNULL or TABLE_LOCATION, which both other branches
            // list.
            systemFunctions = "COALESCE, " + "DEREF, DLCOMMENT, DLLINKTYPE, "
                    + "DLURLCOMPLETE, DLURLPATH, DLURLPATHONLY, "
                    + "DLURLSCHEME, DLURLSERVER, DLVALUE, "
                    + "EVENT_MON_STATE, GENERATE_UNIQUE, NODENUMBER, "
                    + "NULLIF, PARTITION, RAISE_ERROR, " + "TABLE_NAME, TABLE_SCHEMA, " + "TRANSLATE, "
                    + "TYPE_ID, TYPE_NAME, TYPE_SCHEMA, " + "VALUE";

            timeDateFunctions = "DATE, DAY, DAYNAME, DAYOFWEEK, "
                    + "DAYOFYEAR, DAYS, HOUR, JULIAN_DAY, MICROSECOND, MIDNIGHT_SECONDS, "
                    + "MINUTE, MONTH, MONTHNAME, QUARTER, SECOND, TIME, TIMESTAMP, "
                    + "TIMESTAMP_ISO, TIMESTAMPDIFF, WEEK, YEAR,";

            break;
        }

        // The keyword list is set after the switch, so every server OS reports the same keywords.
        SQLKeywords = " ADD, ALL, ALTER, AND, ANY, AS, AUDIT, "
                + " BETWEEN, BUFFERPOOL, BY, " + "CALL, CASE, "
                + "CAPTURE, CHAR, CHARACTER, " + "CHECK, CLUSTER, "
                + "COLLECTION, COLUMN, "
                + "CONCAT, CONSTRAINT, "
                + "COUNT, CURRENT, "
                + "CURRENT_DATE, CURRENT_TIME, "
                + "CURRENT_TIMESTAMP, CURSOR, "
                + "DATABASE, DAY, DAYS, "
                + "DEFAULT, DELETE, "
                + "DESCRIPTOR, DISTINCT, "
                + "DOUBLE, DROP, "
                + "EDITPROC, END-EXEC (1), "
                + "ERASE , SCAPE, " + " EXCEPT, EXECUTE, " + "EXISTS, FIELDPROC, "
                + "FOR , FROM, " + "FULL, GO, "
                + "GOTO, GRANT, " + "GROUP, HAVING, " + "HOUR, HOURS, "
                + "IMMEDIATE, IN, " + "INDEX, INNER, " + "INOUT, INSERT, "
                + "INTO, IS, " + "REFERENCES, JOIN, " + "KEY, LEFT, "
                + "LIKE, LOCKMAX, " + "LOCKSIZE, MICROSECOND, "
                + "MICROSECONDS, MINUTE, " + "MINUTES, MONTH, " + "MONTHS, NOT, "
                + "NULL, NUMPARTS, " + "OBID, OF, " + "ON, OPTIMIZE, " + "OR, ORDER, "
                + "OUT, OUTER, " + "PACKAGE, PART, " + "PLAN, PRECISION, "
                + "PRIQTY, PRIVILEGES, " + "PROGRAM, REFERENCES, " + "RIGHT, SECOND, "
                + "SECONDS, SECQTY, " + "SELECT, SET, " + "SOME, STOGROUP, "
                + "SUBPAGES, SYNONYM, " + "TABLE, TABLESPACE, " + "TO, UNION, "
                + "UNIQUE, UPDATE, " + "USER, USING, " + "VALIDPROC, VALUES, "
                + "VCAT, VIEW, " + "VOLUMES, WHERE, " + "WITH, YEAR, " + "YEARS";

        // A double quote is used to quote identifiers.
        identifierQuoteString = "\"";
        catalogSeparator = ".";
        // The Java literal "\\" is a single backslash, the character used to escape _ and % in
        // metadata search patterns.
        searchStringEscape = "\\";
        // Stored as one display string, not as three separate characters.
        extraNameCharacters = "$, #, @";
        schemaTerm = "schema";
        procedureTerm = "STORED PROCEDURE";
        // Zero is the JDBC convention for a limit that is unknown or absent; it is used here for
        // connections, row size, table name length and tables in a select.
        maxConnections = new Integer(0);
        maxRowSize = new Integer(0);
        maxTableNameLength = new Integer(0);
        maxTablesInSelect = new Integer(0);
        // Boxed from the java.sql.Connection constant so it matches what callers compare with.
        defaultTransactionIsolation = new Integer(
                Connection.TRANSACTION_READ_COMMITTED);
        // From here down, the limits and flags are the same for every server OS, e.g. 32765 for
        // the statement length and 8 for schema and user names.
        maxBinaryLiteralLength = new Integer(254);
        maxCharLiteralLength = new Integer(254);
        maxSchemaNameLength = new Integer(8);
        maxUserNameLength = new Integer(8);
        maxStatementLength = new Integer(32765);
        resultSetHoldability = new Integer(2);
        sqlStateType = new Integer(1);
        // The major and minor versions come straight from the server handshake values on the
        // connection.
        databaseMajorVersion = new Integer(
                a_Connection.comm.serverMajorVersion);
        databaseMinorVersion = new Integer(
                a_Connection.comm.serverMinorVersion);
        // Replaces whichever product version the OS switch chose, so after setup it is always
        // major.minor; for example, 8 and 1 give "8.1".
        databaseProductVersion = new StringBuffer().append(
                databaseMajorVersion).append(".").append(databaseMinorVersion)
                .toString();
        // Fixed capability flags follow. None of them depends on the server OS or type, and none
        // of them touches supportsSavepoints, which only the switch sets.
        doesMaxRowSizeIncludeBlobs = Boolean.TRUE;        
        supportsTransactions = Boolean.TRUE;
        supportsTransactionIsolationLevel = Boolean.TRUE;
        supportsTransactionIsolationLevelReadUncommited = Boolean.TRUE;
        supportsTransactionIsolationLevelReadCommited = Boolean.TRUE;
        supportsTransactionIsolationLevelRepeatableRead = Boolean.TRUE;
        supportsTransactionIsolationLevelSerializable = Boolean.TRUE;
        // Cursors are reported as closing at commit and rollback, while statements stay open
        // across both.
        supportsOpenCursorsAcrossCommit = Boolean.FALSE;
        supportsOpenCursorsAcrossRollback = Boolean.FALSE;
        supportsOpenStatementsAcrossCommit = Boolean.TRUE;
        isCatalogAtStart = Boolean.FALSE;
        supportsAlterTableWithAddColumn = Boolean.TRUE;
        supportsAlterTableWithDropColumn = Boolean.FALSE;
        supportsColumnAliasing = Boolean.TRUE;
        nullPlusNonNullIsNull = Boolean.TRUE;
        supportsConvert = Boolean.TRUE;
        supportsTableCorrelationNames = Boolean.TRUE;
        // Correlation names are supported, but the flag says they need not differ from the table
        // names.
        supportsDifferentTableCorrelationNames = Boolean.FALSE;
        supportsExpressionsInOrderBy = Boolean.TRUE;
        supportsOrderByUnrelated = Boolean.FALSE;
        supportsGroupBy = Boolean.TRUE;
        supportsGroupByUnrelated = Boolean.FALSE;
        supportsGroupByBeyondSelect = Boolean.TRUE;
        supportsLikeEscapeClause = Boolean.TRUE;
        supportsMultipleResultSets = Boolean.TRUE;
        supportsMultipleTransactions = Boolean.TRUE;
        supportsNonNullableColumns = Boolean.TRUE;
        supportsMinimumSQLGrammar = Boolean.TRUE;
        supportsCoreSQLGrammar = Boolean.TRUE;
        supportsExtendedSQLGrammar = Boolean.TRUE;
        supportsANSI92EntryLevelSQL = Boolean.TRUE;
        supportsANSI92IntermediateSQL = Boolean.FALSE;
        supportsANSI92FullSQL = Boolean.FALSE;
        supportsIntegrityEnhancementFacility = Boolean.TRUE;
        supportsOuterJoins = Boolean.TRUE;
        // Outer joins are reported as limited: left and right joins yes, full outer joins no.
        supportsFullOuterJoins = Boolean.FALSE;
        supportsLimitedOuterJoins = Boolean.TRUE;
        supportsSchemasInDataManipulation = Boolean.TRUE;
        supportsSchemasInProcedureCalls = Boolean.FALSE;
        supportsSchemasInTableDefinitions = Boolean.TRUE;
        supportsSchemasInIndexDefinitions = Boolean.TRUE;
        supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;
        // Schemas can qualify names in most statement kinds, but catalogs never can, which matches
        // isCatalogAtStart being false.
        supportsCatalogsInDataManipulation = Boolean.FALSE;
        supportsCatalogsInProcedureCalls = Boolean.FALSE;
        supportsCatalogsInTableDefinitions = Boolean.FALSE;
        supportsCatalogsInIndexDefinitions = Boolean.FALSE;
        supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
        supportsPositionedDelete = Boolean.FALSE;
        supportsPositionedUpdate = Boolean.FALSE;
        supportsSelectForUpdate = Boolean.FALSE;
        supportsStoredProcedures = Boolean.TRUE;
        supportsSubqueriesInComparisons = Boolean.TRUE;
        supportsSubqueriesInExists = Boolean.TRUE;
        supportsSubqueriesInIns = Boolean.TRUE;
        supportsSubqueriesInQuantifieds = Boolean.TRUE;
        supportsCorrelatedSubqueries = Boolean.TRUE;
        supportsUnion = Boolean.TRUE;
        supportsUnionAll = Boolean.TRUE;
        supportsOpenStatementsAcrossRollback = Boolean.TRUE;
        allProceduresAreCallable = Boolean.FALSE;
        allTablesAreSelectable = Boolean.FALSE;
        isReadOnly = Boolean.FALSE;
        // Nulls are reported as sorting high; the other three null-ordering flags are false, so
        // exactly one of the four is true.
        nullsAreSortedHigh = Boolean.TRUE;
        nullsAreSortedLow = Boolean.FALSE;
        nullsAreSortedAtStart = Boolean.FALSE;
        nullsAreSortedAtEnd = Boolean.FALSE;
        usesLocalFiles = Boolean.FALSE;
        usesLocalFilePerTable = Boolean.FALSE;
        // Unquoted identifiers are folded to upper case; quoted identifiers keep their case and
        // count as mixed-case supported.
        supportsMixedCaseIdentifiers = Boolean.FALSE;
        storesUpperCaseIdentifiers = Boolean.TRUE;
        storesLowerCaseIdentifiers = Boolean.FALSE;
        storesMixedCaseIdentifiers = Boolean.FALSE;
        supportsMixedCaseQuotedIdentifiers = Boolean.TRUE;
        storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
        storesLowerCaseQuotedIdentifiers = Boolean.FALSE;
        storesMixedCaseQuotedIdentifiers = Boolean.FALSE;
        supportsDataDefinitionAndDataManipulationTransactions = Boolean.TRUE;
        supportsDataManipulationTransactionsOnly = Boolean.FALSE;
        dataDefinitionCausesTransactionCommit = Boolean.FALSE;
        dataDefinitionIgnoredInTransactions = Boolean.FALSE;
        // Only forward-only result sets are reported. Every own or others visibility flag and
        // every detection flag below is false for all three cursor types.
        supportsResultSetTypeScrollInsensitive = Boolean.FALSE;
        supportsResultSetTypeScrollSensitive = Boolean.FALSE;
        ownUpdatesAreVisibleForwardOnly = Boolean.FALSE;
        ownUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
        ownUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
        ownDeletesAreVisibleForwardOnly = Boolean.FALSE;
        ownDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
        ownDeletesAreVisibleScrollSensitive = Boolean.FALSE;
        ownInsertsAreVisibleForwardOnly = Boolean.FALSE;
        ownInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
        ownInsertsAreVisibleScrollSensitive = Boolean.FALSE;
        othersUpdatesAreVisibleForwardOnly = Boolean.FALSE;
        othersUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
        othersUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
        othersDeletesAreVisibleForwardOnly = Boolean.FALSE;
        othersDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
        othersDeletesAreVisibleScrollSensitive = Boolean.FALSE;
        othersInsertsAreVisibleForwardOnly = Boolean.FALSE;
        othersInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
        othersInsertsAreVisibleScrollSensitive = Boolean.FALSE;
        updatesAreDetectedForwardOnly = Boolean.FALSE;
        updatesAreDetectedScrollInsensitive = Boolean.FALSE;
        updatesAreDetectedScrollSensitive = Boolean.FALSE;
        deletesAreDetectedForwardOnly = Boolean.FALSE;
        deletesAreDetectedScrollInsensitive = Boolean.FALSE;
        deletesAreDetectedScrollSensitive = Boolean.FALSE;
        insertsAreDetectedForwardOnly = Boolean.FALSE;
        insertsAreDetectedScrollInsensitive = Boolean.FALSE;
        insertsAreDetectedScrollSensitive = Boolean.FALSE;
        supportsBatchUpdates = Boolean.FALSE;
        locatorsUpdateCopy = Boolean.TRUE;
        supportsNamedParameters = Boolean.FALSE;
        supportsMultipleOpenResults = Boolean.FALSE;
        supportsGetGeneratedKeys = Boolean.FALSE;
        supportsResultSetHoldability = Boolean.FALSE;

        // This later assignment overrides the FALSE set a few lines up, so the flag ends as TRUE
        // after setup.
        supportsMultipleOpenResults = Boolean.TRUE;

    }

    /**
     Implementation specific initialization for non resultset metamethods
     
     @param methodIndex Index of the method to initialize meta data for.
     
     @exception SQLException 
     @see BaseImplDatabaseMetaData
     **/
    public void initializeNonResultSetMetaData(int methodIndex)
            throws SQLException {
        // Only index 101 is filled here; every other index is left to whatever the base class
        // already holds.
        switch (methodIndex) {
        case 101: // maximum number of statements
            // numberOfSections is read each time the base asks for this index, not once at setup,
            // so the value follows the connection's current value.
            maxStatements = new Integer(con.numberOfSections);
            break;
        default:
            break;
        }
    }

    /**
     Reports every conversion as supported.
     **/
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        // Returns true for every pair of types, including unknown type codes and a type converted
        // to itself.
        return true;
    }

    protected BaseTypeInfos getTypeInfo() {
        // Comes from a static builder on the library class, so it does not use mdLib or the
        // connection here.
        return DB2MetaDataLibrary.buildTypeInfo();
    }

    protected BaseTableTypes getTableTypes() {
        // A new set is built on each call, so callers never share one instance.
        BaseTableTypes tableTypes = new BaseTableTypes();
        // The names come from mdLib and so require setup to have run. An empty array yields an
        // empty BaseTableTypes.
        String[] meterialTypes = mdLib.getTableTypeNames();
        for (int i = 0; i < meterialTypes.length; i++) {
            // Names are added in the order the library returns them.
            tableTypes.add(meterialTypes[i]);
        }
        return tableTypes;
    }

    public String getResultSetSQL(int methodID,
            BaseResultSetFilterDescriptor filterDescriptor,
            BaseResultSetSortDescriptor sortDescriptor) {

        Object cachedSQL = null;
        // Stays null for any method ID that no case below handles.
        String theSQL = null;

        /**
         * This method is connectivity server dependent
         * (server OS 8 is AS/400, 3 is MVS, everything else UDB)
         */
        switch (methodID) {

        // The tables query uses one builder for every server OS; any OS-specific handling is left
        // to the library.
        case 1: // tables
            theSQL = mdLib.getTableString(filterDescriptor, sortDescriptor);
            break;

        case 2: // columns
            // Same three-way split as every case below: OS 8 takes the AS/400 builder, OS 3 the
            // MVS builder, and any other value the UDB builder. It reads con, the connection
            // passed to the constructor.
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400ColumnString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSColumnString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBColumnString(filterDescriptor,
                        sortDescriptor);
            break;

        case 14: // primary keys
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400PrimaryKeysString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSPrimaryKeysString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBPrimaryKeysString(filterDescriptor,
                        sortDescriptor);
            break;

        // IDs 12 and 11 are imported and exported keys. Both use the same filter and sort
        // descriptors, so the descriptor decides the side of the key relationship only through the
        // SQL that the library builds.
        case 12: // imported keys
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400ImportedKeysString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSImportedKeysString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBImportedKeysString(filterDescriptor,
                        sortDescriptor);
            break;

        case 11: // exported keys
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400ExportedKeysString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSExportedKeysString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBExportedKeysString(filterDescriptor,
                        sortDescriptor);
            break;

        case 5: // procedures
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400ProcedureString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSProcedureString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBProcedureString(filterDescriptor,
                        sortDescriptor);
            break;

        case 6: // procedure columns
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400ProcedureColumnsString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSProcedureColumnsString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBProcedureColumnsString(filterDescriptor,
                        sortDescriptor);
            break;

        case 9: // column privileges
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400ColumnPrivilegeString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSColumnPrivilegeString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBColumnPrivilegeString(filterDescriptor,
                        sortDescriptor);
            break;

        case 16: // table privileges
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400TablePrivilegeString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSTablePrivilegeString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBTablePrivilegeString(filterDescriptor,
                        sortDescriptor);
            break;

        case 7: // best row identifier
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400BestRowIdentifierString(
                        filterDescriptor, sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSBestRowIdentifierString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBBestRowIdentifierString(filterDescriptor,
                        sortDescriptor);
            break;

        case 18: // version columns
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400VersionColumnString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSVersionColumnString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBVersionColumnString(filterDescriptor,
                        sortDescriptor);
            break;

        // Cross reference has its own builder rather than reusing the imported or exported key
        // SQL.
        case 10: // cross reference
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400CrossReferenceString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSCrossReferenceString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBCrossReferenceString(filterDescriptor,
                        sortDescriptor);
            break;

        case 13: // index info
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400IndexInfoString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSIndexInfoString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBIndexInfoString(filterDescriptor,
                        sortDescriptor);
            break;

        case 15: // schemas
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400SchemaString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSSchemaString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBSchemaString(filterDescriptor,
                        sortDescriptor);
            break;

        case 8: // catalogs
            if (con.comm.serverOS == 8)
                theSQL = mdLib.getAS400CatalogString(filterDescriptor,
                        sortDescriptor);
            else if (con.comm.serverOS == 3)
                theSQL = mdLib.getMVSCatalogString(filterDescriptor,
                        sortDescriptor);
            else
                theSQL = mdLib.getUDBCatalogString(filterDescriptor,
                        sortDescriptor);
            break;

        // IDs with no case here, such as 3, 4 and 17, return null.
        default:
            theSQL = null;
            break;
        }

        // Treats blank builder output as no query; for example, "   " trims to length 0 and
        // becomes null, so callers only need to test for null.
        if (theSQL != null && theSQL.trim().length() == 0)
            theSQL = null;
        // The SQL is built fresh on each call; nothing is stored between calls.
        return theSQL;
    }

}
