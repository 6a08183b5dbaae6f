package ZC.jxtr.clobemul.util;

import java.util.ResourceBundle;

/**
 * Message texts by numeric id, read from a resource bundle whose keys are the ids.
 */
public class UtilLocalMessages
{
  private ResourceBundle bundle;

  public void setResourceBundle(ResourceBundle bundle)
  {
    this.bundle = bundle;
  }

  /**
   * The unformatted text of the message; the caller fills in args. Throws
   * MissingResourceException for an unknown id.
   */
  public String getString(int id, String[] args)
  {
    return this.bundle.getString(Integer.toString(id));
  }
}
