/*
 * Drives an XSLT transformation under a debugger and reports the processor's state to it.
 * doProcessing compiles the stylesheet into a Controller, copies its output properties and
 * parameters, then runs the transform with output routed through a CharacterMapEmitter to a
 * ProcessorOutputHandler. entry receives each instruction with its dynamic context, saves them and
 * their position in fields, emits trace and profiling markers, and stores call element and context
 * on the top frame. getVariables later reads those fields to list variables or evaluate watch
 * expressions, passing each result through addExpression into addVariable, while expandVariable
 * and expandVariableNode supply child rows for values the debugger opens.
 */
package com.obdelor.stylus;

import com.obdelor.stylus.io.StylusFileFactory;
import com.pelvinix.debugger.saxon.CharacterMapEmitter;
import com.pelvinix.debugger.saxon.ConfigurationFactory;
import com.pelvinix.debugger.saxon.DebugClient;
import com.pelvinix.debugger.saxon.SaxonHelpers;
import com.pelvinix.debugger.utils.ContextWrapper;
import com.pelvinix.debugger.utils.DebugDriver;
import com.pelvinix.debugger.utils.ProcessorFrame;
import com.pelvinix.debugger.utils.ProcessorOutputHandler;
import com.pelvinix.debugger.utils.SingleNodeHolder;
import com.pelvinix.debugger.utils.SourceLocatorHolder;
import com.pelvinix.debugger.utils.StaticHelpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.Controller;
import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.SerializerFactory;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.instruct.Bindery;
import net.sf.saxon.instruct.SlotManager;
import net.sf.saxon.om.Axis;
import net.sf.saxon.om.AxisIterator;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.Navigator;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.style.StyleElement;
import net.sf.saxon.sxpath.XPathEvaluator;
import net.sf.saxon.trace.InstructionInfo;
import net.sf.saxon.trans.IndependentContext;
import net.sf.saxon.trans.Mode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.Type;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.QNameValue;
import net.sf.saxon.value.SingletonNode;
import net.sf.saxon.value.Value;

import org.xml.sax.Locator;

