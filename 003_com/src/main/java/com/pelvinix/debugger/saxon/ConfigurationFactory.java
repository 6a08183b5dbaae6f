/*
 * Builds a Saxon processor set up for this debugger: a JAXP TransformerFactory for XSLT, or a
 * Configuration for XQuery. Both entry points read the driver's option string and pick the
 * schema-aware edition when it is present and can be created, otherwise the basic one. They pass a
 * license through setLicense and apply shared switches through setOptions. A DebugTracer made on
 * each call becomes the error and trace listener, and the debugger when debugging, and is then
 * connected to a DebugLocal or DebugRemote that passes events on.
 */
package com.pelvinix.debugger.saxon;

import com.obdelor.stylus.CSaxon8Driver;
import com.obdelor.stylus.CSaxonResolver;
import com.obdelor.stylus.io.StylusFileFactory;
import com.pelvinix.debugger.utils.DebugDriver;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;

import net.sf.saxon.Configuration;
import net.sf.saxon.functions.ExtensionFunctionFactory;

/**
 * Creates a javax.xml.transform.TransformerFactory or a
 * net.sf.saxon.Configuration set up for debugging and profiling.
 */
public class ConfigurationFactory {
   /**
    * Class name used by reflection to detect the schema-aware edition; loading it by name lets
    * this class load and run when that edition is absent.
    */
   static final String factoryNameSA = "com.saxonica.SchemaAwareTransformerFactory";
   static final String factoryNameB = "net.sf.saxon.TransformerFactoryImpl";
   /**
    * Printed to standard output when the schema-aware edition was chosen but could not be created,
    * just before the basic edition is used.
    */
   static final String SORRY = "Warning: Found Saxon SA but without a valid license; falling back to Saxon B";
   /**
    * Stack traces go here only when the TRACE system property is set; a null stream means caught
    * exceptions are dropped without output.
    */
   private static PrintStream m_err = (System
         .getProperty("TRACE") != null) ? System.err : null;

   /** Construct a ConfigurationFactory. */
   private ConfigurationFactory(){}

