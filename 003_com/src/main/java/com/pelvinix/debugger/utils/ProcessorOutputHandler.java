/*
 * Receives SAX content and lexical events from a transformation and forwards each one to the
 * CProcessorDriver, always passing driver.getObjPtr() as the target and skipping the forward
 * whenever driver.getConsole() is true. Namespace declarations are tracked across calls:
 * startPrefixMapping collects pending ones in nsMap, startElement merges them with xmlns
 * attributes and pushes them onto nsStack, and endElement pops them, so startDocument must run
 * first to seed the stack. Text events also drive the debugger by calling driver.handleBP for each
 * reported line before the text is forwarded.
 */
package com.pelvinix.debugger.utils;

import com.obdelor.stylus.CProcessorDriver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**---------------------------------------------------------------------------------
 *	IDE connector library
 *	class ProcessorOutputHandler
 *---------------------------------------------------------------------------------*/
public class ProcessorOutputHandler
				implements ContentHandler, LexicalHandler
{
	/**---------------------------------------------------------------------------------
	 *
	 *	Variables
	 *
	 *---------------------------------------------------------------------------------*/
	private final CProcessorDriver driver;
	
	/**
	 * One map per open element, holding only the declarations made on that element; the bottom
	 * entry is the empty map pushed by startDocument.
	 */
	private Stack nsStack = new Stack();
	/**
	 * Declarations reported for the next element and not yet pushed; keys are "xmlns" for the
	 * default namespace or "xmlns:" plus the prefix.
	 */
	private HashMap nsMap = new HashMap();
	
	/**
	 * Locator supplied by the parser, handed to the driver on every event so it can work out line,
	 * column and system id.
	 */
	private Locator m_loc;
	
	/*--------------------------------------------------------------------------------
	 *	ProcessorOutputHandler
	 *-------------------------------------------------------------------------------*/
	public ProcessorOutputHandler(CProcessorDriver driver) {
		this.driver = driver;	
	}
	
	/*--------------------------------------------------------------------------------
	 *	setDocumentLocator
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void setDocumentLocator (Locator loc) {
		m_loc = loc;
	}   // setDocumentLocator
	
	/*--------------------------------------------------------------------------------
	 *	startDocument
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void startDocument() throws SAXException {
		
		// Seeds the stack so that startElement can peek at a parent map even for the root element.
		nsStack.push(new HashMap());
		
		// Process
		if (!driver.getConsole()) {
			// Null output properties are sent to the driver as empty strings.
			driver.startDocument(driver.getObjPtr(),
							driver.getMethod() == null ? "" : driver.getMethod(),
							driver.getEncoding() == null ? "" : driver.getEncoding(),
							driver.getOmitXmlDecl() == null ? "" : driver.getOmitXmlDecl(),
							driver.getIndent() == null ? "" : driver.getIndent(),
							driver.getPublicId() == null ? "" : driver.getPublicId(),
							driver.getSystemId() == null ? "" : driver.getSystemId()
			);
		}
		
	}   // startDocument
	
	/*--------------------------------------------------------------------------------
	 *	endDocument
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void endDocument() throws SAXException {
		// end process
		if (!driver.getConsole()) {
			driver.endDocument(driver.getObjPtr());
		}
	}   // endDocument
	
	/*--------------------------------------------------------------------------------
	 *	startPrefixMapping
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void startPrefixMapping(String prefix, String uri)
	throws SAXException {
		// A null or empty prefix is the default namespace, stored under "xmlns" so it matches the
		// key startElement uses for an xmlns attribute.
		if(prefix == null || prefix.length() == 0) {
			nsMap.put("xmlns", uri);
		} else {
			nsMap.put("xmlns:" + prefix, uri);
		}
	}   // startPrefixMapping
	
	/*--------------------------------------------------------------------------------
	 *	endPrefixMapping
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void endPrefixMapping(String prefix) throws SAXException    {}   // endPrefixMapping
	
	/*--------------------------------------------------------------------------------
	 *	startElement
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void startElement(String uri, String localName,
				String qName, Attributes attr) throws SAXException {
		
		
		int lineNumber = driver.getPendingLineNumber(m_loc);
		int columnNumber = driver.getPendingColumnNumber(m_loc);
		
		int size = attr.getLength();
		HashMap newNsMap = new HashMap();
		// Every attribute is considered here, not just declarations: an ordinary attribute's qName
		// is never a key in the parent's map, so it always lands in newNsMap and reaches the
		// driver alongside the namespace declarations.
		for(int i = 0; i < size; i++){
			String key = attr.getQName(i);
			// A bare "xmlns:" qName is treated the same as the default declaration.
			if(key.equals("xmlns") || attr.getQName(i).equals("xmlns:") ) {
				key = "xmlns";
				nsMap.put(key, attr.getValue(i));
				
			} else if(key.startsWith("xmlns:")) {
				nsMap.put(key, attr.getValue(i));
			}
			
			// String.valueOf turns a null value into "null", so the comparison never throws; an
			// entry is kept when the parent lacks the key or maps it to a different value.
			if(!((HashMap)nsStack.peek()).containsKey(key)
					|| !String.valueOf(attr.getValue(i)).equals(String.valueOf(((HashMap)nsStack.peek()).get(key)))) {
				newNsMap.put(key, attr.getValue(i));
			}
			
		}
		
		// Adds the pending prefix mappings and xmlns attributes gathered above; only declarations
		// made on the immediate parent count as already present, so one inherited from further up
		// is reported again.
		for(Iterator nsMapItr = nsMap.entrySet().iterator(); nsMapItr.hasNext(); ) {
			Map.Entry mapEntry = (Map.Entry)nsMapItr.next();
			String nsKey = (String)mapEntry.getKey();
			nsMap.put(nsKey, mapEntry.getValue());
			// Compared with the parent's map by key and value.
			if(!((HashMap)nsStack.peek()).containsKey(nsKey)
					|| !String.valueOf(mapEntry.getValue()).equals(String.valueOf(((HashMap)nsStack.peek()).get(nsKey)))) {
				newNsMap.put(nsKey, mapEntry.getValue());
			}
		}
		
		// The pushed map holds this element's declarations only; endElement pops it, and a fresh
		// map starts collecting for the next element.
		nsStack.push(nsMap);
		nsMap = new HashMap();
		
		// Parallel arrays: nsDecls[j] names the entry and nsDeclValues[j] holds its value, in
		// HashMap iteration order, which is not fixed.
		String[] nsDecls = new String[newNsMap.size()];
		String[] nsDeclValues = new String[newNsMap.size()];
		Iterator nsItr = newNsMap.keySet().iterator();
		for(int j = 0; nsItr.hasNext(); j++) {
			nsDecls[j] = (String)nsItr.next();
			nsDeclValues[j] = (String)newNsMap.get(nsDecls[j]);
		}
		
		// start new element
		if (!driver.getConsole()) {
			driver.startElement(driver.getObjPtr(), lineNumber, columnNumber, qName, nsDecls, nsDeclValues);
		}
	}   // startElement
	
	/*--------------------------------------------------------------------------------
	 *	endElement
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void endElement(String uri, String localName, String qName)
								throws SAXException {
		
		// end element
		int charsetPos = driver.getLineNumber(m_loc, false, null);
		
		// The driver sees the end tag before this element's map is popped.
		if (!driver.getConsole()) {
			driver.endElement(driver.getObjPtr(), charsetPos, qName);
		}
		
		// Balances the push in startElement.
		nsStack.pop();
		
	}   // endElement
	
	/*---------------------------------------------------------------------------------
		characters
		(from interface "ContentHandler")
	---------------------------------------------------------------------------------*/
	public void characters (char ch[], int start, int length) throws SAXException {
		
		String sysId = driver.getSystemId(m_loc);
		
		String string = new String(ch, start, length);
		
		// Decides below whether the text raises one break point or one per line.
		boolean inLiteralTextResult = driver.inLiteralTextResult(m_loc);
		int realLineNumber = driver.getLineNumber(m_loc, inLiteralTextResult, string);
		
		// output character (no debugging)
		if (!driver.m_debugging) {
			if (!driver.getConsole()) {
				driver.characters(driver.getObjPtr(), realLineNumber, string);
			}
			return;
		}
		
		if (driver.inDefaultTemplate(m_loc)) {
			// no break points in built-in templates
			if (!driver.getConsole()) {
				driver.characters(driver.getObjPtr(), realLineNumber, string);
			}
			return;
		}
		
		if (!inLiteralTextResult) {
			// not literal text: one break point for the whole text
			driver.handleBP(realLineNumber, sysId);
			if (!driver.getConsole()) {
				driver.characters(driver.getObjPtr(), realLineNumber, string);
			}
		}
		else {
			// literal text
			
			// for each line -- create bp and send characters
			int lastpos = 0;
			int pos = string.indexOf('\n', lastpos);
			int l = 0;
			boolean ignoreLiteralTextResult = driver.ignoreLiteralTextResult(m_loc);
			
			while (pos != -1) {
				String strToDisplay = string.substring(lastpos, pos+1);  // get substring to current line end
				int line_num = realLineNumber + l; // lines counter
				l++;
				lastpos = pos + 1;
				pos = string.indexOf('\n', lastpos); // position new next line end
				// The break point is handled before the line is sent, so a stop happens before
				// that line appears in the output.
				driver.handleBP(line_num, sysId);
				// When the driver says to ignore literal text, break points still fire but the
				// text itself is not forwarded.
				if (!ignoreLiteralTextResult) {
					if(!driver.getConsole()) {
						driver.characters(driver.getObjPtr(), line_num, strToDisplay);
					}
				}
			}
			
			// send last content if it is not empty
			String str = string.substring(lastpos);
			// Text ending in a newline leaves an empty remainder, so no extra break point is
			// raised for the line after it.
			if (!str.equals("")) {
				driver.handleBP(realLineNumber + l, sysId);
				if (!ignoreLiteralTextResult) {
					if (!driver.getConsole()) {
						driver.characters(driver.getObjPtr(), realLineNumber + l, str);
					}
				}
			}
		}
	}   // characters
	
	/*--------------------------------------------------------------------------------
	 *	ignorableWhitespace
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void ignorableWhitespace (char ch[], int start, int length)
					throws SAXException {
		// Whitespace goes through the same break point and line-splitting path as ordinary text.
		characters(ch, start, length);
	}   // ignorableWhitespace
	
	/*--------------------------------------------------------------------------------
	 *	processingInstruction
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void processingInstruction (String target, String data)
				throws SAXException {
		
		// This Saxon warning PI is not forwarded; instead a SAXException with message "continue"
		// propagates out to whatever delivered the event.
		if (target.equals("saxon:warning") && data.equals("Output suppressed because it is not well-formed"))    {
			throw new SAXException("continue");
		}
		
		// output processing instruction
		int lineNumber = driver.getLineNumber(m_loc, false, null);
		
		if (!driver.getConsole()) {
			driver.processingInstruction(driver.getObjPtr(), lineNumber, target, data);
		}
		
	}   // processingInstruction
	
	/*--------------------------------------------------------------------------------
	 *	skippedEntity
	 *	(from interface "ContentHandler")
	 *-------------------------------------------------------------------------------*/
	public void skippedEntity (String name) throws SAXException {}
	/*--------------------------------------------------------------------------------
	 *	comment
	 *	(from interface "LexicalHandler")
	 *-------------------------------------------------------------------------------*/
	public void comment(char[] ch, int start, int length) throws SAXException {
		
		// Comments use the locator line without text adjustment, like processing instructions and
		// end tags.
		int lineNumber = driver.getLineNumber(m_loc, false, null);
		String string = new String (ch, start, length);
		
		if (!driver.getConsole()) {
			driver.comment(driver.getObjPtr(), lineNumber, string);
		}
		
	}   // comment
	
	/*---------------------------------------------------------------------------------
		endCDATA
		(from interface "LexicalHandler")
	---------------------------------------------------------------------------------*/
	public void endCDATA() throws SAXException {}
	
	/*---------------------------------------------------------------------------------
		endDTD
		(from interface "LexicalHandler")
	---------------------------------------------------------------------------------*/
	public void endDTD() throws SAXException {}
	
	/*---------------------------------------------------------------------------------
		endEntity
		(from interface "LexicalHandler")
	---------------------------------------------------------------------------------*/
	public void endEntity (String name) throws SAXException {}
	
	/*---------------------------------------------------------------------------------
		startCDATA
		(from interface "LexicalHandler")
	---------------------------------------------------------------------------------*/
	public void startCDATA() throws SAXException {}
	
	/*---------------------------------------------------------------------------------
		startDTD
		(from interface "LexicalHandler")
	---------------------------------------------------------------------------------*/
	public void startDTD(String name, String publicId, String systemId) throws SAXException {}
	
	/*---------------------------------------------------------------------------------
		startEntity
		(from interface "LexicalHandler")
	---------------------------------------------------------------------------------*/
	public void startEntity(String name) throws SAXException {}

}  // class ProcessorOutputHandler
