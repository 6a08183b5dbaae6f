/*
 * Holds one JDBC connection and mirrors the database's catalogs, schemas, tables and columns into
 * a JDBCTreeModel. A connection comes either from a Driver or from a JNDI DataSource, and each
 * open closes any previous connection first. open2 then resets the current_ stack to the
 * connection node and tells ConnectionListeners that the connection opened. load fills the first
 * tree level, and loadTables and loadColumns later expand single catalog and table nodes with the
 * filters stored by load. The current_ stack is shared state: its top is the parent under which
 * the next schema or table node is inserted.
 */
package ZC.jxtrbuilder.jdbc;

import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRLicense;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.EventQueue;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.swing.event.EventListenerList;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

//***********************
//* JDBCCatalog
//***********************
public class JDBCCatalog
{
    //***********************
    //* JDBCCatalog attributes
    //***********************
    private Connection        con_;
    /**
     * Created once per JDBCCatalog and reused across connections; only its connection node is
     * replaced.
     */
    private JDBCTreeModel     treeModel_;
    /**
     * Parent path while loading: the connection node at the bottom, then possibly a catalog node,
     * then the current schema node. It is null until an open succeeds and again after close.
     */
    private Stack             current_;
    /**
     * True once load has filled the first level for the current connection; close and unload reset
     * it.
     */
    private boolean           loaded_ = false;

    /**
     * Cached result of isSQLServer; null means not yet probed, and close resets it for the next
     * connection.
     */
    private Boolean           isSQLServer_;
    private boolean           allCatalogs_;
    private String            schemaFilter_;
    private String            tableFilter_;
    private String            columnFilter_;
    private String[]          tableTypes_;


    private EventListenerList listeners_ = new EventListenerList();
    
    //***********************
    //* JDBCCatalog
    //***********************
    public JDBCCatalog()
    {
        treeModel_ = new JDBCTreeModel();        
    }

    //***********************
    //* JDBCCatalog
    //***********************
    public JDBCCatalog(JDBCCatalog catalog)
    {
        treeModel_ = new JDBCTreeModel();
    }

    //***********************
    //* open
    //***********************
    public void open(
            Driver driver,
            String url,
            String username,
            String password) throws SQLException,
                                      ClassNotFoundException,
                                      UrlNotSupportedException,
                                      UnlockFailedException,
                                      JXTRException
    {
        // Any previous connection is closed first, so listeners receive connectionClosed before
        // the new connectionOpened.
        close();
        Properties props = new Properties();
        // Only non-null credentials are put into the properties; a missing one is simply absent.
        if (username!=null)
            props.setProperty("user", username);
        if (password!=null)
            props.setProperty("password", password);
        // Under the JDBC Driver contract, connect returns null when the driver does not accept
        // this URL, which is reported as UrlNotSupportedException.
        con_ = driver.connect(url, props);
        if (con_==null)
            throw new UrlNotSupportedException();

        // A license object is created for the new connection, and the configured unlock key is set
        // on it only when the key is neither null nor empty.
        JXTRLicense license = JXTRLicense.createJXTRLicense(con_);
        String key = Main.config.getString("CONFIG_UNLOCK");
        if (key!=null && key.compareTo("")!=0)
            license.setPassword(key);

        //update GUI form
        String format = Main.resources.getString("IDS_CONNECTED");
        // Relabels the tree with the formatted IDS_CONNECTED message containing the URL; replacing
        // the node also drops any children left from before.
        treeModel_.setConnectionNode(ResourceString.formatMessageNE(format, new String[] { url }));
        // open2 pushes whatever getConnectionNode returns as the stack's base, so it comes after
        // setConnectionNode.
        open2();
    }
        
