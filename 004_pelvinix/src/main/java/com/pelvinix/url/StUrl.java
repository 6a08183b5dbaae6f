package com.pelvinix.url;

import java.io.File;

/**
    StUrl resolves a url or file path, optionally relative to a base url,
    to a canonical url string that always has a protocol. File paths are
    converted to "file:" urls with forward slashes and spaces encoded as %20.
*/

public class StUrl
{
    /**
     * Always holds a string with a protocol; setCanonical is the only writer and rejects anything
     * else.
     */
    private String m_canonicalString;

    /**
        Use newInstance so that the right subclass is chosen.
    */
    protected StUrl(String url) {
        // resolveToCanonical is overridable, so a subclass override runs before that subclass's
        // field initializers and constructor body.
        resolveToCanonical(url, null);
    }

    protected StUrl(String url, String baseUrl) {
        resolveToCanonical(url, baseUrl);
    }
    
    /**
        Use this, instead of the constructor, so that the subclass
        matching the url's protocol is created.
    */
    static public StUrl newInstance(String url) {
        if( url.startsWith("adapter:") )
            return new AdapterUrl(url);
        else if( url.startsWith("dbxml:") )
            return new DbxmlUrl(url);
        else
            return new StUrl(url);
    }

    /**
        Creates an url for the given string, resolved against baseUrl when
        it is relative. The subclass is chosen from the url's protocol, or
        from the base url's protocol when the url has none.
    */
    static public StUrl newInstance(String url, String baseUrl) {            
        // An absolute path such as "/a" or "C:\a" ignores baseUrl. A drive "C:" is never taken for
        // a protocol, since getProtocol needs two characters before the colon.
        if( isAbsolutePath(url) )
            return new StUrl(url);  //really a filename, not a url
        else if( getProtocol(url) != null) { // it is some kind of legit url
            if( url.startsWith("adapter:") )
                return new AdapterUrl(url, baseUrl);
            else if( url.startsWith("dbxml:") )
                return new DbxmlUrl(url, baseUrl);
            else
                return new StUrl(url);
        }
        else if( baseUrl == null) {
            return new StUrl(url);
        } 
        else {
            // A relative url takes its subclass from the base's scheme.
            if( baseUrl.startsWith("adapter:") )
                 return new AdapterUrl(url, baseUrl);
            else if( baseUrl.startsWith("dbxml:") )
                 return new DbxmlUrl(url, baseUrl);
            else
                 return new StUrl(url, baseUrl);
        }
    }
   /**
        Like newInstance(String, String), but chooses the subclass from the
        type of the base url.
    */
    static public StUrl newInstance(String url, StUrl baseUrl) {
        if( isAbsolutePath(url) )
            return new StUrl(url);  //really a filename, not a url
        else if( getProtocol(url) != null) { // it is some kind of legit url
            if( url.startsWith("adapter:") )
                 return new AdapterUrl(url, baseUrl == null ? null : baseUrl.getCanonical());
            else if( url.startsWith("dbxml:") )
                 return new DbxmlUrl(url, baseUrl == null ? null : baseUrl.getCanonical());
            else
                return new StUrl(url);
        }
        else if( baseUrl == null) {
            return new StUrl(url);
        } 
        else {
            if( baseUrl instanceof AdapterUrl  )
                 return new AdapterUrl(url, baseUrl.getCanonical());
            else if( baseUrl instanceof DbxmlUrl )
                 return new DbxmlUrl(url, baseUrl.getCanonical());
            else
                 return new StUrl(url, baseUrl.getCanonical());
        }
    }

    public String getProtocol() { return getProtocol(m_canonicalString); }
    
    /**
        @return the local filename, with the system's separator, if the
        protocol is "file", otherwise null.
    */
    public String getLocalFilePath() {
        if( !"file".equals(getProtocol()))
            return null;
        else {
            String s = stripFile(getCanonical());
            if( File.separatorChar != '/' )
                s = s.replace('/',File.separatorChar);
            return s;
        }
    }
            
