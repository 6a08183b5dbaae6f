// Stand-in for the host IDE's file factory: plain files and URLs only (no custom file systems).
package com.obdelor.stylus.io;

import java.io.File;
import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class StylusFileFactory
{
    private static final URIResolver s_resolver = new URIResolver() {
        public Source resolve(String href, String base)
        {
            return createSource(href, base, true);
        }
    };

    /** The resolver the host installs on the processors. */
    public static URIResolver getFactory()
    {
        return s_resolver;
    }

    /** A source for a file name or URL, resolved against base when given. */
    public static StreamSource createSource(String name, String base, boolean useResolver)
    {
        String systemId = name;
        try {
            if (base != null)
                systemId = new java.net.URI(base).resolve(name).toString();
            else if (new File(name).exists())
                systemId = new File(name).toURI().toString();
        } catch (Exception e) {
            // not a URI: keep the name as given
        }
        return new StreamSource(systemId);
    }

    /** The class loader the host gives adapters: the one that loaded this class. */
    public static ClassLoader getAdapterClassLoader()
    {
        return StylusFileFactory.class.getClassLoader();
    }
}
