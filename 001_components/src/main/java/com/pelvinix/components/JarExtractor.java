/*
 * Unpacks every entry of ./PelviNixComponents.jar, resolved against the working directory, into an
 * install directory. It tracks progress as processed entries against the total entry count, which
 * a caller can poll through getCurrent, getLengthOfTask and done. go() runs the extraction on the
 * calling thread in command-line mode, or through a SwingWorker otherwise. The inner task does all
 * the work from its constructor: it streams the entries and creates directories. Files are copied
 * as raw bytes, or line by line for a fixed set of text extensions, and .sh files are then marked
 * executable on systems whose separator is "/".
 */
package com.pelvinix.components;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * JarExtractor extracts files from the jar executable
 * file into the installation directory.
 */
public class JarExtractor
{
  private boolean canceled = false;
  private boolean done = false;
  /**
   * Incremented once for each directory entry created and once for each file entry, then compared
   * with countJarEntries in done().
   */
  private int jarEntriesProcessed = 0;
  private int countJarEntries = 0;
  private String statusMessage = "";

  FileOutputStream fout;
  File newDirectory;
  boolean isDirectory = false;
  boolean isTextFile = false;
  boolean mkDir = false;
  String installDirString = "";
  ConfirmationPanel confirmationPanel;
  boolean books;
  boolean bCommandLine;

  /**
   * Compared case-insensitively with the text after the last dot of an entry name; a match routes
   * the entry through writeTextData.
   */
  private static final String[] extArr =
    {"bat", "sh", "txt","java","sql","properties","xml","xq"};

  InstallInfo installinfo = null;

  /**
   * Both constructors count entries in ./PelviNixComponents.jar, resolved against the working
   * directory. If it cannot be opened the count stays 0 and done() is true at once.
   */
  public JarExtractor(String installDirString, InstallInfo installinfo)
  {
    this.installDirString = installDirString;
    this.installinfo = installinfo;
    try
    {
      JarFile jar = new JarFile("./PelviNixComponents.jar");
      countJarEntries = jar.size();
      jar.close();
    }
    catch (Exception e)
    {}
  }

  public JarExtractor(boolean bCommandLine, String installDirString)
  {
    this.installDirString = installDirString;
    this.bCommandLine = bCommandLine;
    try
    {
      JarFile jar = new JarFile("./PelviNixComponents.jar");
      countJarEntries = jar.size();
      jar.close();
    }
    catch (Exception e)
    {}
  }

  int getLengthOfTask()
  {
    return countJarEntries;
  }

  int getCurrent()
  {
    return jarEntriesProcessed;
  }

  /**
   * Reports completion by making processed equal the total; the extraction loop never checks this,
   * so a running extraction keeps going.
   */
  void stop()
  {
    jarEntriesProcessed = countJarEntries;
  }

