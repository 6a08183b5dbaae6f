package com.pelvinix.debugger.utils;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	class ProcessorFrame
 *	Frame data structure for template handling
 *---------------------------------------------------------------------------------*/
public class ProcessorFrame
{
	/**
	 * -1 marks "not yet set" for both line fields and for m_frameId.
	 */
	private int m_lastLine = -1;
	private int m_nCallLine = -1;
	private int m_nInstID;
	private String m_url;
	private String m_name;
	private String m_match;
	private Object m_callElement;
	private int m_frameId = -1;
	
	private Object m_callContextNode;
	private Object m_callContext;
	private Object m_callBindary;
	
	// Constructor
	/*---------------------------------------------------------------------------------
	 *	ProcessorFrame::ProcessorFrame() 
	 *	Constructor (initialize the member variables)
	 *---------------------------------------------------------------------------------*/
	public ProcessorFrame(int nInstID, String url, String match, String name)
	{
		// Only these four are fixed at construction. The call element, context node, context and
		// m_callBindary start null and are filled through setters afterwards.
		m_nInstID = nInstID;
		m_url = url;
		m_match = match;
		m_name = name;
		m_callElement = null;
		m_callContext = null;
		m_callContextNode = null;
		m_callBindary = null;
	}
	
	/*---------------------------------------------------------------------------------
	 *	ProcessorFrame::setLastLine()
	 *	Update the last hit line
	 *---------------------------------------------------------------------------------*/
	public void setLastLine(int nLine)
	{
		// Overwritten on every call, so only the most recent stop line is kept.
		m_lastLine = nLine;
	}
	
	/*---------------------------------------------------------------------------------
	 *	ProcessorFrame::getLastLine()
	 *	Get the last stop line in this frame
	 *---------------------------------------------------------------------------------*/
	public int getLastLine()
	{
		return m_lastLine;
	}
	
	// Set Call Line
	public void setCallLine(int nLine)
	{
		m_nCallLine = nLine;
	}
	
	// Set Call Element
	public void setCallElement(Object callElement)
	{
		m_callElement = callElement;
	}
	
	// Set Call Context
	public void setCallContextNode(Object callContextNode)
	{
		m_callContextNode = callContextNode;
	}
	
	/**
	 * Plain assignment with no checks; null is accepted.
	 */
	public void setCallContext(Object callContext)
	{
		m_callContext = callContext;
	}
	
	public void setCallBindary(Object callBindary)
	{
		m_callBindary = callBindary;
	}
	
	public void setFrameId(int nFrameId)
	{
		// Stays -1 until this is called.
		m_frameId = nFrameId;
	}
	
	// Get Call Line
	public int getCallLine()
	{
		return m_nCallLine;
	}
	
	// Get Instruction ID
	public int getInstID()
	{
		return m_nInstID;
	}
	
	// Get URL
	public String getURL()
	{
		return m_url;
	}

	// Get Name Attribute Value
	public String getName()
	{
		return m_name;
	}
	
	// Get Match Attribute Value
	public String getMatch()
	{
		return m_match;
	}
	
	// Get Call Element
	public Object getCallElement()
	{
		return m_callElement;
	}
	
	// Get CallContextNode
	public Object getCallContextNode()
	{
		return m_callContextNode;
	}
	
	// Get CallContext
	public Object getCallContext()
	{
		return m_callContext;
	}
	
	// Get CallBindary
	public Object getCallBindary()
	{
		return m_callBindary;
	}
	
	// Get Frame ID
	public int getFrameId()
	{
		return m_frameId;
	}
	
}
