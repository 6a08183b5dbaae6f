/*
 * Base of the container handles that the DB XML file system opens on a path. Subclasses list
 * documents, fetch one by name or ID, put and update documents, and close the container. This base
 * turns any failure into a DBXMLException with a readable message and commits transactions through
 * that handling. Tracing goes to the stylus file logger when it is enabled.
 */
package com.pelvinix.sleepycat.dbxml;

import com.obdelor.stylus.io.StylusFileHelpers;

import java.io.IOException;
import java.util.logging.Logger;

// --------------------------------------------------------------------------
abstract class ContainerWrapper
{
	String m_path = null;

	private static Logger m_logger = StylusFileHelpers.getLogger();
	static void TRACE(String s) { m_logger.fine(s); }
	/**
	 * Read once when the class loads. TRACE calls are guarded by this flag so no message string is
	 * built when tracing is off.
	 */
	static boolean doTRACE = StylusFileHelpers.doTRACE();

	ContainerWrapper(String path)
	{
		m_path = path;
	}

	abstract SplitName.SplitNameList listFiles();

	abstract boolean canWrite();

	abstract DocWrapper getDocByNameOrID(String fileName, int ID, boolean forUpdate, boolean getData);

	abstract void doUpdate(DocWrapper doc, byte[] newdata, String baseName) throws IOException;

	abstract DocWrapper doPut(byte[] data, String baseName);

	abstract void closeContainer();

	// --------------------------------------------------------------------------
	/**
	 * Always throws: a DBXMLException as it is, a lock conflict as the container being in use,
	 * anything else behind errPrefix.
	 */
	void processThrow(Throwable t, String errPrefix)
	{
		if (t instanceof DBXMLException)
			throw (DBXMLException) t;
		// A lock conflict is recognized only by DB_LOCK appearing anywhere in the throwable's
		// string form.
		if (t.toString().indexOf("DB_LOCK") >= 0)
			throw new DBXMLException(errPrefix + " because the container is in use by another person or program.");
		throw new DBXMLException(errPrefix + ".\n" + t);
	}

	// --------------------------------------------------------------------------
	/**
	 * The transaction aborts itself when the commit fails.
	 */
	void commitTxn(TxnWrapper txn, String errName)
	{
		if (doTRACE) TRACE("commitTxn: " + errName);
		try
		{
			txn.commitTxn();
		}
		catch (Throwable t)
		{
			// processThrow always throws, so commitTxn returns normally only when the commit
			// succeeded.
			processThrow(t, "Cannot commit the changes to " + errName);
		}
	}
}
