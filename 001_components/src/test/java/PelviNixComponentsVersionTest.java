import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PelviNixComponentsVersionTest
{
  /** The version line carries the version and build date filled in by the build. */
  @Test
  public void printsVersionAndBuildDate() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out, true));
    try
    {
      PelviNixComponentsVersion.main(new String[0]);
    }
    finally
    {
      System.setOut(old);
    }
    assertTrue(out.toString(), out.toString().matches(
      "(?s).*version 1\\.0, built on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\s*"));
  }
}
