package com.pelvinix.debugger.utils;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	class SingleNodeHolder
 *	Holds a single node
 *---------------------------------------------------------------------------------*/
public class SingleNodeHolder
{
	/**
	 * Stored exactly as given. null is accepted, and getNode returns whatever was passed in.
	 */
	private Object m_node;
	
	// Constructor
	/*---------------------------------------------------------------------------------
	 *	SingleNodeHolder::SingleNodeHolder()
	 *	Constructor (initialize the member variables)
	 *---------------------------------------------------------------------------------*/
	public SingleNodeHolder(Object node)
	{
		m_node = node;
	}
	
	/*---------------------------------------------------------------------------------
	 *	SingleNodeHolder::getNode()
	 *	Return the wrapped Object
	 *---------------------------------------------------------------------------------*/
	public Object getNode()
	{
		return m_node;
	}
}
