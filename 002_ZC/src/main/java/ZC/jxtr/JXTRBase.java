package ZC.jxtr;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Provides functionality that is common to JXTRLoader and
 * JXTRWriter.
 *
 */
public abstract class JXTRBase {

  /**
   * By default, statements are closed after each load unless
   * setPreparedStatementCloseBehaviour(false) is called.
   */
  static final boolean DEFAULT_CLOSE_JDBC_STATEMENTS = true;

  boolean closeJDBCPreparedStatements;
  
  /**
   * This stays null unless a subclass assigns it. While it is null, unlock always returns false.
   */
  JXTRLicense lic;
  
  /**
   * Warnings are collected per instance. getWarnings and clearWarnings both delegate here.
   */
  JXTRWarningContainer warningContainer;

  /**
   * Used with {@code setTimestampEncoding(int)}
   * @see #setTimestampEncoding
   */
  public static final int TIMESTAMP_AS_ODBC = 1;

  /**
   * Used with {@code setTimestampEncoding(int)}. This is
   * the default timestamp encoding.
   * @see #setTimestampEncoding
   */
  public static final int TIMESTAMP_AS_ISO8601 = 2;


  /**
   * Used with {@code setBinaryEncoding(int)}.
   * @see #setBinaryEncoding
   */
  public static final int BINARY_AS_BASE64 = 1;

  /**
   * Used with {@code setBinaryEncoding(int)}. This is
   * the default binary encoding.
   * @see #setBinaryEncoding
   */
  public static final int BINARY_AS_HEX = 2;



  /**
   * Constructor: initializes common properties.
   */
  public JXTRBase() {
    // The license is deliberately not resolved here. Subclasses obtain it from their connection,
    // for example via getEmbeddedLicense.
    closeJDBCPreparedStatements = DEFAULT_CLOSE_JDBC_STATEMENTS;
    warningContainer = new JXTRWarningContainer();
  }

