/*
 * Starts the builder application: loads saved settings, configures debug output, verifies that
 * required runtime classes load, applies the stored look and feel, then creates the main window.
 * The order matters because setDebug reads the loaded properties and initLAF reads "Main.Laf" and
 * "Main.FontSize" from them. setLAF writes those keys back so saveProperties can persist them.
 * Shared static state (properties, resource bundles, cached Class objects) lives here, and the
 * class cannot be instantiated.
 */
package ZC.jxtrbuilder;

import ZC.jxtrbuilder.gui.MainFrame;
import ZC.jxtrbuilder.jxtr.JXTREngine;
import ZC.jxtrbuilder.util.CustomFontLookAndFeel;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.NullPrintStream;
import ZC.jxtrbuilder.util.ResourceString;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.UIManager;
import javax.xml.parsers.SAXParserFactory;

////////////////////////////////////////////////////////////////////////////
//	Main
//
//	Defines startup methods for the SQL/XML Query Builder
////////////////////////////////////////////////////////////////////////////
public final class Main
{
    public static void main(String argv[])
    {
        start(argv, false);
    }

    public static void start(String argv[], boolean asApplet)
    {
        isApplet = asApplet;
		
		try
		{
			// loadProperties catches its own errors and falls back to empty ApplicationProperties,
			// so properties is non-null after this call.
			loadProperties("JXTRBuilder.properties");
		}
		catch (Exception e)
		{
		}
		
		setDebug(properties.getDebug());
		
    	Debug.dbg.println("Starting Example Query Builder for SQL/XML v1.0.153.3 ...");
		Debug.dbg.println("Java version: " + System.getProperty("java.runtime.version"));
		Debug.dbg.println("Classpath: " + System.getProperty("java.class.path"));
		
		try
		{
			// A missing prerequisite prints its localized message and aborts startup before any
			// window is created.
			checkPreRequisites();
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			return;
		}

		try
		{
			// Look-and-feel problems are only reported; the window still opens with the current
			// look and feel.
			initLAF();
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
		
        try
        {
	        MainFrame.createInstance();
        }
        catch (Exception e)
        {
        	e.printStackTrace(System.err);
        }
	}
	
	public static void shutdown()
	{
		// When running as an applet the JVM belongs to the host, so it is left running.
		if (!isApplet)
			System.exit(0);
	}

	public static void checkPreRequisites() throws Exception
	{
		try
		{
			// make sure the Swing Action class is in the JDK
			Class.forName("javax.swing.AbstractButton").getMethod("getAction", null);
        }
        catch (Throwable e)
        {
			String currentVersion = System.getProperty("java.version");
			throw new Exception(ResourceString.formatMessageNE(resources.getString("IDS_ERR_PRELOAD0"), new String[]{ currentVersion }));
        }

		try
		{
			int i = 0;
	
			String ensureClasses[] = new String[3];
			ensureClasses[0] = "org.xml.sax.ext.DeclHandler";
			ensureClasses[1] = "org.xml.sax.DTDHandler";
			ensureClasses[2] = "org.w3c.dom.Document";

			try
			{
				// Checks that a SAX parser can be created before the named XML classes are loaded;
				// i records which class was being loaded for the error message.
				debugClassLoaded(SAXParserFactory.newInstance().newSAXParser().getClass());
				for (i = 0; i < ensureClasses.length; i++)
				{
					debugClassLoaded(Class.forName(ensureClasses[i]));
				}
			}
			catch (Exception e)
			{
				throw new Exception(ResourceString.formatMessageNE(resources.getString("IDS_ERR_PRELOAD1"), new String[]{ensureClasses[i]}));
			}
			
			String ensureClasses1[] = new String[5];
			
			ensureClasses1[0] = "ZC.jxtr.JXTRParser";
            ensureClasses1[1] = "ZC.jxtr.JXTRXMLNames";
            ensureClasses1[2] = "ZC.jxtr.JXTRQuery";
            ensureClasses1[3] = "ZC.jxtr.JXTRQueryRewrite";
            ensureClasses1[4] = "ZC.jxtr.JXTRBuilderInterface";

			try
			{
				for (i = 0; i < ensureClasses1.length; i++)
				{
					debugClassLoaded(Class.forName(ensureClasses1[i]));
				}
			}
			catch (Exception e)
			{
				throw new Exception(ResourceString.formatMessageNE(resources.getString("IDS_ERR_PRELOAD2"), new String[]{resources.getString("IDS_COMPANY_SHORT"), ensureClasses1[i]}));
			}

			try
			{
				// Constructing an engine forces its dependencies to load; NoClassDefFoundError is
				// reported separately from other failures.
				new JXTREngine();
			}
			catch (NoClassDefFoundError e)
			{
				throw new Exception(ResourceString.formatMessageNE(resources.getString("IDS_ERR_PRELOAD3"), new String[]{e.getMessage()}));
			}
			catch (Throwable e)
			{
				throw new Exception(ResourceString.formatMessageNE(resources.getString("IDS_ERR_PRELOAD4"), new String[]{e.getMessage()}));
			}
		}
		catch (Exception e)
		{
			// Every prerequisite failure after the Swing check logs the class path before
			// rethrowing, to help locate missing jars.
			Debug.dbg.println("ClassPath: " + System.getProperty("java.class.path"));
			throw e;
		}
	}

	public static void setDebug(boolean debug)
	{
		synchronized (Debug.dbg)
		{
			// Assigns Debug.enabled and branches on the new value; when disabled, output goes to a
			// NullPrintStream so Debug.dbg calls stay valid.
			if (Debug.enabled = debug)
				Debug.dbg = System.err;
			else
				Debug.dbg = new NullPrintStream();
		}
	}

	public static void setLAF(String lookAndFeel) throws Exception
	{
		setLAF(lookAndFeel, 12);
	}
	
	public static void setLAF(String lookAndFeel, int fontSize) throws Exception
	{
		try
		{
			if (lookAndFeel != null)
			{
				// Size 12 is treated as the default: the font-size setting is removed and the
				// plain look and feel is used; any other size is stored and applied through the
				// CustomFontLookAndFeel wrapper.
				if (fontSize == 12)//default
				{
					properties.remove("Main.FontSize");
					UIManager.setLookAndFeel(lookAndFeel);
				}
				else
				{
					properties.put("Main.FontSize", new String(Integer.toString(fontSize)));
					UIManager.setLookAndFeel(new CustomFontLookAndFeel(lookAndFeel, fontSize));
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace(Debug.dbg);
			// If setting the look and feel fails, the name of the one still active is recorded
			// instead.
			lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
		}
		if (lookAndFeel == null)
			lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
		
		// The wrapper is never saved; the wrapped class saved by the last successful call stays.
		if (!lookAndFeel.equals((customFontLookAndFeelClass != null ? customFontLookAndFeelClass : (customFontLookAndFeelClass = classForName("ZC.jxtrbuilder.util.CustomFontLookAndFeel"))).getName()))
			properties.put("Main.Laf", lookAndFeel);

		Object o1 = UIManager.get("TextField.background");
		if (o1 != null)
		{
			// Copies text-field background and text-area font to related components so they match
			// under whichever look and feel is active.
			UIManager.getDefaults().put("TextArea.background", o1);
			UIManager.getDefaults().put("TextPane.background", o1);
			UIManager.getDefaults().put("ComboBox.background", o1);
		}

		o1 = UIManager.get("TextArea.font");
		if (o1 != null)
			UIManager.getDefaults().put("TextPane.font", o1);
	}

	public static void loadProperties(String propsFile)
	{
		try
		{
			// Any failure, including a missing file, leaves fresh default properties in place
			// instead.
			FileInputStream in = new FileInputStream(propsFile);
			try
			{
				properties =
					ApplicationProperties.loadIt(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			properties = new ApplicationProperties();
		}
	}

	public static void saveProperties(String propsFile) throws Exception
	{
		FileOutputStream out = new FileOutputStream(propsFile);
		try
		{
			// Writes every current setting, including the Main.Laf and Main.FontSize values that
			// setLAF keeps up to date.
			properties.store(out, "Example Query Builder for SQL/XML properties");
		}
		finally
		{
			out.close();
		}
	}

	public static void initLAF() throws Exception
	{
		String laf = properties.getProperty("Main.Laf");
		String f = properties.getProperty("Main.FontSize");

		int fontSize = -1;
		
		try
		{
			// A missing or non-numeric size leaves -1, which falls through to setLAF(laf) and
			// therefore size 12; "14" applies the wrapper at size 14.
			fontSize = Integer.parseInt(f);
		}
		catch (Exception e)
		{
		}
			
		if (fontSize > 0)
			setLAF(laf, fontSize);
		else
			setLAF(laf);
	}

    ////////////////////////////////////////////////////////////////////////////
	// Debug
	//
	//  Debug Support Functions
	////////////////////////////////////////////////////////////////////////////
	public static String which(String className)
	{
		// "ZC.jxtrbuilder.Main" becomes "/ZC/jxtrbuilder/Main.class", resolved from the class-path
		// root; returns the file part of the resource URL, or null if it is not found.
		if (!className.startsWith("/"))
			className = "/" + className;

		String resourcePath = className.replace('.', '/');
		String fileName = resourcePath + ".class";

		URL u = (mainClass != null ? mainClass : (mainClass = classForName("ZC.jxtrbuilder.Main"))).getResource(fileName);
		return u != null ? u.getFile() : null;
	}
	
	
	public static void debugClassLoaded(Class clazz)
	{
		// Only does the lookup when debugging is enabled, since which() does a resource search.
		if (clazz != null && Debug.enabled)
			Debug.dbg.println("Class " + clazz.getName() + " loaded from " + which(clazz.getName()));
	}

	private static boolean isApplet = false;

    /**
     * Both bundles load when the class initializes; a missing bundle makes that initialization
     * fail.
     */
    public static final ResourceBundle resources = ResourceBundle.getBundle("ZC.jxtrbuilder.Resources");
	/**
	 * Null until loadProperties runs, which start does first.
	 */
	public static ApplicationProperties properties;
	public static final ResourceBundle config = ResourceBundle.getBundle("ZC.jxtrbuilder.BuilderConfig");

    ////////////////////////////////////////////////////////////////////////////
    //
    //  Private Constructor - Not instantiable
    ////////////////////////////////////////////////////////////////////////////
    private Main() throws Exception
    {
        // Throws so that not even reflective instantiation succeeds.
        throw new Exception();
    }
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Lazily filled caches for classForName lookups used in setLAF and which.
	 */
	static Class customFontLookAndFeelClass;
	static Class mainClass;
}
