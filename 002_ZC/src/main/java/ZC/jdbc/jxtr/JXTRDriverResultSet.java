/*
 * Presents a JXTRResultSet through the java.sql.ResultSet interface as a forward-only, read-only
 * cursor. Each column getter confirms that the set is open and, for reads, that next has placed it
 * on a row, then forwards the call to the wrapped set. Any Throwable raised along the way is
 * passed to the driver config's createSQLException, and the result is thrown. next counts the rows
 * it delivers and stops at the statement's deferred row limit without asking the wrapped set for
 * more. Blob, Clob and column-info values are wrapped in pass-through or XMLType objects, while
 * updates, scrolling and several typed getters raise driver exceptions instead of acting. Callers
 * must call next before reading columns.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRColInfo;
import ZC.jxtr.JXTRResultSet;
import ZC.jxtr.JXTRResultSetMetaData;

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
 * JDBC driver implementation for <b>JXTR</b> ResultSets.
 *
 * @see java.sql.ResultSet
 */
public class
JXTRDriverResultSet
implements ResultSet
{
  /**
   * Connection the set was created under; the constructor reads the driver config from the
   * connection argument it is given.
   */
  private JXTRDriverConnection jxtrDriverConnection;
  /**
   * Returned as is by getStatement, and read once in the constructor for its deferred field-size
   * and row limits.
   */
  private JXTRDriverStatement  jxtrDriverStatement;
  /**
   * Shared by the whole class: every caught failure goes through its createSQLException, and it is
   * passed to each metadata, XMLType, Blob and Clob wrapper built here.
   */
  private JXTRDriverConfig     jxtrDriverConfig;
  /**
   * Column reads, warnings, findColumn, metadata and close are all forwarded to this wrapped set;
   * this class adds the open and row checks and the row cap on top.
   */
  private JXTRResultSet        jxtrResultSet;
  /**
   * Field size limit copied from the statement at construction; a negative statement value is
   * widened to Integer.MAX_VALUE.
   */
  private int                  maxFieldSize;
  /**
   * Largest number of rows next will deliver; once rowIndex reaches it, next reports the end
   * without asking the wrapped set. A negative statement value becomes Integer.MAX_VALUE.
   */
  private int                  maxRows;
  /**
   * Count of rows next has delivered, so it is also the 1-based current row number. A value of 0
   * means there is no current row: before the first next, after the wrapped set runs out, or after
   * next fails.
   */
  private int                  rowIndex;
  /**
   * Set only when the maxRows cap is hit. While it is true, next returns false at once, checkRow
   * rejects column reads and getRow reports 0.
   */
  private boolean              isAfterLastRow;
  /**
   * False by default and set by close or internalClose once the wrapped set has closed. Nothing
   * resets it, so a closed instance stays closed.
   */
  private boolean              isClosed;

  /**
   * Constructor.
   *
   * @param jxtrDriverConnection a connection object.
   *
   * @param jxtrDriverStatement a statement object.
   *
   * @param jxtrResultSet a <b>JXTR</b> ResultSet.
   */
  JXTRDriverResultSet
    (JXTRDriverConnection jxtrDriverConnection,
     JXTRDriverStatement  jxtrDriverStatement,
     JXTRResultSet        jxtrResultSet)
  {
    this.jxtrDriverConnection = jxtrDriverConnection;
    this.jxtrDriverStatement  = jxtrDriverStatement;
    this.jxtrResultSet        = jxtrResultSet;
    // The config comes from the connection and must be in place before any method runs, because
    // every error path in the class converts failures through it.
    this.jxtrDriverConfig     = jxtrDriverConnection.getDriverConfig();
    // Explicit start state: no current row and not past the cap, so a column read before the first
    // next fails in checkRow.
    this.rowIndex             = 0;
    this.isAfterLastRow       = false;

    // The deferred limits are copied as plain ints here, so changing them on the statement after
    // this set exists has no effect on it.
    this.maxFieldSize =
      this.jxtrDriverStatement.deferredSetMaxFieldSize;
    // Example: a deferred value of -1 becomes 2147483647 (Integer.MAX_VALUE), while a value of 500
    // is kept as 500.
    if (this.maxFieldSize < 0)
    {
      this.maxFieldSize = Integer.MAX_VALUE;
    }
    this.maxRows =
      this.jxtrDriverStatement.deferredSetMaxRows;
    // A negative row limit is widened the same way, so the cap in next is reached only after
    // Integer.MAX_VALUE rows. In practice next then runs until the wrapped set is exhausted.
    if (this.maxRows < 0)
    {
      this.maxRows = Integer.MAX_VALUE;
    }
  }

  /**
   * Check if the <b>JXTR</b> ResultSet is still open.
   *
   * @throws JXTRDriverException if the ResultSet is already closed.
   */
  private void
  checkState()
    throws JXTRDriverException
  {
    // Reads only the local flag and does not ask the wrapped set. Public methods call it before
    // delegating, so a closed set fails with code 4 without touching the wrapped set.
    if (this.isClosed)
    {
      throw new JXTRDriverException
        (4);
    }
  }

  /**
   * Check if the ResultSet is positioned at a valid row.
   *
   * @throws JXTRDriverException if there is no current row.
   */
  private void
  checkRow()
    throws JXTRDriverException
  {
    // Both conditions mean there is no current row. rowIndex is 0 before the first successful
    // next, after the wrapped set is exhausted and after next fails, and isAfterLastRow covers the
    // maxRows cap. Example: after next has returned true twice, rowIndex is 2 and the check
    // passes. Getters call this after checkState, so a closed set reports the closed error first.
    if ((this.isAfterLastRow) || (this.rowIndex == 0))
    {
      throw new JXTRDriverException
        (9);
    }
  }

  /**
   * Check if the ResultSet parameters are valid.
   *
   * @param type resultSetType.
   *
   * @param concurrency resultSetConcurrency.
   *
   * @param holdability resultSetHoldability.
   *
   * @param methodName currently executing method name.
   *
   * @throws JXTRDriverException if a parameter is invalid.
   */
  static void
  checkResultSetParameters
    (final int type,
     final int concurrency,
     final int holdability,
     final String methodName)
    throws JXTRDriverException
  {
    // Checks only that each value is one of the JDBC constants listed. Any other value raises code
    // 8 carrying methodName. Example: type 1003 (TYPE_FORWARD_ONLY) passes, while 0 fails before
    // concurrency is examined.
    switch (type)
    {
    case ResultSet.TYPE_FORWARD_ONLY:
    case ResultSet.TYPE_SCROLL_INSENSITIVE:
    case ResultSet.TYPE_SCROLL_SENSITIVE:
      break;
    default:
      throw new JXTRDriverException
        (8,
         new String[] {methodName});
    }
    // Both concurrency modes are accepted. Passing validation does not change what getConcurrency
    // on this class reports, which is CONCUR_READ_ONLY in every case.
    switch (concurrency)
    {
    case ResultSet.CONCUR_UPDATABLE:
    case ResultSet.CONCUR_READ_ONLY:
      break;
    default:
      throw new JXTRDriverException
        (8,
         new String[] {methodName});
    }
    // Holdability is checked last. Example: 1 (HOLD_CURSORS_OVER_COMMIT) and 2
    // (CLOSE_CURSORS_AT_COMMIT) pass, and any other int throws code 8 with methodName.
    switch (holdability)
    {
    case ResultSet.HOLD_CURSORS_OVER_COMMIT:
    case ResultSet.CLOSE_CURSORS_AT_COMMIT:
      break;
    default:
      throw new JXTRDriverException
        (8,
         new String[] {methodName});
    }
  }

  /**
   * Check if the ResultSet parameters are valid.
   *
   * @param type resultSetType.
   *
   * @param concurrency resultSetConcurrency.
   *
   * @param methodName currently executing method name.
   *
   * @throws JXTRDriverException if a parameter is invalid.
   */
  static void
  checkResultSetParameters
    (final int type,
     final int concurrency,
     final String methodName)
    throws JXTRDriverException
  {
    // Same type and concurrency checks as the four-argument overload, for calls that carry no
    // holdability. The type switch runs first, so when both values are bad the error comes from
    // it.
    switch (type)
    {
    case ResultSet.TYPE_FORWARD_ONLY:
    case ResultSet.TYPE_SCROLL_INSENSITIVE:
    case ResultSet.TYPE_SCROLL_SENSITIVE:
      break;
    default:
      throw new JXTRDriverException
        (8,
         new String[] {methodName});
    }
    // Concurrency is checked only after the type has passed; an unknown value gets the same code 8
    // and methodName as a bad type.
    switch (concurrency)
    {
    case ResultSet.CONCUR_UPDATABLE:
    case ResultSet.CONCUR_READ_ONLY:
      break;
    default:
      throw new JXTRDriverException
        (8,
         new String[] {methodName});
    }
  }

  /*
   **********************************************************************
   **  Start : java.sql.ResultSet methods
   **********************************************************************
   */

  public final Statement
  getStatement()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Returns the statement given to the constructor. After close, the check above fails
      // instead.
      return this.jxtrDriverStatement;
    }
    catch (final Throwable failure)
    {
      // The catch takes every Throwable, including unchecked exceptions and errors, and throws
      // what createSQLException builds from it. Every public method in the class converts its
      // failures this same way.
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final ResultSetMetaData
  getMetaData()
    throws SQLException
  {
    try
    {
      this.checkState();
      final JXTRResultSetMetaData jxtrResultSetMetaData =
        this.jxtrResultSet.getMetaData();
      // A null from the wrapped set is returned as null. Otherwise a new wrapper that shares the
      // config is built on each call, so two calls return two distinct objects.
      if (jxtrResultSetMetaData != null)
      {
        return new JXTRDriverResultSetMetaData
                     (jxtrResultSetMetaData,this.jxtrDriverConfig);
      }
      return null;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final boolean
  next()
    throws SQLException
  {
    try
    {
      this.checkState();
      // The cap is checked before the wrapped set is asked, so after maxRows rows the wrapped set
      // is not advanced again. Example with maxRows 2: calls one and two forward the request and
      // raise rowIndex to 1 and 2; call three sees 2 >= 2, sets the flag and returns false.
      if (this.isAfterLastRow ||
          this.rowIndex >= this.maxRows)
      {
        // Once this flag is set, every later next takes this shortcut and returns false without
        // delegating.
        this.isAfterLastRow = true;
        return false;
      }
      final boolean next = this.jxtrResultSet.next();
      if (next)
      {
        // Counts only rows the wrapped set actually delivered, keeping rowIndex equal to the
        // 1-based position that getRow reports.
        this.rowIndex++;
      }
      else
      {
        // When the wrapped set has no more rows, rowIndex drops to 0, so checkRow rejects reads
        // and getRow reports 0. isAfterLastRow stays false on this path, so a later next asks the
        // wrapped set again.
        this.rowIndex = 0;
      }
      return next;
    }
    catch (final Throwable failure)
    {
      // Any failure in next, including the closed check, leaves no current row, so a column read
      // after a failed next is rejected by checkRow.
      this.rowIndex = 0;
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Internal close.
   */
  final void
  internalClose()
    throws Throwable
  {
    // Unlike close, this lets failures escape raw as Throwable for the caller to handle. The flag
    // is set only after the wrapped close returns, so if that close throws, the set still counts
    // as open and a later call tries again. A call after a successful close does nothing.
    if (!this.isClosed)
    {
      this.jxtrResultSet.close();
      this.isClosed = true;
    }
  }

  public final void
  close()
    throws SQLException
  {
    try
    {
      // Same guard as internalClose, but failures are converted through the config. Closing an
      // already closed set returns without error, and no checkState runs here.
      if (!this.isClosed)
      {
        this.jxtrResultSet.close();
        this.isClosed = true;
      }
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  wasNull()
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Answers for the last column read on the wrapped set. Because it requires a current row,
      // calling it after next has returned false fails rather than returning the earlier flag.
      return this.jxtrResultSet.wasNull();
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * <p>
   * If the data for this column value is a {@link JXTRColInfo},
   * return an {@link XMLType} for it.
   * If the data for this column value is a {@link Blob} or a
   * {@link Clob}, return an instance of
   * {@link JXTRDriverPassThruBlob} or
   * {@link JXTRDriverPassThruClob} accordingly.
   */
  public final Object
  getObject(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The wrapped value is classified by its runtime type in a fixed order, and the first match
      // decides which wrapper, if any, is returned.
      final Object obj = this.jxtrResultSet.getObject(columnIndex);
      if (obj == null)
      {
        return null;
      }
      // Column-info values are returned as XMLType built with the shared config. This test comes
      // before the Blob and Clob tests, so a value matching several types takes this branch.
      if (obj instanceof JXTRColInfo)
      {
        return new XMLType
                     (this.jxtrDriverConfig,
                      (JXTRColInfo)obj);
      }
      // Blob values are returned inside the same pass-through wrapper that getBlob uses, so both
      // routes give callers the same kind of object.
      if (obj instanceof Blob)
      {
        return new JXTRDriverPassThruBlob
                     (this.jxtrDriverConfig,
                      (Blob)obj);
      }
      // Clob values get the matching pass-through wrapper, as in getClob.
      if (obj instanceof Clob)
      {
        return new JXTRDriverPassThruClob
                     (this.jxtrDriverConfig,
                      (Clob)obj);
      }
      // A value of any other type is returned exactly as the wrapped set produced it.
      return obj;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final String
  getString(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Column indexes are passed through unchanged, so index base and range checks are those of
      // the wrapped set.
      return this.jxtrResultSet.getString(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  getInt(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Whatever the wrapped set yields for a null column is returned as is. Callers use wasNull
      // after the read to tell a stored 0 from SQL NULL.
      return this.jxtrResultSet.getInt(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final double
  getDouble(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Like the other primitive getters, this adds no conversion of its own; type coercion from
      // the stored column type is done by the wrapped set.
      return this.jxtrResultSet.getDouble(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final byte[]
  getBytes(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getBytes(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  getBoolean(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The wrapped set decides how non-boolean column values map to true or false.
      return this.jxtrResultSet.getBoolean(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final byte
  getByte(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Narrowing from the stored type to byte is done by the wrapped set; this layer adds no
      // range check of its own.
      return this.jxtrResultSet.getByte(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final short
  getShort(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Same guard-and-forward shape as getInt; any overflow on narrowing to short is the wrapped
      // set's concern.
      return this.jxtrResultSet.getShort(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final long
  getLong(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Forwarded after the open and row checks, with failures converted like every other getter.
      return this.jxtrResultSet.getLong(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final float
  getFloat(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Forwarded unchanged; float precision and rounding come from the wrapped set.
      return this.jxtrResultSet.getFloat(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final BigDecimal
  getBigDecimal(final int columnIndex,
                final int scale)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The scale is forwarded untouched, so any rounding happens in the wrapped set.
      return this.jxtrResultSet.getBigDecimal(columnIndex,scale);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Date
  getDate(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // No Calendar is passed here, so the wrapped set applies its own default time zone handling;
      // the overload taking a Calendar forwards it.
      return this.jxtrResultSet.getDate(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Time
  getTime(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Same as getDate, but for time values from the wrapped set.
      return this.jxtrResultSet.getTime(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Timestamp
  getTimestamp(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Timestamp precision and zone handling are left to the wrapped set.
      return this.jxtrResultSet.getTimestamp(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final InputStream
  getAsciiStream(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The stream is returned directly from the wrapped set after the open and row checks; this
      // class does not track or close it.
      return this.jxtrResultSet.getAsciiStream(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Deprecated method, not supported.
   */
  public final InputStream
  getUnicodeStream(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The guards run first, so a closed set, or one with no current row, reports those errors
      // instead of UNSUPPORTED_IN_SQLXML. The column index is never read.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final InputStream
  getBinaryStream(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Returned directly from the wrapped set after the usual guards, like getAsciiStream.
      return this.jxtrResultSet.getBinaryStream(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final String
  getString(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Name-based getters mirror the index versions and leave name matching, including any case
      // rules, to the wrapped set. The same open and row checks run first.
      return this.jxtrResultSet.getString(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  getBoolean(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Same conversion rules as getBoolean(int), chosen by name in the wrapped set.
      return this.jxtrResultSet.getBoolean(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final byte
  getByte(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getByte(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final short
  getShort(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getShort(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  getInt(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // An unknown column name fails inside the wrapped set, and the failure is converted through
      // the config like any other.
      return this.jxtrResultSet.getInt(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final long
  getLong(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getLong(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final float
  getFloat(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getFloat(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final double
  getDouble(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getDouble(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Deprecated method, is replaced by getBigDecimal(column).
   */
  public final BigDecimal
  getBigDecimal(final String columnName,
                final int scale)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Scale and name are both forwarded unchanged to the wrapped set.
      return this.jxtrResultSet.getBigDecimal(columnName,scale);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final byte[]
  getBytes(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getBytes(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Date
  getDate(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getDate(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Time
  getTime(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getTime(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Timestamp
  getTimestamp(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // By-name timestamp read. Zone handling is the wrapped set's, as for the index version.
      return this.jxtrResultSet.getTimestamp(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final InputStream
  getAsciiStream(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getAsciiStream(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Deprecated method, not supported.
   */
  public final InputStream
  getUnicodeStream(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Same as the index version: the open and row checks can fail first, otherwise
      // UNSUPPORTED_IN_SQLXML.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final InputStream
  getBinaryStream(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getBinaryStream(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final SQLWarning
  getWarnings()
    throws SQLException
  {
    try
    {
      this.checkState();
      // The wrapped set's warning is converted by the static translateJXTRWarning before it is
      // returned. No row check is made, so warnings can be read before the first next or after the
      // end.
      return JXTRDriverConfig.translateJXTRWarning
        (this.jxtrResultSet.getWarnings());
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  clearWarnings()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Clears on the wrapped set, so a following getWarnings reflects whatever the wrapped set
      // still holds.
      this.jxtrResultSet.clearWarnings();
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final String
  getCursorName()
    throws SQLException
  {
    try
    {
      this.checkState();
      // No cursor name is offered: an open set returns null and a closed one fails.
      return null;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Same as {@link #getObject(int)}.
   */
  public final Object
  getObject(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // By-name version of getObject(int) with the same wrapping order. A new value type handled
      // in one should be added to both.
      final Object obj = this.jxtrResultSet.getObject(columnName);
      if (obj == null)
      {
        return null;
      }
      if (obj instanceof JXTRColInfo)
      {
        return new XMLType
                     (this.jxtrDriverConfig,
                      (JXTRColInfo)obj);
      }
      if (obj instanceof Blob)
      {
        return new JXTRDriverPassThruBlob
                     (this.jxtrDriverConfig,
                      (Blob)obj);
      }
      if (obj instanceof Clob)
      {
        return new JXTRDriverPassThruClob
                     (this.jxtrDriverConfig,
                      (Clob)obj);
      }
      return obj;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  findColumn(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      // Only the open check runs, so a column can be looked up before the first next or after the
      // last row.
      return this.jxtrResultSet.findColumn(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Reader
  getCharacterStream(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Character streams come straight from the wrapped set; getNCharacterStream routes here as
      // well.
      return this.jxtrResultSet.getCharacterStream(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Reader
  getCharacterStream(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getCharacterStream(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final BigDecimal
  getBigDecimal(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Unscaled variant: whatever scale the wrapped set produces is kept.
      return this.jxtrResultSet.getBigDecimal(columnIndex);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final BigDecimal
  getBigDecimal(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getBigDecimal(columnName);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  isBeforeFirst()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Position queries are not answered from rowIndex. An open set gets UNSUPPORTED_IN_SQLXML,
      // and a closed one gets the closed error first.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  isAfterLast()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Same rule as isBeforeFirst; isAfterLastRow is not consulted here.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  isFirst()
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  isLast()
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  beforeFirst()
    throws SQLException
  {
    // Cursor moves other than next fail unconditionally with code 1, naming the method. No closed
    // check runs, so the error is the same before and after close.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.beforeFirst"}));
  }

  public final void
  afterLast()
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.afterLast"}));
  }

  public final boolean
  first()
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.first"}));
  }

  public final boolean
  last()
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.last"}));
  }

  /**
   * Unlike the position queries above, this one is answered from the local counters.
   */
  public final int
  getRow()
    throws SQLException
  {
    try
    {
      this.checkState();
      if (this.isAfterLastRow)
      {
        // At the maxRows cap the position is reported as 0 even though rowIndex still holds the
        // last count. Example: with maxRows 2, after a third next has returned false, rowIndex is
        // 2 but this returns 0.
        return 0;
      }
      // Otherwise the count of delivered rows is the 1-based row number; it is 0 before the first
      // next and after the wrapped set runs out.
      return this.rowIndex;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final boolean
  absolute(int row)
    throws SQLException
  {
    // Same code-1 failure as the other cursor moves, whatever the row argument.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.absolute"}));
  }

  public final boolean
  relative(int row)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.relative"}));
  }

  public final boolean
  previous()
    throws SQLException
  {
    // Moving backwards is refused; the cursor advances only through next.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.previous"}));
  }

  public final void
  setFetchDirection(final int direction)
    throws SQLException
  {
    try
    {
      // Any direction value is accepted on an open set and then dropped. Nothing is stored, so
      // getFetchDirection still reports FETCH_FORWARD.
      this.checkState();
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  getFetchDirection()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Constant answer that matches the forward-only movement of next.
      return ResultSet.FETCH_FORWARD;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  setFetchSize(final int rows)
    throws SQLException
  {
    try
    {
      // The hint is ignored after the open check, so getFetchSize keeps returning 1 whatever was
      // set, including 0 or a negative number.
      this.checkState();
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  getFetchSize()
    throws SQLException
  {
    try
    {
      this.checkState();
      return 1;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  getType()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Reports forward-only regardless of the type passed through checkResultSetParameters when
      // the statement was set up.
      return ResultSet.TYPE_FORWARD_ONLY;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  getConcurrency()
    throws SQLException
  {
    // Answered without the open check, so it also returns normally after close.
    return ResultSet.CONCUR_READ_ONLY;
  }

  public final boolean
  rowUpdated()
    throws SQLException
  {
    try
    {
      this.checkState();
      // No row can change through this set, so an open set always answers false.
      return false;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  rowInserted()
    throws SQLException
  {
    // Unlike rowUpdated and rowDeleted, this skips the open check and returns false even after
    // close.
    return false;
  }

  public final boolean
  rowDeleted()
    throws SQLException
  {
    try
    {
      this.checkState();
      return false;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNull(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      // Every update method has this shape: the open check first, then RESULTSET_NO_UPDATEABLE. A
      // closed set therefore reports the closed error and an open one the read-only error. The
      // column and value arguments are never read.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBoolean(final int columnIndex,
                final boolean value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateByte(final int columnIndex,
             final byte value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateShort(final int columnIndex,
              final short value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateInt(final int columnIndex,
            final int value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateLong(final int columnIndex,
             final long value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateFloat(final int columnIndex,
              final float value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateDouble(final int columnIndex,
               final double value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBigDecimal(final int columnIndex,
                   final BigDecimal value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * A null or non-null string makes no difference; the value is not examined before the read-only
   * error.
   */
  public final void
  updateString(final int columnIndex,
               final String value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBytes(final int columnIndex,
              final byte[] value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateDate(final int columnIndex,
             final Date value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateTime(final int columnIndex,
             final Time value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateTimestamp(final int columnIndex,
                  final Timestamp value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * The stream is neither read nor closed here, so it stays the caller's to close whatever the
   * outcome.
   */
  public final void
  updateAsciiStream(final int columnIndex,
                    final InputStream inputStream,
                    final int length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBinaryStream(final int columnIndex,
                     final InputStream inputStream,
                     final int length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateCharacterStream(final int columnIndex,
                        final Reader reader,
                        final int length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * The scale is not validated; even a negative one reaches the same read-only error.
   */
  public final void
  updateObject(final int columnIndex,
               final Object value,
               final int scale)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateObject(final int columnIndex,
               final Object value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Name-based updates behave the same way. The name is not looked up, so an unknown column still
   * gets the read-only error rather than a column error.
   */
  public final void
  updateNull(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBoolean(final String columnName,
                final boolean value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateByte(final String columnName,
             final byte value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateShort(final String columnName,
              final short value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateInt(final String columnName,
            final int value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateLong(final String columnName,
             final long value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateFloat(final String columnName,
              final float value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateDouble(final String columnName,
               final double value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBigDecimal(final String columnName,
                   final BigDecimal value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateString(final String columnName,
               final String value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBytes(final String columnName,
              final byte[] value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateDate(final String columnName,
             final Date value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateTime(final String columnName,
             final Time value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateTimestamp(final String columnName,
                  final Timestamp value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateAsciiStream(final String columnName,
                    final InputStream inputStream,
                    final int length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBinaryStream(final String columnName,
                     final InputStream inputStream,
                     final int length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateCharacterStream(final String columnName,
                        final Reader reader,
                        final int length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateObject(final String columnName,
               final Object value,
               final int scale)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateObject(final String columnName,
               final Object value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Reference updates fail like the others; the Ref is not touched.
   */
  public final void
  updateRef(final int columnIndex,
            final Ref value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateRef(final String columnName,
            final Ref value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * The Blob passed in is neither read nor freed here, so its lifetime stays with the caller.
   */
  public final void
  updateBlob(final int columnIndex,
             final Blob value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBlob(final String columnName,
             final Blob value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Clob updates mirror updateBlob; the Clob argument is ignored.
   */
  public final void
  updateClob(final int columnIndex,
             final Clob value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateClob(final String columnName,
             final Clob value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateArray(final int columnIndex,
              final Array value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateArray(final String columnName,
              final Array value)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  /**
   * Row-level writes fail the same way as column updates, so no insert row can ever be filled or
   * committed.
   */
  public final void
  insertRow()
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateRow()
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  deleteRow()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Deletion is refused after the open check, which is why rowDeleted can return a constant
      // false.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  refreshRow()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Refresh reports UNSUPPORTED_IN_SQLXML rather than the read-only code used by the write
      // methods.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  cancelRowUpdates()
    throws SQLException
  {
    try
    {
      // No update can ever be pending, so this is a no-op on an open set and fails only when the
      // set is closed.
      this.checkState();
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  moveToInsertRow()
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  moveToCurrentRow()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Leaving the insert row is refused with the read-only code too; moveToInsertRow never
      // succeeds, so there is no insert row to leave.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Object
  getObject(int columnIndex,
            Map<String,Class<?>> map)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The type map is never consulted. The open and row checks run before the fixed failure, so
      // a set with no current row reports that error instead.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Ref
  getRef(int columnIndex)
    throws SQLException
  {
    // Refused with code 1 before any state check, like the cursor moves.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getRef"}));
  }

  public final Blob
  getBlob(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The Blob comes from the wrapped set's own getBlob rather than through getObject, so no
      // XMLType branch applies here.
      final Blob blob = this.jxtrResultSet.getBlob(columnIndex);
      // A null Blob is returned as null rather than wrapped, so callers can test for SQL NULL
      // directly. A non-null Blob is wrapped as in getObject.
      if (blob == null)
      {
        return null;
      }
      return new JXTRDriverPassThruBlob
                   (this.jxtrDriverConfig,
                    blob);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final Clob
  getClob(final int columnIndex)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Same null handling and wrapping as getBlob, using the Clob pass-through wrapper.
      final Clob clob = this.jxtrResultSet.getClob(columnIndex);
      if (clob == null)
      {
        return null;
      }
      return new JXTRDriverPassThruClob
                   (this.jxtrDriverConfig,
                    clob);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final Array
  getArray(final int columnIndex)
    throws SQLException
  {
    // Arrays are refused with code 1 whatever the column holds, with no open or row check.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getArray"}));
  }

  public final Object
  getObject(String columnLabel,
            Map<String,Class<?>> map)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // By-name version of the map-taking getObject: the guards run, then the fixed failure; the
      // map is ignored.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Ref
  getRef(String columnLabel)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getRef"}));
  }

  public final Blob
  getBlob(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // By-name Blob read with the same null pass-through as the index version.
      final Blob blob = this.jxtrResultSet.getBlob(columnName);
      if (blob == null)
      {
        return null;
      }
      return new JXTRDriverPassThruBlob
                   (this.jxtrDriverConfig,
                    blob);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final Clob
  getClob(final String columnName)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // By-name Clob read; null stays null and any other value is wrapped.
      final Clob clob = this.jxtrResultSet.getClob(columnName);
      if (clob == null)
      {
        return null;
      }
      return new JXTRDriverPassThruClob
                   (this.jxtrDriverConfig,
                    clob);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException
        (failure);
    }
  }

  public final Array
  getArray(final String columnName)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getArray"}));
  }

  public final Date
  getDate(final int columnIndex,
          Calendar cal)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The Calendar is forwarded unchanged to the wrapped set, and no null check is made on it
      // here.
      return this.jxtrResultSet.getDate(columnIndex,cal);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Date
  getDate(String columnName,
          Calendar cal)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getDate(columnName,cal);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Time
  getTime(final int columnIndex,
          Calendar cal)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // Calendar-based time read, forwarded like getDate with a Calendar.
      return this.jxtrResultSet.getTime(columnIndex,cal);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Time
  getTime(String columnName,
          Calendar cal)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getTime(columnName,cal);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Timestamp
  getTimestamp(final int columnIndex,
               Calendar cal)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      // The Calendar reaches the wrapped set as given; zone conversion, if any, happens there.
      return this.jxtrResultSet.getTimestamp(columnIndex,cal);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final Timestamp
  getTimestamp(String columnName,
               Calendar cal)
    throws SQLException
  {
    try
    {
      this.checkState();
      this.checkRow();
      return this.jxtrResultSet.getTimestamp(columnName,cal);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final URL
  getURL(final int columnIndex)
    throws SQLException
  {
    // Both URL getters fail with code 1 and the same method name, whatever column is requested.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getURL"}));
  }

  public final URL
  getURL(String columnName)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getURL"}));
  }

  /*
   **********************************************************************
   **  End : java.sql.ResultSet methods
   **********************************************************************
   */

  public final <T> T
  getObject(final String columnLabel,
            Class<T> type)
    throws SQLException
  {
    // Both typed getObject overloads fail with code 1 and the same name before any state or row
    // check; the type argument is never read.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getObject"}));
  }

  public final <T> T
  getObject(final int columnIndex,
            Class<T> type)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getObject"}));
  }

  public final void
  updateAsciiStream(final String columnLabel,
                    InputStream x,
                    long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      // The long-length stream updates behave exactly like the int-length ones: open check, then
      // the read-only error.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateAsciiStream(final int columnIndex,
                    InputStream x,
                    long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateAsciiStream(final int columnIndex,
                    InputStream x)
    throws SQLException
  {
    try
    {
      this.checkState();
      // Stream updates without a length are refused the same way, without reading the stream.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateAsciiStream(final String columnLabel,
                    InputStream x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBinaryStream(final int columnIndex,
                     InputStream x,
                     long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBinaryStream(final String columnLabel,
                     InputStream x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBinaryStream(final String columnLabel,
                     InputStream x,
                     long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBinaryStream(final int columnIndex,
                     InputStream x)
    throws SQLException
  {
    try
    {
      // The stream argument is left untouched, as in every other update.
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateCharacterStream(final int columnIndex,
                        Reader reader,
                        long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateCharacterStream(final String columnLabel,
                        Reader reader,
                        long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateCharacterStream(final String columnLabel,
                        Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateCharacterStream(final int columnIndex,
                        Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      // Reader-based updates follow the same rule: open check, read-only error, reader neither
      // read nor closed.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBlob(final String columnLabel,
             InputStream x,
             long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBlob(final String columnLabel,
             InputStream x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBlob(final int columnIndex,
             InputStream x)
    throws SQLException
  {
    try
    {
      this.checkState();
      // Blob updates from a stream are refused like the Blob-object form.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateBlob(final int columnIndex,
             InputStream x,
             long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateClob(final int columnIndex,
             Reader reader,
             long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateClob(final int columnIndex,
             Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      // Clob updates from a Reader are refused without reading it.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateClob(final String columnLabel,
             Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateClob(final String columnLabel,
             Reader reader,
             long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final java.sql.RowId
  getRowId(final String columnLabel)
    throws SQLException
  {
    // RowId reads fail with code 1 without any state check, while the matching updateRowId runs
    // the open check first.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getRowId"}));
  }

  public final java.sql.RowId
  getRowId(final int columnIndex)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getRowId"}));
  }

  public final void
  updateRowId(final int columnIndex,
              java.sql.RowId x)
    throws SQLException
  {
    try
    {
      this.checkState();
      // Same open-then-read-only shape as the other updates.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateRowId(final String columnLabel,
              java.sql.RowId x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final int
  getHoldability()
    throws SQLException
  {
    try
    {
      this.checkState();
      // Reports CLOSE_CURSORS_AT_COMMIT on an open set; this is one of the two holdability values
      // checkResultSetParameters accepts.
      return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  isClosed()
    throws SQLException
  {
    // Reads only the local flag, so it never throws. It does not ask the wrapped set whether it
    // was closed by another route.
    return this.isClosed;
  }

  public final void
  updateNString(final String columnLabel,
                String x)
    throws SQLException
  {
    try
    {
      this.checkState();
      // National-string updates are refused the same way as updateString.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNString(final int columnIndex,
                String x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNClob(final String columnLabel,
              Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      // NClob updates follow the common update pattern, whatever the argument types.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNClob(final int columnIndex,
              Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNClob(final int columnIndex,
              java.sql.NClob x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNClob(final String columnLabel,
              Reader reader,
              long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNClob(final String columnLabel,
              java.sql.NClob x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNClob(final int columnIndex,
              Reader reader,
              long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final java.sql.NClob
  getNClob(final int columnIndex)
    throws SQLException
  {
    // NClob reads are refused outright with code 1, while getClob returns a pass-through wrapper.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getNClob"}));
  }

  public final java.sql.NClob
  getNClob(final String columnLabel)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getNClob"}));
  }

  public final java.sql.SQLXML
  getSQLXML(final String columnLabel)
    throws SQLException
  {
    // getSQLXML fails with code 1 for any column; getObject is where column-info values become
    // XMLType objects.
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getSQLXML"}));
  }

  public final java.sql.SQLXML
  getSQLXML(final int columnIndex)
    throws SQLException
  {
    throw this.jxtrDriverConfig.createSQLException
      (new JXTRDriverException
         (1,
          new String[] {"ResultSet.getSQLXML"}));
  }

  public final void
  updateSQLXML(final String columnLabel,
               java.sql.SQLXML x)
    throws SQLException
  {
    try
    {
      this.checkState();
      // SQLXML updates follow the common read-only pattern after the open check.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateSQLXML(final int columnIndex,
               java.sql.SQLXML x)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final String
  getNString(final String columnLabel)
    throws SQLException
  {
    // Delegates to getString, which runs the checks and the error conversion itself, so no second
    // try block is needed here.
    return this.getString(columnLabel);
  }

  public final String
  getNString(final int columnIndex)
    throws SQLException
  {
    // Index form of the same delegation: national strings are read exactly like ordinary ones.
    return this.getString(columnIndex);
  }

  public final Reader
  getNCharacterStream(final int columnIndex)
    throws SQLException
  {
    // National-character streams use the same path as getCharacterStream, with no separate
    // conversion.
    return this.getCharacterStream(columnIndex);
  }

  public final Reader
  getNCharacterStream(final String columnLabel)
    throws SQLException
  {
    return this.getCharacterStream(columnLabel);
  }

  public final void
  updateNCharacterStream(final int columnIndex,
                         Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      // National-character stream updates are refused like the other stream updates.
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNCharacterStream(final String columnLabel,
                         Reader reader)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNCharacterStream(final String columnLabel,
                         Reader reader,
                         long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final void
  updateNCharacterStream(final int columnIndex,
                         Reader reader,
                         long length)
    throws SQLException
  {
    try
    {
      this.checkState();
      throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final <T> T
  unwrap(Class<T> iface)
    throws SQLException
  {
    try
    {
      // Only the wrapped JXTRResultSet is tested, not this wrapper, so a type implemented by this
      // class but not by the wrapped set fails. No open check runs. A null iface throws
      // NullPointerException here, which is converted like any other failure.
      if (iface.isInstance(this.jxtrResultSet))
        return iface.cast(this.jxtrResultSet);
      // Any other interface gets UNSUPPORTED_METHOD naming ResultSet.unwrap.
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD, new String[] {"ResultSet.unwrap"});
    }
    catch (final Throwable failure)
    {
      throw this.jxtrDriverConfig.createSQLException(failure);
    }
  }

  public final boolean
  isWrapperFor(Class<?> iface)
    throws SQLException
  {
    // Returns true exactly when unwrap would return the wrapped set. Without a try block, a null
    // iface escapes as a NullPointerException rather than as an SQLException.
    return iface.isInstance(this.jxtrResultSet);
  }
}
