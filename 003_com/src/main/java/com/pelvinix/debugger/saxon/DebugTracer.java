package com.pelvinix.debugger.saxon;

import com.obdelor.stylus.CSaxon8Driver;
import com.pelvinix.debugger.utils.DebugDriver;
import com.pelvinix.debugger.utils.SourceLocatorHolder;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import net.sf.saxon.StandardErrorListener;
import net.sf.saxon.expr.Assignation;
import net.sf.saxon.expr.ForExpression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.instruct.Debugger;
import net.sf.saxon.instruct.FixedElement;
import net.sf.saxon.instruct.SlotManager;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trace.InstructionInfo;
import net.sf.saxon.trace.TraceListener;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ValidationException;

import org.xml.sax.SAXParseException;

class DebugTracer implements Debugger, DebugClient, ErrorListener, TraceListener
{
	private DebugDriver		m_driver;
	private DebugCommon		m_connect;
	private boolean			m_isXQuery;
	private boolean			m_isXSLT;

	private DebugTracer()
	{
	}

	public DebugTracer( DebugDriver driver )
	{
		m_driver = driver;
		m_isXQuery = driver.isXQuery();
		m_isXSLT = driver.isXSLT();
	}

	public void setConnect( DebugCommon connect )
	{
		m_connect = connect;
		m_connect.sendHello();
	}


	private PrintStream		m_out = System.err;
	private PrintStream		m_err = ( System.getProperty("TRACE") == null ) ? null : System.err;
	private NamePool		m_pool;
	private StringWriter	m_messages = new StringWriter();

	public SlotManager makeSlotManager()
	{
		return new SlotManager();
	}

	public void sendQuery( String baseUri, String query )
	{
		m_connect.sendQuery( baseUri, query );
	}

	public String sendResults( SequenceIterator results ) throws IOException, XPathException
	{
		return m_connect.sendResults( results );
	}

	public void sendError( Exception e )
	{
		m_connect.sendError( e );
	}

	public String getMessages()
	{
		return m_messages.toString();
	}

	private boolean m_popped = false;

	private void popper( TransformerException err, PrintStream out, boolean isWarning )
	{
		if ( m_popped )
			return;

		m_popped = true;
		
		String what = m_isXSLT ? "XSLT" : "XQuery";

		String errType;
		if ( err instanceof ValidationException )
			errType = "Validation error: ";
		else if ( isWarning )
			errType = "Warning: ";
		else
			errType = "Recoverable error: ";
			
		out.print ( '\u0007' );
		out.print ( "Use settings in the Saxon " );
		out.print ( what );
		out.print ( " Settings dialog box to control whether problems with the " );
		out.print ( what );
		out.println ( " code are treated as errors, warnings, or fatal errors." );

		out.print ( errType );
		if ( err.getLocator() != null ) {
			out.println ( StandardErrorListener.getLocationMessage(err) );
			out.print ( "  " );
		}
		out.println( StandardErrorListener.getExpandedMessage(err) );
	}

	public void warning( TransformerException err ) throws TransformerException
	{
		popper( err, m_out, true );
	}

	public void error( TransformerException err ) throws TransformerException
	{
		popper( err, m_out, false );
	}

	public void fatalError( TransformerException err ) throws TransformerException
	{
		if ( err instanceof XPathException ) {
			XPathException xerr = (XPathException) err;
			if ( xerr.hasBeenReported() )                // only report each error once
				return;
		}
		
		if ( m_messages.toString().length() == 0 ) {
			PrintWriter out = new PrintWriter ( m_messages );

			String errType;
			if ( err instanceof ValidationException )
				errType = "Validation error: ";
			else
				errType = "Error: ";

			out.print ( errType );
			out.println ( StandardErrorListener.getLocationMessage(err) );
			out.print ( "  " );
			out.println( StandardErrorListener.getExpandedMessage(err) );

			SourceLocator sl = err.getLocator();

			if ( sl == null ) {
				Throwable be = err.getException(); 
				if ( be instanceof SAXParseException )
					sl = new SourceLocatorHolder( (SAXParseException)be );
			}
			
			if ( sl != null ) 
				m_driver.setLastErrorLocator( sl );
		}
		
		if ( err instanceof XPathException ) {
			XPathException xerr = (XPathException) err;
			xerr.setHasBeenReported();                // only report each error once
		}
	}

