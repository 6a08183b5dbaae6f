package com.pelvinix.debugger.utils;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	class DebugAct
 *	Encapsulates a possible debugger action to be taken at a given time
 *	at a certain location in a stylesheet.
 *---------------------------------------------------------------------------------*/
public class DebugAct
{
	/**
	 * -1 means no action. valid() looks at this field only.
	 */
	private int m_act;
	private int m_nInstID;
	private int m_nWasAtLine = -1;
	private String m_wasAtFile;
	
	// Constructor
	/*---------------------------------------------------------------------------------
	 *	DebugAct::DebugAct() 
	 *	Constructor (initialize the member variables)
	 *---------------------------------------------------------------------------------*/
	public DebugAct()
	{
		// Must match clear(). Both define the cleared state: -1 for the numbers and an empty file
		// name.
		m_nWasAtLine = -1;
		m_nInstID = -1;
		m_act = -1;
		m_wasAtFile = "";
	}
	
	/*---------------------------------------------------------------------------------
	 *	DebugAct::clear() 
	 *	Initialize the member variables to the cleared value
	 *---------------------------------------------------------------------------------*/
	public void clear()
	{
		m_nWasAtLine = -1;
		m_nInstID = -1;
		m_act = -1;
		m_wasAtFile = "";
	}
	
	/*---------------------------------------------------------------------------------
	 *	DebugAct::setAction() 
	 *	Set the action and the position of a break point.
	 *---------------------------------------------------------------------------------*/
	public void setAction(int act, int nInstID, int nWasAtLine, String wasAtFile)
	{
		// Nothing is checked here. Passing -1 as act leaves the object invalid.
		m_act = act;
		m_nInstID = nInstID;
		m_nWasAtLine = nWasAtLine;
		m_wasAtFile = wasAtFile;
	}
	
	/*---------------------------------------------------------------------------------
	 *	DebugAct::valid() 
	 *	Check if this object is in a valid state
	 *---------------------------------------------------------------------------------*/
	public boolean valid()
	{
		// The instruction ID, line and file may still hold cleared values while this returns true.
		return m_act != -1 ;
	}
	
	/*---------------------------------------------------------------------------------
	 *	DebugAct::getAction() 
	 *	Returns the action.
	 *---------------------------------------------------------------------------------*/
	public int getAction()
	{
		return m_act;
	}
	
	/*---------------------------------------------------------------------------------
	 *	DebugAct::getInstID() 
	 *	Returns the instruction number stored in this action.
	 *---------------------------------------------------------------------------------*/
	public int getInstID()
	{
		return m_nInstID;
	}
	
	/*---------------------------------------------------------------------------------
	 *	DebugAct::getPrevLine() 
	 *	Returns the line number stored in this action.
	 *---------------------------------------------------------------------------------*/
	public int getPrevLine()
	{
		return m_nWasAtLine;
	}
	
	/*---------------------------------------------------------------------------------
	 *	DebugAct::getPrevURL() 
	 *	Returns the file name stored in this action.
	 *---------------------------------------------------------------------------------*/
	public String getPrevURL()
	{
		return m_wasAtFile;
	}
	
}
