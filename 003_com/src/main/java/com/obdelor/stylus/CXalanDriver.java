/*
 * Runs one Xalan XSLT transformation under a debugger and reports its progress, variables and
 * source locations to the CProcessorDriver base class. doProcessing builds the factory and
 * transformer, reads the stylesheet's own output settings, registers this object as trace and
 * error listener, and transforms into a SAX handler. While the transform runs, Xalan calls trace
 * and traceEnd for each instruction. These calls rebuild a readable start tag and keep a stack of
 * open instructions (m_hashStyleNode, m_arrStyleNode and m_nStyleNodeIndex together) that drives
 * profiling push and pop calls. The variable and location queries read the live m_transformerImpl,
 * so they work only after doProcessing has created it.
 */
package com.obdelor.stylus;

import com.obdelor.stylus.io.StylusFileFactory;
import com.pelvinix.debugger.utils.ProcessorFrame;
import com.pelvinix.debugger.utils.ProcessorOutputHandler;
import com.pelvinix.debugger.utils.SingleNodeHolder;
import com.pelvinix.debugger.utils.StaticHelpers;

import java.io.StringWriter;
import java.lang.reflect.AccessibleObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.lib.NodeInfo;
import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xalan.templates.Constants;
import org.apache.xalan.templates.DecimalFormatProperties;
import org.apache.xalan.templates.ElemApplyTemplates;
import org.apache.xalan.templates.ElemAttribute;
import org.apache.xalan.templates.ElemAttributeSet;
import org.apache.xalan.templates.ElemCallTemplate;
import org.apache.xalan.templates.ElemCopyOf;
import org.apache.xalan.templates.ElemElement;
import org.apache.xalan.templates.ElemIf;
import org.apache.xalan.templates.ElemMessage;
import org.apache.xalan.templates.ElemNumber;
import org.apache.xalan.templates.ElemPI;
import org.apache.xalan.templates.ElemTemplate;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.templates.ElemText;
import org.apache.xalan.templates.ElemTextLiteral;
import org.apache.xalan.templates.ElemValueOf;
import org.apache.xalan.templates.ElemVariable;
import org.apache.xalan.templates.ElemWhen;
import org.apache.xalan.templates.ElemWithParam;
import org.apache.xalan.templates.KeyDeclaration;
import org.apache.xalan.templates.Stylesheet;
import org.apache.xalan.templates.StylesheetRoot;
import org.apache.xalan.trace.EndSelectionEvent;
import org.apache.xalan.trace.GenerateEvent;
import org.apache.xalan.trace.SelectionEvent;
import org.apache.xalan.trace.ExtensionEvent;
import org.apache.xalan.trace.TraceListenerEx3;
import org.apache.xalan.trace.TracerEvent;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xml.serializer.SerializationHandler;
import org.apache.xml.serializer.ToSAXHandler;
import org.apache.xml.serializer.ToXMLStream;
import org.apache.xml.utils.QName;
import org.apache.xml.utils.SAXSourceLocator;
import org.apache.xml.utils.XMLCharacterRecognizer;
import org.apache.xpath.NodeSet;
import org.apache.xpath.VariableStack;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.apache.xpath.objects.XRTreeFrag;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Xalan calls trace, traceEnd and the other listener methods because this class implements
 * TraceListenerEx3. Fields used here but not declared in this class, such as m_useResolver,
 * m_console, m_profiling, m_templateStack and m_objPtr, come from CProcessorDriver.
 */
public class CXalanDriver extends CProcessorDriver implements TraceListenerEx3
{
	/**
	 * Entry for one open stylesheet instruction at one template depth. m_nIndex is the position
	 * the instruction took in m_arrStyleNode. m_nCounter counts starts that have not yet been
	 * matched by an end.
	 */
	class CProfilerStackEle
	{
		public CProfilerStackEle(int nIndex)
			{
				m_nIndex = nIndex;
			}
			/**
			 * Starts at 1 because an entry is created on the first start event of its instruction.
			 */
			public int m_nCounter = 1;
			/**
			 * Position in m_arrStyleNode. Entries above this index were entered later and are
			 * closed before this one.
			 */
			public int m_nIndex;
	}

	/**
	 * Maps the key styleNode.toString() + "##" + template stack depth to its CProfilerStackEle.
	 * Including the depth lets the same instruction, reached again by recursion, have its own
	 * entry at each depth.
	 */
	protected Hashtable m_hashStyleNode = new Hashtable();
	/**
	 * Style nodes in the order they were entered. Positions 0 to m_nStyleNodeIndex-1 mirror the
	 * live entries of m_hashStyleNode.
	 */
	protected Vector m_arrStyleNode = new Vector();
	/**
	 * Next insertion position in m_arrStyleNode, which is also the number of live entries. Every
	 * removal in trace and traceEnd decrements it.
	 */
	protected int m_nStyleNodeIndex = 0;

    protected TransformerFactoryImpl tFactory;
    private TransformerImpl m_transformerImpl;
	private static CXalanDriver m_this;

    /**
     * Passes the settings to the base driver and publishes this object through instance().
     * Constructing another driver replaces the published one.
     */
    public CXalanDriver(int mode, int maxVariableExpansion, boolean useResolver, boolean verbose)
    {
        super(mode, maxVariableExpansion, useResolver, verbose);
        m_this = this;
    }
    
