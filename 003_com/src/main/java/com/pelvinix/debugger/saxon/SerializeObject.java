/*
 * Writes query results as text to a PrintWriter, optionally wrapping each item in an xqe:item
 * element that carries its kind and type, and keeps the source and data locations used for
 * back-mapping. serializeAnything dispatches on runtime type, recursing through iterators and
 * values until it reaches atomic values or nodes. Element and document nodes go through a Saxon
 * serializer, optionally behind a BackMapperProxy that is given this object as its mapper. Source
 * locations are recorded by setSourceBackmap, and the emit methods copy the current location into
 * the last-emitted fields.
 */
package com.pelvinix.debugger.saxon;

import com.pelvinix.debugger.utils.StaticHelpers;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.SerializerFactory;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.style.StandardNames;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.Type;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.Value;

/**
 * Handles response from query.
 */
class SerializeObject implements BackMapper
{
	/**
	 * Shared by the serializer pipeline and by QueryResult.serialize.
	 */
	private Configuration m_config;

	public SerializeObject(Configuration config, boolean showLabel) 
	{
		m_config = config;
		// The log stream is static but is reassigned from the TRACE property on each construction.
		m_log = ( System.getProperty("TRACE") != null ) ? System.out : null;
	}

	private static PrintStream m_log;
	/**
	 * Both property sets omit the XML declaration and the content-type meta; they differ only in
	 * indentation.
	 */
	static private Properties m_indent = new Properties();
	static private Properties m_normal = new Properties();
	static {
		m_indent.setProperty(OutputKeys.INDENT, "yes");
		m_indent.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		m_indent.setProperty("include-content-type", "no" );

		m_normal.setProperty(OutputKeys.INDENT, "no");
		m_normal.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		m_normal.setProperty("include-content-type", "no" );
	}

	/**
	* Serialize anything we can get our hands on, more or less. Useful debugging code.
	**/
	public void serializeAnything( PrintWriter out, String label, Object arg, boolean wrap, boolean backMap ) 
		throws XPathException
	{
		if ( m_log != null ) 
			m_log.println ( "serializeAnything(\"" + label + "\"," + ( ( arg == null ) ? "null" : arg.getClass().getName() )+ "," + ((wrap)?"true":"false") + "," + ((backMap)?"true":"false") + ");" );
		// A null argument writes nothing, not even a wrapper.
		if ( arg == null ) {
			return;
		}
		else if (arg instanceof AtomicValue) {
			serializeAtomicValue(out, (AtomicValue) arg, wrap);
		}
		else if (arg instanceof NodeInfo) {
			serializeNodeInfo(out, (NodeInfo) arg, wrap, backMap);
		}
		else if (arg instanceof SequenceIterator) {
			// getAnother restarts from the first item, and each item is serialized with the same
			// flags, so nested sequences are flattened into one run of items.
			SequenceIterator iter = ((SequenceIterator)arg).getAnother();
			Object o;
			while ( ( o = iter.next() ) != null )
				serializeAnything( out, label, o, wrap, backMap );
		}
		else if (arg instanceof ValueRepresentation) {
			// Any other value is converted to an iterator and handled by the iterator branch.
			serializeAnything ( out, label, Value.getIterator ( (ValueRepresentation) arg ), wrap, backMap );
		}
		else if (arg instanceof String) {                    // only for debuggery!
			out.print ( (String) arg );
		}
		else {
			// Unsupported types fail with an unchecked exception that names the label and the
			// class.
			throw new RuntimeException("Cannot serialize object \"" + label + "\" class=" + arg.getClass().getName() + " instance=" + arg.toString() );
		}
	}

	public void serializeAtomicValue( PrintWriter out, AtomicValue item, boolean wrap )
	{
		if ( wrap ) {
			out.print( '<' );
			out.print( "xqe" );
			out.print( ":item type=\"atomic\"" );
			// The primitive type code supplies both the typeName and namespaceURI attributes
			// through the standard-name tables.
			int type = item.getItemType(null).getPrimitiveType();
			out.print(" typeName=\"");
			out.print( StandardNames.getLocalName ( type ) );
			out.print("\" namespaceURI=\"");
			out.print( StandardNames.getURI ( type ) );
			out.print("\">");
		}

		// Only <, > and & are escaped; quotes are left as they are because the value is element
		// text.
		escape ( out, item.getStringValue() );
				
		if ( wrap ) {
			out.print ( "</" );
			out.print ( "xqe" );
			out.print ( ":item>" );
		}
	}

