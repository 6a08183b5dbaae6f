/*
 * Adapts a DB XML document, or a failed lookup, to the generic document wrapper. The XmlDocument
 * constructor marks the document as existing when one is given; the Throwable constructor sorts
 * the error into the wrapper's locked, missing, parse-error or exception state. Content comes from
 * bytes cached by materializeData when present, otherwise straight from the native document.
 */
package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;

class v2Doc extends DocWrapper
{

    XmlDocument m_xmlDoc;
    byte m_data[];

    v2Doc(XmlDocument doc)
    {
        m_xmlDoc = null;
        m_data = null;
        m_xmlDoc = doc;
        m_exists = doc != null;
    }

    v2Doc(Throwable t)
    {
        m_xmlDoc = null;
        m_data = null;
        String errString = t.toString();
        // The checks run in order on the error text and the first match wins, so text containing
        // both DB_LOCK and PARSER_ERROR is reported as locked.
        if(errString.indexOf("DB_LOCK") >= 0)
            m_locked = true;
        else
        if(errString.indexOf("DOCUMENT_NOT_FOUND") >= 0)
            m_exists = false;
        else
        if(errString.indexOf("PARSER_ERROR") >= 0)
        {
            m_parseErr = true;
            m_parseMsg = (new StringBuffer()).append(" because it is either not well-formed or not valid.\n\n").append(errString).toString();
        } else
        if(t instanceof RuntimeException)
            m_exception = (RuntimeException)t;
        else
            m_exception = new RuntimeException(t.toString());
    }

    String getDuplicates()
    {
        return null;
    }

    boolean hasDuplicates()
    {
        return false;
    }

    byte[] getDocContent()
    {
        try
        {
            // Bytes cached by materializeData take priority over reading the native document
            // again.
            if(m_data != null)
                return m_data;
            else
                return m_xmlDoc.getContent();
        }
        catch(XmlException e)
        {
            throw new DBXMLException(e);
        }
    }

    void setContent(byte[] data)
    {
        try
        {
            m_xmlDoc.setContent(data);
        }
        catch(XmlException e)
        {
            throw new DBXMLException(e);
        }
    }

    String getName()
    {
        try
        {
            return m_xmlDoc.getName();
        }
        catch(XmlException e)
        {
            throw new DBXMLException(e);
        }
    }

    /**
     * Copies the content once; a failed read turns the wrapper into a missing document with the
     * error kept in m_exception.
     */
    void materializeData()
    {
        if(m_data != null)
            return;
        try
        {
            m_data = m_xmlDoc.getContent();
        }
        catch(XmlException e)
        {
            m_exception = new RuntimeException(e.toString());
            m_exists = false;
        }
    }

    XmlDocument getXmlDocument()
    {
        return m_xmlDoc;
    }

    /**
     * Frees the native document; a second call does nothing because the reference is cleared.
     */
    void delete()
    {
        if(m_xmlDoc != null)
        {
            m_xmlDoc.delete();
            m_xmlDoc = null;
        }
    }

    public String toString()
    {
        return (new StringBuffer()).append("v2Doc: m_xmlDoc=").append(m_xmlDoc).append(" m_data=").append(m_data).append("\n").append("       m_exists=").append(m_exists).append(" m_locked=").append(m_locked).append("\n").append("\t\tm_parseErr=").append(m_parseErr).append(" m_parseMsg=").append(m_parseMsg).append("\n").append("       m_exception=").append(m_exception).toString();
    }
}