    /**
        @return the canonical part of the url that was resolved using the supplied url
    */
    final public String getCanonical() { return m_canonicalString; }
    
    public String toString() { return getCanonical(); }
    
    final protected void setCanonical(String s) {
        // make sure the resolved string really is an url
        if( StUrl.getProtocol(s) == null ) {
            throw new RuntimeException(getClass().getName() + ": resolved url has no protocol: " + s );
        }
        m_canonicalString = s;
    }
    
    /* 
        If url and baseUrl resolve to a local path, convert that path to a
        "file:" url; otherwise combine them as urls.
    */
    protected void resolveToCanonical(String url, String baseUrl) {
        // A local path wins; only when no pathname can be formed is the url combined with the base
        // as a url.
        String s = getResolvedPathname(url, baseUrl);
        if (s != null)
            s = convertPathnameToUrl(s);
        else
            s = StUrl.getResolvedUrl(url, baseUrl);
        setCanonical(s);
    }
    
    protected String convertPathnameToUrl(String resolvedPathname) {
        String resolvedPathOut;
        StringBuffer sb = new StringBuffer();
        sb.append(resolvedPathname);
        // Example: "C:\My Docs\a.xml" becomes "C:/My%20Docs/a.xml" before removeDots and the file:
        // prefix.
        for( int i=-1; (i=sb.toString().indexOf(' ',i+1)) >= 0; ) {
            sb.replace(i,i+1, "%20");
        }
        
        for( int i=-1; (i=sb.toString().indexOf('\\',i+1)) >= 0; ) {
            sb.replace(i,i+1,"/" );
        }
        resolvedPathOut = removeDots(sb.toString());
        
        resolvedPathOut = addFileProtocol(resolvedPathOut);
        
        return resolvedPathOut;        
    }

    private String addFileProtocol(String urlAfterFileProtocol)
    {
        String out = null;
        if (urlAfterFileProtocol.startsWith("//"))
            out = "file:"+urlAfterFileProtocol;
        else if (urlAfterFileProtocol.startsWith("/"))
            out = "file://"+urlAfterFileProtocol;
        else if (isAbsolutePath(urlAfterFileProtocol) || urlAfterFileProtocol.startsWith("."))
            out = "file:///"+urlAfterFileProtocol;
        else
            out = "file:///./"+urlAfterFileProtocol;
        return out;
    }

    /**
        Given a URL that might not be absolute but is relative to a base URL
        that is absolute,
        return an absolute URL.
        The rules are as follows:
        If the url has a protocol, return it as is.
        If it is an absolute filename, throw, since it should have been handled already.
        Otherwise append it to the base url up to and including its last slash.
    */
    static protected String getResolvedUrl(String url, String baseUrl) {
            
        String path = cleanURI(url);

        if(StUrl.getProtocol(path) != null) {
            return path; // syntax ok
        }
        if(isAbsolutePath(path)) // then don't even try, it is a pathname
            throw new RuntimeException("getResolvedUrl called with a file path: " + path);
        
        // From resolveToCanonical the base is never null here: getResolvedPathname returns null
        // only for a url with a protocol, which returned above, or for a non-local base.
        return StUrl.combineTwo(path, cleanURI(baseUrl));
    }

        
    /**
        Given a url and a base url, try the following:
            if it has the file: prefix, strip the prefix
            if it has some other kind of prefix, return null
            if it is an absolute filename, or there is no base, use it as is
            if the base is not a local file, return null
            else concatenate it to the base using StUrl.combineTwo
        In all cases the result has ./ and ../ removed.
   */
    static public String getResolvedPathname(String url, String baseUrl) {
        if (url.startsWith("file:"))
            return removeDots(stripFile(url));
            
        if(StUrl.getProtocol(url) != null) 
           return null;

        String path = stripFile(url);
        if (baseUrl == null)
            return removeDots(path);
                    
        if ( StUrl.isAbsolutePath(path) )
            return removeDots(path);
        else if ( !isLocalFile(baseUrl, null ) )
            return null;
            
        path = combineTwo(path, stripFile(baseUrl));
        return removeDots(path);
    }

