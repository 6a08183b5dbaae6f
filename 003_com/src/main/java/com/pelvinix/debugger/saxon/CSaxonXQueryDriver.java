/*
 * Runs one XQuery through Saxon, either on a new thread in debug mode or synchronously. initialize
 * copies the settings into a new driver, and both execute methods record it as the shared instance
 * before calling run. run swaps in an optional context class loader and builds the configuration
 * through ConfigurationFactory. It then sets up static and dynamic contexts and external
 * parameters, compiles the query, optionally parses an input document as the context item,
 * evaluates, and sends the query and its results through the trace listener when that listener is
 * a DebugClient. Failures go to that client, or to a freshly created local or remote debugger when
 * there is none.
 */
package com.pelvinix.debugger.saxon;

import com.obdelor.stylus.CProcessorDriver;
import com.obdelor.stylus.io.StylusFileFactory;
import com.pelvinix.debugger.utils.DebugDriver;
import com.pelvinix.debugger.utils.SourceLocatorHolder;
import com.pelvinix.debugger.utils.UserStopException;

import java.io.PrintStream;
import java.lang.reflect.AccessibleObject;
import java.util.HashMap;

import javax.xml.transform.Source;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.DocumentInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;

public class CSaxonXQueryDriver implements Runnable, DebugDriver {
	private boolean m_debug = false;
	/**
	 * m_result is assigned only from DebugClient.sendResults, so executeSync returns null whenever
	 * the trace listener is not a DebugClient.
	 */
	String m_query, m_optionalInput, m_baseURI, m_result;
	private boolean m_profile = false, m_useResolver = false;
	private String m_options = "";
	private ClassLoader m_localClassLoader = null;
	private ClassLoader m_setupClassLoader = Thread.currentThread()
			.getContextClassLoader();
	private StaticQueryContext m_sqc = null;
	private Configuration m_cfg = null;

	/**
	 * Tracing is on whenever the TRACE system property is set, whatever its value, and then goes
	 * to standard output.
	 */
	private PrintStream m_log = System.getProperty("TRACE") == null ? null
			: System.out;

	private String m_host = null;
	private int m_port = -1;
	private String m_license = null;

	/**
	 * Holds the driver most recently passed to an execute method; each later execution overwrites
	 * it for every thread.
	 */
	private static CSaxonXQueryDriver m_this = null;

	static public CSaxonXQueryDriver initialize(String host, int port,
			boolean profile, String optionalSource, String xqueryProgram,
			String baseUri, String options, String license, boolean useResolver) {
		CSaxonXQueryDriver driver;
		driver = new CSaxonXQueryDriver();
		driver.setServer(host, port);
		driver.setProfile(!profile); // the flag arrives negated
		driver.setInput(optionalSource);
		driver.setQuery(xqueryProgram);
		driver.setBaseURI(baseUri);
		driver.setUseResolver(useResolver);
		driver.setOptions(options);
		driver.setLicense(license);

		return driver;
	}

	static public void executeASync(CSaxonXQueryDriver driver)
			throws Exception {
		driver.setDebug(true);
		// Stored before the thread starts, so instance() already returns this driver while run is
		// executing.
		m_this = driver;
		new Thread(driver).start();
	}

	static public String executeSync(CSaxonXQueryDriver driver)
			throws Exception {
		driver.setDebug(false);
		m_this = driver;
		driver.run();
		return driver.getResult();
	}

	static public CSaxonXQueryDriver instance() {
		return m_this;
	}

	public void beforeExtensionFunction(AccessibleObject target) {
		/* debug */
		String clsName = CProcessorDriver.getClassName(target);
		String methodSig = CProcessorDriver.getSignature(target);
		// Extension calls are logged only in asynchronous (debug) runs with tracing enabled.
		if (m_debug && m_log != null)
			m_log.println("Received call to method " + methodSig + " on class "
					+ clsName);
	}

	public boolean isXQuery() {
		return true;
	}

