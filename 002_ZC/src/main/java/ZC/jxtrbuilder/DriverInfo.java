/*
 * Describes one JDBC driver configuration as a required display name, a driver class name, and a
 * newline-separated list of jar/zip URLs. The URL list feeds getURLs, which builds the class path
 * for a fresh URLClassLoader in both findDriver and loadJDBCDriver. findDriver scans those
 * archives for java.sql.Driver implementations, while loadJDBCDriver instantiates the configured
 * class. save and load store the three fields as "DriverInfo"-prefixed Properties entries, and
 * toURLs/toPaths convert between file paths and file URLs for the same newline format.
 */
package ZC.jxtrbuilder;

import ZC.jxtrbuilder.util.Debug;

import java.io.File;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Contains information about a JDBC Driver
 */
public class DriverInfo
{
	/**
	 * separator for list of jar/zip files; 
	 * Separator MUST be a character that cannot be legal in a filename
	 */
	public static final String listSeparator = "\n";
	
	/**
	 * Required, non-empty, and used by DriverInfoList as the map key.
	 */
	private String name_;
	private String driver_;
	private String urls_;
	
	/**
	 * Constructs a DriverInfo object
	 */
	public DriverInfo(String name, String driver, String urls)
		throws IllegalNameException
	{
		if (name == null)
			throw new IllegalNameException();
		if (name.length() == 0)
			throw new IllegalNameException();

		name_ = name;
		// Null driver or URL values become "" so later string work and save never see null from
		// the constructor.
		driver_ = driver != null ? driver : "";
		urls_ = urls != null ? urls : "";
	}

	public DriverInfo(DriverInfo src)
		throws IllegalArgumentException
	{
		if (src == null)
			throw new IllegalArgumentException();
		// Deep copy so that editing a copy's fields leaves the source untouched.
		name_ = new String(src.name_);
		driver_ = new String(src.driver_);
		urls_ = new String(src.urls_);
	}

	public String getName()
	{
		return name_;
	}

	public String getDriverClass()
	{
		return driver_;
	}

	public void setDriverClass(String driver)
	{
		driver_ = driver;
	}

	public String getURLs()
	{
		return urls_;
	}

	public void setURLs(String urls)
	{
		urls_ = urls;
	}

