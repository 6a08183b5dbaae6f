package com.pelvinix.sleepycat.dbxml;

import com.obdelor.stylus.io.StylusFile;
import com.obdelor.stylus.io.StylusFileHelpers;
import com.obdelor.stylus.io.StylusFileSystem;

import java.io.File;
import java.util.logging.Logger;

// --------------------------------------------------------------------------
public class DBXMLFileSystem implements StylusFileSystem
{
	/**
	 * Static, so all instances share it. It stays null until it is first read on a machine with
	 * C:, or until it is set.
	 */
	static String currentDirectory = null;
	static final String SEPARATOR = "/";
	
	public static final String DBXMLScheme = "dbxml";
	static final String DBXMLROOT = "dbxml:///";
	static final String DBXMLName = "Berkeley DB XML";
	private static Logger m_logger = StylusFileHelpers.getLogger();
	private static void TRACE(String s) { m_logger.fine(s); }
	private static boolean doTRACE = StylusFileHelpers.doTRACE();
	// ------------------------------------------------------------------------
	public DBXMLFileSystem()
	{
		if (doTRACE) TRACE("new DBXMLFileSystem");
	}
	// --------------------------------------------------------------------------
	//
	// from the StylusFileSystem interface
	//
	// --------------------------------------------------------------------------
	public boolean connectServer(String bindString)
	{
		return true;
	}
	public boolean disconnectServer()
	{
		return true;
	}
	public String getServerName()
	{
		return "";
	}
	// -----------------------------------------------------------------------------
	public boolean matchesScheme(String scheme)
	{
		// Exact, case-sensitive match. A null scheme throws NullPointerException.
		return (scheme.compareTo(DBXMLScheme)==0);
	}
	// -----------------------------------------------------------------------------
	public boolean exists(String path)
	{
		if (doTRACE) TRACE("DBXMLFileSystem.exists: " + path);
		
		// convert dbxml:///catalog.xml to its file path (see buildRealPath)
		path = buildRealPath(path);
		
		if (path.length()==0)			// root pathname?
			return false;
			
		File f = new File(path);
		if (f.isDirectory())				// standard directory?
			return true;
			
		if (ContainerHelper.isContainer(f))	// DB XML Container?
			return true;
		else
		{
			// An existing plain file is never a member, so the isMember lookup below only runs for
			// paths that are not on disk.
			if (f.exists())			// if it exists and isn't a container, not there
				return false;
		}
			
			
		//
		// See if it is a document in a container
		//
		return DBXMLFile.isMember(f);
	}
	
	public boolean isDirectory(String path)
	{
		path = buildRealPath(path);
		File f = new File(path);
		if (f.isDirectory())
			return true;
		return ContainerHelper.isContainer(f);
	}
	// -----------------------------------------------------------------------------
	public boolean isAbsolute(String path)
	{  
		// convert dbxml:///catalog.xml to its file path (see buildRealPath)
		path = buildRealPath(path);
		
		File f = new File(path);
		return f.isAbsolute();
	}
	// -----------------------------------------------------------------------------
	public boolean isPathValid(String path)
	{
		if (doTRACE) TRACE("DBXMLFileSystem.isPathValid: " + path);

		// convert dbxml:///catalog.xml to its file path (see buildRealPath)
		path = buildRealPath(path);
		
		File file = new File(path);
		if (file.isDirectory())
			return true;
		if (ContainerHelper.isContainer(file))
			return true;
		// An existing plain file is rejected. A missing path is rejected when its parent is an
		// ordinary directory. Otherwise it is accepted, for example when the parent is a container
		// file or when there is no parent.
		if (file.exists())// it exists, but isn't a directory or container
			return false;
		if (file.getParent() != null)			// parent?
		{
			File parent = new File(file.getParent());
			if (parent.isDirectory())			// is it a directory?
				return false;				
		}
		return true;
	}
	//-----------------------------------------------------------------------------
	public StylusFile[] listRoots()
	{ 
		//
		// Check for access to Berkeley DB XML first, so that a wrong CLASSPATH or
		// PATH produces a meaningful error message.
		//
		if (doTRACE) TRACE("DBXMLFileSystem.listRoots()");
		
		DBXMLVersn.checkPATH();
		// Runs only after checkPATH has succeeded, so a bad setup reports the PATH/CLASSPATH
		// message instead of a cache failure.
		Cache.getCache();
			
		StylusFile[] dbxmlsystems = new StylusFile[1];				// create a DBXMLFile to return
		// Always exactly one root.
		dbxmlsystems[0] = new DBXMLFile(new DBXMLFile.Root());
		return dbxmlsystems;
	}
	// -----------------------------------------------------------------------------
    public boolean supportServer()
    {
        return false;
    }
    
