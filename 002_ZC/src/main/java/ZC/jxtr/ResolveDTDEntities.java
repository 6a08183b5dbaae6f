package ZC.jxtr;

import java.io.File;
import java.io.StringReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the external DTD that a query names (XML_EXTERNAL_DTD) while its document is built:
 * read from its system URI when that names a file that exists, otherwise taken as empty, so that a
 * DTD which cannot be reached does not stop the document. Other entities resolve as usual.
 */
class ResolveDTDEntities implements EntityResolver
{
    private String publicId;
    private String systemUri;

    ResolveDTDEntities(String publicId, String systemUri)
    {
        this.publicId = publicId;
        this.systemUri = systemUri;
    }

    public InputSource resolveEntity(String publicId, String systemId)
    {
        boolean isQueryDTD = (this.publicId != null && this.publicId.equals(publicId))
            || (this.systemUri != null && systemId != null && systemId.endsWith(this.systemUri));
        if (!isQueryDTD)
            return null;
        if (systemUri != null && new File(systemUri).isFile())
            return new InputSource(new File(systemUri).toURI().toString());
        InputSource empty = new InputSource(new StringReader(""));
        empty.setSystemId(systemId);
        return empty;
    }
}
