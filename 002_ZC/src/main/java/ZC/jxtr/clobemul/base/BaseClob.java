package ZC.jxtr.clobemul.base;

import ZC.jxtr.clobemul.util.UtilDataConversions;
import ZC.jxtr.clobemul.util.UtilException;
import ZC.jxtr.clobemul.util.UtilTransliterator;
import ZC.jxtr.clobemul.util.UtilTransliteratorForASCII;
import ZC.jxtr.clobemul.util.UtilTransliteratorForUCS2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Implementation of the CLOB emulator.
 * This implements the operations minimally used by our implementation
 * of bulk data transfer.
 */

public class BaseClob implements Clob
{
	/**
	 * The following <VAR>footprint</VAR> is used to uniquely identify the source from which this software component was originated and versioned.
	 * It is used for both compile- and run-time debugging and tracing analysis and sometimes is also used as an aid
	 * in checking compatibility between a calling client and this server-side component.
	 */
	private static String footprint = "$Revision:   1.1.1.0  $";

	/**
	 * A null value marks this Clob as closed; verifyOpen and close depend on that.
	 */
	private BaseImplClob		implClob;
	/**
	 * At most one reader or input stream is kept open. Registering a new one closes the previous
	 * one; outputs are handled the same way below.
	 */
	private Object				lastInputStream;
	private Object				lastOutputStream;
	private boolean				deferSearchEmulation;
	private UtilTransliterator	transliterator;

	Object						synchronizer;
	BaseExceptions					exceptions;
	

	//========================================================================
	/**
	 * Creates a new CLOB shell around an underlying implementation object.
	 *
	 * @param implClob			The implementation CLOB to use.
	 * @param deferSearchEmulation Whether to do search emulation.
	 */
	
	public BaseClob (BaseImplClob implClob, boolean deferSearchEmulation,BaseExceptions exceptions)
	throws SQLException
	{
		this.implClob = implClob;
		this.deferSearchEmulation = deferSearchEmulation;
		this.exceptions = exceptions;
		lastInputStream = null;
		lastOutputStream = null;
	}

	/**
	 * Closes this clob.
	 */
	
	protected void finalize ()
	{
		// Errors are swallowed because no caller exists to handle them during finalization.
		try
		{
			close ();
		}
		catch (SQLException e)
		{
			// ignore.
		}
	}

	//========================================================================
	/**
	 * Returns the length of the underlying Clob in characters.
	 *
	 * @return			The length.
	 * @throws		SQLException	The CLOB has been closed or the length cannot be computed.
	 */
	
	public long length ()
	throws SQLException
	{
		if (!verifyOpen ())
		{
			throw new SQLException ("The Clob has been closed.");
		}
		return implClob.getLength();
	}

	//========================================================================
	/**
	 * Writes part of a string into the Clob.
	 *
	 * @param pos			The offset in characters from the start of the Clob (1-based).
	 * @param str			The string to write.
	 * @param offset		The offset of the first character in the string to write.
	 * @param len			The number of characters to write.
	 * @return			The number of characters written.
	 * @throws		SQLException	The arguments are invalid or the data cannot be written.
	 */
	
	public int setString (long pos, String str, int offset, int len)
	throws SQLException
	{
		// A zero length returns before any validation, so a bad pos or a null str is accepted in
		// that case.
		if (len == 0)
		{
			return 0;
		}

		// pos is 1-based. For "abc", offset 2 with len 2 gives 4 > 3 and is rejected.
		if (pos <= 0 || offset < 0 || offset + len > str.length ())
		{
			String[] msgArgs = new String [1];
			msgArgs [0] = "setString";
			throw exceptions.getException (6069, msgArgs);
		}

		// get string in the encoding of the backend.
		int charEnc = implClob.getCharacterEncoding ();
		byte[] bytes = null;
		try
		{
			// The whole string is converted; offset then selects within the resulting bytes.
			bytes = str.getBytes(BaseImplClob.getEncodingName (charEnc));
		}
		catch (UnsupportedEncodingException e)
		{
			throw exceptions.getException (6024);
		}

		int lenUpdated = -1;

		switch (charEnc)
		{
		// Encoding 1 uses one byte per character, so the character offset is also the byte offset.
		case 1:
			lenUpdated = implClob.writeData (pos,
							   bytes,
							   offset,
							   len);
			break;
		case 2:
			// Encoding 2 uses two bytes per character, so offset 3 starts at byte 6; len stays in
			// characters.
			lenUpdated = implClob.writeData (pos,
							   bytes,
							   offset * 2,
							   len);
			break;
		default:
			{
				throw exceptions.getException (6024);
			}
		}

		return lenUpdated;
	}


