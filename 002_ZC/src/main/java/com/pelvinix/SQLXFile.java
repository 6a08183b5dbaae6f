/*
 * Exposes a relational data source as a file in the Stylus virtual file system: reading runs a
 * SQL/XML select and returns its XML output, and writing collects XML and feeds it to an update.
 * The constructor either parses a jdbc: path into connection properties and saves them through
 * setScenarios as a one-scenario meta-info XML file in a temp file under the file-system root, or
 * maps any other path to an existing local scenario file. getScenario and its helpers reparse that
 * file on every call. executeQuery, executeUpdate, checkSyntax and getXMLSample pass the resulting
 * Properties to the shared m_ddStub through Init before acting. close removes the generated
 * scenario file and the query output.
 */
package com.pelvinix;

import com.obdelor.stylus.io.StylusFile;
import com.obdelor.stylus.io.StylusFileHelpers;
import com.obdelor.stylus.io.StylusFileMgr;
import com.pelvinix.url.StUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a Relational database file system implementation.
 * It uses DataDirect SQL/XML drivers to query relational data, as an 
 * XML output stream.
 *
 * A connection path looks like the following:
 *   db:///jdbc:datadirect:jxtr:DRIVER_URL;PROPERTIES
 *
 * PROPERTIES is a semicolon delimited list of assignments, like: 
 * User=xxxx or Password=xxxxx (hex encoded). Table, schema, databasename,
 * Select and xmlforest are recognized as well.
 *
 * Example:
 * db:///jdbc:datadirect:jxtr:sqlserver://localhost:1433;DataBaseName=pubs;User=sa;Table=employee
 */
public class SQLXFile implements StylusFile
{
  /**
   * Meta-info XML file holding the scenarios; getScenario and getScenarios parse it through
   * m_path, and setScenarios overwrites it.
   */
  protected File m_file = null;

  /**
   * Select output file, created on the first executeQuery and reused by every later query on this
   * instance.
   */
  protected File m_queryOuput = null;

  protected String m_path;

  protected String m_sqlxoutputPath;

  protected String m_sqlxinputPath;

  protected boolean m_bReadOnly = false;

  protected DataDirectStub m_ddStub;

  protected boolean m_bDeleteFileOnClose = false;

  /**
   * The jdbc: form of the path, also used as the System property key that maps it to the generated
   * scenario file.
   */
  protected String m_connection;

  protected static boolean m_bTRACE = false;
  /**
   * Tracing to standard output is on whenever a TRACE system property is present, whatever its
   * value.
   */
  static
  {
    m_bTRACE = System.getProperty("TRACE") != null;
  }

  /**
   * File-system data for the "db" scheme, used by the constructor to check authorization before
   * any parsing.
   */
  static StylusFileMgr.CFSData s_stats;

  static
  {
    s_stats = StylusFileMgr.getCFSData("db");
  }

  /**
   * Output stream that buffers written XML in a temp file and, on close, runs the owning file's
   * update on it.
   */
  static class OutStream extends OutputStream
  {
    File m_tempXMLFile;

    OutputStream m_tempXMLOutputStream;

    SQLXFile m_sqlxfile;
    
    private final SQLXFile owner;

    public OutStream(SQLXFile sqlxFile)
    {
      owner = sqlxFile;
    }
    