public class CSaxon8Driver extends CProcessorDriver implements
		DebugDriver {

	/**
	 * Read once at class load. It is true whenever the TRACE system property is present, whatever
	 * its value, and enables stack traces of failed watch expressions and the type tags built in
	 * addExpression.
	 */
	protected static boolean m_bTRACE = false;
	static {
		m_bTRACE = (System.getProperty("TRACE") != null);
	}

	/**
	 * Mutable SourceLocator holding the stylesheet position of the instruction last passed to
	 * entry. It starts at -1, -1 and null until setLocation is first called, and it never tracks a
	 * public ID.
	 */
	class Mini8Locator implements javax.xml.transform.SourceLocator {
		private int m_line = -1;
		private int m_column = -1;
		private String m_uri = null;

		public int getColumnNumber() {
			return m_column;
		}

		public int getLineNumber() {
			return m_line;
		}

		public String getPublicId() {
			return null;
		}

		public String getSystemId() {
			return m_uri;
		}

		/**
		 * All three coordinates are copied together so the locator never mixes the positions of
		 * two instructions.
		 */
		public void setLocation(InstructionInfo info) {
			m_uri = info.getSystemId();
			m_line = info.getLineNumber();
			m_column = info.getColumnNumber();
		}

	}

	/**
	 * Replaced with a fresh locator at each doProcessing call before compilation, so entry always
	 * has one to update; it is null before the first run.
	 */
	private Mini8Locator m_xsltLocation;

	protected javax.xml.transform.SourceLocator getXsltLocation() {
		return m_xsltLocation;
	}

	/**
	 * Snapshot of the most recent entry call; getVariables reports nothing while either of these
	 * is null.
	 */
	XPathContext m_lastContext = null;
	InstructionInfo m_lastInfo = null;

	/**
	 * Position of the last instruction seen by entry; the getPending methods at the end read their
	 * Locator argument instead of these fields.
	 */
	int m_pendingLineNumber = -1;
	int m_pendingColumnNumber = -1;
	String m_pendingSystemId = null;

	/**
	 * Set by entry for every instruction, true only when its construct type is 182, and returned
	 * by inLiteralTextResult whatever locator is passed.
	 */
	public boolean m_lastSeenLiteralTextResult;

	public boolean isXQuery() {
		return false;
	}

	public boolean isXSLT() {
		return true;
	}

	public void setLastErrorLocator(SourceLocator lastError) {
		m_lastError = lastError;
	}

	public String getOptions() {
		return m_options;
	}

	public String getLicense() {
		return m_license;
	}

	public boolean getUseResolver() {
		return m_useResolver;
	}

	/**
	 * Optional named template and mode applied to the controller on the next doProcessing; null
	 * leaves the stylesheet's defaults in place.
	 */
	private String m_initialTemplate = null;
	private String m_initialMode = null;

	public void setInitial(String name, String mode) {
		m_initialTemplate = name;
		m_initialMode = mode;
	}
	
	/**
	 * Most recently constructed driver; each constructor call overwrites it, so instance() returns
	 * null until one exists.
	 */
	private static CSaxon8Driver m_this;

	public static CSaxon8Driver instance() {
		return m_this;
	}

	public CSaxon8Driver(int console, int debuggee, boolean forceGC,
			boolean profiling) {
		super(console, debuggee, forceGC, profiling);
		m_this = this;
	}

	Controller m_controller;
	TransformerFactory factory;

	/**
	 * Runs in two phases. Compile errors from the first try are captured rather than thrown, so
	 * the second try handles them like runtime errors: it records a locator dug from the exception
	 * into m_lastError and, when the debug client has collected messages, throws those messages as
	 * a RuntimeException instead of the original. Any other exception during compilation restores
	 * the class loader and propagates untouched.
	 */
	public void doProcessing(String sourceURI, String xsltName,
			String[] paramNames, String[] paramValues)
			throws Exception {
		factory = ConfigurationFactory.createXSLTFactory(this, null, 0, true,
				m_profiling);

		// set context classloader for compiling time
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// m_ccl stays the context class loader through both compile and transform; the finally of
		// the second try restores it, and the first catch-all restores it itself because that path
		// never reaches the second try.
		Thread.currentThread().setContextClassLoader(m_ccl);
		m_xsltLocation = new Mini8Locator();
		// Cleared so that a failed compile leaves no controller from an earlier run.
		m_controller = null;

		TransformerException compileTimeError = null;
		DebugClient client = null;
		// client is set only when the factory's error listener is a DebugClient; otherwise
		// collected messages are never consulted.
		if (factory.getErrorListener() instanceof DebugClient) {
			client = (DebugClient) factory.getErrorListener();
		}
		try {
			StreamSource src = StylusFileFactory.createSource(xsltName, null,
					m_useResolver);

			m_controller = (Controller) factory.newTransformer(src);
			// Runtime errors go to the same listener as compile errors, so the DebugClient
			// messages cover both phases.
			m_controller.setErrorListener(factory.getErrorListener());

			if (m_initialTemplate != null)
				m_controller.setInitialTemplate(m_initialTemplate);
			if (m_initialMode != null)
				m_controller.setInitialMode(m_initialMode);

			// Copies the compiled stylesheet's serialization settings into the inherited fields
			// before parameters are processed.
			m_method = m_controller.getOutputProperty("method");
			m_encoding = m_controller.getOutputProperty("encoding");
			m_omitXmlDecl = m_controller
					.getOutputProperty("omit-xml-declaration");
			m_indent = m_controller.getOutputProperty("indent");
			m_publicId = m_controller.getOutputProperty("doctype-public");
			m_systemId = m_controller.getOutputProperty("doctype-system");

			processAllParameters(paramNames, paramValues, xsltName,
					factory, m_controller);
		} catch (TransformerConfigurationException e) {
			compileTimeError = e;
		} catch (TransformerException e) {
			compileTimeError = e;
		} catch (Exception e) {
			Thread.currentThread().setContextClassLoader(old);
			throw e;
		}

		try {
			// Rethrowing here routes compile errors through the same catch blocks as transform
			// errors.
			if (compileTimeError != null)
				throw compileTimeError;

			// The result tree goes to a CharacterMapEmitter bound to this controller, which hands
			// its output to a ProcessorOutputHandler for this driver.
			CharacterMapEmitter receiver = new CharacterMapEmitter(m_controller,
					new ProcessorOutputHandler(this));
			StreamSource src = StylusFileFactory.createSource(sourceURI, null,
					m_useResolver);
			m_controller.transform(src, receiver);
		} catch (TransformerConfigurationException e) {
			// Each catch keeps the previous m_lastError when no locator can be found, and prefers
			// the client's accumulated messages over the exception itself.
			SourceLocator loc = SourceLocatorHolder.digForLocation(e);
			if (loc != null)
				m_lastError = loc;
			if (client != null && client.getMessages().length() > 0)
				throw new RuntimeException(client.getMessages());
			throw e;
		} catch (TransformerException e) {
			SourceLocator loc = SourceLocatorHolder.digForLocation(e);
			if (loc != null)
				m_lastError = loc;
			if (client != null && client.getMessages().length() > 0)
				throw new RuntimeException(client.getMessages());
			throw e;
		} catch (Exception e) {
			SourceLocator loc = SourceLocatorHolder.digForLocation(e);
			if (loc != null)
				m_lastError = loc;
			if (client != null && client.getMessages().length() > 0)
				throw new RuntimeException(client.getMessages());
			throw e;
		} finally {
			// set back
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	public void open() {
	}

	public void close() {
	}

	public void toplevel(NodeInfo element) {
	}

	public int getLineNumber(Locator loc, boolean inDefault,
			String originating_uri) {
		return loc.getLineNumber();
	}

	public String getSystemId(Locator loc) {
		return loc.getSystemId();
	}

	/**
	 * A line number of -1 from the locator is taken to mean the built-in default template.
	 */
	public boolean inDefaultTemplate(Locator loc) {
		return getLineNumber(loc, false, null) == -1;
	}

	public boolean inLiteralTextResult(Locator loc) {
		return m_lastSeenLiteralTextResult;

	}

	public boolean ignoreLiteralTextResult(Locator loc) {
		return false;

	}

	/**
	 * Reports variables for a debugger frame using the context saved by entry. A non-zero
	 * nThreadId selects a frame through getNthFrame and, where that frame holds a call context or
	 * call element, uses them instead of the latest ones. With no names, every named global and
	 * local variable is listed; with names, they are evaluated as expressions, but only when
	 * nThreadId is 0. When bRet is set, a "[Context]" row is added last.
	 */
	public void getVariables(int nFrameId, int nThreadId, String[] names,
			boolean bRet) {
		XPathContext ctx = m_lastContext;
		InstructionInfo info = m_lastInfo;
		if (ctx == null || info == null) {
			return;
		}

		// export variables
		if (nThreadId != 0) {
			// get them from the frame
			ProcessorFrame frame = getNthFrame(nThreadId);
			if (frame != null) {
				if (frame.getCallContext() == null)
					ctx = (ctx);
				else
					ctx = (XPathContext) frame.getCallContext();
				if (frame.getCallElement() == null)
					info = (info);
				else
					info = (InstructionInfo) frame.getCallElement();
			}
		}

		if (names == null || names.length <= 0) {
			doVariables(nFrameId, ctx);
		} else {
			if (nThreadId == 0)
				doExpressions(nFrameId, ctx, names);
		}

		if (bRet) {
			Object context = null;

			// Context node fallback order: the current context item if it is a node, then the
			// controller's global-variable context if it is a document, then the initial context
			// item if it is a node, else null, which addExpression shows as "/".
			if (ctx != null && ctx.getContextItem() instanceof NodeInfo)
				context = (NodeInfo) ctx.getContextItem();

			if (context == null) {
				if (m_controller.getContextForGlobalVariables() instanceof DocumentInfo)
					context = (DocumentInfo) m_controller
							.getContextForGlobalVariables();
				else if (m_controller.getInitialContextItem() instanceof NodeInfo)
					context = (NodeInfo) m_controller.getInitialContextItem();
			}
			addExpression(nFrameId, "[Context]", new ContextWrapper(context));
		}
	}

	/**
	 * Builds a fresh XPath static context that resolves namespaces, base URI and functions like
	 * the last instruction seen by entry. For each name it declares every named global and local
	 * variable with its current value, then evaluates the name as an XPath expression against a
	 * new context derived from ctx. Namespaces and base URI come from m_lastInfo even when
	 * getVariables picked another frame's context.
	 */
	private void doExpressions(int nFrameId, XPathContext ctx, String[] names) {
		SlotManager map = ctx.getStackFrame().getStackFrameMap();
		Controller controller = ctx.getController();
		Bindery bindery = controller.getBindery();
		List/* <Integer> */setVariableMap = (map == null) ? null : map
				.getVariableMap();
		List/* <Integer> */globalVariableMap = bindery.getGlobalVariableMap()
				.getVariableMap();
		Configuration config = ctx.getController().getConfiguration();
		NamePool pool = config.getNamePool();
		XPathEvaluator xPathEvaluator = new XPathEvaluator(config);
		IndependentContext context = xPathEvaluator.getStaticContext();
		context.setNamespaceResolver(m_lastInfo.getNamespaceResolver());
		context.setFunctionLibrary(ctx.getController().getExecutable()
				.getFunctionLibrary());
		context.setBaseURI(m_lastInfo.getSystemId());

		// The variable declarations are repeated inside this loop, once for every name evaluated.
		for (String name : names) {
			// global variables
			Iterator/* <Integer> */it = (globalVariableMap == null) ? null
					: globalVariableMap.iterator();
			int globalIndex = 0;
			while (it != null && it.hasNext()) {
				int slot = ((Integer) it.next()).intValue();
				// index counts every slot, skipped unnamed ones included, so it stays equal to the
				// position in the variable map used to read the Bindery or the stack frame; for a
				// map of a, an unnamed slot, then b, b is read from index 2.
				int index = globalIndex++;
				if (pool.getLocalName(slot) == null)
					continue;

				context.declareVariable(new QNameValue(pool, slot))
						.setXPathValue(bindery.getGlobalVariable(index));
			}

			// local variables
			Iterator/* <Integer> */itLocal = (setVariableMap == null) ? null
					: setVariableMap.iterator();
			int localIndex = 0;
			while (itLocal != null && itLocal.hasNext()) {
				int slot = ((Integer) itLocal.next()).intValue();
				int index = localIndex++;
				if (pool.getLocalName(slot) == null)
					continue;

				context.declareVariable(new QNameValue(pool, slot))
						.setXPathValue(ctx.evaluateLocalVariable(index));
			}

			// If the expression fails to compile or start, the iterator stays null and
			// addExpression shows an empty value; the stack trace is printed only with TRACE.
			SequenceIterator iterator = null;
			try {
				iterator = xPathEvaluator.createExpression(name)
						.getInternalExpression().iterate(ctx.newContext());
			} catch (XPathException e) {
				if (m_bTRACE)
					e.printStackTrace();
			}

			// A NullPointerException while describing the result gives an empty row instead; any
			// other failure becomes a row whose value is the exception's stack trace.
			try {
				addExpression(nFrameId, name, iterator);
			} catch (NullPointerException e) {
				addExpression(nFrameId, name, null);
			} catch (Exception e) {
				StringWriter stringWriter = new StringWriter(1000);
				PrintWriter printWriter = new PrintWriter(stringWriter);
				e.printStackTrace(printWriter);
				printWriter.flush();
				stringWriter.flush();
				this.addVariable(m_objPtr, nFrameId, 0, name,
						stringWriter.toString(), 0, 0, null);
			}
		}
	}

	/**
	 * Collects the display names of all named global variables, then the local ones not already
	 * listed, each prefixed with '$', and evaluates them through doExpressions so each value is
	 * reported like a watch expression. A global x and a local y give "$x" and "$y"; a local also
	 * named x would appear once.
	 */
	private void doVariables(int nFrameId, XPathContext ctx) {
		Controller controller = ctx.getController();
		NamePool pool = controller.getNamePool();

		SlotManager map = ctx.getStackFrame().getStackFrameMap();
		Bindery bindery = ctx.getController().getBindery();
		List/* <Integer> */globalVariableMap = bindery.getGlobalVariableMap()
				.getVariableMap();
		Iterator/* <Integer> */itg = globalVariableMap == null ? null
				: globalVariableMap.iterator();
		List/* <Integer> */setVariableMap = (map == null) ? null : map
				.getVariableMap();
		Iterator/* <Integer> */its = setVariableMap == null ? null
				: setVariableMap.iterator();
		List/* <String> */l2 = new ArrayList/* <String> */(
				(globalVariableMap == null ? 0 : globalVariableMap.size())
						+ (setVariableMap == null ? 0 : setVariableMap.size()));

		// global variables
		for (; itg != null && itg.hasNext();) {
			int slot = ((Integer) itg.next()).intValue();
			if (pool.getLocalName(slot) == null)
				continue;

			l2.add(new StringBuffer().append('$').append(pool.getDisplayName(slot))
					.toString());
		}

		// local variables
		for (; its != null && its.hasNext();) {
			int slot = ((Integer) its.next()).intValue();
			if (pool.getLocalName(slot) == null)
				continue;

			String name = new StringBuffer().append('$').append(pool.getDisplayName(slot))
					.toString();
			if (!l2.contains(name))
				l2.add(name);
		}

		doExpressions(nFrameId, ctx, (String[]) l2.toArray(new String[0]));
		return;
	}

	/**
	 * Turns one value into a single debugger row by classifying it, then deciding the more flag,
	 * the display text, whether it can be expanded, whether it counts as retrieved, and the
	 * reference handed back later to expandVariable. Nothing is added in console mode. Strings and
	 * atomic values are shown as-is with no reference.
	 */
	private void addExpression(int nFrameId, String strName, Object objValue) {
		if (m_console)
			return;

		StringBuffer trace = null;
		if (m_bTRACE) {
			trace = new StringBuffer();
			trace.append("name=\"");
			trace.append(strName);
			trace.append("\" ref=");
			if (objValue == null)
				trace.append("null");
			else
				trace.append(new StringBuffer().append('"')
						.append(objValue.getClass().toString()).append('"')
						.toString());
		}

		int more = 0;
		String retrievedValue = null;
		int expandable = 0;
		boolean isRetrieved = false;

		Object refPtr = objValue;
		NodeInfo tn = null;
		Value vv = null;
		SequenceIterator nl = null;

		if (objValue == null) {
			retrievedValue = "";
			more = 0;
			if (m_bTRACE)
				trace.append(" (null)");
		} else if (objValue instanceof ContextWrapper) {
			// The wrapped node becomes the reference and its path the display text, or "/" when
			// there is no node.
			refPtr = tn = (NodeInfo) ((ContextWrapper) objValue).getNode();
			retrievedValue = (tn == null) ? "/" : Navigator.getPath(tn);
			if (m_bTRACE)
				trace.append(" (ctx)");
		} else if (objValue instanceof NodeInfo) {
			tn = (NodeInfo) objValue;
			if (m_bTRACE)
				trace.append(" (ni)");
		} else if (objValue instanceof String) {
			retrievedValue = (String) objValue;
			more = 1;
			refPtr = null;
			if (m_bTRACE)
				trace.append(" (str)");
		} else if (objValue instanceof AtomicValue) {
			retrievedValue = ((AtomicValue) objValue).toString();
			refPtr = null;
			more = 1;
			if (m_bTRACE)
				trace.append(" (av)");
		} else if (objValue instanceof SingletonNode) {
			tn = ((SingletonNode) objValue).getNode();
			if (m_bTRACE)
				trace.append(" (sn)");
		} else if (objValue instanceof SequenceIterator) {
			nl = ((SequenceIterator) objValue);
			if (strName == null)
				strName = "";
			if (m_bTRACE)
				trace.append(" (si)");
		} else {
			if (m_bTRACE)
				trace.append(" (other)");
		}

		if (tn != null) {
			isRetrieved = true;
			boolean contains = false;
			try {
				// An attribute probe: an element with attributes counts as expandable even without
				// children, and more is set only when the probe succeeds.
				contains = tn.iterateAxis(Axis.ATTRIBUTE).getAnother().next() != null;
				more = 1;
			} catch (XPathException e1) {
			}
			expandable = tn.hasChildNodes() || contains ? 1 : 0;
			NodeInfo firstChild = null;
			NodeInfo secondChild = null;

			if (expandable != 0) {
				SequenceIterator children = tn.iterateAxis(Axis.CHILD)
						.getAnother();
				try {
					firstChild = (NodeInfo) children.next();
					secondChild = firstChild == null ? null
							: (NodeInfo) children.next();
				} catch (XPathException e) {
					more = 0;
				}
				// A node whose only content is one text node and that has no attribute is shown
				// flat; for example <a>hi</a> gets value "hi" and no expansion. Otherwise the
				// serialized markup becomes the value.
				if (firstChild != null && firstChild.getNodeKind() == Type.TEXT
						&& secondChild == null && !contains) {
					expandable = 0;
					if (retrievedValue == null)
						retrievedValue = firstChild.getStringValue();
				} else {
					if (retrievedValue == null)
						retrievedValue = getDisplayString(refPtr,
								m_controller.getConfiguration());
				}
			} else if (retrievedValue == null)
				retrievedValue = tn.getStringValue();
		} else if (vv != null) {
			Item item = null;
			try {
				item = vv.itemAt(0);
				more = 1;
			} catch (XPathException e) {
			}
			expandable = item != null ? 1 : 0;
			isRetrieved = true;
			if (retrievedValue == null)
				retrievedValue = getDisplayString(refPtr,
						m_controller.getConfiguration());
		} else if (nl != null) {
			Item firstKid = null;
			Item secondKid = null;

			try {
				// Only the first two items are read, from a copy of the sequence, which is enough
				// to tell empty, single and multiple apart while getDisplayString and
				// expandVariable can still walk the whole sequence.
				SequenceIterator iterator = nl.getAnother();
				firstKid = iterator == null ? null : iterator.next();
				secondKid = firstKid == null ? null : iterator.next();
				more = 1;
			} catch (XPathException e) {
			}
			// 15 marks a first item that is not a node, 643 an atomic item
			int type = firstKid != null && firstKid instanceof NodeInfo ? ((NodeInfo) firstKid)
					.getNodeKind()
					: 15;
			if (firstKid instanceof AtomicValue
					|| firstKid instanceof SingletonNode)
				type = 643;
			boolean isSimple = type == 643
					|| type == Type.ATTRIBUTE
					|| type == Type.TEXT
					|| type == Type.COMMENT
					|| type == Type.PROCESSING_INSTRUCTION;
			// Three outcomes: an empty sequence gives an empty, non-expandable row; one simple
			// item is shown inline by its string value; anything else, such as one element or two
			// items, is expandable with the concatenated serialization as value. For example the
			// sequence (1) shows "1", while (1, 2) shows "12" and can be expanded.
			if (firstKid == null) {
				expandable = 0;
				isRetrieved = false;
				refPtr = null;
			} else if (secondKid == null && isSimple) {
				// a single simple item is shown inline
				expandable = 0;
				isRetrieved = false;
				refPtr = null;
				if (retrievedValue == null)
					retrievedValue = firstKid.getStringValue();
			} else {
				if (retrievedValue == null)
					retrievedValue = getDisplayString(refPtr, m_controller
							.getConfiguration());
				isRetrieved = true;
				expandable = 1;
			}
		}
		// An unset value is sent as an empty string without going through filterValue; more,
		// expandable and isRetrieved are reduced to 0 or 1.
		addVariable(m_objPtr, nFrameId, more != 0 ? 1 : 0, strName,
				retrievedValue == null ? "" : filterValue(retrievedValue), expandable != 0 ? 1 : 0,
				isRetrieved ? 1 : 0, refPtr);
	}

	/**
	 * Renders a node by serializing it without indentation or XML declaration, a sequence by
	 * concatenating each item's rendering with no separator, and an atomic value by its string
	 * value. Anything else, and any serialization failure, yields the empty string. Sequences are
	 * walked through a copy, so the passed iterator's position is left alone.
	 */
	protected String getDisplayString(Object ref, Configuration config) {
		String retrievedValue = "";
		if (ref instanceof NodeInfo) {
			NodeInfo tn = (NodeInfo) ref;
			StringWriter stringWriter = new StringWriter();
			Properties props = new Properties();
			props.put(OutputKeys.INDENT, "no");
			props.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StreamResult streamResult = new StreamResult(stringWriter);
			PipelineConfiguration pipelineConfiguration = new PipelineConfiguration();
			pipelineConfiguration.setConfiguration(config);
			Receiver receiver;
			try {
				receiver = SerializerFactory.getReceiver(streamResult,
						pipelineConfiguration, props);
				tn.copy(receiver, 1, false, 0);
				retrievedValue = stringWriter.toString();
			} catch (XPathException e) {
			}
		} else if (ref instanceof SequenceIterator) {
			SequenceIterator nl = (SequenceIterator) ref;

			try {
				Item tn;
				for (SequenceIterator iterator = nl.getAnother(); (tn = iterator
						.next()) != null;) {
					String tmpRetrievedValue = getDisplayString(tn, m_controller.getConfiguration());
					if (tmpRetrievedValue != null)
						retrievedValue = new StringBuffer().append(retrievedValue)
								.append(tmpRetrievedValue).toString();
				}
			} catch (XPathException e2) {
			}
		} else if (ref instanceof AtomicValue) {
			String tmpVal = (((AtomicValue) ref).getStringValue());
			if (tmpVal != null)
				retrievedValue = new StringBuffer().append(retrievedValue).append(tmpVal).toString();
		}
		return retrievedValue;
	}

	/**
	 * Adds child rows under parentId for a reference stored by addExpression or
	 * expandVariableNode. A node lists its attributes before its children, a sequence lists each
	 * node item and passes over atomic items, and other objects add nothing.
	 */
	public void expandVariable(int parentId, Object rtfPtr) {
		if (rtfPtr instanceof SingleNodeHolder) {
			expandVariableNode(parentId, (NodeInfo) ((SingleNodeHolder) rtfPtr)
					.getNode());
		} else if (rtfPtr instanceof SequenceIterator) {
			SequenceIterator nl = (SequenceIterator) rtfPtr;
			try {
				Item tn;
				for (SequenceIterator i = nl.getAnother(); (tn = i
						.next()) != null;)
					if (tn instanceof NodeInfo)
						expandVariableNode(parentId, (NodeInfo) tn);
			} catch (XPathException e) {
			}
		} else if (rtfPtr instanceof NodeInfo) {
			AxisIterator children = ((NodeInfo) rtfPtr)
					.iterateAxis(Axis.CHILD);
			AxisIterator attributes = ((NodeInfo) rtfPtr)
					.iterateAxis(Axis.ATTRIBUTE);

			NodeInfo ni;
			for (ni = (NodeInfo) attributes.next(); ni != null; ni = (NodeInfo) attributes
					.next())
				expandVariableNode(parentId, ni);

			for (ni = (NodeInfo) children.next(); ni != null; ni = (NodeInfo) children
					.next())
				expandVariableNode(parentId, ni);
		}
	}

	public void expandVariableNode(int parentId, NodeInfo ni) {
		String name = "";
		String value = "";
		NodeInfo ref = null;
		boolean expandable = false;

		if (ni.hasChildNodes() || SaxonHelpers.hasAttributes(ni)) {
			expandable = true;
			ref = ni;
		}

		switch (ni.getNodeKind()) {
		case Type.ATTRIBUTE:
			name = new StringBuffer().append('@').append(ni.getDisplayName())
					.toString();
			value = ni.getStringValue();
			break;

		case Type.TEXT:
			name = "#text";
			value = ni.getStringValue();
			if (value.length() == 0)
				return;
			break;

		case Type.ELEMENT:
			name = new StringBuffer().append('<').append(ni.getDisplayName())
					.append('>').toString();

			AxisIterator children = ni.iterateAxis(Axis.CHILD);
			AxisIterator attributes = ni.iterateAxis(Axis.ATTRIBUTE);

			NodeInfo firstChild = (NodeInfo) children.next();
			boolean hasSecondChild = children.next() != null;
			NodeInfo firstAttribute = (NodeInfo) attributes.next();
			// True when there is no child or the first child is a leaf kind. Together with no
			// second child and no attribute, the element is shown flat: <b>x</b> yields value "x"
			// and no expansion, while <b><c/></b> stays expandable.
			boolean singleTextNode = firstChild == null
					|| (firstChild.getNodeKind() == Type.ATTRIBUTE
							|| firstChild.getNodeKind() == Type.COMMENT
							|| firstChild.getNodeKind() == Type.NAMESPACE
							|| firstChild.getNodeKind() == Type.PROCESSING_INSTRUCTION || firstChild
							.getNodeKind() == Type.TEXT) ? true : false;
			if (firstAttribute == null
					&& (firstChild == null || (singleTextNode && !hasSecondChild))) {
				if (firstChild != null)
					value = firstChild.getStringValue();
				expandable = false;
				ref = null;
			}
			// Any attribute forces expansion so the attributes can be listed.
			if (firstAttribute != null) {
				expandable = true;
				ref = ni;
			}

			break;
		case Type.NAMESPACE:
			name = "#ns";
			value = ni.getStringValue();
			break;
		case Type.DOCUMENT:
			name = "#document";
			break;
		case Type.COMMENT:
			name = "#comment";
			value = ni.getStringValue();
			break;
		case Type.PROCESSING_INSTRUCTION:
			name = new StringBuffer().append("<?").append(ni.getDisplayName())
					.append("?>").toString();
			value = ni.getStringValue();
			break;
		// Node kinds not listed above are tagged with "<#>" in both name and value.
		default:
			name = new StringBuffer().append("<#>").append(ni.getDisplayName())
					.toString();
			value = new StringBuffer().append("<#>").append(ni.getStringValue())
					.toString();
			break;
		}
		
		if (!m_console)
			addVariable(m_objPtr, parentId, 1, name, value == null ? "" : filterValue(value),
				expandable ? 1 : 0, 1, ref);
	}

	/**
	 * Name pool of the controller from the last entry call, used to turn name codes into display
	 * names.
	 */
	private net.sf.saxon.om.NamePool m_lastPool = null;

	/**
	 * Handles one instruction about to run. It records the instruction, its context and its
	 * stylesheet position for later variable queries and error reports, updates the literal-result
	 * flag and sends the source-document line of the current node. It then builds a tag
	 * description by construct type. Content instructions are reported through trace, profiled
	 * ones through pushTrace, and instructions that push a marker save node and context on the top
	 * frame.
	 */
	public void entry(InstructionInfo node, XPathContext ctx) {
		m_lastPool = ctx.getController().getNamePool();
		m_lastInfo = node;
		int type = node.getConstructType();
		String tagName = SaxonHelpers.tag(type, false);

		m_pendingColumnNumber = node.getColumnNumber();
		m_pendingLineNumber = node.getLineNumber();
		m_pendingSystemId = node.getSystemId();
		m_xsltLocation.setLocation(node);

		boolean pushMarker = false;
		boolean bWillSuspend = (tagName != null && m_profiling);
		boolean is_call_or_variable = false;
		boolean is_user_template = false;
		// Construct types below 1024 count as content by default; some cases below also mark
		// higher types as content.
		boolean is_content = (type < 1024);

		boolean is_literal_result = node.getConstructType() == 182;
		m_lastSeenLiteralTextResult = is_literal_result;

		// A source position is sent only when the current item is a node.
		if (!m_console && ctx.getCurrentIterator() != null
				&& ctx.getCurrentIterator().current() instanceof NodeInfo) {
			NodeInfo context = (NodeInfo) ctx.getCurrentIterator().current();
			setXMLSourceLocation(m_objPtr, context.getLineNumber(),
					context.getSystemId());
		}

		String systemId = node.getSystemId();
		int lineNo = node.getLineNumber();
		int colNo = -1;
		m_lastContext = ctx;

		StringBuffer strTmp = new StringBuffer(100);
		strTmp.append(tagName);
		String strMatch = null;
		String strName = null;
		// Cases 129, 130 and 133 push a marker and fall through into the content and default
		// handling, while 2005 only becomes content. On the default path, only types below 1024 or
		// equal to 2005 get name, value and select attributes appended.
		switch (type) {
		case 129: // apply-templates
		case 130: // apply-imports
		case 133:
			pushMarker = true;
			// fall through
		case 2005:
			is_content = true;
			// fall through
		default:
			if (type < 1024 || type == 2005) {
				String strMode = null;
				if (node instanceof StyleElement) {
					strMode = ((StyleElement) node).getAttributeValue(
							"{http://www.w3.org/1999/XSL/Transform}mode");
					if (strMode != null)
						strMode = StaticHelpers.makeAttribute("mode", strMode);
				}

				if (strMode == null) {
					Object prop = node.getProperty("mode");
					if (prop != null && prop instanceof Mode
							&& ((Mode) prop).isDefaultMode())
						strMode = "mode=\"#default\"";
				}

				strTmp.append(SaxonHelpers.makeAttribute(node, "name"));
				strTmp.append(SaxonHelpers.makeAttribute(node, "value"));
				strTmp.append(SaxonHelpers.makeAttribute(node, "select"));
			}
			break;
		// Traced here with a push marker, then the top frame keeps this element and context. Since
		// 132 is below 1024, the general content trace further down also runs for it.
		case 132: // call template
			trace(systemId, lineNo, colNo, true, false, false, null, null,
					strTmp.toString());
			getTopFrame().setCallElement(node);
			getTopFrame().setCallContext(ctx);
			strName = (String) node.getProperty("name");
			is_call_or_variable = true;
			break;
		case 149: // variable/parameter
			strTmp.append(SaxonHelpers.makeAttribute(node, "name"));
			strTmp.append(SaxonHelpers.makeAttribute(node, "as"));
			// The variable's name comes from the name pool through the node's name code.
			strName = m_lastPool.getDisplayName(node.getObjectNameCode());
			is_call_or_variable = true;
			break;
		case 181: // template
		{
			strName = (String) node.getProperty("name");
			String strMode = (String) node.getProperty("mode");
			strMatch = (String) node.getProperty("match");
			strTmp.append(SaxonHelpers.makeAttribute(node, "name"));
			strTmp.append(SaxonHelpers.makeAttribute(node, "mode"));
			strTmp.append(SaxonHelpers.makeAttribute(node, "match"));
			is_user_template = true;
		}
			break;
		// The tag is replaced by the display name of the instruction's name code.
		case 2006:
			strTmp = new StringBuffer(m_lastPool.getDisplayName(node
					.getObjectNameCode()));
			is_content = true;
			break;
		case 2007:
			strTmp.append(StaticHelpers.makeAttribute("name",
					m_lastPool.getDisplayName(node.getObjectNameCode())));
			is_content = true;
			break;
		// Pushed as a marker and reported at the position of its "expression" property instead of
		// the instruction's own; when that property is missing, the NullPointerException leaves
		// the instruction's position and whatever tag was built so far.
		case 2009:
			bWillSuspend = m_profiling;
			pushMarker = true;
			is_content = true;
			try {
				strTmp = new StringBuffer(m_lastPool.getDisplayName(node
						.getObjectNameCode()));
				strTmp.append("()");
				// report the position of the called expression
				ComputedExpression expr = (ComputedExpression) node
						.getProperty("expression");
				systemId = expr.getSystemId();
				lineNo = expr.getLineNumber();
				colNo = expr.getColumnNumber();
			} catch (NullPointerException e55) {
			}
			break;
		}

		// Profiling markers are pushed for every type with a known tag, and for 2009 whenever
		// profiling is on.
		if (bWillSuspend && !m_console)
			pushTrace(lineNo, colNo, systemId, strTmp.toString());

		if (is_content && !m_console)
			trace(systemId, lineNo, colNo, pushMarker, is_literal_result,
					(is_user_template || is_call_or_variable), strMatch, strName,
					strTmp.toString());

		// Saving the node and context on the top frame lets getVariables show variables from this
		// frame later.
		if (pushMarker) {
			ProcessorFrame top = getTopFrame();
			if (top != null) {
				top.setCallElement(node);
				top.setCallContext(ctx);
			}
		}
	}

	/**
	 * These return the locator's values, not the m_pending fields set by entry.
	 */
	public int getPendingLineNumber(Locator loc) {
		return loc.getLineNumber();
	}

	public int getPendingColumnNumber(Locator loc) {
		return loc.getColumnNumber();
	}

	public String getPendingSystemId(Locator loc) {
		return loc.getSystemId();
	}
}
