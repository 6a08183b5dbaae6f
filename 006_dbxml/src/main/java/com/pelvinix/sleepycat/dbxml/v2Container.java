/*
 * Wraps one Berkeley DB XML container for the generic container layer: the constructor finds the
 * database environment, opens or creates the container, and records whether it is a node
 * container. Reads and writes each take a v2Txn, which holds a real transaction only when the
 * environment is transactional; otherwise they run directly against the container. Writes to a
 * node container without a transaction are first tried in a shared in-memory container, so bad
 * content fails before the real container is touched. Failures go to processThrow, or for lookups
 * come back inside a v2Doc that carries the error flags.
 */
package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlContainerConfig;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlDocumentConfig;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlQueryContext;
import com.sleepycat.dbxml.XmlResults;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlUpdateContext;
import com.sleepycat.dbxml.XmlValue;

import java.io.File;
import java.io.IOException;

class v2Container extends ContainerWrapper
{

	/**
	 * Environment whose manager the container's calls use; it is replaced by the shared dummy
	 * environment when no real one is found, and nulled by closeContainer.
	 */
	v2DbEnv m_v2dbenv = null;
	XmlContainer m_cont = null;
	XmlUpdateContext m_context = null;
	/**
	 * Set from the container type at open time; it decides whether doUpdate runs a trial write and
	 * whether getDocByNameOrID copies content before committing.
	 */
	boolean m_nodeContainer = false;

	/**
	 * Lazily built singleton used as a scratch target for trial writes.
	 */
	static v2Container MemoryContainer = null;

	static synchronized v2Container getMemoryContainer()
		throws XmlException
	{
		if (MemoryContainer == null) {
			// A null path with the create flag skips every file check and the environment lookup,
			// so this container is created in the dummy environment.
			v2Container cont = new v2Container(null, 1);
			// Kept on the instance so each trial write reuses one update context.
			cont.m_context = cont.m_v2dbenv.getMgr().createUpdateContext();
			MemoryContainer = cont;
		}
		return MemoryContainer;
	}

	/**
	 * A flags value of 1 creates the container, 2 opens it read-only, and any other value opens it
	 * for update; 1 and 4 also need a known environment when a path is given.
	 */
	v2Container(String containerPath, int flags)
		throws DBXMLException
	{
		super(containerPath);
		String parentName;
		File file = null;
		parentName = null;
		if(containerPath != null)
		{
			file = new File(containerPath);
			parentName = file.getParent();
			if(flags != 1 && !file.exists())
				throw new DBXMLException((new StringBuffer()).append("The container ").append(containerPath).append(" does not exist.").toString());
			if(flags != 1 && !ContainerHelper.isContainer(file))
				throw new DBXMLException((new StringBuffer()).append("Cannot open ").append(containerPath).append(" because it is not a Berkeley DB XML container").toString());
			// Creating and deleting a temporary file in the parent directory shows the directory
			// is writable before the library is asked to create the container there.
			if(flags == 1)
			{
				File ftest = null;
				try
				{
					ftest = File.createTempFile("dbxml", ".tst", new File(parentName));
				}
				catch(Throwable t)
				{
					processThrow(t, (new StringBuffer()).append("Cannot create container: ").append(containerPath).toString());
				}
				finally
				{
					if(ftest != null)
						try
						{
							ftest.delete();
						}
						catch(Throwable throwable) { }
				}
			}
			if(parentName != null)
				try
				{
					// The environment is looked up by the directory that holds the container, so
					// containers in one directory share a cached environment.
					m_v2dbenv = (v2DbEnv)Cache.getCache().getDbEnvFromDataDir(parentName);
				}
				catch(DBXMLException de)
				{
					throw de;
				}
				catch(Throwable t)
				{
					throw new DBXMLException((new StringBuffer()).append("Cannot open database environment: ").append(parentName).append("\n").append(t).toString());
				}
			// Other flags may fall back to the dummy environment, but creation and update need the
			// real one.
			if(m_v2dbenv == null && (flags == 1 || flags == 4))
				throw new DBXMLException((new StringBuffer()).append(flags != 1 ? "Cannot update container: " : "Cannot create container: ").append(containerPath).append(" because its database environment is not known.").toString());
		}
		if(m_v2dbenv == null)
			m_v2dbenv = com.pelvinix.sleepycat.dbxml.v2DbEnv.getDummy();
		XmlTransaction txn = null;
		try
		{
			XmlManager xmlmgr = m_v2dbenv.getMgr();
			XmlContainerConfig cCfg = xmlmgr.getDefaultContainerConfig();
			// Only flag 2 opens read-only; flag 4 and other values leave the container writable.
			cCfg.setReadOnly(flags == 2);
			if(containerPath == null)
				containerPath = "";
			// startTxn returns null for a non-transactional environment, which selects the
			// overloads without a transaction below.
			txn = m_v2dbenv.startTxn();
			if(txn == null)
			{
				if(flags == 1)
					m_cont = xmlmgr.createContainer(containerPath, cCfg);
				else
					m_cont = xmlmgr.openContainer(containerPath, cCfg);
			} else
			if(flags == 1)
				m_cont = xmlmgr.createContainer(txn, containerPath, cCfg);
			else
				m_cont = xmlmgr.openContainer(txn, containerPath, cCfg);
			if(txn != null)
			{
				txn.commit();
				// Clearing txn after commit keeps the catch block from aborting a transaction that
				// has already ended.
				txn = null;
			}
			m_nodeContainer = m_cont.getContainerType() == 1;
		}
		catch(Throwable t)
		{
			if(txn != null)
				try
				{
					txn.abort();
				}
				catch(Throwable throwable1) { }
			txn = null;
			// Releases the partly opened container and environment before the error is reported.
			closeContainer();
			String emsg = null;
			if(flags == 1)
				emsg = "Cannot create container ";
			else
			if(flags == 2)
				emsg = "Cannot open container ";
			else
				emsg = "Cannot update container ";
			processThrow(t, (new StringBuffer()).append(emsg).append(containerPath).toString());
		}
	}

