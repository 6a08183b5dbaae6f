package ZC.jxtr;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base for the database-to-XML mappers. It holds the connection, the query level and the catalog,
 * schema and table patterns. Subclasses do the output in generate().
 */
public abstract class JXTRDatabaseMapperBase {

	/**
	 * The order CATALOG < SCHEMA < TABLE also serves as the row levels in
	 * ColumnMetaDataSet4GetColumns, from outermost to innermost.
	 */
	static final int CATALOG = 0; // show catalog/schema/table tags
	static final int SCHEMA = 1; // show schema/table tags
	static final int TABLE = 2; // show table tag only

	int queryType;
	String catalog;
	String schemaPattern;
	String tableNamePattern;
	Connection connection;
	/**
	 * 1 is base64 and 2 is hex, the same codes JXTRHintParser uses for binary_encoding.
	 */
	int binaryEncoding = 1; // default as base64-coding
	boolean useNil = true; // xsi:nil = true
	String targetNamespace = null;
	boolean tableForest = false;

	ContentHandler handler;
	AttributesImpl attribs = new AttributesImpl();

	JXTRLicense lic;

	/* XML-Schema definitions */
	public static final String XSDNS = "http://www.w3.org/2001/XMLSchema";
	public static final String XSINS =
		"http://www.w3.org/2001/XMLSchema-instance";

	static final String SQLXMLNS = null;
	/**
	 * SQLXMLNS is null, so this is null as well.
	 */
	static final String SQLXMLXSDURL = (SQLXMLNS == null) ? null : SQLXMLNS + ".xsd";
	static final String COLON = ":";
	static final String XMLNSPREFIX = "xmlns";
	static final String XSDPREFIX = "xsd";
	static final String XSIPREFIX = "xsi";
	static final String SQLXMLPREFIX = "sqlxml";
	static final String XSTRUE = "true";
	static final String SQLXMLROW = "row";
	/**
	 * Constructor for JXTRDatabaseMapperBase
	 */
	JXTRDatabaseMapperBase(
		Connection con,
		int qType,
		String catalog,
		String schema,
		String table)
		throws JXTRException {

		super();
		// A null connection is rejected before the license and the embedded connection are read
		// from it.
		if (con == null)
			throw new IllegalArgumentException();
		// The license and the connection are both taken from con as passed in, not from the field
		// set on the next line.
		lic = JXTRBase.getEmbeddedLicense(con);
		this.connection = JXTRBase.getEmbeddedConnection(con);
		this.queryType = qType;
		this.catalog = catalog;
		this.schemaPattern = schema;
		this.tableNamePattern = table;
	}

	/*
	 * Configuration of TableMapper
	 */
	/**
	 * Sets the encoding used for BINARY datatypes. The valid values are:
	 * <ul>
	 * <li>1 (base64)
	 * <li>2 (hex)
	 * </ul>
	 */
	public void setBinaryEncoding(int v) {
		if (v == 1 ||
			v == 2)
			binaryEncoding = v;
		else
			throw new IllegalArgumentException();
	}

	/**
	 * Returns <code>binaryEncoding</code>.
	 *
	 */
	public int getBinaryEncoding() {
		return binaryEncoding;
	}

	/**
	 * If true a column value is mapped to NULL an explicit
	 * <code>xsi:nil="true"</code> is added.
	 *
	 * Use <code>setUseNil(false)</code> when your XML schema cannot handle
	 * the sintax of <code>xsi:nil="true"</code>.
	 */
	public void setUseNil(boolean v) {
		useNil = v;
	}

	/**
	 * Returns <code>useNil</code>.
	 */
	public boolean getUseNil() {
		return useNil;
	}

	/**
	 * Sets the targetNamespace. The targetNamespace is used as namespace
	 * in which the table data is published. 
	 * 
	 * @param namespace namespace is null, no nampespace is used a.k.a. 
	 * targetNamespace="" 
	 */
	public void setTargetNamespace(String namespace) {
		// This stays null until the setter is first called. After that it is never null, because
		// null is stored as "".
		targetNamespace = namespace == null ? "" : namespace;
	}

	/**
	 * Returns the targetNamespace.
	 * 
	 * @return namespace
	 */
	public String getTargetNamespace() {
		return targetNamespace;
	}

