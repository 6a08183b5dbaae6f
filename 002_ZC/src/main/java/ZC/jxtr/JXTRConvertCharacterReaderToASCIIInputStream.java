/*
 * Presents a Reader as an InputStream that yields one byte per char.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

class JXTRConvertCharacterReaderToASCIIInputStream extends InputStream
{
    private static String footprint = "$Revision:   1.2.1.0  $";

    Reader reader;

    public JXTRConvertCharacterReaderToASCIIInputStream(Reader reader)
    {
        super();
        this.reader = reader;
    }

    public int read() throws IOException
    {
        int c = reader.read();
        // Only the low 8 bits are kept, so U+0141 comes out as 0x41; -1 passes through unchanged
        // as end of stream.
        if (c != -1)
            c = c & 0xFF;

        return c;
    }

    public void close() throws IOException
    {
        reader.close();
    }
}
