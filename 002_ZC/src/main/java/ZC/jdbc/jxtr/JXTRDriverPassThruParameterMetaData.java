/*
 * Wraps a ParameterMetaData obtained from the underlying JDBC driver and answers each
 * ParameterMetaData call by forwarding it, parameter index included, to that object and returning
 * its result unchanged. Any Throwable the embedded call raises, Errors and runtime exceptions
 * included, is caught and replaced by the SQLException that the shared JXTRDriverConfig builds
 * with createSQLException.
 */
package ZC.jdbc.jxtr;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

@SuppressWarnings("unused")
public class JXTRDriverPassThruParameterMetaData implements ParameterMetaData {

	/**
	 * The underlying driver's metadata that every call delegates to; it is assigned only in the
	 * constructor, and indexes reach it unchanged, so they stay 1-based as JDBC defines.
	 */
	private ParameterMetaData embeddedParameterMetaData;
    /**
     * Within this class it is used only to turn caught throwables into SQLExceptions.
     */
    JXTRDriverConfig jxtrDriverConfig;
	
	/**
	 * Package-private, so only code in ZC.jdbc.jxtr can create the wrapper; neither argument is
	 * checked for null.
	 */
	JXTRDriverPassThruParameterMetaData(JXTRDriverConfig jxtrDriverConfig, ParameterMetaData embeddedParameterMetaData) {
		this.jxtrDriverConfig = jxtrDriverConfig;
		this.embeddedParameterMetaData = embeddedParameterMetaData;
	}

	public final int getParameterCount() throws SQLException {
		try {
			return embeddedParameterMetaData.getParameterCount();
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int isNullable(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.isNullable(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isSigned(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.isSigned(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int getPrecision(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.getPrecision(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int getScale(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.getScale(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int getParameterType(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.getParameterType(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getParameterTypeName(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.getParameterTypeName(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final String getParameterClassName(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.getParameterClassName(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final int getParameterMode(int param) throws SQLException {
		try {
			return embeddedParameterMetaData.getParameterMode(param);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	/**
	 * Both wrapper queries go to the embedded object, so the answers describe the embedded
	 * driver's object rather than this wrapper's own class.
	 */
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			return embeddedParameterMetaData.unwrap(iface);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}

	public final boolean isWrapperFor(Class<?> iface) throws SQLException {
		try {
			return embeddedParameterMetaData.isWrapperFor(iface);
		} catch (Throwable ex) {
			throw jxtrDriverConfig.createSQLException(ex);
		}
	}
}