	/**
	 * Sets whether a table forest is generated.
	 */
	public void setTableForest(boolean flag) {
		this.tableForest = flag;
	}
	
	/**
	 * Returns the current table forest setting.
	 * 
	 * @return true if a table forest will be generated 
	 */
	public boolean getTableForest() {
		return tableForest;
	}

	/**
	 * Unlocks the embedded license with the given password.
	 * 
	 * @return false if there is no license or the password is not accepted
	 */
	public boolean unlock(String p) {
		// Without an embedded license the password is never checked.
		if (lic == null)
			return false;
		return lic.setPassword(p);
	}
	/**
	 * Generate method called after the constructor to initiate the
	 * mapping database to XML.
	 *
	 */
	abstract void generate() throws JXTRException;
	/**
	 * Maps SQL name to XML name for catalog level
	 */
	String mapSQLCatalogName2XMLName(String sqlName) {
		// All four levels map the same way with argument 1. Each level has its own method, so a
		// subclass can override one level alone.
		return JXTRXMLNames.mapSQLIdentifier2XMLName(sqlName, 1);
	}
	/**
	 * Maps SQL name to XML name for schema level
	 */
	String mapSQLSchemaName2XMLName(String sqlName) {
		return JXTRXMLNames.mapSQLIdentifier2XMLName(sqlName, 1);
	}
	/**
	 * Maps SQL name to XML name for table level
	 */
	String mapSQLTableName2XMLName(String sqlName) {
		return JXTRXMLNames.mapSQLIdentifier2XMLName(sqlName, 1);
	}
	/**
	 * Maps SQL name to XML name for column name
	 */
	String mapSQLColumnName2XMLName(String sqlName) {
		return JXTRXMLNames.mapSQLIdentifier2XMLName(sqlName, 1);
	}
	/**
	 * Returns column meta data
	 *
	 * @return the ResultSet
	 */
	ResultSet getColumns() throws SQLException {
		// "%" matches every column. JDBC returns these rows ordered by catalog, schema, table and
		// ordinal position, and ColumnMetaDataSet4GetColumns depends on that order.
		return connection.getMetaData().getColumns(
			catalog,
			schemaPattern,
			tableNamePattern,
			"%");
	}
	/**
	 * Calculate the time precision
	 * 
	 * @param precision
	 * @return time precision
	 * @throws SQLException
	 */
	int calcTimePrecision(int precision) throws SQLException {
		// For example, 26 gives 6. Any value of 20 or less gives 0.
		return precision <= 20 ? 0 : precision - 20;
	}
	/**
	 * Wraps the vendor specific ResultSet of DatabaseMetaData.getColumns(...)
	 * on a common interface.
	 */
	class ColumnMetaDataSet4GetColumns implements ColumnMetaDataSet {

		// the types of metachanged used in method move2Next
		private static final int COLUMN = -1;
		/**
		 * The sentinels are negative, so they never clash with CATALOG, SCHEMA or TABLE (0 to 2).
		 */
		private static final int NO_TYPE = -2;
		private static final int THE_END = -3;

		private ResultSet rs;
		private String currentCatalog = null;
		private String currentSchema = null;
		private String currentTable = null;
		private boolean beforeFirst = true;
		private boolean afterLast = false;
		/**
		 * Holds the level of a row that has already been fetched but not yet taken by the matching
		 * next call. NO_TYPE means no row is pending.
		 */
		private int expectedType = NO_TYPE;

		/**
		 * Constructor for ColumnMetaDataSet4GetColumns
		 */
		public ColumnMetaDataSet4GetColumns(ResultSet rs) {
			super();
			this.rs = rs;
		}

		/**
		 * @see ColumnMetaDataSet#nextTable()
		 */
		public boolean nextTable() throws SQLException {
			return move2Next(TABLE);
		}

		/**
		 * @see ColumnMetaDataSet#nextSchema()
		 */
		public boolean nextSchema() throws SQLException {
			return move2Next(SCHEMA);
		}

		/**
		 * @see ColumnMetaDataSet#nextCatalog()
		 */
		public boolean nextCatalog() throws SQLException {
			return move2Next(CATALOG);
		}

