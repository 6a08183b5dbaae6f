package com.pelvinix.url;

import com.obdelor.stylus.io.StylusFileHelpers;

import java.io.File;
import java.util.Properties;

/**
    AdapterUrl represents a url with a scheme of "adapter:".
    This is used to represent URLs that will be handled by an adapter, 
    such as a CSV or fixed size text file.
    Examples of Adapter urls:
    adapter:CSV:myfile.txt
    adapter:CSV:./myfile.txt
    adapter:/./myCSVConfig.conv?myfile.txt
    adapter:/./myCSVConfig.conv?./myfile.txt
    adapter:./myCSVConfig.conv?myfile.txt
*/

public class AdapterUrl extends StUrl
{
    public AdapterUrl(String url) { super(url); }
    public AdapterUrl(String url, String baseUrl) { super(url,baseUrl); }
    
    public String getProtocol() { return "adapter"; }

    /**
     * Always null, even when the tail part names a local file.
     */
    public String getLocalFilePath() {
        //don't bother, since the canonical url is not a usable filename
        return null;
    }

    /**
        If the AdapterUrl names an adapter by its prefix, e.g. "adapter:CSV:tail",
        then this call will return the adapter class name "com.pelvinix.adapter.simple.CommaSepValue".
        If hasConfigUrl() is true, it returns the class registered for "ConvertToXML";
        call getConfigUrl() to get the config file url from which the adapter is created.
    */
    public String getAdapterClassName() {
        // Every config-file url maps to the single "ConvertToXML" class; the config file itself is
        // found through getConfigUrl().
        if( m_bHasConfigFile )
            return getClassNameForConvFile();
        else
            return getClassFromUrlName(m_adapterPrefix);
    }

    /**
        The part before the question mark, without the "adapter:" prefix
        and leading slashes.
    */
    public String getConfigPart() {
        return m_configString;
    }

    /**
        If hasConfigUrl() is true, call getConfigUrl() to get the config file url
        from which the adapter is created. If it returns false,
        then getAdapterPrefix() will return the adapter prefix,
        which is needed to create the adapter.
    */
    public boolean hasConfigUrl() {
        return m_bHasConfigFile;
    }

    /**
        Requires that hasConfigUrl() is true. Returns the resolved url
        of the config file.
    */
    public StUrl getConfigUrl() {
        return m_configUrl;
    }

    /**
        A part which is normally the "tail" for an adapter, 
        such as "myfile.txt" in m_configPart?m_tailPart.
    */
    public String getTailPart() {
        return m_tailString;
    }

    /**
        If hasConfigUrl() is true, this returns null.
        Otherwise, this returns the short url prefix, e.g. "CSV".
        The full class name can be found by passing this string to
        AdapterUrl.getClassFromUrlName().
    */
    public String getAdapterPrefix() {
        return m_adapterPrefix;
    }

    /**
        If present, this is the parms part of an "in memory factory" adapter url
        of the form: adapter:prefix:parms.
    */
    public String getAdapterParms() {
        return m_adapterParms;
    }

    /**
        Splits the url into its config and tail parts, resolves the config
        file (if any) and the tail against baseUrl, and builds the canonical
        "adapter:///config?tail" form.
    */
    protected void resolveToCanonical(String url, String baseUrl) {
        // Must run first: it sets the flags and strings the branches below read. This runs from
        // the StUrl constructor before this class's own initialization, so these fields must keep
        // having no initializers or they would be reset afterwards.
        getAdapterFields(url);
        String resolvedUrl = "adapter:///";

        // if it has a config file portion, resolve it

        if( m_bHasResolvableConfigFile ) {
            // Example: "adapter:./my.conv?data.txt" with a file base resolves the config against
            // that base.
            m_configUrl = StUrl.newInstance(m_configString, baseUrl);
            resolvedUrl += m_configUrl.getCanonical();
        }
        else if( m_bHasConfigFile ) {
            // A config file name that is not a known adapter prefix is
            // looked up in the Adapter directory under the root dir.
            String tmp = StylusFileHelpers.getRootDir() +File.separator+"Adapter"+File.separator;
            // Bare names, e.g. "my.conv", resolve under <rootDir>/Adapter/, not against baseUrl.
            m_configUrl = StUrl.newInstance(m_configString, tmp );
            resolvedUrl += m_configUrl.getCanonical();
        }
        else {
            // a short adapter prefix like "CSV" is kept as is
            resolvedUrl += m_configString;
        }
        
        //if there's a tail part, resolve it
        
        if( m_tailString != null ) {
            // The tail is resolved against baseUrl, independently of the config file's location.
            m_tailUrl = StUrl.newInstance(m_tailString, baseUrl);
            resolvedUrl += '?' + m_tailUrl.getCanonical();
        }

        setCanonical(resolvedUrl);
    }


