package com.pelvinix.debugger.saxon;

import com.pelvinix.debugger.utils.StaticHelpers;
import com.pelvinix.debugger.utils.UserStopException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.StackFrame;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.instruct.Bindery;
import net.sf.saxon.instruct.SlotManager;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.Navigator;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.sxpath.XPathEvaluator;
import net.sf.saxon.trace.InstructionInfo;
import net.sf.saxon.trans.IndependentContext;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.QNameValue;
import net.sf.saxon.value.Value;

/**
 Provide debugging and profiling info by sending XML to a Stylus Studio(r)
 debugger.
 Synchronously communicates via HTTP with debugger.
*/

class DebugRemote extends DebugCommon {

  protected String m_host;
  protected int m_port;

  /**
   Construct to send debugging info to a specified host/port.

   @param config the Saxon configuration.
   @param host the name of the host to send debugging info to.
     May be null.
     If the host name is null, empty or 'localhost', then the true host name will be used.
   @param port the port to send debugging info to.
   @param debug <code>true</code> if sending debugging info; otherwise
     <code>false</code> if only sending query.
   @param profile <code>true</code> if sending profiling info; otherwise
     <code>false</code>.
   */

  DebugRemote( Configuration config, String host, int port,
      boolean debug, boolean profile ) {

    super( config, debug, profile );

    m_host = host;
    m_port = port;

    // If host is null or "localhost", set host to this host.

    if ( m_host == null || m_host.length() == 0
        || m_host.equalsIgnoreCase( "localhost" ) ) {

      // A null, empty or "localhost" host is replaced by this machine's name, or by the literal
      // "localhost" when the local host cannot be found.
      m_host = (StaticHelpers.getLocalHost() == null) ?
          "localhost" : StaticHelpers.getLocalHost().getHostName();
    }

    if ( m_log != null ) {
      m_log.println( "host=" + m_host + ':' + m_port );
    }
  }


  /**
   Notify debugger of a new session.
   The debugger will reply with a session id.
   This method must be called before
   {@link #sendQuery sendQuery}.
   */

  public void sendHello() {

    sendNotification( null, null, "hello", null );
  }


  /**
   * Guards the single "enterFunction" for "Main". sendResults sends the matching exit only if this
   * was set.
   */
  private boolean m_opened = false;

  /**
   Give debugger the text of an XQuery query.

   @param sysId the system id of the query; only used if debugging.
     May be null.
   @param text the query text.
   */

  public void sendQuery( String sysId, String text ) {

    if ( m_debug ) {

      try {
        // The query text goes as the POST body in UTF-8. Every Java platform supports UTF-8, so
        // the catch is never reached.
        sendNotification( null, null, "queryText", text.getBytes( "UTF-8" ) );
      }
      catch ( UnsupportedEncodingException e ) {}

      // Only the first query opens "Main", at line 1, column 1, so repeated calls do not nest it.
      if ( ! m_opened ) {
        m_opened = true;
        sendEnterFunction( 1, 1, "Main", sysId );
      }
    }

    // Save query text to log file too.

    else if ( m_log != null ) {

      try {
        m_log.write( text.trim().getBytes( "UTF-8" ) );
        m_log.write( "\r\n\r\n".getBytes( "UTF-8" ) );
      }
      catch ( UnsupportedEncodingException e ) {}
      catch ( IOException e ) {}
    }
  }


  private boolean m_closed = false;

  /**
   Give debugger the results after executing an XQuery query.

   @param iter the enumeration of results of executing an XQuery query.
   @return Results only if not debugging.
     Otherwise <code>null</code>.
   @throws IOException
   @throws XPathException
   */