	public int setString (long pos, String str)
	throws SQLException
	{
		return this.setString (pos, str, 0, str.length ());
	}
	
	//========================================================================
	/**
	 * Truncates the CLOB to the specified length.
	 *
	 * @param len			The desired length of the CLOB in characters.
	 * @throws		SQLException	The CLOB has been closed or cannot be truncated.
	 */
	
	public void truncate (long len)
	throws SQLException
	{
		// Truncate can only shorten or keep the length; a len equal to the current length is
		// allowed.
		if (len < 0 || len > length ())
		{
			String[] msgArgs = new String [1];
			msgArgs [0] = "truncate";
			throw exceptions.getException (6069, msgArgs);
		}
		implClob.truncate (len);
	}

	//========================================================================
	/**
	 * Returns a substring of the CLOB.
	 *
	 * @param pos			The offset in characters from the start of the Clob (1-based).
	 * @param len			The length to retrieve; shortened if it runs past the end of the Clob.
	 * @return			The substring.
	 * @throws		SQLException	The CLOB has been closed or this position cannot be computed.
	 */
	
	public String getSubString (long pos, int len)
	throws SQLException
	{
		String s = null;

		if (pos <= 0 || len < 0)
		{
			String[] msgArgs = new String [1];
			msgArgs [0] = "Clob.getSubString";
			throw exceptions.getException (6069, msgArgs);
		}
		else
		{
			long length = length ();

			// make sure we don't be out of bounds.
			if ((pos - 1) > length)
			{
				// pos - 1 may equal the length, which is just past the end; the clamp below then
				// yields an empty string.
				throw exceptions.getException (6077);
			}

			// Clamps to the end of the data. With length 10, pos 8 and len 5, 7 + 5 > 10, so len
			// becomes 3.
			if (((pos - 1) + len) > length)
			{
				try
				{
					len = (new Long(length - (pos - 1))).intValue ();
				}
				catch (Exception e)
				{
					throw exceptions.getException (6065);
				}
			}
		
			switch (implClob.getCharacterEncoding ())
			{
			case 1:
				{
					byte[] data = new byte [len];
					int lenRead = implClob.readData (data, 0, pos, len);
					s = UtilDataConversions.ASCIIBytesToString (data, lenRead);
					break;
				}
			case 2:
				{
					// Two bytes per character are needed, but readData is still given a length in
					// characters.
					byte[] data = new byte [len * 2];
					int lenRead = implClob.readData (data, 0, pos, len);
					s = UtilDataConversions.UCS2BytesToString (data, lenRead);
					break;
				}
			default:
				{
					throw exceptions.getException (6024);
				}
			}
		}

		return s;
	}

	/**
	 * Returns a character reader over the whole Clob.
	 *
	 * @return			A char reader stream.
	 * @throws			SQLException	
	 */

	 public Reader getCharacterStream() throws SQLException
	 {
	 	Object connection = null;
	 	
	 	BaseClobInputStream is = new BaseClobInputStream(this, implClob, exceptions);
	 	
	 	// The length in characters becomes the declared length, so the reader fails if the decoded
	 	// count differs from it.
	 	long dataLength = implClob.getLength();
	 	
	 	Reader rdr = null;

		try
		{
			rdr = getTransliterator().decodeAsReader(is);
		}
		
		catch (UtilException e)
		{
			throw exceptions.getException(e);
		}
		
		
		
		BaseCharacterStreamWrapper bcsw = new BaseCharacterStreamWrapper(rdr, dataLength, null, exceptions);
	
		// Closes any reader or ascii stream handed out earlier by this Clob.
		setLastInputStream (bcsw);
		
		return bcsw;
	 }
	//========================================================================
	/**
	 * Returns an ascii input stream over the whole Clob.
	 *
	 * @return			An input  stream.
	 * @throws			SQLException	
	 */



	
	
