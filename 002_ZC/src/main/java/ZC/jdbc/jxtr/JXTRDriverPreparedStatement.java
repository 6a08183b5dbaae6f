/*
 * Implements PreparedStatement on top of the JXTRDriverStatement base by driving a JXTRQuery taken
 * from a JXTRStatement. Each constructor lets the base store connection and result-set options,
 * passes the driver statement to resumeSqlXml, then fetches the query, gives it preferred JDBC
 * statement type 1 and applies configuration settings. Setters and execute methods call checkState
 * first and then forward to jxtrQuery. Stream, LOB, Ref, Array, URL, RowId, SQLXML and Calendar
 * setters throw a JXTRDriverException instead. Whatever its type, a failure inside a public method
 * leaves as an SQLException built by the shared jxtrDriverConfig, while the package-private
 * constructors let JXTRException and JXTRDriverException pass unchanged.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRQuery;
import ZC.jxtr.JXTRResultSet;
import ZC.jxtr.JXTRStatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class JXTRDriverPreparedStatement extends JXTRDriverStatement implements PreparedStatement
{
  /**
   * Query object that holds bound parameters and runs the statement; assigned by every constructor
   * and set to null by internalClose.
   */
  protected JXTRQuery jxtrQuery;

  /**
   * The SQL text reaches the query through driverStatement; this constructor does not read the sql
   * parameter.
   */
  JXTRDriverPreparedStatement(JXTRDriverConnection driverConnection, JXTRDriverConfig cfg, JXTRStatement driverStatement, String sql) throws JXTRException, JXTRDriverException, SQLException
  {
    super(driverConnection,cfg);
    
    // resumeSqlXml runs before the query is fetched, and all three constructors keep this order.
    resumeSqlXml(driverStatement); 
    
    // The query is obtained for this connection; exceptions here leave the constructor as they
    // are, not converted to SQLException, because the constructors declare JXTRException and
    // JXTRDriverException.
    jxtrQuery=driverStatement.getQueryStatement(driverConnection);
    // All three constructors pass the same value 1 as the preferred JDBC statement type; what it
    // selects is decided inside JXTRQuery.
    jxtrQuery.setPreferredJDBCStatType(1);
    // Runs last, once the query exists and its preferred type is set.
    applyConfigurationSettings(jxtrQuery);
  }

  /**
   * Same steps as the first constructor; resultSetType and resultSetConcurrency are handed only to
   * the base class.
   */
  JXTRDriverPreparedStatement(JXTRDriverConnection driverConnection, JXTRDriverConfig cfg, JXTRStatement driverStatement, String sql, int resultSetType, int resultSetConcurrency) throws JXTRException, JXTRDriverException, SQLException
  {
    super(driverConnection,cfg, resultSetType, resultSetConcurrency);
    
    resumeSqlXml(driverStatement); 
    
    jxtrQuery=driverStatement.getQueryStatement(driverConnection);
    
    jxtrQuery.setPreferredJDBCStatType(1);
    applyConfigurationSettings(jxtrQuery);
  }

  /**
   * Adds holdability, which also goes only to the base class; the query setup is identical.
   */
  JXTRDriverPreparedStatement(JXTRDriverConnection driverConnection, JXTRDriverConfig cfg, JXTRStatement driverStatement, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws JXTRException, JXTRDriverException, SQLException
  {
    super(driverConnection,cfg, resultSetType, resultSetConcurrency, resultSetHoldability);

    resumeSqlXml(driverStatement); 
    
    jxtrQuery=driverStatement.getQueryStatement(driverConnection);
    
    jxtrQuery.setPreferredJDBCStatType(1);
    applyConfigurationSettings(jxtrQuery);
  }

  /**
   * Both pass-through overrides throw UNDEFINED_ERROR on every call, so a prepared statement never
   * takes the pass-through path.
   */
  void createPassThru(String sql) throws JXTRDriverException, JXTRException, SQLException
  {
      throw new JXTRDriverException(JXTRDriverException.UNDEFINED_ERROR);
  }
  
  boolean resumePassThru(String sql) throws JXTRDriverException, JXTRException, SQLException
  {
      throw new JXTRDriverException(JXTRDriverException.UNDEFINED_ERROR);
  }
  
  /**
   * Copies the query's warnings into the base class's cache, then clears them on the query so the
   * same warnings are not copied again by a later call.
   */
  protected void cacheWarnings() throws JXTRException, SQLException
  {
      super.cacheWarnings(jxtrQuery.getWarnings());
      jxtrQuery.clearWarnings();
  }

  void internalClose() throws SQLException
  {
    // Base cleanup runs first, and only then is the query reference dropped.
    super.internalClose();
    jxtrQuery=null;
  }

  // Result set metadata is not available before execution
  public final ResultSetMetaData getMetaData() throws SQLException 
  {
    try
    {
      // Only checkState can make this method fail; when it passes, the result is always null.
      checkState();
      return null; 
    }
    catch (Throwable z)
    {
      throw jxtrDriverConfig.createSQLException(z);
    }
  }
  
  public final ResultSet executeQuery() throws SQLException 
  {
    try
    {
      checkState();
      // Warnings left from an earlier run are cleared before the query executes.
      clearWarnings();
      // Every execute variant runs the query through executeQuery; a null return means no result
      // set was produced.
      JXTRResultSet driverResultSet=jxtrQuery.executeQuery(); 
      if (driverResultSet!=null)
      {
        // checkDowngrade runs only when a result set came back, and before that result set is
        // wrapped.
        checkDowngrade();
        // The wrapper is stored in the inherited jxtrDriverResultSet field and returned; when the
        // query gives null, that field is set to null and null is returned.
        jxtrDriverResultSet=new JXTRDriverResultSet(jxtrDriverConnection, this, driverResultSet);
      }
      else jxtrDriverResultSet=null;
      return jxtrDriverResultSet;
    }
    catch (Throwable e)
    {
      // Failures from checkState, the query, checkDowngrade or the wrapper constructor all leave
      // through this one conversion.
      throw jxtrDriverConfig.createSQLException(e);
    }
  }
  
  // No update count is reported
  public final int executeUpdate() throws SQLException 
  {
    try
    {
      checkState();
      clearWarnings();
      // Goes down the same path as executeQuery, so a result set the query yields is still wrapped
      // and kept in jxtrDriverResultSet even though the caller only gets an int.
      JXTRResultSet driverResultSet=jxtrQuery.executeQuery(); 
      if (driverResultSet!=null)
      {
        checkDowngrade();
        jxtrDriverResultSet=new JXTRDriverResultSet(jxtrDriverConnection, this, driverResultSet);
      }
      else jxtrDriverResultSet=null;
      return 0;
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }
  
  public final boolean execute() throws SQLException 
  {
    try
    {
      checkState();
      clearWarnings();
      // Shares the executeQuery path; only the return value differs.
      JXTRResultSet driverResultSet=jxtrQuery.executeQuery(); 
      if (driverResultSet!=null)
      {
        checkDowngrade();
        jxtrDriverResultSet=new JXTRDriverResultSet(jxtrDriverConnection, this, driverResultSet);
        // true when the query produced a result set, now held in jxtrDriverResultSet; false when
        // it returned null.
        return true;
      }
      else 
      {
        jxtrDriverResultSet=null;
        return false;
      }
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }
  
  /**
   * Supported setters share one shape: checkState, then hand index and value to jxtrQuery
   * unchanged, so index range checks and type conversion are left to the query.
   */
  public final void setNull(int parameterIndex,int sqlType) throws SQLException 
  {
    try
    {
      checkState();
      jxtrQuery.setNull(parameterIndex, sqlType);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }
  
  public final void setNull(int parameterIndex,int sqlType,String typeName) throws SQLException 
  {
    try
    {
      checkState();
      // typeName is not passed on; only the index and SQL type reach the query, exactly as in the
      // two-argument form.
      jxtrQuery.setNull(parameterIndex, sqlType);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }

  public final void setBoolean(int parameterIndex,boolean x) throws SQLException 
  {
    try
    {
      checkState();
      // Primitive values are forwarded as given, with no conversion in this class.
      jxtrQuery.setBoolean(parameterIndex, x);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }

  public final void setByte(int parameterIndex,byte x) throws SQLException 
  {
    try
    {
      checkState();
      jxtrQuery.setByte(parameterIndex, x);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }
        
  public final void setShort(int parameterIndex,short x) throws SQLException 
  {
    try
    {
      checkState();
      jxtrQuery.setShort(parameterIndex, x);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }

  public final void setInt(int parameterIndex,int x) throws SQLException 
  {
    try
    {
      checkState();
      jxtrQuery.setInt(parameterIndex, x);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }
    
  public final void setLong(int parameterIndex,long x) throws SQLException 
  {
    try
    {
      checkState();
      jxtrQuery.setLong(parameterIndex, x);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
  }
  
    public final void setFloat(int parameterIndex,float x) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setFloat(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setDouble(int parameterIndex,double x) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setDouble(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setBigDecimal(int parameterIndex,BigDecimal x) throws SQLException 
    {
      try
      {
        checkState();
        // Object values such as BigDecimal, String, byte arrays, Date, Time and Timestamp go to
        // the query as the same reference, null included.
        jxtrQuery.setBigDecimal(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setString(int parameterIndex,String x) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setString(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setBytes(int parameterIndex,byte[] x) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setBytes(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setDate(int parameterIndex,Date x) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setDate(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setTime(int parameterIndex,Time x) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setTime(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setTimestamp(int parameterIndex,Timestamp x) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setTimestamp(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    /**
     * This stream setter and the stream, LOB, Ref, Array, URL and RowId setters below bind
     * nothing: once checkState passes they throw UNSUPPORTED_IN_SQLXML, which the catch turns into
     * an SQLException.
     */
    public final void setAsciiStream(int parameterIndex,InputStream x,int length) throws SQLException 
    {
      try
      {
        checkState();
        // Throwing inside the try sends this error through the same createSQLException conversion
        // as any real failure.
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setUnicodeStream(int parameterIndex,InputStream x,int length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setBinaryStream(int parameterIndex,InputStream x,int length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    /**
     * Empty body: there is no state check, and values already bound on jxtrQuery stay in place.
     */
    public final void clearParameters() throws SQLException 
    {
    }
    
    /**
     * Target SQL type and scale are forwarded unchanged; any conversion they call for happens in
     * the query.
     */
    public final void setObject(int parameterIndex,Object x,int targetSqlType,int scale) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setObject(parameterIndex, x, targetSqlType, scale);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setObject(int parameterIndex,Object x,int targetSqlType) throws SQLException 
    {
      try
      {
        checkState();
        jxtrQuery.setObject(parameterIndex, x, targetSqlType);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setObject(int parameterIndex,Object x) throws SQLException 
    {
      try
      {
        checkState();
        // With no target type given, the query alone decides how the object is bound.
        jxtrQuery.setObject(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    // Batch processing is not supported; the call is silently ignored
    public final void addBatch() throws SQLException 
    {
    }
    
    /**
     * Unlike the other stream setters, this one throws INVALID_BINDING rather than
     * UNSUPPORTED_IN_SQLXML.
     */
    public final void setCharacterStream(int parameterIndex,Reader reader, int length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.INVALID_BINDING);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
   
    public final void setRef(int parameterIndex,Ref x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setBlob(int parameterIndex,Blob x) throws SQLException 
    {
    try
    {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
    }
   
    public final void setClob(int parameterIndex,Clob x) throws SQLException 
    {
    try
    {
      checkState();
      throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
    }
    catch (Throwable e)
    {
      throw jxtrDriverConfig.createSQLException(e);
    }
    }
   
    public final void setArray(int parameterIndex,Array x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    /**
     * Calendar variants are refused even though the plain setDate, setTime and setTimestamp
     * forward to the query; the Calendar argument is never read.
     */
    public final void setDate(int parameterIndex,Date x,Calendar cal) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setTime(int parameterIndex,Time x,Calendar cal) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
    
    public final void setTimestamp(int parameterIndex,Timestamp x,Calendar cal) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }    
    
    public final void setURL(int parameterIndex,URL x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
   
  // Parameter metadata is not provided
  public final ParameterMetaData getParameterMetaData() throws SQLException 
  {
    try
    {
      // As in getMetaData, checkState is the only step that can fail; otherwise null is returned.
      checkState();
      return null;
    }
    catch (Throwable z)
    {
      throw jxtrDriverConfig.createSQLException(z);
    }
  }

    /**
     * JDBC 4 stream overloads, with or without a length, are refused the same way as the older
     * int-length forms.
     */
    public final void setAsciiStream(int parameterIndex, InputStream x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setBinaryStream(int parameterIndex, InputStream x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setCharacterStream(int parameterIndex, Reader reader) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    /**
     * Blob and Clob given as streams or readers are refused just like Blob and Clob objects.
     */
    public final void setBlob(int parameterIndex, InputStream x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setBlob(int parameterIndex, InputStream x, long length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setClob(int parameterIndex, Reader reader, long length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setClob(int parameterIndex, Reader reader) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    /**
     * RowId values cannot be bound, again with UNSUPPORTED_IN_SQLXML.
     */
    public final void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setNString(int parameterIndex, String x) throws SQLException 
    {
      try
      {
        checkState();
        // Routed to setString, so a national string is bound exactly like an ordinary one.
        jxtrQuery.setString(parameterIndex, x);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    /**
     * National character streams and every NClob form below are refused like the other stream and
     * LOB setters.
     */
    public final void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setNClob(int parameterIndex, Reader reader, long length) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setNClob(int parameterIndex, Reader reader) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    public final void setNClob(int parameterIndex, java.sql.NClob x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }

    /**
     * SQLXML objects cannot be bound as parameters either and fail with the same
     * UNSUPPORTED_IN_SQLXML error.
     */
    public final void setSQLXML(int parameterIndex, java.sql.SQLXML x) throws SQLException 
    {
      try
      {
        checkState();
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_IN_SQLXML);
      }
      catch (Throwable e)
      {
        throw jxtrDriverConfig.createSQLException(e);
      }
    }
}