  public String sendResults( SequenceIterator iter )
      throws IOException, XPathException {

    // We must serialize first, then send results.
    // Therefore we cache the serialized results in a temporary file.

    File temp = File.createTempFile( "sty", ".tmp" );
    FileOutputStream fos = new FileOutputStream( temp );
    OutputStreamWriter osw = new OutputStreamWriter( fos, "UTF-8" );

    BufferedWriter bw = new BufferedWriter( osw, 32000 );
    PrintWriter pw = new PrintWriter( bw );

    // The prefix does not matter; the namespace is the only thing that counts.

    if ( m_debug ) {
      // In debug mode the output is wrapped in an xqe:queryResult element; otherwise the bare
      // serialization is returned to the caller.
      pw.print( '<' );
      pw.print( "xqe" );
      pw.print( ":queryResult xmlns:" );
      pw.print( "xqe" );
      pw.print( "=\"" );
      pw.print( "http://www.pelvinix.com/XQEngine" );
      pw.print( "\">" );
    }

    boolean serialized = false;
    try {
      m_serial.serializeAnything( pw, "[Results]", iter, m_debug, true );
      serialized = true;
    }
    finally {
      if ( ! serialized ) { pw.close();  temp.delete(); }
    }

    if ( m_debug ) {
      pw.print( "</" );
      pw.print( "xqe" );
      pw.print( ":queryResult>" );
    }

    // The flush pushes buffered text through the writer chain. Closing fos without it would lose
    // the tail of the results.
    pw.flush();
    fos.close();

    // Main is left before the results go out, and m_closed keeps it to one exit even if
    // sendResults runs again.
    if ( m_opened && ! m_closed ) {
      m_closed = true;
      sendLeaveFunction( -1, -1, "Main", null );
    }

    // Send results to debugger.

    String res = null;

    if ( ! m_debug ) {

      // Not debugging: read the results back as a string.
      // The string builder begins with capacity of the file size.

      Reader reader = new BufferedReader( 
          new InputStreamReader( new FileInputStream( temp ), "UTF-8" ) );
      // The capacity is the file size in bytes, which is at least the number of chars decoded from
      // UTF-8.
      StringBuffer sb = new StringBuffer( (int) temp.length() );

      // The buffer follows the file size, but files above 64000 bytes use 32000 chars. For example
      // 50000 bytes gives 50000, and 100000 gives 32000.
      int bufSize = (int) temp.length();
      if ( bufSize > 64000 ) bufSize = 32000;
      if ( bufSize <= 0 ) bufSize = 1;  // an empty buffer never reaches end of file
      char[] cbuf = new char[ bufSize ];
      
      while ( true ) {

        int charsRead = reader.read( cbuf );
        if ( charsRead == -1 ) break;
        sb.append( cbuf, 0, charsRead );
      }

      reader.close();  cbuf = null;  // for garbage collection

      res = sb.toString();  sb = null;  // for garbage collection

      // Log results too.

      if ( m_log != null ) {
        m_log.write( res.getBytes( "UTF-8" ) );
        m_log.write( "\r\n".getBytes( "UTF-8" ) );
      }
    }

    // If debugging, then send byte stream
    // directly from temportary file to avoid cacheing strings.

    else {

      // In debug mode the file's bytes are sent as the body of a "result" request, so they never
      // pass through a String.
      byte[] bytes = new byte[ (int) temp.length() ];
      FileInputStream fis = new FileInputStream( temp );
      fis.read( bytes );
      fis.close();
      temp.delete();

      // Send directly.

      sendNotification( null, null, "result", bytes );
    }

    // Delete temporary file.

    temp.delete();

    return res;  // will be null, if debugging
  }


  /**
   * These hold the last location sent. A repeat of the same file and line is not sent again, so a
   * line holding several instructions stops only once.
   */
  private String m_seenFile = "";
  private int m_seenLine = -1;

  /**
   Tell debugger that breakpoint has been reached.

   @param info the instruction where we stopped.
   @param context the dynamic context at this point.
   */

  public void sendBreakpoint( InstructionInfo info, XPathContext context ) {

    if ( m_nested > 0 ) return;  // will be no one listening

    // Only when debugging.

    if ( ! m_debug ) return;

    // Ignore breakpoints if not profiling.

    if ( ! m_profile ) return;

    // If breakpoint is at same file/line as previous one, return.

    if ( info.getLineNumber() == m_seenLine
        && ( m_seenFile == null ? info.getSystemId() == null
            : m_seenFile.equals( info.getSystemId() ) ) ) {

      return;
    }

    m_seenFile = info.getSystemId();
    m_seenLine = info.getLineNumber();

    // Include file/line for evaluations.

    StringBuffer buf = new StringBuffer( "isBreakpoint?" );
    buf.append( "file=" );
    buf.append( StaticHelpers.encodeURL( m_seenFile, true ) );
    buf.append( "&line=" );
    buf.append( m_seenLine );

    sendNotification( info, context, buf.toString(), null );
  }


