package ZC.jxtr;

import java.sql.Connection;

/**
 * @see JXTRDatabaseInformation
 */
class JXTRSybaseDatabaseExtension extends JXTRDatabaseExtension {
    private static final String sortOrder = "ASC";

    public JXTRSybaseDatabaseExtension(Connection conn) {
        super(conn);
    }

    // 空是最小的值
    public String getNullsAtStartSortOrderClause() {
        // Returns the same ASC for every call; nulls sort lowest, so ascending puts them first.
        return sortOrder;
    }

    public String createNullClause(int colIndex, String sortOrder) {
        // Both arguments are ignored; the result is always the NULL literal.
        return "NULL";
    }

    /**
     * Specifies whether Sybase supports derived tables not in a join
     * in the FROM clause of a SELECT query.
     */
    public boolean supportDerivedTableInFromClause() {
        return false;
    }

}
