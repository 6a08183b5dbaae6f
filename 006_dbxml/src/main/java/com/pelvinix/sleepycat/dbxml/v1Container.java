package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.db.Db;
import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlQueryContext;
import com.sleepycat.dbxml.XmlResults;
import com.sleepycat.dbxml.XmlUpdateContext;

import java.io.File;
import java.io.IOException;

// --------------------------------------------------------------------------
class v1Container extends ContainerWrapper
{
	v1DbEnv m_v1dbenv = null;
	XmlContainer m_cont = null;
	XmlUpdateContext m_context = null;

	/**
	 * Lazily built, shared and never closed. It is used only to test-parse data when transactions
	 * are unavailable.
	 */
	static v1Container MemoryContainer = null;

	static synchronized v1Container getMemoryContainer() throws XmlException
	{
		if (MemoryContainer == null)
		{
			// A null path skips all file checks, uses the dummy environment and names the
			// XmlContainer "".
			v1Container temp = new v1Container(null, 1);
			temp.m_context = new XmlUpdateContext(temp.m_cont);
			MemoryContainer = temp;
		}
		return MemoryContainer;
	}

	// --------------------------------------------------------------------------
	//
	// Constructor is used for creating, reading, writing
	// (flags: 1 = create, 2 = read, 4 = update)
	//
	// --------------------------------------------------------------------------
	v1Container(String containerPath, int flags) throws DBXMLException
	{
		super(containerPath);

		File file = null;
		String parentName = null;
		if (containerPath != null)
		{
			file = new File(containerPath);
			parentName = file.getParent();
			
			
			// Read (2) and update (4) need an existing container file. Only create (1) may start
			// from nothing.
			if (flags != 1 && !file.exists())
				throw new DBXMLException("The container " + containerPath + " does not exist.");
			
			if (flags != 1 && !ContainerHelper.isContainer(file))
				throw new DBXMLException("Cannot open " + containerPath + " because it is not a Berkeley DB XML container");
			

			
			if (flags == 1)
			{
				//
				// Try to create a file here and if it works, assume it's ok to create a
				// container.  If it fails we throw an error here rather than rely on the
				// error messages Berkeley DB XML gives.
				//
				File ftest = null;
				try
				{
					// The probe file proves the parent directory is writable before Berkeley DB
					// XML tries to create the container.
					ftest = File.createTempFile("dbxml", ".tst", new File(parentName));
				}
				catch (Throwable t)
				{
					processThrow(t, "Cannot create container: " + containerPath);
				}
				finally
				{
					if (ftest != null)
						try
						{
							ftest.delete();
						}
						catch (Throwable t)
						{}
				}
			}

			//
			// Get the database environment and then the container
			//
			if (parentName != null)
			{
				try
				{
					m_v1dbenv = (v1DbEnv) Cache.getCache().getDbEnvFromDataDir(parentName);
				}
				catch (DBXMLException de)
				{
					// Rethrown unchanged so its message is not wrapped a second time.
					throw de;
				}
				catch (Throwable t)
				{
					throw new DBXMLException("Cannot open database environment: " + parentName + "\n" + t);
				}
			}

			//
			// For creates and updates, the database environment is required
			//
			if (m_v1dbenv == null && (flags == 1 || flags == 4))
				throw new DBXMLException((flags == 1 ? "Cannot create container: " : "Cannot update container: ") + containerPath 
						+ " because its database environment is not known."); 
		}

		//
		// All containers need a database environment, so if we don't have one
		// supplied yet, we need to find a (dummy) one to use
		//
		if (m_v1dbenv == null)
		{
			m_v1dbenv = v1DbEnv.getDummy();
		}

		v1Txn txn = null;
		try
		{
			// DB_EXCL makes create fail on an existing container instead of reopening it. Flag 2
			// opens read-only, and any other flag opens read-write.
			int xmlFlags = flags == 1 ? Db.DB_CREATE | Db.DB_EXCL
					: (flags == 2 ? Db.DB_RDONLY : 0);

			m_cont = new XmlContainer(m_v1dbenv.getDbEnv(),
					containerPath == null ? "" : containerPath, 0);

			txn = new v1Txn(m_v1dbenv);
			m_cont.open(txn.getTxn(), xmlFlags, 0);
			txn.commitTxn();
			// Nulling txn keeps the catch from aborting a transaction that was already committed.
			txn = null;
		}
		catch (Throwable t)
		{
			if (txn != null)
				txn.abortTxn();
			txn = null;

			// Also closes the environment, so a failed constructor leaves nothing open.
			closeContainer();
			String emsg = null;
			if (flags == 1)
				emsg = "Cannot create container ";
			else if (flags == 2)
				emsg = "Cannot open container ";
			else
				emsg = "Cannot update container";
			processThrow(t, emsg + containerPath);
		}
	}

