package com.pelvinix.adapter.edi;

import com.obdelor.stylus.io.StylusFileFactory;
import com.obdelor.stylus.io.StylusFileHelpers;
import com.pelvinix.adapter.InvalidFormatException;
import com.pelvinix.adapter.io.AdapterHandler;
import com.pelvinix.adapter.io.NullOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Properties;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base class of the EDI dialects, used both when parsing EDI and when
 * generating EDI from SAX events.
 */
public class Dialect extends AdapterHandler {

	/** EDI parser */
    protected Parser m_parser;
    
    /** destination stream */
    protected OutputStream m_out;

    /** EDI character encoding; default is US-ASCII */
    protected String m_encoding = "US-ASCII";
    /** sequences of characters to emit at the end of each EDI segment on output; default is none */
    protected String m_segmentEol = null;
    /** default'ed base year for 6-digit dates; default is 80 */
    protected int m_century = 80;
    /** true if setup segment is to be emitted; default is true */
    protected boolean m_dosetup = true;

    /** number of digits in the XML tag that give the item sequence */
	private int m_tagDigits = 2;
    /** extra settings */
    private Properties m_extras = null;

    /** the XML document depth (of the current element) */
    private int m_depth;
    /** the element repetition number, starting at 1 */
    private int m_ecount;
    /** the component repetition number, starting at 1 */
    private int m_scount;
    /** set for the first component of each composite */
    private boolean m_third = false;
    /** buffer-accumulator for emitting only non-empty composite elements */
    private StringBuffer m_forth = null;
    /** text accumulated */
    protected StringBuffer m_chars;

    /** name of the EDI or other segment being generated */
    protected String m_segname = null;
    /** false if segment names are known to be short (no lowercase letters) */
    protected boolean m_longNames = true;
    /** container for segment name reassignment */
    protected Properties m_longSegs = null;

    /** component separator */
    private byte m_component = 0;
    /** element separator */
    private byte m_element = 0;
    /** decimal separator */
    private byte m_decimal = 0;
    /** release character */
    private byte m_release = 0;
    /** element repeat separator */
    private byte m_repeat = 0;
    /** segment separator */
    private byte m_segment = 0;
    /** tertiary separator */
    private byte m_tertiary = 0;

    /** cached Class objects, looked up with Class.forName() */
    static Class dialectClass, stringClass, streamResultClass;

    /** To avoid being instantiated directly. */
    protected Dialect() {
    	
    }
    
	/** To be instantiated by subclasses. @param sr underlying parser */
	Dialect(Parser sr) {
		// Parsing instances have no output stream; the SAX handlers below need the stream
		// constructor.
		super();
		m_parser = sr;
	}

	/** To be instantiated by subclasses. @param out destination stream */
	Dialect(OutputStream out) {
		super();

		// Writing instances have no parser; hasComponents and the getNext* helpers need the parser
		// constructor.
		m_out = out;
	}

	/**
	 * Whether a parser seeing this sequence of segments on input is of this type.
	 * @param buffer the UNA/S, UNB/Y, UIB/I or equivalent message-start matter, excluding char controls
	 * @return the beginning sequence for a message; null if the buffer does not look right
	 */
	String getMessageStart(StringBuffer buffer) {
		// Subclasses must override this; the base class throws.
		throw new RuntimeException();
	}

	/**
	 * Whether a parser seeing this sequence of segments on input is of this type.
	 * @param buffer the UNE, UNZ, UIZ or equivalent message-ending matter, excluding char controls
	 * @return the ending sequence for the message; null if the buffer does not look right
	 */
	String getMessageEnd(StringBuffer buffer) {
		throw new RuntimeException();
	}

	/**
	 * Whether the segment name corresponds to an interchange reset.
	 * @param segmentName the segment name
	 * @return true if the segment name is reserved for interchange-resetting
	 */
	boolean isReset(StringBuffer segmentName) {
		return false;
	}

	/**
	 * Verify and decode the start of a version.
	 * @param buffer message-start matter
	 * @return the current state of the parser
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	int sniffVersion(StringBuffer buffer)
	throws IOException, InvalidFormatException {
	    return m_parser.getState();
	}

	/**
	 * Verify and decode the start of a version's message.
	 * @param buffer message-start matter
	 * @return the current state of the parser
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	int sniffMessage(StringBuffer buffer)
	throws IOException, InvalidFormatException {
	    return m_parser.getState();
	}

	/**
	 * Verify and decode the rest of a segment.
	 * @param buffer message-start matter
	 * @return the current state of the parser
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	int sniffContent(StringBuffer buffer)
	throws IOException, InvalidFormatException {
	    return m_parser.getState();
	}

	/**
	 * Verify and decode the closing part of a message.
	 * @param buffer message-closure matter
	 * @return the current state of the parser
	 * @throws IOException
	 * @throws InvalidFormatException
	 */
	int sniffClosing(StringBuffer buffer)
	throws IOException, InvalidFormatException {
	    return m_parser.getState();
	}

	/**
	 * The one-letter code of the dialect.
	 * @return the code
	 */
	public char getCode() {
		throw new RuntimeException();
	}

