/*
 * Abstract base for a driver that runs an XSLT transformation while reporting to a native debugger
 * through native methods, each keyed by the integer handle in m_objPtr. process converts Windows
 * drive paths to forward slashes and hands them to the subclass's doProcessing; on failure it
 * records the last error location and rethrows. trace and traceEnd keep a stack of ProcessorFrame
 * objects as templates are entered and left, enforce the recursion limit and call handleBP.
 * handleBP uses the pause flag, native breakpoints and the pending DebugAct to decide when to
 * dispatch a debugger event. Parameter values become literal strings or are evaluated as XPath
 * through a generated stylesheet, and the ErrorListener methods store error locations for process
 * to report.
 */
package com.obdelor.stylus;

import com.pelvinix.debugger.utils.DebugAct;
import com.pelvinix.debugger.utils.ProcessorFrame;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Stack;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

public abstract class CProcessorDriver implements ErrorListener{

    /**
     * Set once at class load. It enables the template enter and leave messages in trace and
     * traceEnd, which debug prints only when m_verbose is also set.
     */
    protected static boolean m_bTRACE = false;

    boolean m_useResolver = true;

    /**
     * True while processAllParameters evaluates parameter values. process then drops m_lastError,
     * because such errors point into the generated parameter stylesheet rather than the user's
     * files.
     */
    private boolean m_processingParameters = false;

    static {
        // Only the property's presence counts, so any value turns tracing on.
        m_bTRACE = (System.getProperty("TRACE") != null);
    }

    /**
     * objPtr is the handle passed to every native call. nMaxRecursionDepth is compared with frame
     * instance IDs in trace.
     */
    public CProcessorDriver( int objPtr, int nMaxRecursionDepth, boolean bDebugging, boolean bProfiling ) {
        m_objPtr = objPtr;
        m_debugging = bDebugging;
        m_profiling = bProfiling;
        m_nMaxRecursionDepth = nMaxRecursionDepth;
    }

    /**
     * Trims the value, collapses its whitespace and cuts it to m_nMaxVarLength characters (100 by
     * default) through normalizeString.
     */
    public String filterValue( String value ) {
        return normalizeString( value, m_nMaxVarLength );
    }

    // debugger event types
    public final static int evtBPHit        = 0;
    public final static int evtStepComplete = 1;

    /**
     * Actions returned by handleDbgEvt. dispatchDbgEvt aborts processing on dbgStop and stores any
     * other action in m_nextAct for handleBP.
     */
    public final static int dbgStepIn       = 0;
    public final static int dbgStepOver     = 1;
    public final static int dbgStepOut      = 2;
    public final static int dbgRun          = 3;
    public final static int dbgStop         = 4;

    public static final int VARIABLE_UNDEFINED = 0;
    public static final int VARIABLE_VALID = 1;

    protected String m_options = null;

    public void setOptions( String options ) {
        m_options = options;
    }

    protected String m_license = null;

    public void setLicense( String license ) {
        m_license = license;
    }


    /**
     * Every exception from doProcessing is rethrown wrapped in a RuntimeException, after the error
     * position fields are filled. When no location is known, line and column are -1 and the URL is
     * empty.
     */
    public void process(String xslt, String xml, String[] elementNames, String[] elementValues ) {
        try {
            doProcessing( changeBackslashToSlash( xslt ), changeBackslashToSlash( xml ), elementNames, elementValues );
        } catch( Exception ex ) {
            // A location is kept only when one was recorded and the failure did not come from
            // binding parameters.
            if ( m_lastError != null && !m_processingParameters ) {
                System.out.println( " at: " + m_lastError.getSystemId() + " " + m_lastError.getLineNumber() );
                m_lastErrorLine = m_lastError.getLineNumber();
                m_lastErrorUrl  = m_lastError.getSystemId();
                m_lastErrorCol  = m_lastError.getColumnNumber();
            } else {
                m_lastErrorLine = -1;
                m_lastErrorCol = -1;
                m_lastErrorUrl = "";
            }
            // processAllParameters leaves the flag set when it throws, so it is cleared here for
            // the next run.
            m_processingParameters = false;

            // Cancellation surfaces as an exception from trace, so its stack trace is not printed.
            if ( !m_cancel ) {
                ex.printStackTrace();
            }

            throw new RuntimeException( ex.getMessage(), ex );
        }
    }

