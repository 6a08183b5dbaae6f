/*
 * Version-neutral wrapper around one container document. It carries lookup state (exists, locked,
 * parse error, exception) that version subclasses fill in and callers test before using the
 * content.
 */
package com.pelvinix.sleepycat.dbxml;

// --------------------------------------------------------------------------
abstract class DocWrapper
{
	boolean m_exists = false;
	boolean m_locked = false;
	boolean m_parseErr = false;
	String m_parseMsg = null;
	RuntimeException m_exception = null;
	// --------------------------------------------------------------------------
	//
	// Methods for testing DocWrapper
	//
	boolean isLocked()
	{
		return m_locked;
	}

	boolean docExists()
	{
		return m_exists;
	}

	boolean hasException()
	{
		return m_exception != null;
	}

	RuntimeException getException()
	{
		return m_exception;
	}

	// --------------------------------------------------------------------------
	//
	// Methods that are implemented differently for each version
	//
	abstract byte[] getDocContent();

	abstract String getName();

	abstract void setContent(byte[] data);

	abstract String getDuplicates();

	abstract boolean hasDuplicates();

	abstract void delete();
	// --------------------------------------------------------------------------
	void processThrow(String errPrefix)
	{
		// Always throws. A lock takes precedence over a parse error, which takes precedence over
		// the stored exception. For example, prefix "Cannot write c/a.xml" with m_locked set gives
		// "Cannot write c/a.xml because the container is in use by another person or program."
		if (m_locked)
		{ 
			throw new DBXMLException(errPrefix + " because the container is in use by another person or program."); 
		}
		else if (m_parseErr) 
		{
			throw new DBXMLException(errPrefix + m_parseMsg);
		}
		else
		{
			throw new DBXMLException(errPrefix + ".\n" + m_exception);
		}
	}

	// --------------------------------------------------------------------------
	protected void finalize()
	{
		// Releases the wrapped document through delete when the wrapper is garbage collected.
		delete();
	}
}