    /**
     * Runs the whole transformation synchronously. The order matters: the error listener and the
     * source-location attribute go on the factory before the stylesheet is compiled, and the trace
     * listener goes on before transform, so every instruction is reported. Parameters are applied
     * through processAllParameters before the transform starts.
     */
    public void doProcessing(String xmlInputPath, String xslInputPath,                                      
                             String[] names, String[] values) throws Exception
	{
        //Create an Xalan Transformer Factory
        tFactory = (TransformerFactoryImpl)
           Class.forName("org.apache.xalan.processor.TransformerFactoryImpl")
                .newInstance();
        // With the resolver on, both the factory (for stylesheet imports and includes) and the
        // transformer (at 116, for document() calls) load through StylusFileFactory.
        if (m_useResolver)
            tFactory.setURIResolver(StylusFileFactory.getFactory());
        // Makes Xalan keep line and system-id information for source nodes. trace needs this when
        // it asks NodeInfo for the location of the current XML node.
        tFactory.setAttribute("http://xml.apache.org/xalan/properties/source-location", 
                              new Boolean(true));
        // Set before newTransformer so that errors while compiling the stylesheet also reach this
        // driver.
        tFactory.setErrorListener(this);        

        // Create a Transformer for the stylesheet.
        StreamSource xslSource = StylusFileFactory.createSource(xslInputPath, null, 
                                                                m_useResolver);
        
        // The cast to TransformerImpl gives access to the trace manager, the current element and
        // the XPath context, which the rest of the class needs.
        m_transformerImpl = (TransformerImpl)
            tFactory.newTransformer(xslSource);
        if (m_useResolver)
            m_transformerImpl.setURIResolver(StylusFileFactory.getFactory());

              
        // Read the output properties declared by the stylesheet.
        m_method = m_transformerImpl.
                       getOutputPropertyNoDefault(OutputKeys.METHOD);
        // The calls around this line use getOutputPropertyNoDefault, so each field stays null
        // unless the stylesheet's own xsl:output sets it, rather than holding Xalan's defaults.
        m_encoding = m_transformerImpl.
                       getOutputPropertyNoDefault(OutputKeys.ENCODING);
        m_omitXmlDecl = m_transformerImpl.
                            getOutputPropertyNoDefault(OutputKeys.OMIT_XML_DECLARATION);
        m_indent = m_transformerImpl.getOutputPropertyNoDefault(OutputKeys.INDENT);
        m_publicId = m_transformerImpl.getOutputPropertyNoDefault(OutputKeys.DOCTYPE_PUBLIC);
        m_systemId = m_transformerImpl.getOutputPropertyNoDefault(OutputKeys.DOCTYPE_SYSTEM);
        
        //Register the TraceListener who will respond to fireTraceEvent events
        m_transformerImpl.getTraceManager().addTraceListener(this);
        // A second listener, for errors raised while the transform runs rather than while the
        // stylesheet compiles.
        m_transformerImpl.setErrorListener(this);
        
        //send parameter values along to the processor
        processAllParameters(names, values, xslInputPath, tFactory, m_transformerImpl);        

        // Output goes to a SAXResult whose content handler and lexical handler are the same
        // ProcessorOutputHandler, so comments and CDATA events reach the driver as well. Xalan
        // then serializes through a ToSAXHandler, which the getPending* methods check for.
        SAXResult result = new SAXResult();
        ProcessorOutputHandler handler = new ProcessorOutputHandler(this);
        result.setHandler(handler);
        result.setLexicalHandler(handler);
        
        //Do the transformation
        StreamSource xmlSource = StylusFileFactory.createSource(xmlInputPath, null,
                                                          m_useResolver);
        // Blocks until the transform ends. All trace, traceEnd and extension callbacks arrive on
        // this thread during the call.
        m_transformerImpl.transform(xmlSource, result);                       
    }

    /**
     * Wraps the parse exception's public id, system id, line and column in a SourceLocator.
     */
    public SourceLocator getLocFromException(SAXParseException e)
    {
        return new SAXSourceLocator(e);        
    }