    /**
     * Rewrites only strings shaped like a drive path. For example, "C:\dir\a.xsl" becomes
     * "C:/dir/a.xsl", while "file:/x" is returned unchanged because its second character is not a
     * colon. Null and strings shorter than three characters are returned as given.
     */
    private static String changeBackslashToSlash(String s) {
        if( s == null || s.length() < 3 ) {
            return s;
        }

        // local windows file path is like C:\xxx, i.e at(1) is colon, and the first letter can only be A-Z or a-z
        if( s.charAt(1) != ':' ) {
            return s;
        }
        // The range 'A'..'z' also admits the few punctuation characters between 'Z' and 'a'; the
        // next test rejects them.
        if( !( s.charAt(0) >= 'A' && s.charAt(0) <= 'z' ) ) {
            return s;
        }

        if( (s.charAt(0) > 'Z') && (s.charAt(0) < 'a' ) ) {
            return s;
        }
        // With no backslash the original instance is returned without copying.
        if( s.indexOf('\\') == -1 ) {
            return s;
        }

        final int len = s.length();
        StringBuffer newStr = new StringBuffer(len);
        for( int i = 0; i < len; ++i ) {
            newStr.append( s.charAt(i) == '\\' ? '/' : s.charAt(i) );
        }

        return newStr.toString();
    }

    /**
     * Runs the transformation of the two normalized paths with the given parameters; process
     * catches whatever it throws.
     */
    public abstract void doProcessing( String xsltFileUrl, String xmlFileUrl, String[] elementNames, String[] elementValues )
            throws Exception;


    /**
     * Called at each trace point. It throws once cancelProcessing has been called, so cancellation
     * takes effect at the next trace point. A call site stores its line on the current frame so
     * the next entered frame can report where it was called from. Entering pushes a frame whose
     * instID is one more than the top's, starting at 0 on an empty stack. With a maximum of 3, IDs
     * 0 through 3 are allowed, and entering from a frame with ID 3 throws.
     */
    protected void trace( String sysId, int line, int column, boolean bCallSite, boolean bLink, boolean bEntering, String match, String name, String mode ) {

        if ( m_cancel ) {
            throw new RuntimeException( "Processing has been cancelled" );
        }

        m_lastLocUrl = sysId;
        m_lastLocLine = line;
        m_lastLocColumn = column;

        if ( bCallSite ) {
            if ( getTopFrame() != null )
                getTopFrame().setCallLine( line );
        } else if ( bEntering == true ) {
            int callLine = ( getTopFrame() != null ) ? getTopFrame().getCallLine() : -1;
            int instID = ( getTopFrame() != null ) ? getTopFrame().getInstID() : -1;
            if ( instID + 1 > m_nMaxRecursionDepth ) {
                throw new RuntimeException( "Maximum recusion depth exceeded" );
            }
            m_templateStack.push( new ProcessorFrame( instID + 1, sysId, match, name ) );

            if ( m_bTRACE ) {
                debug( "[Entering template "
                        + ( match != null ? "match='" + match + "' " : "" )
                        + ( name != null ? " name='" + name + "' " : "" )
                        + " called from line "
                        + callLine
                        + "] on line "
                        + line
                        + " " + sysId + "] instId now = "  + ( ( getTopFrame() != null ) ? String.valueOf( getTopFrame().getInstID() ) : "-1" ) );
            }
            // the native side is not notified in console mode
            if ( !m_console ) {
                enterTemplate( m_objPtr, line, callLine, sysId );
            }
        }

        // Link points update the location but never trigger breakpoint or step handling.
        if ( !bLink ) {
            handleBP( line, sysId );
        }
    }



