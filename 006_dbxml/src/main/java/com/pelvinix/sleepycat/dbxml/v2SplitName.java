/*
 * Represents document names for containers that identify documents by name only: the base name is
 * also the composed name, and no numeric ID exists. The nested list copies the names from an
 * XmlResults into an array when it is built.
 */
package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlResults;

class v2SplitName extends SplitName
{

    String m_filename;

    v2SplitName(String filename)
    {
        m_filename = filename;
    }

    String getBaseName()
    {
        return m_filename;
    }

    int getID()
    {
        // -1 together with hasID returning false marks that no ID is available.
        return -1;
    }

    boolean hasID()
    {
        return false;
    }

    String getComposedName()
    {
        return m_filename;
    }

    static class v2SplitNameList extends SplitName.SplitNameList
    {

        int getCount()
        {
            return m_count;
        }

        String getFromList(int i)
        {
            return m_names[i];
        }

        String m_names[];
        int m_count;

        v2SplitNameList(XmlResults results, XmlDocument doc)
        {
            m_names = null;
            m_count = 0;
            try
            {
                // The array is sized from the result count and m_count tracks how many entries
                // were filled; the one doc object is reused as the target of each next call.
                m_names = new String[results.size()];
                int i = 0;
                while(results.next(doc))
                {
                    m_names[m_count++] = doc.getName();
                    i++;
                }
            }
            catch(RuntimeException re)
            {
                throw re;
            }
            catch(Throwable t)
            {
                // Checked library exceptions are rethrown as unchecked ones carrying their text.
                throw new RuntimeException(t.toString());
            }
        }
    }

}