		/**
		 * @see ColumnMetaDataSet#nextColumn()
		 */
		public boolean nextColumn() throws SQLException {
			return move2Next(COLUMN);
		}
		
		/**
		 * Moves the Cursor to the next row that has an val>type.
		 * The ResultSet is listed in ascending order of 
		 * ColumnMetaDataSet4GetColumns.CATALOG, dito SCHEMA and TABLE.
		 * 
		 * @param type
		 * @return <code>true</code> if there is another row, otherwise
		 * <code>false</code>.
		 */
		public boolean move2Next(int type) throws SQLException {
			// Once the end is reached, every next call returns false.
			if (afterLast)
				return false;
			// The first call at any level moves to row one and counts as a hit for the level asked
			// for.
			if (beforeFirst)
				return bootstrap(type);
			// A pending row is given only to the call for its level. Then the level steps one
			// deeper. For example, a new schema row gives nextSchema, nextTable and nextColumn
			// each true for the same row, and then NO_TYPE.
			if (expectedType != NO_TYPE) {
				//expected type is set
				if (type == expectedType) {
					setCurrent();
					expectedType = getNextExpectedType(expectedType);
					return true;
				} else
					return false;
			}
			int newType = nextRow();
			if (newType == THE_END) {
				afterLast = true;
				return false;
			}
			if (newType == type)
				return true;
			//a new type is now the current type
			expectedType = newType;
			return false;
		}

		/**
		 * Retrieve the next row. If there is a row, then return its type
		 * 
		 * @return type of row
		 * @throws SQLException
		 */
		private int nextRow() throws SQLException {
			if (rs.next())
				return getType();
			else
				return THE_END;
		}
		
		/**
		 * Returns the type of row
		 * 
		 * @return type
		 * @throws SQLException
		 */
		public int getType() throws SQLException {
			// Compares from the outermost level inward. The first level that differs is the type.
			// For example, same catalog with a different schema gives SCHEMA, and nothing
			// different gives COLUMN.
			int type = CATALOG;
			String inCat = getCatalogName();
			if (compareStrings(currentCatalog, inCat)) {
				type = SCHEMA; //catalog did not change
				String inSchema = getSchemaName();
				if (compareStrings(currentSchema, inSchema)) {
					type = TABLE;
					String inTable = getTableName();
					if (compareStrings(currentTable, inTable)) {
						type = COLUMN;
					}
				}
			}
			return type;
		}

		/**
		 * Positions the cursor on the first row. Sets the current 
		 * catalog. schema und table.
		 * 
		 * @param type the type that we are looking for
		 * @return true is there is a row
		 * @throws SQLException
		 */
		private boolean bootstrap(int type) throws SQLException {
			beforeFirst = false;
			if (rs.next()) {
				setCurrent();
				// Uses the requested level, so the deeper levels of the first row also report
				// true.
				expectedType = getNextExpectedType(type);
				return true;
			} else {
				afterLast = true;
				return false;
			}
		}

		/**
		 * Sets the values of the current row into catalog, schema, and
		 * table.
		 * 
		 * @throws SQLException
		 */
		private void setCurrent() throws SQLException {
			currentCatalog = getCatalogName();
			currentSchema = getSchemaName();
			currentTable = getTableName();
		}

		/**
		 * Calculates the next expected Type.
		 * 
		 * @param type
		 * @return nextExpectedType
		 */
		private int getNextExpectedType(int type) {
			int nextType;
			switch (type) {
				case COLUMN :
					nextType = NO_TYPE;
					break;
				case TABLE :
					nextType = COLUMN;
					break;
				case SCHEMA :
					nextType = TABLE;
					break;
				case CATALOG :
					nextType = SCHEMA;
					break;
				default :
					// Only COLUMN, TABLE, SCHEMA and CATALOG are valid here.
					throw new InternalError();
			}
			return nextType;
		}

		/**
		 * @see ColumnMetaDataSet#close()
		 */
		public void close() throws SQLException {
			rs.close();
		}

		/*
		 * getters for result set columns
		 */

		public String getCatalogName() throws SQLException {
			// A null catalog or schema becomes "", so a null and an empty name compare as the same
			// level. The table name is not changed.
			String result = rs.getString(1);
			return rs.wasNull() ? "" : result;
		}