    /**
     * Only calls with bEntering pop a frame, matching the pushes in trace. An empty stack is
     * ignored rather than throwing EmptyStackException.
     */
    protected void traceEnd( String sysId, int line, boolean bEntering ) {
        if ( bEntering == false ) {
            return;
        }
        if ( m_templateStack.isEmpty() ) {
            return;
        }

        ProcessorFrame curFrame = (ProcessorFrame)m_templateStack.pop();
        if ( m_bTRACE ) {
            debug( "[Leaving template "
                    + ( curFrame.getMatch() != null ? "match='" + curFrame.getMatch() + "' " : "" )
                    + ( curFrame.getName() != null ? " name='" + curFrame.getName() + "' " : "" )
                    + " at " + line + " " + sysId + "] instId now = "  + ( ( getTopFrame() != null ) ? String.valueOf( getTopFrame().getInstID() ) : "-1" ) );
        }

        // the native side is not notified in console mode
        if ( !m_console ) {
            // Paired with enterTemplate in trace; both are skipped in console mode.
            exitTemplate( m_objPtr );
        }
    }


    public void setMaxRD( int num ) {
        m_nMaxRecursionDepth = num;
    }



    public int getMaxRD() {
        return m_nMaxRecursionDepth;
    }



    /**
     * While false, handleBP returns at once, so no breakpoints or steps fire.
     */
    public void enableDbg( boolean dbg ) {
        m_debugging = dbg;

    }

    public void setClassLoader( ClassLoader ccl ) {
        m_ccl = ccl;
    }

    /**
     * Returns null when no class loader has been set. loadClass throws ClassNotFoundException when
     * the class is missing.
     */
    public Class getClassForName( String className ) throws ClassNotFoundException {

        Class c = null;
        if ( m_ccl != null ) {
            c = m_ccl.loadClass( className );

            if ( c != null ) {
                if ( m_bTRACE ) {
                    debug( "CXalanDriver.getClassForName " + c.toString() );
                }
            }

        }
        return c;

    }


    public String getFullPath( Node node ) {
        String path = "";
        Node tempNode = node;
        while ( tempNode != null ) {
            String nodeVal = "";
            switch( tempNode.getNodeType() ) {
                case Node.ELEMENT_NODE:
                    int index = 1; // count the preceding sibling elements of tempNode with the same name
                    Node sibling = tempNode.getPreviousSibling();
                    while ( sibling != null ) {
                        if ( sibling.getNodeType() == Node.ELEMENT_NODE )
                            if ( sibling.getNodeName().equals(tempNode.getNodeName()) )
                                index++;
                        sibling = sibling.getPreviousSibling();
                    }
                    nodeVal = "/" + tempNode.getNodeName() + "[" + index + "]";
                    break;
                case Node.ATTRIBUTE_NODE:
                    nodeVal = "/@" + tempNode.getNodeName();
                    break;
                case Node.DOCUMENT_FRAGMENT_NODE:
                case Node.DOCUMENT_NODE:
                    if ( path.equals("") )
                        nodeVal = "/";
                    break;
                case Node.PROCESSING_INSTRUCTION_NODE:
                    nodeVal = "/[Processing Instruction]";
                    break;
                case Node.TEXT_NODE:
                    nodeVal = "/[Text]";
                    break;
                case Node.COMMENT_NODE:
                    nodeVal = "/[Comment]";
                default:
                    break;
            }
            path = nodeVal + path;
            tempNode = tempNode.getParentNode();
        }
        return path;
    }

