package ZC.jxtr.clobemul.base;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * An InputStream that reads data from a Clob.
 */

public class BaseClobInputStream extends InputStream
{
	/**
	 * The following <VAR>footprint</VAR> is used to uniquely identify the source from which this software component was originated and versioned.
	 * It is used for both compile- and run-time debugging and tracing analysis and sometimes is also used as an aid
	 * in checking compatibility between a calling client and this server-side component.
	 */
	private static String footprint = "$Revision:   1.1.1.0  $";

	//========================================================================
	// PRIVATE STATE
	//========================================================================

	private long			currentPosition;
	/**
	 * Measured in bytes. With encoding 2, a Clob of 5 characters gives 10 bytes.
	 */
	private long			dataLength;
	private BaseImplClob		implClob;
	private BaseClob			clob;
	BaseExceptions				exceptions;
	


	//========================================================================
	//  PUBLIC INITIALIZATION
	//========================================================================

	//------------------------------------------------------------------------
	// Sets the implementation Clob that this stream reads from;
	// the data length is in bytes.
	public BaseClobInputStream (BaseClob clob, BaseImplClob implClob, BaseExceptions exceptions)
	throws SQLException
	{
		this.clob = clob;
		// A 0-based byte offset, whereas Clob positions are 1-based characters.
		currentPosition = 0;
		this.implClob = implClob;
		this.exceptions = exceptions;
		switch (implClob.getCharacterEncoding ())
		{
		case 1:
			dataLength = implClob.getLength ();
			break;
		case 2:
			dataLength = implClob.getLength () * 2;
			break;
		default:
			throw exceptions.getException (6070);

		}
	}
	
	
	
	//========================================================================
	//  PUBLIC METHODS INHERITED FROM SUPERCLASS
	//========================================================================
	
	//------------------------------------------------------------------------
	// Retrieve one byte using 'read 1 octuplet',
	// or read 1 word (2 bytes).
	public int read ()
	throws IOException
	{		
		byte[] data = new byte [2];		// 2 bytes.
		int returnByte;

		if (currentPosition >= dataLength)
		{
			return -1;
		}

		try
		{
			// read the data, depending on the character encoding.
			switch (implClob.getCharacterEncoding ())
			{
			case 1:
				// A zero-length read is reported as end of stream, and the position does not
				// advance.
				if (implClob.readData (data, 0, currentPosition + 1, 1) == 0)
				{
					returnByte = -1;
				}
				else
				{
					returnByte = data [0] & 0x00FF;
				}
				break;
			case 2:
				// Maps the byte offset to a character. Byte 5 falls in character 3 (1 + 5/2); 5 %
				// 2 picks the second byte of that pair.
				long startOctuplet =
				(1 + (currentPosition / 2));
				int posInData = new Long (currentPosition % 2).intValue ();

				if (implClob.readData (data, 0, startOctuplet, 1) == 0)
				{
					returnByte = -1;
				}
				else
				{
					returnByte = data [posInData] & 0x00FF;
				}
				break;
			default:
				throw new IOException (exceptions.getException(6070).getMessage ());
			}

			if (returnByte != -1)
			{
				currentPosition++;
			}
		}
		catch (SQLException e)
		{
			throw new IOException (e.getMessage ());
		}
		return returnByte;
	}

	//------------------------------------------------------------------------
	// Read as many bytes as can fit in a buffer.
	public int read (byte[] buf)
	throws IOException
	{
		return read (buf, 0, buf.length);
	}

	//------------------------------------------------------------------------
	// Read as many bytes as can be read from a position to the
	// end of this inputstream.
	public int read (byte[] data, int start, int len)
	throws IOException
	{
		if (currentPosition >= dataLength)
		{
			return -1;
		}

		long lenLeft = dataLength - currentPosition;

		int startInArray = start;
		int lenToSend;

		// If more than Integer.MAX_VALUE bytes remain, len alone limits the request.
		if (lenLeft < Integer.MAX_VALUE)
		{
			int candidate = (new Long (lenLeft)).intValue ();
			lenToSend = (len > candidate ? candidate : len);
		}
		else
		{
			lenToSend = len;
		}

		try
		{
			long startOctuplet;
			int numOctuplets;

			// depending on the encoding, each character is
			// either 1 byte or 2 bytes.
			switch (implClob.getCharacterEncoding ())
			{
			case 1:
				numOctuplets = lenToSend;
				// positions in the Clob are 1-based.
				startOctuplet = (1 + currentPosition);
				break;
			case 2:
				// A single byte cannot fill a whole character; it is taken through read().
				if (lenToSend == 1)
				{
					int oneByte = read ();
					if (oneByte == -1)
					{
						return -1;
					}
					data [startInArray] = (byte) oneByte;
					return 1;
				}
				// Bulk reads must start on a character boundary; an odd offset left by the
				// single-byte read() is rejected.
				if ((currentPosition % 2) != 0)
				{
					throw new IOException (exceptions.getException(6071).getMessage ());
				}
				// An odd byte count drops its last byte. A lenToSend of 7 requests 3 characters.
				numOctuplets = lenToSend / 2;
				startOctuplet =
				(1 + (currentPosition / 2));
				break;
			default:
				throw new IOException (exceptions.getException(6070).getMessage ());
			}

			int lenSeen = implClob.readData (data, startInArray,
							startOctuplet, numOctuplets);

			// The position advances by whatever readData reports, and that value is also returned.
			currentPosition += lenSeen;
			
			return lenSeen;
		}

		catch (SQLException e)
		{
			throw new IOException (e.getMessage ());
		}
	}

}