    public boolean canChangeServers()
    {
    	return false;
    }
	// --------------------------------------------------------------------------
    public boolean canCreateDirectories()
    {
    	return false;
    }
    // -----------------------------------------------------------------------------
    public String getDefaultFilter()
    {
    	return "*.*";
    }
    // -----------------------------------------------------------------------------
    public String getName()
    {
    	return DBXMLName;
    }	
    // -----------------------------------------------------------------------------
    public String getScheme()
    {
    	return DBXMLScheme;
    }
    // ----------------------------------------------------------------------------
    public String getSeparator()
    {
    	return SEPARATOR;
    }
    //-----------------------------------------------------------------------------
    public int getVersion()
    {
    	return 1;
    }
    //	-----------------------------------------------------------------------------
    public boolean supportsDirectories()
    {
    	return true;
    }
    
	public boolean supportsCaseSensitivePathNames() {
		return false;
	}
    //-----------------------------------------------------------------------------
    public String getFileClassName()
    {
    	return "com.pelvinix.sleepycat.dbxml.DBXMLFile";
    }
    //-----------------------------------------------------------------------------
    public String getCurrentDirectory()
    {
    	// Only defaults where C: exists. Elsewhere it stays null until setCurrentDirectory is
    	// called.
    	if (currentDirectory == null)       // not yet initialized?
    		if (new File("C:").exists())    // C: on Windows?
    			currentDirectory = "C:";    // default to the "root" directory
    	return currentDirectory;    	    
    }
    
    public void setCurrentDirectory(String path) {currentDirectory = path; }
    //-----------------------------------------------------------------------------
    public boolean mkdir(String path)
    {
    	if (doTRACE) TRACE("DBXMLFileSystem.mkdir: " + path);
    	// convert dbxml:///catalog.xml to its file path (see buildRealPath)
		path = buildRealPath(path);
		
		File f = new File(path);
    	return f.mkdir();
    }
    //-----------------------------------------------------------------------------
    public boolean renameTo(String oldPath, String newPath)
    {
    	return false;    	
    }
    
	public String resolveShortcuts(String path)
	{
		return path;
	}
	// --------------------------------------------------------------------------
	public void buildDirectoryStructure(String name)
	{
		if (doTRACE) TRACE("DBXMLFileSystem.buildDirectoryStructure: " + name);
		
		// convert dbxml:///catalog.xml to its file path (see buildRealPath)
		name = buildRealPath(name);
		
		File f = new File(name);
		if (f.exists())											// if it exists
		{
			if (ContainerHelper.isContainer(f))					// and it's a DB XML container, we're good
				return;
			
			//
			// It's a file that isn't a container.  We can't create the directory, it already
			// exists and isn't a directory
			//
			throw new RuntimeException(name + " already exists but is not a DBXML container."); 
		}
		
		//
		// It doesn't exist, lets see if it looks like a container name
		//
		String contName = f.getName();
		if (contName != null)
			if (contName.toLowerCase().endsWith(".dbxml"))		// if it looks like a container pathname
			{
				// A bare name such as "cat.dbxml" has no parent, so no directories are made.
				File parentFile = f.getParent() == null ? null : new File(f.getParent());
				if (parentFile != null)
				{
					if (!parentFile.exists())			// doesn't exist, try creating it
						if (!parentFile.mkdirs())		// bad, we can't create the path
							throw new RuntimeException("Cannot create directory path " + parentFile.getPath());
				}
				
				ContainerWrapper cw = null;
				try
				{
					// The wrapper is closed straight away. Only the newly created container on
					// disk is kept.
					cw = DBXMLFile.newContainerWrapper(name, 1);	// 1 = create
				}
				finally
				{
					if (cw!=null)
					{
						cw.closeContainer();
					}
				}

				return;
			}
			else
			{
				throw new RuntimeException(name + " is not a valid DBXML container pathname"); 
			}
		else
		{
			throw new RuntimeException(name + " is not a valid DBXML container pathname"); 
		}
	}
	// --------------------------------------------------------------------------
	public String getURLForPathName(String name)
	{
		name = buildRealPath(name);
		return getScheme() + "://" + SEPARATOR + Cache.getCanonicalPathCaseSens(name);
	}
	// --------------------------------------------------------------------------
	/**
	 * dbxml:///C:/data/x gives C:/data/x. Where absolute paths begin with the separator, one is
	 * kept: dbxml:///data/x, dbxml:////data/x and /data/x give /data/x.
	 */
	static String buildRealPath(String path)
	{
		if (path.startsWith("dbxml:"))
			path = path.substring(6);
		boolean absolute = path.startsWith(SEPARATOR) && File.separatorChar==SEPARATOR.charAt(0);
		while (path.length()>0 && path.charAt(0)==SEPARATOR.charAt(0))
			path = path.substring(1);
		return absolute && path.length()>0 ? SEPARATOR + path : path;
	}
	
}
