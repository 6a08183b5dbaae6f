package com.pelvinix.debugger.utils;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	class ContextWrapper
 *	Wrap for node set element
 *---------------------------------------------------------------------------------*/
public class ContextWrapper
{
	/**
	 * Stored exactly as given. null is accepted, and getNode returns whatever was passed in.
	 */
	private Object m_node;
	
	// Constructor
	/*---------------------------------------------------------------------------------
	 *	ContextWrapper::ContextWrapper() 
	 *	Constructor (initialize the member variables)
	 *---------------------------------------------------------------------------------*/
	public ContextWrapper(Object node)
	{
		m_node = node;
	}
	
	/*---------------------------------------------------------------------------------
	 *	ContextWrapper::getNode() 
	 *	Return the wrapped Object
	 *---------------------------------------------------------------------------------*/
	public Object getNode()
	{
		return m_node;
	}
}