    /**
     * Handles the start of each stylesheet instruction. It builds trueName, a readable start tag,
     * updates the open-instruction stack and its profiling frames, records where the current XML
     * source node sits, and forwards the event to the base class's trace overload. For
     * call-template, apply-templates and apply-imports it also saves the current node in the top
     * frame.
     */
    public void trace(TracerEvent ev)
	{
        ElemTemplateElement m_styleNode = ev.m_styleNode;
        String systemId = m_styleNode.getSystemId();
        int lineNumber = m_styleNode.getLineNumber();
        int colNumber = m_styleNode.getColumnNumber();
        if ((systemId != null) && (lineNumber != 0)) 
        {
            String localName = "", trueName = "";
                // When the compiled element still points back to its DOM node, the tag is copied
                // from that node. Otherwise the switch below rebuilds it from the compiled
                // object's properties.
                Node m_node = m_styleNode.getDOMBackPointer();
                if (m_node != null)
                {
                	String prefix = "";
                	localName = m_node.getLocalName();
                	NamedNodeMap m_namednodemap = m_node.getAttributes();
                	// Prefix for the short name is what we are after
                	if (m_node.getPrefix() != null)
                		prefix += m_node.getPrefix() + ":";
                	// Gives the qualified tag, for example "xsl:if" for prefix xsl and local name
                	// if, or just the local name when there is no prefix.
                	trueName = prefix + m_node.getLocalName();
                	// now add attributes to.
                	if (m_namednodemap != null)
                	{
                	  // Appends each DOM attribute in map order. Each one is preceded by a space
                	  // and its own prefix, if any, and is then passed through
                	  // StaticHelpers.makeAttribute.
                	  for (int i = 0; i < m_namednodemap.getLength(); i++)
                	  {
                	      Node m_namednode = m_namednodemap.item(i);
                	      String aPrefix = ""; // reset
                	      aPrefix = trueName + " ";
                	      if (m_namednode.getPrefix() != null)
                	        aPrefix += m_namednode.getPrefix() + ":";
                	      trueName = aPrefix + StaticHelpers.makeAttribute(m_namednode.getLocalName(), m_namednode.getNodeValue());
                   }
                	}
                }
                else
                {
                    // Rebuild a readable start tag from the compiled stylesheet element
                    switch (m_styleNode.getXSLToken())
                    {
                        // Each case casts to the compiled class that matches the token. It writes
                        // only the attributes that are set, so absent attributes do not show up as
                        // empty ones.
                        case Constants.ELEMNAME_WITHPARAM:
                           ElemWithParam param = (ElemWithParam)m_styleNode;
                           localName = "xsl:"+m_styleNode.getTagName();
                           trueName = localName;     
                           if (param.getName() != null)
                                trueName += StaticHelpers.makeAttribute("name", param.getName().toString());
                           if (param.getSelect() != null) {
                           		trueName += StaticHelpers.makeAttribute("select", param.getSelect().getPatternString());
                           }
                           break; 

                        case Constants.ELEMNAME_CALLTEMPLATE:
                           ElemCallTemplate call = (ElemCallTemplate)m_styleNode;
                           localName = "xsl:"+m_styleNode.getTagName();
                           trueName = localName;
                           if (call.getName() != null)
                                trueName += StaticHelpers.makeAttribute("name", call.getName().toString());
                           break;
                          
                      // A priority of Double.NEGATIVE_INFINITY is treated as "no explicit
                      // priority" and is left out. Any other value is printed through string
                      // concatenation, for example priority 2.0 appears as "2.0".
                      case Constants.ELEMNAME_TEMPLATE:
                      		 ElemTemplate template = (ElemTemplate)m_styleNode;
                        localName = "xsl:"+m_styleNode.getTagName();
                        trueName = localName;
         	             if (template.getMatch() != null)
	                          trueName += StaticHelpers.makeAttribute("match", template.getMatch().getPatternString());
                         if (template.getMode() != null)
                              trueName += StaticHelpers.makeAttribute("mode", template.getMode().toString());                      
                          if (template.getName() != null)
                              trueName += StaticHelpers.makeAttribute("name", template  .getName().toString());
                          if (template.getPriority() != Double.NEGATIVE_INFINITY)
                              trueName += StaticHelpers.makeAttribute("priority", ""+template.getPriority());
                          break;
                          
                      // disable-output-escaping is written only in its "yes" form, because false
                      // is the default.
                      case Constants.ELEMNAME_VALUEOF:
                          ElemValueOf ev1 = (ElemValueOf)m_styleNode;
                          localName = "xsl:"+m_styleNode.getTagName();
                          trueName = localName;
                          if (ev1.getDisableOutputEscaping())
                                 trueName += " disable-output-escaping=\"yes\"";
                          if (ev1.getSelect() != null) 
                          {
                             trueName += StaticHelpers.makeAttribute("select", ev1.getSelect().getPatternString());
                          }
                          break;
                          
                      case Constants.ELEMNAME_KEY:
                          KeyDeclaration key = (KeyDeclaration)m_styleNode;
                          localName = "xsl:"+m_styleNode.getTagName();
                          trueName = localName;
         	             if (key.getMatch() != null)
	                          trueName += StaticHelpers.makeAttribute("match", key.getMatch().getPatternString());
                         if (key.getName() != null)
                              trueName += StaticHelpers.makeAttribute("name", key  .getName().toString());                      
                          if (key.getUse() != null)
                              trueName += StaticHelpers.makeAttribute("use", key  .getUse().getPatternString());
                          break;
                          
                      case Constants.ELEMNAME_NUMBER:
                          ElemNumber ele = (ElemNumber)m_styleNode;
                          localName = "xsl:"+m_styleNode.getTagName();
                          trueName = localName;
                          if (ele.getCount() != null)
	                          trueName += StaticHelpers.makeAttribute("count", ele.getCount().getPatternString());
                          if (ele.getFormat() != null)
                              trueName += StaticHelpers.makeAttribute("format", ele.getFormat().getSimpleString());
                          if (ele.getFrom() != null)
                              trueName += StaticHelpers.makeAttribute("from", ele.getFrom().getPatternString());
                         if (ele.getGroupingSeparator() != null)
                              trueName += StaticHelpers.makeAttribute("grouping-separator", ele.getGroupingSeparator().getSimpleString());                      
                          if (ele.getGroupingSize() != null)
                              trueName +=StaticHelpers.makeAttribute("grouping-size", ele.getGroupingSize().getSimpleString());
                          if (ele.getLang() != null)
                              trueName += StaticHelpers.makeAttribute("lang", ele.getLang().getSimpleString());
                          if (ele.getLetterValue() != null)
                              trueName += StaticHelpers.makeAttribute("letter-value", ele.getLetterValue().getSimpleString());
                          // Only multiple and any are written. The default level, single, is
                          // omitted.
                          if (ele.getLevel() == Constants.NUMBERLEVEL_MULTI)
                               trueName += " level=\"multiple\"";
                          if (ele.getLevel() == Constants.NUMBERLEVEL_ANY)
                               trueName += " level=\"any\"";
                          if (ele.getValue() != null)
	                          trueName += StaticHelpers.makeAttribute("value", ele.getValue().getPatternString());
                          break; 
                          
                       case Constants.ELEMNAME_IF:
                         ElemIf ele1 = (ElemIf)m_styleNode;
                         localName = "xsl:"+m_styleNode.getTagName();
                         trueName = localName;
                         if (ele1.getTest() != null)
	                          trueName += StaticHelpers.makeAttribute("test", ele1.getTest().toString());    
                         break; 
                            
                         case Constants.ELEMNAME_WHEN:
                            ElemWhen when = (ElemWhen)m_styleNode;
                            localName = "xsl:"+m_styleNode.getTagName();
                            trueName = localName;
                            if (when.getTest() != null)
                                trueName += StaticHelpers.makeAttribute("test", when.getTest().toString()); 
                            break;                              
                          
                        // Unlike the other cases, localName here lacks the "xsl:" prefix; only
                        // trueName gets it.
                        case Constants.ELEMNAME_DEFINEATTRIBUTESET:
                          ElemAttributeSet set = (ElemAttributeSet)m_styleNode;
                          localName = m_styleNode.getTagName();
                          trueName = "xsl:"+localName;
                          
                          if (set.getName() != null)
                             trueName += StaticHelpers.makeAttribute("name", set.getName().toString()); // <attribute-set name="mumble">
                      
                          // The used sets are written space-separated in Xalan's namespaced QName
                          // form, for example two sets a and b become use-attribute-sets="a b".
                          // This case writes the quotes itself instead of using makeAttribute.
                          QName[] uas = set.getUseAttributeSets();
                          if ((uas != null) && (uas.length > 0))
                          {
                             trueName += " use-attribute-sets=\"";
            
                              for (int i = 0; i < uas.length; i++)
                              {
                                  if (i > 0)
                                     trueName += ' ';
                                 trueName += uas[i].toNamespacedString();            
                              }
                              trueName += "\""; // <attribute-set name="mumble" use-attribute-sets="florp">
                          }
                          break;
                         
                       // xsl:param and xsl:variable share ElemVariable. select is written only
                       // when it exists and has a pattern string, so variables defined by their
                       // content show only a name.
                       case Constants.ELEMNAME_PARAMVARIABLE:
                       case Constants.ELEMNAME_VARIABLE:
                            ElemVariable var = (ElemVariable)m_styleNode;
                            localName = "xsl:"+m_styleNode.getTagName();
                            trueName = localName;
                            if (var.getName() != null)
                                trueName += StaticHelpers.makeAttribute("name", var.getName().toString());    
                            if (var.getSelect() != null)
                                if (var.getSelect().getPatternString() != null) {
                                    trueName += StaticHelpers.makeAttribute("select", var.getSelect().getPatternString());
                                }
                            break;  
                           
                       case Constants.ELEMNAME_TEXT:
                           ElemText text = (ElemText)m_styleNode;
                           localName = "xsl:"+m_styleNode.getTagName(); 
                           trueName = localName;
                           if (text.getDisableOutputEscaping())
                               trueName += " disable-output-escaping=\"yes\"";
                           break; 
                           
                     case Constants.ELEMNAME_ELEMENT:
                           ElemElement elem = (ElemElement)m_styleNode;
                           localName = "xsl:"+m_styleNode.getTagName();
                           trueName = localName;   
                          if (elem.getName() != null)
                             trueName += StaticHelpers.makeAttribute("name", elem.getName().toString()); 
                         if (elem.getNamespace() != null)
                             trueName += StaticHelpers.makeAttribute("namespace", elem.getNamespace().getSimpleString());
                         // Joins the attribute-set names with single spaces and then passes the
                         // whole list to makeAttribute as one value.
                         if (elem.getUseAttributeSets() != null)
                         {
                             String sets = "";
                             for (int i = 0; i < elem.getUseAttributeSets().length; i++)
                                 sets += (i > 0 ? " " : "") + elem.getUseAttributeSets()[i].toNamespacedString();
                             trueName += StaticHelpers.makeAttribute("use-attribute-sets", sets);
                         }
                           break;
                           
                       case Constants.ELEMNAME_ATTRIBUTE:
                           ElemAttribute attr = (ElemAttribute)m_styleNode;
                           localName = "xsl:"+m_styleNode.getTagName();
                           trueName = localName;   
                           if (attr.getName() != null)
                                trueName += StaticHelpers.makeAttribute("name", attr.getName().getSimpleString()); 
                          if (attr.getNamespace() != null)
                             trueName += StaticHelpers.makeAttribute("namespace", attr.getNamespace().getSimpleString()); 
                          if (attr.getUseAttributeSets() != null)
                             trueName += StaticHelpers.makeAttribute("use-attribute-sets", attr.getUseAttributeSets().toString());
                           break;

                       case Constants.ELEMNAME_APPLY_TEMPLATES:
                           ElemApplyTemplates apply = (ElemApplyTemplates)m_styleNode;
                           localName = "xsl:"+m_styleNode.getTagName();
                           trueName = localName;
                           if (apply.getMode() != null)
                               trueName += StaticHelpers.makeAttribute("mode", apply.getMode().toString());
                           break;
                
                        // These instructions are shown with their tag name only, without any
                        // attributes.
                        case Constants.ELEMNAME_COPY:
                        case Constants.ELEMNAME_STYLESHEET:
                        case Constants.ELEMNAME_IMPORT:
                        case Constants.ELEMNAME_INCLUDE:
                        case Constants.ELEMNAME_FOREACH:
                        case Constants.ELEMNAME_STRIPSPACE:
                        case Constants.ELEMNAME_PRESERVESPACE:
                        case Constants.ELEMNAME_CHOOSE:
                        case Constants.ELEMNAME_OTHERWISE:
                        case Constants.ELEMNAME_FALLBACK:
                        case Constants.ELEMNAME_COMMENT:
                        case Constants.ELEMNAME_SORT:
                        case Constants.ELEMNAME_APPLY_IMPORTS:
                        case Constants.ELEMNAME_OUTPUT:
                        case Constants.ELEMNAME_NSALIAS:
                            localName = "xsl:"+m_styleNode.getTagName();
                            trueName = localName;
                            break;
                          
                         case Constants.ELEMNAME_PI:
                            ElemPI pi = (ElemPI)m_styleNode;
                            localName = "xsl:"+m_styleNode.getTagName();
                            trueName = localName;   
                            if (pi.getName() != null)
                                 trueName += StaticHelpers.makeAttribute("name", pi.getName().toString()); 
                            break;
                          
                        case Constants.ELEMNAME_COPY_OF:
                            ElemCopyOf copyOf = (ElemCopyOf)m_styleNode;
                            localName = "xsl:"+m_styleNode.getTagName();
                            trueName = localName;
                            if (copyOf.getSelect() != null)
                             {
                             	trueName += StaticHelpers.makeAttribute("select", copyOf.getSelect().getPatternString());
                             }
                             break;

                        case Constants.ELEMNAME_MESSAGE:
                            ElemMessage message = (ElemMessage)m_styleNode;
                            localName = "xsl:"+m_styleNode.getTagName();
                            trueName = localName;
                            if (message.getTerminate())
                                trueName += " terminate=\"yes\"";
                            break;
                        
                    // Each decimal-format property is written only when it differs from the XSLT
                    // default: '.', '#', ',', '-', ';', '%', U+2030 and '0'. infinity, name and
                    // NaN are written whenever they are non-null. The separator properties reach
                    // makeAttribute as chars.
                    case Constants.ELEMNAME_DECIMALFORMAT:
                      DecimalFormatProperties dec = (DecimalFormatProperties)m_styleNode;
                        localName = "xsl:"+m_styleNode.getTagName();
                        trueName = localName;
                        if (dec.getDecimalSeparator() != '.')
	                          trueName += StaticHelpers.makeAttribute("decimal-separator", dec.getDecimalSeparator());
                        if (dec.getDigit() != '#')
                            trueName += StaticHelpers.makeAttribute("digit", dec.getDigit());
                        if (dec.getGroupingSeparator() != ',')
                            trueName += StaticHelpers.makeAttribute("grouping-separator", dec.getGroupingSeparator());
                        if (dec.getInfinity() != null)
                            trueName += StaticHelpers.makeAttribute("infinity", dec.getInfinity().toString());
                        if (dec.getMinusSign() != '-')
                            trueName += StaticHelpers.makeAttribute("minus-sign", dec.getMinusSign());                      
                        if (dec.getName() != null)
                            trueName += StaticHelpers.makeAttribute("name", dec.getName().toString());
                        if (dec.getNaN() != null)
                            trueName += StaticHelpers.makeAttribute("NaN", dec.getNaN().toString());                       
                        if (dec.getPatternSeparator() != ';')
                              trueName += StaticHelpers.makeAttribute("pattern-separator", dec.getPatternSeparator());                      
                        if (dec.getPercent() != '%')
                            trueName += StaticHelpers.makeAttribute("percent", dec.getPercent());
                          if (dec.getPerMille() != '\u2030')
                              trueName += StaticHelpers.makeAttribute("per-mille", dec.getPerMille());                          
                          if (dec.getZeroDigit() != '0')
                              trueName += StaticHelpers.makeAttribute("zero-digit", dec.getZeroDigit());           
                          break;
                                          
                            // Any other token, including literal result elements, uses the bare
                            // tag name without an "xsl:" prefix.
                            default: 
                                localName = m_styleNode.getTagName();
                                trueName = localName;
                                break;
                
                    }
                    				
                }                  
            int type = m_styleNode.getXSLToken();
            // we want to scan forward to see parents' end elements and remove from stack.
            CProfilerStackEle eleArr = (CProfilerStackEle)m_hashStyleNode.get(ev.m_styleNode.toString()+ "##"+ m_templateStack.size());
            // The instruction is already open at this template depth, for example on the next pass
            // of a loop. Everything entered after it is closed and its counter goes up, and no new
            // frame is pushed. Example: entries A at 0, B at 1, C at 2 with index 3; when A starts
            // again, C and B are removed, popTrace runs twice, the index becomes 1, and A's
            // counter becomes 2.
            if (eleArr != null)
            {
                // remove all front elements
                // remove from candidate list
                int i;
                // Walks from the top entry down to, but not including, the re-entered entry, so
                // that entry stays in place.
                for (i = m_nStyleNodeIndex-1; i > eleArr.m_nIndex; i--)
                {
                    Object item = m_arrStyleNode.elementAt(i);
                    m_arrStyleNode.remove(i);
                    m_hashStyleNode.remove(item.toString()+ "##"+ m_templateStack.size());
                    // Profiling frames are popped only outside console mode with profiling on,
                    // which matches the condition on pushTrace at 490, so pushes and pops stay
                    // balanced.
                    if (!m_console && m_profiling)
                        popTrace();
                    m_nStyleNodeIndex--;
                }
                eleArr.m_nCounter++;
            } else
            {
               // check for the parent element.
               CProfilerStackEle eleArr2 = (CProfilerStackEle)m_hashStyleNode.get(ev.m_styleNode.getParentElem().toString()+ "##"+ m_templateStack.size());
               // The instruction is new, but its parent is open. Earlier siblings still on the
               // stack, such as a previous child that sent no end event, are closed first, so the
               // new child sits directly above its parent.
               if (eleArr2 != null)
               {
                   // remove all front elements
                   // remove from candidate list
                   int i_Local;
                   for (i_Local = m_nStyleNodeIndex-1; i_Local > eleArr2.m_nIndex; i_Local--)
                   {
                       Object item = m_arrStyleNode.elementAt(i_Local);
                       m_arrStyleNode.remove(i_Local);
                       m_hashStyleNode.remove(item.toString()+ "##"+ m_templateStack.size());
                       if (!m_console && m_profiling)
                           popTrace();
                       m_nStyleNodeIndex--;
                   }
               }
               // Pushes a profiling frame labelled with the rebuilt tag and the instruction's
               // location.
               if (!m_console && m_profiling)
                    pushTrace(lineNumber, colNumber, systemId, trueName);
                    
               // add to candidate list
               CProfilerStackEle eleArry = new CProfilerStackEle(m_nStyleNodeIndex);
               // The depth in the key is read from m_templateStack at this moment. traceEnd builds
               // the same key, so the end event must arrive at the same template depth to find
               // this entry.
               m_hashStyleNode.put(ev.m_styleNode.toString()+"##"+m_templateStack.size(), eleArry);
               // Inserted at the top position. The entry records that position as its m_nIndex.
               m_arrStyleNode.insertElementAt(ev.m_styleNode, m_nStyleNodeIndex);
               m_nStyleNodeIndex++;
            }          

          boolean isContext = false;
          // Wraps the current source node in a NodeSet so that the NodeInfo extension functions
          // can report its line and system id. This works because doProcessing turned on
          // source-location tracking.
          NodeSet nodes = new NodeSet(ev.m_sourceNode);
          // Outside console mode the XML location is reported to the base driver. If NodeInfo
          // throws a ClassCastException, the location is not updated for this event.
          try {
        	  if (!m_console)
        		  setXMLSourceLocation(m_objPtr, NodeInfo.lineNumber(nodes), 
                              NodeInfo.systemId(nodes));
          } catch (ClassCastException e) {}
            
          // call-template, apply-templates and apply-imports change the context
          isContext = (Constants.ELEMNAME_CALLTEMPLATE == type ||
                       Constants.ELEMNAME_APPLY_TEMPLATES == type ||
                       Constants.ELEMNAME_APPLY_IMPORTS == type);
            
          // EXSLT func:function bodies count as templates, just like xsl:template.
          boolean isTemplate = (Constants.ELEMNAME_TEMPLATE == type ||
                                Constants.EXSLT_ELEMNAME_FUNCTION == type);

          boolean isLiteralTextResult = 
                          (Constants.ELEMNAME_TEXTLITERALRESULT == type);

          String items = null;
          String template_name = null;

          // The match pattern and the template name are passed on only for templates. Both stay
          // null for every other instruction.
          if (isTemplate)
          {
              ElemTemplate template = (ElemTemplate)m_styleNode;              
              if (template.getMatch() != null)
                  items = template.getMatch().getPatternString();
              if (template.getName() != null)
                  template_name = template.getName().toString();
          }
          
          // The base class receives the element's tag name, not the rebuilt trueName. trueName is
          // used only for the profiling label.
          trace(systemId, lineNumber, colNumber, isContext, 
                isLiteralTextResult, isTemplate, items, template_name, 
                m_styleNode.getTagName());

          // Store context
          if (isContext)
          {
             // Saves the node that is current when the call is made in the top frame. getVariables
             // later shows it as [Context] when that frame is selected.
             int nodeH = m_transformerImpl.getCurrentNode();
             Node contextNode = m_transformerImpl.getXPathContext().getDTM(nodeH).getNode(nodeH);
             getTopFrame().setCallContextNode(contextNode);
          }
        }
    }

