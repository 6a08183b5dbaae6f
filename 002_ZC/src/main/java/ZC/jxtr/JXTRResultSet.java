/*
 * Declares a result-set API whose methods mirror the names and parameters of `java.sql.ResultSet`,
 * but throw `JXTRException` instead of `SQLException`. It declares a cursor (`next`, `close`),
 * null checking, metadata and warnings, and typed getters in two parallel sets, one keyed by
 * column index and one by column name.
 */
package ZC.jxtr;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public interface JXTRResultSet {

    /**
     * Releases the result set. It is declared to throw `JXTRException`, so callers need not handle
     * `SQLException`.
     */
    public void close() throws JXTRException;

    /**
     * Moves the cursor forward one row. The boolean result follows the JDBC method of the same
     * name.
     */
    public boolean next() throws JXTRException;

    /**
     * Has the same name and signature as the JDBC method that reports whether the last value read
     * was SQL NULL.
     */
    public boolean wasNull() throws JXTRException;

    /**
     * Returns metadata as `JXTRResultSetMetaData` rather than the JDBC type.
     */
    public JXTRResultSetMetaData getMetaData() throws JXTRException;

    /**
     * Maps a column name to the index taken by the index-keyed getters.
     */
    public int findColumn(String columnName) throws JXTRException;

    /**
     * Getters keyed by column index. Each overload matches a `java.sql.ResultSet` signature except
     * for the exception type.
     */
    public Object getObject(int columnIndex) throws JXTRException;

    public byte getByte(int columnIndex) throws JXTRException;

    public short getShort(int columnIndex) throws JXTRException;

    public int getInt(int columnIndex) throws JXTRException;

    public long getLong(int columnIndex) throws JXTRException;

    public float getFloat(int columnIndex) throws JXTRException;

    public double getDouble(int columnIndex) throws JXTRException;

    public BigDecimal getBigDecimal(int columnIndex) throws JXTRException;

    /**
     * Mirrors the JDBC overload that takes a scale, which JDBC marks as deprecated.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws JXTRException;

    public boolean getBoolean(int columnIndex) throws JXTRException;

    public String getString(int columnIndex) throws JXTRException;

    public byte[] getBytes(int columnIndex) throws JXTRException;

    public Date getDate(int columnIndex) throws JXTRException;

    /**
     * The `Calendar` overloads match the JDBC ones that take a calendar for time-zone handling.
     */
    public Date getDate(int columnIndex, Calendar cal) throws JXTRException;

    public Time getTime(int columnIndex) throws JXTRException;

    public Time getTime(int columnIndex, Calendar cal) throws JXTRException;

    public Timestamp getTimestamp(int columnIndex) throws JXTRException;
  
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws JXTRException;

    /**
     * Stream getters that match the JDBC signatures for ASCII, binary and character streams.
     */
    public InputStream getAsciiStream(int columnIndex) throws JXTRException;

    public InputStream getBinaryStream(int columnIndex) throws JXTRException;

    public Reader getCharacterStream(int columnIndex) throws JXTRException;

    /**
     * Return the JDBC `Clob` and `Blob` types unchanged, so these two leak JDBC interfaces through
     * the API.
     */
    public Clob getClob(int columnIndex) throws JXTRException;

    public Blob getBlob(int columnIndex) throws JXTRException;

    /**
     * The same getters keyed by column name. `findColumn` maps such a name to an index.
     */
    public Object getObject(String columnName) throws JXTRException;

    public byte getByte(String columnName) throws JXTRException;

    public short getShort(String columnName) throws JXTRException;

    public int getInt(String columnName) throws JXTRException;

    public long getLong(String columnName) throws JXTRException;

    public float getFloat(String columnName) throws JXTRException;

    public double getDouble(String columnName) throws JXTRException;

    public BigDecimal getBigDecimal(String columnName) throws JXTRException;

    public BigDecimal getBigDecimal(String columnName, int scale) throws JXTRException;

    public boolean getBoolean(String columnName) throws JXTRException;

    public String getString(String columnName) throws JXTRException;

    public byte[] getBytes(String columnName) throws JXTRException;

    public Date getDate(String columnName) throws JXTRException;

    public Date getDate(String columnName, Calendar cal) throws JXTRException;

    public Time getTime(String columnName) throws JXTRException;

    public Time getTime(String columnName, Calendar cal) throws JXTRException;

    public Timestamp getTimestamp(String columnName) throws JXTRException;
  
    public Timestamp getTimestamp(String columnName, Calendar cal) throws JXTRException;

    public InputStream getAsciiStream(String columnName) throws JXTRException;

    public InputStream getBinaryStream(String columnName) throws JXTRException;

    public Reader getCharacterStream(String columnName) throws JXTRException;

    public Clob getClob(String columnName) throws JXTRException;

    public Blob getBlob(String columnName) throws JXTRException;

    /**
     * Warnings are returned as `JXTRWarning` rather than `java.sql.SQLWarning`.
     */
    public JXTRWarning getWarnings() throws JXTRException;

    public void clearWarnings() throws JXTRException;
}
