package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlResults;

import java.util.Arrays;

class v1SplitName extends SplitName implements Comparable
{
    String m_baseName;		// file name part with any #NNN removed
    String m_composedName;
    int m_ID;			// Document id, or -1 if there is none

    // ctor, handles all errors. Parses PREFIX#ID.NAME
    protected v1SplitName(String filename){
	m_composedName = filename;
	m_ID = -1;

	int dotidx = filename.lastIndexOf('.');
	if (dotidx == -1)
	    dotidx = filename.length();
	int ididx = filename.indexOf('#');// index of # (ID delimiter)
	if (ididx >= dotidx-1 || ididx <= 0)
	    ididx = -1;

	if (ididx != -1) {	// there is a candidate ID 
	    try {
		m_ID = Integer.valueOf(filename.substring(ididx+1, dotidx)).intValue();
	    } catch (NumberFormatException e) {
	    }
	    if (m_ID >= 0) {
		m_baseName = filename.substring(0,ididx)
		    + filename.substring(dotidx);
	    } else {
		m_ID = -1;
	    }
	}
	if (m_ID == -1) {
	    m_baseName = m_composedName;
	}
    }

    /**
     * The composed name starts as the bare base name; makeComposedName adds the ID only when the
     * base name is duplicated.
     */
    private v1SplitName(String baseName, int ID) {
	m_composedName = baseName;
	m_ID = ID;
	m_baseName = baseName;
    }

    protected String getBaseName() {
	return m_baseName;
    }

    protected int getID() {
	return m_ID;
    }

    protected boolean hasID() {
	return m_ID != -1;
    }

    protected String getComposedName() {
	return m_composedName;
    }

    protected void makeComposedName() {
	m_composedName = composeName(m_baseName, m_ID);
    }

    // Define compareTo() so that sorting only uses the base name
    public int compareTo(Object o) {
	// Ordering ignores the ID, so entries sharing a base name compare as 0.
	return m_baseName.compareTo(((v1SplitName)o).m_baseName);
    }

    // Produce a file name that will be distinct from similar file names.
    // Input is a filename with a possible extension
    // and an ID, output is base#ID.extension
    static String composeName(XmlDocument doc) throws XmlException {
	return composeName(doc.getName(), doc.getID());
    }

    // Produce the name from the name and ID
    static String composeName(String fname, int id) {
	// The ID goes before the last dot: ("a.xml", 12) gives "a#12.xml"; ("readme", 3) gives
	// "readme#3".
	int i = fname.lastIndexOf('.');
	if (i == -1) {
	    fname += "#" + id;
	} else {
	    fname = fname.substring(0, i) + "#" + id + fname.substring(i);
	}
	return fname;
    }
    // Inner class that precomputes lists of names, so that they 
    // always accurately reflect the inputs.
    static class v1SplitNameList extends SplitNameList {
	SplitName [] m_names = null; // list of names that are associated with
				// the documents returned by the query
				// (these names can   be duplicates).
	// These are sorted by base file name, and names that correspond to
	// a base file name that has more than one entry contain the ID.

	int m_count = 0;	// number of names saved

	int getCount() {
	    return m_count;
	}

	// Return the FullName entry from a SplitName entry
	String getFromList(int i) {
	    return m_names[i].getComposedName();
	}

    // This code gets a list of file names from the XmlResults.
    // Names whose base name (base.ext) is unique are left without the ID,
    // the others look like base#id.ext.
	
    v1SplitNameList(XmlResults results) {
        XmlDocument doc = null;
        try {
            v1SplitName [] v1names; // Output array, will contain the document names (with IDs if needed)

            // The array is sized to the result count, but documents with null or empty names are
            // skipped, so only the first m_count slots are filled.
            v1names = new v1SplitName[results.size()];
            
            doc = new XmlDocument();
            int i = 0;
            while (results.next(doc)) {
                String docName = doc.getName();
                if (docName != null && docName.length() > 0)
                    v1names[m_count++] = new v1SplitName(docName, doc.getID());
                i++;
            }
            
            // Now check whether the base names are unique.
            if (m_count > 1) {
                // Sort only the filled slots. Equal base names then sit next to each other, so
                // checking neighbours finds every duplicate group.
                Arrays.sort(v1names, 0, m_count);
                
                // Now for any entries with duplicates, change the composed names.
                // Prime the search
                if (v1names[0].getBaseName().equals(v1names[1].getBaseName())) {
                    v1names[0].makeComposedName();
                    v1names[1].makeComposedName();
                }
                for (int k = 2; k < m_count; k++) {
                    if (v1names[k-1].getBaseName().equals(v1names[k].getBaseName())) {
                        v1names[k-1].makeComposedName();
                        v1names[k].makeComposedName();
                    }
                }
            }
            
            // Set the instance variable only once everything succeeded.
            m_names = v1names;
            
        } catch (RuntimeException re) {
            // Runtime exceptions pass through unchanged; others are rewrapped with their text
            // only.
            throw re;
        } catch (Throwable t) {
            throw new RuntimeException(t.toString());
        }
        finally {
            // The reused XmlDocument is released on every path, including failure.
            if (doc != null)
                doc.delete();
        }
    }
    }
}
