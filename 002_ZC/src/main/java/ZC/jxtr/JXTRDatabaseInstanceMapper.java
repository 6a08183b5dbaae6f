/*
 * Streams the rows of database tables out as XML content-handler events, for a whole catalog, one
 * schema or one table, as chosen by the static factories through queryType. Each public output
 * method (SAX reader, new or existing DOM/JDOM tree, Writer) first sets handler and
 * generateDocument and then calls generate(), which reads the identifier quote string, fetches
 * column metadata and dispatches to the catalog, schema or table mapping. The catalog and schema
 * mappings nest down to mapSQLTable2XML, which uses getTableData to build and run a SELECT per
 * table and emits one row element per result row with a child element per column. The xsi prefix
 * fields are shared state set by startXsiPrefix and read when nil columns and closing mappings are
 * written.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JXTRDatabaseInstanceMapper extends JXTRDatabaseMapperBase {

  // ---------------------------- Instance variables

  private String schemaLocation = null;

  /**
   * When true the handler gets startDocument/endDocument and the root may carry a schema location;
   * it is false when merging into an existing DOM node or JDOM element, where the xsi prefix is
   * looked up in that tree instead.
   */
  boolean generateDocument;

  private String xsiPrefix = null;

  /**
   * Records whether startXsiPrefix itself opened the xsi mapping, so the matching end code only
   * closes a mapping it started.
   */
  private boolean xsiPrefixOpened = false;

  /**
   * Qualified attribute name for nil columns, built from xsiPrefix, for example "xsi:nil".
   */
  private String xsNilQName = null;

  // ---------------------------- Database information

  private JXTRDatabaseInformation dbInfo = null;

  /**
   * Set at the start of each generate() call; empty when the driver reports a single space, so
   * identifiers are then written unquoted.
   */
  private String identifierQuote = null;

  // ---------------------------- Constants

  private static final String EMPTY = "";

  private static final String XSNIL = "nil";

  // =====================================================================================
  // ---------------------------- Factory methods

  public static JXTRDatabaseInstanceMapper createCatalogMapper(Connection connection, String catalog)
      throws JXTRException {
    // Passes "%" as the schema, the match-all wildcard of JDBC metadata patterns.
    return createCatalogMapper(connection, catalog, "%");
  }

  public static JXTRDatabaseInstanceMapper createCatalogMapper(Connection connection,
      String catalog, String schema) throws JXTRException {
    return createCatalogMapper(connection, catalog, schema, "%");
  }

  public static JXTRDatabaseInstanceMapper createCatalogMapper(Connection connection,
      String catalog, String schema, String table) throws JXTRException {
    // queryType 0 makes generate() run the catalog mapping; the schema factories use 1 and the
    // table factory uses 2.
    return new JXTRDatabaseInstanceMapper(connection, 0, catalog, schema, table);
  }

  public static JXTRDatabaseInstanceMapper createSchemaMapper(Connection connection,
      String catalog, String schema) throws JXTRException {
    return createSchemaMapper(connection, catalog, schema, "%");
  }

  public static JXTRDatabaseInstanceMapper createSchemaMapper(Connection connection,
      String catalog, String schema, String table) throws JXTRException {
    return new JXTRDatabaseInstanceMapper(connection, 1, catalog, schema, table);
  }

  public static JXTRDatabaseInstanceMapper createTableMapper(Connection connection,
      String catalog, String schema, String table) throws JXTRException {
    return new JXTRDatabaseInstanceMapper(connection, 2, catalog, schema, table);
  }

  // ---------------------------- Constructor

  private JXTRDatabaseInstanceMapper(Connection connection, int queryType, String catalog,
      String schema, String table) throws JXTRException {
    super(connection, queryType, catalog, schema, table);
  }

  // --------------------------- Method for instance parameters

  /**
   * Set schemaLocation
   * 
   * @param schemaLocation
   */
  public void setSchemaLocation(String schemaLocation) {
    this.schemaLocation = schemaLocation;
  }

  /**
   * Get schemaLocation
   * 
   * @return String
   */
  public String getSchemaLocation() {
    return schemaLocation;
  }

  // ---------------------------- Methods for generating DOM/SAX

  public void generateSAX(XMLReader parser) throws JXTRException {
    if (parser == null) throw new IllegalArgumentException();

    // A SAX consumer gets a complete document, so document start and end events are sent to the
    // reader's content handler.
    generateDocument = true;
    handler = parser.getContentHandler();
    generate();
  }

  public Document getDOM() throws JXTRException {
    generateDocument = true;
    // A null target makes the handler build a new Document, returned once generate() finishes.
    ContentHandler2DOM content2merge = new ContentHandler2DOM(null);

    this.handler = content2merge;
    generate();

    return content2merge.getDocument();
  }

  public void getDOM(Node node) throws JXTRException {
    if (node == null) throw new IllegalArgumentException();

    // Merging under an existing node must not emit document events, and startXsiPrefix will then
    // reuse any xsi prefix already bound in that tree.
    generateDocument = false;
    handler = new ContentHandler2DOM(node);
    generate();
  }

  public org.jdom.Document getJDOM() throws JXTRException {
    generateDocument = true;
    ContentHandler2JDOM content2merge = new ContentHandler2JDOM(null);

    this.handler = content2merge;
    generate();

    return content2merge.getDocument();
  }

  public void getJDOM(Element element) throws JXTRException {
    if (element == null) throw new IllegalArgumentException();

    generateDocument = false;
    handler = new ContentHandler2JDOM(element);
    generate();
  }

  public void writeXML(Writer writer, boolean generateDoc) throws JXTRException {
    writeXML(writer, generateDoc, 0);
  }

  public void writeXML(Writer writer, boolean generateDoc, String encoding) throws JXTRException {
    writeXML(writer, generateDoc, encoding, 0);
  }

  public void writeXML(Writer writer, boolean generateDoc, int space) throws JXTRException {
    writeXML(writer, generateDoc, "UTF-8", space);
  }

  /**
   * Turns the indent count into a string of that many spaces, e.g. 2 gives "  "; zero or a
   * negative count gives an empty string.
   */
  public void writeXML(Writer writer, boolean generateDoc, String encoding, int space)
      throws JXTRException {
    String spaceStr = "";

    if (space > 0) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < space; i++)
        buf.append(' ');

      spaceStr = buf.toString();
    }

    writeXML(writer, generateDoc, encoding, spaceStr);
  }

  private void writeXML(Writer writer, boolean generateDoc, String encoding, String newline)
      throws JXTRException {
    generateDocument = generateDoc;
    // The space string built above arrives here as the newline parameter and is passed on to the
    // writer handler.
    handler = new ContentHandler2Writer(writer, encoding, newline);
    generate();
  }

  // ---------------------------- Common generating methods

  void generate() throws JXTRException {
    dbInfo = new JXTRDatabaseInformation(connection);

    ColumnMetaDataSet metaData = null;
    try {
      // Fetch identifiers quoting string; a single space means quoting is not supported
      identifierQuote = connection.getMetaData().getIdentifierQuoteString();
      // A single space is the JDBC answer for "quoting not supported", so it is replaced by the
      // empty string.
      identifierQuote = " ".compareTo(identifierQuote) == 0 ? EMPTY : identifierQuote;
    } catch (SQLException ex) {
      throw new JXTRException(JXTRException.SQL_EXCEPTION, ex, new String[] {ex.getMessage()});
    }

    try {
      ResultSet rs = getColumns();
      // The column metadata cursor drives every mapping below: catalogs, schemas, tables and
      // columns are walked in order through its next* methods.
      metaData = new ColumnMetaDataSet4GetColumns(rs);

      switch (queryType) {
        case 0:
          // Catalog
          mapSQLCatalog2XMLDocument(metaData);
          break;
        case 1:
          // Schema
          mapSQLSchema2XMLDocument(metaData);
          break;
        case 2:
          // Table
          mapSQLTable2XMLDocumentOrForest(metaData);
          break;
        default:
          throw new JXTRException(JXTRException.INTERNAL_ERROR);
      }
    } catch (SQLException ex) {
      throw new JXTRException(JXTRException.SQL_EXCEPTION, ex, new String[] {ex.getMessage()});
    } catch (SAXException ex) {
      throw new JXTRException(JXTRException.SAX_EXCEPTION, ex, new String[] {ex.getMessage()});
    } finally {
      // Close failures are swallowed so that an exception already thrown from the mapping is the
      // one that reaches the caller.
      try {
        if (metaData != null) metaData.close();
      } catch (SQLException ex) {}
    }
  }

  // ---------------------------- Common mapping methods

  private void mapSQLTable2XMLDocumentOrForest(ColumnMetaDataSet metaData) throws SQLException,
      SAXException, JXTRException {
    startInstance();

    // Only the first table returned by the metadata is mapped; in forest mode no root element is
    // written, so the row elements become top-level siblings.
    if (metaData.nextTable()) {
      String rootName = mapSQLTableName2XMLName(metaData.getTableName());

      if (!tableForest) startRootElement(rootName);

      mapSQLTable2XML(metaData);

      if (!tableForest) endRootElement(rootName);
    }

    endInstance();
  }

  private void mapSQLSchema2XMLDocument(ColumnMetaDataSet metaData) throws SQLException,
      SAXException, JXTRException {
    startInstance();

    // Only the first schema is mapped; its tables become children of the schema-named root.
    if (metaData.nextSchema()) {
      String rootName = mapSQLSchemaName2XMLName(metaData.getSchemaName());

      startRootElement(rootName);

      mapSQLSchema2XMLElement(metaData);

      endRootElement(rootName);
    }

    endInstance();
  }

  private void mapSQLCatalog2XMLDocument(ColumnMetaDataSet metaData) throws SQLException,
      SAXException, JXTRException {
    startInstance();

    if (metaData.nextCatalog()) {
      String rootName = mapSQLCatalogName2XMLName(metaData.getCatalogName());

      startRootElement(rootName);

      mapSQLCatalog2XMLElement(metaData);

      endRootElement(rootName);
    }

    endInstance();
  }

  private void mapSQLTable2XML(ColumnMetaDataSet metaData) throws SQLException, SAXException,
      JXTRException {
    String currentTableName = metaData.getTableName();
    // In forest mode each row element takes the table's XML name; otherwise rows are named "row"
    // inside the root.
    String rowName = tableForest ? mapSQLTableName2XMLName(currentTableName) : null;

    ResultSet rs = null;
    try {
      rs = getTableData(metaData);
      JXTRDatabaseExtension dbExt = dbInfo.getDatabaseExtension();

      ResultSetMetaData rsmd = rs.getMetaData();
      int colCount = rsmd.getColumnCount();
      // A forest row opens and closes its own xsi prefix; the root's stays for endRootElement.
      boolean outerXsiPrefixOpened = xsiPrefixOpened;

      while (rs.next()) {
        if (!tableForest) {
          attribs.clear();
          handler.startElement(targetNamespace, "row", "row", attribs);
        } else {
          attribs.clear();

          // In forest mode there is no root element to hold the default namespace and xsi
          // mappings, so each row element opens its own mappings and closes them at its end.
          if (targetNamespace != null && targetNamespace.length() > 0)
            handler.startPrefixMapping(null, targetNamespace);
          startXsiPrefix();
          handler.startElement(targetNamespace, rowName, rowName, attribs);
        }

        for (int i = 1; i <= colCount; i++) {
          String colName = mapSQLColumnName2XMLName(rsmd.getColumnName(i));

          Object val = rs.getObject(i);
          boolean nil = rs.wasNull();
          // With useNil off, a NULL column produces no element at all; with it on, an empty
          // element marked nil is written.
          if (nil & !useNil) continue;

          if (nil) {
            attribs.clear();
            // The attribute uses the XML Schema instance namespace and the qualified name prepared
            // by startXsiPrefix.
            attribs.addAttribute("http://www.w3.org/2001/XMLSchema-instance", XSNIL, xsNilQName,
                EMPTY, "true");

            handler.startElement(targetNamespace, colName, colName, attribs);
          } else {
            attribs.clear();
            handler.startElement(targetNamespace, colName, colName, attribs);

            int type = rsmd.getColumnType(i);
            String typeName = rsmd.getColumnTypeName(i);
            int precision = rsmd.getPrecision(i);
            int scale = rsmd.getScale(i);
            int isNull = rsmd.isNullable(i);
            boolean isSigned = rsmd.isSigned(i);

            String str = null;
            try {
              // The extension converts the column value to text from its JDBC type, precision,
              // scale, nullability and sign, using binaryEncoding for binary data; IO failures are
              // wrapped as JXTRException.
              str = dbExt.getResultSetValueAsString(val, nil, null, binaryEncoding,
                  2, type, typeName, precision, scale, isNull,
                  isSigned);

              if (type == Types.TIME || type == Types.TIMESTAMP) {
                // Time and timestamp text is padded or cut so its fractional seconds match the
                // precision derived from the column display size.
                str = fixTimeFraction(str, calcTimePrecision(rsmd.getColumnDisplaySize(i)));
              }
            } catch (IOException ex) {
              throw new JXTRException(JXTRException.IO_EXCEPTION, ex, new String[] {ex.getMessage()});
            }

            char[] ch = str.toCharArray();
            handler.characters(ch, 0, ch.length);
          }

          handler.endElement(targetNamespace, colName, colName);
        }

        if (!tableForest) {
          handler.endElement(targetNamespace, "row", "row");
        } else {
          handler.endElement(targetNamespace, rowName, rowName);
          // Mappings are closed in the reverse order of opening: row element first, then the xsi
          // prefix, then the default namespace.
          if (xsiPrefixOpened) handler.endPrefixMapping(xsiPrefix);
          if (targetNamespace != null && targetNamespace.length() > 0)
            handler.endPrefixMapping(null);
          xsiPrefixOpened = outerXsiPrefixOpened;
        }
      }
    } finally {
      if (rs != null) {
        // The statement is fetched before the result set is closed, because getTableData leaves it
        // open and this is the only place it gets closed.
        Statement stmt = rs.getStatement();

        try {
          rs.close();
        } catch (SQLException t) {}

        if (stmt != null) {
          try {
            stmt.close();
          } catch (SQLException t) {}
        }
      }
    }
  }

  private void mapSQLSchema2XMLElement(ColumnMetaDataSet metaData) throws SQLException,
      SAXException, JXTRException {
    // Every table of the current schema is emitted as an element wrapping that table's row
    // elements.
    while (metaData.nextTable()) {
      String tableName = mapSQLTableName2XMLName(metaData.getTableName());

      attribs.clear();
      handler.startElement(targetNamespace, tableName, tableName, attribs);

      mapSQLTable2XML(metaData);

      handler.endElement(targetNamespace, tableName, tableName);
    }
  }

  private void mapSQLCatalog2XMLElement(ColumnMetaDataSet metaData) throws SQLException,
      SAXException, JXTRException {
    // Every schema of the current catalog becomes an element holding its tables, so catalog output
    // nests catalog, schema, table, row and column.
    while (metaData.nextSchema()) {
      String schemaName = mapSQLSchemaName2XMLName(metaData.getSchemaName());

      attribs.clear();
      handler.startElement(targetNamespace, schemaName, schemaName, attribs);

      mapSQLSchema2XMLElement(metaData);

      handler.endElement(targetNamespace, schemaName, schemaName);
    }
  }

  // ---------------------------- Common util methods

  private void startInstance() throws SAXException {
    if (generateDocument) handler.startDocument();
  }

  private void endInstance() throws SAXException {
    if (generateDocument) handler.endDocument();
  }

  private void startRootElement(String rootName) throws SAXException {
    // The default namespace and xsi mappings are opened on the root so that every descendant
    // element and nil attribute is covered by them.
    if (targetNamespace != null && targetNamespace.length() > 0)
      handler.startPrefixMapping(null, targetNamespace);

    startXsiPrefix();

    attribs.clear();
    // The schema location attribute is added only when a full document is produced, never when
    // merging into an existing tree.
    if (generateDocument && schemaLocation != null) {
      attribs.addAttribute("http://www.w3.org/2001/XMLSchema-instance", "noNamespaceSchemaLocation",
          "xsi:noNamespaceSchemaLocation", EMPTY, schemaLocation);
    }

    handler.startElement(targetNamespace, rootName, rootName, attribs);
  }

  /** Opens the xsi prefix mapping that xsNilQName uses, on a root element or a forest row. */
  private void startXsiPrefix() throws SAXException {
    // Reset first so a call that opens nothing leaves the end code closing nothing.
    xsiPrefixOpened = false;
    if (useNil) {
      xsiPrefix = null;

      // When merging into an existing DOM or JDOM tree, a prefix already bound to the XML Schema
      // instance namespace there is reused and no new mapping is started.
      if (!generateDocument) {
        if (handler instanceof ContentHandler2DOM)
          xsiPrefix = ((ContentHandler2DOM) handler).findXSIPrefix();
        else if (handler instanceof ContentHandler2JDOM)
          xsiPrefix = ((ContentHandler2JDOM) handler).findXSIPrefix();
      }

      if (xsiPrefix == null) {
        xsiPrefix = "xsi";
        handler.startPrefixMapping(xsiPrefix, "http://www.w3.org/2001/XMLSchema-instance");
        xsiPrefixOpened = true;
      }

      xsNilQName = new StringBuffer().append(xsiPrefix).append(":").append(XSNIL).toString();
    }
  }

  private void endRootElement(String rootName) throws SAXException {
    handler.endElement(targetNamespace, rootName, rootName);

    // Closes the xsi mapping only if startXsiPrefix opened it, matching the order used for forest
    // rows.
    if (xsiPrefixOpened) handler.endPrefixMapping(xsiPrefix);

    if (targetNamespace != null && targetNamespace.length() > 0) handler.endPrefixMapping(null);
  }

  // ---------------------------- Database access methods

  private ResultSet getTableData(ColumnMetaDataSet metaData) throws SQLException {
    // Consumes the current table's columns from the metadata cursor and takes catalog, schema and
    // table names from the first column; e.g. columns A and B of table T in schema S with quote
    // '"' give SELECT "A", "B" FROM "S"."T".
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT ");

    boolean first = true;
    String catalog = null;
    String schema = null;
    String table = null;
    while (metaData.nextColumn()) {
      if (table == null) {
        catalog = metaData.getCatalogName();
        schema = metaData.getSchemaName();

        table = metaData.getTableName();
      }

      if (first) {
        first = false;
      } else {
        sb.append(", ");
      }

      sb.append(identifierQuote).append(escapeIdentifierQuote(metaData.getColumnName()))
          .append(identifierQuote);
    }

    sb.append(" FROM ");

    // An empty or null catalog or schema is left out of the qualified name rather than written as
    // an empty quoted part.
    if (catalog != null && catalog.length() > 0) sb.append(identifierQuote)
        .append(escapeIdentifierQuote(catalog)).append(identifierQuote).append('.');
    if (schema != null && schema.length() > 0) sb.append(identifierQuote)
        .append(escapeIdentifierQuote(schema)).append(identifierQuote).append('.');
    sb.append(identifierQuote).append(escapeIdentifierQuote(table)).append(identifierQuote);

    Statement stmt = null;
    try {
      String sql = sb.toString();

      stmt = connection.createStatement();
      // On success the statement stays open with its result set; mapSQLTable2XML closes both
      // through rs.getStatement().
      return stmt.executeQuery(sql);
    } catch (SQLException ex) {
      // On failure the statement is closed here, since no result set exists to reach it through,
      // and the original exception is rethrown.
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException ignored) {}
      }

      throw ex;
    }
  }

  // Doubles every occurrence of the identifier quote inside the name
  private String escapeIdentifierQuote(String name) {
    // Copies the segments between quote occurrences and writes each quote twice; e.g. with quote
    // '"' the name a"b is copied as "a", a quote is added, then the segment from the quote to the
    // end is copied, giving a""b.
    if (name == null) return name;

    int offset = 0;
    int start = name.indexOf(identifierQuote);
    if (start == -1) return name;

    int len = name.length();
    char[] tmp = new char[start + 1];
    StringBuffer buf = new StringBuffer();
    while (true) {
      int end = start == -1 ? len : start;

      int l = end - offset;
      // The scratch buffer grows only when a segment is longer than any copied before.
      if (tmp.length < l) tmp = new char[l];
      name.getChars(offset, end, tmp, 0);
      buf.append(tmp, 0, l);

      if (end == len) break;
      buf.append(identifierQuote);

      offset = end;
      // Searching from end + 1 skips the quote just doubled, so it starts the next segment instead
      // of being found again.
      start = name.indexOf(identifierQuote, end + 1);
    }

    return buf.toString();
  }

  // =====================================================================================
  // ---------------------------- Temporal data methods

  private String fixTimeFraction(String time, int precision) throws SQLException {
    // Works on the last '.' in the text, so only the fractional seconds are touched; e.g.
    // "12:30:45" at precision 3 becomes "12:30:45.000".
    int pos = time.lastIndexOf('.');

    // If there is no time fraction
    if (pos == -1) {
      if (precision > 0) {
        StringBuffer buf = new StringBuffer(time);

        buf.append('.');
        for (int i = 0; i < precision; i++)
          buf.append('0');
        time = buf.toString();
      }
    } else {
      if (precision == 0) {
        // Precision 0 drops the fraction together with its dot, e.g. "12:30:45.5" becomes
        // "12:30:45".
        time = time.substring(0, pos);
      } else {
        int fraction = time.length() - pos - 1;

        // Short fractions are padded with zeros and long ones truncated, not rounded; e.g.
        // "12:30:45.123456" at precision 3 becomes "12:30:45.123".
        if (fraction < precision) {
          StringBuffer buf = new StringBuffer(time);

          for (int i = 0; i < precision - fraction; i++)
            buf.append('0');
          time = buf.toString();
        } else if (fraction > precision) {
          time = time.substring(0, pos + precision + 1);
        }
      }
    }

    return time;
  }

} // class JXTRDatabaseInstanceMapper
