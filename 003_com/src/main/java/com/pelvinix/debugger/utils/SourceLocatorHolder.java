/*
 * Holds a source position as a mutable SourceLocator, filled from constructor arguments, from a
 * SAXParseException, or field by field through the setters. The static digForLocation walks an
 * exception chain depth first and returns the first locator it finds, or null when none is
 * present.
 */
package com.pelvinix.debugger.utils;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXParseException;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	class SourceLocatorHolder
 *---------------------------------------------------------------------------------*/
public class SourceLocatorHolder implements SourceLocator
{
	/**
	 * Unset fields stay null for the ids and -1 for line and column, which SourceLocator readers
	 * take as unknown.
	 */
	private String m_publicId = null;
	private String m_systemId = null;
	private int m_lineNumber = -1;
	private int m_columnNumber = -1;

	public SourceLocatorHolder()
	{
	}

	/**
	 * Copies the four position values from the parse exception; it keeps no reference to the
	 * exception.
	 */
	public SourceLocatorHolder(SAXParseException e)
	{
		this.m_publicId = e.getPublicId();
		this.m_systemId = e.getSystemId();
		this.m_lineNumber = e.getLineNumber();
		this.m_columnNumber = e.getColumnNumber();
	}

	public SourceLocatorHolder(String publicId, String systemId,
							   int lineNumber, int columnNumber)
	{
		this.m_publicId = publicId;
		this.m_systemId = systemId;
		this.m_lineNumber = lineNumber;
		this.m_columnNumber = columnNumber;
	}

	/* (non-Javadoc)
	 * @see javax.xml.transform.SourceLocator#getColumnNumber()
	 */
	public int getColumnNumber()
	{
		return this.m_columnNumber;
	}

	/* (non-Javadoc)
	 * @see javax.xml.transform.SourceLocator#getLineNumber()
	 */
	public int getLineNumber()
	{
		return this.m_lineNumber;
	}

	/* (non-Javadoc)
	 * @see javax.xml.transform.SourceLocator#getPublicId()
	 */
	public String getPublicId()
	{
		return this.m_publicId;
	}

	/* (non-Javadoc)
	 * @see javax.xml.transform.SourceLocator#getSystemId()
	 */
	public String getSystemId()
	{
		return this.m_systemId;
	}

	public void setColumnNumber(int number)
	{
		this.m_columnNumber = number;
	}

	public void setLineNumber(int number)
	{
		this.m_lineNumber = number;
	}

	public void setPublicId(String string)
	{
		this.m_publicId = string;
	}

	public void setSystemId(String string)
	{
		this.m_systemId = string;
	}


	/*---------------------------------------------------------------------------------
	 *	SourceLocatorHolder::digForLocation()
	 *	Find a TransformerException or a TransformerConfigurationException in the chain
	 * of Exceptions, and return its SourceLocator, if found.
	 *---------------------------------------------------------------------------------*/
	public static SourceLocator digForLocation(Throwable t)
	{
		// We will find if we have a SourceLocation in the chain.
		SourceLocator sourceLocator = null;

		// A null throwable ends the recursion below.
		if (t == null)
		{
			return sourceLocator;
		}

		TransformerException xalanTransE = null;
		if (t instanceof TransformerException)
		{
			xalanTransE = (TransformerException)t;
		}

		TransformerConfigurationException xalanTransConE = null;
		// A TransformerConfigurationException is also a TransformerException, so both branches
		// match it and the second read returns the same locator.
		if (t instanceof TransformerConfigurationException)
		{
			xalanTransConE = (TransformerConfigurationException)t;
		}

		if (xalanTransE != null)
		{
			sourceLocator = xalanTransE.getLocator();
		}

		if (xalanTransConE != null)
		{
			sourceLocator = xalanTransConE.getLocator();
		}

		// With no locator at this level, the wrapped exception from getException() is searched
		// first and getCause() only if that finds nothing; for example a RuntimeException whose
		// cause carries a locator returns that cause's locator.
		if (sourceLocator == null)
		{
			if (xalanTransE != null)
			{
				sourceLocator = SourceLocatorHolder.digForLocation(xalanTransE.getException());
			}
			if (sourceLocator == null)
			{
				sourceLocator = SourceLocatorHolder.digForLocation(t.getCause());
			}
		}

		return sourceLocator;
	}

}