	/**
	 * The display name of the dialect.
	 * @return the name
	 */
	public String getName() {
		throw new RuntimeException();
	}

	/**
	 * Set the characters to emit at the end of each segment on output.
	 * @param eol the characters; null for none
	 */
	public void setSegmentEol(String eol) {
	    m_segmentEol = eol;
	}

	/**
	 * Set century for 6-digit dates.
	 * @param year the 1900's year to use as the base
	 */
	public void setCentury(int year) {
	    m_century = year;
	}

	/**
	 * Set whether an UNA segment is to be emitted.
	 * @param setup true if a setup segment should be emitted, when applicable
	 */
	public void setEmitSetupSegment(boolean setup) {
	    m_dosetup = setup;
	}

	/**
	 * Fetch the EANCOM editing status.
	 * @return a warning regarding the EANCOM status; null if not applicable
	 */
	public String getEANCOM() {
		return null;
	}

	/////////////////////////////////    U T I L I T I E S    ///////////////////////////////////////////////

	/**
	 * List available versions.
	 * Meant for UIs.
	 * @return a list of the versions for the associated syntax
	 */
	public static String getVersions() {
		throw new RuntimeException();
	}

	/**
	 * List available message types for a version.
	 * Meant for UIs.
	 * @param version the version desired
	 * @return a well-formatted list of message types
	 */
	public static String getMessages(String version) {
		throw new RuntimeException();
	}

	/**
	 * Provides a schema for a standard message.
	 * Meant for UIs. Wraps a call to {@link #getSchema(StreamResult, int, boolean, boolean, String, String)}.
	 * @param version the version desired
	 * @param type the message type, whatever that is; null or an empty string would do it
	 * @param loops true if a call tag is to be used instead of providing an inline copy
	 * @param fields true if all the fields of segments should also be defined
	 */
	public static String getSchema(String version, boolean isPI, boolean loops, boolean fields, String where, String type) {
		throw new RuntimeException();
	}

	/**
	 * Provides a schema for a doc of a standard message.
	 * @param version the version desired
	 * @param type the message type, whatever that is; null or an empty string would do it
	 * @param loops true if a call tag is to be used instead of providing an inline copy
	 * @param fields true if all the fields of segments should also be defined
	 * @exception IOException if filters cannot be found or used
	 */
	public static void getSchema(StreamResult xml, int tag, boolean loops, boolean fields, String version, String type)
	throws FileNotFoundException, IOException {
	}

	/**
	 * Sets the number of digits in the element tags that give the item sequence.
	 * Defaults to two. With zero, the sequence is taken after the last dot of the tag.
	 * @param n the number of digits to use
	 */
	public void setTagDigits(int n) {
		m_tagDigits = n;
	}

	/**
	 * Provides access to the extra settings.
	 * @return the settings
	 */
	Properties getExtras() {
		return m_extras;
	}

	/**
	 * Sets the extra settings.
	 * @param extras the settings
	 */
	void setExtras(Properties extras) {
		m_extras = extras;
	}

	/**
	 * Utility for the subclasses.
	 * Throws an exception if sometning required isn't found.
	 * @param prefix resource prefix; its first letter names the syntax, its second the kind of object
	 * @param version the version in use
	 * @param name some object, like a segment name
	 * @param required true if an exception should be thrown in the case of nothing being found
	 * @return the resource noted; null if not found and not required
	 * @exception FileNotFoundException if something not found and required
	 */
	public InputStream getResource(String prefix, String version, String name, boolean required)
	throws FileNotFoundException {
		StringBuffer b = new StringBuffer(32);

		b.append(prefix);
		b.append('-');
		b.append(version);
		if (name != null) {
			b.append('-');
			b.append(name);
		}
		b.append(".properties");
		// For example prefix "ES", version "D96A" and name "BGM" give "ES-D96A-BGM.properties".
		// The prefix must have at least two characters.
		String cname = b.toString();

		InputStream is = getResource(cname);
		if (is != null) {
			return is;
		}
		// Only table lookups (second prefix letter 'T') retry under version "ALL". The retry
		// passes required false, so the error below is raised once and names the original version.
		// ALL and ADD are not retried, which ends the recursion.
		if (prefix.charAt(1) == 'T' && !version.equals("ALL") && !version.equals("ADD")) {
			is = getResource(prefix, "ALL", name, false);			// try one more time, looking in table ALL
		}

		if (is == null && required){

			String typ = null;
			String spec = null;
			switch(prefix.charAt(0)) {
			case 'X':
				typ = "X12";
				spec = "XSB-004010.properties";
				break;
			case 'E':
				typ = "EDIFACT";
				spec = "ESH-30000.properties";
				break;
			case 'T':
				typ = "TRADACOMS";
				break;
			case 'H':
				typ = "HL7";
				break;
			case 'O':
				typ = "ODETTE";
				break;
			case 'I':
				typ = "IATA";
				spec = "ISB-051.properties";
				break;
			default:
				break;
			}
			// A known resource of the syntax is opened first to tell a missing syntax jar apart
			// from a missing entry, then closed right away.
			if (spec != null) {
				is = getResource(spec);	// probe whether the syntax resources are reachable at all
				if (is == null) {
					throw new FileNotFoundException(typ + " resources not reachable. Check classpath for " + typ + ".jar");
				}
				try {
					is.close();
				}
				catch(IOException x) {
				}
			}
			b = new StringBuffer(100);

			b.append("No ");
			b.append(typ == null ? "EDI" : typ);
			b.append(' ');
			switch(prefix.charAt(1)) {
			case 'M':
				b.append("message");
				break;
			case 'G':
				b.append("loop");
				break;
			case 'S':
				b.append("segment");
				break;
			case 'E':
				b.append("element");
				break;
			case 'T':
				b.append("table");
				break;
			default:
				b.append("object");
				break;
			}
			if (name != null) {
				b.append(" \"");
				b.append(name);
				b.append('"');
			}
			b.append(" entry was found for release ");
			b.append(version);
			b.append(" (resource ");
			// Drops the 11-character ".properties" suffix.
			b.append(cname.substring(0, cname.length() - 11));
			b.append("). Likely the specific version is not recognized. Try disabling some of the validation options.");

			throw new FileNotFoundException(b.toString());
		}

		return is;
	}

