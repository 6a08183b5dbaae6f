// Stand-in for DB XML (v2 API): manager settings.
package com.sleepycat.dbxml;

public class XmlManagerConfig
{
    boolean m_adoptEnvironment = false;

    /** The manager closes the environment when it is closed. */
    public void setAdoptEnvironment(boolean adopt) { m_adoptEnvironment = adopt; }
}