	// --------------------------------------------------------------------------
	void doUpdate(DocWrapper doc, byte[] newdata, String baseName)
			throws IOException
	{
		v1Txn txn = null;
		try
		{
			txn = new v1Txn(m_v1dbenv);
		}
		catch (Throwable t)
		{
			// processThrow always throws, so txn is non-null from here on.
			new v1Doc(t).processThrow("Cannot write " + m_path + "/" + baseName);
		}

		//
		// See if DBXML can support transactions with our database environment.
		// If not, we have a potential problem when the user enters something that
		// is not well-formed in "newdata".  This can cause a file lock that can
		// only be removed by closing the application.  To avoid that, we'll put the
		// "newdata" XML into a temporary container to see if it parses.  If that
		// fails, we'll throw a proper exception
		//
		if (!txn.containsTxn())
		{
			XmlDocument testdoc = null;
			try
			{
				v1Container temp = getMemoryContainer();

				testdoc = new XmlDocument();
				testdoc.setContent(newdata);
				testdoc.setName(baseName);
				// The put and delete happen only to prove that newdata parses. Nothing stays in
				// the memory container.
				temp.m_cont.putDocument(null, testdoc, temp.m_context, 0);
				temp.m_cont.deleteDocument(null, testdoc, temp.m_context, 0);

			}
			catch (Throwable t)
			{
				new v1Doc(t).processThrow("Cannot write " + m_path + "/" + baseName);
			}
			finally
			{
				if (testdoc != null)
					testdoc.delete();
			}
		}

		//
		// Now we can try the real update
		//
		try
		{
			// Writes doc's own XmlDocument. newdata is used only for the parse check above, so doc
			// must already hold the new content.
			m_cont.updateDocument(txn.getTxn(), ((v1Doc) doc).getXmlDocument(), null);
			commitTxn(txn, m_path + "/" + baseName);
			txn = null;
		}
		catch (Throwable t)
		{
			if (txn != null)
				txn.abortTxn();

			new v1Doc(t).processThrow("Cannot write " + m_path + "/" + baseName);
		}
	}

	// --------------------------------------------------------------------------
	DocWrapper doPut(byte[] data, String baseName)
	{
		int docID = 0;
		v1Txn txn = null;
		XmlDocument doc = null;
		try
		{
			txn = new v1Txn(m_v1dbenv);

			doc = new XmlDocument();
			doc.setContent(data);
			doc.setName(baseName);
			docID = m_cont.putDocument(txn.getTxn(), doc, null, 0);
			commitTxn(txn, baseName);
			txn = null;
			// On success the XmlDocument is handed to the v1Doc, so it is not deleted here.
			return new v1Doc(doc);
		}
		catch (Throwable t)
		{
			if (txn != null)
				txn.abortTxn();

			if (doc != null)
				doc.delete();

			new v1Doc(t).processThrow("Cannot write " + m_path + "/" + baseName);
			// Never reached because processThrow always throws. It exists only for Java's return
			// rule.
			return null;
		}
	}

	// --------------------------------------------------------------------------
	XmlResults doQuery(String XPath, String errName, boolean forUpdate)
			throws Throwable
	{
		XmlResults results = null;
		v1Txn txn = null;
		try
		{
			txn = new v1Txn(m_v1dbenv);
			// Eager evaluates the whole query up front, so the results can be walked after the
			// transaction is committed.
			XmlQueryContext context = new XmlQueryContext(
					XmlQueryContext.ResultDocuments, XmlQueryContext.Eager);

			results = m_cont.queryWithXPath(txn.getTxn(), XPath, context, 0);
			try
			{
				txn.commitTxn();
				txn = null;
			}
			catch (Throwable t)
			{
				//
				// If a commit fails, we don't really care
				//
			}

			// The caller owns the results and must delete them.
			return results;
		}
		catch (Throwable t)
		{
			if (txn != null)
				txn.abortTxn();

			if (results != null)
				results.delete();

			String prefix = forUpdate ? "Cannot write " : "Cannot access ";
			new v1Doc(t).processThrow(prefix
					+ (errName == null ? m_path
							: m_path + "/" + errName));
			return null;
		}
	}