    /**
     * A null input gives "", and an empty input is returned as is. Leading and trailing space,
     * tab, CR and LF are stripped, inner tabs and line breaks become spaces, and runs of spaces
     * collapse to one. A positive nMaxLength caps the result. For example, "  a\t\tb  " becomes "a
     * b". The original instance is returned when nothing changed.
     */
    public String normalizeString( String val, int nMaxLength ) {

        if ( val == null ) {
            return "";
        } else if ( val.length() == 0 ) {
            return val;
        }

        char c;
        char cPrev = ' ';

        boolean bChanged = false;

        StringBuffer sb;

        int start = 0;
        int end = val.length();

        sb = new StringBuffer( val.length() );

        for ( start = 0; start < end; ++start ) { // strip leading spaces
            c = val.charAt( start );
            if ( c == ' ' || c == '\t' || c == '\r' || c == '\n' ) {
                continue;
            } else {
                break;
            }
        }

        // end moves left past trailing whitespace. The start < end bound stops it when the string
        // was all whitespace, which leaves an empty result.
        for ( ; start < end; --end ) {
            c = val.charAt( end - 1 );
            if ( c == ' ' || c == '\t' || c == '\r' || c == '\n' ) {
                continue;
            } else {
                break;
            }
        }

        while ( start < end ) {
            char cOrig = val.charAt( start++ );
            c = cOrig;

            if ( c == '\t' || c == '\r' || c == '\n' ) {
                c = ' ';
            }

            // collapse runs of whitespace into a single space
            if ( c == ' ' && cPrev == ' ' ) {
                continue;
            }

            if ( c != cOrig ) {
                bChanged = true;
            }

            sb.append( c );

            cPrev = c;

            // A zero or negative nMaxLength means no limit. With 100, the loop stops as soon as
            // 100 characters are kept.
            if ( nMaxLength > 0 && sb.length() == nMaxLength ) {
                break;
            }
        }

        // A length difference catches trimming, collapsing and truncation. A same-length change
        // such as "a\tb" to "a b" is flagged earlier, when a character is converted.
        if ( sb.length() != val.length() ) {
            bChanged = true;
        }

        return ( bChanged ) ? sb.toString() : val;
    }


    public void debug( String str ) {
        if ( m_verbose ) {
            System.out.println( str );
        }
    }

    /**
     * handleBP consumes this flag on the next new line and raises a breakpoint event.
     */
    public void pauseProcessing() {
        m_pause = true;
    }

    /**
     * trace throws at its next call once this is set.
     */
    public void cancelProcessing() {
        m_cancel = true;
    }

    public boolean isProcessingCanceled() {
        return m_cancel;
    }

    /**
     * Makes the control character written before warnings appear only once per driver instance.
     */
    private boolean m_popped = false;

    /* (non-Javadoc)
     * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
     */
    public void warning(TransformerException exception) throws TransformerException {
        if ( !m_popped ) {
            System.err.print( "\007" );
            m_popped = true;
        }
        System.err.print( "Warning: " );
        System.err.print( exception.getMessage() );
        String locationString = exception.getLocationAsString();
        if ( locationString == null )
            System.err.println();
        else {
            System.err.print( " at " );
            System.err.println( locationString );
        }
    }

    /* (non-Javadoc)
     * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
     */
    public void error( TransformerException exception ) throws TransformerException {
        // Stores the locator for process to report. Rethrowing stops the transformation on
        // recoverable errors too.
        SourceLocator loc = exception.getLocator();

        if ( loc != null ) {
            m_lastError = loc;
        }

        throw exception;
    }

    /* (non-Javadoc)
     * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
     */
    public void fatalError(TransformerException exception) throws TransformerException {
        // Without a locator, the position is taken from a wrapped SAXParseException through
        // getLocFromException, which returns null in this class.
        SourceLocator loc = exception.getLocator();

        if ( loc != null ) {
            m_lastError = loc;
        } else {
            Throwable th = exception.getException();
            if ( th instanceof SAXParseException ) {
                SAXParseException saxEx = (SAXParseException)th;
                m_lastError = getLocFromException( saxEx );
            }
        }

        throw exception;
    }

    public SourceLocator getLocFromException( SAXParseException saxEx ) {
        return null;
    }

    /**
     * Null when no template has been entered.
     */
    public ProcessorFrame getTopFrame() {
        if ( m_templateStack.empty() ) {
            return null;
        } else {
            return (ProcessorFrame)m_templateStack.peek();
        }
    }

    /**
     * n = 0 is the innermost frame. Up to n frames are moved onto storeStack and pushed back
     * afterwards, so the order is restored. For a stack bottom-to-top A, B, C, n = 1 returns B. An
     * n at or beyond the depth returns null.
     */
    public ProcessorFrame getNthFrame( int n ) {
        Stack storeStack = new Stack();

        int nFrames = 0;
        ProcessorFrame node = null;

        while ( nFrames < n && !m_templateStack.empty() ) {
            storeStack.push(m_templateStack.pop());
            ++nFrames;
        }

        if ( !m_templateStack.empty() )
        {
            // top of this stack is the selected frame
            node = (ProcessorFrame)m_templateStack.peek();
        }

        while ( !storeStack.empty() ) {
            m_templateStack.push(storeStack.pop());
        }

        return node;
    }

