package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.db.DbEnv;
import com.sleepycat.db.DbException;
import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlDocument;

/**
  The v1Versn class checks whether the libraries are present and of the
  required versions. It creates an XmlDocument just so
  that it can call XmlDocument.delete().
*/

class v1Versn extends DBXMLVersn
{
    // These are the versions that should be present
    private static final int REQD_XML_VERSN=1;
    private static final int REQD_XML_MINOR=2;
    private static final int REQD_XML_PATCH=1;
    private static final int REQD_DB_VERSN=4;
    private static final int REQD_DB_MINOR=2;
    private static final int REQD_DB_PATCH=52;

    private static final String REQD_XML_VERSN_STRING = "Berkeley DB XML Version 1.2.1";
    private static final String REQD_DB_VERSN_STRING =  "Berkeley DB Version 4.2.52";

    private static Throwable m_firstLinkError = null;


    public v1Versn()
    {
	m_allFound = true;	// all versions present and current
	// See if the XmlContainer library is loaded
	try {
		// Creating and deleting a document forces the native library to load; link or
		// initialisation failures land in the catch.
		new XmlDocument().delete();
		m_xmlVersn = XmlContainer.get_version_major();
		m_xmlMinor = XmlContainer.get_version_minor();
		m_xmlPatch = XmlContainer.get_version_patch();
		m_xmlVersnString = XmlContainer.get_version_string();
		m_someFound = true;
	} catch (Throwable t) {
	    m_allFound = false;
	    // A message naming "Dbt" counts as a partly present installation.
	    if (t.toString().indexOf("Dbt") >= 0) m_someFound = true;
	    // The first link or initialisation error is kept in a static field and reported by every
	    // later instance in preference to the current error.
	    if (m_firstLinkError == null && (t instanceof UnsatisfiedLinkError ||
				     t instanceof ExceptionInInitializerError)) {
		m_someFound = true;
		m_firstLinkError = t;
	    }
	    if (m_firstLinkError != null)
		m_exception = m_firstLinkError;
	    else
		m_exception = t;
	}

	// ditto for the Berkeley DB library
	try {
	    // Building a DbException checks that the Berkeley DB classes load.
	    new DbException("");
	    m_someFound = true;
	    m_dbVersn = DbEnv.getVersionMajor();
	    m_dbMinor = DbEnv.getVersionMinor();
	    m_dbPatch = DbEnv.getVersionPatch();
	    m_dbVersnString = DbEnv.getVersionString();
	} catch (Throwable t) {
	    m_allFound = false;
	    if (m_firstLinkError == null && (t instanceof UnsatisfiedLinkError ||
				     t instanceof ExceptionInInitializerError)) {
		m_someFound = true;
		m_firstLinkError = t;
	    }
	    if (m_firstLinkError != null)
		m_exception = m_firstLinkError;
	    else
		m_exception = t;
	}

	// Versions are checked only when both libraries loaded. XML must match exactly. DB must match
	// major and minor with patch at least 52, so 4.2.60 passes and 4.3.0 fails. A mismatch is
	// reported through m_exception while m_allFound stays true.
	if (m_allFound) {
	    // Check that library versions are what is expected
	    if (m_xmlVersn != REQD_XML_VERSN || m_xmlMinor != REQD_XML_MINOR ||
		m_xmlPatch != REQD_XML_PATCH) {
		m_exception = new DBXMLException("This version of Stylus Studio requires\n"+
						 REQD_XML_VERSN_STRING+", but found\n"+
						 m_xmlVersnString);

	    } else if (m_dbVersn != REQD_DB_VERSN || 
           		(m_dbVersn == REQD_DB_VERSN && m_dbMinor != REQD_DB_MINOR ) ||
		       (m_dbVersn == REQD_DB_VERSN && m_dbMinor == REQD_DB_MINOR && 
           	 		m_dbPatch < REQD_DB_PATCH)) {
		m_exception = new DBXMLException("The PATH and CLASSPATH contain\n"+
						 m_xmlVersnString+" and\n"+
						 m_dbVersnString+"\n"+
						 "However that version of DB XML requires "+
						 REQD_DB_VERSN_STRING);;
	    }
	}

    }

}
