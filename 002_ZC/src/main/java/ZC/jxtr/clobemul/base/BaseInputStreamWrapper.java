/*
 * Wraps an InputStream, counts the bytes it hands out, and can cap them at maxBytesToReturn. When
 * numTotalBytesInStream is not -1, the stream must yield exactly that many bytes; more bytes, or
 * an early end of stream, raise an IOException with message 6031. Every operation locks on the
 * connection object when one is given, otherwise on the wrapper, so reads are serialized with
 * other code locking the same connection. isOutputStream starts true, and setIsInputStream clears
 * it so validateClosedState is skipped.
 */
package ZC.jxtr.clobemul.base;

import java.io.IOException;
import java.io.InputStream;

public class BaseInputStreamWrapper extends InputStream
    implements BaseLongData
{
    private static String footprint = 
       "$Revision:   1.1.1.0  $";
    /**
     * Only used as the lock object; nothing else is done with it here.
     */
    Object connection;
    Object synchronizer;
    InputStream is;
    boolean closed;
    /**
     * -1 means the length is unknown, which turns off the exact-length check.
     */
    long numTotalBytesInStream;
    long numBytesReturned;
    /**
     * Starts at Long.MAX_VALUE; only the read methods consult it, by returning -1 once the count
     * reaches it.
     */
    long maxBytesToReturn;
    boolean isOutputStream;
    BaseExceptions exceptions;

    BaseInputStreamWrapper(InputStream is, long numTotalBytesInStream, Object connection, BaseExceptions exceptions)
    {
        closed = false;
        numBytesReturned = 0L;
        maxBytesToReturn = 0x7fffffffffffffffL;
        isOutputStream = true;
        this.is = is;
        this.exceptions = exceptions;
        this.numTotalBytesInStream = numTotalBytesInStream;
        this.connection = connection;
        if(connection != null)
            synchronizer = connection;
        else
            synchronizer = this;
    }

    void setIsInputStream()
    {
        isOutputStream = false;
    }

    void validateClosedState()
        throws IOException
    {
    }

    public int available()
        throws IOException
    {
        int ret;
        synchronized(synchronizer)
        {
            if(isOutputStream)
                validateClosedState();
            ret = is.available();
        }
        return ret;
    }

    /**
     * Safe to call again: the inner stream is closed only on the first call.
     */
    public void close()
        throws IOException
    {
        synchronized(synchronizer)
        {
            if(!closed)
            {
                is.close();
                closed = true;
            }
        }
    }

    /**
     * Holds the wrapper's own monitor as well as the synchronizer; mark is silently skipped after
     * close.
     */
    public synchronized void mark(int readlimit)
    {
        synchronized(synchronizer)
        {
            if(!closed)
                is.mark(readlimit);
        }
    }

    public boolean markSupported()
    {
        boolean ret;
        synchronized(synchronizer)
        {
            ret = false;
            if(!closed)
                ret = is.markSupported();
        }
        return ret;
    }

    public int read()
        throws IOException
    {
        int bytesRead;
        synchronized(synchronizer)
        {
            if(isOutputStream)
                validateClosedState();
            // Once the cap is reached, returns end of stream without touching the inner stream.
            if(numBytesReturned == maxBytesToReturn)
                bytesRead = -1;
            else
            {
                bytesRead = is.read();
                // With a known length, the stream must deliver exactly that many bytes
                if(numTotalBytesInStream != -1L)
                {
                    boolean throwEx = false;
                    if(bytesRead != -1)
                    {
                        numBytesReturned++;
                        // Example: with a declared length of 10, the 11th byte read throws instead
                        // of being returned.
                        if(numBytesReturned > numTotalBytesInStream)
                            throwEx = true;
                    } else
                    if(numBytesReturned != numTotalBytesInStream)
                        throwEx = true;
                    if(throwEx)
                        throw new IOException(exceptions.baseMessages.getMessage(6031, null, false));
                } else
                if(bytesRead > -1)
                    numBytesReturned++;
            }
        }
        return bytesRead;
    }

    public int read(byte buffer[])
        throws IOException
    {
        int bytesRead;
        synchronized(synchronizer)
        {
            // Delegates to the three-argument read, which holds the same reentrant lock.
            bytesRead = read(buffer, 0, buffer.length);
        }
        return bytesRead;
    }

    public int read(byte buffer[], int offset, int len)
        throws IOException
    {
        int bytesRead;
        synchronized(synchronizer)
        {
            if(isOutputStream)
                validateClosedState();
            // Only the upper bound is checked: a len running past the buffer end throws with
            // message 6065.
            if(numBytesReturned >= maxBytesToReturn)
                bytesRead = -1;
            else
            if(buffer.length - offset < len)
                throw new IOException(exceptions.getException(6065).getMessage());
            else
            {
                // Example: cap 100, 90 already returned, len 50: len becomes 10.
                if(numBytesReturned + (long)len > maxBytesToReturn)
                    len = (new Long(maxBytesToReturn - numBytesReturned)).intValue();
                bytesRead = is.read(buffer, offset, len);
                // With a known length, the stream must deliver exactly that many bytes
                if(numTotalBytesInStream != -1L)
                {
                    boolean throwEx = false;
                    if(bytesRead != -1)
                    {
                        // A read of 0 bytes adds nothing and is not treated as end of stream.
                        numBytesReturned += bytesRead;
                        if(numBytesReturned > numTotalBytesInStream)
                            throwEx = true;
                    } else
                    if(numBytesReturned != numTotalBytesInStream)
                        throwEx = true;
                    if(throwEx)
                        throw new IOException(exceptions.baseMessages.getMessage(6031, null, false));
                } else
                if(bytesRead > -1)
                    numBytesReturned += bytesRead;
            }
        }
        return bytesRead;
    }

    public synchronized void reset()
        throws IOException
    {
        synchronized(synchronizer)
        {
            if(isOutputStream)
                validateClosedState();
            is.reset();
        }
    }

    public long skip(long num)
        throws IOException
    {
        long skip;
        synchronized(synchronizer)
        {
            if(isOutputStream)
                validateClosedState();
            skip = is.skip(num);
        }
        return skip;
    }

    /**
     * Returns the declared total, not what remains; -1 when it is unknown.
     */
    public long length()
    {
        return numTotalBytesInStream;
    }
}
