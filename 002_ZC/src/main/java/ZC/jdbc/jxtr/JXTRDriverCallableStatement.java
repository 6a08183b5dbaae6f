/*
 * Gives a prepared statement the java.sql.CallableStatement surface, and every method this file
 * adds turns the call into an error instead of doing work. Each public method follows the same two
 * steps: it calls the inherited checkState(), and if that returns it throws a JXTRDriverException
 * with code INVALID_BINDING. A catch of Throwable then sends whichever exception came first
 * through jxtrDriverConfig.createSQLException, so callers only ever receive SQLException. The
 * constructors pass their arguments to JXTRDriverPreparedStatement unchanged. The two
 * package-private pass-through methods throw UNDEFINED_ERROR directly, with no conversion.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRStatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * All index-based parameter setters come from the parent, because none are declared here. Every
 * method declared here is final, so a subclass cannot change how these calls are rejected.
 */
public class JXTRDriverCallableStatement extends JXTRDriverPreparedStatement
    implements CallableStatement {

  /**
   * Passes connection, config, backend statement and SQL text straight to the parent constructor
   * and adds no state of its own, so any JXTRException, JXTRDriverException or SQLException it
   * declares can only come from that super call.
   */
  JXTRDriverCallableStatement(JXTRDriverConnection connection, JXTRDriverConfig jxtrDriverConfig, JXTRStatement jxtrStatement, String sql) throws JXTRException, JXTRDriverException, SQLException {
    super(connection, jxtrDriverConfig, jxtrStatement, sql);
  }

  /**
   * Same as the four-argument form, and also forwards resultSetType and resultSetConcurrency in
   * the same order; this class checks neither value.
   */
  JXTRDriverCallableStatement(JXTRDriverConnection connection, JXTRDriverConfig jxtrDriverConfig, JXTRStatement jxtrStatement, String sql, int resultSetType, int resultSetConcurrency) throws JXTRException, JXTRDriverException, SQLException {
    super(connection, jxtrDriverConfig, jxtrStatement, sql, resultSetType, resultSetConcurrency);
  }

  /**
   * Adds resultSetHoldability to the forwarded arguments; as with the other constructors, only the
   * parent looks at the values.
   */
  JXTRDriverCallableStatement(JXTRDriverConnection connection, JXTRDriverConfig jxtrDriverConfig, JXTRStatement jxtrStatement, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws JXTRException, JXTRDriverException, SQLException {
    super(connection, jxtrDriverConfig, jxtrStatement, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  /**
   * Ignores sql and always throws UNDEFINED_ERROR. There is no try block here, so the raw
   * JXTRDriverException reaches the package-level caller without passing through
   * createSQLException, unlike the public methods below.
   */
  void createPassThru(String sql) throws JXTRDriverException, JXTRException, SQLException {
    throw new JXTRDriverException(JXTRDriverException.UNDEFINED_ERROR);
  }

  /**
   * Never produces its boolean result: the throw is the only path, and sql is never read. As in
   * createPassThru, the exception is not converted to SQLException.
   */
  boolean resumePassThru(String sql) throws JXTRDriverException, JXTRException, SQLException {
    throw new JXTRDriverException(JXTRDriverException.UNDEFINED_ERROR);
  }

  /**
   * Neither parameterIndex nor sqlType is read, and nothing is recorded for later retrieval, so a
   * later getter has no registered output to return.
   */
  public final void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    try {
      // Runs before the INVALID_BINDING throw, so if checkState fails, its exception is the one
      // converted and the binding error is never even constructed.
      checkState();
      // Thrown unconditionally once checkState returns. Because every path ends in a throw, the
      // method needs no further statements, and the getters below compile without a return.
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      // Because the catch takes any Throwable, both this method's own exception and anything
      // unchecked from checkState leave as the SQLException built by the config. That keeps the
      // throws clause limited to SQLException.
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The extra scale argument changes nothing; the result is the same conversion as in the
   * two-argument form.
   */
  public final void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * typeName is never examined, so a null and a real user-defined type name lead to the same
   * SQLException.
   */
  public final void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Because no getter here ever returns a value, there is no last read for this to describe; it
   * throws rather than answering false.
   */
  public final boolean wasNull() throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Example: getString(1) on a statement whose checkState passes builds INVALID_BINDING, converts
   * it, and throws SQLException; the caller never sees a String, not even null.
   */
  public final String getString(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Does not fall back to false; the caller gets an exception, never a default primitive.
   */
  public final boolean getBoolean(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No byte is produced; the index is not range-checked before the throw, so index 0 and index 1
   * fail the same way.
   */
  public final byte getByte(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Same pattern for short: the state check, then a rejection that is converted to SQLException.
   */
  public final short getShort(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * For getInt(-5) the negative index is never inspected; the outcome depends only on checkState.
   */
  public final int getInt(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No long default such as 0 is returned; every completed call ends in the converted exception.
   */
  public final long getLong(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * float result is never computed, so no NaN or zero stands in for a missing value.
   */
  public final float getFloat(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * double variant; identical flow to the other primitive getters above.
   */
  public final double getDouble(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * This is the two-argument form, which JDBC deprecates; scale is ignored and no rounding takes
   * place.
   */
  public final BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No byte array is allocated or returned, so nothing is shared with the caller.
   */
  public final byte[] getBytes(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No java.sql.Date is built; the result does not depend on any calendar or time zone.
   */
  public final Date getDate(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Time getter by index; same check-then-reject flow.
   */
  public final Time getTime(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Timestamp getter by index; no nanosecond handling happens because no value is read.
   */
  public final Timestamp getTimestamp(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The generic getter is rejected too, so callers cannot reach a value through getObject instead
   * of a typed getter.
   */
  public final Object getObject(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Single-argument getBigDecimal; shares the outcome of the deprecated scale form above.
   */
  public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The raw Map of type mappings is never consulted, so a null map, an empty map and a populated
   * one give the same SQLException.
   */
  public final Object getObject(int parameterIndex, Map map) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No Ref object is created.
   */
  public final Ref getRef(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No Blob is created, so there is no large object for the caller to free afterward.
   */
  public final Blob getBlob(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Clob getter; like getBlob, it creates no handle that would need freeing.
   */
  public final Clob getClob(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No java.sql.Array is produced.
   */
  public final Array getArray(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * cal is never read, so no time-zone adjustment is applied before the rejection.
   */
  public final Date getDate(int parameterIndex, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Calendar-based Time getter; the Calendar object is left exactly as passed.
   */
  public final Time getTime(int parameterIndex, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Calendar-based Timestamp getter; same outcome as the overload without a Calendar.
   */
  public final Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Name-based registration: parameterName is not looked up, so an unknown name and a valid one
   * fail the same way.
   */
  public final void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * scale is ignored, as in the index-based three-argument form.
   */
  public final void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * typeName is ignored; the name-based form behaves the same as the index-based one.
   */
  public final void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * URL getter by index; no java.net.URL is constructed, so no malformed-URL error can arise.
   */
  public final URL getURL(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Name-based setters are all declared here and all reject; val is not stored, so nothing is
   * bound for a later execute.
   */
  public final void setURL(String parameterName, URL val) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * setNull by name binds no null; sqlType is not validated against java.sql.Types.
   */
  public final void setNull(String parameterName, int sqlType) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * boolean setter by name; x is discarded.
   */
  public final void setBoolean(String parameterName, boolean x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * byte setter by name; x is discarded.
   */
  public final void setByte(String parameterName, byte x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * short setter by name; x is discarded.
   */
  public final void setShort(String parameterName, short x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Example: setInt("id", 7) passes checkState, then throws INVALID_BINDING, and the 7 is never
   * recorded anywhere.
   */
  public final void setInt(String parameterName, int x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * long setter by name; same as setInt.
   */
  public final void setLong(String parameterName, long x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * float setter by name; no conversion or range check on x.
   */
  public final void setFloat(String parameterName, float x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * double setter by name; x is discarded.
   */
  public final void setDouble(String parameterName, double x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * A null BigDecimal is not treated as SQL NULL; it is simply never examined.
   */
  public final void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * String setter by name; x is neither copied nor kept.
   */
  public final void setString(String parameterName, String x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The byte array is not read, copied or retained, so the caller may reuse it freely after the
   * exception.
   */
  public final void setBytes(String parameterName, byte[] x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Date setter by name; x is discarded.
   */
  public final void setDate(String parameterName, Date x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Time setter by name; x is discarded.
   */
  public final void setTime(String parameterName, Time x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Timestamp setter by name; x is discarded.
   */
  public final void setTimestamp(String parameterName, Timestamp x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The stream is neither read nor closed here; it stays open and owned by the caller, and length
   * is ignored.
   */
  public final void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Binary stream with an int length; like the ASCII form, x is left unread and unclosed.
   */
  public final void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * targetSqlType and scale are not checked, so even an unknown type code leads to INVALID_BINDING
   * rather than a type error.
   */
  public final void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Three-argument setObject by name; same flow without the scale.
   */
  public final void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The plain setObject form does no type inference on x before rejecting.
   */
  public final void setObject(String parameterName, Object x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The Reader is not consumed, so its position is unchanged when the exception reaches the
   * caller.
   */
  public final void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Date with a Calendar; cal is ignored.
   */
  public final void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Time with a Calendar; cal is ignored.
   */
  public final void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Timestamp with a Calendar; cal is ignored.
   */
  public final void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * setNull with typeName: both sqlType and typeName are unused.
   */
  public final void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Named getters mirror the index getters: parameterName is never resolved to a position.
   */
  public final String getString(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Returns no boolean default; the call always ends by throwing.
   */
  public final boolean getBoolean(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * byte getter by name.
   */
  public final byte getByte(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * short getter by name.
   */
  public final short getShort(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Example: getInt("result") converts INVALID_BINDING into SQLException, so code expecting 0 for
   * a missing value never gets it.
   */
  public final int getInt(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * long getter by name.
   */
  public final long getLong(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * float getter by name.
   */
  public final float getFloat(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * double getter by name.
   */
  public final double getDouble(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No byte array is returned for the named parameter.
   */
  public final byte[] getBytes(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Date getter by name.
   */
  public final Date getDate(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Time getter by name.
   */
  public final Time getTime(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Timestamp getter by name.
   */
  public final Timestamp getTimestamp(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Generic named getter; no Object is produced.
   */
  public final Object getObject(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * BigDecimal getter by name.
   */
  public final BigDecimal getBigDecimal(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * As in the index form, the raw Map is never read.
   */
  public final Object getObject(String parameterName, Map map) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Ref getter by name.
   */
  public final Ref getRef(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Blob getter by name; no handle is created.
   */
  public final Blob getBlob(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Clob getter by name; no handle is created.
   */
  public final Clob getClob(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Array getter by name.
   */
  public final Array getArray(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Calendar form by name; cal is not read.
   */
  public final Date getDate(String parameterName, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Time with a Calendar by name; cal is not read.
   */
  public final Time getTime(String parameterName, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Timestamp with a Calendar by name; cal is not read.
   */
  public final Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * URL getter by name; no URL parsing takes place.
   */
  public final URL getURL(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The type argument is not inspected and no cast to T is attempted, so even a class the driver
   * could not convert to gets INVALID_BINDING, not a conversion error.
   */
  public final <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Named form of the Class-typed getter; same handling of type.
   */
  public final <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * long-length ASCII stream: length is not compared with the stream size, and x stays open.
   */
  public final void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Unlengthed ASCII stream; x is never read, so an unbounded stream causes no blocking here.
   */
  public final void setAsciiStream(String parameterName, InputStream x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Unlengthed binary stream; x is left untouched.
   */
  public final void setBinaryStream(String parameterName, InputStream x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * long-length binary stream; length and x are both unused.
   */
  public final void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Unlengthed character stream; the Reader is not read or closed.
   */
  public final void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * long-length character stream; same as the int-length form above.
   */
  public final void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No RowId is produced by index.
   */
  public final java.sql.RowId getRowId(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No RowId is produced by name.
   */
  public final java.sql.RowId getRowId(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The RowId x is discarded without being read.
   */
  public final void setRowId(String parameterName, java.sql.RowId x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * National-character string by name; x is not stored.
   */
  public final void setNString(String parameterName, String x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * NCharacterStream without a length; the Reader stays open and owned by the caller.
   */
  public final void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The long length is ignored, as in the other stream setters.
   */
  public final void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Reader-based NClob setter; the Reader is not read.
   */
  public final void setNClob(String parameterName, Reader reader) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The NClob x is not read and not freed, so the caller still owns it.
   */
  public final void setNClob(String parameterName, java.sql.NClob x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Lengthed NClob Reader; length is unused.
   */
  public final void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Reader-based Clob setter by name.
   */
  public final void setClob(String parameterName, Reader reader) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Lengthed Clob Reader; neither the Reader nor the length is read.
   */
  public final void setClob(String parameterName, Reader reader, long length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The Clob object is not read or freed.
   */
  public final void setClob(String parameterName, Clob x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * InputStream-based Blob setter; the stream is left unread.
   */
  public final void setBlob(String parameterName, InputStream x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Lengthed Blob stream; same as the unlengthed form.
   */
  public final void setBlob(String parameterName, InputStream x, long length) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The Blob x is not read or freed, so the caller keeps ownership.
   */
  public final void setBlob(String parameterName, Blob x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No NClob is created for the named parameter.
   */
  public final java.sql.NClob getNClob(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No NClob is created for the index.
   */
  public final java.sql.NClob getNClob(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * The SQLXML x is not read, so its readable or writable state is unchanged.
   */
  public final void setSQLXML(String parameterName, java.sql.SQLXML x) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No SQLXML object is produced by name.
   */
  public final java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No SQLXML object is produced by index.
   */
  public final java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * National-string getter by name.
   */
  public final String getNString(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * National-string getter by index.
   */
  public final String getNString(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No Reader is opened for the index, so there is nothing to close.
   */
  public final Reader getNCharacterStream(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * No Reader is opened for the name.
   */
  public final Reader getNCharacterStream(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Named character-stream getter; same result as the national-character form.
   */
  public final Reader getCharacterStream(String parameterName) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }

  /**
   * Index-based character-stream getter, like every method in this class, converts its exception
   * through jxtrDriverConfig.
   */
  public final Reader getCharacterStream(int parameterIndex) throws SQLException {
    try {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
    } catch (Throwable exx) {
      throw jxtrDriverConfig.createSQLException(exx);
    }
  }
}
