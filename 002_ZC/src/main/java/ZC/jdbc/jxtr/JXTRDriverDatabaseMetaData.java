/*
 * Wraps a DatabaseMetaData obtained from an embedded driver, so that metadata queries made through
 * the JXTR connection reach the embedded database while errors, result sets and driver identity
 * pass through this layer. Almost every method forwards its call unchanged inside a try block. Its
 * catch hands any Throwable to the driver config, whose createSQLException result is the
 * SQLException that gets thrown. Catalog queries that return a ResultSet are wrapped in
 * JXTRDriverPassThruResultSet bound to the JXTR connection, except getTypeInfo, which uses
 * JXTRDriverTypeInfo. Driver name and version values, and the connection, are produced locally
 * rather than taken from the embedded metadata.
 */
package ZC.jdbc.jxtr;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Instances are made only from within this package, since the constructor is package-private. The
 * three fields are assigned once there and never reassigned, so each instance stays bound to one
 * embedded metadata object and one JXTR connection for its whole life.
 */
public class
    JXTRDriverDatabaseMetaData
        implements DatabaseMetaData
{
    /**
     * Metadata from the embedded driver's connection, read by every forwarding method. If it were
     * null, each forwarding call would raise a NullPointerException inside its try block, and the
     * catch would turn that into an SQLException.
     */
    private DatabaseMetaData        embeddedDatabaseMetaData;
    /**
     * The JXTR connection that getConnection hands back. It is also passed to every
     * JXTRDriverPassThruResultSet, so result sets from catalog queries are built against the
     * wrapper connection rather than the embedded one.
     */
    private JXTRDriverConnection    jxtrDriverConnection;
    /**
     * Cached from the connection at construction. It converts every caught Throwable through
     * createSQLException, supplies the build number for getDriverVersion and is handed to
     * JXTRDriverTypeInfo.
     */
    private JXTRDriverConfig        jxtrDriverConfig;

    /**
     * Requires a non-null connection argument, because the config is read from it straight away. A
     * null connection makes this constructor throw NullPointerException, which nothing here
     * catches.
     */
    JXTRDriverDatabaseMetaData(
        DatabaseMetaData                argEmbeddedDatabaseMetaData,
        JXTRDriverConnection            argJXtrDriverConnection)
    {
        embeddedDatabaseMetaData = argEmbeddedDatabaseMetaData;
        jxtrDriverConnection = argJXtrDriverConnection;
        // Reading the config once here means that if getDriverConfig later returned a different
        // object, this metadata would keep using the one captured now.
        jxtrDriverConfig = jxtrDriverConnection.getDriverConfig();
    }

    /**
     * Asks the embedded metadata whether the user may call every procedure that getProcedures
     * returns, and passes the answer back unchanged.
     */
    public final boolean
    allProceduresAreCallable()
        throws SQLException
    {
// Each forwarding method has this same shape: call the embedded object inside try, and catch
// Throwable rather than SQLException. That way runtime exceptions and Errors also leave as an
// SQLException built by the config.
try {

        return embeddedDatabaseMetaData.allProceduresAreCallable();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Reports whether every table listed by getTables can be used in a SELECT by the current user,
     * taken straight from the embedded metadata.
     */
    public final boolean
    allTablesAreSelectable()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.allTablesAreSelectable();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Returns the embedded connection's URL, not a URL of the JXTR driver. Per JDBC it may be null
     * when the embedded driver cannot form one, and that null is returned as it is.
     */
    public final String
    getURL()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getURL();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The user name is the one known to the embedded database connection, forwarded unchanged.
     */
    public final String
    getUserName()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getUserName();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Read-only status comes from the embedded database; this wrapper adds nothing of its own to
     * the answer.
     */
    public final boolean
    isReadOnly()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.isReadOnly();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * This and the next three null-ordering queries each forward on their own, so their combined
     * answers are exactly as consistent as the embedded driver makes them.
     */
    public final boolean
    nullsAreSortedHigh()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.nullsAreSortedHigh();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    nullsAreSortedLow()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.nullsAreSortedLow();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    nullsAreSortedAtStart()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.nullsAreSortedAtStart();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    nullsAreSortedAtEnd()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.nullsAreSortedAtEnd();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Product name and version describe the embedded database, while getDriverName and
     * getDriverVersion below describe this wrapper driver. Tools therefore see the real back end
     * and the wrapper side by side.
     */
    public final String
    getDatabaseProductName()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getDatabaseProductName();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The string is passed through in the embedded driver's own format. Its numeric parts are
     * available separately from getDatabaseMajorVersion and getDatabaseMinorVersion.
     */
    public final String
    getDatabaseProductVersion()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getDatabaseProductVersion();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Answers with a fixed name string rather than asking the embedded metadata, so the embedded
     * driver's name never comes out through this method.
     */
    public final String
    getDriverName()
        throws SQLException
    {
try {

        return "Connect for SQL/XML";

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Builds the version by appending the config's build version to the fixed prefix 2.0. For
     * example, a build version of 123 yields 2.0.123. The prefix agrees with getDriverMajorVersion
     * returning 2 and getDriverMinorVersion returning 0, so the three only stay in agreement if
     * they are changed together.
     */
    public final String
    getDriverVersion()
        throws SQLException
    {
try {

        // StringBuffer.append converts whatever getBuildVersion returns with String.valueOf rules,
        // so a null build version would appear as the text null.
        return new StringBuffer().append("2.0.").append(
            jxtrDriverConfig.getBuildVersion()).toString();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Not in a try block, since the interface declares no SQLException for this method and a
     * constant cannot fail. The value 2 is the leading digit of the getDriverVersion string.
     */
    public final int
    getDriverMajorVersion()
    {
        return 2;
    }

    /**
     * Constant 0, matching the middle component of the 2.0. prefix used by getDriverVersion.
     */
    public final int
    getDriverMinorVersion()
    {
        return 0;
    }

    /**
     * Local-file storage questions concern how the embedded database stores data, so both this and
     * usesLocalFilePerTable forward directly.
     */
    public final boolean
    usesLocalFiles()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.usesLocalFiles();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    usesLocalFilePerTable()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.usesLocalFilePerTable();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * This and the following seven identifier-case queries all forward unchanged. Callers combine
     * them to decide how to fold unquoted and quoted names before searching catalogs, so altering
     * one here without the others would give callers a contradictory picture.
     */
    public final boolean
    supportsMixedCaseIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsMixedCaseIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    storesUpperCaseIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.storesUpperCaseIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    storesLowerCaseIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.storesLowerCaseIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    storesMixedCaseIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.storesMixedCaseIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The quoted-identifier variant, which applies to names enclosed in the string returned by
     * getIdentifierQuoteString.
     */
    public final boolean
    supportsMixedCaseQuotedIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsMixedCaseQuotedIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    storesUpperCaseQuotedIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.storesUpperCaseQuotedIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    storesLowerCaseQuotedIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.storesLowerCaseQuotedIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    storesMixedCaseQuotedIdentifiers()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.storesMixedCaseQuotedIdentifiers();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Per JDBC, a single space here means quoting is not supported. The embedded value is returned
     * without trimming, so that space reaches callers intact.
     */
    public final String
    getIdentifierQuoteString()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getIdentifierQuoteString();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Returns the embedded database's comma-separated list of its keywords that are not SQL:2003
     * keywords, unchanged.
     */
    public final String
    getSQLKeywords()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getSQLKeywords();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * This and the next three function-list queries return comma-separated function names in JDBC
     * escape syntax, taken from the embedded driver.
     */
    public final String
    getNumericFunctions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getNumericFunctions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final String
    getStringFunctions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getStringFunctions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final String
    getSystemFunctions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getSystemFunctions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final String
    getTimeDateFunctions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getTimeDateFunctions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Callers put the escape returned here before % or _ in the pattern arguments of getTables,
     * getColumns and the other pattern-based methods below. Those methods forward to the same
     * embedded metadata, so the escape stays valid for them.
     */
    public final String
    getSearchStringEscape()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getSearchStringEscape();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Characters beyond letters, digits and underscore that the embedded database allows in
     * unquoted names.
     */
    public final String
    getExtraNameCharacters()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getExtraNameCharacters();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * ALTER TABLE capability queries, here and in supportsAlterTableWithDropColumn, forwarded with
     * no interpretation.
     */
    public final boolean
    supportsAlterTableWithAddColumn()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsAlterTableWithAddColumn();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsAlterTableWithDropColumn()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsAlterTableWithDropColumn();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether the embedded database accepts AS aliases for columns.
     */
    public final boolean
    supportsColumnAliasing()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsColumnAliasing();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Reports whether concatenating a NULL with a non-null value yields NULL in the embedded
     * database.
     */
    public final boolean
    nullPlusNonNullIsNull()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.nullPlusNonNullIsNull();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The no-argument form asks about the CONVERT scalar function in general; the two-argument
     * overload below narrows the question to one pair of types.
     */
    public final boolean
    supportsConvert()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsConvert();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Both arguments are java.sql.Types codes, passed through untouched. For example, a from type
     * of Types.INTEGER and a to type of Types.VARCHAR asks whether CONVERT can turn integers into
     * strings.
     */
    public final boolean
    supportsConvert(
        int                                 argFromType,
        int                                 argToType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsConvert(argFromType, argToType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Table correlation-name support; the next method adds whether those names must differ from
     * the table names.
     */
    public final boolean
    supportsTableCorrelationNames()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsTableCorrelationNames();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsDifferentTableCorrelationNames()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsDifferentTableCorrelationNames();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * ORDER BY capabilities, here and in supportsOrderByUnrelated, are answered by the embedded
     * database.
     */
    public final boolean
    supportsExpressionsInOrderBy()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsExpressionsInOrderBy();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsOrderByUnrelated()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsOrderByUnrelated();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * This and the next two GROUP BY queries forward separately; the unrelated and beyond-select
     * variants refine the basic answer.
     */
    public final boolean
    supportsGroupBy()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsGroupBy();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsGroupByUnrelated()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsGroupByUnrelated();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsGroupByBeyondSelect()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsGroupByBeyondSelect();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether SQL LIKE predicates accept an ESCAPE clause, according to the embedded database.
     */
    public final boolean
    supportsLikeEscapeClause()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsLikeEscapeClause();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether a single execute call can yield several result sets; forwarded.
     */
    public final boolean
    supportsMultipleResultSets()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsMultipleResultSets();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether several connections may have transactions open at once in the embedded database.
     */
    public final boolean
    supportsMultipleTransactions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsMultipleTransactions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsNonNullableColumns()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsNonNullableColumns();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The ODBC grammar levels minimum, core and extended are forwarded one by one, with no
     * derivation between them.
     */
    public final boolean
    supportsMinimumSQLGrammar()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsMinimumSQLGrammar();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsCoreSQLGrammar()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsCoreSQLGrammar();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsExtendedSQLGrammar()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsExtendedSQLGrammar();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The three ANSI-92 level queries are forwarded individually, so no check here ties a yes at
     * the full level to the lower levels.
     */
    public final boolean
    supportsANSI92EntryLevelSQL()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsANSI92EntryLevelSQL();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsANSI92IntermediateSQL()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsANSI92IntermediateSQL();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsANSI92FullSQL()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsANSI92FullSQL();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Integrity enhancement support, straight from the embedded metadata.
     */
    public final boolean
    supportsIntegrityEnhancementFacility()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsIntegrityEnhancementFacility();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Three outer-join queries; basic, full and limited support each come directly from the
     * embedded metadata.
     */
    public final boolean
    supportsOuterJoins()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsOuterJoins();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsFullOuterJoins()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsFullOuterJoins();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsLimitedOuterJoins()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsLimitedOuterJoins();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The vendor's preferred words for schema, procedure and catalog come from the embedded
     * database, so user interfaces built on this wrapper show that database's terminology.
     */
    public final String
    getSchemaTerm()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getSchemaTerm();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final String
    getProcedureTerm()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getProcedureTerm();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final String
    getCatalogTerm()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getCatalogTerm();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether the catalog name begins a fully qualified name; callers use it with
     * getCatalogSeparator to assemble names.
     */
    public final boolean
    isCatalogAtStart()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.isCatalogAtStart();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The separator between the catalog and the rest of a qualified name. For example, with a
     * period as separator, catalog sales and table orders become sales.orders when
     * isCatalogAtStart is true.
     */
    public final String
    getCatalogSeparator()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getCatalogSeparator();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Five schema-usage queries, one per statement kind, each forwarded.
     */
    public final boolean
    supportsSchemasInDataManipulation()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSchemasInDataManipulation();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsSchemasInProcedureCalls()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSchemasInProcedureCalls();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsSchemasInTableDefinitions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSchemasInTableDefinitions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsSchemasInIndexDefinitions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSchemasInIndexDefinitions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsSchemasInPrivilegeDefinitions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSchemasInPrivilegeDefinitions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Matching catalog-usage queries for the same five statement kinds.
     */
    public final boolean
    supportsCatalogsInDataManipulation()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsCatalogsInDataManipulation();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsCatalogsInProcedureCalls()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsCatalogsInProcedureCalls();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsCatalogsInTableDefinitions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsCatalogsInTableDefinitions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsCatalogsInIndexDefinitions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsCatalogsInIndexDefinitions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsCatalogsInPrivilegeDefinitions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Positioned DELETE and UPDATE through cursors, here and in the next method, forwarded.
     */
    public final boolean
    supportsPositionedDelete()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsPositionedDelete();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsPositionedUpdate()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsPositionedUpdate();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether SELECT FOR UPDATE is supported, per the embedded database.
     */
    public final boolean
    supportsSelectForUpdate()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSelectForUpdate();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Stored-procedure support in the embedded database; getProcedures, further down, lists them.
     */
    public final boolean
    supportsStoredProcedures()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsStoredProcedures();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * This and the next three subquery queries cover comparisons, EXISTS, IN and quantified
     * predicates respectively.
     */
    public final boolean
    supportsSubqueriesInComparisons()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSubqueriesInComparisons();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsSubqueriesInExists()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSubqueriesInExists();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsSubqueriesInIns()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSubqueriesInIns();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsSubqueriesInQuantifieds()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSubqueriesInQuantifieds();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Correlated subquery support, forwarded.
     */
    public final boolean
    supportsCorrelatedSubqueries()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsCorrelatedSubqueries();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * UNION and UNION ALL are asked about separately.
     */
    public final boolean
    supportsUnion()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsUnion();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsUnionAll()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsUnionAll();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Four queries about which cursors and statements survive commit and rollback, all forwarded;
     * getResultSetHoldability, later in this class, is related.
     */
    public final boolean
    supportsOpenCursorsAcrossCommit()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsOpenCursorsAcrossCommit();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsOpenCursorsAcrossRollback()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsOpenCursorsAcrossRollback();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsOpenStatementsAcrossCommit()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsOpenStatementsAcrossCommit();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsOpenStatementsAcrossRollback()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsOpenStatementsAcrossRollback();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The limit queries that follow return the embedded database's integer limits. Per JDBC, zero
     * means no limit or unknown, and that zero is returned unchanged rather than replaced with a
     * wrapper limit.
     */
    public final int
    getMaxBinaryLiteralLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxBinaryLiteralLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxCharLiteralLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxCharLiteralLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxColumnNameLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxColumnNameLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxColumnsInGroupBy()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxColumnsInGroupBy();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxColumnsInIndex()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxColumnsInIndex();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxColumnsInOrderBy()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxColumnsInOrderBy();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxColumnsInSelect()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxColumnsInSelect();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxColumnsInTable()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxColumnsInTable();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Concurrent connection limit of the embedded database; the wrapper adds no limit of its own
     * here.
     */
    public final int
    getMaxConnections()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxConnections();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxCursorNameLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxCursorNameLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxIndexLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxIndexLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxSchemaNameLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxSchemaNameLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxProcedureNameLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxProcedureNameLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxCatalogNameLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxCatalogNameLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Maximum row length in bytes; whether BLOBs count toward it is answered by
     * doesMaxRowSizeIncludeBlobs below.
     */
    public final int
    getMaxRowSize()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxRowSize();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    doesMaxRowSizeIncludeBlobs()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.doesMaxRowSizeIncludeBlobs();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxStatementLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxStatementLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxStatements()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxStatements();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Name-length limits such as this one for tables apply to the identifiers callers pass to the
     * catalog queries below.
     */
    public final int
    getMaxTableNameLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxTableNameLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxTablesInSelect()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxTablesInSelect();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getMaxUserNameLength()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getMaxUserNameLength();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Returns one of the Connection.TRANSACTION_ constants, as chosen by the embedded database.
     */
    public final int
    getDefaultTransactionIsolation()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getDefaultTransactionIsolation();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsTransactions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsTransactions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The level argument is a Connection.TRANSACTION_ constant passed through untouched. For
     * example, Connection.TRANSACTION_SERIALIZABLE, value 8, asks about serializable isolation.
     */
    public final boolean
    supportsTransactionIsolationLevel(
        int                                 argLevel)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsTransactionIsolationLevel(argLevel);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * This and the next three queries describe how data definition statements mix with
     * transactions in the embedded database.
     */
    public final boolean
    supportsDataDefinitionAndDataManipulationTransactions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    supportsDataManipulationTransactionsOnly()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsDataManipulationTransactionsOnly();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    dataDefinitionCausesTransactionCommit()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.dataDefinitionCausesTransactionCommit();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    dataDefinitionIgnoredInTransactions()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.dataDefinitionIgnoredInTransactions();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Catalog queries that produce a ResultSet wrap the embedded result in
     * JXTRDriverPassThruResultSet, passing the JXTR connection and null as the second argument.
     * Null catalog or schema arguments are forwarded as null, which in JDBC means no filtering on
     * that part.
     */
    public final ResultSet
    getProcedures(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argProcedureNamePattern)
        throws SQLException
    {
try {

        // The embedded call runs first, as the constructor argument, so a failure there is caught
        // below before any wrapper is created.
        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getProcedures(
                argCatalog,
                argSchemaPattern,
                argProcedureNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Adds a column-name pattern to the procedure filters; all four strings reach the embedded
     * metadata in the order they arrive.
     */
    public final ResultSet
    getProcedureColumns(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argProcedureNamePattern,
        String                              argColumnNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getProcedureColumns(
                argCatalog,
                argSchemaPattern,
                argProcedureNamePattern,
                argColumnNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * A null types array asks for every table type; otherwise its entries are values from
     * getTableTypes, such as TABLE or VIEW.
     */
    public final ResultSet
    getTables(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTableNamePattern,
        String                              argTypes[])
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getTables(
                argCatalog,
                argSchemaPattern,
                argTableNamePattern,
                argTypes));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The no-argument schema list; the two-argument overload later in this class adds catalog and
     * schema filtering.
     */
    public final ResultSet
    getSchemas()
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getSchemas());

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Catalog names from the embedded database, wrapped like the other catalog results.
     */
    public final ResultSet
    getCatalogs()
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getCatalogs());

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Supplies the names accepted in the types array of getTables.
     */
    public final ResultSet
    getTableTypes()
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getTableTypes());

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Both table and column names are patterns here, so an underscore in a real name matches any
     * single character unless it is escaped with getSearchStringEscape.
     */
    public final ResultSet
    getColumns(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTableNamePattern,
        String                              argColumnNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getColumns(
                argCatalog,
                argSchemaPattern,
                argTableNamePattern,
                argColumnNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Unlike getColumns, schema and table are exact names here, not patterns; only the column name
     * is a pattern.
     */
    public final ResultSet
    getColumnPrivileges(
        String                              argCatalog,
        String                              argSchema,
        String                              argTable,
        String                              argColumnNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getColumnPrivileges(
                argCatalog,
                argSchema,
                argTable,
                argColumnNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Table-level privileges for tables matching the patterns, wrapped like the other catalog
     * results.
     */
    public final ResultSet
    getTablePrivileges(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTableNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getTablePrivileges(
                argCatalog,
                argSchemaPattern,
                argTableNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The scope is one of bestRowTemporary, bestRowTransaction or bestRowSession from
     * DatabaseMetaData, and nullable chooses whether nullable columns may be included. Both pass
     * through unchanged.
     */
    public final ResultSet
    getBestRowIdentifier(
        String                              argCatalog,
        String                              argSchema,
        String                              argTable,
        int                                 argScope,
        boolean                             argNullable)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getBestRowIdentifier(
                argCatalog,
                argSchema,
                argTable,
                argScope,
                argNullable));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Columns updated automatically when a row changes, taken from the embedded database for an
     * exact table name.
     */
    public final ResultSet
    getVersionColumns(
        String                              argCatalog,
        String                              argSchema,
        String                              argTable)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getVersionColumns(
                argCatalog,
                argSchema,
                argTable));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Primary key columns for one exact table, wrapped like the other catalog results.
     */
    public final ResultSet
    getPrimaryKeys(
        String                              argCatalog,
        String                              argSchema,
        String                              argTable)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getPrimaryKeys(
                argCatalog,
                argSchema,
                argTable));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Imported keys are the foreign keys in the named table that point at other tables.
     * getExportedKeys below covers the reverse direction, and getCrossReference narrows the
     * question to one pair of tables.
     */
    public final ResultSet
    getImportedKeys(
        String                              argCatalog,
        String                              argSchema,
        String                              argTable)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getImportedKeys(
                argCatalog,
                argSchema,
                argTable));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final ResultSet
    getExportedKeys(
        String                              argCatalog,
        String                              argSchema,
        String                              argTable)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getExportedKeys(
                argCatalog,
                argSchema,
                argTable));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The parent arguments name the table holding the referenced key, and the foreign arguments
     * name the table holding the foreign key. All six are forwarded in that order, so swapping
     * them would reverse the relationship asked about.
     */
    public final ResultSet
    getCrossReference(
        String                              argParentCatalog,
        String                              argParentSchema,
        String                              argParentTable,
        String                              argForeignCatalog,
        String                              argForeignSchema,
        String                              argForeignTable)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getCrossReference(
                argParentCatalog,
                argParentSchema,
                argParentTable,
                argForeignCatalog,
                argForeignSchema,
                argForeignTable));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The one catalog query handled differently. Its rows go through JXTRDriverTypeInfo, which is
     * built from the config rather than the connection, and a null from the embedded driver is
     * returned as null instead of being wrapped.
     */
    public final ResultSet
    getTypeInfo()
        throws SQLException
    {
try {

        ResultSet ret = embeddedDatabaseMetaData.getTypeInfo();

        // Wrapping only a non-null result keeps JXTRDriverTypeInfo from receiving null; in that
        // case callers get null back directly.
        if (ret != null)  {
            ret = new JXTRDriverTypeInfo(jxtrDriverConfig, ret);
        }

        return ret;

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Setting unique to true limits rows to unique indexes, and approximate set to true lets the
     * embedded database use values that may not be exact. Both flags are forwarded as given.
     */
    public final ResultSet
    getIndexInfo(
        String                              argCatalog,
        String                              argSchema,
        String                              argTable,
        boolean                             argUnique,
        boolean                             argApproximate)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getIndexInfo(
                argCatalog,
                argSchema,
                argTable,
                argUnique,
                argApproximate));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The type argument is a ResultSet.TYPE_ constant, for example
     * ResultSet.TYPE_SCROLL_INSENSITIVE, forwarded unchanged.
     */
    public final boolean
    supportsResultSetType(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsResultSetType(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Pairs a ResultSet type with a CONCUR_ constant; the answer covers that pair in the embedded
     * database.
     */
    public final boolean
    supportsResultSetConcurrency(
        int                                 argType,
        int                                 argConcurrency)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsResultSetConcurrency(argType, argConcurrency);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * This and the following eight visibility and detection queries each take a ResultSet type
     * constant and forward it to the matching embedded method.
     */
    public final boolean
    ownUpdatesAreVisible(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.ownUpdatesAreVisible(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    ownDeletesAreVisible(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.ownDeletesAreVisible(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    ownInsertsAreVisible(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.ownInsertsAreVisible(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    othersUpdatesAreVisible(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.othersUpdatesAreVisible(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    othersDeletesAreVisible(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.othersDeletesAreVisible(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    othersInsertsAreVisible(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.othersInsertsAreVisible(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Detection means ResultSet.rowUpdated can report the change for the given type.
     */
    public final boolean
    updatesAreDetected(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.updatesAreDetected(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    deletesAreDetected(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.deletesAreDetected(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final boolean
    insertsAreDetected(
        int                                 argType)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.insertsAreDetected(argType);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Batch update support, forwarded.
     */
    public final boolean
    supportsBatchUpdates()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsBatchUpdates();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The types array holds java.sql.Types codes such as Types.STRUCT or Types.DISTINCT; null
     * means all user-defined types.
     */
    public final ResultSet
    getUDTs(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTypeNamePattern,
        int                                 argTypes[])
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getUDTs(
                argCatalog,
                argSchemaPattern,
                argTypeNamePattern,
                argTypes));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Returns the JXTR connection rather than asking the embedded metadata, so code that goes from
     * metadata back to a connection stays inside the wrapper layer. No try block is used, since
     * returning a field cannot fail.
     */
    public final Connection
    getConnection()
        throws SQLException
    {
        return jxtrDriverConnection;
    }

    /**
     * Savepoint support in the embedded database.
     */
    public final boolean
    supportsSavepoints()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsSavepoints();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Named parameters in callable statements, per the embedded database.
     */
    public final boolean
    supportsNamedParameters()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsNamedParameters();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether several result sets from one callable statement may be open at once.
     */
    public final boolean
    supportsMultipleOpenResults()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsMultipleOpenResults();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether generated keys can be retrieved after an insert, forwarded.
     */
    public final boolean
    supportsGetGeneratedKeys()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsGetGeneratedKeys();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The type hierarchy queries, here and in getSuperTables, wrap the embedded rows the same way
     * as the other catalog queries.
     */
    public final ResultSet
    getSuperTypes(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTypeNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getSuperTypes(
                argCatalog,
                argSchemaPattern,
                argTypeNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final ResultSet
    getSuperTables(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTableNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getSuperTables(
                argCatalog,
                argSchemaPattern,
                argTableNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Attributes of user-defined types, filtered by four pattern or name arguments that are
     * forwarded in order.
     */
    public final ResultSet
    getAttributes(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTypeNamePattern,
        String                              argAttributeNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getAttributes(
                argCatalog,
                argSchemaPattern,
                argTypeNamePattern,
                argAttributeNamePattern));


} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The holdability argument is ResultSet.HOLD_CURSORS_OVER_COMMIT or
     * ResultSet.CLOSE_CURSORS_AT_COMMIT.
     */
    public final boolean
    supportsResultSetHoldability(
        int                                 argHoldability)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsResultSetHoldability(argHoldability);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Returns the embedded database's default holdability, one of those same two constants.
     */
    public final int
    getResultSetHoldability()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getResultSetHoldability();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Numeric database version components, forwarded; they pair with the getDatabaseProductVersion
     * string.
     */
    public final int
    getDatabaseMajorVersion()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getDatabaseMajorVersion();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getDatabaseMinorVersion()
        throws SQLException
    {
try {
    return embeddedDatabaseMetaData.getDatabaseMinorVersion();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Reports the JDBC version implemented by the embedded driver, not a version of this wrapper.
     */
    public final int
    getJDBCMajorVersion()
        throws SQLException
    {
try {
    return embeddedDatabaseMetaData.getJDBCMajorVersion();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final int
    getJDBCMinorVersion()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getJDBCMinorVersion();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Returns sqlStateXOpen or sqlStateSQL as defined on DatabaseMetaData, taken from the embedded
     * metadata.
     */
    public final int
    getSQLStateType()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getSQLStateType();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether LOB updates change a copy or the value in the database directly.
     */
    public final boolean
    locatorsUpdateCopy()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.locatorsUpdateCopy();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Unlike the other methods here, this one is not final, so a subclass may override it;
     * otherwise it forwards like the rest.
     */
    public boolean
    supportsStatementPooling()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsStatementPooling();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The filtering overload of getSchemas; both arguments follow the same null and pattern rules
     * as the other catalog queries.
     */
    public final ResultSet
    getSchemas(
        String                              argCatalog,
        String                              argSchemaPattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getSchemas(
                argCatalog,
                argSchemaPattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The RowIdLifetime enum value is returned directly; only ResultSet answers get a wrapper.
     */
    public final java.sql.RowIdLifetime
    getRowIdLifetime()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.getRowIdLifetime();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether stored functions can be invoked with the JDBC call escape syntax.
     */
    public final boolean
    supportsStoredFunctionsUsingCallSyntax()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether an SQLException during auto-commit closes all open result sets, even holdable ones,
     * in the embedded database.
     */
    public final boolean
    autoCommitFailureClosesAllResultSets()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.autoCommitFailureClosesAllResultSets();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Lists the client info properties the embedded driver supports, wrapped like the other
     * catalog result sets.
     */
    public final ResultSet
    getClientInfoProperties()
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getClientInfoProperties());

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * The function catalog queries parallel getProcedures and getProcedureColumns and are wrapped
     * the same way.
     */
    public final ResultSet
    getFunctions(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argFunctionNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getFunctions(
                argCatalog,
                argSchemaPattern,
                argFunctionNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    public final ResultSet
    getFunctionColumns(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argFunctionNamePattern,
        String                              argColumnNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getFunctionColumns(
                argCatalog,
                argSchemaPattern,
                argFunctionNamePattern,
                argColumnNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Pseudo or hidden columns for matching tables, as the embedded database reports them.
     */
    public final ResultSet
    getPseudoColumns(
        String                              argCatalog,
        String                              argSchemaPattern,
        String                              argTableNamePattern,
        String                              argColumnNamePattern)
        throws SQLException
    {
try {

        return new JXTRDriverPassThruResultSet(
            jxtrDriverConnection,
            null,
            embeddedDatabaseMetaData.getPseudoColumns(
                argCatalog,
                argSchemaPattern,
                argTableNamePattern,
                argColumnNamePattern));

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Whether generated keys come back for every column named as a key column, forwarded.
     */
    public final boolean
    generatedKeyAlwaysReturned()
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.generatedKeyAlwaysReturned();

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Delegates entirely to the embedded metadata, so the search for iface starts at the embedded
     * object and this wrapper's own class is not checked first.
     */
    public final <T> T
    unwrap(
        Class<T>                            iface)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.unwrap(iface);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }

    /**
     * Gives the embedded object's answer for iface, which agrees with unwrap above, since that
     * also looks only at the embedded metadata.
     */
    public final boolean
    isWrapperFor(
        Class<?>                            iface)
        throws SQLException
    {
try {

        return embeddedDatabaseMetaData.isWrapperFor(iface);

} catch (Throwable t) {
    throw jxtrDriverConfig.createSQLException(t);
}
    }
}