	// --------------------------------------------------------------------------
	XmlDocument getDocByID(int ID)
	{
		v1Txn txn = null;
		XmlDocument doc = null;

		try
		{
			txn = new v1Txn(m_v1dbenv);
			doc = m_cont.getDocument(txn.getTxn(), ID, 0);
			try
			{
				txn.commitTxn();
				txn = null;
			}
			catch (Throwable t)
			{
				//
				// If the commit fails, we don't actually care
				//
			}
		}
		catch (Throwable t)
		{
			if (txn != null)
				txn.abortTxn();

			if (doc != null)
			{
				doc.delete();
				doc = null;
			}

			// A missing ID (DOCUMENT_NOT_FOUND) stays "not found"; a lock is reported.
			if (t.toString().indexOf("DB_LOCK") >= 0)
				new v1Doc(t).processThrow("Cannot access " + m_path);
		}
		// Null when there is no such ID or the lookup failed; a lock is thrown.
		return doc;
	}

	// --------------------------------------------------------------------------
	boolean canWrite()
	{
		// Writing needs a real environment, not the dummy.
		return !m_v1dbenv.isDummy();
	}

	// --------------------------------------------------------------------------
	public void closeContainer()
	{
		try
		{
			// Close errors are ignored so that the environment below is still closed.
			if (m_cont != null)
				m_cont.close(0);
		}
		catch (Throwable t)
		{
		}

		if (m_v1dbenv != null)
		{
			m_v1dbenv.closeEnv();
			m_v1dbenv = null;
		}
	}

	// --------------------------------------------------------------------------
	// Builds an XPath string literal for the value, whatever quotes it contains
	private static String xpathLiteral(String value)
	{
		// Examples: abc gives 'abc'; it's gives "it's"; a'b"c gives concat('a', "'", 'b"c').
		if (value.indexOf('\'') < 0)
			return "'" + value + "'";
		if (value.indexOf('"') < 0)
			return "\"" + value + "\"";
		StringBuffer sb = new StringBuffer("concat('");
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\'')
				sb.append("', \"'\", '");
			else
				sb.append(c);
		}
		sb.append("')");
		return sb.toString();
	}

	// --------------------------------------------------------------------------
	DocWrapper getDocByNameOrID(String fileName, int ID, boolean forUpdate,
			boolean getData)
	{
		boolean exists = false;
		XmlDocument doc = null, doc2 = null;
		String duplicates = null;
		XmlResults results = null;
		try
		{
			// -1 means look up by name through a query.
			if (ID != -1) // doc isn't locked and caller knows doc exists
			{
				doc = getDocByID(ID);
				// A name mismatch is treated as not found, and a v1Doc wrapping null is returned.
				if (doc != null && fileName.compareTo(doc.getName()) != 0) // if the name doesn't match
				{
					doc.delete();
					doc = null;
				}

				return new v1Doc(doc);
			}

			// This query always gets data

			results = doQuery("/*[@dbxml:name=" + xpathLiteral(fileName) + "]", fileName,
					forUpdate);

			// results is non-null here because doQuery throws on failure.
			doc = new XmlDocument();
			if (!results.next(doc)) // file not in this container
			{
				doc.delete(); // free up the empty document
				return new v1Doc((XmlDocument) null); // we're done
			}

			//
			// We've gotten one document, see if there are other files with the
			// same name
			//
			doc2 = new XmlDocument();
			// Two or more matches return a duplicates message instead of a document. A third
			// match, read into doc, adds "...".
			if (results.next(doc2)) // oops, two files with the
									// same name
			{
				duplicates = v1SplitName.composeName(doc);
				if (results.next(doc)) // if even more
					duplicates += ", " + v1SplitName.composeName(doc2) + "...";
				else
					duplicates += " and " + v1SplitName.composeName(doc2);
				doc.delete(); // free up the document
				return new v1Doc(duplicates); // we're done
			}

			return new v1Doc(doc);
		}
		catch (DBXMLException e)
		{
			//
			// If we get a DBXML exception, we need to clean up the doc
			// and pass it on up
			//
			if (doc != null)
				doc.delete();
			throw e;
		}
		catch (Throwable t)
		{
			if (doc != null)
				doc.delete();

			// Failures other than DBXMLException are returned inside the v1Doc instead of being
			// thrown.
			return new v1Doc(t);
		}
		finally
		{
			// doc2 and results are freed on every path. doc is freed everywhere except when it is
			// handed to a v1Doc.
			if (doc2 != null)
				doc2.delete();
			if (results != null)
				results.delete();
		}
	}

	// -----------------------------------------------------------------------------
	SplitName.SplitNameList listFiles()
	{
		XmlResults results = null;
		try
		{
			results = doQuery("/*/@dbxml:name", null, false);
			// The list is built before results is deleted in the finally block.
			SplitName.SplitNameList list = new v1SplitName.v1SplitNameList(results);

			return list;
		}
		catch (DBXMLException e)
		{
			throw e;
		}
		catch (Throwable t)
		{
			processThrow(t, "Cannot access " + m_path);
			return null;
		}
		finally
		{
			if (results != null)
				results.delete();
		}
	}
}