    public static String stripFile(String url) {
        if( url == null)
            return url;
            
        String tempUrl = url.replace('\\','/');
        tempUrl = tempUrl.replaceAll("%20", " "); // file paths use real spaces
            
        int pos;
            
        if( tempUrl.startsWith("file:////")
            && tempUrl.length() > 9
            && Character.isLetter(tempUrl.charAt(9))
            && !hasDiskPrefix(tempUrl,9)) {
                pos = 7;
        }
        else if( tempUrl.startsWith("file:") ) {
            pos = 5;
        }
        else
            return tempUrl;
            
        if ( tempUrl.startsWith("//",pos) && tempUrl.length() >= pos + 5
            && Character.isLetter(tempUrl.charAt(pos+2))
            && tempUrl.charAt(pos+3) != ':' ) {
                // keep a host name such as //server/share
                return tempUrl.substring(pos);
        }
        else if ( tempUrl.startsWith("//",pos) )
            pos += 2;
            
        // Allow both file:////C: or file:///C: for a local absolute path,
        // so we don't lose the drive letter.
        while( tempUrl.length() > pos+1 && tempUrl.charAt(pos) == '/' ) {
            if( tempUrl.charAt(pos+1) == '/' || tempUrl.charAt(pos+1) == '.' ) {
                pos++;
            }
            else if( tempUrl.length() > pos+2
                     && tempUrl.charAt(pos+2) == ':'
                     && Character.isLetter(tempUrl.charAt(pos+1))) {
                pos++;
                break;
            }
            else
                break;
        }
            
        if( pos > 0 ) {
            tempUrl = tempUrl.substring(pos);
        }
            
        return tempUrl;
    }

    /**
        @return true if s is a file: url or an absolute path, or if it has
        no protocol and base is either null or itself a local file.
    */
    public static boolean isLocalFile(String s, String base) {
        if( !s.startsWith("file:") && !StUrl.isAbsolutePath(s)
            && ( (StUrl.getProtocol(s) != null) || (base != null && !isLocalFile(base, null))))
            return false;
        else
            return true;
    }
    
    private static String cleanURI(String url)
    {
        return url.replaceAll(" ", "%20").replace('\\', '/');
    }        
    /**
        Combine two string parts into one: the first part is appended to
        the base up to and including its last slash. If the base has no
        slash, the first part is returned unchanged.
    */
    public static String combineTwo(String aCachedFileName, String baseFilePart) {
        String base = baseFilePart;
        int p1 = base.lastIndexOf('/');
        String outUrl = aCachedFileName;
        
        // Examples: "x.xml" with "C:/dir/" or "C:/dir/a.xml" gives "C:/dir/x.xml"; with "a.xml" it
        // stays "x.xml".
        if( p1 == base.length()-1) {
            outUrl = base + outUrl;
        }
        else if( p1 < 0) {
            ; //add nothing to the cached file name
        }
        else {
            //strip off the last part of the base
            outUrl = base.substring(0,p1+1) + outUrl;
        }
        
        return outUrl;
    }

