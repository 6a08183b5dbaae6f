package ZC.jxtr.clobemul.base;

import java.io.IOException;
import java.io.Reader;

//-------------------------------------------------------------------------
/**
 * A wrapper for an underlying <CODE>Reader</CODE> that counts the number of characters returned
 * by the underlying reader. If it receives a terminal return value
 * from the underlying reader, it verifies that the total number of characters read
 * from that reader matches the input "declared" length.
 */

public class BaseCharacterStreamWrapper extends Reader
{
	/**
	 * The following <VAR>footprint</VAR> is used to uniquely identify the source from which this software component was originated and versioned.
	 * It is used for both compile- and run-time debugging and tracing analysis and sometimes is also used as an aid
	 * in checking compatibility between a calling client and this server-side component.
	 */
	private static String footprint = "$Revision:   1.1.1.0  $";

	Reader 		rdr;
	boolean		closed;
	/**
	 * A value of -1 means the length is unknown; the read methods then neither count characters
	 * nor check the total.
	 */
	long		numTotalCharsInReader;
	long		numCharsReturned;			// count of characters returned
	long		markedCharsReturned;		// count of characters returned at the last mark
	/**
	 * Stays at Long.MAX_VALUE unless changed from outside this class, so the cap checks in the
	 * read methods never trigger by default.
	 */
	long		maxCharsToReturn = Long.MAX_VALUE;
	BaseExceptions	exceptions;
	/**
	 * Stays true unless setIsInputStream is called; nothing in this class reads it.
	 */
	boolean		isOutputStream	= true;		// used for subclasses


	//-----------------------------------------------------------------------------
	/**
	 * Creates a new wrapper around an underlying <VAR>rdr</VAR>.
	 *
	 * @param rdr				The underlying reader around which to be wrapped.
	 * @param numTotalCharsInReader	The declared number of characters that are to be returned by the wrapped reader.
	 * @param connection			Not used.
	 * @param exceptions			The exception factory.
	 */
	
	
	BaseCharacterStreamWrapper (Reader rdr, long numTotalCharsInReader, Object connection, BaseExceptions exceptions)
	{
		this.rdr	= rdr;
		this.exceptions = exceptions;
		this.numTotalCharsInReader = numTotalCharsInReader;	
		numCharsReturned = 0;
		closed = false;
	}


	//-----------------------------------------------------------------------------
	/**
	 * To be delegated by subclasses.
	 */
	void setIsInputStream ()
	{
		isOutputStream		= false;
	}


	//-----------------------------------------------------------------------------
	/**
	 * To be delegated by subclasses.
	 *
	 * @throws 		IOException		This stream has been closed.
	 */

	void validateClosedState () throws IOException
	{
		// see subclass.
	}


	//-----------------------------------------------------------------------------
	/**
	 * To be delegated by subclasses.
	 *
	 * @param connection		The connection to set.
	 */

	void setConnection (Object connection)
	{
		// see subclass.
	}


	//-----------------------------------------------------------------------------
	/**
	 * Closes this stream and releases any system resources associated with it.
	 *
	 * @throws 		IOException		An I/O error occurs while closing the underlying reader.
	 */
	
	
	public void close() throws java.io.IOException 
	{
		// The flag is set only after the underlying close succeeds. A second call does nothing,
		// and a failed close can be retried.
		if (!closed)
		{
			rdr.close ();
			closed = true;
		}
	}

	public synchronized void mark ( int readAheadLimit) throws java.io.IOException
	{
		// After close, mark does nothing and markSupported reports false, so the closed reader is
		// never touched.
		if (!closed)
		{
			rdr.mark(readAheadLimit);
			markedCharsReturned = numCharsReturned;
		}
		
	}
	public boolean markSupported ()
	{
		if (!closed)
		{
			return rdr.markSupported();
		}
		return false;
	}
		
	//-----------------------------------------------------------------------------
	/**
	 * Reads the next character from this reader.
	 * If we determine the declared number of characters has been exceeded
	 * or we receive a terminal return value from the underlying reader but
	 * we have not reached the total number of characters, then we throw an exception.
	 *
	 * @return			The next character, or <CODE>-1</CODE> at the end of the stream.
	 * @exception 		IOException	Thrown if an I/O error occurs.
	 */
	
	
	
	