    /**
     * Handles the end of an instruction. It forwards the end to the base class and then closes the
     * matching stack entry once all of its starts have been matched.
     */
    public void traceEnd(TracerEvent ev) 
    { 
      String systemId = ev.m_styleNode.getSystemId();
      int lineNumber = ev.m_styleNode.getLineNumber();
      boolean isTemplate = (ev.m_styleNode.getXSLToken() ==
                            Constants.ELEMNAME_TEMPLATE)||
                            (ev.m_styleNode.getXSLToken() ==
                            Constants.EXSLT_ELEMNAME_FUNCTION);

      // Same filter as trace, so ends are handled only for instructions whose starts were
      // recorded.
      if ((systemId != null) && (lineNumber != 0)) 
      {
        traceEnd(systemId, lineNumber, isTemplate);

        // Literal result elements skip this bookkeeping. Their entries leave the stack only when a
        // later re-entry, a sibling or an enclosing instruction's end pops everything above it.
        if (ev.m_styleNode.getXSLToken() != Constants.ELEMNAME_LITERALRESULT)
        {
          CProfilerStackEle eleArr = (CProfilerStackEle)m_hashStyleNode.get(ev.m_styleNode.toString()+"##"+m_templateStack.size());
          if (eleArr != null  )
          {
              // An entry entered twice, with counter 2, needs two end events before it is removed.
              // At 0 the entry itself and everything above it are removed.
              eleArr.m_nCounter--;
              if (eleArr.m_nCounter == 0)
              {
                  // remove from candidate list
                  m_hashStyleNode.remove(ev.m_styleNode.toString()+"##"+m_templateStack.size());
                  // remove all front elements
                  int i;
                  // First removes the entries entered after this one, popping a profiling frame
                  // for each, as trace does.
                  for (i = m_nStyleNodeIndex-1; i > eleArr.m_nIndex; i--)
                  {
                      Object item1 = m_arrStyleNode.elementAt(i);
                      m_arrStyleNode.remove(i);
                      m_hashStyleNode.remove(item1.toString()+ "##"+ m_templateStack.size());
                      if (!m_console && m_profiling)
                          popTrace();
                      m_nStyleNodeIndex--;
                  }
                  // Then removes the entry itself. The bounds check skips the vector removal if
                  // the recorded index is outside the current vector, but the index counter is
                  // still decremented and a frame is still popped.
                  if (eleArr.m_nIndex >= 0 && eleArr.m_nIndex < m_arrStyleNode.size())
                    m_arrStyleNode.remove(eleArr.m_nIndex);
                  m_nStyleNodeIndex--;
                  if (!m_console && m_profiling)
                        popTrace();
              }
          }
        }
      }
     
    }
    