  /**
   Tell profiler that execution has entered a function.

   @param column to debugger
   @param line to debugger
   @param id the function name, to profiler
   @param file to profiler
   */

  public void sendEnterFunction( int column, int line, String id, String file ) {

    // The backmap is updated before the profiling check, so it stays current even after a GO has
    // turned profiling off.
    setSourceBackmap( column, line, file );

    if ( ! m_profile ) return;

    StringBuffer buf = new StringBuffer( "enterFunction?" );
    buf.append( "file=" );
    buf.append( StaticHelpers.encodeURL( file, true ) );
    buf.append( "&function=" );
    buf.append( StaticHelpers.encodeURL( id, false ) );
    buf.append( "&line=" );
    buf.append( line );
    buf.append( "&column=" );
    buf.append( column );

    sendNotification( null, null, buf.toString(), null );
  }


  /**
   Tell debugger that execution has exited a function.

   @param column to debugger
   @param line to debugger
   @param id the function name, to profiler
   @param file to profiler
   */

  public void sendLeaveFunction( int column, int line, String id, String file ) {

    // Only the function name is sent, and the column, line and file arguments are not used here.
    if ( ! m_profile ) return;

    StringBuffer buf = new StringBuffer( "exitFunction?" );
    buf.append( "function=" );
    buf.append( StaticHelpers.encodeURL( id, false ) );

    sendNotification( null, null, buf.toString(), null );
  }


  /**
   Tell debugger about an error with the query.

   @param e the error.  May not be null.
   */

  public void sendError( Exception e ) {

    // Falls back to the class name when the exception has no message.
    String msg = (e.getMessage() == null) ? e.getClass().toString() : e.getMessage();

    // See if error occurred before session began.

    if ( m_session != null ) {
      // Without a session the debugger could not match the request, so only the console and log
      // see the error.
      StringBuffer buf = new StringBuffer( "error?quit=yes" );
      buf.append( m_serial.getSourceQuery() );
      buf.append( "&msg=" );
      buf.append( StaticHelpers.encodeURL( msg, false ) );
      sendNotification( null, null, buf.toString(), null );
    }

    // Output exception trace to console.

    e.printStackTrace( m_erc );

    if ( m_log != null ) e.printStackTrace( m_log );
  }


  private void sendNotification( InstructionInfo info,
      XPathContext context, String query, byte[] query2 ) {

    // One notification may take several round trips. Each variables or expression request reissues
    // the call with a new query and body, until the debugger answers CONT, GO, STOP or something
    // unknown, or gives no reply.
    while ( true ) {

      String result = doHttpMessage( info, context, query, query2 );

      // No reply (no session, a bad URL or a failed connection) lets execution continue.
      if ( result == null ) return;

      // The accepted response strings are:
      //
      // CONT
      // GO
      // STOP
      // GET_VARIABLES_IN_SCOPE
      // EVALUATE_EXPRESSION\r\nblah-blah

      if ( result.startsWith( "CONT" ) ) {
        return;
      }

      else if ( result.startsWith( "GET_VARIABLES_IN_SCOPE" ) && m_profile ) {

        try {
          // The answer is POSTed as the body of a "variables" request, and the loop then reads the
          // debugger's next instruction.
          query2 = writeVariablesInScope( info, context ).getBytes( "UTF-8" );
        }
        catch ( UnsupportedEncodingException e ) {}

        query = "variables";
      }

      // Get the expression, which follows the "EVALUATE_EXPRESSION" on
      // the next line.

      else if ( result.startsWith( "EVALUATE_EXPRESSION" ) && m_profile ) {

        // For example "EVALUATE_EXPRESSION\r\n$x + 1\r\nmore" gives "$x + 1". With no CRLF the
        // expression is empty and writeExpression answers with an empty items element.
        int i = result.indexOf( "\r\n" );
        String s = (i == -1) ? "" : result.substring( i + 2 );
        i = s.indexOf( "\r\n" );
        if ( i != -1 ) s = s.substring( 0, i );

        try {
          query2 = writeExpression( info, context, s ).getBytes( "UTF-8" );
        }
        catch ( UnsupportedEncodingException e ) {}

        query = "expression";
      }

      // If we get a "GO", then stop profiling.

      else if ( result.startsWith( "GO" ) ) {
        // Clearing m_profile also silences later breakpoints, function enter/exit notifications
        // and variable or expression requests.
        m_profile = false;
        break;  // from loop
      }

      // If we get a "STOP", then stop the current query.
      // Throw an exception that is caught by the current Saxon query.

      else if ( result.startsWith( "STOP" ) ) {
        // The exception leaves this method and every sender above it, ending the running query.
        throw new UserStopException();
      }

      else break;  // from loop
    }

    return;
  }