    protected SourceLocator getXsltLocation() {
        return null;
    }

    /**
     * The pending action is cleared before the native call, so a stop leaves none behind. Any
     * other action is stored with the frame index, line and URL, which handleBP compares against
     * on later lines.
     */
    public void dispatchDbgEvt( int objPtr, int event, int line, int frmIdx, String url ) {
        m_nextAct.clear();

        int action = handleDbgEvt( objPtr, event, line, frmIdx, url );

        if ( action == dbgStop ) {
            // An error location recorded earlier takes precedence over the current stylesheet
            // position.
            if ( m_lastError == null ) {
                m_lastError = getXsltLocation();
            }
            throw new RuntimeException( "Processing has been stopped" );
        }

        m_nextAct.setAction( action, frmIdx, line, url );
    }

    /**
     * Repeated trace calls on the same line of the same frame are ignored, so each line is checked
     * once per visit.
     */
    public void handleBP( int line, String url ) {
        if ( !m_debugging || getTopFrame() == null ) {
            return;
        } else if ( line == getTopFrame().getLastLine() ) {
            return;
        } else {
            getTopFrame().setLastLine( line );
        }

        // A pause request or a native breakpoint wins over any pending step. Console mode skips
        // the native check, so only pauseProcessing stops there.
        if ( m_pause || ( !m_console && checkBP( m_objPtr, url, line ) ) ) {
            debug( "BP: on line " + line );

            // Cleared before dispatching, so one pause request yields one event.
            m_pause = false;
            dispatchDbgEvt( m_objPtr, evtBPHit,        line, getTopFrame().getInstID(), url );
        } else if ( m_nextAct.valid() ) {
            int action = m_nextAct.getAction();
            // Step in stops on the next new line at any depth. Step over stops at the same or a
            // shallower depth once the URL or line differs from where the step began. Step out
            // stops only at a strictly shallower depth.
            if ( action == dbgStepIn ) {
                dispatchDbgEvt( m_objPtr, evtStepComplete, line, getTopFrame().getInstID(), url );
            } else if ( action == dbgStepOver ) {
                // if we are at the same level or shallower and on a different line
                if ( ( getTopFrame().getInstID() <= m_nextAct.getInstID() ) &&
                        ( !getTopFrame().getURL().equals( m_nextAct.getPrevURL() ) ||
                                getTopFrame().getLastLine() != m_nextAct.getPrevLine() ) )
                {
                    dispatchDbgEvt( m_objPtr, evtStepComplete, line, getTopFrame().getInstID(), url );
                }
            } else if ( action == dbgStepOut ) {
                // if current level is less deep than target (i.e. m_nextAct.getInstID())
                if ( getTopFrame().getInstID() < m_nextAct.getInstID() ) {
                    dispatchDbgEvt( m_objPtr, evtStepComplete, line, getTopFrame().getInstID(), url );
                }
            }
        }
    }


    /**
     * Native bridge to the debugger; each method takes the handle held in m_objPtr.
     */
    public native int     handleDbgEvt( int objPtr, int event, int line, int tag, String url );
    public native void    enterTemplate( int objPtr, int line, int callSite, String url );
    public native void    exitTemplate( int objPtr );
    public native void    pushTrace( int objPtr, int line, int column, String match, String mode );
    public native void    popTrace( int objPtr );
    public native void    setXMLSourceLocation( int objPtr, int column, String url );

    public native void    startElement( int objPtr, int line, int column, String uri, String[] attrUri, String[] attrName );
    public native void    endElement( int objPtr, int line, String uri );
    public native void    startDocument( int objPtr, String method, String encoding, String omitxml, String indent, String publicID, String systemID );
    public native void    endDocument( int objPtr );
    public native void    characters( int objPtr, int line, String uri );
    public native void    processingInstruction( int objPtr, int line, String target, String data );
    public native void    comment( int objPtr, int line, String data );
    public native boolean checkBP( int objPtr, String url, int line );
    public native void addVariable( int objPtr, int procFrame, int frame, String name, String value, int storageType, int varType, Object data );
    public native void beforeExtensionFunction( int objPtr, String className, String methodSig, boolean bpHit );


