package ZC.jxtr;

import java.sql.Connection;

/**
 * Nulls sort first with "ASC", null values get an explicit typed CAST, and derived tables are not
 * allowed in FROM.
 */
class JXTRInformixDatabaseExtension extends JXTRDatabaseExtension {

	private static final String sortOrder = "ASC";

	/**
	 * Constructor for JXTRInformixDatabaseExtension.
	 *
	 * @param connection
	 */
	public JXTRInformixDatabaseExtension(Connection connection) {
		super(connection);
	}

	/**
	 * @see JXTRDatabaseExtension#getNullsAtStartSortOrderClause()
	 */
	public String getNullsAtStartSortOrderClause() {
		return sortOrder;
	}

	/**
	 * @see JXTRDatabaseExtension#createNullClause(int, java.lang.String)
	 */
	public String createNullClause(int type, String typeStr) {

		//special handling for nulls; we need to cast the NULL value explicitly.
		StringBuffer nullStr = new StringBuffer("CAST( NULL AS ");

		// For example, typeStr "INTEGER" gives "CAST( NULL AS INTEGER )".
		nullStr.append(typeStr).append(" )");
		return nullStr.toString();
	}

	/**
	 * @see JXTRDatabaseExtension#supportDerivedTableInFromClause()
	 */
	public boolean supportDerivedTableInFromClause() {
		// Callers must build the query without a subquery in the FROM clause.
		return false;
	}

}
