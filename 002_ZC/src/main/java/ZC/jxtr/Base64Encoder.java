package ZC.jxtr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Writes the bytes of a stream to another stream as Base64 text.
 */
class Base64Encoder
{
    private InputStream in;
    private OutputStream out;

    Base64Encoder(InputStream in, OutputStream out)
    {
        this.in = in;
        this.out = out;
    }

    void process() throws IOException
    {
        OutputStream enc = Base64.getEncoder().wrap(out);
        in.transferTo(enc);
        enc.close();
    }
}