	public void open()
	{
		if ( m_err != null )
			m_err.println( "*open()" );
	}

	public void close()
	{
		if ( m_err != null )
			m_err.println( "*close()" );
	}

	public void startCurrentItem( Item item )
	{
		// NOP
	}

	public void endCurrentItem( Item item )
	{
		// NOP
	}

	public void enter( InstructionInfo instruction, XPathContext context )
	{
		if ( m_connect.isNested() )
			return;

		m_connect.setSourceBackmap( instruction.getColumnNumber(), instruction.getLineNumber(), instruction.getSystemId() );
		m_pool = context.getController().getNamePool();

		if ( m_isXSLT ) {
			CSaxon8Driver xsltDriver = (CSaxon8Driver) m_driver;
			xsltDriver.entry( instruction, context );
		}
		else if ( m_isXQuery ) {
			String tag = getXQueryMethod ( instruction );
			if ( tag == null )
				return;

			if ( isXQueryFunction ( instruction ) )
				m_connect.sendEnterFunction( instruction.getColumnNumber(), instruction.getLineNumber(), tag, instruction.getSystemId() );

			m_connect.sendBreakpoint ( instruction, context );
		}
	}

	public void leave( InstructionInfo instruction )
	{
		if ( m_connect.isNested() )
			return;

		if ( m_isXSLT ) {
			int opcode = instruction.getConstructType();

			boolean isTemplate = ( SaxonHelpers.tag( opcode, false ) == null ) ? false : true;
			// opcodes below 1024 are standard names
			boolean isFunction = ( opcode < 1024 ) ? true : false;
			boolean isVariable = false;
			
			switch( opcode ) {				
			case 132 :
			case 149 :
			case 181 :
				isVariable = true;
				break;
				
			case 2005 :			// extension instruction
			case 2006 :			// literal result element
			case 2007 :			// literal result attribute
			case 2009 :			// function call
				isTemplate = true;
				isFunction = true;
				break;
			}

			if ( isFunction )
				m_connect.sendLeaveFunction( instruction.getColumnNumber(), instruction.getLineNumber(),
											(isVariable) ? "pop" : null, instruction.getSystemId() );

			if ( isTemplate ) {
				m_connect.sendProfilePop();
			}

			if ( opcode == 132 )
				m_connect.sendLeaveFunction( instruction.getColumnNumber(), instruction.getLineNumber(),
											null, instruction.getSystemId() );
		}
		else if ( m_isXQuery ) {
			if ( ! isXQueryFunction ( instruction ) )
				return;

			m_connect.sendLeaveFunction( instruction.getColumnNumber(), instruction.getLineNumber(),
				getXQueryMethod ( instruction ), instruction.getSystemId() );
		}
	}

	private String getXQueryMethod ( InstructionInfo instruction )
	{
		int opcode = instruction.getConstructType();
		String tag = SaxonHelpers.tag( opcode, false );
		if ( tag == null )
			return null;

		// We want to advertise something different from opcode.
		// We want the same tag as our source parser...
		if ( tag.startsWith ( "xsl:" ) )
			tag = tag.substring ( 4 );

		Object object = instruction.getProperty ( "expression" );
		if ( object instanceof Assignation ) {
			int nameCode = ((Assignation)object).getVariableNameCode();
			String name = m_pool.getDisplayName( nameCode );
			tag = tag + " $" + name;
		}
		else if ( object instanceof FixedElement && instruction.getObjectNameCode() != -1 ) {
			tag = "<" + m_pool.getDisplayName( instruction.getObjectNameCode() ) + ">";
		}
		else if ( opcode == 2009 ) {		// function call
			tag = m_pool.getDisplayName( instruction.getObjectNameCode() ) + "()";
		}

		return tag;
	}

	private boolean isXQueryFunction ( InstructionInfo instruction )
	{
		int opcode = instruction.getConstructType();

		String tag = SaxonHelpers.tag( opcode, false );
		if ( tag == null )
			return false;

		boolean isFunction = false;
		Object object = instruction.getProperty ( "expression" );

		if ( object instanceof Assignation ) {
			isFunction = isFunction || object instanceof ForExpression;
		} else if ( object instanceof FixedElement && instruction.getObjectNameCode() != -1 ) {
			isFunction = isFunction || false;
		}
		else {
			isFunction = opcode == 2009;		// function call
		}
			
		return isFunction;
	}
}