    /**
     * Returns the most recently constructed driver, or null if none has been constructed yet.
     */
    public static CXalanDriver instance()
	{
		return m_this;
	}  

    /**
     * Expands a value the UI asked to open and adds one row per node through expandVariableNode. A
     * SingleNodeHolder is the [Context] node made by getVariables. A NodeList is one of the
     * children lists passed out by getXObjectValue. A plain Node lists its attributes first and
     * then its children. Any other value, including null, throws a RuntimeException that names its
     * class.
     */
    public void expandVariable(int nIndex, Object value)
    {
        if (value instanceof SingleNodeHolder)
        {
            SingleNodeHolder holder = (SingleNodeHolder)value;
            Node node = (Node)holder.getNode();
            expandVariableNode(nIndex, node);
        } else if (value instanceof NodeList)
        {
            NodeList list = (NodeList)value;
            int len = list.getLength();
            for (int i = 0; i < len; i++)
            {
                Node n = list.item(i);
                expandVariableNode(nIndex, n);
                // Expansion of the list stops after a document node has been reported, so nodes
                // after it in the list are not shown.
                if (n.getNodeType() == Node.DOCUMENT_NODE) 
                  break;
            }
        } else if (value instanceof Node)
        {
            Node node = (Node)value;
            NamedNodeMap attrs = node.getAttributes();
            if (attrs != null)
            {
                int len = attrs.getLength();
                for (int i = 0; i < len; i++)
                {
                    Node n = attrs.item(i);
                    expandVariableNode(nIndex, n);
                }
            }
            NodeList children = node.getChildNodes();
            int len = children.getLength();
            for (int i = 0; i < len; i++)
            {
                Node n = children.item(i);
                expandVariableNode(nIndex, n);
            }
        } else throw new RuntimeException(
            "Unexpected variable "+
            ((value == null)? "null" : '"'+value.getClass().getName()+'"')+
            "expanding reference");
    }
	
