/*
 * Global debug flag and two shared diagnostic streams, dbg and trc.
 */
package ZC.jxtrbuilder.util;

import java.io.PrintStream;

public final class Debug {
    public static boolean enabled = false;
    public static PrintStream dbg = new NullPrintStream();
    public static PrintStream trc = new NullPrintStream();
}
