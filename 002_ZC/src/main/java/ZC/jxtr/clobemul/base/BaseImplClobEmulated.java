/*
 * Keeps CLOB text in a UtilPagedTempBuffer as UTF-16BE, two bytes per character. It can wrap a
 * buffer it is given, or fill a new buffer from a Reader. Public positions are 1-based character
 * positions, and each is turned into a 0-based byte offset with (pos - 1) * 2 before it reaches
 * the buffer. Buffer failures are turned into SQLExceptions through the shared BaseExceptions.
 * close releases the buffer and ignores any error.
 */
package ZC.jxtr.clobemul.base;

import ZC.jxtr.clobemul.util.UtilException;
import ZC.jxtr.clobemul.util.UtilPagedTempBuffer;

import java.io.Reader;
import java.sql.SQLException;

public class BaseImplClobEmulated extends BaseImplClob
{
    private static String footprint = 
       "$Revision:   1.3.1.0  $";
    private UtilPagedTempBuffer clobData;

    public BaseImplClobEmulated(BaseExceptions exceptions, UtilPagedTempBuffer clobData)
        throws SQLException
    {
        super(exceptions);
        this.clobData = clobData;
    }

    public BaseImplClobEmulated(BaseExceptions exceptions, Reader reader)
        throws SQLException
    {
        super(exceptions);
        try
        {
            clobData = new UtilPagedTempBuffer();
            // Reads up to 1024 characters per pass; the byte buffer is twice that size because
            // every character becomes two bytes.
            int BUFFER_SIZE_CHARS = 1024;
            int bytesProcessed = 0;
            char charBuff[] = new char[BUFFER_SIZE_CHARS];
            byte byteBuff[] = new byte[BUFFER_SIZE_CHARS * 2];
            long pos = 0L;

            for(int amtRead = reader.read(charBuff); amtRead != -1; amtRead = reader.read(charBuff))
            {
                bytesProcessed = 0;
                for(int cnt = 0; cnt < amtRead; cnt++)
                {
                    // The high byte is written first (big-endian), which matches encoding code 2.
                    // Example: 'A' (0x0041) is stored as 0x00, 0x41.
                    byteBuff[bytesProcessed++] = (byte)(charBuff[cnt] >>> 8 & 255);
                    byteBuff[bytesProcessed++] = (byte)(charBuff[cnt] >>> 0 & 255);
                }

                clobData.write(pos, byteBuff, 0, bytesProcessed);
                pos += bytesProcessed;
            }

        }
        catch(Exception e)
        {
            // Any failure, including an IOException from the reader, is wrapped through
            // getException(Exception).
            throw exceptions.getException(e);
        }
    }

    public boolean supportsSearch()
    {
        return true;
    }

    /**
     * Returns the 1-based position of the first match at or after start, or -1. curPos holds the
     * byte offset of the current candidate. Example: data "abcab", pattern "ab", start 2: 'b'
     * fails, the scan finds 'a' at byte 6, 'b' matches at byte 8, and it returns 6 / 2 + 1 = 4. An
     * empty pattern returns start unchanged.
     */
    public long find(String searchPattern, long start)
        throws SQLException
    {
        long sDataLen = getLength() * 2L;
        start = (start - 1L) * 2L;
        long patCurPos = 0L;
        long curPos = start;
        byte nextTwoBytes[] = new byte[2];
        long patLen = searchPattern.length();
        try
        {
            while(patCurPos < patLen) 
            {
                // Returns -1 as soon as the next pattern character would lie past the end of the
                // data.
                if(start >= sDataLen)
                    return -1L;
                char curChar = searchPattern.charAt((int)patCurPos++);
                clobData.read(start, nextTwoBytes, 0, 2);
                start += 2L;
                if(curChar != (char)((nextTwoBytes[0] & 255) << 8 | (nextTwoBytes[1] & 255) << 0))
                {
                    // Mismatch: restart the pattern and scan for its first char after the last candidate
                    patCurPos = 0L;
                    curChar = searchPattern.charAt((int)patCurPos++);
                    // Retries from the character after the failed candidate, so overlapping
                    // matches are not skipped.
                    start = curPos + 2L;
                    do
                    {
                        if(start >= sDataLen)
                            return -1L;
                        clobData.read(start, nextTwoBytes, 0, 2);
                        start += 2L;
                    } while(curChar != (char)((nextTwoBytes[0] & 255) << 8 | (nextTwoBytes[1] & 255) << 0));
                    // The character just matched is the new candidate start; the outer loop goes
                    // on from pattern index 1.
                    curPos = start - 2L;
                }
            }
        }
        catch(Exception e)
        {
            throw exceptions.getException(e);
        }
        return curPos / 2L + 1L;
    }

    /**
     * Returns clobData.read's result without dividing it, unlike writeData; numChars is doubled
     * into a byte count.
     */
    public int readData(byte dest[], int destOffset, long srcOffset, int numChars)
        throws SQLException
    {
        try
        {
            return clobData.read((srcOffset - 1L) * 2L, dest, destOffset, numChars * 2);
        }
        catch(UtilException e)
        {
            throw exceptions.getException(e);
        }
    }

    public int writeData(long destOffset, byte src[], int srcOffset, int numChars)
        throws SQLException
    {
        try
        {
            // The buffer counts bytes; callers expect the number of characters written.
            return clobData.write((destOffset - 1L) * 2L, src, srcOffset, numChars * 2) / 2;
        }
        catch(UtilException e)
        {
            throw exceptions.getException(e);
        }
    }

    public void truncate(long len)
        throws SQLException
    {
        try
        {
            // len is in characters; doubling gives the byte size kept.
            clobData.truncate(len * 2L);
        }
        catch(UtilException e)
        {
            throw exceptions.getException(e);
        }
    }

    public long getLength()
        throws SQLException
    {
        // The buffer size is in bytes; an odd byte count would round down.
        return clobData.getSize() / 2L;
    }

    public int getCharacterEncoding()
    {
        // Matches UCS2_ENCODING, in line with how the Reader constructor encodes characters.
        return 2;
    }

    public void close()
        throws SQLException
    {
        try
        {
            // Exceptions are swallowed, so close never throws.
            clobData.truncate(true);
        }
        catch(Exception e) { }
    }
}
