/*
 * Exercises the JDBC driver through DriverManager and JXTRDataSource against an in-memory H2
 * database that setUp creates once with one customer row. setUp sets the unlock property and loads
 * the driver class, so connections come back without a licence. Statement creation, metadata, and
 * factory queries and updates are all expected to fail with the no-licence message. Other tests
 * parse the braced target URL form, its trailing semicolon options and three malformed URLs, and
 * check that DataSource connections carry the driver's wrapper types and encoding settings.
 */
package ZC.jdbc.jxtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ZC.jxtr.JXTRException;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;
import javax.sql.PooledConnection;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The driver's public entries: loading, URLs, connections, metadata, the DataSource, and the
 * licence check in front of every statement and every query or update made by its factories.
 */
public class JXTRDriverTest
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection, so
     * every later connection through the driver still sees the customers table.
     */
    static final String TARGET = "jdbc:h2:mem:jxtrdriver;DB_CLOSE_DELAY=-1";
    /**
     * The braces enclose the target URL the driver hands connections to; options such as
     * binaryEncoding follow the closing brace after semicolons, as the URL test appends them.
     */
    static final String URL = "jdbc:PelviNix:jxtr:{" + TARGET + "}";
    static final String NO_LICENCE = "No valid licence";

    @BeforeClass
    public static void setUp() throws Exception
    {
        // The code's own setting for connections that are not the maker's: it skips the unlock
        // handshake, and the licence stays "no licence".
        System.setProperty("UnlockConnection", "no");
        // Loads the driver class before any DriverManager lookup of the wrapped URL below.
        Class.forName("ZC.jdbc.jxtr.JXTRDriver");
        Statement st = DriverManager.getConnection(TARGET).createStatement();
        st.execute("CREATE TABLE customers (id INT PRIMARY KEY, name VARCHAR(40))");
        st.execute("INSERT INTO customers VALUES (1, 'Ann')");
    }

    /**
     * Matches by containment, so any text the driver adds around the phrase still passes.
     */
    static void assertNoLicence(SQLException e)
    {
        assertTrue(e.getMessage(), e.getMessage().contains(NO_LICENCE));
    }

    @Test
    public void statementsRefuseWithoutLicence() throws Exception
    {
        Connection con = DriverManager.getConnection(URL);
        assertTrue(con instanceof JXTRDriverConnection);
        // Each call must throw; fail() runs only if a statement or metadata object comes back.
        try { con.createStatement(); fail(); } catch (SQLException e) { assertNoLicence(e); }
        try { con.prepareStatement("SELECT name FROM customers"); fail(); } catch (SQLException e) { assertNoLicence(e); }
        try { con.prepareCall("SELECT name FROM customers"); fail(); } catch (SQLException e) { assertNoLicence(e); }
        try { con.getMetaData(); fail(); } catch (SQLException e) { assertNoLicence(e); }
    }

    @Test
    public void factoryQueriesAndUpdatesRefuseWithoutLicence() throws Exception
    {
        // Connections from this URL are also statement factories; the refusal from their products
        // arrives as a JXTRException rather than an SQLException.
        JXTRStatementFactory factory = (JXTRStatementFactory) DriverManager.getConnection(URL);
        try
        {
            factory.createJXTRQuery("SELECT XMLELEMENT(NAME \"c\", c.name) FROM customers c").executeDOM();
            fail();
        }
        catch (JXTRException e) { assertTrue(e.getMessage(), e.getMessage().contains(NO_LICENCE)); }
        try
        {
            factory.createJXTRResultSetWrapper("SELECT name FROM customers", 2).executeDOM();
            fail();
        }
        catch (JXTRException e) { assertTrue(e.getMessage(), e.getMessage().contains(NO_LICENCE)); }
        try
        {
            factory.createJXTRUpdate(JXTRDriverBehindLicenceTest.XML_UPDATE).executeUpdate();
            fail();
        }
        catch (JXTRException e) { assertTrue(e.getMessage(), e.getMessage().contains(NO_LICENCE)); }
    }

    @Test
    public void urlsOfBothVendorSegmentsAndBothFormsAreParsed() throws Exception
    {
        JXTRDriver driver = new JXTRDriver();
        assertTrue(driver.acceptsURL(URL));
        assertTrue(driver.acceptsURL("jdbc:ddtek:JXTR:{" + TARGET + "}"));
        // A bare target URL is not the driver's: acceptsURL is false and connect returns null
        // rather than throwing, as JDBC drivers do for URLs they do not take.
        assertFalse(driver.acceptsURL(TARGET));
        assertNull(driver.connect(TARGET, null));

        // hex and iso8601 both read back as 2, while a URL with no options gives binary encoding
        // 1.
        JXTRDriverConnection con = (JXTRDriverConnection) DriverManager.getConnection(URL + ";binaryEncoding=hex;timestampEncoding=iso8601");
        assertEquals(2, con.getDriverConfig().getBinaryEncoding());
        assertEquals(2, con.getDriverConfig().getTimestampEncoding());
        assertEquals(1, ((JXTRDriverConnection) DriverManager.getConnection(URL)).getDriverConfig().getBinaryEncoding());

        // the vendor form names one of the maker's drivers, which are not here: no driver takes it
        assertFalse(driver.acceptsURL("jdbc:PelviNix:jxtr:sqlserver://localhost:1433;binaryEncoding=hex"));

        // In order: no closing brace, no braces at all, and no colon after the prefix; each must
        // raise an SQLException whose message contains Url syntax.
        String[] bad = {"jdbc:PelviNix:jxtr:{" + TARGET, "jdbc:PelviNix:jxtr:h2:mem:x", "jdbc:PelviNix:jxtr:nocolon"};
        for (int i = 0; i < bad.length; i++)
        {
            try { driver.connect(bad[i], null); fail(bad[i]); }
            catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().contains("Url syntax")); }
        }
    }

    @Test
    public void dataSourceWrapsAnotherDataSource() throws Exception
    {
        JdbcDataSource h2 = new JdbcDataSource();
        h2.setURL(TARGET);
        JXTRDataSource ds = new JXTRDataSource(h2);
        // The string hex maps to binary encoding 2, the same value the URL option gives.
        ds.setBinaryEncoding("hex");

        JXTRDriverConnection con = (JXTRDriverConnection) ds.getConnection();
        assertEquals(2, con.getDriverConfig().getBinaryEncoding());
        try { con.createStatement(); fail(); } catch (SQLException e) { assertNoLicence(e); }

        // The wrapped H2 source offers pooled and XA connections, and each comes back in the
        // driver's own connection types.
        PooledConnection pooled = ds.getPooledConnection();
        assertTrue(pooled instanceof JXTRDriverPooledConnection);
        assertTrue(pooled.getConnection() instanceof JXTRDriverConnection);
        assertTrue(ds.getXAConnection().getConnection() instanceof JXTRDriverConnection);

        // A proxy that implements only DataSource and answers null to every call, so
        // JXTRDataSource has no pooled source to wrap and getPooledConnection must refuse.
        DataSource plain = (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(), new Class[] {DataSource.class}, (p, m, a) -> null);
        try { new JXTRDataSource(plain).getPooledConnection(); fail(); }
        catch (SQLException e) { assertTrue(e.getMessage(), e.getMessage().contains("pooled connections")); }
    }
}
