/*
 * Abstract base for CLOB storage back ends: subclasses supply reading, writing, truncation,
 * length, encoding and close. By default search is off and find fails with message 6003. Encoding
 * code 1 means ISO-8859-1 at one byte per character, and code 2 means UTF-16BE at two bytes per
 * character.
 */
package ZC.jxtr.clobemul.base;

import java.sql.SQLException;

public abstract class BaseImplClob
{
    private static String footprint = 
       "$Revision:   1.1.1.0  $";
    public static final int ASCII_ENCODING = 1;
    public static final int UCS2_ENCODING = 2;
    protected BaseExceptions exceptions;
    public static final String ASCII_ENCODING_NAME = "ISO-8859-1";
    public static final String UCS2_ENCODING_NAME = "UTF-16BE";

    public BaseImplClob(BaseExceptions exceptions)
    {
        this.exceptions = exceptions;
    }

    public boolean supportsSearch()
    {
        return false;
    }

    /**
     * Subclasses that return true from supportsSearch override this method; the base version
     * always throws.
     */
    public long find(String searchPattern, long start)
        throws SQLException
    {
        throw exceptions.getException(6003);
    }

    public abstract int readData(byte dest[], int destOffset, long srcOffset, int numChars)
        throws SQLException;

    public abstract int writeData(long destOffset, byte src[], int srcOffset, int numChars)
        throws SQLException;

    public abstract void truncate(long len)
        throws SQLException;

    public abstract long getLength()
        throws SQLException;

    public abstract int getCharacterEncoding();

    /**
     * Returns -1 for any encoding code other than 1 or 2.
     */
    public static int getBytesPerChar(BaseImplClob clob)
    {
        int bytesPerChar = -1;
        switch(clob.getCharacterEncoding())
        {
        case 1:
            bytesPerChar = 1;
            break;

        case 2:
            bytesPerChar = 2;
            break;
        }
        return bytesPerChar;
    }

    /**
     * Returns null for any code other than 1 or 2, so callers must check before using the name
     * with a charset API.
     */
    public static String getEncodingName(int encoding)
    {
        String encodingName = null;
        switch(encoding)
        {
        case 1:
            encodingName = "ISO-8859-1";
            break;

        case 2:
            encodingName = "UTF-16BE";
            break;
        }
        return encodingName;
    }

    /**
     * Default of 0 unless a subclass overrides it.
     */
    public long getMaxChunkSize()
    {
        return 0L;
    }

    public abstract void close()
        throws SQLException;
}
