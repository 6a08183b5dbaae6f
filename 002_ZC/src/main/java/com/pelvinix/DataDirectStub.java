package com.pelvinix;

import ZC.jdbc.jxtr.JXTRStatementFactory;
import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRQuery;
import ZC.jxtr.JXTRResultSetWrapper;
import ZC.jxtr.JXTRStatement;
import ZC.jxtr.JXTRUpdate;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs the work of a db:/// scenario through the jxtr driver and the SQL/XML engine: the
 * scenario's query to an XML file, an XML document back as an update, syntax checks and the
 * column list of a table.
 */
public class DataDirectStub
{
  protected Properties m_props = new Properties();

  protected Connection m_con = null;

  /**
   * Hex form of the password field in scenario files and db:/// paths: two hex digits for each
   * UTF-8 byte.
   */
  public static class obfuscation
  {
    public obfuscation(Object o)
    {
    }

    public String encodeToHex(String s)
    {
      byte[] b = s.getBytes(StandardCharsets.UTF_8);
      StringBuffer hex = new StringBuffer();
      for (int i=0; i<b.length; i++)
      {
        hex.append(Character.forDigit((b[i] >> 4) & 0xF, 16));
        hex.append(Character.forDigit(b[i] & 0xF, 16));
      }
      return hex.toString();
    }

    public String decodeFromHex(String hex)
    {
      byte[] b = new byte[hex.length() / 2];
      for (int i=0; i<b.length; i++)
        b[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i + 2), 16);
      return new String(b, StandardCharsets.UTF_8);
    }
  }

  // sets the scenario's properties
  public void Init(Properties props)
  {
    m_props = new Properties();
    updaterties(props);
  }

  // adds or replaces properties of the scenario
  public void updaterties(Properties props)
  {
    m_props.putAll(props);
  }

  public Connection getConnection(String url, String user, String password) throws Exception
  {
    Class.forName(m_props.getProperty("JDBC_DRIVER_CLASS", "ZC.jdbc.jxtr.JXTRDriver"));
    Properties info = new Properties();
    if (user != null)
      info.setProperty("user", user);
    if (password != null)
      info.setProperty("password", password);
    return DriverManager.getConnection(url, info);
  }

  // the columns of a table, each a String[] with the column name first
  public Object[] getColumns(Connection con, String db, String schema, String table) throws SQLException
  {
    Vector columns = new Vector();
    ResultSet rs = con.getMetaData().getColumns(db, schema, table, "%");
    while (rs.next())
      columns.add(new String[] {rs.getString("COLUMN_NAME")});
    rs.close();
    return columns.toArray();
  }

  // true when the engine parses stmt; tag "select" or "update" also asks for that kind of statement
  public boolean checkSyntax(String stmt, String tag)
  {
    try
    {
      JXTRStatement s = new JXTRStatement(stmt);
      if ("select".equals(tag))
        return s.getStatementType() == JXTRStatement.TYPE_QUERY;
      if ("update".equals(tag))
        return s.getStatementType() == JXTRStatement.TYPE_UPDATE;
      return true;
    }
    catch (JXTRException e)
    {
      return false;
    }
  }

  // runs SELECT_QUERY and writes the XML to SQLX_OUTPUT_PATHNAME
  public void select() throws Exception
  {
    String sql = m_props.getProperty("SELECT_QUERY");
    m_con = getConnection(m_props.getProperty("JDBC_CONNECTION_URL"), m_props.getProperty("JDBC_CONNECTION_USER"), m_props.getProperty("JDBC_CONNECTION_PASSWORD"));
    Writer w = null;
    try
    {
      w = new OutputStreamWriter(new FileOutputStream(m_props.getProperty("SQLX_OUTPUT_PATHNAME")), "UTF-8");
      JXTRStatementFactory factory = (JXTRStatementFactory)m_con;
      if (new JXTRStatement(sql).getXmlClausesDetected())
      {
        JXTRQuery query = factory.createJXTRQuery(sql);
        query.executeWriter(w, true);
        query.close();
      }
      else
      {
        JXTRResultSetWrapper query = factory.createJXTRResultSetWrapper(sql, JXTRResultSetWrapper.ELEMENT_CENTRIC);
        if (m_props.getProperty("ROOT_NODE", "").length() > 0)
          query.setRowElementTag(m_props.getProperty("ROOT_NODE"));
        query.executeWriter(w, true);
        query.close();
      }
    }
    finally
    {
      if (w != null)
        w.close();
      stop();
    }
  }

  // runs UPDATE_QUERY with the document SQLX_INPUT_XML_PATHNAME bound to its first parameter
  public void update() throws Exception
  {
    m_con = getConnection(m_props.getProperty("JDBC_CONNECTION_URL"), m_props.getProperty("JDBC_CONNECTION_USER"), m_props.getProperty("JDBC_CONNECTION_PASSWORD"));
    Reader r = null;
    try
    {
      r = new InputStreamReader(new FileInputStream(m_props.getProperty("SQLX_INPUT_XML_PATHNAME")), "UTF-8");
      JXTRUpdate update = ((JXTRStatementFactory)m_con).createJXTRUpdate(m_props.getProperty("UPDATE_QUERY"));
      update.setReader(1, r);
      update.executeUpdate();
      update.close();
    }
    finally
    {
      if (r != null)
        r.close();
      stop();
    }
  }

  // ends the running query or update by closing its connection
  public void stop()
  {
    try
    {
      if (m_con != null)
        m_con.close();
    }
    catch (SQLException e)
    {
    }
    m_con = null;
  }
}
