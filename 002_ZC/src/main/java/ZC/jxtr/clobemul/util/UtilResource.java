package ZC.jxtr.clobemul.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * A resource found beside a class.
 */
public class UtilResource
{
  private Class owner;
  private String name;

  public UtilResource(Class owner, String name)
  {
    this.owner = owner;
    this.name = name;
  }

  /** The resource read as a properties file; empty when there is no such resource. */
  public Properties getAsProperties()
    throws IOException, PrivilegedActionException
  {
    Properties props = new Properties();
    InputStream in = (InputStream)AccessController.doPrivileged(new PrivilegedExceptionAction()
    {
      public Object run()
      {
        return owner.getResourceAsStream(name);
      }
    });
    if (in != null)
    {
      try
      {
        props.load(in);
      }
      finally
      {
        in.close();
      }
    }
    return props;
  }
}