	void doUpdate(DocWrapper doc, byte newdata[], String baseName)
		throws IOException
	{
		if(doTRACE)
			TRACE((new StringBuffer()).append("v2container.doUpdate ").append(baseName).append(" #bytes: ").append(newdata.length).toString());
		v2Txn txn = null;
		try
		{
			txn = new v2Txn(m_v2dbenv);
		}
		catch(Throwable t)
		{
			(new v2Doc(t)).processThrow((new StringBuffer()).append("Cannot write ").append(m_path).append("/").append(baseName).toString());
		}
		// Without a transaction a failed update cannot be rolled back, so the content is checked
		// first by putting and then deleting it in the scratch container.
		if(m_nodeContainer && !txn.containsTxn())
		{
			// Trial write into the in-memory container to validate the new content first
			XmlDocument testdoc = null;
			try
			{
				v2Container temp = com.pelvinix.sleepycat.dbxml.v2Container.getMemoryContainer();
				testdoc = m_v2dbenv.getMgr().createDocument();
				testdoc.setContent(newdata);
				testdoc.setName(baseName);
				temp.m_cont.putDocument(testdoc, temp.m_context, new XmlDocumentConfig());
				temp.m_cont.deleteDocument(testdoc, temp.m_context);
			}
			catch(Throwable t)
			{
				(new v2Doc(t)).processThrow((new StringBuffer()).append("Cannot write ").append(m_path).append("/").append(baseName).toString());
			}
			finally
			{
				// The test document is released in every case, including when the put fails.
				if(testdoc != null)
					testdoc.delete();
			}
		}
		try
		{
			XmlUpdateContext ctx = m_v2dbenv.getMgr().createUpdateContext();
			if(txn.containsTxn())
			{
				m_cont.updateDocument(txn.getTxn(), ((v2Doc)doc).getXmlDocument(), ctx);
				commitTxn(txn, (new StringBuffer()).append(m_path).append("/").append(baseName).toString());
				// Nulled so the catch block does not abort a transaction that commitTxn was
				// already given.
				txn = null;
			} else
			{
				m_cont.updateDocument(((v2Doc)doc).getXmlDocument(), ctx);
			}
		}
		catch(Throwable t)
		{
			if(txn != null)
				txn.abortTxn();
			(new v2Doc(t)).processThrow((new StringBuffer()).append("Cannot write ").append(m_path).append("/").append(baseName).toString());
		}
	}

	/**
	 * Builds a document from the raw bytes under baseName and stores it, inside its own
	 * transaction when the environment is transactional; the stored document comes back wrapped in
	 * a v2Doc.
	 */
	DocWrapper doPut(byte data[], String baseName)
	{
		if(doTRACE)
			TRACE((new StringBuffer()).append("v2container.doPut ").append(baseName).append(" #bytes: ").append(data.length).toString());
		v2Txn txn = null;
		XmlDocument doc = null;
		try
		{
			txn = new v2Txn(m_v2dbenv);
			XmlUpdateContext ctx = m_v2dbenv.getMgr().createUpdateContext();
			doc = m_v2dbenv.getMgr().createDocument();
			doc.setContent(data);
			doc.setName(baseName);
			if(txn.containsTxn())
			{
				m_cont.putDocument(txn.getTxn(), doc, ctx, null);
				commitTxn(txn, (new StringBuffer()).append(m_path).append("/").append(baseName).toString());
				txn = null;
			} else
			{
				m_cont.putDocument(doc, ctx, null);
			}
			return new v2Doc(doc);
		}
		catch(Throwable t)
		{
			if(txn != null)
				txn.abortTxn();
			// Frees the native document so a failed put does not leave it allocated.
			if(doc != null)
				doc.delete();
			(new v2Doc(t)).processThrow((new StringBuffer()).append("Cannot write ").append(m_path).append("/").append(baseName).toString());
		}
		return null;
	}