   /**
    * Method createXSLTFactory
    * 
    * @param driver
    * @param remoteHost
    * @param remotePort
    * @param debug
    * @param profile
    * @return TransformerFactory
    */
   public static TransformerFactory createXSLTFactory(DebugDriver driver,
         String remoteHost, int remotePort, boolean debug, boolean profile) {
      // Read again on each call, so a TRACE property set after class loading still takes effect.
      m_err = (System.getProperty("TRACE") != null) ? System.err : null;
      TransformerFactory tf = null;
      boolean isSA = false;
      try {
         // Only checks that the class can be loaded; creating an instance comes later, where
         // failures are caught separately.
         Class cls = Class.forName(factoryNameSA);
         if (cls != null) {
            isSA = true;
         }
      }
      catch (ClassNotFoundException e) {
         // using non-SA version
      }
      String options = driver.getOptions();
      if (options == null) {
         options = "";
      }
      else {
         // The appended blank lets the last flag match the blank-delimited searches below, e.g.
         // "-x -v" becomes "-x -v " so " -v " is found. Those searches need a blank before the
         // flag, so a flag at the very start is checked with startsWith instead.
         options = options + ' ';
      }
      // A leading -B forces the basic edition even when the schema-aware classes are present.
      if (options.startsWith("-B ")) {
         isSA = false;
      }
      String initW = null;
      String mode = null;
      // Cuts the quoted -im value out of the options. For "-x -im \"m1\" -v ", ix is 2, the value
      // starts at ix + 6 = 8 and is "m1", and the text from 2 up to ix + 2 + 7 = 11 is removed,
      // leaving "-x -v ". The 7 is the six characters of the key plus the closing quote. A blank
      // value becomes null.
      int ix = options.indexOf(" -im \"");
      if (ix > -1) {
         String rest = options.substring(ix + 6);
         mode = rest.substring(0, rest.indexOf('\"'));
         options = options.substring(0, ix)
               + options.substring(ix + mode.length() + 7);
         if (mode.trim().length() == 0) {
            mode = null;
         }
      }
      // Same cut for -it; it runs after -im has been removed, so indices refer to the shortened
      // string.
      ix = options.indexOf(" -it \"");
      if (ix > -1) {
         initW = options.substring(ix + 6);
         initW = initW.substring(0, initW.indexOf('\"'));
         options = options.substring(0, ix)
               + options.substring(ix + initW.length() + 7);
         if (initW.trim().length() == 0) {
            initW = null;
         }
      }
      // Only this driver type receives the initial template and mode; for other drivers the values
      // are parsed and removed from the options but not used.
      if (driver instanceof CSaxon8Driver) {
         ((CSaxon8Driver)driver).setInitial(initW, mode);
      }

      // Loading or construction can fail; any Throwable clears isSA, so the basic factory is built
      // below and the license step is skipped.
      if (isSA) {
         try {
            Class cls = Class.forName(factoryNameSA);
            tf = (TransformerFactory)cls.newInstance();
         }
         catch (TransformerFactoryConfigurationError tfe) {
            isSA = false;
            System.out.println(SORRY);
            if (m_err != null) {
               tfe.printStackTrace(m_err);
            }
         }
         catch (Throwable se) { //NoClassDefFoundError
            isSA = false;
            System.out.println(SORRY);
            if (m_err != null) {
               se.printStackTrace(m_err);
            }
         }
      }
      // Also reached after a failed schema-aware attempt, because isSA was cleared there.
      if (!isSA) {
         try {
            Class cls = Class.forName(factoryNameB);
            tf = (TransformerFactory)cls.newInstance();
         }
         catch (Throwable t) {
            if (m_err != null) {
               t.printStackTrace(m_err);
            }
         }
      }

      // One tracer serves as error listener, trace listener and, when debugging, debugger, so all
      // these events reach the same object.
      DebugTracer tracer = new DebugTracer(driver);
      // Version warnings stay on unless " -novw " appears in the options.
      tf.setAttribute("http://saxon.sf.net/feature/version-warning",
            new Boolean(options.indexOf(" -novw ") == -1));
      tf.setErrorListener(tracer);
      // With the driver's resolver on, input URIs go through StylusFileFactory and output URIs
      // through CSaxonResolver.
      if (driver.getUseResolver()) {
         tf.setURIResolver(StylusFileFactory.getFactory());
         tf.setAttribute("http://saxon.sf.net/feature/outputURIResolver", new CSaxonResolver());
      }

      // The Configuration is fetched through a public no-argument getConfiguration method found by
      // reflection, so either factory class can be used; failures are only traced when TRACE is
      // set.
      Method getConfigMethod = null;
      try {
         getConfigMethod = (tf.getClass()).getMethod("getConfiguration",
               new Class[] {});
      }
      catch (SecurityException e1) {
         if (m_err != null) {
            e1.printStackTrace(m_err);
         }
      }
      catch (NoSuchMethodException e1) {
         if (m_err != null) {
            e1.printStackTrace(m_err);
         }
      }
      Configuration config = null;
      try {
         config = (Configuration)getConfigMethod.invoke(tf, new Object[] {});
      }
      catch (IllegalArgumentException e) {
         if (m_err != null) {
            e.printStackTrace(m_err);
         }
      }
      catch (IllegalAccessException e) {
         if (m_err != null) {
            e.printStackTrace(m_err);
         }
      }
      catch (InvocationTargetException e) {
         if (m_err != null) {
            e.printStackTrace(m_err);
         }
      }

      // license is read using method "setLicense"
      if (isSA) {
         // Runs only for the schema-aware edition, before extension functions and options are
         // applied.
         setLicense(config, driver);
      }

      // Get our CallInterceptorForXSLT class into a beefed-up function factory
      ExtensionFunctionFactory factory = new ExtensionFunctionFactory(config);
      // The interceptor class is loaded on first use and cached in the static field; the
      // assignment inside the conditional both stores it and yields it, so later calls reuse it.
      factory.setExtensionFunctionClass(callInterceptorForXSLTClass == null ? 
              callInterceptorForXSLTClass = classForName("com.pelvinix.debugger.saxon.CallInterceptorForXSLT") :
              callInterceptorForXSLTClass);
      config.setExtensionFunctionFactory(factory);
      // Validation, warnings, XML version, whitespace stripping, tree model and query-parameter
      // handling all come from the trimmed options string.
      setOptions(config, options, isSA);
      // Line numbering and external functions are turned on no matter what the options say.
      tf.setAttribute("http://saxon.sf.net/feature/traceListener", tracer);
      tf.setAttribute("http://saxon.sf.net/feature/linenumbering", Boolean.TRUE);
      tf.setAttribute("http://saxon.sf.net/feature/allow-external-functions",
            Boolean.TRUE);
      // default to not validate
      tf.setAttribute("http://saxon.sf.net/feature/validation",
            options.indexOf(" -v ") == -1 ? Boolean.FALSE : Boolean.TRUE);

      // The tracer also acts as the configuration's debugger when debugging.
      if (debug) {
         config.setDebugger(tracer);
      }

      // Events go to the local driver, or to a remote client when a host is given.
      if (remoteHost == null) {
         tracer.setConnect(new DebugLocal(config, driver, debug, profile));
      }
      else {
         tracer.setConnect(new DebugRemote(config, remoteHost, remotePort, debug, profile));
      }
      return tf;
   }

