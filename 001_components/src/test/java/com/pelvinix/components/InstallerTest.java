/*
 * Tests two install steps: extracting a payload jar into a folder, and checking whether an install
 * folder exists or can be made. The first test writes a jar into the working folder, runs the
 * extractor with the command-line flag set, and checks the extracted text, the binary bytes and
 * the execute bit. The second calls validateDirectory on a path that cannot be created and on one
 * that exists.
 */
package com.pelvinix.components;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

public class InstallerTest
{
  /** The command line drives JarExtractor on its own thread: text, binary and scripts land. */
  @Test
  public void extractsThePayloadJarIntoTheInstallDirectory() throws Exception
  {
    File payload = new File("./PelviNixComponents.jar");
    // The payload is deleted at the end, so a jar already at this path would be lost; the test
    // stops before touching it.
    assertFalse("a payload jar is already in the working folder", payload.exists());
    File dir = Files.createTempDirectory("install").toFile();
    try
    {
      try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(payload)))
      {
        jar.putNextEntry(new ZipEntry("bin/"));
        jar.putNextEntry(new ZipEntry("bin/run.sh"));
        // These lines end in CR LF, and the check below expects each to become the platform
        // separator, while the CR and LF bytes of the binary entry must come back unchanged.
        jar.write("echo one\r\necho two\r\n".getBytes("UTF-8"));
        jar.putNextEntry(new ZipEntry("bin/data.bin"));
        jar.write(new byte[] {0, 13, 10, (byte)255});
      }
      Installer.bCommandLine = true;
      JarExtractor extractor = new JarExtractor(true, dir.getPath());
      assertFalse(extractor.done());
      extractor.go();
      assertTrue(extractor.done());
      String sep = System.lineSeparator();
      assertEquals("echo one" + sep + "echo two" + sep,
                   new String(Files.readAllBytes(new File(dir, "bin/run.sh").toPath()), "UTF-8"));
      assertArrayEquals(new byte[] {0, 13, 10, (byte)255},
                        Files.readAllBytes(new File(dir, "bin/data.bin").toPath()));
      // Polls up to 50 times, 20 ms apart, about one second in all, for the execute bit before
      // asserting it.
      for (int i = 0; i < 50 && !new File(dir, "bin/run.sh").canExecute(); i++)
        Thread.sleep(20);
      assertTrue(new File(dir, "bin/run.sh").canExecute());
    }
    finally
    {
      payload.delete();
    }
  }

  /** The wizard refuses a folder that neither exists nor can be made. */
  @Test
  public void refusesAnInstallDirectoryThatCannotBeCreated() throws Exception
  {
    File file = File.createTempFile("install", ".txt");
    file.deleteOnExit();
    InstallInfo info = new InstallInfo();
    // A child of a regular file can be neither found nor created, so this path must be refused.
    info.installDir = new File(file, "sub").getPath();
    assertFalse(info.validateDirectory());
    info.installDir = file.getParent();
    assertTrue(info.validateDirectory());
  }
}
