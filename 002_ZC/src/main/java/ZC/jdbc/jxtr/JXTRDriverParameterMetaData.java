/*
 * Wraps a driver's ParameterMetaData so that each JDBC call goes unchanged to the embedded object,
 * while failures are routed through the shared config. Every method follows one pattern: call the
 * same method with the same arguments, return its result, and on any Throwable throw whatever
 * jxtrDriverConfig.createSQLException builds from it. The methods are final, so a subclass cannot
 * bypass this conversion.
 */
package ZC.jdbc.jxtr;

public class JXTRDriverParameterMetaData implements java.sql.ParameterMetaData {

	/**
	 * Supplies createSQLException for every catch block; if it were null, a failing call would end
	 * in a NullPointerException from the catch block itself.
	 */
	private JXTRDriverConfig jxtrDriverConfig;

	private java.sql.ParameterMetaData embeddedParameterMetaData;

	/**
	 * Package-private, so code outside the package gets instances through JXTRDriverLoader14.
	 * Neither argument is checked: a null metadata only shows up on first use, and the
	 * NullPointerException is then converted like any other failure.
	 */
	JXTRDriverParameterMetaData(JXTRDriverConfig jxtrDriverConfig, java.sql.ParameterMetaData  embeddedParameterMetaData) {
		this.jxtrDriverConfig = jxtrDriverConfig;
		this.embeddedParameterMetaData = embeddedParameterMetaData;
	}

	public final int getParameterCount() throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.getParameterCount();
		} catch (java.lang.Throwable t) {
			// Because the catch takes Throwable and not just SQLException, runtime exceptions and
			// Errors from the embedded driver are converted too, which gives callers a single
			// exception path.
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int isNullable(int parameterIndex) throws java.sql.SQLException {
		try {
			// The parameter index is 1-based, as in JDBC, and passed unchanged; range checking is
			// left to the embedded metadata.
			return embeddedParameterMetaData.isNullable( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final boolean isSigned(int parameterIndex) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.isSigned( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int getPrecision(int parameterIndex) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.getPrecision( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int getScale(int parameterIndex) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.getScale( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int getParameterType(int parameterIndex) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.getParameterType( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final String getParameterTypeName(int parameterIndex) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.getParameterTypeName( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final String getParameterClassName(int parameterIndex) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.getParameterClassName( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int getParameterMode(int parameterIndex) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.getParameterMode( parameterIndex);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
		try {
			// unwrap asks the embedded object, not this wrapper, and isWrapperFor likewise reports
			// only what the embedded object can unwrap to.
			return embeddedParameterMetaData.unwrap(iface);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
		try {
			return embeddedParameterMetaData.isWrapperFor(iface);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}
}
