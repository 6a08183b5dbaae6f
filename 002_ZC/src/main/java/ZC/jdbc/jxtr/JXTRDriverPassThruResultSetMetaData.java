/*
 * Exposes the column metadata of an underlying driver's result set through a wrapper that forwards
 * each ResultSetMetaData call, column index included, to the embedded object and returns its
 * answer unchanged. Any Throwable from the embedded call is caught and replaced by the
 * SQLException that the shared JXTRDriverConfig builds via createSQLException. The pass-through
 * prepared statement's getMetaData creates an instance only when the underlying driver returned
 * non-null metadata.
 */
package ZC.jdbc.jxtr;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

@SuppressWarnings("unused")
public class JXTRDriverPassThruResultSetMetaData implements ResultSetMetaData {

	/**
	 * Shared driver configuration; in this class it serves only to convert caught throwables.
	 */
	private JXTRDriverConfig jxtrDriverConfig;
	/**
	 * Metadata owned by the underlying driver, assigned only in the constructor.
	 */
	private ResultSetMetaData embeddedResultSetMetaData;

	/**
	 * The parameter named JXTRDriverConfig has the same spelling as the class, but in the
	 * assignment below the simple name resolves to the variable, which Java prefers over a type,
	 * so the argument is what gets stored.
	 */
	JXTRDriverPassThruResultSetMetaData(JXTRDriverConfig JXTRDriverConfig,
			ResultSetMetaData embeddedResultSetMetaData) {
		this.jxtrDriverConfig = JXTRDriverConfig;
		this.embeddedResultSetMetaData = embeddedResultSetMetaData;
	}

	public final int getColumnCount() throws SQLException {
		try {
			return embeddedResultSetMetaData.getColumnCount();
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Column indexes for this and the following methods are 1-based per JDBC and are not
	 * range-checked here, so rejecting an out-of-range index is left to the embedded driver.
	 */
	public final boolean isAutoIncrement(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isAutoIncrement(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isCaseSensitive(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isCaseSensitive(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isSearchable(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isSearchable(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isCurrency(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isCurrency(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Passes through the embedded driver's int code, which JDBC defines as columnNoNulls,
	 * columnNullable or columnNullableUnknown, with no mapping.
	 */
	public final int isNullable(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isNullable(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isSigned(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isSigned(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int getColumnDisplaySize(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getColumnDisplaySize(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getColumnLabel(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getColumnLabel(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getColumnName(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getColumnName(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getSchemaName(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getSchemaName(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int getPrecision(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getPrecision(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int getScale(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getScale(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getTableName(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getTableName(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getCatalogName(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getCatalogName(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * The type code comes back exactly as the embedded driver reports it, so vendor-specific
	 * values outside java.sql.Types reach the caller unchanged.
	 */
	public final int getColumnType(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getColumnType(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getColumnTypeName(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getColumnTypeName(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isReadOnly(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isReadOnly(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isWritable(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isWritable(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isDefinitelyWritable(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.isDefinitelyWritable(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getColumnClassName(int col) throws SQLException {
		try {
			return embeddedResultSetMetaData.getColumnClassName(col);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Both wrapper queries go to the embedded object, so unwrap yields the underlying driver's
	 * objects and isWrapperFor answers for that object, not for this wrapper.
	 */
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			return embeddedResultSetMetaData.unwrap(iface);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isWrapperFor(Class<?> iface) throws SQLException {
		try {
			return embeddedResultSetMetaData.isWrapperFor(iface);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}
}