  /**
   @return String of XML representing variables in scope.
     The XML is EMPTY if <code>info</code> or <code>context</code>
     are <code>null</code>.
   */

  private String writeVariablesInScope( InstructionInfo info, XPathContext context ) {

    // Returns an empty string, not an empty variables element, when either argument is null.
    if ( info == null  ||  context == null ) return "";

    // Serializing values can run query code that reaches sendBreakpoint. While the counter is
    // above zero those calls return early, so every exit must decrement it.
    m_nested += 1;  // no pop-up breakpoints for internal query

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter( sw );

    NamePool pool = context.getController().getNamePool();

    // The prefix does not matter; the namespace is the only thing that counts.

    pw.print( "<xqe:variables xmlns:xqe=\"http://www.pelvinix.com/XQEngine\">" );

    // The dot.

    if ( context != null ) {

      pw.print( "<xqe:variable name=\"" );
      pw.print( "." );
      pw.print( '\"' );

      // The xpath attribute is added only when the context item is a node.
      if ( context.getContextItem() instanceof NodeInfo ) {
        pw.print( " xpath=\"" );
        pw.print( Navigator.getPath( (NodeInfo) context.getContextItem() ) );
        pw.print( '\"' );
      }

      pw.print( '>' );

      try {
        
        StringWriter sw2 = new StringWriter();
        PrintWriter pw2 = new PrintWriter( sw2, true );
        m_serial.serializeAnything( pw2, "[Context]", context.getContextItem(), true, false );
        pw2.flush();
        pw2.close();
        pw.print( sw2.toString() );
      }
      catch ( XPathException e ) {
        if ( m_log != null ) e.printStackTrace( m_log );
        pw.print( getCrash( e ) );
      }
      catch ( NullPointerException e ) {
        // A null pointer raised while serializing the context item becomes a crash item with the
        // exception's own message, instead of ending the request.
        if ( m_log != null ) e.printStackTrace( m_log );
        pw.print( getCrash( e, null ) );
      }

      pw.print( "</xqe:variable>" );
    }

    // Global variables.
    // Variables without a name are skipped.

    Bindery bindery = context.getController().getBindery();
    List globals = bindery.getGlobalVariableMap().getVariableMap();

    if ( globals != null ) {

      // i counts every map entry, named or not, so it stays the slot index passed to
      // getGlobalVariable.
      int i = 0;

      for ( Iterator iter = globals.iterator();  iter.hasNext();  i++  ) {

        int fingerprint = ((Integer) iter.next()).intValue();
        String variable = pool.getDisplayName( fingerprint );
        if ( variable == null ) continue;

        pw.print( "<xqe:variable uri=\"" );
        pw.print( pool.getURI( fingerprint ) );
        pw.print( "\" name=\"" );
        pw.print( pool.getLocalName( fingerprint ) );
        pw.print( "\">" );

        try {
          Object obj = bindery.getGlobalVariable( i );
          if ( obj != null ) {
            StringWriter sw2 = new StringWriter();
            PrintWriter pw2 = new PrintWriter( sw2, true );

            if ( obj instanceof Value ) {
              // A Value is turned into an iterator over a fresh context so the serializer walks
              // its items.
              obj = ((Value) obj).iterate( context.newContext() );
            }

            m_serial.serializeAnything( pw2, pool.getDisplayName( fingerprint ), obj, true, false );
            pw2.flush();
            pw2.close();
            pw.print( sw2.toString() );
          }
        }
        catch ( XPathException e ) {
          if ( m_log != null ) e.printStackTrace( m_log );
          pw.print( getCrash( e ) );
        }

        pw.print( "</xqe:variable>" );
      }
    }

    // Local variables.
    // Variables without a name are skipped.

    SlotManager slotManager = null;
    StackFrame stackFrame = context.getStackFrame();
    if ( stackFrame != null ) slotManager = stackFrame.getStackFrameMap();
    List locals = (slotManager == null) ? null : slotManager.getVariableMap();

    if ( locals != null ) {

      // Same slot counting as for globals, used with evaluateLocalVariable.
      int i = 0;

      for ( Iterator iter = locals.iterator();  iter.hasNext();  i++  ) {

        int fingerprint = ((Integer) iter.next()).intValue();
        // A local is skipped when its local name is missing, but it is labelled with its display
        // name.
        String variable = pool.getLocalName( fingerprint );
        if ( variable == null ) continue;

        variable = pool.getDisplayName( fingerprint );

        pw.print( "<xqe:variable uri=\"" );
        pw.print( pool.getURI( fingerprint ) );
        pw.print( "\" name=\"" );
        pw.print( variable );
        pw.print( "\">" );

        try {
          Object obj = context.evaluateLocalVariable( i );
          if ( obj != null ) {
            StringWriter sw2 = new StringWriter();
            PrintWriter pw2 = new PrintWriter( sw2, true );

            if ( obj instanceof Value ) {
              obj = ((Value) obj).iterate( context.newContext() );
            }

            m_serial.serializeAnything( pw2, variable, obj, true, false );
            pw2.flush();
            pw2.close();
            pw.print( sw2.toString() );
          }
        }
        catch ( XPathException e ) {
          if ( m_log != null ) e.printStackTrace( m_log );
          pw.print( getCrash( e ) );
        }

        pw.print( "</xqe:variable>" );
      }
    }

    pw.print( "</xqe:variables>" );
    pw.close();

    m_nested -= 1;
    
    return sw.toString();
  }


