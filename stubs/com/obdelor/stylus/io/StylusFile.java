// Stand-in for the host IDE's file API: the plug-in interface a custom file system's files
// implement. Only the methods the project's implementations (SQLXFile, DBXMLFile) declare.
package com.obdelor.stylus.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StylusFile
{
    InputStream getInputStream() throws IOException;
    OutputStream getOutputStream() throws IOException;
    long length();
    String getName();
    String getPath();
    StylusFile[] listFiles();
    boolean isDirectory();
    boolean isHidden();
    boolean isDots();
    boolean isLink();
    boolean isReadOnly();
    long getModifiedTime();
    void close();
    void copyFromFile(String filePathname) throws IOException;
    void copyToFile(String filePathname) throws IOException;
}
