// Stand-in for DB XML (v2 API): document settings. Documents always carry their content here,
// so lazy documents are not lazy.
package com.sleepycat.dbxml;

public class XmlDocumentConfig
{
    boolean m_lazyDocs = false;

    public void setLazyDocs(boolean lazy) { m_lazyDocs = lazy; }
}