	/**
	 * Finds the named resource somewhere on the CLASSPATH, or in the bin directory.
	 * @param name path and name of the resource
	 * @return the open stream with the data
	 */
	public static InputStream getResource(String name) {
		InputStream is = null;
		ClassLoader cl = ((dialectClass == null ?
				(dialectClass = classForName("com.pelvinix.adapter.edi.Dialect")) : dialectClass)).getClassLoader();

		// Loaders are tried in order: this class's own, the adapter loader, the thread context
		// loader, then the system loader. The first stream found is kept.
		if (cl != null) {
			is = cl.getResourceAsStream(name);
		}
		if (is == null) {
			cl = StylusFileFactory.getAdapterClassLoader();
			if (cl != null) {
				is = cl.getResourceAsStream(name);
			}
		}
		if (is == null) {
			cl = Thread.currentThread().getContextClassLoader();
			if (cl != null) {
				is = cl.getResourceAsStream(name);
			}
		}
		if (is == null) {
			cl = ClassLoader.getSystemClassLoader();
			if (cl != null) {
				is = cl.getResourceAsStream(name);
			}
		}
		// a file in the bin directory is preferred over the system class loader's copy
		try {
			// A file of that name in the bin directory is returned in place of any class-loader
			// stream found above.
			InputStream fis = new FileInputStream(new File(StylusFileHelpers.getBinDir(), name));
			if (is != null) {
				try {
					is.close();
				}
				catch(IOException x) {
				}
			}
			return fis;
		} catch (FileNotFoundException fnfe) {
			return is;
		}
	}

	/**
	 * Tests every table against the getSchema(), discarding the output but (if the filters work)
	 * catching and reporting back on tables that cannot be converted.
	 * Members of the genre must implement getVersions(), getMessages() and
	 * the StreamResult version of getSchema(); otherwise, 1 is returned.
	 * @return the number of tables bad found
	 */
	int test() {
		StreamResult xml = new StreamResult(new NullOutputStream());
		Method g;
		String m;
		int i, bad;

		try {
			Class c = getClass();
			
			// The methods are looked up on the runtime class, so a subclass's static getVersions,
			// getMessages and getSchema are used. If the subclass has none, the base methods throw
			// and the catch clauses below lead to a result of 1.
			m = (String)c.getMethod("getVersions").invoke(null);
			g = c.getMethod("getMessages", new Class[] {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass});
			// The whole version list is passed to getMessages as its version argument.
			m = (String)g.invoke(null, new Object [] {m});
			g = c.getMethod("getSchema", new Class[] {streamResultClass == null ? (streamResultClass = classForName("javax.xml.transform.stream.StreamResult")) : streamResultClass, int.class, boolean.class, boolean.class, 
					stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, 
					stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass});

			bad = 0;								// the number of tables that definitively don't go
			String v, a = "";
			while(m != null && bad < 50) {			// this is meant to be human read; abort after 50
				i = m.indexOf('\n');
				String s = i == -1 ? m : m.substring(0, i);
				m = i == -1 ? null : m.substring(i + 1);
				i = s.indexOf('=');
				v = s.substring(0, i);
				// The version name is printed once per run of its lines, followed by a dot for
				// each converted table.
				if (!a.equals(v)) {
					if (a.length() > 0) {
						System.out.println();
					}
					a = v;
					System.out.print(v);
					System.out.flush();
				}

				// Each line must hold at least two '=' signs: the text before the first is the
				// version, and the text between the first and second is the message type. Tag 99
				// is passed with loops and fields both true.
				Object[] o = new Object[] {(Object)xml, new Integer(99), Boolean.TRUE, Boolean.TRUE, v, s.substring(i + 1, s.indexOf('=', i + 1))};

				try {
					g.invoke(null, o);
					System.out.write('.');
				}
				catch (Throwable t) {
					// A failing table prints its line and stack trace and counts toward the limit
					// of 50.
					System.err.println("{" + s + "}");
					t.printStackTrace(System.err);
					System.out.println();
					bad++;
				}
			}
			System.out.println();

			return bad;
		}
		catch(SecurityException se) {
			se.printStackTrace(System.err);
		}
		catch(IllegalArgumentException iae) {
			iae.printStackTrace(System.err);
		}
		catch(NoSuchMethodException nsme) {
			nsme.printStackTrace(System.err);
		}
		catch(IllegalAccessException iae) {
			iae.printStackTrace(System.err);
		}
		catch(InvocationTargetException ite) {
			ite.printStackTrace(System.err);
		}
		return 1;
	}

