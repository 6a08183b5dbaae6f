// Stand-in for DB XML (v2 API), which no registry serves: a container is one Berkeley DB btree
// database (Debian's libdb5.3-java) keyed by document name (the dbxml:name metadata) with the
// document's bytes as data; the name "" makes an in-memory container. Documents are parsed on
// put and update, so only well-formed XML is stored.
package com.sleepycat.dbxml;

import com.sleepycat.db.Cursor;
import com.sleepycat.db.Database;
import com.sleepycat.db.DatabaseConfig;
import com.sleepycat.db.DatabaseEntry;
import com.sleepycat.db.DatabaseType;
import com.sleepycat.db.LockMode;
import com.sleepycat.db.OperationStatus;
import com.sleepycat.db.Transaction;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlContainer
{
    public static final int WholedocContainer = 0;
    public static final int NodeContainer = 1;

    static final String DBXML_URI = "http://www.sleepycat.com/2002/dbxml";

    Database m_db;
    int m_type;

    XmlContainer(XmlManager mgr, XmlTransaction txn, String name, XmlContainerConfig config, boolean create)
    {
        // The type is only reported back by getContainerType: this stub stores each document as
        // one byte array in every container, whereas DB XML splits the documents of a node
        // container into separate nodes.
        m_type = config.m_nodeContainer ? NodeContainer : WholedocContainer;
        // A container's name is its file's path, resolved like any path of this process.
        String fileName = name.length() == 0 ? null : new File(name).getAbsolutePath();
        try {
            DatabaseConfig dbConfig = new DatabaseConfig();
            dbConfig.setType(DatabaseType.BTREE);
            dbConfig.setAllowCreate(create);
            dbConfig.setExclusiveCreate(create && fileName != null);
            dbConfig.setReadOnly(config.m_readOnly);
            dbConfig.setTransactional(txn != null);
            if (mgr.m_env == null)
                m_db = new Database(fileName, null, dbConfig);
            else
                m_db = mgr.m_env.openDatabase(txn(txn), fileName, null, dbConfig);
        }
        catch (Exception e) { throw new XmlException(e); }
    }

    public int getContainerType() { return m_type; }

    public void close()
    {
        try { m_db.close(); }
        catch (Exception e) { throw new XmlException(e); }
    }

    public XmlDocument getDocument(String name, XmlDocumentConfig config)
    {
        return getDocument(null, name, config);
    }

    public XmlDocument getDocument(XmlTransaction txn, String name, XmlDocumentConfig config)
    {
        DatabaseEntry data = new DatabaseEntry();
        OperationStatus status;
        try { status = m_db.get(txn(txn), key(name), data, LockMode.DEFAULT); }
        catch (Exception e) { throw new XmlException(e); }
        if (status != OperationStatus.SUCCESS)
            throw new XmlException("DOCUMENT_NOT_FOUND", "Document not found: " + name);
        XmlDocument doc = new XmlDocument();
        doc.setName(name);
        doc.setContent(data.getData());
        return doc;
    }

    public void putDocument(XmlDocument doc, XmlUpdateContext context, XmlDocumentConfig config)
    {
        putDocument(null, doc, context, config);
    }

    public void putDocument(XmlTransaction txn, XmlDocument doc, XmlUpdateContext context, XmlDocumentConfig config)
    {
        parse(doc);
        OperationStatus status;
        try { status = m_db.putNoOverwrite(txn(txn), key(doc.getName()), new DatabaseEntry(doc.getContent())); }
        catch (Exception e) { throw new XmlException(e); }
        if (status != OperationStatus.SUCCESS)
            throw new XmlException("UNIQUE_ERROR", "Document exists: " + doc.getName());
    }

    public void updateDocument(XmlDocument doc, XmlUpdateContext context)
    {
        updateDocument(null, doc, context);
    }

    public void updateDocument(XmlTransaction txn, XmlDocument doc, XmlUpdateContext context)
    {
        parse(doc);
        getDocument(txn, doc.getName(), null);
        try { m_db.put(txn(txn), key(doc.getName()), new DatabaseEntry(doc.getContent())); }
        catch (Exception e) { throw new XmlException(e); }
    }

    public void deleteDocument(XmlDocument doc, XmlUpdateContext context)
    {
        OperationStatus status;
        try { status = m_db.delete(null, key(doc.getName())); }
        catch (Exception e) { throw new XmlException(e); }
        if (status != OperationStatus.SUCCESS)
            throw new XmlException("DOCUMENT_NOT_FOUND", "Document not found: " + doc.getName());
    }

    public XmlResults lookupIndex(XmlQueryContext context, String uri, String name, String index,
        XmlValue value, XmlDocumentConfig config)
    {
        return lookupIndex(null, context, uri, name, index, value, config);
    }

    /** Only the dbxml:name metadata index is kept: the empty value lists every document by name. */
    public XmlResults lookupIndex(XmlTransaction txn, XmlQueryContext context, String uri, String name,
        String index, XmlValue value, XmlDocumentConfig config)
    {
        // Past this check the index, value and config arguments are ignored, so any value, not
        // only the empty one, lists every document, whereas DB XML returns only the entries that
        // match the value.
        if (!DBXML_URI.equals(uri) || !"name".equals(name))
            throw new XmlException("UNKNOWN_INDEX", "No index on " + uri + ":" + name);
        XmlResults results = new XmlResults();
        DatabaseEntry key = new DatabaseEntry();
        DatabaseEntry data = new DatabaseEntry();
        try {
            Cursor cursor = m_db.openCursor(txn(txn), null);
            try {
                while (cursor.getNext(key, data, LockMode.DEFAULT) == OperationStatus.SUCCESS)
                {
                    XmlDocument doc = new XmlDocument();
                    doc.setName(new String(key.getData(), StandardCharsets.UTF_8));
                    doc.setContent(data.getData());
                    results.m_docs.add(doc);
                }
            }
            finally { cursor.close(); }
        }
        catch (Exception e) { throw new XmlException(e); }
        return results;
    }

    void parse(XmlDocument doc)
    {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new ByteArrayInputStream(doc.getContent()), new DefaultHandler() {
                public void error(SAXParseException e) throws SAXParseException { throw e; }
            });
        }
        catch (Exception e) {
            throw new XmlException("PARSER_ERROR", "Error parsing document " + doc.getName() + ": " + e.getMessage());
        }
    }

    static Transaction txn(XmlTransaction txn) { return txn == null ? null : txn.m_txn; }

    static DatabaseEntry key(String name) { return new DatabaseEntry(name.getBytes(StandardCharsets.UTF_8)); }
}
