/*
 * Probes whether the Berkeley DB and DB XML Java libraries can be loaded and records their version
 * numbers and strings. Each library is probed by creating a config object and then reading its
 * static version calls; m_someFound is set once either probe gets that far or a link error is met,
 * and m_allFound stays true only when both succeed. Errors go to m_exception, where a link or
 * initializer error, kept in a static field, takes precedence from then on.
 */
package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.db.Environment;
import com.sleepycat.db.EnvironmentConfig;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlManagerConfig;

class v2Versn extends DBXMLVersn
{

    public v2Versn()
        throws Throwable
    {
        m_allFound = true;
        try
        {
            // A failure while creating the config object or reading any version lands in the catch
            // block below.
            new EnvironmentConfig();
            m_someFound = true;
            m_dbVersn = Environment.getVersionMajor();
            m_dbMinor = Environment.getVersionMinor();
            m_dbPatch = Environment.getVersionPatch();
            m_dbVersnString = Environment.getVersionString();
        }
        catch(Throwable t)
        {
            m_allFound = false;
            // The first link or initializer error is kept in the static m_firstLinkError and still
            // sets m_someFound. From then on it replaces every later error as m_exception, in this
            // and later instances.
            if(m_firstLinkError == null && ((t instanceof UnsatisfiedLinkError) || (t instanceof ExceptionInInitializerError)))
            {
                m_someFound = true;
                m_firstLinkError = t;
            }
            if(m_firstLinkError != null)
                m_exception = m_firstLinkError;
            else
                m_exception = t;
        }
        try
        {
            new XmlManagerConfig();
            m_someFound = true;
            m_xmlVersn = XmlManager.get_version_major();
            m_xmlMinor = XmlManager.get_version_minor();
            m_xmlPatch = XmlManager.get_version_patch();
            m_xmlVersnString = XmlManager.get_version_string();
        }
        catch(Throwable t)
        {
            m_allFound = false;
            // Same precedence rule as in the first probe, applied to the DB XML library.
            if(m_firstLinkError == null && ((t instanceof UnsatisfiedLinkError) || (t instanceof ExceptionInInitializerError)))
            {
                m_someFound = true;
                m_firstLinkError = t;
            }
            if(m_firstLinkError != null)
                m_exception = m_firstLinkError;
            else
                m_exception = t;
        }
        if(m_allFound) { }
    }

    /**
     * Minimum library versions as numbers; the two strings below state the same minimums as text.
     */
    private static final int REQD_XML_VERSN = 2;
    private static final int REQD_XML_MINOR = 2;
    private static final int REQD_XML_PATCH = 5;
    private static final int REQD_DB_VERSN = 4;
    private static final int REQD_DB_MINOR = 3;
    private static final int REQD_DB_PATCH = 29;
    private static final String REQD_XML_VERSN_STRING = "Berkeley DB XML Version 2.2.5 or later";
    private static final String REQD_DB_VERSN_STRING = "Berkeley DB Version 4.3.29 or later";
    private static Throwable m_firstLinkError = null;

}
