// Stand-in for the host IDE's file API: the plug-in interface of a custom file system.
// Only the methods the project's implementation (DBXMLFileSystem) declares.
package com.obdelor.stylus.io;

public interface StylusFileSystem
{
    boolean connectServer(String bindString);
    boolean disconnectServer();
    String getServerName();
    boolean matchesScheme(String scheme);
    boolean exists(String path);
    boolean isDirectory(String path);
    boolean isAbsolute(String path);
    boolean isPathValid(String path);
    StylusFile[] listRoots();
    boolean supportServer();
    boolean canChangeServers();
    boolean canCreateDirectories();
    String getDefaultFilter();
    String getName();
    String getScheme();
    String getSeparator();
    int getVersion();
    boolean supportsDirectories();
    boolean supportsCaseSensitivePathNames();
    String getFileClassName();
    String getCurrentDirectory();
    void setCurrentDirectory(String path);
    boolean mkdir(String path);
    boolean renameTo(String oldPath, String newPath);
    String resolveShortcuts(String path);
    void buildDirectoryStructure(String name);
    String getURLForPathName(String name);
}