	public void serializeNodeInfo( PrintWriter out, NodeInfo item, boolean wrap, boolean backMap )
	{
		int type = item.getNodeKind();

		if ( wrap ) {
			// Clears the last-emitted source location before each wrapped node.
			resetSourceBackmap();
			out.print( '<' );
			out.print( "xqe" );
			out.print( ":item type=\"node\" subtype=\"" );
		}
		
		// When wrapping, each case finishes the subtype attribute and closes the start tag before
		// writing the content.
		switch ( type ) {
		case Type.DOCUMENT :	// 9
			if ( wrap )
				out.print( "document\">" );

			// Documents and elements share serializeElement, the only path that can apply
			// back-mapping.
			serializeElement( out, item, backMap );
			break;

		case Type.ELEMENT :		// 1
		{
			if ( wrap )
				out.print ( "element\">" );

			serializeElement( out, item, backMap );
		}
			break;

		case Type.ATTRIBUTE :	// 2
			if ( wrap ) {
				out.print ( "attribute\" name=\"" );
				out.print ( item.getDisplayName() );
				out.print ( "\">" );
			}
			escape ( out, item.getStringValue() );
			break;

		case Type.TEXT :		// 3
			if ( wrap )
				out.print ( "text\">" );

			escape ( out, item.getStringValue() );
			break;

		case Type.PROCESSING_INSTRUCTION :		// 7
			// Wrapped output carries the name as an attribute with escaped content; unwrapped
			// output writes a raw <?name content?> without escaping.
			out.print ( (wrap) ? "pi\" name=\"" : "<?" );
			out.print ( item.getLocalPart() );
			out.print ( (wrap) ? "\">" : " " );
			if ( wrap ) escape ( out, item.getStringValue() ); else out.print ( item.getStringValue() );
			if ( ! wrap ) out.print ( "?>" );
			break;

		case Type.COMMENT :		// 8
			// Comments are always written as XML comments, and "--" becomes "==" so the text
			// cannot end the comment early; e.g. "a--b" becomes <!--a==b-->.
			out.print ( (wrap) ? "comment\"><!--" : "<!--"  );
			out.print ( item.getStringValue().replaceAll("--","==") );
			out.print ( "-->" );
			break;

		default :
			if ( wrap )
				out.print ( "unknown\">" );
			escape ( out, item.getStringValue() );
			break;
		}
		
		if ( wrap ) {
			out.print( "</" );
			out.print( "xqe" );
			out.print( ":item>" );
		}
	}

	public void serializeElement( PrintWriter out, NodeInfo item, boolean backMap )
	{
		int type = item.getNodeKind();

		// back-mapping only applies to elements and documents
		if ( type != Type.ELEMENT && type != Type.DOCUMENT )
			backMap = false;
			
		Receiver serializer = null;
		PipelineConfiguration pipe = new PipelineConfiguration();
		pipe.setConfiguration( m_config );

		try {
			// If the serializer cannot be created, the stack trace is written inside an XML
			// comment and serializer stays null, so nothing else is written.
			serializer = SerializerFactory.getReceiver( new StreamResult(out), pipe, m_normal );
		} catch ( XPathException e ) {
			out.write( "<!--" );
			( StaticHelpers.cleanseStack ( e ) ).printStackTrace( out );
			if ( m_log != null ) e.printStackTrace( m_log );
			out.write( "-->" );
		}

		if ( serializer != null ) {
			// The proxy receives its receiver, pipeline and mapper before serialization runs, and
			// it is closed after serialization.
			if ( backMap ) {
				try {	
					BackMapperProxy proxy = new BackMapperProxy();
					proxy.setUnderlyingReceiver( serializer );
					proxy.setPipelineConfiguration( pipe );
					proxy.setMapper( this );

					QueryResult.serialize(item, proxy, m_normal, m_config);				
					proxy.close();
				} catch ( XPathException e ) {
					out.write( "<!--" );
					( StaticHelpers.cleanseStack ( e ) ).printStackTrace( out );
					if ( m_log != null ) e.printStackTrace( m_log );
					out.write( "-->" );
				}
			} else {
				try {
					// Errors on this plain path are written inside an XML comment.
					QueryResult.serialize(item, serializer, m_normal, m_config);
				} catch ( XPathException e ) {
					out.write( "<!--" );
					( StaticHelpers.cleanseStack ( e ) ).printStackTrace( out );
					if ( m_log != null ) e.printStackTrace( m_log );
					out.write( "-->" );
				}
			}
		}

	}

