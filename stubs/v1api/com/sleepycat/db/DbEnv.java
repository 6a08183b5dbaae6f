// Declarations of the v1 flavour's API (Berkeley DB 4.2, DB XML 1.2), served nowhere: only what
// the v1* classes call, for compiling them. Never on a class path that runs (see the pom);
// bodies are native or empty, and the flag values come from the library at run time.
package com.sleepycat.db;

import java.io.FileNotFoundException;

public class DbEnv
{
    public DbEnv(int flags) { }
    public native void open(String home, int flags, int mode) throws FileNotFoundException;
    public native void close(int flags);
    public native String getDbEnvHome();
    public native int getOpenFlags();
    public native String[] getDataDirs();
    public native DbTxn txnBegin(DbTxn parent, int flags);
    public static native int getVersionMajor();
    public static native int getVersionMinor();
    public static native int getVersionPatch();
    public static native String getVersionString();
}
