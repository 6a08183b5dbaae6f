/*
 * Loads a build-info properties resource from the classpath when constructed and serves two of its
 * keys as version and build date; main builds one instance and prints both on a single line.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PelviNixComponentsVersion
{
  private Properties versionInfo = null;
  
  public PelviNixComponentsVersion() throws IOException
  {
    versionInfo = new Properties();
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("stylusstudiobuildinfo.properties"))
    {
      versionInfo.load(in);
    }
  }
  
  public String getVersion()
  {
    // Returns null when the key is absent from the resource.
    return (String)versionInfo.get("STYLUSSTUDIOVERSION"); 
  }
  
  public String getBuildDate()
  {
    return (String)versionInfo.get("BUILDDATE"); 
  }
  
  public void dump()
  {
    versionInfo.list(System.out);
  }
  
  public static void main(final String[] args) throws IOException
  {
    final PelviNixComponentsVersion prod = new PelviNixComponentsVersion();
    System.out.println("Stylus Studio Deployment Components: version " + prod.getVersion() + ", built on " + prod.getBuildDate());
  }
}
