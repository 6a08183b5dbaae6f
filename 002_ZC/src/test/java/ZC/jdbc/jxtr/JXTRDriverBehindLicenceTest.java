/*
 * Tests the jxtr JDBC driver against an in-memory H2 database. Class setup creates and fills a
 * customers table once. Each test opens a driver connection through a URL that wraps the H2 URL in
 * braces. Plain SQL then goes through the pass-through classes. SQL/XML goes through xmlResult,
 * which parses the statement, resumes it on a driver statement, builds and configures the engine
 * query, and wraps the result of QueryBehindLicence in a JXTRDriverResultSet. The tests check
 * rows, metadata, encoding options, downgrade warnings and refusal messages.
 */
package ZC.jdbc.jxtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ZC.jxtr.JXTRQuery;
import ZC.jxtr.JXTRStatement;
import ZC.jxtr.QueryBehindLicence;

import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The driver's work behind its licence check: statements are built directly, the way
 * JXTRDriverConnection builds them once checkLicense has passed, and SQL/XML results are made
 * behind the engine's own check (QueryBehindLicence) and handed to JXTRDriverResultSet the way
 * JXTRDriverStatement hands them.
 */
public class JXTRDriverBehindLicenceTest
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the table made in setUp stays visible to every connection the tests open.
     */
    static final String TARGET = "jdbc:h2:mem:jxtrbehind;DB_CLOSE_DELAY=-1";
    /**
     * connect() appends option strings such as ";binaryEncoding=hex" after this URL.
     */
    static final String URL = "jdbc:PelviNix:jxtr:{" + TARGET + "}";
    /**
     * Returns an integer column and an XML column built from customer 1's name, photo and since,
     * whose known values the encoding test searches for.
     */
    static final String XML_QUERY = "SELECT c.id, XMLELEMENT(NAME \"customer\", XMLFOREST(c.name, c.photo, c.since)) FROM customers c WHERE c.id = 1";
    /**
     * Used only to check that XML updates are refused.
     */
    static final String XML_UPDATE = "UPDATE XML_DOCUMENT(?) customers XML_ROW_PATTERN('/customers/customer') SET name = XML_XPATH('name') WHERE id = XML_XPATH('@id', 'INTEGER')";

    @BeforeClass
    public static void setUp() throws Exception
    {
        // Set before the driver class is loaded and before any connection is opened.
        System.setProperty("UnlockConnection", "no");
        Class.forName("ZC.jdbc.jxtr.JXTRDriver");
        Statement st = DriverManager.getConnection(TARGET).createStatement();
        st.execute("CREATE TABLE customers (id INT PRIMARY KEY, name VARCHAR(40), photo VARBINARY(4), since TIMESTAMP)");
        // Row 1's photo X'CAFE' is the bytes 0xCA 0xFE, which base64 encodes as "yv4=" and hex as
        // "CAFE". Row 2 has no photo or timestamp.
        st.execute("INSERT INTO customers VALUES (1, 'Ann', X'CAFE', TIMESTAMP '2001-02-03 04:05:06'), (2, 'Bob', NULL, NULL)");
    }

    static JXTRDriverConnection connect(String options) throws SQLException
    {
        // The cast requires DriverManager to hand this URL to the jxtr driver.
        return (JXTRDriverConnection) DriverManager.getConnection(URL + options);
    }

    static JXTRDriverResultSet xmlResult(JXTRDriverConnection con, String sql) throws Exception
    {
        return xmlResult(con, new JXTRDriverStatement(con, con.getDriverConfig()), sql);
    }

    /**
     * Parses, resumes the SQL/XML statement on st, builds the query and applies st's settings
     * before running it, so limits such as setMaxRows on st reach the query.
     */
    static JXTRDriverResultSet xmlResult(JXTRDriverConnection con, JXTRDriverStatement st, String sql) throws Exception
    {
        JXTRStatement jxtrStatement = JXTRDriverStatement.createJXTRStatement(sql);
        st.resumeSqlXml(jxtrStatement);
        JXTRQuery query = jxtrStatement.getQueryStatement(con);
        query.setPreferredJDBCStatType(2);
        st.applyConfigurationSettings(query);
        return new JXTRDriverResultSet(con, st, QueryBehindLicence.executeQuery(query));
    }

    /**
     * Serializes a DOM with the identity transformer so tests can search it as text.
     */
    static String text(Document doc) throws Exception
    {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void plainSqlPassesThrough() throws Exception
    {
        JXTRDriverConnection con = connect("");
        JXTRDriverStatement st = new JXTRDriverStatement(con, con.getDriverConfig());
        assertEquals(1, st.executeUpdate("INSERT INTO customers (id, name) VALUES (3, 'Cy')"));
        ResultSet rs = st.executeQuery("SELECT name FROM customers WHERE id = 3");
        assertTrue(rs instanceof JXTRDriverPassThruResultSet);
        assertTrue(rs.next());
        assertEquals("Cy", rs.getString(1));

        String sql = "SELECT name FROM customers WHERE id = ?";
        // createJXTRStatement gives null for plain SQL, so this statement is built as a
        // pass-through prepared statement.
        assertNull(JXTRDriverStatement.createJXTRStatement(sql));
        PreparedStatement ps = new JXTRDriverPassThruPreparedStatement(con, con.getDriverConfig(), sql);
        ps.setInt(1, 2);
        rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals("Bob", rs.getString("name"));
        assertFalse(rs.next());
    }

    @Test
    public void plainSqlAfterSqlXmlKeepsTheStatementSettings() throws Exception
    {
        JXTRDriverConnection con = connect("");
        JXTRDriverStatement st = new JXTRDriverStatement(con, con.getDriverConfig());
        st.executeQuery("SELECT name FROM customers");
        // Resuming a SQL/XML statement on st must not lose settings for later plain SQL. The table
        // holds at least two rows, yet max rows 1 lets only one through.
        st.resumeSqlXml(JXTRDriverStatement.createJXTRStatement(XML_QUERY));
        st.setMaxRows(1);
        ResultSet rs = st.executeQuery("SELECT name FROM customers");
        assertTrue(rs.next());
        assertFalse(rs.next());
    }

    @Test
    public void sqlXmlGettersPastTheLastRowRefuse() throws Exception
    {
        JXTRDriverConnection con = connect("");
        JXTRDriverStatement st = new JXTRDriverStatement(con, con.getDriverConfig());
        st.setMaxRows(1);
        // Without the WHERE clause every customer matches. Max rows 1 leaves a single row, so the
        // second next() is false, and a getter called after it must throw.
        JXTRDriverResultSet rs = xmlResult(con, st, XML_QUERY.replace(" WHERE c.id = 1", ""));
        assertTrue(rs.next());
        assertFalse(rs.next());
        try { rs.getBigDecimal("ID"); fail(); }
        catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().contains("not positioned on a row")); }
    }

    @Test
    public void metadataPassesThroughAndAddsXMLType() throws Exception
    {
        JXTRDriverConnection con = connect("");
        DatabaseMetaData md = new JXTRDriverDatabaseMetaData(con.getEmbeddedConnection().getMetaData(), con);
        assertEquals("2.0.0", md.getDriverVersion());
        // H2 stores unquoted names in upper case, hence "CUSTOMERS".
        ResultSet tables = md.getTables(null, null, "CUSTOMERS", null);
        assertTrue(tables.next());
        assertEquals("CUSTOMERS", tables.getString("TABLE_NAME"));

        ResultSet types = md.getTypeInfo();
        boolean xmlType = false;
        while (types.next())
            if ("XMLType".equals(types.getString("TYPE_NAME")))
                xmlType = types.getInt("DATA_TYPE") == 1111;
        assertTrue(xmlType);
    }

    @Test
    public void sqlXmlQueryGivesXMLTypeColumns() throws Exception
    {
        JXTRDriverResultSet rs = xmlResult(connect(""), XML_QUERY);
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        XMLType xml = (XMLType) rs.getObject(2);
        String text = xml.getString();
        assertTrue(text, text.contains("Ann"));

        Document doc = xml.getDOM();
        // XMLFOREST puts name first, so the first child of customer holds "Ann".
        assertEquals("Ann", doc.getElementsByTagName("customer").item(0).getFirstChild().getTextContent());
        Clob clob = xml.getClob();
        // Clob positions start at 1, so this reads the whole value.
        assertEquals(text, clob.getSubString(1, (int) clob.length()));
        StringWriter out = new StringWriter();
        xml.writeXML(out, "UTF-8");
        assertTrue(out.toString(), out.toString().contains("<customer>"));
        assertFalse(rs.next());
    }

    @Test
    public void encodingOptionsChangeTheXml() throws Exception
    {
        JXTRDriverResultSet rs = xmlResult(connect(""), XML_QUERY);
        rs.next();
        // With no options, binary is base64 and timestamps are space-separated, as asserted below.
        String odbcBase64 = rs.getString(2);
        rs = xmlResult(connect(";binaryEncoding=hex;timestampEncoding=iso8601"), XML_QUERY);
        rs.next();
        String isoHex = rs.getString(2);
        assertTrue(odbcBase64, odbcBase64.contains("yv4=") && odbcBase64.contains("2001-02-03 04:05:06"));
        // Upper-cased because the test does not fix the case of the hex digits.
        assertTrue(isoHex, isoHex.toUpperCase().contains("CAFE") && isoHex.contains("2001-02-03T04:05:06"));
    }

    @Test
    public void scrollableUpdatableSqlXmlResultsAreDowngradedWithWarnings() throws Exception
    {
        JXTRDriverConnection con = connect("");
        JXTRDriverStatement st = new JXTRDriverStatement(con, con.getDriverConfig(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        st.resumeSqlXml(JXTRDriverStatement.createJXTRStatement(XML_QUERY));
        // Called after resumeSqlXml. The requested scroll-insensitive, updatable result becomes
        // forward-only and read-only, with one warning for each, chained in that order.
        st.checkDowngrade();
        assertTrue(st.getWarnings().getMessage(), st.getWarnings().getMessage().endsWith("downgraded to forward only."));
        assertTrue(st.getWarnings().getNextWarning().getMessage().endsWith("downgraded to read only."));
        assertEquals(ResultSet.TYPE_FORWARD_ONLY, st.getResultSetType());
    }

    @Test
    public void xmlUpdateIsRefusedWithError2() throws Exception
    {
        JXTRDriverConnection con = connect("");
        try
        {
            new JXTRDriverStatement(con, con.getDriverConfig()).executeUpdate(XML_UPDATE);
            fail();
        }
        catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().contains("XML update statements are not supported")); }
    }

    @Test
    public void sqlXmlCallableRefusesOutParameters() throws Exception
    {
        JXTRDriverConnection con = connect("");
        // Built from both the parsed XML query and its source text; binding an out parameter must
        // be refused.
        CallableStatement cs = new JXTRDriverCallableStatement(con, con.getDriverConfig(), JXTRDriverStatement.createJXTRStatement(XML_QUERY), XML_QUERY);
        try { cs.registerOutParameter(1, Types.VARCHAR); fail(); }
        catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().contains("parameter binding is not supported")); }
    }

    @Test
    public void connectionFactoriesReachTheEngine() throws Exception
    {
        JXTRDriverConnection con = connect("");
        // Each factory on the connection reaches the engine: a query that returns a row, a schema
        // mapper whose DOM names the NAME column, and an instance mapper whose DOM holds the row
        // data.
        assertTrue(QueryBehindLicence.executeQuery(con.createJXTRQuery(XML_QUERY)).next());

        // Null catalog; PUBLIC is H2's default schema, where setUp created the table.
        String schema = text(con.createTableSchemaMapper(null, "PUBLIC", "CUSTOMERS").getDOM());
        assertTrue(schema, schema.contains("NAME"));
        String rows = text(con.createTableInstanceMapper(null, "PUBLIC", "CUSTOMERS").getDOM());
        assertTrue(rows, rows.contains("Ann"));
    }
}
