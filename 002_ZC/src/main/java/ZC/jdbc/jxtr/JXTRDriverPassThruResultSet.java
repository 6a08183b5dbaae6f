/*
 * Wraps a result set obtained from another JDBC driver and forwards its ResultSet calls to that
 * embedded object. The one exception is getStatement, which answers with the wrapper statement.
 * Each forwarding method runs its call inside a try block that catches any Throwable and throws
 * whatever the driver config's createSQLException builds from it, so callers see one failure path
 * whatever the embedded driver raises. Output is changed in three places. Non-null metadata is
 * wrapped in the package's pass-through metadata type. Non-null Blob and Clob values from getBlob,
 * getClob and the getObject forms without a target class are wrapped in pass-through Blob and Clob
 * types. Warnings go through the config's static translateSQLWarning. Cursor position, pending row
 * updates and the closed state live only in the embedded result set.
 */
package ZC.jdbc.jxtr;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The constructor is package-private, so only code in ZC.jdbc.jxtr can create one, and every
 * method is final, so a subclass cannot change the forwarding or the Blob and Clob wrapping rules.
 */
public class JXTRDriverPassThruResultSet implements ResultSet
{
    /**
     * Connection passed at construction; the constructor reads the driver config from it, and no
     * method below reads this field.
     */
    private JXTRDriverConnection jxtrDriverConnection;
    /**
     * Statement handed back by getStatement; nothing here checks it, so it may be null.
     */
    private JXTRDriverStatement  jxtrDriverStatement;
    /**
     * Shared by every method: each catch block builds its SQLException from it, and each Blob,
     * Clob and metadata wrapper receives it at creation.
     */
    private JXTRDriverConfig     jxtrDriverConfig;
    /**
     * Holds all real state, including the cursor, the current row, buffered updates, warnings and
     * open or closed status; this class keeps none of its own.
     */
    private ResultSet            embeddedResultSet;

    /**
     * The connection must be non-null, because its getDriverConfig is called here and a null
     * connection throws NullPointerException before any field is set. The embedded result set is
     * not checked. If it is null, construction succeeds, and each later forwarded call fails with
     * NullPointerException inside its try block, which the catch then hands to createSQLException.
     */
    JXTRDriverPassThruResultSet(JXTRDriverConnection jxtrDriverConnection, JXTRDriverStatement jxtrDriverStatement, ResultSet embeddedResultSet)
    {
        super();

        this.jxtrDriverConnection  = jxtrDriverConnection;
        this.jxtrDriverStatement   = jxtrDriverStatement;
        // The config is read once and stored, so every later call uses this same reference and
        // never asks the connection again.
        this.jxtrDriverConfig      = jxtrDriverConnection.getDriverConfig();
        this.embeddedResultSet     = embeddedResultSet;
    }

    /**
     * Returns the wrapper statement rather than asking the embedded result set for its own
     * statement, so callers who navigate back from the result set stay at the wrapper layer. No
     * try block is needed because nothing is forwarded.
     */
    public final Statement getStatement() throws SQLException
    {
        if(jxtrDriverStatement == null)
            return null;

        return jxtrDriverStatement;
    }

