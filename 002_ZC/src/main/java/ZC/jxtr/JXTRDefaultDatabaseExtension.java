/*
 * Supplies fixed SQL fragments for a database extension: an optional sort-order clause, one null
 * clause used for every column type (defaulting to the literal NULL), and support for derived
 * tables in FROM clauses.
 */
package ZC.jxtr;

import java.sql.Connection;

class JXTRDefaultDatabaseExtension extends JXTRDatabaseExtension {

	private String sortOrder;
	private String nullClause;

	/**
	 * Constructor for JXTRDefaultDatabaseExtension.
	 *
	 * @param connection
	 */
	public JXTRDefaultDatabaseExtension(Connection connection) {
		super(connection);
		sortOrder = null;
		nullClause = "NULL";
	}
	/**
	 * Constructor for JXTRDefaultDatabaseExtension.
	 *
	 * @param connection
	 */
	public JXTRDefaultDatabaseExtension(
		Connection connection,
		String sortOrder,
		String nullClause) {
		super(connection);
		this.sortOrder = sortOrder;
		// A null nullClause argument falls back to the literal NULL, so createNullClause never
		// returns null. sortOrder, by contrast, may stay null.
		if (nullClause == null)
			this.nullClause = "NULL";
		else
			this.nullClause = nullClause;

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
		return nullClause;
	}

	/**
	 * @see JXTRDatabaseExtension#supportDerivedTableInFromClause()
	 */
	public boolean supportDerivedTableInFromClause() {
		return true;
	}

}
