// Stand-in for DB XML (v2 API): container settings.
package com.sleepycat.dbxml;

public class XmlContainerConfig
{
    boolean m_readOnly = false;
    boolean m_allowValidation = false;
    boolean m_nodeContainer = false;

    public void setReadOnly(boolean readOnly) { m_readOnly = readOnly; }

    /** Kept only: the stand-in checks that documents are well-formed, it validates none. */
    public void setAllowValidation(boolean allow) { m_allowValidation = allow; }

    /** The type getContainerType reports (node or whole-document storage). */
    public void setNodeContainer(boolean node) { m_nodeContainer = node; }
}