    protected boolean m_verbose = false;
    protected int m_nMaxVarLength = 100;

    /**
     * When true, trace, traceEnd, handleBP and beforeExtensionFunction skip their native
     * notifications and breakpoint checks.
     */
    protected boolean m_console = false;
    public boolean getConsole() { return m_console; }
    public void setConsole(boolean console) { m_console = console; }
    protected ClassLoader m_ccl;

    protected int   m_nMaxRecursionDepth;

    protected boolean m_pause  = false;
    protected boolean m_cancel = false;
    protected int m_objPtr;
    public int getObjPtr() { return m_objPtr;  }
    public void setObjPtr(int ptr) { m_objPtr = ptr; }

    //  Signals if the xml/xsl processor is going to debug the xsl/xml files
    public boolean    m_debugging;
    public boolean    m_profiling;

    /**
     * Holds ProcessorFrame objects, with the innermost template on top; getStack exposes the live
     * stack, not a copy.
     */
    protected Stack     m_templateStack = new Stack(); public Stack getStack() { return m_templateStack; }
    /**
     * Pending step action from the last debugger event; dispatchDbgEvt clears and then resets it.
     */
    protected DebugAct  m_nextAct = new DebugAct();

    /**
     * Set by error, fatalError and a debugger stop; process reads it when a run fails.
     */
    protected SourceLocator m_lastError;

    // position of the last error; -1 if its location is unknown
    protected int m_lastErrorLine;
    protected int m_lastErrorCol;
    protected String m_lastErrorUrl;
    /**
     * Updated on every trace call with the most recent stylesheet position.
     */
    protected String m_lastLocUrl;

    protected int    m_lastLocLine;
    protected int    m_lastLocColumn;

    protected String    m_method;        public String getMethod() { return m_method; }                     public void setMethod(String method) { m_method = method; }
    protected String    m_encoding;      public String getEncoding() { return m_encoding; }                  public void setEncoding(String encoding) { m_encoding = encoding; }
    protected String    m_omitXmlDecl;   public String getOmitXmlDecl() { return m_omitXmlDecl; }            public void setOmitXmlDecl(String omitXmlDecl) { m_omitXmlDecl = omitXmlDecl; }
    protected String    m_indent;        public String getIndent() { return m_indent; }                      public void setIndent(String indent) { m_indent = indent; }
    protected String    m_publicId;      public String getPublicId() { return m_publicId; }                  public void setPublicId(String publicId) { m_publicId = publicId; }
    protected String    m_systemId;      public String getSystemId() { return m_systemId; }                  public void setSystemId(String systemId) { m_systemId = systemId; }

    public void setVerbose(boolean b) {
        m_verbose = b;
    }

    public void setMaxVarLength(int len) {
        m_nMaxVarLength = len;
    }

    public abstract void getVariables(int objPtr, int frame, String[] globalNames, boolean b);

    /**
     * Forward to the native methods using the stored handle.
     */
    public void pushTrace(int line, int column, String match, String mode) {
        pushTrace( m_objPtr, line, column, match, mode);
    }

    public void popTrace() {
        popTrace( m_objPtr);
    }


    /**
     * Prefix of the generated stylesheet. It ends inside the select attribute of variable p, where
     * the escaped parameter expression is inserted.
     */
    private static String s_stylesheet1 = "<?xml version='1.0'?>\n" +
    "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n" +
    "<xsl:variable name='p' select='";
    /**
     * Mode parameter outputs "true" only for a root node. A document result for $p is copied as
     * is, and anything else is wrapped in a stylus-studio-nodelist element that
     * parseParameterValue detects.
     */
    private static String s_stylesheet2 = "'/>\n" +
    "<xsl:template match='/'>\n" +
    "\t<xsl:variable name='IsDoc'>\n" +
    "\t\t<xsl:apply-templates select='$p' mode='parameter'/>\n" +
    "\t</xsl:variable>\n" +
    "\t<xsl:choose>\n" +
    "\t\t<xsl:when test=\"$IsDoc='true'\">\n" +
    "\t\t\t<xsl:copy-of select='$p'/>\n" +
    "\t\t</xsl:when>\n" +
    "\t\t<xsl:otherwise>\n" +
    "\t\t\t<stylus-studio-nodelist>\n" +
    "\t\t\t\t<xsl:copy-of select='$p'/>\n" +
    "\t\t\t</stylus-studio-nodelist>\n" +
    "\t\t</xsl:otherwise>\n" +
    "\t</xsl:choose>\n" +
    "</xsl:template>\n" +
    "<xsl:template match='/' mode='parameter'>true</xsl:template>\n" +
    "<xsl:template match='*' mode='parameter'/>\n" +
    "</xsl:stylesheet>\n";