    //***********************
    //* open
    //***********************
    public void open(
            String jndiFactory,
            String jndiProviderUrl,
            String url,
            String username,
            String password) throws SQLException,
                                    NamingException,
                                    DataSourceNotFoundException,
                                    UnlockFailedException,
                                    JXTRException
    {
        close();

        // The JNDI environment holds only the factory class and the provider URL; url is then the
        // name looked up in that context.
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, jndiFactory);
        env.put(Context.PROVIDER_URL, jndiProviderUrl);
        Context initialContext = new InitialContext(env);
        try
        {

        //get the data source
        Object objref = initialContext.lookup(url);
        // Anything other than a DataSource under that name raises DataSourceNotFoundException.
        if (objref instanceof DataSource)
        {
            DataSource ds = (DataSource)objref;
            // Unlike the Driver path, username and password are passed exactly as given, even when
            // null.
            con_ = ds.getConnection(username, password);

            JXTRLicense license = JXTRLicense.createJXTRLicense(con_);
            String key = Main.config.getString("CONFIG_UNLOCK");
            if (key!=null && key.compareTo("")!=0)
                license.setPassword(key);

            //update GUI form
            String format = Main.resources.getString("IDS_CONNECTED");
            treeModel_.setConnectionNode(ResourceString.formatMessageNE(format, new String[] { url }));
            open2();
        }
        else
            throw new DataSourceNotFoundException(this);
        }
        finally
        {
            // The naming context is closed whether the lookup and connection succeed or throw.
            initialContext.close();
        }
    }
       
    //***********************
    //* openDeferred
    //***********************
    public void openDeferred(
        boolean allCatalogs,
        String schemaFilter,
        String tableFilter,
        String[] tableTypes,
        String columnFilter)
    {
        // Closes any connection and only records the filters; no connection is opened and nothing
        // is loaded, and load overwrites these values when it runs.
        close();
        allCatalogs_  = allCatalogs;
        schemaFilter_ = schemaFilter;
        tableFilter_  = tableFilter;
        tableTypes_   = tableTypes;
        columnFilter_ = columnFilter;
    }

    //***********************
    //* load
    //***********************
    public void load(
        boolean allCatalogs,
        String schemaFilter,
        String tableFilter,
        String[] tableTypes,
        String columnFilter) throws SQLException
    {
        // Requires an open connection. Only the first call after an open or unload loads anything;
        // later calls ignore their arguments, including new filters, until unload or close clears
        // loaded_.
        Assert.require(con_!=null);

        if (!loaded_)
        {
            allCatalogs_  = allCatalogs;
            schemaFilter_ = schemaFilter;
            tableFilter_  = tableFilter;
            tableTypes_   = tableTypes;
            columnFilter_ = columnFilter;
            loadCatalogs();
            loaded_ = true;
        }
    }

    //***********************
    //* unload
    //***********************
    public void unload() throws SQLException
    {
        Assert.require(con_!=null);

        //remove the catalog tree model
        String url = treeModel_.getConnectionNode().toString();
        // Replacing the connection node with a new one of the same label drops the loaded catalogs
        // and tables but keeps the connection.
        treeModel_.setConnectionNode(url);

        loaded_ = false;
        // open2 rebuilds the stack on the new node and fires connectionOpened again, so listeners
        // see an unload as a reopen.
        open2();
    }
    
    //***********************
    //* addConnectionListener
    //***********************
    public void addConnectionListener(ConnectionListener listener)
    {
        // The listener class key is resolved on first use and cached in the static
        // connectionListenerClass; classForName turns a failed lookup into NoClassDefFoundError.
        listeners_.add(connectionListenerClass==null?
            (connectionListenerClass=classForName("ZC.jxtrbuilder.jdbc.ConnectionListener")):connectionListenerClass, listener);
    }

    //***********************
    //* removeConnectionListener
    //***********************
    public void removeConnectionListener(ConnectionListener listener)
    {
        // Uses the same cached class key as addConnectionListener, so removal matches the
        // registration.
        listeners_.remove(connectionListenerClass==null?
            (connectionListenerClass=classForName("ZC.jxtrbuilder.jdbc.ConnectionListener")):connectionListenerClass, listener);
    }

    //***********************
    //* close
    //***********************
    public void close()
    {
        // Does nothing when no connection is open, so repeated calls fire no events.
        if (con_!=null)
        {
            isSQLServer_ = null;

            try
            {
                con_.close();
            }
            catch (Exception e)
            {
                // A failing close is only printed; the fields below are still reset and listeners
                // are still told.
                e.printStackTrace(Debug.dbg);
            }
            con_ = null;
            // The tree returns to the disconnected label, discarding every loaded node.
            treeModel_.setConnectionNode(Main.resources.getString("IDS_DISCONNECTED2"));
            current_  = null;
            loaded_   = false;
            fireConnectionChanged(false);
        }
    }

    //***********************
    //* isOpened
    //***********************
    public final boolean isOpened()
    {
        return con_ != null;
    }

    //***********************
    //* isSQLServer
    //***********************
    public final boolean isSQLServer()
    {
        Assert.require(isOpened());
        // Probes once per connection by running select @@version: success caches true, any
        // Throwable caches false, and the value stays cached until close clears it.
        if (isSQLServer_==null)
        {
            try
            {
                Statement stmt = con_.createStatement();
                try
                {
                    stmt.execute("select @@version");
                }
                finally
                {
                    // Closed in finally, so a failing probe does not leave the statement open
                    // before the outer catch records false.
                    stmt.close();
                }
                isSQLServer_ = new Boolean(true);
            }
            catch (Throwable e)
            {
                isSQLServer_ = new Boolean(false);
            }
        }
        return isSQLServer_.booleanValue();
    }

    //***********************
    //* loadTables
    //***********************
    public void loadTables(JDBCTreeModel.CatalogNode node) throws SQLException
    {
        //load the tables for this catalog
        current_.push(node);
        // With the catalog node on top of current_, which exists only after an open, schemas and
        // tables for this catalog are inserted beneath it using the filters stored by load.
        loadTables(node.getName(), schemaFilter_, tableFilter_, tableTypes_);
        // Popping restores the stack to the connection node for the next catalog.
        current_.pop();
    }

    //***********************
    //* loadColumns
    //***********************
    public void loadColumns(JDBCTreeModel.TableNode node) throws SQLException
    {
        // Catalog and schema names come from the table's ancestors; each is null when the tree has
        // no such level, and a null name leaves getColumns unnarrowed on that level.
        JDBCTreeModel.CatalogNode catalogNode = node.getCatalogNode();
        JDBCTreeModel.SchemaNode  schemaNode  = node.getSchemaNode();

        loadColumns(
            node,
            catalogNode!=null?catalogNode.getName():null,
            schemaNode!=null?schemaNode.getName():null,
            node.getName());
    }

    //***********************
    //* fireConnectionChanged
    //***********************
    public void fireConnectionChanged(boolean open)
    {
        // getListeners returns an array, so this round of notification works on the listeners
        // registered at this moment.
        EventListener[] connListeners = listeners_.getListeners(
            connectionListenerClass==null?
                (connectionListenerClass=classForName("ZC.jxtrbuilder.jdbc.ConnectionListener")):connectionListenerClass);
        for (int i=0; i<connListeners.length; i++)
        {
            ConnectionListener listener = (ConnectionListener)connListeners[i];
            if (open)
                listener.connectionOpened();
            else
                listener.connectionClosed();
        }
    }

    //***********************
    //* getConnection
    //***********************
    public final Connection getConnection()
    {
        return con_;
    }

    //***********************
    //* getTreeModel
    //***********************
    public TreeModel getTreeModel()
    {
        return treeModel_;
    }

    //***********************
    //* testRequiredProperties
    //***********************
    public static void testRequiredProperties(String classname, String url)
    {
        try
        {
            // Loads the driver class by name, asks it which properties it needs for url, and
            // prints the names of the required ones to standard output; any exception ends the
            // method without output.
            Driver driver = (Driver)(Class.forName(classname).newInstance());
            DriverPropertyInfo[] infos = driver.getPropertyInfo(url, null);
            for (int i=0; i<infos.length; i++)
                if (infos[i].required)
                    System.out.println(infos[i].name);
        }
        catch (Exception e)
        {
        }
    }

    //***********************
    //* finalize
    //***********************
    protected void finalize()
    {
        // When the object is collected with its connection still open, the connection is logged to
        // Debug.dbg and closed; exceptions here are ignored.
        try
        {
            //if jdbc connection not closed
            if (con_!=null && !con_.isClosed())
            {
                //display error
                Debug.dbg.println("Internal error: connection not closed");
                close();
            }
        }
        catch (Exception e)
        {
        }
    }

    //******************************************************
    //* PRIVATE METHODS
    //******************************************************

    //***************************************************
    //* loadCatalogs()
    //* Load the catalogs as first level of tree
    //***************************************************
    private void loadCatalogs() throws SQLException
    {
        //get the meta data info
        DatabaseMetaData md = con_.getMetaData();

        //check if the database supports schema    
        if (!md.supportsSchemasInTableDefinitions())
            schemaFilter_ = null;

        //check if the database supports catalogs
        if (md.supportsCatalogsInTableDefinitions())
        {
            //if all catalogs
            if (allCatalogs_)
            {
                //load the tables from the whole database
                loadTables("", schemaFilter_, tableFilter_, tableTypes_);

                //load the catalogs
                ResultSet rs = md.getCatalogs();
                // In the all-catalogs branch, tables fetched with an empty catalog name have
                // already been attached under the connection node; then one node is added for each
                // catalog reported by getCatalogs, whose first column is the catalog name.
                try
                {
                while (rs.next())
                {
                    //new catalog name
                    String catalogName = rs.getString(1);

                    //set the catalog on the connection, skip it if not accessible
                    try
                    {
                        // setCatalog doubles as an access test: a catalog that throws is logged
                        // and skipped, so it gets no node, and the connection stays on the last
                        // catalog that accepted the switch.
                        con_.setCatalog(catalogName);
                    }
                    catch (SQLException sqle)
                    {
                        Debug.dbg.println(sqle.getMessage());
                        continue;
                    }

                    // Catalog nodes are added empty; their tables come later through
                    // loadTables(CatalogNode).
                    treeModel_.addCatalogNode(catalogName);
                }
                }
                finally
                {
                    rs.close();
                }
            }
            else
            {
                //just get the current catalog
                String current = con_.getCatalog();
                // Only the connection's current catalog gets a node; if its name is null, JDBCNode
                // shows the IDS_NULL text instead.
                treeModel_.addCatalogNode(current);
            }
        }
        else
            loadTables(null, schemaFilter_, tableFilter_, tableTypes_);
    }

    //***************************************************
    //* loadTables()
    //* Load the tables for the specified catalog
    //***************************************************
    private void loadTables(
        String catalogName,
        String schemaFilter,
        String tableFilter,
        String[] tableTypes) throws SQLException
    {
        //get the meta data info
        DatabaseMetaData md = con_.getMetaData();

        //check if the database supports catalogs
        if (md.supportsCatalogsInTableDefinitions())
            //it is a valid catalog ?
            if (!catalogName.equals(con_.getCatalog()) && !catalogName.equals(""))
                //if so set it
                con_.setCatalog(catalogName);

        //get the tables for the requested filter
        ResultSet rs = md.getTables(catalogName, schemaFilter, tableFilter, tableTypes);
        
        // Maps schema name to SchemaNode for this call only and decides whether a row starts a new
        // schema node or reuses one; a null schema name is a valid HashMap key.
        HashMap schemas = new HashMap();

        //for each table
        try
        {
        // Each getTables row gives the schema in column 2, the table name in column 3 and the type
        // in column 4. Example with schemas: rows (S1,T1), (S1,T2), (S2,T3) push S1, then pop and
        // push S1 again, then pop S1 and push S2, and the pop after the loop leaves the stack as
        // it was on entry.
        while (rs.next())
        {
            //if we know this database supports schemas
            if (md.supportsSchemasInTableDefinitions())
            {
                String schemaName = rs.getString(2);
                if (!schemas.containsKey(schemaName))
                {
                    //not the first?
                    if (schemas.size()!=0)
                    {
                        //remove the previous schema node from the current path
                        current_.pop();
                    }

                    //add it into the catalog and makes it the current node
                    JDBCTreeModel.SchemaNode schemaNode = new JDBCTreeModel.SchemaNode(schemaName);                        
                    // The new schema hangs under whatever is on top now: the catalog node, or the
                    // connection node when no catalog was pushed.
                    treeModel_.addChildNode(schemaNode, (MutableTreeNode)current_.peek());
                    schemas.put(schemaName, schemaNode);
                    current_.push(schemaNode);
                }
                else
                {
                    //remove the node
                    current_.pop();

                    //make this node the current one
                    current_.push(schemas.get(schemaName));
                }
            }

            //get the name of the table
            String tableName = rs.getString(3);
            // The type string is converted to an index by TableNode through
            // JDBCTreeModel.TableTypeToInteger.
            String type = rs.getString(4);

            // Tables go under the current schema node, or directly under the catalog or connection
            // node when schemas are not supported.
            MutableTreeNode current = (MutableTreeNode)current_.peek();
            //create the new node with the current node as parent
            JDBCTreeModel.TableNode tableNode = new JDBCTreeModel.TableNode(tableName, type);                        
            treeModel_.addChildNode(tableNode, current);
        }
        }
        finally
        {
            rs.close();
        }

        // Pops the last schema node so the stack matches its state on entry; nothing is popped
        // when no schema node was pushed.
        if (schemas.size()!=0)
        {
            //there was some schema: remove it
            current_.pop();
        }
    }

    //***************************************************
    //* loadColumns()
    //* Load the columns for the specified table
    //***************************************************
    private void loadColumns(
        MutableTreeNode current,
        String catalogName,
        String schemaName,
        String tableName) throws SQLException
    {
        // Must run on the Swing event dispatch thread, which is checked through Assert.assert_.
        Assert.assert_(EventQueue.isDispatchThread());

        //get the meta data info
        DatabaseMetaData md = con_.getMetaData();

        //get the columns for the requested filter
        ResultSet rs = md.getColumns(catalogName, schemaName, tableName, columnFilter_);
        try
        {
        // Each getColumns row gives the name (column 4), type name (6), size (7) and nullability
        // (11), stored as a ColumnNode under the table node; the column filter stored by load
        // narrows the column names.
        while (rs.next())
        {
            //create the new column node with the table node as parent
            JDBCTreeModel.ColumnNode node = new JDBCTreeModel.ColumnNode(rs.getString(4), rs.getString(6), rs.getInt(7), rs.getInt(11));                        
            treeModel_.addChildNode(node, current);
        }
        }
        finally
        {
            rs.close();
        }
    }

    //**************************************
    //* open2
    //**************************************
    private void open2()
    {
        // A fresh stack with the connection node as its base; every node loaded afterwards is
        // inserted beneath it.
        current_ = new Stack();
        current_.push(treeModel_.getConnectionNode());
        // Fires connectionOpened for both open paths and for unload.
        fireConnectionChanged(true);
    }

    //******************************************************
    //* PATTERN MATCHING ROUTINES
    //******************************************************

    //**************************************
    //* jdbcPatternMatch()
    //* Check if 2 strings match. In the search string a *
    //* matches the rest of the other string
    //**************************************
    private static boolean jdbcPatternMatch(String searchString, String otherString)
    {
        // Identical references or a null pattern always match; a null other string against a
        // non-null pattern never matches.
        if (otherString==searchString || searchString==null)
            return true;
        if (otherString==null)
            return false;

        char[] ss = searchString.toCharArray();
        char[] sq = otherString.toCharArray();

        int ssl = 0;
        int osl = 0;

        while ((ssl<ss.length)&&(osl<sq.length))
        {
            // A '*' accepts the rest of otherString, so "AB*" matches "ABXYZ" once A and B have
            // compared equal; a differing character, as in "AC" against "AB", rejects at once.
            if (ss[ssl]=='*')
                return true;
            if (ss[ssl]!=sq[osl])
                return false;
            ++ssl;
            ++osl;
        }
        return ssl==osl;
    }

    //******************************************************
    //* Inner class DataSourceNotFoundException
    //******************************************************
    public static class DataSourceNotFoundException extends Exception
    {
        private final JDBCCatalog catalog_;
        public DataSourceNotFoundException(JDBCCatalog catalog)
        {
            super();
            catalog_ = catalog;
        }
    }

    //******************************************************
    //* classForName
    //******************************************************
    static Class classForName(String name)
    {
        try
        {
            // The checked ClassNotFoundException becomes NoClassDefFoundError, so callers need not
            // declare it.
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //******************************************************
    //* Static variables
    //******************************************************
    static Class connectionListenerClass;
    
}
