/*
 * Runs a Saxon 6 XSLT transformation under a debugger and serves as both its error listener and
 * its trace listener. doProcessing builds the factory, compiles the stylesheet, copies its output
 * properties, applies parameters and transforms the source, sending the result to a
 * ProcessorOutputHandler. While the transformation runs, Saxon calls enter and leave for each
 * stylesheet node, and these update the shared locator, the last context, the last style element
 * and the call frames. getVariables, the position getters and getVarValue read that state, so they
 * only make sense after enter has run at least once. expandVariable and expandVariableNode expand
 * the holder objects that getVarValue passes to addVariable, listing the nodes beneath a value on
 * demand.
 */
package com.obdelor.stylus;

import com.obdelor.stylus.io.StylusFileFactory;
import com.icl.saxon.Bindery;
import com.icl.saxon.Binding;
import com.icl.saxon.Context;
import com.icl.saxon.Controller;
import com.icl.saxon.NodeHandler;
import com.icl.saxon.expr.Expression;
import com.icl.saxon.expr.FragmentValue;
import com.icl.saxon.expr.NodeSetValue;
import com.icl.saxon.expr.StandaloneContext;
import com.icl.saxon.expr.StaticContext;
import com.icl.saxon.expr.Value;
import com.icl.saxon.expr.XPathException;
import com.icl.saxon.om.AxisEnumeration;
import com.icl.saxon.om.NodeEnumeration;
import com.icl.saxon.om.NodeInfo;
import com.icl.saxon.om.SingletonEnumeration;
import com.icl.saxon.output.GeneralOutputter;
import com.icl.saxon.pattern.AnyNodeTest;
import com.icl.saxon.style.ExpressionContext;
import com.icl.saxon.style.SAXONFunction;
import com.icl.saxon.style.StyleElement;
import com.icl.saxon.style.XSLApplyImports;
import com.icl.saxon.style.XSLApplyTemplates;
import com.icl.saxon.style.XSLCallTemplate;
import com.icl.saxon.style.XSLStyleSheet;
import com.icl.saxon.style.XSLTemplate;
import com.icl.saxon.trace.TraceListener;
import com.icl.saxon.tree.NodeImpl;
import com.pelvinix.debugger.utils.ProcessorFrame;
import com.pelvinix.debugger.utils.ProcessorOutputHandler;
import com.pelvinix.debugger.utils.SingleNodeHolder;
import com.pelvinix.debugger.utils.StaticHelpers;

import java.io.StringWriter;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.Source;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;
import org.xml.sax.Locator;

