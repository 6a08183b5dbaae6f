/*
 * Declares column-metadata queries whose names and parameter lists match
 * `java.sql.ResultSetMetaData`, each declared to throw `JXTRException`. Each method takes a column
 * number and returns that column's counts, names, types, flags or sizes.
 */
package ZC.jxtr;

public interface JXTRResultSetMetaData {

  public int getColumnCount() throws JXTRException;

  public boolean isAutoIncrement(int column) throws JXTRException;

  public String getColumnName(int column) throws JXTRException;

  /**
   * Returns a numeric type code. `getColumnTypeName` gives the database's name for the same type.
   */
  public int getColumnType(int column) throws JXTRException;

  public boolean isCaseSensitive(int column) throws JXTRException;

  public boolean isSearchable(int column) throws JXTRException;

  public boolean isCurrency(int column) throws JXTRException;

  /**
   * Returns an int rather than a boolean, like the JDBC method of the same name.
   */
  public int isNullable(int column) throws JXTRException;

  public boolean isSigned(int column) throws JXTRException;

  public int getColumnDisplaySize(int column) throws JXTRException;

  public String getColumnLabel(int column) throws JXTRException;

  public String getSchemaName(int column) throws JXTRException;

  /**
   * Precision and scale follow the same signatures as the JDBC methods.
   */
  public int getPrecision(int column) throws JXTRException;

  public int getScale(int column) throws JXTRException;

  public String getTableName(int column) throws JXTRException;

  public String getCatalogName(int column) throws JXTRException;

  public String getColumnTypeName(int column) throws JXTRException;

  public boolean isReadOnly(int column) throws JXTRException;

  public boolean isWritable(int column) throws JXTRException;

  public boolean isDefinitelyWritable(int column) throws JXTRException;

  /**
   * Returns a class name as a String, as the JDBC method of the same name does.
   */
  public String getColumnClassName(int column) throws JXTRException;
}
