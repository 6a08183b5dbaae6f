/*
 * Maps Saxon construct codes to tag strings and turns string parameter values into typed query
 * parameters. It also offers two small helpers for nodes and instructions. `tag` works in two
 * modes: response mode always yields a printable name, while internal mode returns null for codes
 * that have no source tag. `parseParameters` compiles each value as an XQuery expression and binds
 * the result into the caller's dynamic context. Trace output goes to standard output only when the
 * TRACE system property is set.
 */
package com.pelvinix.debugger.saxon;

import com.pelvinix.debugger.utils.StaticHelpers;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.style.StandardNames;
import net.sf.saxon.trace.InstructionInfo;
import net.sf.saxon.trace.Location;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.UntypedAtomicValue;

/**
 * Some helpers for handling Saxon
 * 
 */
public class SaxonHelpers
{
	/**
	 * Non-null only when the TRACE system property is set; every log write in this class is
	 * guarded by a null check.
	 */
	private static final PrintStream m_log = (System.getProperty("TRACE") != null) ? System.out : null; 

	/** 
	* Get a tag description for the given opcode
	* @param opcode an internal Saxon opcode
	* @param forResponse if true, it is being used for the response; if false, it is being used for internal processing
	* @return a tag string, or null if the opcode has no string equivalent
	**/
	public static String tag ( int opcode, boolean forResponse )
	{
		String tag;
		
		// Codes below 1024 are standard names; in response mode a null or empty name becomes "#"
		// plus the code, e.g. a code 5 with no name gives "#5", while internal mode passes null or
		// empty through.
		if ( opcode < 1024 ) {
			tag = StandardNames.getDisplayName( opcode );
			if ( forResponse && ( tag == null || tag.length() == 0 ) )
				tag = "#" + opcode;
		}
		else {
			// In internal mode several locations get the short keyword instead of the response
			// name, e.g. FOR_EXPRESSION gives "for" rather than "for-expression", and locations
			// with no source construct give null.
			switch ( opcode ) {
			case Location.CONTROLLER :
				tag = forResponse ? "controller" : null;
				break;

			case Location.EXTENSION_INSTRUCTION :
				tag = "extension-instruction";
				break;

			case Location.LITERAL_RESULT_ELEMENT :
				tag = forResponse ? "literal-result-element" : "element";
				break;

			case Location.LITERAL_RESULT_ATTRIBUTE :
				tag = forResponse ? "literal-result-attribute" : "attribute";
				break;
				
			case Location.FUNCTION_CALL :
				tag = "function-call";
				break;

			case Location.BUILT_IN_TEMPLATE :					// built-in template call
				tag = forResponse ? "built-in-template" : null;
				break;

			case Location.XPATH_IN_XSLT :
				tag = forResponse ? "xpath-in-xslt" : null;
				break;

			case Location.FOR_EXPRESSION :
				tag = forResponse ? "for-expression" : "for";
				break;

			case Location.LET_EXPRESSION :
				tag = forResponse ? "let-expression" : "let";
				break;
			
			case Location.RETURN_EXPRESSION :
				tag = forResponse ? "return-expression" : "return";
				break;
				
			case Location.IF_EXPRESSION :
				tag = forResponse ? "if-expression" : "if";
				break;
				
			case Location.THEN_EXPRESSION :
				tag = forResponse ? "then-expression" : "then";
				break;
				
			case Location.ELSE_EXPRESSION :
				tag = forResponse ? "else-expression" : "else";
				break;
				
			case Location.WHERE_CLAUSE :
				tag = "where";
				break;
				
			case Location.ORDER_BY_CLAUSE :
				tag = forResponse ? "order-by-clause" : "sort";
				break;
				
			case Location.TYPESWITCH_EXPRESSION :
				tag = forResponse ? "typeswitch-expression" : "typeswitch";
				break;
				
			case Location.CASE_EXPRESSION :
				tag = "case";
				break;
				
			case Location.DEFAULT_EXPRESSION :
				tag = forResponse ? "default-expression" : "default";
				break;
				
			case Location.VALIDATE_EXPRESSION :
				tag = forResponse ? "validate-expression" : "validate";
				break;
				
			case Location.FILTER_EXPRESSION :
				tag = forResponse ? "filter-expression" : null;
				break;
				
			case Location.PATH_EXPRESSION :
				tag = forResponse ? "path-expression" : null;
				break;
				
			case Location.TRACE_CALL :
				tag = forResponse ? "trace-call" : "user-trace";
				break;
				
			case Location.SAXON_EVALUATE :
				tag = forResponse ? "saxon-evaluate" : null;
				break;
				
			case Location.SAXON_HIGHER_ORDER_EXTENSION_FUNCTION :
				tag = forResponse ? "saxon-higher-order-extension-function" : null;
				break;
				
			case Location.SAXON_SERIALIZE :
				tag = forResponse ? "saxon-serialize" : null;
				break;

			case Location.SORT_KEY :
				tag = forResponse ? "sort-key" : null;
				break;
				
			case Location.GROUPING_KEY :
				tag = forResponse ? "grouping-key" : null;
				break;
				
			case Location.LAZY_EVALUATION :
				tag = forResponse ? "lazy-evaluation" : null;
				break;
				
			case Location.PATTERN :
				tag = forResponse ? "pattern" : null;
				break;

			case Location.XPATH_EXPRESSION :
				tag = forResponse ? "xpath-expression" : null;
				break;

			// Unrecognised location codes follow the same rule as unnamed standard names: "#" plus
			// the code for responses, null internally.
			default:
				if ( forResponse )
					tag = "#" + opcode;
				else
					tag = null;
				break;
			}			
		}

		return tag;
	}