	public void findDriver(List driverClassesToSearch)
	{
		try
		{
			// Any malformed URL in urls_ throws here, is caught by the outer handler, and leaves
			// the list unchanged.
			URL urls[] = getURLs(urls_);
			URLClassLoader cl = new URLClassLoader(urls, ClassLoader.getSystemClassLoader());
			try
			{
			// Each URL is opened as a jar, e.g. "file:/d/x.jar" becomes "jar:file:/d/x.jar!/", so
			// a non-archive URL fails and is skipped.
			for (int i = 0; i < urls.length; i++)
			{
				String urlStr = "jar:" + urls[i].toString() + "!/";
				try
				{
					URL u = new URL(urlStr);
					JarURLConnection conn = (JarURLConnection)u.openConnection();
					JarFile jarFile = conn.getJarFile();

					/* now look at all the entries in the jar file */
					Enumeration e = jarFile.entries();
					while (e.hasMoreElements())
					{
						try
						{
							JarEntry entry = (JarEntry)e.nextElement();
							String classFile = entry.getName();
							// Keeps entries that end in ".class" (any case) and have a name before
							// the suffix; "a/B.class" becomes class name "a.B".
							if (classFile.length() > 6 &&
								classFile.substring(classFile.length() - 6, classFile.length()).equalsIgnoreCase(".class"))
							{
								String className = classFile.substring(0, classFile.length() - 6).replace('/', '.');
								// Passing true runs the class's static initializers, so scanning
								// can execute driver code; any failure only skips that entry.
								Class classToLoad = Class.forName(className, true, cl);
								// Lazily caches java.sql.Driver in sqlDriverClass; matching
								// classes, including the interface itself, are appended in jar
								// order.
								if ((sqlDriverClass != null ? sqlDriverClass : (sqlDriverClass = classForName("java.sql.Driver"))).isAssignableFrom(classToLoad))
								{
									driverClassesToSearch.add(className);
								}
							}
						}
						catch (Throwable e3)
						{
							continue;
						}
					}
				}
				catch (Throwable e)
				{
					continue;
				}
			}
			}
			finally
			{
				// The loader is closed after the scan, so classes found here cannot be reused;
				// loadJDBCDriver builds its own loader.
				cl.close();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace(Debug.dbg);
		}
	}

	public Driver loadJDBCDriver()
		throws ClassNotFoundException, InstantiationException, IllegalAccessException, MalformedURLException
	{
		URL urls[] = getURLs(urls_);
		// A new loader is made on each call, with the system loader as parent, so the driver class
		// is resolved from urls_ and the normal class path.
		URLClassLoader cl = new URLClassLoader(urls, ClassLoader.getSystemClassLoader());
		Class driverToLoad = Class.forName(driver_, true, cl);
		// Throws ClassCastException if driver_ names a class that does not implement Driver.
		return (Driver)driverToLoad.newInstance();
	}

	public void save(Properties prop, String serial)
	{
		String preFix = "DriverInfo";
		// Serial is concatenated directly, so serial "3" gives keys "DriverInfo3.name",
		// "DriverInfo3.driver" and "DriverInfo3.URL".
		prop.setProperty(preFix + serial + ".name", name_);
		prop.setProperty(preFix + serial + ".driver", driver_);
		prop.setProperty(preFix + serial + ".URL", urls_);
	}

	public static DriverInfo load(Properties prop, String serial)
		throws NoSuchElementException, IllegalNameException
	{
		String preFix = "DriverInfo";
		String name = (String)prop.get(preFix + serial + ".name");

		// A missing name signals the end of the stored list; DriverInfoList.load relies on this to
		// stop its serial scan.
		if (name == null)
			throw new NoSuchElementException();

		return new DriverInfo(
			name, 
			(String)prop.get(preFix + serial + ".driver"),
			(String)prop.get(preFix + serial + ".URL")			
			);
	}

	/**
	 * converts directory separated jar/zip files separated by Separator to urls.
	 */		
	public static String toURLs(String urls)
	{
		// StringTokenizer drops empty tokens, so blank lines between paths are ignored.
		StringTokenizer st = new StringTokenizer(urls, listSeparator, false);
		String ret = new String();
		boolean streamEmpty = true;
			
		while (st.hasMoreTokens())
		{
			if (!streamEmpty)
				ret += listSeparator;
			else
				streamEmpty = false;

			try
			{
				// On an absolute path, "/a.jar\n/b.jar" becomes "file:/a.jar\nfile:/b.jar";
				// File.toURL adds a trailing slash for existing directories.
				String newString = new File(st.nextToken()).toURL().toString();
				ret += newString;
			}
			catch (MalformedURLException e)
			{
			}
		}
		return ret;
	}

	/**
	 * converts urls separated by DriverInfo.Separator to directory separated jar/zip files .
	 */		
	public static String toPaths(String urls)
	{
		StringTokenizer st = new StringTokenizer(urls, "\n", false);
		String ret = new String();
		boolean streamEmpty = true;
			
		while (st.hasMoreTokens())
		{
			String url = st.nextToken();
			try
			{
				URL u = new URL(url);
				if (u.getProtocol().equals("file"))//only support jar from a file system
				{
					if (!streamEmpty)
						ret += "\n";
					else
						streamEmpty = false;

					ret += u.getPath();
				}
			}
			catch (MalformedURLException e)
			{
			}
		}
		return ret;
	}
    
	/**
	 * gets the URLs to the jar/zip files in the Driver
	 * @return the URLs
	 */	
	public static URL[] getURLs(String driverClassPath) throws MalformedURLException
	{
		// An empty string yields a zero-length array; one malformed entry makes the whole call
		// throw.
		StringTokenizer st = new StringTokenizer(driverClassPath, "\n", false);
		List v = new ArrayList();
			
		while (st.hasMoreTokens())
		{
			v.add(st.nextToken());
		}
		URL[] urls = new URL[v.size()];
		int idx = 0;
		Iterator i = v.iterator();
		while (i.hasNext())
		{
			urls[idx++] = new URL((String)i.next());
		}
		return urls;
	}

	public static class IllegalNameException extends Exception
	{
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an Error so callers in expressions need not handle a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class sqlDriverClass;
}