   /**
    * Method createXQueryConfiguration
    * 
    * @param driver
    * @param remoteHost
    * @param remotePort
    * @param debug
    * @param profile
    * @return Configuration
    */
   public static Configuration createXQueryConfiguration(DebugDriver driver,
         String remoteHost, int remotePort, boolean debug, boolean profile) {
      m_err = (System.getProperty("TRACE") != null) ? System.err : null;
      Configuration config = null;

      boolean isSA = false;
      String options = driver.getOptions();
      if (options == null) {
         options = "";
      }
      else {
         options = options + ' ';
      }

      // Unlike the XSLT path, the schema-aware configuration is tried only when the options start
      // with -SA; otherwise the basic Configuration is used even if the classes exist.
      if (options.startsWith("-SA ")) {
         try {
            Class cls = Class.forName("com.saxonica.validate.SchemaAwareConfiguration");
            config = (Configuration)cls.newInstance();
            isSA = true;
         }
         catch (ClassNotFoundException e) {
            if (m_err != null) {
               e.printStackTrace(m_err);
            }
         }
         catch (InstantiationException e) {
            if (m_err != null) {
               e.printStackTrace(m_err);
            }
         }
         catch (IllegalAccessException e) {
            if (m_err != null) {
               e.printStackTrace(m_err);
            }
         }
         catch (RuntimeException e) {
            config = null;
            if (m_err != null) {
               e.printStackTrace(m_err);
            }
         }
      }
      // Falls back to a plain Configuration whenever the schema-aware one was not created.
      if (config == null || ! isSA) {
         if (isSA) {
            System.out.println(SORRY);
            isSA = false;
         }
         config = new Configuration();
      }

      // license is read using method "setLicense"
      if (isSA) {
         setLicense(config, driver);
      }

      // Only input URIs are redirected here; no output resolver is installed on this path.
      if (driver.getUseResolver()) {
         config.setURIResolver(StylusFileFactory.getFactory());
      }
      // Options are applied here, before the tracer and extension functions are installed, which
      // is the reverse of the XSLT order.
      setOptions(config, options, isSA);

      DebugTracer tracer = new DebugTracer(driver);

      ExtensionFunctionFactory factory = new ExtensionFunctionFactory(config);
      factory.setExtensionFunctionClass(callInterceptorForXQueryClass == null ? 
              callInterceptorForXQueryClass = classForName("com.pelvinix.debugger.saxon.CallInterceptorForXQuery") :
              callInterceptorForXQueryClass);
      config.setExtensionFunctionFactory(factory);

      config.setAllowExternalFunctions(true);
      config.setLineNumbering(true);
      config.setTraceListener(tracer);
      config.setErrorListener(tracer);
      // default to not validate
      config.setValidation(options.indexOf(" -v ") != -1);

      // The tracer also acts as the configuration's debugger when debugging.
      if (debug) {
         config.setDebugger(tracer);
      }

      // Events go to the local driver, or to a remote client when a host is given.
      if (remoteHost == null) {
         tracer.setConnect(new DebugLocal(config, driver, debug, profile));
      }
      else {
         tracer.setConnect(new DebugRemote(config, remoteHost, remotePort,
               debug, profile));
      }
      return config;
   }