    public void setUseResolver(boolean useResolver) {
        m_useResolver = useResolver;
    }

    public abstract int getPendingLineNumber( Locator locator );

    public abstract int getPendingColumnNumber( Locator locator );

    public abstract String getPendingSystemId( Locator locator );

    public abstract String getSystemId( Locator locator );

    public abstract int getLineNumber( Locator locator, boolean checkStartTag, String systemId );

    public abstract boolean inDefaultTemplate( Locator locator );

    public abstract boolean inLiteralTextResult( Locator locator );

    public abstract boolean ignoreLiteralTextResult( Locator locator );

    /**
     * Find the signature of a method or constructor.
     */
    public static String getSignature( AccessibleObject o ) {
        String signature = "";
        if ( o instanceof Constructor ) {
            Constructor c = (Constructor )o;
            signature = "<init>(";
            Class[] params = c.getParameterTypes();
            for ( int j = 0; j < params.length; j++ )
                signature += getTypeName( params[j] );
            signature += ")";
        } else if ( o instanceof Method ) {
            Method m = (Method)o;
            signature = m.getName() + "(";
            Class[] params = m.getParameterTypes();
            for ( int j = 0; j < params.length; j++ )
                signature += getTypeName( params[j] );
            signature += ")";
            signature += getTypeName( m.getReturnType() );
        } else {
            throw new RuntimeException( "Can't handle class fields" );
        }

        return signature;
    }

    /**
     * Find the name of the class containing an accessible object.
     */
    public static String getClassName( AccessibleObject o ) {
        String className = "";
        if ( o instanceof Constructor ) {
            Constructor c = (Constructor )o;
            className = c.getDeclaringClass().getName();
        } else if ( o instanceof Method ) {
            Method m = (Method)o;
            className = m.getDeclaringClass().getName();
        } else {
            throw new RuntimeException( "Can't handle class fields" );
        }

        return className;
    }

    /**
     * Primitives map to their JVM letters, such as long to "J". An array's getName is already in
     * descriptor form, such as "[Ljava.lang.String;", so only the dots are replaced. Other classes
     * become "L" plus the slashed name plus ";".
     */
    public static String getTypeName( Class c ) {
        String rv = "";
        if ( c.isPrimitive() ) {
            String name = c.getName();
            if ( name.equals( "byte" ) ) {
                rv = "B";
            } else if ( name.equals( "char" ) ) {
                rv = "C";
            } else if ( name.equals( "double" ) ) {
                rv = "D";
            } else if ( name.equals( "float" ) ) {
                rv = "F";
            } else if ( name.equals( "int" ) ) {
                rv = "I";
            } else if ( name.equals( "long" ) ) {
                rv = "J";
            } else if ( name.equals( "short" ) ) {
                rv = "S";
            } else if ( name.equals( "void" ) ) {
                rv = "V";
            } else if ( name.equals( "boolean" ) ) {
                rv = "Z";
            }
        } else if ( c.isArray() ) {
            // arrayname will be "[[I" etc.
            rv = c.getName().replace( '.', '/' );
        } else {
            rv = "L" + c.getName().replace( '.', '/' ) + ";";
        }

        return rv;
    }

