/*
 * Decodes a big-endian two-byte stream into chars, high byte first, which is the order
 * JXTRConvertCharacterReaderToUCS2InputStream writes them in. Bytes 0x00 0x41 give 0x0041, 'A'.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

class JXTRConvertUCS2InputStreamToCharacterReader extends Reader
{
    private static String footprint = "$Revision:   1.2.1.0  $";

    InputStream ucs2InputStream;

    public JXTRConvertUCS2InputStreamToCharacterReader(InputStream ucs2InputStream)
    {
        super();
        this.ucs2InputStream = ucs2InputStream;
    }

    public int read() throws IOException
    {
        // If we reached the end of the stream, then return -1

        int hiByte = ucs2InputStream.read();
        // End of stream before a high byte ends the char sequence cleanly.
        if (hiByte == -1)
            return -1;

        // If we reached the end of the stream, then return -1

        int loByte = ucs2InputStream.read();
        // A high byte with no low byte after it is dropped and reported as end of stream, so an
        // odd-length stream loses its last byte.
        if (loByte == -1)
            return -1;

        // Sew it together!

        return (hiByte << 8 | loByte);
    }

    /**
     * Fills cbuf one char at a time through read() until len chars are stored or the stream ends.
     */
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        if (len <= 0)
            return 0;

        int bytesRead = 0;
        boolean done = false;

        while (!done)
        {
            int readInt = read();
            if (readInt == -1)
                done = true;
            else
            {
                cbuf[off + bytesRead] = (char)readInt;
                bytesRead++;

                if (bytesRead == len)
                    done = true;
            }
        }

        // The method returns -1 only when no char at all was read; a short count means the stream
        // ran out partway through.
        if (bytesRead == 0)
            return -1;
        else
            return bytesRead;
    }

    public void close() throws IOException
    {
        ucs2InputStream.close();
    }
}