	/**
	 * The dummy environment, used when no real one is known, makes the container read-only for
	 * callers.
	 */
	boolean canWrite()
	{
		return !m_v2dbenv.isDummy();
	}

	/**
	 * Can run after a partial open: each handle is closed only if present and then nulled, and
	 * closeEnv does nothing for the dummy environment.
	 */
	public void closeContainer()
	{
		if(doTRACE)
			TRACE("v2container.closeContainer()");
		try
		{
			if(m_cont != null)
			{
				m_cont.close();
				m_cont = null;
			}
		}
		catch(Throwable throwable) { }
		if(m_v2dbenv != null)
		{
			m_v2dbenv.closeEnv();
			m_v2dbenv = null;
		}
	}

	/**
	 * Looks the document up by fileName only; errors are not thrown but returned as a v2Doc whose
	 * flags describe a lock, a missing document, a parse error or another exception.
	 */
	DocWrapper getDocByNameOrID(String fileName, int ID, boolean forUpdate, boolean getData)
	{
		v2Txn txn = null;
		XmlDocumentConfig cfg = new XmlDocumentConfig();
		// Lazy documents defer reading content, so lookups without getData avoid loading the body.
		cfg.setLazyDocs(!getData);
		XmlDocument doc;
		try
		{
			txn = new v2Txn(m_v2dbenv);
			doc = null;
		}
		catch(Throwable t)
		{
			return new v2Doc(t);
		}
		try
		{
			if(txn.containsTxn())
				doc = m_cont.getDocument(txn.getTxn(), fileName, cfg);
			else
				doc = m_cont.getDocument(fileName, cfg);
		}
		catch(Throwable t)
		{
			if(txn != null)
				txn.abortTxn();
			return new v2Doc(t);
		}
		try
		{
			v2Doc wrapper = new v2Doc(doc);
			// For a node container the content is copied into the wrapper while the transaction is
			// still open.
			if(getData)
				if(m_nodeContainer && txn != null)
					wrapper.materializeData();
			try
			{
				// A failed commit is ignored, since the document has already been read.
				txn.commitTxn();
				txn = null;
			}
			catch(Throwable throwable1) { }
			return wrapper;
		}
		catch(Throwable t)
		{
			if(txn != null)
				txn.abortTxn();
			if(doc != null)
				doc.delete();
			return new v2Doc(t);
		}
	}

	/**
	 * Lists document names by an equality lookup on the built-in name metadata index, passing an
	 * empty XmlValue and a lazy config so content is not loaded.
	 */
	SplitName.SplitNameList listFiles()
	{
		v2Txn txn = null;
		XmlResults results = null;
		try
		{
			XmlQueryContext context = m_v2dbenv.getMgr().createQueryContext();
			XmlDocumentConfig cfg = new XmlDocumentConfig();
			cfg.setLazyDocs(true);
			txn = new v2Txn(m_v2dbenv);
			if(txn.containsTxn())
				results = m_cont.lookupIndex(txn.getTxn(), context, "http://www.sleepycat.com/2002/dbxml", "name", "metadata-equality-string", new XmlValue(), cfg);
			else
				results = m_cont.lookupIndex(context, "http://www.sleepycat.com/2002/dbxml", "name", "metadata-equality-string", new XmlValue(), cfg);
			// The list copies the names out of results in its constructor, so results can be
			// deleted in the finally block after this returns.
			SplitName.SplitNameList list = new v2SplitName.v2SplitNameList(results, m_v2dbenv.getMgr().createDocument());
			try
			{
				txn.commitTxn();
				txn = null;
			}
			catch(Throwable t1) { }
			return list;
		}
		catch(Throwable t)
		{
			if(txn != null)
				txn.abortTxn();
			processThrow(t, (new StringBuffer()).append("Cannot open ").append(m_path).toString());
		}
		finally
		{
			if(results != null)
				results.delete();
		}
		return null;
	}
}
