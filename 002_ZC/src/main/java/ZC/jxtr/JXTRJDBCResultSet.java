/*
 * Mirrors a subset of java.sql.ResultSet cursor movement and column access by index, with every
 * method declaring JXTRException instead of SQLException.
 */
package ZC.jxtr;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;

/**
 * Result set abstraction whose methods report errors as JXTRException.
 */
interface JXTRJDBCResultSet {

	public boolean next() throws JXTRException;

	public void close() throws JXTRException;

	/**
	 * Mirrors ResultSet.wasNull, which answers for the value read by the most recent getter, so
	 * call it right after getInt, getObject or the like.
	 */
	public boolean wasNull() throws JXTRException;

	public int getInt(int columnIndex) throws JXTRException;

	public Object getObject(int columnIndex) throws JXTRException;

	public Blob getBlob(int columnIndex) throws JXTRException;

	public Clob getClob(int columnIndex) throws JXTRException;

	public ResultSetMetaData getMetaData() throws JXTRException;

	public SQLWarning getWarnings() throws JXTRException;

	public void clearWarnings() throws JXTRException;

}