	public InputStream getAsciiStream ()
	throws SQLException
	{
		Object connection = null;
		
		BaseClobInputStream is = new BaseClobInputStream(this, implClob, exceptions);
		
		long dataLength = implClob.getLength();
		
		InputStream os = null;
		
		

		try
		{
			os = getTransliterator().decodeAsAsciiStream(is);
		}
		
		catch (UtilException e)
		{
			throw exceptions.getException(e);
		}
		
		
		BaseInputStreamWrapper bis = new BaseInputStreamWrapper (os, dataLength, null, exceptions);
		
		setLastInputStream (bis);

		return bis;

	}

	//========================================================================
	/**
	 * Searches for a substring.
	 *
	 * @param pos			The offset in characters from the start of the Clob (1-based).
	 * @param substr		The substring to search.
	 * @return			The position of the match, or -1 if not found.
	 * @throws		SQLException	The CLOB has been closed or this position cannot be computed.
	 */
	
	public long position (String substr, long pos)
	throws SQLException
	{
		if (substr == null || pos <= 0)
		{
			String[] msgArgs = new String [1];
			msgArgs [0] = "Clob.position";
			throw exceptions.getException (6069, msgArgs);
		}
		else
		{
			// A pos equal to the length searches from the last character; a larger pos is rejected.
			if (pos > length ())
			{
				throw exceptions.getException (6077);
			}

			long posToReturn = -1;

			posToReturn =  implClob.find (substr, pos);
			return posToReturn;
		}

	}

	//========================================================================
	/**
	 * Searches for a substring.
	 *
	 * @param pos			The offset in characters from the start of the Clob (1-based).
	 * @param clob			The substring to search.
	 * @return			The position of the match, or -1 if not found.
	 * @throws		SQLException	The CLOB has been closed or this position cannot be computed.
	 */
	
	public long position (Clob clob, long pos)
	throws SQLException
	{
		if (clob == null || pos <= 0)
		{
			String[] msgArgs = new String [1];
			msgArgs [0] = "Clob.position";
			throw exceptions.getException (6069, msgArgs);
		}
		else
		{
			if (pos > length ())
			{
				throw exceptions.getException (6077);
			}
			
			// turn it into a string and call on that.
			int len = 0;
			try
			{
				len = (new Long (clob.length ())).intValue();
			}
			catch (Exception e)
			{
				throw exceptions.getException (6064);
			}
			// The pattern Clob is read whole into a String and searched the same way as
			// position(String, long).
			String substr = clob.getSubString (1, len);

			return implClob.find (substr, pos);
	    }
	}

	//========================================================================
	/**
	 * Returns an output stream for ascii stream data.
	 *
	 * @param pos			The offset in characters from the start of the Clob (1-based).
	 * @return			The output stream.
	 * @throws		SQLException	The position is invalid.
	 */
	
	public OutputStream setAsciiStream (long pos)
	throws SQLException
	{
		if (pos <= 0)
		{
			String[] msgArgs = new String [1];
			msgArgs [0] = "setAsciiStream";
			throw exceptions.getException (6069, msgArgs);
		}
		BaseClobOutputStream os = new BaseClobOutputStream (this,
												implClob,
												pos,
												null,
												exceptions);
											
		os.setAsciiStream (true);
	
		setLastOutputStream (os);
	
		return os;
	}

	//========================================================================
	/**
	 * Returns a character output stream.
	 *
	 * @param pos			The offset in characters from the start of the Clob (1-based).
	 * @return			The writer.
	 * @throws		SQLException	The position is invalid.
	 */
	
