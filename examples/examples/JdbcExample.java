package examples;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.pelvinix.SQLXFile;

import ZC.jdbc.jxtr.JXTRDriverConnectionExt;

/**
 * The jxtr JDBC driver and the db:/// plug-in against the README's PostgreSQL database: the driver
 * connects through PostgreSQL's driver; its metadata and statements stop at the licence check,
 * and the plug-in stops at the host's.
 */
public class JdbcExample
{
    public static void main(String[] args) throws Exception
    {
        String target = args.length > 0 ? args[0] : "jdbc:postgresql://localhost/shop";
        Class.forName("ZC.jdbc.jxtr.JXTRDriver");
        Connection con = DriverManager.getConnection("jdbc:PelviNix:jxtr:{" + target + "}", "jxtr", "jxtr");
        System.out.println("connection: " + con.getClass().getName());
        Connection embedded = ((JXTRDriverConnectionExt) con).getEmbeddedConnection();
        System.out.println("wraps: " + embedded.getMetaData().getDatabaseProductName() + " "
            + embedded.getMetaData().getDatabaseProductVersion());
        try {
            con.getMetaData();
        } catch (SQLException e) {
            System.out.println("metadata: " + e.getMessage());
        }
        try {
            con.createStatement().executeQuery("SELECT XMLELEMENT(NAME \"customer\", c.name) FROM customers c");
        } catch (SQLException e) {
            System.out.println("statement: " + e.getMessage());
        }
        try {
            new SQLXFile("db:///jdbc:PelviNix:jxtr:{" + target + "};User=jxtr;Password=6a787472;Table=customers");
        } catch (RuntimeException e) {
            System.out.println("db:///: " + e.getMessage());
        }
    }
}