    /**
     * Reports one node as a name and value row. hasChildren marks whether the row can be opened
     * further, and nodeChild is the node handed over for that later expansion, or null.
     */
    public void expandVariableNode(int nIndex, Node node)
    {
        String name,val;
        name = val = "";
        boolean hasChildren = false;
        Node   nodeChild = null;
        // By default a node is expandable when it has any child. The cases below can override
        // this.
        if (node.getFirstChild() != null) 
        {
           hasChildren = true;
           nodeChild = node;
        }

        switch (node.getNodeType())
        {
          // An element with no attributes and exactly one text child is shown inline and cannot be
          // opened. For example, <a>5</a> gives name "<a>" and value "5". Any other child mix
          // leaves the value empty and makes the row expandable. An element with attributes is
          // always expandable with an empty value.
          case Node.ELEMENT_NODE:
            name = "<"+node.getNodeName()+">";
            NamedNodeMap atts = node.getAttributes();
            Node nodeFirst = node.getFirstChild();
            String tempVal = "";  
           
            if (atts == null || atts.getLength() == 0)
            {
                if (nodeFirst != null)
                {
                    tempVal = nodeFirst.getNodeValue();
                    if (nodeFirst.getNodeType() != Node.TEXT_NODE || 
                         nodeFirst.getNextSibling() != null)
                    {
                        hasChildren = true;                    
                        nodeChild = node;
                        // Leaves the switch at once. This skips the attribute check below, which
                        // could not apply because the attribute map is empty or absent here.
                        break;
                    }
                    val = filterValue(tempVal); // now filter ESC's
                }                
                hasChildren = false;
                nodeChild = null;
            } 
           
            if( atts != null && atts.getLength() > 0 )
            {
                hasChildren = true;
                nodeChild = node;
            }
            break;
          // Attribute values are passed raw, without filterValue, unlike text and comments.
          case Node.ATTRIBUTE_NODE:
            name = "@"+node.getNodeName();
            val = node.getNodeValue();
            break;
            case Node.TEXT_NODE:
                name = "#text";
                val = filterValue(node.getNodeValue());

                // A text node is left out entirely when filterValue reduces it to an empty string.
                if(val.equals(""))
                    return;
                break;
          case Node.COMMENT_NODE:
            name = "#comment";
            // The filtered comment text is wrapped back in comment delimiters, so the row shows it
            // as markup.
            val = "<!--" + filterValue(node.getNodeValue()) + "-->";
            break;
          case Node.PROCESSING_INSTRUCTION_NODE:                
            name = "<?"+node.getNodeName()+"?>";
            val = node.getNodeValue();                
            break;
          // Document type nodes produce no row at all.
          case Node.DOCUMENT_TYPE_NODE:
            return;
          default:
            // Other node types use their DOM node name, such as "#cdata-section" for CDATA
            // sections, with a filtered value.
            name = node.getNodeName();
            val = filterValue(node.getNodeValue());
            if (val.length() == 0 && node.getNodeType() == Node.TEXT_NODE)
                return;
            break;
        }
        // Nothing is reported in console mode. Otherwise the row goes to the base driver with the
        // expandable flag set to 1 or 0 and nodeChild as the handle for later expansion.
        if (!m_console)
            addVariable(m_objPtr, nIndex, 1, name, val, (hasChildren)?1:0, 1, 
                      (Object)nodeChild);
    }

