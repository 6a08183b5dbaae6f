package ZC.jxtr.clobemul.base;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * An OutputStream that writes data to a Clob.
 * ASCII uses 1 byte, UCS-2 uses 2 bytes.
 */

public class BaseClobOutputStream extends OutputStream
{
	/**
	 * The following <VAR>footprint</VAR> is used to uniquely identify the source from which this software component was originated and versioned.
	 * It is used for both compile- and run-time debugging and tracing analysis and sometimes is also used as an aid
	 * in checking compatibility between a calling client and this server-side component.
	 */
	private static String footprint = "$Revision:   1.1.1.0  $";

	
	private BaseClob			clob;
	private BaseImplClob		implClob;
	private Object			synchronizer;
	private BaseExceptions		exceptions;

	private long			curPosition;
	private boolean			asciiStream;



	//------------------------------------------------------------------------
	// Sets the implementation Clob that this stream
	// writes data to.
	public BaseClobOutputStream (BaseClob clob, BaseImplClob implClob,
						 long curPosition,
						 Object synchronizer,
						 BaseExceptions exceptions)
	{
		this.clob = clob;
		this.implClob = implClob;
		// lock on this stream when no synchronizer is given.
		this.synchronizer = (synchronizer != null) ? synchronizer : this;
		this.exceptions = exceptions;

		// move to the start position (1-based); positions below 1 start at 1.
		if (curPosition >= 1)
		{
			this.curPosition = curPosition;
		}
		else
		{
			this.curPosition = 1;
		}

		// by default, we will be assuming non-ASCII stream.
		asciiStream = false;
	}
	
	
	//========================================================================
	//  PUBLIC METHODS INHERITED FROM SUPERCLASS
	//========================================================================
	
	//------------------------------------------------------------------------
	// Write one byte, using write one octuplet.
	public void write (int b)
	throws IOException
	{
		byte[] buf = new byte[1];
		buf [0] = (byte)b;
		write (buf, 0, 1);
	}

	//------------------------------------------------------------------------
	// Convenience method.
	public void write (byte[] buf)
	throws IOException
	{
		write (buf, 0, buf.length);
	}

	//------------------------------------------------------------------------
	// Write part of the buffer to the Clob at the current position.
	// len is the # of bytes to be written, and
	// off is where in this buffer to read from.
	//
	public void write (byte[] buf, int off, int len)
	throws IOException
	{
		// Writes are serialized on the synchronizer, which is this stream when none was given.
		synchronized (synchronizer)
		{
			int result = 0;
	
			// The check runs before the zero-length return, so writing 0 bytes to a closed stream
			// still throws.
			validateClosed ();
	
			if (len == 0)
			{
				return;
			}
			if (off < 0 || (off + len) > buf.length)
			{
				String[] msgArgs = new String [1];
				msgArgs [0] = "write";
				throw new IOException (exceptions.getException(6069, msgArgs).getMessage ());
			}
	
			try
			{
				switch (implClob.getCharacterEncoding ())
				{
				case 1:
					{
						// if it's a non-ascii stream, then it was passed to us by the
						// client as UCS-2 two-bytes-at-a-time. Transform it into
						// ASCII.
						if (!isAsciiStream ())
						{
							// The whole buffer is converted, then off and len are halved. Off 4
							// and len 6 bytes become off 2 and len 3; an odd len rounds down.
							buf = UCS2BytesToAsciiBytes (buf);
							len /= 2;
							off /= 2;
						}
						
						result = implClob.writeData (curPosition, buf, off, len);
						break;
					}

				case 2:
					// if it's an ascii stream, transform the buffer
					// to UCS-2 two-octuplets-at-a-time.
					if (isAsciiStream ())
					{
						// Off 3 and len 5 ASCII bytes become off 6 and len 10 UCS-2 bytes.
						buf = AsciiBytesToUCS2Bytes (buf);
						len *= 2;
						off *= 2;
					}
					// At this point len is in bytes and must cover whole characters.
					if (len % 2 != 0)
					{
						String[] msgArgs = new String [1];
						msgArgs [0] = "write";
						throw new IOException (exceptions.getException(6069, msgArgs).getMessage ());
					}
					// From here len counts characters, while off stays a byte offset into buf.
					len /= 2;
					result = implClob.writeData (curPosition, buf, off, len);
					break;

				default:
					{
						throw new IOException (exceptions.getException(6070).getMessage ());
					}
				}

				// advance by # of octuplets written.
				curPosition += result;

				// The position has advanced only by the count actually written when a short write
				// throws.
				if (result != len)
					throw exceptions.getException(6079);
			}
			catch (SQLException e)
			{
				throw new IOException (e.getMessage ());
			}
		}
	}

	//------------------------------------------------------------------------
	// Close this stream by dropping the implementation Clob.
	public void close ()
	throws IOException
	{
		// Only drops the reference; later writes then fail in validateClosed.
		implClob = null;
	}

	//------------------------------------------------------------------------
	// Sets if this is an ascii stream.
	public void setAsciiStream (boolean ascii)
	{
		asciiStream = ascii;
	}
	
	//------------------------------------------------------------------------
	// Returns whether this is an ascii stream.
	public boolean isAsciiStream ()
	{
		return asciiStream;
	}
	
	//========================================================================
	//  PRIVATE
	//========================================================================

	//------------------------------------------------------------------------
	// Make sure we haven't been closed.
	void validateClosed ()
	throws IOException
	{
		if (implClob == null)
		{
			throw new IOException (exceptions.getException( 6009 ).getMessage ());
		}
	}

	// Oh so simple. This takes an ascii byte buffer, and just puts all the characters
	// into UCS-2 buffer, which is characters with a high byte that's 0.
	private byte[] AsciiBytesToUCS2Bytes (byte[] data)
	{
		byte[] ucs2Bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			// Even index holds the zero high byte, odd index the ASCII byte, matching UTF-16BE
			// order.
			ucs2Bytes [i * 2] = 0;
			ucs2Bytes [(i * 2) + 1] = data [i];
		}

		return ucs2Bytes;
	}

	// Oh so simple. This takes an UCS-2 byte buffer.
	// If any high byte of an UCS-2 character is non-zero,
	// we put a '?' in the buffer.
	private byte[] UCS2BytesToAsciiBytes (byte[] data)
	{
		byte[] asciiBytes = new byte[data.length/2];
		for (int i = 0; i < asciiBytes.length; i++)
		{
			// Any non-zero high byte becomes '?'. A trailing odd byte is ignored because the
			// result holds data.length / 2 bytes.
			if (data [i * 2] != 0)
			{
				asciiBytes [i] = '?';
			}
			else
			{
				asciiBytes [i] = data [(i * 2) + 1];
			}
		}

		return asciiBytes;
	}
	
	
}