  /**
   * All {@code setXXXX} methods except {@code setNull}
   * and {@code setObject} can be called many times
   * for a given argument number. If the argument
   * number has not previously been assigned any
   * value then the {@code setXXXX} methods
   * simply assign that value to the argument number.
   * If the argument already has an assigned value
   * then the {@code setXXXX} method will
   * overwrite the previously assigned value with
   * the new value.
   *
   * @param index The argument number whose value
   * is to be set.
   * @param value The new {@code BigDecimal} value
   * for the argument.
   * @exception IllegalArgumentException Thrown when
   * index is < 1.
   * @see BigDecimal
   */
  public abstract void setBigDecimal(int index, BigDecimal value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setBoolean(int index, boolean value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setByte(int index, byte value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setBytes(int index, byte[] value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setInt(int index, int value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setObject(int index, Object value);

  /**
   * @see #setBigDecimal
   */
  public abstract void setObject(int index, Object value,
                                 int targetSqlType);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setObject(int index, Object value,
                                 int targetSqlType, int scale);
  /**
   * @see #setBigDecimal
   */
  public abstract void setString(int index, String value);

  /**
   * @see #setBigDecimal
   */
  public abstract void setShort(int index, short value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setLong(int index, long value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setFloat(int index, float value);

  /**
   * @see #setBigDecimal
   */
  public abstract void setDouble(int index, double value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setDate(int index, Date value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setTime(int index, Time value);
  
  /**
   * @see #setBigDecimal
   */
  public abstract void setTimestamp(int index, Timestamp value);

  /**
   * @see #setBigDecimal
   */
  public abstract void setNull(int index, int targetSqlType);

  /**
   * Sets the format used for representing {@code java.sql.Timestamp}
   * values in XML. The default format is ISO8601. The
   * ODBC format is of the form {@code yyyy-mm-dd hh:mm:ss.nnnnnnnnn}.
   * <p/>
   * The ODBC option is provided for legacy compliance and allows
   * direct import of nine digits of fractional seconds unlike the
   * ISO8601 format which allows for only three.
   *
   * @see #TIMESTAMP_AS_ODBC
   * @see #TIMESTAMP_AS_ISO8601
   * @see #getTimestampEncoding
   */
  public abstract void setTimestampEncoding(int timestampEncoding);
  
  /**
   * Returns the current timestamp format code being used.
   *
   * @see #setTimestampEncoding
   */
  public abstract int getTimestampEncoding();
  
  /**
   * Sets the format used for representing byte[] (SQL BINARY and VARBINARY)
   * values in XML. The default format is hexadecimal.
   * 
   * @see #BINARY_AS_BASE64
   * @see #BINARY_AS_HEX
   * @see #getBinaryEncoding
   */
  public abstract void setBinaryEncoding(int binaryEncoding);

  /**
   * Returns the current binary format code being used.
   *
   * @see #setBinaryEncoding
   */
  public abstract int getBinaryEncoding();
  
  
  /**
   * Sets the replacement value when reading null. The replacement value
   * is converted to the appropriate type value based on the type of the
   * column. If the original value is null and the replaceNull property
   * is not set, a JXTRException is thrown.
   *
   * The configured value must match the following patterns for the
   * corresponding types:
   *  short      = [+-]?[0-9]{1,5}
   *  int        = [+-]?[0-9]{1,10}
   *  long       = [+-]?[0-9]{1,19}
   *  float      = \x00
   *  double     = \x00
   *  boolean    = \x00 || \x01
   *  byte       = \x00 || \x01
   *  byte[]     = [0-9a-f]+
   *  java.sql.Date         = [0-9]{4}-(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|3[01])
   *  java.sql.Timestamp    = [0-9]{4}-(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|3[01]) ([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9].[0-9]{0,9}
   *  java.sql.Time         = ([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]
   *  java.math.BigDecimal  = [+-]?[0-9]{0,19}+(\.[0-9]{0,19})?[eE][-+][0-9]{1,10}?
   *  java.lang.String      = .+
   */
  public abstract void setNullReplacementValue(String value);

  /**
   * Sets the behaviour of the JDBC PreparedStatements and
   * ResultSets when calling JXTRLoader.load().
   * By default the closeJDBCPreparedStatements is set to true
   * which means all the JDBC statement and resultset objects are
   * closed after each load call which is desirable if you intend
   * to load large documents. If you intend to re-use your PreparedStatements
   * for faster queries you can set it to false.
   *
   * By default the JXTRLoader closes all PreparedStatements after each
   * call to the load.
   */
  public void setPreparedStatementCloseBehaviour(boolean close){
    // This only records the flag. It is honoured by whatever code performs the load.
    closeJDBCPreparedStatements = close;
  }

public boolean getPreparedStatementCloseBehaviour(){
  return closeJDBCPreparedStatements;
}

  
  /**
   * Closes this object and frees all resources. This
   * object may not be used after calling this method.
   * @exception JXTRException if this method is invoked
   * twice.
   */
  public abstract void close() throws JXTRException;
  
  /**
   * Returns the first driver warning if all prior warnings
   * have been ignored via {@code clearWarnings} or if no
   * warnings have occurred. Warnings are iterated using
   * the {@code getNextWarning} method on <code>JXTRWarning</code>
   * object returned by this method. {@code clearWarning}
   * and {@code getWarnings} effect the results
   * of one another.
   *
   * @see #clearWarnings
   */
  public JXTRWarning getWarnings() throws JXTRException {
    // Warnings are read from the shared container, so a clearWarnings call changes what this
    // returns.
    return warningContainer.getWarnings();
  }
  
  /**
   * Ignores warnings that have already occurred. {@code
   * getWarnings} and {@code clearWarnings} effect
   * the results of one another.
   *
   * @see #getWarnings
   */
  public void clearWarnings() throws JXTRException {
    warningContainer.clearWarnings();
  }

  /**
   * Sets the password for this license of the JXTR jar
   *
   * @param password Password for the license
   * @return true if password is correct
   */
  public boolean unlock(String password){
    // Without a license object, no password can be accepted.
    if(lic == null) return false;
    return lic.setPassword(password);
  }

  /**
   * Returns the decorated Connection or a Connection
   * that shares the same transaction as the decorated Connection.
   * Any transactions sharing a connection with the decorated
   * Connection must either commit or roll back before closing any
   * JDBC objects.
   * <p/>
   * @return  The connection being used
   */
  static Connection getEmbeddedConnection(Connection con){
    // The system property is read on every call, and its default is "no". Any other value,
    // compared ignoring case, keeps the wrapping connection instead of unwrapping it.
    if ((con instanceof JXTRConnectionExt)
        && System.getProperty("UseJXTRDriverConnection","no").equalsIgnoreCase("no")){
      // The inner connection shares the wrapper's transaction. It must be committed or rolled back
      // before JDBC objects are closed.
      return((JXTRConnectionExt)con).getEmbeddedConnection();
    } else {
      return con;
    }
  }

  /**
   * A wrapping connection supplies its own license. Any other connection gets a new license
   * created for it on each call.
   */
  static JXTRLicense getEmbeddedLicense(Connection con) throws JXTRException {
    if(con instanceof JXTRConnectionExt){
      return((JXTRConnectionExt)con).getJXTRLicense();
    } else {
      // Failures while creating the license propagate as JXTRException.
      return JXTRLicense.createJXTRLicense(con);
    }
  }
}
