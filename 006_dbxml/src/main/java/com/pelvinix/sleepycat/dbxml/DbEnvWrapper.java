/*
 * Base for version-specific database environment wrappers, holding the environment path, a
 * transaction flag and whether the environment is a dummy.
 */
package com.pelvinix.sleepycat.dbxml;

// --------------------------------------------------------------------------
abstract class DbEnvWrapper
{
	String m_path = null;
	boolean m_needsTxn = false;
	boolean m_isDummy = false;

	abstract void closeEnv();

	abstract String[] getDataDirs();

	protected DbEnvWrapper(boolean dummy)
	{
		m_isDummy = dummy;
	}

	String getPath()
	{
		return m_path;
	}

	boolean isDummy()
	{
		return m_isDummy;
	}
}
