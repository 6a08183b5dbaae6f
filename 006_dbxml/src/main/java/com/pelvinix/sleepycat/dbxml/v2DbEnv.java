/*
 * Opens a Berkeley DB environment and wraps it in a DB XML manager whose default container config
 * asks for node containers and optional validation. newv2DbEnv either returns the ready
 * environment or records why it failed in an ErrorList, throwing those errors only when the caller
 * passed no list. The instance then hands out its manager and, when the environment is
 * transactional, no-wait transactions. A shared dummy instance, whose manager is built without an
 * environment, stands in where no real environment is known, and closing it does nothing.
 */
package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.db.DatabaseException;
import com.sleepycat.db.Environment;
import com.sleepycat.db.EnvironmentConfig;
import com.sleepycat.db.RunRecoveryException;
import com.sleepycat.db.TransactionConfig;
import com.sleepycat.dbxml.XmlContainerConfig;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlManagerConfig;
import com.sleepycat.dbxml.XmlTransaction;

import java.io.File;
import java.io.FileNotFoundException;

class v2DbEnv extends DbEnvWrapper
{

	private v2DbEnv(boolean dummy)
	{
		super(dummy);
	}

	/**
	 * errorPath names the item in messages; with a null path the library may take its settings
	 * from the process environment, and the home is read back from the manager afterwards.
	 */
	static v2DbEnv newv2DbEnv(String path, ErrorList error, String errorPath, boolean validate)
	{
		boolean throwErrors = false;
		if(error == null)
		{
			throwErrors = true;
			error = new ErrorList();
		}
		v2DbEnv v2 = new v2DbEnv(false);
		Environment env = null;
		try
		{
			EnvironmentConfig cfg = new EnvironmentConfig();
			// Joining means the environment must already exist; its regions are opened rather than
			// created.
			cfg.setJoinEnvironment(true);
			if(path == null)
				cfg.setUseEnvironment(true);
			env = new Environment(path != null ? new File(path) : null, cfg);
			XmlManagerConfig ec = new XmlManagerConfig();
			// With adoption the manager closes env when it is closed, which is why the cleanup
			// below closes only one of the two.
			ec.setAdoptEnvironment(true);
			v2.m_xmlmgr = new XmlManager(env, ec);
			XmlContainerConfig contCfg = new XmlContainerConfig();
			contCfg.setAllowValidation(validate);
			contCfg.setNodeContainer(true);
			v2.m_xmlmgr.setDefaultContainerConfig(contCfg);
		}
		catch(Throwable t)
		{
			// The manager owns env once created; otherwise env is closed directly.
			try
			{
				if(v2.m_xmlmgr != null)
					v2.m_xmlmgr.close();
				else if(env != null)
					env.close();
			}
			catch(Throwable t1) { }
			v2.m_xmlmgr = null;
			if(t instanceof RunRecoveryException)
			{
				error.saveError((new StringBuffer()).append("Cannot open ").append(errorPath).toString());
				error.saveError("You must run database environment recovery.");
			} else
			if((t instanceof DatabaseException) && ((DatabaseException)t).getErrno() == -30974)
			{
				error.saveError((new StringBuffer()).append("Cannot open ").append(errorPath).toString());
				error.saveError("It does not have the correct Berkeley DB version number. You are currently using: ");
				error.saveError(DBXMLVersn.getDbVersionString());
			} else
			{
				// With a null path, errors other than the two cases above return null without
				// saving any message.
				if(path == null)
					return null;
				if(t instanceof FileNotFoundException)
				{
					File f = new File(path);
					if(!f.exists())
						error.saveError((new StringBuffer()).append("Database environment ").append(path).append(" does not exist.").toString());
					else
						error.saveError((new StringBuffer()).append(path).append(" is not a valid database environment.").toString());
				} else
				{
					error.saveError((new StringBuffer()).append("Cannot open ").append(errorPath).toString());
					error.saveError(t.toString());
				}
			}
			if(throwErrors)
				error.throwSavedErrors();
			return null;
		}
		try
		{
			if(path == null)
			{
				v2.m_path = v2.m_xmlmgr.getHome();
				// A null or empty home falls back to the absolute current directory.
				if(v2.m_path == null || v2.m_path.length() == 0)
					v2.m_path = (new File(".")).getAbsolutePath();
			} else
			{
				v2.m_path = path;
			}
			// Transactions are started later only if the environment itself was opened
			// transactional.
			if(v2.m_xmlmgr.getEnvironment().getConfig().getTransactional())
				v2.m_needsTxn = true;
			else
				v2.m_needsTxn = false;
		}
		catch(Throwable t)
		{
			try
			{
				v2.m_xmlmgr.close();
			}
			catch(Throwable t1)
			{
				error.saveError(t1.toString());
			}
			error.saveError(t.toString());
			if(throwErrors)
				error.throwSavedErrors();
			return null;
		}
		return v2;
	}

	/**
	 * The dummy is shared and never closed here; a real manager is closed once and nulled, so a
	 * second call returns at once.
	 */
	void closeEnv()
	{
		if(m_isDummy)
			return;
		if(m_xmlmgr == null)
			return;
		try
		{
			m_xmlmgr.close();
		}
		catch(Throwable throwable) { }
		m_xmlmgr = null;
	}

	XmlTransaction startTxn()
		throws RuntimeException
	{
		if(!m_needsTxn)
			return null;
		try
		{
			TransactionConfig cfg = new TransactionConfig();
			// No-wait makes a lock conflict fail at once instead of blocking.
			cfg.setNoWait(true);
			return m_xmlmgr.createTransaction(null, cfg);
		}
		catch(Throwable t)
		{
			throw new RuntimeException((new StringBuffer()).append("Cannot start a transaction: ").append(t.toString()).toString());
		}
	}

	String[] getDataDirs()
	{
		try
		{
			File dirs[] = m_xmlmgr.getEnvironment().getConfig().getDataDirs();
			String names[] = new String[dirs.length];
			for(int i = 0; i < dirs.length; i++)
				names[i] = dirs[i].getPath();
			return names;
		}
		catch(Throwable t)
		{
			throw new RuntimeException(t.toString());
		}
	}

	XmlManager getMgr()
	{
		return m_xmlmgr;
	}

	XmlManager m_xmlmgr = null;
	static v2DbEnv dummyDbEnv = null;

	static synchronized v2DbEnv getDummy()
	{
		// Built once and cached; a failure is rethrown as a RuntimeException and leaves the cache
		// empty, so a later call tries again.
		if(dummyDbEnv == null)
		{
			v2DbEnv dummy = new v2DbEnv(true);
			try
			{
				dummy.m_xmlmgr = new XmlManager(null);
				dummy.m_xmlmgr.setDefaultContainerConfig(new XmlContainerConfig());
				dummyDbEnv = dummy;
			}
			catch(Throwable t)
			{
				throw new RuntimeException(t.toString());
			}
		}
		return dummyDbEnv;
	}
}