public class CSaxon6Driver extends CProcessorDriver implements
        TraceListener
{
    /**
     * Saxon context of the most recently entered stylesheet node; at depth 0, getVariables
     * evaluates expressions and reads bindings against it.
     */
    Context m_lastContext;

    /**
     * Only updated when the entered node is a StyleElement, so after literal text has been entered
     * it can lag behind m_xsltLocation.
     */
    StyleElement m_lastElement;


    /*----------------------------------------------
            location section
    ------------------------------------------------*/
    private Mini6Locator m_xsltLocation;

    /**
     * Returns the locator that enter updates; it is null until doProcessing creates it.
     */
    protected SourceLocator getXsltLocation()
    {
        return m_xsltLocation;
    }

    /**
     * Mutable SourceLocator that keeps just the URI and line of the last entered stylesheet node;
     * column is always -1 and public id always null, and the line stays -1 until setLocation is
     * called.
     */
    class Mini6Locator implements SourceLocator
    {
        private int m_line = -1;
        private String m_uri = null;

        public int getColumnNumber()
        {
            return -1;
        }

        public int getLineNumber()
        {
            return m_line;
        }

        public String getPublicId()
        {
            return null;
        }

        public String getSystemId()
        {
            return m_uri;
        }

        /**
         * Overwritten on every enter, so the locator always describes the latest node, not an
         * enclosing template.
         */
        public void setLocation(NodeInfo n)
        {
            m_uri = n.getSystemId();
            m_line = n.getLineNumber();
        }
    }

    /**
     * True when the last entered stylesheet node was a text node; inLiteralTextResult reports this
     * flag.
     */
    boolean m_lastSeenLiteralTextResult;

    /**
     * Compiled transformer cast to Saxon's Controller; getVarValue uses its name pool to serialize
     * nodes.
     */
    Controller m_controller;

    TransformerFactory factory;

    /**
     * The most recently constructed driver, returned by instance(); it is null until a constructor
     * has run.
     */
    private static CSaxon6Driver m_this;

    public static CSaxon6Driver instance()
    {
        return m_this;
    }

    public CSaxon6Driver(int dbgPort, int maxRetries, boolean useResolver,
        boolean canCurrentClassLoader)
    {
        super(dbgPort, maxRetries, useResolver, canCurrentClassLoader);
        // Each new driver replaces the static instance, so instance() refers to the last one
        // created.
        m_this = this;
    }

    public void doProcessing(String sourceFile, String xslFile,
        String[] paramNames, String[] paramValues) throws Exception
    {
        // The factory is loaded by class name; its traceListener attribute makes Saxon call enter
        // and leave, and line numbering gives nodes the line numbers that the location tracking
        // reads.
        factory = (TransformerFactory)(Class.forName(
            "com.icl.saxon.TransformerFactoryImpl")).newInstance();

        factory.setErrorListener(this);
        factory.setAttribute("http://icl.com/saxon/feature/traceListener", this);
        factory.setAttribute("http://icl.com/saxon/feature/linenumbering", Boolean.TRUE);
        factory.setAttribute("http://icl.com/saxon/feature/allow-external-functions", Boolean.TRUE);

        if (m_useResolver)
            factory.setURIResolver(StylusFileFactory.getFactory());

        // The context class loader is swapped for m_ccl during the transformation and restored in
        // the finally block, even when compiling or transforming fails.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        Thread.currentThread().setContextClassLoader(m_ccl);

        // A fresh locator for each run, so positions from a previous run don't leak into this one.
        m_xsltLocation = new Mini6Locator();

        try
        {
            Source stylesheetSource = StylusFileFactory.createSource(xslFile,
                null, m_useResolver);
            Transformer transformer = factory.newTransformer(stylesheetSource);
            // The cast depends on the Saxon factory returning its Controller as the Transformer.
            m_controller = (Controller)transformer;
            m_controller.setErrorListener(this);

            // Output properties are read from the compiled stylesheet before transforming and
            // stored in inherited fields.
            m_method = m_controller.getOutputProperty("method");
            m_encoding = m_controller.getOutputProperty("encoding");
            m_omitXmlDecl = m_controller.getOutputProperty(
                "omit-xml-declaration");
            m_indent = m_controller.getOutputProperty("indent");
            m_publicId = m_controller.getOutputProperty("doctype-public");
            m_systemId = m_controller.getOutputProperty("doctype-system");

            // Parameters must be set on the controller before transform is called, or the
            // stylesheet will not see them.
            processAllParameters(paramNames, paramValues, xslFile, factory,
                m_controller);

            StreamSource streamSource = StylusFileFactory.createSource(
                sourceFile, null, m_useResolver);
            // Result events go to a ProcessorOutputHandler built around this driver instead of
            // straight to a stream.
            transformer.transform(streamSource,
                new SAXResult(new ProcessorOutputHandler(this)));

        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(cl);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    /*
     * (non-Javadoc)
     *
     * @see com.icl.saxon.trace.TraceListener#open()
     */
    public void open()
    {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.icl.saxon.trace.TraceListener#close()
     */
    public void close()
    {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.icl.saxon.trace.TraceListener#toplevel(com.icl.saxon.om.NodeInfo)
     */
    public void toplevel(NodeInfo currentNode)
    {

    }

    /**
     * Source-node events are ignored; the source position is instead taken from the context node
     * in enter.
     */
    public void enterSource(NodeHandler startHandler, Context context)
    {
    }

    public void leaveSource(NodeHandler startHandler, Context context)
    {
    }

    /**
     * Called by Saxon for each stylesheet node. It records the source and stylesheet positions
     * first, so that trace and the later variable queries see the node just entered, then reports
     * the trace and updates the top call frame.
     */
    public void enter(NodeInfo element, Context context)
    {
        NodeInfo contextNode = context.getCurrentNodeInfo();
        setXMLSourceLocation(m_objPtr, contextNode.getLineNumber(),
            contextNode.getSystemId());
        m_xsltLocation.setLocation(element);
        m_lastContext = context;
        if (element instanceof StyleElement)
            m_lastElement = (StyleElement) element;
        
        // Instructions that pass control to other templates; their call details are saved on the
        // top frame further down.
        boolean callTemplateLike = (element instanceof XSLApplyImports
                ||
                element instanceof XSLApplyTemplates
                ||
                element instanceof XSLCallTemplate
                );
        // A text node here is literal text in the stylesheet, not an instruction.
        boolean literalTextResult = element.getNodeType() == Node.TEXT_NODE;

        m_lastSeenLiteralTextResult = literalTextResult;
        String matchString = null;
        String nameString = null;
        if (
            (element instanceof XSLTemplate)
            ||
            (element instanceof SAXONFunction)
            )
        {
            StyleElement se = (StyleElement) element;
            matchString = se.getAttribute("match");
            // A missing attribute comes back as an empty string, which is turned into null for
            // trace; a template with only match="/" gives matchString "/" and nameString null.
            if (matchString.length() == 0)
            {
                matchString = null;
            }
            nameString = se.getAttribute("name");
            if (nameString.length() == 0)
            {
                nameString = null;
            }
        }
        boolean isTemplateLike = (element instanceof XSLTemplate)
                || (element instanceof SAXONFunction);

        // In profiling mode, a label is built from the element's display name followed by a
        // makeAttribute entry for each attribute, and pushed as a trace record at the stylesheet
        // position.
        if (m_profiling)
        {
            String attrs;
            attrs = element.getDisplayName();
            // axis 2 = attributes
            AxisEnumeration attrEnum = element.getEnumeration((byte) 2,
                AnyNodeTest.getInstance());
            NodeInfo nodeInfo = null;

            while (attrEnum.hasMoreElements())
            {
                nodeInfo = attrEnum.nextElement();
                attrs += StaticHelpers.makeAttribute(nodeInfo.getDisplayName(),
                    element.getAttributeValue(nodeInfo.getFingerprint()));
            }

            if (attrs.length() > 0)
            {
                pushTrace(m_xsltLocation.getLineNumber(), -1,
                    m_xsltLocation.getSystemId(), attrs);
            }
        }
        // Column is passed as -1 because the locator does not track columns.
        trace(m_xsltLocation.getSystemId(), m_xsltLocation.getLineNumber(), -1,
            callTemplateLike, literalTextResult, isTemplateLike, matchString, nameString,
            element.getDisplayName());
        // The caller's element, context and context node are kept on the top frame so that
        // getVariables at a non-zero depth can evaluate against the caller's state.
        if (callTemplateLike)
        {
            ProcessorFrame pf = getTopFrame();
            pf.setCallElement(element);
            pf.setCallContext(context);
            pf.setCallContextNode(context.getContextNode());
        }
        // On template entry, the bindery frame id goes on the top frame; getVariables later uses
        // it to read local values from that frame instead of the current one.
        if (element instanceof XSLTemplate)
        {
            ProcessorFrame pf = getTopFrame();
            pf.setFrameId(context.getBindery().getFrameId());
        }

    }

    /**
     * Ends the trace using the element's own position, not the locator, and flags template-like
     * elements the same way enter does; in profiling mode it pops a trace record when the display
     * name is non-empty.
     */
    public void leave(NodeInfo element, Context context)
    {
        traceEnd(element.getSystemId(), element.getLineNumber(),
                (element instanceof XSLTemplate)
                ||
                (element instanceof SAXONFunction)
                );
        if (m_profiling)
        {
            String attrs = element.getDisplayName();
            if (attrs.length() > 0)
                popTrace();
        }

    }



    /**
     * Console entry point with verbose output: the first argument is passed as the source and the
     * second as the stylesheet, with no parameters, so at least two arguments are needed.
     */
    static public void main(String[] args)
    {
        CSaxon6Driver xt = new CSaxon6Driver(4, 100, true, false);
        xt.m_verbose = true;
        xt.m_console = true;

        xt.process(args[0], args[1], null, null);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // The output positions are those of the stylesheet node last entered.
    // /////////////////////////////////////////////////////////////////////////

    public int getPendingLineNumber(Locator loc)
    {
        return m_xsltLocation.getLineNumber();
    }

    public int getPendingColumnNumber(Locator loc)
    {
        return m_xsltLocation.getColumnNumber();
    }

    public String getPendingSystemId(Locator loc)
    {
        return m_xsltLocation.getSystemId();
    }

    /**
     * All arguments are ignored; the answer is always the line of the last entered stylesheet
     * node.
     */
    public int getLineNumber(Locator loc, boolean global, String systemId)
    {
        return m_xsltLocation.getLineNumber();
    }

    public String getSystemId(Locator loc)
    {
        return m_xsltLocation.getSystemId();
    }

    /**
     * True while the locator line is -1, which is the case before any node has been entered or
     * after entering a node that has no line number.
     */
    public boolean inDefaultTemplate(Locator loc)
    {
        return getLineNumber(loc, false, null) == -1;
    }

    public boolean inLiteralTextResult(Locator loc)
    {
        return m_lastSeenLiteralTextResult;
    }

    /**
     * Literal text results are never ignored by this driver.
     */
    public boolean ignoreLiteralTextResult(Locator loc)
    {
        return false;
    }

    /**
     * Reports variables for the frame at the given depth. Depth 0 uses the last entered element
     * and context, and any other depth uses the call element, context and context node saved on
     * that frame. If names are given, each is evaluated as an XPath expression; otherwise local
     * bindings and then global bindings are listed.
     */
    public void getVariables(int ptr, int depth, String[] names,
        boolean includeContext)
    {
        Bindery bindery = m_lastContext.getBindery();
        Node contextNode = m_lastContext.getContextNode();

        StyleElement ste = m_lastElement;
        Context lastContext = m_lastContext;

        int fid = -1;

        if ((depth != 0))
        {
            // If no frame exists at that depth, the depth-0 state is used, but fid stays -1.
            ProcessorFrame pf = getNthFrame(depth);
            if (pf != null)
            {
                fid = pf.getFrameId();
                ste = (StyleElement)pf.getCallElement();
                contextNode = (Node)pf.getCallContextNode();
                lastContext = (Context)pf.getCallContext();

            }
        }

        if ((names != null) && (names.length > 0))
        {
            // Named expressions are only evaluated at depth 0; at other depths the call returns
            // without reporting anything, even the context.
            if (depth != 0)
            {
                return;
            }
            // size != 0
            Expression expr;
            for (String nm : names)
            {
                try
                {
                    StaticContext sc = null;
                    // With a style element, an ExpressionContext resolves prefixes and variables
                    // as seen from that element; without one, the context's static context or a
                    // new StandaloneContext is used.
                    if (ste == null)
                    {
                        sc = lastContext.getStaticContext();
                        if (sc == null)
                        {
                            sc = new StandaloneContext();
                        }
                    }
                    else
                    {
                        sc = new ExpressionContext(ste);
                    }
                    expr = Expression.make(nm, sc);
                    // A name that fails to parse or evaluate is skipped, and the remaining names
                    // are still processed.
                    getVarValue(nm, expr.evaluate(lastContext), ptr);
                }
                catch (XPathException e)
                {
                    if (m_verbose)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            NodeImpl varElement = ste;
            NodeImpl cur = ste;

            // Local bindings are found by walking back in document order. For a template holding
            // variable a, then a for-each that contains variable b and the current instruction, b
            // is reported first, then a, and the walk stops on reaching the template, whose parent
            // is the stylesheet. The current element itself is not reported, because the walk
            // starts at its previous sibling.
            if (! ste.isTopLevel())
            {
                // walk back through preceding siblings and ancestors up to
                // the top-level element, reporting every local binding
                while (true)
                {
                    cur = (NodeImpl) cur.getPreviousSibling();
                    while (cur == null)
                    {
                        cur = (NodeImpl) varElement.getParent();
                        varElement = cur;
                        if (cur.getParent() instanceof XSLStyleSheet)
                        {
                            break;
                        }
                        cur = (NodeImpl) cur.getPreviousSibling();
                    }
                    if (cur.getParent() instanceof XSLStyleSheet)
                    {
                        break;
                    }
                    if (cur instanceof Binding)
                    {
                        // A known frame id reads the value from the caller's bindery frame;
                        // without one, the current frame is used.
                        if (fid != -1)
                        {
                            getVarValue("$" + ((Binding)cur).getVariableName(),
                                bindery.getValue((Binding)cur, fid), ptr);
                        }
                        else
                        {
                            getVarValue("$" + ((Binding)cur).getVariableName(),
                                bindery.getValue((Binding)cur), ptr);
                        }
                    }
                }
            }

            XSLStyleSheet ss = ste.getContainingStyleSheet();

            // Climbs the importer chain to the outermost stylesheet, whose top-level list is then
            // scanned for global bindings.
            while (true)
            {
                XSLStyleSheet sub = ss.getImporter();
                if (sub == null)
                {
                    break;
                }
                ss = sub;
            }
            Vector ssv = ss.getTopLevel();
            int size = ssv.size();
            // Top-level bindings are reported in reverse order, and the current element is skipped
            // when it is itself a global variable.
            for (int i = size - 1; i >= 0; i--)
            {
                Object object = ssv.elementAt(i);

                if (object instanceof Binding)
                {
                    if (object == ste)
                    {
                        continue;
                    }
                    getVarValue("$" + ((Binding)object).getVariableName(),
                        bindery.getValue((Binding)object), ptr);
                }
            }
        }

        // The context entry shows the node's full path; its SingleNodeHolder lets expandVariable
        // list the context node as a single child.
        if (includeContext)
        {
            String name = "[Context]";
            String val = getFullPath(contextNode);
            if (!m_console)
            {
                addVariable(m_objPtr, ptr, 1, name, val, 1, 0,
                    new SingleNodeHolder(lastContext.getContextNodeInfo()));
            }

        }

    }

    /**
     * Turns a value into a display string, an expandable flag (ec) and a holder for later
     * expansion, then passes them to addVariable unless in console mode. Values that are not
     * node-sets use asString, with ec 0 and a null holder.
     */
    protected void getVarValue(String name, Value v, int ptr)
    {
        int ec = 0;
        String val = "";
        Object holder = null;
        StringWriter sw = null;

        try
        {
            // data type 4 = node-set
            if (v.getDataType() == 4)
            {
                ec = 0;
                // A result tree fragment is serialized from its root without indentation or an XML
                // declaration. ec becomes 1 only when the root has children, and the root node
                // becomes the holder, so expansion lists its attributes and children.
                if (v instanceof FragmentValue)
                {
                    FragmentValue fv = (FragmentValue) v;
                    NodeEnumeration nl;
                    nl = new SingletonEnumeration(fv.getRootNode());
                    if (!nl.hasMoreElements())
                    {
                        return;
                    }
                    NodeInfo n = nl.nextElement();
                    // axis 3 = children
                    if (n.getEnumeration(
                        (byte) 3, AnyNodeTest.getInstance())
                        .hasMoreElements())
                    {
                        ec = 1;
                    }
                    holder = n;
                    sw = new StringWriter();
                    Properties props = new Properties();
                    props.put("indent", "no");
                    props.put("omit-xml-declaration", "yes");

                    GeneralOutputter outputter = new GeneralOutputter(
                        m_controller.getNamePool());
                    outputter.setOutputDestination(props, new StreamResult(sw));

                    n.copy(outputter);

                    val = sw.toString();
                    val = filterValue(val);
                }
                else
                {
                    // A non-empty node-set serializes its nodes in order. Attributes have no
                    // serialized form, so an attribute writes only its string value and stops the
                    // loop: a set of {attribute, element} shows just the attribute's value.
                    NodeSetValue ns = (NodeSetValue) v;
                    NodeEnumeration nl = ns.enumerate();
                    if (nl.hasMoreElements())
                    {
                        ec = 1;
                        sw = new StringWriter();
                        Properties props = new Properties();
                        props.put("indent", "no");
                        props.put("omit-xml-declaration", "yes");

                        GeneralOutputter outputter = new GeneralOutputter(
                            m_controller.getNamePool());
                        outputter.setOutputDestination(props,
                            new StreamResult(sw));

                        while (nl.hasMoreElements())
                        {
                            NodeInfo child = nl.nextElement();
                            short nodeType = child.getNodeType();
                            if (nodeType == Node.ATTRIBUTE_NODE)
                            {
                                sw.write(child.getStringValue());
                                break;
                            }
                            else
                            {
                                child.copy(outputter);
                            }
                        }

                        val = sw.toString();
                        val = filterValue(val);
                    }
                    // A new enumeration is used as the holder because the first one has already
                    // been consumed by the serialization loop.
                    holder = ns.enumerate();
                }
            }
            else
            {
                val = v.asString();
            }

            if (!m_console)
            {
                addVariable(m_objPtr, ptr, 1, name, val, ec, 0, holder);
            }
        }
        catch (XPathException s)
        {
            // If evaluation or serialization fails, the variable is not added; the stack trace is
            // printed only in verbose mode.
            if (m_verbose)
            {
                s.printStackTrace();
            }
        }

        catch (TransformerException s)
        {
            if (m_verbose)
            {
                s.printStackTrace();
            }
        }

    }

    /*----------------------------------------------
     *  callbacks section
     * ------------------------------------------------*/
    public void expandVariable(int ptr, Object list)
    {
        // Expands a holder produced by getVarValue or getVariables: a SingleNodeHolder lists its
        // one node, an enumeration lists each node it yields, and a node lists its attributes
        // before its children. An XPathException stops the expansion silently, keeping the entries
        // already added.
        try
        {
            NodeEnumeration nl = null;

            if (list instanceof SingleNodeHolder)
            {
                SingleNodeHolder sn = (SingleNodeHolder) list;
                expandVariableNode(ptr,(NodeInfo) sn.getNode());

            }
            else if (list instanceof NodeEnumeration)
            {
                nl = (NodeEnumeration) list;
                while (nl.hasMoreElements())
                {
                    expandVariableNode(ptr,nl.nextElement());
                }
            }

            else if (list instanceof NodeInfo)
            {
                NodeInfo node = (NodeInfo) list;
                // axis 3 = children, axis 2 = attributes
                nl = node.getEnumeration(
                    (byte) 3, AnyNodeTest.getInstance());
                NodeEnumeration attrEnum = node.getEnumeration((byte) 2,
                    AnyNodeTest.getInstance());
                while (attrEnum.hasMoreElements())
                {
                    expandVariableNode(ptr,attrEnum.nextElement());
                }
                while (nl.hasMoreElements())
                {
                    expandVariableNode(ptr,nl.nextElement());
                }
            }
        }
        catch (XPathException e)
        {
        }
    }

    /**
     * Adds one child entry for a node. The node is expandable, with itself as holder, whenever it
     * has child nodes; the element branch below can change that.
     */
    public void expandVariableNode(int ptr,NodeInfo node)
    {
        String name = "";
        String value = "";
        int ec = 0;

        NodeInfo holder = null;
        if (node.hasChildNodes())
        {
            ec = 1;
            holder = node;
        }

        switch (node.getNodeType())
        {
            case Node.ELEMENT_NODE:
                try
                {
                    name = "<" + node.getDisplayName() + ">";

                    // axis 3 = children, axis 2 = attributes
                    NodeEnumeration nl = node.getEnumeration(
                        (byte) 3, AnyNodeTest.getInstance());
                    NodeEnumeration attrEnum = node.getEnumeration((byte) 2,
                        AnyNodeTest.getInstance());

                    // only get string value for leaf nodes
                    NodeInfo child = null;
                    boolean hasMore = false;

                    if (nl.hasMoreElements())
                    {
                        child = nl.nextElement();
                        hasMore = nl.hasMoreElements();
                    }

                    // An element with no attributes and either no children or one text child shows
                    // its text inline and is not expandable: <a>hi</a> gives "<a>" with value "hi"
                    // and ec 0.
                    if (
                        !attrEnum.hasMoreElements()
                            &&
                            (
                                (child == null)
                                ||
                                    (
                                        (child.getNodeType() == Node.TEXT_NODE)
                                        && !hasMore)
                                        )
                         )
                    {
                        if (child != null)
                            value = filterValue(child.getStringValue());
                        ec = 0;
                        holder = null;

                    }
                    // Any attribute makes the element expandable so the attributes can be listed;
                    // <a x="1">hi</a> gives an empty value and ec 1.
                    if (attrEnum.hasMoreElements())
                    {
                        ec = 1;
                        holder = node;

                    }
                }
                catch (XPathException e)
                {

                }
                break;
            case Node.ATTRIBUTE_NODE:
                name = '@' + node.getDisplayName();
                value = node.getStringValue();

                break;
            case Node.TEXT_NODE:
                name = "#text";
                value = filterValue(node.getStringValue());
                // A text node whose filtered value is empty is dropped entirely, not listed with
                // an empty value.
                if (value.length() == 0)
                {
                    return;
                }
                break;

            case Node.COMMENT_NODE:
                name = "#comment";
                value = filterValue(node.getStringValue());
                break;

            case Node.PROCESSING_INSTRUCTION_NODE:
                name = "<?" + node.getDisplayName() + "?>";
                value = node.getStringValue();
                break;

            case Node.DOCUMENT_NODE:
                name = "#document";
                value = "";

                break;

            // Other node types, such as namespaces, use their display name and filtered string
            // value.
            default:
                name = node.getDisplayName();
                value = filterValue(node.getStringValue());
        }

        if (!m_console)
            addVariable(m_objPtr, ptr, 1, name, value, ec, 1, holder);
    }
}