	public boolean isXSLT() {
		return false;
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

	public void error(TransformerException exception)
			throws TransformerException {
		// do nothing
	}

	public void fatalError(TransformerException exception)
			throws TransformerException {
		// do nothing
	}

	public void setLastErrorLocator(SourceLocator locator) {
		// do nothing
	}

	/**
	 * Name-to-value pairs handed to SaxonHelpers.parseParameters at run time; setting the same
	 * name again replaces the earlier value.
	 */
	private HashMap m_external = new HashMap(10);

	public void setParameter(String name, String value) {
		m_external.put(name, value);
	}

	private void setDebug(boolean debug) {
		this.m_debug = debug;
	}

	private void setInput(String optionalInput) {
		// An empty string becomes null, so "" means no input document and run skips parsing; null
		// stays null.
		this.m_optionalInput = (optionalInput != null && optionalInput
				.length() == 0) ? null : optionalInput;
	}

	private void setQuery(String query) {
		this.m_query = query;
	}

	private void setBaseURI(String baseURI) {
		// An empty base URI is treated like none, leaving Saxon's default static base URI and
		// passing null to parameter parsing and the resolver.
		this.m_baseURI = (baseURI != null && baseURI.length() == 0) ? null
				: baseURI;
	}

	private void setProfile(boolean profile) {
		this.m_profile = profile;
	}

	private void setOptions(String options) {
		this.m_options = options;
	}

	private void setLicense(String license) {
		this.m_license = license;
	}

	private String getResult() {
		return m_result;
	}

	private void setUseResolver(boolean useResolver) {
		this.m_useResolver = useResolver;
	}

	public void setServer(String host, int port) {
		this.m_host = host;
		this.m_port = port;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.m_localClassLoader = classLoader;
	}

	public void run() {
		String optionalInput = this.m_optionalInput;
		DebugClient dbgc = null;

		// Cleared first so a failed rerun cannot return the result of an earlier run.
		m_result = null;
		try {
			// The loader is swapped only when one was supplied; the finally block puts the setup
			// loader back.
			if (this.m_localClassLoader != null)
				Thread.currentThread().setContextClassLoader(
						this.m_localClassLoader);

			this.m_cfg = ConfigurationFactory.createXQueryConfiguration(this,
					this.m_host, this.m_port, this.m_debug, this.m_profile);
			m_sqc = new StaticQueryContext(m_cfg);

			if (m_baseURI != null)
				m_sqc.setBaseURI(m_baseURI);

			DynamicQueryContext dqc = new DynamicQueryContext(m_cfg);
			SaxonHelpers.parseParameters(m_cfg, m_external, m_baseURI, dqc);

			DocumentInfo doc = null;
			Object traceListener = m_cfg.getTraceListener();

			// dbgc stays null for any other listener, and then neither the query nor the results
			// are sent anywhere.
			if (traceListener instanceof DebugClient)
				dbgc = (DebugClient) m_cfg.getTraceListener();

			if (dbgc != null)
				dbgc.sendQuery(m_baseURI, m_query);
			XQueryExpression cexp = this.m_sqc.compileQuery(m_query);
			if (this.m_log != null)
				this.m_log.println("\ndone compiling...");
			// The compiled expression's static context replaces the one built above and is the one
			// used to parse the input document.
			this.m_sqc = cexp.getStaticContext();
			if (optionalInput != null) {
				Source input = null;
				// process uri so that file can be found
				if (this.m_useResolver) {
					// With the resolver enabled, a TransformerException is rethrown to the outer
					// handler, while any other failure is ignored and falls back to a plain
					// StreamSource.
					try {
						input = StylusFileFactory
								.getFactory().resolve(optionalInput, m_baseURI);
					} catch (TransformerException txe) {
						throw txe;
					} catch (Throwable t) {
						// do nothing
					}
				}

				if (input == null) {
					if (this.m_log != null)
						this.m_log.println("Attempting to process "
								+ optionalInput + " with saxon");
					input = new StreamSource(optionalInput);
				}

				doc = this.m_sqc.buildDocument(input);
			}

			if (doc != null)
				dqc.setContextItem(doc);

			if (this.m_log != null)
				this.m_log.println("\nexecuting query...");
			SequenceIterator iterResult = cexp.iterator(dqc);
			if (this.m_log != null)
				this.m_log.println("\ndone executing...");

			if (dbgc != null)
				m_result = dbgc.sendResults(iterResult);

		} catch (UserStopException use) {
			// do nothing
		} catch (TransformerException txx) {
			if (this.m_log != null)
				txx.printStackTrace(this.m_log);

			// When the debug client has gathered messages, they become the text of a new exception
			// that carries the location found in the original, plus its cause and stack trace.
			if (dbgc != null && dbgc.getMessages().length() > 0) {

				SourceLocator sl = SourceLocatorHolder
						.digForLocation(txx);

				TransformerException nex = new TransformerException(dbgc
						.getMessages(), sl);
				nex.initCause(txx);
				nex.setStackTrace(txx.getStackTrace());
				dbgc.sendError(nex);
			} else {
				if (dbgc != null)
					dbgc.sendError(txx);
			}
		} catch (Exception x) {
			if (dbgc != null) {
				if (this.m_log != null) {
					x.printStackTrace(this.m_log);
				}
				dbgc.sendError(x);
			} else {
				try {

					// we were not attached to STYLUS
					DebugCommon dbg;

					// Without an attached client, a local debugger is used when no host was set
					// and a remote one otherwise. It must send hello before reporting the error,
					// and any failure while doing so is only printed.
					if (m_host == null)
						dbg = new DebugLocal(null, this, true, false);
					else
						dbg = new DebugRemote(null, this.m_host, this.m_port,
								true, false);

					dbg.sendHello();
					dbg.sendError(x);

				} catch (Throwable t) {
					System.out.println(t);
				}
			}
		} finally {
			// The setup loader is restored whenever it differs from the local one, including when
			// no local loader was set.
			if (this.m_localClassLoader != this.m_setupClassLoader)
				Thread.currentThread().setContextClassLoader(
						this.m_setupClassLoader);
		}
	}
}
