package com.pelvinix.adapter.io;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Writes an XML document one call at a time. An element stays open until endElement, pop or
 * leave; attributes belong to the element started last.
 */
public interface XMLWriter {

  /** Sets the prefix and URI of the elements; either may be null. */
  void namespace(String prefix, String uri) throws SAXException;

  void startElement(String name) throws SAXException;

  void attribute(String name, String value) throws SAXException;

  void endElement() throws SAXException;

  void characters(String text) throws SAXException;

  void comment(String text) throws SAXException;

  /** Ends the given number of open elements. */
  void pop(int count) throws SAXException;

  /** Ends open elements until depth elements are left open. */
  void leave(int depth) throws SAXException;

  /** Ends every open element and flushes the output. */
  void close() throws SAXException;

  void flush() throws IOException;
}
