// Stand-in for DB XML (v2 API): the documents a lookup found, read eagerly.
package com.sleepycat.dbxml;

import java.util.ArrayList;
import java.util.List;

public class XmlResults
{
    List<XmlDocument> m_docs = new ArrayList<XmlDocument>();
    int m_next = 0;

    XmlResults() { }

    public int size() { return m_docs.size(); }

    /** Loads the next document into doc; false when there is none left. */
    public boolean next(XmlDocument doc)
    {
        if (m_next >= m_docs.size())
            return false;
        XmlDocument found = m_docs.get(m_next++);
        doc.setName(found.getName());
        doc.setContent(found.getContent());
        return true;
    }

    public void delete()
    {
        m_docs.clear();
    }
}