    /**
     * Fetches the embedded metadata and wraps it with the shared config, so that metadata calls
     * also pass through the package's wrapper type.
     */
    public final ResultSetMetaData getMetaData() throws SQLException
    {
        try
        {
            ResultSetMetaData embedded = embeddedResultSet.getMetaData();
            // A null from the embedded driver comes back as null, so a caller never receives a
            // metadata wrapper with nothing inside it.
            if(embedded != null)
                return new JXTRDriverPassThruResultSetMetaData(jxtrDriverConfig, embedded);

            return null;
        } catch (Throwable t)
        {
            // The catch is for Throwable, not only SQLException. An SQLException from the embedded
            // driver, a RuntimeException and an Error all go through createSQLException, and
            // whatever it returns is what the caller sees.
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Only the embedded cursor moves. Because the wrapper caches no row, every getter after this
     * call reads the embedded result set's new current row. On an empty result the first call
     * returns false.
     */
    public final boolean next() throws SQLException
    {
        try
        {
            return embeddedResultSet.next();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Closes only the embedded result set. The wrapper's own statement and connection fields are
     * left alone, and isClosed afterwards reports the embedded object's state.
     */
    public final void close() throws SQLException
    {
        try
        {
            embeddedResultSet.close();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Correct only because each getter here makes exactly one read on the embedded set and no
     * other read follows. For example, getInt on an SQL NULL column returns 0 and this then
     * returns true. The Blob and Clob wrapping in getObject happens after the read, so it does not
     * disturb this flag.
     */
    public final boolean wasNull() throws SQLException
    {
        try
        {
            return embeddedResultSet.wasNull();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Reads the column from the embedded result set, then replaces large-object values with
     * wrappers tied to the shared config, so the caller's later reads on those objects also go
     * through the package's layer.
     */
    public final Object getObject(int columnIndex) throws SQLException
    {
        try
        {
            Object value = embeddedResultSet.getObject(columnIndex);
            // SQL NULL comes back as null at once; the instanceof tests below would reject null
            // anyway, so this only shortens the path.
            if(value == null)
                return null;

            // Blob is tested before Clob, so a value that implements both becomes a Blob wrapper.
            // Because java.sql.NClob extends Clob, an NClob value comes back as the Clob wrapper,
            // typed as Clob rather than NClob.
            if(value instanceof Blob)
                return new JXTRDriverPassThruBlob(jxtrDriverConfig, (Blob) value);
            else if(value instanceof Clob)
                return new JXTRDriverPassThruClob(jxtrDriverConfig, (Clob) value);

            // Every other kind of value is returned exactly as the embedded driver produced it,
            // including Array, Ref, SQLXML, String and numeric types, with no wrapping.
            return value;
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * The string is whatever the embedded driver builds for the column's type; this class does no
     * conversion or trimming.
     */
    public final String getString(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getString(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Under JDBC an SQL NULL reads as 0 here, so callers that must tell NULL from zero should
     * check wasNull right after this call.
     */
    public final int getInt(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getInt(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * As with the other primitive getters, an SQL NULL yields 0.0, and only wasNull tells it apart
     * from a stored zero.
     */
    public final double getDouble(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getDouble(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * The array is the one the embedded driver returned; no copy is made at this layer, so changes
     * to it are not isolated here.
     */
    public final byte[] getBytes(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getBytes(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean getBoolean(int columnIndex) throws SQLException
    {
        try
        {
            // Conversion of numbers or strings to boolean is left entirely to the embedded driver.
            return embeddedResultSet.getBoolean(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final byte getByte(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getByte(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final short getShort(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getShort(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final long getLong(int columnIndex) throws SQLException
    {
        try
        {
            // Out-of-range conversions, such as reading a value too large for a long, are rejected
            // or truncated by the embedded driver. Any exception it raises reaches the caller
            // through createSQLException.
            return embeddedResultSet.getLong(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final float getFloat(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getFloat(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * This overload is deprecated in java.sql.ResultSet. The scale is passed through untouched,
     * and the rounding to it is done by the embedded driver.
     */
    public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
        try
        {
            return embeddedResultSet.getBigDecimal(columnIndex, scale);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Date getDate(int columnIndex) throws SQLException
    {
        try
        {
            // No Calendar is given, so the embedded driver applies its default time-zone handling.
            // Use the Calendar overloads further down to control the zone.
            return embeddedResultSet.getDate(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Time getTime(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getTime(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        try
        {
            // Fractional seconds and time zone are handled by the embedded driver; the Timestamp
            // object is returned without change.
            return embeddedResultSet.getTimestamp(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        try
        {
            // The stream belongs to the embedded result set. Under JDBC, reading another column or
            // moving the cursor can close it, so it should be read fully before the next getter
            // call.
            return embeddedResultSet.getAsciiStream(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Deprecated in java.sql.ResultSet; kept only to satisfy the interface, and it forwards like
     * the others.
     */
    public final InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getUnicodeStream(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        try
        {
            // Unlike the Blob path, the binary stream is not wrapped, so reads on it go straight
            // to the embedded driver, and its I/O errors do not pass through createSQLException.
            return embeddedResultSet.getBinaryStream(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Label forms look up the column by name in the embedded result set, so case rules and
     * duplicate-label handling are the embedded driver's.
     */
    public final String getString(String columnLabel) throws SQLException
    {
        try
        {
            // A label the embedded driver does not know makes it throw, and that exception is
            // converted in the catch below like any other failure.
            return embeddedResultSet.getString(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean getBoolean(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getBoolean(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final byte getByte(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getByte(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final short getShort(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getShort(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int getInt(String columnLabel) throws SQLException
    {
        try
        {
            // Same NULL-as-zero rule as the index form; the lookup by label and the conversion
            // both happen in one embedded call.
            return embeddedResultSet.getInt(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final long getLong(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getLong(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final float getFloat(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getFloat(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final double getDouble(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getDouble(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
    {
        try
        {
            // Deprecated label form of getBigDecimal with a scale; the scale is applied by the
            // embedded driver, as in the index form.
            return embeddedResultSet.getBigDecimal(columnLabel, scale);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final byte[] getBytes(String columnLabel) throws SQLException
    {
        try
        {
            // As in the index form, the embedded driver's own array is handed back without a copy.
            return embeddedResultSet.getBytes(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Date getDate(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getDate(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Time getTime(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getTime(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Timestamp getTimestamp(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getTimestamp(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final InputStream getAsciiStream(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getAsciiStream(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getUnicodeStream(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final InputStream getBinaryStream(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getBinaryStream(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * The embedded warning chain, which is null when there are no warnings, goes to the static
     * translateSQLWarning, and whatever it returns is handed to the caller.
     */
    public final SQLWarning getWarnings() throws SQLException
    {
        try
        {
            // Because translateSQLWarning is static, its result does not depend on this instance's
            // config.
            return JXTRDriverConfig.translateSQLWarning(embeddedResultSet.getWarnings());
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Clears the chain in the embedded result set, so a later getWarnings translates whatever the
     * embedded driver collects after this point.
     */
    public final void clearWarnings() throws SQLException
    {
        try
        {
            embeddedResultSet.clearWarnings();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final String getCursorName() throws SQLException
    {
        try
        {
            // The cursor name comes from the embedded driver. It names the embedded cursor, which
            // is the one that positioned updates in SQL act on.
            return embeddedResultSet.getCursorName();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Follows the same wrapping rules as the index form, Blob before Clob and null passed straight
     * back. The four getObject variants that wrap should be kept in step when either rule changes.
     */
    public final Object getObject(String columnLabel) throws SQLException
    {
        try
        {
            Object value = embeddedResultSet.getObject(columnLabel);
            if(value == null)
                return null;

            if(value instanceof Blob)
                return new JXTRDriverPassThruBlob(jxtrDriverConfig, (Blob) value);
            else if(value instanceof Clob)
                return new JXTRDriverPassThruClob(jxtrDriverConfig, (Clob) value);

            return value;
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int findColumn(String columnLabel) throws SQLException
    {
        try
        {
            // Column numbering is the embedded result set's own, so the index returned here is
            // valid for the index-based getters and updaters of this wrapper.
            return embeddedResultSet.findColumn(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Reader getCharacterStream(int columnIndex) throws SQLException
    {
        try
        {
            // The Reader is not wrapped; reads on it go straight to the embedded driver, and its
            // IOExceptions do not pass through createSQLException.
            return embeddedResultSet.getCharacterStream(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Reader getCharacterStream(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getCharacterStream(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        try
        {
            // Returns the value at the scale chosen by the embedded driver, since no scale
            // argument is given.
            return embeddedResultSet.getBigDecimal(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final BigDecimal getBigDecimal(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getBigDecimal(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean isBeforeFirst() throws SQLException
    {
        try
        {
            // Reports the embedded cursor's position, which some drivers leave unsupported for
            // forward-only results. An exception from that case is converted in the catch.
            return embeddedResultSet.isBeforeFirst();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean isAfterLast() throws SQLException
    {
        try
        {
            return embeddedResultSet.isAfterLast();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean isFirst() throws SQLException
    {
        try
        {
            // Answered entirely by the embedded result set; the wrapper has no row counter to
            // consult.
            return embeddedResultSet.isFirst();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean isLast() throws SQLException
    {
        try
        {
            return embeddedResultSet.isLast();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void beforeFirst() throws SQLException
    {
        try
        {
            // Scrolling methods such as this one need a scrollable embedded result. On a
            // TYPE_FORWARD_ONLY result the embedded driver throws, and that error comes back
            // through createSQLException.
            embeddedResultSet.beforeFirst();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void afterLast() throws SQLException
    {
        try
        {
            embeddedResultSet.afterLast();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean first() throws SQLException
    {
        try
        {
            // Returns false when there are no rows, as defined by java.sql.ResultSet, with the
            // embedded cursor then not on a row.
            return embeddedResultSet.first();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean last() throws SQLException
    {
        try
        {
            return embeddedResultSet.last();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int getRow() throws SQLException
    {
        try
        {
            // Row numbering is the embedded driver's: under JDBC the first row is 1, and 0 means
            // there is no current row.
            return embeddedResultSet.getRow();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean absolute(int row) throws SQLException
    {
        try
        {
            // The row number is passed through untouched. Under JDBC, absolute(-1) moves to the
            // last row and absolute(0) moves before the first.
            return embeddedResultSet.absolute(row);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean relative(int rows) throws SQLException
    {
        try
        {
            // Under JDBC, relative(0) is allowed and leaves the cursor where it is, while a move
            // past either end leaves it before the first row or after the last.
            return embeddedResultSet.relative(rows);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean previous() throws SQLException
    {
        try
        {
            // Needs a scrollable embedded result, as for the other backward moves; on a
            // forward-only result the embedded error is converted below.
            return embeddedResultSet.previous();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void setFetchDirection(int direction) throws SQLException
    {
        try
        {
            // The direction is only a hint to the embedded driver; an unsupported value is
            // rejected there, not checked here.
            embeddedResultSet.setFetchDirection(direction);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int getFetchDirection() throws SQLException
    {
        try
        {
            return embeddedResultSet.getFetchDirection();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void setFetchSize(int rows) throws SQLException
    {
        try
        {
            // Under JDBC a size of 0 lets the driver choose. A negative size is rejected by the
            // embedded driver and converted in the catch.
            embeddedResultSet.setFetchSize(rows);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int getFetchSize() throws SQLException
    {
        try
        {
            return embeddedResultSet.getFetchSize();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int getType() throws SQLException
    {
        try
        {
            // The type comes from the embedded result set, so it decides whether scrolling calls
            // on this wrapper succeed.
            return embeddedResultSet.getType();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int getConcurrency() throws SQLException
    {
        try
        {
            // All update methods below need the embedded result to be CONCUR_UPDATABLE; otherwise
            // each update throws in the embedded driver and comes back through createSQLException.
            return embeddedResultSet.getConcurrency();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean rowUpdated() throws SQLException
    {
        try
        {
            // Whether updates are detected depends on the embedded driver; this just relays its
            // answer for the current row.
            return embeddedResultSet.rowUpdated();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean rowInserted() throws SQLException
    {
        try
        {
            return embeddedResultSet.rowInserted();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean rowDeleted() throws SQLException
    {
        try
        {
            return embeddedResultSet.rowDeleted();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNull(int columnIndex) throws SQLException
    {
        try
        {
            // Column updates are buffered in the embedded result set and are not stored until
            // updateRow, or insertRow when on the insert row, is called.
            embeddedResultSet.updateNull(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBoolean(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateByte(int columnIndex, byte x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateByte(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateShort(int columnIndex, short x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateShort(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateInt(int columnIndex, int x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateInt(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateLong(int columnIndex, long x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateLong(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateFloat(int columnIndex, float x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateFloat(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateDouble(int columnIndex, double x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateDouble(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBigDecimal(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateString(int columnIndex, String x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateString(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
        try
        {
            // The byte array is handed over as given, without a copy, so changing it before
            // updateRow may affect what the embedded driver writes.
            embeddedResultSet.updateBytes(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateDate(int columnIndex, Date x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateDate(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateTime(int columnIndex, Time x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateTime(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateTimestamp(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        try
        {
            // The length is an int in this older overload; the long-length and no-length overloads
            // further down forward the same way.
            embeddedResultSet.updateAsciiStream(columnIndex, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBinaryStream(columnIndex, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateCharacterStream(columnIndex, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
    {
        try
        {
            // Under JDBC, scaleOrLength is the digit count after the decimal point for numeric
            // values, or the length for stream and reader values; the embedded driver reads it.
            embeddedResultSet.updateObject(columnIndex, x, scaleOrLength);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateObject(int columnIndex, Object x) throws SQLException
    {
        try
        {
            // The object goes to the embedded driver as it is. A Blob or Clob wrapper taken from
            // this class is passed as the wrapper itself, not as the inner object it holds.
            embeddedResultSet.updateObject(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNull(String columnLabel) throws SQLException
    {
        try
        {
            // Label-based update forms resolve the name in the embedded result set, the same way
            // the label getters do.
            embeddedResultSet.updateNull(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBoolean(String columnLabel, boolean x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBoolean(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateByte(String columnLabel, byte x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateByte(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateShort(String columnLabel, short x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateShort(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateInt(String columnLabel, int x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateInt(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateLong(String columnLabel, long x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateLong(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateFloat(String columnLabel, float x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateFloat(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateDouble(String columnLabel, double x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateDouble(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBigDecimal(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateString(String columnLabel, String x) throws SQLException
    {
        try
        {
            // A null string is passed through, and what the embedded driver writes for it is its
            // own choice.
            embeddedResultSet.updateString(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBytes(String columnLabel, byte[] x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBytes(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateDate(String columnLabel, Date x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateDate(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateTime(String columnLabel, Time x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateTime(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateTimestamp(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateAsciiStream(columnLabel, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBinaryStream(columnLabel, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateCharacterStream(columnLabel, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
    {
        try
        {
            embeddedResultSet.updateObject(columnLabel, x, scaleOrLength);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateObject(String columnLabel, Object x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateObject(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void insertRow() throws SQLException
    {
        try
        {
            // Needs a prior moveToInsertRow, so that the buffered values belong to the insert row.
            // Calling it elsewhere makes the embedded driver throw, which is then converted below.
            embeddedResultSet.insertRow();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateRow() throws SQLException
    {
        try
        {
            // Writes the buffered column updates of the current row in the embedded result set; it
            // fails on the insert row.
            embeddedResultSet.updateRow();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void deleteRow() throws SQLException
    {
        try
        {
            // After deletion, what rowDeleted reports and where the cursor stands follow the
            // embedded driver's rules.
            embeddedResultSet.deleteRow();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void refreshRow() throws SQLException
    {
        try
        {
            // Under JDBC, refreshing after update calls but before updateRow drops those pending
            // updates.
            embeddedResultSet.refreshRow();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void cancelRowUpdates() throws SQLException
    {
        try
        {
            // Discards buffered updates on the current row only; it has no effect after updateRow
            // has already run.
            embeddedResultSet.cancelRowUpdates();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void moveToInsertRow() throws SQLException
    {
        try
        {
            // The embedded cursor remembers the current row here, so moveToCurrentRow can return
            // to it later.
            embeddedResultSet.moveToInsertRow();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void moveToCurrentRow() throws SQLException
    {
        try
        {
            embeddedResultSet.moveToCurrentRow();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
        try
        {
            // The type map is forwarded for custom type mapping by the embedded driver, and its
            // result is then wrapped by the same rules as the plain getObject.
            Object value = embeddedResultSet.getObject(columnIndex, map);
            if(value == null)
                return null;

            // A mapped class returned by the embedded driver that implements Blob or Clob is also
            // wrapped, so the caller gets the wrapper rather than that class.
            if(value instanceof Blob)
                return new JXTRDriverPassThruBlob(jxtrDriverConfig, (Blob) value);
            else if(value instanceof Clob)
                return new JXTRDriverPassThruClob(jxtrDriverConfig, (Clob) value);

            return value;
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Ref getRef(int columnIndex) throws SQLException
    {
        try
        {
            // The Ref is not wrapped. Its methods call the embedded driver directly, so their
            // exceptions bypass createSQLException.
            return embeddedResultSet.getRef(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    /**
     * Unlike getRef and getArray, the value is always wrapped when it is not null, so later Blob
     * calls run through the pass-through Blob with the shared config.
     */
    public final Blob getBlob(int columnIndex) throws SQLException
    {
        try
        {
            Blob value = embeddedResultSet.getBlob(columnIndex);
            // SQL NULL gives null here instead of a wrapper around null.
            if(value == null)
                return null;

            return new JXTRDriverPassThruBlob(jxtrDriverConfig, value);
        } catch (Throwable t)
        {
            // The wrapper is built inside the try block, so a failure while constructing it is
            // converted the same way as an embedded read failure.
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Clob getClob(int columnIndex) throws SQLException
    {
        try
        {
            Clob value = embeddedResultSet.getClob(columnIndex);
            if(value == null)
                return null;

            // Same rule as getBlob. An NClob column read through this method also comes back as
            // the Clob wrapper.
            return new JXTRDriverPassThruClob(jxtrDriverConfig, value);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Array getArray(int columnIndex) throws SQLException
    {
        try
        {
            // The Array is returned unwrapped, so any result set it hands out comes from the
            // embedded driver and not from this class.
            return embeddedResultSet.getArray(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
    {
        try
        {
            // Label form with a type map; it keeps the same null, Blob-first and Clob wrapping
            // order as the other wrapping getObject variants.
            Object value = embeddedResultSet.getObject(columnLabel, map);
            if(value == null)
                return null;

            if(value instanceof Blob)
                return new JXTRDriverPassThruBlob(jxtrDriverConfig, (Blob) value);
            else if(value instanceof Clob)
                return new JXTRDriverPassThruClob(jxtrDriverConfig, (Clob) value);

            return value;
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Ref getRef(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getRef(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Blob getBlob(String columnLabel) throws SQLException
    {
        try
        {
            // Label form of getBlob; null from the embedded driver stays null, and any other value
            // is wrapped.
            Blob value = embeddedResultSet.getBlob(columnLabel);
            if(value == null)
                return null;

            return new JXTRDriverPassThruBlob(jxtrDriverConfig, value);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Clob getClob(String columnLabel) throws SQLException
    {
        try
        {
            // Label form of getClob, with the same null handling and wrapping as the index form.
            Clob value = embeddedResultSet.getClob(columnLabel);
            if(value == null)
                return null;

            return new JXTRDriverPassThruClob(jxtrDriverConfig, value);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Array getArray(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getArray(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        try
        {
            // The Calendar supplies the time zone the embedded driver uses to build the Date; the
            // object is passed through and not copied here.
            return embeddedResultSet.getDate(columnIndex, cal);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Date getDate(String columnLabel, Calendar cal) throws SQLException
    {
        try
        {
            return embeddedResultSet.getDate(columnLabel, cal);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        try
        {
            // Same time-zone handling through the given Calendar as getDate, with the embedded
            // driver doing all the work.
            return embeddedResultSet.getTime(columnIndex, cal);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Time getTime(String columnLabel, Calendar cal) throws SQLException
    {
        try
        {
            return embeddedResultSet.getTime(columnLabel, cal);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        try
        {
            // The embedded driver uses the Calendar's zone for the Timestamp it builds; this class
            // adds no adjustment of its own.
            return embeddedResultSet.getTimestamp(columnIndex, cal);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
    {
        try
        {
            return embeddedResultSet.getTimestamp(columnLabel, cal);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final URL getURL(int columnIndex) throws SQLException
    {
        try
        {
            // A column value that is not a well-formed URL makes the embedded driver throw, and
            // that exception is converted in the catch.
            return embeddedResultSet.getURL(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final URL getURL(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getURL(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateRef(int columnIndex, Ref x) throws SQLException
    {
        try
        {
            // The Ref is handed to the embedded driver unchanged.
            embeddedResultSet.updateRef(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateRef(String columnLabel, Ref x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateRef(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBlob(int columnIndex, Blob x) throws SQLException
    {
        try
        {
            // A Blob passed here goes to the embedded driver as it is. If it is a wrapper obtained
            // from getBlob of this class, the embedded driver receives the wrapper object, not the
            // inner Blob.
            embeddedResultSet.updateBlob(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBlob(String columnLabel, Blob x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBlob(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateClob(int columnIndex, Clob x) throws SQLException
    {
        try
        {
            // Same pass-through as updateBlob: a Clob wrapper from this class reaches the embedded
            // driver as the wrapper itself.
            embeddedResultSet.updateClob(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateClob(String columnLabel, Clob x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateClob(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateArray(int columnIndex, Array x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateArray(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateArray(String columnLabel, Array x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateArray(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        try
        {
            // No Blob or Clob wrapping happens in this form. For example, getObject with
            // Blob.class returns the embedded driver's own Blob, while getBlob on the same column
            // returns the wrapper.
            return embeddedResultSet.getObject(columnLabel, type);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        try
        {
            // Index form of the typed getObject. The embedded driver does the conversion to the
            // requested class, and the result is not wrapped.
            return embeddedResultSet.getObject(columnIndex, type);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        try
        {
            // The long-length overload; the embedded driver decides whether lengths above the int
            // range are accepted.
            embeddedResultSet.updateAsciiStream(columnLabel, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateAsciiStream(columnIndex, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
        try
        {
            // With no length, the embedded driver reads the stream until it ends, so the stream
            // must reach its end.
            embeddedResultSet.updateAsciiStream(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateAsciiStream(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
        try
        {
            // Binary stream with a long length; the stream is consumed by the embedded driver, no
            // earlier than updateRow or insertRow under JDBC.
            embeddedResultSet.updateBinaryStream(columnIndex, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBinaryStream(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBinaryStream(columnLabel, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBinaryStream(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            // The Reader is forwarded together with its length; the embedded driver reads the
            // characters and writes them into the column.
            embeddedResultSet.updateCharacterStream(columnIndex, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateCharacterStream(columnLabel, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        try
        {
            embeddedResultSet.updateCharacterStream(columnLabel, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateCharacterStream(int columnIndex, Reader reader) throws SQLException
    {
        try
        {
            embeddedResultSet.updateCharacterStream(columnIndex, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
    {
        try
        {
            // Builds the Blob value from the stream in the embedded driver; this class does not
            // create a Blob of its own.
            embeddedResultSet.updateBlob(columnLabel, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBlob(String columnLabel, InputStream x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBlob(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBlob(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateBlob(columnIndex, x, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            // Builds the Clob from the reader in the embedded driver, using the given length.
            embeddedResultSet.updateClob(columnIndex, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateClob(int columnIndex, Reader reader) throws SQLException
    {
        try
        {
            embeddedResultSet.updateClob(columnIndex, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateClob(String columnLabel, Reader reader) throws SQLException
    {
        try
        {
            embeddedResultSet.updateClob(columnLabel, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateClob(columnLabel, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final java.sql.RowId getRowId(String columnLabel) throws SQLException
    {
        try
        {
            // The RowId is returned unwrapped, as the embedded driver produced it.
            return embeddedResultSet.getRowId(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final java.sql.RowId getRowId(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getRowId(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateRowId(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateRowId(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final int getHoldability() throws SQLException
    {
        try
        {
            // Holdability is the embedded result set's; it decides whether the cursor stays open
            // across a commit.
            return embeddedResultSet.getHoldability();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean isClosed() throws SQLException
    {
        try
        {
            // Reports only the embedded result set's state, so a result closed through close on
            // this wrapper shows true here.
            return embeddedResultSet.isClosed();
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNString(String columnLabel, String x) throws SQLException
    {
        try
        {
            // National-character updates are forwarded unchanged; the embedded driver handles the
            // character set.
            embeddedResultSet.updateNString(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNString(int columnIndex, String x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNString(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNClob(String columnLabel, Reader reader) throws SQLException
    {
        try
        {
            // Builds an NClob from the reader in the embedded driver, which reads it to the end.
            embeddedResultSet.updateNClob(columnLabel, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNClob(int columnIndex, Reader reader) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNClob(columnIndex, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException
    {
        try
        {
            // The NClob value is handed over unchanged, in the same way as updateClob.
            embeddedResultSet.updateNClob(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNClob(columnLabel, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNClob(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNClob(columnIndex, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final java.sql.NClob getNClob(int columnIndex) throws SQLException
    {
        try
        {
            // Unlike getClob and getObject, the NClob is not wrapped. For the same column,
            // getObject returns the Clob wrapper while this method returns the embedded NClob.
            return embeddedResultSet.getNClob(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final java.sql.NClob getNClob(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getNClob(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException
    {
        try
        {
            // The SQLXML object is the embedded driver's own and is returned without a wrapper.
            return embeddedResultSet.getSQLXML(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getSQLXML(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateSQLXML(columnLabel, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException
    {
        try
        {
            embeddedResultSet.updateSQLXML(columnIndex, x);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final String getNString(String columnLabel) throws SQLException
    {
        try
        {
            // Returns the national-character string as read by the embedded driver.
            return embeddedResultSet.getNString(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final String getNString(int columnIndex) throws SQLException
    {
        try
        {
            return embeddedResultSet.getNString(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        try
        {
            // The Reader is not wrapped; its reads go directly to the embedded driver.
            return embeddedResultSet.getNCharacterStream(columnIndex);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final Reader getNCharacterStream(String columnLabel) throws SQLException
    {
        try
        {
            return embeddedResultSet.getNCharacterStream(columnLabel);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException
    {
        try
        {
            // With no length, the embedded driver reads the Reader until it ends.
            embeddedResultSet.updateNCharacterStream(columnIndex, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNCharacterStream(columnLabel, reader);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNCharacterStream(columnLabel, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException
    {
        try
        {
            embeddedResultSet.updateNCharacterStream(columnIndex, reader, length);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final <T> T unwrap(Class<T> iface) throws SQLException
    {
        try
        {
            // Asked only of the embedded result set. This wrapper's own class is never checked, so
            // the answer reflects the embedded driver and what it wraps.
            return embeddedResultSet.unwrap(iface);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }

    public final boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        try
        {
            // Answers about the embedded driver alone. Because this wrapper's own type is not
            // considered, the answer may differ from what an instanceof check on this object would
            // give.
            return embeddedResultSet.isWrapperFor(iface);
        } catch (Throwable t)
        {
            throw jxtrDriverConfig.createSQLException(t);
        }
    }
}
