package com.pelvinix.url;

import static org.junit.Assert.*;

import org.junit.Test;

public class StUrlTest
{
    @Test
    public void fileUrlsAreCanonical()
    {
        // "x/.." cancels out, and the space in the path is percent-encoded as %20.
        assertEquals("file:///tmp/My%20Docs/b.xml",
                     StUrl.newInstance("/tmp/My Docs/x/../b.xml").getCanonical());
        // Traced: "b" and "a" are each cancelled by one "..". The third ".." has nothing left to
        // cancel and is kept after the leading one, giving "../../c".
        assertEquals("../../c", StUrl.removeDots("../a/b/../../../c"));
        assertEquals("file:///data/dir/x.xml",
                     StUrl.newInstance("x.xml", "file:///data/dir/a.xml").getCanonical());
        assertEquals("/data/dir/x.xml",
                     StUrl.newInstance("file:///data/dir/./x.xml").getLocalFilePath());
    }

    @Test
    public void adapterUrlsNameTheAdapterClass()
    {
        StUrl url = StUrl.newInstance("adapter:EDI:seg=no?orders.edi", "file:///data/in/");
        assertTrue(url instanceof AdapterUrl);
        AdapterUrl adapter = (AdapterUrl)url;
        // The tail "orders.edi" resolves against the base directory, and the short name EDI maps
        // to the full adapter class name.
        assertEquals("adapter:///EDI:seg=no?file:///data/in/orders.edi", adapter.getCanonical());
        assertEquals("com.pelvinix.adapter.edi.EDI", adapter.getAdapterClassName());
        assertEquals("seg=no", adapter.getAdapterParms());
        assertFalse(adapter.hasConfigUrl());

        // "./my.conv" before '?' names a configuration file. It resolves against the base's
        // directory and selects the Flat adapter.
        AdapterUrl conv = (AdapterUrl)StUrl.newInstance("adapter:./my.conv?data.txt", "file:///data/in/a.xml");
        assertTrue(conv.hasConfigUrl());
        assertEquals("file:///data/in/my.conv", conv.getConfigUrl().getCanonical());
        assertEquals("com.pelvinix.adapter.flat.Flat", conv.getAdapterClassName());
    }

    @Test
    public void dbxmlUrlsAreCanonical()
    {
        StUrl url = StUrl.newInstance("dbxml:/data/./books.dbxml/a.xml");
        assertTrue(url instanceof DbxmlUrl);
        assertEquals("dbxml:///data/books.dbxml/a.xml", url.getCanonical());
        assertNull(url.getLocalFilePath());
        // The relative "b.xml" replaces the last segment of the dbxml base.
        assertEquals("dbxml:///data/books.dbxml/b.xml",
                     StUrl.newInstance("b.xml", url).getCanonical());
    }
}
