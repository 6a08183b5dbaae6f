package com.pelvinix.components;

import java.util.ResourceBundle;

/**
* This class is used for getting localized messages from the
* "com.pelvinix.components.Messages_xx_YY.properties" resource bundle or
* default resource bundle.
*/
class Message {
  
  /**
   * Base name. ResourceBundle loads the variant for the default locale and falls back to this base
   * bundle.
   */
  private static final String RESOURCE_NAME = "com.pelvinix.components.Messages";
  private static final ResourceBundle rb =
  ResourceBundle.getBundle(RESOURCE_NAME);
  
  /**
  Returns a localized message from the resource bundle.
  @param key The key to lookup in the resource bundle.
  @return The localized message.
  */
  
  public static String getMessage(String key) {
    // A missing key throws MissingResourceException. A missing bundle makes loading this class
    // fail.
    return rb.getString(key);
  }
}
