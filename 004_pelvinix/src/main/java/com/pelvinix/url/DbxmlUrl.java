package com.pelvinix.url;

/**
    DbxmlUrl represents a url with a scheme of "dbxml:", a document or
    container of a Berkeley DB XML file system. The canonical form is
    "dbxml:///path", the form DBXMLFileSystem.getURLForPathName gives.
    Examples: dbxml:///data/catalog.dbxml/book.xml, dbxml:/data/catalog.dbxml
*/

public class DbxmlUrl extends StUrl
{
    public DbxmlUrl(String url) { super(url); }
    public DbxmlUrl(String url, String baseUrl) { super(url,baseUrl); }

    public String getProtocol() { return "dbxml"; }

    /**
     * Always null: a document inside a container is not a local file.
     */
    public String getLocalFilePath() {
        return null;
    }

    /**
        A relative url is appended to the base's path up to its last slash.
    */
    protected void resolveToCanonical(String url, String baseUrl) {
        String path = stripScheme(url);
        if( !url.startsWith("dbxml:") && baseUrl != null )
            path = combineTwo(path, stripScheme(baseUrl));
        setCanonical("dbxml:///" + removeDots(path));
    }

    private static String stripScheme(String url) {
        String path = url.startsWith("dbxml:") ? url.substring(6) : url;
        path = path.replace('\\','/');
        while( path.startsWith("/") )
            path = path.substring(1);
        return path;
    }
}
