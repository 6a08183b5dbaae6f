package com.pelvinix.sleepycat.dbxml;

import java.io.File;
import java.io.IOException;

// --------------------------------------------------------------------------
/**
 * Knows the database environment named by DB_HOME and the folders that hold its containers: its
 * data directories, or its home when it has none. Each container joins the environment anew,
 * because closing a container closes its environment handle.
 */
class Cache
{
	static Cache s_cache = null;

	String m_envPath = null;
	String[] m_dataDirs = new String[0];

	static synchronized Cache getCache()
	{
		if (s_cache == null)
			s_cache = new Cache();
		return s_cache;
	}

	private Cache()
	{
		ErrorList errors = new ErrorList("Cannot configure Berkeley DB XML.");
		DbEnvWrapper dbenv = newDbEnv(null, errors, "the database environment named by DB_HOME");
		errors.throwSavedErrors();
		if (dbenv == null)
			return;
		try
		{
			m_envPath = getCanonicalPathCaseSens(dbenv.getPath());
			String[] dirs = dbenv.getDataDirs();
			if (dirs == null || dirs.length == 0)
				dirs = new String[] { m_envPath };
			m_dataDirs = new String[dirs.length];
			for (int i = 0; i < dirs.length; i++)
			{
				File dir = new File(dirs[i]);
				if (!dir.isAbsolute())
					dir = new File(m_envPath, dirs[i]);
				m_dataDirs[i] = getCanonicalPathCaseSens(dir.getPath());
			}
		}
		finally
		{
			dbenv.closeEnv();
		}
	}

	/**
	 * The environment whose data directory is dataDir, or null when no known environment has it.
	 */
	DbEnvWrapper getDbEnvFromDataDir(String dataDir)
	{
		String dir = getCanonicalPathCaseSens(dataDir);
		for (int i = 0; i < m_dataDirs.length; i++)
			if (m_dataDirs[i].equals(dir))
				return newDbEnv(m_envPath, null, m_envPath);
		return null;
	}

	static DbEnvWrapper newDbEnv(String path, ErrorList error, String errorPath)
	{
		if (DBXMLVersn.getXmlVersion() == 1)
			return v1DbEnv.newv1DbEnv(path, error, errorPath);
		else
			return v2DbEnv.newv2DbEnv(path, error, errorPath, false);
	}

	/**
	 * The absolute path with the case it has on disk, with / as separator.
	 */
	static String getCanonicalPathCaseSens(String path)
	{
		try
		{
			path = new File(path).getCanonicalPath();
		}
		catch (IOException e)
		{
			path = new File(path).getAbsolutePath();
		}
		return path.replace('\\', '/');
	}
}
