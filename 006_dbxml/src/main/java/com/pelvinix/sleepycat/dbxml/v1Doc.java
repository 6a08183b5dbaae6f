package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;

/**
  A v1Doc represents an XmlDocument wrapped in a DocWrapper
 */

class v1Doc extends DocWrapper {
    XmlDocument m_xmlDoc = null;
    String m_duplicates = null;


    v1Doc(XmlDocument doc) {
	m_xmlDoc = doc;
	// m_exists is false when wrapping a null document.
	m_exists = (doc != null);
    }

    // There are duplicates
    v1Doc(String duplicates) {
	m_duplicates = duplicates;
    }

    // Something generated an exception
    v1Doc(Throwable t ) {
	// The error is classified by its message text, in this order, so a message containing both
	// "DB_LOCK" and "parse error" counts as locked. Checked exceptions are rewrapped with their
	// text only.
	String errString = t.toString();
	if (errString.indexOf("DB_LOCK") >= 0) {
	    m_locked = true;
	} else if (errString.indexOf("parse error") >= 0) {
	    m_parseErr = true;
	    m_parseMsg = " because it is not well-formed.\n\n" + errString;
	} else if (t instanceof RuntimeException) {
	    m_exception = (RuntimeException)t;
	} else {
	    m_exception = new RuntimeException(errString);
	}
    }

    String getDuplicates() {
	return m_duplicates;
    }
    boolean hasDuplicates() {
	return m_duplicates != null;
    }

    int getID() { return m_xmlDoc.getID(); }

    // Return the doc content
    byte [] getDocContent()
    {
	return m_xmlDoc.getContent();
    }

    // Set the doc content
    void setContent(byte [] data) {
	try {
	    m_xmlDoc.setContent(data);
	} catch (XmlException e) {
	    throw new DBXMLException(e);
	}
    }

    // Get the doc name
    String getName() {
	try {
	    return m_xmlDoc.getName();
	} catch (XmlException e) {
	    throw new DBXMLException(e);
	}
    }

    // Return the XmlDocument
    XmlDocument getXmlDocument() {
	return m_xmlDoc;
    }

    // Delete the XmlDocument if it has not been deleted
    void delete()
    {
	// Nulling the reference makes a second delete() do nothing.
	if (m_xmlDoc != null) {
	    m_xmlDoc.delete();
	    m_xmlDoc = null;
	}
    }
    public String toString() {
	return "v1Doc: m_xmlDoc="+m_xmlDoc+"\n"+
	    "       m_exists="+m_exists+" m_locked="+m_locked+"\n"+
	    "\t\tm_parseErr="+m_parseErr+" m_parseMsg="+m_parseMsg+"\n"+
	    "       m_exception="+m_exception;
    }
}
