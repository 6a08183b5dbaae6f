/*
 * Print stream that drops all output: both write methods of its anonymous stream are empty, so
 * nothing is kept or shown.
 */
package ZC.jxtrbuilder.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that discards everything printed to it.
 */
public class NullPrintStream extends PrintStream
{
    public NullPrintStream()
    {
        super(new OutputStream()
        {
            public void write(int b)
            {
            }

            public void write(byte[] b, int off, int len)
            {
            }
        });
    }
}