	public int read ()
	throws java.io.IOException
	{
		// Once the cap is reached, end of stream is reported without calling the underlying
		// reader.
		if (numCharsReturned == maxCharsToReturn)
		{
			return -1;
		}

		int returnValue = rdr.read();

		// if we know how many characters are to be returned, then we count.
		if (numTotalCharsInReader != -1)
		{
			// we need to make sure the last character is a terminal one
			// and that the number returned matches declared length.

			boolean throwException = false;

			if (returnValue != -1)
			{
				// The count is raised before the check, so the first surplus character fails. With
				// a declared length of 10, the 11th character throws.
				numCharsReturned++;
				if (numCharsReturned > numTotalCharsInReader)
				{
					throwException = true; // more than max.
				}
			}
			else
			{
				// End of stream before the declared count also fails. With 10 declared and 9 seen,
				// this throws; with 0 declared, an immediate -1 passes.
				if (numCharsReturned != numTotalCharsInReader)
				{
					throwException = true; // didn't match def'd length.
				}
			}
			
			if (throwException)
			{
				throw new IOException (exceptions.baseMessages.getBaseLocalMessages ().getString (6031, null));
			}
		}

		return returnValue;
	}

	
	//-----------------------------------------------------------------------------
	/**
	 * Reads a certain number of characters from this stream.
	 *
	 * @param buffer			The array in which to store the characters read.
	 * @param off			The offset into the array at which to start storing characters.
	 * @param len			The maximum number of characters to read.
	 *
	 * @return            The actual number of characters read, or <CODE>-1</CODE> if the end of the stream is reached.
	 * @exception 		IOException	Thrown if an I/O error occurs.
	 */
	
	public int read (char[] buffer, int off, int len)
	throws java.io.IOException
	{
		int num = 0;
		int lenToUse;

		// if the maximum number of characters has already been returned, return -1 immediately.
		if (numCharsReturned == maxCharsToReturn)
		{
			return -1;
		}

		// check that the buffer's large enough as requested by the
		// client.
		if ((buffer.length - off) < len)
		{
			// Rejects a range that would overrun the buffer. With a length of 100, off 90 and len
			// 20, 110 > 100 is rejected.
			throw new IOException (exceptions.getException (6065).getMessage ());
		}


		// don't allow the stream to read past the maximum length.
		if ((numCharsReturned + len) > maxCharsToReturn)
		{
			// The remaining count is smaller than len here, so it fits in an int. With a cap of
			// 100, 95 returned and len 10, only 5 are requested.
			lenToUse = (new Long (maxCharsToReturn - numCharsReturned)).intValue ();
		}
		else
		{
			lenToUse = len;
		}

		num = rdr.read (buffer, off, lenToUse);

		// if we know how many characters are to be returned, then we count.
		if (numTotalCharsInReader != -1)
		{
			boolean throwException = false;

			if (num != -1)
			{
				// Adds the count actually delivered, which may be less than lenToUse.
				numCharsReturned += num;
				if (numCharsReturned > numTotalCharsInReader)
				{
					throwException = true; // more than max.
				}
			}
			else
			{
				if (numCharsReturned != numTotalCharsInReader)
				{
					throwException = true; // didn't match def'd length.
				}
			}
			
			if (throwException)
			{
				throw new IOException (exceptions.baseMessages.getBaseLocalMessages ().getString (6031, null));
			}
		}

	    return num;
	}

	//-----------------------------------------------------------------------------
	/**
	 * Reads a certain number of characters from this stream.
	 *
	 * @param buffer			The array in which to store the characters read.
	 *
	 * @return            The actual number of characters read, or <CODE>-1</CODE> if the end of the stream is reached.
	 * @exception 		IOException	Thrown if an I/O error occurs.
	 */
	
	public int read (char[] buffer)
	throws java.io.IOException
	{
		return this.read (buffer, 0, buffer.length);
	}


	
	//-----------------------------------------------------------------------------
	/**
	 * @exception 		IOException	Thrown if an I/O error occurs.
	 */

	public synchronized void reset () throws java.io.IOException
	{
		rdr.reset();
		numCharsReturned = markedCharsReturned;
	}

	public long skip ( long n) throws java.io.IOException
	{
		// Skipped characters are added to numCharsReturned when the length is known.
		long skipped = rdr.skip(n);
		if (numTotalCharsInReader != -1)
		{
			numCharsReturned += skipped;
		}
		return skipped;
	}
	
	//-----------------------------------------------------------------------------
	/**
	 * Returns the length of the underlying Clob 
	 *
	 */
	
	public long length ()
	{
		// Returns the declared length, or -1 when it was given as unknown.
		return numTotalCharsInReader;
	}
	
	
}
