// Stand-in for DB XML (v2 API), which no registry serves: the manager over a Berkeley DB
// environment (Debian's libdb5.3-java). Containers live in Berkeley DB database files; a manager
// made without an environment opens them on their own, outside any environment.
package com.sleepycat.dbxml;

import com.sleepycat.db.DatabaseException;
import com.sleepycat.db.Environment;
import com.sleepycat.db.Transaction;
import com.sleepycat.db.TransactionConfig;

public class XmlManager
{
    Environment m_env;
    boolean m_adoptEnvironment;
    XmlContainerConfig m_defaultContainerConfig = new XmlContainerConfig();

    public XmlManager(Environment env, XmlManagerConfig config)
    {
        m_env = env;
        m_adoptEnvironment = config != null && config.m_adoptEnvironment;
    }

    public XmlManager(XmlManagerConfig config)
    {
        this(null, config);
    }

    /**
     * These give fixed numbers, and get_version_string below gives fixed text, unlike DB XML's own
     * XmlManager, which reports the version of the library actually loaded.
     */
    public static int get_version_major() { return 2; }

    public static int get_version_minor() { return 0; }

    public static int get_version_patch() { return 0; }

    public static String get_version_string() { return "DB XML stand-in (stubs/) 2.0.0"; }

    public void setDefaultContainerConfig(XmlContainerConfig config) { m_defaultContainerConfig = config; }

    public XmlContainerConfig getDefaultContainerConfig() { return m_defaultContainerConfig; }

    public Environment getEnvironment() { return m_env; }

    /** The environment's home folder, "" without an environment. */
    public String getHome()
    {
        try { return m_env == null ? "" : m_env.getHome().getPath(); }
        catch (DatabaseException e) { throw new XmlException(e); }
    }

    public void close()
    {
        try {
            if (m_adoptEnvironment && m_env != null)
                m_env.close();
        }
        catch (DatabaseException e) { throw new XmlException(e); }
        m_env = null;
    }

    public XmlTransaction createTransaction(Transaction parent, TransactionConfig config)
    {
        try { return new XmlTransaction(m_env.beginTransaction(parent, config)); }
        catch (DatabaseException e) { throw new XmlException(e); }
    }

    public XmlContainer createContainer(String name, XmlContainerConfig config)
    {
        return new XmlContainer(this, null, name, config, true);
    }

    public XmlContainer createContainer(XmlTransaction txn, String name, XmlContainerConfig config)
    {
        return new XmlContainer(this, txn, name, config, true);
    }

    public XmlContainer openContainer(String name, XmlContainerConfig config)
    {
        return new XmlContainer(this, null, name, config, false);
    }

    public XmlContainer openContainer(XmlTransaction txn, String name, XmlContainerConfig config)
    {
        return new XmlContainer(this, txn, name, config, false);
    }

    public XmlUpdateContext createUpdateContext() { return new XmlUpdateContext(); }

    public XmlQueryContext createQueryContext() { return new XmlQueryContext(); }

    public XmlDocument createDocument() { return new XmlDocument(); }
}