  boolean done()
  {
    if (jarEntriesProcessed >= countJarEntries)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public void go()
  {
    // Constructing the task runs the whole extraction synchronously; the local variable exists
    // only to trigger that constructor.
    if(bCommandLine)
    {
      final JarExtractorTask task = new JarExtractorTask();
    }
    else{
      // The task is created inside construct(), so the extraction runs whenever the worker invokes
      // construct() after start().
      final SwingWorker worker = new SwingWorker()
      {
         public Object construct()
         {
            return new JarExtractorTask();
         }
        };
        worker.start();
      }
    }

  public class JarExtractorTask
  {
    public JarExtractorTask()
    {
      readJarFile();
      if(bCommandLine)
        System.out.println("Installation Succeeded");
    }

    public void readJarFile()
    {
      ZipEntry nextEntry;
      // Try-with-resources closes the zip stream after the last entry; an IOException ends the
      // loop early and is only printed.
      try (ZipInputStream zin = new ZipInputStream(new FileInputStream("./PelviNixComponents.jar")))
      {
        while ( (nextEntry = zin.getNextEntry()) != null)
        {
          if (nextEntry.isDirectory())
          {
            isDirectory = true;
          }
          else
          {
            isDirectory = false;
            isTextFile = false;

            String name = nextEntry.getName();
            // For example, "scripts/run.SH" gives "SH", which matches "sh"; "lib/a.jar" gives
            // "jar", which is copied as binary. A dot in a folder name counts too: "v1.2/README"
            // gives "2/README", so that file is copied as binary.
            int dot_pos = name.lastIndexOf('.');
            if(dot_pos != -1)
            {
              String ext = name.substring(dot_pos+1);

              for(int i=0; i<extArr.length;++i)
              {
                if(extArr[i].equalsIgnoreCase(ext))
                {
                  isTextFile = true;
                  break;
                }
              }
            }

          }
          // For directory entries, isTextFile still holds the previous file's value, but copyFile
          // ignores it for directories.
          copyFile(zin, nextEntry, isDirectory, isTextFile);
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

/*
* to copy Readme.txt  file to the installation directory.
*/
    private void  copyReadMe()
    {
              String readmefile = "";
      String filename = "Readme.txt";
      String userdir = (System.getProperty("user.dir")).toString();
      try
      {
        FileInputStream input = new FileInputStream(userdir + "/" + filename);
        FileOutputStream output = new FileOutputStream(installDirString + "/" + filename);
        int byteCount = 0;
        byte[] byteBuffer = new byte[16384]; //Buffer read data
        int numBytesRead = input.read(byteBuffer, 0, 16384);
        while(numBytesRead != -1)
        {
          output.write(byteBuffer, 0, numBytesRead);
          numBytesRead = input.read(byteBuffer, 0, 16384);
        }

        input.close();
        output.close();
      }
      catch(IOException e)
      {
                  System.out.println(e);
      }

    }

/*
* to Copy zip entries to disk.
*/
    public void copyFile(ZipInputStream zin, ZipEntry zipEntry, boolean isDirectory, boolean isTextFile)
    {
      if (isDirectory)
      {
        // The entry name is appended with "/" exactly as stored in the jar, so its subpath is
        // recreated under installDirString.
        newDirectory = new File(installDirString + "/" + zipEntry.toString());
        try
        {
          mkDir = newDirectory.mkdirs();
          jarEntriesProcessed++;
        }
        catch (SecurityException e)
        {
          e.printStackTrace();
        }

      }
      else
      {
        try
                {
          // Opening fails if the parent directory does not exist; the exception is printed and the
          // entry still counts as processed below.
          fout = new FileOutputStream(installDirString + "/" + zipEntry.toString());
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }

        // Counted before copying, so progress reaches the total even when some copies fail.
        jarEntriesProcessed++;

        try
        {
        if (!isTextFile)
          writeData(zin, fout);
        else
          writeTextData(zin, fout);

        //---- Give execute access to .sh files following copy/extraction ----//
        if(zipEntry.toString().endsWith(".sh") && System.getProperty("file.separator").equals("/"))
        {
          try
          {
            // Both the install directory and the script get +x; only a failure to start chmod is
            // reported, and its exit status is not checked.
            Runtime.getRuntime().exec(new String[] {"chmod", "+x", installDirString});
            Runtime.getRuntime().exec(new String[] {"chmod", "+x", installDirString + System.getProperty("file.separator") + zipEntry.toString()});
          }
          catch(Exception e)
          {
            System.out.println("Unable to set execute permission for the shell script " + zipEntry.toString() + "." );
          }

        }

        }
        catch(Exception e)
        {
          System.out.println(e.getMessage());
          e.printStackTrace();
        }
      }
    }

    private void writeTextData(ZipInputStream zin, FileOutputStream fout) throws Exception
    {
            String line = null;

            // The reader must not be closed, because that would close zin and end the whole
            // stream; only fout is closed. ZipInputStream returns end of data at the end of the
            // current entry, so read-ahead stays within this entry. Lines are decoded as UTF-8 and
            // rewritten with println, so line endings become the platform separator, the text is
            // encoded in the platform default charset, and the last line always ends with a
            // separator.
            BufferedReader bf = new BufferedReader(new InputStreamReader(zin,"UTF-8"));

            PrintWriter out = new PrintWriter(fout,true);

            while ((line = bf.readLine()) != null)
              out.println(line);

            out.flush();
            fout.close();
    }

    /**
     * Copies bytes unchanged in 16 KB chunks until read returns -1 at the end of the current
     * entry, then closes only fout and leaves zin open for the next entry.
     */
    private void writeData(ZipInputStream zin, FileOutputStream fout) throws Exception
    {
      int byteCount = 0;
      byte byteBuffer[] = new byte[16384]; //Buffer read data
      int numBytesRead = zin.read(byteBuffer, 0, 16384);
      while(numBytesRead != -1)
      {
        byteCount += numBytesRead;
        fout.write(byteBuffer, 0, numBytesRead);
        numBytesRead = zin.read(byteBuffer, 0, 16384);
      }
      fout.flush();
      fout.close();
    }
  }
}
