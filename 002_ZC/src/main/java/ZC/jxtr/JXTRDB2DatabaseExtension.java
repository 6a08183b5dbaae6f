package ZC.jxtr;

import java.sql.Connection;
import java.sql.Types;

class JXTRDB2DatabaseExtension extends JXTRDatabaseExtension
{
    /**
     * Returned as is for every ORDER BY. It is the same clause that the default extension gets
     * when nulls sort high.
     */
    private static final String sortOrder = "DESC";

    public JXTRDB2DatabaseExtension(Connection connection)
    {
        super(connection);
    }

    // This method should return an SQL clause that can be included
    // in an ORDER BY statement.  It is appended to each
    // ASC DESC clause.  For example:
    //   ORDER BY a ASC, b DESC, c ASC [nullClause]

    public String getNullsAtStartSortOrderClause()
    {
	   return sortOrder;
    }

    // This method should return an SQL clause that represents an untyped null value
    // with a particular type and length

    public String createNullClause(int sqlType, String sqlTypeName)
    {
        String returnValue;

        // VARBINARY, and LONGVARBINARY not named BLOB, get a VARCHAR cast. Only a type name of
        // BLOB or CLOB, ignoring case, gets a LOB cast.
        switch (sqlType)
        {
        case Types.LONGVARBINARY:
        case Types.BLOB:
            if ("BLOB".compareToIgnoreCase(sqlTypeName) == 0)
                returnValue = "CAST(NULL AS BLOB(1))";
            else
                returnValue = "CAST(NULL AS VARCHAR(1))";
            break;

        case Types.VARBINARY:
            returnValue = "CAST(NULL AS VARCHAR(1))";
            break;

        case Types.BINARY:
            returnValue = "CAST(NULL AS CHAR)";
            break;

        case Types.VARCHAR:
            returnValue = "CAST(NULL AS VARCHAR(1))";
            break;

        case Types.LONGVARCHAR:
        case Types.CLOB:
            if ("CLOB".compareToIgnoreCase(sqlTypeName) == 0)
                returnValue = "CAST(NULL AS CLOB(1))";
            else
                returnValue = "CAST(NULL AS VARCHAR(1))";
            break;

        default:
            // Any other type is cast to the name as given: INTEGER gives "CAST(NULL AS INTEGER)".
            returnValue = "CAST(NULL AS " + sqlTypeName + ")";
        }

        return returnValue;
    }

    public boolean supportDerivedTableInFromClause()
    {
	    return true;
    }
}