		public String getSchemaName() throws SQLException {
			String result = rs.getString(2);
			return rs.wasNull() ? "" : result;
		}

		public String getTableName() throws SQLException {
			return rs.getString(3);
		}

		public String getColumnName() throws SQLException {
			return rs.getString(4);
		}

		public int getColumnType() throws SQLException {
			return rs.getInt(5);
		}

		public int getColumnDisplaySize() throws SQLException {
			// Column 7 of getColumns is COLUMN_SIZE. getPrecision reads the same column.
			return rs.getInt(7);
		}

		public int getPrecision() throws SQLException {
			return rs.getInt(7);
		}

		public int getScale() throws SQLException {
			// Column 9 is DECIMAL_DIGITS.
			return rs.getInt(9);
		}

		public boolean isNullable() throws SQLException {
			// Column 18 is IS_NULLABLE. Only "NO", in any case, gives false. "YES" and ""
			// (unknown) give true.
			if ("NO".equalsIgnoreCase(rs.getString(18).trim()))
				return false;
			else
				return true;
		}
		/**
		 * Checks if current row belongs to the current catalog.
		 *
		 * @return true if belongs, otherwise false
		 */
		private boolean currentRowBelongsToCurrentCatalog()
			throws SQLException {
			String inCat = getCatalogName();
			if (compareStrings(currentCatalog, inCat))
				return true;
			return false;
		}
		/**
		 * Checks if current row belongs to the current schema.
		 *
		 * @return true if belongs, otherwise false
		 */
		private boolean currentRowBelongsToCurrentSchema() throws SQLException {
			String inCat = getCatalogName();
			String inSchema = getSchemaName();
			if (compareStrings(currentSchema, inSchema)
				&& compareStrings(currentCatalog, inCat))
				return true;
			return false;
		}
		/**
		 * Checks if current row belongs to the current table.
		 *
		 * @return true if belongs, otherwise false
		 */
		private boolean currentRowBelongsToCurrentTable() throws SQLException {
			String inCat = getCatalogName();
			String inSchema = getSchemaName();
			String inTable = getTableName();
			if (compareStrings(currentTable, inTable)
				&& compareStrings(currentSchema, inSchema)
				&& compareStrings(currentCatalog, inCat))
				return true;
			return false;
		}
		/**
		 * Compares string. Null is allowed.
		 *
		 * @param str1
		 * @param str2
		 * @return true if equal otherwise false
		 */
		public boolean compareStrings(String str1, String str2) {
			// Null equals only null. Non-null values are compared case-sensitively.
			if (str1 == null && str2 == null)
				return true;
			if (str1 != null) {
				if (str2 == null)
					return false;
				return str1.compareTo(str2) == 0 ? true : false;
			}
			if (str2 != null) {
				if (str1 == null)
					return false;
				return str1.compareTo(str2) == 0 ? true : false;
			}
			//should never come here
			throw new InternalError();
		}
	}
	/**
	 * Interface for column metda data
	 */
	interface ColumnMetaDataSet {

		void close() throws SQLException;

		boolean nextColumn() throws SQLException;

		boolean nextTable() throws SQLException;

		boolean nextSchema() throws SQLException;

		boolean nextCatalog() throws SQLException;

		String getCatalogName() throws SQLException;

		String getSchemaName() throws SQLException;

		String getTableName() throws SQLException;

		String getColumnName() throws SQLException;

		int getColumnType() throws SQLException;

		int getColumnDisplaySize() throws SQLException;

		/**
		 * For VARCHAR, CHAR, BINARY types the
		 * <code>precision</code>, for NUMERIC and DECIMAL the <code>precision</code>
		 * and <code>scale</code>. As the name suggests the returened value
		 * is used to detect the length or precision for construction of the
		 * type declaration
		 *
		 * @return precision
		 */
		int getPrecision() throws SQLException;

		/**
		 * the <code>scale</code> for NUMERIC and DECIMAL types as in x.y digits are x
		 * digits before the decimal point and y digits after the decimal
		 * point. Used only for NUMERIC oder DECIMAL types.
		 *
		 * @return scale
		 */
		int getScale() throws SQLException;

		boolean isNullable() throws SQLException;

	}

}