    /**
     * Always logs the call. The native side is told only when debugging outside console mode, with
     * bpHit set when the pending action is step in.
     */
    public void beforeExtensionFunction( AccessibleObject o ) {
        String className = getClassName( o );
        String methodSig = getSignature( o );

        debug( "Received call to method " + methodSig + " on class " + className );

        if ( !m_debugging || m_console )
            return;

        boolean bpHit = ( m_nextAct.valid() && m_nextAct.getAction() == dbgStepIn );

        beforeExtensionFunction( m_objPtr, className, methodSig, bpHit );
    }

    /**
     * Snapshot of a parent's children taken at construction, so later DOM changes do not affect
     * it. An index outside 0..getLength()-1 throws ArrayIndexOutOfBoundsException.
     */
    private class NList implements NodeList {
        Node[] m_nodes;

        public NList( Node parent ) {
            NodeList nl = parent.getChildNodes();
            m_nodes = new Node[ nl.getLength() ];
            for ( int i = 0; i < nl.getLength(); ++i ) {
                m_nodes[ i ] = nl.item( i );
            }
        }

        public Node item(int index) {
            return m_nodes[ index ];
        }

        public int getLength() {
            return m_nodes.length;
        }
    }

    /**
     * Null arrays bind nothing. Mismatched lengths throw before any value is bound. Values are
     * parsed and set in order, and the first failure names that parameter and its raw value.
     */
    public void processAllParameters( String[] elementNames, String[] elementValues, String xml, TransformerFactory factory, Transformer transformer ) {
        if( elementNames == null || elementValues == null ) {
            return;
        }
        final int nLength = elementNames.length;
        if( nLength != elementValues.length ) {
            throw new RuntimeException( "Mismatching number of parameter names and values" );
        }

        int i = 0;
        try {
            m_processingParameters = true;
            for( i = 0; i < nLength; ++i ) {
                Object value = parseParameterValue( elementValues[i], xml, factory );
                transformer.setParameter( elementNames[i], value );
            }
        } catch( Throwable t ) {
            // i still indexes the failing parameter, because the loop stops at the throw.
            throw new RuntimeException( "Error binding parameter " + elementNames[i] + ": value: " + elementValues[i], t );
        }

        m_processingParameters = false;

    }

    /**
     * Null or empty gives "". A value wrapped in matching quotes gives its inner text, so 'abc'
     * yields abc, while 'abc" or a lone quote throws IOException. Anything else is evaluated as
     * XPath and returns a Document when the result is a root node, or otherwise an NList of the
     * wrapper's children.
     */
    protected Object parseParameterValue( String v, String xml, TransformerFactory factory ) throws Exception {

        if ( v == null || v.length() == 0 ) {
            return "";
        } else if ( v.charAt( 0 ) == '\'' || v.charAt( 0 ) == '\"' ) {
            if ( v.length() < 2 || v.charAt( 0 ) != v.charAt( v.length() - 1 ) ) {
                throw new IOException( "Mismatched quotes in: " + v );
            }
            return v.substring( 1, v.length() - 1 );
        } else {
            // evaluate the value as an XPath expression through a generated stylesheet
            String v2 = s_stylesheet1;
            // Escaped to fit the single-quoted select attribute. '&' goes first so entities added
            // later are not escaped again: a<'b' becomes a&lt;&apos;b&apos;.
            String temp = v.replaceAll( "&", "&amp;" );
            temp = temp.replaceAll( "'", "&apos;" );
            temp = temp.replaceAll( "\"", "&quot;" );
            temp = temp.replaceAll( "<", "&lt;" );
            temp = temp.replaceAll( ">", "&gt;" );
            v2 += temp;
            v2 += s_stylesheet2;

            DOMResult result = new DOMResult();

            // Using the XML path as the stylesheet's system ID makes relative URIs in the
            // expression resolve against the XML file.
            Transformer t = factory.newTransformer( new StreamSource( new StringReader( v2 ), xml ) );
            // The one-element document only supplies a context node for the expression.
            t.transform( new StreamSource( new StringReader( "<root/>" ) ), result );

            Document d = (Document)result.getNode();
            Element e = d.getDocumentElement();
            // The wrapper element is produced only in the otherwise branch, when $p was not a root
            // node.
            if ( e.getNodeName().equals( "stylus-studio-nodelist" ) ) {
                return new NList( e );
            } else {
                return d;
            }
        }
    }
}
