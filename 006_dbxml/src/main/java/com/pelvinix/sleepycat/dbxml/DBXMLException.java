/*
 * Unchecked exception through which the DB XML file system reports failures, either by message or
 * by wrapped cause.
 */
package com.pelvinix.sleepycat.dbxml;

// --------------------------------------------------------------------------
public class DBXMLException extends RuntimeException
{
	public DBXMLException(String msg)
	{
		super(msg);
	}

	public DBXMLException(Throwable t)
	{
		super(t);
	}
}
