package com.pelvinix.adapter.io;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that write native data from XML: every ContentHandler method does
 * nothing until a subclass overrides it.
 */
public class AdapterHandler extends DefaultHandler {

  public AdapterHandler() {
  }
}
