/*
 * Holds a builder project as a flat Properties table and moves it between a file, a Swing text
 * document and a query tree. load reads the table and picks the subclass from the ProjectType key.
 * It then derives the table types, passes the stored patterns to the catalog's openDeferred and
 * builds the query view. save writes only the table back, so saveQuery must first copy the current
 * text or tree into it. Subclasses supply the tree model, node factory, project node and query
 * check, and engine_ rewrites checked text into tree nodes. Connection settings enter the table
 * only after a catalog open returns.
 */
package ZC.jxtrbuilder;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtr.JXTRBuilderParser;
import ZC.jxtr.JXTRException;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.jdbc.JDBCCatalog;
import ZC.jxtrbuilder.jdbc.UnlockFailedException;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.DocumentReader;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.WrappedReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class Project
implements Serializable, Cloneable
{
    /**
     * Values stored under the Type key by the two openJDBC overloads; getConnectionType falls back
     * to JDBC_URL when the key is absent.
     */
    public static final int JDBC_URL = 0;
    public static final int JDBC_DATASOURCE = 1;
    /**
     * Values of the JXTRQueryFormat key: getQueryFormat treats a missing key as Text, while a new
     * project starts as Tree.
     */
    public static final String valueText = "Text";
    public static final String valueTree = "Tree";

    /**
     * Serves both as the key whose presence load requires and as the header comment that save
     * passes to Properties.store.
     */
    private static final String keyIdentification   = "JXTR-B Project File";
    private static final String keyConnectionType   = "Type";
    private static final String keyDriver           = "JDBCDriver";
    private static final String keyConnection       = "JDBCConnection";
    private static final String keyDatasource       = "JDBCDatasource";
    private static final String keyFactory          = "JNDIFactory";
    private static final String keyProvider         = "JNDIProvider";
    private static final String keyUid              = "UID";
    private static final String keyPwd              = "PWD";
    private static final String keyQueryFormat      = "JXTRQueryFormat";
    private static final String keyQuery            = "JXTRQuery";
    private static final String keyQualifier        = "Qualifier";
    private static final String keyOwner            = "Owner";
    private static final String keyTable            = "Table";
    private static final String keyColumn           = "Column";
    private static final String keyTableTypes       = "TableTypes";
    private static final String keyEncoding         = "Encoding";
    /**
     * Prefix of every serialized tree-node key: the root is stored under node_0, and child i of a
     * node keyed K is stored under K_i, so the second child of the root is node_0_1.
     */
    private static final String keyTreeNode         = "node";
    /**
     * Namespace pairs are stored as NamespaceURI_n and NamespacePath_n, with n counting up from 0
     * without gaps.
     */
    private static final String keyNamespaceURI     = "NamespaceURI_";
    private static final String keyNamespacePath    = "NamespacePath_";

    /**
     * Read by load to choose the subclass; subclasses set it in their public constructors.
     */
    protected static final String keyProjectType    = "ProjectType";

    /**
     * The persisted state of the project; everything save writes comes from this table.
     */
    protected Properties            properties_;
    /**
     * File the project was loaded from or last saved to. It is null until then, which makes
     * getName return the untitled resource string.
     */
    protected String                path_;
    protected DefaultTreeModel      treeQuery_;
    protected SyntaxDocument        textQuery_ = new SyntaxDocument();


    /**
     * Thrown by load when the identification key or the project type is missing, or when the type
     * is not one of the two accepted values.
     */
    public static class InvalidProjectFileException extends Exception {}

    // internal
    protected transient JDBCCatalog jdbcCatalog_;
    /**
     * Table types passed to catalog loads; loadTypes derives them from the TableTypes key, and
     * init rebuilds them because they are not serialized.
     */
    protected transient String[]    types_;
    protected transient JXTRBuilderParser  parser_  = new JXTRBuilderParser();
    /**
     * Set by each subclass constructor; convertToTree uses it to rewrite parsed text into the
     * tree.
     */
    protected transient JXTRBuilderInterface   engine_;


    /**
     * Used by load: init(null) keeps the given table because properties_ is already set.
     * getNewTreeModel runs here while path_ is still null, so the tree carries the untitled name
     * until load calls loadQuery.
     */
    Project(Properties properties)
    {
        properties_ = properties;
        init(null);
    }

    /**
     * The stream is closed on every path. An IOException clears path_ on a partly built project
     * before it is rethrown; an InvalidProjectFileException leaves no project to return.
     */
    public static Project load(String path)
      throws IOException, InvalidProjectFileException
    {
        Project project = null;
        FileInputStream fin = new FileInputStream(path);

        try
        {
            Properties properties = new Properties();
            properties.load(fin);
            if (properties.getProperty(keyIdentification) == null)
                throw new InvalidProjectFileException();
            String type = properties.getProperty(keyProjectType);
            if (type == null)
                throw new InvalidProjectFileException();
            // The literal jXTransformer and SQLXMLProject.TYPE are the only accepted type values.
            if (type.equals("jXTransformer"))
            {
                project = new JXTRProject(properties);
            }
            else if (type.equals(SQLXMLProject.TYPE))
            {
                project = new SQLXMLProject(properties);
            }
            else
                throw new InvalidProjectFileException();
            // path_ must be set before loadQuery so that the root node gets the file's base name.
            project.path_ = path;
            // Order matters: loadTypes fills types_ from the loaded table before openJDBCDeferred
            // passes it to the catalog.
            project.loadTypes();
            project.openJDBCDeferred();
            project.loadQuery();
        }
        catch (IOException e)
        {
            if (project != null)
                project.path_ = null;
            throw e;
        }
        finally
        {
            fin.close();
        }
        return project;
    }

    /**
     * init runs before the keys are set so that properties_ exists; a new project defaults to Tree
     * format.
     */
    public Project()
    {
        init(null);
        properties_.setProperty(keyIdentification, "1.0.153.3");
        properties_.setProperty(keyQueryFormat, valueTree);
    }

    /**
     * super.clone copies fields shallowly, so init(this) then gives the copy its own Properties,
     * its own JDBCCatalog built from the original's, and a fresh tree model. textQuery_ still
     * refers to the same document as the original.
     */
    public Object clone()
      throws CloneNotSupportedException
    {
        Project pr = (Project) super.clone();
        pr.init(this);
        return pr;
    }

    /**
     * Overloads rather than overrides equals(Object), and compares only the property tables, so
     * the path, the documents and the catalog are ignored.
     */
    public boolean equals(Project pr)
    {
        return properties_.equals(pr.properties_);
    }

    /**
     * Writes only properties_, so the current query is stored only if saveQuery ran first. Opening
     * the stream truncates the file at once. Errors during the store put the root name back and
     * are then rethrown. path_ changes only after a successful store.
     */
    public void save(String path)
      throws IOException
    {
        FileOutputStream fout = new FileOutputStream(path);
        DefaultTreeModel model = getQueryAsTreeModel();
        QueryTreeNode
        root = (QueryTreeNode) model.getRoot();
        String oldName = getName();

        try
        {
            // Re-stamps the identification key so that a table loaded from any file is written
            // with the current value.
            properties_.setProperty(keyIdentification,
                                    "1.0.153.3");
            // Renames the root to the target file's base name, e.g. /work/orders.prj gives orders.
            root.setName(model, getName(path));
            properties_.store(fout, keyIdentification);
            path_ = path;
        }
        catch (Throwable e)
        {
            // restore old name of the root node
            root.setName(model, oldName);
            if (e instanceof IOException)
                throw (IOException) e;
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            if (e instanceof Error)
                throw (Error) e;
            // Checked exceptions other than IOException are wrapped, so callers see only the
            // declared type.
            throw new IOException(e.toString());
        }
        finally
        {
            fout.close();
        }
    }

    /**
     * Returns Text when the key is absent, such as for a table that never went through saveQuery.
     */
    public String getQueryFormat()
    {
        String value = (String) properties_.get(keyQueryFormat);
        if (value == null)
            value = valueText;
        return value;
    }

    /**
     * Replaces the tree with one built from the text document and returns its root. If the text
     * cannot be read, the tree is left unchanged; if the text is empty, the root ends with no
     * children.
     */
    public QueryTreeNode convertToTree()
      throws JXTRException, Exception
    {
        Document doc = getQueryAsTextModel();
        String text = null;
        try
        {
            text = doc.getText(0, doc.getLength());
        }
        catch (Exception e)
        {
            e.printStackTrace(Debug.dbg);
        }
        QueryTreeNode
        root = (QueryTreeNode) getQueryAsTreeModel().getRoot();

        if (text != null)
        {
            // parse and generate a tree model
            root.removeAllChildren();
            // The children are already gone at this point, so a parse error or a failing
            // checkCorrectQuery leaves the root empty when the exception propagates.
            if (text != null && text.length() > 0)
            {
                // A new local parser is created on each call; it hides the parser_ field of the
                // same name.
                JXTRBuilderParser parser_ = new JXTRBuilderParser();
                parser_.parse(text);
                // Lets the subclass reject text of the wrong query kind before the engine touches
                // the tree.
                checkCorrectQuery(parser_);
                engine_.rewrite(text, getQueryAsTreeModel(), root);
            }
            // reload tells tree listeners that the whole structure changed, including when it was
            // only emptied.
            getQueryAsTreeModel().reload();
        }
        return root;
    }

    public abstract String convertToText()
      throws Exception;

    /**
     * Copies the current query into properties_ in the given format; save writes only what this
     * method put there.
     */
    public void saveQuery(boolean isTree)
    {
        if (!isTree)
        {
            // remove xml clauses from properties
            Enumeration prs = properties_.keys();
            // Drops every key starting with node, so a text-format file holds no stale tree.
            for ( ; prs.hasMoreElements(); )
            {
                String nodename = (String) prs.nextElement();
                if (nodename.startsWith(keyTreeNode))
                    properties_.remove(nodename);
            }
            // get query text
            String text = "";
            // If the document cannot be read, the empty string is stored as the query.
            try
            {
                text = textQuery_.getText(0, textQuery_.getLength());
            }
            catch (BadLocationException e)
            {
                e.printStackTrace(Debug.dbg);
            }
            properties_.put(keyQueryFormat, valueText);
            properties_.put(keyQuery, text);
        }
        else
        {
            // remove query in text format
            if (properties_.get(keyQuery) != null)
                properties_.remove(keyQuery);
            // Old node keys are not removed in tree mode. Deeper keys left from a larger earlier
            // tree stay in the file but are never read, because loading follows the stored child
            // counts.
            properties_.put(keyQueryFormat, valueTree);
            // save xml clauses
            saveTreeContents(
                (QueryTreeNode) getQueryAsTreeModel().getRoot(),
                keyTreeNode + "_0");
        }
    }

    /**
     * The value is stored through the Public helpers and defaults to false when the key is absent.
     */
    public boolean getQualifierPattern()
    {
        return Public.getBoolean(properties_, keyQualifier, false);
    }

    public void setQualifierPattern(boolean _boolean)
    {
        Public.putBoolean(properties_, keyQualifier, _boolean);
    }

    public String getOwnerPattern()
    {
        return properties_.getProperty(keyOwner);
    }

    public void setOwnerPattern(String pattern)
    {
        properties_.setProperty(keyOwner, pattern);
    }

    public String getTablePattern()
    {
        return properties_.getProperty(keyTable);
    }

    public void setTablePattern(String pattern)
    {
        properties_.setProperty(keyTable, pattern);
    }

    public String getQueryFromTextModel()
    {
        try
        {
            Document doc = getQueryAsTextModel();
            return doc.getText(0, doc.getLength());
        }
        catch (BadLocationException e)
        {
            e.printStackTrace(Debug.dbg);
            return "";
        }
    }

    public String getQueryFromTreeModel()
      throws Exception
    {
        return convertToText();
    }

    public SyntaxDocument getQueryAsTextModel()
    {
        return textQuery_;
    }

    public DefaultTreeModel getQueryAsTreeModel()
    {
        return treeQuery_;
    }

    public String getEncoding()
    {
        return properties_.getProperty(keyEncoding);
    }

    public void setEncoding(String encoding)
    {
        properties_.setProperty(keyEncoding, encoding);
    }

    public String getColumnPattern()
    {
        return properties_.getProperty(keyColumn);
    }

    public void setColumnPattern(String pattern)
    {
        properties_.setProperty(keyColumn, pattern);
    }

    public String[] getTableTypes()
    {
        return types_;
    }

    /**
     * Keeps the caller's array as types_ and stores its entries joined by semicolons, e.g. {TABLE,
     * VIEW} becomes TABLE;VIEW. An empty array stores an empty string, which loadTypes reads back
     * as no types rather than as the defaults.
     */
    public void setTableTypes(String[] types)
    {
        boolean first = true;
        types_ = types;
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < types_.length; i++)
        {
            if (first)
                first = false;
            else
                strbuf.append(";");
            strbuf.append(types_[i]);
        }
        properties_.setProperty(keyTableTypes, new String(strbuf));
    }

    /**
     * Rebuilds the map by probing index 0, 1, 2 and so on, stopping at the first missing URI key,
     * so a gap hides all later pairs. A missing path key gives a null value.
     */
    public HashMap getNamespaceMap()
    {
        HashMap hm = new HashMap();

        for (int n = 0;; n++)
        {
            String urikey =
                new StringBuffer()
                    .append(keyNamespaceURI).append(n).toString();
            String pathkey =
                new StringBuffer()
                    .append(keyNamespacePath).append(n).toString();
            if (!properties_.containsKey(urikey))
                break;
            String uri = properties_.getProperty(urikey);
            // an empty URI is stored for the null key
            if (uri.equals(""))
                uri = null;
            // Because of this mapping, a map that held both a null key and an empty-string key
            // comes back with a single null entry.
            hm.put(uri,
                   properties_.getProperty(pathkey));
        }
        return hm;
    }

    /**
     * Removes all old URI and path keys first, so a smaller map leaves no stale indices. Then
     * numbers the entries from 0 in the map's iteration order, writing a null key as an empty
     * string.
     */
    public void setNamespaceMap(HashMap hm)
    {
        // cleanup old namespaces
        Enumeration kenum = properties_.keys();
        while (kenum.hasMoreElements()) {
            String key = (String) kenum.nextElement();
            if (key.startsWith(keyNamespaceURI)
                || key.startsWith(keyNamespacePath))
                properties_.remove(key);
        }
        // save new namespaces
        int i = 0;
        for (Iterator it = hm.keySet().iterator(); it.hasNext(); i++) {
            String key = (String) it.next();
            String ns = key == null ? "" : key;
            properties_.setProperty(
                new StringBuffer()
                    .append(keyNamespaceURI).append(i).toString(),
                ns);
            properties_.setProperty(
                new StringBuffer()
                    .append(keyNamespacePath).append(i).toString(),
                (String) hm.get(key));
        }
    }

    /**
     * Closing does not discard the catalog: closeJDBC hands it back to openJDBCDeferred with the
     * current patterns.
     */
    public void close()
    {
        closeJDBC();
    }

    public abstract boolean hasDocumentHeader(boolean doc);

    //
    // JDBCCatalog wrapper
    //
    public void openJDBC(Driver driver, String driverStr, String url,
                         String uid, String pwd)
      throws Exception
    {
        // closeJDBC runs first. If open then throws, the stored connection keys keep their old
        // values.
        closeJDBC();
        jdbcCatalog_.open(driver, url, uid, pwd);
        // cache object properties
        Public.putInteger(properties_, keyConnectionType, JDBC_URL);
        properties_.setProperty(keyDriver, driverStr);
        properties_.setProperty(keyConnection, url);
        properties_.remove(keyFactory);
        properties_.remove(keyProvider);
        properties_.remove(keyDatasource);
        if (uid != null) properties_.put(keyUid, uid);
        else properties_.remove(keyUid);
        // Only whether a password was given is recorded; the password text is not written to
        // properties_.
        Public.putBoolean(properties_, keyPwd, (pwd != null) ? true : false);
    }

    /**
     * Datasource counterpart of the driver overload: same order of steps, but it records the JNDI
     * factory, provider and datasource and clears the driver and URL keys.
     */
    public void openJDBC(String factory, String provider, String dsrc,
                         String uid, String pwd)
      throws SQLException, NamingException,
        UnlockFailedException, JDBCCatalog.DataSourceNotFoundException, JXTRException
    {
        closeJDBC();
        jdbcCatalog_.open(factory, provider, dsrc, uid, pwd);
        // cache object properties
        Public.putInteger(properties_, keyConnectionType, JDBC_DATASOURCE);
        properties_.setProperty(keyFactory, factory);
        properties_.setProperty(keyProvider, provider);
        properties_.setProperty(keyDatasource, dsrc);
        if (uid != null) properties_.put(keyUid, uid);
        else properties_.remove(keyUid);
        properties_.remove(keyDriver);
        properties_.remove(keyConnection);
        Public.putBoolean(properties_, keyPwd, (pwd != null) ? true : false);
    }

    /**
     * Loads the catalog with the stored qualifier, owner, table and column patterns and the
     * current types_.
     */
    public void loadCatalog()
      throws SQLException
    {
        jdbcCatalog_.load(
            getQualifierPattern(),
            getOwnerPattern(),
            getTablePattern(),
            types_,
            getColumnPattern());
    }

    /**
     * Unloads the current catalog contents first, then loads again with the current patterns and
     * types.
     */
    public void reloadCatalog()
      throws SQLException
    {
        jdbcCatalog_.unload();
        loadCatalog();
    }

    /**
     * Does nothing before init has created the catalog; otherwise it hands the catalog to
     * openJDBCDeferred with the current settings.
     */
    public void closeJDBC()
    {
        if (jdbcCatalog_ != null)
            openJDBCDeferred();
    }

    public JDBCCatalog getJDBCCatalog()
    {
        return jdbcCatalog_;
    }

    public TreeModel getJDBCModel()
    {
        return jdbcCatalog_.getTreeModel();
    }

    public Connection getJDBCConnection()
    {
        return jdbcCatalog_.getConnection();
    }

    public boolean isConnectedToSQLServer()
    {
        return jdbcCatalog_.isSQLServer();
    }

    /**
     * Builds a DOM tree from a Swing document. When wellformed is false, the text is read between
     * <root> and </root>, so a fragment with several top-level elements still parses, and the
     * caller then sees a root element named root.
     */
    public static org.w3c.dom.Document parse(Document doc,
                                 boolean wellformed)
      throws IOException, ParserConfigurationException, SAXException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The third feature name is specific to Apache-based parsers. If the factory does not
        // support any of these features, setFeature throws ParserConfigurationException, which
        // propagates to the caller.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Reader reader = new DocumentReader(doc);
        if (!wellformed)
            reader = new WrappedReader(reader, "<root>", "</root>");
        return db.parse(new InputSource(reader));
    }

    public final String getPath()
    {
        return path_;
    }

    public String getName()
    {
        return getName(getPath());
    }

    /**
     * Returns the last path segment without its final extension, e.g. /data/q.v2.prj gives q.v2. A
     * name whose only dot is its first character, such as .prj, is kept whole because ext must be
     * above 0. A null path gives the localized untitled string.
     */
    public String getName(String path)
    {
        String name = null;
        if (path != null)
        {
            // If separatorChar does not occur, lastIndexOf gives -1 and the whole path is used.
            name = path.substring(path.lastIndexOf(File.separatorChar)+1);
            int ext = name.lastIndexOf('.');
            if (ext > 0)
                name = name.substring(0, ext);
        }
        else
            name = Main.resources.getString("IDS_UNTITLED");
        return name;
    }
    public int getConnectionType()
    {
        // Defaults to JDBC_URL when no connection has been recorded.
        return Public.getInteger(properties_, keyConnectionType, JDBC_URL);
    }
    public String getJDBCDriver()
    {
        return properties_.getProperty(keyDriver);
    }
    public String getJDBCUrl()
    {
        return properties_.getProperty(keyConnection);
    }
    public String getJNDIFactory()
    {
        return properties_.getProperty(keyFactory);
    }
    public String getJNDIProvider()
    {
        return properties_.getProperty(keyProvider);
    }
    public String getJDBCDsrc()
    {
        return properties_.getProperty(keyDatasource);
    }
    public String getJDBCUid()
    {
        return properties_.getProperty(keyUid);
    }
    /**
     * Splits on semicolons. StringTokenizer skips empty tokens, so TABLE;;VIEW; gives [TABLE,
     * VIEW], and an empty string gives an empty list.
     */
    public static List StringToArray(String strings)
    {
        StringTokenizer st = new StringTokenizer(strings, ";", false);
        List list = new ArrayList();
        while (st.hasMoreTokens())
            list.add(st.nextToken());
        return list;
    }
    /**
     * Called by convertToTree after a successful parse; throwing here aborts the conversion.
     */
    public abstract void checkCorrectQuery(JXTRBuilderParser parser_)
      throws Exception;
    /**
     * Called from init, which runs inside the Project constructor before the body of the subclass
     * constructor.
     */
    protected abstract DefaultTreeModel getNewTreeModel();

    // copies the given project, or sets up a new one when it is null
    protected void init(Project pr)
    {
        // Both branches end with loadTypes, so types_ always matches the table that init leaves
        // behind.
        if (pr != null)
        {
            /* copy the properties */
            properties_ = new Properties();
            // Entries are copied one by one into a new table, so later changes to either project's
            // properties do not affect the other; the key and value objects themselves are shared.
            Iterator it = pr.properties_.entrySet().iterator();
            for (; it.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                properties_.put(key, value);
            }
            // The copy gets its own catalog built from the original's; what that constructor
            // carries over is decided by JDBCCatalog.
            jdbcCatalog_ = new JDBCCatalog(pr.jdbcCatalog_);
            if (pr.path_ != null)
                path_ = new String(pr.path_);
            // The query tree is not copied: the clone starts with a new model from the subclass.
            treeQuery_ = getNewTreeModel();
        }
        else
        {
            // properties_ is non-null here only when the Project(Properties) constructor set it,
            // in which case the loaded table is kept.
            if (properties_ == null)
                properties_ = new Properties();
            jdbcCatalog_ = new JDBCCatalog();
            treeQuery_ = getNewTreeModel();
        }
        loadTypes();
    }

    /**
     * After deserialization the transient catalog and types_ are null. init(null) keeps the
     * serialized properties_ and rebuilds them, and it also replaces treeQuery_ with a new model.
     */
    protected Object readResolve()
      throws ObjectStreamException
    {
        init(null);
        return this;
    }

    /**
     * Rebuilds the query view from properties_. The tree model is replaced in both formats; then
     * either the text document is refilled from JXTRQuery or the tree is read from node_0.
     */
    protected void loadQuery()
    {
        treeQuery_ = getNewTreeModel();

        if (getQueryFormat().compareTo(valueText) == 0)
        {
            try
            {
                // Existing text is removed first, so repeated loads do not append.
                textQuery_.remove(0, textQuery_.getLength());
                textQuery_.insertString(0, (String)properties_.get(keyQuery), null);
            }
            catch (Exception e)
            {
                e.printStackTrace(Debug.dbg);
            }
        }
        else
        {
            // load xml clauses and generate tree
            QueryTreeNode newroot = loadTreeContents(keyTreeNode + "_0");
            // When no tree is stored, a default project node is used. A stored root is renamed to
            // the current file name, whatever name it was saved under.
            if (newroot == null)
                // create default root node
                newroot = getNewProjectNode(getName());
            else
                // update name for newroot
                newroot.setName(null, getName());
            getQueryAsTreeModel().setRoot(newroot);
        }
    }

    protected abstract QueryTreeNode getNewProjectNode(String name);

    /**
     * A missing key gives TABLE, VIEW and SYSTEM TABLE. A present key is split as it stands, even
     * when it is empty.
     */
    protected void loadTypes()
    {
        String types = properties_.getProperty(keyTableTypes);
        if (types != null)
        {
            List strings = StringToArray(types);
            types_ = new String[strings.size()];
            int i = 0;
            for (Iterator it = strings.iterator(); it.hasNext(); i++)
                types_[i] = (String)it.next();
        }
        else    // set default table types
        {
            types_ = new String[3];
            types_[0] = "TABLE";
            types_[1] = "VIEW";
            types_[2] = "SYSTEM TABLE";
        }
    }

    /**
     * Catches Throwable, errors included, and prints it to standard error, so load continues even
     * when the catalog cannot be prepared.
     */
    protected void openJDBCDeferred()
    {
        try
        {
            jdbcCatalog_.openDeferred(
                getQualifierPattern(),
                getOwnerPattern(),
                getTablePattern(),
                types_, getColumnPattern());
        }
        catch (Throwable e)
        {   // trap errors as well as exceptions
            e.printStackTrace();
        }
    }

    /**
     * Reads the node stored under nodename and, recursively, its children under nodename_0 to
     * nodename_(n-1); returns null when the key is absent. Each value starts with the node type
     * and the child count, followed by the node's own data.
     */
    protected QueryTreeNode loadTreeContents(String nodename)
    {
        QueryTreeNode node = null;
        String contents = (String) properties_.get(nodename);
        if (contents != null)
        {
            // read node
            int[] pos = new int[1];
            // pos is a one-element cursor shared by readInteger and readContents, so each read
            // starts where the previous one stopped.
            pos[0] = 0;
            int nodeType = QueryTreeNode.readInteger(contents, pos);
            int nChild = QueryTreeNode.readInteger(contents, pos);
            // The subclass factory maps the stored type number to a node class.
            node = createNewNode(nodeType);
            node.readContents(contents, pos);
            // load child nodes
            for (int i = 0; i < nChild; i++)
            {
                node.add(loadTreeContents(nodename + "_" + i));
            }
            return node;
        }
        else
            return node;
    }

    protected abstract QueryTreeNode createNewNode(int nodeType);

    /**
     * Writes the type, the child count and the node data in the order loadTreeContents reads them,
     * then recurses into each child with _i appended, e.g. the first child of node_0 goes to
     * node_0_0.
     */
    protected void saveTreeContents(QueryTreeNode node, String nodename)
    {
        // save node
        StringBuffer strbuf = new StringBuffer();
        QueryTreeNode.writeInteger(strbuf, node.getNodeType());
        QueryTreeNode.writeInteger(strbuf, node.getChildCount());
        node.writeContents(strbuf);
        properties_.put(nodename, new String(strbuf));
        // save child nodes
        for (int i = 0; i < node.getChildCount(); i++)
        {
            QueryTreeNode childNode = (QueryTreeNode)node.getChildAt(i);
            saveTreeContents(childNode, nodename + "_" + i);
        }
    }
}
