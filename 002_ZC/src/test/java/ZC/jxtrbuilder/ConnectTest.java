/*
 * Checks that a project connected by URL to an in-memory H2 database lists a table it has just
 * created in its JDBC tree. The test creates the table on the project's own connection and then
 * loads the catalog. It walks the tree model depth-first, loading each catalog's tables before
 * reading its children, and finally checks the driver class name the project reports.
 */
package ZC.jxtrbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZC.jxtrbuilder.jdbc.JDBCTreeModel;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectTest
{
    @BeforeClass
    public static void setUp()
    {
        // connections that are not the maker's drivers skip the unlock handshake
        System.setProperty("UnlockConnection", "no");
        // Runs once for the class, before any test builds a project.
        Main.loadProperties("no-such-file.properties");
    }

    /** expands the tree as the JDBC view does: catalogs load their tables on expansion */
    private static void collect(Project project, TreeNode node, List tables) throws Exception
    {
        // This must come before the loop below, which reads the child count only afterwards;
        // otherwise a catalog would be walked before its tables are added.
        if (node instanceof JDBCTreeModel.CatalogNode)
            project.getJDBCCatalog().loadTables((JDBCTreeModel.CatalogNode) node);
        if (node instanceof JDBCTreeModel.TableNode)
            tables.add(((JDBCTreeModel.TableNode) node).getName());
        for (int i = 0; i < node.getChildCount(); i++)
            collect(project, node.getChildAt(i), tables);
    }

    @Test
    public void connectByUrlListsTheTablesInTheJdbcTree() throws Exception
    {
        Project project = new SQLXMLProject();
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database open until the JVM exits, so the table
        // created below stays visible to later connections.
        project.openJDBC(new org.h2.Driver(), "org.h2.Driver", "jdbc:h2:mem:connecttest;DB_CLOSE_DELAY=-1;OLD_INFORMATION_SCHEMA=TRUE", "sa", "");
        Connection con = project.getJDBCConnection();
        Statement st = con.createStatement();
        st.execute("create table EMP (ID int primary key, NAME varchar(20))");
        st.close();

        // The catalog is loaded only after the table exists, so that it can see EMP.
        project.loadCatalog();
        TreeModel model = project.getJDBCModel();
        List tables = new ArrayList();
        collect(project, (TreeNode) model.getRoot(), tables);
        assertTrue(tables.toString(), tables.contains("EMP"));
        assertEquals("org.h2.Driver", project.getJDBCDriver());
        project.close();
    }
}
