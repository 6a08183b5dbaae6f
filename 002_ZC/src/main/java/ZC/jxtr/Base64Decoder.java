/*
 * Decodes the Base64 text given at construction when process is called; getBytes returns null
 * until process succeeds.
 */
package ZC.jxtr;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text (whitespace allowed) to bytes.
 */
class Base64Decoder
{
    private String text;
    private byte[] bytes;

    Base64Decoder(String text)
    {
        this.text = text;
    }

    void process() throws IOException
    {
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
            bytes = Base64.getMimeDecoder().decode(text);
        }
        catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }

    byte[] getBytes()
    {
        return bytes;
    }
}
