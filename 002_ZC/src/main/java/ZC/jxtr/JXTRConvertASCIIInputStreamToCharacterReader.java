/*
 * Adapts a byte InputStream to a Reader by widening each byte to one char, with no charset
 * decoding, so byte 0x41 reads as 'A' and byte 0xE9 as U+00E9.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

class JXTRConvertASCIIInputStreamToCharacterReader extends Reader
{
    private static String footprint = "$Revision:   1.2.1.0  $";

    InputStream asciiInputStream;

    public JXTRConvertASCIIInputStreamToCharacterReader(InputStream binaryInputStream)
    {
        super();
        this.asciiInputStream = binaryInputStream;
    }

    public int read() throws IOException
    {
        return asciiInputStream.read();
    }

    /**
     * Fills cbuf one char at a time through read() until len chars are stored or the stream ends.
     */
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        if (len <= 0)
            return 0;

        int retLen=0;
        boolean done = false;

        while (!done)
        {
            int readInt = read();
            if (readInt == -1)
                done = true;
            else
            {
                cbuf[off + retLen] = (char)readInt;
                retLen++;

                if (retLen == len)
                    done = true;
            }
        }

        // A short count means end of stream was reached, and -1 is returned only when nothing at
        // all was read.
        if (retLen == 0)
            return -1;
        else
            return retLen;
    }

    public void close() throws IOException
    {
        asciiInputStream.close();
    }
}
