/*
 * Keeps the builder's settings in one Properties table: plain values, recently used lists,
 * per-driver connection URLs, driver definitions and highlighting styles. The public constructor
 * fills in defaults, including the browser command, encodings, styles and predefined drivers from
 * Main.resources. loadIt instead starts from an empty instance and rebuilds the lists from stored
 * keys. The lists live as objects between saves; sync writes them back into the table and store
 * runs it first, so while the program runs the objects, not the raw keys, hold the current values.
 * A failure loading or saving one list is printed to Debug.dbg and does not stop the others.
 */
package ZC.jxtrbuilder;

import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.RecentUsedList;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.text.SimpleAttributeSet;

public class ApplicationProperties
  extends Properties
{
  public static final String keyIdentification = "JXTR-B Properties File";
  public static final String keyMainFrame = "Main";
  public static final String keyDivider = "Main.Div";
  public static final String keyLAF = "Main.Laf";
  public static final String keyRecentDoc = "RuProject";
  public static final String keyRecentDriver = "RuDriver";
  public static final String keyRecentConnection = "RuConnection";
  public static final String keyRecentDtd = "RuDtd";
  public static final String keyRecentXml = "RuXml";
  public static final String keyRecentJNDIFactory = "RuJNDIFactory";
  public static final String keyRecentJNDIProvider = "RuJNDIProvider";
  public static final String keyRecentDatasource = "RuDatasource";
  public static final String keyRecentEncoding = "RuEncoding";
  public static final String keyLastUsedDir = "ProjectDir";
  public static final String keyLastJarDir = "JarDir";
  public static final String keyToolbar = "Toolbar";
  public static final String keyOutput = "Output";
  public static final String keyBrowser = "ExecBrowser";
  public static final String keyDebug = "Debug";
  public static final String keyDriverInfo = "DriverInfo";
  public static final String keyNameSuffix = ".name";
  public static final String keyDriverSuffix = ".driver";
  public static final String keyURLsSuffix = ".URL";
  public static final String keyStyleInfo = "StyleInfo";
  public static final String keyFontSize = ".FontSize";
  public static final String keyFontName = ".FontName";
  public static final String keyFontColor = ".Color";
  public static final String keyFontStyle = ".Style";
  public static final String keyStyleEnabled = ".Enabled";
  public static final String keyJXTRWindow = ".JXTR";
  public static final String keyJXTRKeyword = ".JXTRKeyword";
  public static final String keySQLKeyword = ".SQLKeyword";
  public static final String keyNumber = ".Number";
  public static final String keyString = ".String";
  public static final String keyXMLWindow = ".XML";
  public static final String keyComment = ".Comment";
  public static final String keyName = ".Name";
  public static final String keyCharData = ".CharData";
  public static final String keyValue = ".Value";
  public static final String keySpecialChar = ".Special";
  /**
   * Window prefixes joined with the style suffixes above; loadIt passes these to
   * StyleInfoList.load.
   */
  public static final String[] keyFonstStyles = { ".JXTR", ".JXTR.Comment", ".JXTR.JXTRKeyword", ".JXTR.SQLKeyword", ".JXTR.Number", ".JXTR.String", ".XML", ".XML.Comment", ".XML.Name", ".XML.CharData", ".XML.Value", ".XML.Special" };
  /**
   * Capacity of every recently used list here, including each per-driver URL list.
   */
  public static final int RUL_MAX = 8;
  private static final String idDriverInfo = "";
  /**
   * Shared comparator for the lists that hold paths (documents, queries, DTDs, XML files); the
   * other lists are built without one.
   */
  private static final RecentUsedList.Comparator cmp = new RecentUsedList.PathComparator();
  private RecentUsedList ruDoc_ = new RecentUsedList(8, cmp);
  private RecentUsedList ruDriver_ = new RecentUsedList(8);
  /**
   * Maps a driver string, as passed to addRecentDriverAndUrl, to its own URL list, which is stored
   * under RuConnection plus that string.
   */
  private Map mapRuUrl_ = new HashMap();
  private RecentUsedList ruQuery_ = new RecentUsedList(8, cmp);
  private RecentUsedList ruDtd_ = new RecentUsedList(8, cmp);
  private RecentUsedList ruXml_ = new RecentUsedList(8, cmp);
  private RecentUsedList ruFactory_ = new RecentUsedList(8);
  private RecentUsedList ruProvider_ = new RecentUsedList(8);
  private RecentUsedList ruDatasrc_ = new RecentUsedList(8);
  private RecentUsedList ruEncoding_ = new RecentUsedList(8);
  private DriverInfoList dil_ = new DriverInfoList();
  private StyleInfoList sil_ = new StyleInfoList();
  /**
   * Pairs each list with its property key so sync and loadIt handle them in one loop. The URL
   * lists are handled separately, and recent queries appear in neither path.
   */
  private Ruls[] ruls = { new Ruls(this.ruDoc_, "RuProject"), new Ruls(this.ruDriver_, "RuDriver"), new Ruls(this.ruDtd_, "RuDtd"), new Ruls(this.ruXml_, "RuXml"), new Ruls(this.ruFactory_, "RuJNDIFactory"), new Ruls(this.ruProvider_, "RuJNDIProvider"), new Ruls(this.ruDatasrc_, "RuDatasource"), new Ruls(this.ruEncoding_, "RuEncoding") };
  /**
   * Static, so every instance shares one lock; only the methods that synchronize on it are guarded
   * by it.
   */
  private static Object propertyLock = new Object();
  private static final Color black = new Color(0, 0, 0);
  private static final Color red = new Color(255, 0, 0);
  private static final Color blue = new Color(0, 0, 255);
  private static final Color darkRed = new Color(128, 0, 0);
  private static final Color darkGreen = new Color(0, 128, 0);
  private static final Color darkBlue = new Color(0, 0, 128);
  private static final Color darkPurple = new Color(128, 0, 128);
  
  /**
   * Builds the defaults. loadIt uses the private constructor instead, so a loaded instance has
   * none of these unless the stream stores them.
   */
  public ApplicationProperties()
  {
    if (System.getProperty("os.name").startsWith("Windows")) {
      setProperty("ExecBrowser", "rundll32.exe url.dll,FileProtocolHandler %1");
    } else {
      setProperty("ExecBrowser", "netscape %1");
    }
    this.ruEncoding_.add(System.getProperty("file.encoding"));
    this.ruEncoding_.add("UTF-8");
    
    this.sil_.setStyleEnabled(".JXTR", true);
    this.sil_.add(".JXTR", null, new StyleInfo(), true);
    this.sil_.add(".JXTR", ".Comment", new StyleInfo(null, null, darkGreen, 0));
    this.sil_.add(".JXTR", ".JXTRKeyword", new StyleInfo(null, null, darkBlue, 2));
    this.sil_.add(".JXTR", ".SQLKeyword", new StyleInfo(null, null, black, 1));
    this.sil_.add(".JXTR", ".Number", new StyleInfo(null, null, red, 0));
    this.sil_.add(".JXTR", ".String", new StyleInfo(null, null, darkPurple, 0));
    
    this.sil_.setStyleEnabled(".XML", true);
    this.sil_.add(".XML", null, new StyleInfo(), true);
    this.sil_.add(".XML", ".Comment", new StyleInfo(null, null, darkGreen, 0));
    this.sil_.add(".XML", ".Name", new StyleInfo(null, null, darkRed, 0));
    this.sil_.add(".XML", ".CharData", new StyleInfo(null, null, black, 1));
    this.sil_.add(".XML", ".Value", new StyleInfo(null, null, black, 1));
    this.sil_.add(".XML", ".Special", new StyleInfo(null, null, blue, 0));
    
    // predefined drivers come from the resources, numbered until a name is missing
    String name = "";
    // The loop ends at the first index whose name, driver or jar entry is missing. Each driver's
    // URLs, keyed DRV_URL_i_k, are read until one is missing and recorded under the driver's name.
    // A DriverInfo.IllegalNameException skips that entry's URLs and moves on to the next index.
    for (int i = 0;; i++)
    {
      try
      {
        name = Main.resources.getString("DRV_NAME_" + i);
        String driver = Main.resources.getString("DRV_DRIVER_" + i);
        String jar = Main.resources.getString("DRV_JAR_" + i);
        
        this.dil_.add(new DriverInfo(name, driver, jar));
        try
        {
          for (int k = 0;; k++)
          {
            String url = Main.resources.getString("DRV_URL_" + i + "_" + k);
            addRecentDriverAndUrl(Main.resources.getString("DRV_NAME_" + i), url);
          }
        }
        catch (MissingResourceException ex) {}
        continue;
      }
      catch (MissingResourceException ex)
      {
        break;
      }
      catch (DriverInfo.IllegalNameException ex) {}
    }
  }
  
  /**
   * The private constructor still runs the field initializers, so every list exists but is empty
   * and holds only what the stream provides. URL lists load only for drivers in the loaded
   * recent-driver list, so that step must follow the ruls loop.
   */
  public static ApplicationProperties loadIt(InputStream in)
    throws IOException
  {
    ApplicationProperties ret = new ApplicationProperties(false);
    ret.load(in);
    for (int i = 0; i < ret.ruls.length; i++) {
      try
      {
        ret.ruls[i].rul.load(ret, ret.ruls[i].key);
      }
      catch (Exception ex)
      {
        ex.printStackTrace(Debug.dbg);
      }
    }
    Iterator it = ret.ruDriver_.iterator();
    while (it.hasNext())
    {
      String driver = (String)it.next();
      RecentUsedList rul = new RecentUsedList(8);
      try
      {
        rul.load(ret, "RuConnection" + driver);
      }
      catch (Exception ex)
      {
        ex.printStackTrace(Debug.dbg);
      }
      ret.mapRuUrl_.put(driver, rul);
    }
    try
    {
      // Both replacements share one try: if the driver list fails to load, both lists keep their
      // empty initial values.
      ret.dil_ = DriverInfoList.load(ret, "");
      
      ret.sil_ = StyleInfoList.load(ret, keyFonstStyles);
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Debug.dbg);
    }
    return ret;
  }
  
  /**
   * sync must run first so the list objects are written into the table before Properties.store
   * writes it out.
   */
  public void store(OutputStream out, String header)
    throws IOException
  {
    sync();
    super.store(out, header);
  }
  
  /**
   * Reads this table directly through get, so unlike Properties.getProperty it consults no
   * defaults table. A stored value that is not a String fails the cast.
   */
  public String getProperty(String key)
  {
    synchronized (propertyLock)
    {
      return (String)get(key);
    }
  }
  
  public void putProperty(String key, String value)
  {
    synchronized (propertyLock)
    {
      put(key, value);
    }
  }
  
  public void addRecentDocument(String path)
  {
    Assert.require(this.ruDoc_ != null);
    synchronized (propertyLock)
    {
      this.ruDoc_.add(path);
    }
  }
  
  public String getRecentDocument(int i)
  {
    Assert.require(this.ruDoc_ != null);
    // Precondition: i is below the list size. The check runs before the lock is taken.
    Assert.require(i < this.ruDoc_.size());
    synchronized (propertyLock)
    {
      return this.ruDoc_.getString(i);
    }
  }
  
  public int getNrRecentDocuments()
  {
    Assert.require(this.ruDoc_ != null);
    synchronized (propertyLock)
    {
      return this.ruDoc_.size();
    }
  }
  
  public String getBrowser()
  {
    return getProperty("ExecBrowser");
  }
  
  public void putBrowser(String browser)
  {
    putProperty("ExecBrowser", browser);
  }
  
  public boolean getDebug()
  {
    // A missing key means false; Boolean.valueOf gives true only for "true" in any letter case.
    String ret = getProperty("Debug");
    if (ret != null) {
      return Boolean.valueOf(ret).booleanValue();
    }
    return false;
  }
  
  public void putDebug(boolean dbg)
  {
    putProperty("Debug", String.valueOf(dbg));
  }
  
  public DriverInfoList getDriverList()
  {
    return this.dil_;
  }
  
  public void putDriverList(DriverInfoList dil)
  {
    this.dil_ = dil;
  }
  
  public RecentUsedList getRecentDrivers()
  {
    return this.ruDriver_;
  }
  
  /**
   * A driver's URL list is created on first use. The constructor passes driver display names here.
   */
  public void addRecentDriverAndUrl(String driver, String url)
  {
    this.ruDriver_.add(driver);
    RecentUsedList rul = (RecentUsedList)this.mapRuUrl_.get(driver);
    if (rul == null)
    {
      rul = new RecentUsedList(8);
      this.mapRuUrl_.put(driver, rul);
    }
    rul.add(url);
  }
  
  public RecentUsedList getRecentEncodings()
  {
    return this.ruEncoding_;
  }
  
  public void addRecentEncoding(String encoding)
  {
    this.ruEncoding_.add(encoding);
  }
  
  /**
   * Returns the live map, so changes made by callers are saved by the next sync.
   */
  public Map getRecentConnetionUrlMap()
  {
    return this.mapRuUrl_;
  }
  
  /**
   * Null for a driver that has no URL list.
   */
  public RecentUsedList getRecentConnectionUrl(String driver)
  {
    return (RecentUsedList)this.mapRuUrl_.get(driver);
  }
  
  public RecentUsedList getRecentDTDs()
  {
    return this.ruDtd_;
  }
  
  public void addRecentDTD(String dtd)
  {
    this.ruDtd_.add(dtd);
  }
  
  public RecentUsedList getRecentXMLs()
  {
    return this.ruXml_;
  }
  
  public void addRecentXML(String xml)
  {
    this.ruXml_.add(xml);
  }
  
  public RecentUsedList getRecentQueries()
  {
    return this.ruQuery_;
  }
  
  public void addRecentQuery(String query)
  {
    this.ruQuery_.add(query);
  }
  
  public RecentUsedList getRecentFactories()
  {
    return this.ruFactory_;
  }
  
  public void addRecentFactory(String factory)
  {
    this.ruFactory_.add(factory);
  }
  
  public RecentUsedList getRecentProviders()
  {
    return this.ruProvider_;
  }
  
  public void addRecentProvider(String provider)
  {
    this.ruProvider_.add(provider);
  }
  
  public StyleInfoList getStyleList()
  {
    return this.sil_;
  }
  
  public StyleInfo getStyle(String window, String style)
  {
    return this.sil_.get(window, style);
  }
  
  /**
   * Builds a fresh default instance on every call, resource lookups included, and syncs it so list
   * and style defaults can be read as keys too.
   */
  public static String getDefaultValue(String key)
  {
    ApplicationProperties ap = new ApplicationProperties();
    ap.sync();
    return ap.getProperty(key);
  }
  
  public void putStyleList(StyleInfoList value)
  {
    this.sil_ = value;
  }
  
  private ApplicationProperties(boolean dontCare) {}
  
  /**
   * Writes the identification key, each list under its key, the URL lists under RuConnection plus
   * the driver, then drivers and styles. The last two share one try, so a failure saving drivers
   * skips the styles.
   */
  private void sync()
  {
    setProperty("JXTR-B Properties File", "1.0.153.3");
    for (int i = 0; i < this.ruls.length; i++) {
      try
      {
        this.ruls[i].rul.save(this, this.ruls[i].key);
      }
      catch (Exception ex)
      {
        ex.printStackTrace(Debug.dbg);
      }
    }
    Iterator it = this.mapRuUrl_.keySet().iterator();
    while (it.hasNext())
    {
      String driver = (String)it.next();
      RecentUsedList rul = (RecentUsedList)this.mapRuUrl_.get(driver);
      if (rul != null) {
        try
        {
          rul.save(this, "RuConnection" + driver);
        }
        catch (Exception ex)
        {
          ex.printStackTrace(Debug.dbg);
        }
      }
    }
    try
    {
      this.dil_.save(this, "");
      
      this.sil_.save(this);
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Debug.dbg);
    }
  }
  
  /**
   * For each entry, looks up the style stored for this window and the entry's key_ and copies it
   * into attr_.
   */
  public void initAttributes(String window, StyleData[] styles)
  {
    for (int i = 0; i < styles.length; i++)
    {
      StyleInfo si = getStyle(window, styles[i].key_);
      // Existing attributes are cleared first, so a style with no stored info ends up empty rather
      // than keeping old values. The names come from a copy: removing while walking the set's own
      // names fails.
      styles[i].attr_.removeAttributes(styles[i].attr_.copyAttributes().getAttributeNames());
      if (si != null) {
        si.getAttributes(styles[i].attr_);
      }
    }
  }
  
  /**
   * Links a recently used list to the property key it is stored under.
   */
  private static class Ruls
  {
    public RecentUsedList rul;
    public String key;
    
    public Ruls(RecentUsedList rul, String key)
    {
      this.rul = rul;
      this.key = key;
    }
  }
  
  /**
   * A style key paired with the attribute set that initAttributes fills.
   */
  public static class StyleData
  {
    public String key_;
    public SimpleAttributeSet attr_;
    
    public StyleData(String key, SimpleAttributeSet attr)
    {
      this.key_ = key;
      this.attr_ = attr;
    }
  }
}