	/**
	 * Parse the parameters and map them back into the context
	 * @param config
	 * 	the Saxon configuration
	 * @param parameters
	 * 	the parameters to parse
	 * @param baseURI
	 * 	some base URI so we can compile some fake query (maybe)
	 * @param context the dynamic query user DynamicQueryContext
	 */
	public static void parseParameters(
		Configuration config, HashMap parameters, String baseURI, DynamicQueryContext context)
	{
		//setup a fake query context
		Iterator iterator = parameters.keySet().iterator();
		// Each value's toString text is treated as query source, so its meaning depends on XQuery
		// syntax rather than on the Java type stored in the map.
		while (iterator.hasNext()) {
			String name = iterator.next().toString();
			String value = parameters.get(name).toString();
			
			if ( m_log != null ) {
				String debug = "parameter " + name + "=\"" + value + "\"" + "\r\n";
				try {
					// The trace line is written as UTF-8 bytes; encoding and write failures are
					// ignored so logging cannot stop parameter binding.
					m_log.write(debug.getBytes("utf-8"));
				}
				catch (UnsupportedEncodingException e1) {
				}
				catch (IOException e1) {
				}
			}
				
			AtomicValue result = null;
			SequenceIterator iter = null;
			XQueryExpression expr = null;
			SequenceExtent extent = null;
			
			// Fresh static and dynamic contexts are built per parameter, and the base URI is set
			// so relative URIs inside the value can resolve; e.g. "3" compiles to the integer 3
			// and "'abc'" to a string.
			try {
				StaticQueryContext staticContext = new StaticQueryContext(config);
				staticContext.setBaseURI(baseURI);
			
				DynamicQueryContext dynamicContext = new DynamicQueryContext(config);
				expr = staticContext.compileQuery(new StringReader(value));
			
				// The first item is fetched and a second next() checks that the sequence ends
				// there.
				iter = expr.iterator ( dynamicContext ).getAnother();
				Object o = iter.next();
				
				// Only a single atomic item is bound directly; an empty sequence, several items or
				// a node re-runs the expression from the start into an extent.
				if (o != null && iter.next() == null && o instanceof AtomicValue )
					result = (AtomicValue) o;
				else {
					// multiple objects etc., wrap in an extent
					extent = new SequenceExtent ( expr.iterator ( dynamicContext ) );
				}
			}
			catch (XPathException e) {
				// Text that fails to compile or evaluate, e.g. "hello world", is bound as an
				// untyped atomic value holding the raw text, so the parameter still gets a value.
				if ( m_log != null ) e.printStackTrace( m_log );
				result = new UntypedAtomicValue(value);
			}
			catch (IOException e) {
				if ( m_log != null ) e.printStackTrace( m_log );
				result = new UntypedAtomicValue(value);
			}
			
			// Exactly one of result and extent is set by this point, and the single atomic value
			// takes precedence.
			Object fin = result;
			if ( fin == null )
				fin = extent;
			
			context.setParameter(name, fin);					
		}
	}

	/**
	 * Reports whether the node has at least one item on axis 2, which the code labels the
	 * attribute axis; an XPathException counts as no attributes.
	 */
	public static boolean hasAttributes(NodeInfo p) {
		try {
			// attribute axis
			SequenceIterator iter = p.iterateAxis((byte) 2).getAnother();
			Object o = iter.next();
			return o != null;
		}
		catch (XPathException e) {
			return false;
		}
	}

	/**
	 * Empty text is returned when the property is absent or its string form is empty; otherwise
	 * the property name and text are formatted by StaticHelpers.makeAttribute.
	 */
	public static String makeAttribute(InstructionInfo instruction, String propertyName) {
		Object object = instruction.getProperty ( propertyName );
		if ( object == null )
			return "";
		
		String string = object.toString();
		if ( string.length() == 0 )
			return "";
		
		return StaticHelpers.makeAttribute(propertyName, string);
	}

}
