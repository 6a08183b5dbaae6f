package com.pelvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ZC.jdbc.jxtr.JXTRDriverConnectionExt;
import ZC.jxtr.JXTRException;

import com.pelvinix.url.StUrl;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The db:/// plug-in: the host's licence check in front of it, then the work it hands to its
 * m_ddStub (DataDirectStub) with the properties it builds, and its path mapping.
 */
public class SQLXFileTest
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the database for the JVM's life, so connections made through the
     * JXTR URL see what setUp wrote.
     */
    static final String TARGET = "jdbc:h2:mem:sqlxfile;DB_CLOSE_DELAY=-1";
    /**
     * The target H2 URL is wrapped in braces after the jdbc:PelviNix:jxtr: prefix.
     */
    static final String URL = "jdbc:PelviNix:jxtr:{" + TARGET + "}";

    @BeforeClass
    public static void setUp() throws Exception
    {
        System.setProperty("UnlockConnection", "no");
        Statement st = DriverManager.getConnection(TARGET).createStatement();
        // H2 upper-cases unquoted names, so the table is CUSTOMERS and its columns ID and NAME,
        // matching the checks below.
        st.execute("CREATE TABLE customers (id INT PRIMARY KEY, name VARCHAR(40))");
        st.execute("INSERT INTO customers VALUES (1, 'Ann')");
    }

    // the properties SQLXFile's constructor builds for db:///<URL>;Table=CUSTOMERS
    static Properties tableScenario()
    {
        Properties p = new Properties();
        // The table name follows the URL after ";Table=".
        p.setProperty("JDBC_CONNECTION_URL", URL + ";Table=CUSTOMERS");
        p.setProperty("JDBC_DRIVER_CLASS", "ZC.jdbc.jxtr.JXTRDriver");
        p.setProperty("DATA_ENCRYPTED", "True");
        p.setProperty("ROOT_NODE", "CUSTOMERS");
        p.setProperty("SELECT_QUERY", "SELECT * FROM CUSTOMERS");
        return p;
    }

    static void assertNoLicence(Exception e)
    {
        // Both the exception type and its message are checked; toString shows which exception
        // arrived if not.
        assertTrue(e.toString(), e instanceof JXTRException && e.getMessage().contains("No valid licence"));
    }

    @Test
    public void hostRefusesWithoutLicence()
    {
        try
        {
            new SQLXFile("db:///jdbc:PelviNix:jxtr:{jdbc:postgresql://localhost/pnc};Table=customers");
            fail();
        }
        catch (RuntimeException e) { assertTrue(e.getMessage(), e.getMessage().contains("not licensed")); }
    }

    @Test
    public void tableAndForestScenariosEndInTheEnginesLicenceCheck() throws Exception
    {
        File out = File.createTempFile("sqlx", ".xml");
        out.deleteOnExit();
        DataDirectStub stub = new DataDirectStub();
        Properties table = tableScenario();
        table.setProperty("SQLX_OUTPUT_PATHNAME", out.getPath());
        stub.Init(table);
        // fail() throws an AssertionError, not an Exception, so it escapes this catch and a select
        // that succeeds still fails the test.
        try { stub.select(); fail(); } catch (Exception e) { assertNoLicence(e); }

        // xmlforest=true: SQLXFile asks for the columns, then builds an XMLFOREST query
        Properties forest = tableScenario();
        forest.setProperty("xmlforest", "true");
        // Here the stub is initialised empty and its properties are set separately before the
        // connection is opened.
        stub.Init(new Properties());
        stub.updaterties(forest);
        Connection con = stub.getConnection(forest.getProperty("JDBC_CONNECTION_URL"), "", "");
        // Through the driver's own connection the metadata call fails with the licence message.
        try { stub.getColumns(con, null, null, "CUSTOMERS"); fail(); }
        catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().contains("No valid licence")); }
        // behind the driver's check: the connection it wraps
        Object[] columns = stub.getColumns(((JXTRDriverConnectionExt) con).getEmbeddedConnection(), null, null, "CUSTOMERS");
        // Each entry is a String array whose first element is the column name, in table order: ID,
        // then NAME.
        assertEquals(2, columns.length);
        assertEquals("ID", ((String[]) columns[0])[0]);
        assertEquals("NAME", ((String[]) columns[1])[0]);
        String query = "SELECT XMLELEMENT( NAME \"CUSTOMERS\", XMLFOREST(t.\"ID\", t.\"NAME\")) FROM CUSTOMERS t";
        // The XMLFOREST query passes the select check before it is stored as SELECT_QUERY.
        assertTrue(stub.checkSyntax(query, "select"));
        forest.setProperty("SELECT_QUERY", query);
        forest.setProperty("SQLX_OUTPUT_PATHNAME", out.getPath());
        // Init is called again with the full forest set, so select runs the built query.
        stub.Init(forest);
        try { stub.select(); fail(); } catch (Exception e) { assertNoLicence(e); }
    }

    @Test
    public void checkSyntaxTellsGoodFromBadQueries()
    {
        DataDirectStub stub = new DataDirectStub();
        assertTrue(stub.checkSyntax("SELECT name FROM customers WHERE id = 1", "select"));
        // A FROM without a table fails the check.
        assertFalse(stub.checkSyntax("SELECT name FROM WHERE", "select"));
        // A valid select still fails when checked as an update.
        assertFalse(stub.checkSyntax("SELECT name FROM customers", "update"));
    }

    @Test
    public void updateEndsInTheEnginesLicenceCheck() throws Exception
    {
        File doc = File.createTempFile("sqlx", ".xml");
        doc.deleteOnExit();
        FileWriter w = new FileWriter(doc);
        w.write("<customers><customer id=\"2\"><name>Bob</name></customer></customers>");
        w.close();
        Properties p = tableScenario();
        // The update maps each customer element to a row by XPath, reading name and an INTEGER id
        // from the file given below.
        p.setProperty("UPDATE_QUERY", "UPDATE XML_DOCUMENT(?) customers XML_ROW_PATTERN('/customers/customer') SET name = XML_XPATH('name') WHERE id = XML_XPATH('@id', 'INTEGER')");
        p.setProperty("SQLX_INPUT_XML_PATHNAME", doc.getPath());
        DataDirectStub stub = new DataDirectStub();
        stub.Init(p);
        try { stub.update(); fail(); } catch (Exception e) { assertNoLicence(e); }
    }

    @Test
    public void pathsMapBetweenDbAndTheScenarioFolder() throws Exception
    {
        File root = new File(System.getProperty("java.io.tmpdir"), "sqlxroot");
        // m_root is static, so this root stays set for any later code in the JVM.
        SQLXFileSystem.m_root = root.getPath();
        // buildRealPath yields a URL, and StUrl turns it into a local path, expected as an
        // absolute path under the root with the platform separator.
        String real = StUrl.newInstance(SQLXFileSystem.buildRealPath("a/b.rdbxml")).getLocalFilePath();
        assertEquals(new File(root, "a" + File.separator + "b.rdbxml").getAbsolutePath(), real);
        assertEquals("db:///a/b.rdbxml", SQLXFileSystem.buildVirtualPath(real));
    }

    @Test
    public void passwordHexRoundTrip() throws Exception
    {
        DataDirectStub.obfuscation hex = new DataDirectStub.obfuscation(null);
        // Here the two characters of "pw" encode to four hex digits.
        assertEquals("7077", hex.encodeToHex("pw"));
        // A non-ASCII character and a semicolon both survive the round trip.
        assertEquals("p\u00e4ss;word", hex.decodeFromHex(hex.encodeToHex("p\u00e4ss;word")));
    }
}
