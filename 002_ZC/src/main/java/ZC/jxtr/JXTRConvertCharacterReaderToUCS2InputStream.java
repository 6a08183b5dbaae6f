package ZC.jxtr;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Emits each char as two bytes, high byte first. 'A' gives 0x00 then 0x41.
 */
class JXTRConvertCharacterReaderToUCS2InputStream extends InputStream
{
    private static String footprint = "$Revision:   1.2.1.0  $";

    private Reader reader;
    boolean hibyte = true;
    boolean markHibyte = false;
    int pending;
    int markPending;

    public JXTRConvertCharacterReaderToUCS2InputStream(final Reader reader)
    {
        super();
        this.reader = reader;
    }

    public int available() throws IOException
    {
        // Only a low byte already held in memory is counted. The reader's own readiness is not
        // consulted.
        return (hibyte?0:1);
    }

    public synchronized void close() throws IOException
    {
        reader.close();
    }

    public synchronized void mark(int readAheadLimit)
    {
        markHibyte = hibyte;
        markPending = pending;
        try
        {
            // The byte limit is turned into chars, rounding up: 5 bytes give 3 chars.
            reader.mark((readAheadLimit + 1)/2);
        }
        catch (IOException e)
        {
            // Do Nothing
        }
    }

    public boolean markSupported()
    {
        return reader.markSupported();
    }

    public synchronized int read() throws IOException
    {
        if (hibyte)
        {
            pending = reader.read();
            if (pending == -1)
                return -1;

            hibyte = false;
            return (pending >> 8) & 0xFF;
        }
        else
        {
            hibyte = true;
            return pending & 0xFF;
        }
    }

    public synchronized void reset() throws IOException
    {
        // The reader's mark sits on a char boundary. If the mark was taken between the two bytes
        // of a char, the char held at mark time is restored, so the next read returns its low
        // byte.
        reader.reset();
        hibyte = true;
        if (!markHibyte)
        {
            pending = markPending;
            hibyte = false;
        }
    }
}
