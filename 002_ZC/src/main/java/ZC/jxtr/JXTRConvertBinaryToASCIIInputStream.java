/*
 * Turns a binary InputStream into an ASCII hex stream: each source byte yields two uppercase hex
 * digit bytes, high nibble first, so source byte 0x3C reads as '3' then 'C'. lastByteRead holds
 * the byte being split and nibbleReadPosition says which half comes next.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.InputStream;

class JXTRConvertBinaryToASCIIInputStream extends InputStream
{
    private static String footprint = "$Revision:   1.2.1.0  $";

    InputStream binaryInputStream;

                    // 0-9A-F
    private final String HEX_DIGITS = "0123456789ABCDEF";

                    // Last byte read from the binary input stream (or -1 if EOS)
    private int lastByteRead;

                    // Position within the current byte (0 or 1)
    private int nibbleReadPosition;

    public JXTRConvertBinaryToASCIIInputStream(InputStream binaryInputStream)
    {
        this.binaryInputStream = binaryInputStream;
        lastByteRead = 0;
        nibbleReadPosition = 0;
    }

    public int read() throws IOException
    {
        int returnByte = -1;

        // A new source byte is fetched only at the start of a pair; once -1 has been seen it is
        // kept, so every later call returns -1 without reading the stream again.
        if ((nibbleReadPosition == 0) && (lastByteRead != -1))
            lastByteRead = binaryInputStream.read();

        if (lastByteRead != -1)
        {
            int index;

            if (nibbleReadPosition == 0)
            {
                // Source bytes are 0 to 255, so shifting right by 4 gives an index from 0 to 15
                // into HEX_DIGITS.
                index = lastByteRead >> 4;
                nibbleReadPosition = 1;
            }
            else
            {
                index = lastByteRead & 0x0f;
                nibbleReadPosition = 0;
            }

            returnByte = (int)HEX_DIGITS.charAt(index);
        }

        return returnByte;
    }

    public void close() throws IOException
    {
        binaryInputStream.close();
    }
}