	/**
	 * Escapes text content character by character.
	 */
	private void escape( PrintWriter out, String value ) 
	{
		for ( int i = 0; i < value.length(); i++ ) {
			char c = value.charAt( i );
			if ( c == '<' ) out.print ( "&lt;" );
			else if ( c == '>' ) out.print ( "&gt;" );
			else if ( c == '&' ) out.print ( "&amp;" );
			else out.print ( c );
		}
	}

	/////// The following methods handle the back-mapping, cache last sent source line and file

	private String m_sourceSystemId = null;
	/**
	 * -1 marks that no line has been recorded.
	 */
	private int m_sourceLine = -1;

	private String m_sourceBackmapSystemId = null;
	private int m_sourceBackmapLine = -1;

	/** records the current source location **/
	public void setSourceBackmap( int column, int line, String uri ) 
	{
		// Only the URI and line are stored; the column argument is not kept.
		m_sourceSystemId = uri;
		m_sourceLine = line;
	}

	public String getSourceQuery()
	{
		
		StringBuffer ret = new StringBuffer ( "&file=" );
		ret.append( StaticHelpers.encodeURL ( m_sourceSystemId, true ) );
		ret.append( "&line=" );
		ret.append( m_sourceLine );
		
		return ret.toString();
	}
	
	/**
	 * Clears only the last-emitted pair; the current source location is kept.
	 */
	public void resetSourceBackmap()
	{
		m_sourceBackmapSystemId = null;
		m_sourceBackmapLine = -1;
	}
	
	/**
	 * Returns the back-map attributes for the current source location
	 */
	public String emitSourceBackmap()
	{
		// Copies the current location into the last-emitted fields, then builds `
		// xqe:backMapFile="escaped uri"`, a newline and `xqe:backMapLine="n"`, e.g.
		// backMapLine="7".
		m_sourceBackmapSystemId = m_sourceSystemId;
		m_sourceBackmapLine = m_sourceLine;

		StringBuffer ret = new StringBuffer( 100 );

		ret.append( ' ' );
		ret.append( "xqe" );
		ret.append( ':' );

		ret.append( "backMapFile" );
		ret.append( "=\"" );
		ret.append( StaticHelpers.escapeAttribute( m_sourceBackmapSystemId ) );
		ret.append( "\"\n" );

		ret.append( "xqe" );
		ret.append( ':' );

		ret.append( "backMapLine" );
		ret.append( "=\"" );
		ret.append( m_sourceBackmapLine );
		ret.append( '\"' );

		return ret.toString();
	}

	// data back-mapping state
	private String m_dataBackmapSystemId = null;
	private int m_dataBackmapLine = -1;

	private String m_dataSystemId = null;
	private int m_dataLine = -1;

	public void resetDataBackmap()
	{
		m_dataBackmapSystemId = null;
		m_dataBackmapLine = -1;
	}

	/** sets the data location behind the current data item from a node **/
	public void setDataBackmap( NodeInfo data ) 
	{
		if ( data == null )
			return;

		// A node has no column here, so -1 is passed.
		setDataBackmapImpl( -1, data.getLineNumber(), data.getSystemId() );
	}

	/** sets the data location behind the current data item from a locator **/
	public void setDataBackmap( SourceLocator locator ) 
	{
		if ( locator == null )
			return;

		setDataBackmapImpl( locator.getColumnNumber(), locator.getLineNumber(), locator.getSystemId() );
	}

	/** sets the data location behind the current data item **/
	public void setDataBackmap( int column, int line, String uri ) 
	{
		setDataBackmapImpl( column, line, uri );
	}

	/**
	 * Records the data location, treating an empty system id as null
	 */
	private void setDataBackmapImpl ( int column, int line, String uri ) 
	{
		// An empty URI is stored as null, so "" and null are treated the same way later.
		if ( uri != null && uri.length() == 0 )
			uri = null;

		m_dataSystemId = uri;
		m_dataLine = line;
	}

	/**
	 * Updates the cached data location; emits nothing
	 */
	public String emitDataBackmap()
	{
		// The cached pair is left unchanged only when the line matches and both system ids are
		// equal and non-null; a null data system id therefore always updates the cache. The method
		// returns empty text in every case.
		if ( m_dataBackmapLine == m_dataLine && 
								m_dataBackmapSystemId != null && m_dataBackmapSystemId.equals( m_dataSystemId ) ) {
			return "";
		}
		
		m_dataBackmapSystemId = m_dataSystemId;
		m_dataBackmapLine = m_dataLine;
		
		return "";
	}

}