	private static char m_sysdec = 0;

	/**
	 * Returns the normal float/double separator for the locale in use.
	 * @return s separator character
	 */
	public static char getSystemDecimal() {
		// Cached after the first call. If the locale's format is not a DecimalFormat, '.' is used.
		if (m_sysdec == 0) {
			NumberFormat nf = NumberFormat.getNumberInstance();
			DecimalFormatSymbols dfs = null;

			if (nf instanceof DecimalFormat) {
				dfs = ((DecimalFormat)nf).getDecimalFormatSymbols();
			}
			if (dfs != null) {
				m_sysdec = dfs.getDecimalSeparator();
			}
		}
		if (m_sysdec == 0) {
			m_sysdec = '.';
		}
		return m_sysdec;
	}

	/**
	 * Retrieves the named segment from the parsing tables.
	 * Use this method only when parsing; when composing a specific tag is needed.
	 * @param segmentName the segment name
	 * @param loopIndex the sequence number of the segment
	 * @return the segment, as found by the parser
	 */
	public String getSegment(String segmentName, int loopIndex) {
		// The parser key is the name and the index joined by a dot, e.g. "BGM.1".
		return m_parser.getSegment(new StringBuffer().append(segmentName).append('.').append(loopIndex).toString());
	}

	/**
	 * Whether a buffer has component separators that haven't been escaped.
	 * @param content buffer to examine
	 * @param eptr position within the buffer to start
	 * @return true if any components separators separator were found
	 */
	boolean hasComponents(StringBuffer content, int eptr) {
		char c;
		char esc = m_parser.getReleaseCharacter();
		char stp = m_parser.getComponentSeparator();

		// A release character skips the character after it, so an escaped separator is not
		// counted.
		while(eptr < content.length()) {
			c = content.charAt(eptr++);
			if (c == esc) {
				eptr++;
			}
			else if (c == stp) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Grabs the next EDIFACT component within a buffer.
	 * @param source buffer to scan
	 * @param comp buffer to fill
	 * @param eptr position within the source buffer to start
	 * @return the number of source characters consumed
	 */
	int getNextComponent(StringBuffer source, StringBuffer comp, int eptr) {
		char esc = m_parser.getReleaseCharacter();
		char stp = m_parser.getComponentSeparator();

		return getNextThing(source, comp, eptr, esc, stp);
	}

	/**
	 * Grabs the next EDIFACT element within a buffer.
	 * @param source buffer to scan
	 * @param comp buffer to fill
	 * @param eptr position within the source buffer to start
	 * @return the number of source characters consumed
	 */
	int getNextElement(StringBuffer source, StringBuffer comp, int eptr) {
		char esc = m_parser.getReleaseCharacter();
		char sep = m_parser.getElementSeparator();

		return getNextThing(source, comp, eptr, esc, sep);
	}

	/**
	 * Grabs the next piece, up to a specified symbol.
	 * @param source buffer to scan
	 * @param target buffer to fill
	 * @param eptr position within the source buffer to start
	 * @param esc escape character
	 * @param stp symbol to look for
	 * @return the number of source characters consumed
	 */
	protected int getNextThing(StringBuffer source, StringBuffer target, int eptr, char esc, char stp) {
		int tptr = eptr;						// save starting position
		char c;

		if (target.length() > 0) {
			target.delete(0, target.length());
		}
		while(eptr < source.length()) {			// go until end of source
			c = source.charAt(eptr);
			// Only a release character directly before the stop symbol is removed; a release
			// character before anything else is copied as is.
			if (c == esc && eptr < source.length() - 1 && source.charAt(eptr + 1) == stp) {
				eptr++;							// skip the escaped terminator
			}
			else {
				if (c == stp) {
					break;						// stop before an unescaped terminator
				}
			}
			target.append(source.charAt(eptr++));
		}

		// The count excludes the terminator, so the caller must step over it. For example "A?:B:C"
		// with '?' and ':' from 0 fills "A:B" and returns 4, which leaves position 4 at the
		// unescaped ':'.
		return eptr - tptr;
	}

	/**
	 * Whether a message element.
	 * @param name element name
	 * @return true if a leaf down deep
	 */
	protected boolean isMessageElement(String name) {
		return false;
	}

    /////////////////////////   X M L - I N T E R F A C E   ////////////////////////////////////////////

    /**
     * Handle the start of the document.
     * @throws SAXException
     */
    public void startDocument()
    throws SAXException {
        m_depth = 0;
    }

    /**
     * Handle an EDI processing instruction.
     * @param name processing instruction's target
     * @param data one-character value to use as the symbol
     * @throws SAXException
     */
    public void processingInstruction(String name, String data)
    throws SAXException {
        StringBuffer b = new StringBuffer();
        boolean b2 = doEDIPI(name, data, b);

        if (!b2) {
			super.processingInstruction(name, data);
        }
        else if (b.length() > 0) {
			// An EDI PI that cannot be applied is reported as a SAXException wrapping an
			// InvalidFormatException.
			throw new SAXException(new InvalidFormatException(b.toString()));
        }
    }

	/**
	 * Handle the start of an element.
	 * @param uri name space
	 * @param name of the element
	 * @param qname full name with name space
	 * @param attributes what it says
	 * @throws SAXException
	 */
	public void startElement(String uri, String name, String qname, Attributes attributes)
	throws SAXException {
	    // Text is reset at every element start and cleared at every end, so only text directly
	    // inside the innermost element reaches endElement3 or endElement4.
	    m_chars = new StringBuffer();
	    // GROUP_ elements and message elements neither change m_depth nor emit anything, so these
	    // wrappers do not shift the segment depth.
	    if (name.startsWith("GROUP_") || isMessageElement(name)) {
	        return;
	    }

		++m_depth;
		try {
			switch(m_depth) {

			case 1:
			    // content up to start of element #1
	            m_out.write(startElement1(uri, name, qname).getBytes(m_encoding));
				break;

			case 2:
				// at depth 2, detect whether segment names are long (contain lowercase letters)
				for(int i = 0; m_longNames && m_longSegs == null; i++) {
					if (i > name.length()) {
						break;
					}
					else if (i == name.length()) {
						m_longNames = false;
						break;
					}
	                else if (name.charAt(i) >= 'a') {
						if (name.charAt(i) <= 'z') {
							m_longSegs = new Properties();
							break;
						}
	                }
				}
				// The segment name is written at once; the element separators and values follow in
				// endElement at depth 3.
				m_segname = name;
	            if (m_longNames) {
	            }
	            m_out.write(m_segname.getBytes(m_encoding));
				m_ecount = 1;			// start counting element repeats
	    		break;

			case 3:
			    m_scount = 1;			// start counting component repeats
			    m_third = true;
			    m_forth = null;
	    		break;

			case 4:
			    // A child at depth 4 marks the depth-3 element as composite, so endElement writes
			    // m_forth rather than its own text.
			    m_third = false;
			    break;

			default:
	    		break;
			}
		}
		catch(IOException iox) {
			throw new SAXException(iox);
		}
	}

    /**
     * Handle the end of an element.
     * @param uri name space
     * @param name of the element
     * @param qname full name with name space
     * @throws SAXException
     */
	public void endElement(String uri, String name, String qname)
	throws SAXException {
	    String s;
	    int n;
	    if (name.startsWith("GROUP_") || isMessageElement(name)) {
	        m_chars.delete(0, m_chars.length());
	        return;
	    }

		try {
			switch(m_depth) {

			case 2:
				// write(int) writes the low byte, here the segment terminator.
				m_out.write(getSegment());
	            if (m_segmentEol != null) {
	                m_out.write(m_segmentEol.getBytes(m_encoding));
	            }
				break;

			case 3:
				if (m_tagDigits == 0) {
					// With zero digits the number after the last dot is used, e.g. "BGM.3" gives
					// 3. A tag without a dot must then be all digits.
					n = Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
				}
				else {
					// With m_tagDigits 2 and segment "BGM", tag "BGM03" gives n = 3. The digits
					// must directly follow the segment name.
					n = Integer.parseInt(name.substring(m_segname.length(), m_segname.length() + m_tagDigits));
				}
				// One element separator is written for each position up to n, so skipped elements
				// leave empty positions. For example m_ecount 1 and n 3 write three separators and
				// leave m_ecount at 4.
				while(m_ecount <= n) {
					m_out.write(getElement());
					m_ecount++;
				}
	            // m_third stays true only when no depth-4 child was seen; otherwise the composite
	            // text collected in m_forth is written instead.
	            if (m_third) {
		            s = endElement3(uri, name, qname, m_ecount);
					m_out.write(s.getBytes(m_encoding));
	            }
	            else {
	                // Components are collected with a separator in front of each, so the first
	                // separator is dropped. Tag "BGM0102" with m_scount 1 appends two separators,
	                // giving ":" plus the value after removal, i.e. an empty first component.
	                m_forth.deleteCharAt(0);		// remove leading component delimiter
	                m_out.write(m_forth.toString().getBytes(m_encoding));
	            }
				m_third = false;
	    		break;

			case 4:
				if (m_tagDigits == 0) {
					n = Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
				}
				else {
					// The component number follows the element number: with two digits and segment
					// "BGM", "BGM0102" yields 2.
					n = Integer.parseInt(name.substring(m_segname.length() + m_tagDigits, m_segname.length() + (m_tagDigits << 1)));
				}
	        	if (m_forth == null) {
	    	        m_forth = new StringBuffer();
	            }
				while(m_scount <= n) {
					m_forth.append((char)getComponent());
					m_scount++;
				}
				s = endElement4(uri, name, qname, m_ecount, m_scount);
				m_forth.append(s);
	    		break;

			default:
	    		break;
			}
		}
		catch(IOException iox) {
			throw new SAXException(iox);
		}

		// Depth is restored after output; the end of a depth-1 element writes nothing.
		--m_depth;

	    m_chars.delete(0, m_chars.length());
	}

	/**
	 * Handle the accumulation of a buffer of character data.
	 * @param buffer to accumulate
	 * @param index of first character to accumulate
	 * @param length of the buffer to accumulate
	 */
	public void characters(char[] buffer, int index, int length)
	throws SAXException {
		char c;

		while(--length >= 0) {
			c = buffer[index++];
			// Every data character equal to a separator or the release character is written with a
			// release character in front. The component symbol is checked only once it has been
			// assigned, so plain text never fixes it. The segment, element and release getters
			// assign their defaults here on first use.
			if (c == getSegment() || c == getElement() || c == getRelease() || (m_component != 0 && c == getComponent())) {
	            m_chars.append((char)getRelease());
			}
			m_chars.append(c);
		}
	}

	/**
	 * To be overridden if something at the start is needed.
	 * @param uri
	 * @param name
	 * @param qname
	 * @return the tokens, ending with an element delimiter (these are on input)
	 * @throws SAXException
	 * @throws IOException
	 */
	protected String startElement1(String uri, String name, String qname)
	throws SAXException, IOException {
		return "";
	}

    /**
     * To be overridden if anything needs to be added to the segment start.
     * @param uri
     * @param name
     * @param qname
     * @return the tokens, ending with an element delimiter (these are on input)
     * @throws SAXException
     * @throws IOException
     */
    protected String endElement3(String uri, String name, String qname, int count)
    throws SAXException, IOException {
        return removeSpace(m_chars);
    }

    /**
     * To be overridden if anything needs to be added to the element start.
     * @param uri
     * @param name
     * @param qname
     * @return the tokens, ending with an element delimiter (these are on input)
     * @throws SAXException
     * @throws IOException
     */
    protected String endElement4(String uri, String name, String qname, int ecount, int count)
    throws SAXException, IOException {
        return removeSpace(m_chars);
    }

    // acquisition/setting of separators

    /**
     * Fetches the per-message component separator character.
     * @return the separator
     */
    protected byte getComponent() {
        if (m_component == 0) {
        	m_component = best('c');
        }
        return m_component;
    }

    /**
     * Fetches the per-message element separator character.
     * @return the separator
     */
    protected byte getElement() {
    	if (m_element == 0) {
    		m_element = best('e');
    	}
        return m_element;
    }

    /**
     * Fetches the decimal separator character.
     * @return the separator
     */
    protected byte getDecimal() {
        if (m_decimal == 0) {
        	m_decimal = best('d');
        }
        return m_decimal;
    }

    /**
     * Fetches the per-message escape character.
     * @return the separator
     */
    protected byte getRelease() {
        if (m_release == 0) {
        	m_release = best('r');
        }
        return m_release;
    }

    /**
     * Fetches the per-message repetition character.
     * @return the separator
     */
    protected byte getRepeat() {
        if (m_repeat == 0) {
        	m_repeat = best('p');
        }
        return m_repeat;
    }

    /**
     * Fetches the per-message segment separator character.
     * @return the separator
     */
    protected byte getSegment() {
        if (m_segment == 0) {
        	m_segment = best('s');
        }
        return m_segment;
    }

    /**
     * Fetches the per-message tertiary separator character.
     * @return the separator
     */
    protected byte getTertiary() {
        if (m_tertiary == 0) {
        	m_tertiary = best('t');
        }
        return m_tertiary;
    }

    /**
     * Sets the per-message component separator character.
     * @param c the separator
     */
    private void setComponent(byte c) {
        if (m_component == 0) {
        	m_component = best('c', c);
        }
    }

    /**
     * Sets the per-message element separator character.
     * @param c the separator
     */
    private void setElement(byte c) {
    	if (m_element == 0) {
    		m_element = best('e', c);
    	}
    }

    /**
     * Sets the per-message decimal separator character.
     * @param c the separator
     */
    private void setDecimal(byte c) {
        if (m_decimal == 0) {
        	m_decimal = best('d', c);
        }
    }

    /**
     * Sets the per-message escape character.
     * @param c the separator
     */
    private void setRelease(byte c) {
        if (m_release == 0) {
        	m_release = best('r', c);
        }
    }

    /**
     * Sets the per-message repetition character.
     * @param c the separator
     */
    private void setRepeat(byte c) {
        if (m_repeat == 0) {
        	m_repeat = best('p', c);
        }
    }

    /**
     * Sets the per-message segment separator character.
     * @param c the separator
     */
    private void setSegment(byte c) {
        if (m_segment == 0) {
        	m_segment = best('s', c);
        }
    }

    /**
     * Sets the per-message tertiary separator character.
     * @param c the separator
     */
    private void setTertiary(byte c) {
        if (m_tertiary == 0) {
        	m_tertiary = best('t', c);
        }
    }

    // the rules for choosing a separator are to
    // 1) use the passed value when not conflicting, and
    // 2) use the preferred normal symbol most of the time
    // 3) use the first otherwise-unused symbol the rest of the time

    /**
     * Tries to set a character to the caller's requested separator, if any,
     * but substitutes some other character if there is a conflict.
     * @param which the separator type
     * @param hint requested value
     * @return the separator
     */
    private byte best(char which, byte hint) {
        // check the hint against other assigned separators
        if (hint != m_component && hint != m_element && hint != m_decimal && hint != m_release && hint != m_repeat
                && hint != m_segment && hint != m_tertiary) {
            // Unset separators are 0, so the hint is checked only against symbols already in use.
            return hint;							// the hint is OK
        }
        // the hint is no good; revert to normal determination
        return best(which);
    }

    /**
     * Returns whatever the preferred symbol might be for its type, modified
     * to avoid conflicts with symbols already assigned.
     * @param which type of separator desired
     * @return the separator character desired
     */
    private byte best(char which) {
        StringBuffer b;
        switch(which) {
        case 'c':
            b = new StringBuffer(":^;*+><");
            break;
        case 'd':
            b = new StringBuffer(9);
            // The locale's decimal separator is tried first, before ',' and '.'.
            b.append(getSystemDecimal());
            b.append(",.^_~'`:");
            break;
        case 'e':
            b = new StringBuffer("+^|*:;!$");
            break;
        case 'r':
            b = new StringBuffer("?^\\/!&$%");
            break;
        case 'p':
            b = new StringBuffer("~^&|:;'+");
            break;
        case 's':
            b = new StringBuffer("'^~>*+:&");
            break;
        case 't':
            b = new StringBuffer("&^~|:;'+");
            break;
        default:
            b = new StringBuffer("'^~>*+:&");
            break;
        }

        // Symbols already taken by other separators are removed from the candidates, so the first
        // remaining one is the conventional symbol when it is free. For example the component list
        // ":^;*+><" with ':' already used as the element separator yields '^'. Unset separators
        // are 0, which no list contains.
        yank(b, m_segment);
        yank(b, m_element);
        yank(b, m_release);
        yank(b, m_component);
        yank(b, m_decimal);
        yank(b, m_repeat);
        yank(b, m_tertiary);

        // This separator is still 0 here, so at most six others are set, and every list holds at
        // least eight candidates; one is left.
        return (byte)b.charAt(0);
    }
    
    /**
     * Removes a character from a buffer if it is there.
     * @param b buffer
     * @param c symbol to remove
     */
    private void yank(StringBuffer b, byte c) {
        for(int i = 0; i < b.length(); i++) {
            if (b.charAt(i) == (char)c) {
                b.deleteCharAt(i);
            }
        }
    }

    /**
     * Handler for in-document symbol settings as EDI-PIs.
     * @param target label of the PI
     * @param data value of the PI
     * @param error buffer to fill if there is a problem
     * @return true if the PI is an EDI symbol setting; the error buffer tells whether there is a problem
     */
    protected boolean doEDIPI(String target, String data, StringBuffer error) {
        // Empty data, or a target not starting with "edi_", is not an EDI PI.
        if (target == null || data == null || !target.startsWith("edi_") || data.length() == 0) {
            return false;
        }

        char m = ' ';
        if (target.equals("edi_segment")) {
        	m = 's';
        }
        else if (target.equals("edi_release")) {
        	m = 'r';
        }
        else if (target.equals("edi_element")) {
        	m = 'e';
        }
        else if (target.equals("edi_component")) {
        	m = 'c';
        }
        else if (target.equals("edi_repeat")) {
        	m = 'p';
        }
        else if (target.equals("edi_decimal")) {
        	m = 'd';
        }
        else if (target.equals("edi_tertiary")) {
        	m = 't';
        }
        else {
            // Unknown "edi_" targets return false, so processingInstruction passes them on to the
            // superclass.
            return false;
        }
        // The part after "edi_" names the symbol in any error message, e.g. "segment".
        byte c = (byte)decodeSymbol(target.substring(4), data, error);
        if (error.length() > 0) {
            return true;
        }

        switch(m) {
        case 'c':
        	// Setting a symbol again to the value it already has is accepted; only a different
        	// value is an error. The getters assign defaults lazily, so an EDI PI must come before
        	// the first segment or text that uses that symbol. If it comes later and differs from
        	// the default already chosen, it is reported as already set.
        	if (m_component != 0 && m_component != c) {
                error.append("The component symbol has already been set");
            }
            break;
        case 'd':
        	if (m_decimal != 0 && m_decimal != c) {
                error.append("The decimal symbol has already been set");
            }
            break;
        case 'e':
        	if (m_element != 0 && m_element != c) {
                error.append("The element symbol has already been set");
            }
            break;
        case 'r':
        	if (m_release != 0 && m_release != c) {
                error.append("The release symbol has already been set");
            }
            break;
        case 'p':
        	if (m_repeat != 0 && m_repeat != c) {
                error.append("The repeat symbol has already been set");
            }
            break;
        case 's':
        	if (m_segment != 0 && m_segment != c) {
                error.append("The segment symbol has already been set");
            }
            break;
        case 't':
        	if (m_tertiary != 0 && m_tertiary != c) {
                error.append("The tertiary symbol has already been set");
            }
            break;
        default:
            break;
        }
        if (error.length() > 0) {
            return true;
        }

        // The setters keep a value that is already assigned. best() may also replace the requested
        // symbol if another separator already uses it. So the symbol in effect can differ from the
        // PI's value without any error.
        switch(m) {
        case 'c':
            setComponent(c);
    		break;
        case 'd':
            setDecimal(c);
    		break;
        case 'e':
            setElement(c);
    		break;
        case 'r':
            setRelease(c);
    		break;
        case 'p':
            setRepeat(c);
    		break;
        case 's':
            setSegment(c);
    		break;
        case 't':
            setTertiary(c);
    		break;
        default:
    		break;
        }

        return true;
    }

	/**
	 * Extracts a character separator from a string.
	 * @param data string to work with
	 * @param error buffer to fill if a problem is found
	 * @param name label to use in an error message
	 * @return the character whose code is returned; and -1 if there is a problem
	 */
	public static int decodeSymbol(String name, String data, StringBuffer error) {
        error.delete(0, error.length());

        int c = -1;
        char d;
        loop:
        for(int ptr = 0; ptr < data.length(); ptr++) {
			// The character is stored in c before the case is chosen, so whitespace and plain
			// characters overwrite it and the scan goes on. Unless a backslash escape ends the
			// loop, the result is the last character of data. For example "+" gives '+', while "+
			// " ends on the space and is rejected below.
			switch(c = data.charAt(ptr)) {
			case ' ':
			case 9:
			case 10:
			case 13:
			case 12:
				break;
            // A backslash escape ends the scan. "\\" yields a backslash, and a lone backslash at
            // the end yields itself. An unknown escape letter is kept as a plain character and the
            // scan continues.
            case '\\':
				if (ptr == data.length() - 1) {
					break loop;
				}
				ptr++;
				switch(c = data.charAt(ptr)) {
				case '\\':
					break loop;
				case 'r':
					c = 13;
					break loop;
				case 'n':
					c = 10;
					break loop;
				case 'f':
					c = 12;
					break loop;
				case 't':
					c = 9;
					break loop;
				case 'b':
					c = 8;
					break loop;
				case '#':
					c = 0;
					ptr++;
					// Digits are read up to the first non-digit, so "\#" with no digits yields 0.
					while(ptr < data.length() && (d = data.charAt(ptr)) >= '0' && d <= '9') {
						c = c * 10 + d - '0';
						ptr++;
					}
					break loop;
				case 'x':
					c = 0;
					ptr++;
					while(ptr < data.length()) {
						d = data.charAt(ptr);
						if (d >= '0' && d <= '9') {
							d -= '0';
						}
						else if (d >= 'A' && d <= 'F') {
							d += 10 - 'A';
						}
						else if (d >= 'a' && d <= 'f') {
							d += 10 - 'a';
						}
						else {
							break;
						}
						c = c * 16 + d;
						ptr++;
					}
					break loop;
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
					c = 0;
					while(ptr < data.length() && (d = data.charAt(ptr)) >= '0' && d <= '7') {
						c = c * 8 + d - '0';
						ptr++;
					}
					break loop;
                default:
                	break;
				}
				break;
            default:
				break;
			}
        }
		// Only punctuation and control codes up to '~' are accepted. Space, digits, letters and
		// anything above '~' produce the error text and -1. For example "\x1F" gives 31 and the
		// octal "\35" gives 29, and both are accepted.
		if (c != ' ' && (c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && c <= '~') {
        	return c;
        }

        error.append('"');
        error.append((char) c);
        error.append("\" (\\u");
        error.append(Integer.toHexString(c));
        error.append(") not valid as a ");
        error.append(name);
        error.append(" symbol");
        return -1;
    }

	/**
	 * Removes leading and trailing white space from a StringBuffer.
	 * @param b buffer to trim
	 * @return the trimmed content
	 */
	protected String removeSpace(StringBuffer b) {
        // An empty or all-blank buffer gives "". Only space, newline, carriage return and tab are
        // trimmed.
        int a = 0;
        int z = b.length() - 1;
        while(a <= z && " \n\r\t".indexOf(b.charAt(a)) != -1) {
            a++;
        }
		while(a <= z && " \n\r\t".indexOf(b.charAt(z)) != -1) {
		    z--;
		}
		return b.substring(a, z + 1);
	}

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // Turns a missing class into an Error, so callers need no checked handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
