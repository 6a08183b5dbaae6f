/*
 * Adapts the shared database extension to Oracle SQL by supplying an ascending nulls-first sort
 * clause, typed NULL expressions chosen by JDBC type code, and support for derived tables in FROM.
 * The constructor reads the driver name once and sets a flag. When that flag is set,
 * getResultSetValueAsString formats whole-number DECIMAL and NUMERIC Float or Double values
 * itself, and every other case goes to the superclass.
 */
package ZC.jxtr;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

class JXTROracleDatabaseExtension extends JXTRDatabaseExtension {

	private static final String sortOrder = "ASC NULLS FIRST";

	/**
	 * Set only in the constructor; it selects the driver-specific branch of
	 * getResultSetValueAsString.
	 */
	private boolean resultSetValueOverride = false;

	public JXTROracleDatabaseExtension( Connection connection )
	{
		super( connection );
		// If reading the metadata throws SQLException, the error is swallowed and the flag stays
		// false, so every value uses the superclass formatting.
		try {
			if ("SequeLink".equals( connection.getMetaData().getDriverName() )) {
				resultSetValueOverride = true;
			}
		} catch( SQLException e ) {}
	}

	public String getNullsAtStartSortOrderClause() {
		return sortOrder;
	}

	/**
	 * Each listed type code maps to a typed Oracle conversion, for example Types.INTEGER yields
	 * TO_NUMBER(NULL). Any other code falls to the default branch, which builds a CAST from the
	 * caller's typeName.
	 */
	public String createNullClause( int sqlType, String typeName ) {
		switch ( sqlType ) {
			case Types.VARCHAR:
			case Types.CHAR:
				return "TO_CHAR(NULL)";

			case Types.INTEGER:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.SMALLINT:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				return "TO_NUMBER(NULL)";

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return "TO_DATE(NULL)";

			case Types.BINARY:
			case Types.VARBINARY:
				return "HEXTORAW(NULL)";

			default:
				return "CAST( NULL AS " + typeName + " )";
		}
	}

	/*
	 * For SequeLink drivers, whole-number DECIMAL and NUMERIC values that
	 * arrive as Float or Double are written without a fractional part.
	 */
	public String getResultSetValueAsString( Object o, boolean isObjectNull, String nullReplacementValue,
	                                         int binaryEncoding, int timestampEncoding, int sqlType, String typeName,
	                                         int precision, int scale, int nullable, boolean isSigned ) throws IOException
	{
		if( this.resultSetValueOverride == false ) {
			return super.getResultSetValueAsString( o, isObjectNull, nullReplacementValue, binaryEncoding,
			                                        timestampEncoding, sqlType, typeName, precision, scale, nullable, isSigned );
		}
		// override for SequeLink driver
		if( isObjectNull == false && scale == 0 && (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC) ) {
			// longValue drops any fractional part, so a Double of 42.0 is returned as 42.
			if( o instanceof Float ) {
				return Long.toString( ((Float)o).longValue() );
			} else if( o instanceof Double ) {
				return Long.toString( ((Double)o).longValue() );
			}
			// Other objects of these types, such as BigDecimal, keep the superclass formatting.
			return super.getResultSetValueAsString( o, isObjectNull, nullReplacementValue, binaryEncoding,
			                                        timestampEncoding, sqlType, typeName, precision, scale, nullable, isSigned );
		}
		return super.getResultSetValueAsString( o, isObjectNull, nullReplacementValue, binaryEncoding,
		                                        timestampEncoding, sqlType, typeName, precision, scale, nullable, isSigned );
	}

	public boolean supportDerivedTableInFromClause() {
		return true;
	}

}