	/**
	 * Reports the variables for one frame. For frame 0 it evaluates the requested expressions, or,
	 * when none are given, lists the global variables and then the local ones in scope. Other
	 * frames get no variable rows here. With pre_expand, a [Context] row for the frame's context
	 * node is added as well.
	 */
	public void getVariables(int nThread, int nFrameID, String[] names,
                           boolean pre_expand)
	{
        try {
			XPathContext xctxt = m_transformerImpl.getXPathContext();
			xctxt.getSourceTreeManager();
            VariableStack vs = xctxt.getVarStack();

            int nodeH = m_transformerImpl.getCurrentNode();
            // Turns the transformer's current node handle into a DOM Node through its DTM. This
            // node is the context for the XPath evaluation and the default [Context] value.
            Node xobject = xctxt.getDTM(nodeH).getNode(nodeH);
			ElemTemplateElement elem = m_transformerImpl.getCurrentElement();
            
            // Top frame only
            if (nFrameID == 0)
            {
                // Display the requested expressions, or else global and local variables.
                if (names != null && names.length > 0)
                {
                    for (String name: names)
                    {
                        try
                        {
                            // Each name is compiled as an XPath select with the current element as
                            // namespace context, so prefixes resolve as they do in the stylesheet.
                            // For example, "count(//item)" produces a row with that exact text as
                            // its name. A TransformerException skips that expression only, and its
                            // stack trace is printed when verbose.
                            XPath xpath = new XPath(name, xctxt.getSAXLocator(), 
                                                    elem, XPath.SELECT);
                            XObject xobj = xpath.execute(xctxt, xobject, elem);
                            getXObjectValue(name, xobj, nThread);
                        } catch(TransformerException e)
                        {
                            if (m_verbose)
                                e.printStackTrace();
                        }
                    }
                } else {
                    StylesheetRoot style = m_transformerImpl.getStylesheet();
                    // getVariablesAndParamsComposed returns the global xsl:variable and xsl:param
                    // declarations of the composed stylesheet. Each value is read by its index
                    // from the global area, and its row is named "$" plus the variable name.
                    Vector vect = style.getVariablesAndParamsComposed();
                    ElemTemplateElement scope;
                    
                    int nSize = vect.size();
                    for (int nIndex = 0; nIndex < nSize; nIndex++)
                    {
                        ElemVariable variable = (ElemVariable)vect.get(nIndex);
                        Object obj = vs.getGlobalVariable(xctxt, 
                                                          variable.getIndex());
                        XObject xobj = (XObject)obj;
                        getXObjectValue("$"+variable.getName().toString(), 
                                        xobj, nThread);
                    }
                    
                    // .. and local variables still in scope
                    for (ElemTemplateElement e1 = elem; e1 != null; e1 = scope.getParentElem())
                    {
                        // scope keeps the element at the current level, because the sibling scan
                        // below moves e1. The loop update then climbs from the parent of this
                        // level's element, not from the last sibling.
                        scope = e1;
                        
                        // do a little performance optimization by bailing 
                        //at the top
                        if(e1.getParentNode() instanceof Stylesheet)
                            break;
                        
                        // for e1 = any element in the path from top to bottom
                        // this would loop over all of the variables that were 
                        //declared 
                        //in siblings prior to e1, and in the parents of e1
                        while(null != (e1 = e1.getPreviousSiblingElem()))
                        {
                            // Only variables that come before an element on the path to the
                            // current instruction are in scope. They are read by index from the
                            // current local frame and shown as "$name". The walk stops at the
                            // first element whose parent is the Stylesheet, because top-level
                            // variables were listed as globals above.
                            if(e1 instanceof ElemVariable)
                            {
                                ElemVariable var = (ElemVariable)e1;
                                Object obj = vs.getLocalVariable(xctxt, 
                                                          var.getIndex());
                                XObject xobj = (XObject)obj;
                                getXObjectValue("$"+var.getName().toString(), 
                                        xobj, nThread);
                            }
                        }
                    }
                            
                }
            }
            
            // add context node to variable list
            if (pre_expand)
			{        
                ProcessorFrame stack = null;
                // Get context node
                if (nFrameID != 0) 
                {
                    // For any frame other than the top one, the context is the node that trace
                    // saved when the call was made. If the frame lookup returns null, the current
                    // node is used.
                    stack = getNthFrame(nFrameID);
                    
                    if(stack != null)
                        xobject = (Node)stack.getCallContextNode();
                }
                String name = "[Context]";
                // The value shown for the context node is its full path as computed by
                // getFullPath.
                String val = getFullPath(xobject);
            
                if(!m_console) // do not notify if in Console mode
                    addVariable(m_objPtr, nThread, 1, name, val, 
                        1,0,new SingleNodeHolder(xobject));
                debug("VAR: "+name+" = "+val);
            }
        } catch(TransformerException e)
        {
            // The stack trace goes to stderr. Only the message is kept in the RuntimeException
            // that is rethrown.
            e.printStackTrace(System.err);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Turns one XPath result into a row. For node-sets and result tree fragments, the children of
     * the first node are serialized as XML without a declaration or indentation, and those
     * children become the expandable handle. For other types the row shows str(); for example, a
     * number 3 shows "3" and cannot be opened.
     */
    public void getXObjectValue(String name, XObject xobj, int nThread) 
                                                    throws TransformerException
	{
        String val = "";
        NodeList children = null;
        boolean hasChildren = false;
        if (xobj.getType() == XObject.CLASS_NODESET || 
            xobj.getType() == XObject.CLASS_RTREEFRAG) 
        {
            try {
                if(xobj.getType()==XObject.CLASS_RTREEFRAG) { 
                    XRTreeFrag rtf=(XRTreeFrag)xobj;
                    // The converted fragment's first node is the fragment root, so its children
                    // are the fragment's top-level content.
                    children = rtf.convertToNodeset().item(0).getChildNodes();
                } else {                   
                    Node first = xobj.nodelist().item(0);
                    // An empty node-set gives an empty NodeSet. The loop below then writes
                    // nothing, so the value is empty and the row cannot be opened.
                    children = (first != null) ? first.getChildNodes() : new NodeSet();
                }
                
                StringWriter sw = new StringWriter();
                ToXMLStream ser = new ToXMLStream();
                ser.setWriter(sw);
                ser.setIndent(false);
                ser.setOmitXMLDeclaration(true);
                int nLen = children.getLength();
                for (int i = 0; i < nLen; i++)
                    ser.serialize(children.item(i));            
                hasChildren = (nLen != 0);
                // A single attribute, text, processing-instruction or comment child is shown only
                // through its serialized value, because expanding it would give nothing more.
                if (hasChildren && nLen == 1)
                {
                    switch(children.item(0).getNodeType())
                    {
                      case Node.ATTRIBUTE_NODE:
                      case Node.TEXT_NODE:
                      case Node.PROCESSING_INSTRUCTION_NODE:
                      case Node.COMMENT_NODE:
                        hasChildren = false; // prevents trying to expand attr/txt
                        break;
                    }
                }
                
                val = filterValue(sw.toString()); 
                
            } catch(Exception e)
            {
                // Any failure during conversion or serialization is printed and rethrown as a
                // RuntimeException that carries only the message.
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
            
		} else
            val = xobj.str();

        if (!m_console)
            addVariable(m_objPtr, nThread, 1, name, val, (hasChildren)?1:0, 0,
                        (Object)children);
        debug("EXPR: "+name+" = "+val);
	}

	
    /**
     * TraceListenerEx3 requires selection, generation, select-end and extension-end callbacks.
     * This driver ignores them and acts only on trace, traceEnd and extension.
     */
    public void selected(SelectionEvent se)	throws TransformerException
	{
    }
	
    public void generated(GenerateEvent ge)
	{
	}

	public static void main(String[] argv)
    {
		// Console-mode run with hard-coded stylesheet and input paths. Because m_console is set,
		// no rows or locations are sent to the base driver; only debug output and stack traces
		// appear.
		CXalanDriver driver = new CXalanDriver(4, 100, true, false);
		
		driver.m_verbose = true;
		driver.m_console = true;
		try {
            driver.doProcessing("c:\\temp\\octopus.xml", "c:\\demo\\octopus.xsl", new String[]{}, new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one debug line per event with line and column. Templates add their match and name,
     * and literal text adds its trimmed content; every other instruction shows just its node name.
     */
    public void printEvent(TracerEvent ev)
	{
       //  Print Essential Debug Info line #, column #, and element name
        switch(ev.m_styleNode.getXSLToken())
        {
        // Print Template Line #, Column #, match string, element name
            case Constants.ELEMNAME_TEMPLATE:

                ElemTemplate m_styleNode = (ElemTemplate)ev.m_styleNode;
                    debug("Line #" + m_styleNode.getLineNumber() + ", "
                                           + "Column #" + m_styleNode.getColumnNumber() + ": "
                                           + m_styleNode.getNodeName() + " ");
                    if(null != m_styleNode.getMatch())
                        debug("match='"+m_styleNode.getMatch().getPatternString()+"' " );

                    if(null != m_styleNode.getName())
                        debug("name='"+m_styleNode.getName()+"' ");

                    break;

            // Print literal text element name and its trimmed text
            case Constants.ELEMNAME_TEXTLITERALRESULT:

                 debug("Line #" + ev.m_styleNode.getLineNumber() + ", "
                        + "Column #" + ev.m_styleNode.getColumnNumber() 
                        + " -- " + ev.m_styleNode.getNodeName() + ": ");

                 ElemTextLiteral m_styleNode1 = (ElemTextLiteral)ev.m_styleNode;
                 // Literal text is rebuilt from its character array and trimmed, so surrounding
                 // whitespace does not clutter the debug line.
                 String ss = new String(m_styleNode1.getChars(),0,
                          m_styleNode1.getChars().length);
                 debug("    "+ss.trim()  );
                 break;

             // Print Tag Name for everything else

           default:
               debug("Line #" + ev.m_styleNode.getLineNumber() + ", "
                       + "Column #" + ev.m_styleNode.getColumnNumber() + ": "
                       + ev.m_styleNode.getNodeName());
	   }
        
    }
    
    public void selectEnd(EndSelectionEvent ese)
        throws TransformerException {}

    /**
     * Xalan reports each Java extension call here before making it.
     */
    public void extension(ExtensionEvent ee)
    {
        // Only an AccessibleObject, such as a reflective Method or Constructor, is passed to
        // beforeExtensionFunction. Any other m_method value is ignored.
        if (ee.m_method instanceof AccessibleObject)
            beforeExtensionFunction((AccessibleObject)ee.m_method);
    }

    public void extensionEnd(ExtensionEvent ee)
    {
    }
	   
    /**
     * When the result tree handler is a ToSAXHandler, as it is for the SAXResult set up in
     * doProcessing, this returns the line of the current stylesheet instruction. Otherwise it
     * returns -1.
     */
    public int getPendingLineNumber(Locator locator)
    {
        SerializationHandler sh = m_transformerImpl.getResultTreeHandler();
        if(sh instanceof ToSAXHandler)
            return m_transformerImpl.getCurrentElement().getLineNumber();
        return -1;
    }

    /**
     * Column counterpart of getPendingLineNumber, with the same -1 result when the result tree
     * handler is not a ToSAXHandler.
     */
    public int getPendingColumnNumber(Locator locator)
    {
        SerializationHandler sh = m_transformerImpl.getResultTreeHandler();
        if(sh instanceof ToSAXHandler)
            return m_transformerImpl.getCurrentElement().getColumnNumber();
        return -1;
    }

    /**
     * Gives the system id of the current stylesheet instruction when the serialization handler is
     * a ToSAXHandler. For any other handler type a notice is printed and "" is returned.
     */
    public String getPendingSystemId(Locator locator) {
        // This method checks getSerializationHandler, whereas the line and column variants check
        // getResultTreeHandler.
        SerializationHandler sh = m_transformerImpl.getSerializationHandler();
        if( sh instanceof ToSAXHandler ) {
            return m_transformerImpl.getCurrentElement().getSystemId();
        }
        else {
            System.out.println(
                "* Expected SerializationHandler to be an instance of ToSAXHandler, "+
                "but instead found");
            System.out.println(
                "* "+sh.getClass().getName()+". Debugging may not work properly. "+
                "Please contact support.");
        }

        return( "" );
    }    
    
    public int getLineNumber(Locator locator, boolean bIncludePending, String output)
    {
        ElemTemplateElement e1 = m_transformerImpl.getCurrentElement();
        int nLineNo = e1.getLineNumber();
        if(bIncludePending)
        {
            int nCTIndex = 0;
            int nTextLen = output.length();
            for(int nIndex = 0; nIndex < nTextLen; nIndex++ )
            {
                if(output.charAt(nIndex) == '\n')
                    nCTIndex++; // count the number of CT's 
            }
            return nLineNo - nCTIndex;
        }
        else
            return nLineNo;
    }
    
    /**
     * System id of the current stylesheet instruction, read whatever the result handler is.
     */
    public String getSystemId(Locator locator)
    {
          return m_transformerImpl.getCurrentElement().getSystemId();
    }

    public boolean inDefaultTemplate(Locator locator)
    {
        return getLineNumber(locator, false, null) == 0;
    }

    public boolean inLiteralTextResult(Locator locator)
    {
        // True only while the current instruction is literal text in the stylesheet.
        return (m_transformerImpl.getCurrentElement().getXSLToken() == Constants.ELEMNAME_TEXTLITERALRESULT);
    }
    
    public boolean ignoreLiteralTextResult(Locator locator)
    {
        boolean bIgnore = false;
        ElemTemplateElement e1 = m_transformerImpl.getCurrentElement();
        // Only literal text can be ignorable: text that is entirely whitespace and not under
        // xml:space="preserve". For example, a newline and indentation between two instructions is
        // ignored, while " x " is not.
        if(e1.getXSLToken() == Constants.ELEMNAME_TEXTLITERALRESULT)
            // ignorable: whitespace-only text outside xml:space="preserve"
            bIgnore = !((ElemTextLiteral)e1).getPreserveSpace() && XMLCharacterRecognizer.isWhiteSpace(((ElemTextLiteral)e1).getNodeValue());
        
        return bIgnore;
    }
}