  /**
   Evaluate a query and return results as a String.

   @param info the instruction where we stopped.
   @param context
     May be <code>null</code>.
   @param query
     May be <code>null</code>.
   @return String XML of results (possibly empty).
     The XML is EMPTY if <code>context</code> is <code>null</code>
     or <code>query</code> is <code>null</code> or empty.
  */

  private String writeExpression( InstructionInfo info, XPathContext context, String query ) {

    if ( query == null ||  query.length() == 0  ||  context == null ) {
      return "<xqe:items xmlns:xqe=\"http://www.pelvinix.com/XQEngine\"/>";
    }

    m_nested += 1;  // no pop-up breakpoints for internal query

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter( sw );

    // The evaluator gets the stopped instruction's namespaces and base URI, the executable's
    // functions, and every named global and local. That lets the expression see what the query saw
    // at this point.
    Configuration config = context.getController().getConfiguration();
    StackFrame stackFrame = context.getStackFrame();
    SlotManager slotManager = (stackFrame == null) ? null : stackFrame.getStackFrameMap();
    Bindery bindery = context.getController().getBindery();
    XPathEvaluator evaluator = new XPathEvaluator( config );
    IndependentContext staticContext = evaluator.getStaticContext();

    staticContext.setNamespaceResolver( info.getNamespaceResolver() );
    staticContext.setFunctionLibrary( context.getController().getExecutable().getFunctionLibrary() );
    staticContext.setBaseURI( info.getSystemId() );
    List locals = (slotManager == null) ? null : slotManager.getVariableMap();
    List globals = bindery.getGlobalVariableMap().getVariableMap();

    NamePool pool = config.getNamePool();
    Iterator iter;
    int fingerprint;

    iter = (globals == null) ? null : globals.iterator();
    for ( int i = 0;  iter != null && iter.hasNext();  ) {

      fingerprint = ((Integer) iter.next()).intValue();
      if ( pool.getLocalName( fingerprint ) == null ) { i++;  continue; }

      staticContext.declareVariable( new QNameValue( pool, fingerprint ) )
          .setXPathValue( bindery.getGlobalVariable( i++ ) );
    }

    iter = (locals == null) ? null : locals.iterator();
    for ( int i = 0;  iter != null && iter.hasNext();  ) {

      fingerprint = ((Integer) iter.next()).intValue();
      if ( pool.getLocalName( fingerprint ) == null ) { i++;  continue; }

      staticContext.declareVariable( new QNameValue( pool, fingerprint ) )
          .setXPathValue( context.evaluateLocalVariable( i++ ) );
    }

    try {

      SequenceIterator iterator = evaluator.createExpression( query )
          .getInternalExpression().iterate( context.newContext() );

      // The prefix does not matter; the namespace is the only thing that counts.

      pw.print( "<xqe:items xmlns:xqe=\"http://www.pelvinix.com/XQEngine\">" );
      m_serial.serializeAnything( pw, query, iterator, true, false );
      pw.print( "</xqe:items>" );
    }
    catch ( XPathException e ) {
      if ( m_log != null ) e.printStackTrace( m_log );

      // Balances the increment above before the early return.
      m_nested -= 1;

      return getCrash( e );
    }

    pw.close();

    m_nested -= 1;

    return sw.toString();
  }


