/*
 * Presents directories, database containers and the documents stored inside containers as one
 * browsable file tree behind the StylusFile interface. Each DBXMLFile classifies a path once, in
 * its constructor, into an implFile variant (Root, Drive, Directory, Container or XMLMember), and
 * every interface method then delegates to that object. Listing walks down the tree: Root yields
 * Drives, directories yield subdirectories and containers, and containers yield members. Members
 * open their parent container only for the length of each read, write or lookup and close it
 * again, so no container handle stays open between calls. Writes are buffered in memory and reach
 * the container only when the output stream is closed.
 */
package com.pelvinix.sleepycat.dbxml;

import com.obdelor.stylus.io.StylusFile;
import com.obdelor.stylus.io.StylusFileHelpers;
import com.obdelor.stylus.io.StylusFileMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public class DBXMLFile implements StylusFile
{
    /**
     * Logger and trace switch are read once when the class loads, so changing trace settings later
     * has no effect on this class.
     */
    private static Logger m_logger = StylusFileHelpers.getLogger();
    private static void TRACE(String msg) { m_logger.fine(msg); }
    private static boolean doTRACE = StylusFileHelpers.doTRACE();

    
    	/**
    	 * Wraps an already classified entry, as the listing methods do, so it skips path mapping,
    	 * the authorization check and classification.
    	 */
    	public DBXMLFile(implFile iFile)
		{
			m_implFile = iFile;
		}


        /**
         * Classifies the path in a fixed order: root, directory, container, then member; the first
         * match wins and sets m_implFile, and every path through here either sets it or throws.
         */
        public DBXMLFile(String filename)
        {
            if (doTRACE) TRACE("DBXMLFile constructor: "+filename);
            
            // If looking for root, shortcut
            if (filename.equals("/"))
            {
                // The root is handled before path mapping and the s_stats authorization check, so
                // browsing from "/" needs neither.
                m_implFile = new Root();
                return;
            }
            
            // Map to the real path
            filename = DBXMLFileSystem.buildRealPath(filename);
            
            // Check license
            if (!s_stats.isAuthorized())
                s_stats.licenseThrow("the Berkeley DB XML custom file system.");
            
            // See if it's a directory
            File file = new File(filename);
            // Directories are recognised before DBXMLVersn.checkPATH runs, so plain folder
            // browsing does not depend on that check.
            if (file.isDirectory())
            {
                m_implFile = new Directory(file);
                return;
            }
        
            // Checkout the path
            DBXMLVersn.checkPATH();
            
            // See if it's a container
            if ( ContainerHelper.isContainer(file))
            {
                // The container test must come before the existence test below, because a
                // container is itself an existing file and would otherwise be rejected.
                m_implFile = new Container(file);
                return;
            }

            // An existing file outside a container is not valid
            if (file.exists())
                throw new RuntimeException(filename 
                    + " is not valid because " + file.getParent() + " is not a container.");
            
            // Any path that does not exist yet is taken as a document inside its parent directory,
            // which is expected to be a container; that is checked only when the member is used.
            m_implFile = new XMLMember(file);
        }

        // Implement StylusFile interface
        public InputStream getInputStream() 
        throws IOException 
        { 
            if (doTRACE) TRACE("DBXMLFile.getInputStream: "+m_implFile.getName());
            // Read and write methods carry no logic of their own; what is supported depends on the
            // implFile variant, and variants that do not support it throw an IOException.
            return m_implFile.getInputStream(); 
        }
        
        public OutputStream getOutputStream() 
        throws IOException 
        {
            if (doTRACE) TRACE("DBXMLFile.getOutputStream: "+m_implFile.getName());
            return m_implFile.getOutputStream(); 
        }
        
        public long length() 
        { 
            return m_implFile.length(); 
        }
        
        public String getName() 
        { 
            return m_implFile.getName(); 
        }
        
        public String toString() 
        { 
            // Gives the same slash-normalised path as getPath, not the name.
            return m_implFile.getPath();
        }
        
        public String getPath() 
        { 
            return m_implFile.getPath(); 
        }
        
        public StylusFile[] listFiles() 
        { 
            if (doTRACE) TRACE("DBXMLFile.listFiles: "+m_implFile.getName());
            return m_implFile.listFiles(); 
        }
        
        public boolean isDirectory() 
        { 
            return m_implFile.isDirectory(); 
        }
        
        public boolean isHidden() 
        { 
            return m_implFile.isHidden(); 
        }

        public boolean isDots() 
        {
            return m_implFile.isDots(); 
        }

        public boolean isLink() 
        { 
            return false; // There is no 'link' concept in BerkeleyDBXML
        }

        public boolean isReadOnly() 
        { 
            if (doTRACE) TRACE("DBXMLFile.isReadOnly: "+m_implFile.getName());
            return m_implFile.isReadOnly(); 
        }

        public long getModifiedTime() 
        { 
            return m_implFile.getModifiedTime(); 
        }

        public void close() 
        { 
            // Only XMLMember holds a resource here (its cached document); every other variant's
            // close does nothing.
            m_implFile.close(); 
        }     

        public void copyFromFile(String filename) 
        throws IOException 
        { 
            if (doTRACE) 
                TRACE("DBXMLFile.copyFromFile: "+filename+"-->"+m_implFile.getName());
            m_implFile.copyFromFile(filename); 
        }        
    
        public void copyToFile(String filename)
        throws IOException
        {
            if (doTRACE) 
                TRACE("DBXMLFile.copyToFile: "+m_implFile.getName());
            // Passes this wrapper, not the implFile, so the copy helper can read through the
            // public StylusFile methods.
            m_implFile.copyToFile(this, filename);
        }

    /**
     * Base for every variant; its defaults describe a read-only directory whose stream and copy
     * methods throw, and subclasses override only what they support.
     */
    public static abstract class implFile // A StylusFile is just compliance with this interface
    {
        File m_file = null;
        
        /**
         * Root passes null here, so Root overrides every base method that reads m_file.
         */
        public implFile(java.io.File file) { m_file = file; }

        public java.io.InputStream getInputStream() throws java.io.IOException { throw unsupported("getInputStream"); }

        public java.io.OutputStream getOutputStream() throws java.io.IOException { throw unsupported("getOutputStream"); }

        /**
         * Size is not reported for any variant here; every length call returns 0.
         */
        public long length() { return 0; }

        public void copyFromFile(String filename) throws java.io.IOException { throw unsupported("copyFromFile"); }
        
        public void copyToFile(StylusFile sf, String filename)
        throws java.io.IOException
        { 
            throw unsupported("copyToFile");
        }
    
        public String getName()
        {
            //|
            //| java uses / or \ based on operating system.
            //| here, we always want /.
            //|
            return m_file.getName().replace('\\', '/'); 
        }

        public String toString()
        {
            //|
            //| java uses / or \ based on operating system.
            //| here, we always want /.
            //|
            return m_file.toString().replace('\\', '/');
        }

        public String getPath()
        {
            //|
            //| java uses / or \ based on operating system.
            //| here, we always want /.
            //|
            return m_file.getPath().replace('\\', '/'); 
        }

        /**
         * Defaults to a directory so the listing variants need not override it; XMLMember
         * overrides it to false.
         */
        public boolean isDirectory() { return true; }

        public boolean isHidden() { return m_file.isHidden(); }

        public boolean isDots() { return false; }

        public boolean isReadOnly() { return true; }

        public long getModifiedTime() { return m_file.lastModified(); }

        public abstract StylusFile[] listFiles();

        public abstract void close();
        
        /**
         * Returns rather than throws the exception, so callers write "throw unsupported(...)" and
         * the compiler sees the method end.
         */
        java.io.IOException unsupported(String errMethod)
        {
            return new java.io.IOException("The method "+errMethod+" cannot be used with file "+getPath());
        }

    }

    // Invented class to act as a starting point.
    public static class Root extends implFile
    {
        public Root() { super(null); }
    
        public StylusFile[] listFiles()
        {
            return listTrueRoots();
        }
    
        public void close() {}

        /**
         * Builds one Drive per file system root reported by the JVM, e.g. "C:\" and "D:\" on
         * Windows or a single "/" elsewhere.
         */
        private StylusFile[] listTrueRoots()
        {
            if (doTRACE) TRACE("DBXMLFile.listTrueRoots()");
            File files[] = File.listRoots();
            DBXMLFile[] stylusFiles = new DBXMLFile[files.length];
            for (int i = 0; i < files.length; i++)
            {
                // Drives are wrapped directly, so they skip the string constructor's mapping and
                // authorization check.
                stylusFiles[i] = new DBXMLFile(new Drive(files[i]));
            }
            return stylusFiles;
        }
    
        public String getName() { return "";  }

        public String toString() { return "/";  }

        public String getPath() { return "/"; }

        public boolean isDirectory() { return true; }

        public boolean isHidden() { return false; }

        public long getModifiedTime() { return 0; }

    }

    // A file system root, named by the first two characters of its path ("/" has only one).
    public static class Drive extends Directory
    {
        public Drive(File f) { super(f); }
    
        public String getName() { return getPath(); }

        public String toString() { return getPath(); }

        /**
         * Keeps at most two characters of the slash-normalised path: "C:\" becomes "C:/" and then
         * "C:", while "/" stays "/" because Math.min caps the length at 1.
         */
        public String getPath() { return super.getPath().substring(0,Math.min(2,super.getPath().length())); }

    }

    public static class Directory extends implFile
    {
        public Directory(File file) { super(file); }

        /**
         * Keeps only subdirectories and containers, in the order the file system returns them, and
         * drops every other file.
         */
        public StylusFile[] listFiles()
        {
            File[] x = m_file.listFiles();
            // File.listFiles gives null when the directory cannot be read, which is turned into an
            // empty listing.
            if (x == null) return new StylusFile[] {};
            String dbenvDirNames[] = null;
            //| Look for containers and directories only. Ignore everything else.
            int numKeepers = 0;
            // The first pass marks skipped entries as null in a full-size array, since the count
            // of keepers is not known until the loop ends.
            DBXMLFile[] temp = new DBXMLFile[x.length];
            for (int i = 0; i < x.length; i++)
            {
                if (x[i].isDirectory())
                {
                    ++numKeepers;
                    temp[i] = new DBXMLFile(new Directory(x[i]));
                }
                else if ( ContainerHelper.isContainer(x[i]))
                {
                    ++numKeepers;
                    temp[i] = new DBXMLFile(new Container(x[i]));
                }
                else temp[i] = null;
            }
            // The second pass packs the keepers: with five entries of which two qualify, temp
            // holds three nulls and the result array holds exactly the two, in their original
            // order.
            DBXMLFile[] stylusFiles = new DBXMLFile[numKeepers];
            for (int i = 0, j = 0; i < x.length; i++)
            if (temp[i] != null)
                stylusFiles[j++] = temp[i];
            return stylusFiles;
        }

        public void close() { }

    }

    public static class Container extends implFile
    {
        public Container(File file) { super(file); }

        /**
         * Lists the documents in this container as XMLMember entries, opening the container only
         * for the listing and closing it in the finally block, even when listing fails.
         */
        public StylusFile[] listFiles()
        {
            if (doTRACE) TRACE("Container listFiles(): "+m_file.getPath());
            ContainerWrapper cw = null;
            String containerPath = getPath();
            try
            {
                // Listing opens the container with flags 2, the same value XMLMember uses when
                // reading.
                cw = newContainerWrapper(containerPath, 2);
                int nameCount;
                SplitName.SplitNameList fileList = cw.listFiles();
                nameCount = fileList.getCount();
                DBXMLFile[] stylusFiles = new DBXMLFile[nameCount];
                for (int i = 0; i < nameCount; ++i)
                {
                    // Each document name becomes a child path under the container path, so the
                    // member later finds its container through getParent.
                    stylusFiles[i] = new DBXMLFile(new XMLMember(new File(containerPath, fileList.getFromList(i))));
                }
                return stylusFiles;
            }
            catch (DBXMLException e)
            {
                // DBXMLException passes through unchanged; any other failure is wrapped in one, so
                // callers see a single exception type.
                throw e;
            }
            catch (Throwable t)
            {
                throw new DBXMLException(t);
            }
            finally
            {
                if (cw != null)
                    cw.closeContainer();
            }

        }

        public void close() { }

    }

    /**
     * Builds a throwaway member to answer the question; exists also stores it in the one-slot
     * cache that isReadOnly may reuse.
     */
    static boolean isMember(File f)
    {	
        if ( doTRACE ) TRACE("DBXMLFile.isMember(): "+f.getPath());
        return new XMLMember(f).exists();
    }
    
    private static class XMLMember extends implFile
    {
        /**
         * m_initCalled makes init run only once; m_split and m_isReadOnly are valid only after
         * initcw has succeeded.
         */
        boolean m_initCalled = false;
        boolean m_contExists = false;
        SplitName m_split = null;
        boolean m_isReadOnly = false;
        DocWrapper m_doc = null;
    
        public XMLMember(File file)
        {
            super(file);
        }

        public StylusFile[] listFiles() { return null; }
        
        // init and getInputStream call this routine to do common container open and setup pieces.
        private ContainerWrapper initcw(boolean getData)
        {
            // Opens the parent container, records whether it can be written, parses the file name
            // into a base name and ID, and fetches the matching document into m_doc; the caller
            // must close the returned wrapper.
            if (doTRACE) TRACE("initcw(): "+m_file.getPath());
            // Both flags are cleared first so a failed open cannot leave values from an earlier
            // call.
            m_contExists = false;
            m_isReadOnly = false;
            ContainerWrapper cw = null;
            int mode = 2;
            try
            {
                cw = newContainerWrapper(m_file.getParent(), mode);
            }
            catch (Throwable t)
            {	
                // A failed open is rethrown as a RuntimeException, so callers never receive a null
                // wrapper from here.
                if (t instanceof RuntimeException) 
                	throw (RuntimeException)t; 
                else 
                	throw new RuntimeException( t );
            }
            m_contExists = true;
            m_initCalled = true;
            try
            {
                // Read-only status reflects the container, so every member of one container
                // reports the same value.
                m_isReadOnly = !cw.canWrite();
                // Name parsing depends on the library version, matching the container class chosen
                // in newContainerWrapper.
                if (DBXMLVersn.getXmlVersion() == 1) 
                	m_split = new v1SplitName(m_file.getName());
                else 
                	m_split = new v2SplitName(m_file.getName());
                // Any document from an earlier call is released before fetching again, since
                // getInputStream runs this on every read.
                if (m_doc != null)
                {
                    m_doc.delete();
                    m_doc = null;
                }
                // getData is passed through: init asks for the document without its content,
                // getInputStream asks for it with content.
                m_doc = cw.getDocByNameOrID(m_split.getBaseName(), m_split.getID(), false, getData);
            }
            catch (Throwable t)
            {
            	// The container is closed here because the caller never receives the wrapper when
            	// this step throws.
            	cw.closeContainer();
                if (t instanceof RuntimeException) 
                	throw (RuntimeException)t; 
                else 
                	throw new RuntimeException(t.toString());
            }
            return cw;
        }
        
        /**
         * Runs the lookup once per instance and closes the container straight away, keeping only
         * the fetched document and parsed name.
         */
        private void init()
        {
            if (m_initCalled) return;
            ContainerWrapper cw = initcw(false);
            if (cw != null) cw.closeContainer();
        }

        public java.io.InputStream getInputStream() throws java.io.IOException
        {
            if (doTRACE) TRACE("XMLMember.getInputStream(): "+m_file.getPath());
            ByteArrayInputStream stream = null;
            ContainerWrapper cw = null;
            try
            {
                // Each read runs a fresh lookup with content, so it sees the current state of the
                // container rather than the state cached by init.
                cw = initcw(true);
                if (!m_contExists) 
                	throw new java.io.FileNotFoundException("The container "+m_file.getParent()+" does not exist.");
                // Duplicates and locks are checked before existence, so an ambiguous or busy name
                // reports that cause rather than "does not exist".
                if (m_doc.hasDuplicates()) 
                	throw new RuntimeException("Cannot open "+m_file.getPath()
                		+" because the container has more than one matching file: "+m_doc.getDuplicates() );
                if (m_doc.isLocked()) 
                	throw new DBXMLException("Cannot read "+m_file.getPath()
                        +" because the container is in use by another person or program.");
                if (!m_doc.docExists()) 
                	throw new java.io.FileNotFoundException("The file "+m_file.getName()
                		+" does not exist in container "+m_file.getParent());
                try
                {
                    // The whole document is copied into memory, so the stream stays readable after
                    // the container is closed in the finally block.
                    byte[] data = m_doc.getDocContent();
                    stream = new ByteArrayInputStream(data);
                }
                catch (Throwable t)
                {
                    if (t instanceof RuntimeException) 
                    	throw (RuntimeException)t; 
                    else if (t instanceof IOException)
                    	throw (IOException)t; 
                    else 
                    	throw new RuntimeException(t.toString());
                } 
            }
            finally
            {
                if (cw != null) cw.closeContainer();
            }
            return stream;
        }
        
        /**
         * Collects everything written in memory; nothing reaches the container until close is
         * called.
         */
        static class DBXMLOutputStream extends ByteArrayOutputStream
        {
            XMLMember m_XMLMember;

            DBXMLOutputStream(XMLMember member) 
            { 
            	m_XMLMember = member; 
            }

            /**
             * Closing hands the full buffer to writeData, so a stream that is never closed writes
             * nothing.
             */
            public void close() throws IOException 
            { 
            	m_XMLMember.writeData(toByteArray()); 
            }

        }

        public java.io.OutputStream getOutputStream() throws java.io.IOException
        {
            if (doTRACE) TRACE("XMLMember.getOutputStream(): "+m_file.getPath());
            // init must run first because writeData relies on m_split, which only initcw sets.
            init();
            return new DBXMLOutputStream(this);
        }
        
        /**
         * Opens the parent container with flags 4, updates the matching document if it exists or
         * adds a new one, then releases the document and container in the finally block.
         */
        void writeData(byte[] data) throws IOException
        {
            if (doTRACE) TRACE("XMLMember.writeData(): "+m_file.getPath());
            DbEnvWrapper dbenv = null;
            String contName = m_file.getParent();
            File contFile = new File(contName);
            // Checked here because a member is created for any nonexistent path whose parent was
            // never verified.
            if ( !ContainerHelper.isContainer(contFile))
                throw new RuntimeException("Cannot write to "+contName+" because it is not a container.");
            int mode = 4;
            ContainerWrapper cw = null;
            // This local document is separate from the field, so the document cached by init is
            // left alone and is released by close.
            DocWrapper m_doc = null;
            try
            {
                try
                {
                    cw = newContainerWrapper(contName, mode);
                }
                catch (Throwable t)
                {
                    if (t instanceof DBXMLException) 
                    	throw t;
                    throw new DBXMLException("Unknown error opening container "+contName+"\n"+t.toString());
                }
                // The fourth argument differs from initcw's: the write path fetches the document
                // without its content.
                m_doc = cw.getDocByNameOrID(m_split.getBaseName(), m_split.getID(), true, false );
                // A name that carries an ID must match an existing document; only a name without
                // an ID may create a new one.
                if (!m_doc.docExists() && m_split.hasID())
                    throw new java.io.FileNotFoundException("Cannot write to "+m_file.getPath()
                        +" because the container has no file with that name and id number.");
                if (m_doc.hasDuplicates())
                    throw new DBXMLException("Cannot write to "+m_file.getPath()
                        +" because the container has more than one matching file: "+m_doc.getDuplicates());
                if (m_doc.isLocked()) 
                	throw new DBXMLException("Cannot write "+m_file.getPath()
                    +" because the container is in use by another person or program.");
                // An existing document is replaced in place under the same base name.
                if (m_doc.docExists())
                {
                    m_doc.setContent(data);
                    cw.doUpdate(m_doc, data, m_split.getBaseName());
                }
                else
                {
                    // The placeholder from the failed lookup is released before doPut returns the
                    // newly stored document, which the finally block then releases.
                    m_doc.delete();
                    m_doc = null;
                    m_doc = cw.doPut(data, m_split.getBaseName());
                }
            }
            catch (DBXMLException de)
            {
                // DBXMLException passes through unchanged; any other failure, including
                // FileNotFoundException, becomes a RuntimeException naming the file.
                throw de;
            }
            catch (Throwable e)
            {
                throw new RuntimeException("Cannot write "
                        + m_file.getName()+"\n"+e);
            }
            finally
            {
                if (m_doc != null)
                    m_doc.delete();
                if (cw != null)
                    cw.closeContainer();
            }
        }

        /**
         * Releases the document cached by init; safe to call more than once because the field is
         * cleared.
         */
        public void close()
        {
            if (m_doc != null) 
            { 
            	m_doc.delete(); 
            	m_doc = null; 
            }
        }

        public boolean isDirectory() { return false; }

        public boolean isHidden() { return false; }

        /**
         * Members report 0 for length and modified time; neither is read from the container.
         */
        public long length() { return 0; }

        /**
         * One-slot cache shared by all threads: exists stores the member it checked so a following
         * isReadOnly on the same path can reuse it without opening the container again.
         */
        static XMLMember s_lastXMLMember = null;
        
        synchronized static void saveLastXMLMember(XMLMember m) { s_lastXMLMember = m; }
        
        /**
         * Taking the entry clears the slot, so a cached member is reused by at most one isReadOnly
         * call.
         */
        synchronized static XMLMember getLastXMLMember() 
        { 
        	XMLMember m = s_lastXMLMember; 
        	s_lastXMLMember = null; 
        	return m; 
        }

        /**
         * Uses the document fetched by init, so after the first call the answer reflects the
         * container as it was at that lookup.
         */
        boolean exists()
        {
            if (doTRACE) TRACE("XMLMember.exists(): "+m_file.getPath());
            init();
            if (m_doc.hasDuplicates())
                throw new RuntimeException("The container "+m_file.getParent()
                    +" contains more than one file matching "+m_file.getName()+": "+m_doc.getDuplicates());
            if (m_doc.isLocked())
                throw new RuntimeException("Cannot access "+m_file.getName()+" because the container "+m_file.getParent()
                    +" is in use by another person or program.");
            // An error recorded during the lookup is rethrown here rather than reported as "not
            // found".
            if (m_doc.hasException()) 
                throw m_doc.getException();
            saveLastXMLMember(this);
            return m_doc.docExists();
        }

        /**
         * Reuses the member cached by exists when its path matches; otherwise runs init on this
         * member, and a nonexistent document throws instead of returning false.
         */
        public boolean isReadOnly()
        {
            if (doTRACE) TRACE("XMLMember.isReadOnly(): "+m_file.getPath());
            XMLMember lastOne = getLastXMLMember();
            if (lastOne == null || !lastOne.m_file.getPath().equals(m_file.getPath()))
            {
                init();
                lastOne = this;
            }
            if (!lastOne.m_doc.docExists())
                throw new RuntimeException(m_file.getPath()+" does not exist.");
            return lastOne.m_isReadOnly;
        }

        /**
         * Reads the whole local file into one byte array, then stores it through the same
         * writeData path an output stream uses.
         */
        public void copyFromFile(String fileName) throws IOException
        {
            if (doTRACE) TRACE("XMLMember.copyFromFile(): "+m_file.getPath());
            init();
            FileInputStream fis = new FileInputStream(fileName);
            // The buffer starts at the size reported by available() and is resized after each read
            // when that size changes.
            byte[] buffer = new byte[fis.available()];
            int totalLength = 0;
            while (fis.available() > 0)
            {
                int bytesRead = fis.read(buffer, totalLength, buffer.length-totalLength);
                totalLength += bytesRead;
                // With 100 bytes available, a read of 60 leaves 40 available; 60 + 40 equals the
                // buffer length, so no copy is made.
                if (  totalLength + fis.available() != buffer.length )
                {
                    byte[] newbuf = new byte[ totalLength + fis.available() ];
                    System.arraycopy(buffer, 0, newbuf, 0, totalLength);
                    buffer = newbuf;
                }
            }
            // A further byte after the loop means available() reported the end too early, and the
            // copy fails rather than storing a short document.
            if (fis.read() != -1)
            {
                fis.close();
                throw new IOException("Cannot read all data from tmp file "+fileName);
            }
            fis.close();
            writeData(buffer);
        }
        
        /**
         * Copying out reads the member through the given StylusFile, so it goes through
         * getInputStream.
         */
        public void copyToFile(StylusFile stylusFile, String fileName) throws IOException
        { StylusFileHelpers.copyToFile(stylusFile,fileName); }

        public long getModifiedTime() { return 0; }

    }
    
    /**
     * Selects the container implementation for the installed library version; the flags value is
     * passed through unchanged.
     */
    static ContainerWrapper newContainerWrapper(String containerPath, int flags)
    {
        if ( DBXMLVersn.getXmlVersion() == 1 )
            return new v1Container(containerPath, flags);
        else 
            return new v2Container(containerPath, flags);
    }
    
    /**
     * Shared state for the file system named "dbxml"; the string constructor consults it for
     * authorization before classifying any non-root path.
     */
    static StylusFileMgr.CFSData s_stats = StylusFileMgr.getCFSData("dbxml");
    /**
     * Set once by a constructor and never reassigned; every interface method delegates to it.
     */
    implFile m_implFile;
}
