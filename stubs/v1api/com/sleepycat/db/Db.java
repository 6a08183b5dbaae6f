// Declarations of the v1 flavour's API (Berkeley DB 4.2, DB XML 1.2), served nowhere: only what
// the v1* classes call, for compiling them. Never on a class path that runs (see the pom);
// bodies are native or empty, and the flag values come from the library at run time.
package com.sleepycat.db;

public class Db
{
    public static int DB_CREATE, DB_EXCL, DB_RDONLY, DB_JOINENV, DB_USE_ENVIRON, DB_INIT_TXN, DB_TXN_NOWAIT;
}