    private void getAdapterFields(String fullUrl) {
        m_bHasResolvableConfigFile = false;
        m_bHasConfigFile = false;
        int configbegin = 0;

        if( fullUrl.startsWith("adapter:") ) {
            configbegin = "adapter:".length();
        }

        for( ; fullUrl.length() > configbegin && fullUrl.charAt(configbegin) == '/'; configbegin++ )
            ; //skip all slashes, e.g. ignore slashes in adapter:/./
        // Only the first '?' splits: "a?b?c" gives config "a" and tail "b?c". A '?' with nothing
        // after it leaves the tail null.
        int pos = fullUrl.indexOf('?',configbegin);
        m_tailString = null;
        
        if( pos >= 0 ) {
            m_configString = fullUrl.substring(configbegin,pos);
            pos++;
            //if anything after the question mark, save it
            if( pos < fullUrl.length() ) {
                m_tailString = fullUrl.substring(pos);
            }
        }
        else {
            m_configString = fullUrl.substring(configbegin);
        }
        
        // The config string part could be:
        // a config file name starting with '.', e.g. ./myFile.conv
        // an adapter name string, which constitutes a prefix, e.g. "CSV"
        // an adapter name string followed by a colon and parms, adapter:myAdapterPrefix:parms
        // a config file name without a colon, which is not a known adapter
        // some other url or path containing a colon


        if( m_configString.startsWith(".") ) {
            // if it starts with a period, it is a "pure" config file url
            m_bHasResolvableConfigFile = true;
            m_bHasConfigFile = true;
        }
        else {
            // look to see if it contains a config file or adapter prefix.
            pos = m_configString.indexOf(':');
                
            // Prefix lookup is exact and case-sensitive, so "csv" is not "CSV" and falls to the
            // config-file branch.
            if( pos < 0 && IsValidAdapter(m_configString) ) {
                // The whole string is the adapter name
                m_bHasResolvableConfigFile = false;
                m_bHasConfigFile = false;
                m_adapterPrefix = m_configString;
            }
            else if( pos < 0 ) {
                // a bare config file name, looked up in the Adapter directory
                m_bHasResolvableConfigFile = false;
                m_bHasConfigFile = true;
            }
            else {
                // Only the text before the first colon is tested: "CSV:sep=;" gives prefix "CSV"
                // and parms "sep=;", while "C:/x.conv" or "file:/x.conv" becomes a config url
                // resolved against the base.
                String prefix = m_configString.substring(0,pos);
                if( IsValidAdapter(prefix) ) {
                    // adapter prefix followed by parms
                    m_bHasResolvableConfigFile = false;
                    m_bHasConfigFile = false;
                    m_adapterPrefix = prefix;
                    m_adapterParms = m_configString.substring(pos+1);
                }
                else {
                    // a config file url or path, resolved against the base url
                    m_bHasResolvableConfigFile = true;
                    m_bHasConfigFile = true;
                }
            }
        }

    }

    /**
     * Built once on first access through getAdapters() and shared by all instances.
     */
    private static Properties m_adapters;


    /** 
        @param adapterName a prefix such as CSV.
        @return the adapter class name, or null if the prefix is unknown.
    */
    static public String getClassFromUrlName(String adapterName) {
        return getAdapters().getProperty(adapterName);
    }

    static public String getClassNameForConvFile() {
        return getAdapters().getProperty("ConvertToXML");
    }

    static public boolean IsValidAdapter(String adapterName) {
        return getAdapters().containsKey(adapterName);
    }

    /**
     * Synchronized so concurrent first calls build the map only once.
     */
    static synchronized public Properties getAdapters() {
        if( m_adapters == null )
            InitAdapterMap();
        return m_adapters;
    }

    static private void InitAdapterMap() {
        // Maps adapter prefixes to adapter class names.

        m_adapters = new Properties();
        m_adapters.put("Base-64", "com.pelvinix.adapter.simple.BaseSixtyFour");
        m_adapters.put("Binary", "com.pelvinix.adapter.simple.Binary");
        m_adapters.put("ConvertToXML", "com.pelvinix.adapter.flat.Flat");
        m_adapters.put("CSV", "com.pelvinix.adapter.simple.CommaSepValue");
        m_adapters.put("dBase_II", "com.pelvinix.adapter.dbase.dBase2");
        m_adapters.put("dBase_III", "com.pelvinix.adapter.dbase.dBase3");
        m_adapters.put("dBase_III_plus", "com.pelvinix.adapter.dbase.dBase3plus");
        m_adapters.put("dBase_IV", "com.pelvinix.adapter.dbase.dBase4");
        m_adapters.put("dBase_V", "com.pelvinix.adapter.dbase.dBase5");
        m_adapters.put("DIF", "com.pelvinix.adapter.dif.DIF");
        m_adapters.put("DotD", "com.pelvinix.adapter.simple.ProgressDotD");
        m_adapters.put("EDI", "com.pelvinix.adapter.edi.EDI");
        m_adapters.put("HTMLTidy", "com.pelvinix.adapter.simple.HTML");
        m_adapters.put("JavaProps", "com.pelvinix.adapter.simple.JavaProperties");
        m_adapters.put("Line", "com.pelvinix.adapter.simple.Line");
        m_adapters.put("MBox", "com.pelvinix.adapter.simple.Mbox");
        m_adapters.put("RTF", "com.pelvinix.adapter.simple.RTF");
        m_adapters.put("SDI", "com.pelvinix.adapter.dif.SDI");
        m_adapters.put("SYLK", "com.pelvinix.adapter.simple.Sylk");
        m_adapters.put("TAB", "com.pelvinix.adapter.simple.TabSepValue");
        m_adapters.put("WinIni", "com.pelvinix.adapter.simple.WindowsIni");
        m_adapters.put("WinWrite", "com.pelvinix.adapter.simple.WindowsWrite");
    }
    

    String m_configString; // portion after prefix, could be a full config file url, or some other part
    String m_adapterPrefix; //short name
    String m_adapterParms; //extra parms after the prefix, for a "factory" adapter
    String m_tailString; // url or absolute fname, or other

    /**
     * m_bHasResolvableConfigFile implies m_bHasConfigFile; when both are false, m_adapterPrefix
     * names the adapter.
     */
    boolean m_bHasResolvableConfigFile;
    boolean m_bHasConfigFile;
    
    StUrl m_configUrl;
    StUrl m_tailUrl;

}