  private String getCrash( XPathException e ) {

    // XPath errors are reported with their message and location.
    return getCrash( e, e.getMessageAndLocation() );
  }


  /**
   @return Error message if a breakpoint evaluation fails.
   */

  private String getCrash( Exception e, String msg ) {

    StringBuffer sb = new StringBuffer();

    // The prefix does not matter; the namespace is the only thing that counts.

    sb.append( '<' );
    sb.append( "xqe" );
    sb.append( ":items xmlns:" );
    sb.append( "xqe" );
    sb.append( "=\"" );
    sb.append( "http://www.pelvinix.com/XQEngine" );
    sb.append( "\">" );

    sb.append( '<' );
    sb.append( "xqe" );
    sb.append( ":item>" );

    // When msg is null the exception's own message is used.
    sb.append( normalize( (msg == null) ? e.getMessage() : msg ) );

    sb.append( "</" );
    sb.append( "xqe" );
    sb.append( ":item>" );

    sb.append( "</" );
    sb.append( "xqe" );
    sb.append( ":items>" );

    return sb.toString();
  }


  /**
   * Shared zero-length body. Sending it means no output is opened, so the request is a GET.
   */
  private static byte[] m_empty = new byte[ 0 ];

  /**
   Send a message to the Stylus Studio(r) debugger and get the response.

   @return response if a valid response from hostname and port.
   */