    public static String removeDots(String input) {
        // Compress any sequence of more than one slash
        int offset = 0;
        // A "//" at index 0 ends the loop, which keeps a leading host prefix such as
        // "//srv/share".
        while( (offset=input.indexOf("//")) > 0 ) {
                input = input.substring(0,offset)+input.substring(offset+1);
        }

        // Completely remove any "/./"
        while( (offset=input.indexOf("/./")) >= 0 ) {
            // Keeps the second slash: "a/./b" becomes "a/b".
            input = input.substring(0,offset)+input.substring(offset+2);
        }
        
        while( input.endsWith("/.")) {
                input = input.substring(0,input.length()-2);
        }

        if (input.indexOf("..") < 0)
                return input;
        /* 
                Ellide any /.. entries.
                A leading slash or drive prefix is kept apart as the root.
        */
        if (input.endsWith(".."))
            input = input + '/';
        
        // Root is "/" (1), "C:" (2) or "C:/" (3); relative paths have none (0).
        int rootLength = getRootLength(input);
        String root = input.substring(0,rootLength);
        input = input.substring(rootLength );
            
        // For an absolute path, leading ../ can't go above the root, so drop it
        if( rootLength == 1 || rootLength == 3 ) {
            while( input.startsWith("../") ) {
                input = input.substring(3);
            }
            while( (offset = input.indexOf("/../")) >= 0 ) {
                int lastSlash=input.lastIndexOf('/',offset-1);
                input = input.substring(0,lastSlash+1)
                    + input.substring(offset+4);
                // Removing the first segment can expose another leading "../": "a/../../b" becomes
                // "../b", then "b".
                if( lastSlash == -1 ) {
                    while( input.startsWith("../") ) {
                        input = input.substring(3);
                    }
                }
            }
        }
        else {
            // Relative paths keep leading "../" because they climb above the base. pastSlash skips
            // them so they are never collapsed: "../a/../b" becomes "../b".
            int pastSlash=0;
            while( input.startsWith("../", pastSlash)) {
                pastSlash += 3;
            }
            
            while( (offset = input.indexOf("/../", pastSlash)) >= 0) {
                int lastSlash=input.lastIndexOf('/',offset-1);
                input = input.substring(0,lastSlash+1)
                    + input.substring(offset+4);
                if( lastSlash == pastSlash-1 ) {
                    pastSlash = 0;
                    while( input.startsWith("../", pastSlash)) {
                        pastSlash += 3;
                    }
                }
            }
        }
        return root+input;
    }


    public static String getProtocol(String s) {
        int colPos = s.indexOf(':');
        
        // Needs two or more characters before the colon, so a drive "C:" is not a protocol.
        if( colPos <= 1) {
            return null;
        }
        
        int slashPos = s.indexOf('/');
        // A slash or backslash before the colon means a path such as "a/b:c", not a url.
        if( slashPos >= 0 && slashPos < colPos )
            return null;
            
        slashPos = s.indexOf('\\');
        if( slashPos >= 0 && slashPos < colPos )
            return null;
        
        return Character.isLetter(s.charAt(0)) ? s.substring(0,colPos) : null;
    }

    public static boolean isAbsolutePath(String name) {
        return(name != null
            && (name.startsWith("/") || name.startsWith("\\")
            || hasDiskPrefix(name))) ? true : false;
    }
    
    private static int getRootLength(String name) {
        if( !isAbsolutePath(name))
                return 0;
        if( name.charAt(0) == '/' || name.charAt(0) == '\\')
                return 1;
        else if ( name.length() <= 2 )
            return 2;
        // A drive without a following separator, "C:a" or "C:", has root length 2.
        return (name.charAt(2) == '/' || name.charAt(2) == '\\') ? 3 : 2;
    }

    private static boolean hasDiskPrefix(String name) {
        if( name.length() < 2 || name.charAt(1) != ':' || !Character.isLetter(name.charAt(0)))
            return false;
        else
            return true;
    }

    /** 
        Like hasDiskPrefix(String), but the disk prefix could start at
        an offset in the string.
    */
    private static boolean hasDiskPrefix(String name, int offset) {
        if( name.length() < (offset+2) || name.charAt(offset+1) != ':' || !Character.isLetter(name.charAt(offset)))
            return false;
        else
            return true;
    }

    public static boolean startsWithDots(String name) {
        return (name.startsWith("./")
            || name.startsWith("../")
            || name.startsWith(".\\")
            || name.startsWith("..\\")
            || name.equals(".")
            || name.equals(".."));
    }


}
