package com.pelvinix.debugger.utils;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	Interface DebugDriver
 *---------------------------------------------------------------------------------*/
public interface DebugDriver
{
	/**---------------------------------------------------------------------------------
	 *
	 *	Member variables
	 *
	 *---------------------------------------------------------------------------------*/
	public static final String OUTPUTWINDOW_OPEN = "\u0007";
	
	/**---------------------------------------------------------------------------------
	 *
	 *	Member functions
	 *
	 *---------------------------------------------------------------------------------*/
	// Queries
	public boolean isXSLT();							// XSLT mode check
	public boolean isXQuery();							// XQuery mode check
	public String getLicense();							// License check
	public String getOptions();							// Get SAXON options
	public boolean getUseResolver();					// Get Use Resolver option
	
	// Process
	public void error(TransformerException exception) throws TransformerException;
	public void fatalError(TransformerException exception) throws TransformerException;
	public void setLastErrorLocator(SourceLocator locator);
}
