// Stand-in for the host IDE's file-system manager and its licence authority. CFSData answers
// for the host's licence: nothing is authorized here and licenseThrow always refuses.
package com.obdelor.stylus.io;

public class StylusFileMgr
{
    public static class CFSData
    {
        private final String m_name;

        CFSData(String name) { m_name = name; }

        public boolean isAuthorized()
        {
            return false;
        }

        public void licenseThrow(String what)
        {
            throw new RuntimeException("The host is not licensed to use " + what
                + " (" + m_name + ")");
        }
    }

    public static CFSData getCFSData(String name)
    {
        return new CFSData(name);
    }
}
