// Stand-in for the host IDE's file helpers: install folders from system properties
// (stylus.root, stylus.bin; default the working folder), a java.util.logging logger and the
// TRACE flag.
package com.obdelor.stylus.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public class StylusFileHelpers
{
    public static String getRootDir()
    {
        return System.getProperty("stylus.root", System.getProperty("user.dir"));
    }

    public static String getBinDir()
    {
        return System.getProperty("stylus.bin", getRootDir());
    }

    public static Logger getLogger()
    {
        return Logger.getLogger("com.obdelor.stylus");
    }

    public static boolean doTRACE()
    {
        return Boolean.getBoolean("TRACE");
    }

    /** Copies the content of a StylusFile to a file of the local file system. */
    public static void copyToFile(StylusFile file, String filePathname) throws IOException
    {
        try (InputStream in = file.getInputStream();
             OutputStream out = new FileOutputStream(filePathname)) {
            in.transferTo(out);
        }
    }
}
