/*
 * Presents column metadata from a JXTRResultSetMetaData through the JDBC ResultSetMetaData
 * interface. Most methods pass the column index through and return the answer as it comes. Column
 * label and name turn null into an empty string, and getColumnClassName replaces the class name of
 * the driver's XML column info with the XML type name. Any Throwable from the wrapped object
 * becomes an SQLException through the JXTRDriverConfig held alongside it. unwrap and isWrapperFor
 * test only the wrapped object, never this wrapper.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class JXTRDriverResultSetMetaData implements ResultSetMetaData 
{
    /**
     * Builds the SQLException that each method throws for any Throwable it catches.
     */
    private JXTRDriverConfig jxtrDriverConfig;

    private JXTRResultSetMetaData jxtrResultSetMetaData;

    /**
     * Package-private, so only code in this package can create one; neither argument is checked
     * for null.
     */
    JXTRDriverResultSetMetaData(JXTRResultSetMetaData pdpResultSetMetaData,JXTRDriverConfig cfg)
    {
        jxtrDriverConfig=cfg;
        jxtrResultSetMetaData=pdpResultSetMetaData;
    }
    
    public final int getColumnCount() throws SQLException 
    {
      try
      {
        // Column indexes in the other methods are passed through unchanged, so the accepted range
        // and the error for a bad index are decided by JXTRResultSetMetaData.
        return jxtrResultSetMetaData.getColumnCount();
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
    
    public final boolean isAutoIncrement(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isAutoIncrement(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
    
    public final boolean isCaseSensitive(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isCaseSensitive(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
    
    public final boolean isSearchable(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isSearchable(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
              
    public final boolean isCurrency(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isCurrency(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
              
    public final int isNullable(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isNullable(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
              
    public final boolean isSigned(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isSigned(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
              
    public final int getColumnDisplaySize(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.getColumnDisplaySize(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
              
    public final String getColumnLabel(int column) throws SQLException {
    try
    {
      String s=jxtrResultSetMetaData.getColumnLabel(column);
      // A null label from the wrapped object comes back as an empty string, so callers get a
      // non-null value; a non-null label passes through unchanged.
      if (s==null)
          return new String("");
      else 
          return  s;
    }
    catch (Throwable z)
    {
      throw jxtrDriverConfig.createSQLException(z);
    }
        
    }
              
    public final String getColumnName(int column) throws SQLException {
    try
    {                
        String s=jxtrResultSetMetaData.getColumnName(column);
        // Same null-to-empty rule as getColumnLabel.
        if (s==null)
            return new String("");
        else 
            return  s;
    }
    catch (Throwable z)
    {
      throw jxtrDriverConfig.createSQLException(z);
    }
    }

    public final String getSchemaName(int column) throws SQLException {
      try
      {
        // Unlike label and name, schema, table and catalog names are returned exactly as given,
        // null included.
        return jxtrResultSetMetaData.getSchemaName(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final int getPrecision(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.getPrecision(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
              
    public final int getScale(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.getScale(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final String getTableName(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.getTableName(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final String getCatalogName(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.getCatalogName(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final int getColumnType(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.getColumnType(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
    
    public final String getColumnTypeName(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.getColumnTypeName(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final boolean isReadOnly(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isReadOnly(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final boolean isWritable(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isWritable(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final boolean isDefinitelyWritable(int column) throws SQLException {
      try
      {
        return jxtrResultSetMetaData.isDefinitelyWritable(column);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
              
    // XML column info is exposed to JDBC clients as the driver's XML type
    public final String getColumnClassName(int column) throws SQLException {
      try
      {
        String s=jxtrResultSetMetaData.getColumnClassName(column);
        // Exact, case-sensitive match: when the wrapped object reports ZC.jxtr.JXTRColInfo the
        // caller gets ZC.jdbc.jxtr.XMLType, and every other class name is returned unchanged; a
        // null name fails at compareTo and reaches the caller as an SQLException.
        if (s.compareTo("ZC.jxtr.JXTRColInfo")==0)
            return "ZC.jdbc.jxtr.XMLType";
        return s;
          
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final <T> T unwrap(Class<T> iface) throws SQLException 
    {
      try
      {
        // Only the wrapped metadata object is tested; if it is not an instance of iface,
        // UNSUPPORTED_METHOD is thrown with ResultSetMetaData.unwrap as its argument.
        if (iface.isInstance(jxtrResultSetMetaData))
          return iface.cast(jxtrResultSetMetaData);
        throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD, new String[] {"ResultSetMetaData.unwrap"});
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }

    public final boolean isWrapperFor(Class<?> iface) throws SQLException 
    {
      try
      {
        // Uses the same test as unwrap, so it is true exactly when unwrap would return instead of
        // throwing.
        return iface.isInstance(jxtrResultSetMetaData);
      }
      catch (Throwable z)
      {
        throw jxtrDriverConfig.createSQLException(z);
      }
    }
}
