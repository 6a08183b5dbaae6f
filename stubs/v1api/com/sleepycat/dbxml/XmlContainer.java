// Declarations of the v1 flavour's API (Berkeley DB 4.2, DB XML 1.2), served nowhere: only what
// the v1* classes call, for compiling them. Never on a class path that runs (see the pom);
// bodies are native or empty, and the flag values come from the library at run time.
package com.sleepycat.dbxml;

import com.sleepycat.db.DbEnv;
import com.sleepycat.db.DbTxn;

public class XmlContainer
{
    public XmlContainer(DbEnv env, String name, int flags) { }
    public native void open(DbTxn txn, int flags, int mode);
    public native void close(int flags);
    public native int putDocument(DbTxn txn, XmlDocument doc, XmlUpdateContext context, int flags);
    public native void deleteDocument(DbTxn txn, XmlDocument doc, XmlUpdateContext context, int flags);
    public native void updateDocument(DbTxn txn, XmlDocument doc, XmlUpdateContext context);
    public native XmlDocument getDocument(DbTxn txn, int id, int flags);
    public native XmlResults queryWithXPath(DbTxn txn, String xpath, XmlQueryContext context, int flags);
    public static native int get_version_major();
    public static native int get_version_minor();
    public static native int get_version_patch();
    public static native String get_version_string();
}