	public Writer setCharacterStream (long pos)
	throws SQLException
	{
		if (pos <= 0)
		{
			String[] msgArgs = new String [1];
			msgArgs [0] = "setCharacterStream";
			throw exceptions.getException (6069, msgArgs);
		}
		BaseClobOutputStream os = new BaseClobOutputStream (this,
												implClob,
												pos,
												null,
												exceptions);
		os.setAsciiStream (false);

		Writer w = null;
		
		try
		{
			// UTF-16BE puts the high byte first. This matches the byte order BaseClobOutputStream
			// uses for UCS-2, where the even index is the high byte.
			w = new OutputStreamWriter(os, "UTF-16BE");
		}
		
		catch (UnsupportedEncodingException e)
		{
			exceptions.getException (6024);
		}
		
		setLastOutputStream (w);
		
	
		return w;
	}

	//========================================================================
	/**
	 * Returns a character reader over len characters from pos (1-based).
	 */

	public Reader getCharacterStream (long pos, long len)
	throws SQLException
	{
		return new java.io.StringReader (getSubString (pos, (int) len));
	}

	//========================================================================
	/**
	 * Releases this Clob (JDBC 4); the same as closing it.
	 */

	public void free ()
	throws SQLException
	{
		close ();
	}

	//========================================================================
	/**
	 * Closes this CLOB.
	 */
	
	protected void close ()
	throws SQLException
	{
		// A second close returns here without doing anything.
		if (!verifyOpen ())
		{
			return;
		}

		// Streams are closed before implClob because they read and write through it.
		closeLastInputStream ();
		closeLastOutputStream ();
		
		try
		{
			implClob.close ();
		}
		catch (SQLException e)
		{
			throw exceptions.getException (6063);
		}
		finally
		{
			// Cleared even if close fails, so the Clob counts as closed and later calls return
			// early.
			implClob = null;
		}
	}

	//========================================================================
	/**
	 * Verifies that this Clob is still open.
	 *
	 * @return	True if it is.
	 */

	private boolean verifyOpen ()
	{
		if (implClob != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	//========================================================================
	/**
	 * Sets the last input stream / reader.
	 *
	 * @param odb			The object.
	 */
	
	private void setLastInputStream (Object odb)
	{
		closeLastInputStream ();
		lastInputStream = odb;
	}

	//========================================================================
	/**
	 * Closes the last input stream / reader.
	 */
	
	private void closeLastInputStream ()
	{
		if (lastInputStream != null)
		{
			try
			{
				if (lastInputStream instanceof InputStream)
				{
					((InputStream)lastInputStream).close ();
				}
				else if (lastInputStream instanceof Reader)
				{
					((Reader)lastInputStream).close ();
				}
			}
			catch (IOException e)
			{
			}
			// Close errors are ignored, and the reference is dropped either way.
			lastInputStream = null;
		}
	}

	//========================================================================
	/**
	 * Sets the last output stream / writer.
	 *
	 * @param odb			The object.
	 */
	
	private void setLastOutputStream (Object odb)
	{
		closeLastOutputStream ();
		lastOutputStream = odb;
	}

	//========================================================================
	/**
	 * Closes the last output stream / writer.
	 */
	
	private void closeLastOutputStream ()
	{
		if (lastOutputStream != null)
		{
			try
			{
				if (lastOutputStream instanceof OutputStream)
				{
					((OutputStream)lastOutputStream).close ();
				}
				else if (lastOutputStream instanceof Writer)
				{
					((Writer)lastOutputStream).close ();
				}
			}
			catch (IOException e)
			{
			}
			lastOutputStream = null;
		}
	}

	//========================================================================
	/**
	 * Gets the datatype transliterator.
	 */
	
	private UtilTransliterator getTransliterator ()
	throws SQLException
	{
		// Created once and cached, on the assumption that the encoding of implClob does not
		// change.
		if (transliterator == null)
		{
			switch (implClob.getCharacterEncoding ())
			{
			case 1:
				{
					transliterator = new UtilTransliteratorForASCII ();
					break;
				}
			case 2:
				{
					transliterator = new UtilTransliteratorForUCS2 ();
					break;
				}
			default:
			{
				throw exceptions.getException (6024);
			}
			}
		}
		return transliterator;
	}
}