  private String doHttpMessage( InstructionInfo info, XPathContext context,
      String query, byte[] query2 ) {

    // Special initial case.

    if ( query.equals( "hello" ) ) {}

    // Add session id as parameter to query.

    else {
      // Every request except "hello" needs a session id, and without one nothing is sent and
      // execution continues.
      if ( m_session == null ) return null;
      // For example "variables" becomes "variables?sessionId=S", and "exitFunction?function=f"
      // becomes "exitFunction?function=f&sessionId=S".
      query += ( query.indexOf( '?' )  == -1 ) ? '?' : '&';
      query += "sessionId=" + m_session;
    }

    URL url = null;
    try {
      url = new URL( "http://" + m_host + ":" + m_port + "/" + query );
    }
    catch ( MalformedURLException e ) {
      e.printStackTrace( m_erc );
      if ( m_log != null ) e.printStackTrace( m_log );
    }

    if ( url == null ) return null;

    if ( m_log != null ) m_log.println( "> " + query );

    HttpURLConnection con = null;
    if ( query2 == null ) query2 = m_empty;
    OutputStream os = null;
    InputStream is = null;

    // "result" gets a single attempt; every other request gets TIME_WAIT_TRIES attempts (1200),
    // with a 250 ms sleep after each failed one, about 300 seconds in all.
    int max = query.startsWith( "result" ) ? 1 : delay( false );

    // max is decremented before the body runs, so max == 0 inside the loop marks the last attempt,
    // and a failure then is reported and gives null.
    for ( ; max-- > 0; ) {

      os = null;
      is = null;

      try {

        con = (HttpURLConnection) url.openConnection();

        // Open for reading by default.

        con.setDoInput( true );

        // If no query2, then same as con.setRequestMethod( "GET" )

        con.setDoOutput( query2.length > 0 );
        con.setUseCaches( false );

        if ( query2.length > 0 ) {
          con.setRequestMethod( "POST" );
          con.setRequestProperty( "Content-Type", "text/xml" );
          con.setRequestProperty( "Content-Length", "" + query2.length );
        }
      }
      catch ( ProtocolException e ) {
        // A ProtocolException drops the connection, so the call ends with null and is not retried.
        con = null;
        e.printStackTrace( m_erc );
        if ( m_log != null ) e.printStackTrace( m_log );
      }
      catch ( IOException e ) {
        e.printStackTrace( m_erc );
        if ( m_log != null ) e.printStackTrace( m_log );
      }

      if ( con == null ) return null;

      // Write the request body, if any.

      if ( query2.length > 0 ) {

        try {
          os = con.getOutputStream();
        }
        catch ( IOException e ) {
          if ( max == 0 ) {
            e.printStackTrace( m_erc );
            if ( m_log != null ) e.printStackTrace( m_log );
            return null;
          }
          else {
            os = null;
            is = null;
            delay( true );
            continue;
          }
        }

        try {
          os.write( query2 );
          os.flush();
        }
        catch ( IOException e ) {
          // A failed write is only reported, and the response is still read below.
          e.printStackTrace( m_erc );
          if ( m_log != null ) e.printStackTrace( m_log );
        }
      }

      // If we made it to here, then break from loop.

      try {
        is = con.getInputStream();
      }
      catch ( IOException e ) {
        if ( max == 0 ) {
          e.printStackTrace( m_erc );
          if ( m_log != null ) e.printStackTrace( m_log );
          return null;
        }
        else {
          os = null;
          is = null;
          delay( true );
          continue;
        }
      }

      break;  // from loop
    }

    int len = 0;
    String res = "";
    byte[] bytes;

    if ( m_log != null ) m_log.print( "< " );

    bytes = new byte[ 0 ];

    while ( true ) {

      try {
        // When available() reports no bytes, at least one byte is awaited, and end of stream ends it.
        // The array is reused and only grows to the largest count seen.
        len = is.available();
      }
      catch ( IOException e ) {
        len = 0;
        e.printStackTrace( m_erc );
        if ( m_log != null ) e.printStackTrace( m_log );
      }

      if ( len == 0 ) len = 1;

      if ( bytes.length < len ) bytes = new byte[ len ];

      try {
        len = is.read( bytes );
      }
      catch ( IOException e ) {
        len = 0;
        bytes = null;
        e.printStackTrace( m_erc );
        if ( m_log != null ) e.printStackTrace( m_log );
      }

      if ( len <= 0  ||  bytes == null ) break;

      if ( m_log != null ) {
        m_log.print( new String( bytes, 0, len ) );
      }

      res += new String( bytes, 0, len );
    }

    try {
      is.close();
      if ( os != null ) os.close();
    }
    catch ( IOException e ) {}
    con.disconnect();

    if ( m_log != null ) m_log.println( "" );

    if ( query.equals( "hello" ) ) {
      // The "hello" reply becomes the session id only when debugging. The caller always sees CONT,
      // so sendNotification returns at once.
      if ( m_debug ) m_session = res;
      res = "CONT";
    }

    return res;
  }


  private static final int TIME_WAIT_TOTAL = 300;  // seconds
  private static final int TIME_WAIT_SLEEP = 250;  // milliseconds
  /**
   * 1000 * 300 / 250 = 1200 tries.
   */
  private static final int TIME_WAIT_TRIES =
      (int) (1000 * (double) TIME_WAIT_TOTAL / (double) TIME_WAIT_SLEEP);

  /**
   @param doSleep Pass <code>true</code> if want to sleep on this iteration.
   @return Number of tries; gives max time of 5 minutes before calling it quits.
   */

  private static int delay( boolean doSleep ) {

    // With false, returns the try count without sleeping. With true, sleeps once and returns 0,
    // which callers ignore.
    if ( ! doSleep ) return TIME_WAIT_TRIES;

    try {
      if ( m_log != null ) m_log.print( "." );
      // An interrupt only cuts this sleep short, and the retry loop goes on.
      Thread.sleep( TIME_WAIT_SLEEP );
    }
    catch ( InterruptedException e ) {}  // just keep sleeping

    return 0;  // because we're done
  }
}
