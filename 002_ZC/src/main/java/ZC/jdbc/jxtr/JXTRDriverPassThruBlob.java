/*
 * Pass-through java.sql.Blob that forwards every call, with its arguments unchanged, to an
 * embedded Blob. Any Throwable from the embedded Blob becomes the exception built by the config's
 * createSQLException. The streams returned by getBinaryStream and setBinaryStream are the embedded
 * driver's own, so failures while reading or writing them bypass this conversion.
 */
package ZC.jdbc.jxtr;

class JXTRDriverPassThruBlob implements java.sql.Blob {

	private JXTRDriverConfig jxtrDriverConfig;

	private java.sql.Blob embeddedBlob;

	/**
	 * Package-private, so only code in this package creates the wrapper; it keeps both references
	 * without null checks.
	 */
	JXTRDriverPassThruBlob(JXTRDriverConfig jxtrDriverConfig, java.sql.Blob  embeddedBlob) {
		this.jxtrDriverConfig = jxtrDriverConfig;
		this.embeddedBlob = embeddedBlob;
	}

	public final long length() throws java.sql.SQLException {
		try {
			return embeddedBlob.length();
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final byte[] getBytes(long pos, int length) throws java.sql.SQLException {
		try {
			// Positions are 1-based, as in JDBC, and passed unchanged: getBytes(1, 10) asks the
			// embedded Blob for its first ten bytes.
			return embeddedBlob.getBytes( pos,  length);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final java.io.InputStream  getBinaryStream() throws java.sql.SQLException {
		try {
			return embeddedBlob.getBinaryStream();
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final long position(byte[] pattern, long start) throws java.sql.SQLException {
		try {
			return embeddedBlob.position( pattern,  start);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final long position(java.sql.Blob pattern, long start) throws java.sql.SQLException {
		try {
			return embeddedBlob.position( pattern,  start);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int setBytes(long pos, byte[] bytes) throws java.sql.SQLException {
		try {
			return embeddedBlob.setBytes( pos,  bytes);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final int setBytes(long pos, byte[] bytes, int offset, int len) throws java.sql.SQLException {
		try {
			// The offset indexes into the bytes array (0-based), while pos indexes into the Blob
			// (1-based); both are passed on unchanged.
			return embeddedBlob.setBytes( pos,  bytes,  offset,  len);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final java.io.OutputStream  setBinaryStream(long pos) throws java.sql.SQLException {
		try {
			return embeddedBlob.setBinaryStream( pos);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void truncate(long len) throws java.sql.SQLException {
		try {
			embeddedBlob.truncate( len);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final void free() throws java.sql.SQLException {
		try {
			// This wrapper keeps its reference after free, so later calls are still passed to the
			// freed embedded Blob.
			embeddedBlob.free();
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	public final java.io.InputStream getBinaryStream(long pos, long length) throws java.sql.SQLException {
		try {
			return embeddedBlob.getBinaryStream(pos, length);
		} catch (java.lang.Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}
}
