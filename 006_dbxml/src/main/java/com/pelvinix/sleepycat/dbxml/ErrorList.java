/*
 * Collects up to eight error strings into one message and throws them together as a single
 * DBXMLException.
 */
package com.pelvinix.sleepycat.dbxml;

// --------------------------------------------------------------------------------
public class ErrorList
{
	String m_errorString = "";					// the real error, built when strings are stored
	String m_prologMsg = "";					// a prolog (generally describes operation generating error)
	int m_numErrors = 0;

	ErrorList()
	{
	}

	ErrorList(String prologMsg)
	{
		addProlog(prologMsg);
	}

	void addProlog(String prologMsg)
	{
		m_prologMsg = prologMsg + "\n";
	}

	void saveError(String errorString)
	{
		// Errors beyond the eighth are dropped and not counted. The prolog is cleared after use,
		// so it heads only the first stored error.
		if (m_numErrors < 8)
		{
			m_numErrors++;
			m_errorString += m_prologMsg + errorString + "\n";
			m_prologMsg = "";
		}
	}

	void throwSavedErrors()
	{
		if (m_numErrors > 0)
			throw new DBXMLException(m_errorString);
	}

	int getNumErrors()
	{
		return m_numErrors;
	}
}
// --------------------------------------------------------------------------------