    /**
     * Creates the temp file in the default temp directory; a failure is only printed, leaving both
     * temp fields null.
     */
    public OutStream(SQLXFile component, SQLXFile vpdfFile)
    {
      owner = component;
      try
      {
        m_tempXMLFile = File.createTempFile("xml", null);
        m_tempXMLOutputStream = new FileOutputStream(m_tempXMLFile);

        m_sqlxfile = vpdfFile;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * The temp stream is closed first so every byte is on disk before the update reads the file;
     * scenario 0 supplies the connection and UPDATE_QUERY.
     */
    public void close() throws IOException
    {
      try
      {
        if (m_tempXMLOutputStream != null)
        {
          m_tempXMLOutputStream.close();
        }
        Properties p = new Properties();
        m_sqlxfile.getScenario(0, p);
        p.setProperty("SQLX_INPUT_XML_PATHNAME", m_tempXMLFile.getAbsolutePath());
        m_sqlxfile.executeUpdate(p);
      }
      catch (Throwable e)
      {
        // Any failure, including a missing UPDATE_QUERY, reaches the caller as an IOException
        // carrying only the message.
        throw new IOException(e.getMessage());
      }
      finally
      {
        // The buffered XML is deleted whether or not the update succeeded.
        if (m_tempXMLFile != null)
          m_tempXMLFile.delete();
      }
    }

    public void flush() throws IOException
    {
      m_tempXMLOutputStream.flush();
    }

    public void write(byte[] b) throws IOException
    {
      m_tempXMLOutputStream.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
      m_tempXMLOutputStream.write(b, off, len);
    }

    public void write(int b) throws IOException
    {
      m_tempXMLOutputStream.write(b);
    }
  }

  public SQLXFile(String p) 
  {
    // p is the full virtual path
    if (!s_stats.isAuthorized())
      s_stats.licenseThrow("the Relational DB custom file system.");

    // License and root checks run outside the try, so their exceptions are not wrapped in
    // RuntimeException.
    SQLXFileSystem.chkRoot();
    try
    {
      if (m_bTRACE)
      	System.out.println("SQLXFile(String filename) " + p);

      if (p.startsWith("db:///"))
      {
      	p = p.substring("db:///".length());
      }

      if (p.startsWith("/"))
      	p = p.substring(1);
      	
      if (p.startsWith("jdbc:"))
      {
      	m_connection = p;
        // jdbc url:
      	Properties ddprops = new Properties();
        String jdbc_params = null;
        String querystring = null;
        String schemaname = null;
        String dbname = null;
        boolean bXmlForest = false;
        // When the path has no "://;" sequence, the whole path, parameters included, becomes the
        // connection URL; a path containing "://;" instead takes its connection settings from the
        // default connection file, and USE_DEFAULT_CONNECTION is set.
        boolean bNoProperties = p.indexOf("://;") == -1;
        if (bNoProperties)
          ddprops.setProperty("JDBC_CONNECTION_URL", p);
        else
        {
          loadDefaults(ddprops);
        }
        // These two values are set after any defaults, so they always win over the default file.
        ddprops.setProperty("JDBC_DRIVER_CLASS", "ZC.jdbc.jxtr.JXTRDriver");
        ddprops.setProperty("DATA_ENCRYPTED", "True");
        // Parameters start after the first ';'; for
        // "...:1433;DataBaseName=pubs;User=sa;Table=employee" the loop sees "DataBaseName=pubs",
        // then "User=sa", then "Table=employee".
        int idx = p.indexOf(';');
        if (idx > -1 && p.length() > idx)
        {
          jdbc_params = p.substring(idx+1);
          while (true)
          {
            // parse jdbc_params
            idx = jdbc_params.indexOf(';');
            if (idx ==-1)
              idx = jdbc_params.length();
            // An empty segment, as from ";;" or a trailing ';', ends parsing; later parameters are
            // ignored.
            if (idx < 1)
              break;
            String arg  = jdbc_params.substring(0, idx);
            if (idx < jdbc_params.length())
              jdbc_params = jdbc_params.substring(idx + 1);
            else
            {
              // Marks the last segment so the loop stops after handling it.
              idx = -1;
            }
            if (arg != null)
            {
              // A segment without '=' is skipped; names are matched case-insensitively and unknown
              // names are ignored.
              int i = arg.indexOf('=');
              if (i > -1)
              {
                String propname = arg.substring(0, i);
                String propvalue = "";
                if (i < arg.length())
                  propvalue = arg.substring(i+1);

                if (propname.compareToIgnoreCase("User") == 0)
                {
                    ddprops.setProperty("JDBC_CONNECTION_USER", propvalue);
                }
                else if (propname.compareToIgnoreCase("Password") == 0)
                {
                  // The password arrives hex encoded and is stored decoded; addScenario encodes it
                  // again when saving.
                  ddprops.setProperty("JDBC_CONNECTION_PASSWORD", (new DataDirectStub.obfuscation(null)).decodeFromHex(propvalue));
                }
                else if (propname.compareToIgnoreCase("Table") == 0)
                {
                  // Table is both the root element name and the table the select is built from.
                  ddprops.setProperty("ROOT_NODE", propvalue);
                  querystring = propvalue;
                }
                else if (propname.compareToIgnoreCase("schema") == 0)
                {
                  schemaname = propvalue;
                }
                else if (propname.compareToIgnoreCase("databasename") == 0)
                {
                  dbname = propvalue;
                }
                else if (propname.compareToIgnoreCase("Select") == 0)
                {
                  ddprops.setProperty("SELECT_QUERY", propvalue);
                }
                else if (propname.compareToIgnoreCase("xmlforest") == 0)
                {
                  // Only the exact text "true", in any case, switches to the XMLFOREST query
                  // below.
                  bXmlForest = "true".compareToIgnoreCase(propvalue) == 0;
                  ddprops.setProperty("xmlforest", propvalue);
                }
              }
            }
            if (idx <= -1)
              break;
          }
        }
        // A Table parameter replaces any SELECT_QUERY given by a Select parameter.
        if (querystring != null)
        {
          String schema = escapeName(querystring);
          // The database name is used only together with a schema: Table=employee, schema=dbo,
          // databasename=pubs gives pubs.dbo.employee, but databasename alone gives just employee.
          if (schemaname != null)
          {
            schema = escapeName(schemaname) + "." + schema;
            if (dbname != null)
              schema = escapeName(dbname) + "." + schema;
          }

          // Plain mode yields, for example, "SELECT * FROM pubs.dbo.employee".
          if (!bXmlForest)
          {
            ddprops.setProperty("SELECT_QUERY", "SELECT * FROM " + schema);
          }
          else
          {
            // Opens a connection only to read the table's column names; it is closed in the
            // finally below.
            DataDirectStub ds = new DataDirectStub();
            ds.Init(new Properties()); // init default props
            ds.updaterties(ddprops); // get these props set
            Connection con = ds.getConnection(ddprops.getProperty("JDBC_CONNECTION_URL"), ddprops.getProperty("JDBC_CONNECTION_USER"), ddprops.getProperty("JDBC_CONNECTION_PASSWORD"));
            try
            {
            Object[] columns = ds.getColumns(con, dbname, schemaname, querystring);
            StringBuffer xquery = new StringBuffer();
            xquery.append("SELECT XMLELEMENT( NAME \"").append(querystring).append("\", XMLFOREST(");
            for (int i=0; i<columns.length; i++)
            {
              String[] c = (String[])columns[i];
              // Each column's first string is its name; columns emp_id and fname give SELECT
              // XMLELEMENT( NAME "employee", XMLFOREST(t."emp_id", t."fname")) FROM
              // pubs.dbo.employee t.
              xquery.append("t.\"").append(c[0]).append("\"");
              if (i < columns.length-1)
                xquery.append(", ");
            }
            xquery.append(")) FROM ").append(schema).append(" t");
            ddprops.setProperty("SELECT_QUERY", xquery.toString());
            }
            finally
            {
              con.close();
            }
          }
        }
        File dbparent = new File(SQLXFileSystem.m_root);
        if (!dbparent.exists())
        {
          dbparent.mkdirs();
        }
        // The generated scenario file lives under the file-system root, which is created first if
        // absent.
        m_file = File.createTempFile("sqlxml", ".rdbxml", dbparent);
        m_path = m_file.getAbsolutePath();
        // Publishes the temp path under the connection string; close sets the property back to an
        // empty string.
        System.setProperty(this.m_connection, m_path);
        // Marks the file as generated, which makes it report read-only and a modified time of 0,
        // and makes close delete it.
        m_bDeleteFileOnClose = true;
        Object configs[] = new Object[1];
        configs[0] = ddprops;
        this.setScenarios(configs, 0);
      }
      else
      {
      	// Any other path must resolve to a local scenario file, since reads parse m_path as
      	// meta-info XML.
      	m_path = StUrl.newInstance(SQLXFileSystem.buildRealPath(p)).getLocalFilePath();
        m_file = new File(m_path);
      }
      m_ddStub = new DataDirectStub();
    }
    catch (Throwable e)
    {
      // All failures in the parsing above, including I/O and XML errors, reach the caller
      // unchecked.
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Every element of scenarios must be a Properties; the file is fully rewritten, without an XML
   * declaration.
   */
  public void setScenarios(Object[] scenarios, int currentScenario) throws Throwable
  {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

    Element el = doc.createElement("meta-info");
    el.setAttribute("CurrentScenario", Integer.toString(currentScenario));
    doc.appendChild(el);
    for (int i=0; i<scenarios.length; i++)
    {
      Properties p = (Properties)scenarios[i];
      addScenario(doc, el, p);
    }

    TransformerFactory tf = new TransformerFactoryImpl();
    Transformer t = tf.newTransformer();
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    FileOutputStream fos = new FileOutputStream(m_file);
    t.transform(new DOMSource(doc), new StreamResult(fos));
    fos.close();
  }
  
  /**
   * Writes connection settings as attributes and the queries as child elements of a new scenario
   * element.
   */
  protected void addScenario(Document doc, Element configElement, Properties p)
  {
    String strVal = "";
    Element el = doc.createElement("scenario");
    configElement.appendChild(el);
    el.setAttribute("JDBC_DRIVER_CLASS", "ZC.jdbc.jxtr.JXTRDriver");
    
    String[] scenarioProperties = new String[] {"JDBC_CONNECTION_URL", "JDBC_CONNECTION_USER", "JDBC_CONNECTION_PASSWORD", "ROOT_NODE", "xmlforest"};
    
    // With a default connection, URL, user and password are not saved; getScenarioInternal reloads
    // them from the default file.
    String strDefaultConnection = p.getProperty("USE_DEFAULT_CONNECTION");
    boolean defaultConnectionEnabled = false;
    if (strDefaultConnection != null && strDefaultConnection.compareTo("true") == 0)
    {
      defaultConnectionEnabled = true;
      el.setAttribute("USE_DEFAULT_CONNECTION", "true");
    }
  
    for (int i=0; i<scenarioProperties.length; i++)
    {
      strVal = p.getProperty(scenarioProperties[i]);
      // Missing properties are saved as empty attributes rather than omitted.
      if (strVal == null)
        strVal = "";
        
      if (m_bTRACE)
        System.out.println("save to XML " + scenarioProperties[i] + " " + strVal);
        
      if (!defaultConnectionEnabled || scenarioProperties[i].compareTo("JDBC_CONNECTION_URL") != 0 && scenarioProperties[i].compareTo("JDBC_CONNECTION_USER") != 0 && scenarioProperties[i].compareTo("JDBC_CONNECTION_PASSWORD") != 0)
      {
        // Marking DATA_ENCRYPTED tells getScenarioInternal to hex-decode the password when reading
        // it back.
        if (scenarioProperties[i].compareTo("JDBC_CONNECTION_PASSWORD") == 0)
        {
          strVal = (new DataDirectStub.obfuscation(null)).encodeToHex(strVal);
          el.setAttribute("DATA_ENCRYPTED", "True");
        }
        el.setAttribute(scenarioProperties[i], strVal);
      }
    }
  
    // Pairs of property name and element name; with length 4 the bound is 2, so i takes 0 and 2,
    // writing SELECT_QUERY into <select> and UPDATE_QUERY into <update>.
    String[] queryNames = new String[] {"SELECT_QUERY", "select", "UPDATE_QUERY", "update"};
    for (int i=0; i<=queryNames.length/2; i=i+2)
    {
      strVal = p.getProperty(queryNames[i]);
      if (strVal == null)
        strVal = "";
      Element csel = doc.createElement(queryNames[i+1]);
      csel.appendChild(doc.createTextNode(strVal));
      el.appendChild(csel);
    }
  }
  
  // DOM builder for the scenario files, with external entities switched off
  private static DocumentBuilder newDomBuilder() throws Throwable
  {
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    try
    {
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException e)
    {
      // parser does not support these features; keep its defaults
    }
    dbFactory.setExpandEntityReferences(false);
    return dbFactory.newDocumentBuilder();
  }

  /**
   * Fills scenarios with one Properties per scenario element and returns CurrentScenario, or -1
   * when it is absent or not a number.
   */
  public int getScenarios(Vector scenarios) throws Throwable
  {
    int res = -1;
    DocumentBuilder domBuilder = newDomBuilder();
    Document doc = domBuilder.parse(m_path);
    Element domel;
    try
    {
      domel = doc.getDocumentElement();
      // DOM returns an empty string for a missing attribute, which parseInt rejects, so res stays
      // -1.
      String attrVal = domel.getAttribute("CurrentScenario");
      if (attrVal != null)
        res = Integer.parseInt(attrVal);
    }
    catch (NumberFormatException e)
    {
    }

    NodeList elements = doc.getElementsByTagName("scenario");
    if (elements != null)
    {
      // The vector is resized to the scenario count, dropping or padding any earlier entries.
      scenarios.setSize(elements.getLength());
      for (int i=0; i<elements.getLength(); i++)
      {
        scenarios.set(i, new Properties());
        getScenarioInternal((Element)elements.item(i), i, (Properties)scenarios.get(i));
      }
    }
    return res;
  }
  
  /**
   * Reparses the file on each call; scenario must be a valid index, since an out-of-range item
   * yields a null element.
   */
  public void getScenario(int scenario, Properties prop) throws Throwable
  {
    DocumentBuilder domBuilder = newDomBuilder();
    DocumentBuilderFactory dbFactory = null;
    Document doc = null;
    if (m_bTRACE)
      System.out.println("configuration path " + m_path);
    doc = domBuilder.parse(m_path);

    Element scenarioEl = (Element)doc.getElementsByTagName("scenario").item(scenario);
    getScenarioInternal(scenarioEl, scenario, prop);
  }

  /**
   * Reads the first scenario of the default connection file in the bin directory's
   * Plugins/Configuration Files folder.
   */
  protected  void loadDefaults(Properties p) throws Throwable
  {
    DocumentBuilder domBuilder = newDomBuilder();
    DocumentBuilderFactory dbFactory = null;
    Document doc = null;

    try
    {
      String file = StylusFileHelpers.getBinDir() + File.separator + "Plugins" + File.separator + "Configuration Files" + File.separator + "defaultconnetion.xml";
      doc = domBuilder.parse(new File(file));
      Element el = null;
      el = (Element)doc.getElementsByTagName("scenario").item(0);
      getScenarioInternal(el, 0, p);
      p.setProperty("USE_DEFAULT_CONNECTION", "true");
    }
    catch (Throwable t)
    {
      // Any failure is only printed, leaving p with whatever was loaded so far and without the
      // USE_DEFAULT_CONNECTION flag.
      t.printStackTrace();
    }
  }

  /**
   * Defaults load first, so attributes in this scenario override them, except the connection trio,
   * which stays from the default file.
   */
  protected void getScenarioInternal(Element scenarioEl, int scenario, Properties prop) throws Throwable
  {
    Node domnode = null;
    NamedNodeMap configMap = scenarioEl.getAttributes();
    String strVal = "";
  
    String[] scenarioProperties = new String[] {"JDBC_DRIVER_CLASS", "JDBC_CONNECTION_URL", "JDBC_CONNECTION_USER", "JDBC_CONNECTION_PASSWORD", "ROOT_NODE", "SQLX_MAX_ROWS", "xmlforest"};
    domnode = configMap.getNamedItem("USE_DEFAULT_CONNECTION");
    boolean defaultConnectionEnabled = false;
    if (domnode != null && domnode.getNodeValue() != null && domnode.getNodeValue().toString().compareTo("true") == 0)
    {
      defaultConnectionEnabled = true;
      prop.setProperty("USE_DEFAULT_CONNECTION", "true");
    }
    if (defaultConnectionEnabled)
    {
      loadDefaults(prop); 
    }
    for (int i=0; i<scenarioProperties.length; i++)
    {
      // With a default connection, the URL, user and password attributes are skipped even if
      // present.
      if (!defaultConnectionEnabled || scenarioProperties[i].compareTo("JDBC_CONNECTION_URL") != 0 && scenarioProperties[i].compareTo("JDBC_CONNECTION_USER") != 0 && scenarioProperties[i].compareTo("JDBC_CONNECTION_PASSWORD") != 0)
      {
        domnode = configMap.getNamedItem(scenarioProperties[i]);
        if (domnode != null)
        {  
          if (m_bTRACE)
            System.out.println("load from XML " + scenarioProperties[i] + " " + domnode.getNodeValue().toString());
          strVal = domnode.getNodeValue().toString();
          // Decoding happens only when DATA_ENCRYPTED is present and non-empty; otherwise the
          // stored text is used as is.
          if (scenarioProperties[i].compareTo("JDBC_CONNECTION_PASSWORD") == 0)
          {
            if (configMap.getNamedItem("DATA_ENCRYPTED") != null && configMap.getNamedItem("DATA_ENCRYPTED").getNodeValue() != null && configMap.getNamedItem("DATA_ENCRYPTED").getNodeValue().toString().length() > 0)
              strVal = (new DataDirectStub.obfuscation(null)).decodeFromHex(strVal);
          }
          prop.setProperty(scenarioProperties[i], strVal);
        }
      }
    }

    // Only the first select and update elements count, and only their first child node's text.
    NodeList list = scenarioEl.getElementsByTagName("select");
    if (list.getLength() > 0)
    {
      Element el = (Element)list.item(0);
      Node n = el.getFirstChild();
      if (n !=  null)
        prop.setProperty("SELECT_QUERY", el.getFirstChild().getNodeValue());
    }

    list = scenarioEl.getElementsByTagName("update");
    if (list.getLength() > 0)
    {
      Element el = (Element)list.item(0);
      Node n = el.getFirstChild();
      if (n !=  null)
        prop.setProperty("UPDATE_QUERY", el.getFirstChild().getNodeValue());
    }
  }

  /**
   * Returns false on any failure, which is printed and not rethrown; synchronized because it
   * reconfigures the shared m_ddStub.
   */
  public synchronized boolean checkSyntax(Properties props,
			 			  String stmt,
			 			  String tag)
  {

    boolean bResult = false;
    try
    {
      m_ddStub.Init(props);
      bResult = m_ddStub.checkSyntax(stmt, tag);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return bResult;
  }

  public synchronized void executeUpdate(Properties props) throws Throwable
  {
    String query = props.getProperty("UPDATE_QUERY");
    // Checked before Init so the stub is not reconfigured for a scenario lacking an update.
    if (query == null)
      throw new RuntimeException("UPDATE Query has not been defined for this data source");
    m_ddStub.Init(props);
    m_ddStub.update();
  }

  /**
   * Always uses scenario 0, not the file's CurrentScenario.
   */
  public void executeQuery() throws Throwable
  {
    Properties preset_props = new Properties();
    getScenario(0, preset_props);
    executeQuery(preset_props);
  }

  public synchronized void executeQuery(Properties props) throws Throwable
  {
    // The output path is fixed after the first call, so each later query targets the same file.
    if (m_queryOuput == null)
    {
      m_queryOuput = File.createTempFile("sqlx", null);
      m_sqlxoutputPath = m_queryOuput.getAbsolutePath();
    }
    props.setProperty("SQLX_OUTPUT_PATHNAME", m_sqlxoutputPath);
    m_ddStub.Init(props);
    m_ddStub.select();
  }

  public void stop()
  {
    m_ddStub.stop();
  }

  public InputStream getInputStream() throws IOException
  {
    InputStream is = null;

    // Directories yield null instead of a stream.
    if (isDirectory() || isDots())
      return null;

    try
    {
      // The query reruns on every call; the caller owns and must close the returned stream.
      executeQuery();
    }
    catch (Throwable e)
    {
			if (m_bTRACE)
      	e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    is = new FileInputStream(m_sqlxoutputPath);
    return is;
  }

  /**
   * Null until the first query has run.
   */
  public String getInputStreamName()
  {
    return m_sqlxoutputPath;
  }

  /**
   * Nothing is written to the data source until the returned stream is closed.
   */
  public OutputStream getOutputStream() throws IOException
  {
    return new OutStream(this, this);
  }

  /**
   * Maps the local scenario file path back into the virtual file system.
   */
  public String getPath()
  {
    String path = m_file.getPath();
    return SQLXFileSystem.buildVirtualPath(path);
  }

  public String getName()
  {
    return m_file.getName();
  }

  public String toString()
  {
    return getPath();
  }

  public StylusFile[] listFiles()
  {
    SQLXFile[] files = new SQLXFile[0];
    // A non-directory, including every generated scenario file, has no children.
    if (m_file.isDirectory())
    {
      File[] children = m_file.listFiles();
      if (children != null)
      {
        files = new SQLXFile[children.length];
        for (int i = 0; i < children.length; i++)
        {
          // Each child goes through the full constructor, including the authorization check, so
          // one failure aborts the listing.
          files[i] = new SQLXFile(SQLXFileSystem.buildVirtualPath((children[i].getPath())));
        }
      }
    }
    return files;
  }

  public boolean isDirectory()
  {
    return m_file.isDirectory();
  }

  public long length()
  {
    return m_file.length();
  }

  /**
   * Generated files always report read-only, while getOutputStream still accepts writes through
   * the update path.
   */
  public boolean isReadOnly()
  {
    if (m_bDeleteFileOnClose)
      return true;
    return !m_file.canWrite();
  }

  public boolean isDots()
  {
    return false;
  }
  
  public boolean isHidden()
  {
    return m_file.isHidden();
  }
  
  public boolean isLink()
  {
    return false;
  }

  public void copyFromFile(String filePathname) throws IOException
  {
    try
    {
      Properties props = new Properties();  
      getScenario(0, props); // retrieve predefined connection properties
      props.setProperty("SQLX_INPUT_XML_PATHNAME", filePathname);
      executeUpdate(props);
    }
    catch (Throwable e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public void copyToFile(String filePathname) throws IOException
  {
    StylusFileHelpers.copyToFile(this, filePathname);
  }

  /**
   * Generated files report 0 because their temp file's time says nothing about the data source.
   */
  public long getModifiedTime()
  {
    long mlnModified = 0;
    if (!m_bDeleteFileOnClose)
      mlnModified = m_file.lastModified();
    return mlnModified;
  }

  /**
   * Does not reset the fields; m_queryOuput keeps its path, so a later query writes to the same
   * path again.
   */
  public synchronized void close()
  {
    if (m_bDeleteFileOnClose)
    {
      System.setProperty(m_connection, "");
      m_file.delete();
    }

    if (m_queryOuput != null && m_queryOuput.exists())
    {
      // A failed delete of the query output throws, after the scenario file has already been
      // handled.
      if (!m_queryOuput.delete())
        throw new RuntimeException("Cannot delete\n\n" + m_queryOuput.getAbsolutePath());
    }
  }
  
  /**
   * Runs scenario 0's select limited to two rows and returns its output as a UTF-8 string.
   */
  public String getXMLSample() throws Throwable
  {
    String strResult = "";
    Properties preset_props = new Properties();
    getScenario(0, preset_props);
    
    File xmlresult = File.createTempFile("sqlx", null);
    try
    {
    String strPath = xmlresult.getAbsolutePath();
    preset_props.setProperty("SQLX_MAX_ROWS", "2");
    preset_props.setProperty("SQLX_OUTPUT_PATHNAME", strPath);
    m_ddStub.Init(preset_props);
    m_ddStub.select();
    InputStream is = new FileInputStream(xmlresult);
    int readBytes = -1;

    ByteArrayOutputStream strb = new ByteArrayOutputStream();
    byte chunk[] = new byte[1024];
    // Reads to end of stream in 1024-byte chunks so output of any size is collected.
    while ((readBytes = is.read(chunk)) > -1)
    {
      strb.write(chunk, 0, readBytes);
    }
    strResult = strb.toString("UTF-8");
    is.close();
    }
    finally
    {
    // The sample file is deleted even when the select or read fails.
    xmlresult.delete();
    }
    return strResult;
  }

  /**
   * Quotes a name containing a space unless it already starts with a quote: order details becomes
   * "order details", while employee is unchanged.
   */
  public static String escapeName(String schema)
  {
    if (schema.indexOf(" ") > -1 && !schema.startsWith("\""))
      schema = "\"" + schema + "\"";
    return schema;
  }  
  
  public static void main(String[] args)
  {
    // This path has no "://;", so its whole text becomes the connection URL and Table=employee
    // builds the select.
    SQLXFile vpdfile = new SQLXFile("jdbc:datadirect:jxtr:sqlserver://localhost:1433;DataBaseName=pubs;User=sa;Table=employee");
    try
    {
      vpdfile.getInputStream();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
}
