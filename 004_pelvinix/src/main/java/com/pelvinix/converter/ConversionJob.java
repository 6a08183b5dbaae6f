/*
 * Declares a conversion job that can be polled for completion and cancelled, and that exposes its
 * SAX and XSLT handlers and reader.
 */
package com.pelvinix.converter;

import javax.xml.transform.ErrorListener;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.XMLReader;

public interface ConversionJob
{
    public boolean isFinished();
    public void cancel();

    public ErrorHandler   getErrorHandler();
    public ErrorListener  getErrorListener();
    public ContentHandler getContentHandler();
    public XMLReader      getXMLReader();

}
