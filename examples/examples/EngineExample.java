package examples;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;

import ZC.jxtr.JXTRDatabaseInstanceMapper;
import ZC.jxtr.JXTRDatabaseSchemaMapper;
import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRQuery;

/**
 * The SQL/XML engine as a library, against the README's PostgreSQL database: the mappers write
 * a table's XML Schema and XML instance; a query stops at the licence check.
 */
public class EngineExample
{
    public static void main(String[] args) throws Exception
    {
        Connection con = DriverManager.getConnection(
            args.length > 0 ? args[0] : "jdbc:postgresql://localhost/shop", "jxtr", "jxtr");
        StringWriter xsd = new StringWriter();
        JXTRDatabaseSchemaMapper.createTableMapper(con, null, "public", "customers").writeXML(xsd, 2);
        System.out.println(xsd);
        StringWriter xml = new StringWriter();
        JXTRDatabaseInstanceMapper.createTableMapper(con, null, "public", "customers").writeXML(xml, true, 2);
        System.out.println(xml);
        try {
            new JXTRQuery(con, "SELECT XMLELEMENT(NAME \"customer\", c.name) FROM customers c")
                .executeWriter(new StringWriter(), true);
        } catch (JXTRException e) {
            System.out.println("query: " + e.getMessage());
        }
    }
}
