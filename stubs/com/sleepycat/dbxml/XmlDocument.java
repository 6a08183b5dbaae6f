// Stand-in for DB XML (v2 API): a document, its name (the dbxml:name metadata) and its content.
package com.sleepycat.dbxml;

public class XmlDocument
{
    String m_name = null;
    byte[] m_content = null;

    XmlDocument() { }

    public void setName(String name) { m_name = name; }

    public String getName() { return m_name; }

    public void setContent(byte[] content) { m_content = content; }

    public byte[] getContent() { return m_content; }

    /** Releases the document; it holds nothing afterwards. */
    public void delete()
    {
        m_name = null;
        m_content = null;
    }
}