   /**
    * Method setLicense
    * 
    * @param config
    * @param driver
    */
   private static void setLicense(Configuration config, DebugDriver driver) {
      // Missing or empty license text skips the step entirely.
      if (driver.getLicense() == null || driver.getLicense().length() == 0) {
         return;
      }
      try {
         // supplyLicenseKey is found by reflection with a BufferedReader parameter, so this code
         // compiles against the basic edition; a missing method is only traced.
         Method supplyLicenseKey = config.getClass().getMethod("supplyLicenseKey",
               new Class[] {bufferedReaderClass == null ? 
                       bufferedReaderClass=classForName("java.io.BufferedReader") :
                       bufferedReaderClass});
         // The license text is handed over as a reader over the in-memory string.
         BufferedReader input = new BufferedReader(new StringReader(driver.getLicense()));
         supplyLicenseKey.invoke(config, new Object[] {input});
      }
      catch (SecurityException e1) {
         if (m_err != null) {
            e1.printStackTrace(m_err);
         }
      }
      catch (IllegalArgumentException e) {
         if (m_err != null) {
            e.printStackTrace(m_err);
         }
      }
      catch (NoSuchMethodException e) {
         if (m_err != null) {
            e.printStackTrace(m_err);
         }
      }
      catch (IllegalAccessException e) {
         if (m_err != null) {
            e.printStackTrace(m_err);
         }
      }
      catch (InvocationTargetException e) {
         if (m_err != null) {
            e.printStackTrace(m_err);
         }
      }
   }

   /**
    * Method setOptions
    * 
    * @param config
    * @param options
    * @param isSA
    */
   private static void setOptions(Configuration config, String options,
         boolean isSA) {
      // default to not validate (1 = strict, 2 = lax, 4 = strip)
      if (isSA && options.indexOf(" -val ") != -1) {
         // Strict (1) wins over lax (2) when both flags are given; without the schema-aware
         // edition mode 4 is always used.
         config.setSchemaValidationMode(1);
      }
      else if (isSA && options.indexOf(" -vlax ") != -1) {
         config.setSchemaValidationMode(2);
      }
      else {
         config.setSchemaValidationMode(4);
      }
      
      // default to no warnings
      config.setValidationWarnings(isSA && options.indexOf(" -vw ") != -1);
      // default to xml 1.0 (non 1.1)
      config.setXMLVersion(options.indexOf(" -1.1 ") == -1 ? 10
            : 11);
      // default to strip ignorable (10 = none, 11 = ignorable, 12 = all)
      if (options.indexOf(" -snone ") != -1) {
         // -snone takes precedence over -sall; with neither flag, code 11 is used.
         config.setStripsWhiteSpace(10);
      }
      else if (options.indexOf(" -sall ") != -1) {
         config.setStripsWhiteSpace(12);
      }
      else {
         config.setStripsWhiteSpace(11);
      }
      // tree model 1 by default, 0 with -ds
      config.setTreeModel(options.indexOf(" -ds ") == -1 ? 1
            : 0);
      // default to regular URIResolver behavior
      config
            .getSystemURIResolver()
            .setRecognizeQueryParameters(options.indexOf(" -p ") != -1);
   }

    // Reflection support

    static Class callInterceptorForXSLTClass;
    static Class callInterceptorForXQueryClass;
    /**
     * Filled lazily by setLicense; stays null until a license is first supplied.
     */
    static Class bufferedReaderClass;

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so it can
     * be called inside the conditional expressions above without a try block; a missing class then
     * propagates out of the factory methods.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
